/*
 * Runs a three-stage dialog that adds, edits or only shows a homework: first subject and type
 * choices, then text and expected time, then attachments. initializeViews sets currentStage and
 * actionState from whichever factory's arguments are present, and these decide what Next does and
 * which controls appear. Camera, gallery and file-chooser results come back through
 * onActivityResult into attachedImagesList, which the inner adapter shows; voice input and Dropbox
 * links go into the text instead. Saving posts the homework first, then prepareImages copies
 * pending attachments to local files and uploadImage sends them under the returned ID. The target
 * fragment must implement OnHomeworkUpdateListener, which onCreate checks and which hears the
 * outcome.
 */
package com.zenmevan.icareteachersc.homework.wizard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.beans.homework.AssigningHomeworkNeededDataBean;
import com.zenmevan.icareteachersc.beans.homework.AttachedObjectBean;
import com.zenmevan.icareteachersc.beans.homework.FileBean;
import com.zenmevan.icareteachersc.beans.homework.HomeworkAttachmentBean;
import com.zenmevan.icareteachersc.beans.homework.HomeworkBean;
import com.zenmevan.icareteachersc.beans.homework.HomeworkIDBean;
import com.zenmevan.icareteachersc.customwidgets.TimePicker;
import com.zenmevan.icareteachersc.preferences.PreferenceAccess;
import com.zenmevan.icareteachersc.utils.AnimationUtils;
import com.zenmevan.icareteachersc.utils.BitmapUtils;
import com.zenmevan.icareteachersc.utils.FilenameUtils;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HomeworkUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.IntentUtils;
import com.zenmevan.icareteachersc.utils.PermissionUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;
import com.bumptech.glide.Glide;
import com.dropbox.chooser.android.DbxChooser;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Made non-cancelable in onCreateView, so touching outside or pressing the back key does not close
 * it; it closes only through Back or a dismiss after saving.
 */
public class HomeworkWizardFragment extends DialogFragment {

    @BindView(R.id.tvHomeworkWizardTitle)
    TextView tvTitle;

    /**
     * Stage-one panel with the subject and type groups; hidden after stage one, or from the start
     * for an existing homework.
     */
    @BindView(R.id.layoutSelectionData)
    ScrollView rlSelectionInfo;

    /**
     * Stage-two panel with the text, voice, clear and time controls.
     */
    @BindView(R.id.rlHomeworkInfo)
    RelativeLayout rlInfo;

    /**
     * Stage-three panel holding the attachment list and the attach menu.
     */
    @BindView(R.id.rlAttachments)
    RelativeLayout rlAttachments;
    @BindView(R.id.etHomeworkText)
    EditText etHomeworkText;
    /**
     * Expected time, read back in minutes by getMinutesTime when stage two is left.
     */
    @BindView(R.id.timePicker)
    TimePicker timePicker;
    /**
     * Each button's view id is set to a subject ID in populateRadioButtons, so the checked id is
     * the subject ID itself.
     */
    @BindView(R.id.rbSubjects)
    RadioGroup rbSubjects;
    /**
     * Button view ids here are homework type IDs, set the same way as the subjects.
     */
    @BindView(R.id.rbHomeworkType)
    RadioGroup rbHomeworkType;
    @BindView(R.id.btnDropBox)
    Button btnDropBox;
    @BindView(R.id.btnRecordHomeworkText)
    Button recordButton;
    @BindView(R.id.btnClearHomeworkText)
    Button clearButton;
    @BindView(R.id.btnNext)
    AppCompatButton btnNext;
    /**
     * Shown in place of Next and Back while the save requests run.
     */
    @BindView(R.id.pbUpload)
    ProgressBar pbUpload;
    @BindView(R.id.rvAttachedImages)
    RecyclerView rvAttachedImages;
    @BindView(R.id.btnAttachmentActions)
    FloatingActionMenu btnAttachmentActions;
    /**
     * Set from the adapter's getItemCount, so it follows the list each time RecyclerView asks for
     * the count.
     */
    @BindView(R.id.tvAttachmentCount)
    TextView tvAttachmentsCount;

    /**
     * The new-homework factory fills the assigning data, class, provider and date keys; the
     * existing-homework factory fills only this key and the editable flag.
     */
    private static final String ARG_SUBJECT_HOMEWORK = "ARG_SUBJECT_HOMEWORK";
    private static final String ARG_HOMEWORK_ASSIGNING_DATA = "ARG_HOMEWORK_ASSIGNING_DATA";
    private static final String ARG_HOMEWORK_DATE = "ARG_HOMEWORK_DATE";
    private static final String ARG_PROVIDER_ID = "ARG_PROVIDER_ID";
    private static final String ARG_CLASS_ID = "ARG_CLASS_ID";
    private static final String ARG_SUBJECT_EDITABLE = "ARG_SUBJECT_EDITABLE";

