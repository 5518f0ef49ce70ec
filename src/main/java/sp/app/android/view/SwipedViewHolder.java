/*
 * Extends MultiViewHolder with two public ViewGroup slots, a background and a foreground, which
 * stay null until a setter or a direct assignment fills them.
 */
package sp.app.android.view;

import android.view.View;
import android.view.ViewGroup;

public class SwipedViewHolder extends MultiViewHolder {

    public ViewGroup viewBackground;
    public ViewGroup viewForeground;

    public SwipedViewHolder(View itemView) {
        super(itemView);
    }

    public void setViewBackground(ViewGroup viewBackground) {
        this.viewBackground = viewBackground;
    }

    public void setViewForeground(ViewGroup viewForeground) {
        this.viewForeground = viewForeground;
    }
}
