/*
 * Scrollable placeholder with a title, a description and a background image, inflated from
 * view_placeholder into this NestedScrollView. init reads the title and description attributes,
 * passing the constructor's default style so that a style can supply them. Each text goes through
 * PlotTextProvider's default instance before it is shown. getBackgroundTarget creates a single
 * bitmap target on first use, which an outside loader fills.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;

public class PlaceholderView extends NestedScrollView {

    private TextView mTitleTv;
    private TextView mDescTv;
    private ImageView mImageView;
    private Target<Bitmap> mTarget;

    public PlaceholderView(Context context) {
        super(context);
        init(null, 0);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_placeholder, this, true);

        mTitleTv = (TextView) findViewById(R.id.view_placeholder_title);
        mDescTv = (TextView) findViewById(R.id.view_placeholder_description);
        mImageView = (ImageView) findViewById(R.id.view_placeholder_image);

        // The one- and two-argument constructors pass 0 here, so no default style attribute is
        // consulted for them.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.PlaceholderView,
                defStyle,
                0);

        // Index 1 holds the title text, index 0 the description text
        if (a.hasValue(1)) {
            setTitleText(a.getString(1));
        }
        if (a.hasValue(0)) {
            setDescText(a.getString(0));
        }
        a.recycle();
    }

    /**
     * Both setters run the text through the provider instead of setting it directly, so values
     * from code and from XML are treated the same way.
     */
    public void setTitleText(String title) {
        mTitleTv.setText(PlotTextProvider.getDefault().getText(getResources(), title));
    }

    public void setDescText(String desc) {
        mDescTv.setText(PlotTextProvider.getDefault().getText(getResources(), desc));
    }

    /**
     * The same cached target is returned on every call, so a load started with it can later be
     * cleared with that same object; only a ready bitmap is handled, and it goes into the image
     * view.
     */
    public Target<Bitmap> getBackgroundTarget() {
        if (mTarget == null) {
            mTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                        @Nullable Transition<? super Bitmap> transition)
                {
                    mImageView.setImageBitmap(resource);
                }
            };
        }
        return mTarget;
    }
}
