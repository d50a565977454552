/*
 * Declares the server's REST endpoints as a Retrofit interface; each method returns a Call that
 * the caller must execute or enqueue before anything is sent. Relative paths are resolved against
 * the base URL of the Retrofit instance that builds this interface. Values reach the request in
 * three ways: @Path fills the braces in the path, @Query adds to the query string, and @Header
 * adds request headers. Most calls name the acting teacher through the providerid header. The
 * status constants let callers compare response codes by name.
 */
package com.zenmevan.icareteachersc.utils;

import com.zenmevan.icareteachersc.beans.AttendanceBean;
import com.zenmevan.icareteachersc.beans.BaseResponseObject;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.beans.ClassBroadcastBean;
import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.zenmevan.icareteachersc.beans.UpdateStatusBean;
import com.zenmevan.icareteachersc.beans.appupdate.AppUpdateResponseObject;
import com.zenmevan.icareteachersc.beans.grading.AssessmentDataBean;
import com.zenmevan.icareteachersc.beans.grading.ProviderGradingDataBean;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizAdditionBean;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizBasicBean;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizDataPostBean;
import com.zenmevan.icareteachersc.beans.homework.AssigningHomeworkNeededDataBean;
import com.zenmevan.icareteachersc.beans.homework.HomeworkBean;
import com.zenmevan.icareteachersc.beans.homework.HomeworkIDBean;
import com.zenmevan.icareteachersc.beans.messaging.ChatsListResponseBean;
import com.zenmevan.icareteachersc.beans.messaging.MessagePostObject;
import com.zenmevan.icareteachersc.beans.messaging.MessagePostResponseBean;
import com.zenmevan.icareteachersc.beans.messaging.MessagePostResponseObject;
import com.zenmevan.icareteachersc.beans.messaging.MessagesListResponseBean;
import com.zenmevan.icareteachersc.beans.messaging.ParentContactsListResponseBean;
import com.zenmevan.icareteachersc.beans.messaging.UnreadMessagesCountResponse;
import com.zenmevan.icareteachersc.beans.notification.NotificationBean;
import com.zenmevan.icareteachersc.beans.notification.RegistrationBean;
import com.zenmevan.icareteachersc.beans.photo.AlbumBeanMini;
import com.zenmevan.icareteachersc.beans.provider.CredentialsObject;
import com.zenmevan.icareteachersc.beans.provider.ProviderDataResponseBean;
import com.zenmevan.icareteachersc.beans.providernotes.ChildProviderNoteBean;
import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteBean;
import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteMinifiedBean;
import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteResponseObject;
import com.zenmevan.icareteachersc.beans.pushnotification.PushNotificationBean;
import com.zenmevan.icareteachersc.beans.report.ChildReportBean;
import com.zenmevan.icareteachersc.beans.report.ChildReportStatusBean;
import com.zenmevan.icareteachersc.beans.report.ReportVariantsBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.ChildEvaluationReportDataBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.ChildEvaluationReportItemBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportDataBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.remarks.EvaluationReportRemark;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.remarks.EvaluationReportRemarkPostData;
import com.zenmevan.icareteachersc.beans.user.AuthorizationObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpUtils
{

    /**
     * Standard HTTP status codes; as fields of an interface they are implicitly public static
     * final, so any implementer or caller can read them directly.
     */
    int STATUS_OK = 200;
    int STATUS_CREATED = 201;
    int STATUS_ACCEPTED = 202;
    int STATUS_BAD_REQUEST = 400;
    int STATUS_METHOD_NOT_ALLOWED = 405;
    int STATUS_CONFLICT = 409;
    int STATUS_FORBIDDEN = 403;
    int STATUS_UNAUTHORIZED = 401;
    int STATUS_INTERNAL_SERVER_ERROR = 500;

//====================================Provider Controller========================================================================================================
    @POST("mobile/authenticate/provider")
    Call<AuthorizationObject> authenticateProvider(@Body CredentialsObject credentialsObject);

    /**
     * Sends version, appid and deviceType as query parameters, e.g.
     * "?version=2.1&appid=x&deviceType=1"; it sends no providerid header.
     */
    @GET("mobile/appUpdate")
    Call<AppUpdateResponseObject> CheckUpdate(@Query("version") String versionName, @Query("appid") String appid, @Query("deviceType") int deviceType);

    /**
     * Call<Void> means only the status code matters; any response body is discarded.
     */
    @POST("ClassBroadCast")
    Call<Void> PostBroadcast(@Body ClassBroadcastBean broadCastBody, @Header("providerid") String providerID);

    @GET("ClassBroadCast/{classid}")
    Call<ClassBroadcastBean> getClassBroadcast(@Path("classid") String classID, @Header("providerid") String providerID);

    @GET("ClassReportVariants/{classid}")
    Call<ReportVariantsBean> getClassListVariants(@Path("classid") String classID, @Header("providerid") String providerID);

    @GET("reportStatus/{classid}")
    Call<ArrayList<ChildReportStatusBean>> getClassReportStatuses(@Path("classid") String classID, @Header("providerid") String providerID);

    /**
     * Mixes a path value with two headers: the date and time go into the URL, while the provider
     * and class IDs travel as headers.
     */
    @GET("providerStudents/{requestdate}")
    Call<ArrayList<ChildBean>> getProviderClassChildren(@Path("requestdate") String currentDateNTime,
                                                        @Header("providerid") String providerID,
                                                        @Header("classid") String classID);

    @GET("assessmentData/{subjectid}/{termid}/{quizid}")
    Call<AssessmentDataBean> getAssessmentData(@Path("subjectid") String subjectID,
                                               @Path("termid") String termID,
                                               @Path("quizid") String quizID,
                                               @Header("providerid") String providerID,
                                               @Header("classid") String classID);

    @POST("quizGrades")
    Call<Void> postGrades(@Body QuizDataPostBean quizData, @Header("providerid") String providerID);

    @POST("quiz")
    Call<QuizBasicBean> postNewQuiz(@Body QuizAdditionBean quizAdditionData, @Header("providerid") String providerID);

    /**
     * A null defaultQuiz drops the DefaultQuiz query parameter, because Retrofit skips null query
     * values; true or false is sent as "true" or "false".
     */
    @GET("subTermQuizzes/{subjectid}/{termid}")
    Call<ArrayList<QuizBasicBean>> getSubTermQuizzes(@Path("subjectid") String subjectID,
                                                     @Path("termid") String termID,
                                                     @Query("DefaultQuiz") Boolean defaultQuiz,
                                                     @Header("providerid") String providerID,
                                                     @Header("classid") String classID);

    @GET("providerGradingInfo/{classid}")
    Call<ProviderGradingDataBean> getGradingInfo(@Path("classid") String classID, @Header("providerid") String providerID);

    @GET("classHomework/{classid}/{requesteddate}")
    Call<ArrayList<HomeworkBean>> getClassHomework(@Path("requesteddate") String requestedDate, @Path("classid") String classID, @Header("providerid") String providerID);

    @GET("providerClassHomeworkAssigningData/{classid}")
    Call<AssigningHomeworkNeededDataBean> getHomeworkAssigningNeededData(@Path("classid") String classID, @Header("providerid") String providerID);

    /**
     * The body is the only input, with no providerid header; the returned HomeworkIDBean carries
     * the server's answer for the new homework.
     */
    @POST("providerClassHomework")
    Call<HomeworkIDBean> postHomework(@Body HomeworkBean homeworkBean);

    /**
     * Multipart upload where each key of partMap becomes a part name and each RequestBody becomes
     * its content; the target homework is named by the homeworkid header, so it needs an existing
     * homework ID.
     */
    @Multipart
    @POST("providerClassHomeworkAttachments")
    Call<ResponseBody> postHomeworkAttachments(@Header("providerid") String providerID, @Header("homeworkid") String homeworkID, @PartMap Map<String, RequestBody> partMap);

    /**
     * Deletes by the ID in the path; the providerid header identifies who asks.
     */
    @DELETE("providerClassHomework/{homeworkid}")
    Call<Void> deleteHomework(@Path("homeworkid") String homeworkID, @Header("providerid") String providerID);


    /**
     * Same multipart shape as the homework attachments, but the child is named by the childid
     * header.
     */
    @Multipart
    @POST("childProfilePhoto")
    Call<ResponseBody> UploadProfilePhoto(@PartMap Map<String, RequestBody> partMap, @Header("providerid") String providerID, @Header("childid") String childID);

    /**
     * doApprove is an int header, sent as its decimal text, e.g. "1".
     */
    @POST("StudentReport")
    Call<Void> postChildReport(@Body ChildReportBean childreportdata, @Header("providerid") String id, @Header("childid") String childID, @Header("doApprove") int doApprove);

    /**
     * Batch form of postChildReport: one report body is sent with the children named together in a
     * single studentids header string, whose format the caller builds.
     */
    @POST("StudentReportBatch")
    Call<Void> postChildrenReport(@Body ChildReportBean childreportdata, @Header("providerid") String id, @Header("studentids") String childrenIDs, @Header("doApprove") int doApprove);

    @POST("classAttendance")
    Call<Void> PostAttendance(@Body AttendanceBean AttendanceBean, @Header("providerid") String providerID);

    @POST("notify/parent")
    Call<Void> sendPushNotification(@Body PushNotificationBean pushNotificationBean);

    /**
     * Sends no body and no providerid header; the class, child and alert type travel only as
     * headers.
     */
    @POST("NotifyParents")
    Call<Void> NotifyParents(@Header("classid") String classID, @Header("childid") String childid, @Header("alerttype") String notificationType);

    /**
     * The photo metadata and file parts go in one part map, while the approval flag and provider
     * travel as headers.
     */
    @Multipart
    @POST("photo")
    Call<ResponseBody> UploadPhoto(@PartMap Map<String, RequestBody> photoMeta, @Header("doApprove") int doApprove, @Header("providerid") String providerID);

    @GET("provider/class/album/mini/{classid}")
    Call<ArrayList<AlbumBeanMini>> getClassAlbums(@Path("classid") String classID, @Header("providerid") String providerID);

//====================================================Messaging and Chat====================================================
    @GET("providerApp/chat/contacts/{providerid}")
    Call<ParentContactsListResponseBean> getCenterParentMessagingContactsList(@Path("providerid") String providerID, @Query("skipRows") int skipRows, @Query("fetchRows") int fetchNumBerOfRows);

    @GET("providerApp/chat/{providerid}")
    Call<ChatsListResponseBean> getCenterChatsList(@Path("providerid") String providerID, @Query("skipRows") int skipRows, @Query("fetchRows") int fetchNumBerOfRows);

    /**
     * messageStatus is sent as a query parameter next to the paging values, while the chat is
     * chosen by the parent ID in the path.
     */
    @GET("providerApp/chat/message/{parentid}")
    Call<MessagesListResponseBean> getChatMessages(@Path("parentid") String parentID, @Query("messageStatus") int messageStatus,
                                                   @Query("skipRows") int skipRows, @Query("fetchRows") int fetchNumBerOfRows);

    /**
     * Takes a HashMap rather than a Map, so callers must pass that concrete type; the whole
     * message, text and file alike, goes as multipart parts.
     */
    @Multipart
    @POST("providerApp/message/attachment")
    Call<BaseResponseObject<MessagePostResponseBean>> postParentMessageWithAttachment(@PartMap HashMap<String, RequestBody> postDataPartMap);

    /**
     * Text-only message sent as a JSON body, unlike the multipart attachment variant above.
     */
    @POST("providerApp/message")
    Call<MessagePostResponseObject> postParentMessage(@Body MessagePostObject messagePostObject);

    @POST("providerApp/message/read")
    Call<ResponseObjectBean> updateMessagesReadState(@Body UpdateStatusBean updateStatusBean);

    @GET("providerApp/chat/message/unread/{providerid}")
    Call<UnreadMessagesCountResponse> getUnreadMessagesCount(@Path("providerid") String providerID);

//===================================Notification===================================
    @POST("providerDeviceRegistration")
    Call<Void> registerDevice(@Body RegistrationBean registrationBean, @Header("providerid") String providerID);

    /**
     * Removal is keyed by deviceType in the path, with the device token and provider in headers.
     */
    @DELETE("providerDeviceRegistration/{deviceType}")
    Call<Void> unRegisterDevice(@Path("deviceType") int deviceType, @Header("devicetoken") String registrationID, @Header("providerid") String providerID);

    @GET("providerNotifications/{providerid}")
    Call<ArrayList<NotificationBean>> getProviderNotifications(@Path("providerid") String providerID);

//===================================ProviderNotes===================================
    @GET("providerNote/{classid}")
    Call<ArrayList<ProviderNoteBean>> getProviderNotes(@Path("classid") int classID, @Header("providerid") String providerID);

    @POST("providerNote")
    Call<ProviderNoteResponseObject> postProviderNotes(@Body ProviderNoteMinifiedBean providerNoteBean, @Header("providerid") String providerID);

    /**
     * providerNoteID goes in the query string, e.g. "providerNoteChildren/5?providerNoteID=12".
     */
    @GET("providerNoteChildren/{classid}")
    Call<ArrayList<ChildProviderNoteBean>> getProviderNoteChildren(@Path("classid") int classID, @Query("providerNoteID") int providerNoteID, @Header("providerid") String providerID);

//===================================Evaluation Report===================================
    @GET("classEvaluationReports/{classid}")
    Call<ArrayList<EvaluationReportBean>> getClassEvaluationReports(@Path("classid") String classID, @Header("providerid") String providerID);


    /**
     * The report ID goes in a header, not the path, so the URL is the same for every report.
     */
    @GET("evaluationReportElements")
    Call<EvaluationReportDataBean> getEvaluationReportElements(@Header("evaluationReportID") int evaluationReportID,
                                                               @Header("providerid") String providerID,
                                                               @Header("classid") String classID);


    //termItems
    @GET("childEvaluationReportTermItems/{childID}/{evaluationreportid}/{evaluationreporttermid}")
    Call<ArrayList<ChildEvaluationReportItemBean>> getChildEvaluationReportItems(@Path("childID") String childID,
                                                                                 @Path("evaluationreportid") String evaluationreportid,
                                                                                 @Path("evaluationreporttermid") String evaluationreporttermid,
                                                                                 @Header("providerid") String providerID);
    /**
     * Posts the child's report items for the term; the term-item GET above reads them back by
     * child, report and term IDs.
     */
    @POST("childEvaluationReport")
    Call<Void> postChildEvaluationReport(@Body ChildEvaluationReportDataBean childEvaluationReportData, @Header("providerid") String providerID);


    //remarks
    @POST("studentEvaluationReportRemarks")
    Call<Void> postChildEvaluationReportRemarks(@Body EvaluationReportRemarkPostData evaluationReportRemarkPostData, @Header("providerid")String providerID);


    @GET("studentEvaluationReportTermRemarks/{childID}/{evaluationreportid}/{evaluationreporttermid}")
    Call<ArrayList<EvaluationReportRemark>> getChildEvaluationReportRemarks(@Path("childID") String childID,
                                                                                 @Path("evaluationreportid") String evaluationreportid,
                                                                                 @Path("evaluationreporttermid") String evaluationreporttermid,
                                                                                 @Header("providerid") String providerID);

    /**
     * Takes the provider ID only in the path and sends no providerid header.
     */
    @GET("provider/data/{providerid}")
    Call<ProviderDataResponseBean> getProviderData(@Path("providerid") String providerID);

}
