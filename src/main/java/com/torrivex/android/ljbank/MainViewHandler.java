/*
 * Runs main-view UI updates posted by listeners and timers: message 1 fills the paged layout, 2
 * moves the banner gallery to lastPage, and 3 refreshes tab dots, selects the tab in obj and
 * restarts auto scroll.
 */
package com.torrivex.android.ljbank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torrivex.android.bank.color.DisplayConfig;

import java.util.ArrayList;

class MainViewHandler extends Handler {
	final BOCMainView mainView;
	
	MainViewHandler(BOCMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 构建分页，填充内容
			// Old pages are removed only when dragGrid exists; otherwise the page layouts are
			// added after whatever is already there.
			if (mainView.dragGrid != null) {
				mainView.scrollLayout.removeAllViews();
			}
			for (View grid : mainView.pageLayouts) {
				mainView.scrollLayout.addView(grid);
			}
			mainView.scrollLayout.setOffset(DisplayConfig.currentPage);
			mainView.refreshPointDots();
			break;
		case 2: // 更新滚动条
			mainView.gallery.setSelection(mainView.lastPage);
			break;
		case 3: // 选择Tab
			mainView.refreshTabDots();
			mainView.selectTab((Integer)msg.obj);
			mainView.startAutoScroll();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
