/*
 * Runtime-kept marker for classes, carrying a list of names that reflection can read back.
 */
package id.pelteto.clone.app.option;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Tagged {

    String[] names();
}
