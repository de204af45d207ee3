/*
 * Draws a pie chart from two parallel arrays, colors and scales, where each scale is a fraction of
 * the full circle. drawPie sums the scales in degrees; a zero total draws a white-to-grey gradient
 * disc, otherwise it paints layered arcs that all start at 0 degrees and sweep less each time,
 * leaving each colour's share visible. mould sets the layout size, choosing a wrapped height when
 * there are fewer than 4 scales. Most Component methods are empty or return null.
 */
package com.torrivex.android.bank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torrivex.android.ljbank.AppUtils;
import com.torrivex.android.ljbank.Component;
import com.torrivex.android.ljbank.CssStyle;
import com.torrivex.android.ljbank.LPFormLayout;

public class PieChartView extends View implements Component {
	
	
	/**
	 * 最小占比
	 */
	private float minScale = (float) 0.05;

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Values of 0 or less mean unset, and mould then fills in defaults.
	 */
	private int lpWidth;
	private int lpHeight;
	private boolean min;
	/**
	 * One Paint serves every draw; drawPie clears the shader first so an earlier gradient does not
	 * carry over.
	 */
	Paint paint = new Paint();
	private int[] colors;
	private float[] scales;
	
	private void drawPie(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setShader(null);
		float lastAngle = 0;
		// 没有颜色或占比时不绘制
		if (colors == null || colors.length <= 0 || scales == null || scales.length <= 0) {
		    return;
		}
		paint.setColor(colors[0]);
		// 饼图外接矩形
		int l = AppUtils.scaleWidth(10);
		int r = AppUtils.scaleWidth(200);
		int t = AppUtils.scaleWidth(10);
		int b = AppUtils.scaleWidth(200);

		// With fewer than 4 sectors the circle moves down scaleWidth(30), matching the WRAP_CONTENT height
		// set in mould.
		if (scales.length < 4) {
			t = AppUtils.scaleWidth(40);
			b = AppUtils.scaleWidth(230);
		}

		// Only indexes present in both arrays are drawn, so neither array is read past its end.
		int minLength = (colors.length > scales.length) ? scales.length : colors.length;
		float start = 0;
		// Total of the used scales in degrees; {0.5, 0.3, 0.2} gives 360.
		for (int i = minLength - 1; i >= 0; i--) {
		    start += scales[i] * 360;
		}

		// A zero total draws one full gradient disc and returns; 360 - start is then 360.
		if (start == 0) {
		   LinearGradient lg = new LinearGradient(
			l, t, 
				r, b,
			Color.WHITE, 
			Color.GRAY, 
			Shader.TileMode.MIRROR);
		   paint.setShader(lg);
		   canvas.drawArc(
			new RectF(l, t, r, b), 
			lastAngle, 
			360 - start, 
			true, 
			paint
			);
		   
		   return;
		} else {
		    // Full base disc in colors[0]; if the scales sum to less than 1, colors[0] keeps the
		    // uncovered remainder.
		    canvas.drawArc(new RectF(l, t, r, b),
			lastAngle,
			360,
			true, 
			paint);
		}

		//PAINT不同的颜色 显示不同的圆环比例
		for (int i = minLength - 1; i >= 0; i--) {
			paint.setColor(colors[i]);
			// 每种颜色从0度开始画剩余的角度，逐层覆盖
			canvas.drawArc(new RectF(l, t, r, b),
			    0,
			    360 - lastAngle,
			    true, 
			    paint);
			// Example {0.5, 0.3, 0.2}: colors[2] sweeps 360, colors[1] sweeps 288, colors[0]
			// sweeps 180, leaving colors[0] on 0-180, colors[1] on 180-288 and colors[2] on
			// 288-360 degrees.
			lastAngle += scales[i] * 360;
		}
	}
	
	/**
	 * 要在绘制之前检查比重，取值的边界。
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	    // The pie is drawn before the base class draws.
	    drawPie(canvas);
	    super.onDraw(canvas);
	}

	public String contentText;

	/**
	 * 各扇区颜色
	 */
	public int[] getColors() {
		return colors;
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
		return lpHeight;
	}

	@Override
	public View getLPView() {
		// The view itself is what gets placed in the layout.
		return this;
	}

	@Override
	public int getLPWidth() {
		return lpWidth;
	}

	public float[] getScales() {
		return scales;
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public void mould() {
		// scales must be set before this call to get the wrapped height; with null scales the
		// fixed default applies.
		if (lpWidth <= 0) {
		    lpWidth = AppUtils.chartWidth;
		}
		// Fewer than 4 sectors wrap their height; otherwise an unset height defaults to
		// scaleWidth(210)-scaleWidth(10), and an unset width to AppUtils.chartWidth.
		if (scales != null && scales.length < 4) {
		    lpHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
		    if (lpHeight <= 0) {
		    	lpHeight = AppUtils.scaleWidth(210) - AppUtils.scaleWidth(10);
		    }
		}
		// The chart is centred in its LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lpWidth, lpHeight);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
	}

	@Override
	public void releaseResource(View context) {
		// Releasing only requests a garbage collection; no fields are cleared.
		System.gc();
	}

	/**
	 * 各扇区颜色
	 */
	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setContentText(String contentText) {}

	@Override
	public void setCssStyle(CssStyle cssStyle) {}

	@Override
	public void setEncrypt(String key) {}

	public void setForm(LPFormLayout form) {}

	@Override
	public void setInTable(boolean inTable) {}

	public void setLPHeidht(int lpHeight) {
		this.lpHeight = lpHeight;
	}

	public void setLPWidth(int lpWidth) {
		this.lpWidth = lpWidth;
	}

	public void setMin(boolean min) {
		this.min = min;
	}

	public void setMin_scales(float minScale) {
		this.minScale = minScale;
	}

	public void setScales(float[] scales) {
		this.scales = scales;
	}
}
