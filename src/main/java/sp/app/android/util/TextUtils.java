/*
 * Converts HTML strings to Spanned text. Image tags are resolved through the packages data
 * provider registered in the shared application's services. The plain overload ignores images. The
 * context overload loads each img source through a PackageImageLoader and sizes it to the star
 * dimensions. fromHtmlWithStars looks for a star image tag first: if one is found, it returns the
 * raw string with that tag covered by an image span; if not, it falls back to HTML parsing.
 */
package sp.app.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sp.app.android.R;
import sp.app.android.manager.package_manager.PackageImageLoader;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.log.android.SpLog;

public final class TextUtils {

    private static final String TAG = TextUtils.class.getSimpleName();


    /**
     * On N and later the legacy mode is passed explicitly, so the result matches the older
     * single-argument call.
     */
    public static Spanned fromHtml(String html) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            spanned = Html.fromHtml(html);
        }

        return spanned;
    }


    /**
     * A null string returns null. The service lookup throws IllegalStateException if no packages
     * data provider is registered under that id.
     */
    public static Spanned fromHtml (Context context, String str) {
        Spanned spanned = null;

        if (str != null) {
            PackagesDataProvider packagesDataProvider = SharedAppContext.getServiceProvider().getService(R.id.module_packages_data_provider);
            Html.ImageGetter imageGetter = new ImageGetter(packagesDataProvider, context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
            } else {
                //noinspection deprecation
                spanned = Html.fromHtml(str, imageGetter, null);
            }
        }

        return spanned;
    }


    public static Spanned fromHtmlWithStars(Context context, String str) {
        Spanned spanned = null;

        if (str != null) {
            final String KEY_IMG_START_TAG = "<img src='";
            final String KEY_IMG_END_TAG = "'/>";
            final String KEY_STARS_IMG_PATH = "jar:plot.zip!Mission.Stars.[0-3].png";

            // Only the tag delimiters are quoted. The path stays a regex, so [0-3] matches the
            // star images 0 through 3 and its dots match any character.
            Pattern STARS_IMG_PATTERN = Pattern.compile(Pattern.quote(KEY_IMG_START_TAG) + "(" + KEY_STARS_IMG_PATH + ")" + Pattern.quote(KEY_IMG_END_TAG));
            Matcher matcher = STARS_IMG_PATTERN.matcher(str);
            if (matcher.find()) {
                // On this path the string is not parsed as HTML, and only the first match gets a
                // span, so any other markup stays as literal text under the span.
                SpannableString spannableString = new SpannableString(str);
                spanned = spannableString;

                PackagesDataProvider packagesDataProvider = SharedAppContext.getServiceProvider().getService(R.id.module_packages_data_provider);
                PackageImageLoader packageImageLoader = new PackageImageLoader(packagesDataProvider);
                // group(1) is the matched path, used as the image to load.
                Bitmap bitmap = packageImageLoader.load(matcher.group(1));
                // The star bitmap is scaled down so it does not exceed stars_max_size.
                int maxResWidth = context.getResources().getDimensionPixelSize(R.dimen.stars_max_size);
                BitmapDrawable bitmapDrawable = BitmapUtils.createDrawableWithMaxRes(context.getResources(), bitmap, maxResWidth);
                ImageSpan imageSpan = new VerticalImageSpan(bitmapDrawable);
                // The match covers the whole <img src='...'/> tag, so the span covers exactly
                // that tag.
                spannableString.setSpan(imageSpan, matcher.start(0), matcher.end(0),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            } else {
                spanned = fromHtml(context, str);
            }
        }

        return spanned;
    }


    //--------------------------------------------------------------------------------------------------------------------------------------

    private static class ImageGetter implements Html.ImageGetter {

        private PackageImageLoader mPackageImageLoader;
        private Context mContext;


        ImageGetter(PackagesDataProvider packagesDataProvider, Context context) {
            mPackageImageLoader = new PackageImageLoader(packagesDataProvider);
            mContext = context;
        }


        /**
         * A failed load is only logged: the drawable is still built around a null bitmap. The
         * bounds are always the star width and height, whatever the bitmap's own size. The
         * drawable is created with the system Resources, not the context's Resources.
         */
        @Override
        public Drawable getDrawable(String url) {
            Drawable dr = null;
            Bitmap bitmap = mPackageImageLoader.load(url);
            if (bitmap == null) {
                SpLog.w(TAG, "getDrawable(): failed to load [%s]", url);
            }

            int profileStoryStatusesStarsHeight = mContext.getResources().getDimensionPixelSize(R.dimen.profile_statuses_stars_height);
            int profileStoryStatusesStarsWidth = mContext.getResources().getDimensionPixelSize(R.dimen.profile_statuses_stars_width);

            dr = new BitmapDrawable(Resources.getSystem(), bitmap);
            dr.setBounds(0, 0, profileStoryStatusesStarsWidth, profileStoryStatusesStarsHeight);
            return dr;
        }
    }
}
