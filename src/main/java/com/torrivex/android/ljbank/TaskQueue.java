/*
 * Holds pending tasks in a list ordered by rising priority, and worker threads take them from the
 * head; it also counts running tasks and drives the loading dialog. Construction starts the
 * workers at once. After a worker runs a task, a separate thread calls runTask, which refreshes
 * the dialog and reports through onResult or onFinish. While tasks run, a dispatch thread
 * refreshes the dialog text on the UI thread every pollInterval ms; the queue Vector and this
 * object are both locks and wait points.
 */
package com.torrivex.android.ljbank;

import android.graphics.Paint;

import java.util.Vector;

public class TaskQueue  {

        /**
         * Milliseconds the dispatch thread sleeps between dialog refreshes, 200 by default.
         */
        int pollInterval;
        Task currentTask;
        private int priority;
        /**
         * Number of tasks running now; workers change it under this object's lock, and the
         * dispatch thread waits while it is 0 or less.
         */
        int activeCount;
        private String title;
        /**
         * Sorted by ascending task priority, with equal priorities kept in arrival order; workers
         * wait on its own monitor.
         */
        final Vector queue ;
        /**
         * Once this is true, workers exit and new tasks are dropped.
         */
        boolean shutdown ;
        TaskDispatcher dispatcher ;
        /**
         * Once this is true, the dispatch thread exits.
         */
        boolean terminated ;
 		protected final AppContext host;
 		boolean keepDialog; 
 		
 		
 		public long startTime;		
 		DispatchThread dispatchThread;
 	    Paint paint ;

		public TaskQueue(AppContext app) {
			this.queue = new Vector();
			this.shutdown = (this.terminated = this.keepDialog = false);
			this.startTime = 0L;
			this.paint = new Paint();
			this.host = app;
			this.pollInterval = 200;
			this.priority = 0;
			this.activeCount = 0;
			this.dispatcher = new TaskDispatcher();
			this.startWorkers();
		}

	        

        /**
         * Setting max to 0 removes any percentage from the status text before the single dispatch
         * refresh; a cancelled task gets neither callback.
         */
        final void runTask(Task task)
        {
            BaseView.pageManager.taskQueue.setTitle(AppConfig.mainView.getString(R.string.waitmessage));
            this.currentTask.max = 0;
            this.dispatcher.dispatch(this);

            if( !task.isCancelled() ) {
                if( !task.hasError() )
                    task.onResult(this);
                else
                    task.onFinish(this);
            }
        }        

        
        private void startWorkers() {
        	// The first worker, with cap 0, takes only tasks of priority 0 or less, and
        	// workerCount-1 more take tasks up to 100000; workerCount 3 gives three workers, and 1
        	// or less still gives one.
        	int cnt = com.torrivex.android.ljbank.AppUtils.workerCount-1;
    		new TaskWorker(this, 0).start();
    		for (int subtask_cnt = 0; subtask_cnt < cnt; subtask_cnt++) {
    			new TaskWorker(this, 100000).start();
    		}
    	}
        
        void wakeDispatcher()
        {
        	synchronized (this){
    			// Starts a dispatch thread if none is alive; otherwise it wakes the one waiting on
    			// this object.
    			if (dispatchThread == null || !dispatchThread.isAlive()) {
    				dispatchThread = new DispatchThread(this, this);
    				dispatchThread.start();
    			} else {
    				this.notify();
    			}		
    		}
        }
        
        void setPriority(int pri) {
    		this.priority = pri;
    	}        
        
        
		/**
		 * Works like queueTask(Task), but a splash screen first gets the task as its listener.
		 */
		void queueTask(BaseView baseView, Task task) {
			if(baseView instanceof LPSplashScreen){
				((LPSplashScreen)baseView).setListener(task); 
			}
			// currentTask changes even when the task is null or the queue is shut down.
			currentTask = task;
			if (task != null)synchronized (queue) {
					if (!shutdown) {
						int pri;
						int i = queue.size() - 1;
						// Scans from the tail for the last task with priority no higher than the
						// new one and inserts right after it: [0,5,10] plus a new 5 gives [0,5,new
						// 5,10], and a new -1 finds none and goes to the front.
						do {
							if (i < 0) {
								pri = 1;
								break;
							}
							Task t = (Task) queue.elementAt(i);
							if (task.priority >= t.priority) {
								queue.insertElementAt(task, i + 1);
								pri = 0;
								break;
							}
							i--;
						} while (true);
						if (pri != 0) queue.insertElementAt(task, 0);
						// Wakes one worker waiting on the queue.
						queue.notify();
					}
				}

		}
		
		/**
		 * Resets the task's progress and keepDialog, posts a fresh loading dialog unless the view
		 * is finishing, then queues the task.
		 */
		void showTask(BaseView baseView, Task task, boolean flag) {
			keepDialog = false;
			this.currentTask = task;
			currentTask.max = -1;
			currentTask.progress = 0;
			
			if (!baseView.isFinishing()) {
				baseView.runOnUiThread(new ResultRunnable(this, baseView));
			}
			
			this.queueTask(task);

		}
		
		void showTaskKeep(BaseView baseView, Task task, boolean flag, boolean flag1) {
			this.showTask(baseView, task, flag);
			// This is set after showTask, which clears keepDialog.
			this.keepDialog = flag1;
		}
		
		void queueTask(Task task) {
			currentTask = task;
			if (task != null)
			synchronized (queue) {
					if (!shutdown) {
						int pri;
						int i = queue.size() - 1;
						do {
							if (i < 0) {
								pri = 1;
								break;
							}
							Task t = (Task) queue.elementAt(i);
							if (task.priority >= t.priority) {
								queue.insertElementAt(task, i + 1);
								pri = 0;
								break;
							}
							i--;
						} while (true);
						if (pri != 0) queue.insertElementAt(task, 0);
						queue.notify();
					}
				}
		}

		public void setTitle(String string) {
			title = string;
		}
		
	    String getStatusText()
	    {
	        String ltext = title;
	        // The percentage is progress*100/max in integer math, so progress 30 of max 120 gives
	        // the title followed by 25%; any exception returns the plain title.
	        if(currentTask.max != 0 && currentTask.max != -1) {
	            try {
	                ltext = (new StringBuffer()).append(ltext).append((currentTask.progress * 100) / currentTask.max).append("%").toString();
	            }
	            catch(Exception e) {
	            	return title;
	            }
	            com.torrivex.android.ljbank.AppUtils.logDebug((new StringBuffer()).append("loadingstatus ljflfjeifjijfeifjsd:").append(ltext).append("    ").append(currentTask.max).toString());
	        }
			return ltext;
	    }

		void displayTask(BaseView baseView, Task task, boolean flag) {
			// Closes any dialog still showing before opening one with the current status text.
			Task.dismissDialog(baseView);
			if(!baseView.isFinishing())
				baseView.showLoadingDialog(baseView, task, getStatusText(), flag);
		}

}
