/*
 * Typed getters and setters over the default shared preferences, each tied to one ConstantValues
 * key, with defaults applied when a value is read. Writes use apply, so they take effect in memory
 * at once and reach disk later. The base and notification URLs fall back to build config values
 * chosen by the stored center type, and version info is stored as Gson JSON.
 */
package com.zenmevan.icareteachersc.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenmevan.icareteachersc.BuildConfig;
import com.zenmevan.icareteachersc.beans.VersionBean;
import com.zenmevan.icareteachersc.beans.user.UserDataBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PreferenceAccess {

    private SharedPreferences preferences;
    /**
     * Assigned only in setNewVersionInfo; getNewVersionInfo uses a local instance.
     */
    private Gson gson;

    public PreferenceAccess(Context cxt) {

        preferences = PreferenceManager
                .getDefaultSharedPreferences(cxt);

    }

    public void clearPreferences(){
        SharedPreferences.Editor editor = preferences.edit();
        // everything is removed except the speech recognizer language
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = entry.getKey();
            if(!key.equals(ConstantValues.PREF_SPEECH_RECOGNIZER_LANG)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Writes the user id, API address, center type, token and center id through one editor, so one
     * apply stores them together.
     */
    public void setUserData(UserDataBean userData){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_PROVIDED_ID,userData.userID);
        editor.putString(ConstantValues.PREF_API_ADDRESS,userData.baseUrl);
        editor.putInt(ConstantValues.PREF_CENTER_TYPE,userData.centerType);
        editor.putString(ConstantValues.PREF_ACCESS_TOKEN,userData.accessToken);
        editor.putString(ConstantValues.PREF_CARE_CENTER_ID,userData.centerID);
        editor.apply();
    }

    public void setProviderId(String providerId) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_PROVIDED_ID,providerId);
        editor.apply();

    }

    public String getProviderId(){
        return preferences.getString(ConstantValues.PREF_PROVIDED_ID,"");

    }

    public String getUsername(){

        return preferences.getString(ConstantValues.PREF_USER_NAME,"");

    }

    public void setUsername(String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_USER_NAME,value);
        editor.apply();

    }

    public void setProviderPassword(String providerPin) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_PROVIDED_PIN, providerPin);
        editor.apply();
    }

    public String getProviderPin(){
        return preferences.getString(ConstantValues.PREF_PROVIDED_PIN,"");
    }

    /**
     * Reads true when the flag has never been set.
     */
    public boolean getAccountActivity() {
        return preferences.getBoolean(ConstantValues.PREF_ACCOUNT_ACTIVITY, true);
    }

    public void setAccountActivity(boolean shouldAccActivity) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ConstantValues.PREF_ACCOUNT_ACTIVITY, shouldAccActivity);
        editor.apply();
    }

    /**
     * A stored address wins; otherwise the default comes from the center type, so a school center
     * with no stored address gets the school URL.
     */
    public String getBaseUrl(){
        return preferences.getString(ConstantValues.PREF_API_ADDRESS,getDefaultApiUrl());
    }

    public void setBaseUrl(String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_API_ADDRESS,value);
        editor.apply();
    }

    // center type 4 is a school, anything else uses the nursery services
    private String getDefaultApiUrl(){
        return getCenterType() == ConstantValues.TYPE_SCHOOL ?
                BuildConfig.BASE_SCHOOL_URL:
                BuildConfig.BASE_NURSERY_URL;
    }

    public String getCareCenterId() {
        return preferences.getString(ConstantValues.PREF_CARE_CENTER_ID,"");
    }

    private int getCenterType(){
        // A center type that was never stored reads as nursery, which makes the nursery URLs the
        // default.
        return preferences.getInt(ConstantValues.PREF_CENTER_TYPE, ConstantValues.TYPE_NURSERY);
    }

    public void setCenterType(int value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantValues.PREF_CENTER_TYPE,value);
        editor.apply();
    }

    public String getAccessToken(){
        // Defaults to null rather than an empty string, so a missing token can be told apart.
        return preferences.getString(ConstantValues.PREF_ACCESS_TOKEN,null);

    }

    public void setAccessToken(String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_ACCESS_TOKEN,value);
        editor.apply();
    }

    public int getSelectedClassID() {
        // Reads 0 when no class has been selected.
        return preferences.getInt(ConstantValues.PREF_SELECTED_CLASS_ID, 0);

    }

    public void setSelectedClassID(int classID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantValues.PREF_SELECTED_CLASS_ID, classID);
        editor.apply();

    }

    public String getSpeechRecognizerLanguage() {
        // Defaults to "en"; clearPreferences keeps this key.
        return preferences.getString(ConstantValues.PREF_SPEECH_RECOGNIZER_LANG, "en");
    }


    /**
     * Stores the numeric text as an int, the type that getSelectedClassID reads.
     */
    public void setSelectedClassID(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Integer.parseInt throws NumberFormatException for non-numeric text before anything is
        // written; "12" is stored as 12.
        editor.putInt(ConstantValues.PREF_SELECTED_CLASS_ID, Integer.parseInt(value));
        editor.apply();

    }

    public String getReportType() {
        return preferences.getString(ConstantValues.PREF_REPORT_TYPE, ConstantValues.REPORT_TYPE_DAILY);

    }

    public void setReportType(String reportType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_REPORT_TYPE, reportType);
        editor.apply();

    }

    public Boolean isDeviceRegistered() {
        // Reads false until registration has been recorded.
        return preferences.getBoolean(ConstantValues.PREF_DEVICE_REGISTRATION, false);

    }

    public void setDeviceRegistrationStatus(Boolean isRegistered) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ConstantValues.PREF_DEVICE_REGISTRATION, isRegistered);
        editor.apply();
    }

    public Boolean getUpdateAlertPreference() {
        return preferences.getBoolean(ConstantValues.PREF_UPDATE_ALERT, ConstantValues.DEFAULT_SHOW_ALERTS);

    }

    public void setUpdateAlertPreference(Boolean shouldShow) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ConstantValues.PREF_UPDATE_ALERT, shouldShow);
        editor.apply();
    }

    public void clearNewVersion() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(ConstantValues.PREF_VERSION_INFO);
        editor.apply();
    }

    public void setNewVersionInfo(VersionBean value) {

        SharedPreferences.Editor editor = preferences.edit();
        gson = new Gson();
        editor.putString(ConstantValues.PREF_VERSION_INFO, gson.toJson(value));
        editor.apply();

    }

    public VersionBean getNewVersionInfo() {

        // The contains check makes this return null after clearNewVersion or before any version
        // has been stored.
        if (preferences.contains(ConstantValues.PREF_VERSION_INFO)) {
            Gson gson = new Gson();
            return gson.fromJson(preferences.getString(ConstantValues.PREF_VERSION_INFO, ""), new TypeToken<VersionBean>() {
            }.getType());
        }
        return null;

    }

    /**
     * Not stored: it is always derived from the center type, unlike getBaseUrl, which prefers a
     * saved address.
     */
    public String getNotificationBaseUrl() {
        return getCenterType() == ConstantValues.TYPE_SCHOOL ?
                BuildConfig.SCHOOL_NOTIFICATION_URL :
                BuildConfig.NURSERY_NOTIFICATION_URL;
    }
}
