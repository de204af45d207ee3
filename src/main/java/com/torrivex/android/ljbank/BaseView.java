/*
 * Builds bank screens on an Activity from parsed component lists and serves as the base for the
 * app's screens. initLayouts creates a FrameLayout root with a background image and a vertical
 * body, plus a static LPTabBar whose content area receives pages. fillGroup and appendComponents
 * group consecutive plain components into LPRowPanel rows, closing a row when a panel or LPWrap
 * appears. cacheLayoutChildren records components and styles per layout key, and
 * buildContentLayout turns them into a memoized content layout per URL. The class also opens
 * bottom-anchored pickers and a centered loading dialog, tracks button handlers and a
 * back-navigation view stack, and shares many static flags across activities, some guarded by
 * AppConfig.lock.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrivex.android.ljbank.widget.HourFormatter;
import com.torrivex.android.ljbank.widget.MinuteFormatter;
import com.torrivex.android.ljbank.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

/**
 * Many fields are static, so every screen instance shares the title and back texts, the tab bar,
 * the date field and the flags. Writes to titleText and backText happen under AppConfig.lock.
 */
public class BaseView extends Activity{
	public static String titleText;
	public static String backText;
	public static InputMethodManager inputMethodManager;
	/**
	 * onResume treats a null value here as lost app state. It then restarts LPSplashScreen and
	 * finishes the current screen.
	 */
	public static AppContext pageManager;
	protected boolean sessionActive;
	public int lastAction=0;
	/**
	 * Set once at class load. For a 480-pixel screen it is 480 - 24 = 456. Later width swaps in
	 * handleOrientation do not update it.
	 */
	static final int contentMargin;
	static boolean firstRun=true;
	/**
	 * Default top margin that applyTopMargin gives components that have no explicit top style.
	 */
	public static int topSpacing;
	static boolean isBusy=false;
	protected int menuMode;
	int savedTop;
	protected int orientationHint;
	static LPDateField dateField;
	ImageView backgroundImage;
	public boolean isVisible=true;
  /**
   * 标题的内容 
   */
	TitleBarView titleBar;//标题的内容及视图布局
	/**
	 * Holds ButtonHandler objects. It is created lazily by addListener, searched in insertion
	 * order by findListener and findListenerByKey, and emptied by both cache-clearing methods.
	 */
	Vector listeners;
	/**
	 * 存放项目，添加到这上面，viewgroup 
	 */
	FrameLayout rootLayout;
	LPLabel tipLabel;
	WaitDialog loadingDialog;
	/**
	 * 是否为标签
	 */
	boolean isTabbed;
	/**
	 * Tag of the LPDateField being edited. It is matched against getTag().toString() of shown date
	 * fields.
	 */
	String dateFieldTag;
	
	/**
	 * Maps a layout key to the ArrayList of components recorded by cacheLayoutChildren.
	 * buildContentLayout reads it.
	 */
	protected HashMap componentLists;
	/**
	 * Maps the same layout key to the CssStyle that buildContentLayout applies to the rebuilt
	 * layout.
	 */
	protected HashMap layoutStyles;//cssstyle
	protected HashMap tagCache;
	protected HashMap extraCache;
	/**
	 * Created on the first pushView. popView returns null when it is absent or empty.
	 */
	protected Stack viewStack;
	/**
	 * Memo of built content layouts keyed like componentLists. Neither cache-clearing method
	 * empties it.
	 */
	protected HashMap builtLayouts;
	/**
	 * Records every view passed to appendAtFixedPosition, including views that replaced existing
	 * content.
	 */
	protected Vector addedViews;
	boolean isRefreshing;
	/**
	 * 定时任务
	 */
	Timer refreshTimer;
	LinearLayout bodyLayout;
	ImageView splashImage;
	/**
	 * 标题的容器
	 */
	LinearLayout titleContainer;
	/**
	 * 尾巴的容器
	 */
	LinearLayout footerContainer;
	LPCoverFlow coverFlow;
	
	LPSequenceGroup sequenceGroup;
	static LPTabBar mainTabBar;
	static boolean pendingRefresh;
	static boolean loggedIn;
	static boolean debugFlag;
	ViewPredicate currentPage;
	View overlayView;
	int savedScroll;
	/** Index in mainTabBar's content of the component last tapped (LPButton, LPLabel). */
	int pageIndex;
	/** 1 keeps back navigation in the detail flow (TitleBarView, BOCDetailView). */
	int pendingAction;
	/** Bar shown and hidden together with the tabs (LPTabBar.toggleTabs). */
	StyledLinearLayout toolbarView;
	int loadCount = 0;
	public boolean resumed;
	
	static {
		// Subtracts a fixed 24 pixels of side padding from the screen width.
		contentMargin = AppUtils.screenWidth - 7 - 2 - 7 - 8;
		topSpacing = AppUtils.scaleWidth(10);
	}
	
