/*
 * Stores and reads the signed-in user's id, name, email and profile value in one private
 * SharedPreferences file through a process-wide singleton. userLogin writes all four keys, and
 * isLoggedIn treats a stored username as a signed-in session. logout erases the file's keys, and
 * each getter returns null for a key never written.
 */
package com.welterix.mahalaxmi;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUser {
    private static final String SHARED_PREF_NAME = "mysharedpref12";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USER_PROFILE = "userdp";
    private static final String KEY_USER_EMAIL = "useremail";


    /**
     * Kept statically from the first getInstance call and ignored on later calls, so passing an
     * application context keeps an activity from being held for the life of the process.
     */
    private static Context mCtx;
    private static SharedPrefUser mInstance;

    private SharedPrefUser(Context context) {
        mCtx = context;
    }

    /**
     * synchronized so two threads cannot both see null and create two instances.
     */
    public static synchronized SharedPrefUser getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefUser(context);
        }
        return mInstance;
    }
    /**
     * apply updates memory at once and writes to disk in the background, so the result is always
     * true and says nothing about the disk write.
     */
    public boolean userLogin(String id, String username,String email, String displaystatus) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_ID, id);
        editor.putString(KEY_USER_EMAIL, email);
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_USER_PROFILE, displaystatus);
        editor.apply();
        return true;
    }
    //this method will check whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Only the username key decides; id, email and profile are not checked.
        if (sharedPreferences.getString(KEY_USERNAME, null) != null) {
            return true;
        }
        return false;
    }

    //this method will logout the user
    public boolean logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // clear removes every key in this file, not only the four keys userLogin writes.
        editor.clear();
        editor.apply();
        return true;
    }
    //this method will give the logged in user


    public String getUsername() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USERNAME, null);
    }

    public String getUserEmail() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_EMAIL, null);
    }
    public String getKeyUserProfile() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_PROFILE, null);
    }
    public String getKeyUserId() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_ID, null);
    }
}
