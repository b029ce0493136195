// Stand-in for the platform: marks a class as an open API controller of an app.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An open API controller: the app it belongs to and a description.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiController {

    /** The app the controller belongs to. */
    String value();

    /** A description. */
    String desc() default "";
}
