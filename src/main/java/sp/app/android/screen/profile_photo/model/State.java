/*
 * Immutable snapshot of the photo screen's image path and type, built through the nested builder
 * and read back by the model in this package.
 */
package sp.app.android.screen.profile_photo.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

    final String imagePath;
    final Integer imageType;

    private State(Builder builder) {
        this.imagePath = builder.imagePath;
        this.imageType = builder.imageType;
    }

    public static final class Builder {

        private String imagePath;
        /**
         * Unlike the State field, this is a primitive int, so a type never set on the builder
         * builds as 0.
         */
        private int imageType;

        public Builder imagePath(String imageUrl) {
            this.imagePath = imageUrl;
            return this;
        }

        public Builder imageType(Integer type) {
            this.imageType = type;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
