/*
 * Colour constants in 0xAARRGGBB form, all fully opaque; themeColor, iconTintColor and
 * seekBarProgressColor share one value, the #00b28e that CircleSeekbarTest expects for its arc.
 */
package config;

/** The skin's colours. */
public class SkinConfig {
    public static final int themeColor = 0xFF00B28E;
    public static final int iconTintColor = 0xFF00B28E;
    public static final int seekBarProgressColor = 0xFF00B28E;
    public static final int headerBackgroundColor = 0xFF263238;
    public static final int titleTextColor = 0xFFFFFFFF;
    public static final int pageBackgroundColor = 0xFFECEFF1;
    public static final int buttonStateNormal = 0xFF00897B;
    public static final int buttonStatePressed = 0xFF004D40;
    public static final int buttonTextColor = 0xFFFFFFFF;
}
