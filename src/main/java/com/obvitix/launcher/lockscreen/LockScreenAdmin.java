/*
 * Device-admin receiver that overrides nothing, keeping every DeviceAdminReceiver default.
 */
package com.obvitix.launcher.lockscreen;

import android.app.admin.DeviceAdminReceiver;

public class LockScreenAdmin extends DeviceAdminReceiver {
	
}
