/*
 * Immutable key/value pair for one Param-annotated argument; the value may be null.
 */
package sp.screenrunner.android;

public class Parameter {

    public final String key;
    public final Object value;

    Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
