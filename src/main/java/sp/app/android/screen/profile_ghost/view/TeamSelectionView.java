/*
 * A row with a team description and a button that asks one registered listener to change the team.
 * Each constructor inflates the layout, finds the text and button views, tints the button when
 * plot colors exist and wires the click. The host sets the listener and pushes styled text through
 * setTeamInfo; the view itself keeps no team data.
 */
package sp.app.android.screen.profile_ghost.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;

public class TeamSelectionView extends RelativeLayout {

    private Button mButtonView;
    private TextView mTeamInfoView;

    /**
     * Only one listener is held. setListener replaces it, and while it is null, clicks do nothing.
     */
    private Listener mListener;

    public interface Listener {
        void onTeamChangeRequested(TeamSelectionView teamSelectionView);
    }

    public TeamSelectionView(Context context) {
        super(context);
        initView(null);
    }

    public TeamSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public TeamSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TeamSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Taking a Spanned lets any styling spans in the team text reach the TextView.
     */
    public void setTeamInfo(Spanned teamInfo) {
        mTeamInfoView.setText(teamInfo);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_profile_ghost_team_selection, this, true);
        findViews();
        confViews();
        confActions();
    }

    private void confActions() {
        // mListener is read when the click happens, not captured here, so setListener may be
        // called at any time after construction. The view passes itself so one listener can tell
        // several of these views apart.
        mButtonView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTeamChangeRequested(this);
            }
        });
    }

    private void findViews() {
        mTeamInfoView = findViewById(R.id.profile_ghost_team_selection_team_info);
        mButtonView = findViewById(R.id.profile_ghost_team_selection_button);
    }

    private void confViews() {
        if (ColorUtils.hasPlotColors(getContext())) {
            mButtonView.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

}
