/*
 * Draws a spinner bitmap rotating over a track bitmap, with the shared WaitDialog message and an
 * optional progress line below it. The view sizes itself to the track bitmap whatever the parent
 * allows. Each onDraw advances the rotation, so the dialog's timer sets the spin speed.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.TextView;

import com.torrivex.android.bank.color.BitmapUtil;

import java.util.Timer;

class WaitView extends TextView {
	Paint paint;
	String waitText;
	String progressText;
	private Bitmap spinnerBitmap,trackBitmap;
	final int textSize = 9;
	private int rotation;
	public Timer timer;
	/**
	 * Static and shared by every view; each draw resets it with setRotate before translating.
	 */
	static Matrix rotateMatrix;
	public WaitView(Context context) {
		super(context);
		paint = new Paint();
		waitText = AppConfig.mainView.getString(R.string.waitmessage);
		progressText = "";
		if (spinnerBitmap == null)
			spinnerBitmap = BitmapUtil.loadBitmap(this.getResources(), R.drawable.progress1);
		if (trackBitmap == null)
			trackBitmap = BitmapUtil.loadBitmap(this.getResources(), R.drawable.progressb);
		if (rotateMatrix == null)
			rotateMatrix = new Matrix();
	}

	@Override
	public void onDraw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setTextSize(AppUtils.scaleWidth(textSize));
		paint.setFakeBoldText(true);
		// The spinner is centred on the track: a 100-pixel track and a 40-pixel spinner give an
		// offset of 30. It turns 45 degrees per draw, so one full turn takes eight frames, 560 ms
		// at the dialog's 70 ms tick.
		int px = (trackBitmap.getWidth() - spinnerBitmap.getWidth()) >> 1;
		int py = (trackBitmap.getHeight() - spinnerBitmap.getHeight()) >> 1;
		rotateMatrix.setRotate(rotation, spinnerBitmap.getWidth() >> 1, spinnerBitmap.getHeight() >> 1);
		rotateMatrix.postTranslate(px, py);
		rotation += 45;
		if (rotation == 360)
			rotation = 0;
		canvas.drawBitmap(trackBitmap, 0, 0, paint);
		canvas.drawBitmap(spinnerBitmap, rotateMatrix, paint);
		// a progress figure after the wait text is drawn on a second line
		if (WaitDialog.message.contains("%")) {
			try {
				// A message such as waitText followed by " 45%" is split: the tail moves to
				// progressText and the message is cut back to waitText's length. progressText
				// keeps its last value until another such message replaces it.
				if (WaitDialog.message.length() > waitText.length()) {
					progressText = WaitDialog.message.substring(waitText.length());
					WaitDialog.message = WaitDialog.message.substring(0, waitText.length());
				}
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}
		// The message baseline sits one scaled text size below the spinner, and the progress line
		// two.
		int bottom = py + spinnerBitmap.getHeight();
		canvas.drawText(WaitDialog.message, (trackBitmap.getWidth() - (int) paint.measureText(WaitDialog.message)) >> 1, bottom + AppUtils.scaleWidth(textSize), paint);
		if (progressText != null && !progressText.equals(""))
		   canvas.drawText(progressText, (trackBitmap.getWidth() - (int) paint.measureText(progressText)) >> 1, bottom + (AppUtils.scaleWidth(textSize) << 1), paint);
	}

	@Override
	protected void onMeasure(int width, int height) {
		setMeasuredDimension(trackBitmap.getWidth(), trackBitmap.getHeight());
	}
}
