package io.spaceport.plugin;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class xml {
        public static final int spaceportprefs=0x7f040000;
    }
    public static final class string {
        public static final int OK=0x7f070009;
        public static final int activity_name=0x7f070006;
        public static final int app_name=0x7f070005;
        public static final int app_text=0x7f070000;
        public static final int delete=0x7f070004;
        public static final int hello=0x7f070002;
        public static final int login=0x7f070008;
        public static final int login_email=0x7f07000a;
        public static final int login_password=0x7f07000b;
        public static final int post=0x7f070003;
        public static final int preference_activity_label=0x7f070007;
        public static final int request=0x7f070001;
    }
    public static final class raw {
        public static final int app_background=0x7f050000;
        public static final int contactsplugin=0x7f050001;
        public static final int loading_spinner=0x7f050002;
        public static final int mail=0x7f050003;
        public static final int sms=0x7f050004;
        public static final int spaceport_logo=0x7f050005;
        public static final int splashscreen=0x7f050006;
    }
    public static final class menu {
        public static final int game=0x7f080000;
    }
    public static final class layout {
        public static final int browser_main=0x7f030000;
        public static final int keyboardtextinput=0x7f030001;
        public static final int main=0x7f030002;
        public static final int splash=0x7f030003;
        public static final int splash2=0x7f030004;
    }
    public static final class id {
        public static final int EditText=0x7f090005;
        public static final int browserUrlEdit=0x7f090002;
        public static final int browserUrlLayout=0x7f090000;
        public static final int browserWebView=0x7f090003;
        public static final int clear_console=0x7f090009;
        public static final int game_close=0x7f090006;
        public static final int game_restart=0x7f090007;
        public static final int game_settings=0x7f090008;
        public static final int imageView1=0x7f090001;
        public static final int layout_root=0x7f090004;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int black=0x7f020006;
        public static final int sp_icon=0x7f020001;
        public static final int sp_icon_browser=0x7f020002;
        public static final int sp_icon_settings=0x7f020003;
        public static final int sp_splash=0x7f020004;
        public static final int transparent=0x7f020007;
        public static final int white=0x7f020005;
    }
    public static final class array {
        public static final int feedbackLengthKeys=0x7f060004;
        public static final int feedbackLengthValues=0x7f060005;
        public static final int feedbackLevelKeys=0x7f060002;
        public static final int feedbackLevelValues=0x7f060003;
        public static final int neverOnceAlwaysKeys=0x7f060000;
        public static final int neverOnceAlwaysValues=0x7f060001;
    }
}
