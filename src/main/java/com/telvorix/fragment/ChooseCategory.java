/*
 * Fetches the postcard categories from CATEGORY_URL and lists their names. The reader runs on
 * JSONParser's worker thread and fills names and cards together, so index i in both belongs to the
 * same category. handler then runs on the main thread: it closes the progress dialog and either
 * sets the list adapter or shows an offline alert. Tapping row i puts that category's cards into
 * the static selectedCategoryList and replaces the screen with SelectedCategory;
 * GalleryImageAdapter reads the cards from that static list.
 */
package com.telvorix.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvorix.R;
import com.telvorix.constants.Constants;
import com.telvorix.utility.JSONParser;
import com.telvorix.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Postcard categories: one entry per category; choosing one shows its cards in SelectedCategory.
 */
public class ChooseCategory extends Fragment {
	/** The chosen category's cards, one map with "ImagePath" each. */
	public static ArrayList<HashMap<String, String>> selectedCategoryList = new ArrayList<HashMap<String, String>>();

	private ListView lvChooseCategory;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<ArrayList<HashMap<String, String>>> cards = new ArrayList<ArrayList<HashMap<String, String>>>();
	private ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.choose_category, container, false);
		lvChooseCategory = (ListView) v.findViewById(R.id.lvChooseCategory);
		lvChooseCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row i matches cards.get(i) because the rows come from names, which has one entry
				// per entry in cards; the list itself is assigned, not a copy.
				selectedCategoryList = cards.get(position);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.llMain, new SelectedCategory()).commit();
			}
		});
		// Shown before the load starts, so the handler, which dismisses it, always finds it set.
		pd = ProgressDialog.show(getActivity(), "Please wait", "Loading..");
		JSONParser.load(getActivity(), handler, 0, Constants.CATEGORY_URL, new JSONParser.Reader() {
			@Override
			public void read(JSONObject json) throws Exception {
				JSONArray data = json.getJSONArray("Data");
				for (int i = 0; i < data.length(); i++) {
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					// Cards is read before Name, so an object without Name throws after its cards
					// are built but before either list grows; names and cards keep equal lengths.
					JSONParser.add(list, data.getJSONObject(i).getJSONArray("Cards"), "ImagePath");
					names.add(data.getJSONObject(i).getString("Name"));
					cards.add(list);
				}
			}
		});
		return v;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there, alongside the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The load can finish after the user has left this screen; with no activity, there is
			// nothing to update.
			if (getActivity() == null)
				return;
			pd.dismiss();
			// 0 is the what value passed to load; 100 means no network or an answer that couldn't
			// be used.
			if (msg.what == 0)
				lvChooseCategory.setAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1, names));
			else
				Utils.showAlert(getActivity(), "Alert", "Internet is not available");
		}
	};
}
