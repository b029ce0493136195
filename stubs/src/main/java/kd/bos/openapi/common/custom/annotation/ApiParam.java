// Stand-in for the platform: describes a request parameter of an open API endpoint.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A request parameter: its description and whether it is required.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ApiParam {

    /** The description. */
    String value();

    /** Whether the parameter is required. */
    boolean required() default false;
}
