/*
 * Holds the Param values and the optional request code gathered for one screen launch. They are
 * collected through Builder and frozen into an array when build is called.
 */
package sp.screenrunner.android;

import java.util.ArrayList;
import java.util.List;

public class ScreenArguments {

    public final Parameter[] parameters;
    /**
     * Null means no Request argument was given; ActivityRunner uses this to choose between a plain
     * start and a start for result.
     */
    public final Integer requestCode;

    private ScreenArguments(Builder builder) {
        // Parameters keep the order of the method's parameters.
        parameters = builder.parameters.toArray(new Parameter[builder.parameters.size()]);
        requestCode = builder.requestCode;
    }

    static final class Builder {

        private List<Parameter> parameters = new ArrayList<>();
        private Integer requestCode;

        public Builder() {
        }

        public Builder addParameter(Parameter val) {
            parameters.add(val);
            return this;
        }

        public Builder requestCode(Integer val) {
            requestCode = val;
            return this;
        }

        public ScreenArguments build() {
            return new ScreenArguments(this);
        }
    }
}
