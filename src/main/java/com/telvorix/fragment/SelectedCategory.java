/*
 * Shows one image at a time from the static list ChooseCategory.selectedCategoryList, with a
 * Gallery strip beneath the large image. A tap on the strip or a horizontal swipe on the large
 * image calls loadImage, which records the index in currentPosition and loads that entry's
 * "ImagePath" through the shared ImageLoader. The "tap to use" button passes currentPosition to
 * PictureEditor, and the back button returns to ChooseCategory. Both buttons replace whatever
 * fragment is in R.id.llMain. The list must hold at least one entry before the view is created,
 * because the first image is loaded straight away.
 */
package com.telvorix.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telvorix.R;
import com.telvorix.adapter.GalleryImageAdapter;
import com.telvorix.listener.OnSwipeTouchListener;

/**
 * Selected category class, this class is responsible to show viewer for selected images 
 *
 */
public class SelectedCategory extends Fragment {

	private View v;

	private Button btnSelectedCategoryBackToGallery;
	private Button btnTapToUse;
	private ImageView ivSelectedCategoryImage;
	private Gallery gSelectedCategory;
	
	private ProgressDialog pd;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private GalleryImageAdapter galleryImageAdapter;
	
	/**
	 * Index into ChooseCategory.selectedCategoryList of the image on screen. It is written by
	 * loadImage and the swipe handlers and read by the tap-to-use listener.
	 */
	private int currentPosition=0;

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.selected_category, container, false);
		
		imageLoader = ImageLoader.getInstance();
		
		/*
		 * Display options for the selected image: loading placeholder,
		 * memory and disc caching
		 */
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		
		
		// Must run before bindEventHandlers and the gallery setup below, since both use the fields
		// it fills from the inflated view.
		getWidgetReferences();
		bindEventHandlers();

		// set Gallery from selected category list

		galleryImageAdapter = new GalleryImageAdapter(getActivity());
		gSelectedCategory.setAdapter(galleryImageAdapter);
		gSelectedCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				loadImage(position);
			}
		});
		
		// always start with the first image of the selected category
		
		currentPosition=0;
		loadImage(0);
		
		
		// touch listener to swipe right and left for image
		
		ivSelectedCategoryImage.setOnTouchListener(new OnSwipeTouchListener() {
			@Override
			public void onSwipeTop() {
			}
			@Override
			public void onSwipeRight() {
				// Swipe right steps back one image. At index 0 it stays at 0, but the same image
				// is still reloaded.
				if(currentPosition>0)
					currentPosition--;
				loadImage(currentPosition);
				gSelectedCategory.setSelection(currentPosition);
			}
			@Override
			public void onSwipeLeft() {
				// Swipe left steps forward but stops at the last index. For a list of 5 entries it
				// stops at 4. setSelection then keeps the strip in step with the large image.
				if(currentPosition<(ChooseCategory.selectedCategoryList.size()-1))
					currentPosition++;
				loadImage(currentPosition);
				gSelectedCategory.setSelection(currentPosition);
			}
			@Override
			public void onSwipeBottom() {
			}
		});

		return v;
	}
	
	/**
	 * click listener on back to gallery button
	 *
	 */
	private class Button_BackToGalleryClickListener implements View.OnClickListener
	{
		public void onClick(View view)
		{
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ChooseCategory fragment = new ChooseCategory();
			// A fresh ChooseCategory is created each time, and this fragment is removed from
			// llMain rather than kept.
			fragmentTransaction.replace(R.id.llMain, fragment);
			fragmentTransaction.commit();
		}
	}
	
	
	/**
	 * click listener on tap to use button
	 *
	 */

	private class Button_TapToUseClickListener implements View.OnClickListener
	{
		public void onClick(View view)
		{
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			PictureEditor fragment = new PictureEditor();
			// send data to PictureEditor fragment
			Bundle bundle = new Bundle();
			// PictureEditor receives only this index, so the index is only meaningful against the
			// same selectedCategoryList.
			bundle.putInt("position", currentPosition);
			fragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.llMain, fragment);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * This method is used to load the image using ImageLoader
	 * @param position
	 */
	private void loadImage(int position)
	{
		// The index is recorded before loading starts, so swipes and tap-to-use use it even if the
		// image then fails to load.
		currentPosition=position;
		
		// Only spaces are escaped, so "my pic.jpg" becomes "my%20pic.jpg" and all other characters
		// are left unchanged.
		String url = ChooseCategory.selectedCategoryList.get(position).get("ImagePath").replaceAll(" ", "%20");
		System.out.println("url :: " + url);
		imageLoader.displayImage(url, ivSelectedCategoryImage, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The dialog stays up until one of the three ending callbacks below dismisses the
				// dialog held in pd.
				pd = ProgressDialog.show(getActivity(), "Please wait", "Loading..");
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				System.out.println("failed :: " + failReason);
				pd.dismiss();
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				pd.dismiss();
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				System.out.println("loading cancelled ");
				pd.dismiss();
			}
		});
	}

	/**
	 * Get references to all the widget that are present.
	 * 
	 */
	private void getWidgetReferences()
	{
		btnSelectedCategoryBackToGallery = (Button) v
				.findViewById(R.id.btnSelectedCategoryBackToGallery);

		btnTapToUse = (Button) v
				.findViewById(R.id.btnSelectedCategoryTapToUse);
		
		ivSelectedCategoryImage = (ImageView) v
				.findViewById(R.id.ivSelectedCategoryImage);
		
		gSelectedCategory = (Gallery) v.findViewById(R.id.gSelectedCategory);
	}

	/**
	 * Bind all the event handlers.
	 * 
	 */
	private void bindEventHandlers()
	{
		btnSelectedCategoryBackToGallery.setOnClickListener(new Button_BackToGalleryClickListener());

		btnTapToUse.setOnClickListener(new Button_TapToUseClickListener());
	}

}
