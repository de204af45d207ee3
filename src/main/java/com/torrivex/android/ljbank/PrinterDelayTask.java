/*
 * Timer task that, when fired on the timer thread, posts a PrinterDelayUiTask to the UI thread of
 * LPTabBar.ContentLayout.baseView.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class PrinterDelayTask extends TimerTask {
	final PrinterViewTask printerTask;
	PrinterDelayTask(PrinterViewTask printertask) {
		printerTask = printertask;
	}
	public void run() {
		LPTabBar.ContentLayout.baseView.runOnUiThread(new PrinterDelayUiTask(this)); // 把打印机加载半秒钟延时后 再加载主页面
	}
}
