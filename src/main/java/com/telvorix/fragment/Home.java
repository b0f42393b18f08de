/*
 * Shows a home screen built from data that HomeUtils.getData loads in the background. onCreateView
 * shows a blocking progress dialog and hands the handler and three empty containers to that
 * loader. When message 0 arrives, setData copies the map values into fields, loads the images,
 * builds the right icon grid and the bottom link rows, and only then binds the contact icons. Taps
 * open WebContent, the dialer, a mail chooser, a Form activity or an HTML dialog. A Form result
 * can replace this fragment with News.
 */
package com.telvorix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvorix.R;
import com.telvorix.activity.Form;
import com.telvorix.activity.LibMainActivity;
import com.telvorix.activity.WebContent;
import com.telvorix.constants.Constants;
import com.telvorix.constants.FileConstants;
import com.telvorix.utility.HomeUtils;
import com.telvorix.utility.ProjectUtils;
import com.telvorix.utility.Utils;
import com.telvorix.widget.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class Home extends Fragment implements View.OnClickListener {
	private View v;
	private ScrollView scrollView1;
	private LinearLayout llHomeBottom, llHomeRight;
	private MyImageView ivHomeMap, ivHomeEmail, ivHomePhone;
	private TextView tvHomeTitle;
	private ProgressDialog pd;
	/**
	 * Filled by HomeUtils.getData and read only from setData and the click handlers, so they must
	 * be complete before message 0 is posted.
	 */
	private ArrayList<HashMap<String, String>> bottomArrayList, rightArrayList;
	private HashMap<String, String> otherDetailHashMap;
	/**
	 * These start empty and are overwritten in setData; a key missing from the map leaves its
	 * field null.
	 */
	private String str_google_map_url = "", str_Email = "",
			str_PhoneIcon = "", str_email_icon = "", str_PhoneNumber = "",
			str_google_map_icon = "", str_Description = "", str_TopTitle = "",
			str_Pic = "", str_HeadreLogo = "";
	private ImageView ivHomeLogo, ivHomePicture;
	private WebView wvHomeDescription;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.home, container, false);
		getWidgetReferences();
		imageLoader = ImageLoader.getInstance();
		// Images are cached both in memory and on disk, so a revisit can show them without a new
		// download.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		bottomArrayList = new ArrayList<HashMap<String, String>>();
		rightArrayList = new ArrayList<HashMap<String, String>>();
		otherDetailHashMap = new HashMap<String, String>();
		// The dialog cannot be cancelled, so the user waits until the handler receives message 0
		// or 100.
		pd = ProgressDialog.show(getActivity(), "Please wait", "Loading..");
		pd.setCancelable(false);
		HomeUtils.getData(getActivity(), handler, 0, bottomArrayList,
				rightArrayList, otherDetailHashMap, false);
		return v;
	}

	private void getWidgetReferences() {
		ivHomeMap = (MyImageView) v.findViewById(R.id.ivHomeMap);
		ivHomeLogo = (ImageView) v.findViewById(R.id.ivHomeLogo);
		ivHomePicture = (ImageView) v.findViewById(R.id.ivHomePicture);
		ivHomePhone = (MyImageView) v.findViewById(R.id.ivHomePhone);
		ivHomeEmail = (MyImageView) v.findViewById(R.id.ivHomeEmail);
		llHomeRight = (LinearLayout) v.findViewById(R.id.llHomeRight);
		llHomeBottom = (LinearLayout) v.findViewById(R.id.llHomeBottom);
		wvHomeDescription = (WebView) v.findViewById(R.id.wvHomeDescription);
		wvHomeDescription.setBackgroundColor(Color.parseColor("#aaaaaa"));
		tvHomeTitle = (TextView) v.findViewById(R.id.tvHomeTitle);
		scrollView1 = (ScrollView) v.findViewById(R.id.scrollView1);
		// These two listeners let the description scroll inside the outer ScrollView. A touch on
		// the WebView asks its parent not to intercept, and a touch on the ScrollView gives
		// interception back. Both return false, so normal touch handling still runs.
		scrollView1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Here v is the ScrollView parameter, not the field, so the lookup searches its
				// children for the WebView.
				v.findViewById(R.id.wvHomeDescription).getParent()
						.requestDisallowInterceptTouchEvent(false);
				return false;
			}

		});
		wvHomeDescription.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}

		});
	}

	/*
	 * Handler for getting data
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 means the data is ready and 100 means there is no network. Any other value
			// leaves the dialog on screen. A reply after the screen has been left is dropped.
			if (getActivity() == null)
				return;
			if (msg.what == 0) {
				pd.dismiss();
				setData();
			} else if (msg.what == 100) {
				pd.dismiss();
				Utils.showAlert(getActivity(), "Alert",
						"Internet is not available");
			}
		};
	};

	/*
	 * Sets data on widget...
	 */
	private void setData() {
		// The key spellings, including "HeadreLogo", must match the map that the loader fills.
		str_google_map_url = otherDetailHashMap.get("google_map_url");
		str_Email = otherDetailHashMap.get("Email");
		str_PhoneIcon = otherDetailHashMap.get("PhoneIcon");
		str_email_icon = otherDetailHashMap.get("email_icon");
		str_PhoneNumber = otherDetailHashMap.get("PhoneNumber");
		str_google_map_icon = otherDetailHashMap.get("google_map_icon");
		str_Description = otherDetailHashMap.get("Description");
		str_TopTitle = otherDetailHashMap.get("TopTitle");
		str_Pic = otherDetailHashMap.get("Pic");
		str_HeadreLogo = otherDetailHashMap.get("HeadreLogo");
		// The widths scale with the screen. On a 1080-pixel-wide device the logo gets 1080, the
		// picture 1080 / 2.5 = 432, and each contact icon 1080 / 8 = 135.
		ProjectUtils.setImage(str_HeadreLogo, imageLoader, ivHomeLogo,
				options, getActivity(), FileConstants.PREFIX_HOME,
				Utils.getDeviceWidth(getActivity()));
		ProjectUtils.setImage(str_google_map_icon, imageLoader, ivHomeMap,
				options, getActivity(), FileConstants.PREFIX_HOME);
		ProjectUtils.setImage(str_email_icon, imageLoader, ivHomeEmail,
				options, getActivity(), FileConstants.PREFIX_HOME);
		ProjectUtils.setImage(str_Pic, imageLoader, ivHomePicture, options,
				getActivity(), FileConstants.PREFIX_HOME,
				(int) (Utils.getDeviceWidth(getActivity()) / 2.5));
		ProjectUtils.setImage(str_PhoneIcon, imageLoader, ivHomePhone, options,
				getActivity(), FileConstants.PREFIX_HOME);
		ivHomeMap.setLayoutParams(Utils.getDeviceWidth(getActivity()) / 8);
		ivHomeEmail.setLayoutParams(Utils.getDeviceWidth(getActivity()) / 8);
		ivHomePhone.setLayoutParams(Utils.getDeviceWidth(getActivity()) / 8);

		tvHomeTitle.setText(str_TopTitle);
		// A blank or whitespace-only title hides the TextView entirely.
		if (str_TopTitle.trim().equalsIgnoreCase("")) {
			tvHomeTitle.setVisibility(View.GONE);
		}
		// fromHtml followed by toString gives the text content of the markup. Escaped HTML such as
		// "&lt;b&gt;Hi&lt;/b&gt;" therefore becomes the real tags "<b>Hi</b>" before the WebView
		// renders it.
		wvHomeDescription.loadData(Html.fromHtml(str_Description).toString(),
				"text/html", null);
		System.out.println("Web data :: " + str_Description);
		// Click listeners are bound last. Until the data has arrived, taps on the map, email and
		// phone icons do nothing, because their fields would still be empty.
		setRightData();
		setBottomData();
		bindEventHandlers();
	}

	/**
	 * Sets data of Right section
	 */
	private void setRightData() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each inflated row holds two icons, so the body advances i a second time and every pass
		// consumes two entries. With 5 entries the rows are (0,1), (2,3) and (4, hidden slot).
		for (int i = 0; i < rightArrayList.size(); i++) {
			View view = inflater.inflate(R.layout.home_right, null);
			MyImageView ivHomeRight1 = (MyImageView) view
					.findViewById(R.id.ivHomeRight1);
			ProjectUtils
					.setImage(rightArrayList.get(i).get("icon"),
							imageLoader, ivHomeRight1, options, getActivity(),
							FileConstants.PREFIX_HOME);
			// The list index is stored as the tag and parsed back in onClick, so one listener
			// shape serves every icon.
			ivHomeRight1.setTag(i);
			ivHomeRight1.setLayoutParams((int) (Utils
					.getDeviceWidth(getActivity()) / 4.5));
			ivHomeRight1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					onRightIconClicked(pos);
				}
			});

			i++;

			MyImageView ivHomeRight2 = (MyImageView) view
					.findViewById(R.id.ivHomeRight2);
			ivHomeRight2.setLayoutParams((int) (Utils
					.getDeviceWidth(getActivity()) / 4.5));
			if (i < rightArrayList.size()) {
				ProjectUtils.setImage(rightArrayList.get(i).get("icon"),
						imageLoader, ivHomeRight2, options, getActivity(),
						FileConstants.PREFIX_HOME);
				ivHomeRight2.setTag(i);
				ivHomeRight2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = Integer.parseInt(v.getTag().toString());
						onRightIconClicked(pos);
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so a lone last icon
				// stays in the left column.
				ivHomeRight2.setVisibility(View.INVISIBLE);
			}
			llHomeRight.addView(view);
		}
	}

	/*
	 * Sets data of bottom section
	 */
	private void setBottomData() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One row is built per entry, using its "background", "icon", "label" and "web_link"
		// values. The icon is sized to a ninth of the screen width, for example 120 on a
		// 1080-pixel screen.
		for (int i = 0; i < bottomArrayList.size(); i++) {
			View view = inflater.inflate(R.layout.home_bottom, null);
			ImageView ivHomeBottom = (ImageView) view
					.findViewById(R.id.ivHomeBottom);
			ProjectUtils.setImage(bottomArrayList.get(i).get("background"),
					imageLoader, ivHomeBottom, options, getActivity(),
					FileConstants.PREFIX_HOME);
			ImageView ivHomeBottomLeft = (ImageView) view
					.findViewById(R.id.ivHomeBottomLeft);
			ProjectUtils.setImage(bottomArrayList.get(i).get("icon"),
					imageLoader, ivHomeBottomLeft, options, getActivity(),
					FileConstants.PREFIX_HOME,
					Utils.getDeviceWidth(getActivity()) / 9);
			TextView tvHomeBottom = (TextView) view
					.findViewById(R.id.tvHomeBottom);
			tvHomeBottom.setText(bottomArrayList.get(i).get("label")
					.toUpperCase());
			tvHomeBottom.setTag(i);
			tvHomeBottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(getActivity(), WebContent.class);
					intent.putExtra("path",
							bottomArrayList.get(pos).get("web_link"));
					startActivity(intent);
					// Each action reports a column name to Utils.updateParseColumn after starting
					// its activity.
					Utils.updateParseColumn("vetapp", "Bottom_Links");
				}
			});
			llHomeBottom.addView(view);
		}
	}

	/*
	 * Bind handlers to widget
	 */
	private void bindEventHandlers() {
		ivHomeEmail.setOnClickListener(this);
		ivHomeMap.setOnClickListener(this);
		ivHomePhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference against the three fields bound in bindEventHandlers.
		if (v == ivHomeEmail) {
			onEmailClicked(str_Email);

		} else if (v == ivHomePhone) {
			onPhoneClicked();

		} else if (v == ivHomeMap) {
			onMapClicked();
		}
	}

	/**
	 * On Google map icon clicked
	 */
	private void onMapClicked() {
		Intent intent = new Intent(getActivity(), WebContent.class);
		intent.putExtra("path", str_google_map_url);
		startActivity(intent);
		Utils.updateParseColumn("Actions", "Tap_for_Directions");
	}

	/**
	 * On Phone icon clicked
	 */
	private void onPhoneClicked() {
		// The stored number is parsed as the whole URI, so it must carry its own scheme such as
		// "tel:". ACTION_CALL dials immediately rather than opening the dialer.
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
				.parse(str_PhoneNumber));
		startActivity(callIntent);
		Utils.updateParseColumn("Actions", "Tap_to_Call");
	}

	/**
	 * On Email icon clicked
	 * 
	 * @param email
	 */
	private void onEmailClicked(String email) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		i.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
		i.putExtra(Intent.EXTRA_TEXT, "body of email");
		// If no app can handle ACTION_SEND, a toast is shown. The report below still runs either
		// way.
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(),
					"There are no email clients installed.", Toast.LENGTH_SHORT)
					.show();
		}
		Utils.updateParseColumn("Actions", "Emails_Sent");
	}

	/**
	 * On right icon clicked
	 * 
	 * @param position
	 */
	private void onRightIconClicked(int position) {
		// The fields are checked in a fixed order and the first non-empty one decides the action.
		// An entry with an empty web_link and a form of "Boarding" opens that form. An entry whose
		// fields are all empty does nothing.
		HashMap<String, String> hashMapRight = rightArrayList.get(position);
		if (!hashMapRight.get("web_link").equalsIgnoreCase("")) {
			Intent intent = new Intent(getActivity(), WebContent.class);
			intent.putExtra("path", hashMapRight.get("web_link"));
			startActivity(intent);
			Utils.updateParseColumn("vetapp", "Website_Visits");
		} else if (!hashMapRight.get("email_link").equalsIgnoreCase("")) {
			onEmailClicked(hashMapRight.get("email_link"));
		} else if (!hashMapRight.get("form").equalsIgnoreCase("")) {
			openForm(hashMapRight.get("form"));
		} else if (!hashMapRight.get("buisness_hour_page").equalsIgnoreCase("")) {
			showWebDialog(hashMapRight.get("buisness_hour_page"));
			Utils.updateParseColumn("Pageviews", "Hours");
		} else if (!hashMapRight.get("emergency_page").equalsIgnoreCase("")) {
			showWebDialog(hashMapRight.get("emergency_page"));
			Utils.updateParseColumn("Pageviews", "Emergency");
		}
	}

	/**
	 * Open forms
	 * 
	 * @param formName
	 */
	private void openForm(String formName) {
		// The form name is matched ignoring case. Each known name gets its URL, with the device id
		// and device type appended, plus a file name. Any other name still starts Form, with only
		// "type" set.
		Intent intent = new Intent(getActivity(), Form.class);
		intent.putExtra("type", formName);
		if (formName.equalsIgnoreCase("Appointment")) {
			intent.putExtra("form_url", Constants.FORM_APPOINTMENT_URL
					+ "&deviceid=" + Constants.DEVICE_ID + "&devicetype="
					+ "ANDROID");
			intent.putExtra("file_name", FileConstants.FORM_APPOINTMENT);
			Utils.updateParseColumn("Forms", "Appointment");
		} else if (formName.equalsIgnoreCase("Medications")) {
			intent.putExtra("form_url", Constants.FORM_MEDICATION_URL
					+ "&deviceid=" + Constants.DEVICE_ID + "&devicetype="
					+ "ANDROID");
			intent.putExtra("file_name", FileConstants.FORM_MEDICATION);
			Utils.updateParseColumn("Forms", "Meds");
		} else if (formName.equalsIgnoreCase("Boarding")) {
			intent.putExtra("form_url", Constants.FORM_BOARDING_URL
					+ "&deviceid=" + Constants.DEVICE_ID + "&devicetype="
					+ "ANDROID");
			intent.putExtra("file_name", FileConstants.FORM_BOARDING);
			Utils.updateParseColumn("Forms", "Boarding");
		} else if (formName.equalsIgnoreCase("Grooming")) {
			intent.putExtra("form_url", Constants.FORM_GROOMING_URL
					+ "&deviceid=" + Constants.DEVICE_ID + "&devicetype="
					+ "ANDROID");
			intent.putExtra("file_name", FileConstants.FORM_GROOMING);
			Utils.updateParseColumn("Forms", "Grooming");
		}
		// Request code 1 is the value onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful form result whose "redirect" is neither empty nor "clinic-information"
		// moves on to News.
		if (resultCode == Activity.RESULT_OK && requestCode == 1
				&& !data.getStringExtra("redirect").equalsIgnoreCase(
						"clinic-information")
				&& !data.getStringExtra("redirect").equalsIgnoreCase("")) {
			// Setting this flag stops News from sending its "get menu" broadcast after it loads.
			LibMainActivity.isNewsClicked = true;
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			News fragment = new News();
			fragmentTransaction.replace(R.id.llMain, fragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Show Web dialog
	 * 
	 * @param webData
	 */
	private void showWebDialog(String webData) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		WebView wv = new WebView(getActivity());
		// The HTML string is rendered directly with an empty base URL, inside an alert dialog that
		// has no buttons.
		wv.loadDataWithBaseURL("", webData, "text/html", "UTF-8", "");
		wv.setWebViewClient(new InternalWebViewClient());
		alert.setView(wv);
		alert.show();
	}

	/**
	 * Web view client
	 */
	private class InternalWebViewClient extends WebViewClient {
		/**
		 * Every link navigation inside the dialog is blocked by returning true. A URL containing
		 * "tel:" anywhere opens the dialer through ACTION_DIAL, which does not place the call
		 * itself.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("tel:") > -1) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			}
			return true;
		}
	}
}
