/*
 * Delayed Runnable that runs the manager's version check with the manual flag set to true.
 */
package com.obvitix.launcher.update;

/** 检查版本任务, 检查完毕启动自动升级 */
class CheckVersionTask implements Runnable {

	final UpdateManager owner;

	CheckVersionTask(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.checkVersion(true);
	}
}
