package runtime;

import java.util.List;

/**
 * A class that retrieves information about the runtime (transformed as RuntimeMXBean).
 *
 * None of the methods in this class throws any exceptions.
 */
public interface RuntimeArgumentsProvider
{
    /**
     * @return the list of JVM arguments received during the start-up of the JVM.
     */
    public List<String>  getInputArguments();
}
