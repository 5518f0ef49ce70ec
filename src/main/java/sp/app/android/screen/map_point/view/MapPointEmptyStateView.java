/*
 * Vertical compound view for the empty-state row of the point list. It inflates an avatar and a
 * text view into itself and gives the adapter a text setter and the avatar's Glide target to load
 * into.
 */
package sp.app.android.screen.map_point.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;

import sp.app.android.R;
import sp.app.android.view.AvatarWithOverlayView;

public class MapPointEmptyStateView extends LinearLayout {

    private AvatarWithOverlayView mAvatarView;
    private TextView mTextView;

    public MapPointEmptyStateView(Context context) {
        super(context);

        // Each constructor ends in initView, so the padding and children are set up no matter how
        // the view is created.
        initView(null);
    }

    public MapPointEmptyStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public MapPointEmptyStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MapPointEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        setOrientation(VERTICAL);

        // One dimension is used as the padding on all four sides.
        int size = getResources().getDimensionPixelSize(R.dimen.offset_x2large);
        setPadding(size, size, size, size);

        // Attaching to this view makes the layout's children children of this LinearLayout, which
        // findViews needs before it can look them up.
        LayoutInflater.from(getContext()).inflate(R.layout.view_map_point_empty_state, this, true);

        findViews();
    }

    private void findViews() {
        mAvatarView = findViewById(R.id.map_point_users_placeholder_avatar);
        mTextView = findViewById(R.id.map_point_users_placeholder_text);
    }

    public void setText(Spanned text) {
        mTextView.setText(text);
    }

    /**
     * Passes through the avatar view's target so callers can load into it and later clear it.
     */
    public Target getAvatarTarget() {
        return mAvatarView.getAvatarTarget();
    }
}
