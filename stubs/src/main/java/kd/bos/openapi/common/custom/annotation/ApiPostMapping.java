// Stand-in for the platform: maps a method to an HTTP POST endpoint of an open API controller.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An HTTP POST endpoint: its path below the controller's and a description.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiPostMapping {

    /** The path. */
    String value();

    /** A description. */
    String desc() default "";
}
