/*
 * Shared constants for the app. They cover relative REST paths with braced path placeholders, the
 * PARAM_ and HEADER_ names that fill requests, broadcast actions, preference, Intent and Bundle
 * keys, fragment tags, request and view-type codes, timeouts and sentinel values. A path
 * placeholder and its PARAM_ value must match letter for letter, for example {classid} and
 * PARAM_CLASS_ID. Some keys are built at class initialization by concatApplicationID, which
 * prefixes the package name; the rest are literals, some with that prefix written out and some
 * bare.
 */
package com.zenmevan.icareteachersc.common;

import androidx.annotation.IntDef;

import java.util.Locale;

public class ConstantValues {
    /**
     * Root address, from the JVM system property icare.realtime when set; the two relative paths
     * below end in "/" so segments appended to them form valid paths.
     */
    public static final String URL_FIRE_BASE = System.getProperty("icare.realtime", "https://YOUR_FIREBASE_PROJECT.firebaseio.com/");
    public static final String URL_FIRE_BASE_APP = "iCareKids/";
    public static final String URL_FIRE_BASE_ACTION_LOG = "Messaging/ActionLog/";
    /**
     * Braced segments are Retrofit path placeholders whose names must equal a PARAM_ value
     * exactly: {subjectid} is PARAM_SUBJECT_ID and {termid} is PARAM_TERM_ID. The paths have no
     * leading slash, so Retrofit resolves them against the base URL's path instead of replacing
     * it.
     */
    public static final String URL_GET_QUIZ_LIST = "subTermQuizzes/{subjectid}/{termid}";
    public static final String URL_GET_ASSESSMENT_DATA = "assessmentData/{subjectid}/{termid}/{quizid}";
    public static final String URL_NEW_QUIZ = "quiz";
    public static final String URL_POST_GRADES = "quizGrades";
    public static final String URL_NOTIFY_PARENTS = "NotifyParents";
    public static final String URL_POST_ATTENDANCE = "classAttendance";
    public static final String URL_CLASS_BROADCAST = "ClassBroadCast";
    public static final String URL_POST_CHILD_REPORT = "StudentReport";
    /**
     * {childID} keeps a capital ID to match PARAM_CHILD_ID ("childID"). Placeholder names are
     * case-sensitive, so writing {childid} here would no longer match that parameter.
     */
    public static final String URL_GET_CHILD_EVALUATION_REPORT = "childEvaluationReportTermItems/{childID}/{evaluationreportid}/{evaluationreporttermid}";
    public static final String URL_POST_CHILD_EVALUATION_REPORT = "childEvaluationReport";
    public static final String URL_GET_CHILD_EVALUATION_REMARKS = "studentEvaluationReportTermRemarks/{childID}/{evaluationreportid}/{evaluationreporttermid}";
    public static final String URL_POST_CHILD_EVALUATION_REPORT_REMARKS = "studentEvaluationReportRemarks";
    public static final String URL_GET_UNREAD_MESSAGES_COUNT = "providerApp/chat/message/unread/{providerid}";
    public static final String URL_GET_CHILDREN_REPORT_STATUSES = "reportStatus/{classid}";
    public static final String URL_POST_PHOTO = "photo";
    public static final String URL_POST_CHILDREN_REPORT = "StudentReportBatch";
    public static final String URL_GET_CLASS_REPORT_VARIANTS = "ClassReportVariants/{classid}";
    public static final String URL_GET_GRADING_INFO = "providerGradingInfo/{classid}";
    public static final String URL_GET_CHILDREN = "providerStudents";
    public static final String URL_GET_PROVIDER_NOTIFICATIONS = "providerNotifications/{providerid}";
    public static final String URL_UPDATE_MESSAGE_READ_STATE = "providerApp/message/read";
    public static final String URL_PUSH_NOTIFICATION = "notify/parent";
    /**
     * {requesteddate} is the value of PARAM_DATE, not of PARAM_REQUEST_DATE ("requestdate"). A
     * path parameter named with the latter would not match this placeholder.
     */
    public static final String URL_GET_HOMEWORK = "classHomework/{classid}/{requesteddate}";
    public static final String URL_POST_HOMEWORK = "providerClassHomework";
    public static final String URL_POST_HOMEWORK_ATTACH = "providerClassHomeworkAttachments";
    public static final String URL_GET_CLASS_EVALUATION_REPORTS = "classEvaluationReports/{classid}";
    public static final String URL_GET_EVALUATION_REPORT_ELEMENTS = "evaluationReportElements";
    public static final String URL_PROVIDER_NOTE = "providerNote";
    public static final String URL_PROVIDER_NOTE_CHILDREN = "providerNoteChildren";
    public static final String URL_GET_HOMEWORK_ASSIGNING_DATA = "providerClassHomeworkAssigningData/{classid}";
    public static final String URL_DELETE_HOMEWORK = "providerClassHomework/{homeworkid}";

