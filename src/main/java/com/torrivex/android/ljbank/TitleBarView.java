/*
 * A custom-drawn title bar: a TextView that paints a back button with its label on the left, a
 * home button with its label on the right and a centred title, and turns taps on those areas into
 * navigation. Its size comes from the bar background image scaled to the screen width, not from
 * the text. Drawing and tapping depend on shared static state: backEnabled and logoutPending gate
 * the two buttons, and the hosting page type, login flags and AppUtils.sessionActive choose what
 * each tap does. Longer paths show a progress task, then hand the final navigation to a one-shot
 * Timer through scheduleOnce.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.DrawableResolver;

import java.util.Timer;
import java.util.TimerTask;

public class TitleBarView extends TextView {
    /**
     * Built from AppConfig.baseUrl at class load; resetUrls rebuilds the logout and register URLs,
     * while scanCodeUrl keeps its class-load value.
     */
    private static String logoutUrl;
    private static String registerUrl;
    private static String scanCodeUrl;
    /**
     * Extra downward shift of text baselines, shared by all instances; each constructor overwrites
     * it from the screen width.
     */
    private static int textOffsetY;
    /**
     * When false, the back button is neither drawn nor acted on, and a left tap may start QR
     * capture instead.
     */
    public static boolean backEnabled;
    /**
     * When true, the home button is drawn and right-side taps run the home actions.
     */
    public static boolean logoutPending;
    private String bactText;
    private String hpText;
    String defaultTitle;
    /**
     * Pressed and normal images; currentLeftBitmap and currentRightBitmap each point at one image
     * of their pair and are switched by touches.
     */
    private Bitmap backDownBitmap;
    private Bitmap backNormalBitmap;
    private final Bitmap homeDownBitmap;
    private final Bitmap homeNormalBitmap;
    private Bitmap currentLeftBitmap;
    private Bitmap currentRightBitmap;
    private BitmapFactory.Options decodeOptions;
    private final String homeLabel;
    int width;
    int height;
    private int padding;
    private Context context;
    /**
     * Right edge of the back label, set while drawing; taps with x at or below it count as back.
     * It stays 0 until the back button is first drawn and keeps its last value after that.
     */
    private int textEnd;
    private final TextPaint paint;
    /**
     * Makes sure the background chosen in onDraw is applied only once.
     */
    private boolean firstDraw;
    private final int textSize;
    /**
     * Opaque white (-1) for the ELECTRONIC_BANK type, otherwise opaque black (-16777216).
     */
    int textColor;
    private final int darkTextColor;
    private final int darkTextColorPressed;
    private final int lightTextColor;
    private final int lightTextColorPressed;
    private int backgroundRes;
    /**
     * The title text; ellipsizeTitle or drawTitle may shorten it in place, so the stored value is
     * what is shown.
     */
    private String titleAltText;
    private Bitmap icon;

    static {
        logoutUrl = AppConfig.baseUrl + "app_s/run?id=to_login";
        registerUrl = AppConfig.baseUrl + "atompub_s/form/mobileRegister";
        scanCodeUrl = AppConfig.baseUrl + "atompub_s/form/scan_code";
        TitleBarView.textOffsetY = 8;
    }

    public TitleBarView(final Context context, final Bitmap icon, final boolean b) {
        super(context);
        this.padding = 10;
        this.textSize = 14;
        this.defaultTitle = "返回";
        this.darkTextColor = -16777216;
        this.darkTextColorPressed = -16777216;
        this.lightTextColor = -1;
        this.lightTextColorPressed = -1;
        this.firstDraw = true;
        // Static, so the most recently constructed bar sets the offset for all bars: 8 above a 720
        // px screen width, otherwise 4.
        TitleBarView.textOffsetY = ((AppUtils.screenWidth > 720) ? 8 : 4);
        this.context = context;
        this.paint = this.getPaint();
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setAntiAlias(true);
        this.textColor = ((AppUtils.bankType == "ELECTRONIC_BANK") ? -1 : -16777216);
        // Uses the R.string.Home label only on a detail main view with no active session;
        // otherwise it uses titleBarHome.
        if (!(AppConfig.mainView instanceof BOCDetailView) || AppUtils.sessionActive) {
            this.homeLabel = context.getString(R.string.titleBarHome);
        } else {
            this.homeLabel = context.getString(R.string.Home);
        }
        // Drawable names come from string resources and are resolved per activity by
        // DrawableResolver; context must be an Activity for this cast.
        this.backNormalBitmap = BitmapUtil.loadBitmap(context.getResources(), DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.back_normal), (Activity)this.context));
        this.backDownBitmap = BitmapUtil.loadBitmap(context.getResources(), DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.back_down), (Activity)this.context));
        this.homeNormalBitmap = BitmapUtil.loadBitmap(context.getResources(), DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.home_normal), (Activity)this.context));
        this.homeDownBitmap = BitmapUtil.loadBitmap(context.getResources(), DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.home_down), (Activity)this.context));
        this.currentLeftBitmap = this.backNormalBitmap;
        this.currentRightBitmap = this.homeNormalBitmap;
        this.decodeOptions = new BitmapFactory.Options();
        // The bounds filled in by the decode below feed updateSize, so this must come before that
        // call.
        this.decodeOptions.inJustDecodeBounds = true;
        // only reads the bar image's dimensions
        BitmapFactory.decodeResource(this.getResources(), DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.t_bar1), AppConfig.mainView), this.decodeOptions);
        // The background is t_bar here; onDraw may replace it once with a different choice.
        this.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.t_bar), AppConfig.mainView));
        // updateSize does not read its arguments; it sizes the bar from decodeOptions.
        this.updateSize(icon, b);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
    }

    /**
     * Call after AppConfig.baseUrl changes, so logout and register posts go to the new base.
     */
    public static void resetUrls() {
        TitleBarView.logoutUrl = AppConfig.baseUrl + "app_s/run?id=to_login";
        TitleBarView.registerUrl = AppConfig.baseUrl + "atompub_s/form/mobileRegister";
    }

    /**
     * Paints the back and home buttons with their labels. As a side effect it sets textEnd, which
     * onTouchEvent uses to hit-test the back area.
     */
    private void drawButtons(final Canvas canvas) {
        this.paint.setTextSize(AppUtils.scaleHeight(14));
        this.paint.setColor(this.textColor);
        this.paint.setFakeBoldText(false);
        // The back area is skipped only on a main view with a logged-in user.
        if (TitleBarView.backEnabled && (!(this.context instanceof BOCMainView) || !BaseView.loggedIn)) {
            int bactWidth;
            // Width of the label actually drawn, bactText if set, otherwise defaultTitle; this
            // width sets textEnd.
            if (this.bactText != null) {
                bactWidth = (int)this.paint.measureText(this.bactText);
            } else {
                bactWidth = (int)this.paint.measureText(this.defaultTitle);
            }
            if (!AppUtils.sessionActive || !(this.context instanceof BOCMainView)) {
                // The bitmap is drawn vertically centred plus 1 px. It is skipped when
                // screenHeight equals 1232 and on a main view with an active session, but the
                // label is still drawn.
                if (AppUtils.screenHeight != 1232) {
                    canvas.drawBitmap(this.currentLeftBitmap, (float)this.padding, (float)((this.height - this.currentLeftBitmap.getHeight() >> 1) + 1), this.paint);
                }
            }
            // The label is centred in a slot 10% wider than the back bitmap, using the default
            // label's width; a 100 px bitmap, a 40 px label and padding 10 give textX = (110 − 40)
            // / 2 + 10 = 45.
            final float slotWidth = this.currentLeftBitmap.getWidth() * 1.1f;
            final int labelWidth = (int)this.paint.measureText(this.defaultTitle);
            final float textX = (slotWidth - labelWidth) / 2.0f + this.padding;
            // With a bactText 60 px wide and textX 45, taps at x ≤ 105 act as back.
            this.textEnd = bactWidth + (int)textX;
            // With a height of 148 and an offset of 8, the baseline is (148 + 11.2) / 2 + 8 =
            // 87.6.
            final float baselineY = (this.height + 11.2f) / 2.0f + TitleBarView.textOffsetY;
            if (this.bactText != null) {
                canvas.drawText(this.bactText, textX, baselineY, this.paint);
            } else {
                canvas.drawText(this.defaultTitle, textX, baselineY, this.paint);
            }
        }
        if (TitleBarView.logoutPending) {
            int homeWidth;
            if (this.hpText != null) {
                homeWidth = (int)this.paint.measureText(this.hpText);
            } else {
                homeWidth = (int)this.paint.measureText(this.homeLabel);
            }
            if (AppUtils.sessionActive && this.context instanceof BOCMainView) {
                if (BOCMainView.statusFlag) {
                    ;
                }
                AppUtils.logDebug("iieiieeeeeeeeeewwwwwwwwwww:" + BOCMainView.statusFlag);
            } else if (AppUtils.screenHeight != 1232) {
                canvas.drawBitmap(this.currentRightBitmap, (float)(this.width - this.padding - this.currentRightBitmap.getWidth()), (float)((this.height - this.currentRightBitmap.getHeight() >> 1) + 1), this.paint);
            }
            // Centres the label over the home bitmap; width 1080, padding 10, a 100 px bitmap and
            // a 40 px label give 1080 − 10 − 100 + 30 = 1000. The position is computed even when
            // the bitmap is not drawn.
            final float homeTextX = this.width - this.padding - this.currentRightBitmap.getWidth() + (this.currentRightBitmap.getWidth() - homeWidth >> 1);
            final float homeBaselineY = (this.height + 11.2f) / 2.0f + TitleBarView.textOffsetY;
            // On a main view with an active session, neither the home bitmap nor its label is
            // drawn.
            if (!AppUtils.sessionActive || !(this.context instanceof BOCMainView)) {
                if (this.hpText != null) {
                    canvas.drawText(this.hpText, homeTextX, homeBaselineY, this.paint);
                } else {
                    canvas.drawText(this.homeLabel, homeTextX, homeBaselineY, this.paint);
                }
            }
        }
    }

    /**
     * Shortens titleAltText to fit the bar width minus an 18 px reserve, plus the icon width if an
     * icon is set. It does nothing until width is positive, which is why setWidth and
     * setTitleAltText both call it. With width 1080, no icon and a title measuring 1070, only 10
     * px remain, which is less than 18, so the title is cut to fit 1062.
     */
    public void ellipsizeTitle() {
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setTextSize((float)AppUtils.scaleHeight(AppConfig.gridWidth));
        if (this.width > 0 && this.titleAltText != null) {
            int n = 18;
            if (this.icon != null) {
                n = 18 + this.icon.getWidth();
            }
            if (n > this.width - this.paint.measureText(this.titleAltText)) {
                this.titleAltText = AppUtils.ellipsize(this.titleAltText, this.paint, this.width - n);
            }
        }
    }

    /**
     * Derives the height from the bar image's aspect ratio at full screen width; a 640×88 image on
     * a 1080 px screen gives 88 × 1080 / 640 = 148 after integer division. A later setWidth call
     * replaces the width but not the height.
     */
    public void updateSize(final Bitmap bitmap, final boolean b) {
        this.height = this.decodeOptions.outHeight * AppUtils.screenWidth / this.decodeOptions.outWidth;
        this.width = AppUtils.screenWidth;
    }

    /**
     * Draws titleAltText centred across the screen, cut to fit between the two button images and
     * moved right if centring would overlap the back button. A null canvas, or a null or empty
     * title, draws nothing.
     */
    public void drawTitle(final Canvas canvas) {
        if (canvas != null) {
            this.paint.setTextSize((float)AppUtils.scaleHeight(18));
            if (AppUtils.bankType == "ELECTRONIC_BANK") {
                this.paint.setColor(-1);
            } else {
                this.paint.setColor(-16777216);
            }
            if (this.titleAltText != null && !this.titleAltText.equals("")) {
                final int titleWidth = (int)this.paint.measureText(this.titleAltText);
                final float centredX = (AppUtils.screenWidth - titleWidth) / 2;
                // The room between the buttons: a 1080 px screen, two 100 px buttons and padding
                // 10 give 1080 − 200 − 20 − 20 = 840.
                final int maxWidth = AppUtils.screenWidth - this.currentLeftBitmap.getWidth() - this.currentRightBitmap.getWidth() - this.padding * 2 - 20;
                // A title already ending in '.' is never cut again, and the cut text replaces
                // titleAltText for later draws.
                if (titleWidth > maxWidth && !this.titleAltText.endsWith(".")) {
                    this.titleAltText = AppUtils.ellipsize(this.titleAltText, this.paint, maxWidth);
                }
                float textX;
                // centredX uses the width before cutting: a 900 px title on a 1080 screen gives
                // 90, which is less than 100 + 10, so the title starts at 115.
                if (centredX < this.currentLeftBitmap.getWidth() + this.padding) {
                    textX = this.currentLeftBitmap.getWidth() + this.padding + 5;
                } else {
                    textX = centredX;
                }
                // The baseline is the height plus half of scaleHeight(20), halved, plus
                // textOffsetY.
                canvas.drawText(this.titleAltText, textX, (this.height + 0.5f * AppUtils.scaleHeight(20)) / 2.0f + TitleBarView.textOffsetY, this.paint);
            }
        }
    }

    public String getBactText() {
        return this.bactText;
    }

    String getTitleAltText() {
        return this.titleAltText;
    }

    /**
     * Picks a background for the page type on each draw, but sets it only on the first draw that
     * resolves a non-zero resource. A login page also clears its title on each draw, so no title
     * appears there.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        if (this.context instanceof BOCMainView) {
            this.backgroundRes = DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.t_bar1), AppConfig.mainView);
        } else if (this.context instanceof LPLoginView) {
            this.titleAltText = null;
            this.backgroundRes = DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.t_bar1), AppConfig.mainView);
        } else if (AppContext.sdkReady) {
            this.backgroundRes = DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.t_bar), AppConfig.mainView);
        } else {
            this.backgroundRes = DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.t_bar1), AppConfig.mainView);
        }
        if (this.backgroundRes != 0 && this.firstDraw) {
            this.firstDraw = false;
            this.setBackgroundResource(this.backgroundRes);
        }
        this.drawButtons(canvas);
        // The title is painted only once AppContext.sdkReady is set.
        if (AppContext.sdkReady) {
            this.drawTitle(canvas);
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super runs first because the framework requires a measured size; its result is then
        // replaced by the width and height held here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppUtils.logDebug("kakakkakakfjiefjeijfeijfeijfeiefjiefjsldfjl:宽度：" + this.width + "      高度：" + this.height);
        this.setMeasuredDimension(this.width, this.height);
    }

    /**
     * Tracks the press state of each side on down and acts on up; every path returns true, so this
     * view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        final int n = (int)motionEvent.getX();
        switch (action) {
            // Action 0 is ACTION_DOWN: it swaps in the pressed image for the side touched, and a
            // touch between the two areas only redraws. It ends with a break, so super never sees
            // the down event.
            case 0: {
                if (n <= this.textEnd) {
                    this.currentLeftBitmap = this.backDownBitmap;
                } else if (n >= this.width - this.padding - this.homeNormalBitmap.getWidth()) {
                    this.currentRightBitmap = this.homeDownBitmap;
                }
                this.invalidate();
                break;
            }
            // Action 1 is ACTION_UP: the images reset first, then x decides the side. There is no
            // break, so this case continues into default.
            case 1: {
                this.currentLeftBitmap = this.backNormalBitmap;
                this.currentRightBitmap = this.homeNormalBitmap;
                this.invalidate();
                if (n <= this.textEnd) {
                    if (TitleBarView.backEnabled) {
                        this.setFocusable(true);
                        // On a main view, a left tap branches three ways: an active session asks
                        // for confirmation, a logged-in user posts the scan-code form, and
                        // otherwise the bank type is toggled and the user is logged out.
                        if (this.context instanceof BOCMainView) {
                            if (AppUtils.sessionActive) {
                                // The dialog shows a fixed prompt; confirm runs
                                // LogoutClickListener and cancel only dismisses.
                                final Dialog dialog = new Dialog(AppConfig.mainView, R.style.MyDialogStyle);
                                final View inflate = LayoutInflater.from(AppConfig.mainView).inflate(R.layout.custom_dialog, null);
                                dialog.setContentView(inflate);
                                ((TextView) inflate.findViewById(R.id.content_text)).setText("您确定退出手机银行登录？");
                                final Button button = (Button) inflate.findViewById(R.id.confirm);
                                final Button button2 = (Button) inflate.findViewById(R.id.cancel);
                                // 0 is View.VISIBLE, which reveals the cancel button.
                                button2.setVisibility(0);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                button.setOnClickListener(new LogoutClickListener(this, dialog));
                                button2.setOnClickListener(new DialogDismissListener4(this, dialog));
                            } else if (BaseView.loggedIn) {
                                new ButtonHandler(BaseView.pageManager, (BaseView) this.context).postFormAsync("tranCode=step01&tmyacc=1", TitleBarView.scanCodeUrl, (BaseView) this.context);
                            } else {
                                // Switches between ELECTRONIC_BANK and MOBILE_BANK and refreshes
                                // the endpoints, then saves the current tab list and connection
                                // mode into AppUtils before clearing the session state.
                                AppUtils.bankTypeSwitched = true;
                                AppUtils.bankType = ((AppUtils.bankType == "ELECTRONIC_BANK") ? "MOBILE_BANK" : "ELECTRONIC_BANK");
                                AppConfig.refreshEndpoints();
                                AppUtils.savedShowTabs = BaseView.pageManager.sessionManager.showTabs;
                                AppUtils.savedHttpState = BaseView.pageManager.httpManager.connectionMode;
                                BaseView.loggedIn = false;
                                final AppContext pageManager = BaseView.pageManager;
                                pageManager.sessionManager.showTabs = null;
                                final AppContext pageManager2 = BaseView.pageManager;
                                // Drops the extraMap entry keyed by ButtonHandler.lastRadioValue.
                                AppContext.extraMap.remove(ButtonHandler.lastRadioValue);
                                BaseView.pageManager.taskQueue.setTitle("注销中,请稍后...");
                                BaseView.pageManager.taskQueue.displayTask(AppConfig.mainView, null, true);
                                BaseView.pageManager.logout(AppConfig.mainView);
                            }
                        } else if (this.context instanceof LPLoginView) {
                            // With one or no stacked entries, back leaves for the main page: the
                            // stack is cleared and LoginTimerTask runs at once on a Timer thread.
                            // Deeper stacks only clear transient state.
                            final int stackSize = BaseView.pageManager.channelState.stackSize();
                            ((BaseView) this.context).titleBar = this;
                            if (stackSize <= 1) {
                                BaseView.pageManager.taskQueue.displayTask((BaseView) this.getContext(), null, true);
                                BaseView.pageManager.channelState.clearStack();
                                scheduleOnce(new LoginTimerTask(this), 0L);
                                LPLoginView.needsRefresh = false;
                                ((BaseView) this.context).resetTabBar();
                            } else {
                                AppConfig.mainView.clearTransientState();
                            }
                        } else if (this.context instanceof BOCDetailView) {
                            // If a password field holds focus, its selection, focus and keyboard
                            // popup are reset before navigating.
                            if (PasswordTextField.focusedField != null && PasswordTextField.focusedField.parentActivity != null) {
                                if (BaseView.mainTabBar != null) {
                                    BaseView.mainTabBar.scrollTo(0, 0);
                                }
                                PasswordTextField.focusedField.selectedIndex = 0;
                                PasswordTextField.focusedField = null;
                                if (PasswordTextField.keyboardPopup != null && PasswordTextField.keyboardPopup.isShowing()) {
                                    PasswordTextField.keyboardPopup.dismiss();
                                    PasswordTextField.keyboardPopup = null;
                                }
                            }
                            // Pops up to multiBackCount entries from poiStack, one per pass, and
                            // stops early once it is empty; a count of 3 with 2 entries pops 2. It
                            // then notifies the target page and clears the flag.
                            if (AppUtils.multiBack) {
                                for (int i = 0; i < AppUtils.multiBackCount; ++i) {
                                    final BaseView mainView = AppConfig.mainView;
                                    if (BaseView.pageManager.channelState.poiStack.size() > 0) {
                                        final BaseView mainView2 = AppConfig.mainView;
                                        final AppContext pageManager3 = BaseView.pageManager;
                                        final FlowState channelState = pageManager3.channelState;
                                        final BaseView mainView3 = AppConfig.mainView;
                                        final AppContext pageManager4 = BaseView.pageManager;
                                        channelState.removePoiAt(pageManager4.channelState.poiStack.size() - 1);
                                    }
                                }
                                ((BaseView) this.context).notifyPageManager(AppUtils.multiBackTarget, (BaseView) this.context);
                                AppUtils.multiBack = false;
                            } else {
                                final BaseView mainView4 = AppConfig.mainView;
                                final int stackSize2 = BaseView.pageManager.channelState.stackSize();
                                final BaseView mainView5 = AppConfig.mainView;
                                final AppContext pageManager5 = BaseView.pageManager;
                                final Object peekPoi = pageManager5.channelState.peekPoi();
                                // Stays on the page and only clears transient state when
                                // pendingAction is 1, when two or more entries are stacked, or
                                // when the single entry is a String[]. An empty stack or one
                                // non-array entry goes home after 600 ms.
                                if (AppConfig.mainView.pendingAction == 1 || (stackSize2 >= 1 && (stackSize2 != 1 || peekPoi instanceof String[]))) {
                                    ((BOCDetailView) AppConfig.mainView).clearTransientState();
                                } else {
                                    BaseView.pageManager.taskQueue.displayTask((BaseView) this.getContext(), null, true);
                                    BaseView.pageManager.channelState.clearStack();
                                    scheduleOnce(new ReturnTimerTask(this), 600L);
                                }
                            }
                        } else {
                            AppConfig.mainView.clearTransientState();
                        }
                    } else if (AppUtils.bankType.equals("MOBILE_BANK") && BaseView.loggedIn) {
                        QrCodeHelper.getInstance().startCapture((BaseView) this.context, AppUtils.codeTagPage);
                    }
                } else if (n >= this.width - this.padding - this.homeNormalBitmap.getWidth() && TitleBarView.logoutPending) {
                    if (this.context instanceof BOCMainView) {
                        // On a main view, a logged-in user only sees an error prompt; otherwise
                        // the logout form is posted to logoutUrl.
                        if (BaseView.loggedIn) {
                            UiUtils.showError((Activity) this.context, this.context.getString(R.string.loginout_prompt));
                        } else {
                            new ButtonHandler(BaseView.pageManager, (BaseView) this.context).postFormAsync("tranCode=aa", TitleBarView.logoutUrl, (BaseView) this.context);
                        }
                    } else if (this.context instanceof LPLoginView) {
                        AppContext.extraMap.clear();
                        BaseView.pageManager.taskQueue.displayTask((BaseView) this.getContext(), null, true);
                        BaseView.pageManager.channelState.clearStack();
                        // Exceptions here are logged, not rethrown, so the touch still returns
                        // true.
                        try {
                            BaseView.pageManager.sessionManager.showTabs = null;
                            BaseView.pageManager.showBadCookie(AppConfig.mainView);
                        } catch (Exception ex) {
                            AppUtils.logException(ex);
                        }
                    } else if (this.context instanceof BOCDetailView) {
                        AppContext.extraMap.clear();
                        // Detail pages and other pages show progress and clear the stack, then go
                        // home through a Timer task after 400 ms.
                        BaseView.pageManager.taskQueue.displayTask((BaseView) this.getContext(), null, true);
                        BaseView.pageManager.channelState.clearStack();
                        scheduleOnce(new DetailTimerTask(this), 400L);
                    } else {
                        BaseView.pageManager.taskQueue.displayTask(AppConfig.mainView, null, true);
                        BaseView.pageManager.channelState.clearStack();
                        scheduleOnce(new MainTimerTask(this), 400L);
                    }
                }
            }
            // Handles move, cancel and any other action, and also runs after the up case; it
            // returns true in every case.
            default: {
                super.onTouchEvent(motionEvent);
                return true;
            }
        }
        // Reached only through the down case's break.
        return true;
    }

    /**
     * Runs the task once on a new Timer's thread after the delay, then cancels that Timer.
     */
    static void scheduleOnce(final TimerTask task, final long delay) {
        // Each call creates its own Timer; the task runs on that Timer's background thread, not on
        // the Android main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Cancelled in finally, so the Timer's thread ends even when the task throws.
                    timer.cancel();
                }
            }
        }, delay);
    }

    /**
     * Changes the back label; textEnd follows it on the next draw.
     */
    public void setBactText(final String bactText) {
        this.bactText = bactText;
    }

    public void setHpText(final String hpText) {
        this.hpText = hpText;
    }

    /**
     * The title is shortened at once if the width is already known; otherwise the full text is
     * kept until setWidth is called.
     */
    void setTitleAltText(final String titleAltText) {
        this.titleAltText = titleAltText;
        this.ellipsizeTitle();
    }

    /**
     * Does not call TextView.setWidth; the width takes effect only through onMeasure, and the
     * title is refitted to it.
     */
    @Override
    public void setWidth(final int width) {
        this.width = width;
        this.ellipsizeTitle();
    }
}