    /**
     * Null when the dialog opens for an existing homework, because that factory does not store it;
     * only populateRadioButtons reads it, in add mode.
     */
    private AssigningHomeworkNeededDataBean homeworkAssignmentData;
    /**
     * 1 is selection, 2 is text and time, 3 is attachments; only nextListener moves it forward,
     * and an existing homework starts at 2.
     */
    private int currentStage = 1;
    private final int SELECTION_STATE = 1;
    private final int UPDATE_STAGE = 2;
    private final int ATTACHMENT_STAGE = 3;
    /**
     * Passed to the time picker's setJumpCounter.
     */
    private final int TIME_PICKER_JUMP_COUNTER = 5;

    /**
     * These are -1 until a radio button is checked; canProgress needs both set before leaving
     * stage one.
     */
    int selectedSubject = -1, selectedTypeID = -1;

    /**
     * Taken from the arguments, or created in initializeViews for add mode; nextListener fills it
     * stage by stage and setHomework posts it.
     */
    private HomeworkBean homeworkBean;

    /**
     * ACTION_VIEW hides the editing controls and makes Next on the last stage do nothing.
     */
    private HOMEWORK_ACTION_STATE actionState;

    private enum HOMEWORK_ACTION_STATE {
        ACTION_ADD,
        ACTION_UPDATE,
        ACTION_VIEW
    }


    /**
     * Holds both already-uploaded attachments from an existing homework and newly picked ones;
     * null until the first one exists. The adapter keeps a reference to this same list.
     */
    private ArrayList<AttachedObjectBean> attachedImagesList;
    private AttachedObjectsAdapter attachedImagesAdapter;

    private OnHomeworkUpdateListener onHomeworkUpdateListener;
    private Unbinder unbinder;

    /**
     * Request code for the Dropbox chooser, matched in onActivityResult.
     */
    private final int DBX_CHOOSER_REQUEST = 5511;

    private DbxChooser mChooser;

    /**
     * Action codes passed to proceedAction; the last one is kept in ACTION_CHOSEN so a storage
     * grant can resume gallery or camera.
     */
    private static final int CAMERA_ACTION = 1;
    private static final int GALLERY_ACTION = 2;
    private static final int DOCUMENT_ACTION = 3;
    private int ACTION_CHOSEN;
    /**
     * Absolute path of the temp file the camera writes into; onActivityResult reads it when code
     * 222 returns.
     */
    private String mCurrentPhotoPath;
    /**
     * Content URI for that file, handed to the camera app with a grant that is revoked when the
     * capture returns.
     */
    private Uri photoURI;

    /**
     * Rebuilt by prepareImages on each save; getRequestBody turns it into multipart parts.
     */
    ArrayList<FileBean> attachmentsToUpload;

    Retrofit retrofit;