    public static final String URL_PROVIDER_AUTHENTICATION = "mobile/authenticate/provider";
    public static final String URL_GET_PROVIDER_DATA = "provider/data/{providerid}";
    public static final String URL_APP_UPDATE = "mobile/appUpdate";
    public static final String URL_REGISTER_DEVICE = "providerDeviceRegistration";
    /**
     * These names lack the URL_ prefix but work the same way. {providerid} and {parentid} are
     * filled by PARAM_PROVIDER_ID and PARAM_PARENT_ID.
     */
    public static final String GET_CHATS_LIST = "providerApp/chat/{providerid}";
    public static final String GET_CHAT_MESSAGES = "providerApp/chat/message/{parentid}";
    public static final String POST_MESSAGE = "providerApp/message";
    public static final String POST_MESSAGE_WITH_ATTACHMENT = "providerApp/message/attachment";
    public static final String GET_PARENT_CONTACTS_LIST = "providerApp/chat/contacts/{providerid}";
    public static final String URL_GET_CLASS_ALBUMS_MINI = "provider/class/album/mini/{classid}";
    public static final String URL_POST_PROFILE_PHOTO = "childProfilePhoto";


    /**
     * Action strings carry the package prefix written out by hand. Senders and receivers compare
     * the whole string, so both sides must use these constants rather than typed copies.
     */
    public static final String ACTION_CONNECTION_CHANGE = "com.zenmevan.icareteachersc.CONNECTIVITY_CHANGE";
    public static final String ACTION_PHOTO_UPLOAD = "com.zenmevan.icareteachersc.ACTION_PHOTO_UPLOAD";
    public static final String ACTION_CLASS_CHANGE = "com.zenmevan.icareteachersc.ACTION_CLASS_CHANGE";

    /**
     * Report types are the strings "1" and "2", while DEFAULT_REPORT_TYPE is the int 1. It matches
     * REPORT_TYPE_DAILY only after conversion: String.valueOf(1) equals "1", but an int never
     * equals a String directly.
     */
    public static final String REPORT_TYPE_DAILY = "1";
    public static final String REPORT_TYPE_TERM = "2";
    public static final int DEFAULT_REPORT_TYPE = 1;

    public static final String ALERT_TYPE_REPORT = "1";
    public static final String ALERT_TYPE_PHOTO = "4";
    public static final Boolean DEFAULT_SHOW_ALERTS = true;
    public static final int ANDROID_TYPE = 2;


    /**
     * These preference keys are bare names, unlike the concatApplicationID keys further down.
     * Entries are stored under the string value, so renaming a constant keeps saved data, but
     * changing its text strands it; PREF_CACHE_PROVIDER_INFO, for instance, is stored as
     * "CACHECHILDREN".
     */
    public static final String PREF_REPORT_TYPE = "PREF_REPORT_TYPE";
    public static final String PREF_UPDATE_ALERT = "PREF_UPDATE_ALERT";
    public static final String PREF_SPEECH_RECOGNIZER_LANG = "PREF_SPEECH_RECOGNIZER_LANG";
    public static final String PREF_VERSION = "PREF_VERSION";
    public static final String PREF_VERSION_INFO = "PREF_VERSION_INFO";
    public static final String PREF_CACHE_PROVIDER_INFO = "CACHECHILDREN";
    public static final String PREF_SELECTED_CLASS_ID = "PREF_SELECTED_CLASS_ID";
    public static final String PREF_DEVICE_REGISTRATION = "PREF_DEVICE_REGISTRATION";
    public static final String PREF_PROVIDED_ID = "PREF_PROVIDED_ID";
    public static final String PREF_PROVIDED_PIN = "PREF_PROVIDED_PIN";

