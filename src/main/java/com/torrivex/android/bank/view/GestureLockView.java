/*
 * Draws a 3x3 gesture-lock grid and records the order in which a finger crosses its circles.
 * onLayout builds the nine HitRegion circles once the width is known. handleTouch marks each newly
 * hit circle, appends its encoded label to password, and on UP stops input and either passes the
 * result to finishListener or schedules a reset. onDraw colours the circles and drawPath joins the
 * selected centres. canContinue is the shared switch: while it is true touches are recorded and
 * the line follows the finger; once false the gesture is frozen and, unless hasResult is set,
 * drawn in errorColor.
 */
package com.torrivex.android.bank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrivex.android.bank.color.HitRegion;
import com.torrivex.android.bank.crypto.CipherSpec;
import com.torrivex.android.ljbank.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * 本类用来显示手势轨迹
 */
public class GestureLockView extends View {
	public GestureLockView(final Context context) {
		super(context);
		initPaints();
	}

	public GestureLockView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public GestureLockView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * 控件在屏幕上的位置
	 */
	int[] origin = { 0, 0 };
	/**
	 * 标签手势密码的九个选择圆
	 */
	HitRegion[] points;
	/**
	 * errorColor is used once a gesture ends without hasResult; the other four colours share one
	 * value.
	 */
	private int errorColor = Color.rgb(242, 59, 59);
	private int normalColor = Color.rgb(254, 192, 59);
	private int selectedColor = Color.rgb(254, 192, 59);
	private int fillColor = Color.rgb(254, 192, 59);
	private int lineColor = Color.rgb(254, 192, 59);
	private Paint normalPaint;
	private Paint outerPaint;
	private Paint selectedPaint;
	private Paint dotPaint;
	private Paint linePaint;
	/**
	 * 输出的密码
	 */
	StringBuffer password;
	/**
	 * Counts the circles selected so far and serves as the offset at which each encoded label is
	 * inserted into password.
	 */
	int pointCount;

	/**
	 * 用于绘制手势的路径
	 */
	Path path = new Path();
	/**
	 * Tags of the selected circles in selection order; the contains check in handleTouch keeps a
	 * circle from being added twice.
	 */
	List<Integer> selectedPoints = new ArrayList<Integer>();
	int touchX, touchY;
	/**
	 * One label per circle in row-major order, matched to the tag i * 3 + j set in onLayout.
	 */
	private String[] dotLabels = new String[] { "d", "g", "e", "n", "y", "m", "i", "z", "p" };
	/**
	 * 是否可以接着下一个点 作为手势是否结束的标值
	 */
	boolean canContinue = true;

	/**
	 * Only style and stroke are fixed here; onDraw sets colours on every frame and resets the line
	 * width to scaleWidth(5).
	 */
	private void initPaints() {
		// 初始化密码输出
		password = new StringBuffer();
		pointCount = 0;
		
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setStrokeWidth(3.f);
		normalPaint.setStyle(Style.STROKE);
		selectedPaint = new Paint();
		selectedPaint.setAntiAlias(true);
		selectedPaint.setStrokeWidth(3.f);
		selectedPaint.setStyle(Style.STROKE);
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Style.FILL);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth(6.f);

