/*
 * Looks up a resource id by name and type in the package of the application that LySdk holds.
 */
package com.brirator.framework;

import android.app.Application;

public class LyPlugin {
    /**
     * The id of a resource in the app's package, or 0 when there is none.
     */
    public static int getFrameworkResourceIdentifier(String name, String type) {
        // Needs LySdk.applicationOnCreate to have run first, since before that getApplication
        // returns null.
        Application application = LySdk.getInstance().getApplication();
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }
}
