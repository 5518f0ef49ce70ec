/*
 * Immutable, serializable settings for the picker: the range and the initially selected value,
 * built through a fluent builder. The Builder copy constructor lets a caller change one field of
 * an existing configuration, as the presenter does to override the selected value.
 */
package sp.app.android.screen.number_picker.model;

import java.io.Serializable;

public final class Configuration implements Serializable {
    public final int minValue;
    public final int maxValue;
    public final int selectedValue;

    private Configuration(Builder builder) {
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        selectedValue = builder.selectedValue;
    }

    public static final class Builder {
        private int minValue;
        private int maxValue;
        private int selectedValue;

        public Builder() {
        }

        /**
         * Copies all three fields, so later with* calls change only what they set.
         */
        public Builder(Configuration configuration) {
            minValue = configuration.minValue;
            maxValue = configuration.maxValue;
            selectedValue = configuration.selectedValue;
        }

        public Builder withMinValue(int val) {
            minValue = val;
            return this;
        }

        public Builder withMaxValue(int val) {
            maxValue = val;
            return this;
        }

        public Builder withSelectedValue(int val) {
            selectedValue = val;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
