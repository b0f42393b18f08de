package com.telvorix.activity;

import android.app.Activity;

/** Shows a clinic form. */
public class Form extends Activity {
}