    /**
     * Codes run 1 to 6 out of declaration order, plus 20 for
     * NOTIFICATION_TYPE_TEACHER_NOTIFICATION. They therefore cannot index a six-entry array
     * directly.
     */
    public static final int NOTIFICATION_TYPE_DAILY_REPORTS = 3;
    public static final int NOTIFICATION_TYPE_EVENTS = 1;
    public static final int NOTIFICATION_TYPE_STUDENT_NOTIFICATION = 2;
    public static final int NOTIFICATION_TYPE_PHOTOS = 4;
    public static final int NOTIFICATION_TYPE_MESSAGES = 5;
    public static final int NOTIFICATION_TYPE_TEACHER_NOTIFICATION = 20;
    public static final int NOTIFICATION_TYPE_EVALUATION_REPORT = 6;


    //Notification Fragments Query Constants
    public static final int UPCOMING = 1;
    public static final int TODAY = 2;
    public static final int YESTERDAY = 3;
    public static final int PAST_WEEK = 4;
    public static final int THIS_MONTH = 5;
    public static final int EARLIER = 6;


    public static final String INTENT_UPDATE = "com.zenmevan.icareteachersc.INTENT_UPDATE";
    public static final String INTENT_FAILED_PHOTOS = "com.icare.icareteachersc.FAILED_PHOTOS";


    public static final String PARAM_REQUEST_DATE = "requestdate";
    public static final String PARAM_DATE = "requesteddate";
    public static final String PARAM_PROVIDER_ID = "providerid";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_DEVICE_TYPE = "deviceType";
    public static final String PARAM_APP_ID = "appid";
    public static final String PARAM_CLASS_ID = "classid";
    public static final String PARAM_CHILD_ID = "childID";
    public static final String PARAM_SUBJECT_ID = "subjectid";
    public static final String PARAM_TERM_ID = "termid";
    public static final String PARAM_QUIZ_ID = "quizid";
    public static final String PARAM_PARENT_ID = "parentid";
    public static final String PARAM_SKIP_ROWS = "skipRows";
    public static final String PARAM_FETCH_ROWS = "fetchRows";
    public static final String PARAM_HOMEWORK_ID = "homeworkid";
    public static final String PARAM_EVALUATION_REPORT_ID = "evaluationreportid";
    public static final String PARAM_EVALUATION_REPORT_TERM_ID = "evaluationreporttermid";
    public static final String PARAM_PROVIDER_NOTE_ID = "providerNoteID";
    public static final String PARAM_MESSAGE_STATUS = "messageStatus";
    public static final String HEADER_CLASS_ID = "classid";
    /**
     * HTTP compares header names case-insensitively, so "childid" works in any case as a header. A
     * path placeholder is matched exactly, so this constant cannot stand in for PARAM_CHILD_ID
     * ("childID").
     */
    public static final String HEADER_CHILD_ID = "childid";
    public static final String HEADER_CHILDREN_ID = "studentids";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_LANG = "lang";
    public static final String HEADER_ALERT_TYPE = "alerttype";
    public static final String HEADER_DO_APPROVE = "doApprove";
    public static final String HEADER_PROVIDER_ID = "providerid";
    public static final String HEADER_DEVICE_TOKEN = "devicetoken";
    public static final String HEADER_PROVIDERPASS = "providerpass";
    public static final String HEADER_EVALUATION_REPORT_ID = "evaluationReportID";
    public static final String HEADER_DEVICE = "device";


    public static final String PARAM_DEFAULT_QUIZ = "DefaultQuiz";
    public static final String PARAM_POST_BROADCAST = "BroadcastText";
    public static final String PARAM_PHONE = "Phone";


