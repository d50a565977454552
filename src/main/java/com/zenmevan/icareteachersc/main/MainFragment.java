/*
 * Base class for the main screen's fragments. In onCreate it reads the selected class from the
 * arguments, builds a Retrofit client with 20-second read and connect timeouts, and loads the
 * provider ID from the application's preferences. While the fragment is resumed, it listens on the
 * local broadcast manager for connection changes and class changes. It passes each change to one
 * of the two abstract hooks that subclasses implement. Receivers are registered in onResume and
 * removed in onPause, so the hooks fire only between those two calls.
 */
package com.zenmevan.icareteachersc.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.Unbinder;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The host activity must be a MainActivity and the application context a CustomApplication,
 * because onCreate casts both without checking.
 */
public abstract class MainFragment extends Fragment {
    public CustomApplication application;

    public MainActivity parentActivity;
    public Retrofit retrofit;

    /**
     * Read once in onCreate from the application's stored preferences, so a later change there is
     * not seen until the fragment is created again.
     */
    public String providerID;
    /**
     * Starts from the fragment arguments and is overwritten by every class-change broadcast, with
     * -1 when the broadcast carries no class ID.
     */
    public int selectedClass;

    public Unbinder unbinder;
    public boolean retrievingDataFailure = false;
    @BindView(R.id.tvOfflineMode)
    public TextView offlineAlert;
    boolean mIsReceiverRegistered = false;
    private BroadcastReceiver classChangeReceiver;
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // A missing extra counts as connected, so the hook receives false.
            boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
            onConnectionChange(noConnectivity);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            selectedClass = getArguments().getInt(ConstantValues.ARG_SELECTED_CLASS);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS);
        // getActivity() must be non-null here, which holds during onCreate; later calls reuse this
        // client and do not build their own.
        retrofit = RetrofitUtils.getRetrofit(getActivity(), httpClient.build());

        parentActivity = (MainActivity) getActivity();
        application = (CustomApplication) getActivity().getApplicationContext();
        providerID = application.preferenceAccess.getProviderId();
    }

    @Override
    public void onResume() {
        super.onResume();
        activateActionsReceiver();
        // The receivers are unregistered while paused, so any change in that time is missed. The
        // connection state is checked again on resume.
        onConnectionChange(!GeneralUtils.isNetworkAvailable(parentActivity));
    }

    @Override
    public void onPause() {
        super.onPause();
        stopReceivers();
        // Passes null so the activity keeps no listener from this fragment while the fragment is
        // paused.
        parentActivity.setActionButtonListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_toolbar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Receives true when offline and false when connected; it is called both from the connection
     * broadcast and on every resume.
     */
    public abstract void onConnectionChange(boolean noConnectivity);

    private void activateActionsReceiver() {
        // Registered again on every resume; this works because stopReceivers always unregisters it
        // on pause.
        LocalBroadcastManager.getInstance(parentActivity)
                .registerReceiver(connectionChangeReceiver, new IntentFilter(ConstantValues.ACTION_CONNECTION_CHANGE));
        // This guard stops the class receiver from being registered twice.
        if (!mIsReceiverRegistered) {
            // stopReceivers nulls this field, so a new receiver object is created on each resume.
            if (classChangeReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConstantValues.ACTION_CLASS_CHANGE);
                classChangeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (action == null)
                            return;
                        switch (action) {
                            case ConstantValues.ACTION_CLASS_CHANGE:
                                // Updated before onClassChange runs, so the hook can read the new
                                // class from the field.
                                selectedClass = intent.getIntExtra(ConstantValues.INTENT_KEY_CLASS_ID, -1);
                                onClassChange();
                                break;
                        }
                        Log.d("onReceive", "");
                    }
                };
                // Registered with the local manager, so only the app's own class changes are heard.
                LocalBroadcastManager.getInstance(parentActivity).registerReceiver(classChangeReceiver, filter);
            }
            mIsReceiverRegistered = true;
        }
    }

    private void stopReceivers() {
        // Unconditional, because onPause always follows the onResume that registered this
        // receiver.
        LocalBroadcastManager.getInstance(parentActivity).unregisterReceiver(connectionChangeReceiver);
        if (mIsReceiverRegistered) {
            LocalBroadcastManager.getInstance(parentActivity).unregisterReceiver(classChangeReceiver);
            classChangeReceiver = null;
            mIsReceiverRegistered = false;
        }
    }

    /**
     * Called only after selectedClass holds the value from the broadcast.
     */
    public abstract void onClassChange();


}
