/* Stand-in for the SDK's deprecation marker. */
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SdkDeprecated {
    String forRemoval() default "";

    String since() default "";

    String reason() default "";
}
