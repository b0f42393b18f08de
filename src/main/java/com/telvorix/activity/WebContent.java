package com.telvorix.activity;

import android.app.Activity;

/** Shows the page of extra "path". */
public class WebContent extends Activity {
}
