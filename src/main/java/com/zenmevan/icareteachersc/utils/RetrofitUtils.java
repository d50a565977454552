package com.zenmevan.icareteachersc.utils;

import android.content.Context;

import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.preferences.PreferenceAccess;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * Get a Retrofit instance to be used for HTTP Requests.
     * @param context The Context where this method is called.
     * @param okHttpClient An OkHttpClient, can be null if one need not be supplied.
     * @return The Retrofit instance.
     */
    public static Retrofit getRetrofit(Context context, OkHttpClient okHttpClient) {
        PreferenceAccess preferenceAccess = new PreferenceAccess(context);
        return getRetrofit(preferenceAccess.getBaseUrl(), preferenceAccess.getAccessToken(), okHttpClient);
    }

    /**
     * Get a Retrofit instance to be used for HTTP Requests.
     * @param context The Context where this method is called.
     * @return The Retrofit instance.
     */
    public static Retrofit getRetrofit(Context context) {
        return getRetrofit(context, null);
    }

    /**
     * Get a Retrofit instance given only a base url.
     * @param baseUrl The base URL used for HTTP Requests.
     * @return The Retrofit instance.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        return getRetrofit(baseUrl, null, null);
    }

    /**
     * Get a Retrofit instance given a base url and an okhttpclient.
     * @param baseUrl The base URL used for HTTP Requests.
     * @param okHttpClient An OkHttpClient, can be null if one need not be supplied.
     * @return The Retrofit instance.
     */
    public static Retrofit getRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        return getRetrofit(baseUrl, null, okHttpClient);
    }

    /**
     * Get a Retrofit instance based on the base url, access token, and okHttpClient supplied.
     * @param baseUrl The base URL used for HTTP Requests.
     * @param accessToken The access token sent as the Authorization header, or null for none.
     * @param okHttpClient An OkHttpClient, can be null if one need not be supplied.
     * @return The Retrofit instance.
     */
    private static Retrofit getRetrofit(String baseUrl, String accessToken, OkHttpClient okHttpClient) {
        OkHttpClient.Builder okHttpClientBuilder;
        if(okHttpClient == null) {
            okHttpClientBuilder = new OkHttpClient.Builder();
        } else {
            okHttpClientBuilder = okHttpClient.newBuilder();
        }
        if(accessToken != null) {
            okHttpClientBuilder.addInterceptor(chain -> {
                Request original = chain.request();
                Headers headers = original.headers().newBuilder().add(ConstantValues.HEADER_AUTHORIZATION, accessToken).build();
                Request authenticatedRequest = original.newBuilder().headers(headers).build();
                return chain.proceed(authenticatedRequest);
            });
        }
        return new Retrofit.Builder()
                .baseUrl(validateUrl(baseUrl))
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Get a Retrofit instance used for notifications.
     * @param context The Context where this method is called.
     * @return The Retrofit instance.
     */
    public static Retrofit getNotificationRetrofit(Context context) {
        String notificationBaseUrl = new PreferenceAccess(context).getNotificationBaseUrl();
        return new Retrofit.Builder()
                .baseUrl(validateUrl(notificationBaseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The base url is used as given on every API level, so https is never dropped.
     * @param url the baseurl string, contains the http or https portion of the url.
     * @return The url to use on this device.
     */
    private static String validateUrl(String url) {
        return url;
    }


}
