package sp.app.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;

import sp.app.android.R;
import sp.app.android.manager.package_manager.PackageType;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.log.android.SpLog;

/**
 * Colour helpers. The "plot" colours are the theme of the downloaded PLOT package: four entries of
 * its plot_season_data.json, the same flat string dictionary PlotTextProvider reads texts from:
 * <pre>
 *   "Color.Primary": "#RRGGBB", "Color.Primary.Text": "#RRGGBB",
 *   "Color.Accent": "#RRGGBB",  "Color.Accent.Text": "#RRGGBB"
 * </pre>
 * Values take any form Color.parseColor reads (#RRGGBB or #AARRGGBB). A package has plot colours
 * only when all four entries are present and valid. Without them every getter returns the app's
 * own colour (primary, accent, white text).
 */
public final class ColorUtils {

    private static final String TAG = ColorUtils.class.getSimpleName();

    private static final String KEY_PRIMARY = "Color.Primary";
    private static final String KEY_PRIMARY_TEXT = "Color.Primary.Text";
    private static final String KEY_ACCENT = "Color.Accent";
    private static final String KEY_ACCENT_TEXT = "Color.Accent.Text";

    /**
     * Alpha of the unchecked switch track, as in the platform's switch look (about 30%).
     */
    private static final int SWITCH_TRACK_ALPHA = 0x4D;
    /**
     * Alpha of a disabled view's background tint (38%, as black_38).
     */
    private static final int DISABLED_ALPHA = 0x61;
    /**
     * Alpha of the text selection highlight drawn behind selected text (about 40%).
     */
    private static final int SELECTION_HIGHLIGHT_ALPHA = 0x66;

    /**
     * Colours of the package they were read from. The package is identified by its directory and
     * tag, so a newly imported package is read again on the next call.
     */
    private static PlotColors sPlotColors;
    private static String sPlotColorsSource;


    // === #Plot colours ===

    public static boolean hasPlotColors(Context context) {
        return getPlotColors() != null;
    }

    @ColorInt
    public static int getPlotPrimaryColor(Context context) {
        PlotColors colors = getPlotColors();
        return colors != null ? colors.primary : ContextCompat.getColor(context, R.color.primary);
    }

    @ColorInt
    public static int getPlotPrimaryTextColor(Context context) {
        PlotColors colors = getPlotColors();
        return colors != null ? colors.primaryText : ContextCompat.getColor(context, R.color.white);
    }

    @ColorInt
    public static int getPlotAccentColor(Context context) {
        PlotColors colors = getPlotColors();
        return colors != null ? colors.accent : ContextCompat.getColor(context, R.color.accent);
    }

    @ColorInt
    public static int getPlotAccentTextColor(Context context) {
        PlotColors colors = getPlotColors();
        return colors != null ? colors.accentText : ContextCompat.getColor(context, R.color.white);
    }


    // === #Conversion ===

    /**
     * Drops the alpha: 0x801565C0 gives "#1565C0".
     */
    public static String convertToHtmlRgbColor(@ColorInt int color) {
        return String.format(Locale.ENGLISH, "#%06X", color & 0xFFFFFF);
    }

    /**
     * Keeps the alpha in front, as Color.parseColor reads it: 0x8A000000 gives "#8A000000".
     */
    public static String convertToHtmlArgbColor(@ColorInt int color) {
        return String.format(Locale.ENGLISH, "#%08X", color);
    }


    // === #Drawables ===

