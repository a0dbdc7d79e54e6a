/*
 * Fallback argument provider that reports no JVM arguments; it returns the immutable empty list,
 * so callers cannot add to it.
 */
package runtime;

import java.util.Collections;
import java.util.List;

public class EmptyRuntimeArguments implements RuntimeArgumentsProvider
{
    public EmptyRuntimeArguments() {}

    @Override
    public List<String>  getInputArguments() { return Collections.emptyList(); }

    public EmptyRuntimeArguments( int i ) {}
}
