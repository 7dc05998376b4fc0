package com.obvitix.launcher.defaultapps;

import android.content.ComponentName;
import android.content.Context;

import java.util.Locale;

/**
 * Finds the default app for a key such as "PHONE" or "CAMERA" by running the resolver whose key
 * it is.
 */
public class ComponentResolver
{
    /**
     * The launcher activity of the default app for key, or null when no resolver has the key or
     * its resolver finds nothing.
     */
    public static ComponentName resolveComponent(Context context, String key)
    {
        // A null key returns before the launchable apps are queried.
        if (key == null)
            return null;
        // The launchable apps are queried once, and all the resolvers share that list.
        LaunchableApps host = new LaunchableApps(context);
        DefaultAppResolver[] resolvers = {
            new BrowserResolver(host), new CalculatorResolver(host), new CalendarResolver(host),
            new CameraResolver(host), new ClockResolver(host), new CompassResolver(host),
            new ContactsResolver(host), new EmailResolver(host), new GalleryResolver(host),
            new ImResolver(host), new MapResolver(host), new MmsResolver(host),
            new MusicResolver(host), new PhoneResolver(host), new RadioResolver(host),
            new RecorderResolver(host), new ScannerResolver(host), new SecurityResolver(host),
            new SettingsResolver(host), new StoreResolver(host), new ThemeResolver(host),
            new TorchResolver(host)
        };
        for (DefaultAppResolver resolver : resolvers)
        {
            // Only the first resolver with the key runs; when it finds nothing the result is null,
            // with no other resolver tried.
            if (key.equals(resolver.getKey()))
            {
                // Only the language code is passed, with no country.
                ResolvedApp app = resolver.resolve(key, Locale.getDefault().getLanguage());
                // unflattenFromString gives null for a string not in package/class form.
                return app == null ? null : ComponentName.unflattenFromString(app.componentName);
            }
        }
        return null;
    }
}
