package com.ali.member.third.ext;

public final class R {
    public static final class string {
        public static final int app_name = 0x290B0015;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x29070000;
        public static final int AppTheme = 0x29070003;
    }
}
