/*
 * Runnable that starts the target's thread when it runs.
 */
package com.obvitix.launcher;

class ThreadStarter implements Runnable{
	final FloatingItem target;
	ThreadStarter(FloatingItem d){
		target=d;
	}
	public void run()
	{
		target.thread.start();
	}
}
