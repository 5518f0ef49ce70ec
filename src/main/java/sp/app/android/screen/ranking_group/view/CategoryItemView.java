/*
 * Shows one category row with its name and a pluralized group count, filled in by renderState.
 * Every constructor goes through initView, which styles the row and inflates its children before
 * their references are looked up.
 */
package sp.app.android.screen.ranking_group.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.screen.ranking_group.model.CategoryItemState;

public class CategoryItemView extends RelativeLayout {

    private TextView mNameView;
    private TextView mGroupsView;

    public CategoryItemView(Context context) {
        super(context);
        initView(null);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CategoryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * category.groups is passed twice: once to pick the plural form and once as the format
     * argument, so a count of 1 and a count of 5 can get different wording.
     */
    public void renderState(CategoryItemState category) {
        mNameView.setText(category.name);
        mGroupsView.setText(getResources().getQuantityString(R.plurals.group_ranking_group_quantity, category.groups, category.groups));
    }

    private void initView(AttributeSet attrs) {
        setBackgroundResource(R.drawable.list_item_background);
        int offset = getResources().getDimensionPixelSize(R.dimen.offset_medium);
        setPadding(offset, offset, offset, offset);

        // Attaching to this layout makes the inflated children direct children of this view.
        // findViews needs that, so it must run after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_category, this, true);
        findViews();
    }

    private void findViews() {
        mNameView = findViewById(R.id.item_category_name);
        mGroupsView = findViewById(R.id.item_category_groups);
    }

}
