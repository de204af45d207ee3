/*
 * Implements drag-and-drop of grid items across horizontally paged screens. startDrag hides the
 * pressed cell and floats its bitmap in a separate WindowManager window, then onTouchEvent routes
 * MOVE events to handleMove and UP or CANCEL events to handleDrop. handleMove repositions the
 * floating image, reports the bottom-centre zone to pageListener, and turns pages once the finger
 * lingers at an edge. handleDrop either starts a rotate-and-fade animation or reorders items. The
 * view shares static DisplayConfig fields (dragging, overDeleteIcon, pageTurning, currentPage,
 * pageCount, dragPosition) with other code, and its own currentPage must move in step with
 * DisplayConfig.currentPage.
 */
package com.torrivex.android.bank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.torrivex.android.ljbank.AppUtils;
import com.torrivex.android.ljbank.ChannelGridAdapter;
import com.torrivex.android.ljbank.R;
import com.torrivex.android.bank.color.DisplayConfig;

public class DragGridView extends GridView {
    private ImageView dragImage;// 显示在视图上的拖动项
    int startX; // 拖动起点的x坐标
    /**
     * Horizontal gap between startX and the x of the first MOVE event, captured while
     * offsetInitialized is false and subtracted in handleMove so the image does not jump on the
     * first move.
     */
    private int offsetX;
    boolean offsetInitialized = false;
    /**
     * Page index the drag has reached, starting at 0; touch x is shifted by currentPage *
     * screenWidth to get page-relative coordinates, and handleDrop sets it back to 0.
     */
    int currentPage;
    int dragPosition; // 拖动的位置 
    /**
     * Last touch y from onTouchEvent, also read by showDragImage to place the floating image.
     */
    int dragY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    /**
     * Changed only when the drop point maps to a cell, so a drop on empty space reuses the
     * previous value.
     */
    int targetPosition; // 目标位置
    private OnItemMoveListener itemChangeListener;
    Animation dropAnimation;
    View dragView;
    int stayCount = 0;
    OnSizeChangeListener pageListener;
    boolean longFlag = false;
    
	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGridView(Context context) {
		super(context);
	}

	/**
	 * 删除拖动的视图
	 */
	private void removeDragImage() {
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	/**
	 * 显示拖动的视图
	 * WindowManager.LayoutParams主要用于记录窗口起始xy(left top点坐标)，宽高，透明度等信息
	 * 
	 * @param bm 拖动项图像
	 */
	void showDragImage(Bitmap bm) {
		// The real cell is hidden so only the floating copy shows, and any earlier overlay is
		// removed first so two images never stack in the window.
		this.dragView.setVisibility(GridView.GONE);
		removeDragImage();
		
		this.dragLayoutParams = new WindowManager.LayoutParams();
		this.dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		// The window x is 28 pixels right of the cell's left edge and the y is scaleHeight(55)
		// above the touch, both measured from the top-left because of the gravity above.
		this.dragLayoutParams.x = this.dragView.getLeft() + 28;
		this.dragLayoutParams.y = this.dragY - AppUtils.scaleHeight(55);
		this.dragLayoutParams.alpha = 1.0f;
		
		// A format with alpha keeps the bitmap's transparency, so the 0.8 alpha set while moving
		// takes effect.
		this.dragLayoutParams.format = PixelFormat.RGBA_8888;
		this.dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
		this.dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
		
		this.dragImage = new ImageView(getContext());
		this.dragImage.setBackgroundColor(Color.TRANSPARENT);
		this.dragImage.setImageBitmap(bm);
		
		// The image lives in its own window rather than in this view's hierarchy, so it must be
		// taken out through removeDragImage.
		this.windowManager.addView(this.dragImage, this.dragLayoutParams);
	}

	/**
	 * 设置拖动的位置，以及图片
	 * 
	 * @param bm    拖动项图像
	 * @param downX 屏幕X
	 * @param downY 屏幕Y
	 */
	final void startDrag(Bitmap bm, int downX, int downY) {
		// "window" is the string value of Context.WINDOW_SERVICE; the manager is fetched here,
		// before showDragImage uses it.
		this.windowManager = (WindowManager) getContext().getSystemService("window");

		Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out);
		outAnimation.setAnimationListener(new BitmapAnimationListener(this, bm));
		showDragImage(bm);
		
		// Code 1 tells pageListener that a drag has begun; dragView and pageListener must both be
		// non-null by this point.
		this.pageListener.onSizeChanged(1, -100);
	}

