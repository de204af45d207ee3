/*
 * Runs on the UI thread and calls showStamp on its PrinterViewTask's layout, passing
 * AppConfig.mainView and that task's component view.
 */
package com.torrivex.android.ljbank;

class PrinterDelayUiTask implements Runnable {
	PrinterDelayUiTask(PrinterDelayTask task) {
		delayTask = task;
	}

	public void run() {
		delayTask.printerTask.layout.showStamp(AppConfig.mainView, delayTask.printerTask.component.getLPView());
	}
	final PrinterDelayTask delayTask;
}
