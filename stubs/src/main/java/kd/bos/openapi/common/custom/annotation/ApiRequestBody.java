// Stand-in for the platform: marks a parameter as the request body of an open API endpoint.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The request body: its description and whether it is required.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ApiRequestBody {

    /** The description. */
    String value();

    /** Whether the body is required. */
    boolean required() default false;
}