    public static final String INTENT_KEY_CHILDREN_TAGS = "com.zenmevan.icareteachersc.INTENT_KEY_CHILDREN_TAGS";
    public static final String INTENT_KEY_IMAGE_URIS = "com.zenmevan.icareteachersc.INTENT_KEY_IMAGE_URIS";
    public static final String INTENT_KEY_PHOTO_APPROVE = "com.zenmevan.icareteachersc.INTENT_KEY_PHOTO_APPROVE";
    public static final String INTENT_KEY_IMAGE_UPLOAD_DATA = "com.zenmevan.icareteachersc.INTENT_KEY_IMAGE_UPLOAD_DATA";
    public static final String INTENT_KEY_IMAGE_UN_UPLOADED_DATA = "com.zenmevan.icareteachersc.INTENT_KEY_IMAGE_UN_UPLOADED_DATA";
    public static final String INTENT_KEY_PROVIDER_ID = "com.zenmevan.icareteachersc.INTENT_KEY_PROVIDER_ID";
    public static final String INTENT_KEY_CLASS_ID = "com.zenmevan.icareteachersc.INTENT_KEY_CLASS_ID";
    public static final String INTENT_KEY_NOTIFICATION_ID = "com.zenmevan.icareteachersc.INTENT_KEY_NOTIFICATION_ID";
    public static final String INTENT_KEY_PHOTO_APPROVE_STATUS = "com.zenmevan.icareteachersc.INTENT_KEY_PHOTO_APPROVE_STATUS";
    /**
     * Built at class initialization, giving "com.zenmevan.icareteachersc.INTENT_CHAT_OBJECT". The
     * text leaves out the KEY_ that appears in the constant's name, and only the text is used when
     * an extra is read back.
     */
    public static final String INTENT_KEY_CHAT_OBJECT = concatApplicationID("INTENT_CHAT_OBJECT");

    public static final String FRAGMENT_TAG_CHILD_PROFILE_PIC = "FRAGMENT_TAG_CHILD_PROFILE_PIC";
    public static final String FRAGMENT_TAG_TEXT_INPUT = "FRAGMENT_TAG_TEXT_INPUT";
    public static final String FRAGMENT_TAG_DATE_PICKER = "FRAGMENT_TAG_DATE_PICKER";
    public static final String FRAGMENT_TAG_ADD_QUIZ = "FRAGMENT_TAG_ADD_QUIZ";
    public static final String FRAGMENT_TAG_GRADE_PICKER = "FRAGMENT_TAG_GRADE_PICKER";
    public static final String FRAGMENT_TAG_REPORT_TEXT_INPUT = "FRAGMENT_TAG_REPORT_TEXT_INPUT";
    public static final String FRAGMENT_TAG_EVALUATION_REPORT_ITEM_VALUE_PICKER = "FRAGMENT_TAG_EVALUATION_REPORT_ITEM_VALUE_PICKER";
    public static final String FRAGMENT_TAG_REPORT = "FRAGMENT_TAG_REPORT";
    public static final String FRAGMENT_TAG_CLASS_BROADCAST = "FRAGMENT_TAG_CLASS_BROADCAST";
    public static final String FRAGMENT_TAG_HOMEWORK_WIZARD = "FRAGMENT_TAG_HOMEWORK_WIZARD";


    /**
     * MESSAGE_STATES_ALL is -1, outside the 0 and 1 used for the unread and read states, so it
     * cannot be confused with either.
     */
    public static final int MESSAGE_STATES_ALL = -1;
    public static final int MESSAGE_STATES_UNREAD = 0;
    public static final int MESSAGE_STATES_READ = 1;


    /**
     * Each key gets the package prefix, e.g. "com.zenmevan.icareteachersc.PREF_ACCESS_TOKEN".
     * Changing the prefix strands values already saved.
     */
    public static final String PREF_ACCESS_TOKEN = concatApplicationID("PREF_ACCESS_TOKEN");
    public static final String PREF_USER_NAME = concatApplicationID("PREF_USER_NAME");
    public static final String PREF_CARE_CENTER_ID = concatApplicationID("PREF_CARE_CENTER_ID");
    public static final String PREF_CENTER_TYPE = concatApplicationID("PREF_CENTER_TYPE");
    public static final String PREF_API_ADDRESS = concatApplicationID("PREF_API_ADDRESS");

    public static final String PREF_ACCOUNT_ACTIVITY = concatApplicationID("PREF_ACCOUNT_ACTIVITY");


