/*
 * Runs a camera QR-code scanning screen that checks each scanned code and hands it to a background
 * task. onCreate builds the title bar and flashlight button, reads the "title_" and "linkAddr_"
 * extras, and makes this screen AppConfig.mainView while remembering the previous one. onResume
 * opens the camera in one of two ways: at once if the surface survived a pause, or later from
 * surfaceCreated. initCamera then starts a CaptureActivityHandler, which reports results to
 * handleDecode. onPause stops that handler and closes the camera, and finish puts the remembered
 * view back into AppConfig.mainView.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.torrivex.android.bank.qrcode.camera.CameraManager;
import com.torrivex.android.bank.qrcode.decoding.CaptureActivityHandler;
import com.torrivex.android.bank.qrcode.decoding.InactivityTimer;
import com.torrivex.android.bank.qrcode.view.ViewfinderView;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

public class MipcaActivityCapture extends BaseView implements SurfaceHolder.Callback {

	/**
	 * Null until initCamera opens the camera. onPause resets it to null so the next initCamera
	 * builds a fresh one.
	 */
	CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;// 扫描区域
	
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
	 * the camera directly and waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private String linkAddress;
	private LinearLayout titleLayout;
	TextView flashLightButton;
	private TitleBarView titleView;
	BOCDetailView detailView;
	BaseView previousView;
	
	
	
	boolean flashOn;

	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.qrcode_capture);

		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		Bundle bundle = this.getIntent().getExtras();
		titleLayout = (LinearLayout)this.findViewById(R.id.titleLayout_);
		flashLightButton = (TextView)this.findViewById(R.id.flash_light_button);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
				AppUtils.scaleHeight(70));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		flashLightButton.setLayoutParams(buttonParams);
		flashLightButton.setBackgroundColor(Color.GRAY);
		flashLightButton.setAlpha((float)0.5);
		flashLightButton.setTextSize(25);
		flashLightButton.setTextColor(Color.WHITE);
		flashLightButton.setTypeface(Typeface.create("System",Typeface.BOLD));
		titleView = new TitleBarView(this,null,false);
		titleView.setTitleAltText(bundle.getString("title_"));
		titleLayout.addView(titleView);
		// Both extras are read without a null check, so the launching intent must carry "title_"
		// and "linkAddr_". The trimmed address is passed to every QrResultTask.
		linkAddress = bundle.getString("linkAddr_").toString().trim();
		// The previous main view is kept so finish can restore it. detailView is set only when
		// that view is a BOCDetailView.
		previousView = AppConfig.mainView;
		if(previousView instanceof BOCDetailView){
			detailView = (BOCDetailView)previousView;
		}
		AppConfig.mainView = this;
		flashOn = false;
		flashLightButton.setText("打开闪光灯");
		flashLightButton.setOnClickListener(new FlashToggleListener(this));
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		// Closing the camera on every pause pairs with onResume reopening it through initCamera.
		CameraManager.get().closeDriver();
	}

	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal turns the beep off. Vibration stays on regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	/**
	 * Called with each decoded result. It records activity on the inactivity timer and beeps and
	 * vibrates before it checks the text.
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = obj.getText();
		if (resultString.equals("")) {
			showMessage(this,"无效二维码！");
		} else {
			try {
				// A valid code is either qrPrefix or altQrPrefix followed by qrOrgCode. Both
				// splits are computed up front, so a text shorter than either prefix plus the org
				// code throws StringIndexOutOfBoundsException. That exception ends in the
				// invalid-code message below.
				String aHeader =  resultString.substring(0,AppUtils.qrPrefix.length());
				String afterAHeader = resultString.substring(AppUtils.qrPrefix.length());
				String aAdmCd = afterAHeader.substring(0,AppUtils.qrOrgCode.length());
				
				String bHeader = resultString.substring(0,AppUtils.altQrPrefix.length());
				String afterBHeader = resultString.substring(AppUtils.altQrPrefix.length());
				String bAdmCd = afterBHeader.substring(0,AppUtils.qrOrgCode.length());
				
				// The org code may match after either prefix. The header checks then pick mode 0
				// for qrPrefix and mode 1 for altQrPrefix. A matching org code with neither header
				// gets the unsupported message.
				if(aAdmCd.equals(AppUtils.qrOrgCode) || bAdmCd.equals(AppUtils.qrOrgCode)){
					if(aHeader.equals(AppUtils.qrPrefix)){
						handleQrResult(linkAddress,resultString,0);
					}else if(bHeader.equals(AppUtils.altQrPrefix)){
						handleQrResult(linkAddress,resultString,1);
					}else{
						showMessage(this,AppUtils.unsupportedQrMessage);
					}
				}else{
					showMessage(this,AppUtils.invalidQrMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMessage(this,AppUtils.invalidQrMessage);
			}
		}

	}

	/**
	 * Queues a QrResultTask carrying the link address, the full scanned text and the mode, then
	 * sets the task queue's progress title.
	 */
	public void handleQrResult(String address,String qrKey,int mode) {
		BaseView.pageManager.taskQueue.showTask(this, new QrResultTask(this,0,address,qrKey,mode,this), false);
		BaseView.pageManager.taskQueue.setTitle(BoxBitmaps.getProgressMessage(2));
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	/**
	 * Returns the decode handler, which is null while paused or when opening the camera failed.
	 */
	public Handler adjustTableHeights() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	public ViewfinderView changeDateViews() {
		return viewfinderView;
	}

	@Override
	void clearTransientState() {
		super.clearTransientState();
		finish();
	}

	/**
	 * Restores the screen that was main before this one. If that is a detail view and the channel
	 * state's top is a String[], its needsRefresh is cleared and its table heights are readjusted.
	 * If it is a main view, an ExitTimerTask runs 600 ms later.
	 */
	public void finish() {
		AppConfig.mainView = previousView;
		if (previousView instanceof BOCDetailView) {
			if (BaseView.pageManager.channelState != null && BaseView.pageManager.channelState.peekPoi() instanceof String[]) {
				detailView.needsRefresh = false;
				((BOCDetailView) previousView).adjustTableHeights();
			}
		} else if (previousView instanceof BOCMainView) {
			new Timer().schedule(new ExitTimerTask(this), 600);
		}
		super.finish();
	}

	/**
	 * Returns quietly for a null or finishing activity. Otherwise it posts the message display to
	 * the UI thread, so decode callbacks running off that thread can call it.
	 */
	public void showMessage(Activity parent, final String message) {
		if (null == parent || parent.isFinishing()) {
			return;
		}
		parent.runOnUiThread(new ShowMessageTask(this,parent,message));
	}

	/**
	 * An IOException or RuntimeException while opening the camera returns before any handler
	 * exists. No decoding then happens until the next resume.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * Clearing the flag makes the next onResume register for surfaceCreated rather than reuse a
	 * surface that is gone.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Builds the beep player at most once while playBeep is set. An IOException while loading or
	 * preparing leaves mediaPlayer null, which playBeepAndVibrate treats as no beep.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds for each decoded result.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Initialized with the instance, before onCreate runs, so it is already set when initBeepSound
	 * attaches it.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new BeepCompletionListener(
			this);

}
