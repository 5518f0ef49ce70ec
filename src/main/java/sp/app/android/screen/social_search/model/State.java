/*
 * Immutable snapshot of the active search page, built with Builder. If activePage is never set on
 * the Builder, the state's page is null.
 */
package sp.app.android.screen.social_search.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

    public final Page activePage;

    private State( Builder builder ) {
        activePage = builder.activePage;
    }

    public static final class Builder {
        private Page activePage;

        public Builder activePage( Page activePage ) {
            this.activePage = activePage;
            return this;
        }

        public State build() {
            return new State( this );
        }
    }

}
