package id.pelteto.clone.app.option;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation listing the keywords of an Option.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SearchKeywords {

    // Read by Option.getSearchKeywords from a class and its direct superclass.
    String[] keys();
}
