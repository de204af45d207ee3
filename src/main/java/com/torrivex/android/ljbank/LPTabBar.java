/*
 * Lays out a tab header and a vertical content column and offers thread-hopping methods to add,
 * remove and replace rows in that column. Most mutators (addContent, addContentAt,
 * removeContentAt, replaceContent, refreshTabs) post task objects through BaseView.runOnUiThread
 * rather than touching views directly. The nested ContentLayout also defers its own addView to the
 * UI thread and holds static state for one stamp animation, so stamp state is shared by every
 * ContentLayout. Touches reach the first LPRowPanel row before normal dispatch.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Locale;

import com.torrivex.android.bank.color.DrawableResolver;
import com.torrivex.android.bank.color.SoundPlayer;

/**
 *
 * <p>Title: LPTabBar</p>
 *
 */
public class LPTabBar extends LinearLayout {
    LPTab tabs;
    boolean visible = false;
    LinearLayout sideBar;
    LPTabBar.ContentLayout contentLayout;
    /**
     * pendingTab and hidden are not read anywhere in this class.
     */
    int pendingTab;
    boolean hidden = false;
    BaseView baseView;
    /**
     * Stays null when the owner is BOCMainView, because the content layout is then added without a
     * scroll wrapper.
     */
    protected android.widget.ScrollView scrollView = null;

    /**
     * 构造函数
     * @param context
     */
    public LPTabBar(Context context) {
        super(context);
        baseView = (BaseView) context;
        // The header tab is built with no titles or bitmaps, so it draws nothing until replaced,
        // and it is not added to this layout here.
        tabs = new LPTab(context, null, null, null, null, null, null, null);
        sideBar = new LinearLayout(context);
        sideBar.setOrientation(LinearLayout.VERTICAL);
        sideBar.setGravity(Gravity.CENTER_HORIZONTAL);
        sideBar.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        sideBar.setHorizontalScrollBarEnabled(true);
        addView(sideBar);
        contentLayout = createContentLayout(context);
        // The main view gets the content column directly; every other BaseView wraps it in a
        // ScrollView filling the viewport with a 10 px bottom margin.
        if (baseView instanceof BOCMainView) {
            addView(contentLayout);
        } else {
            scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setFillViewport(true);

            LayoutParams layoutpa = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            layoutpa.bottomMargin = 10;
            scrollView.setLayoutParams(layoutpa);
            addView(scrollView);
            scrollView.addView(contentLayout);
        }
    }

    /**
     *  创建内容布局，并且将该布局整体背景置为主界面背景图片
     */
    public static LPTabBar.ContentLayout createContentLayout(Context context) {
        LPTabBar.ContentLayout contentLayout = new LPTabBar.ContentLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // Only the main view's column receives the background drawable, resolved by name from the
        // main_background string.
        if (context instanceof BOCMainView) {
            DrawableResolver resourceResolver = DrawableResolver.getInstance();
            int backgroundId = resourceResolver.resolveDrawable(AppConfig.mainView.getResources().getString(R.string.main_background), AppConfig.mainView);
            contentLayout.setBackgroundResource(backgroundId);
        }
        return contentLayout;
    }

    private void postAddView(View view, int index) {
        // Adds are dropped silently when no content layout exists; index -1 from addContent means
        // append.
        if (contentLayout == null) {
            return;
        }
        baseView.runOnUiThread(new TabChildAppend(this, index, view));
    }

    /**
     * 通过索引获得内容布局中的相应子布局
     */
    public View getContentChildAt(int index) {
        View View = null;
        try {
            // Any failure, such as an index out of range, is swallowed and null returned.
            View = contentLayout.getChildAt(index);
        } catch (Exception localException) {
        }
        return View;
    }

