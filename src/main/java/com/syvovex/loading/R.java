package com.syvovex.loading;

public final class R {
    private R() {}

    public static final class style {
        private style() {}

        public static final int MyDialogStyle = 2131493159;
        public static final int PopWindowAnimStyle = 2131493175;
        public static final int TransDialogStyle = 2131493323;
        public static final int WhiteDialogStyle = 2131493324;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131362102;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int dialog_loading_img = 2130903047;
        public static final int loading_icon = 2130903071;
    }

    public static final class layout {
        private layout() {}

        public static final int dialog_loading = 2130968765;
        public static final int thridlogin_dialog_loading = 2130968938;
    }

    public static final class id {
        private id() {}

        public static final int dialog_loading_view = 2131821223;
        public static final int dialog_view = 2131821607;
        public static final int img = 2131821608;
        public static final int progressBar1 = 2131821224;
        public static final int tipTextView = 2131821225;
    }

    public static final class drawable {
        private drawable() {}

        public static final int dialog_loading = 2130837764;
        public static final int loading_bg = 2130837889;
        public static final int popup_bg = 2130837933;
    }

    public static final class anim {
        private anim() {}

        public static final int dialog_enter = 2131034130;
        public static final int dialog_exit = 2131034131;
    }
}
