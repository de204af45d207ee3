/*
 * A Gallery of banner images drawn with a 3D camera transform: each child is rotated about Y in
 * proportion to its distance from the gallery centre and pushed closer when near it. The centre is
 * cached in onSizeChanged and read by getChildStaticTransformation, and getChildDrawingOrder draws
 * the selected child last so it stays on top. Selecting an item sets its bitmap from items,
 * enlarges it and shrinks the other children. Clicking the already selected item forwards it to a
 * listener or to the current page, after appending a city value read from a select component.
 * mould derives the item size from the screen and CSS, and flings are disabled.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Cover flow which can flip images left or right.
 * 
 */
public class LPCoverFlow extends Gallery implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory, Component {
	private int itemWidth;

	private int itemHeight;
	
	/**
	 * When set, item clicks go to this predicate instead of the current page.
	 */
	private ViewPredicate listener;

	/**
	 * Shared banner list; onItemSelected takes the image by position from here but the description
	 * from the adapter, so the two must hold the same items in the same order.
	 */
	List items = AppUtils.bannerItems;

	boolean compactMode = false;

	private Camera mCamera = new Camera();

	/**
	 * Maximum Y rotation in degrees, also the distance below which items are zoomed.
	 */
	private int mMaxRotationAngle = 60;

	/**
	 * Camera z offset for items near the centre; more negative values bring them closer.
	 */
	private int mMaxZoom = -450;

	/**
	 * Horizontal centre of the content area, set in onSizeChanged and 0 until the first size
	 * change.
	 */
	private int mCoveflowCenter;

	private boolean mAlphaMode = true;

	private boolean mCircleMode = false;

	public String descriptionText = "";
	
	/**
	 * Stays -1 until the first selection, so no click is handled before an item is selected.
	 */
	int selectedPosition = -1;

	private BaseView baseView;

	private ImageView selectedView;

	private Paint textPaint;
	
	private CssStyle cssStyle;
	
	private long lastClickTime = 0;

	public LPCoverFlow(Context context) {
		super(context);
		baseView = (BaseView) context;
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(AppUtils.scaleWidth(16));
		textPaint.setAntiAlias(true);
		// Needed so that getChildStaticTransformation is called for each child when drawing.
		setStaticTransformationsEnabled(true);
	}

