/*
 * Runnable for the UI thread that copies the queue's status text into the main view's loading
 * dialog.
 */
package com.torrivex.android.ljbank;

class DialogUpdater implements Runnable{
	final TaskQueue task;
	final TaskDispatcher dispatcher;
	
	DialogUpdater(TaskDispatcher to, TaskQueue tq)
    {
		dispatcher = to;
		task = tq;
    }
	

	public void run()
    {
        // There is nothing to update once the dialog has been dismissed and cleared.
        if(AppConfig.mainView.loadingDialog != null){
        	AppConfig.mainView.loadingDialog.setMessage(task.getStatusText());
        }
    }
}
