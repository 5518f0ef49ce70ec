/*
 * Shows an icon above a text in a layout that is always vertical. initView sets the orientation
 * through super, and the public setOrientation throws. The icon can come from a drawable resource,
 * be tinted with setIconColor, or be loaded as a bitmap through the lazily created Glide target.
 * That target writes each delivered bitmap into the same image view.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import sp.app.android.R;

public class TextWithIconOnTopView extends LinearLayout {

    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Created on the first getImageTarget call and reused afterwards, so every request is given
     * the same target.
     */
    private Target<Bitmap> mTarget;

    public TextWithIconOnTopView(Context context) {
        super(context);
        initView(null);
    }

    public TextWithIconOnTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public TextWithIconOnTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextWithIconOnTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setImageResource(@DrawableRes int iconRes) {
        mImageView.setImageResource(iconRes);
    }

    @Override
    public void setOrientation(int orientation) {
        // The orientation is fixed, so any call from outside throws IllegalStateException instead
        // of changing the layout.
        throw new IllegalStateException("not supported");
    }

    public Target<Bitmap> getImageTarget() {
        if (mTarget == null) {
            // The target is bound to mImageView. setResource copies each delivered bitmap into it,
            // and a null bitmap clears the image.
            mTarget = new ImageViewTarget<Bitmap>(mImageView) {
                @Override
                protected void setResource(@Nullable Bitmap resource) {
                    mImageView.setImageBitmap(resource);
                }
            };
        }
        return mTarget;
    }

    private void initView(AttributeSet attrs) {
        //noinspection WrongConstant
        super.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_text_with_icon_on_top, this, true);
        findViews();
    }

    private void findViews() {
        mImageView = (ImageView) findViewById(R.id.text_with_icon_icon);
        mTextView = (TextView) findViewById(R.id.text_with_icon_text);
    }

    public void setIconColor(int color) {
        // SRC_IN replaces the icon's colors with the given color and keeps its alpha.
        mImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