	public LPCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(AppUtils.scaleWidth(14));
		textPaint.setAntiAlias(true);
		baseView = (BaseView) context;
		setStaticTransformationsEnabled(true);
	}

	public LPCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(AppUtils.scaleWidth(14));
		textPaint.setAntiAlias(true);
		baseView = (BaseView) context;
		setStaticTransformationsEnabled(true);
	}

	private static int centerOf(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	private void transformView(ImageView view, Transformation t,
			int offCenter, int offsetIndex) {
		final Camera camera = this.mCamera;

		final Matrix matrix = t.getMatrix();

		// The pivot comes from the layout params set in onItemSelected, not from the measured
		// size.
		int h = view.getLayoutParams().height;
		int w = view.getLayoutParams().width;
		int absOffCenter = Math.abs(offCenter);

		camera.save();

		if (compactMode) {
			// Example: in compact mode the base z offset is -450 + 50 = -400; otherwise it is 100.
			camera.translate(0.0f, -15.0f, mMaxZoom + 50);
		} else {
			camera.translate(0.0f, -15.0f, 100.0f);
		}

		// zoom the items near the center
		if (absOffCenter < mMaxRotationAngle) {
			// Example: a child 20 degrees off centre gets a further z of -450 + 30 = -420; with a
			// maximum angle of 0 this never applies.
			camera.translate(0.0f, 0.0f, (float) (mMaxZoom + absOffCenter * 1.5));
		}

		camera.rotateY(offCenter);

		camera.getMatrix(matrix);

		// Moving to the view's centre before the camera matrix and back after makes the rotation
		// pivot on the item's middle.
		matrix.preTranslate(-(w / 2), -(h / 2));
		matrix.postTranslate((w / 2), (h / 2));

		// Restoring the camera state keeps one child's transform from carrying into the next.
		camera.restore();
	}

	private int getCenterOfCoverflow() {
		// Example: width 720 with 10 px padding on each side gives 350 + 10 = 360.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	public GalleryAdapter createAdapter(Context context, List items) {
		return new GalleryAdapter(this, context, items);
	}

	/**
	 * Handle the click on an item.
	 * 
	 * @param item
	 *            the clicked item.
	 */
	void handleItemClick(LPImageItem item) {
		BaseView amw = (BaseView) getContext();
		if (listener != null) {
			listener.onViewAction(item, amw);
		} else if (baseView!=null&&baseView.currentPage != null) {
			Vector cs = amw.addedViews;
			int size = cs.size();
			for (int i = 0; i < size; i++) {
				Component c = (Component) cs.elementAt(i);
				// Every select keyed "cityID" rewrites the label, so with several such selects the
				// last one in addedViews wins.
				if (c instanceof LPSelect) {
					LPSelect s = (LPSelect) c;
					// Appends "&cityID=" and the selected option's value to item.label. The label
					// is changed in place, so any city value from an earlier click is cut off first.
					if (s.viewKey.equalsIgnoreCase("cityID")) {
						int cityIndex = item.label.indexOf("&cityID=");
						if (cityIndex >= 0) {
							item.label = item.label.substring(0, cityIndex);
						}
						item.label = new StringBuffer(item.label).append(
								"&cityID=").append(
								s.getCurrentOption().tag).toString();
					}
				}
			}
			// The page receives the item with the updated label.
			baseView.currentPage.onViewAction(item, amw);
		}
	}

	public boolean getAlphaMode() {
		return mAlphaMode;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Example: 5 children with the selected one at index 1 gives the order 0, 4, 3, 2, 1, so
		// children right of it are drawn far to near and the selected one last; a negative index
		// keeps natural order.
		int selectedIndex = getSelectedItemPosition() - getFirstVisiblePosition();
		if (selectedIndex < 0)
			return i;
		if (i == childCount - 1)
			return selectedIndex;
		if (i >= selectedIndex) {
			return childCount - 1 - (i - selectedIndex);
		}
		return i;
	}

	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation t)

	{
		final int childCenter = centerOf(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter) {
			transformView((ImageView)child, t, 0, 0);
		} else {
			// Example: centre 360, child centre 480, width 240 gives (-120 / 240) * 60 = -30
			// degrees; a child centre of 900 gives -135, which is clamped to -60.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle
						: mMaxRotationAngle;
			}
			transformView((ImageView)child, t, rotationAngle, (int) Math.floor((mCoveflowCenter - childCenter)/(childWidth==0 ? 1 : childWidth)));
		}

		// Returning true makes the gallery apply the matrix built above.
		return true;
	}

	public boolean getCircleMode() {
		return mCircleMode;
	}

	@Override
	public String getContentText() {
		// This component reports no text, style or form, and is never in a table.
		return null;
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public int getLPHeight() {
		return getHeight();
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPWidth() {
		return getWidth();
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public int getMaxZoom() {
		return mMaxZoom;
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public View makeView() {
		// Views from this factory have a black background, fit-centre scaling and fill their
		// parent.
		ImageView i = new ImageView(baseView);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return i;
	}

	@Override
	public void mould() {
		String BRAND = android.os.Build.BRAND;
		itemWidth = AppUtils.screenWidth - 20;
		// Example: screen width 720 gives 173; the screen-height and width-800 checks below then
		// override it.
		itemHeight = AppUtils.screenWidth > 480 ? (AppUtils.screenWidth > 720 ? 160
				: 173)
				: 180;
		if (AppUtils.screenHeight >= 1920) {
			itemHeight = 150;
		} else if (AppUtils.screenHeight == 888) {
			itemHeight = 185;
		} else if (AppUtils.screenWidth == 800) {
			itemHeight = 185;
		}

		// On this device brand rotation is turned off, which also disables the near-centre zoom,
		// and compact sizes are used.
		if (BRAND != null && BRAND.toLowerCase(Locale.getDefault()).contains("meizu")) {
			mMaxRotationAngle = 0;
			compactMode = true;
		}

		if (cssStyle != null) {

			if (cssStyle.width > 0) {
				itemWidth = cssStyle.width;
			}
			// Scaling happens only when a CSS style is set; narrow screens first add 10, so 180
			// becomes scaleHeight(190).
			itemHeight = AppUtils.screenWidth > 480 ? AppUtils
					.scaleHeight(itemHeight) : AppUtils.scaleHeight(itemHeight + 10);

			if (cssStyle.fontSize > 0) {
				textPaint.setTextSize(cssStyle.fontSize);
			}
		}

		setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning false keeps fling gestures from scrolling the gallery.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		long now = System.currentTimeMillis();
		long interval = now - lastClickTime;
		// The time is stored on every click, even an ignored one, so rapid taps keep pushing the
		// one-second window forward.
		lastClickTime = now;
		// Only a click on the already selected item acts; other clicks just select the item.
		if (position == selectedPosition) {
			LPImageItem item = (LPImageItem) getAdapter().getItem(position);
			if (item != null && item.label != null && interval > 1 * 1000) {
				try {
					// A failing handler is logged so the exception does not leave the click
					// callback.
					handleItemClick(item);
				} catch (Exception e) {
					AppUtils.logException(e);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		selectedPosition = position;
		LPImageItem item = (LPImageItem) getAdapter().getItem(position);
		// The adapter must return a non-null item here.
		descriptionText = item.getDescriptionText();
		if (view != null) {
			selectedView = ((ImageView) view);
			selectedView
					.setImageBitmap(((LPImageItem) items.get(position)).image);
			if (compactMode) {
				selectedView.setLayoutParams(new LPCoverFlow.LayoutParams(
						AppUtils.screenWidth * 130 / 320,
						AppUtils.screenHeight * 45 / 480));
			} else {
				// Example: on a 720x1280 screen the selected item is 720 * 95 / 320 = 213 by 1280
				// * 95 / 480 = 253.
				selectedView.setLayoutParams(new LPCoverFlow.LayoutParams(
						AppUtils.screenWidth * 95 / 320,
						AppUtils.screenHeight * 95 / 480));
			}
			for (int i = 0; i < parent.getChildCount(); i++) {
				// Every child must be an ImageView or this cast throws.
				ImageView child = (ImageView) parent.getChildAt(i);
				if (child != selectedView) {
					if (AppUtils.screenWidth > 720) {
						if (compactMode) {
							child.setLayoutParams(new LPCoverFlow.LayoutParams(
									AppUtils.screenWidth * 53 / 320,
									AppUtils.screenHeight * 43 / 480 - 5));
						} else {
							child.setLayoutParams(new LPCoverFlow.LayoutParams(
									AppUtils.screenWidth * 130 / 320,
									AppUtils.screenHeight * 30 / 480 - 5));
						}
					} else {
						// Example: on a 720x1280 screen the other items are 270 by 1280 * 40 / 480
						// - 5 = 101.
						child.setLayoutParams(new LPCoverFlow.LayoutParams(
								AppUtils.screenWidth * 120 / 320,
								AppUtils.screenHeight * 40 / 480 - 5));
					}
				}
				child.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The centre is recomputed before the gallery lays out for the new size.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void releaseResource(View view) {
	}

	public void setAlphaMode(boolean alphaMode) {
		mAlphaMode = alphaMode;
	}

	public void setCircleMode(boolean circleMode) {
		mCircleMode = circleMode;
	}

	public void setContentText(String text) {
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle = cssStyle;
	}

	@Override
	public void setEncrypt(String value) {
	}

	public void setForm(LPFormLayout form) {
	}

	@Override
	public void setInTable(boolean inTable) {
	}

	public void setLPHeidht(int height) {
	}

	public void setLPWidth(int width) {
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

}
