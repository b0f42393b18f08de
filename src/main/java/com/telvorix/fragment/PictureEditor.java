/*
 * Builds a postcard editing screen that downloads a frame image on a background thread and lays it
 * over a photo the user picks, inside a SandboxView drawing area, then lets the user share or save
 * the combined picture. onCreateView sizes two full-screen ARGB canvases from the display, creates
 * the SandboxView and calls fillData, whose loader thread reports back through handler so that
 * fillImage sets the frame on the UI thread. The photo dialog starts a camera or gallery activity,
 * and onActivityResult decodes the result down-sampled and sets it as the view's back bitmap. Each
 * share option renders the canvas to a PNG through save and passes the file or bitmap to an
 * intent, to FaceSend, or to the ImageSender task, which uploads through twitter4j once a Twitter
 * access token exists.
 */
package com.telvorix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.R;
import com.telvorix.bornander.SandboxView;
import com.telvorix.constants.Constants;
import com.telvorix.facebook.FaceSend;
import com.telvorix.twitter.TwitterApp;
import com.telvorix.twitter.TwitterSession;
import com.telvorix.utility.ImageUtil;
import com.telvorix.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class PictureEditor extends Fragment {
	
	
	
	/**
	 * Size of the drawing area in pixels, set in onCreateView and used for both canvas bitmaps and
	 * the SandboxView.
	 */
	private int width,height;

	private TwitterApp mTwitter;
	private String path = "";
	/**
	 * Random suffix of the last camera capture file, from 0 to 999; onActivityResult looks for
	 * temp<randomNumber>.png with it, so it must keep its value until the camera returns. save
	 * uses its own local value, not this field.
	 */
	private int randomNumber = 0;
	/**
	 * Request codes matched by onActivityResult; any OK result whose code is not SELECT_FILE is
	 * handled as a camera capture.
	 */
	public static final int SELECT_FILE = 1;
	protected static final int REQUEST_CAMERA = 0;
	private View rootView;
	private Button btnPictureEditorBack;
	private Button btnPictureEditorShareAndSave;
	private Button btnPictureEditorChoosePhoto;
	private LinearLayout llPictureEditorHeader;
	private LinearLayout llPictureEditorMain;
	/**
	 * Index into ChooseCategory.selectedCategoryList, read from the fragment arguments; it picks
	 * the frame that fillData downloads.
	 */
	private int position;
	private static final String TAG = "PictureEditor";
	/**
	 * Canvases handed to SandboxView; an earlier pair is recycled before new ones are created.
	 */
	private Bitmap first;
	private Bitmap second;
	private Bundle bundle;
	private SandboxView view;
	/**
	 * Progress dialog shared by the frame download and ImageSender; each reassigns it, and handler
	 * and onPostExecute close whatever it holds at that moment.
	 */
	private ProgressDialog pd;
	/**
	 * Downloaded frame, written by the loader thread and read by fillImage only after handler
	 * receives 11.
	 */
	private Bitmap bmp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.picture_editor, container, false);
		// getInt returns 0 when the arguments have no position key.
		position =getArguments().getInt("position");
		
		// Only the first ten entries are counted; position 0 updates Top_Postard_1 and position 9
		// updates Top_Postard_10.
		if(position<10){
			Utils.updateParseColumn("Postcards", "Top_Postard_"+String.valueOf(position+1));
		}
		
		llPictureEditorMain=(LinearLayout) rootView.findViewById(R.id.llPictureEditorMain);
		llPictureEditorHeader=(LinearLayout) rootView.findViewById(R.id.llPictureEditorHeader);
		btnPictureEditorBack=(Button) rootView.findViewById(R.id.btnPictureEditorBack);
		btnPictureEditorBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Back replaces this fragment in llMain with a new SelectedCategory without adding
				// the transaction to the back stack.
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				SelectedCategory fragment=new SelectedCategory();
				fragmentTransaction.replace(R.id.llMain, fragment);
				fragmentTransaction.commit();
			}
		});
		
		btnPictureEditorShareAndSave=(Button) rootView.findViewById(R.id.btnPictureEditorShareAndSave);
		btnPictureEditorShareAndSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionDialog();
			}
		});
		
		btnPictureEditorChoosePhoto=(Button) rootView.findViewById(R.id.btnPictureEditorChoosePhoto);
		
		btnPictureEditorChoosePhoto.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
			
				showPhotoDialog();
			}
		});

		// Metrics give the drawing width, while the display size from getDisplaySize also feeds
		// into the height.
		DisplayMetrics metrics=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		Point size=getDisplaySize(display);
		// size of the drawing area
		width = metrics.widthPixels;
		// The height takes a third of the display width off the full height; on a 1080x1920
		// display this gives 1080 by 1920 - 360 = 1560.
		height = metrics.heightPixels - size.x / 3;	

		if(first !=null)first.recycle();
		if(second != null)second.recycle();

		// The Twitter client is created with each view and reports login results to
		// mTwLoginDialogListener.
		mTwitter = new TwitterApp(this.getActivity(), Constants.twitter_consumer_key, Constants.twitter_secret_key);

		mTwitter.setListener(mTwLoginDialogListener);

		first = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		second = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);

		view = new SandboxView(getActivity(), first,second, width, height,llPictureEditorHeader,llPictureEditorHeader);
		llPictureEditorMain.addView(view);
		// fillData starts the frame download, so the view first shows without a frame until
		// handler receives 11.
		fillData();
		return rootView;
	}
	
	
	/**
	 * Offers camera, gallery or cancel; each choice dismisses the dialog, and only the started
	 * activity's result reaches onActivityResult.
	 */
	public void showPhotoDialog(){
		final Dialog dg=new Dialog(getActivity());
		dg.setContentView(R.layout.phototaker);
		dg.setTitle("Choose Image");

		final Button btnCancel=(Button)dg.findViewById(R.id.btnPhCancel);

		Button btnCamera = (Button) dg.findViewById(R.id.btnPhCamera);
		btnCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Random number=new Random();
				randomNumber = number.nextInt(1000);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes its image to temp<n>.png in the storage root through
				// EXTRA_OUTPUT instead of returning it in the result intent.
				File f = new File(android.os.Environment
						.getExternalStorageDirectory().toString(), "temp"+randomNumber+".png");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(intent, REQUEST_CAMERA);
				dg.dismiss();
			}
		});
		Button btnLibrary = (Button) dg.findViewById(R.id.btnPhLibrary);
		btnLibrary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// The chooser's result carries the picked content uri in data, which
				// onActivityResult resolves to a file path with ImageUtil.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent,
						"Select File"), SELECT_FILE);
				dg.dismiss();

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				dg.dismiss();

			}
		});
		dg.show();

	}
	
	/**
	 * Each option first renders the canvas, through save or view.getBitmap, and then hands the
	 * picture on; the mail, FaceSend and second mail options check connectivity first, while SMS,
	 * save, Twitter and the last share option go ahead without a check.
	 */
	public void showOptionDialog(){
		final Dialog dg = new Dialog(getActivity());
		dg.setContentView(R.layout.options);
		final TextView btnSend = (TextView)dg.findViewById(R.id.txtMail);
		final TextView btnSave = (TextView)dg.findViewById(R.id.txtSaveToPhone);
		final TextView btnShare = (TextView)dg.findViewById(R.id.txtFacebook);
		final Button btnCancel = (Button)dg.findViewById(R.id.btnCancle);
		final TextView btnSendToCenter=(TextView)dg.findViewById(R.id.txtSendTo);
		final TextView btnTwitter=(TextView)dg.findViewById(R.id.txtTwitter);
		final TextView btnGooglePlus=(TextView)dg.findViewById(R.id.txtGooglePlus);
		final TextView btnSendSMS=(TextView)dg.findViewById(R.id.txtSMS);
		dg.setTitle("Select Option");

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.isOnline(getActivity()))
				{

					// The returned bitmap is not kept, because save calls view.getBitmap itself.
					view.getBitmap();

					// save(0) writes a new PNG with a random name and returns its path even if the
					// write failed.
					String fpath=save(0);

					File file = new File(fpath);
					String str=Constants.sendMail;


					Uri u1 = Uri.fromFile(file);

					try
					{
						final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Constants.EMAIL});
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(str));
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Constants.Subject);
						emailIntent.setType("image/png");
						emailIntent.putExtra(Intent.EXTRA_STREAM, u1);
						// Any exception from starting the chooser is reported with a toast.
						startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
					}
					catch (Exception e) 
					{
						Toast.makeText(getActivity(), "No Gmail application installed", Toast.LENGTH_SHORT).show();
					}
					// The column is updated whether or not an activity was started.
					Utils.updateParseColumn("Postcards", "Send_to_Friend");

				}else{
					showNetworkAlert();
				}

				dg.dismiss();
			}
		});

		btnSendSMS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String fpath;
				fpath=save(0);
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// No package is set, so the system lets the user choose any ACTION_SEND handler
				// that accepts a PNG.
				sendIntent.putExtra("sms_body", Constants.Subject); 
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+fpath));
				sendIntent.setType("image/png");
				startActivity(sendIntent);

			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String fpath;
				fpath=save(1);
				File file = new File(fpath);
				// A failed write deletes the file, so existence shows that the picture was written.
				if(file.exists())
					Toast.makeText(getActivity().getApplicationContext(), "File Saved to " + fpath, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getActivity().getApplicationContext(), "File is not Saved", Toast.LENGTH_SHORT).show();

				dg.dismiss();
				Utils.updateParseColumn("Postcards", "Save_to_Phone");
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(Utils.isOnline(getActivity())){

					// FaceSend receives the live canvas bitmap, not a saved file.
					FaceSend facebook = new FaceSend( getActivity());

					facebook.sendImage( view.getBitmap());
				}
				else{
					showNetworkAlert();
				}
				dg.dismiss();
				// The column is updated even when the device was offline.
				Utils.updateParseColumn("Postcards", "Facebook");
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});
		btnSendToCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(Utils.isOnline(getActivity())){

					String email = Constants.ADMINISTRATION_EMAIL;

					String fpath;
					fpath=save(0);
					Uri attachmentUri = Uri.parse("file://"+fpath);
					String str=Constants.sendMail;



					try
					{
						// ACTION_SEND_MULTIPLE expects its attachments as a list under
						// EXTRA_STREAM, even when there is only one file.
						Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
						emailIntent.setType("plain/text");
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(str));
						emailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[] {"postcards@mailhost.example"});
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Constants.Subject);
						ArrayList<Uri> uris = new ArrayList<Uri>();
						uris.add(attachmentUri);
						emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

						startActivity(emailIntent);

					}
					catch (Exception e) 
					{
						Toast.makeText(getActivity(), "No gmail application is installed", Toast.LENGTH_SHORT).show();
					}
					Utils.updateParseColumn("Postcards", "Send_to_Vet");
				}else{
					showNetworkAlert();
				}

				dg.dismiss();
			}
		});

		btnTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// startTwitter either uploads at once or starts the login; the column is counted
				// on the tap, before any upload result is known.
				startTwitter();
				Utils.updateParseColumn("Postcards", "Twitter");

			}
		});
		dg.show();

		btnGooglePlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String fpath;
				fpath=save(0);

				File tmpFile =new File(fpath);
				try{

					// insertImage copies the PNG into the media store and returns a content uri
					// string that the intent streams; the intent is tied to one package, so when
					// that app is missing startActivity throws and the toast is shown.
					String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), tmpFile.getAbsolutePath(),	null, null);
					Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
							.setText(Constants.sendMail)
							.setType("image/png")
							.setStream(Uri.parse(path))
							.getIntent()
							.setPackage("com.google.android.apps.plus");
					startActivity(shareIntent);
				}catch (Exception e) 
				{
					Toast.makeText(getActivity(), "Please install Google Plus app", Toast.LENGTH_SHORT).show();
				}

				Utils.updateParseColumn("Postcards", "Google_Plus");
			}


		});
	}
	
	
	/**
	 * One-button alert shown whenever a connectivity check or download fails.
	 */
	public void showNetworkAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Please check your internet connection.")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});


		builder.setTitle("Conection Error.");
		builder.show();
	}
	
	
	/**
	 * Writes the current canvas as PNG under a COMPANY_NAME folder on external storage, using a
	 * random name from temp0 to temp999. A file already at that name is overwritten. The path is
	 * returned whether or not the write succeeded; a failed write deletes the file.
	 */
	public String save(int type){

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File myFile = null;
		try{


			Random number=new Random();
			int randomNumber = number.nextInt(1000);
			String filename = "temp"+randomNumber+".png";

			myFile = new File(filepath + File.separator + Constants.COMPANY_NAME.trim()+ File.separator +filename);
			System.out.println("File path :: "+ myFile.getAbsolutePath());
			// Creates the folder on first use; the result of mkdirs is ignored, so a failure
			// appears as a FileNotFoundException below, which deletes the file.
			if(!myFile.getParentFile().exists())
				myFile.getParentFile().mkdirs();
			if(!myFile.exists())
				try {
					myFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			Bitmap bim = view.getBitmap();
			try {

				OutputStream fOut = new FileOutputStream(myFile);
				// PNG is lossless, so the quality value 90 has no effect on the output.
				bim.compress(Bitmap.CompressFormat.PNG, 90, fOut);
					fOut.flush();
					fOut.close();     
			}catch(FileNotFoundException e){
			         e.printStackTrace();
			         myFile.delete();
		        }catch(IOException e){
		            e.printStackTrace();
		            myFile.delete();
		        }

		}catch(Exception e){
			e.printStackTrace();
		}

		// The save option checks this path with File.exists, while the other callers use it as it
		// is.
		return myFile.getAbsolutePath();
	}
	

	/**
	 * Bound to the thread that constructs the fragment, so the loader thread's result is handled
	 * back on that thread. A what of 11 means the frame was downloaded; any other value shows
	 * the network alert. Nothing is done once the screen has been left.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(getActivity()==null){
				return;
			}
			if(pd!=null){
				pd.dismiss();
			}
			if(msg.what==11){
				fillImage();
			}else{
				showNetworkAlert();
			}

		};
	};
	/**
	 * Must run on the UI thread after bmp has been set; handler calls it only for what 11.
	 */
	private void fillImage(){
		view.setFrameBitmap(bmp);
	}
	
	/**
	 * When the device is offline no thread starts and no dialog opens; only the alert shows, and
	 * the canvas stays without a frame.
	 */
	private void fillData(){
		if(Utils.isOnline(getActivity())){
			// Indeterminate, non-cancelable dialog that handler closes for both outcomes.
			pd=ProgressDialog.show(getActivity(), "Please wait", "Loading...",true,false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// position indexes the shared category list from ChooseCategory. It runs
						// off the UI thread, and bmp is read only after the handler receives 11. A
						// failed download leaves bmp null and shows the network alert.
						bmp=get_bitmap(ChooseCategory.selectedCategoryList.get(position).get("ImagePath"));
						handler.sendEmptyMessage(bmp!=null ? 11 : 0);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}else{
			showNetworkAlert();
		}
	}
	
	/**
	 * Reads the whole response into memory in 16 KB chunks and then decodes it; returns null on an
	 * I/O failure or when the bytes are not a decodable image.
	 */
	public Bitmap get_bitmap(String imageUrl) {
		Bitmap bitmap = null;
		// Download the bitmap at the given url

		String newUrl = imageUrl.replaceAll("0.0.0.0", "10.0.2.2");
		// Spaces become %20 so that the URL constructor accepts paths that contain them.
		String url = newUrl.replaceAll(" ", "%20");
		URL myFileUrl = null;
		// A malformed url leaves myFileUrl null, so openConnection then throws
		// NullPointerException, which the catch in fillData turns into what 0.
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[16384];

			while ((nRead = is.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}
			buffer.flush();
			bitmap = BitmapFactory.decodeByteArray(buffer.toByteArray(), 0,
					buffer.size());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the response stream and releases the connection.
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}
	
	
	


	/**
	 * Only RESULT_OK is handled; a cancelled pick or capture leaves the back bitmap unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(resultCode==Activity.RESULT_OK){
			ImageUtil imageUtil = new ImageUtil();
			// The gallery image is decoded down-sampled and set as the background, then a copy is
			// written to temp<randomNumber>.jpg in the storage root, with path holding its
			// location.
			if(requestCode==SELECT_FILE){

				Uri selectedImageUri = data.getData();
				String tempPath = imageUtil.getPath(selectedImageUri, getActivity());
				Bitmap bm;
				bm = decodeFileFromPath(tempPath);

				view.setBackBitmap(bm);
				File temp = new File(Environment.getExternalStorageDirectory().toString(),"temp"+randomNumber+".jpg"); 
				path = temp.getAbsolutePath();

				try{
					OutputStream fOut = new FileOutputStream(temp);
					bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
					fOut.flush();
					fOut.close();     

				} catch (Exception e) {
					if(bm!=null) bm.recycle();
					e.printStackTrace();
				}
			}else{
				Bitmap bm = null ;

				// Finds the camera file by scanning the storage root for temp<randomNumber>.png;
				// if no name matches, f stays the root directory and decoding it gives null.
				File f = new File(Environment.getExternalStorageDirectory().toString());
				for (File temp1 : f.listFiles()) {
					if (temp1.getName().equals("temp"+randomNumber+".png")) {
						f = temp1;
					}
				}

				try {
					Uri selectedImageUri = Uri.parse(f.getAbsolutePath());
					bm = decodeFileFromUri(selectedImageUri);

					// path keeps the capture file location as a string.
					this.path = String.valueOf(selectedImageUri);

					view.setBackBitmap(bm);

				}catch(Exception e){
					if(bm!=null)bm.recycle();
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Treats the uri's string form as a file path; onActivityResult builds the uri from an
	 * absolute path, so the two are the same.
	 */
	public Bitmap decodeFileFromUri(Uri selectedImageUri){
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the dimensions into o without allocating pixels, which gives
		// calculateInSampleSize its outWidth and outHeight.
		o.inJustDecodeBounds = true;
		String tempPath=String.valueOf(selectedImageUri);
		BitmapFactory.decodeFile(tempPath, o);

		// Find the scale value
		o.inSampleSize=calculateInSampleSize(o);
		// Decode with inSampleSize
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(tempPath, o);

	}
	
	/**
	 * Same two-pass decode as decodeFileFromUri, taking a path string directly.
	 */
	public Bitmap decodeFileFromPath(String tempPath){
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tempPath, o);

		// Find the scale value
		o.inSampleSize=calculateInSampleSize(o);
		// Decode with inSampleSize
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(tempPath, o);

	}
	
	
	
	/**
	 * Uses Display.getSize where that method exists and falls back to getWidth and getHeight when
	 * the call throws NoSuchMethodError.
	 */
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Returns 1 when the image already fits within the display. Otherwise it returns the shorter
	 * side divided by the matching display side, rounded. For example, a 4000x3000 photo on a
	 * 1080x1920 display gives round(3000 / 1920) = 2, and a 3000x4000 photo gives round(3000 /
	 * 1080) = 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize=1;



		// The fragment must be attached here, because getActivity is dereferenced.
		Display display = this.getActivity().getWindowManager().getDefaultDisplay(); 
		Point size=getDisplaySize(display);
		int reqWidth = size.x;
		int reqHeight = size.y;

		// outWidth and outHeight must already be filled by a bounds-only decode, or both are 0 and
		// the default of 1 is returned.
		if (height > reqHeight || width > reqWidth) {
			// Rounding can undo the scaling: a 3000x2200 photo on a 1080x1920 display gives
			// round(2200 / 1920) = 1, and a 1100x500 photo gives round(500 / 1920) = 0, which
			// BitmapFactory treats as 1, so both decode at full size.
			if(width>height){
				inSampleSize=Math.round((float)height/(float)reqHeight);
			}else{
				inSampleSize=Math.round((float)width/(float)reqWidth);
			}
		}

		return inSampleSize;
	}
	
	
	
	/********************************************************/
	/********************************************************/
	/*********************Twitter Section********************/
	/********************************************************/
	/********************************************************/
	/********************************************************/
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		// Runs after the login completes; an empty username is shown as No Name, and then the
		// upload starts at once.
		@Override
		public void onComplete(String value) {
			String username = mTwitter.getUsername();
			username     = (username.equals("")) ? "No Name" : username;

			Toast.makeText(getActivity(),
					"Connected to Twitter as " + username,
					Toast.LENGTH_LONG).show();

			new ImageSender().execute();
		}

		@Override
		public void onError(String value) {
			Toast.makeText(getActivity(), "Twitter connection failed",
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * With a stored token the upload starts directly; otherwise onTwitterClick starts the login,
	 * and the listener starts the upload once it completes.
	 */
	public void startTwitter(){
		if (mTwitter.hasAccessToken()) {
			   new ImageSender().execute();
			  } else {
			   onTwitterClick();
			  }
	}
	

	/**
	 * With a token present it offers to delete that token; without one it calls authorize and
	 * starts an upload only if a token exists right afterwards.
	 */
	private void onTwitterClick() {
		if (mTwitter.hasAccessToken()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Delete current Twitter  ?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					mTwitter.resetAccessToken();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			// call authorize
			mTwitter.authorize();
			if (mTwitter.hasAccessToken()) {
				new ImageSender().execute();
			}
		}
	}
	
	/**
	 * Builds an OAuth authorization from the consumer constants and the session's stored token,
	 * saves the canvas with save(0) and uploads that file; the result is 1 on success and 0 on any
	 * exception.
	 */
	private class ImageSender extends
	AsyncTask<URL, Integer, Long> {
		
		private String url;

		@Override
		protected void onPreExecute() {
			// Opens a non-cancelable dialog in the shared pd field, which onPostExecute closes.
			pd= ProgressDialog.show(getActivity(), "",
					"Sending image...", true);
			pd.setCancelable(false);
			pd.show();

		}


		@Override
		protected Long doInBackground(URL... params) {
			long result = 0;

			TwitterSession twitterSession = new TwitterSession(getActivity());
			// A stored token must exist here; startTwitter starts this task only when a token is
			// present or after a login has completed.
			AccessToken accessToken = twitterSession.getAccessToken();
			Configuration conf = new ConfigurationBuilder()
			.setOAuthConsumerKey(Constants.twitter_consumer_key)
			.setOAuthConsumerSecret(Constants.twitter_secret_key)
			.setOAuthAccessToken(accessToken.getToken())
			.setOAuthAccessTokenSecret(accessToken.getTokenSecret())
			.build();

			OAuthAuthorization auth = new OAuthAuthorization(conf);

			// The access token and consumer keys are set on auth again from the built
			// configuration.
			auth.setOAuthAccessToken( new AccessToken(conf.getOAuthAccessToken(), conf.getOAuthAccessTokenSecret()) );

			auth.setOAuthConsumer(conf.getOAuthConsumerKey(), conf.getOAuthConsumerSecret());

			ImageUpload imageUploadService = new ImageUploadFactory().getInstance(auth);

			Log.d(TAG, "Start sending image...");              
			try {
				view.getBitmap();

				String fpath=save(0);
				File imageFile = new File(fpath);
				// upload returns the url of the hosted image, which the success toast shows.
				url = imageUploadService.upload(imageFile);

				result = 1;
				Log.d(TAG, "Image uploaded, Twitpic url is " + url);
			}
			catch (Exception e) {
				Log.e(TAG, "Failed to send image");
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Long result) {
			// Runs on the UI thread after doInBackground returns, so the dialog is closed whether
			// or not the upload succeeded. Nothing is done once the screen has been left.
			if (getActivity() == null)
				return;
			pd.cancel();

			String text;
			if (result == 1)
				text = "Image sent successfully.\n Twitpic url is: " + url;
			else
				text = "Failed to send image";

			Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_LONG).show();
		}

	}
	

}
