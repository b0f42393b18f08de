package com.telvorix.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

/** Postcard categories. */
public class ChooseCategory extends Fragment {
	/** The chosen category's cards, one map with "ImagePath" each. */
	public static ArrayList<HashMap<String, String>> selectedCategoryList = new ArrayList<HashMap<String, String>>();
}
