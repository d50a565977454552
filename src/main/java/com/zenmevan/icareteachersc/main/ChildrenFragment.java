/*
 * Shows the children of the selected class, loads them and the class's report data from the
 * server, and lets the user save attendance or select children to tag photos. onResume fetches
 * data through syncData and attaches the host activity's select-all, attendance-all and
 * selection-toggle controls, and onPause detaches them again. Selection lives in isMultiSelect and
 * selectedChildrenList, and the adapter holds a reference to that same list, so each replacement
 * of the list must be handed to the adapter before setChildrenAdapter redraws. Camera and gallery
 * actions need at least one selected child; their images go with the selected IDs to
 * PhotosActivity, and then the selection is cleared.
 */
package com.zenmevan.icareteachersc.main;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.AttendanceBean;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.beans.report.ChildReportBean;
import com.zenmevan.icareteachersc.beans.report.ListBean;
import com.zenmevan.icareteachersc.beans.report.ReportVariantsBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.customwidgets.CustomRecyclerView;
import com.zenmevan.icareteachersc.main.children.ChildImagePreviewFragment;
import com.zenmevan.icareteachersc.main.children.ChildrenAdapter;
import com.zenmevan.icareteachersc.photo.PhotosActivity;
import com.zenmevan.icareteachersc.report.daily.DailyReportFragment;
import com.zenmevan.icareteachersc.utils.ChildrenUtils;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.IntentUtils;
import com.zenmevan.icareteachersc.utils.PermissionUtils;
import com.zenmevan.icareteachersc.utils.ProviderUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildrenFragment extends MainFragment implements ActionButtonUpdateListener, ChildrenAdapter.onChildrenAdapterInteractionListener {


    /**
     * True while the list is in selection mode. It decides whether the action button shows camera
     * or attendance, and whether a plain tap toggles a child.
     */
    public boolean isMultiSelect = false;
    /**
     * Set while the child photo preview dialog is open, so that resuming from it does not refetch
     * the lists. The dialog's onDismiss callback clears it.
     */
    private boolean isPreviewingProfileImage = false;
    /**
     * Daily report options for the class, filled by getClassListVariants and passed on when a
     * daily report opens. Stays null until that call succeeds.
     */
    protected ArrayList<ListBean> listVariants;
    @BindView(R.id.rvChildren)
    CustomRecyclerView rvChildren;
    @BindView(R.id.childrenEmptyView)
    TextView childrenEmptyView;
    /**
     * Content URI handed to the camera app for its output. It is kept so the grant can be revoked
     * when the capture result arrives.
     */
    private Uri photoURI;
    /**
     * Children of the current class as last returned by the server. Null before the first
     * successful load; onClassChange sets it to an empty list.
     */
    private ArrayList<ChildBean> childrenList;
    /**
     * Term evaluation reports. They are loaded only when reportType is the term type.
     */
    private ArrayList<EvaluationReportBean> classEvaluationReports;
    /**
     * IDs of the selected children, in the order they were picked. The list is replaced rather
     * than emptied, so the adapter's reference has to be reassigned after each replacement.
     */
    private ArrayList<String> selectedChildrenList = new ArrayList<>();
    private ChildrenAdapter childrenAdapter;
    /**
     * Absolute path of the temp file created for the last camera capture. It is read back when
     * result 222 arrives.
     */
    private String mCurrentPhotoPath;
    /**
     * Read from preferences on every resume. It picks which report data syncData loads and which
     * report screen a child click opens.
     */
    private String reportType;

    public ChildrenFragment() {
        // Required empty public constructor
    }

    /**
     * The class ID goes into the arguments bundle, so onCreate can read it back whenever the
     * fragment is created, including when the system recreates it.
     */
    public static ChildrenFragment newInstance(int selectedClass) {
        ChildrenFragment childrenfragment = new ChildrenFragment();
        Bundle args = new Bundle();
        args.putInt(ConstantValues.ARG_SELECTED_CLASS, selectedClass);
        childrenfragment.setArguments(args);
        return childrenfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedClass = getArguments().getInt(ConstantValues.ARG_SELECTED_CLASS);
        }
        // Cast so the fragment can reach the preference accessors and the shared childrenList
        // field that getChildren writes.
        application = (CustomApplication) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume, so a report type changed elsewhere is in effect before syncData
        // picks a lookup.
        reportType = application.preferenceAccess.getReportType();
        // Returning from the preview dialog skips the reload. A successful photo update reloads
        // the list through its own callback instead.
        if (!isPreviewingProfileImage)
            syncData();
        // The host routes its action button clicks here, and the button's action follows the
        // current selection mode.
        parentActivity.setActionButtonListener(this);
        if (isMultiSelect)
            parentActivity.updateActionButton(MainActivity.HOME_ACTION_BUTTONS.ACTION_CAMERA, true);
        else
            parentActivity.updateActionButton(MainActivity.HOME_ACTION_BUTTONS.ACTION_ATTENDANCE, true);
        // The host activity's check boxes and button are attached here and detached in onPause, so
        // they act on this fragment only while it is resumed.
        parentActivity.chkAllAttendance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAttendanceList(isChecked);
            }
        });
        parentActivity.chkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // There is nothing to select before the children have loaded.
                    if (childrenList == null) return;
                    //Remove all selected children tags and add all of the available tags
                    selectedChildrenList = new ArrayList<>();
                    for (ChildBean childBean : childrenList) {
                        selectedChildrenList.add(childBean.childID);
                    }
                    // A fresh list replaced the old one, so the adapter is pointed at it before
                    // the redraw.
                    childrenAdapter.selectedChildrenList = selectedChildrenList;
                    setChildrenAdapter();
                } else {
                    // Unchecking select-all drops the whole selection and also leaves selection
                    // mode.
                    clearSelection();
                }
            }

        });
        parentActivity.btnSelectionAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles selection mode on and off.
                if (isMultiSelect) {
                    clearSelection();
                } else {
                    enableSelection();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result goes on. Cancelled picks and captures are ignored, and the
        // selection stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<Uri> imageUris = new ArrayList<>();
            switch (requestCode) {
                // Camera capture started by dispatchTakePictureIntent. The photo was written to
                // mCurrentPhotoPath, so the image comes from that file rather than from the
                // returned intent, and the write grant on photoURI is no longer needed.
                case 222: {
                    PermissionUtils.revokeUriPermission(parentActivity, photoURI);
                    imageUris.add(Uri.fromFile(new File(mCurrentPhotoPath)));
                    break;
                }
                // Gallery chooser started by openGallery. Several picks arrive as ClipData and a
                // single pick as the intent's data, and ClipData is checked first.
                case 444: {
                    if (intent != null) {
                        if (intent.getClipData() != null) {
                            ClipData mClipData = intent.getClipData();
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                ClipData.Item item = mClipData.getItemAt(i);
                                imageUris.add(item.getUri());
                            }
                        } else if (intent.getData() != null) {
                            imageUris.add(intent.getData());
                        }

                    }
                    break;
                }
            }
            // Runs for every OK result, with whatever URIs were collected, including an empty list
            // for other request codes.
            openPhotosActivity(imageUris);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching stops the shared host controls from acting on this fragment while it is not
        // resumed. onResume attaches them again.
        parentActivity.chkAll.setOnCheckedChangeListener(null);
        parentActivity.btnSelectionAction.setOnClickListener(null);
        parentActivity.chkAllAttendance.setOnCheckedChangeListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_children_list, container, false);
        // The binding is kept in unbinder so the views can be released later.
        unbinder = ButterKnife.bind(this, root);
        if (rvChildren != null && childrenEmptyView != null) {
            rvChildren.setEmptyView(childrenEmptyView);
        }
        return root;
    }

    /**
     * The adapter and the list listeners are created once, on the first call with a loaded list.
     * Later calls only push the current list and selection mode into the existing adapter. Nothing
     * happens while childrenList is null.
     */
    private void setChildrenAdapter() {
        if (childrenList != null) {
            if (childrenAdapter == null) {
                childrenAdapter = new ChildrenAdapter(parentActivity, childrenList, this);
                rvChildren.setAdapter(childrenAdapter);
                // Each vertical scroll delta is passed to the host activity for its action button.
                rvChildren.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        parentActivity.actionButtonOnScroll(dy);
                    }

                });
                // In selection mode a tap toggles a child. A long press first enters selection
                // mode and then toggles the pressed child, so one long press on an unselected
                // child selects it.
                rvChildren.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvChildren,
                        new RecyclerItemClickListener.OnItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                if (position >= 0 && position <= childrenList.size()) {
                                    if (isMultiSelect)
                                        multi_select(position);

                                }
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                                if (position >= 0 && position <= childrenList.size()) {
                                    if (!isMultiSelect) {
                                        enableSelection();
                                    }
                                    multi_select(position);
                                }
                            }
                        }));
            } else
                childrenAdapter.updateData(childrenList, isMultiSelect);
        }
    }

    /**
     * Enters selection mode: shows select-all, switches the action button to camera, and redraws
     * the rows in the new mode.
     */
    private void enableSelection() {
        isMultiSelect = true;
        parentActivity.chkAll.setVisibility(View.VISIBLE);
        parentActivity.updateActionButton(MainActivity.HOME_ACTION_BUTTONS.ACTION_CAMERA, true);
        setChildrenAdapter();
    }


    /**
     * Loads the children of classID for today's date. A 200 replaces childrenList and the
     * application's copy and redraws the list. Any other code, or a network failure, sets
     * retrievingDataFailure so that onConnectionChange retries once connectivity returns.
     */
    private void getChildren(String classID) {
        String date = GeneralUtils.getCurrentDate();
        Call<ArrayList<ChildBean>> call = retrofit.create(HttpUtils.class).getProviderClassChildren(date, providerID, classID);
        call.enqueue(new Callback<ArrayList<ChildBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ChildBean>> call, Response<ArrayList<ChildBean>> response) {
                int responseCode = response.code();
                switch (responseCode) {
                    case 200:
                        // The same list object is stored on the application and given to the
                        // adapter.
                        childrenList = response.body();
                        application.childrenList = childrenList;
                        setChildrenAdapter();
                        // Cleared only on success, so a later reconnect does not start another
                        // sync.
                        retrievingDataFailure = false;
                        break;
                    default:
                        retrievingDataFailure = true;
                        String errMsg;
                        // 409 and 401 get their own messages; every other non-200 code shows the
                        // generic server error.
                        switch (responseCode) {
                            case 409:
                                errMsg = parentActivity.getResources().getString(R.string.data_retrieve_error);
                                break;
                            case 401:
                                errMsg = parentActivity.getResources().getString(R.string.invalid_credentials);
                                break;
                            default:
                                errMsg = parentActivity.getResources().getString(R.string.servererror);
                        }
                        Toast.makeText(parentActivity, errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChildBean>> call, Throwable t) {
                retrievingDataFailure = true;
                //if device not connected to server
                if (isAdded())
                    Toast.makeText(parentActivity, getString(R.string.servererror), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches daily report options for selectedClass. Error codes and failures are ignored, so
     * listVariants keeps its previous value, which may be null.
     */
    private void getClassListVariants() {
        Call<ReportVariantsBean> call = retrofit.create(HttpUtils.class).getClassListVariants(String.valueOf(selectedClass), providerID);
        call.enqueue(new Callback<ReportVariantsBean>() {
            @Override
            public void onResponse(Call<ReportVariantsBean> call, Response<ReportVariantsBean> response) {
                switch (response.code()) {
                    case 200:
                        if (response.body() != null)
                            listVariants = response.body().listVariants;
                        break;
                    default:
                }
            }

            @Override
            public void onFailure(Call<ReportVariantsBean> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches term evaluation reports for selectedClass. Only a 200 body is stored; anything else
     * keeps the previous value.
     */
    private void getClassEvaluationReports() {
        Call<ArrayList<EvaluationReportBean>> call = retrofit.create(HttpUtils.class).getClassEvaluationReports(String.valueOf(selectedClass), providerID);
        call.enqueue(new Callback<ArrayList<EvaluationReportBean>>() {
            @Override
            public void onResponse(Call<ArrayList<EvaluationReportBean>> call, Response<ArrayList<EvaluationReportBean>> response) {
                int responseCode = response.code();
                if (response.isSuccessful()) {
                    switch (responseCode) {
                        case 200:
                            classEvaluationReports = response.body();
                            break;
                        default:
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EvaluationReportBean>> call, Throwable t) {
            }
        });

    }

    /**
     * Toggles one child's ID in selectedChildrenList. Removing the last selected child leaves
     * selection mode entirely; otherwise the adapter gets the list and the rows redraw. Example:
     * with [A] selected, tapping A removes it, the list is empty, and clearSelection runs.
     */
    private void multi_select(int position) {
        if (position >= 0 && position < childrenList.size()) {
            if (selectedChildrenList.contains(childrenList.get(position).childID)) {
                // childID is stored in a list of Strings, so this removes by value, not by index.
                selectedChildrenList.remove(childrenList.get(position).childID);
            } else {
                selectedChildrenList.add(childrenList.get(position).childID); // UPDATE ARRAYLIST
            }
            if (selectedChildrenList.size() == 0)
                clearSelection();//disable if no other selected items are available
            else {
                childrenAdapter.selectedChildrenList = selectedChildrenList;
                setChildrenAdapter();
            }
        }
    }

    /**
     * Leaves selection mode and resets every selection control. If chkAll was checked and its
     * listener is attached, setChecked(false) enters clearSelection once more. The inner call
     * finds chkAll already unchecked, so the recursion stops there.
     */
    protected void clearSelection() {
        isMultiSelect = false;
        parentActivity.chkAll.setChecked(false);
        //Clear all selected array values
        selectedChildrenList = new ArrayList<>();
        // The adapter is null until the first list load.
        if (childrenAdapter != null) {
            childrenAdapter.selectedChildrenList = selectedChildrenList;
        }
        setChildrenAdapter();
        parentActivity.updateActionButton(MainActivity.HOME_ACTION_BUTTONS.ACTION_ATTENDANCE, true);
        parentActivity.chkAll.setVisibility(View.GONE);
    }

    /**
     * Posts the attendance record. Only HTTP 201 counts as saved; any other response shows the
     * failure message.
     */
    private void setAttendance(AttendanceBean attendanceBean) {
        Call<Void> call = retrofit.create(HttpUtils.class).PostAttendance(attendanceBean, providerID);
        call.enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int code = response.code();
                if (code == 201) {
                    Toast.makeText(parentActivity, parentActivity.getString(R.string.attendance_saved), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(parentActivity, parentActivity.getResources().getString(R.string.attendance_failed), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(parentActivity, parentActivity.getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCalendarRequest() {
    }

    @Override
    public void onActionButtonClicked(ACTION_TYPE actionType) {
        // Camera and gallery need at least one selected child, because the photos are tagged with
        // the selected IDs.
        switch (actionType) {
            case ACTION_CAMERA:
            case ACTION_GALLERY: {
                if (selectedChildrenList != null && selectedChildrenList.size() > 0)
                    proceedAction(actionType);
                else {
                    Toast.makeText(parentActivity, getString(R.string.childrenSelectionMissing), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case ACTION_ATTENDANCE: {
                // Does nothing before the children have loaded. Otherwise it sends the attendance
                // for the in-memory list straight away.
                if (childrenList != null) {
                    AttendanceBean attendanceBean = ChildrenUtils.getAttendanceList(selectedClass, childrenList);
                    setAttendance(attendanceBean);
                }
                break;
            }

        }
    }

    /**
     * Emptying the list before clearSelection makes its redraw push an empty list to the adapter,
     * so the old class's rows disappear while the new load runs.
     */
    @Override
    public void onClassChange() {
        childrenList = new ArrayList<>();
        clearSelection();
        syncData();
    }

    @Override
    public void onConnectionChange(boolean noConnectivity) {
        // The sync is retried only on reconnecting after a failed children load.
        if (offlineAlert != null)
            offlineAlert.setVisibility(noConnectivity ? View.VISIBLE : View.GONE);
        if (!noConnectivity && retrievingDataFailure)
            syncData();
    }

    /**
     * Children are always reloaded, but only one of the two report lookups runs, chosen by
     * reportType.
     */
    private void syncData() {
        // Needs reportType, which onResume sets before the first call.
        getChildren(Integer.toString(selectedClass));
        if (reportType.equals(ConstantValues.REPORT_TYPE_TERM))
            getClassEvaluationReports();
        else
            getClassListVariants();
    }

    /**
     * Opens the report screen that matches reportType with the data syncData fetched. That data
     * may still be null if its request has not returned.
     */
    @Override
    public void onChildReportClicked(int position, ArrayList<ChildBean> childrenList) {
        if (reportType.equals(ConstantValues.REPORT_TYPE_TERM))
            parentActivity.openEvaluationReportFragment(position, childrenList, classEvaluationReports);
        else {
            parentActivity.openDailyReportFragment(position, childrenList, listVariants);
            // For daily reports only, a saved report is written back into the tapped child's entry
            // and the list is redrawn, so the row shows it without a reload.
            if (parentActivity.dailyReportFragment != null)
                parentActivity.dailyReportFragment.setOnReportChangeListener(new DailyReportFragment.OnReportChangeListener() {
                    @Override
                    public void onChildReportSaved(ChildReportBean childReport, int childPosition) {
                        // childPosition indexes the same list that was passed to the report
                        // screen.
                        childrenList.get(childPosition).childReport = childReport;
                        childrenAdapter.notifyDataSetChanged();
                    }
                });
        }
    }

    @Override
    public void onChildImageClicked(int position, ArrayList<ChildBean> children) {
        // Any earlier preview dialog with the same tag is removed first, so only one is shown.
        FragmentManager fm = getFragmentManager();
        Fragment frag = fm.findFragmentByTag(ConstantValues.FRAGMENT_TAG_CHILD_PROFILE_PIC);
        if (frag != null) {
            FragmentTransaction trans = fm.beginTransaction();
            trans.remove(frag);
            trans.commit();
        }
        ChildBean child = children.get(position);
        ChildImagePreviewFragment childProfileImage = ChildImagePreviewFragment.newInstance(providerID, child.childID, child.childPhoto);
        childProfileImage.setChildImageUpdateListener(new ChildImagePreviewFragment.onChildImageUpdateListener() {
            @Override
            public void onChildImageUpdateSuccess(String childID, String photoURL) {
                // A changed photo reloads the whole class list to pick up the new image.
                getChildren(Integer.toString(selectedClass));
            }

            @Override
            public void onDismiss() {
                isPreviewingProfileImage = false;
            }
        });
        childProfileImage.setTargetFragment(this, 20);
        childProfileImage.show(fm, ConstantValues.FRAGMENT_TAG_CHILD_PROFILE_PIC);
        // Set after show; the dialog's onDismiss callback clears it.
        isPreviewingProfileImage = true;
    }

    /**
     * Changes only the in-memory list, if loaded. Nothing is sent until the attendance action
     * posts it.
     */
    private void updateAttendanceList(boolean isSelected) {
        if (childrenList == null) return;
        for (ChildBean childBean : childrenList)
            childBean.isPresent = isSelected;
        setChildrenAdapter();
    }

    /**
     * Camera needs both the camera and the storage read permission. If one is missing it is
     * requested, and nothing here restarts the action afterwards, so the user must trigger it
     * again.
     */
    private void proceedAction(ACTION_TYPE action) {
        switch (action) {
            case ACTION_CAMERA: {
                if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.CAMERA)) {
                    if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        dispatchTakePictureIntent();
                    } else
                        PermissionUtils.requireStoragePermission(getActivity());
                } else
                    PermissionUtils.requireCameraPermission(getActivity());

                break;
            }
            case ACTION_GALLERY: {
                openGallery();
                break;
            }
        }

    }

    /**
     * Starts the camera only when some app can handle the capture intent and a temp file was
     * created. The camera app writes into that file through a granted FileProvider URI. In any
     * other case nothing happens and no message is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match the app's declared FileProvider, or getUriForFile
                // throws.
                photoURI = FileProvider.getUriForFile(getActivity(), "com.zenmevan.icareteachersc.fileprovider", photoFile);
                PermissionUtils.grantUriPermission(getActivity(), takePictureIntent, photoURI);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 222);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory. The name is JPEG_, a
     * yyyyMMdd_HHmmss stamp, an underscore, a random part from createTempFile, and .jpg;
     * Locale.ENGLISH keeps the stamp digits ASCII on every device locale.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the camera result
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The gallery needs only the storage read permission. Without it the permission is requested
     * and nothing is opened.
     */
    private void openGallery() {
        if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startActivityForResult(Intent.createChooser(IntentUtils.getGalleryIntent(), "Select Picture"), 444);
        } else
            PermissionUtils.requireStoragePermission(getActivity());
    }

    /**
     * Sends the images with the provider, class and selected child IDs, which are joined by
     * commas: a, b and c become "a,b,c". The selection is cleared right after the activity starts,
     * so it must be read before that.
     */
    private void openPhotosActivity(ArrayList<Uri> images) {
        Intent intent = new Intent(parentActivity, PhotosActivity.class);
        intent.putExtra(ConstantValues.INTENT_KEY_IMAGE_URIS, images);
        intent.putExtra(ConstantValues.INTENT_KEY_PROVIDER_ID, providerID);
        intent.putExtra(ConstantValues.INTENT_KEY_CLASS_ID, String.valueOf(selectedClass));
        intent.putExtra(ConstantValues.INTENT_KEY_CHILDREN_TAGS, TextUtils.join(",", selectedChildrenList));
        intent.putExtra(ConstantValues.INTENT_KEY_PHOTO_APPROVE, ProviderUtils.getApprovalStatus(application.cachingPreferences.loadLoggedProvider(), ConstantValues.PROVIDER_POWERS.PHOTO_APPROVE));
        startActivity(intent);
        clearSelection();
    }
}
