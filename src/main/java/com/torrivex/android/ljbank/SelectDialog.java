/*
 * Shows a list of option views in an edit dialog through one shared instance. Each show call
 * reuses the same scroll view and layouts: it clears the old children, stacks the new views
 * vertically and hands the result to BaseView.showEditDialog. The background image's bounds are
 * decoded once into LPSelect.bitmapOptions and set the size of the content area.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SelectDialog {
	
	static SelectDialog instance; 
	Dialog  dialog;                       
	LinearLayout   contentLayout;              
	LinearLayout   optionsLayout;             
	ScrollView scrollView;                
	SelectLayout layout;                     
	View[] options;
    /**
     * Static, so setSelect on any instance changes the select that every option reads.
     */
    static LPSelect select;
	
	public static SelectDialog show(Context context, View[] views) {
		if (instance == null) {
			instance = new SelectDialog();
		}
		instance.build(context,views);
		return instance;
	}
	
	private void build(Context context, View[] views) {
		dialog = null;
		options = views;
		int count = views.length;
		if(null == LPSelect.bitmapOptions) {
			LPSelect.bitmapOptions = new BitmapFactory.Options();
			// Only the bounds are decoded, with no pixels, so outWidth and outHeight can be read
			// for sizing.
			LPSelect.bitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), R.drawable.selectb, LPSelect.bitmapOptions);
		}		
		if(null == scrollView) {
			// R.style.scrollstyle in code: no scroll bars, no fading edge.
			scrollView = new ScrollView(context);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setVerticalFadingEdgeEnabled(false);
		}
		if(null == optionsLayout) {
			optionsLayout = new LinearLayout(context);
		}
		optionsLayout.setOrientation(LinearLayout.VERTICAL);
		optionsLayout.setGravity(Gravity.LEFT);
		if(null == contentLayout) {
			contentLayout = new LinearLayout(context);
			contentLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Height is the image height scaled to the screen width, less twice scaleWidth(30): a
			// 480x300 image on a 720 px screen gives 300 * 720 / 480 = 450 before the margin.
			// These params are set only when the layout is first created.
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					AppUtils.scaleWidth(250),
					LPSelect.bitmapOptions.outHeight
							* AppUtils.screenWidth
							/ (LPSelect.bitmapOptions.outWidth)
							- (AppUtils.scaleWidth(30) << 1)
			));
		}
		if(null == layout) {
			layout = new SelectLayout(context);
		}
		// Reused views must be emptied before re-adding, because an Android view can have only one
		// parent.
		scrollView.removeAllViews();
		optionsLayout.removeAllViews();
		contentLayout.removeAllViews();
		layout.removeAllViews();
		for (int i = 0; i < count; i++) {
			View o = views[i];
			optionsLayout.addView(o);
		}
		// For the same reason, the reused layout is detached from the container it joined on the
		// previous show.
		ViewGroup vg = (ViewGroup) layout.getParent();
		if (vg != null) {
			vg.removeAllViews();
		}
		contentLayout.addView(scrollView);
		scrollView.addView(optionsLayout);
		layout.addView(contentLayout);
		((BaseView) context).showEditDialog((BaseView) context, layout,
				LPSelect.selectFlag);
	}
	public void setSelect(LPSelect select) {
		this.select = select;
	}
	
}
