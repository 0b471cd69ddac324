package com.fenrorex.universal.app;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the maker's base Application: keeps the running application so that
 * getFenrorexContext() can hand it out anywhere.
 */
public class FenrorexApplication extends Application {

    private static Application sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static Context getFenrorexContext() {
        return sApplication;
    }
}
