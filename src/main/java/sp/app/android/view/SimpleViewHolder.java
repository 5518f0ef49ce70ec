/*
 * A RecyclerView holder for one item view of type V, which getView returns typed through an
 * unchecked cast of itemView.
 */
package sp.app.android.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder<V extends View> extends RecyclerView.ViewHolder {

    public SimpleViewHolder(V itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public V getView() {
        return (V) super.itemView;
    }
}
