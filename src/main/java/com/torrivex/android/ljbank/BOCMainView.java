/*
 * Builds the bank home screen: channels from pageManager.allChannels are sorted by summary into
 * three type lists, and those with detail "1" go into the static channelList, which shortcuts
 * saved in a per-bank file can replace. channelList, with one trailing null slot, is cut into
 * pages of eight; each page becomes a DragGridView inside a ScrollLayout, with one page dot per
 * page, a comma-separated banner gallery and four bottom tabs. onCreate runs clearChannels,
 * initLayouts, createBottomTabs, loadChannels and then changeDateViews, which calls
 * adjustTableHeights and loadSavedShortcuts before it builds pages, dots and the accelerometer
 * listener. channelList, pageChannelGroups, gridViews and DisplayConfig.pageCount/currentPage are
 * shared by the page-building methods and must be rebuilt together.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrivex.android.bank.color.DisplayConfig;
import com.torrivex.android.bank.color.DrawableResolver;
import com.torrivex.android.bank.color.SerializationHelper;
import com.torrivex.android.bank.adapter.ImageGalleryAdapter;
import com.torrivex.android.bank.adapter.ShortcutAdapter;
import com.torrivex.android.bank.view.DragGridView;
import com.torrivex.android.bank.view.MyGallary;
import com.torrivex.android.bank.view.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

@SuppressWarnings({"unchecked", "serial"})
public class BOCMainView extends BaseView implements OnPageChangeListener,
		OnGestureListener, OnClickListener,
		OnTouchListener {
	// Static, so it is shared by every instance; entries are Channel objects, and
	// loadSavedShortcuts and onActivityResult append one null as a trailing empty slot, which
	// lookups and saving skip.
	public static Vector channelList = new Vector();
	// Filled only by loadChannels, by summary "1", "2" or "3"; createGridView and createListView
	// show them on the non-paged tabs.
	Vector<Channel> firstTypeChannels = new Vector<Channel>();
	Vector<Channel> secondTypeChannels = new Vector<Channel>();
	Vector<Channel> thirdTypeChannels = new Vector<Channel>();
	int paddingSize;
	int marginSize;
	// Set in onCreate to a scaled 75 on a fresh start; page grids use the larger of this and the
	// pixel width of R.string.measureText as their column width.
	static int minCellWidth;
	GridView firstGrid;
	GridView secondGrid;
	ListView thirdList;
	View dragGridLayout;
	private LinearLayout pageLayout;
	DragGridView dragGrid;

	public static int selectedIndex;
	// Reads each page in ScrollLayout order, assuming child 0 of every page is a DragGridView with
	// a ChannelGridAdapter as createPageLayout builds it, so the result follows the grids'
	// adapters rather than channelList.
	final Vector getAllChannels() {
		Vector<Channel> allChannels = new Vector<Channel>();
		int pageCount = scrollLayout.getChildCount();
		for (int i = 0; i < pageCount; i++) {
			LinearLayout layout = (LinearLayout) scrollLayout.getChildAt(i);
			DragGridView gridView = (DragGridView) layout.getChildAt(0);
			allChannels.addAll(((ChannelGridAdapter) gridView.getAdapter())
					.getChannels());
		}
		return allChannels;
	}

	ImageView deleteIcon;
	MyGallary gallery;
	static Bitmap backgroundBitmap;
	static TextView titleView;

	// Banner indicator dots; refreshTabDots fills this list and selectTab swaps which one shows
	// tb_2.
	private List<ImageView> tabDots;
	private LinearLayout tabDotsLayout;
	int lastPage;

	/* 上一个点的下标 */
	private int selectedTab;

	// At most one Timer is kept here; startAutoScroll and onDestroy cancel it before replacing or
	// dropping it.
	Timer bannerTimer;

	// Schedules a single run of CarouselTimerTask five seconds later, and only when there are at
	// least two banner URLs; a single banner or none leaves any old timer running untouched.
	final void startAutoScroll() {
		if (bannerUrls != null && bannerUrls.length > 1) {
			if (bannerTimer != null) {
				bannerTimer.cancel();
			}
			bannerTimer = new Timer();
			bannerTimer.schedule(new CarouselTimerTask(this), 5000);
		}
	}

	// Fills AppUtils.channelList only while it is null, adding the same Channel references and
	// skipping null slots; onActivityResult resets it to null after use, so each later call
	// refills it from the current list.
	final void copyChannelsToCache() {
		if (AppUtils.channelList == null) {
			AppUtils.channelList = new Vector();
			if (channelList != null) {
				for (Iterator it = channelList.iterator();it.hasNext();) {
					Channel channel = (Channel) it.next();
					if (channel == null) {
					}  else {
						Channel newChannel = channel;
						AppUtils.channelList.add(newChannel);
					}
				}
			} 
		}
	}

	Message pendingMessage;

	// Set from Build.BRAND in onCreate; adjustTableHeights, createPageLayout and createBottomTabs
	// compare its lower-cased form against fixed brand strings to pick spacing and sizes.
	private String deviceBrand;

	// Rebuilds the banner dots from scratch each time: the layout and list are emptied, then one
	// unselected tb_1 dot with 4 px side margins is added per banner URL.
	final void refreshTabDots() {
		if (bannerUrls != null) {
			tabDotsLayout.removeAllViews();
			if (!tabDots.isEmpty()) {
				// Removing the list from itself empties it, so indices line up with the new dots.
				tabDots.removeAll(tabDots);
			}
			int count = bannerUrls.length;
			// One banner gets no dots at all, so selectTab must not be called in that case.
			if (count > 1) {
				for (int i = 0; i < count; i++) {
					ImageView imageView = new ImageView(BOCMainView.this);
					imageView.setImageResource(R.drawable.tb_1);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(4, 0, 4, 0);
					imageView.setLayoutParams(layoutParams);
					tabDotsLayout.addView(imageView);
					tabDots.add(imageView);
				}
			}
		}
	}

	private List<ImageView> pointDots;

	/** 上一个点的下标 */
	private int selectedPoint;
	/** 存放图片的容器 */
	private LinearLayout pointLayout;
	ViewPager viewPager;
	private ViewFlipper viewFlipper;

	/** 当前页的下标 */
	private int currentFlipPage;
	/** 翻页的总页数 */
	private int flipPageCount;

	ScrollLayout scrollLayout;
	// Divisor for the bottom tabs: each gets screenWidth / 4 pixels, e.g. 180 on a 720-pixel
	// screen.
	private int tabCount = 4;
	Button tabMyApp;
	Button tabHome1;
	Button tabHome2;
	Button tabMore;

	// Created in adjustTableHeights as match-parent with 10-pixel side margins (raw pixels, not
	// scaled); every page grid is added with this same instance.
	LinearLayout.LayoutParams cellParams;
	Animation delUpAnimation;
	Animation delDownAnimation;
	SensorManager sensorManager;

	SensorEventListener shakeListener;
	Vibrator vibrator;

	// Builds one dot per built page and marks the dot at DisplayConfig.currentPage as selected. A
	// single page gets no dots. It counts gridViews, so it must run after the pages exist.
	final void refreshPointDots() {
		BOCMainView mainView = this;
		mainView.pointLayout.removeAllViews();
		if (!mainView.pointDots.isEmpty()) {
			mainView.pointDots.removeAll(mainView.pointDots);
		}
		int pointCount = mainView.gridViews.size();
		for (int i = 0; i < pointCount && pointCount > 1; i++) {
			ImageView imageView = new ImageView(mainView);
			if (i == DisplayConfig.currentPage) {
				imageView.setImageResource(R.drawable.point_selected);
			} else {
				imageView.setImageResource(R.drawable.point_unselected);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(4, 0, 4, 0);
			imageView.setLayoutParams(layoutParams);
			mainView.pointLayout.addView(imageView);
			mainView.pointDots.add(imageView);
		}
	}

	// Indexed by page: createPageLayout appends a grid and then reads gridViews.get(pageIndex), so
	// the list must be empty before page 0 is built and pages must be built in order 0, 1, 2….
	ArrayList<GridView> gridViews = new ArrayList<GridView>();
	ArrayList<LinearLayout> pageLayouts = new ArrayList<LinearLayout>();
	// Per-page slices of channelList, eight entries each and fewer on the last page;
	// createPageLayout builds each page's adapter from its slice.
	ArrayList<Vector<Channel>> pageChannelGroups = new ArrayList<Vector<Channel>>();
	// Reset to false by reloadLayout after the pages are rebuilt.
	boolean editMode = false;
	/** Strong shakes counted by ShakeSensorListener; at 10 the next reading enters edit mode. */
	int flipCount = 0;
	/** Set when the login overlay's zoom-in animation has ended (ShowAnimationListener). */
	static boolean animationEnded = false;
	static boolean statusFlag = false;
	int currentPage = 0;
	int lastSelectedIndex = -1;

	// Clears two static TitleBarView flags, but only when a title bar exists.
	private void resetFlags() {
		if (titleBar != null) {
			TitleBarView.logoutPending = false;
			TitleBarView.backEnabled = false;
		}
	}

	// Clears all three page lists and the ScrollLayout first so that grid indices restart at 0 and
	// match pageIndex in createPageLayout.
	private void rebuildPages() {
		pageLayouts.clear();
		gridViews.clear();
		pageChannelGroups.clear();
		scrollLayout.removeAllViews();

		// Eight channels per page, rounded up: 17 entries give ceil(2.125) = 3 pages holding
		// entries 0–7, 8–15 and 16.
		DisplayConfig.pageCount = (int) Math.ceil(channelList.size() / 8.0f);
		for (int i = 0; i < DisplayConfig.pageCount; i++) {
			pageChannelGroups.add(new Vector<Channel>());
			int start = i * 8;
			int end = (i + 1) * 8 > channelList.size() ? channelList.size()
					: (i + 1) * 8;
			for (int j = start; j < end; j++) {
				pageChannelGroups.get(i).add((Channel) channelList.get(j));
			}
		}
		// Pages are added to the ScrollLayout in index order, the same order getAllChannels reads
		// them back.
		for (int i = 0; i < DisplayConfig.pageCount; i++) {
			scrollLayout.addView(createPageLayout(i));
		}
		// When the page count shrinks, the selected dot is pulled back to the last page so it
		// stays in range. For example, currentPage 3 with 2 pages becomes 1.
		if (DisplayConfig.currentPage >= DisplayConfig.pageCount) {
			DisplayConfig.currentPage = DisplayConfig.pageCount - 1;
			selectedPoint = DisplayConfig.currentPage;
		}

		// Posts what = 1 to MainViewHandler; it is handled later on the handler's thread queue,
		// not inside this call.
		Message message = handler.obtainMessage();
		message.what = 1;
		message.sendToTarget();
	}

	String[] bannerUrls = null;

	// Overwrites the pageLayout and dragGrid fields on every call, so after a rebuild they refer
	// to the last page built.
	public LinearLayout createPageLayout(final int pageIndex) {
		ChannelGridAdapter gridAdapter = new ChannelGridAdapter(this,
				pageChannelGroups.get(pageIndex));
		bindGridAdapter(gridAdapter);
		// Match-parent width and height (-1, -1), centred and transparent, holding just the page
		// grid.
		pageLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		pageLayout.setLayoutParams(layoutParams);
		pageLayout.setGravity(Gravity.CENTER);
		pageLayout.setBackgroundColor(Color.TRANSPARENT);
		dragGrid = new DragGridView(this);
		dragGrid.setVerticalScrollBarEnabled(false);
		dragGrid.setBackgroundColor(Color.TRANSPARENT);
		dragGrid.setAdapter(gridAdapter);

		dragGrid.setNumColumns(4);
		// Column width is the larger of minCellWidth and the measured text width, then scaled by
		// AppUtils.scaleWidth.
		int min = Math.max(minCellWidth,
				(int) paint.measureText(getString(R.string.measureText)));
		dragGrid
				.setColumnWidth(AppUtils.scaleWidth(min));
		// Stretch mode 2 is GridView.STRETCH_COLUMN_WIDTH, so columns widen to fill leftover
		// space.
		dragGrid.setStretchMode(2);
		int numColumns = AppUtils.screenWidth
				/ AppUtils.scaleWidth(min);
		int width = (AppUtils.screenWidth / (numColumns + 1)) 
				- AppUtils.scaleWidth(min);
		// When the computed gap is not positive, the horizontal spacing falls back to a scaled 10.
		if (width > 0) {
			dragGrid.setHorizontalSpacing(width);
		} else {
			dragGrid.setHorizontalSpacing(AppUtils.scaleWidth(10));
		}
		// Vertical spacing is set for every brand except the one checked here.
		if (deviceBrand == null
				|| !deviceBrand.toLowerCase(Locale.getDefault()).contains(
						"meizu")) {
			dragGrid.setVerticalSpacing(AppUtils
					.scaleWidth(10));
		}
		dragGrid.setGravity(Gravity.CENTER);
		dragGrid.setPadding(0, AppUtils.scaleWidth(10),
				0, AppUtils.scaleWidth(10));
		// 表格项的点击监听
		dragGrid.setOnItemClickListener(new GridItemClickListener(this, pageIndex));

		dragGrid.setSelector(R.anim.grid_light); // 在setAdapter的后面
		dragGrid.setPageListener(new DragActionListener(this));
		dragGrid.setOnItemChangeListener(new DropListener(this));
		gridViews.add(dragGrid);
		// Adds the grid appended just above only while gridViews held exactly pageIndex entries
		// beforehand.
		pageLayout.addView(gridViews.get(pageIndex), cellParams);
		pageLayouts.add(pageLayout);
		return pageLayout;
	}

	// Queues a BulletinChannelCallback carrying this adapter and 0 on pageManager.taskQueue;
	// createPageLayout calls this before the adapter is set on its grid.
	private void bindGridAdapter(ChannelGridAdapter gridAdapter) {
		pageManager.taskQueue.queueTask(BOCMainView.this,
				new BulletinChannelCallback(BOCMainView.this, 0, gridAdapter));
	}

	private ImageView[] flipDots;
	private GestureDetector gestureDetector;
	// Receives the what = 1 message that rebuildPages sends after each rebuild.
	Handler handler = new MainViewHandler(this);

	Paint paint = new Paint();

	// Linear search of channelList that skips null slots and stops at the first id match; returns
	// null when nothing matches or channelList is null.
	Channel findChannel(String channelId) {
		Channel mainChannel = null;
		int size = channelList != null ? channelList.size() : 0;
		for (int i = 0; i < size; i++) {
			Channel channel = (Channel) channelList.elementAt(i);
			if (channel != null && channel.getChannelId().equals(channelId)) {
				mainChannel = channel;
				break;
			}
		}
		return mainChannel;
	}

	private void setBackgroundImage(int i, BOCMainView view) {
		super.setBackgroundImage(i, view);
	}

	public void onPageScrollStateChanged(int index) {
	}

	public void onPageScrolled(int index, float offset, int offsetPixels) {
	}

	// The dot of the shown page is the disabled one; enabling the old dot before disabling the new
	// one keeps the dot disabled when index equals currentFlipPage.
	public void onPageSelected(int index) {
		flipDots[currentFlipPage].setEnabled(true);
		flipDots[index].setEnabled(false);
		currentFlipPage = index;
	}

	// Restarts the banner countdown whenever the activity comes back from being stopped.
	protected void onRestart() {
		super.onRestart();
		startAutoScroll();
	}

	// Expects each clicked view's tag to be an Integer page index.
	public void onClick(View view) {
		int index = ((Integer) view.getTag()).intValue();
		setFlipPage(index);
	}

	// Returning true consumes every trackball event, so none reach default handling.
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	public boolean onDown(MotionEvent event) {
		return false;
	}

	// Direction comes only from the start and end x positions; velocity is ignored, and a fling
	// with equal x returns false so the event is left unconsumed.
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		if (event1.getX() > event2.getX()) {
			viewFlipper.setInAnimation(getApplicationContext(),
					R.anim.push_left_in1);
			viewFlipper.setOutAnimation(getApplicationContext(),
					R.anim.push_left_out1);
			viewFlipper.showNext();
		} else if (event1.getX() < event2.getX()) {
			viewFlipper.setInAnimation(getApplicationContext(),
					R.anim.push_right_in1);
			viewFlipper.setOutAnimation(getApplicationContext(),
					R.anim.push_right_out1);
			viewFlipper.showPrevious();
		} else {
			return false;
		}
		// Dots are resynced from the flipper's displayed child, since showNext and showPrevious
		// wrap around at either end.
		int index = viewFlipper.getDisplayedChild();
		flipDots[currentFlipPage].setEnabled(true);
		flipDots[index].setEnabled(false);
		currentFlipPage = index;
		return true;
	}

	public void onLongPress(MotionEvent event) {
	}

	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent event) {
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	// All touches on views using this listener go through the gesture detector, which calls back
	// into onFling and the other gesture methods here.
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 初始化加载显示
	 */
	void startLoadingView() {
		initWithErrorHandling();
	}

	// EmptyResultException is swallowed with no page shown; an "Access denied" error clears the
	// session and shows the bad-cookie page, or, if clearing fails, a login-again error instead.
	void initWithErrorHandling() {
		try {
			loadChannelsFromRepository();
		} catch (EmptyResultException ex) {
		} catch (ChannelRepository.ChannelErrorException ex) {
			// Any other repository error shows its message with the third argument true, unlike
			// the login-again case, which passes false.
			if (ex.getMessage().startsWith("Access denied")) {
				try {
					pageManager.sessionManager.clearSession();
				} catch (Exception e) {
					pageManager.showErrorPage(this, getString(R.string.loginAgain), false);
					return;
				}
				pageManager.showBadCookie(this);
			} else {
				pageManager.showErrorPage(this, ex.getMessage(), true);
			}
		} catch (Exception e) {
			// Any other failure is logged with the debug tag and its toString shown on the error
			// page.
			Log.d(AppUtils.logTag, "BOCMainView-initView-ex1:" + e.toString());
			pageManager.showErrorPage(this, e.toString(), true);
		}
	}

	// Only refreshes the title bar; the declared EmptyResultException is what
	// initWithErrorHandling's first catch handles.
	void loadChannelsFromRepository() throws EmptyResultException {
		updateTitleBarForActivity(this);
	}

	protected void initDefaultView() {
		setMenuMode(1, (String) null);
		setBackMode(4);
	}

	// One pass over all channels: summary "1", "2" or "3" picks a type list, and, independently,
	// detail "1" also adds the channel to channelList, so one channel can land in both; the
	// string-first equals keeps null summaries and details harmless.
	private void loadChannels() {
		if (pageManager.allChannels != null
				&& pageManager.allChannels
						.getChannels() != null) {
			Iterator it = pageManager.allChannels
					.getChannels().iterator();
			while (it.hasNext()) {
				Channel channel = (Channel) it.next();
				if ("1".equals(channel.getSummary())) {
					firstTypeChannels.add(channel);
				} else if ("2".equals(channel.getSummary())) {
					secondTypeChannels.add(channel);
				} else if ("3".equals(channel.getSummary())) {
					thirdTypeChannels.add(channel);
				}

				if ("1".equals(channel.getDetail())) {
					channelList.add(channel);
				}
			}
		}
	}


	// Empties the static list at the start of onCreate so loadChannels does not append to channels
	// left by an earlier instance.
	private void clearChannels() {
		Iterator it = channelList.iterator();
		for (; it.hasNext();) {
			Channel channel = (Channel) it.next();
		}
		channelList.clear();
	}

	@Override
	void clearTransientState() {
		AppUtils.updateExitMessage(this);
	}

	// Builds a screen-sized grid for one type list; unlike createPageLayout, it queues the
	// bulletin callback only when the first type is selected and leaves the spacing unset when the
	// computed gap is not positive.
	GridView createGridView(Vector<Channel> listData) {
		GridView gridView = (GridView) View.inflate(this, R.layout.gridview_layout,
				null);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(
				AppUtils.screenWidth,
				AppUtils.screenHeight));
		ChannelGridAdapter adapter = new ChannelGridAdapter(this,
				listData);
		if (AppUtils.firstTypeSelected) {
			bindGridAdapter(adapter);
		}
		gridView.setAdapter(adapter);
		gridView.setNumColumns(4);
		int min = Math.max(minCellWidth,
				(int) paint.measureText(getString(R.string.measureText)));
		gridView
				.setColumnWidth(AppUtils.scaleWidth(min));
		gridView.setStretchMode(2);
		int numColumns = AppUtils.screenWidth
				/ AppUtils.scaleWidth(min);
		int width = (AppUtils.screenWidth / (numColumns + 1)) 
				- AppUtils.scaleWidth(min);
		if (width > 0) {
			gridView.setHorizontalSpacing(width);
		}
		// Vertical spacing is skipped only when the screen is exactly 800 pixels wide.
		if (AppUtils.screenWidth != 800) {
			gridView.setVerticalSpacing(AppUtils
					.scaleWidth(10));
		}
		gridView.setGravity(Gravity.CENTER);
		gridView.setPadding(AppUtils.scaleWidth(2), AppUtils
				.scaleWidth(10), AppUtils.scaleWidth(2), AppUtils
				.scaleWidth(17));
		gridView.setOnTouchListener(new PassThroughTouchListener(this));
		gridView.setOnItemClickListener(new ChannelItemClickListener(this));
		return gridView;
	}

	// A full-width, match-parent-height list over the given channels using ShortcutAdapter; clicks
	// go to ChannelAdapterClickListener.
	ListView createListView(Vector<Channel> listData) {
		ListView listView = (ListView) View.inflate(this, R.layout.listview_layout,
				null);
		ShortcutAdapter adapter = new ShortcutAdapter(this, listData);
		listView.setAdapter(adapter);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				AppUtils.screenWidth,
				-1));
		listView.setPadding(AppUtils.scaleWidth(2), AppUtils
				.scaleWidth(10), AppUtils.scaleWidth(2), AppUtils
				.scaleWidth(10));
		listView.setOnItemClickListener(new ChannelAdapterClickListener(this));
		return listView;
	}

	// Each of the four tabs gets a quarter of the screen width with weight 1. For the checked
	// brand the height is fixed at a scaled 50; otherwise it wraps the content. The order of the
	// last two tabs depends on AppUtils.bankType.
	protected void createBottomTabs() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				AppUtils.screenWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams layoutParams;
		if (deviceBrand != null
				&& deviceBrand.toLowerCase(Locale.getDefault()).contains(
						"meizu")) {
			layoutParams = new LinearLayout.LayoutParams(
					AppUtils.screenWidth
							/ tabCount, AppUtils.scaleHeight(50),
					1.0f);
		} else {
			layoutParams = new LinearLayout.LayoutParams(
					AppUtils.screenWidth
							/ tabCount,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		}
		// All four buttons share one LayoutParams instance, so changing it resizes every tab.
		tabHome2.setLayoutParams(layoutParams);
		tabHome2.setOnClickListener(new HomeTabClickListener(this));
		tabHome1.setLayoutParams(layoutParams);
		tabHome1.setOnClickListener(new SecondTabClickListener(this));
		tabMyApp.setLayoutParams(layoutParams);
		tabMyApp.setOnClickListener(new ThirdTabClickListener(this));
		tabMore.setLayoutParams(layoutParams);
		tabMore.setOnClickListener(new FourthTabClickListener(this));
		linearLayout.addView(tabMyApp);
		linearLayout.addView(tabHome1);
		if (AppUtils.bankType == "ELECTRONIC_BANK") {
			linearLayout.addView(tabHome2);
			linearLayout.addView(tabMore);
		} else {
			linearLayout.addView(tabMore);
			linearLayout.addView(tabHome2);
		}
		linearLayout.setGravity(Gravity.BOTTOM);
		// AppConfig.mainView is the context for a new footer; onCreate assigns it before calling
		// this method.
		if (footerContainer == null) {
			footerContainer = new LinearLayout(AppConfig.mainView);
			footerContainer.addView(linearLayout);
		} else {
			footerContainer.addView(linearLayout);
		}
	}

	// Needs both indices inside tabDots, which refreshTabDots fills only for two or more banners;
	// selectedTab starts at 0.
	final void selectTab(int selectIndex) {
		tabDots.get(selectedTab).setImageResource(R.drawable.tb_1);
		tabDots.get(selectIndex).setImageResource(R.drawable.tb_2);
		this.selectedTab = selectIndex;
	}

	// Same swap for page dots; pointDots is empty for a single page, so both indices must be below
	// the number of built dots.
	private void selectPoint(int selectIndex) {
		pointDots.get(selectedPoint)
				.setImageResource(R.drawable.point_unselected);
		pointDots.get(selectIndex)
				.setImageResource(R.drawable.point_selected);
		this.selectedPoint = selectIndex;
	}

	/**
	 * 点击下面的点时，该方法运作
	 * 
	 * @param index
	 *            要前往的页的下标
	 */
	private void setFlipPage(int index) {
		if (index < 0 && index > flipPageCount) {

		} else {
			// Moves the pager and then swaps the flip dots in the same order as onPageSelected.
			viewPager.setCurrentItem(index);
			flipDots[currentFlipPage].setEnabled(true);
			flipDots[index].setEnabled(false);
			currentFlipPage = index;
		}
	}


	// Appends the image and then the full-size view to rootLayout, so they become its last two
	// children.
	private void addOverlay(View view, ImageView imageView) {
		rootLayout.addView(imageView);
		rootLayout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}


	private void setupLoginPlaceholder() {
	}

	// Re-adds the overlay pair with a zoom-in animation; fillAfter keeps the view at the
	// animation's final state.
	void showZoomInView(View crModeView, ImageView imageView) {
		// If the image is still attached, the two children starting at index 2 of its parent are
		// removed first, so repeated calls do not stack the pair.
		if (imageView.getParent() != null) {
			ViewGroup parent = (ViewGroup) imageView.getParent();
			parent.removeViews(2, 2);
		}
		rootLayout.addView(imageView);
		rootLayout.addView(crModeView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		Animation animation = AnimationUtils.loadAnimation(BOCMainView.this,
				R.anim.zoomin);
		animation.setFillAfter(true);
		crModeView.setAnimation(animation);
		animation.startNow();
		animation.setAnimationListener(new ShowAnimationListener(this));
	}
	// Request 110 reloads the my-app list; request 120 with result 120 takes the cached channel
	// list that copyChannelsToCache filled.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 110) {
			requestMyAppList();
		} else if (requestCode == 120 && resultCode == 120) {
			// The cache gets the trailing null slot, replaces channelList in place, rebuilds the
			// pages and is then set to null so the next copyChannelsToCache refills it;
			// saveChannels drops the null again.
			if (AppUtils.channelList != null) {
				AppUtils.channelList.add(null);
				channelList.clear();
				channelList.addAll(AppUtils.channelList);
				rebuildPages();
				AppUtils.channelList = null;
				saveChannels(channelList);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// Marks the my-app tab as selected on all four tab backgrounds before the request goes out.
	private void requestMyAppList() {
		tabMyApp.setBackgroundResource(R.drawable.myapp1_s);
		tabHome1.setBackgroundResource(R.drawable.homeitem1);
		tabHome2.setBackgroundResource(R.drawable.homeitem2);
		tabMore.setBackgroundResource(R.drawable.more_tab_default);

		// Sets pendingRefresh before posting, so the flag is already set when the response
		// arrives.
		pendingRefresh = true;
		StringBuffer param = new StringBuffer();
		param.append("id=" + "myapp&tranCode=RYT2013");
		String url = AppConfig.baseUrl + "app_s/run";
		// Posts a fixed parameter string to AppConfig.baseUrl + "app_s/run", with this activity
		// passed as the response target.
		new ButtonHandler(pageManager, this).postBufferAsync(param, url, this);
	}

	// Routes a tapped channel id; the mobile-login id and an id that is ignored are matched first,
	// and every other id must match a channel in pageManager.allChannels or channelList, since
	// mainChannel and its shortcut are used without a null check.
	public void openChannel(String cid, String serviceUrl) {
		// This id returns immediately and does nothing.
		if (cid != null && cid.equals("ebank_ylsq")) {
			return;
		}
		// In mobile banking, an already loaded mobile menu goes straight to the main view,
		// otherwise the main page is fetched; outside it the login overlay zooms in.
		if (cid != null && cid.equals("ebank_mblogin")) {
			if (AppUtils.isMobileBanking) {
				AppUtils.secondTypeSelected = false;
				if (pageManager.sessionManager.mobileMenu != null) {
					BaseView.pageManager.gotoMainView(
							AppConfig.mainView, false, AppUtils.isMobileBanking);
				} else {
					StringBuffer param = new StringBuffer();
					String url = AppConfig.baseUrl + "ebank_s/get_main";
					new ButtonHandler(pageManager, BOCMainView.this)
							.postBufferAsync(param, url, BOCMainView.this);
				}
			} else {
				showZoomInView(overlayView, splashImage);
			}
		} else {
			// The global channel set is searched first and the local channelList only as a
			// fallback.
			pageManager.searchChannels.reset();
			Channel mainChannel = pageManager.allChannels.findChannel(cid);
			AppUtils.logDebug("==================================================mainChannel id+++        "+cid);
			if (mainChannel == null) {
				mainChannel = findChannel(cid);
			}
			// The subtitle is consulted only while AppContext.initFlag is false: "1" blocks the
			// channel, and null, empty or any other value allows it.
			boolean isShow = true;
			if (!AppContext.initFlag) {
				String isEnable = mainChannel.getSubtitle();
				if (isEnable == null || isEnable.equals("")) {
					isShow = true;
				} else {
					if (isEnable.equals("1")) {
						isShow = false;
					} else {
						isShow = true;
					}
				}
			}

			// A "branch_custom" shortcut always loads, ignoring isShow, and is the only path that
			// sets showTabs.
			if (mainChannel.shortcut.equals("branch_custom")) {
				pageManager.keepAlive = false;
				pageManager.showTabs = true;
				pageManager.channelState.currentChannel = null;
				pageManager.serviceHelper.loadPageAsync(serviceUrl, this, 17,
						mainChannel.getChannelId(), mainChannel.getName());
			} else if (isShow) {
				pageManager.keepAlive = false;
				pageManager.channelState.currentChannel = null;
				// The calendar channel raises LPCalendarView.flag before its page is requested.
				if (mainChannel.getChannelId() != null
						&& mainChannel.getChannelId().equals("ebank_calendar")) {
					LPCalendarView.flag = true;
				}
				pageManager.serviceHelper.loadPageAsync(serviceUrl, this, 17,
						mainChannel.getChannelId(), mainChannel.getName());
			} else {
				pageManager.showErrorPage(BOCMainView.this,
						"使用该功能，需通过个人网银财富版或我行柜面签约。", false);
			}
		}
	}
	// Loads both delete-icon animations; only the down animation gets a listener
	// (HideAnimationListener).
	public void loadAnimations() {
		delDownAnimation = AnimationUtils.loadAnimation(BOCMainView.this, R.anim.del_down);
		delUpAnimation = AnimationUtils.loadAnimation(BOCMainView.this, R.anim.del_up);
		delDownAnimation.setAnimationListener(new HideAnimationListener(this));
	}
	// Rebuilds channelList from the page groups, dropping null entries. loadSavedShortcuts then
	// recomputes pageChannelGroups and DisplayConfig.pageCount, and must run before the page loop
	// reads them. gridViews is replaced so that page indices start at 0 again.
	public void reloadLayout() {
		channelList = new Vector();
		for (int i = 0; i < pageChannelGroups.size(); i++) {
			for (int j = 0; j < pageChannelGroups.get(i).size(); j++) {
				if (pageChannelGroups.get(i).get(j) != null
						&& !pageChannelGroups.get(i).get(j).equals(
								"none")) {
					channelList.add(pageChannelGroups.get(i).get(j));
				}
			}
		}
		// Called before removeAllViews so that the page count and groups are recomputed before the
		// loop below reads them.
		loadSavedShortcuts();
		scrollLayout.removeAllViews();
		gridViews = new ArrayList<GridView>();

		for (int i = 0; i < DisplayConfig.pageCount; i++) {
			scrollLayout.addView(createPageLayout(i));
		}
		// The rebuild leaves edit mode and scrolls back to the first page.
		editMode = false;
		scrollLayout.scrollToPage(0);
	}

	public void onPointChanged(int index) {
		selectPoint(index);
	}

	// Setup order matters: adjustTableHeights creates the dot lists, ScrollLayout and cellParams
	// that createPageLayout and refreshPointDots use, and loadSavedShortcuts sets the page count
	// and groups the loop reads; gridViews must still be empty here.
	public void changeDateViews() {
		adjustTableHeights();
		loadSavedShortcuts();
		for (int i = 0; i < DisplayConfig.pageCount; i++) {
			scrollLayout.addView(createPageLayout(i));
		}
		refreshPointDots();
		scrollLayout.setPageListener(new IndexChangeListener(this));
		loadAnimations();
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer listener is registered at game rate and unregistered only in
		// onDestroy.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shakeListener = new ShakeSensorListener(this);
		sensorManager.registerListener(shakeListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);

	}
	// Reads the shortcut file named by the bank type plus "shortCuts.dat" from app-private
	// storage; a missing, unreadable or unconvertible file saves the current channelList as the
	// new file and keeps it, otherwise the saved list replaces channelList with a new Vector.
	public void loadSavedShortcuts() {
		File f = getFileStreamPath(AppUtils.getBankType()
				+ "shortCuts.dat");
		Vector vector = null;
		try {
			// A read failure is printed and treated like a missing file, because vector stays
			// null.
			if (f.exists()) {
				vector = (Vector) SerializationHelper.readObjectFromFile(f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		if (vector != null) {
			vector = toChannelList(vector);
		}
		if (vector == null) {
			saveChannels(channelList);
		} else {
			channelList = vector;
		}
		// One null is always appended as the empty slot: 15 saved channels plus null make 2 full
		// pages, while 16 plus null make 3 pages with the null alone on the last.
		channelList.add(null);
		DisplayConfig.pageCount = (int) Math.ceil(channelList.size() / 8.0f);
		pageChannelGroups = new ArrayList<Vector<Channel>>();
		for (int ii = 0; ii < DisplayConfig.pageCount; ii++) {
			pageChannelGroups.add(new Vector());
			int start = ii * 8;
			int end = (ii + 1) * 8 > channelList.size() ? channelList.size()
					: (ii + 1) * 8;
			for (int j = start; j < end; j++) {
				pageChannelGroups.get(ii).add((Channel) channelList.get(j));
			}
		}
	}

	// Writes each non-null Channel as a ChannelLocal; a null argument does nothing.
	void saveChannels(Vector channels) {
		if (channels != null) {
			try {
				Vector newChannels = new Vector();
				Iterator iterator = channels.iterator();
				for (; iterator.hasNext();) {
					Channel item = (Channel) iterator.next();
					if (item == null) {
						continue;
					}
					// The field names change across the copy (tag to icon, summary to type, flags
					// to level, description to tag and so on), and toChannelList must mirror every
					// pair exactly or the fields come back swapped.
					ChannelLocal newChannelLocal = new ChannelLocal();
					newChannelLocal.setTitle(item.getName());
					newChannelLocal.setIcon(item.getTag());
					newChannelLocal.setId(item.getChannelId());
					newChannelLocal.shortcut = item.shortcut;
					newChannelLocal.setOrder(item.getNumber() + "");
					newChannelLocal.setType(item.getSummary());
					newChannelLocal.setDefaultFlag(item.getDetail());
					newChannelLocal.shortName = item.shortName;
					newChannelLocal.setUrl(item.getUrl());
					newChannelLocal.setLevel(item.getFlags());
					newChannelLocal.setFixed(item.getParentId());
					newChannelLocal.setImage(item.getSortType());
					newChannelLocal.setExtra(item.getLabel());
					newChannelLocal.badge = item.title;
					newChannelLocal.tag = item.description;
					newChannelLocal.setSignRequired(item.getSubtitle());
					newChannelLocal.setDescription(item.getSubchannel());
					newChannelLocal.group = item.group;
					newChannels.add(newChannelLocal);
				}
				// The whole vector is written in one call, replacing the previous file.
				SerializationHelper.writeObjectToFile(newChannels,
						getFileStreamPath(
								AppUtils.getBankType()
										+ "shortCuts.dat")
								.getAbsolutePath());
			} catch (Exception e) {
				
				
				// On any failure the file is only marked to be deleted when the VM exits, not
				// removed at once, and the error is printed.
				getFileStreamPath(
						AppUtils.getBankType() + "shortCuts.dat")
						.deleteOnExit();
				e.printStackTrace();
			}
		}
	}

	// Inverse of saveChannels' mapping; returns null for null input, and also after any failure
	// such as an element that is not a ChannelLocal, which loadSavedShortcuts treats like a
	// missing file.
	private Vector toChannelList(Vector cs) {
		Vector channels = null;
		if (cs == null) {
			return channels;
		} else {
			channels = new Vector();
			try {
				Iterator iterator = cs.iterator();
				for (; iterator.hasNext();) {
					ChannelLocal item = (ChannelLocal) iterator.next();
					Channel cn = new Channel(null);
					cn.setName(item.getTitle());
					cn.setTag(item.getIcon());
					cn.setChannelId(item.getId());
					cn.shortcut = item.shortcut;
					// The order field comes back as a string and is stored through setNumber,
					// matching the getNumber() + "" written by saveChannels.
					cn.setNumber(item.getOrder() + "");
					cn.setSummary(item.getType());
					cn.setDetail(item.getDefaultFlag());
					cn.shortName = item.shortName;
					cn.setUrl(item.getUrl());
					cn.setFlags(item.getLevel());
					cn.setParentId(item.getFixed());
					cn.setSortType(item.getImage());
					cn.title = item.badge;
					cn.description = item.tag;
					cn.setSubtitle(item.getSignRequired());
					cn.setSubchannel(item.getDescription());
					cn.setLabel(item.getExtra());
					cn.group = item.group;
					channels.add(cn);
				}
			} catch (Exception e) {
				
				
				// A bad file is marked for deletion on exit and null is returned.
				getFileStreamPath(
						AppUtils.getBankType() + "shortCuts.dat")
						.deleteOnExit();
				e.printStackTrace();
				return null;
			}
		}
		return channels;
	}

	// Creates fresh dot lists, inflates the shortcut layout and fills the banner gallery, then
	// places the ScrollLayout with a top margin chosen by screen size and brand.
	public void adjustTableHeights() {
		pointDots = new ArrayList<ImageView>();
		tabDots = new ArrayList<ImageView>();
		dragGridLayout = View.inflate(this, R.layout.drag_gridview_layout, null);
		dragGridLayout.setBackgroundColor(Color.TRANSPARENT);
		// Banners are set up only for a non-empty comma-separated list; with none, bannerUrls
		// stays null and refreshTabDots and startAutoScroll do nothing.
		if (pageManager.sessionManager.bannerImages != null
				&& !"".equals(pageManager.sessionManager.bannerImages)) {
			bannerUrls = pageManager.sessionManager.bannerImages
					.split(",");
			int s = bannerUrls.length;
			for (int i = 0; i < s; i++) {
				if (bannerUrls[i] != null) {
					if (!bannerUrls[i].substring(0, 5).equals(
							AppConfig.scheme)) {
						bannerUrls[i] = AppConfig.scheme
								+ bannerUrls[i].substring(4, bannerUrls[i]
										.length());
					}
				}
			}
			gallery = (MyGallary) dragGridLayout.findViewById(R.id.gallery1);
			tabDotsLayout = (LinearLayout) dragGridLayout
					.findViewById(R.id.galleryPoint);
			ImageGalleryAdapter imageAdapter = new ImageGalleryAdapter(this,
					bannerUrls);
			gallery.setAdapter(imageAdapter);
			gallery.setOnItemSelectedListener(new CarouselSelectionListener(this));
		}
		scrollLayout = (ScrollLayout) dragGridLayout.findViewById(R.id.views);
		RelativeLayout.LayoutParams lp;
		lp = (RelativeLayout.LayoutParams) dragGridLayout .getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(-1, -1);
		}
		// Screens over 480 pixels wide with a height strictly between 1280 and 1920 get a scaled
		// 167; otherwise two brand checks give 136 or 168, and the rest get 184; narrower screens
		// get 162.
		if (AppUtils.screenWidth > 480) {
			if (AppUtils.screenHeight < 1920 && AppUtils.screenHeight > 1280) {
				lp.topMargin = AppUtils
						.scaleHeight(167);
			} else if (deviceBrand != null
					&& deviceBrand.toLowerCase(Locale.getDefault()).contains(
							"meizu")) {
				lp.topMargin = AppUtils.scaleHeight(136);
			} else if (deviceBrand != null
					&& deviceBrand.toLowerCase(Locale.getDefault())
							.contains("htccn_chs_cmcc")) {
				lp.topMargin = AppUtils
						.scaleHeight(168);
			} else {
				lp.topMargin = AppUtils.scaleHeight(184);
			}
		} else {
			lp.topMargin = AppUtils.scaleHeight(162);
		}
		scrollLayout.setLayoutParams(lp);
		scrollLayout.setBackgroundColor(Color.TRANSPARENT);

		pointLayout = (LinearLayout) dragGridLayout
				.findViewById(R.id.layoutPoint);

		deleteIcon = (ImageView) dragGridLayout.findViewById(R.id.dels);
		DisplayConfig.initMetrics(this);
		// Match-parent cell parameters with raw 10-pixel side margins, used by createPageLayout.
		cellParams = new LinearLayout.LayoutParams(-1, -1);
		cellParams.rightMargin = 10;
		cellParams.leftMargin = 10;
		// dragGrid is non-null only after pages were built, so only then are old pages cleared
		// here.
		if (dragGrid != null) {
			scrollLayout.removeAllViews();
		}
	}

	// Stops the shake listener and the banner timer so neither fires after the activity is
	// destroyed.
	protected void onDestroy() {
		super.onDestroy();
		tabHome2.setBackgroundDrawable(null);
		tabHome1.setBackgroundDrawable(null);
		if (sensorManager != null && shakeListener != null) {
			sensorManager.unregisterListener(shakeListener);
		}
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
	}

	// Back is always consumed: clearTransientState runs instead of the default back handling, and
	// every other key goes to the superclass.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			clearTransientState();
			consumed = true;
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	// The title container is emptied and rebuilt for the orientation read from the current
	// resources before the superclass handles the change.
	public void onConfigurationChanged(Configuration newConfig) {
		titleContainer.removeAllViews();
		handleOrientation(this.getResources().getConfiguration().orientation);
		super.onConfigurationChanged(newConfig);
	}

	public void onCreate(Bundle savedInstanceState) {
		// Runs before loadChannels appends, so the static list starts empty for this instance.
		clearChannels();
		deviceBrand = Build.BRAND;
		super.onCreate(savedInstanceState);
		if (pageManager != null && pageManager.channelState != null) {
			pageManager.channelState.clearStack();
		}
		// A scaled 10 on screens wider than 480 pixels, otherwise a scaled 8.
		marginSize = AppUtils.screenWidth > 480 ? AppUtils
				.scaleWidth(10) : AppUtils.scaleWidth(8);

		LPSelect.selectFlag = false;
		if (pageManager != null && AppContext.extraMap != null) {
			AppContext.extraMap.clear();
		}
		tabHome2 = new Button(this);
		tabHome1 = new Button(this);
		tabMyApp = new Button(this);
		tabMore = new Button(this);
		// The location upload service is stopped whenever uploading is enabled.
		if (AppUtils.uploadLocationEnabled) {
			stopService(new Intent(BOCMainView.this,
					UploadMyLocationService.class));
		}
		// Everything below, including all layout building, runs only on a fresh start; with a
		// saved state none of it runs.
		if (savedInstanceState == null) {
			minCellWidth = AppUtils
					.scaleWidth(75);
			Bundle bundle = getIntent().getExtras();
			boolean showFlag = false;
			if (bundle != null) {
				showFlag = bundle.getBoolean("isShowMessage");
				AppUtils.isMobileBanking = bundle.getBoolean("isMobileBanking");
			}
			// Must be set before createBottomTabs, which uses it as the footer's context.
			AppConfig.mainView = this;
			setCurrentPage(new ItemSelectHandler(this));
			try {
				initDefaultView();
			} catch (Exception e) {
				AppUtils.logException(e);
			}
			initLayouts(this);
			AppUtils.logDebug("backgroundbitmap:bocmainview");
			setBackgroundImage(DrawableResolver.getInstance().resolveDrawable(getResources().getString(R.string.main_background),
					this), this);
			resetFlags();
			createBottomTabs();
			backgroundBitmap = pageManager.imageCache.loadBitmap("custom");
			// loadChannels must come before changeDateViews, because loadSavedShortcuts saves
			// channelList as the new shortcut file when none exists.
			if (!"0".equals(pageManager.sessionManager.loginState)) {
				loadChannels();
				changeDateViews();
			} else {
				loadChannels();
				changeDateViews();
			}
			// Outside mobile banking, the first set flag among the first, second and third type
			// picks the content, which is built once and then reused; with none set, the paged
			// shortcut layout is shown, and each branch highlights the matching tab.
			if (!AppUtils.isMobileBanking) {
				if (AppUtils.firstTypeSelected) {
					if (firstGrid == null) {
						firstGrid = createGridView(firstTypeChannels);
					}
					mainTabBar.addContent(firstGrid);
					tabHome2.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(R.string.homeitem2),
									BOCMainView.this));
					tabHome1.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.homeitem1_s),
									BOCMainView.this));
					tabMyApp.setBackgroundResource(DrawableResolver
							.getInstance()
							.resolveDrawable(getResources()
									.getString(R.string.myapp1), BOCMainView.this));
					tabMore.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.more_tab_default),
									BOCMainView.this));
				} else if (AppUtils.secondTypeSelected) {
					if (secondGrid == null) {
						secondGrid = createGridView(secondTypeChannels);
					}
					mainTabBar.addContent(secondGrid);
					tabHome2
							.setBackgroundResource(DrawableResolver
									.getInstance().resolveDrawable(getResources()
											.getString(R.string.homeitem2_s),
											this));
					tabHome1.setBackgroundResource(DrawableResolver
							.getInstance()
							.resolveDrawable(getResources()
									.getString(R.string.homeitem1),
									BOCMainView.this));
					tabMyApp.setBackgroundResource(DrawableResolver
							.getInstance()
							.resolveDrawable(getResources()
									.getString(R.string.myapp1), BOCMainView.this));
					tabMore.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.more_tab_default),
									BOCMainView.this));
				} else if (AppUtils.thirdTypeSelected) {
					if (thirdList == null) {
						thirdList = createListView(thirdTypeChannels);
					}
					mainTabBar.addContent(thirdList);
					tabHome2.setBackgroundResource(DrawableResolver
							.getInstance()
							.resolveDrawable(getResources().getString(
									R.string.homeitem2), BOCMainView.this));
					tabHome1.setBackgroundResource(DrawableResolver
							.getInstance()
							.resolveDrawable(getResources().getString(
									R.string.homeitem1), BOCMainView.this));
					tabMyApp.setBackgroundResource(DrawableResolver
							.getInstance()
							.resolveDrawable(getResources().getString(
									R.string.myapp1), BOCMainView.this));
					tabMore.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.more_tab_press),
									BOCMainView.this));
				} else {
					// The default content is the inflated layout holding the banner, ScrollLayout
					// pages and page dots.
					mainTabBar.addContent(dragGridLayout);
					tabHome2.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(getResources().getString(R.string.homeitem2), BOCMainView.this));
					tabHome1.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(getResources().getString(R.string.homeitem1), BOCMainView.this));
					tabMyApp.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(getResources().getString(R.string.myapp1_s), BOCMainView.this));
					tabMore.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(getResources().getString(R.string.more_tab_default), BOCMainView.this));
				}
			} else {
				// The current menu is kept as the mobile menu when none is stored yet and it
				// contains "ebank_count_manage".
				if (pageManager.sessionManager.mobileMenu == null
						&& pageManager.sessionManager.currentMenu
								.contains("ebank_count_manage")) {
					pageManager.sessionManager.mobileMenu = pageManager.sessionManager.currentMenu;
				}
				// The my-app tab saves the current menu as myAppMenu, the second type switches to
				// bankMenu, and otherwise the stored mobile menu is restored.
				if (AppUtils.myAppSelected) {
					pageManager.sessionManager.myAppMenu = pageManager.sessionManager.currentMenu;
					tabHome2.setBackgroundResource(DrawableResolver
							.getInstance()
							.resolveDrawable(
									getResources()
											.getString(R.string.homeitem2),
									this));
					tabHome1.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.homeitem1), this));
					tabMyApp.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.myapp1_s), this));
					tabMore.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.more_tab_default), this));
				} else if (AppUtils.secondTypeSelected) {
					// Switches the session's current menu to the bank menu before highlighting the
					// second tab.
					pageManager.sessionManager.currentMenu = pageManager.sessionManager.bankMenu;
					tabHome2.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.homeitem2_s), this));
					tabHome1.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.homeitem1), this));
					tabMyApp.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources()
											.getString(R.string.myapp1),
									this));
					tabMore.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(getResources().getString(R.string.more_tab_default), this));
				} else {
					// Restores the stored mobile menu as the current menu; it stays null if none
					// was ever stored.
					pageManager.sessionManager.currentMenu = pageManager.sessionManager.mobileMenu;
					tabHome2.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(getResources().getString(R.string.homeitem2), this));
					tabHome1.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.homeitem1_s), this));
					tabMyApp.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.myapp1), this));
					tabMore.setBackgroundResource(DrawableResolver
							.getInstance().resolveDrawable(
									getResources().getString(
											R.string.more_tab_default), this));
				}
			}
			// Runs the guarded title-bar load after the content and tab backgrounds are set.
			startLoadingView();
			mainTabBar.setGravity(Gravity.TOP);
			mainTabBar.alignTop();
			// The transparent full-size image consumes touches through ConsumeTouchListener, and
			// it and the login view are created only when not already present.
			if (splashImage == null) {
				splashImage = new ImageView(this);
				splashImage.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				splashImage.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				splashImage.setOnTouchListener(new ConsumeTouchListener(this));
			}
			if (overlayView == null) {
				overlayView = getLayoutInflater().inflate(R.layout.login_view,
						null);
				setupLoginPlaceholder();
			}
			// On the first non-mobile start the overlay pair is added and at once removed by
			// removeViews(2, 2), which drops those two only when rootLayout held exactly two
			// children before; firstRun then keeps this from repeating.
			if (!AppUtils.isMobileBanking && firstRun) {
				addOverlay(overlayView, splashImage);
				rootLayout.removeViews(2, 2);
				firstRun = false;
			}
			// Controlled by the "isShowMessage" intent extra read above.
			if (showFlag) {
				AppUtils.showLastLoginInfo(pageManager, this);
			}
		}
	}

}
