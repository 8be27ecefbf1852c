package mn.egolomt.socailpayplugin;

/**
 * Contains string and color resource ids.
 *
 */
public final class R {

    private R() {
        // we don't want R to be instantiated
    }

    public static final class string {

        private string() {
            // we don't want R.string to be instantiated
        }

        public static final int app_name = 2131820770;
    }

    public static final class color {
        private color() {
            // we don't want R.color to be instantiated
        }
        public static final int blue_light = 2131099690;
        public static final int blue_light_alpha3 = 2131099691;
        public static final int blue_light_alpha30 = 2131099692;
        public static final int colorAccent = 2131099781;
        public static final int colorPrimary = 2131099782;
        public static final int gold = 2131099981;
        public static final int gray_brown = 2131099984;
        public static final int gray_dark = 2131099985;
        public static final int gray_dark_alpha = 2131099986;
        public static final int gray_extreme_light = 2131099987;
        public static final int gray_extreme_light1 = 2131099988;
        public static final int gray_light = 2131099989;
        public static final int gray_snow_white = 2131099991;
        public static final int gray_very_light = 2131099992;
        public static final int gray_very_light_alpha = 2131099993;
        public static final int green = 2131099994;
        public static final int green_light = 2131099996;
        public static final int orange = 2131100072;
        public static final int pink = 2131100076;
        public static final int round_corner_stroke = 2131100171;
        public static final int text_shadow = 2131100193;

    }
}
