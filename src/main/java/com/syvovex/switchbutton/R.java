package com.syvovex.switchbutton;

public final class R {
    private R() {}

    public static final class styleable {
        private styleable() {}

        public static final int[] SwitchButton = {2130772490};

        public static final int SwitchButton_buttonColor = 0;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131362102;
    }

    public static final class attr {
        private attr() {}

        public static final int buttonColor = 2130772490;
    }
}