    /**
     * The active image tinted with color is shown while the view is checked, selected, pressed or
     * focused; the normal image, untinted, otherwise. Used for tab icons, stars and spinners.
     */
    public static StateListDrawable createStateListDrawable(@ColorInt int color, @DrawableRes int normalResId,
                                                            @DrawableRes int activeResId, Context context) {
        Drawable active = createTintedDrawable(context, activeResId, color);
        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_checked}, active);
        result.addState(new int[]{android.R.attr.state_selected}, active);
        result.addState(new int[]{android.R.attr.state_pressed}, active);
        result.addState(new int[]{android.R.attr.state_focused}, active);
        result.addState(new int[]{}, ContextCompat.getDrawable(context, normalResId));
        return result;
    }

    /**
     * For an image button: the disabled image, untinted, while disabled; the pressed image while
     * pressed; otherwise the active image tinted with color.
     */
    public static Drawable createStateListDrawable(@ColorInt int color, @DrawableRes int activeResId,
                                                   @DrawableRes int disabledResId, @DrawableRes int pressedResId,
                                                   Context context) {
        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{-android.R.attr.state_enabled}, ContextCompat.getDrawable(context, disabledResId));
        result.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, pressedResId));
        result.addState(new int[]{}, createTintedDrawable(context, activeResId, color));
        return result;
    }

    /**
     * Only the checked state counts: the active image tinted with color while checked, the normal
     * image otherwise. Used for the like heart, which must not light up on a mere press.
     */
    public static Drawable createBaseStateListDrawable(@ColorInt int color, @DrawableRes int normalResId,
                                                       @DrawableRes int activeResId, Context context) {
        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_checked}, createTintedDrawable(context, activeResId, color));
        result.addState(new int[]{}, ContextCompat.getDrawable(context, normalResId));
        return result;
    }

    /**
     * A pill filled with color while checked; an outlined pill (black_12 stroke, no fill)
     * otherwise. The corner radius is clamped by GradientDrawable to half the height.
     */
    public static Drawable createChipBackground(@ColorInt int color, Context context) {
        final float radius = context.getResources().getDisplayMetrics().heightPixels;
        final int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.separator);

        GradientDrawable checked = new GradientDrawable();
        checked.setCornerRadius(radius);
        checked.setColor(color);

        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setColor(Color.TRANSPARENT);
        normal.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.black_12));

        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_checked}, checked);
        result.addState(new int[]{}, normal);
        return result;
    }

    /**
     * Chip text: checkedColor while checked, normalColor otherwise.
     */
    public static ColorStateList createChipTextColor(@ColorInt int normalColor, @ColorInt int checkedColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, normalColor});
    }

    /**
     * disabledColor while disabled, enabledColor otherwise.
     */
    public static ColorStateList createColorStateList(@ColorInt int disabledColor, @ColorInt int enabledColor) {
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabledColor, enabledColor});
    }

    /**
     * A button background of plain GradientDrawables: disabledColor while disabled, enabledColor
     * otherwise.
     */
    public static Drawable createGradientDrawable(@ColorInt int disabledColor, @ColorInt int enabledColor) {
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(disabledColor);
        GradientDrawable enabled = new GradientDrawable();
        enabled.setColor(enabledColor);

        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        result.addState(new int[]{}, enabled);
        return result;
    }

    /**
     * Draws the drawable at its intrinsic size with every opaque pixel painted in color, keeping
     * its alpha. The drawable itself is left unchanged.
     */
    public static Bitmap getColoredBitmapFromDrawable(Drawable drawable, @ColorInt int color) {
        final int width = Math.max(drawable.getIntrinsicWidth(), 1);
        final int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Drawable colored = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate()
                : drawable.mutate();
        colored.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        colored.setBounds(0, 0, width, height);
        colored.draw(canvas);
        return result;
    }


    // === #Views ===

    /**
     * Tints the view's current background, so its shape, corners and ripple stay; a view without
     * a background gets a plain colour. While the view is disabled the tint is color at 38%
     * alpha, so a disabled button still looks disabled.
     */
    public static void setBackgroundColor(View view, @ColorInt int color) {
        if (view.getBackground() == null) {
            view.setBackgroundColor(color);
        } else {
            ViewCompat.setBackgroundTintList(view, new ColorStateList(
                    new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                    new int[]{android.support.v4.graphics.ColorUtils.setAlphaComponent(color, DISABLED_ALPHA), color}));
        }
    }

    /**
     * The cursor is drawn in cursorColor and the selection handles in handleColor, which also
     * tints the selection highlight. Cursor and handle drawables can be set only from API 29; on
     * older systems only the highlight changes.
     */
    public static void setCursorDrawableColor(EditText editText, @ColorInt int cursorColor, @ColorInt int handleColor) {
        editText.setHighlightColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(handleColor,
                SELECTION_HIGHLIGHT_ALPHA));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(cursorColor);
            cursor.setSize(editText.getResources().getDimensionPixelSize(R.dimen.separator) * 2,
                    (int) editText.getTextSize());
            editText.setTextCursorDrawable(cursor);

            Drawable handle = editText.getTextSelectHandle();
            if (handle != null) {
                handle.mutate().setTint(handleColor);
                editText.setTextSelectHandle(handle);
            }
            Drawable handleLeft = editText.getTextSelectHandleLeft();
            if (handleLeft != null) {
                handleLeft.mutate().setTint(handleColor);
                editText.setTextSelectHandleLeft(handleLeft);
            }
            Drawable handleRight = editText.getTextSelectHandleRight();
            if (handleRight != null) {
                handleRight.mutate().setTint(handleColor);
                editText.setTextSelectHandleRight(handleRight);
            }
        }
    }

    /**
     * Sets the stroke of the view's GradientDrawable background (a shape). Any other background is
     * left as it is.
     */
    public static void setStrokeColor(View view, @ColorInt int color, int widthPx) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setStroke(widthPx, color);
        } else {
            SpLog.w(TAG, "setStrokeColor(): background is not a shape [%s]", background);
        }
    }

    /**
     * When checked the thumb is color and the track color at 30%; unchecked parts keep the
     * platform's grey look.
     */
    public static void setSwitchCompatColor(SwitchCompat switchCompat, @ColorInt int color) {
        final Context context = switchCompat.getContext();
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}};

        switchCompat.setThumbTintList(new ColorStateList(states, new int[]{
                ContextCompat.getColor(context, R.color.black_12_flat),
                color,
                ContextCompat.getColor(context, R.color.bg_1)}));

        switchCompat.setTrackTintList(new ColorStateList(states, new int[]{
                ContextCompat.getColor(context, R.color.black_12),
                android.support.v4.graphics.ColorUtils.setAlphaComponent(color, SWITCH_TRACK_ALPHA),
                ContextCompat.getColor(context, R.color.black_38)}));
    }


    //----------------------------------------------------------------------------------------------

    private static Drawable createTintedDrawable(Context context, @DrawableRes int resId, @ColorInt int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Returns null when no PLOT package is installed or it lacks a colour. The colours are read
     * once per installed package.
     */
    private static synchronized PlotColors getPlotColors() {
        PackagesDataProvider provider = SharedAppContext.getServiceProvider()
                .getService(R.id.module_packages_data_provider);
        File dir = provider.getDir(PackageType.PLOT);
        String source = dir != null ? dir.getAbsolutePath() + '@' + provider.getTag(PackageType.PLOT) : null;

        if (source == null) {
            sPlotColorsSource = null;
            sPlotColors = null;
        } else if (!source.equals(sPlotColorsSource)) {
            sPlotColorsSource = source;
            sPlotColors = readPlotColors(new File(dir, PackagesDataProvider.PLOT_SEASON_INFO_FILE));
        }
        return sPlotColors;
    }

    private static PlotColors readPlotColors(File file) {
        PlotColors result = null;
        try (FileReader reader = new FileReader(file)) {
            Dictionary dictionary = new Gson().fromJson(reader, Dictionary.class);
            if (dictionary != null
                    && dictionary.containsKey(KEY_PRIMARY) && dictionary.containsKey(KEY_PRIMARY_TEXT)
                    && dictionary.containsKey(KEY_ACCENT) && dictionary.containsKey(KEY_ACCENT_TEXT)) {
                result = new PlotColors(
                        Color.parseColor(dictionary.get(KEY_PRIMARY)),
                        Color.parseColor(dictionary.get(KEY_PRIMARY_TEXT)),
                        Color.parseColor(dictionary.get(KEY_ACCENT)),
                        Color.parseColor(dictionary.get(KEY_ACCENT_TEXT)));
            }
        } catch (Exception e) {
            // A missing file, bad JSON or a bad colour value all mean no plot colours.
            SpLog.w(TAG, "readPlotColors(): no plot colours in [%s]", file, e);
        }
        SpLog.v(TAG, "readPlotColors(): found[%b]", result != null);
        return result;
    }


    private static final class PlotColors {
        final int primary;
        final int primaryText;
        final int accent;
        final int accentText;

        PlotColors(int primary, int primaryText, int accent, int accentText) {
            this.primary = primary;
            this.primaryText = primaryText;
            this.accent = accent;
            this.accentText = accentText;
        }
    }

    /**
     * The same flat string map PlotTextProvider reads from this file.
     */
    private static class Dictionary extends HashMap<String, String> {

    }
}
