/*
 * Feeds a Gallery with one ImageView per image path and loads the pictures through the LoadImage
 * singleton. The constructor sets the item height to 170dp, or to 130dp when the lowercased device
 * brand contains "meizu". getView creates a centred ImageView only when no recycled view is passed
 * in. It then tags the view with its path, queues a load for that path and starts the loader.
 */
package com.torrivex.android.bank.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torrivex.android.ljbank.AppUtils;

import java.util.Locale;

import loadimage.LoadImage;

public class ImageGalleryAdapter extends BaseAdapter {
	private Context context;
	private String[] imagePaths;
	private int itemHeight = AppUtils.dipToPx(170);
	private LoadImage loader;

	public ImageGalleryAdapter(Context context, String[] imagePaths) {
		super();
		this.context = context;
		this.imagePaths = imagePaths;
		this.loader = LoadImage.getInstance();
		String phoneModel = Build.BRAND;
		if(phoneModel != null){
			phoneModel = phoneModel.toLowerCase(Locale.getDefault());				
			// Meizu devices get a smaller item height
			if(phoneModel.contains("meizu")){
				itemHeight = AppUtils.dipToPx(130);
			}
		}
	}

	@Override
	public int getCount() {
		return imagePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View view2 = view;
		if (view2 == null) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, itemHeight));
			iv.setScaleType(ImageView.ScaleType.CENTER);
			view2 = iv;
		}
		// The tag is replaced on every bind, so a recycled view always carries the path of the
		// position it now shows.
		view2.setTag(imagePaths[position]);
		loader.addTask(imagePaths[position], (ImageView) view2);
		loader.doTask();
		return view2;
	}

}
