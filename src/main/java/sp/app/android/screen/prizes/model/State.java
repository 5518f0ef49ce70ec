/*
 * Immutable snapshot of the prizes model, built through Builder and fed back into
 * Model.restoreWithState. A field left unset on the builder is null. The age that Model checks on
 * restore comes from the base class.
 */
package sp.app.android.screen.prizes.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.ProfileCash;

public class State extends BaseStateImpl {

    /**
     * The cached cash together with its validity data, so a restored value can still be judged
     * stale.
     */
    public final ChangeIdRelData<ProfileCash> profileCash;

    public final Page activePage;


    private State(Builder builder) {
        profileCash = builder.profileCash;
        activePage = builder.activePage;
    }


    public static final class Builder {
        private ChangeIdRelData<ProfileCash> profileCash;
        private Page activePage;

        public Builder() {
        }


        public Builder profileCash(ChangeIdRelData<ProfileCash> profileCash) {
            this.profileCash = profileCash;
            return this;
        }

        public Builder activePage(Page activePage) {
            this.activePage = activePage;
            return this;
        }


        public State build() {
            return new State(this);
        }
    }

}
