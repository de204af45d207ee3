/*
 * Adds a component's view to the tab bar content layout, with a separate path for a form named
 * "printer". For that form, the form is hidden, a header image is added and the print and stamp
 * sounds are loaded into a shared SoundPlayer. Showing the stamp is then deferred 500 ms through
 * PrinterDelayTask, which hops back to the UI thread through PrinterDelayUiTask. Any other view is
 * added at once: forms through addFormComponent and plain views through addPlainView.
 */
package com.torrivex.android.ljbank;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrivex.android.bank.color.SoundPlayer;

class PrinterViewTask implements Runnable {
	public void run() {
		View lpView = this.component.getLPView();
		// Stays true unless the printer path runs, so exactly one of the two paths adds content.
		boolean specialAnimation = true;
		if(lpView instanceof LPFormLayout) {
			LPFormLayout form = (LPFormLayout)lpView;		
			// The name is null-checked first; a form without a name takes the normal path.
			if(form.name != null && form.name.equals("printer")) {
				// The printer form itself is hidden, and only the header image is added to the
				// layout at this point.
				lpView.setVisibility(View.GONE);
				ImageView imageView = new ImageView(LPTabBar.ContentLayout.baseView);
				imageView.setBackgroundResource(R.drawable.head_pager);
				LinearLayout.LayoutParams mImageViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Insets the image by 4 dip on the left and right while it fills the parent's
				// width.
				mImageViewLayout.leftMargin = AppUtils.dipToPx(4);
				mImageViewLayout.rightMargin = AppUtils.dipToPx(4);
				imageView.setLayoutParams(mImageViewLayout);
				layout.addView(imageView);
				// 当前为打印机状态
				BaseView.topSpacing = 0;
				// 初始化音频对象
				LPTabBar.ContentLayout.stampHolder = new SoundPlayer();
				// 传入上下文
				LPTabBar.ContentLayout.stampHolder.init(LPTabBar.ContentLayout.baseView);
				// 加载音频资源文件
				LPTabBar.ContentLayout.stampHolder.loadSound(1, R.raw.printsound);
				// Sound ids 1 and 2 are the ones ScrollHandler later uses: 1 is played looped and
				// then stopped during printing, and 2 is played for the stamp.
				LPTabBar.ContentLayout.stampHolder.loadSound(2, R.raw.stamp);
		        // The timer fires off the UI thread, which is why PrinterDelayTask posts the
		        // actual stamp display back to baseView's UI thread.
		        TitleBarView.scheduleOnce(new PrinterDelayTask(this), 500);
		        AppUtils.logDebug("LPTabBar=======105++++++++addView:");
				specialAnimation = false;
			}
		}
		if(specialAnimation) {
	        // The form check is repeated here because forms not named "printer" also reach this
	        // branch.
	        if (lpView instanceof LPFormLayout) {
			 LPTabBar.ContentLayout.addFormComponent(layout,
			 ((LPFormLayout)lpView));
	        } else {
			 LPTabBar.ContentLayout.addPlainView(layout, lpView);
	        }		
		}
	}

	final LPTabBar.ContentLayout layout;
	final Component component;

	PrinterViewTask(LPTabBar.ContentLayout contentlayout, Component component) {
		layout = contentlayout;
		this.component = component;
	}
}
