package an.com.alipay;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165262;
        public static final int activity_vertical_margin = 2131165263;
    }

    public static final class string {
        public static final int app_name = 2131689504;
    }
}
