/*
 * Worker thread that loops taking the head task from the queue, running it, then handing the
 * reporting to a new CompletionThread; minPriority caps which tasks it accepts.
 */
package com.torrivex.android.ljbank;

import java.util.Vector;

class TaskWorker extends Thread {
	final TaskQueue host;
	private int minPriority;

	
	TaskWorker(TaskQueue app, int pri) {
		host = app;
		minPriority = pri;
	}

	public void run() {
		do {
			try {
				sleep(50L);
			} catch (InterruptedException interruptedexception) {
			}
			Vector vector = host.queue;
			Task task;
			synchronized (vector) {
				try {
					while (!host.shutdown
							&& host.queue.isEmpty())
						host.queue.wait();
				} catch (InterruptedException interruptedexception1) {
				}
				if (host.shutdown) break;
				if (host.queue.isEmpty()) continue;
				task = (Task) host.queue.firstElement();
				// A head task above this worker's cap stays queued, other workers are woken, and
				// this one checks again after its 50 ms sleep.
				if (task.priority > minPriority) {
					host.queue.notifyAll();
					continue;
				}
				host.queue.removeElementAt(0);
				// Cancelled tasks are removed and dropped without running.
				if (task.cancelled) continue;
			}
			synchronized (host) {
				host.activeCount++;
			}
			try {
				host.wakeDispatcher();
				task.runSafely(host);
				new CompletionThread(this, task).start();
			} catch (Throwable throwable) {
				synchronized (host) {
					host.activeCount--;
				}
				new TaskWorker(host, minPriority).start();
				break;
			}

			synchronized (host) {
				host.activeCount--;
			}

		} while (true);
	}
}
