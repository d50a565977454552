/*
 * Dialog that shows a child's current photo and lets the user replace it with a square-cropped
 * image from the gallery or the camera, then uploads it. A button click goes through the
 * permission checks to an activity request: 333 for the gallery, 222 for the camera.
 * onActivityResult passes the chosen image to the crop screen, and handleCrop decodes the crop and
 * swaps to the update panel. uploadImage then sends the image as JPEG. The steps hand over state
 * in fields (photo path, cropped URI, bitmap, URL prefix, file name), so each step depends on the
 * ones before it. On success, the listener receives the new image URL and the dialog closes.
 */
package com.zenmevan.icareteachersc.main.children;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.utils.BitmapUtils;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.PermissionUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildImagePreviewFragment extends DialogFragment {

    /**
     * Keys for the values newInstance stores and onCreateView reads back.
     */
    private static final String ARG_PROVIDER_ID = "ARG_PROVIDER_ID";
    private static final String ARG_CHILD_ID = "ARG_CHILD_ID";
    private static final String ARG_IMAGE_URL = "ARG_IMAGE_URL";

    private ProgressBar uploadProgress;
    private Button cancelButton;
    private Button uploadButton;
    private String providerID;
    private RelativeLayout rlImagePreview;
    private RelativeLayout rlImageUpdate;
    /**
     * Set only by a successful crop; getRequestBody compresses it, so an upload needs a crop
     * first.
     */
    private Bitmap ChildImageBitmap;
    private onChildImageUpdateListener onChildImageUpdateListener;

    /**
     * File URI of the cropped image; its path is decoded for the preview and also gives the
     * upload's file name.
     */
    public Uri profilePicURI;

    private ImageView newChildImage;

    private String childID;
    /**
     * Directory part of the current photo URL with its trailing slash, e.g. "x/photos/a.jpg" gives
     * "x/photos/"; it stays empty when no URL was given.
     */
    private String UrlLink = "";
    private String ImageName = "";
    /**
     * Path of the file the camera writes into; it is read when request 222 returns.
     */
    private String mCurrentPhotoPath;
    /**
     * Content URI handed to the camera app; its permission is revoked when the capture returns OK.
     */
    private Uri photoURI;

    public static ChildImagePreviewFragment newInstance(String provider_id, String child_id, String ImageUrl) {
        ChildImagePreviewFragment fragment = new ChildImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PROVIDER_ID, provider_id);
        bundle.putString(ARG_CHILD_ID, child_id);
        bundle.putString(ARG_IMAGE_URL, ImageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        GeneralUtils.setDialogDimensions(getDialog(), R.drawable.background_rounded_corners);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_child_profile_picture_preview,
                container, false);
        setCancelable(true);

        // Assumes the fragment was made by newInstance; with no arguments this dereference throws.
        String childPhotoUrl = getArguments().getString(ARG_IMAGE_URL);
        if (childPhotoUrl != null && childPhotoUrl.length() > 0) {
            // lastIndexOf returns -1 when there is no slash, so UrlLink then becomes empty;
            // "a/b/c.jpg" gives "a/b/".
            UrlLink = childPhotoUrl.substring(0, childPhotoUrl.lastIndexOf('/') + 1);
        }
        childID = getArguments().getString(ARG_CHILD_ID);
        providerID = getArguments().getString(ARG_PROVIDER_ID);

        ImageView imgChild = rootView.findViewById(R.id.imgChild);
        // requireNonNull throws if the fragment is no longer attached.
        Glide.with(Objects.requireNonNull(getActivity()))
                .load(childPhotoUrl)
                .apply(GeneralUtils.defaultImageOptions())
                .into(imgChild);


        newChildImage = rootView.findViewById(R.id.imgCapturedChildImage);
        rlImagePreview = rootView.findViewById(R.id.rlImageView);
        rlImageUpdate = rootView.findViewById(R.id.rlImageUpdate);


        FloatingActionButton gallery_btn = rootView.findViewById(R.id.menu_gallery);
        gallery_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedAction(ConstantValues.ATTACHMENT_GALLERY_ACTION);
            }
        });

        FloatingActionButton camera_btn = rootView.findViewById(R.id.menu_camera);
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedAction(ConstantValues.ATTACHMENT_CAMERA_ACTION);
            }
        });

        uploadButton = rootView.findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });

        cancelButton = rootView.findViewById(R.id.btn_dismiss);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        uploadProgress = rootView.findViewById(R.id.pbUpload);

        return rootView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Checked here because a listener is optional for dismissal.
        if (onChildImageUpdateListener != null) {
            onChildImageUpdateListener.onDismiss();
        }
    }

    // 1 = camera, 2 = gallery
    private void proceedAction(int type) {
        switch (type) {
            case ConstantValues.ATTACHMENT_CAMERA_ACTION:
                // The camera needs both the camera and storage permissions; only the first missing
                // one is requested, and the action is not started in this call.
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
            case ConstantValues.ATTACHMENT_GALLERY_ACTION:
                openGallery();
                break;
            default:
                break;
        }
    }

    private void openGallery() {
        if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // 333 marks the gallery pick in onActivityResult.
            startActivityForResult(intent, 333);
        } else {
            PermissionUtils.requireStoragePermission(getActivity());
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // If the file cannot be created, photoFile stays null and no camera is launched.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.zenmevan.icareteachersc.fileprovider",
                        photoFile);
                PermissionUtils.grantUriPermission(getActivity(), takePictureIntent, photoURI);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The camera writes the photo to photoURI rather than returning it in the result
                // intent, which is why mCurrentPhotoPath is kept.
                startActivityForResult(takePictureIntent, 222);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts random characters between the prefix and the suffix, so two captures
        // in the same second still get separate files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results are handled; of the others, only the crop screen's go on, to handleCrop,
        // which reports a crop error.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 333:
                    // For a pick, the chosen image's URI arrives as the result intent's data.
                    beginCrop(data.getData());
                    break;
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, data);
                    break;
                case 222:
                    PermissionUtils.revokeUriPermission(getActivity(), photoURI);
                    // For a capture, the result intent carries no image, so the crop source is
                    // built from the stored file path.
                    beginCrop(Uri.fromFile(new File(mCurrentPhotoPath)));
                    break;
                default:
                    break;
            }
        } else if (requestCode == Crop.REQUEST_CROP)
            handleCrop(resultCode, data);
    }

    private void beginCrop(Uri source) {
        // Named by the current milliseconds with no extension; getRequestBody later adds ".jpg" to
        // this name.
        Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), "" + System.currentTimeMillis()));
        Crop.of(source, destination)
                .asSquare()
                .start(getActivity(), this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            // Once a new image is shown, tapping outside no longer closes the dialog, so the only
            // ways out are the cancel or upload buttons.
            setCancelable(false);
            profilePicURI = Crop.getOutput(result);
            newChildImage.setImageBitmap(getChildBitmap());
            rlImageUpdate.setVisibility(View.VISIBLE);
            rlImagePreview.setVisibility(View.GONE);

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap getChildBitmap() {

        String imagePath = profilePicURI.getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // BitmapUtils picks the sample size from the file and 500, so the decode is downscaled by
        // that factor.
        bounds.inSampleSize = BitmapUtils.GetScale(imagePath, 500);
        ChildImageBitmap = BitmapFactory.decodeFile(imagePath, bounds);
        // The decoded bitmap is passed through rotateImage with the same path, and the returned
        // bitmap is both kept for upload and returned.
        ChildImageBitmap = BitmapUtils.rotateImage(imagePath, ChildImageBitmap);


        return ChildImageBitmap;
    }

    private Map<String, RequestBody> getRequestBody() {
        Map<String, RequestBody> filesmap = null;

        // The JPEG is written beside the cropped file with ".jpg" added, e.g. "cache/123" becomes
        // "cache/123.jpg".
        File file = new File(profilePicURI.getPath() + ".jpg");
        String actualImagePath = file.getPath();
        try (FileOutputStream fos = new FileOutputStream(actualImagePath)) {
            // Quality 80; a failure is only logged, and the request body is still built from the
            // file.
            ChildImageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception ex) {
            Log.e("Camera", "Compress ex:" + ex.getMessage());
        }

        filesmap = new HashMap<>();
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpg"), file);

        String[] segments = profilePicURI.getPath().split("/");
        String fileName = segments[segments.length - 1];
        // The same name as the written file, e.g. "123.jpg"; it is also used afterwards to build
        // the new URL.
        ImageName = fileName + ".jpg";

        // Part name carries the file name for the multipart upload
        filesmap.put("photo\"; filename=\"" + ImageName, requestFile);


        return filesmap;
    }

    private void uploadImage() {
        // Hides upload and cancel until the request finishes, so the upload cannot be sent twice.
        setLoadingMode(true);
        // The timeouts are given in minutes, unlike the base fragment's 20 seconds.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(ConstantValues.IMAGE_UPLOAD_READ_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .connectTimeout(ConstantValues.DEFAULT_CONNECT_TIMEOUT_MINUTES, TimeUnit.MINUTES);
        RetrofitUtils.getRetrofit(getActivity(), httpClient.build())
                .create(HttpUtils.class)
                .UploadProfilePhoto(getRequestBody(), providerID, childID)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // Expects a listener to be set; the new URL is the old directory plus
                            // the uploaded name, e.g. "x/photos/" + "123.jpg".
                            onChildImageUpdateListener.onChildImageUpdateSuccess(childID, UrlLink.concat(ImageName));
                            // Dismissing also runs onDismiss, which notifies the listener a second
                            // time.
                            getDialog().dismiss();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.uploadProfileFailed), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both outcomes of a response, so the buttons come back even
                        // after a server error.
                        setLoadingMode(false);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        setLoadingMode(false);
                        Toast.makeText(getActivity(), getString(R.string.uploadProfileFailed), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public void setChildImageUpdateListener(onChildImageUpdateListener onChildImageUpdateListener) {
        this.onChildImageUpdateListener = onChildImageUpdateListener;
    }

    private void setLoadingMode(boolean loading) {
        if (loading) {
            uploadProgress.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            uploadProgress.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onChildImageUpdateSuccess gets the child ID and the new image URL; onDismiss is called on
     * every dismissal, including after a successful upload.
     */
    public interface onChildImageUpdateListener {
        void onChildImageUpdateSuccess(String childId, String imageURL);

        void onDismiss();
    }
}
