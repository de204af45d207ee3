package com.torrivex.android.ljbank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrivex.android.bank.color.PreferenceHelper;

import java.io.File;
import java.util.Timer;

/**
 * The launcher. Warns once on a rooted device (ExitDialogTask), then builds the app context off
 * the UI thread (SplashTimerTask -> initLightPole), shows the first-run guide when the stores say
 * so, and starts the secure session with the bank server. The session's reply opens the main view
 * or the login view (UserManager.handleLoginResponse) and closes this screen.
 */
public class LPSplashScreen extends BaseView {
	/** Delay before the start, so the splash image is seen. */
	private static final long startDelay = 1000L;

	/** Files that only exist on a device with root access. */
	private static final String[] suPaths = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/app/Superuser.apk" };

	private Timer startTimer;
	private GuideView guideView;
	/** The session task running for this screen (TaskQueue.queueTask hands it over). */
	private Task listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.mainView = this;
		AppUtils.initScreenMetrics(this);
		// The banking mode of the last run (UserManager saves it as APP_FLAG once a switch in the
		// title bar went through); mobile banking when none was saved.
		AppUtils.bankType = "ELECTRONIC_BANK".equals(PreferenceHelper.getPrefWithMode(this, "APP_FLAG", false))
				? "ELECTRONIC_BANK" : "MOBILE_BANK";
		AppConfig.refreshEndpoints();
		showSplashImage();
		if (!PreferenceHelper.getBooleanPref(this, "isRootCheck") && isRooted()) {
			runOnUiThread(new ExitDialogTask(this, this,
					"检测到您的手机已获取ROOT权限，继续使用手机银行可能存在安全风险。是否继续使用？"));
		} else {
			scheduleDelayedStart();
		}
	}

	private void showSplashImage() {
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		splashImage = new ImageView(this);
		splashImage.setImageResource(R.drawable.loading);
		splashImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		layout.addView(splashImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}

	private static boolean isRooted() {
		for (String path : suPaths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** Runs initLightPole on a timer thread after the splash delay. */
	void scheduleDelayedStart() {
		if (startTimer != null) {
			startTimer.cancel();
		}
		startTimer = new Timer();
		startTimer.schedule(new SplashTimerTask(this), startDelay);
	}

	/**
	 * Runs on the timer thread: creates the app context (its stores, HTTP and session managers),
	 * then shows the guide on a first start or starts the session at once.
	 */
	void initLightPole() {
		if (BaseView.pageManager == null) {
			BaseView.pageManager = new AppContext(this);
		}
		// The location upload runs while the app starts, through the context's HTTP manager;
		// the main and detail views stop it.
		if (AppUtils.uploadLocationEnabled) {
			startService(new Intent(this, UploadMyLocationService.class));
		}
		if (BaseView.pageManager.sessionManager.showLaunchScreen) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					guideView = new GuideView(LPSplashScreen.this);
					guideView.show();
				}
			});
		} else {
			startSession();
		}
	}

	/**
	 * The guide is done (start button on its last page): its pages are released, the stores
	 * remember that it was shown, and the session starts.
	 */
	void adjustTableHeights() {
		if (guideView != null) {
			guideView.release();
			guideView = null;
		}
		AppContext context = BaseView.pageManager;
		context.sessionManager.showLaunchScreen = false;
		context.appState.putValue(context.appState.lightPoleDb, "isShowLS", "false");
		showSplashImage();
		startSession();
	}

	/**
	 * Resumes the saved session or makes a new one (hello and key exchange); the task goes on
	 * the context's queue.
	 */
	private void startSession() {
		try {
			BaseView.pageManager.sessionManager.resumeSession(this, false);
		} catch (Exception e) {
			AppUtils.logException(e);
			BaseView.pageManager.showErrorPage(this, "无法连接服务器。", false);
		}
	}

	void setListener(Task task) {
		this.listener = task;
	}

	/** Back on the splash stops the start: the session task is cancelled and the app exits. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (startTimer != null) {
				startTimer.cancel();
			}
			if (listener != null) {
				listener.cancelled = true;
			}
			AppContext.exitApp(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (startTimer != null) {
			startTimer.cancel();
			startTimer = null;
		}
		super.onDestroy();
	}
}
