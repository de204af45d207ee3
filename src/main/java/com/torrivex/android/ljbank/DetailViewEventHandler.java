/*
 * Handles view actions for a detail view, choosing what to do by its detailType. A tap on the main
 * tab bar rebuilds the XML handler, clears caches and switches channel. Type 0 drops the page from
 * recent channels and reloads it, type 1 reselects the page in the stack and shows an empty page,
 * and types 2 and 3 dispatch on the kind of view tapped. Any focused password field is then
 * cleared and its keyboard popup dismissed.
 */
package com.torrivex.android.ljbank;

import android.view.View;

import com.torrivex.android.bank.view.PieChartView;

public class DetailViewEventHandler implements ViewPredicate {
	BOCDetailView detailView;
	/**
	 * The shared page manager, captured when this handler is built; in onViewAction the parameter
	 * of the same name shadows it, hence this.baseView there.
	 */
	AppContext baseView = BaseView.pageManager;
	public DetailViewEventHandler(BOCDetailView detailView) {
		this.detailView = detailView;
	}

	/**
	 * Dispatches by view type and returns whether the tap was handled. The map button, and any
	 * view matching no branch, return true with no action. Order matters: an LPImageItem with
	 * hasLabel is taken by the earlier branch, so the last branch sees only items without a label.
	 */
	private boolean handleView(View view) {
		boolean handled = true;
		if (view != detailView.mapButton) {
			if (view instanceof LPButton) {
				handled = ActionDispatcher.handleButtonAction(view, detailView);
			} else if (view instanceof LPRadio) {
				handled = ActionDispatcher.submitCityQuery(view, detailView);
			} else if (view instanceof LPLabel) {
				// Wrapping labels send their placeholder; other labels clear the cached state when
				// the query view is shown, else report unhandled.
				if (((LPLabel) view).lineWrap) {
					LPLabel label = (LPLabel) view;
					detailView.notifyPageManager(label.placeholder, detailView);
				} else if (detailView.showQueryView) {
					detailView.clearCachedState();
				} else
					handled = false;
			} else if (view instanceof LPImageItem && ((LPImageItem) view).hasLabel) {
				LPImageItem imageItem = (LPImageItem) view;
				AppUtils.logDebug("dbodddfalsfjslfjjj:" + imageItem.labelDetail);
				// A labelDetail equal to "myapp:customimage" opens a photo selection dialog; any
				// other value notifies the page manager with the label and follows labelDetail as
				// a link.
				if (imageItem.labelDetail != null && imageItem.labelDetail.equals("myapp:customimage")) {
					AppUtils.createPhotoSelectDialog(imageItem, detailView).show();
				} else {
					detailView.notifyPageManager(imageItem.label, detailView);
					detailView.dealWithLink2(imageItem.labelDetail, detailView);
				}
			} else if (view instanceof LPTable) {
				handled = ActionDispatcher.handleTableLink(view, detailView);
			} else if (view instanceof LPElevator) {
				LPElevator elevator = (LPElevator) view;
				// A null name returns false at once, unlike branches that fall through to the
				// handled flag.
				if (elevator.name == null)
					return false;
				StringBuffer buffer = new StringBuffer();
				// Without "departDate" in the name, an empty string is still sent. Dashes are
				// stripped from the value, so "01-02" becomes "0102".
				if (elevator.name.indexOf("departDate") != -1) {
					buffer.append(elevator.name);
					buffer.append(elevator.value.replace("-", ""));
				}
				detailView.notifyPageManager(buffer.toString(), detailView);
			} else if (view instanceof LPDateView) {
				LPDateView dateView = (LPDateView) view;
				if (dateView.title == null)
					return false;
				StringBuffer buffer = new StringBuffer();
				// As with the elevator, only titles containing departDate add content, and here
				// the tag is appended unchanged.
				if (dateView.title.indexOf("departDate") != -1) {
					buffer.append(dateView.title);
					buffer.append(dateView.tag);
				}
				detailView.notifyPageManager(buffer.toString(), detailView);
			} else if (view instanceof LPCalendarView) {
				AppUtils.logDebug("日历局部请求 BOCDetailController   LPCalendarView");
				LPCalendarView calendarView = (LPCalendarView) view;
				if (calendarView.content == null)
					return false;
				// 将所选的日期传给pageManager
				StringBuffer calendar = new StringBuffer().append(calendarView.content).append("&date=").append(calendarView.valueTemp);
				detailView.notifyPageManager(calendar.toString(), detailView);

			} else if (view instanceof LPChart) {
				LPChart chart = (LPChart) view;
				if (chart.selectedLabel == null)
					return false;
				detailView.notifyPageManager(chart.selectedLabel, detailView);
			} else if (view instanceof PieChartView) {
				PieChartView pieView = (PieChartView) view;
				if (pieView.contentText == null)
					return false;
				detailView.notifyPageManager(pieView.contentText, detailView);
			} else if (view instanceof LPImageItem) {
				LPImageItem item = (LPImageItem) view;
				// Only an item named checkCode with a non-empty labelDetail queues a
				// CheckCodeCallback, which loads the image from that URL; other items report
				// unhandled.
				if ("checkCode".equals(item.imageName) && (item.labelDetail != null && !"".equals(item.labelDetail))) {
					baseView.taskQueue.queueTask(detailView, new CheckCodeCallback(this, 0, item));
				} else
					handled = false;
			}
		}
		return handled;
	}

