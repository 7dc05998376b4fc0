/*
 * Delayed Runnable that calls autoUpdate on the manager held by the given receiver.
 */
package com.obvitix.launcher.update;

/** 检查版本任务, 检查完毕启动自动升级 */
class AutoUpdateTask implements Runnable {

	final UpdateReceiver receiver;

	AutoUpdateTask(UpdateReceiver owner) {
		this.receiver = owner;
	}

	@Override
	public void run() {
		receiver.owner.autoUpdate();
	}
}