	/**
	 * Every exception is swallowed, including the one raised when pageManager is still null, so a
	 * failed open has no visible effect.
	 */
	void notifyPageManager(String pageName, BaseView sourceView) {
		try {
			// The static field is read once into a local, so the call uses a single value.
			final AppContext pm = pageManager ;
			pm.openUrlOrApk(pageName, sourceView);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Keeps AppUtils.screenWidth and screenHeight consistent with the orientation by swapping them
	 * only when they disagree with it.
	 */
	void handleOrientation(int orientation) {
		AppUtils.logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!roientation = "
				+ orientation);

		// 横竖屏切换时交换屏幕宽高
		if (orientation == Configuration.ORIENTATION_LANDSCAPE
				&& AppUtils.screenHeight > AppUtils.screenWidth) {
			// Swaps the two values without a temporary. For height 800 and width 480 in landscape,
			// height becomes 1280, then width 800, then height 480.
			AppUtils.screenHeight = AppUtils.screenHeight + AppUtils.screenWidth;
			AppUtils.screenWidth = AppUtils.screenHeight - AppUtils.screenWidth;
			AppUtils.screenHeight = AppUtils.screenHeight - AppUtils.screenWidth;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT
				&& AppUtils.screenHeight < AppUtils.screenWidth) {
			// The same three-step swap as above, applied when portrait mode finds the width larger
			// than the height.
			AppUtils.screenHeight = AppUtils.screenHeight + AppUtils.screenWidth;
			AppUtils.screenWidth = AppUtils.screenHeight - AppUtils.screenWidth;
			AppUtils.screenHeight = AppUtils.screenHeight - AppUtils.screenWidth;
		}
	}

	void clearTransientState() {
	}

	void clearCachedState() {
	}

	/**
	 * Fetched lazily and cached in a static field, so all instances reuse the first manager
	 * obtained.
	 */
	public InputMethodManager getInputMethodManager() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		}
		return inputMethodManager;
	}
	
	/**
	 * Walks components in order. Each panel is loaded and added on its own. Runs of other
	 * components are packed into one LPRowPanel, and an LPWrap ends the current run. Exceptions
	 * are logged, so a failure leaves the rows added so far in place.
	 */
	public static void fillGroup(Context context, ViewGroup parentGroup,
			ArrayList components) {
		try {
			Component c;
			LPRowPanel currBar = null;
			// Reset on every call. Only a paymentBook or selectBank table sets it again, and it
			// hides later rows that contain LPHtmlText within the same pass.
			AppUtils.hideHtmlText = false;
			for (int i = 0; i < components.size(); i++) {
				c = (Component) components.get(i);
				if (c != null) {
					if (c instanceof LPPanel) {
						// Flushing the open row before the panel keeps rows in their list order
						// relative to panels.
						flushPanel(parentGroup, currBar);
						currBar = null;
						((LPPanel) c).loadAllChildren();
						parentGroup.addView(c.getLPView());
						// Tables styled other, electric, gas or water are added but hidden.
						if (c instanceof LPTable) {
							if ("other".equals(((LPTable) c).styleName)
									|| "other".equals(((LPTable) c).styleName)
									|| "electric".equals(((LPTable) c).styleName)
									|| "gas".equals(((LPTable) c).styleName)
									|| "water".equals(((LPTable) c).styleName)) {
								((LPTable) c).setVisibility(View.GONE);
							} else if ("paymentBook".equals(((LPTable) c).styleName)
									|| "selectBank"
											.equals(((LPTable) c).styleName)) {
								AppUtils.hideHtmlText = true;
							}
						}
					} else if (c instanceof LPWrap) {
						flushPanel(parentGroup, currBar);
						currBar = null;
					} else {
						try {
							if (c instanceof LPLabel) {
								((LPLabel) c).mould();
								((LPLabel) c).detachWrapper();
							}
						} catch (Exception e) {
							AppUtils.logException(e);
						}
						// A row is created only when a plain component needs one, so consecutive
						// wraps or panels create no empty rows.
						if (currBar == null) {
							currBar = new LPRowPanel(context);
						}
						currBar.addView(c.getLPView());
						// This may insert an LPWrap right after the label. The loop re-reads
						// components.size() on each pass, so the inserted wrap is visited next and
						// closes this row.
						insertWrapAfterLabel(components, c);
						// Hides the whole row holding the HTML text, not only the text view.
						if ((c instanceof LPHtmlText) && AppUtils.hideHtmlText) {
							currBar.setVisibility(View.GONE);
						}
					}
				}
			}
			// Adds the last open row, if any, after the list is exhausted.
			flushPanel(parentGroup, currBar);

		} catch (Exception e) {
			AppUtils.logException(e);
		}

	}

	/**
	 * resolveTypeface yields null for names other than bold and normal, and
	 * Paint.setTypeface(null) clears any earlier typeface. A null fontFamily also clears it and
	 * skips the fake-bold setting.
	 */
	public static void applyFont(TextPaint p, String fontFamily) {
		if (p != null) {
			p.setTypeface(resolveTypeface(fontFamily));
			if (fontFamily != null) {
				p.setFakeBoldText(isBoldStyle(fontFamily));
			}
		}
	}

	protected int getContentWidth() {

		// For a 480-pixel screen this gives 473, or 467 when the screen is tabbed.
		return (isTabbed ? AppUtils.screenWidth - 7 - 6 : AppUtils.screenWidth - 7);
	}

	/**
	 * Empties groups depth first, from the deepest children upward. The excluded view keeps its
	 * own children, but it is still detached when its parent group is cleared.
	 */
	public static void clearViewTree(View v, View excluded) {
		if (v != null && v != excluded && (v instanceof ViewGroup)) {
			final ViewGroup group = (ViewGroup) v;
			final int count = group.getChildCount();
			for (int i = 0; i < count; ++i) {
				final View child = group.getChildAt(i);
				clearViewTree(child, excluded);
			}
			group.removeAllViews();
		}
	}

	/**
	 * Appends v and then all of its descendants in pre-order. Groups recurse and leaf children are
	 * added directly, so each view appears exactly once.
	 */
	public static final void collectViews(View v, ArrayList views) {
		if (v != null && views != null) {
			views.add(v);
			if (v instanceof ViewGroup) {
				final ViewGroup group = (ViewGroup) v;
				final int count = group.getChildCount();
				for (int i = 0; i < count; ++i) {
					final View child = group.getChildAt(i);
					if (child instanceof ViewGroup) {
						collectViews((ViewGroup) child, views);
					} else {
						views.add(child);
					}
				}
			}
		}
	}

	/**
	 * A null row is ignored. A row placed inside a TableCellLayout is marked as in-table, which
	 * makes applyTopMargin leave its margin alone.
	 */
	private static void flushPanel(ViewGroup parent, LPRowPanel currBar) {
		if (currBar != null) {
			try {
				if (parent instanceof TableCellLayout) {
					currBar.setInTable(true);
				}
				parent.addView(currBar);
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}
	}

	/**
	 * Picks a top margin for c. Self-laid-out, form and calendar views are skipped. An explicit
	 * CSS top of 0 gives 0, and any other explicit top gives topSpacing rather than the CSS value.
	 * In-table components are left unchanged. Rows and tables follow the special cases below.
	 * Non-linear layout params fail the cast, and the error is logged.
	 */
	public static void applyTopMargin(Component c) {
		try {
			CssStyle cs = c.getCssStyle();
			View v = c.getLPView();
			if (v instanceof Component.SelfLayout
					|| v instanceof LPFormLayout
					|| v instanceof LPCalendarView) {
				return;
			}

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
					.getLayoutParams();
			if (lp != null) {
				// Integer.MIN_VALUE is the sentinel for an unset CSS side here and in
				// wrapWithMargins.
				if (cs != null && cs.top != Integer.MIN_VALUE) {
					if (cs.top == 0) {
						lp.topMargin = 0;
					} else {
						lp.topMargin = topSpacing;
					}
				} else if (c.isInTable()) {

				} else if (c instanceof LPRowPanel) {
					// A row holding only the login or welcome header image gets no top margin and
					// takes the image's width and height, so the header sits flush.
					if (((LPRowPanel) c).getChildCount() == 1
							&& ((LPRowPanel) c).getChildAt(0) instanceof LPImageItem) {
						// Image names are compared as the string resource value plus .png.
						String loginImgName = AppConfig.mainView.getResources()
								.getString(R.string.login_top)
								+ ".png";
						String welcomeImgName = AppConfig.mainView
								.getResources().getString(R.string.welcome_top)
								+ ".png";
						LPImageItem imgItem = (LPImageItem) ((LPRowPanel) c)
								.getChildAt(0);
						if (loginImgName.equals(imgItem.imageName)
								|| welcomeImgName.equals(imgItem.imageName)) {
							LinearLayout.LayoutParams lpImg = (LinearLayout.LayoutParams) imgItem
									.getLayoutParams();
							lp.topMargin = 0;
							lp.width = lpImg.width;
							lp.height = lpImg.height;
						} else {
							lp.topMargin = topSpacing;
						}
					} else {
						lp.topMargin = topSpacing;
					}
				} else {
					// Tables start from topSpacing. Style and title checks then override it, in
					// this order: bigMoney, trans1, trans, u_pic.
					lp.topMargin = topSpacing;
					if (c instanceof LPTable) {
						if ("bigMoney".equals(((LPTable) c).styleName)) {
							lp.topMargin = 0;
						} else if ("trans1".equals(((LPTable) c).titleText)
								&& AppUtils.screenWidth <= 480) {
							// On screens 480 pixels wide or less, the negative margin pulls the
							// table up by 15 pixels over the view above it.
							lp.topMargin = -15;
						} else if ("trans".equals(((LPTable) c).subtitleText)
								&& AppUtils.screenWidth <= 480) {
							lp.topMargin = -20;
						} else if ("u_pic".equals(((LPTable) c).styleName)) {
							lp.topMargin = 0;
						}
					}
				}
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}

	}

	/**
	 * When a label is within 10 of Component.maxSize, an LPWrap goes right after it in the list so
	 * the label ends its row. indexOf finds the first equal element.
	 */
	static void insertWrapAfterLabel(ArrayList components, Component curr) {
		if (curr instanceof LPLabel) {
			try {
				if (curr.getLPWidth() >= Component.maxSize - 10) {
					components.add(components.indexOf(curr) + 1, new LPWrap());
				}
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}
	}

	/**
	 * Returns null for any other name. A null name also gives null, because the resulting
	 * exception is caught.
	 */
	public static Typeface resolveTypeface(String cssFont) {
		Typeface tf = null;
		try {
			if (cssFont.equalsIgnoreCase("bold")) {
				tf = Typeface.defaultFromStyle(Typeface.BOLD);
			} else if (cssFont.equalsIgnoreCase("normal")) {
				tf = Typeface.defaultFromStyle(Typeface.NORMAL);
			}
		} catch (Exception e) {

		}
		return tf;
	}

	/**
	 * Callers must pass a non-null name.
	 */
	private static boolean isBoldStyle(String cssFont) {
		return cssFont.equalsIgnoreCase("bold");
	}

	/**
	 * Climbs past row and self-layout wrappers to the first real parent, then searches it depth
	 * first. Returns the first LPTable found, which may be that parent itself, or null.
	 */
	public static LPTable findTable(View v) {
		try {
			ViewGroup pg = findParentGroup(v);
			return findTableRecursive(pg);
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	/**
	 * Replaces any earlier list, so views recorded before a re-initialisation are no longer
	 * tracked.
	 */
	private void initAddedViews(Activity activity) {
		this.addedViews = new Vector();
	}

	private static LPTable findTableRecursive(View cg) {
		if (cg != null) {
			if (cg instanceof LPTable) {
				return (LPTable) cg;
			} else if (cg instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) cg;
				int count = vg.getChildCount();
				for (int i = 0; i < count; ++i) {
					LPTable t = findTableRecursive(vg.getChildAt(i));
					if (t != null) {
						return t;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A FrameLayout draws later children above earlier ones, so adding the background first keeps
	 * the body on top of it.
	 */
	private void attachViews(Activity activity) {
		rootLayout.addView(backgroundImage);
		rootLayout.addView(bodyLayout);
	}

	void hideTitle(Activity activity) {
		// Android only accepts window features before content is set, so initLayouts must run
		// before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Builds fresh containers on each call. mainTabBar is static, so this also replaces the tab
	 * bar seen by every other instance. An existing background image is reused, for example one
	 * created earlier by setBackgroundImage.
	 */
	void initLayouts(Activity activity) {
		rootLayout = new FrameLayout(activity);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		if (backgroundImage == null) {
			backgroundImage = new ImageView(activity);
		}
		backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
		bodyLayout = new LinearLayout(activity);
		titleContainer = new LinearLayout(activity);
		mainTabBar = new LPTabBar(activity);
		footerContainer = new LinearLayout(activity);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		// Full size with weight 1, so the tab bar takes the vertical space left in its linear
		// parent.
		mainTabBar.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
		mainTabBar.setOrientation(LinearLayout.VERTICAL);
		footerContainer.setOrientation(LinearLayout.VERTICAL);
		initAddedViews(activity);
		attachViews(activity);
		hideTitle(activity);
	}

	/**
	 * A full-width, wrap-height wrapper that pushes its content right. Being a SelfLayout, it is
	 * skipped by applyTopMargin and passed through by findParentGroup.
	 */
	public static LinearLayout createRightLayout(Context context) {
		LinearLayout parentLayout = new Component.SelfLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
		parentLayout.setLayoutParams(llp);
		parentLayout.setGravity(Gravity.RIGHT);
		return parentLayout;
	}

	/**
	 * A wrap-width, full-height wrapper that pushes its content to the bottom.
	 */
	public static LinearLayout createBottomLayout(Context context) {
		LinearLayout llt = new Component.SelfLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-2, -1);
		llt.setLayoutParams(llp);
		llt.setGravity(Gravity.BOTTOM);
		return llt;
	}

	/**
	 * Returns null when no wrapper is needed. For example, with left unset, right 12, top unset
	 * and bottom 5, innerLp gets rightMargin 12 and v is nested in a right wrapper inside a bottom
	 * wrapper, which is returned. The bottom value is not applied as a margin; its presence only
	 * selects bottom alignment.
	 */
	public static LinearLayout wrapWithMargins(Context context,
			LinearLayout.LayoutParams innerLp, CssStyle cs, View v) {
		if (context == null || innerLp == null || cs == null) {
			return null;
		}
		LinearLayout horizontal = null, vertical = null;
		if (cs.left == Integer.MIN_VALUE) {
			if (cs.right != Integer.MIN_VALUE) {
				innerLp.rightMargin = cs.right;
				horizontal = createRightLayout(context);
			}
		}

		if (cs.top == Integer.MIN_VALUE) {
			if (cs.bottom != Integer.MIN_VALUE) {
				vertical = createBottomLayout(context);
			}
		} else {
			// An explicit top clears the inner top margin, because the surrounding layout handles
			// top spacing.
			innerLp.topMargin = 0;
		}
		if (horizontal != null) {
			horizontal.addView(v);
		}
		if (vertical != null) {
			if (horizontal != null) {
				vertical.addView(horizontal);
			} else {
				vertical.addView(v);
			}
		}
		return (vertical != null ? vertical : horizontal);
	}

	/**
	 * Records the parent's components and style under its layoutKey, overwriting any earlier
	 * entry. An empty parent records nothing, and components that fail to load are skipped. A
	 * layout already memoized in builtLayouts for that key is still returned by
	 * buildContentLayout.
	 */
	public void cacheLayoutChildren(LpLinearLayout parent) {
		if (parent != null) {
			if (componentLists == null) {
				componentLists = new HashMap();
			}
			if (layoutStyles == null) {
				layoutStyles = new HashMap();
			}
			int count = parent.getComponentCount();
			if (count > 0) {
				ArrayList layoutComponents = new ArrayList();
				for (int i = 0; i < count; ++i) {
					try {
						layoutComponents.add(parent.getComponent(i));
					} catch (Exception e) {

					}
				}
				componentLists.put(parent.layoutKey, layoutComponents);
				layoutStyles.put(parent.layoutKey, parent.cssStyle);
			}
		}
	}

	/**
	 * Stretches the last full-width (100%) linear layout so the page fills the body below the
	 * title. Available height is the body height minus the title height. For example, 800 - 60 =
	 * 740; a self layout 200 high leaves 540; a first table 100 high leaves 440 for the scroller
	 * and the second table. Tables are indexed by child position, so the first two children must
	 * be tables.
	 */
	private void adjustTableHeights() {
		int contentHeight = 0;
		LpLinearLayout theLayout = null;
		LPTable[] tables = null;
		LPLinearLayoutScrollView scroller = null;
		int screenHeight;
		int i;
		View v;
		int count = mainTabBar.contentLayout.getChildCount();
		screenHeight = bodyLayout == null ? 0 : bodyLayout.getHeight();
		if (titleBar != null) {
			screenHeight -= titleBar.height;
		}
		for (i = 0; i < count; ++i) {
			v = mainTabBar.contentLayout.getChildAt(i);
			if (v instanceof LpLinearLayout) {
				LpLinearLayout outerLayout = (LpLinearLayout) v;
				if (outerLayout.widthSpec != null
						&& outerLayout.widthSpec.equals("100%")) {
					int outerCount = outerLayout.getChildCount();
					tables = new LPTable[outerCount];
					// Scanning backwards leaves scroller set to the lowest-index scroll view.
					for (int j = outerCount - 1; j >= 0; --j) {
						View child = outerLayout.getChildAt(j);
						if (child instanceof LPLinearLayoutScrollView) {
							scroller = (LPLinearLayoutScrollView) child;
						} else if (child instanceof LPTable) {
							tables[j] = (LPTable) child;
						}
					}
					theLayout = outerLayout;
				}
			} else if (v instanceof Component.SelfLayout) {
				Component.SelfLayout self = (Component.SelfLayout) v;
				// Only the last SelfLayout among the content children supplies the fixed height.
				contentHeight = self.getRealHeight();
			}
		}
		// Nothing is resized when no full-width layout exists or the fixed content already uses
		// all the height.
		if (theLayout != null && screenHeight - contentHeight > 0) {
			LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) theLayout
					.getLayoutParams();
			if (tlp != null) {
				theLayout.lpHeight = screenHeight - contentHeight;
				tlp.height = theLayout.lpHeight;
				theLayout.setLayoutParams(tlp);
			}
			if (scroller != null) {
				LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) scroller
						.getLayoutParams();
				if (slp != null && theLayout != null && tables != null
						&& tables[0] != null) {
					slp.height = theLayout.lpHeight - tables[0].tableHeight;
					scroller.lpHeight = slp.height;
					scroller.setLayoutParams(slp);
				}
			}
			if (tables != null && tables.length > 1 && tables[0] != null
					&& tables[1] != null) {
				LinearLayout.LayoutParams tlp2 = (LinearLayout.LayoutParams) tables[1]
						.getLayoutParams();
				if (tlp2 != null) {
					tlp2.height = theLayout.lpHeight - tables[0].tableHeight;
					tables[1].setLayoutParams(tlp2);
					tables[1].tableHeight = tlp2.height;
				} else {
					// Without existing params, the new ones only record tableHeight and are not
					// set on the table.
					tlp2 = new LinearLayout.LayoutParams(tables[1].tableWidth,
							theLayout.lpHeight - tables[0].tableHeight);
					tables[1].tableHeight = tlp2.height;
				}
			}
		}
	}

	/**
	 * Returns the nearest ancestor group that is not a SelfLayout or LPRowPanel wrapper. Returns
	 * null when v has no group parent. A null v raises an exception, which is logged.
	 */
	private static final ViewGroup findParentGroup(View v) {
		ViewGroup result = null;
		try {
			ViewParent vp = v.getParent();
			if (vp instanceof ViewGroup) {
				result = (ViewGroup) vp;
				if (vp instanceof Component.SelfLayout
						|| vp instanceof LPRowPanel) {
					result = findParentGroup(result);
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
		return result;
	}

	/**
	 * Returns the first checked radio in sample's group. The search covers direct content
	 * children, the cells of tables and the children of segment layouts, and returns null if none
	 * is checked. It holds the same lock as the title setters.
	 */
	LPRadio findCheckedRadio(BaseView view, LPRadio sample) {
		String g = sample.group;
		synchronized (AppConfig.lock) {
			int count = mainTabBar.getContentChildCount();
			for (int i = 0; i < count; ++i) {
				View v = mainTabBar.getContentChildAt(i);
				if (v instanceof LPRadio) {
					LPRadio r = (LPRadio) v;
					if (r.group != null && r.group.equals(g) && r.isChecked()) {
						return r;
					}
				} else if (v instanceof LPTable) {
					LPTable t = (LPTable) v;
					for (int j = 0; j < t.cells.size(); ++j) {
						LPTable.Cell c = (LPTable.Cell) t.cells.elementAt(j);
						for (int k = 0; k < c.getComponentCount(); ++k) {
							View rv = c.getView(k);
							if (rv instanceof LPRadio) {
								LPRadio r = (LPRadio) rv;
								if (r.group != null && r.group.equals(g)
										&& r.isChecked()) {
									return r;
								}
							}
						}
					}
				} else if (v instanceof SegmentLinearLayout) {
					SegmentLinearLayout seg = (SegmentLinearLayout) v;
					int segCount = seg.getChildCount();
					for (int j = 0; j < segCount; ++j) {
						// Every child of a SegmentLinearLayout is cast to LPRadio, so segments
						// must hold only radios.
						LPRadio r = (LPRadio) seg.getChildAt(j);
						if (r.group != null && r.group.equals(g)
								&& r.isChecked()) {
							return r;
						}
					}
				}
			}
			return null;
		}
	}

	/**
	 * Both arguments are one-based positions: each wheel selects the argument minus one. The
	 * minute wheel has two entries, 0 and 30, and a minuteChosen of 31 is mapped to the second
	 * entry.
	 */
	protected void showWheelPicker(int hourChosen, int minuteChosen) {
		// 选择时间的
		final WheelView hours = new WheelView(this, true, false, true);
		final WheelView mins = new WheelView(this, false, false, true);
		Dialog dialog = new Dialog(this, R.style.dialog);

		HourFormatter hourformat = new HourFormatter(0, 23);
		hours.setAdapter(hourformat);
		hours.setCurrentItem(hourChosen - 1);

		MinuteFormatter minuteformat = new MinuteFormatter(new int[] { 0, 30 });
		mins.setAdapter(minuteformat);
		mins.setCurrentItem(minuteChosen - 1);

		if (minuteChosen == 31) {
			mins.setCurrentItem(1);
		}

		RelativeLayout rl = new RelativeLayout(this);

		Button cancel = new Button(this);
		cancel.setBackgroundResource(R.drawable.button_cancel);
		// Id 1 is the anchor that the wheel container's BELOW and ALIGN_LEFT rules refer to.
		cancel.setId(1);
		RelativeLayout.LayoutParams cancelParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelParam.addRule(RelativeLayout.ALIGN_LEFT, -1);
		cancel.setLayoutParams(cancelParam);
		cancel.setOnClickListener(new DismissIfShowingListener(this, dialog));

		Button confirm = new Button(this);
		confirm.setBackgroundResource(R.drawable.button_ok);
		RelativeLayout.LayoutParams confirmParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmParam.addRule(RelativeLayout.ALIGN_RIGHT, -1);
		confirm.setLayoutParams(confirmParam);
		confirm.setOnClickListener(new TimePickerConfirmListener(this, hours,
				mins, hourformat, minuteformat, dialog));

		rl.addView(cancel, cancelParam);
		rl.addView(confirm, confirmParam);

		LinearLayout empty = new LinearLayout(this);
		empty.addView(hours);
		empty.addView(mins);
		RelativeLayout.LayoutParams emptyParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		emptyParam.addRule(RelativeLayout.BELOW, 1);
		emptyParam.addRule(RelativeLayout.ALIGN_LEFT, 1);
		// A negative top margin tucks the wheels 4 pixels up under the buttons.
		emptyParam.setMargins(0, -4, 0, 0);// l t r b
		empty.setLayoutParams(emptyParam);

		rl.addView(empty, emptyParam);

		dialog.setContentView(rl);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.PopupAnimation);
		dialogWindow.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Showing a dialog for a finishing activity can fail with a bad window token, so it is
		// skipped then.
		if (isFinishing() == false) {
			dialog.show();
		}
	}

	/**
	 * view serves only as the context for creating the image view when none exists yet. image is a
	 * drawable resource id.
	 */
	void setBackgroundImage(int image, BaseView view) {
		// 设置背景图
		AppUtils.logDebug("backgroundbitmap:outer" + image);
		if (backgroundImage == null) {
			backgroundImage = new ImageView(view);
		}
		backgroundImage.setBackgroundResource(image);
	}

	/**
	 * Mode 1 sets the title to the menu string, mode 2 uses the given title, and any other mode
	 * clears it. The shared static field is written under the lock.
	 */
	final void setMenuMode(int mode, String title) {
		synchronized (AppConfig.lock) {
			this.menuMode = mode;
			if (menuMode == 1) {
				titleText = getString(R.string.menu);
			} else if (menuMode == 2) {
				titleText = title;
			} else {
				titleText = null;
			}
		}
	}

	/**
	 * Mode 3 shows the back label, mode 4 the exit label, and any other mode clears the back text.
	 */
	final void setBackMode(int mode) {
		synchronized (AppConfig.lock) {
			if (mode == 3) {
				backText = getString(R.string.menuback);
			} else if (mode == 4) {
				backText = getString(R.string.menuExit);
			} else {
				backText = null;
			}
		}
	}
	
	/**
	 * Creates the title bar only once, so backBitmap matters only on that first call. It is
	 * attached, and published as LPLoginView.defaultTitleBar, only while the container is empty,
	 * so repeated calls never stack bars.
	 */
	void setupTitleBar(Bitmap backBitmap, boolean showMenu, BaseView view) {
		if (titleBar == null) {
			AppUtils.logDebug("llup  titlebar baseview 目前的标题对象  titlebar为空");
			titleBar = new TitleBarView(this, backBitmap, false);
		} else {
			AppUtils.logDebug("llup  titlebar baseview 目前的标题对象"+titleBar);
		}
		if (titleContainer != null && titleContainer.getChildCount() == 0) {
			AppUtils.logDebug("llup  titlebar baseview 目前的标题容器llup未添加之前："+titleContainer);
			titleContainer.addView(titleBar);
			AppUtils.logDebug("llup  titlebar baseview 目前的标题容器llup添加之后："+titleContainer.getChildCount()+"    "+titleContainer.getChildAt(0));
			LPLoginView.defaultTitleBar = titleBar;
		}
	}

	/**
	 * When LPElevator.initialized or LPCalendarView.pressed is set, the content item with the same key
	 * is replaced in place. The key is layoutKey for linear layouts and styleName for tables,
	 * including a table inside a scroll view. Both flags are cleared here, so each acts once.
	 * Otherwise the view is inserted at LPTable.selectedIndex or appended. addedViews must already
	 * exist, so initLayouts must run first.
	 */
	void appendAtFixedPosition(View comp) {
		AppUtils.logDebug("baseView++++appendAtFixP+++++====532:");
		
		// mould failures, including a view that is not a Component, are logged and placement
		// continues.
		try {
			((Component)comp).mould();
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
		if (LPElevator.initialized) {
			int count = mainTabBar.getContentChildCount();
			View v;
			// Views other than layouts and tables keep the empty key. compareKey keeps its last
			// value for children of other types, so such a child matches whenever that value
			// equals key.
			String key = "";
			String compareKey = "";
			if (comp instanceof LpLinearLayout) {
				key = ((LpLinearLayout) comp).layoutKey;
			} else if (comp instanceof LPTable) {
				key = ((LPTable) comp).styleName;
			}
			for (int i = 0; i < count; ++i) {
				v = mainTabBar.getContentChildAt(i);
				if (v != null) {
					if (v instanceof LpLinearLayout) {
						LpLinearLayout ll = (LpLinearLayout) v;
						if (ll.layoutKey != null) {
							compareKey = ll.layoutKey;
						} else {
							continue;
						}
					} else if (v instanceof LPTable) {
						LPTable tb = (LPTable) v;
						if (tb.styleName != null) {
							compareKey = tb.styleName;
						} else {
							continue;
						}
					} else if (v instanceof LPLinearLayoutScrollView) {
						LPLinearLayoutScrollView sv = (LPLinearLayoutScrollView) v;
						// Only the scroll view's first child is checked for a table key.
						View scrollView = sv.getChildAt(0);
						if (scrollView instanceof LPTable) {
							LPTable tb = (LPTable) scrollView;
							if (tb.styleName != null) {
								compareKey = tb.styleName;
							} else {
								continue;
							}
						}
					}
					if (compareKey.equals(key)) {
						// Date fields, radios and elevator text across the current content are
						// refreshed before the matching item is swapped.
						changeDateViews();
						mainTabBar.removeContentAt(i);
						if (comp instanceof LPTable) {
							LPTable t = (LPTable) comp;
							// A table may be wrapped by its LPView. The wrapper, when present, is
							// what goes into the tab bar.
							if (t.getLPView() != null) {
								mainTabBar.addContentAt(t.getLPView(), i);
							} else
								mainTabBar.addContentAt(comp, i);

						} else {
							mainTabBar.addContentAt(comp, i);
						}
						break;
					}
				}
			}
			// Cleared even when no item matched, so the replace mode lasts for one call only.
			LPElevator.initialized = false;
		} else if (LPCalendarView.pressed) {
			// 选日期的
			LPCalendarView.pressed = false;
			int count = mainTabBar.getContentChildCount();
			View v;
			// 通过key切换两个view
			String key = "";
			String compareKey = "";
			if (comp instanceof LpLinearLayout) {
				key = ((LpLinearLayout) comp).layoutKey;
			} else if (comp instanceof LPTable) {
				key = ((LPTable) comp).styleName;
			}
			
			for (int i = 0; i < count; ++i) {
				v = mainTabBar.getContentChildAt(i);
				if (v != null) {
					if (v instanceof LpLinearLayout) {
						LpLinearLayout ll = (LpLinearLayout) v;
						if (ll.layoutKey != null) {
							compareKey = ll.layoutKey;
						} else {
							continue;
						}
					} else if (v instanceof LPTable) {
						LPTable tb = (LPTable) v;
						if (tb.styleName != null) {
							compareKey = tb.styleName;
						} else {
							continue;
						}
					} else if (v instanceof LPLinearLayoutScrollView) {
						LPLinearLayoutScrollView sv = (LPLinearLayoutScrollView) v;
						View scrollView = sv.getChildAt(0);
						if (scrollView instanceof LPTable) {
							LPTable tb = (LPTable) scrollView;
							if (tb.styleName != null) {
								compareKey = tb.styleName;
							} else {
								continue;
							}
						}
					}
					if (compareKey.equals(key)) {
						changeDateViews();
						AppUtils.logDebug("changeDate:");
						mainTabBar.removeContentAt(i);
						if (comp instanceof LPTable) {
							LPTable t = (LPTable) comp;
							if (t.getLPView() != null) {
								mainTabBar.addContentAt(t.getLPView(), i);
							} else
								mainTabBar.addContentAt(comp, i);

						} else {
							mainTabBar.addContentAt(comp, i);
						}

						break;
					}
				}

			}
		} else if(LPChart.itemSelected){
			// A chart selection refreshes the tabs and then appends the view at the end.
			LPChart.itemSelected = false;
			mainTabBar.refreshTabs();
			mainTabBar.addContent(comp);
		} else if (LPTable.selectedIndex != -1) {
			// The static index is not reset here, so every view appended while it is set goes to
			// that same position.
			mainTabBar.addContentAt(comp, LPTable.selectedIndex);
		} else {
			mainTabBar.addContent(comp);
		}
		// Recorded even when the view replaced existing content.
		addedViews.add(comp);
	}

	/**
	 * With special set, the current content is pushed onto viewStack first so popView can return
	 * it. A container that is not a ContentLayout fails the cast, and the error is logged.
	 */
	final void replaceTabContent(View container, boolean special) {
		try {
			if (mainTabBar != null && container != null) {
				if (special) {
					pushView(mainTabBar.getContentLayout());
				}
				mainTabBar.replaceContent((LPTabBar.ContentLayout) container);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
	}

	//带删除的卡片数据
	protected void showEditDialog(BaseView view, final View v,
			final boolean toDelete) {
		// With toDelete, delete and OK buttons sit above v. Otherwise v is shown alone, centered
		// at the top.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		RelativeLayout rl = new RelativeLayout(this);
		if (toDelete) {
			Button cancel = new Button(this);
			cancel.setBackgroundResource(R.drawable.button_del);
			// Id 1 is the anchor that v's BELOW and ALIGN_LEFT rules refer to.
			cancel.setId(1);
			RelativeLayout.LayoutParams cancelParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			cancelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cancelParam.addRule(RelativeLayout.ALIGN_LEFT, -1);
			cancel.setLayoutParams(cancelParam);
			cancel.setOnClickListener(new DeleteCardClickListener(this, dialog,
					view));

			Button confirm = new Button(this);
			confirm.setBackgroundResource(R.drawable.button_ok);
			RelativeLayout.LayoutParams confirmParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			confirmParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			confirmParam.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			confirm.setLayoutParams(confirmParam);
			confirm.setOnClickListener(new CardNumberConfirmListener(this,
					dialog, view));

			rl.addView(cancel, cancelParam);
			rl.addView(confirm, confirmParam);

			RelativeLayout.LayoutParams emptyParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			emptyParam.addRule(RelativeLayout.BELOW, 1);
			emptyParam.addRule(RelativeLayout.ALIGN_LEFT, 1);
			emptyParam.setMargins(0, -4, 0, 0);// l t r b
			v.setLayoutParams(emptyParam);

			rl.addView(v, emptyParam);
		} else {
			RelativeLayout.LayoutParams emptyParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			emptyParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			emptyParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			v.setLayoutParams(emptyParam);
			rl.addView(v);
		}
		// Runs on any cancel, including the outside touch enabled just below.
		dialog.setOnCancelListener(new ClearCardNumberOnCancelListener(this));
		dialog.setContentView(rl);
		dialog.setCanceledOnTouchOutside(true);
		// A dialog that has just been created is not yet showing, so this always clears
		// LPSelect.popupShowing.
		if (dialog.isShowing() == false) {
			LPSelect.popupShowing = false;
		}
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.PopupAnimation);
		dialogWindow.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
		// The window resizes for the soft keyboard, so input inside v stays visible.
		dialogWindow
				.setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE));
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// SelectDialog.instance must already exist. The dialog is stored on it after showing so
		// the card list can close it later.
		SelectDialog.instance.scrollView.scrollTo(0, 0);
		if (isFinishing() == false) {
			dialog.show();
		}
		SelectDialog.instance.dialog = dialog;
	}

	/**
	 * The dialog is kept in loadingDialog so onPause can dismiss it. The finishing check uses view
	 * rather than this.
	 */
	protected void showLoadingDialog(BaseView view, Task callback,
			String loadingTxt, boolean isCancelEnabled) {
		loadingDialog = new WaitDialog(this, R.style.dialog, callback,
				loadingTxt);
		loadingDialog.setCancelable(isCancelEnabled);
		loadingDialog.setOnCancelListener(new FlagOnCancelListener(this,
				callback));
		Window dialogWindow = loadingDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		if (view.isFinishing() == false) {
			loadingDialog.show();
		}
	}

	void setCurrentPage(ViewPredicate currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Duplicates are allowed. findListener returns the first handler that contains a view.
	 */
	void addListener(ButtonHandler listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(listener);
	}

	/**
	 * dateView receives the dialog so it can close it, and v is handed to it through
	 * setOldBrother.
	 */
	protected void showDatePicker(String tag, View v, String minDate,
			String maxDate) {
		LPDateView dateView = new LPDateView(this, tag, minDate, maxDate);
		dateView.setOldBrother(v);

		LinearLayout empty = new LinearLayout(this);

		empty.addView(dateView);

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(empty);
		dialog.setCanceledOnTouchOutside(true);
		dateView.dialog = dialog;
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.PopupAnimation);
		dialogWindow.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		if (isFinishing() == false) {
			dialog.show();
		}

	}

	/**
	 * Like fillGroup, but each row or panel goes into the tab bar through appendAtFixedPosition.
	 * Calendar views are placed without closing the open row, so for label A, calendar C, label B,
	 * C is placed first and then one row holding A and B.
	 */
	public void appendComponents(ArrayList newComps) {
		if (newComps == null || newComps.size() < 1) {
			return;
		}
		AppUtils.logDebug("BaseView====appendComponents+++1995=="+ newComps.toString());
		try {
			Component c;
			LPRowPanel currBar = null;
			for (Iterator it = newComps.iterator(); it.hasNext();) {
				c = (Component) it.next();
				if (c != null) {
					if (c instanceof LPPanel) {
						if (currBar != null) {
							appendAtFixedPosition(currBar);
							currBar = null;
						}
						((LPPanel) c).loadAllChildren();
						appendAtFixedPosition(c.getLPView());
					} else if (c instanceof LPCalendarView) {
						AppUtils.logDebug("baseview lpcalendarview:"+LPCalendarView.pressed);
						appendAtFixedPosition(c.getLPView());

					} else if (c instanceof LPWrap) {
						if (currBar != null) {

							appendAtFixedPosition(currBar);
							currBar = null;
						}
					} else {
						if (currBar == null) {
							currBar = new LPRowPanel(this);
						}
						currBar.addView(c.getLPView());
					}
				}
			}
			if (currBar != null) {
				appendAtFixedPosition(currBar);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
		// Posted after the appends, even when one of them failed, so the page scrolls to the top
		// and table heights are recomputed.
		runOnUiThread(new ScrollToTopRunnable(this));
	}

	ButtonHandler findListener(View view) {
		if (listeners != null && view != null) {
			for (int i = 0; i < listeners.size(); ++i) {
				ButtonHandler bh = (ButtonHandler) listeners.elementAt(i);
				if (bh.containsView(view)) {
					return bh;
				}
			}
		}
		return null;
	}

	ButtonHandler findListenerByKey(String name2) {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); ++i) {
				ButtonHandler bh = (ButtonHandler) listeners.elementAt(i);
				// Requires both a matching formKey and skipLookup set, so handlers without
				// skipLookup are never returned.
				if (name2 != null && name2.equals(bh.formKey) && bh.skipLookup) {
					return bh;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the memoized layout for the URL's key, or builds one from componentLists. It returns
	 * null when there is no cache, no URL or no component list for the key. A layout is memoized
	 * only when non-null, and one that failed partway is still stored.
	 */
	protected final LPTabBar.ContentLayout buildContentLayout(String url, BaseView view) {
		LPTabBar.ContentLayout layout;
		if (componentLists == null) {
			layout = null;
		} else if (url == null) {
			layout = null;
		} else {
			// 去掉协议前缀作为缓存键
			String key = url.substring(url.indexOf("://") + "://".length());
			if (builtLayouts != null) {
				layout = (LPTabBar.ContentLayout) builtLayouts.get(key);
			} else {
				layout = null;
			}
			if (layout == null) {
				try {
					ArrayList layoutComponents = (ArrayList) componentLists.get(key);
					if (layoutComponents == null) {
						return null;
					}
					layout = LPTabBar.createContentLayout(view);
					if (layout != null) {
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.pageKey = key;
						layout.setCssStyle((CssStyle) layoutStyles.get(key));
						layout.mould();
						fillGroup(this, layout, layoutComponents);
					}
				} catch (Exception e) {
					AppUtils.logException(e);
				}
				if (layout != null) {
					if (builtLayouts == null) {
						builtLayouts = new HashMap();
					}
					builtLayouts.put(key, layout);
				}
			}
		}
		return layout;
	}

	/**
	 * Only BOCMainView screens adjust the title bar. A resumed session sets logout pending with
	 * back enabled. Otherwise, a logged-in user gets back disabled and a logout label, and a guest
	 * gets a switch-bank label and a login label.
	 */
	void updateTitleBarForActivity(final Activity activity) {
		
		if (activity instanceof BOCMainView) {
			if (AppUtils.resumedSession) {
			setupTitleBar(null, false, AppConfig.mainView);
				if (titleBar != null) {
					titleBar.logoutPending = true;
					titleBar.backEnabled = true;
					
				}
				
			}else {
				setupTitleBar(null, false, AppConfig.mainView);
				if (titleBar != null) {
					titleBar.logoutPending = true;
					if (loggedIn) {
						titleBar.backEnabled = false;
						titleBar.setHpText(this.getString(R.string.logout));
					} else {
						titleBar.backEnabled = true;
						// The label offers the bank type other than the current one.
						if (AppUtils.bankType.equals("MOBILE_BANK")) {
							titleBar.setBactText(this
									.getString(R.string.change_to_electronic_bank));
						} else {
							titleBar.setBactText(this
									.getString(R.string.change_to_mobile_bank));
						}
						titleBar.setHpText(this.getString(R.string.menulogin));
					}
				}
			}
			
		}

		// The layout refresh is posted only while the activity is not finishing.
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new RefreshLayoutRunnable(this, activity));
		}
	}

	/**
	 * Null views are pushed as well.
	 */
	protected void pushView(View view) {
		try {
			if (viewStack == null) {
				viewStack = new Stack();
			}
			viewStack.push(view);
		} catch (Exception ex) {
		}
	}

	private void changeDateViews() {

		View v = mainTabBar.getContentLayout();
		changeDateViewsStepByStep(v);

	}

	/**
	 * Recurses through groups. Only non-group views are acted on: radios whose sortType is
	 * sortprice are checked, date fields take the saved picker date, and the elevator's static
	 * texts take the cached value. sortType must be non-null.
	 */
	public void changeDateViewsStepByStep(View parent) {
		if (parent != null) {
			if (parent instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) parent;
				int count = vg.getChildCount();
				for (int i = 0; i < count; ++i) {
					View child = vg.getChildAt(i);
					changeDateViewsStepByStep(child);
				}
			} else if (parent instanceof LPRadio) {
				LPRadio r = (LPRadio) parent;
				if (r.sortType.equalsIgnoreCase("sortprice")) {
					r.setCheckedManually(true);
				}
			} else if (parent instanceof LPDateField) {
				((LPDateField) parent).setDate(LPDateView.savedYear,
						LPDateView.savedMonth, LPDateView.savedDay);
			} else if ((parent instanceof LPElevatorView)) {
				LPElevatorView.dataKey = LPElevatorView.cachedText;
				LPElevatorView.displayText = AppUtils.formatDateWithWeekday(
						this, LPElevatorView.cachedText);
			}
		}
	}
	
	/**
	 * Returns the first shown date field whose tag text equals dateFieldTag, which must be
	 * non-null, or null.
	 */
	protected LPDateField findDateFieldByTag() {
		LPDateField result = null;
		ArrayList<View> allViews = new ArrayList<View>();
		collectViews(mainTabBar.getContentLayout(), allViews);
		for (View aView : allViews) {
			if (aView instanceof LPDateField) {
				if (aView.isShown() && aView.getTag() != null
						&& dateFieldTag.equals(aView.getTag().toString())) {
					return (LPDateField) aView;
				}
			}
		}
		return result;
	}
	
	/**
	 * 将对话框中的日期设为表单域中指定的日期
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		ArrayList<View> allViews = new ArrayList<View>();
		collectViews(mainTabBar.getContentLayout(), allViews);
		for (View aView : allViews) {
			if (aView instanceof LPDateField) {
				if (aView.isShown() && aView.getTag() != null
						&& null != dateFieldTag
						&& dateFieldTag.equals(aView.getTag().toString())) {

					String tmpDate = ((LPDateField) aView).getContentText(); // 表单域的日期

					int year = Integer.parseInt(tmpDate.substring(0, 4));
					// DatePickerDialog months run from 0 to 11, so the one-based month is reduced
					// by one.
					int monthOfYear = Integer.parseInt(tmpDate.substring(4, 6)) - 1;
					int dayOfMonth = Integer.parseInt(tmpDate.substring(6));

					((DatePickerDialog) dialog).updateDate(year, monthOfYear,
							dayOfMonth);
					break;
				}
			}
		}
	}

	void saveScrollPosition() {
		if (mainTabBar != null) {
			// Stores the tab bar's top edge within its parent, not a scroll offset.
			this.savedTop = mainTabBar.getTop();
		}
	}

	void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
			// The tip label reference is dropped only when a timer was running.
			tipLabel = null;
		}
	}

	void resetTabBar() {
		mainTabBar.refreshTabs();
	}

	void cancelPendingLoad() {
		if (TextMarquee.instance != null) {
			TextMarquee.instance.reset();
		}
	}

	protected final View popView() {
		try {
			// Popping an empty stack throws, and that exception is caught here to return null.
			return (viewStack == null ? null : (View) viewStack.pop());
		} catch (Exception ex) {
		}
		return null;
	}

	protected final void refreshUi() {
		runOnUiThread(new ClearViewsRunnable(this));
	}

	public void postRefresh() {
		runOnUiThread(new InvalidateViewsRunnable(this));
	}

	/**
	 * Clears component and style caches, tracked views, tag and extra caches, listeners, the
	 * background drawable, the page provider and the shared AppContext maps, then posts a view
	 * clear. pageManager must be non-null.
	 */
	void clearAllCaches() {
		if (componentLists != null) {
			componentLists.clear();
		}
		if (layoutStyles != null) {
			layoutStyles.clear();
		}
		if (backgroundImage != null) {
			backgroundImage.setBackgroundDrawable(null);
		}

		if (addedViews != null) {
			addedViews.removeAllElements();
		}
		if (tagCache != null) {
			tagCache.clear();
		}
		if (extraCache != null) {
			extraCache.clear();
		}
		if (pageManager.pageProvider != null) {
			pageManager.pageProvider = null;
		}
		if (AppContext.propertyCache != null) {
			AppContext.propertyCache.clear();
		}
		if (AppContext.extraMap != null) {
			AppContext.extraMap.clear();
		}
		if (listeners != null) {
			listeners.removeAllElements();
		}
		refreshUi();
		final SearchPopup instance = SearchPopup.instance;
		if (instance != null) {
			instance.reset();
		}
	}

	/**
	 * Clears the same caches as clearAllCaches but keeps the background image, the page provider
	 * and the AppContext maps.
	 */
	void clearCachesKeepingBars() {
		if (componentLists != null) {
			componentLists.clear();
		}
		if (layoutStyles != null) {
			layoutStyles.clear();
		}

		if (addedViews != null) {
			addedViews.removeAllElements();
		}
		if (tagCache != null) {
			tagCache.clear();
		}
		if (extraCache != null) {
			extraCache.clear();
		}

		if (listeners != null) {
			listeners.removeAllElements();
		}

		refreshUi();
		final SearchPopup instance = SearchPopup.instance;
		if (instance != null) {
			instance.reset();
		}

	}

	/**
	 * resumedSession turns off the static firstRun for all later activities. Every instance is
	 * registered in AppUtils.activityStack.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.resumedSession) {
			firstRun = false;
		}
		AppUtils.logDebug("baseview   llllllllllllllllllllllllll");
		// The window resizes for the keyboard and starts with it hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		coverFlow = new LPCoverFlow(this);

		if (this instanceof BOCMainView) {
			// The main view calls finishAllActivities before registering itself in activityStack.
			AppUtils.finishAllActivities();
		}
		AppUtils.activityStack.add(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		AppUtils.logDebug("baseview1111   遮挡住了onPause-----------"+this);
		if (loadingDialog != null) {
			// The dialog is dismissed so it does not outlive the paused window. The reference is
			// kept.
			loadingDialog.dismiss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The splash screen, or any screen with a live pageManager, continues. Others restart from
		// the splash screen and finish themselves.
		if(this instanceof LPSplashScreen||pageManager!=null){
			if (this instanceof BOCMainView) {
				setupTitleBar(null, false, this);
			} 
			AppUtils.logDebug("baseview1111   恢复了onResume-----------"+this);
		}else{
			if(!isFinishing()){
				
			this.startActivity(new Intent(this, LPSplashScreen.class));
			this.finish();
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Posted to the UI thread after components are appended. It scrolls the static tab bar to the
	 * top and then recomputes the full-width layout heights.
	 */
	static class ScrollToTopRunnable implements Runnable {
		final BaseView view;

		ScrollToTopRunnable(BaseView view) {
			this.view = view;
		}

		public void run() {
			BaseView.mainTabBar.scrollView.scrollTo(0, 0);
			this.view.adjustTableHeights();
		}
	}
}
