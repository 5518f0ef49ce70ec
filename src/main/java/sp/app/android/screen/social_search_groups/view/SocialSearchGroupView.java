/*
 * A white list row that inflates its own layout and shows a group's name, team name and member
 * count, with the count in singular or plural form. The host sets a click listener and calls
 * renderState for each group. A tap on the row passes the id of the last rendered group to that
 * listener.
 */
package sp.app.android.screen.social_search_groups.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.rest.android.model.Group;

public class SocialSearchGroupView extends RelativeLayout {

    private TextView mGroupName;
    private TextView mTeamName;
    private TextView mMemberCount;

    private Group mGroup;

    private OnSocialSearchGroupListener mOnSocialSearchGroupListener;

    public interface OnSocialSearchGroupListener {
        void onSocialSearchGroupClicked(String groupId);
    }

    public SocialSearchGroupView(Context context) {
        super(context);
        init(null);
    }

    public SocialSearchGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SocialSearchGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOnSocialSearchGroupListener(OnSocialSearchGroupListener onSocialSearchGroupListener) {
        mOnSocialSearchGroupListener = onSocialSearchGroupListener;
    }

    /**
     * Keeps the group so a later tap can report its id. The member count is used twice: its int
     * value picks the plural form (in English a count of 1 takes the singular and 5 the plural),
     * and the value itself fills the format string.
     */
    public void renderState(Group group) {
        mGroup = group;
        mGroupName.setText(group.getName());
        mTeamName.setText(group.getTeamName());
        mMemberCount.setText(getResources().getQuantityString(R.plurals.social_search_group_users_quantity, group.getMemberCount().intValue(), group.getMemberCount()));
    }

    /**
     * All three constructors end here, but attrs is never read. Inflating with attachToRoot true
     * makes this view the parent of the layout, which is why findViewById on this view finds the
     * inflated children right after.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_social_search_group, this, true);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        mGroupName = (TextView) findViewById(R.id.view_social_search_group_name);
        mTeamName = (TextView) findViewById(R.id.view_social_search_group_team_name);
        mMemberCount = (TextView) findViewById(R.id.view_social_search_group_members);

        setOnClickListener(v -> {
            if (mOnSocialSearchGroupListener != null) {
                mOnSocialSearchGroupListener.onSocialSearchGroupClicked(mGroup.getGroupId());
            }
        });
    }
}
