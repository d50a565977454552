/*
 * Caches beans as Gson JSON strings in the default shared preferences, under keys made by
 * formatting the child_cache_pref resource with a data type and an id. storeData uses an empty id,
 * the same key form that loadLoggedProvider reads for the provider info type, and getProviderName
 * builds on that read.
 */
package com.zenmevan.icareteachersc.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.Bean;
import com.zenmevan.icareteachersc.beans.provider.ProviderBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CachingPreferences {

    private Context mContext;
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private Gson gson;


    public CachingPreferences(Context cxt) {

        preferences = PreferenceManager
                .getDefaultSharedPreferences(cxt);

        gson = new Gson();
        mContext = cxt;

    }

    public void storeData(Bean data, String dataType) {
        editor = preferences.edit();
        String json = gson.toJson(data);
        // An empty id keeps single-bean keys apart from list keys only by the id part.
        String keyForCaching = String.format(mContext.getString(R.string.child_cache_pref), dataType, "");
        editor.putString(keyForCaching, json);
        editor.apply();

    }

    public void storeDataList(ArrayList<Bean> data, String dataType, String id) {
        editor = preferences.edit();
        String json = gson.toJson(data);
        // The id lets one data type hold a separate list for each owner.
        String keyForCaching = String.format(mContext.getString(R.string.child_cache_pref), dataType, id);
        editor.putString(keyForCaching, json);
        editor.apply();

    }

    public ProviderBean loadLoggedProvider() {
        String keyForCaching = String.format(mContext.getString(R.string.child_cache_pref), ConstantValues.PREF_CACHE_PROVIDER_INFO, "");
        String jsonData = preferences.getString(keyForCaching, null);
        // Gson returns null for a null string, so this is null when nothing has been cached.
        return gson.fromJson(jsonData, ProviderBean.class);
    }

    /**
     * Returns an empty string when no provider is cached.
     */
    public String getProviderName() {
        String name = "";
        ProviderBean provider = this.loadLoggedProvider();
        if (provider != null) {
            name = provider.providerName;
        }

        return name;

    }
}
