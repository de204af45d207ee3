/*
 * Draws a line or curve chart of a list of Double values inside a padded plot area. The chart has
 * seven horizontal grid lines, one vertical line and x label per value, six y labels, a title, a
 * dot on each point and a tooltip showing the last value. setData stores the values, labels and
 * rate, and onSizeChanged derives the plot size and grid steps once. onDraw then maps values to
 * pixels through getPoints and paints each layer in a fixed order, using the shared paint and step
 * fields. Paddings are converted from dp to pixels once in init, so every later coordinate is in
 * pixels.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LineChartView extends View {
	public static enum LineStyle {
		Line, Curve
	}
	private static final int gridColor = Color.parseColor("#ffdcd2c8");
	private static final int textColor = Color.parseColor("#ff848381");
	private static final int backgroundColor = Color.parseColor("#fffcf8f5");
	private static final int tooltipColor = Color.parseColor("#ffd09963");
	private static final int lineColor = Color.parseColor("#ffd19a64");
	
	private Point[] points;
	private ArrayList values;
	private ArrayList labels;
	/**
	 * Value span covered by one grid step above the value 2; it is used both for the y labels and
	 * for mapping values to heights.
	 */
	private Double rate;
	private String title = "七日年化收益率（%）";
	private int scale;
	private int width;
	private int height;
	/**
	 * Plot size in pixels, and a sixth of each as grid spacing; all four are set once in
	 * onSizeChanged and stay 0 before that.
	 */
	private int chartHeight;
	private int chartWidth;
	private int yStep;
	private int xStep;
	private LineStyle style = LineStyle.Line;
	/**
	 * Makes onSizeChanged measure only on its first call, so later size changes keep the first
	 * measurements.
	 */
	private boolean firstLayout = true;
	private Paint paint;
	private int paddingTop = 30;
	private int paddingBottom = 30;
	private int paddingLeft = 30;
	private int paddingRight = 30;
	/**
	 * X pixel of each vertical grid line, cleared and refilled by every drawVerticalGrid call so
	 * it does not grow across redraws.
	 */
	private ArrayList xPositions = new ArrayList();
	private Context context;
	private DisplayMetrics displayMetrics;
	
	public LineChartView(Context context) {
		this(context, null);
		
	}
	
	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}
	/**
	 * Adds 0.5 before truncating, so the result rounds to the nearest pixel; at density 1.5,
	 * dp(12) is 18.5, truncated to 18.
	 */
	private int dp(float dp) {
        // Get the screen's density scale
        final float scale = displayMetrics.density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		displayMetrics = new DisplayMetrics();
		// The metrics must be read before the padding conversion below, because dp multiplies by
		// their density.
		WindowManager myWM=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		myWM.getDefaultDisplay().getMetrics(displayMetrics);
		paddingTop = dp(paddingTop);
		paddingBottom = dp(paddingBottom);
		paddingLeft = dp(paddingLeft);
		paddingRight = dp(paddingRight);
	}
	
	private void drawGrid(Canvas canvas) {
		for (int i = 0; i < 7; i++) {//横向的7根线（包括边框线）
			canvas.drawLine(paddingLeft, paddingTop + yStep * i, width - paddingRight, paddingTop + yStep * i, paint);
		}
	}
	
	private void drawLeftText(String text, int x, int y, Canvas canvas) {
		Paint textStyle = new Paint(Paint.ANTI_ALIAS_FLAG);
		textStyle.setTextSize(dp(12));
		textStyle.setColor(textColor);
		textStyle.setTextAlign(Align.LEFT);
		FontMetrics fontMetrics = textStyle.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full text height; adding it to y
		// moves the baseline down so the text sits below y.
		float fontHeight = fontMetrics.descent - fontMetrics.ascent - fontMetrics.bottom;
	    canvas.drawText(text, x, fontHeight + y, textStyle);
	}
	
	private void drawVerticalGrid(Canvas canvas) {
		xPositions.clear();
		for (int i = 0; i < values.size(); i++) {			
			xPositions.add(paddingLeft + xStep * i);
			canvas.drawLine(paddingLeft + xStep * i, paddingTop, paddingLeft + xStep * i, chartHeight + paddingTop, paint);
		}
	}
	
	private void drawCenterText(String text, int x, int y, Canvas canvas) {
		Paint textStyle = new Paint(Paint.ANTI_ALIAS_FLAG);
		textStyle.setTextSize(dp(12));
		textStyle.setColor(textColor);
		textStyle.setTextAlign(Align.CENTER);
		FontMetrics fontMetrics = textStyle.getFontMetrics();
		float fontHeight = fontMetrics.descent - fontMetrics.ascent - fontMetrics.bottom;
	    canvas.drawText(text, x, fontHeight + y, textStyle);
	}
	
	private void drawAxisLabels(Canvas canvas) {
		DecimalFormat df = new DecimalFormat("0.00");
		for (int i = 0; i < 6; i++) {
			drawLeftText(df.format(4.5 - rate * i), paddingLeft + dp(5), paddingTop + yStep * i + dp(2), canvas);
		}
		
		for (int i = 0; i < values.size(); i++) {
			drawCenterText((String) labels.get(i), paddingLeft + xStep * i, paddingTop + chartHeight + dp(2), canvas);
		}
	}
	
	private void drawTitle(String title, int x, int y, Canvas canvas) {
		Paint textStyle = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		textStyle.setTextSize(dp( 18));
		textStyle.setTextAlign(Align.LEFT);
		textStyle.setColor(textColor);
		FontMetrics fontMetrics = textStyle.getFontMetrics();
		int fontHeight = (int) (fontMetrics.descent - fontMetrics.ascent - fontMetrics.bottom);
	    canvas.drawText(title, x, fontHeight + y, textStyle);
	}
	
	private void drawCurve(Canvas canvas) {
		Point lastP1 = new Point();
		Point lastP2 = new Point();
	    for (int i = 0; i < points.length - 1; i++) {
	      Point p1 = points[i];
	      Point p2 = points[i + 1];
	      // Both control points share the horizontal midpoint and keep the y of their own end
	      // point, so each segment leaves and enters its points horizontally; from (0,100) to
	      // (80,20) the controls are (40,100) and (40,20).
	      int controlX = (p1.x + p2.x) / 2;
	      Point cp1 = new Point();
	      Point cp2 = new Point();
	      // 四点确定一条曲线
	      cp1.y = p1.y;
	      cp1.x = controlX;
	      cp2.y = p2.y;
	      cp2.x = controlX;
	      Path path = new Path();
	      path.moveTo(p1.x, p1.y);
	      path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, p2.x, p2.y);
	      canvas.drawPath(path, paint);
	    }
	}
	
	private void drawLines(Canvas canvas) {
		Point lastP1 = new Point();
		Point lastP2 = new Point();
	    for (int i = 0; i < points.length - 1; i++) {
	      Point p1 = points[i];
	      Point p2 = points[i + 1];
	      canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
	    }
	}
	
	/**
	 * The box spans three quarters of its width left of the last point and one quarter right of
	 * it, sitting arraw above the point, and a triangle points down to 5 pixels above the point;
	 * at least one value is expected.
	 */
	private void drawTooltip(Canvas canvas) {
		int tooltipWidth = dp(40);
		int tooltipHeight = dp(18);
		int arraw = dp(10);
		int r = dp(4);
		int textSize = dp(12);
		Point lastPoint = points[points.length - 1];
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(tooltipColor);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(lastPoint.x - tooltipWidth * 3 / 4, lastPoint.y - tooltipHeight - arraw, lastPoint.x + tooltipWidth * 1 / 4, lastPoint.y - arraw), r, r, paint);
		
		Path path = new Path();
		path.moveTo(lastPoint.x - tooltipWidth * 1 / 4, lastPoint.y - arraw);
		path.lineTo(lastPoint.x, lastPoint.y - arraw);
		path.lineTo(lastPoint.x, lastPoint.y - 5);
		path.close();
		canvas.drawPath(path, paint);
		
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.descent - fontMetrics.ascent - fontMetrics.bottom;
		DecimalFormat df = new DecimalFormat("0.00");
		// Centering at x minus a quarter of the width puts the text in the middle of the box,
		// which runs from x minus 3/4 to x plus 1/4 of its width.
		canvas.drawText(df.format(values.get(values.size() - 1)), lastPoint.x - tooltipWidth * 1 / 4, lastPoint.y - arraw - tooltipHeight + fontHeight + dp(3), paint);
	}
	/**
	 * Stores the data for the next draw without requesting one; values must hold Double objects
	 * because getPoints casts each one.
	 */
	public void setData(ArrayList values, ArrayList labels, int scale, Double rate) {
		this.scale = scale;
		this.rate = rate;
		points = new Point[values.size()];
	    this.labels = labels;
		this.values = values;	
	}
	public Point[] getPoints() {
		Point[] points = new Point[values.size()];
		int y;
		for (int i = 0; i < values.size(); i++) {
			// Values below 2 fill the lowest band linearly, with 0 at the bottom and 2 one yStep
			// up; above 2, each rate adds one yStep. With yStep 80 and rate 0.5, value 1 sits 40
			// pixels up and value 3 sits (3-2)/0.5*80+80 = 240 pixels up.
			if ((Double) values.get(i) < 2) {
				y = paddingTop + chartHeight - (int) (((Double) values.get(i) / 2) * yStep);
			} else {
				y = paddingTop + chartHeight - (int) ((((Double) values.get(i)) - 2 )/ rate * yStep + yStep);
			}
			points[i] = new Point(paddingLeft + xStep *i, y);
	    }
		return points;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		//绘制整个背景
		
		paint.setStyle(Style.FILL);
		// This stroke width stays on the shared paint, so the grid, the border lines and the data
		// line all use it.
		paint.setStrokeWidth(dp( 2.5f));
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, width, height, paint);
		
		//绘制内部趋势图背景
		paint.setColor(backgroundColor);
		canvas.drawRect(paddingLeft, paddingTop, paddingLeft + chartWidth, paddingTop + chartHeight, paint);
		paint.setColor(gridColor);
		
		drawGrid(canvas);
		
		drawVerticalGrid(canvas);
		
		drawTitle(title, paddingLeft, dp( 5), canvas);
		
		paint.setColor(Color.parseColor("#ffdedede"));
		canvas.drawLine(0, 0, width, 0, paint);
		canvas.drawLine(0, height, width, height, paint);

		points = getPoints();
		paint.setColor(lineColor);
		paint.setStyle(Style.STROKE);
	    
	    if (style == LineStyle.Curve) {
	    	drawCurve(canvas);
	    } else {
	    	drawLines(canvas);
	    }
	    
	    paint.setStyle(Style.FILL);
	    for (int i = 0; i < points.length; i++) {
	    	// The radius is dp(6) halved with integer division; at density 3 that is 18 halved to
	    	// 9.
	    	canvas.drawCircle(points[i].x, points[i].y, dp(6) / 2, paint);
	    }
		
		drawAxisLabels(canvas);
		
		// Drawn last so the tooltip lies over the line, the dots and the labels.
		drawTooltip(canvas);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		if (this.firstLayout) {
			this.height = this.getHeight();
			this.width = this.getWidth();
			
			this.chartHeight = this.height - paddingTop - paddingBottom;
			this.chartWidth = this.width - paddingLeft - paddingRight;
			
			// Integer division drops the remainder, so the grid can end above the plot bottom:
			// chartHeight 485 gives yStep 80 and a last line at 480.
			this.yStep = chartHeight / 6;
			this.xStep = chartWidth / 6;
			
			this.firstLayout = false;
		}
	}
	
	/**
	 * set line style,there two style enums: Line & Curve
	 * @param style
	 */
	public void setStyle(LineStyle style) {
		// Takes effect on the next draw; no redraw is requested here.
		this.style = style;
	}
	

}
