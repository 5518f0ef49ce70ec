/*
 * RecyclerView holder whose getItemView returns the item view cast, unchecked, to whatever type
 * the caller assigns.
 */
package sp.app.android.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiViewHolder extends RecyclerView.ViewHolder {

    public MultiViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T> T getItemView() {
        return (T) itemView;
    }
}
