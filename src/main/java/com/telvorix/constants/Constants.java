/*
 * Holds the addresses and fixed values the app reads. Every clinic endpoint and form address is
 * SERVER_URL plus a path, so changing SERVER_URL moves them all together. DEVICE_ID and USER_NAME
 * are changeable statics that SettingUtils sends as query values, and DEVICE_ID stays empty until
 * LibMainActivity sets it. The Parse values identify the usage-counter service, and
 * TWITTER_CALLBACK_URL is the address TwitterApp watches for to end sign-in.
 */
package com.telvorix.constants;

/**
 * Server addresses and fixed texts. Every clinic address is built on SERVER_URL, which points at
 * the clinic's web service (stubs/ClinicServer.java on this machine).
 */
public class Constants {
	public static final String SERVER_URL = "http://localhost:8765/";

	public static final String HOME_URL = SERVER_URL + "home.json";
	public static final String NEWS_URL = SERVER_URL + "news.json";
	public static final String SOCIAL_URL = SERVER_URL + "social.json";
	public static final String CATEGORY_URL = SERVER_URL + "categories.json";
	public static final String GET_DETAIL_URL = SERVER_URL + "fields.json";
	public static final String SET_DETAIL_URL = SERVER_URL + "setdetail";
	/**
	 * The four form addresses differ only in the value of the type query parameter.
	 */
	public static final String FORM_APPOINTMENT_URL = SERVER_URL + "form?type=Appointment";
	public static final String FORM_MEDICATION_URL = SERVER_URL + "form?type=Medications";
	public static final String FORM_BOARDING_URL = SERVER_URL + "form?type=Boarding";
	public static final String FORM_GROOMING_URL = SERVER_URL + "form?type=Grooming";

	/** Set at start from this device's ANDROID_ID. */
	public static String DEVICE_ID = "";
	public static String USER_NAME = "clinic";

	/** Usage counters: the Parse REST service (stubs/ParseServer.java on this machine). */
	public static final String PARSE_URL = "http://localhost:8766/1/classes/";
	public static final String PARSE_APPLICATION_ID = "telvorix-app";
	public static final String PARSE_REST_KEY = "telvorix-rest";
	public static final String PARSE_ROW_ID = "telvorix";

	/** Twitter's addresses are set in twitter4j.properties. */
	public static final String twitter_consumer_key = "telvorix-consumer";
	public static final String twitter_secret_key = "telvorix-consumer-secret";
	public static final String TWITTER_CALLBACK_URL = "telvorix://twitter";

	public static final String COMPANY_NAME = "Telvorix";
	public static final String EMAIL = "";
	public static final String ADMINISTRATION_EMAIL = "clinic@telvorix.example";
	/**
	 * Subject and sendMail are built from COMPANY_NAME, so renaming the company changes both.
	 */
	public static final String Subject = "A postcard from " + COMPANY_NAME;
	public static final String sendMail = "<p>Here is a postcard I made with the " + COMPANY_NAME
			+ " app.</p>";
}