    /**
     * Read and connect timeouts are in minutes so long attachment uploads are not cut off; the
     * Retrofit instance built in onCreateView uses this client.
     */
    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .readTimeout(ConstantValues.IMAGE_UPLOAD_READ_TIMEOUT_MINUTES, TimeUnit.MINUTES)
            .connectTimeout(ConstantValues.DEFAULT_CONNECT_TIMEOUT_MINUTES, TimeUnit.MINUTES)
            .build();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting the target fragment here makes a target of the wrong type fail with a
        // ClassCastException when the dialog is created, not later during a save.
        onAttachToParentFragment(getTargetFragment());
    }

    /**
     * Opens the wizard for a new homework; the class ID is stored as text, e.g. 7 becomes "7", and
     * initializeViews copies it into the new HomeworkBean.
     */
    public static HomeworkWizardFragment newInstance(AssigningHomeworkNeededDataBean homeworkAssignmentData, int classID, String providerID, String homeworkDate) {

        HomeworkWizardFragment fragment = new HomeworkWizardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_HOMEWORK_ASSIGNING_DATA, homeworkAssignmentData);
        args.putString(ARG_CLASS_ID, Integer.toString(classID));
        args.putString(ARG_PROVIDER_ID, providerID);
        args.putString(ARG_HOMEWORK_DATE, homeworkDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for an existing homework. isUpdatable decides between update mode (true) and
     * read-only view mode (false).
     */
    public static HomeworkWizardFragment newInstance(HomeworkBean rowBean, boolean isUpdatable) {

        HomeworkWizardFragment fragment = new HomeworkWizardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SUBJECT_HOMEWORK, rowBean);
        args.putBoolean(ARG_SUBJECT_EDITABLE, isUpdatable);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.dialogue_homework, container, false);
        // The bound fields stay valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, mView);

        retrofit = RetrofitUtils.getRetrofit(getActivity(), okHttpClient);
        setCancelable(false);

        // Null for an existing homework, whose factory does not store it.
        homeworkAssignmentData = (AssigningHomeworkNeededDataBean) getArguments().getSerializable(ARG_HOMEWORK_ASSIGNING_DATA);
        mChooser = new DbxChooser(ConstantValues.DROP_BOX_APP_KEY);
        // A non-null homework here makes initializeViews choose update or view mode instead of add
        // mode.
        homeworkBean = (HomeworkBean) getArguments().getSerializable(ARG_SUBJECT_HOMEWORK);

        // Each listener records the checked id; getCheckedRadioButtonId gives -1 when nothing is
        // checked, which canProgress treats as not chosen.
        rbHomeworkType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedTypeID = group.getCheckedRadioButtonId();
            }
        });

        rbSubjects.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedSubject = group.getCheckedRadioButtonId();
            }
        });

        AppCompatButton btnBack = mView.findViewById(R.id.btnBack);

        timePicker.setJumpCounter(TIME_PICKER_JUMP_COUNTER);
        // The list is still null at this point, so this only sets the horizontal layout; the
        // adapter is created once an attachment appears.
        initializeAttachmentsView();

        // The gallery, document and camera buttons all route through proceedAction with their
        // action code.
        FloatingActionButton captureFromGallery = mView.findViewById(R.id.menu_gallery);

        captureFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedAction(GALLERY_ACTION);
            }
        });

        FloatingActionButton captureFromDrive = mView.findViewById(R.id.menu_documents);
        captureFromDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedAction(DOCUMENT_ACTION);
            }
        });
        FloatingActionButton captureFromCamera = mView.findViewById(R.id.menu_camera);
        captureFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedAction(CAMERA_ACTION);
            }
        });

        // Next walks through the stages; Back closes the dialog without saving anything.
        btnNext.setOnClickListener(nextListener);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etHomeworkText.setText("");
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });

        // Asks for a preview link; the result is inserted into the homework text at the cursor in
        // onActivityResult.
        btnDropBox.setOnClickListener(view -> {
            mChooser.forResultType(DbxChooser.ResultType.PREVIEW_LINK).launch(HomeworkWizardFragment.this, DBX_CHOOSER_REQUEST);
        });

        // Runs after the bindings and listeners are set, because it fills text, time and radio
        // buttons.
        initializeViews();

        return mView;
    }

    private void initializeViews() {


        // Add mode starts at stage one with a fresh homework built from the class, provider and
        // date arguments, and builds the subject and type buttons from the assigning data.
        if (homeworkBean == null) {
            currentStage = SELECTION_STATE;
            actionState = HOMEWORK_ACTION_STATE.ACTION_ADD;
            timePicker.setEnabled(true);
            homeworkBean = new HomeworkBean();
            homeworkBean.classID = getArguments().getString(ARG_CLASS_ID);
            homeworkBean.providerID = getArguments().getString(ARG_PROVIDER_ID);
            homeworkBean.homeworkDate = getArguments().getString(ARG_HOMEWORK_DATE);
            populateRadioButtons();
        } else {
            // An existing homework already has its subject and type, so stage one is skipped and
            // stage two opens filled with its text and time.
            currentStage = UPDATE_STAGE;
            rbSubjects.setEnabled(false);
            rlSelectionInfo.setVisibility(View.GONE);
            rlInfo.setVisibility(View.VISIBLE);
            updateHomeworkText(homeworkBean.homeworkText);
            timePicker.setTime(homeworkBean.expectedTime);
            // Each stored attachment becomes a list item that keeps its uploaded flag; attachment
            // type "1" sets isImage, and the extension comes from the link.
            if (homeworkBean.homeworkAttachments != null && homeworkBean.homeworkAttachments.size() > 0) {

                attachedImagesList = new ArrayList<>();
                for (HomeworkAttachmentBean homeworkAttachmentBean : homeworkBean.homeworkAttachments) {

                    AttachedObjectBean attachmentBean = new AttachedObjectBean();
                    attachmentBean.imgUrl = homeworkAttachmentBean.attachmentLink;
                    attachmentBean.isUploaded = homeworkAttachmentBean.isUploaded;
                    attachmentBean.fileTitle = homeworkAttachmentBean.attachmentTitle;
                    attachmentBean.isImage = homeworkAttachmentBean.attachmentType.equals(String.valueOf(1));
                    attachmentBean.fileExtension = FilenameUtils.getExtension(homeworkAttachmentBean.attachmentLink);
                    attachedImagesList.add(attachmentBean);
                }
                setAttachmentsAdapter();
            }

            // The editable flag picks update mode; otherwise view mode hides voice, clear and
            // attachment controls and locks the text.
            if (getArguments().getBoolean(ARG_SUBJECT_EDITABLE)) {
                timePicker.setEnabled(true);
                actionState = HOMEWORK_ACTION_STATE.ACTION_UPDATE;
            } else {
                recordButton.setEnabled(false);
                recordButton.setVisibility(View.GONE);
                etHomeworkText.setEnabled(false);
                clearButton.setEnabled(false);
                clearButton.setVisibility(View.GONE);
                btnAttachmentActions.setEnabled(false);
                btnAttachmentActions.setVisibility(View.GONE);
                actionState = HOMEWORK_ACTION_STATE.ACTION_VIEW;
            }
        }
    }

    /**
     * The action is stored before any permission request, because onRequestPermissionsResult reads
     * ACTION_CHOSEN to resume after a storage grant. The camera needs camera and storage
     * permission; whichever is missing is asked for, and the grant callback continues the capture.
     * The menu closes whatever action ran.
     */
    private void proceedAction(int action) {
        ACTION_CHOSEN = action;
        switch (action) {
            case CAMERA_ACTION:
                if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.CAMERA)) {
                    if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        dispatchTakePictureIntent();
                    } else {
                        PermissionUtils.requireStoragePermission(getActivity());
                    }
                } else {
                    PermissionUtils.requireCameraPermission(getActivity());
                }
                break;
            case DOCUMENT_ACTION:
                openFileChooser();
                break;
            case GALLERY_ACTION:
                openGallery();
                break;
        }
        btnAttachmentActions.close(true);
    }

    private void openFileChooser() {

        // Code 111 brings the chosen file back to onActivityResult, where it is added as a
        // non-image.
        Intent intent = IntentUtils.getFileChooserIntent();
        Intent chooser = Intent.createChooser(intent, getString(R.string.file_selection_request));
        startActivityForResult(chooser, 111);
    }

    /**
     * Code 444 brings picked images back; without storage permission it asks instead, and a grant
     * reopens the gallery since ACTION_CHOSEN is GALLERY_ACTION.
     */
    private void openGallery() {
        if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = IntentUtils.getGalleryIntent();
            Intent chooser = Intent.createChooser(intent, getString(R.string.picture_selection_request));
            startActivityForResult(chooser, 444);
        } else {
            PermissionUtils.requireStoragePermission(getActivity());
        }
    }

    /**
     * Uses the speech language saved in preferences; code 1001 brings the matches back to be
     * appended to the text. Without microphone permission it asks, and a grant calls this again.
     */
    public void startVoiceRecognition() {
        if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            PreferenceAccess preferenceAccess = new PreferenceAccess(getActivity());
            String language = preferenceAccess.getSpeechRecognizerLanguage();
            Intent intent = IntentUtils.getVoiceRecognitionIntent(getActivity(), language, getString(R.string.homework_speech_text_prompt));
            startActivityForResult(intent, 1001);
        } else {
            PermissionUtils.requireRecordAudioPermission(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = getResources().getDimensionPixelSize(R.dimen.homework_wizard_box_width);
        int height = getResources().getDimensionPixelSize(R.dimen.homework_wizard_box_height);
        GeneralUtils.setDialogDimensions(getDialog(), width, height, R.drawable.background_rounded_corners);
    }

    /**
     * Moves forward one stage per click, and only when canProgress allows it. Stage one stores
     * subject and type, stage two stores the text and the time in minutes, and stage three saves
     * unless in view mode. Each step fades the current panel out over 200 ms and swaps the panels
     * only when that animation ends.
     */
    View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canProgress()) {
                // Hides the soft keyboard before the panel changes.
                if (getView() != null && getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                switch (currentStage) {
                    case SELECTION_STATE:

                        // Checked ids are the subject and type IDs from populateRadioButtons; the
                        // subject is kept as text, e.g. 12 becomes "12".
                        homeworkBean.subjectID = Integer.toString(rbSubjects.getCheckedRadioButtonId());
                        homeworkBean.homeworkType = rbHomeworkType.getCheckedRadioButtonId();

                        rlSelectionInfo.animate().translationX(-1).alpha(0.0f).setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        rlSelectionInfo.setVisibility(View.GONE);
                                        rlInfo.setVisibility(View.VISIBLE);
                                        rlInfo.setAnimation(AnimationUtils.inFromRightAnimation());
                                        animation.cancel();
                                    }
                                });
                        // The stage and labels change at once, while the panel swap waits for the
                        // animation.
                        currentStage = UPDATE_STAGE;
                        btnNext.setText(getContext().getResources().getString(R.string.homework_actionNext));
                        tvTitle.setText(getString(R.string.homework_title_info));

                        break;
                    case UPDATE_STAGE:

                        homeworkBean.homeworkText = etHomeworkText.getText().toString();
                        homeworkBean.expectedTime = timePicker.getMinutesTime();
                        rlInfo.animate().translationX(-1).alpha(0.0f).setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        rlInfo.setVisibility(View.GONE);
                                        rlAttachments.setVisibility(View.VISIBLE);
                                        rlAttachments.setAnimation(AnimationUtils.inFromRightAnimation());
                                        animation.cancel();
                                    }
                                });
                        // View mode has nothing to save, so Next disappears on the last stage and
                        // Back is the only way out.
                        if (actionState == HOMEWORK_ACTION_STATE.ACTION_VIEW) {
                            btnNext.setVisibility(View.GONE);
                        } else {
                            btnNext.setText(getContext().getResources().getString(R.string.homework_actionSave));
                        }
                        tvTitle.setText(getString(R.string.homework_title_Attachments));
                        currentStage = ATTACHMENT_STAGE;
                        break;
                    case ATTACHMENT_STAGE:

                        if (actionState != HOMEWORK_ACTION_STATE.ACTION_VIEW) {
                            setHomework();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Posts the homework first, then uploads attachments against the returned homework ID. Next is
     * disabled and hidden, and Back hidden, while the request runs, and each failure path brings
     * them back.
     */
    private void setHomework() {
        btnNext.setEnabled(false);
        btnNext.setVisibility(View.GONE);
        getView().findViewById(R.id.btnBack).setVisibility(View.GONE);
        pbUpload.setVisibility(View.VISIBLE);
        // The attachment upload waits for this response because it needs the new homework ID.
        retrofit.create(HttpUtils.class).postHomework(homeworkBean).enqueue(new Callback<HomeworkIDBean>() {

            @Override
            public void onResponse(Call<HomeworkIDBean> call, Response<HomeworkIDBean> response) {
                if (response.isSuccessful() & response.body() != null) {

                    int homeworkID = response.body().homeworkID;

                    // Files are prepared only after the homework is saved; with none pending, the
                    // listener gets the homework and the dialog closes without a second request.
                    prepareImages();
                    if (attachmentsToUpload.size() > 0) {
                        uploadImage(String.valueOf(homeworkID));
                    } else {
                        pbUpload.setVisibility(View.GONE);
                        onHomeworkUpdateListener.onHomeworkUpdateSuccess(homeworkBean);
                        HomeworkWizardFragment.this.dismiss();
                    }
                } else {
                    btnNext.setEnabled(true);
                    pbUpload.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(),getString(R.string.homework_save_failure),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<HomeworkIDBean> call, Throwable t) {
                // Only this path tells the listener of a failure; an unsuccessful response shows
                // the toast alone.
                onHomeworkUpdateListener.onHomeworkUpdateFailed();
                btnNext.setEnabled(true);
                pbUpload.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(),getString(R.string.homework_save_failure),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Throws a ClassCastException when the given fragment does not implement
     * OnHomeworkUpdateListener.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            onHomeworkUpdateListener = (OnHomeworkUpdateListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement OnPlayerSelectionSetListener");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each case continues the action that asked for the permission; only the first grant
        // result is checked.
        switch (requestCode) {
            case PermissionUtils.REQUEST_CAMERA_PERMISSIONS:

                // A camera grant still needs storage permission before the capture starts.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        dispatchTakePictureIntent();

                    } else {
                        PermissionUtils.requireStoragePermission(getActivity());
                    }
                }
                break;
            // The storage case follows a storage grant and resumes whichever of gallery or camera was
            // chosen last.
            case PermissionUtils.REQUEST_STORAGE_PERMISSIONS:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ACTION_CHOSEN == GALLERY_ACTION) {
                        openGallery();
                    } else {
                        dispatchTakePictureIntent();
                    }
                }
                break;
            // The microphone case follows a microphone grant and restarts voice input.
            case PermissionUtils.REQUEST_MICROPHONE_PERMISSIONS:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startVoiceRecognition();
                }
                break;
            // Other request codes go to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the ones used to start each action: 222 camera, 444 gallery, 111
        // file chooser, 1001 voice, plus the Dropbox code.
        switch (requestCode) {
            case 222:
                // The photo is already in the file at mCurrentPhotoPath, so the result intent is
                // not read; the URI grant made for the capture is withdrawn first.
                if (resultCode == Activity.RESULT_OK) {
                    PermissionUtils.revokeUriPermission(getActivity(), photoURI);
                    Uri uri = Uri.fromFile(new File(mCurrentPhotoPath));
                    addNewAttachment(true, uri);
                }
                break;
            case 444:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Several picked images arrive as ClipData and a single one through getData;
                    // each becomes an image attachment.
                    if (data.getClipData() != null) {
                        ClipData clipData = data.getClipData();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            addNewAttachment(true, uri);
                        }
                    } else {
                        final Uri uri = data.getData();
                        if (uri != null) {
                            addNewAttachment(true, uri);
                        }
                    }
                }
                break;
            case 111:
                // A file from the chooser is added as a non-image here even when it is a picture.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    addNewAttachment(false, uri);
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (matches != null && matches.size() > 0) {
                        // The best match is appended after the trimmed text with one space, e.g.
                        // "Read page" and "five" give "Read page five"; empty text gives a result
                        // starting with a space.
                        String output = String.format(Locale.ENGLISH, "%s %s", etHomeworkText.getText().toString().trim(), matches.get(0));
                        updateHomeworkText(output);
                    }
                }
                break;
            case DBX_CHOOSER_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    DbxChooser.Result result = new DbxChooser.Result(data);
                    // The link goes in at the cursor followed by a space, with a space before it
                    // when the previous character is not whitespace, e.g. a cursor after "see"
                    // gives "see", a space, the link and a space.
                    StringBuilder stringBuilder = new StringBuilder(result.getLink().toString());
                    stringBuilder.append(" ");
                    int position = etHomeworkText.getSelectionStart();

                    if (position > 0) {
                        if (!Character.isWhitespace(etHomeworkText.getText().charAt(position - 1))) {
                            stringBuilder.insert(0, " ");
                        }
                    }
                    etHomeworkText.getText().insert(position, stringBuilder.toString());
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds both groups from the assigning data, giving each button its subject or type ID as
     * view id so the checked id reads back as that ID.
     */
    private void populateRadioButtons() {

        rbSubjects.removeAllViews();
        for (int i = 0; i < homeworkAssignmentData.assignedSubjectsList.size(); i++) {

            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(homeworkAssignmentData.assignedSubjectsList.get(i).subjectTitle);
            radioButton.setId(homeworkAssignmentData.assignedSubjectsList.get(i).subjectID);
            rbSubjects.addView(radioButton);
        }
        rbHomeworkType.removeAllViews();
        for (int i = 0; i < homeworkAssignmentData.homeworkTypesList.size(); i++) {

            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(homeworkAssignmentData.homeworkTypesList.get(i).homeworkTypeTitle);
            radioButton.setId(homeworkAssignmentData.homeworkTypesList.get(i).homeworkTypeID);
            rbHomeworkType.addView(radioButton);
        }
    }

    private void initializeAttachmentsView() {
        rvAttachedImages.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAttachedImages.setLayoutManager(mLayoutManager);
        setAttachmentsAdapter();
    }

    /**
     * Does nothing while the list is null. The first call creates the adapter over the list; later
     * calls refresh it and scroll to the last item so a new attachment is in view.
     */
    private void setAttachmentsAdapter() {
        if (attachedImagesList != null) {
            if (attachedImagesAdapter == null) {
                attachedImagesAdapter = new AttachedObjectsAdapter(getActivity(), attachedImagesList);
                rvAttachedImages.setAdapter(attachedImagesAdapter);
            } else {
                attachedImagesAdapter.updateData(attachedImagesList);
                rvAttachedImages.getLayoutManager().scrollToPosition(attachedImagesList.size() - 1);
            }
        }
    }

    /**
     * Starts the camera only when some app can handle the intent and the temp file was created;
     * the file is shared through the app's FileProvider authority with a URI grant, and the camera
     * writes the photo there.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(getActivity(), "com.zenmevan.icareteachersc.fileprovider", photoFile);
                PermissionUtils.grantUriPermission(getActivity(), takePictureIntent, photoURI);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 222);
            }
        }
    }

    /**
     * The name starts with the current time to the second, and createTempFile adds a unique part
     * before .jpg, so quick repeated captures do not collide; the path is kept for
     * onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Stage one needs both a subject and a type, stage two needs non-empty text, stage three
     * always passes, and any other stage blocks.
     */
    private boolean canProgress() {

        boolean canProgress = false;

        switch (currentStage) {

            case SELECTION_STATE:
                if (selectedSubject != -1 && selectedTypeID != -1) {
                    canProgress = true;
                }
                break;
            case UPDATE_STAGE:
                canProgress = !GeneralUtils.isNullOrEmpty(etHomeworkText.getText().toString());
                break;
            case ATTACHMENT_STAGE:
                canProgress = true;
                break;
            default:
                canProgress = false;
                break;
        }

        return canProgress;
    }

    /**
     * Builds attachmentsToUpload from attachments not yet uploaded. Images are downsampled to
     * 1280, rotated, resized to 1280 and saved as JPEG at quality 80. Other files are copied byte
     * for byte into the app's files directory. An image that cannot be decoded is left out.
     */
    private void prepareImages() {

        attachmentsToUpload = new ArrayList<>();
        if (attachedImagesList != null) {

            // The counter grows for every item, uploaded or not, and goes into each output name so
            // files made in the same millisecond differ, e.g. names ending _2.jpg and _3.jpg.
            int i = 0;

            for (AttachedObjectBean attachmentBean : attachedImagesList) {
                i = i + 1;
                if (!attachmentBean.isUploaded) {
                    if (attachmentBean.isImage) {

                        try {
                            // Decoded again from the URI at 1280, not taken from the 500 preview
                            // the adapter cached on the bean.
                            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromStream(getActivity(), attachmentBean.attachmentUri, 1280);
                            if (bitmap == null) {
                                continue;
                            }

                            bitmap = BitmapUtils.rotateImage(getActivity(), attachmentBean.attachmentUri, bitmap);
                            String outFilePath = new File(getActivity().getFilesDir(), System.currentTimeMillis() + "_" + i + ".jpg").getPath();
                            FileBean fileBean = new FileBean();
                            fileBean.isImage = true;
                            fileBean.filePath = outFilePath;
                            fileBean.fileTitle = attachmentBean.fileTitle;
                            attachmentsToUpload.add(fileBean);
                            FileOutputStream outStream = new FileOutputStream(outFilePath);
                            bitmap = BitmapUtils.getResizedBitmap(bitmap, 1280);
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                            }
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String outFilePath = "";
                        InputStream inputStream;
                        try {
                            inputStream = getActivity().getContentResolver().openInputStream(attachmentBean.attachmentUri);
                            // Keeps the bean's extension in the new name, e.g. a pdf that is
                            // fourth in the list gets a name ending _4.pdf.
                            outFilePath = new File(getActivity().getFilesDir(), System.currentTimeMillis() + "_" + i + "." + attachmentBean.fileExtension).getPath();
                            OutputStream outputStream = new FileOutputStream(outFilePath);

                            int read;
                            byte[] bytes = new byte[8192];

                            // Copies in 8192-byte chunks until read returns no more bytes.
                            while ((read = inputStream.read(bytes, 0, 8192)) > 0) {
                                outputStream.write(bytes, 0, read);
                                outputStream.flush();
                            }
                            outputStream.close();
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        FileBean fileBean = new FileBean();
                        fileBean.fileTitle = attachmentBean.fileTitle;
                        fileBean.filePath = outFilePath;
                        fileBean.isImage = false;
                        attachmentsToUpload.add(fileBean);
                    }
                }

            }
        }
    }

    private Map<String, RequestBody> getRequestBody() {
        // Map is used to multipart the file using okhttp3.RequestBody
        Map<String, RequestBody> map = new HashMap<>();
        int i = 0;
        for (FileBean fileBean : attachmentsToUpload) {

            i = i + 1;
            File file = new File(fileBean.filePath);
            // The file name is the last segment of the path.
            String[] fileTitles = fileBean.filePath.split("/");
            String fileName = fileTitles[fileTitles.length - 1];
            RequestBody fileTitle = RequestBody.create(MediaType.parse("text/plain"),
                    fileBean.fileTitle);

            map.put(fileName, fileTitle);

            if (fileBean.isImage) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                map.put("photo" + i + "\"; filename=\"" + fileName, requestBody);
            } else {
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/*"), file);
                map.put("file" + i + "\"; filename=\"" + fileName, requestBody);
            }
        }

        return map;
    }

    /**
     * Sends the prepared files under the provider ID from preferences and the new homework ID. The
     * homework itself is already saved, so any server response gives the listener success and only
     * the toast differs; every outcome closes the dialog.
     */
    private void uploadImage(String homeworkID) {

        PreferenceAccess accessPreferences = new PreferenceAccess(getActivity());

        String providerID = accessPreferences.getProviderId();
        retrofit.create(HttpUtils.class).postHomeworkAttachments(providerID, homeworkID, getRequestBody())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        onHomeworkUpdateListener.onHomeworkUpdateSuccess(homeworkBean);

                        if (response.isSuccessful()) {
                            Toast.makeText(getActivity(), getString(R.string.homework_save_success), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.homework_attachments_upload_failed), Toast.LENGTH_LONG).show();
                        }
                        HomeworkWizardFragment.this.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(getActivity(), getString(R.string.homework_attachments_upload_failed), Toast.LENGTH_LONG).show();
                        HomeworkWizardFragment.this.dismiss();
                    }
                });
    }

    /**
     * Puts the cursor at the end, so a later Dropbox link goes after the existing text unless the
     * user moves the cursor.
     */
    private void updateHomeworkText(String homeworkText) {
        etHomeworkText.setText(homeworkText);
        etHomeworkText.setSelection(etHomeworkText.getText().length());
    }


    /**
     * The attachment is built through HomeworkUtils, and one the list already contains, by the
     * bean's equals, is not added again; the list is created on first use.
     */
    private void addNewAttachment(boolean isImage, Uri uri) {
        if (attachedImagesList == null) {
            attachedImagesList = new ArrayList<>();
        }
        AttachedObjectBean attachmentBean = HomeworkUtils.getAttachmentObject(getActivity(),uri,isImage);
        if (!attachedImagesList.contains(attachmentBean)) {
            attachedImagesList.add(attachmentBean);
        }
        setAttachmentsAdapter();
    }

    /**
     * Shows attachments in a horizontal row: pending ones get a delete button and a preview
     * decoded from their URI, uploaded ones load from their URL, and non-images show a title and
     * an icon chosen by extension.
     */
    class AttachedObjectsAdapter extends RecyclerView.Adapter<AttachedObjectsAdapter.ViewHolder> {

        /**
         * The same list object the fragment holds, so removals through the fragment's field show
         * here after notifyDataSetChanged.
         */
        private List<AttachedObjectBean> attachedImagesList;
        private Context mContext;

        AttachedObjectsAdapter(Context context, ArrayList<AttachedObjectBean> data) {
            this.mContext = context;
            this.attachedImagesList = data;
        }

        /**
         * Swaps in the list and redraws every row.
         */
        public void updateData(ArrayList<AttachedObjectBean> data) {
            this.attachedImagesList = data;
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_attached_image, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AttachedObjectsAdapter.ViewHolder holder, int position) {

            holder.attachedObject = attachedImagesList.get(position);

            if (!holder.attachedObject.isUploaded) {
                holder.vDeleteImage.setVisibility(View.VISIBLE);
                holder.vDeleteImage.setEnabled(true);
                // The tag carries the bound position so the click handler knows which item to
                // remove.
                holder.vDeleteImage.setTag(position);
                holder.vDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int itemToRemovePosition = (int) v.getTag();
                        // Removes from the fragment's list, which is also the list shown here,
                        // then redraws all rows so their tags are set again.
                        HomeworkWizardFragment.this.attachedImagesList.remove(itemToRemovePosition);
                        AttachedObjectsAdapter.this.notifyDataSetChanged();
                    }
                });
                holder.vAttachedImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.image_view_background_border));
            } else {
                holder.vDeleteImage.setVisibility(View.GONE);
                holder.vDeleteImage.setEnabled(false);
                holder.vAttachedImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_uploaded_attached_image));
            }

            if (holder.attachedObject.isImage) {
                holder.rlTitle.setVisibility(View.GONE);
                if (!holder.attachedObject.isUploaded) {

                    // The preview is decoded at 500 once and cached on the bean, so rebinding does
                    // not decode again; a failure shows a toast.
                    if (holder.attachedObject.imageBitmap == null) {
                        try {
                            holder.attachedObject.imageBitmap = BitmapUtils.decodeSampledBitmapFromStream(
                                    mContext,
                                    holder.attachedObject.attachmentUri,
                                  500);

                            holder.attachedObject.imageBitmap = BitmapUtils.rotateImage(mContext, holder.attachedObject.attachmentUri, holder.attachedObject.imageBitmap);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                    holder.vAttachedImage.setImageBitmap(holder.attachedObject.imageBitmap);

                } else {


                    // Uploaded images load from their URL with the app's default image options.
                    Glide.with(mContext)
                            .load(holder.attachedObject.imgUrl)
                            .apply(GeneralUtils.defaultImageOptions())
                            .into(holder.vAttachedImage);

                }
            }else {
                holder.rlTitle.setVisibility(View.VISIBLE);
                holder.tvFileTitle.setText(FilenameUtils.removeExtension(holder.attachedObject.fileTitle));
                int attachmentIcon = R.drawable.ic_attachment_document;

                // Word, PDF and Excel extensions get their own icons; any other extension keeps
                // the generic document icon.
                switch (holder.attachedObject.fileExtension){
                    case "doc":
                    case "docx":
                        attachmentIcon = R.drawable.ic_attachment_word;
                        break;
                    case "pdf":
                        attachmentIcon = R.drawable.ic_attachment_pdf;
                        break;
                    case "xls":
                    case "xlsx":
                        attachmentIcon = R.drawable.ic_attachment_excel;
                        break;
                }

                holder.vAttachedImage.setImageResource(attachmentIcon);

            }

        }

        /**
         * Also refreshes the attachment count label each time RecyclerView asks for the count.
         */
        @Override
        public int getItemCount() {
            tvAttachmentsCount.setText(String.valueOf(attachedImagesList.size()));
            return attachedImagesList.size();
        }


        /**
         * Views are bound in the constructor; attachedObject is replaced on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.ivAttachedImage)
            ImageView vAttachedImage;

            @BindView(R.id.rlFileTitle)
            RelativeLayout rlTitle;

            @BindView(R.id.img_delete_attach)
            ImageView vDeleteImage;

            @BindView(R.id.tvFileTitle)
            AutofitTextView tvFileTitle;

            AttachedObjectBean attachedObject;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Releases the view bindings; the bound fields are null afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Implemented by the target fragment; success carries the saved homework, and failure is sent
     * only when the homework post cannot reach the server.
     */
    public interface OnHomeworkUpdateListener {
        void onHomeworkUpdateSuccess(HomeworkBean homeworkBean);
        void onHomeworkUpdateFailed();

    }
}
