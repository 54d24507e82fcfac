package com.mitevel.mobile;

/**
 *  Wrapper class for Android resource IDs.
 */

public final class R {
  private R() {}
  public static final class array {
    private array() {}
    public static int bundled_libs = 2130771968;
    public static int com_google_firebase_crashlytics_build_ids_arch = 2130771969;
    public static int com_google_firebase_crashlytics_build_ids_build_id = 2130771970;
    public static int com_google_firebase_crashlytics_build_ids_lib = 2130771971;
    public static int load_local_libs = 2130771972;
    public static int qt_libs = 2130771973;
    public static int qt_sources = 2130771974;
  }
  public static final class drawable {
    private drawable() {}
    public static int icon = 2131034139;
    public static int logo = 2131034140;
    public static int small_notification_icon = 2131034154;
    public static int splashscreen = 2131034155;
  }
  public static final class string {
    private string() {}
    public static int af_dev_key = 2131361792;
    public static int bundle_local_qt_libs = 2131361794;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131361802;
    public static int com_google_firebase_crashlytics_version_control_info = 2131361803;
    public static int fatal_error_msg = 2131361822;
    public static int gcm_defaultSenderId = 2131361824;
    public static int google_api_key = 2131361825;
    public static int google_app_id = 2131361826;
    public static int google_crash_reporting_api_key = 2131361827;
    public static int google_storage_bucket = 2131361828;
    public static int project_id = 2131361829;
    public static int static_init_classes = 2131361830;
    public static int use_local_qt_libs = 2131361832;
  }
  public static final class xml {
    private xml() {}
    public static int filepaths = 2131558402;
    public static int network_security_config = 2131558403;
    public static int qtprovider_paths = 2131558404;
  }
  public static final class style {
    private style() {}
    public static int AppTheme = 2131427328;
  }
}
