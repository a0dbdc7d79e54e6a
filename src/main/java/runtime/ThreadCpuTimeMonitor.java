package runtime;

/**
 * A class that retrieves information about the JVM threads (transformed as ThreadMXBean).
 */
public interface ThreadCpuTimeMonitor
{
    public boolean  isCpuTimeSupported();

    /**
     * Check isCpuTimeSupported first, because the unsupported implementation throws here.
     */
    public long  getCurrentThreadCpuTime( long threadID );
}
