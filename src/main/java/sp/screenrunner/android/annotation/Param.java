/*
 * Marks a navigator parameter whose value reaches the screen under key(); it is retained at
 * runtime for reflection.
 */
package sp.screenrunner.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {

    String key();
}
