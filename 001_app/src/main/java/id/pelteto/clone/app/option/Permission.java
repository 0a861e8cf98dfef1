/*
 * Kept at run time and allowed only on types, so code can read value() from an option class by
 * reflection.
 */
package id.pelteto.clone.app.option;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A permission an option needs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Permission {
    String value();
}