	/**
	 * Moves the current page stack back to this view's page by subtracting the index of ID 0 from
	 * pageIndex, so pageIndex 5 with ID 0 at index 2 selects 3. It then switches to type 3 and
	 * shows an empty page, refreshed on the UI thread.
	 */
	private void resetState(View view) {
		if (view != detailView.mapButton) {
			PageStack stack = baseView.getCurrentPage(false, detailView);
			int index = stack.indexOfId(0);
			stack.select(detailView.pageIndex - index);
			detailView.detailType = 3;
			detailView.showPage((PoiInfo) null);
			AppUtils.refreshOnUiThread(detailView);
		}
	}

	/**
	 * Removes this page's recent-channel entry by pageIndex and has the service helper reload the
	 * detail view.
	 */
	private void releaseResources(View view) {
		baseView.recentChannels.remove(detailView.pageIndex);
		baseView.serviceHelper.reloadPage(detailView);
	}

	/**
	 * Sets isAddChannelHistory before any branch. Returns false for the tab bar and for types 0
	 * and 1, handleView's result for types 2 and 3, and false for any other type.
	 */
	@Override
	public boolean onViewAction(View view, BaseView baseView) {
		boolean handled = false;
		detailView.isAddChannelHistory = true;
		// A tab bar tap replaces the XML handler with a new one and clears caches while keeping
		// the bars; failures in this cleanup are only logged, and the channel change still runs.
		if (BaseView.mainTabBar != null && view == BaseView.mainTabBar.tabs) {
			// The tab is read before the reset, so the channel switch uses the tab selected at tap
			// time.
			int currentTab = LPTab.currentTab;
			try {
				if (BaseView.mainTabBar != null) {
					baseView.resetTabBar();
				}
				this.baseView.xmlHandler.releaseResources();
				this.baseView.xmlHandler = null;
				this.baseView.xmlHandler = new PageXmlHandler(this.baseView);
				baseView.clearCachesKeepingBars();
			} catch (Exception e) {
				AppUtils.logDebug("清空资源时的警告，可以忽略：" + e.getMessage());
			}
			this.baseView.serviceHelper.changeChannel(detailView, currentTab);
			handled = false;
		} else {
			if (detailView.detailType == 0) {
				releaseResources(view);
				handled = false;
			} else if (detailView.detailType == 1) {
				resetState(view);
				handled = false;
			} else if (detailView.detailType == 3 || detailView.detailType == 2) {
				handled = handleView(view);
			}
		}
		// adjust keyboard
		if (PasswordTextField.focusedField != null && PasswordTextField.focusedField.parentActivity != null) {
			if (BaseView.mainTabBar != null) { // 防止空指针异常
				BaseView.mainTabBar.scrollTo(0, 0);
			}
			PasswordTextField.focusedField.selectedIndex = 0;
			PasswordTextField.focusedField = null;
			if (PasswordTextField.keyboardPopup != null && PasswordTextField.keyboardPopup.isShowing()) {
				PasswordTextField.keyboardPopup.dismiss();
				PasswordTextField.keyboardPopup = null;
			}
		}
		return handled;
	}

}
