package com.ralnovo.leadboardslib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020028;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class menu {
        public static final int leadboards_test=0x7f0a0000;
    }
    public static final class string {
        public static final int app_name=0x7f050004;
        public static final int action_settings=0x7f050006;
        public static final int hello_world=0x7f050005;
        public static final int gamehelper_sign_in_failed=0x7f050000;
        public static final int gamehelper_app_misconfigured=0x7f050001;
        public static final int gamehelper_license_failed=0x7f050002;
        public static final int gamehelper_unknown_error=0x7f050003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
