/*
 * Stand-in replacement of the app's web services, for runs and tests: the authentication service,
 * the nursery and school services and the notification server, served by one small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver plus Gson). Own code, written from the app's callers in
 * utils/HttpUtils.java. State lives in memory, seeded from seed.json beside this class: what a POST
 * or DELETE changes is what later GETs return, and uploads are kept and served back under files/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend implements HttpHandler {

    static final String AUTH = "Authentication/AppServices.svc/";
    static final String NURSERY = "NurseryAppServices/iCareAppsServices.svc/";
    static final String SCHOOL = "SchoolAppServices/MobileServices.svc/";
    static final String NOTIFY = "node/notification_server/api/";
    static final String FILES = "files/";
    static final String[] ROOTS = {AUTH, NURSERY, SCHOOL, NOTIFY + "school/", NOTIFY};

    /** A day as the app sends and reads it, in local time. */
    static final String DAY = "MM-dd-yyyy";
    /** Times of notifications, notes and broadcasts, in UTC. */
    static final String STAMP = "MM/dd/yyyy hh:mm:ss a";
    /** Times of chat messages, in UTC. */
    static final String MESSAGE_TIME = "MM/dd/yyyy HH:mm:ss";
    static final String[] QUIZ = {"quiz_id", "quiz_Title", "quiz_percentage", "quiz_date", "is_published"};

    /** All data; tests may read and change it between requests. */
    public JsonObject state;
    /** Stored files by their path under files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    /** Starts a backend on the given port of 127.0.0.1 (0 for a free one), seeded afresh. */
    public static Backend start(int port) {
        try {
            Backend backend = new Backend();
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            backend.server.createContext("/", backend);
            backend.seed();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend serving at " + backend.url());
    }

    /** The server's address, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts the state and the stored files back to the seed. */
    public void seed() throws IOException {
        files.clear();
        String text;
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), UTF_8);
        }
        state = JsonParser.parseString(text.replace("{server}", url())).getAsJsonObject();
        // "at" is a time in hours from now, for what the app groups by date
        String[][] times = {{"homework", "homework_date", DAY}, {"reports", "date", DAY},
                {"messages", "message_time", MESSAGE_TIME}, {"notifications", "notification_date", STAMP},
                {"notes", "note_last_update", STAMP}};
        for (String[] time : times)
            for (JsonElement e : arr(time[0])) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("at")) o.addProperty(time[1], time(time[2], o.remove("at").getAsDouble()));
            }
        // a seeded file is a colour ("#rrggbb", made into a plain PNG) or a text
        for (Map.Entry<String, JsonElement> file : state.remove("files").getAsJsonObject().entrySet()) {
            String value = file.getValue().getAsString();
            files.put(file.getKey(), value.startsWith("#") ? png(value) : value.getBytes(UTF_8));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Req r = new Req(exchange);
            synchronized (this) {
                answer = route(r);
            }
        } catch (Answer a) {
            answer = a;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = error(500, e.toString());
        }
        byte[] out = answer.bytes != null ? answer.bytes : answer.body != null ? answer.body.toString().getBytes(UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Answer route(Req r) {
        if (r.method.equals("GET") && r.path.startsWith(FILES)) {
            String name = decode(r.path.substring(FILES.length()));
            if (!files.containsKey(name)) throw error(404, "No file " + name);
            Answer answer = new Answer(200, null);
            answer.bytes = files.get(name);
            String type = URLConnection.guessContentTypeFromName(name);
            answer.type = type != null ? type : "application/octet-stream";
            return answer;
        }
        String root = null;
        for (String candidate : ROOTS) if (root == null && r.path.startsWith(candidate)) root = candidate;
        if (root == null) throw error(404, "No service at /" + r.path);
        r.segments = r.path.substring(root.length()).split("/");
        for (int i = 0; i < r.segments.length; i++) r.segments[i] = decode(r.segments[i]);

        if (root.equals(AUTH)) {
            if (r.is("POST", "mobile/authenticate/provider")) return authenticate(r.json());
            if (r.is("GET", "mobile/appUpdate")) {
                JsonObject latest = obj("latest_version");
                boolean same = str(latest.get("app_version")).equals(r.query.get("version"));
                return wrap(same ? 202 : 200, same ? null : latest);
            }
        } else if (root.startsWith(NOTIFY)) {
            if (r.is("POST", "notify/parent")) {
                JsonObject push = r.json();
                push.addProperty("received", time(STAMP, 0));
                arr("pushes").add(push);
                return new Answer(200, null);
            }
        } else {
            String pid = auth(r);
            // provider and class
            if (r.is("GET", "provider/data/*")) return providerData(self(pid, r.arg(0)));
            if (r.is("GET", "ClassBroadCast/*"))
                return new Answer(200, pick(ownClass(pid, r.arg(0)), "class_id", "broadcast_text", "last_saved"));
            if (r.is("POST", "ClassBroadCast")) {
                JsonObject body = r.json();
                JsonObject k = ownClass(pid, str(body.get("class_id")));
                k.add("broadcast_text", body.get("broadcast_text"));
                k.addProperty("last_saved", time(STAMP, 0));
                return new Answer(200, null);
            }
            if (r.is("GET", "providerStudents/*")) return students(pid, r.header("classid"), day(r.arg(0)));
            if (r.is("POST", "classAttendance")) return attendance(pid, r.json());
            if (r.is("POST", "childProfilePhoto")) {
                JsonObject child = ownChild(pid, r.header("childid"));
                Part photo = r.file();
                child.addProperty("child_photo", store("children/" + photo.filename, photo.data));
                return wrap(200, child.get("child_photo"));
            }
            // daily reports
            if (r.is("GET", "ClassReportVariants/*")) {
                ownClass(pid, r.arg(0));
                JsonObject variants = new JsonObject();
                variants.add("list_variants", arr("list_variants"));
                return new Answer(200, variants);
            }
            if (r.is("GET", "reportStatus/*")) return reportStatus(pid, r.arg(0));
            if (r.is("POST", "StudentReport")) return saveReports(pid, r.header("childid"), r.json(), r.header("doApprove"));
            if (r.is("POST", "StudentReportBatch")) return saveReports(pid, r.header("studentids"), r.json(), r.header("doApprove"));
            if (r.is("POST", "NotifyParents")) return notifyParents(pid, r.header("classid"), r.header("childid"), r.header("alerttype"));
            // evaluation reports
            if (r.is("GET", "classEvaluationReports/*")) {
                ownClass(pid, r.arg(0));
                List<JsonObject> reports = new ArrayList<>();
                for (JsonObject report : where("evaluation_reports")) if (has(report.get("class_ids"), r.arg(0))) reports.add(report);
                return list(reports, "evaluation_report_id", "evaluation_report_title", "evaluation_report_terms");
            }
            if (r.is("GET", "evaluationReportElements")) {
                ownClass(pid, r.header("classid"));
                JsonObject report = need("evaluation_reports", "evaluation_report_id", r.header("evaluationReportID"));
                return new Answer(200, pick(report, "report_legend_list", "report_elements_list"));
            }
            if (r.is("GET", "childEvaluationReportTermItems/*/*/*")) return evaluationItems(pid, r.arg(0), r.arg(1), r.arg(2));
            if (r.is("POST", "childEvaluationReport")) return saveEvaluation(pid, r.json());
            if (r.is("GET", "studentEvaluationReportTermRemarks/*/*/*")) return remarks(pid, r.arg(0), r.arg(1), r.arg(2));
            if (r.is("POST", "studentEvaluationReportRemarks")) return saveRemarks(pid, r.json());
            // grading
            if (r.is("GET", "providerGradingInfo/*")) {
                ownClass(pid, r.arg(0));
                JsonObject info = new JsonObject();
                info.add("provided_terms", arr("grading_terms"));
                info.add("provided_subjects", subjects(pid, r.arg(0), false));
                return new Answer(200, info);
            }
            if (r.is("GET", "subTermQuizzes/*/*")) {
                ownClass(pid, r.header("classid"));
                boolean withDefault = !"false".equals(r.query.get("DefaultQuiz"));
                List<JsonObject> quizzes = new ArrayList<>();
                for (JsonObject quiz : where("quizzes", "subject_id", r.arg(0), "class_id", r.header("classid"), "academic_term_id", r.arg(1)))
                    if (withDefault || !quiz.get("is_default").getAsBoolean()) quizzes.add(quiz);
                return list(quizzes, QUIZ);
            }
            if (r.is("GET", "assessmentData/*/*/*")) return assessment(pid, r.header("classid"), r.arg(0), r.arg(1), r.arg(2));
            if (r.is("POST", "quizGrades")) return saveGrades(pid, r.json());
            if (r.is("POST", "quiz")) return addQuiz(pid, r.json());
            // homework
            if (r.is("GET", "classHomework/*/*")) {
                ownClass(pid, r.arg(0));
                return list(where("homework", "class_id", r.arg(0), "homework_date", day(r.arg(1))));
            }
            if (r.is("GET", "providerClassHomeworkAssigningData/*")) {
                ownClass(pid, r.arg(0));
                JsonObject data = new JsonObject();
                data.add("homework_type_list", arr("homework_types"));
                data.add("assigned_subjects", subjects(pid, r.arg(0), true));
                return new Answer(200, data);
            }
            if (r.is("POST", "providerClassHomework")) return saveHomework(pid, r.json());
            if (r.is("POST", "providerClassHomeworkAttachments")) return homeworkAttachments(pid, r);
            if (r.is("DELETE", "providerClassHomework/*")) {
                JsonObject homework = ownHomework(pid, r.arg(0));
                if (!future(str(homework.get("homework_date")))) throw error(409, "Only future homework can be deleted");
                arr("homework").remove(homework);
                return new Answer(200, null);
            }
            // photos
            if (r.is("GET", "provider/class/album/mini/*")) {
                ownClass(pid, r.arg(0));
                return list(where("albums", "class_id", r.arg(0)), "album_id", "album_name");
            }
            if (r.is("POST", "photo")) return photo(pid, r);
            // messaging
            if (r.is("GET", "providerApp/chat/contacts/*")) return wrap(200, page(contacts(self(pid, r.arg(0))), r));
            if (r.is("GET", "providerApp/chat/*")) return wrap(200, page(chats(self(pid, r.arg(0))), r));
            if (r.is("GET", "providerApp/chat/message/unread/*")) {
                int unread = 0;
                for (JsonObject parent : parents(self(pid, r.arg(0))))
                    for (JsonObject message : messages(str(parent.get("parent_id"))))
                        if (!message.get("is_center").getAsBoolean() && !message.get("is_read").getAsBoolean()) unread++;
                return wrap(200, new JsonPrimitive(unread));
            }
            if (r.is("GET", "providerApp/chat/message/*")) {
                int status = r.query.containsKey("messageStatus") ? num(r.query.get("messageStatus")) : -1;
                List<JsonObject> messages = new ArrayList<>();
                for (JsonObject message : messages(visibleParent(pid, r.arg(0))))
                    if (status == -1 || message.get("is_read").getAsBoolean() == (status == 1)) messages.add(message);
                return wrap(200, page(messages, r));
            }
            if (r.is("POST", "providerApp/message/attachment"))
                return postMessage(pid, r, r.text("provider_id"), r.text("parent_id"), r.text("message_body"), r.file());
            if (r.is("POST", "providerApp/message")) {
                JsonObject body = r.json();
                return postMessage(pid, r, str(body.get("user_id")), str(body.get("parent_id")), str(body.get("message_body")), null);
            }
            if (r.is("POST", "providerApp/message/read")) {
                JsonObject body = r.json();
                for (JsonElement id : body.getAsJsonArray("item_ids")) {
                    JsonObject message = need("messages", "message_id", str(id));
                    visibleParent(pid, str(message.get("parent_id")));
                    message.addProperty("is_read", body.get("action").getAsInt() == 1);
                }
                return wrap(200, null);
            }
            // devices and notifications
            if (r.is("POST", "providerDeviceRegistration")) {
                JsonObject device = r.json();
                removeWhere("devices", "device_token", str(device.get("device_token")));
                device.addProperty("provider_id", pid);
                arr("devices").add(device);
                return new Answer(200, null);
            }
            if (r.is("DELETE", "providerDeviceRegistration/*")) {
                String token = r.header("devicetoken");
                for (JsonObject device : where("devices", "provider_id", pid, "device_type", r.arg(0)))
                    if (token == null || token.equals(str(device.get("device_token")))) arr("devices").remove(device);
                return new Answer(200, null);
            }
            if (r.is("GET", "providerNotifications/*")) {
                List<JsonObject> notifications = where("notifications", "provider_id", self(pid, r.arg(0)));
                notifications.sort(Comparator.comparingLong((JsonObject n) -> millis(str(n.get("notification_date")), STAMP)).reversed());
                return list(notifications, "notification_id", "notification_icon", "notification_text", "notification_date");
            }
            // teacher notes
            if (r.is("GET", "providerNote/*")) {
                ownClass(pid, r.arg(0));
                JsonArray notes = new JsonArray();
                for (JsonObject note : where("notes", "class_id", r.arg(0), "provider_id", pid)) {
                    JsonObject bean = pick(note, "note_id", "class_id", "note_last_update", "note_text");
                    bean.addProperty("children_count", note.getAsJsonArray("children_list").size());
                    notes.add(bean);
                }
                return new Answer(200, notes);
            }
            if (r.is("POST", "providerNote")) return saveNote(pid, r.json());
            if (r.is("GET", "providerNoteChildren/*")) return noteChildren(pid, r.arg(0), r.query.get("providerNoteID"));
        }
        throw error(404, "No endpoint " + r.method + " /" + r.path);
    }

    // ------------------------------------------------------------------ account and provider

    private Answer authenticate(JsonObject credentials) {
        JsonObject provider = one("providers", "user_name", str(credentials.get("user_name")));
        if (provider == null || !str(provider.get("password")).equals(str(credentials.get("user_password"))))
            return wrap(401, null);
        String status = str(provider.get("status"));
        if ("locked".equals(status)) return wrap(405, null);
        if ("inactive".equals(status)) return wrap(409, null);
        String token = UUID.randomUUID().toString();
        obj("tokens").add(token, provider.get("provider_id"));
        JsonObject center = center(provider);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("web_service_url", url() + (center.get("center_type").getAsInt() == 4 ? SCHOOL : NURSERY));
        data.addProperty("center_id", str(center.get("center_id")));
        data.add("center_type", center.get("center_type"));
        data.add("user_id", provider.get("provider_id"));
        return wrap(200, data);
    }

    /** The provider whose access token came with the request; a providerid header must be that one. */
    private String auth(Req r) {
        String authorization = r.header("Authorization");
        String pid = authorization == null ? null : str(obj("tokens").get(authorization));
        if (pid == null) throw error(401, "Missing or unknown access token");
        return self(pid, r.header("providerid"));
    }

    private String self(String pid, String claimed) {
        if (claimed != null && !claimed.equals(pid)) throw error(401, "Provider " + claimed + " is not the signed in one");
        return pid;
    }

    private JsonObject center(JsonObject provider) {
        return need("centers", "center_id", str(provider.get("center_id")));
    }

    private boolean power(String pid, String power) {
        return need("providers", "provider_id", pid).getAsJsonObject("provider_powers").get(power).getAsBoolean();
    }

    private Answer providerData(String pid) {
        JsonObject provider = need("providers", "provider_id", pid);
        JsonObject center = center(provider);
        JsonObject data = pick(provider, "provider_id", "provider_name", "provider_photo", "provider_powers");
        for (String key : new String[]{"center_id", "center_name", "active_academic_year_id", "current_academic_year"})
            data.add(key, center.get(key));
        JsonArray classes = new JsonArray();
        for (JsonElement id : provider.getAsJsonArray("classes")) {
            JsonObject bean = pick(need("classes", "class_id", str(id)), "class_id", "class_name", "class_logo");
            bean.addProperty("children_number", String.valueOf(where("children", "class_id", str(id)).size()));
            classes.add(bean);
        }
        data.add("classes", classes);
        return wrap(200, data);
    }

    private JsonObject ownClass(String pid, String classID) {
        if (classID == null || !has(need("providers", "provider_id", pid).get("classes"), classID))
            throw error(403, "Class " + classID + " is not this teacher's");
        return need("classes", "class_id", classID);
    }

    private JsonObject ownChild(String pid, String childID) {
        JsonObject child = need("children", "child_id", childID == null ? null : childID.trim());
        ownClass(pid, str(child.get("class_id")));
        return child;
    }

    // ------------------------------------------------------------------ children, attendance and reports

    private Answer students(String pid, String classID, String day) {
        ownClass(pid, classID);
        JsonObject present = obj("attendance").getAsJsonObject(day);
        JsonArray children = new JsonArray();
        for (JsonObject child : where("children", "class_id", classID)) {
            String id = str(child.get("child_id"));
            JsonObject bean = pick(child, "child_id", "child_name", "child_dob", "child_photo", "can_take_photo", "special_needs");
            bean.addProperty("child_attend", present != null && present.has(id) && present.get(id).getAsBoolean());
            JsonObject report = one("reports", "child_id", id, "date", day);
            if (report != null) bean.add("child_report", report.get("report"));
            children.add(bean);
        }
        return new Answer(200, children);
    }

    private Answer attendance(String pid, JsonObject body) {
        String classID = str(body.get("class_id"));
        ownClass(pid, classID);
        Set<String> attending = new HashSet<>();
        for (JsonElement id : body.getAsJsonArray("attending_student_id_list")) attending.add(str(id));
        JsonObject today = stored("attendance", day(null));
        for (JsonObject child : where("children", "class_id", classID))
            today.addProperty(str(child.get("child_id")), attending.contains(str(child.get("child_id"))));
        return new Answer(201, null);
    }

    /** report_status: 0 none, 1 saved, 2 approved (today's report). */
    private Answer reportStatus(String pid, String classID) {
        ownClass(pid, classID);
        JsonArray statuses = new JsonArray();
        for (JsonObject child : where("children", "class_id", classID)) {
            JsonObject report = one("reports", "child_id", str(child.get("child_id")), "date", day(null));
            JsonObject status = new JsonObject();
            status.add("student_id", child.get("child_id"));
            status.add("student_name", child.get("child_name"));
            status.add("student_photo", child.get("child_photo"));
            status.addProperty("report_status", report == null ? 0 : approved(report) ? 2 : 1);
            statuses.add(status);
        }
        return new Answer(200, statuses);
    }

    /** Today's report of each child: 409 if one is approved already, 201 when approved now, else 200. */
    private Answer saveReports(String pid, String childIDs, JsonObject body, String doApprove) {
        List<String> ids = new ArrayList<>();
        for (String id : childIDs == null ? new String[0] : childIDs.split(","))
            if (!id.trim().isEmpty()) ids.add(str(ownChild(pid, id).get("child_id")));
        if (ids.isEmpty()) throw error(400, "No children");
        String today = day(null);
        for (String id : ids) {
            JsonObject report = one("reports", "child_id", id, "date", today);
            if (report != null && approved(report)) throw error(409, "The report of child " + id + " is approved already");
        }
        boolean approve = "1".equals(doApprove) && power(pid, "report_approve");
        for (String id : ids) {
            removeWhere("reports", "child_id", id, "date", today);
            JsonObject report = body.deepCopy();
            report.addProperty("is_approved", approve);
            JsonObject record = new JsonObject();
            record.addProperty("child_id", num(id));
            record.addProperty("date", today);
            record.addProperty("provider_id", pid);
            record.add("report", report);
            arr("reports").add(record);
        }
        return new Answer(approve ? 201 : 200, null);
    }

    private static boolean approved(JsonObject record) {
        JsonElement approved = record.getAsJsonObject("report").get("is_approved");
        return approved != null && approved.getAsBoolean();
    }

    /** Records the alert to the parents and tells the teacher in a notification. */
    private Answer notifyParents(String pid, String classID, String childIDs, String alertType) {
        ownClass(pid, classID);
        JsonArray ids = new JsonArray();
        List<String> names = new ArrayList<>();
        for (String id : childIDs == null ? new String[0] : childIDs.split(","))
            if (!id.trim().isEmpty()) {
                JsonObject child = ownChild(pid, id);
                ids.add(child.get("child_id"));
                names.add(str(child.get("child_name")));
            }
        JsonObject alert = new JsonObject();
        alert.addProperty("class_id", num(classID));
        alert.add("child_ids", ids);
        alert.addProperty("alert_type", alertType);
        alert.addProperty("provider_id", pid);
        alert.addProperty("time", time(STAMP, 0));
        arr("alerts").add(alert);
        String what = "1".equals(alertType) ? "the daily report" : "4".equals(alertType) ? "new photos" : "an update";
        JsonObject notification = new JsonObject();
        notification.addProperty("notification_id", nextId());
        notification.addProperty("provider_id", pid);
        notification.addProperty("notification_icon", url() + FILES + "icons/alert.png");
        notification.addProperty("notification_text", "Parents of " + String.join(", ", names) + " were notified of " + what + ".");
        notification.addProperty("notification_date", time(STAMP, 0));
        arr("notifications").add(notification);
        return new Answer(200, null);
    }

    // ------------------------------------------------------------------ evaluation reports

    private Answer evaluationItems(String pid, String childID, String reportID, String termID) {
        ownChild(pid, childID);
        JsonObject values = obj("evaluation_values").getAsJsonObject(childID + "|" + reportID + "|" + termID);
        JsonArray items = new JsonArray();
        if (values != null)
            for (Map.Entry<String, JsonElement> value : values.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("report_item_id", num(value.getKey()));
                item.add("report_item_value", value.getValue());
                items.add(item);
            }
        return new Answer(200, items);
    }

    private Answer saveEvaluation(String pid, JsonObject body) {
        ownChild(pid, str(body.get("child_id")));
        need("evaluation_reports", "evaluation_report_id", str(body.get("academic_report_id")));
        JsonObject values = stored("evaluation_values", str(body.get("child_id")) + "|" + str(body.get("academic_report_id")) + "|" + str(body.get("academic_term_id")));
        if (body.has("report_items"))
            for (JsonElement e : body.getAsJsonArray("report_items"))
                values.add(str(e.getAsJsonObject().get("report_item_id")), e.getAsJsonObject().get("report_item_value"));
        return new Answer(200, null);
    }

    private Answer remarks(String pid, String childID, String reportID, String termID) {
        ownChild(pid, childID);
        JsonObject texts = obj("evaluation_remarks").getAsJsonObject(childID + "|" + reportID + "|" + termID);
        JsonArray remarks = new JsonArray();
        for (JsonElement e : need("evaluation_reports", "evaluation_report_id", reportID).getAsJsonArray("remarks")) {
            JsonObject remark = e.getAsJsonObject().deepCopy();
            String id = str(remark.get("remark_id"));
            remark.addProperty("remark_text", texts != null && texts.has(id) ? str(texts.get(id)) : "");
            remarks.add(remark);
        }
        return new Answer(200, remarks);
    }

    private Answer saveRemarks(String pid, JsonObject body) {
        ownChild(pid, str(body.get("child_id")));
        need("evaluation_reports", "evaluation_report_id", str(body.get("evaluation_report_id")));
        JsonObject texts = stored("evaluation_remarks", str(body.get("child_id")) + "|" + str(body.get("evaluation_report_id")) + "|" + str(body.get("evaluation_report_term_id")));
        for (JsonElement e : body.getAsJsonArray("remarks_list"))
            texts.add(str(e.getAsJsonObject().get("remark_id")), e.getAsJsonObject().get("remark_text"));
        return new Answer(200, null);
    }

    // ------------------------------------------------------------------ grading

    /** The class's subjects, or only those the provider teaches; the provider's own are delegated. */
    private JsonArray subjects(String pid, String classID, boolean onlyOwn) {
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : where("subjects")) {
            boolean own = pid.equals(str(subject.get("provider_id")));
            if (!has(subject.get("class_ids"), classID) || (onlyOwn && !own)) continue;
            JsonObject bean = pick(subject, "subject_id", "subject_title", "subject_max_grade", "subject_pass_grade");
            bean.addProperty("subject_delegation", own);
            subjects.add(bean);
        }
        return subjects;
    }

    /** One quiz's grades; quiz -1 is the one assessment of a term without sub-terms. */
    private Answer assessment(String pid, String classID, String subjectID, String termID, String quizID) {
        ownClass(pid, classID);
        JsonObject quiz;
        if ("-1".equals(quizID)) {
            quiz = one("quizzes", "subject_id", subjectID, "class_id", classID, "academic_term_id", termID);
            if (quiz == null) {
                JsonObject subject = need("subjects", "subject_id", subjectID);
                quiz = newQuiz(subjectID, classID, termID, "Term exam", num(str(subject.get("subject_max_grade"))), 100, "");
            }
        } else {
            quiz = need("quizzes", "quiz_id", quizID);
        }
        JsonObject data = new JsonObject();
        data.add("assessment_id", quiz.get("quiz_id"));
        data.add("assessment_date", quiz.get("quiz_date"));
        data.add("max_grade", quiz.get("quiz_max_grade"));
        data.add("pass_grade", quiz.get("pass_grade"));
        data.add("is_published", quiz.get("is_published"));
        JsonArray grades = new JsonArray();
        for (JsonObject child : where("children", "class_id", classID)) {
            JsonObject grade = pick(child, "child_name", "child_id");
            JsonElement value = quiz.getAsJsonObject("grades").get(str(child.get("child_id")));
            grade.add("quiz_grade", value != null ? value : new JsonPrimitive(0));
            grades.add(grade);
        }
        data.add("children_grades", grades);
        return new Answer(200, data);
    }

    private Answer saveGrades(String pid, JsonObject body) {
        JsonObject quiz = need("quizzes", "quiz_id", str(body.get("quiz_id")));
        ownClass(pid, str(quiz.get("class_id")));
        if (str(body.get("quiz_date")) != null) quiz.addProperty("quiz_date", day(str(body.get("quiz_date"))).replace('-', '/'));
        if (body.has("grades_list"))
            for (JsonElement e : body.getAsJsonArray("grades_list"))
                quiz.getAsJsonObject("grades").add(str(e.getAsJsonObject().get("child_id")), e.getAsJsonObject().get("quiz_grade"));
        return new Answer(200, null);
    }

    /** Adds the quiz and gives the sub-term's other quizzes their new percentages. */
    private Answer addQuiz(String pid, JsonObject body) {
        JsonObject info = body.getAsJsonObject("quiz_info");
        ownClass(pid, str(info.get("class_id")));
        JsonObject quiz = newQuiz(str(info.get("subject_id")), str(info.get("class_id")), str(info.get("academic_term_id")),
                str(info.get("quiz_Title")), info.get("quiz_max_grade").getAsInt(), info.get("quiz_percentage").getAsInt(),
                day(str(info.get("quiz_date"))).replace('-', '/'));
        if (body.has("current_quizzes"))
            for (JsonElement e : body.getAsJsonArray("current_quizzes")) {
                JsonObject old = one("quizzes", "quiz_id", str(e.getAsJsonObject().get("quiz_id")));
                if (old != null) old.add("quiz_percentage", e.getAsJsonObject().get("quiz_percentage"));
            }
        return new Answer(200, pick(quiz, QUIZ));
    }

    private JsonObject newQuiz(String subjectID, String classID, String termID, String title, int maxGrade, int percentage, String date) {
        JsonObject subject = need("subjects", "subject_id", subjectID);
        JsonObject quiz = new JsonObject();
        quiz.addProperty("quiz_id", nextId());
        quiz.addProperty("quiz_Title", title);
        quiz.addProperty("quiz_percentage", percentage);
        quiz.addProperty("quiz_date", date);
        quiz.addProperty("is_published", false);
        quiz.addProperty("is_default", false);
        quiz.addProperty("subject_id", num(subjectID));
        quiz.addProperty("class_id", num(classID));
        quiz.addProperty("academic_term_id", num(termID));
        quiz.addProperty("quiz_max_grade", maxGrade);
        // the pass grade keeps the subject's ratio of pass to maximum grade
        quiz.addProperty("pass_grade", Math.round((float) maxGrade * num(str(subject.get("subject_pass_grade"))) / num(str(subject.get("subject_max_grade")))));
        quiz.add("grades", new JsonObject());
        arr("quizzes").add(quiz);
        return quiz;
    }

    // ------------------------------------------------------------------ homework

    private JsonObject ownHomework(String pid, String homeworkID) {
        JsonObject homework = need("homework", "homework_id", homeworkID);
        if (!pid.equals(str(homework.get("provider_id")))) throw error(401, "Homework " + homeworkID + " is another teacher's");
        return homework;
    }

    /** Adds a homework (no homework_id) or updates the teacher's own one; answers its id. */
    private Answer saveHomework(String pid, JsonObject body) {
        self(pid, str(body.get("provider_id")));
        String id = str(body.get("homework_id"));
        JsonObject homework;
        if (id == null || id.isEmpty()) {
            ownClass(pid, str(body.get("class_id")));
            JsonObject subject = need("subjects", "subject_id", str(body.get("subject_id")));
            homework = new JsonObject();
            homework.addProperty("homework_id", String.valueOf(nextId()));
            homework.add("class_id", body.get("class_id"));
            homework.add("subject_id", body.get("subject_id"));
            homework.addProperty("provider_id", pid);
            homework.add("provider_name", need("providers", "provider_id", pid).get("provider_name"));
            homework.add("subject_text", subject.get("subject_title"));
            homework.addProperty("homework_date", day(str(body.get("homework_date"))));
            homework.add("homework_attachments", new JsonArray());
            arr("homework").add(homework);
        } else {
            homework = ownHomework(pid, id);
        }
        for (String key : new String[]{"homework_text", "homework_type", "homework_expected_time"})
            if (body.has(key)) homework.add(key, body.get(key));
        JsonObject answer = new JsonObject();
        answer.addProperty("homework_id", num(str(homework.get("homework_id"))));
        return new Answer(200, answer);
    }

    /** Each file part (photoN or fileN) comes with a text part, named by its file name, holding its title. */
    private Answer homeworkAttachments(String pid, Req r) {
        JsonObject homework = ownHomework(pid, r.header("homeworkid"));
        for (Part part : r.parts()) {
            if (part.filename == null) continue;
            String title = r.text(part.filename);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("attachment_id", nextId());
            attachment.addProperty("attachment_link", store("homework/" + str(homework.get("homework_id")) + "_" + part.filename, part.data));
            attachment.addProperty("attachment_title", title != null ? title : part.filename);
            attachment.addProperty("attachment_type", part.name.startsWith("photo") ? "1" : "2");
            attachment.addProperty("is_uploaded", true);
            homework.getAsJsonArray("homework_attachments").add(attachment);
        }
        return wrap(200, homework.get("homework_attachments"));
    }

    // ------------------------------------------------------------------ photos

    /** Stores the uploaded photo in its album with its caption and tags; an empty file is refused. */
    private Answer photo(String pid, Req r) {
        JsonObject album = need("albums", "album_id", r.text("albumid"));
        ownClass(pid, str(album.get("class_id")));
        Part file = r.file();
        if (file.data.length == 0) throw error(400, "The file " + file.filename + " is empty");
        JsonArray tags = new JsonArray();
        String tagText = r.text("tags");
        for (String id : tagText == null ? new String[0] : tagText.split(","))
            if (!id.trim().isEmpty()) tags.add(ownChild(pid, id).get("child_id"));
        JsonObject photo = new JsonObject();
        int id = nextId();
        photo.addProperty("photo_id", id);
        photo.add("album_id", album.get("album_id"));
        photo.addProperty("caption", r.text("caption"));
        photo.add("tags", tags);
        photo.addProperty("provider_id", pid);
        photo.addProperty("is_approved", "1".equals(r.header("doApprove")) && power(pid, "photo_approve"));
        photo.addProperty("photo_link", store("photos/" + id + "_" + file.filename, file.data));
        arr("photos").add(photo);
        return wrap(200, photo);
    }

    // ------------------------------------------------------------------ messaging

    /** Parents of the children in the provider's classes. */
    private List<JsonObject> parents(String pid) {
        List<JsonObject> parents = new ArrayList<>();
        JsonElement classes = need("providers", "provider_id", pid).get("classes");
        for (JsonObject parent : where("parents"))
            for (JsonElement child : parent.getAsJsonArray("children"))
                if (!parents.contains(parent) && has(classes, str(need("children", "child_id", str(child)).get("class_id"))))
                    parents.add(parent);
        return parents;
    }

    private String visibleParent(String pid, String parentID) {
        if (!parents(pid).contains(need("parents", "parent_id", parentID))) throw error(403, "Parent " + parentID + " is not in this teacher's classes");
        return parentID;
    }

    /** The chat's messages, newest first. */
    private List<JsonObject> messages(String parentID) {
        List<JsonObject> messages = where("messages", "parent_id", parentID);
        messages.sort(Comparator.comparingInt((JsonObject m) -> m.get("message_id").getAsInt()).reversed());
        return messages;
    }

    private List<JsonObject> contacts(String pid) {
        List<JsonObject> contacts = new ArrayList<>();
        for (JsonObject parent : parents(pid)) {
            List<String> names = new ArrayList<>();
            for (JsonElement child : parent.getAsJsonArray("children")) names.add(str(need("children", "child_id", str(child)).get("child_name")));
            JsonObject contact = pick(parent, "parent_id", "parent_name");
            contact.addProperty("children_list", String.join(", ", names));
            contacts.add(contact);
        }
        contacts.sort(Comparator.comparing((JsonObject c) -> str(c.get("parent_name"))));
        return contacts;
    }

    private List<JsonObject> chats(String pid) {
        List<JsonObject> chats = new ArrayList<>();
        for (JsonObject parent : parents(pid)) {
            List<JsonObject> messages = messages(str(parent.get("parent_id")));
            if (messages.isEmpty()) continue;
            int unread = 0;
            for (JsonObject message : messages)
                if (!message.get("is_center").getAsBoolean() && !message.get("is_read").getAsBoolean()) unread++;
            JsonObject chat = pick(parent, "parent_id", "parent_name");
            chat.add("center_id", need("providers", "provider_id", pid).get("center_id"));
            chat.add("latest_message", messages.get(0));
            chat.addProperty("unread_message_count", unread);
            chats.add(chat);
        }
        chats.sort(Comparator.comparingInt((JsonObject c) -> c.getAsJsonObject("latest_message").get("message_id").getAsInt()).reversed());
        return chats;
    }

    /** Needs the parent messaging power (else answer 403); answers the message id, and the attachment's. */
    private Answer postMessage(String pid, Req r, String userID, String parentID, String text, Part file) {
        self(pid, userID);
        if (!power(pid, "parent_messaging")) return wrap(403, null);
        visibleParent(pid, parentID);
        JsonObject provider = need("providers", "provider_id", pid);
        int id = nextId();
        JsonObject message = new JsonObject();
        message.addProperty("message_id", id);
        message.add("center_id", provider.get("center_id"));
        message.addProperty("is_center", true);
        message.addProperty("is_read", false);
        message.addProperty("parent_id", parentID);
        message.addProperty("is_provider", true);
        message.add("sender_name", provider.get("provider_name"));
        message.addProperty("message_body", text);
        message.addProperty("message_time", time(MESSAGE_TIME, 0));
        JsonObject posted = new JsonObject();
        posted.addProperty("message_id", id);
        if (file != null) {
            String title = r.text(file.filename);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("attachment_id", nextId());
            attachment.addProperty("message_id", id);
            attachment.addProperty("attachment_link", store("messages/" + id + "_" + file.filename, file.data));
            attachment.addProperty("attachment_title", title != null ? title : file.filename);
            attachment.addProperty("attachment_type", file.name.equals("photo") ? 1 : 2);
            message.add("message_attachment", attachment);
            posted.add("attachment_id", attachment.get("attachment_id"));
            posted.add("attachment_link", attachment.get("attachment_link"));
        }
        arr("messages").add(message);
        return wrap(200, file == null ? new JsonPrimitive(id) : posted);
    }

    // ------------------------------------------------------------------ teacher notes

    /** Adds (note_id -1) or updates the teacher's note; answers 202 with its id. */
    private Answer saveNote(String pid, JsonObject body) {
        String classID = str(body.get("class_id"));
        ownClass(pid, classID);
        JsonObject note = one("notes", "note_id", str(body.get("note_id")));
        if (note == null) {
            note = new JsonObject();
            note.addProperty("note_id", nextId());
            note.addProperty("class_id", num(classID));
            note.addProperty("provider_id", pid);
            arr("notes").add(note);
        } else if (!pid.equals(str(note.get("provider_id")))) {
            throw error(401, "Note " + str(body.get("note_id")) + " is another teacher's");
        }
        JsonArray children = new JsonArray();
        if (body.has("children_list"))
            for (JsonElement id : body.getAsJsonArray("children_list"))
                if (one("children", "child_id", str(id), "class_id", classID) != null) children.add(id);
        note.add("note_text", body.get("note_text"));
        note.add("children_list", children);
        note.addProperty("note_last_update", time(STAMP, 0));
        return wrap(202, note.get("note_id"));
    }

    /** The class's children, those of the note selected; report_status 1 marks an approved report today. */
    private Answer noteChildren(String pid, String classID, String noteID) {
        ownClass(pid, classID);
        JsonObject note = noteID == null ? null : one("notes", "note_id", noteID, "provider_id", pid);
        JsonArray children = new JsonArray();
        for (JsonObject child : where("children", "class_id", classID)) {
            JsonObject bean = pick(child, "child_id", "child_name", "child_photo");
            JsonObject report = one("reports", "child_id", str(child.get("child_id")), "date", day(null));
            bean.addProperty("report_status", report != null && approved(report) ? 1 : 0);
            bean.addProperty("is_selected", note != null && has(note.get("children_list"), str(child.get("child_id"))));
            children.add(bean);
        }
        return new Answer(200, children);
    }

    // ------------------------------------------------------------------ state helpers

    JsonArray arr(String name) {
        return state.getAsJsonArray(name);
    }

    JsonObject obj(String name) {
        return state.getAsJsonObject(name);
    }

    /** The objects of the named array whose fields equal the given values (pairs of field, value). */
    List<JsonObject> where(String name, String... fieldValues) {
        List<JsonObject> found = new ArrayList<>();
        outer:
        for (JsonElement e : arr(name)) {
            for (int i = 0; i < fieldValues.length; i += 2)
                if (fieldValues[i + 1] == null || !fieldValues[i + 1].equals(str(e.getAsJsonObject().get(fieldValues[i])))) continue outer;
            found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** The object under key in the named object, added empty when missing. */
    private JsonObject stored(String name, String key) {
        if (!obj(name).has(key)) obj(name).add(key, new JsonObject());
        return obj(name).getAsJsonObject(key);
    }

    JsonObject one(String name, String... fieldValues) {
        List<JsonObject> found = where(name, fieldValues);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject need(String name, String field, String value) {
        JsonObject found = one(name, field, value);
        if (found == null) throw error(404, "No " + field + " " + value);
        return found;
    }

    private void removeWhere(String name, String... fieldValues) {
        for (JsonObject o : where(name, fieldValues)) arr(name).remove(o);
    }

    private int nextId() {
        int id = state.get("next_id").getAsInt();
        state.addProperty("next_id", id + 1);
        return id;
    }

    /** Stores an upload (file name made safe) and gives its address. */
    private String store(String path, byte[] data) {
        String name = path.replaceAll("[^A-Za-z0-9._/-]", "_");
        files.put(name, data);
        return url() + FILES + name;
    }

    static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean has(JsonElement array, String value) {
        if (array != null && array.isJsonArray())
            for (JsonElement e : array.getAsJsonArray()) if (str(e).equals(value)) return true;
        return false;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw error(400, "Not a number: " + s);
        }
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) if (from.has(key)) picked.add(key, from.get(key));
        return picked;
    }

    static Answer list(List<JsonObject> objects, String... keys) {
        JsonArray array = new JsonArray();
        for (JsonObject o : objects) array.add(keys.length == 0 ? o : pick(o, keys));
        return new Answer(200, array);
    }

    static JsonArray page(List<JsonObject> objects, Req r) {
        int skip = r.query.containsKey("skipRows") ? num(r.query.get("skipRows")) : 0;
        int fetch = r.query.containsKey("fetchRows") ? num(r.query.get("fetchRows")) : objects.size();
        JsonArray array = new JsonArray();
        for (int i = skip; i < objects.size() && i < skip + fetch; i++) array.add(objects.get(i));
        return array;
    }

    /** The app's response object: HTTP 200 with the outcome in response_code. */
    static Answer wrap(int code, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("response_code", code);
        body.add("data", data);
        return new Answer(200, body);
    }

    static Answer error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("response_code", code);
        body.addProperty("response_message", message);
        return new Answer(code, body);
    }

    // ------------------------------------------------------------------ dates and files

    /**
     * Now plus the given hours; times of day are in UTC, days in local time. The clock is read
     * through new Date(), as the app does, since Robolectric fakes System.currentTimeMillis().
     */
    static String time(String format, double hours) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        if (format.contains(":")) formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(new Date().getTime() + (long) (hours * 3600000)));
    }

    /** A day given as M-d-yyyy or M/d/yyyy (today for null), as MM-dd-yyyy. */
    static String day(String s) {
        if (s == null) return time(DAY, 0);
        try {
            SimpleDateFormat parser = new SimpleDateFormat("M-d-yyyy", Locale.ENGLISH);
            parser.setLenient(false);
            return new SimpleDateFormat(DAY, Locale.ENGLISH).format(parser.parse(s.trim().replace('/', '-')));
        } catch (ParseException e) {
            throw error(400, "Not a date: " + s);
        }
    }

    static long millis(String s, String format) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ENGLISH);
            if (format.contains(":")) parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            return parser.parse(s).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    static boolean future(String day) {
        return millis(day, DAY) > new Date().getTime();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] png(String colour) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ requests and answers

    /** A reply; thrown to end a request early. */
    static final class Answer extends RuntimeException {
        final int code;
        final JsonElement body;
        byte[] bytes;
        String type = "application/json; charset=utf-8";

        Answer(int code, JsonElement body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    static final class Part {
        String name, filename;
        byte[] data;
    }

    static final class Req {
        private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
        final HttpExchange exchange;
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final List<String> args = new ArrayList<>();
        String[] segments;
        private List<Part> parts;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().substring(1);
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null)
                for (String pair : q.split("&"))
                    if (pair.indexOf('=') > 0) query.put(decode(pair.substring(0, pair.indexOf('='))), decode(pair.substring(pair.indexOf('=') + 1)));
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        /** Whether the request has this method and path; each * segment is kept as an argument. */
        boolean is(String method, String pattern) {
            String[] p = pattern.split("/");
            if (!this.method.equals(method) || p.length != segments.length) return false;
            args.clear();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) args.add(segments[i]);
                else if (!p[i].equals(segments[i])) return false;
            }
            return true;
        }

        String arg(int i) {
            return args.get(i);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw error(400, "Expected a JSON object");
            }
        }

        List<Part> parts() {
            if (parts != null) return parts;
            parts = new ArrayList<>();
            String type = header("Content-Type");
            if (type == null || !type.contains("boundary=")) throw error(400, "Expected a multipart body");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            for (String chunk : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = chunk.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(head < 0 ? "" : chunk.substring(0, head));
                if (!name.find()) continue;
                Part part = new Part();
                part.name = name.group(1);
                Matcher filename = FILENAME.matcher(chunk.substring(0, head));
                if (filename.find()) part.filename = filename.group(1).replaceAll(".*[/\\\\]", "");
                String data = chunk.substring(head + 4);
                part.data = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1);
                parts.add(part);
            }
            return parts;
        }

        /** The text of the plain part with this name, or null. */
        String text(String name) {
            for (Part part : parts()) if (part.filename == null && part.name.equals(name)) return new String(part.data, UTF_8);
            return null;
        }

        /** The first file part. */
        Part file() {
            for (Part part : parts()) if (part.filename != null) return part;
            throw error(400, "No file part");
        }
    }
}
