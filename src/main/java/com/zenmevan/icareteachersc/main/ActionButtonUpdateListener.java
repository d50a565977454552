package com.zenmevan.icareteachersc.main;

/**
 * Implemented by the page fragments of MainActivity. The resumed page registers itself through
 * MainActivity.setActionButtonListener and receives the floating action button and toolbar
 * calendar taps.
 */
public interface ActionButtonUpdateListener {

    enum ACTION_TYPE {
        ACTION_ATTENDANCE, ACTION_CAMERA, ACTION_GALLERY, ACTION_SAVE_GRADES, ACTION_REPORT, ACTION_HOMEWORK
    }

    void onActionButtonClicked(ACTION_TYPE actionType);

    void onCalendarRequest();
}
