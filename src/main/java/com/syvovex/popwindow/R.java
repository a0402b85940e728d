package com.syvovex.popwindow;

public final class R {
    private R() {}

    public static final class style {
        private style() {}

        public static final int AnimationPreview = 2131493030;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131362102;
    }

    public static final class layout {
        private layout() {}

        public static final int pop_window = 2130968930;
        public static final int pop_window_item = 2130968931;
    }

    public static final class id {
        private id() {}

        public static final int list_item_imageview = 2131821604;
        public static final int list_item_textview = 2131821485;
        public static final int pop_layout = 2131821602;
        public static final int pop_list = 2131821603;
    }

    public static final class anim {
        private anim() {}

        public static final int fade_in = 2131034133;
        public static final int fade_out = 2131034134;
    }
}
