package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/*******************************************************************************
 * Represents a vertical scroll view.
 *
 */
public class LPLinearLayoutScrollView extends ScrollView implements Component
{
	/**
	 * scrollOffset and scrollDelta are only read here; a move scrolls to the same place until they
	 * change.
	 */
	int lpWidth,lpHeight,scrollOffset,scrollDelta;
	/**
	 * The background image drawn on this canvas.
	 */
	private Bitmap backgroundImage;
	
	/**
	 * The shape to be painted as the background of the panel.
	 */
	private ShapeDrawable shape;
	private Paint paint = new Paint();
	int maxHeight;
	
	
	/**
	 * Constructor.
	 * @param context
	 * @param height
	 */
	public LPLinearLayoutScrollView(Context context,int height) 
	{
		super(context);
		this.maxHeight=height;
	}

	/**
	 * This is no-op for this Component.
	 */
	public String getContentText() 
	{
		return null;
	}

	 /**
	 * This is no-op for this Component.
	 */
	public CssStyle getCssStyle() 
	{
		return null;
	}

	 /**
	 * This is no-op for this Component.
	 */
	public LPFormLayout getForm() 
	{
		return null;
	}

	/**
	 * Get the height adopted by this control.
	 */
	public int getLPHeight() 
	{
		return lpHeight;
	}

	/**
	 * This is no-op for this Component.
	 */
	public View getLPView() 
	{
		return null;
	}

	/**
	 * Get the width adopted by this control.
	 */
	public int getLPWidth() 
	{
		return lpWidth;
	}


	/**
	 * This is no-op for this Component.
	 */
	public boolean isInTable()
	{
		return false;
	}

	/**
	 * This is no-op for this Component.
	 */
	public void mould() 
	{
	}

	/**
	 * Custom paint to draw the background.
	 * @param canvas
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int offset = getScrollY();
		// Draw the background shape.
		if (null != this.shape) 
		{
			// Bounds move with getScrollY(), so the shape stays fixed in the visible area while
			// the content scrolls.
			shape.setBounds(0, offset, this.lpWidth, this.lpHeight + offset);
			shape.draw(canvas);
		}
		// Draw the background image.
		if (null != backgroundImage) 
		{
			// Drawn at content origin, so the image scrolls away with the content.
			canvas.drawBitmap(backgroundImage, 0, 0, paint);
		}
	}
	public boolean onTouchEvent(MotionEvent event) 
	{
	    switch (event.getAction()) 
	    {
	        case MotionEvent.ACTION_MOVE:
	        	// Downward scroll is clamped so that lpHeight + scroll never passes maxHeight.
	        	// With height 400, max 600, offset 150 and delta 80, it stops at 200.
	        	if (scrollDelta > 0) {//向上
	        		if (lpHeight + scrollOffset < maxHeight) {
	        			scrollTo(0, ((lpHeight + scrollOffset) + scrollDelta) < maxHeight ? scrollOffset + scrollDelta : maxHeight - lpHeight);
	        		}
	        	} else {
	        		int newOffset = scrollOffset + scrollDelta;
	        		// A move that would go above the top is ignored rather than clamped to 0.
	        		if (newOffset >= 0) {
	        			scrollTo(0, newOffset);
	        		}
	        	}
	            break;
	        default:
	        	super.onTouchEvent(event);
	        	break;
	    }
	    
	    // Every event is consumed; ACTION_MOVE never reaches ScrollView's own scrolling.
	    return true;
	}
	
	/**
	 * Releases any resources used by this component.
	 * @param root
	 */
	public void releaseResource(View root) 
	{
		// Recycles the bitmap passed to setBackgroundImg, so that bitmap must not be used
		// elsewhere afterwards.
		if (null != backgroundImage && !backgroundImage.isRecycled()) {
			backgroundImage.recycle();
		}
		backgroundImage = null;
		AppUtils.releaseViewResources(root);
	}

	/**
	 * This is no-op for this Component.
	 */
	public void setContentText(String text) 
	{
	}

	/**
	 * This is no-op for this Component.
	 */
	public void setCssStyle(CssStyle cssStyle) 
	{
	}

	/**
	 * This is no-op for this Component.
	 */
	public void setEncrypt(String encryptKey) 
	{
	}

	/**
	 * This is no-op for this Component.
	 */
	public void setForm(LPFormLayout form) 
	{
	}

	/**
	 * This is no-op for this Component.
	 */
	public void setInTable(boolean inTable) 
	{
	}

	public void setLPHeidht(int lpHeidht) 
	{
	}

	public void setLPWidth(int lpWidth) 
	{
	}
	
	public void setShape(ShapeDrawable shape) 
	{
		this.shape = shape;
	}
	
	/**
	 * Sets the background to the given image.
	 * @param bitmap
	 */
	public void setBackgroundImg(Bitmap bitmap)
	{
		this.backgroundImage = bitmap;
	}
}
