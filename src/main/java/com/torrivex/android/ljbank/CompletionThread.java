/*
 * Runs the queue's runTask for a finished task on its own thread, so the worker that ran it goes
 * back to the queue without waiting.
 */
package com.torrivex.android.ljbank;

class CompletionThread extends Thread {
	final Task task;
	final TaskWorker worker;
	
	
	CompletionThread(TaskWorker taskworker, Task task1) {
		worker = taskworker;
		task = task1;
	}

	public void run() {
		worker.host.runTask(task);
	}
}
