// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: hands back the running application's context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static Context getApplicationContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
