package com.zenmevan.icareteachersc.update;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.VersionBean;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.utils.GeneralUtils;

/**
 * Shown instead of the app when the stored new version must be installed: its version and what's
 * new, and a button to the store page.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        CustomApplication application = (CustomApplication) getApplicationContext();
        VersionBean newVersion = application.preferenceAccess.getNewVersionInfo();

        TextView tvVersion = findViewById(R.id.tvUpdateVersion);
        TextView tvWhatsNew = findViewById(R.id.tvUpdateWhatsNew);
        // EntryActivity opens this screen only with a stored version.
        if (newVersion != null) {
            tvVersion.setText(getString(R.string.update_version, newVersion.appVersion));
            tvWhatsNew.setText(newVersion.newFeatures);
        }

        Button btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(view -> GeneralUtils.updateApp(this));
    }
}
