/*
 * Vertical placeholder with a title, a description and a background image, inflated from
 * view_placeholder2. Text that comes from XML attributes or from the setters passes through
 * PlotTextProvider's default instance, together with the view's resources, before it is shown. The
 * background image is filled by an outside loader through the cached target that
 * getBackgroundTarget returns.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;

public class Placeholder2View extends FullWidthLinearLayout {

    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mImageView;
    private Target<Bitmap> mTarget;

    public Placeholder2View(Context context) {
        super(context);
        initView(null);
    }

    public Placeholder2View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public Placeholder2View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public Placeholder2View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_placeholder2, this, true);

        mTitleView = (TextView) findViewById(R.id.view_placeholder_title);
        mDescView = (TextView) findViewById(R.id.view_placeholder_description);
        mImageView = (ImageView) findViewById(R.id.view_placeholder_image);

        // Each attribute is applied only when it is present, so a missing one leaves the text that
        // the inflated layout already had.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Placeholder2View);
        // Index 1 holds the title text, index 0 the description text
        if (a.hasValue(1)) {
            setTitleText(a.getString(1));
        }
        if (a.hasValue(0)) {
            setDescText(a.getString(0));
        }
        // Recycling returns the typed array to its pool, so no reads may follow.
        a.recycle();
    }

    /**
     * The title is not shown raw: the provider maps it using the current resources, and whatever
     * it returns is displayed.
     */
    public void setTitleText(String title) {
        mTitleView.setText(PlotTextProvider.getDefault()
                .getText(getResources(), title));
    }

    public void setDescText(String desc) {
        mDescView.setText(PlotTextProvider.getDefault()
                .getText(getResources(), desc));
    }

    /**
     * Created once and cached, so every call returns the same target; a loader can hand it to
     * Glide and later clear that same object. Only onResourceReady is handled, and it puts the
     * bitmap into the image view.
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
