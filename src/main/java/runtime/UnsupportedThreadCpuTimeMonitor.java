/*
 * Fallback monitor for runtimes without a thread bean: it reports CPU time as unsupported, and
 * asking for a time throws, so callers should check isCpuTimeSupported first.
 */
package runtime;

public final class UnsupportedThreadCpuTimeMonitor implements ThreadCpuTimeMonitor
{
    public UnsupportedThreadCpuTimeMonitor() {}

    @Override
    public boolean  isCpuTimeSupported() { return false; }
    
    @Override
    public long  getCurrentThreadCpuTime( long threadID )
    {
        throw new UnsupportedOperationException();
    }

    public UnsupportedThreadCpuTimeMonitor( int i ) {}
    
}
