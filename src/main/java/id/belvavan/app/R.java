package id.belvavan.app;

public final class R {
    private R() {}

    public static final class color {
        public static int brand_green = 2131034145;
        public static int brand_orange = 2131034146;
        public static int brand_orange_dark = 2131034147;
        public static int launcher_background = 2131034183;
        public static int navigation_dark = 2131034196;
        public static int navigation_light = 2131034197;
        public static int white = 2131034222;
        private color() {}
    }

    public static final class drawable {
        public static int brand_icon = 2131165263;
        public static int brand_icon_inset = 2131165264;
        public static int ic_launcher_foreground = 2131165300;
        public static int ic_notification = 2131165301;
        public static int splash_logo = 2131165316;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131623965;
        public static int asset_statements = 2131623966;
        public static int gcm_defaultSenderId = 2131623997;
        public static int google_api_key = 2131623998;
        public static int google_app_id = 2131623999;
        public static int jemput_url = 2131624000;
        public static int kuota_url = 2131624001;
        public static int launch_url = 2131624002;
        public static int pesanan_url = 2131624006;
        public static int project_id = 2131624007;
        public static int shortcut_orders = 2131624014;
        public static int shortcut_pickup = 2131624015;
        public static int shortcut_quota = 2131624016;
        private string() {}
    }

    public static final class style {
        public static int MbokTheme = 2131689633;
        private style() {}
    }

    public static final class xml {
        public static int filepaths = 2131820544;
        public static int shortcuts = 2131820546;
        private xml() {}
    }
}
