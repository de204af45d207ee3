/*
 * Shows the first-run guide as a ViewPager of full-screen images listed in the img_guid array
 * resource. show() builds a root RelativeLayout, calls buildPages to decode one bitmap per entry
 * and wrap each in a page, and makes the layout the splash screen's content. On the last page, the
 * start button calls the splash screen's adjustTableHeights. So does a touch that ends at or left
 * of where it went down. release() recycles the bitmaps and drops the views built by show().
 */
package com.torrivex.android.ljbank;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class GuideView extends View implements ViewPager.OnPageChangeListener,
		View.OnClickListener, View.OnTouchListener {
	LPSplashScreen splash;
	private Bitmap[] bitmaps;
	private int currentDot;

	private ViewPager viewPager;
	private RelativeLayout rootLayout;
	private ImageView startButton;
	private ImageView[] dotViews;
	/**
	 * Alpha on the 0–255 scale for the selected dot; the other dots get inactiveAlpha.
	 */
	private final int activeAlpha = 255;
	private final int inactiveAlpha = 50;
	private final int startButtonWidth = 30;
	private final int startButtonHeight = 10;
	private final boolean autoScroll = false;
	private boolean showStartButton = true;
	/**
	 * Bottom margin of the start button, passed through AppUtils.scaleHeight before use.
	 */
	private int startButtonBottomMargin = 50;

	/**
	 * Set on ACTION_DOWN and compared with the release position on ACTION_UP in onTouch.
	 */
	private float touchDownX = 0.0F;// 前触控件位置

	public GuideView(LPSplashScreen splashA) {
		super(splashA);
		splash = splashA;
	}

	/**
	 * Creates viewPager and fills bitmaps, so show() must call it before adding the pager to the
	 * root layout.
	 */
	private void buildPages() {
		viewPager = new ViewPager(splash);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// 放入底图
		ArrayList<View> pageViews = new ArrayList<View>();
		// Each entry of img_guid yields one page. An entry without a resource id falls back to the
		// loading drawable.
		TypedArray imgs = getResources().obtainTypedArray(R.array.img_guid);
		bitmaps = new Bitmap[imgs.length()];
		for (int i = 0; i < imgs.length(); i++) {
			Resources r = splash.getResources();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Purgeable, input-shareable decoding lets the system reclaim the pixel memory of
			// these full-screen bitmaps.
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeResource(r,
					imgs.getResourceId(i, R.drawable.loading), opt);

			bitmaps[i] = bitmap;
		}

		for (int i = 0; i < bitmaps.length; i++) {
			ImageView imageView = new ImageView(splash);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			Bitmap resource = bitmaps[i];
			imageView.setImageBitmap(resource);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only the last page is wrapped in a RelativeLayout, so the 100×30 dp start button can
			// sit at its bottom centre.
			if (i == bitmaps.length - 1) {
				RelativeLayout layout = new RelativeLayout(splash);
				layout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				layout.addView(imageView);
				if (showStartButton) {
					startButton = new ImageView(splash);
					startButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.img_start));
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							new ViewGroup.LayoutParams(AppUtils.dipToPx(100),
									AppUtils.dipToPx(30)));
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.setMargins(0, 0, 0,
							AppUtils.scaleHeight(startButtonBottomMargin));
					startButton.setLayoutParams(lp);
					startButton.setOnClickListener(new GuideStartClickListener(
							this));
					layout.addView(startButton);
				}
				pageViews.add(layout);
			} else {
				pageViews.add(imageView);
			}
		}
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// The typed array is recycled only after all its resource ids have been read.
		imgs.recycle();
	}

	/**
	 * Ignores indexes outside the bitmap range and the dot already selected. Otherwise it enables
	 * and brightens the new dot, dims the old one and records the new index in currentDot.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > bitmaps.length - 1
				|| currentDot == positon) {
			return;
		}
		dotViews[positon].setEnabled(true);
		dotViews[currentDot].setEnabled(false);
		dotViews[positon].setAlpha(activeAlpha);
		dotViews[currentDot].setAlpha(inactiveAlpha);
		currentDot = positon;
	}

	private void setCurView(int position) {
		if (position < 0 || position >= bitmaps.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	public void show() {
		rootLayout = new RelativeLayout(splash);
		RelativeLayout.LayoutParams initParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(initParams);
		buildPages();
		rootLayout.addView(viewPager);
		splash.setContentView(rootLayout);
	}

	/**
	 * Must follow show(), because it dereferences bitmaps, rootLayout and viewPager, which are
	 * created there. System.gc() then asks for the recycled memory back.
	 */
	public void release() {
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		rootLayout.removeAllViews();
		rootLayout = null;
		this.dotViews = null;
		viewPager.removeAllViews();
		viewPager = null;
		this.startButton = null;
		bitmaps = null;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold an Integer page index. Both calls ignore an index
		// outside the page range.
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float currX = event.getX();
			// Example: with four pages and currentDot at 3, going down at x 300 and releasing at x
			// 100 leaves the guide; releasing at x 400 does not.
			if (currX <= touchDownX && currentDot == bitmaps.length - 1) {
				splash.adjustTableHeights();
			}
			break;
		}
		// Returning false leaves the touch unconsumed, so other handlers still receive it.
		return false;
	}
}
