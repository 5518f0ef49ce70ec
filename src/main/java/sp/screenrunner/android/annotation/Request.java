/*
 * Marks the Integer parameter used as the request code, which makes an activity start for a
 * result.
 */
package sp.screenrunner.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Request {
}
