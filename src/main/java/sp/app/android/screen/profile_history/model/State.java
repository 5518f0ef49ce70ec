/*
 * Immutable snapshot of the model's seasons, selected season ids and scroll offset. It is built
 * through Builder and handed back to Model.restoreWithState. The builder copies the selection set,
 * and the constructor wraps that copy as unmodifiable, so later changes in the model cannot alter
 * a stored snapshot and its holders cannot alter it either.
 */
package sp.app.android.screen.profile_history.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Season;

public final class State extends BaseStateImpl
{
    public final ChangeIdRelData<ConstList<Season>> seasons;
    public final Set<String> selectionRegister;
    public final ScrollPosition verticalScrollOffset;

    private State(Builder builder)
    {
        seasons = builder.seasons;
        verticalScrollOffset = builder.verticalScrollOffset;
        // A null register stays null instead of becoming an empty set; Model.restoreWithState
        // checks for that case.
        selectionRegister = builder.selectionRegister != null  ?
                Collections.unmodifiableSet(builder.selectionRegister) : null;
    }

    public static final class Builder
    {
        private ChangeIdRelData<ConstList<Season>> seasons;
        private Set<String> selectionRegister;
        private ScrollPosition verticalScrollOffset;

        public Builder seasons(ChangeIdRelData<ConstList<Season>> seasons)
        {
            this.seasons = seasons;
            return this;
        }

        public Builder verticalScrollOffset(ScrollPosition verticalScrollOffset)
        {
            this.verticalScrollOffset = verticalScrollOffset;
            return this;
        }

        public Builder selectionRegister(Set<String> selectionRegister)
        {
            // Copying here detaches the builder from the caller's live set, such as the model's
            // selection register.
            this.selectionRegister = selectionRegister == null ? null :
                    new HashSet<>(selectionRegister);
            return this;
        }

        public State build()
        {
            return  new State(this);
        }
    }
}
