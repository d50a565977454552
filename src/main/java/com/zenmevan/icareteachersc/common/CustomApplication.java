/*
 * Application subclass that, on process start, gives the Firebase client its context, initializes
 * FirebaseApp, creates the two preference helpers and applies the saved language. childrenList is
 * not set here and starts null.
 */
package com.zenmevan.icareteachersc.common;

import androidx.multidex.MultiDexApplication;

import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.preferences.CachingPreferences;
import com.zenmevan.icareteachersc.preferences.PreferenceAccess;
import com.zenmevan.icareteachersc.utils.LangUtils;
import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

public class CustomApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so it is still null for code that runs earlier, such as a
     * ContentProvider's onCreate.
     */
    public PreferenceAccess preferenceAccess;
    public CachingPreferences cachingPreferences;
    public ArrayList<ChildBean> childrenList;

    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);
        // On a device FirebaseInitProvider has already done this and the call returns its app.
        FirebaseApp.initializeApp(this);
        preferenceAccess = new PreferenceAccess(getApplicationContext());
        cachingPreferences = new CachingPreferences(getApplicationContext());
        LangUtils.updateLanguage(getApplicationContext());
    }
}
