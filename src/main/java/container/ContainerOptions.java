/*
 * Runtime-retained annotation that chooses a view cache implementation; cache() defaults to
 * HASH_MAP when it is omitted.
 */
package container;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlinx.android.extensions.CacheImplementation;

@Retention(RetentionPolicy.RUNTIME)
public @interface ContainerOptions {
    CacheImplementation cache() default CacheImplementation.HASH_MAP;
}