	/**
	 * 处理拖动事件
	 * 
	 * @param x 拖动位置x
	 * @param y 拖动位置y
	 */
	private void handleMove(int x, int y) {
		// The overlay is null after a drop, so the image is moved only while a drag is live.
		if (dragImage != null) {
			dragLayoutParams.alpha = 0.8f;

			// Example: x 900, startX 200, offsetX 10, cell left 100, currentPage 1, screenWidth
			// 720 gives 900-200-10+100+28-720 = 98.
			dragLayoutParams.x = x - startX - offsetX + dragView.getLeft() + 28
					- currentPage * DisplayConfig.screenWidth;
			// The shift binds more loosely than the minus, so this is half the cell height; a
			// 160-pixel cell adds 80.
			dragLayoutParams.y = (dragView.getBottom() - dragView.getTop() >> 1)
					+ y + AppUtils.scaleHeight(140);
			windowManager.updateViewLayout(dragImage, dragLayoutParams);
		}

		// Bottom-centre zone: within scaleWidth(160) of the horizontal centre and within
		// scaleHeight(300) of the bottom; if screenWidth is 720 and scaleWidth(160) is 160, x must
		// lie strictly between 200 and 520.
		if (x > DisplayConfig.screenWidth / 2 - AppUtils.scaleWidth(160)
				&& x < DisplayConfig.screenWidth / 2 + AppUtils.scaleWidth(160)
				&& y > DisplayConfig.screenHeight - AppUtils.scaleHeight(300)) {
			// 拖到底部中间区域
			pageListener.onSizeChanged(2, -100);
		} else {
			// Outside the zone, code 3 is reported on every move for as long as overDeleteIcon
			// stays set.
			if(DisplayConfig.overDeleteIcon)
				pageListener.onSizeChanged(3, -200);

			// 在页面边缘停留足够久时翻页
			if (currentPage > 0) {
				// stayCount counts consecutive moves made outside the current page's strip, which
				// ends 20 dp before its right edge. While DisplayConfig.pageTurning is set the count
				// stays at zero, and every page turn sets it.
				if (x < (currentPage + 1) * DisplayConfig.screenWidth - DisplayConfig.density * 20
						&& x > currentPage * DisplayConfig.screenWidth
						|| DisplayConfig.pageTurning) {
					stayCount = 0;
				} else {
					stayCount++;
				}

				// A turn needs more than 10 consecutive edge moves, so it happens on the 11th; the
				// counter restarts so the next turn needs another 11.
				if (stayCount > 10) {
					stayCount = 0;
					// Paging keeps DisplayConfig.currentPage within 0..pageCount-1, and currentPage
					// moves in step with it.
					if (x >= (currentPage + 1) * DisplayConfig.screenWidth - DisplayConfig.density
							* 20 && DisplayConfig.currentPage < DisplayConfig.pageCount - 1) {
						DisplayConfig.pageTurning = true;

						// The pre-increment makes the listener receive the new page index, not the
						// old one.
						pageListener.onSizeChanged(0, ++DisplayConfig.currentPage);

						currentPage++;
					} else if (x <= currentPage * DisplayConfig.screenWidth
							&& DisplayConfig.currentPage > 0) {
						DisplayConfig.pageTurning = true;

						pageListener.onSizeChanged(0, --DisplayConfig.currentPage);

						currentPage--;
					}
				}
			} else {
				// On the first page the same stay-count and page-turn rules apply; here the page's
				// left edge is x 0, so a backward turn needs x <= 0.
				if (x < (currentPage + 1) * DisplayConfig.screenWidth - DisplayConfig.density * 20
						&& x > currentPage * DisplayConfig.screenWidth
						|| DisplayConfig.pageTurning) {
					stayCount = 0;
				} else {
					stayCount++;
				}

				if (stayCount > 10) {
					stayCount = 0;
					if (x >= (currentPage + 1) * DisplayConfig.screenWidth - DisplayConfig.density
							* 20 && DisplayConfig.currentPage < DisplayConfig.pageCount - 1) {
						DisplayConfig.pageTurning = true;

						pageListener.onSizeChanged(0, ++DisplayConfig.currentPage);

						currentPage++;
					} else if (x <= currentPage * DisplayConfig.screenWidth
							&& DisplayConfig.currentPage > 0) {
						DisplayConfig.pageTurning = true;

						pageListener.onSizeChanged(0, --DisplayConfig.currentPage);

						currentPage--;
					}
				}
			}
		}
	}

