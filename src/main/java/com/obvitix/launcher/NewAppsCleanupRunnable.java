/*
 * Works on the string set stored under key apps.new.list in the launcher preferences, where each
 * entry is an intent URI. If no set is stored, nothing is deleted or saved, and the write-back is
 * left to a separate NewAppsSaveThread.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvitix.launcher.preference.LauncherPreferences;

import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class NewAppsCleanupRunnable
    implements Runnable
{
	NewAppsCleanupRunnable(Workspace workspace, HashSet componentSet, Context context)
	{
		this.workspace = workspace;
		this.componentSet = componentSet;
		this.context = context;
	}

	/**
	 * Removes the given components from the stored new-apps list, deletes the items of each
	 * removed entry and writes the list back.
	 */
	public void run()
	{
		SharedPreferences preferences = LauncherPreferences.getPreferences(workspace.context);
		Set set = preferences.getStringSet("apps.new.list", null);
		if(set!=null){
		    // The set getStringSet returns must not be changed: a copy is changed and stored.
		    set = new HashSet(set);
		    // The lock is taken on the fresh local copy, which nothing else references yet.
		    synchronized (set)
		    {
		        Iterator iterator = set.iterator();
		        do
		        {
		            if (!iterator.hasNext())
		                break;
		            String uri = (String)iterator.next();
		            try
		            {
		                // Each entry is normalised with ItemInfo.fixIntent before its component is
		                // looked up in the set.
		                Intent intent = Intent.parseUri(uri, 0);
		                ItemInfo.fixIntent(intent);
		                if (componentSet.contains(intent.getComponent()))
		                {
		                    // Removing through the iterator lets the set shrink during the walk
		                    // without a ConcurrentModificationException.
		                    iterator.remove();
		                    // Every item that findItems returns for the matched intent is deleted
		                    // using this runnable's own context.
		                    Iterator itemIterator = ModelUtils.findItems(intent).iterator();
		                    do
		                    {
		                        if (!itemIterator.hasNext())
		                            break;
		                        ItemInfo iteminfo = (ItemInfo)itemIterator.next();
		                        ModelUtils.deleteItem(context, iteminfo);
		                    } while (true);
		                }
		            }
		            catch (URISyntaxException urisyntaxexception) { }
		        } while (true);
		    }
		    // The copy is saved even when no entry matched.
		    new NewAppsSaveThread("Launcher.newApps", set, preferences).start();
		}
	}

	final HashSet componentSet;
	final Context context;
	final Workspace workspace;
}
