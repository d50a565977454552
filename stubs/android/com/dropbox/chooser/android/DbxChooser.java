/*
 * Stand-in for the Dropbox Chooser SDK's DbxChooser, which was never published to a registry.
 * Own code with only the members this app calls: it asks the Dropbox app for a file link by
 * intent and reads the chosen link from the activity result.
 */
package com.dropbox.chooser.android;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class DbxChooser {

    public static final String ACTION_CHOOSE = "com.dropbox.android.intent.action.CHOOSE_FILE";
    public static final String EXTRA_APP_KEY = "com.dropbox.android.intent.extra.APP_KEY";
    public static final String EXTRA_RESULT_TYPE = "com.dropbox.android.intent.extra.RESULT_TYPE";

    public enum ResultType {
        /** A link that shows the file on Dropbox's site. */
        PREVIEW_LINK
    }

    private final String appKey;
    private ResultType resultType = ResultType.PREVIEW_LINK;

    public DbxChooser(String appKey) {
        this.appKey = appKey;
    }

    public DbxChooser forResultType(ResultType resultType) {
        this.resultType = resultType;
        return this;
    }

    /** Starts the Dropbox app's chooser; the fragment gets the answer in onActivityResult. */
    public void launch(Fragment fragment, int requestCode) {
        Intent intent = new Intent(ACTION_CHOOSE)
                .putExtra(EXTRA_APP_KEY, appKey)
                .putExtra(EXTRA_RESULT_TYPE, resultType.name());
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class Result {
        private final Uri link;

        /** The chooser answers with the chosen file's link as the result's data. */
        public Result(Intent data) {
            link = data.getData();
        }

        public Uri getLink() {
            return link;
        }
    }
}
