/*
 * A LinearLayout that paints a background shape covering its currently scrolled window, plus an
 * optional bitmap, and moves vertically on drag by a stored step, limited to the range 0 to
 * maxHeight - lpHeight. The Component methods return null or false, or do nothing, except the
 * getters for lpWidth and lpHeight.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LPLinearLayoutView extends LinearLayout implements Component
{
	/**
	 * scrollOffset, scrollDelta and maxHeight are read by onTouchEvent but never assigned in this
	 * class.
	 */
	int lpWidth,lpHeight,scrollOffset,scrollDelta,maxHeight;
	private Bitmap backgroundImage;
	private ShapeDrawable shape;
	private Paint paint;

	public String getContentText(){return null;}
	public CssStyle getCssStyle(){return null;}
	public LPFormLayout getForm(){return null;}
	public int getLPHeight(){return lpHeight;}
	public View getLPView(){return null;}
	public int getLPWidth(){return lpWidth;}
	public boolean isInTable(){return false;}
	
	public void mould(){}
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int offset = getScrollY();
		// Draw the background shape.
		if (null != this.shape) 
		{
			// The bounds are shifted by scrollY, so the shape keeps covering the visible area
			// while scrolled.
			shape.setBounds(0, offset, this.lpWidth, this.lpHeight + offset);
			shape.draw(canvas);
		}
		// Draw the background image.
		if (null != backgroundImage) 
		{
			// paint is never assigned here, so it is null, and Canvas draws the bitmap with
			// default settings.
			canvas.drawBitmap(backgroundImage, 0, 0, paint);
		}
	}
	public boolean onTouchEvent(MotionEvent event) 
	{
	    switch (event.getAction()) 
	    {
	        case MotionEvent.ACTION_MOVE:	        	
	        	if (scrollDelta > 0) {//向上
	        		if (lpHeight + scrollOffset < maxHeight) {
	        			// Example: lpHeight 300, offset 100, delta 50 and maxHeight 420 give 450,
	        			// which is not below 420, so the view scrolls to 420 - 300 = 120.
	        			scrollTo(0, ((lpHeight + scrollOffset) + scrollDelta) < maxHeight ? scrollOffset + scrollDelta : maxHeight - lpHeight);
	        		}
	        	} else {
	        		int newOffset = scrollOffset + scrollDelta;
	        		// Negative steps scroll back but are skipped if they would go above 0.
	        		if (newOffset >= 0) {
	        			scrollTo(0, newOffset);
	        		}
	        	}
	            break;
	        default:
	        	super.onTouchEvent(event);
	        	break;
	    }
	    
	    // Every touch event is consumed, including ones passed on to the superclass.
	    return true;
	}
	public void releaseResource(View root) 
	{
		// Recycled only once. root is then released through AppUtils.
		if (null != backgroundImage && !backgroundImage.isRecycled()) {
			backgroundImage.recycle();
		}
		backgroundImage = null;
		AppUtils.releaseViewResources(root);
	}
	public void setContentText(String text){}
	public void setCssStyle(CssStyle cssStyle){}
	public void setEncrypt(String encryptKey) {}
	public void setForm(LPFormLayout form) {}
	public void setInTable(boolean inTable) {}
	public void setLPHeidht(int lpHeidht) {}
	public void setLPWidth(int lpWidth) {}	
	public void setShape(ShapeDrawable shape) 
	{
		this.shape = shape;
	}
	public void setBackgroundImg(Bitmap bitmap)
	{
		this.backgroundImage = bitmap;
	}

	LPLinearLayoutView(Context context)
	{
		super(context);
		// A layout skips onDraw by default; this one draws its shape and background image.
		setWillNotDraw(false);
	}
}
