package com.zenmevan.icareteachersc;

@SuppressWarnings("all")
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zenmevan.icareteachersc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "0.9.82";
  // host part of the service addresses: the JVM system property icare.server, else the release host
  private static final String SERVER = System.getProperty("icare.server", "https://service-host.example/");
  // field [BASE_URL] from build type: release
  public static final String BASE_URL = SERVER + "Authentication/AppServices.svc/";
  // field [BASE_NURSERY_URL] from build type: release
  public static final String BASE_NURSERY_URL = SERVER + "NurseryAppServices/iCareAppsServices.svc/";
  // field [BASE_SCHOOL_URL] from build type: release
  public static final String BASE_SCHOOL_URL = SERVER + "SchoolAppServices/MobileServices.svc/";
  // field [NURSERY_NOTIFICATION_URL] from build type: release
  public static final String NURSERY_NOTIFICATION_URL = SERVER + "node/notification_server/api/";
  // field [SCHOOL_NOTIFICATION_URL] from build type: release
  public static final String SCHOOL_NOTIFICATION_URL = SERVER + "node/notification_server/api/school/";
  // field [DROPBOX_API_KEY] from build type: release
  public static final String DROPBOX_API_KEY = "YOUR_DROPBOX_API_KEY";
}
