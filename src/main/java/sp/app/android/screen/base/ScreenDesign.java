/*
 * Source-retained annotation for types with two string-array attributes; the compiler discards it,
 * so nothing can read it by reflection at runtime.
 */
package sp.app.android.screen.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface ScreenDesign {

    String[] invision() default "";

    String[] zepplin() default "";

}
