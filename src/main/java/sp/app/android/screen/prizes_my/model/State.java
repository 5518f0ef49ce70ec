/*
 * Immutable snapshot the model hands out and restores from. It holds the cached prizes together
 * with their validity data, plus the last scroll position, and either may be null. The model
 * compares its age, read through getMillisSinceCreation, against the model-state duration before
 * using it.
 */
package sp.app.android.screen.prizes_my.model;

import android.support.annotation.Nullable;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.MyPrizes;

public final class State extends BaseStateImpl {

    @Nullable
    public final ChangeIdRelData<MyPrizes> myPrizes;

    @Nullable
    public final ScrollPosition scrollPosition;

    private State(Builder builder) {
        myPrizes = builder.myPrizes;
        scrollPosition = builder.scrollPosition;
    }

    public static final class Builder {

        private ChangeIdRelData<MyPrizes> myPrizes;

        private ScrollPosition scrollPosition;

        public Builder() {
        }

        /**
         * Null is accepted and stored as is, matching the nullable field.
         */
        public Builder myPrizes(ChangeIdRelData<MyPrizes> myPrizes) {
            this.myPrizes = myPrizes;
            return this;
        }

        public Builder scrollPosition(ScrollPosition scrollPosition) {
            this.scrollPosition = scrollPosition;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
