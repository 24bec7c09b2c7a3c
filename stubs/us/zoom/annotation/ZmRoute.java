// Stands in for the meeting SDK's route annotation (us.zoom.annotation.ZmRoute; not served): the path a
// screen is reached by in the SDK's router. Nothing here reads it.
package us.zoom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ZmRoute {
    String path();
}
