package com.zenmevan.icareteachersc.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenmevan.icareteachersc.BuildConfig;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.beans.ClassBean;
import com.zenmevan.icareteachersc.beans.ClassBroadcastBean;
import com.zenmevan.icareteachersc.beans.messaging.UnreadMessagesCountResponse;
import com.zenmevan.icareteachersc.beans.notification.RegistrationBean;
import com.zenmevan.icareteachersc.beans.provider.CredentialsObject;
import com.zenmevan.icareteachersc.beans.provider.ProviderBean;
import com.zenmevan.icareteachersc.beans.report.ListBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportBean;
import com.zenmevan.icareteachersc.beans.user.AuthorizationObject;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.grading.ChildrenGradingFragment;
import com.zenmevan.icareteachersc.homework.ClassHomeworkFragment;
import com.zenmevan.icareteachersc.login.LoginActivity;
import com.zenmevan.icareteachersc.messaging.ParentMessagingActivity;
import com.zenmevan.icareteachersc.notes.ProviderNotesActivity;
import com.zenmevan.icareteachersc.notifications.NotificationActivity;
import com.zenmevan.icareteachersc.report.daily.DailyReportFragment;
import com.zenmevan.icareteachersc.report.evaluationreport.EvaluationReportFragment;
import com.zenmevan.icareteachersc.settings.SettingsActivity;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.IntentUtils;
import com.zenmevan.icareteachersc.utils.ProviderUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends AppCompatActivity {

    private static final String FRAGMENT_TAG_CHILDREN_LIST = "FRAGMENT_TAG_CHILDREN_LIST";

    public enum HOME_ACTION_BUTTONS{
        ACTION_ATTENDANCE, ACTION_CAMERA, ACTION_ADD_QUIZ, ACTION_REPORT, ACTION_HOMEWORK
    }

    public Button btnSelectionAction;
    public CheckBox chkAll, chkAllAttendance;
    /**
     * Read by onPrepareOptionsMenu to show the save grades item on the grading page.
     */
    public boolean canSaveGrades = false;
    /**
     * dailyReportFragment and evaluationReportFragment are non-null only while that report is
     * open. They are reset on back, and their presence changes the menu and the back and
     * class-change prompts.
     */
    protected DailyReportFragment dailyReportFragment;
    protected EvaluationReportFragment evaluationReportFragment;
    enum SELECTED_FRAGMENT{
        PAGE_HOME, PAGE_GRADING, PAGE_HOMEWORK
    }

    private TextView tvClassName;
    private ClassesAdapter classesAdapter;
    private RelativeLayout rlClassHeader;
    private CustomApplication application;
    private DrawerLayout drawer;
    private Retrofit retrofit;
    private ProviderBean providerInfo;
    private int selectedClass;
    private SELECTED_FRAGMENT currentPage = SELECTED_FRAGMENT.PAGE_HOME;
    ChildrenFragment childrenFragment;
    private BottomNavigationView bottomNavigation;
    private HOME_ACTION_BUTTONS homeActionButton;
    private FloatingActionMenu actionButton;

    private boolean hasDataMessages = false;

    private ActionButtonUpdateListener actionButtonListener;
    private ConnectivityManager.NetworkCallback networkCallback;

    public void setActionButtonListener(ActionButtonUpdateListener actionButtonListener) {
        this.actionButtonListener = actionButtonListener;
   }

    /**
     * Every page change first pops any open report fragment. The class id is passed to the new
     * page fragment as an int under ARG_SELECTED_CLASS.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = (MenuItem item) -> {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt(ConstantValues.ARG_SELECTED_CLASS, selectedClass);
        clearChildrenFragments();
        switch (item.getItemId()) {
            case R.id.navigation_home:
                // Reselecting the current tab does not recreate its fragment. Only a real page
                // change replaces the container.
                if (currentPage != SELECTED_FRAGMENT.PAGE_HOME) {
                    chkAll.setVisibility(View.GONE);
                    chkAllAttendance.setVisibility(View.VISIBLE);
                    btnSelectionAction.setVisibility(View.VISIBLE);

                    childrenFragment = new ChildrenFragment();
                    childrenFragment.setArguments(bundle);
                    transaction.replace(R.id.fragmentContainer, childrenFragment, FRAGMENT_TAG_CHILDREN_LIST);
                    transaction.commit();

                    rlClassHeader.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.background_sub_header));
                }
                currentPage = SELECTED_FRAGMENT.PAGE_HOME;
                break;
            case R.id.navigation_grading:
                if (currentPage != SELECTED_FRAGMENT.PAGE_GRADING) {
                    chkAll.setVisibility(View.GONE);
                    chkAllAttendance.setVisibility(View.INVISIBLE);
                    btnSelectionAction.setVisibility(View.INVISIBLE);

                    Fragment grading = new ChildrenGradingFragment();
                    grading.setArguments(bundle);
                    transaction.replace(R.id.fragmentContainer, grading);
                    transaction.commit();

                    rlClassHeader.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.background_sub_header_has_child));
                }
                currentPage = SELECTED_FRAGMENT.PAGE_GRADING;
                break;
            case R.id.navigation_homework:
                if (currentPage != SELECTED_FRAGMENT.PAGE_HOMEWORK) {
                    chkAll.setVisibility(View.GONE);
                    chkAllAttendance.setVisibility(View.INVISIBLE);
                    btnSelectionAction.setVisibility(View.INVISIBLE);

                    Fragment homework = new ClassHomeworkFragment();
                    homework.setArguments(bundle);
                    transaction.replace(R.id.fragmentContainer, homework);
                    transaction.commit();

                    rlClassHeader.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.background_sub_header_has_child));
                }
                currentPage = SELECTED_FRAGMENT.PAGE_HOMEWORK;
                break;
        }
        // Rebuilds the toolbar menu so onPrepareOptionsMenu shows the items for the new
        // currentPage.
        invalidateOptionsMenu();
        return true;
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // registerNetworkCallback is only available from API 21.
        if (Build.VERSION.SDK_INT >= 21) registerConnectivityNetworkMonitor();

        application = (CustomApplication) getApplicationContext();
        retrofit = RetrofitUtils.getRetrofit(this);
        selectedClass = application.preferenceAccess.getSelectedClassID();
        tvClassName = findViewById(R.id.tvClassName);
        // Only on a fresh start. After recreation the fragment manager restores its fragments, so
        // adding again would stack a second list; the restored ones are looked up by tag instead,
        // and the page comes from the saved state.
        if (savedInstanceState == null) {
            childrenFragment = ChildrenFragment.newInstance(selectedClass);
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, childrenFragment,
                    FRAGMENT_TAG_CHILDREN_LIST).commit();
            currentPage = SELECTED_FRAGMENT.PAGE_HOME;
        } else {
            childrenFragment = (ChildrenFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CHILDREN_LIST);
            Fragment report = getSupportFragmentManager().findFragmentByTag(ConstantValues.FRAGMENT_TAG_REPORT);
            if (report instanceof DailyReportFragment) dailyReportFragment = (DailyReportFragment) report;
            if (report instanceof EvaluationReportFragment) evaluationReportFragment = (EvaluationReportFragment) report;
            currentPage = (SELECTED_FRAGMENT) savedInstanceState.getSerializable("currentPage");
        }

        // Runs asynchronously, but retrofit must already be assigned because a 401 or 409 answer
        // leads to finalizeLogout, which uses it.
        validateLogin();

        rlClassHeader = findViewById(R.id.rlClassHeader);
        chkAll = findViewById(R.id.chkSelected);
        btnSelectionAction = findViewById(R.id.btnSelectionAction);
        chkAllAttendance = findViewById(R.id.btnSelectAllAttendance);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        FloatingActionButton actionGallery = findViewById(R.id.menu_gallery);
        actionGallery.setOnClickListener((view) -> {
            if (actionButtonListener != null) {
                actionButtonListener.onActionButtonClicked(ActionButtonUpdateListener.ACTION_TYPE.ACTION_GALLERY);
                // Closes the sub-menu without animation after dispatching. Taps are ignored when
                // no listener is registered.
                actionButton.close(false);
            }
        });
        FloatingActionButton actionCamera = findViewById(R.id.menu_camera);
        actionCamera.setOnClickListener((view) -> {
            if (actionButtonListener != null) {
                actionButtonListener.onActionButtonClicked(ActionButtonUpdateListener.ACTION_TYPE.ACTION_CAMERA);
                actionButton.close(false);
            }
        });

        actionButton = findViewById(R.id.btnMainActions);
        // A tap on an open menu only closes it. Otherwise the result depends on homeActionButton:
        // ACTION_CAMERA expands the gallery and camera sub-buttons, and every other mode
        // dispatches straight to the listener. Taps do nothing until a listener is registered.
        actionButton.setOnMenuButtonClickListener((view) -> {
            if (actionButtonListener != null) {
                if (actionButton.isOpened()) {
                    actionButton.close(true);
                } else {
                    // homeActionButton stays null until updateActionButton runs, and a switch on a
                    // null enum value throws.
                    switch (homeActionButton) {
                        case ACTION_ATTENDANCE:
                            actionButtonListener.onActionButtonClicked(ActionButtonUpdateListener.ACTION_TYPE.ACTION_ATTENDANCE);
                            break;
                        case ACTION_CAMERA:
                            actionButton.open(true);
                            break;
                        case ACTION_ADD_QUIZ:
                            actionButtonListener.onActionButtonClicked(ActionButtonUpdateListener.ACTION_TYPE.ACTION_SAVE_GRADES);
                            break;
                        case ACTION_REPORT:
                            actionButtonListener.onActionButtonClicked(ActionButtonUpdateListener.ACTION_TYPE.ACTION_REPORT);
                            break;
                        case ACTION_HOMEWORK:
                            actionButtonListener.onActionButtonClicked(ActionButtonUpdateListener.ACTION_TYPE.ACTION_HOMEWORK);
                            break;
                    }
                }
            }
        });
        // This local variable only wires the toggle; the drawer field is assigned in renderDrawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, myToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Must follow setSupportActionBar and the tvClassName lookup, because renderDrawer uses
        // the action bar and updateClass writes the class name.
        renderDrawer();
    }

    /**
     * Checks the responseCode inside the body, not the HTTP status. 200 marks the account active
     * and stores the user data, 401 or 409 logs out, and 405 marks the account inactive and opens
     * the lock screen. Any other code, an HTTP error or a network failure leaves the stored state
     * unchanged.
     */
    private void validateLogin() {
        // Validate via web

        String providerPin = application.preferenceAccess.getProviderPin();
        String username = application.preferenceAccess.getUsername();
        CredentialsObject credentialsObject = new CredentialsObject(username, providerPin);

        // Uses its own Retrofit instance for the authentication service, separate from the one
        // kept in the retrofit field.
        HttpUtils httpUtils = RetrofitUtils.getRetrofit(BuildConfig.BASE_URL).create(HttpUtils.class);
        Call<AuthorizationObject> call = httpUtils.authenticateProvider(credentialsObject);
        call.enqueue(new Callback<AuthorizationObject>() {
            @Override
            public void onResponse(Call<AuthorizationObject> call, Response<AuthorizationObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AuthorizationObject authorizationObject = response.body();
                    if (authorizationObject.responseCode == 200) {
                        application.preferenceAccess.setAccountActivity(true);
                        application.preferenceAccess.setUserData(authorizationObject.userData);
                    } else if (authorizationObject.responseCode == 401|| authorizationObject.responseCode == 409) {
                        // Invalid login
                        finalizeLogout();
                    } else if (authorizationObject.responseCode == 405) {
                        // Account inactive
                        application.preferenceAccess.setAccountActivity(false);
                        IntentUtils.moveToLockScreen(MainActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthorizationObject> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count is refreshed on every resume, but only for providers with the parent
        // messaging power.
        if (ProviderUtils.getApprovalStatus(MainActivity.this, ConstantValues.PROVIDER_POWERS.PARENT_MESSAGING)) {
            checkUnreadMessagesCount();
        }
        // Report fragments may have opened or closed while away, so the menu visibility is
        // recomputed.
        invalidateOptionsMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentPage", currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkCallback != null)
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has assigned retrofit and application, which registerDevice needs.
        registerDevice();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miGrades: {
                // No null check here; this item is shown only on the grading page, where a
                // listener is expected to be registered.
                actionButtonListener.onActionButtonClicked(ActionButtonUpdateListener.ACTION_TYPE.ACTION_SAVE_GRADES);
                return true;
            }
            case R.id.miBroadcast: {
                getBroadcast();
                return true;
            }
            case R.id.miSettings: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.miCommonReport : {
                // A position of -1 with null children opens the report for the whole class rather
                // than for one child.
                openDailyReportFragment(-1, null, childrenFragment.listVariants);
                return true;
            }
            case R.id.miProviderNotes: {
                Intent intent = new Intent(this, ProviderNotesActivity.class);
                // Passes the displayed class name as text under ARG_SELECTED_CLASS, unlike the
                // page fragments, which receive the int id under the same key.
                intent.putExtra(ConstantValues.ARG_SELECTED_CLASS, tvClassName.getText().toString());
                startActivity(intent);
                return true;
            }
            case R.id.miCalender:{
               actionButtonListener.onCalendarRequest();
               return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        switch (currentPage) {
            case PAGE_HOME:
                // stateDraft is true when no report fragment is open. Settings, broadcast,
                // provider notes and the common report are hidden while a report is shown.
                boolean stateDraft = dailyReportFragment == null && evaluationReportFragment == null;
                // The report type is compared as the string "1". Provider notes and the common
                // report appear only for that type.
                boolean isDailyReportType = application.preferenceAccess.getReportType().equals(ConstantValues.REPORT_TYPE_DAILY);
                menu.findItem(R.id.miGrades).setVisible(false);
                menu.findItem(R.id.miCalender).setVisible(false);
                menu.findItem(R.id.miSettings).setVisible(stateDraft);
                menu.findItem(R.id.miBroadcast).setVisible(stateDraft);
                menu.findItem(R.id.miProviderNotes).setVisible(isDailyReportType && stateDraft);
                menu.findItem(R.id.miCommonReport).setVisible(isDailyReportType && stateDraft);
                break;
            case PAGE_GRADING:
                // Driven by the public canSaveGrades flag. After changing it,
                // invalidateOptionsMenu must be called for the item to update.
                menu.findItem(R.id.miGrades).setVisible(canSaveGrades);
                menu.findItem(R.id.miBroadcast).setVisible(false);
                menu.findItem(R.id.miCalender).setVisible(false);
                menu.findItem(R.id.miSettings).setVisible(true);
                menu.findItem(R.id.miCommonReport).setVisible(false);
                menu.findItem(R.id.miProviderNotes).setVisible(false);
                break;
            case PAGE_HOMEWORK:
                menu.findItem(R.id.miGrades).setVisible(false);
                menu.findItem(R.id.miBroadcast).setVisible(false);
                menu.findItem(R.id.miCalender).setVisible(true);
                menu.findItem(R.id.miSettings).setVisible(true);
                menu.findItem(R.id.miCommonReport).setVisible(false);
                menu.findItem(R.id.miProviderNotes).setVisible(false);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void renderDrawer() {
        drawer = findViewById(R.id.drawer_layout);
        Button btnNotifications = findViewById(R.id.btnNotifications);
        btnNotifications.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
            startActivity(intent);
        });

        Button btnMessages = findViewById(R.id.btnMessaging);
        btnMessages.setOnClickListener(l -> {
            drawer.closeDrawer(GravityCompat.START);
            Intent intent = new Intent(MainActivity.this, ParentMessagingActivity.class);
            startActivity(intent);
        });

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation_drawer);

        TextView tvCenterName = findViewById(R.id.tvCenterName);
        TextView tvProviderName = findViewById(R.id.tvProviderName);
        TextView tvAcademicYear = findViewById(R.id.tvAcademicYear);
        ImageView imgProvider = findViewById(R.id.imgProvider);

        Button btnLogout = findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(v -> {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            dialog.setTitle(getResources().getString(R.string.logout_alert));
            dialog.setMessage(getResources().getString(R.string.logout_warning));
            dialog.setPositiveButton(getResources().getString(R.string.logout_approve), (dialog1, which) -> {
                finalizeLogout();
                dialog1.dismiss();
            });
            dialog.setNegativeButton(getString(R.string.btnCancel), (dialog12, which) -> dialog12.dismiss());
            dialog.show();
        });

        // The cached provider must exist, because its fields fill the drawer header and its class
        // list feeds the adapter.
        providerInfo = application.cachingPreferences.loadLoggedProvider();
        tvCenterName.setText(providerInfo.centerName);
        tvProviderName.setText(providerInfo.providerName);
        tvAcademicYear.setText(providerInfo.currentAcademicYear);
        Glide.with(this).load(providerInfo.providerPhoto).apply(GeneralUtils.defaultImageOptions()).into(imgProvider);

        if (ProviderUtils.getApprovalStatus(providerInfo, ConstantValues.PROVIDER_POWERS.PARENT_MESSAGING)) {
            btnMessages.setVisibility(View.VISIBLE);
        } else {
            btnMessages.setVisibility(View.GONE);
        }

        setClassesAdapter();
    }

    private void checkUnreadMessagesCount() {
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        httpUtils.getUnreadMessagesCount(application.preferenceAccess.getProviderId()).enqueue(new Callback<UnreadMessagesCountResponse>() {
            @Override
            public void onResponse(Call<UnreadMessagesCountResponse> call, Response<UnreadMessagesCountResponse> response) {
                // The body is null on an error response. A count above 0 shows the badge, and 0
                // clears it.
                if (response.body() != null)  {
                    hasDataMessages = response.body().data > 0;
                    toggleMessageStatus();
                }
            }

            @Override
            public void onFailure(Call<UnreadMessagesCountResponse> call, Throwable t) {
            }
        });
    }

    private void toggleMessageStatus() {
        Drawable imgMessagesIcon;
        if (hasDataMessages) {
            // Replaces the plain drawer indicator set in renderDrawer with the badged one.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation_drawer_badged);
            imgMessagesIcon = ContextCompat.getDrawable(this, R.drawable.ic_messaging_blue_badged);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation_drawer);
            imgMessagesIcon = ContextCompat.getDrawable(this, R.drawable.ic_messaging_blue);
        }
        Button btnMessages = findViewById(R.id.btnMessaging);
        btnMessages.setCompoundDrawablesWithIntrinsicBounds(imgMessagesIcon, null, null, null);
    }

    private void setClassesAdapter() {
        // The adapter and its click listener are created once. Later calls only push the class
        // list and current selection into it.
        if (classesAdapter == null) {
            ListView classesList = findViewById(R.id.navigationMenuClassList);
            classesAdapter = new ClassesAdapter(this, R.layout.item_class,
                    providerInfo.providerClasses, selectedClass);
            classesList.setAdapter(classesAdapter);
            classesList.setClickable(true);
            classesList.setOnItemClickListener((parent, view1, position, id) -> {
                // The class id comes from the tag on the row's tvClassName view, not from position
                // or id. The adapter has to set that tag to the numeric id, because any other text
                // makes parseInt throw NumberFormatException.
                int classId = Integer.parseInt(view1.findViewById(R.id.tvClassName).getTag().toString());
                changeClass(classId);
            });
        } else  {
            classesAdapter.updateData(providerInfo.providerClasses, selectedClass);
        }
        updateClass();
    }

    /**
     * Choosing the class that is already selected only closes the drawer. Only the daily report is
     * checked for unsaved data here; the evaluation report is not.
     */
    private void changeClass(int classToBePassed) {
        if (classToBePassed != selectedClass) {
            if (dailyReportFragment != null && !dailyReportFragment.canProceed()) {
                new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setTitle(getString(R.string.stringAttention))
                        .setMessage(getString(R.string.change_class_unsaved_data_prompt))
                        .setNegativeButton(getString(R.string.stringNo), (dialog, which) -> {
                            drawer.closeDrawer(GravityCompat.START);
                        })
                        .setPositiveButton(getString(R.string.report_exit_unsaved_data_prompt_action), (dialog, which) -> {
                            // Marks the unsaved data as neglected and retries the change, which
                            // then goes through once canProceed() returns true.
                            dailyReportFragment.neglectedUnsavedData = true;
                            changeClass(classToBePassed);
                        })
                        .create().show();
            } else {
                selectedClass = classToBePassed;
                // Persisted so that onCreate restores this class on the next launch.
                application.preferenceAccess.setSelectedClassID(selectedClass);
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent();
                intent.putExtra(ConstantValues.INTENT_KEY_CLASS_ID, selectedClass);
                intent.setAction(ConstantValues.ACTION_CLASS_CHANGE);
                // Sent through LocalBroadcastManager, like the connectivity intents. Receivers must
                // listen for the ACTION_CLASS_CHANGE action and read the id from INTENT_KEY_CLASS_ID.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                // Refreshes the highlighted row in the drawer and the class name in the header.
                setClassesAdapter();
            }
        } else {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    private void updateClass() {
        for (ClassBean classBean: providerInfo.providerClasses) {
            if (classBean.classID == selectedClass) {
                // If no class matches selectedClass, the header keeps its previous text.
                tvClassName.setText(classBean.className);
                break;
            }
        }
    }

    /**
     * Unregisters the device first. Preferences are cleared and the login screen opened only for a
     * 200 or 202 answer. Other successful codes do nothing, and errors or failures show a toast
     * while the user stays signed in.
     */
    private void finalizeLogout() {
        RegistrationBean registrationData = GeneralUtils.getDeviceRegistrationData();
        retrofit.create(HttpUtils.class).unRegisterDevice(
                registrationData.deviceType,
                registrationData.deviceToken,
                application.preferenceAccess.getProviderId()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    int stateCode = response.code();
                    if (stateCode == 202 || stateCode == 200) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        // clear preferences and data
                        application.preferenceAccess.clearPreferences();
                        // clear back stack and open login without animation
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NEW_TASK together with CLEAR_TASK removes every activity from the task,
                        // so back cannot return to this screen after logout.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                } else Toast.makeText(MainActivity.this, R.string.logout_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(MainActivity.this, R.string.logout_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back stack count of 1 means one report fragment sits on top of the hidden children
        // list, since openReportFragment is the only shown code that adds a back stack entry. The
        // prompt appears unless an open report fragment reports canProceed().
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            //check for unsaved report data
            if ((dailyReportFragment == null || !dailyReportFragment.canProceed())
                    && (evaluationReportFragment == null || !evaluationReportFragment.canProceed())) {
                new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setTitle(getString(R.string.stringAttention))
                        .setMessage(getString(R.string.report_exit_unsaved_data_prompt))
                        .setNegativeButton(getString(R.string.stringNo), null)
                        .setPositiveButton(getString(R.string.report_exit_unsaved_data_prompt_action), (dialog, which) -> {
                            if (dailyReportFragment != null) {
                                dailyReportFragment.neglectedUnsavedData = true;
                            }
                            if (evaluationReportFragment != null) {
                                evaluationReportFragment.neglectedUnsavedData = true;
                            }
                            // Re-enters onBackPressed after marking the data as neglected, so
                            // leaving the report depends on canProceed() then returning true.
                            onBackPressed();
                        })
                        .create().show();
            } else {
                super.onBackPressed();
                bottomNavigation.setVisibility(View.VISIBLE);
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().beginTransaction().show(childrenFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                // The report fragment took over the action button listener while it was open, so
                // the children fragment has to be registered again or the floating button keeps
                // calling the closed report.
                childrenFragment.parentActivity.setActionButtonListener(childrenFragment);
                btnSelectionAction.setVisibility(View.VISIBLE);
                chkAllAttendance.setVisibility(View.VISIBLE);
                updateActionButton(MainActivity.HOME_ACTION_BUTTONS.ACTION_ATTENDANCE, true);
                // Clearing both report references makes stateDraft true again in
                // onPrepareOptionsMenu, which restores settings, broadcast and the report menu
                // items.
                dailyReportFragment = null;
                evaluationReportFragment = null;
                invalidateOptionsMenu();
            }
        } else if (childrenFragment != null && childrenFragment.isMultiSelect) {
            childrenFragment.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets the mode that the menu button click dispatches on, then applies the icon and colour.
     * ACTION_CAMERA keeps the default photo icon on dark blue, and ACTION_ADD_QUIZ and
     * ACTION_REPORT get the save icon on dark blue. With isAnimated false, both branches end with
     * the button hidden.
     */
    public void updateActionButton(MainActivity.HOME_ACTION_BUTTONS actionButton, boolean isAnimated) {
        homeActionButton = actionButton;
        if (this.actionButton.isOpened()) this.actionButton.close(false);

        int icon = R.drawable.ic_action_photo;
        int color = R.color.darkBlue;
        switch (actionButton) {
            case ACTION_ATTENDANCE: {
                icon = R.drawable.ic_save_attendance;
                color = R.color.greenColor;
                break;
            }
            case ACTION_ADD_QUIZ:
            case ACTION_REPORT:
                icon = R.drawable.ic_save;
                break;
            case ACTION_HOMEWORK:
                icon = R.drawable.ic_add_black_48dp;
                color = R.color.orangeColor;
                break;
        }

        if (!this.actionButton.isShown()) {
            this.actionButton.setMenuButtonColorNormal(ContextCompat.getColor(this, color));
            this.actionButton.getMenuIconView().setImageResource(icon);
            if (isAnimated)
                this.actionButton.showMenuButton(true);
            else
                this.actionButton.hideMenuButton(false);

        } else {
            // Hides the button before changing its colour and icon, so the change is never seen on
            // a visible button. It reappears only when isAnimated is true.
            this.actionButton.hideMenuButton(false);
            // change color and icon...
            this.actionButton.setMenuButtonColorNormal(ContextCompat.getColor(this, color));
            this.actionButton.getMenuIconView().setImageResource(icon);
            if (isAnimated)
                this.actionButton.showMenuButton(true);
        }
    }

    /**
     * A positive dy (scrolling down) hides the button, a negative dy shows it, and 0 leaves it
     * unchanged.
     */
    public void actionButtonOnScroll( int dy) {
        if (dy > 0) {
            actionButton.hideMenuButton(true);
        } else {
            if (dy < 0) {
                actionButton.showMenuButton(true);
            }
        }
    }
    /**
     * The animation is requested only when visibility actually changes, for example showing a
     * button that is currently hidden.
     */
    public void updateActionButton(boolean isShown) {
        if (isShown)
            actionButton.showMenuButton(!actionButton.isShown());
        else
            actionButton.hideMenuButton(actionButton.isShown());
    }

    /**
     * Removes any broadcast dialog already showing under the tag, so only one is ever shown.
     */
    private void openBroadCastDialog(ClassBroadcastBean classBroadcastBean) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ConstantValues.FRAGMENT_TAG_CLASS_BROADCAST);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
        BroadcastFragment addDialog = BroadcastFragment.newInstance(classBroadcastBean, String.valueOf(selectedClass), application.preferenceAccess.getProviderId());
        addDialog.show(fm, ConstantValues.FRAGMENT_TAG_CLASS_BROADCAST);
    }

    private void getBroadcast() {
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        httpUtils.getClassBroadcast(String.valueOf(selectedClass),
                application.preferenceAccess.getProviderId())
                .enqueue(new Callback<ClassBroadcastBean>() {
                    @Override
                    public void onResponse(Call<ClassBroadcastBean> call, Response<ClassBroadcastBean> response) {
                        // Only an HTTP 200 opens the dialog. Any other status shows a generic
                        // failure, while a network failure shows the exception message.
                        if (response.code() == 200) openBroadCastDialog(response.body());
                        else Toast.makeText(MainActivity.this,
                                getString(R.string.broadcast_failed), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<ClassBroadcastBean> call, Throwable t) {
                        Toast.makeText(MainActivity.this, t.getLocalizedMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void openDailyReportFragment(int selectedPosition, ArrayList<ChildBean> children,
                                        ArrayList<ListBean> listVariants) {
        // The report approval power is passed so the report fragment knows whether approving is
        // allowed.
        dailyReportFragment = DailyReportFragment.newInstance(selectedPosition,
                                        children, listVariants,
                                        ProviderUtils.getApprovalStatus(providerInfo, ConstantValues.PROVIDER_POWERS.REPORT_APPROVE),
                                        selectedClass);
        openReportFragment(dailyReportFragment);
    }

    /**
     * Removes any earlier report by tag, then hides the children fragment rather than replacing
     * it, so its list state survives. The report is added with a back stack entry so that back
     * navigation and clearChildrenFragments can pop it. The bottom navigation is hidden so the
     * page cannot be switched while a report is open.
     */
    private void openReportFragment(Fragment instance) {
        chkAllAttendance.setVisibility(View.INVISIBLE);
        btnSelectionAction.setVisibility(View.INVISIBLE);
        chkAll.setVisibility(View.GONE);

        bottomNavigation.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ConstantValues.FRAGMENT_TAG_REPORT);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }

        // Each step is its own transaction, and they are committed in order: remove the old
        // report, hide the list, add the new report.
        fm.beginTransaction().hide(childrenFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
        fm.beginTransaction().add(R.id.fragmentContainer, instance, ConstantValues.FRAGMENT_TAG_REPORT)
            .addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();

        invalidateOptionsMenu();
    }

    /**
     * A null list means retrieval failed and an empty list means there are no reports. Only a
     * non-empty list opens the report.
     */
    public void openEvaluationReportFragment(int selectedPosition, ArrayList<ChildBean> children, ArrayList<EvaluationReportBean> evaluationReportEntities) {
        if (evaluationReportEntities == null)
            Toast.makeText(this, getString(R.string.evaluationReportsRetrievalFailure), Toast.LENGTH_SHORT).show();
        else if (evaluationReportEntities.size() == 0)
            Toast.makeText(this, getString(R.string.noEvaluationReports), Toast.LENGTH_SHORT).show();
        else {
            evaluationReportFragment = EvaluationReportFragment.newInstance(selectedPosition, children, evaluationReportEntities, selectedClass);
            openReportFragment(evaluationReportFragment);
        }
    }

    /**
     * Pops a single entry, which is the open report fragment. The pop runs asynchronously.
     */
    public void clearChildrenFragments() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    // +++++++++++++++++++++++++++++++++++++++++++
    // +++           Internal Helpers            +++
    // +++++++++++++++++++++++++++++++++++++++++++

    private void registerDevice() {
        // Stops once a registration has succeeded. The flag is set only on a 200 or 202 answer, so
        // a failure retries on the next creation.
        if (application.preferenceAccess.isDeviceRegistered()) return;

        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        httpUtils.registerDevice(
                GeneralUtils.getDeviceRegistrationData(),
                application.preferenceAccess.getProviderId()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    int stateCode = response.code();
                    if (stateCode == 202 || stateCode == 200) {
                        application.preferenceAccess.setDeviceRegistrationStatus(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    private void registerConnectivityNetworkMonitor () {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager ==null) return;
        // An empty NetworkRequest matches any network. Availability and loss are each reported as
        // a local broadcast.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(getConnectivityIntent(false));
            }

            @Override
            public void onLost(Network network) {
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(getConnectivityIntent(true));
            }
        });
    }

    private Intent getConnectivityIntent (boolean status) {
        Intent intent = new Intent();
        intent.setAction(ConstantValues.ACTION_CONNECTION_CHANGE);
        // The extra is inverted: true means the network was lost, false means one became
        // available.
        intent.putExtra("noConnectivity", status);
        return intent;
    }
}
