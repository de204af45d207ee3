/*
 * On the UI thread, replaces any showing loading dialog with a new one for the queue's current
 * task and status text.
 */
package com.torrivex.android.ljbank;

class ResultRunnable implements Runnable{
	 	final TaskQueue owner;
	    final BaseView view;
	    
	ResultRunnable(TaskQueue taskQueue, BaseView baseView) {
		this.owner = taskQueue;
		this.view = baseView;
	}

	@Override
	public void run() {
		Task.dismissDialog(view);
		view.showLoadingDialog(view, owner.currentTask,owner.getStatusText(), true);
	}

}
