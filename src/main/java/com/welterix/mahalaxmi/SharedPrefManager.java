/*
 * Process-wide singleton that reads a device token from a private preferences file, using the
 * Context kept from the first getInstance call for every later read.
 */
package com.welterix.mahalaxmi;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "devicetokenpref";
    private static final String KEY_DEVICE_TOKEN = "devicetoken";


    private static Context mCtx;
    private static SharedPrefManager mInstance;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        // Only the first context is stored, so later calls get the existing instance and their
        // context argument is ignored.
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    //this method will give the device token, "" when none is stored
    public String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_DEVICE_TOKEN, "");
    }
}
