/*
 * Binds one notification row: renderState writes the message and a formatted date, then styles the
 * row by its unread flag. The time formatter comes from setTimeFormatter and must be set before
 * renderState, which calls it. The avatar's image target is exposed so that an image loader
 * outside this view can fill the avatar.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;

import sp.app.android.R;
import sp.app.android.screen.notification.model.NotificationState;
import sp.app.android.util.TextViewUtils;
import sp.app.android.util.ViewUtils;
import sp.app.android.util.date_formatter.AppTimeFormatter;

public class NotificationView extends LinearLayout {

    private static final float NOTIFICATION_ITEM_READ_MASK = 0.40F;
    private static final float NOTIFICATION_ITEM_UNREAD_MASK = 1.0F;

    private TextView mMessageTextView;
    private TextView mDateTextView;
    private AvatarWithOverlayView mAvatarImageView;
    private AppTimeFormatter mTimeFormatter;

    public NotificationView(Context context) {
        super(context);
        initView(null);
    }

    public NotificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NotificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_notification_list_item, this, true);
        setOrientation(VERTICAL);

        findViews();
    }

    private void findViews() {
        mMessageTextView = ViewUtils.findById(this, R.id.notification_msg);
        mDateTextView = ViewUtils.findById(this, R.id.notification_date);
        mAvatarImageView = ViewUtils.findById(this, R.id.notification_avatar);
    }

    public void renderState(NotificationState state) {
        mMessageTextView.setText(state.message);
        // mTimeFormatter is null until setTimeFormatter is called, so calling renderState first
        // throws a NullPointerException.
        mDateTextView.setText(mTimeFormatter.getNotificationTime(state.date));

        // Both branches set the text style and the avatar alpha, so a reused row never keeps the
        // look of a previous item. Read rows get RobotoLgt1420Black54 and alpha 0.40; unread rows
        // get RobotoMed1420Black87 and alpha 1.0.
        if (!state.unread) {
            TextViewUtils.setTextAppearance(mMessageTextView, R.style.RobotoLgt1420Black54);
            mAvatarImageView.setAlpha(NOTIFICATION_ITEM_READ_MASK);
        } else {
            TextViewUtils.setTextAppearance(mMessageTextView, R.style.RobotoMed1420Black87);
            mAvatarImageView.setAlpha(NOTIFICATION_ITEM_UNREAD_MASK);
        }
    }

    /**
     * Must be called before the first renderState.
     */
    public void setTimeFormatter(AppTimeFormatter newTimeFormatter) {
        mTimeFormatter = newTimeFormatter;
    }

    public Target<Bitmap> getAvatarTarget() {
        return mAvatarImageView.getAvatarTarget();
    }
}
