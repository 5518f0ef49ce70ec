/*
 * Holds the rows built by the social feed adapter; getPostView casts itemView back, so it is only
 * valid for post rows.
 */
package sp.app.android.screen.social.view;

import android.support.v7.widget.RecyclerView;

import sp.app.android.view.LoadMoreView;
import sp.app.android.view.SocialPostView;

class ViewHolder extends RecyclerView.ViewHolder {
    ViewHolder(SocialPostView profilePostView) {
        super(profilePostView);
    }

    ViewHolder(LoadMoreView loadMoreView) {
        super(loadMoreView);
    }

    ViewHolder(android.view.View view) {
        super(view);
    }

    SocialPostView getPostView() {
        return (SocialPostView) itemView;
    }
}
