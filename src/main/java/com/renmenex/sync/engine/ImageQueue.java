package com.renmenex.sync.engine;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Objects whose images go to or come from the sync server, handled first in first out on one
 * background thread, which ends when the queue is empty. An object queued twice waits once.
 */
abstract class ImageQueue {
	private final LinkedHashSet<Object> queue = new LinkedHashSet<Object>();
	private final String threadName;
	private boolean running;

	ImageQueue(String threadName) {
		this.threadName = threadName;
	}

	abstract void handle(Object object);

	final void add(Object object) {
		synchronized (queue) {
			queue.add(object);
		}
	}

	/** Starts the thread, unless it runs already or nothing waits. */
	final void start() {
		synchronized (queue) {
			if (running || queue.isEmpty()) {
				return;
			}
			running = true;
		}
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					Object object;
					synchronized (queue) {
						Iterator<Object> it = queue.iterator();
						if (!it.hasNext()) {
							running = false;
							return;
						}
						object = it.next();
						it.remove();
					}
					handle(object);
				}
			}
		}, threadName).start();
	}
}
