/*
 * Names, on a navigator method, the Activity or Fragment class that a call opens.
 */
package sp.screenrunner.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Screen {
    Class<?> screen();
}
