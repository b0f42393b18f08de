/*
 * Fixed names: each PREFIX_ value starts one screen's file names, and each FORM_ value names one
 * form's HTML file.
 */
package com.telvorix.constants;

/**
 * Names under which screens keep their files: a prefix per screen and a file per form.
 */
public class FileConstants {
	public static final String PREFIX_HOME = "home_";
	public static final String PREFIX_NEWS = "news_";
	public static final String FORM_APPOINTMENT = "appointment.html";
	public static final String FORM_MEDICATION = "medication.html";
	public static final String FORM_BOARDING = "boarding.html";
	public static final String FORM_GROOMING = "grooming.html";
}
