/*
 * Shows a screen where a provider reviews the selected photos, picks a class album and a
 * description, and then hands the photos to a background upload service. onCreate reads the class,
 * provider, child tags, image URIs and approve permission from the launching intent. It then shows
 * downsampled previews in a horizontal snapping list and starts an asynchronous album request that
 * fills the spinner. Upload and Approve both go through prepareImages, passing status 0 or 1. That
 * method writes scaled JPEG copies into app storage, packs their paths and the selected album id
 * into a PhotoUploadDataBean, starts PhotosUploadService and closes the screen.
 */
package com.zenmevan.icareteachersc.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.photo.AlbumBeanMini;
import com.zenmevan.icareteachersc.beans.photo.PhotoUploadDataBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.common.TextInputDialogFragment;
import com.zenmevan.icareteachersc.utils.BitmapUtils;
import com.zenmevan.icareteachersc.utils.FilenameUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PhotosActivity extends AppCompatActivity
{
    /**
     * Created once in onCreate and reused for the album request.
     */
    private Retrofit retrofit;
    private String selectedClassID, providerID, childrenTags;
    /**
     * Read from the launching intent; it decides whether the Approve button is enabled.
     */
    private boolean providerCanApprove;
    /**
     * URIs of the chosen photos; null when the intent has no image list, in which case no previews
     * are shown and nothing is uploaded.
     */
    private ArrayList<Uri> photosList;
    @BindView(R.id.btnCancel) Button btnCancel;
    @BindView(R.id.btnUpload) Button btnUpload;
    @BindView(R.id.btnApprove) Button btnApprove;
    @BindView(R.id.albumSpinner) Spinner albumsSpinner;
    @BindView(R.id.rvSelectedPhotos) RecyclerView rvPhotos;
    @BindView(R.id.tvDescription) TextView tvDescription;

    private PhotosAdapter photoPreviewAdapter;
    /**
     * Album ids in the same order as the names in the spinner, so a spinner position indexes this
     * list directly; null until the albums load.
     */
    private ArrayList<Integer> albumIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_upload);
        ButterKnife.bind(this);

        retrofit = RetrofitUtils.getRetrofit(this);
        //retrieve intent data
        selectedClassID = getIntent().getStringExtra(ConstantValues.INTENT_KEY_CLASS_ID);
        providerID      = getIntent().getStringExtra(ConstantValues.INTENT_KEY_PROVIDER_ID);
        childrenTags    = getIntent().getStringExtra(ConstantValues.INTENT_KEY_CHILDREN_TAGS);
        // Unchecked cast of the serializable extra; it yields null when the extra is absent.
        photosList      = (ArrayList<Uri>) getIntent().getSerializableExtra(ConstantValues.INTENT_KEY_IMAGE_URIS);
        providerCanApprove = getIntent().getBooleanExtra(ConstantValues.INTENT_KEY_PHOTO_APPROVE, false);

        renderImagesRecyclerView();

        // Disabled first; setActionButtonsListeners then enables it only when providerCanApprove
        // is true.
        btnApprove.setEnabled(false);

        setActionButtonsListeners();

        // Runs last; until the response arrives, the spinner is empty and both action buttons show
        // the missing-album message.
        getAlbums();
    }

    private void setActionButtonsListeners()
    {
        btnCancel.setOnClickListener(view -> finish());

        btnApprove.setEnabled(providerCanApprove);
        btnApprove.setOnClickListener(view -> {
            // getSelectedItemPosition is -1 while the spinner has no items, for example before the
            // albums load or after the request fails, so prepareImages never reads albumIDs while
            // it is null.
            if(albumsSpinner.getSelectedItemPosition() < 0)
                Toast.makeText(getApplicationContext(), getString(R.string.albumSelectionMissing), Toast.LENGTH_LONG).show();
            else
                prepareImages(1);
        });

        btnUpload.setOnClickListener(view -> {
            if(albumsSpinner.getSelectedItemPosition() < 0)
                Toast.makeText(getApplicationContext(), getString(R.string.albumSelectionMissing), Toast.LENGTH_LONG).show();
            else
                prepareImages(0);
        });

        // The dialog writes the edited text back into tvDescription, and prepareImages reads that
        // text as the photo description.
        tvDescription.setOnClickListener(view -> openTextInputFragment(tvDescription.getText().toString()));
    }

    private void renderAlbumsData(ArrayList<AlbumBeanMini> alist)
    {
        ArrayList<String> list = new ArrayList<>();
        // Rebuilt alongside the names so both lists share indexes: albums A with id 7 and B with
        // id 9 give names [A, B] and ids [7, 9], so spinner position 1 maps to id 9.
        albumIDs = new ArrayList<>();
        for(AlbumBeanMini album : alist)
        {
            list.add(album.albumName);
            albumIDs.add(album.albumID);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        albumsSpinner.setAdapter(adapter);
    }

    private void renderImagesRecyclerView()
    {
        rvPhotos.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvPhotos.setLayoutManager(layoutManager);
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvPhotos);

        // The layout setup above always runs, but previews are built only once and only when
        // photos were passed in.
        if(photosList == null || photoPreviewAdapter != null)
            return;

        ArrayList<Bitmap> bitmapsList = new ArrayList<>();
        for(Uri imgUri : photosList)
        {
            // Previews use a sampling target of 500, smaller than the 1280 used for the uploaded
            // copies; rotateImage then corrects the orientation of each image.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromStream(this, imgUri, 500);
            bitmap = BitmapUtils.rotateImage(this, imgUri, bitmap);
            bitmapsList.add(bitmap);
        }

        photoPreviewAdapter = new PhotosAdapter(this, bitmapsList);
        rvPhotos.setAdapter(photoPreviewAdapter);
    }

    private void openTextInputFragment(String textInField)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TextInputDialogFragment editTextFragment =
                TextInputDialogFragment
                        .newInstance(
                                textInField,
                                getString(R.string.photoDescriptionDescription),
                                getString(R.string.photoDescriptionInputHint),
                                getString(R.string.speakDescription));
        editTextFragment.setInteractionListener(newText -> tvDescription.setText(newText));
        editTextFragment.show(fragmentManager, ConstantValues.FRAGMENT_TAG_TEXT_INPUT);
    }

    private void getAlbums()
    {
        // Requests the albums of the selected class for this provider; the result arrives in a
        // callback after onCreate has returned.
        retrofit.create(HttpUtils.class).getClassAlbums(selectedClassID, providerID).enqueue(new Callback<ArrayList<AlbumBeanMini>>()
        {
            @Override
            public void onResponse(Call<ArrayList<AlbumBeanMini>> call, Response<ArrayList<AlbumBeanMini>> response)
            {
                int code = response.code();

                // Only an HTTP 200 with a body fills the spinner; any other outcome shows a toast
                // and leaves the spinner empty, which blocks Upload and Approve.
                if(response.isSuccessful() && code == 200 && response.body() != null)
                    renderAlbumsData(response.body());
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.albumsRetrievalFailed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ArrayList<AlbumBeanMini>> call, Throwable t)
            {
                // On a network failure the exception's message is shown.
                Toast.makeText(getApplicationContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    //scales, rotates and saves the chosen photos, then starts the upload service with their file paths
    private void prepareImages(int photoApproveStatus)
    {
        ArrayList<String> imgPathsList = new ArrayList<>();
        // With no photos, nothing is written or started and the screen stays open.
        if(photosList != null && photosList.size() > 0)
        {
            Bitmap bitmap;
            InputStream inputStream;
            int imgIndex = 0;
            // One prefix is shared by the whole batch; each file name is formed from it and the
            // 1-based image index.
            String fnamePrefix = FilenameUtils.getFilingPrefix(this, providerID);

            //photo scaling, rotation and compression
            for(Uri image: photosList)
            {
                // The index is incremented before the try, so an image that fails still uses up
                // its index and the later images keep their numbers.
                imgIndex++;

                try
                {
                    inputStream = getContentResolver().openInputStream(image);
                    bitmap = BitmapUtils.decodeSampledBitmapFromStream(this, image, 1280);
                    bitmap = BitmapUtils.rotateImage(this, image, bitmap);

                    if(inputStream != null)
                        inputStream.close();

                    // Copies go into the app's internal files directory, and the path is recorded
                    // for the service.
                    String filePath = new File(getFilesDir(), FilenameUtils.getFormedPhotoFileName(fnamePrefix, imgIndex)).getPath();
                    imgPathsList.add(filePath);

                    // Write the compressed bitmap to the file
                    FileOutputStream outputStream = new FileOutputStream(filePath);

                    // The image is resized again to 1280 after rotation; when this returns null,
                    // the file is still created but nothing is compressed into it.
                    bitmap = BitmapUtils.getResizedBitmap(bitmap, 1280);//additional scaling
                    if(bitmap != null)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                    outputStream.close();
                }
                catch (IOException e) { e.printStackTrace(); }
            }

            PhotoUploadDataBean photoData = new PhotoUploadDataBean();
            // The click handlers call this method only when a spinner position is selected, so
            // albumIDs is loaded and holds an entry at that position.
            photoData.albumID = albumIDs.get(albumsSpinner.getSelectedItemPosition());
            photoData.providerID = providerID;
            photoData.imagePaths  = imgPathsList;
            photoData.childrenTags = childrenTags;
            photoData.description = tvDescription.getText().toString();

            int notificationID = new Random().nextInt(1000);//randomly chooses a notification ID between 0 and 999

            //start service for upload
            Intent intentService = new Intent(this, PhotosUploadService.class);
            // The service receives the approve status, the notification id, the upload data and
            // the class id; because the notification id is drawn from 0 to 999, two uploads can
            // share one.
            intentService.putExtra(ConstantValues.INTENT_KEY_PHOTO_APPROVE_STATUS, photoApproveStatus);
            intentService.putExtra(ConstantValues.INTENT_KEY_NOTIFICATION_ID, notificationID);
            intentService.putExtra(ConstantValues.INTENT_KEY_IMAGE_UPLOAD_DATA, photoData);
            intentService.putExtra(ConstantValues.INTENT_KEY_CLASS_ID, selectedClassID);

            startService(intentService);

            // The screen closes right after the service starts, and the upload continues in
            // PhotosUploadService.
            finish();
        }
    }
}
