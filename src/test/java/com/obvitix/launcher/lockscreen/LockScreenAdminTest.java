/*
 * Checks that the app declares exactly one device admin receiver, the lock screen admin, and that
 * its policy metadata includes force-lock.
 */
package com.obvitix.launcher.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenAdminTest {

    @Test
    public void theDeviceAdminMayLockTheScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.getPackageName());
        // The query is limited to this package; GET_META_DATA is needed because DeviceAdminInfo
        // reads the admin's policies from that metadata.
        List<ResolveInfo> admins = context.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA);
        assertEquals(1, admins.size());
        // This constructor parses the receiver's policy file and would throw if the file were
        // missing or malformed.
        DeviceAdminInfo admin = new DeviceAdminInfo(context, admins.get(0));
        assertEquals(LockScreenAdmin.class.getName(), admin.getReceiverName());
        assertTrue(admin.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
    }
}
