/*
 * Immutable, Serializable parameters for opening the ranking filters screen: the chosen key and
 * the full list of the user's keys. Java serializes the fields along with the object, so
 * serialization only succeeds at runtime if KeyPerformanceIndicator and the ConstList instance are
 * serializable too.
 */
package sp.app.android.screen.ranking_filters.model;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.KeyPerformanceIndicator;

public class ScreenParams implements Serializable {
    /**
     * May be null if the builder never set it, and nothing here checks that it appears in
     * userKeys.
     */
    public final KeyPerformanceIndicator selectedKey;
    public final ConstList<KeyPerformanceIndicator> userKeys;

    private ScreenParams(Builder builder) {
        selectedKey = builder.selectedKey;
        userKeys = builder.userKeys;
    }

    public static final class Builder {
        private KeyPerformanceIndicator selectedKey;
        private ConstList<KeyPerformanceIndicator> userKeys;

        public Builder() {
        }

        public Builder selectedKey(KeyPerformanceIndicator val) {
            selectedKey = val;
            return this;
        }

        public Builder userKeys(ConstList<KeyPerformanceIndicator> val) {
            userKeys = val;
            return this;
        }

        public ScreenParams build() {
            return new ScreenParams(this);
        }
    }
}
