// Stand-in for the ad SDK's application class, which hands out the running application.
package com.leyun.core;

import android.app.Application;

public class AndroidApplication extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
