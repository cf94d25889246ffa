package com.renvazo.hybridapp.staplescaen;

public final class R {
    public static final class anim {
        public static final int slide_in_up = 0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black = 0x7f08000b;
        public static final int light_gray = 0x7f08000a;
        public static final int possible_result_points = 0x7f080005;
        public static final int result_view = 0x7f080006;
        public static final int toolbar_fg = 0x7f080000;
        public static final int toolbar_tint = 0x7f080002;
        public static final int transparent = 0x7f080003;
        public static final int viewfinder_frame = 0x7f080007;
        public static final int viewfinder_laser = 0x7f080008;
        public static final int viewfinder_mask = 0x7f080009;
        public static final int webviewspacer_color = 0x7f080001;
        public static final int white = 0x7f080004;
    }
    public static final class drawable {
        public static final int back = 0x7f020000;
        public static final int bag = 0x7f020001;
        public static final int bg = 0x7f020002;
        public static final int cancelbtn = 0x7f020003;
        public static final int enter_barcodebtn = 0x7f020004;
        public static final int home = 0x7f020005;
        public static final int icon = 0x7f020006;
        public static final int info = 0x7f020007;
        public static final int nav_bar = 0x7f020008;
        public static final int reload = 0x7f020009;
        public static final int scanbtn = 0x7f02000a;
        public static final int scancancel = 0x7f02000b;
        public static final int scandone = 0x7f02000c;
        public static final int submitbtn = 0x7f02000d;
        public static final int toolbar = 0x7f02000e;
    }
    public static final class id {
        public static final int ToolBarImage = 0x7f09001b;
        public static final int auto_focus = 0x7f090000;
        public static final int background = 0x7f090026;
        public static final int brandImgView = 0x7f09001d;
        public static final int button1 = 0x7f090025;
        public static final int camera_view_preview_view = 0x7f09000b;
        public static final int camera_view_viewfinder_view = 0x7f09000c;
        public static final int cancelbtnid = 0x7f090024;
        public static final int decode = 0x7f090001;
        public static final int decode_failed = 0x7f090002;
        public static final int decode_succeeded = 0x7f090003;
        public static final int editText1 = 0x7f090022;
        public static final int js_prompt = 0x7f090014;
        public static final int js_prompt_input_field = 0x7f090016;
        public static final int js_prompt_text = 0x7f090015;
        public static final int launch_product_query = 0x7f090004;
        public static final int manualscanbtn = 0x7f090020;
        public static final int progressBar = 0x7f09002c;
        public static final int progressbar = 0x7f090028;
        public static final int quit = 0x7f090005;
        public static final int restart_preview = 0x7f090006;
        public static final int return_scan_result = 0x7f090007;
        public static final int scanIntroLayout = 0x7f090019;
        public static final int scanTextView = 0x7f09001e;
        public static final int scanbtn = 0x7f09001f;
        public static final int scanhelpbar = 0x7f09000d;
        public static final int scanhelpcancelbtnid = 0x7f09000e;
        public static final int scanhelpdonebar = 0x7f090010;
        public static final int scanhelpdonebtnid = 0x7f090011;
        public static final int scanhelpinfobtnid = 0x7f09000f;
        public static final int scanhelpprogressBar = 0x7f090013;
        public static final int scanhelpwebview = 0x7f090012;
        public static final int scrollview = 0x7f090018;
        public static final int search_book_contents_failed = 0x7f090008;
        public static final int search_book_contents_succeeded = 0x7f090009;
        public static final int submitbtnid = 0x7f090023;
        public static final int tabBarLayout = 0x7f090017;
        public static final int text1 = 0x7f090021;
        public static final int toolbar = 0x7f09001a;
        public static final int updatemessage = 0x7f090027;
        public static final int viewFlipper = 0x7f09001c;
        public static final int viewFlippercameracapture = 0x7f09000a;
        public static final int webviewspacer = 0x7f09002a;
        public static final int webActivity = 0x7f090029;
        public static final int webview = 0x7f09002b;
    }
    public static final class integer {
        public static final int ConfigUpdateInterval = 0x7f070000;
    }
    public static final class layout {
        public static final int camera_capture = 0x7f030000;
        public static final int js_prompt_dialog = 0x7f030001;
        public static final int js_prompt_dialog_new = 0x7f030002;
        public static final int main = 0x7f030003;
        public static final int main_scrolltab = 0x7f030004;
        public static final int scan_intro = 0x7f030005;
        public static final int splash = 0x7f030006;
        public static final int webview = 0x7f030007;
    }
    public static final class raw {
        public static final int beep = 0x7f050000;
        public static final int strings = 0x7f050001;
    }
    public static final class string {
        public static final int ApplicationName = 0x7f060001;
        public static final int ConfigUpdateUrl = 0x7f060000;
        public static final int DefaultUrl_local = 0x7f060005;
        public static final int DefaultUrl_prod = 0x7f060003;
        public static final int DefaultUrl_stage = 0x7f060004;
        public static final int IsToysrusBuild = 0x7f060007;
        public static final int LocalizationCode = 0x7f06000e;
        public static final int LocalizationLanguage = 0x7f06000f;
        public static final int NetworkErrorString = 0x7f060006;
        public static final int QRCodeAlert = 0x7f060008;
        public static final int ShouldPlayBeepOnScan = 0x7f06000c;
        public static final int ShouldTrackAnalytics = 0x7f06000d;
        public static final int TabletLoadAlert = 0x7f060009;
        public static final int TabletLoadAlertCANCEL = 0x7f06000b;
        public static final int TabletLoadAlertOK = 0x7f06000a;
        public static final int TabletUrl = 0x7f060002;
        public static final int TrackUserLocation = 0x7f060010;
        public static final int msg_camera_framework_bug = 0x7f060015;
        public static final int scan_name = 0x7f060013;
        public static final int splash_updatemessage = 0x7f060014;
        public static final int tabbar_name = 0x7f060011;
        public static final int webapp_name = 0x7f060012;
    }
    public static final class style {
        public static final int Toolbar = 0x7f0a0000;
        public static final int WebViewSpacer = 0x7f0a0001;
    }
}
