/*
 * Plain RecyclerView holder that wraps a given item view with no extra state.
 */
package sp.app.android.screen.prizes_my.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
