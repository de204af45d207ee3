/*
 * Starts a drag when a grid item is long-pressed, except for the add item. It reads the press
 * point from the down event captured at construction, stores it and the pressed position in the
 * grid, snapshots the item's child view into a blank bitmap, and hands both to grid.startDrag.
 * Every path returns false, so the long click is never reported as consumed.
 */
package com.torrivex.android.bank.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.DisplayConfig;
import com.torrivex.android.ljbank.LPImageItem;

/**
 * 用户按住item不放,可以拖动
 */
class DragLongClickListener implements AdapterView.OnItemLongClickListener {

	final DragGridView grid;
	final MotionEvent downEvent;

	DragLongClickListener(DragGridView grid, MotionEvent downEvent) {
		this.grid = grid;
		this.downEvent = downEvent;
	}

	// 用户按住不放
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 如果点击的是添加按钮则return
		if ("添加".equals(((LPImageItem) view).getDescriptionText())) {
			return false;
		}
		DisplayConfig.dragging = true;
		// 获取落点位置
		int xAt = (int) downEvent.getX();
		int yAt = (int) downEvent.getY();
		grid.startX = xAt;
		grid.dragY = yAt;
		// 获取可拖动item对应的索引
		grid.dragPosition = grid.targetPosition = position;
		if (grid.dragPosition == AdapterView.INVALID_POSITION) {
			return false;
		}
		// getChildAt counts only visible children, so the adapter position is offset by the first
		// visible one: position 12 with first visible 8 gives child 4.
		grid.dragView = grid.getChildAt(grid.dragPosition - grid.getFirstVisiblePosition());
		// 如果子View没有
		if (grid.dragView == null) {
			return false;
		}
		// 绘制图片
		Bitmap cache = BitmapUtil.createBlankBitmap(grid.dragView.getWidth(), grid.dragView.getHeight());
		Canvas canvas = new Canvas();
		canvas.setBitmap(cache);
		grid.dragView.draw(canvas);
		if (cache == null) {
			return false;
		}
		grid.startDrag(cache, xAt, yAt);
		return false;
	}
}