    //Bundle_Arguments
    public static final String ARG_REPORT_OBJECT = concatApplicationID("ARG_REPORT_OBJECT");
    /**
     * ARG_PROVIDER_ID and ARG_SELECTED_CLASS are bare, while the report and note keys carry the
     * package prefix. A Bundle key only has to differ from the other keys in the same Bundle.
     */
    public static final String ARG_PROVIDER_ID = "ARG_PROVIDER_ID";
    public static final String ARG_SELECTED_CLASS = "ARG_SELECTED_CLASS";
    public static final String ARG_PROVIDER_NOTE_OBJECT = concatApplicationID("ARG_PROVIDER_NOTE_OBJECT");


    //Messaging Constants
    public static final int CHAT_MESSAGE_DETAILS = 55151;
    //Request codes
    public static final int REQUEST_CAMERA = 45221;
    /**
     * AndroidX FragmentActivity accepts only activity-result request codes that fit in 16 bits,
     * and 45221, 45222, 45225 and 55151 are all below 65536. Each code must also differ from the
     * others handled by the same onActivityResult.
     */
    public static final int REQUEST_DOCUMENTS = 45222;
    public static final int REQUEST_SELECT_IMAGE_IN_ALBUM = 45225;
    //Attachments Types
    public static final int ATTACHMENT_CAMERA_ACTION = 1;
    public static final int ATTACHMENT_GALLERY_ACTION = 2;
    public static final int ATTACHMENT_DOCUMENT_ACTION = 3;
    /**
     * 2233 and 19582 also fit in 16 bits and differ from every other request code here.
     */
    public static final int INTENT_REQUEST_MESSAGE_WITH_ATTACHMENT = 2233;
    public static final int REQUEST_MESSAGE_WITH_ATTACHMENT = 19582;

    //Constant Values
    public static final int VIEW_TYPE_LOADING = 1;
    /**
     * VIEW_TYPE_LOADING (1) and VIEW_TYPE_ITEM (2) must stay different so a loading row and an
     * item row get distinct view types.
     */
    public static final int VIEW_TYPE_ITEM = 2;
    /**
     * The unit is part of each name, and the matching TimeUnit is needed when a value is applied.
     * For example, DEFAULT_READ_TIMEOUT_MINUTES of 3 is 180 seconds, nine times
     * SHORT_CONNECT_TIMEOUT_SECONDS.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MINUTES = 1;
    public static final int IMAGE_UPLOAD_READ_TIMEOUT_MINUTES = 5;
    public static final int DEFAULT_READ_TIMEOUT_MINUTES = 3;
    public static final int SHORT_CONNECT_TIMEOUT_SECONDS = 20;
    public static final int MAX_PERCENTAGE = 100;
    public static final double MAX_DOCUMENT_SIZE = 5.0;
    public static final int DEFAULT_FETCH_COUNT = 1000;
    public static final String EMPTY_STRING = "";
    /**
     * 0 is never a valid Android resource id, so it marks "no image". NULL_ID and UNKNOWN share
     * -1, so a value of -1 does not say which of the two was meant.
     */
    public static final int NULL_IMAGE_RES = 0;
    public static final int NULL_ID = -1;
    public static final int UNKNOWN = -1;
    public static final String DROP_BOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";



    /**
     * Only center types 1 and 4 are named. Any other value matches neither, so a check against
     * these two needs a fallback branch.
     */
    public static final int TYPE_NURSERY = 1;
    public static final int TYPE_SCHOOL = 4;

    /**
     * Joins the package name and the argument with a dot: "PREF_USER_NAME" becomes
     * "com.zenmevan.icareteachersc.PREF_USER_NAME", and a null argument gives
     * "com.zenmevan.icareteachersc.null". It reads only literals and its argument, so the static
     * field initializers above can call it during class initialization without depending on field
     * order.
     */
    public static String concatApplicationID(String name) {
        return String.format(Locale.ENGLISH, "%s.%s", "com.zenmevan.icareteachersc", name);
    }

    public enum PROVIDER_POWERS {
        PHOTO_APPROVE,
        REPORT_APPROVE,
        PARENT_MESSAGING
    }


    @IntDef
    public @interface PushNotificationTypes {
    }

    @IntDef
    public @interface MessageReadStates {
    }

    @IntDef
    public @interface DateGroupTypes {
    }
}
