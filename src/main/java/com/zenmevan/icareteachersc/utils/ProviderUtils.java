/*
 * Answers whether a provider holds a given power, reading the flags either from a supplied
 * ProviderBean or from the logged-in provider loaded through CachingPreferences. It also sends a
 * parent-notification request through a Retrofit instance the caller supplies. The two approval
 * checks repeat the same switch, so a new power has to be handled in both.
 */
package com.zenmevan.icareteachersc.utils;

import android.content.Context;
import android.util.Log;

import com.zenmevan.icareteachersc.beans.provider.ProviderBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.preferences.CachingPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProviderUtils {

    /**
     * Returns false when the bean or its powers are null, or when powerType is none of the three
     * handled cases. A null powerType with non-null powers throws NullPointerException from the
     * enum switch.
     */
    public static boolean getApprovalStatus(ProviderBean providerBean, ConstantValues.PROVIDER_POWERS powerType) {
        if(providerBean != null && providerBean.providerPowers != null) {
            switch(powerType) {
                case REPORT_APPROVE: return providerBean.providerPowers.reportApprove;
                case PHOTO_APPROVE: return providerBean.providerPowers.photoApprove;
                case PARENT_MESSAGING: return providerBean.providerPowers.parentMessaging;
            }
        }
        return false;
    }

    /**
     * Loads the logged-in provider from CachingPreferences again on every call, then applies the
     * same rules as the bean overload.
     */
    public static boolean getApprovalStatus(Context context, ConstantValues.PROVIDER_POWERS powerType) {
        ProviderBean providerBean = new CachingPreferences(context).loadLoggedProvider();
        if(providerBean != null && providerBean.providerPowers != null) {
            switch(powerType) {
                case REPORT_APPROVE: return providerBean.providerPowers.reportApprove;
                case PHOTO_APPROVE: return providerBean.providerPowers.photoApprove;
                case PARENT_MESSAGING: return providerBean.providerPowers.parentMessaging;
            }
        }
        return false;    }
    /**
     * Enqueues the request asynchronously and returns at once. The outcome is only written to the
     * log, so the caller gets no success or failure signal.
     */
    public static void notifyParents(Retrofit retrofit, String classID, String childIDs,
                                     String alertType) {
        retrofit.create(HttpUtils.class).NotifyParents(classID,
                                                       childIDs,
                                                       alertType)

                .enqueue(new Callback<Void>() {
                             @Override
                             public void onResponse(final Call<Void> call, final Response<Void> response) {
                                 // Non-2xx responses arrive here rather than in onFailure, which
                                 // only receives transport errors.
                                 if (response.isSuccessful()) {
                                     Log.e("Hello","Success");
                                 } else {
                                     Log.e("Hello","Fail");
                                 }
                             }

                             @Override
                             public void onFailure(final Call<Void> call, final Throwable throwable) {
                                 Log.e("Hello","Not Sent");
                             }
                         }
                );
    }
}
