/*
 * Each call gives the queue the next value of a repeating counter as its priority and posts a
 * dialog text refresh to the UI thread.
 */
package com.torrivex.android.ljbank;

public class TaskDispatcher {
        protected int cycle;
		public TaskDispatcher() {
	    	super();
	    	cycle = 0;
		}
		public void dispatch(TaskQueue queue) {
	    	queue.setPriority(cycle);
	        // Because of the post-increment, cycle 6 passes 6 > 5 and the next call starts again
	        // at 0, so values run 0 to 6.
	        if(cycle++ > 5)
	            cycle = 0;
	        AppConfig.mainView.runOnUiThread(new DialogUpdater(this, queue));
	    }
	    
}
