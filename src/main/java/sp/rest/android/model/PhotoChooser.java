/*
 * Pairs a View with its Integer position. Both are mutable and may be null, because the
 * no-argument constructor leaves them unset until the setters are called.
 */
package sp.rest.android.model;

import android.view.View;

public class PhotoChooser {

    private Integer position;
    private View imageView;

    public PhotoChooser(View imageView, Integer position) {
        this.position = position;
        this.imageView = imageView;
    }

    public PhotoChooser() {
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public View getView() {
        return imageView;
    }

    public void setView(View imageView) {
        this.imageView = imageView;
    }

}
