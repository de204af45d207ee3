/*
 * Refresh loop for the loading dialog: every pollInterval ms it waits until some task is running,
 * then has the dispatcher update the dialog text, and it ends once the queue is terminated.
 */
package com.torrivex.android.ljbank;

class DispatchThread extends Thread {
	final TaskQueue host;
	private final TaskQueue state;
	
	public DispatchThread(TaskQueue taskQueue, TaskQueue taskQueue2) {
		super();
		this.host = taskQueue;
		this.state = taskQueue2;
	}

	public void run() {
		while (true) {
			try {
				sleep(host.pollInterval);
			} catch (InterruptedException interruptedexception) {
			}
			synchronized (state) {
				try {
					// This waits on the queue object, which wakeDispatcher notifies; an interrupt
					// only ends the sleep or wait early.
					while (state.activeCount <= 0
							&& !state.terminated)
						state.wait();
				} catch (InterruptedException interruptedexception1) {
				}
				if (state.terminated)
					break;
			}
			host.dispatcher.dispatch(state);
		}
	}
}
