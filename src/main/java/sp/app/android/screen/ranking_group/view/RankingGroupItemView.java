/*
 * Shows one group row (name, rank index, pluralized member count and a colored experience value),
 * filled in by renderState. Each constructor inflates the layout and looks up the four text views
 * before any render.
 */
package sp.app.android.screen.ranking_group.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.screen.ranking_group.model.GroupItemState;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.TextUtils;

public class RankingGroupItemView extends RelativeLayout {

    private TextView mNameView;
    private TextView mIndexView;
    private TextView mUsersView;
    private TextView mExperienceView;

    public RankingGroupItemView(Context context) {
        super(context);
        initView(null);
    }

    public RankingGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public RankingGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RankingGroupItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        setBackgroundResource(R.drawable.list_item_background);

        // The children are attached directly to this view, and findViews depends on that, so the
        // lookup must follow this call.
        LayoutInflater.from(getContext()).inflate(R.layout.view_list_group, this, true);
        findViews();
    }

    private void findViews() {
        mNameView = findViewById(R.id.list_item_group_name);
        mIndexView = findViewById(R.id.list_item_group_index);
        mUsersView = findViewById(R.id.list_item_group_users);
        mExperienceView = findViewById(R.id.list_item_group_experience);
    }

    /**
     * state.users is passed both to pick the plural form and as the number inside it, while the
     * index goes through a plain format string.
     */
    public void renderState(GroupItemState state) {
        Resources resources = getResources();
        mNameView.setText(state.name);
        mIndexView.setText(resources.getString(R.string.group_ranking_group_index_format, state.index));
        mUsersView.setText(resources.getQuantityString(R.plurals.group_ranking_users_quantity, state.users, state.users));
        mExperienceView.setText(getExperienceText(resources, state.experience));
    }

    /**
     * Colors the experience value with the plot primary color when plot colors are configured, and
     * otherwise with the app's primary color, converted in either case to an HTML RGB string.
     */
    private Spanned getExperienceText(Resources resources, int experience) {
        String color;
        if (ColorUtils.hasPlotColors(getContext()))
            color = ColorUtils.convertToHtmlRgbColor(ColorUtils.getPlotPrimaryColor(getContext()));
        else
            color = ColorUtils.convertToHtmlRgbColor(resources.getColor(R.color.primary));

        String exp = Integer.toString(experience);
        // The format takes the number and the color as arguments and yields HTML markup, which
        // fromHtml turns into styled text; for example, an experience of 1200 enters the format as
        // the string "1200".
        String expRaw = getResources().getString(R.string.group_ranking_group_experience_format, exp, color);
        return TextUtils.fromHtml(expRaw);
    }
}
