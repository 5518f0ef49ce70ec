/*
 * Marks a method parameter with a runtime-visible annotation that carries no values, so reflection
 * can detect it.
 */
package sp.rest.android.query_params_serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface DateType1 {
}
