/*
 * Shows one subordinate's quiz result: avatar, name, and progress as a whole percentage taken from
 * a TaskDetailsResult. The layout is inflated and its views found at construction. confViews fills
 * them and starts the avatar load, and releaseState clears that load from the avatar target.
 */
package sp.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.rest.android.model.TaskDetailsResult;

public class SubordinateResultView extends RelativeLayout {


    private AvatarWithOverlayView mAvatarView;
    private TextView mNameTextView;
    private TextView mProgressTextView;


    public SubordinateResultView(Context context) {
        super(context);
        initView(null);
    }

    public SubordinateResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SubordinateResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void releaseState(ImageHandler imageHandler) {
        imageHandler
                .get()
                .clear(mAvatarView.getAvatarTarget());
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_quiz_subordinate, this, true);
        findViews();
    }

    public void confViews(TaskDetailsResult taskDetailsResult, ImageHandler imageHandler) {
        mNameTextView.setText(taskDetailsResult.getName());

        // Divides as float and then truncates: gained 3 and available 8 give 0.375 * 100 = 37.5,
        // which shows as 37. An available value of 0 gives Infinity, cast to Integer.MAX_VALUE, or
        // NaN for 0/0, cast to 0.
        int progressPercent = (int) ((float) taskDetailsResult.getProgress().getGained() / taskDetailsResult.getProgress().getAvailable() * (float) 100);

        // The whole-number percent fills the format argument of the quiz_subordinate_progress
        // string.
        mProgressTextView.setText(getContext().getString(R.string.quiz_subordinate_progress, progressPercent));

        imageHandler
                .get()

                .asBitmap()
                .load(taskDetailsResult.getAvatarUrl())
                .apply(RequestOptions.centerCropTransform())

                .into(mAvatarView.getAvatarTarget());
    }

    private void findViews() {
        mAvatarView = (AvatarWithOverlayView) findViewById(R.id.subordinate_result_avatar);
        mNameTextView = (TextView) findViewById(R.id.subordinate_result_name);
        mProgressTextView = (TextView) findViewById(R.id.subordinate_result_progress);
    }
}
