/*
 * Immutable row model for one key performance indicator in the filters list: its id, its display
 * name and whether it is the selected one. Instances come only from the Builder, whose unset
 * fields stay null and false.
 */
package sp.app.android.screen.ranking_filters.model;

public final class KeyState {
    public final String id;
    public final String name;
    public final boolean isSelected;

    private KeyState(Builder builder) {
        id = builder.id;
        name = builder.name;
        isSelected = builder.isSelected;
    }

    public static final class Builder {
        private String id;
        private String name;
        private boolean isSelected;

        public Builder() {
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder isSelected(boolean val) {
            isSelected = val;
            return this;
        }

        public KeyState build() {
            return new KeyState(this);
        }
    }
}