    /**
     * 更新tab标签项目的信息
     */
    public void refreshTabs() {
        // Posts the release task and then blocks the calling thread 100 ms; on the UI thread
        // runOnUiThread runs the task at once, while from another thread the delay does not
        // guarantee it has finished.
        baseView.runOnUiThread(new TabBarReleaseTask(this));
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void addContent(View view) {
        postAddView(view, -1);
    }

    public void addContentAt(View view, int index) {
        postAddView(view, index);
    }

    protected void toggleTabs(BaseView view) {
        StyledLinearLayout toolbarView = view.toolbarView;
        // isShown also requires every ancestor to be visible, so a tab hidden by its parent counts
        // as hidden and is made visible here.
        if (tabs.isShown()) {
            tabs.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
        } else {
            tabs.setVisibility(View.VISIBLE);
            tabs.requestFocus();
            toolbarView.setVisibility(View.VISIBLE);
        }
    }

    public String getContentText() {
        return null;
    }

    public void replaceContent(LPTabBar.ContentLayout contentLayout) {
        if (contentLayout != null) {
            try {
                // A null layout is ignored; the swap itself happens later on the UI thread.
                baseView.runOnUiThread(new TabContentAttach(this, contentLayout));
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    public void setComponentLister(DetailViewEventHandler lister) {
        tabs.setComponentLister(lister);
    }

    public void setContentText(String text) {
    }

    public int indexOfContentChild(View view) {
        int index = -1;
        try {
            // Returns -1 when the view is not a child or when contentLayout is missing.
            index = contentLayout.indexOfChild(view);
        } catch (Exception localException) {
        }
        return index;
    }

    public void alignTop() {
        try {
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * 从内容布局中删除相应子项目
     */
    public void removeContentAt(int index) {
        try {
            baseView.runOnUiThread(new TabRemoveTask(this, index));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (contentLayout != null) {
            // Every touch is offered first to the first LPRowPanel child, and then dispatched
            // normally whatever that row does.
            contentLayout.dispatchTouchToRow(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public int getContentChildCount() {
        int i = 0;
        try {
            i = contentLayout.getChildCount();
        } catch (Exception localException) {
        }
        return i;
    }

    public LPTabBar.ContentLayout getContentLayout() {
        return contentLayout;
    }

    public static class ContentLayout extends LinearLayout implements LPPanel {
        /**
         * Static and overwritten by each constructor, so it refers to the context of the most
         * recently created ContentLayout.
         */
        static BaseView baseView;
        public String title;
        public LPTable table;
        /** The cache key (URL without its scheme) of a layout BaseView.buildContentLayout built. */
        String pageKey;
        private int height;
        /**
         * Stamp fields are static: a second showStamp replaces the first one's references, and
         * reset clears them for all instances.
         */
        static ImageView stampView;
        static boolean stampShowing = false;
        static AnimationSet stampAnimation;
        static SoundPlayer stampHolder;
        private static Thread stampThread;
        static int stampOffset;
        static int stampHeight;
        static FrameLayout animationLayer;
        static Handler handler = new ScrollHandler();

        public ContentLayout(Context context) {
            super(context);
            baseView = (BaseView) context;
        }

        /**
         * Each piece is released only if present, so reset can run repeatedly and before any stamp
         * is shown. It also restores BaseView.topSpacing to scaleWidth(10).
         */
        protected static void reset() {
            stampShowing = false;
            BaseView.topSpacing = AppUtils.scaleWidth(10);
            if (animationLayer != null) {
                animationLayer.removeAllViews();
                animationLayer.setBackgroundDrawable(null);
                animationLayer = null;
            }
            if (stampView != null) {
                stampView.setImageBitmap(null);
                stampView = null;
            }
            if (stampAnimation != null) {
                stampAnimation.cancel();
                stampAnimation = null;
            }
            if (stampThread != null) {
                try {
                    stampThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stampThread = null;
            }
            if (stampHolder != null) {
                stampHolder.release();
                stampHolder = null;
            }
        }

        final void showStamp(Context context, View chatBox) {
            stampOffset = 0;
            stampShowing = true;
            stampView = new ImageView(context);
            stampView.setVisibility(View.GONE);
            stampView.setImageResource(R.drawable.stamp);
            // The stamp's target x keeps its image clear of the right edge by scaleWidth(30).
            int stampX = AppUtils.screenWidth - stampView.getDrawable().getIntrinsicWidth() - AppUtils.scaleWidth(30);

            animationLayer = new FrameLayout(context);
            android.widget.LinearLayout.LayoutParams valueParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            int sidePadding = AppUtils.scaleWidth(8);
            valueParams.topMargin = AppUtils.scaleHeight(-10);
            valueParams.leftMargin = sidePadding;
            valueParams.rightMargin = sidePadding;
            animationLayer.setLayoutParams(valueParams);

            int innerPadding = AppUtils.scaleWidth(25);
            chatBox.setPadding(innerPadding, 0, innerPadding, 0);
            chatBox.setBackgroundResource(R.drawable.bg_pager);
            chatBox.setVisibility(View.VISIBLE);
            // On an 800 px wide screen the chat box gets a fixed height; for example, (800 - 80) *
            // 582 / 454 = 922 px after integer division.
            if (AppUtils.screenWidth == 800) {
                android.widget.LinearLayout.LayoutParams val = new android.widget.LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                val.height = ((AppUtils.screenWidth - 80) * 582) / 454;
                animationLayer.addView(chatBox, val);
            } else {
                animationLayer.addView(chatBox);
            }
            animationLayer.setVisibility(View.INVISIBLE);
            super.addView(animationLayer);
            // chatBox must be an LPFormLayout here or the cast fails; a height of 0 or taller than
            // the screen minus scaleWidth(60) is clamped to that limit, for example 800 - 60 =
            // 740.
            int wellHeight = ((LPFormLayout) chatBox).getHeight();
            if (wellHeight == 0 || wellHeight > AppUtils.screenHeight - AppUtils.scaleWidth(60)) {
                wellHeight = AppUtils.screenHeight - AppUtils.scaleWidth(60);
            }
            stampHeight = wellHeight;
            // The layer is scrolled down by its own height and only then made visible, so its
            // content starts out of sight; stampHeight keeps that distance for the scroll task.
            animationLayer.scrollBy(0, wellHeight);
            animationLayer.setVisibility(View.VISIBLE);
            Log.i("", "llaifjiejfiejahfahglagl:" + chatBox.getHeight());
            stampAnimation = new AnimationSet(false);
            stampAnimation.setFillAfter(true);
            stampAnimation.setInterpolator(new AccelerateInterpolator());

            TranslateAnimation walkAction;
            String DEVICE = android.os.Build.BRAND;
            // Only the end y differs: half the screen height plus a scaled offset chosen by screen
            // width, with one device brand on wide screens using its own offset.
            if (AppUtils.screenWidth > 480) {
                if (DEVICE != null && DEVICE.toLowerCase(Locale.getDefault()).contains("meizu")) {
                    walkAction = new TranslateAnimation(AppUtils.screenWidth, stampX - AppUtils.scaleWidth(10), 80,
                            ((AppUtils.screenHeight * 1 / 2) + AppUtils.scaleHeight(30)));
                } else {
                    walkAction = new TranslateAnimation(AppUtils.screenWidth, stampX - AppUtils.scaleWidth(10), 80,
                            ((AppUtils.screenHeight * 1 / 2) + AppUtils.scaleHeight(8)));
                }
            } else {
                walkAction = new TranslateAnimation(AppUtils.screenWidth, stampX - AppUtils.scaleWidth(10), 80,
                        ((AppUtils.screenHeight * 1 / 2) + AppUtils.scaleHeight(52)));
            }
            walkAction.setAnimationListener(new StampAnimationListener(this));
            walkAction.setDuration(700);
            // Runs 700 ms and keeps its end position; the listener receives its callbacks.
            walkAction.setFillAfter(true);

            stampAnimation.addAnimation(walkAction);

            ((BaseView) context).addContentView(stampView, new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));

            // The scroll work runs on its own thread, kept in stampThread so reset can interrupt
            // it.
            stampThread = new Thread(new ScrollAnimationTask(this, chatBox));
            stampThread.start();
        }

        public boolean dispatchTouchToRow(MotionEvent event) {
            // Only the first LPRowPanel child receives the event; the result is always false.
            for (int i = 0; i < getChildCount(); i++) {
                View currentView = getChildAt(i);
                if (currentView instanceof LPRowPanel && currentView != null) {
                    ((LPRowPanel) currentView).onTouchNextViewEvent(event);
                    break;
                }
            }
            return false;
        }

        @Override
        public void addView(View view) {
            try {
                // Components are shaped and given their top margin on the calling thread, and the
                // view is attached later on the UI thread; plain views are attached with a fade by
                // another task.
                if (view instanceof Component) {
                    Component firstComponent = (Component) view;
                    firstComponent.mould();
                    BaseView.applyTopMargin(firstComponent);
                    baseView.runOnUiThread(new PrinterViewTask(this, firstComponent));
                } else {
                    baseView.runOnUiThread(new ViewAnimateTask(this, view));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }

        /**
         * Adds a view at once, without the UI-thread posting of addView; PrinterViewTask runs on
         * the UI thread already.
         */
        static void addPlainView(ContentLayout layout, View view) {
            layout.addView(view, -1);
        }

        /** Adds the view of a form component at once, like addPlainView. */
        static void addFormComponent(ContentLayout layout, Component component) {
            layout.addView(component.getLPView(), -1);
        }

        /** Adds a plain (non-component) view at once and fades it in. */
        static void showAnimatedView(ContentLayout layout, View view) {
            layout.addView(view, -1);
            AlphaAnimation fadeIn = new AlphaAnimation(0F, 1F);
            fadeIn.setDuration(300);
            view.startAnimation(fadeIn);
        }

        @Override
        public String getContentText() {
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
            return height;
        }

        @Override
        public View getLPView() {
            return null;
        }

        @Override
        public int getLPWidth() {
            return 0;
        }

        @Override
        public boolean isInTable() {
            return false;
        }

        @Override
        public void loadAllChildren() {
        }

        @Override
        public void mould() {
        }

        @Override
        public void releaseResource(View caller) {
        }

        public void setContentText(String contentText) {
        }

        @Override
        public void setCssStyle(CssStyle css) {
        }

        @Override
        public void setEncrypt(String encrypted) {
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
    }
}
