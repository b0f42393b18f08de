/*
 * Adapts the static ChooseCategory.selectedCategoryList for a Gallery. Count, items and views all
 * read that list when they are called, so the adapter shows whichever category was chosen last.
 * Each view is a square ImageView whose picture the shared image loader fetches from the entry's
 * "ImagePath".
 */
package com.telvorix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvorix.fragment.ChooseCategory;

/** The postcard viewer's gallery: a small picture of each card of the chosen category. */
public class GalleryImageAdapter extends BaseAdapter {
	private Context context;

	public GalleryImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return ChooseCategory.selectedCategoryList.size();
	}

	public Object getItem(int position) {
		return ChooseCategory.selectedCategoryList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// 64 dp converted to pixels: at density 2.0, each side is 128 px.
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new Gallery.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(ChooseCategory.selectedCategoryList.get(position).get("ImagePath"), iv);
		return iv;
	}
}