	/**
	 * 处理松开的事件
	 * 
	 * @param x 松开位置x
	 * @param y 松开位置y
	 */
	private void handleDrop(int x, int y) {
		// The drag flag is cleared before either branch runs, so DisplayConfig.dragging is already
		// false when a listener sees code 4 or 5.
		this.dragView.setDrawingCacheBackgroundColor(0);
		DisplayConfig.dragging = false;

		// overDeleteIcon picks the animated drop, reported as code 5 with dragPosition saved in DisplayConfig.dragPosition.
		// Otherwise the items are reordered (code 4).
		if (DisplayConfig.overDeleteIcon) {
			this.dropAnimation = createDropAnimation(x, y);

			this.dropAnimation.setAnimationListener(new GridAnimationListener(this));
			this.dragView.setVisibility(View.VISIBLE);
			// The dragged index is saved in static DisplayConfig so code outside this view can
			// read it after code 5.
			DisplayConfig.dragPosition = this.dragPosition;

			this.pageListener.onSizeChanged(5, -300);
		} else {
			this.dragView.setVisibility(View.VISIBLE);
			this.pageListener.onSizeChanged(4, -300);

			// Converts x to a page-relative coordinate before hit-testing; x 900 on page 1 with
			// width 720 tests x 180.
			int position = pointToPosition(x - currentPage * DisplayConfig.screenWidth, y);
			if (position != GridView.INVALID_POSITION) {
				this.targetPosition = position;
			}

			// On later pages the listener gets the page number, so currentPage is reset only after
			// the call; on page 0 the adapter swaps in place and redraws.
			if (currentPage != 0) {
				this.itemChangeListener.onItemMove(this.dragPosition,
						this.targetPosition, this.currentPage);

				currentPage = 0;
			} else {
				currentPage = 0;
				// The cast requires the adapter to be a ChannelGridAdapter and throws
				// ClassCastException otherwise.
				ChannelGridAdapter adapter = (ChannelGridAdapter) getAdapter();
				adapter.swap(this.dragPosition, this.targetPosition);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 创建松开时的旋转淡出动画
	 * 
	 * @param x 点击坐标x
	 * @param y 点击坐标y
	 */
	public Animation createDropAnimation(int x, int y) {
		// With true, the rotation and fade share one interpolator; both run 550 ms together, and
		// fillAfter keeps the final faded, fully turned frame.
		AnimationSet animationSet = new AnimationSet(true);

		// Spins one full turn about the view's own centre, given as half its width and height.
		RotateAnimation rotate = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotate.setFillAfter(true);
		rotate.setDuration(550L);
		
		AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
		fade.setFillAfter(true);
		fade.setDuration(550L);
		animationSet.addAnimation(fade);
		
		animationSet.addAnimation(rotate);
		return animationSet;
	}

	//处理可能的长按
	public boolean interceptLongPress(MotionEvent ev) {
		// Every press installs a new long-click listener built with this view and this DOWN event.
		setOnItemLongClickListener(new DragLongClickListener(this, ev));

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only DOWN events go through interceptLongPress; other actions keep GridView's default
		// interception.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			return interceptLongPress(ev);
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling runs only while the overlay exists and dragPosition is valid; UP and
		// CANCEL remove the overlay, so later events skip this block.
		if (dragImage != null && dragPosition != GridView.INVALID_POSITION) {
			int x = (int) ev.getX();
			dragY = (int) ev.getY();

			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					removeDragImage();
					handleDrop(x, dragY);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!offsetInitialized) {
						offsetX = x - startX;// 记录首次移动时相对于起点的偏移
						offsetInitialized = true;
					}
					handleMove(x, dragY);
					break;
				case MotionEvent.ACTION_CANCEL:
					removeDragImage();
					// Clearing overDeleteIcon sends a cancelled drag down the non-animated branch of
					// handleDrop.
					DisplayConfig.overDeleteIcon = false;
					handleDrop(x, dragY);
					break;
			}
		}

		// Every event also reaches GridView's own handling, whether or not a drag handled it.
		return super.onTouchEvent(ev);
	}


	public void setLongFlag(boolean longFlag) {
		this.longFlag = longFlag;
	}

	public void setOnItemChangeListener(OnItemMoveListener l) {
		this.itemChangeListener = l;
	}

	public void setPageListener(OnSizeChangeListener l) {
		this.pageListener = l;
	}
}
