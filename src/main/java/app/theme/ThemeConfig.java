package app.theme;

/** The night mode (a Configuration.UI_MODE_NIGHT_* value) the app's theme was set up for. */
public final class ThemeConfig {
    public static int nightMode = android.content.res.Configuration.UI_MODE_NIGHT_NO;
}
