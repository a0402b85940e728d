package com.syvovex.xlistview;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131362102;
        public static final int title_activity_data_storage = 2131362131;
        public static final int xlistview_footer_hint_normal = 2131362138;
        public static final int xlistview_footer_hint_ready = 2131362139;
        public static final int xlistview_header_hint_loading = 2131362140;
        public static final int xlistview_header_hint_normal = 2131362141;
        public static final int xlistview_header_hint_ready = 2131362142;
        public static final int xlistview_header_last_time = 2131362143;
    }

    public static final class layout {
        private layout() {}

        public static final int xlistview_footer = 2130968953;
        public static final int xlistview_header = 2130968954;
    }

    public static final class id {
        private id() {}

        public static final int xlistview_footer_content = 2131821656;
        public static final int xlistview_footer_hint_textview = 2131821658;
        public static final int xlistview_footer_progressbar = 2131821657;
        public static final int xlistview_header_arrow = 2131821663;
        public static final int xlistview_header_content = 2131821659;
        public static final int xlistview_header_hint_textview = 2131821661;
        public static final int xlistview_header_progressbar = 2131821664;
        public static final int xlistview_header_text = 2131821660;
        public static final int xlistview_header_time = 2131821662;
    }

    public static final class drawable {
        private drawable() {}

        public static final int xlistview_arrow = 2130838039;
    }
}
