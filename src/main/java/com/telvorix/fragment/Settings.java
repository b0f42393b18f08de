package com.telvorix.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvorix.R;
import com.telvorix.activity.LibMainActivity;
import com.telvorix.constants.Constants;
import com.telvorix.utility.JSONParser;
import com.telvorix.utility.SettingUtils;
import com.telvorix.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * User settings class, here user can enter his clinic details 
 *
 */
public class Settings extends Fragment {

	private View v;
	private LinearLayout llSettingMain;
	private LinearLayout llZip;
	private Button btnSettingsUpdate;

	private ArrayList<HashMap<String, String>> widgetList;
	private ArrayList<EditText> edittextArrayList;
	private String message = "";
	private String status = "";
	private String zipcode = "";
	private ProgressDialog pd;

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.settings, container, false);
		llSettingMain = ((LinearLayout) v.findViewById(R.id.llSettingMain));
		widgetList = new ArrayList<HashMap<String, String>>();
		edittextArrayList = new ArrayList<EditText>();

		// The header settings icon stays hidden while this screen exists; onDestroy shows it
		// again.
		LibMainActivity.ivHeaderSettings.setVisibility(View.GONE);

		// Dismissed by the handler on message 1 (fields loaded) or 100 (no internet).
		pd = ProgressDialog.show(getActivity(), "Please wait", "Loading..");

		// load the settings fields into widgetList, handler gets message 1 when done
		SettingUtils.getData(getActivity(), handler, 1, widgetList, false);

		return v;
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		LibMainActivity.ivHeaderSettings.setVisibility(View.VISIBLE);
		super.onDestroy();
	}

	/**
	 * Handler to handle different messages
	 */
	private Handler handler = new Handler() {
		/** {@inheritDoc} */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 follows a submit and shows the status and message set by the worker thread. 1
			// follows loading, and 100 means no connection. A reply after the screen has been left
			// is dropped.
			if (getActivity() == null)
				return;
			if (msg.what == 0) {
				Utils.showAlert(getActivity(), status, message);
			} else if (msg.what == 1) {
				pd.dismiss();
				setData();
			} else if (msg.what == 100) {
				pd.dismiss();
				Utils.showAlert(getActivity(), "Alert",
						"Internet is not available");
			}
		}
	};

	// fill settings screen dynamically based on the loaded widget list
	private void setData() {
		// Clears earlier views so repeated calls do not stack duplicate fields in the layout.
		llSettingMain.removeAllViews();

		for (int i = 0; i < widgetList.size(); i++) {
			// Only "textbox" entries become fields, and every entry needs a "type" key.
			if (widgetList.get(i).get("type").equalsIgnoreCase("textbox"))
				addEditText(widgetList.get(i));
		}

		// create submit button in user settings section
		btnSettingsUpdate = new Button(getActivity());
		btnSettingsUpdate.setText("Submit");
		llSettingMain.addView(btnSettingsUpdate);

		btnSettingsUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isOnline(getActivity()))
					onUpdateClicked();
			}
		});
	}

	/**
	 * Add edittext dynamically in settings
	 * 
	 * @param hashMap
	 */
	private void addEditText(HashMap<String, String> hashMap) {

		EditText editText = new EditText(getActivity());
		editText.setHint(hashMap.get("Label"));
		// The tag holds the field name. setEditTextValue later posts it as the parameter name.
		String fieldName = hashMap.get("Filed_name");
		editText.setTag(fieldName);
		editText.setSingleLine();
		// Empty or literal "null" values leave the field blank. A zip_code value is not shown;
		// addEditText keeps it in zipcode.
		if (!hashMap.get("Value").equalsIgnoreCase("")
				&& !hashMap.get("Value").equalsIgnoreCase("null")) {
			if (!fieldName.equalsIgnoreCase("zip_code"))
				editText.setText(Utils.decodeString(hashMap.get("Value")));
		}

		if (fieldName.equalsIgnoreCase("cellnumber")
				|| fieldName.equalsIgnoreCase("phonenumber"))
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		else if (fieldName.equalsIgnoreCase("cellnumber"))
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		else if (fieldName.equalsIgnoreCase("emailaddress"))
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		else
			editText.setInputType(InputType.TYPE_CLASS_TEXT);

		// Zero width with weight .5 lets the two fields in the zip row share its width equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, .5f);

		// "zip" opens a new horizontal row and "zip_code" joins it. The zip entry must therefore
		// come before zip_code, or llZip is not yet set.
		if (fieldName.equalsIgnoreCase("zip")) {
			llZip = new LinearLayout(getActivity());
			llZip.addView(editText, lp);
			llSettingMain.addView(llZip);
		} else if (fieldName.equalsIgnoreCase("zip_code")) {
			llZip.addView(editText, lp);
			zipcode = hashMap.get("Value");
		} else
			llSettingMain.addView(editText);

		edittextArrayList.add(editText);
	}

	/**
	 * Called when update button is clicked
	 */
	protected void onUpdateClicked() {
		// The submit goes ahead if at least one field has text. The toast appears only when all
		// fields are empty.
		boolean isFilled = false;

		for (int i = 0; i < edittextArrayList.size(); i++) {
			if (validateBlankField(edittextArrayList.get(i))) {
				isFilled = true;
			}
		}

		if (isFilled)
			submitData();
		else
			Utils.showToast(getActivity(), "Please fill the information");
	}

	/**
	 * Check Whether user has fill the information or not when press submit
	 * button
	 * 
	 * @param et
	 * @return true if the field is not empty
	 */
	private boolean validateBlankField(EditText et) {
		boolean result = true;

		if (et.getText().toString().equals("")) {
			result = false;
		}

		return result;
	}

	/**
	 * Method will submit data to server
	 */
	private void submitData() {
		pd = ProgressDialog.show(getActivity(), "", "Loading..");

		new Thread(new Runnable() {
			/** {@inheritDoc} */
			@Override
			public void run() {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// post parameters for the user settings
				nameValuePairs.add((new BasicNameValuePair("username",
						Constants.USER_NAME)));
				// The user and device identifiers are posted first, then one pair per field.
				nameValuePairs.add((new BasicNameValuePair("deviceid",
						Constants.DEVICE_ID)));

				setEditTextValue(nameValuePairs);

				// call json parser class to get json data from url
				JSONParser jsonParser = new JSONParser();
				// get json data from url
				JSONObject jsonFromUrlByPost = jsonParser.getJSONFromUrlByPost(
						Constants.SET_DETAIL_URL, nameValuePairs);
				// A missing or unreadable answer, or one without these fields, is reported as a
				// failed update.
				try {
					// parse json data here
					JSONObject data = jsonFromUrlByPost.getJSONObject("Data");
					message = data.getString("Message");
					status = data.getString("Status");
				} catch (Exception e) {
					e.printStackTrace();
					status = "Failed";
					message = "Your details are not saved";
				}
				pd.dismiss();
				// The alert is raised through the handler so it runs on the main thread.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void setEditTextValue(List<NameValuePair> nameValuePairs) {
		for (int i = 0; i < edittextArrayList.size(); i++) {
			String text = edittextArrayList.get(i).getText().toString();
			String tag = edittextArrayList.get(i).getTag().toString();

			// Values are encoded before posting; addEditText decodes loaded values before showing
			// them.
			text = Utils.encodeString(text);

			// A blank zip_code field posts the value loaded from the server instead of "", so the
			// stored value is kept.
			if (tag.equalsIgnoreCase("zip_code")) {
				if (!text.equals(""))
					zipcode = text;
				nameValuePairs.add((new BasicNameValuePair(tag, zipcode)));
			} else
				nameValuePairs.add((new BasicNameValuePair(tag, text)));
		}

	}
}
