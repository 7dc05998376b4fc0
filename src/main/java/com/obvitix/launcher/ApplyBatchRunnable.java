/*
 * Applies a list of content-provider operations in one batch on the com.obvitix.home.settings
 * authority. It then posts a PostBatchUpdateRunnable, which gets this runnable's workspace, to the
 * launcher's UI thread.
 */
package com.obvitix.launcher;

import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;

class ApplyBatchRunnable
    implements Runnable
{
	ApplyBatchRunnable(Workspace workspace, ArrayList operations)
	{
		this.workspace = workspace;
		this.operations = operations;
	}

	public void run()
	{
		ContentResolver contentresolver = workspace.launcher.getContentResolver();
		try
		{
			contentresolver.applyBatch("com.obvitix.home.settings", operations);
		}
		catch (RemoteException remoteexception)
		{
			remoteexception.printStackTrace();
		}
		catch (OperationApplicationException operationapplicationexception)
		{
			operationapplicationexception.printStackTrace();
		}
		// Batch failures are only printed, so the UI-thread follow-up is posted whether or not the
		// batch succeeded.
		workspace.launcher.runOnUiThread(new PostBatchUpdateRunnable(this));
	}

	final ArrayList operations;
	final Workspace workspace;
}