		outerPaint = new Paint();
		outerPaint.setAntiAlias(true);
		outerPaint.setStyle(Style.STROKE);
		outerPaint.setStrokeWidth(3.f);
	}

	/**
	 * canvas用来画路径之间的连线
	 * @param canvas
	 */
	private void drawPath(Canvas canvas) {
		// The path is rebuilt from selectedPoints on every draw, moving to the first centre and
		// drawing lines through the rest.
		path.reset();

		if (selectedPoints.size() > 0) {
		    for (int index = 0; index < selectedPoints.size(); index++) {
			int i = selectedPoints.get(index);

			if (index == 0) {
					path.moveTo(points[i].getCenterX(), points[i].getCenterY());
			} else {
					path.lineTo(points[i].getCenterX(), points[i].getCenterY());
			}
		    }
			
			// While input continues, a last segment runs from the newest centre to the finger,
			// converted to local coordinates.
			if (canContinue) {
				path.lineTo(touchX - origin[0], touchY - origin[1]);
			}

			canvas.drawPath(path, linePaint);
		}
	}
	
	private void drawInnerDot(HitRegion region, Canvas canvas) {
		canvas.drawCircle(region.getCenterX(), region.getCenterY(), region.getRadius() / 3.0f, dotPaint);
	}

	/**
	 * The Timer is created once and reused; the task runs about 10 ms later on the Timer's own
	 * thread, not the UI thread.
	 */
	public void scheduleReset() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(new ResetTimerTask(this), 10);
	}
	
	private String key;
	
	private CipherSpec encoder;
	private Integer encoderRandom;
	
	/**
	 * Touches are ignored once canContinue is false, and the method returns true in every case so
	 * the gesture stays with this view. Example: raw x 400 with origin[0] 40 is tested as local x
	 * 360.
	 */
	public boolean handleTouch(final MotionEvent event) {
		if (canContinue) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					touchX = (int) event.getRawX();
					touchY = (int) event.getRawY();
	
					for (int index = 0; index < points.length; index++) {
						if (points[index].containsPoint(
									touchX - origin[0],
									touchY - origin[1])) {
							points[index].setEnabled(true);
	
							if (!selectedPoints.contains(points[index].getTag())) {
								selectedPoints.add(points[index].getTag());
								
								// The label is trimmed and lowercased with the default locale,
								// then encoded with encoderRandom, so encoder and encoderRandom
								// must be set before the first hit.
								password.insert(pointCount, 
								    encoder.encodeShift(
								        encoderRandom, 
								        points[index].getLabel().toString().trim().toLowerCase(Locale.getDefault())
								        )
								    );
								pointCount++;
							}
						}
					}
	
					break;
				case MotionEvent.ACTION_UP:
					// Clearing canContinue freezes input, drops the trailing segment and, without
					// hasResult, turns the drawing to errorColor.
					canContinue = false;
					StringBuffer pwd = new StringBuffer();
	
					// The result goes out only when a listener exists and at least one circle was
					// selected; otherwise a reset is scheduled.
					if (finishListener != null && selectedPoints.size() > 0) {
						finishListener.onResult(password.toString().trim());
					} else {
						scheduleReset();
					}
	
					break;
			}
	
			invalidate();
		}
		
		return true;
	}

	private OnStringResultListener finishListener;
	private boolean hasResult;
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		for (int index = 0; index < points.length; index++) {
			linePaint.setStrokeWidth(AppUtils.scaleWidth(5));
			// The error state takes precedence: a finished gesture without hasResult paints the
			// selected rings, dots and line in errorColor.
			if (!canContinue && !hasResult) {
				selectedPaint.setColor(errorColor);
				dotPaint.setColor(errorColor);
				linePaint.setColor(errorColor);
			}
			else if (points[index].isEnabled()) {
				selectedPaint.setColor(selectedColor);
				dotPaint.setColor(fillColor);
				linePaint.setColor(lineColor);
			}
			else {
				normalPaint.setColor(normalColor);
				dotPaint.setColor(fillColor);
				linePaint.setColor(lineColor);
			}

			// Selected circles get a ring in selectedPaint plus an inner dot; others get only a
			// ring in normalPaint.
			if (points[index].isEnabled()) {
				canvas.drawCircle(points[index].getCenterX(),
						points[index].getCenterY(), points[index].getRadius(),
						selectedPaint);
				drawInnerDot(points[index], canvas);
			}
			else {
				canvas.drawCircle(points[index].getCenterX(),
						points[index].getCenterY(), points[index].getRadius(),
						normalPaint);
			}
		}

		// The line is drawn after the circles, so it lies on top of them.
		drawPath(canvas);
	}

	private Timer mTimer;

	@Override
	protected void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		getLocationOnScreen(origin);

		if (points == null) {
			// A sixth of the width is both a circle's centre offset and half the spacing; width
			// 600 gives centres at 100, 300 and 500 and a radius of 65.
			final int centerX = getWidth() / 6;
			if (centerX > 0) {
				points = new HitRegion[9];

				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						final HitRegion region = new HitRegion();
						region.setTag(i * 3 + j);
						region.setLabel(dotLabels[i * 3 + j]);
						region.setCenterX((2 * j + 1) * centerX);
						region.setCenterY((2 * i + 1) * centerX);
						region.setRadius(centerX * .65f);
						points[i * 3 + j] = region;
					}
				}
			}
		}
	}

	/**
	 * Passing the width spec as the height spec makes the view square, so the three rows built
	 * from width / 6 fit vertically.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// 固定宽高比为1
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
	 * 设置密码是否可以继续输入
	 * @param canContinue
	 */
	public void setCanContinue(boolean canContinue) {
		this.canContinue = canContinue;
	}
	
	public void setEncoder(CipherSpec encoder) {
		this.encoder = encoder;
	}
	
	public void setEncoderRandom(Integer encoderRandom) {
		this.encoderRandom = encoderRandom;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * 密码输入结束触发事件
	 * @param finishListener
	 */
	public void setOnGestureFinishListener(OnStringResultListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * 是否应该显示结果
	 * @param hasResult
	 */
	public void setResult(boolean hasResult) {
		this.hasResult = hasResult;
	}
}
