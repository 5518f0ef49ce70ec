/*
 * Holds the chosen photo paths for saving and restoring the gallery screen; the Builder stores the
 * list reference it is given, so the State shares that list with the Model rather than a copy.
 */
package sp.app.android.screen.photo_gallery.model;

import java.util.List;

import sp.app.android.mvp.BaseStateImpl;

public class State
        extends BaseStateImpl {
    public List<String> chosenPhotoPaths;

    private State(Builder builder) {
        this.chosenPhotoPaths = builder.chosenPhotoPaths;
    }

    public static final class Builder {

        private List<String> chosenPhotoPaths;

        public Builder withChosenPhotoPaths(List<String> paths) {
            this.chosenPhotoPaths = paths;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
