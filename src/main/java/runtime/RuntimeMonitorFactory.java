/*
 * Hands out one shared RuntimeArgumentsProvider and one ThreadCpuTimeMonitor, each built on first
 * use. Each holder's static field uses ManagementFactoryHolder, which finds
 * java.lang.management.ManagementFactory reflectively and invokes the named factory method. The
 * result is wrapped as a bean, or a fallback is used when the class or call is unavailable.
 */
package runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.internal.Classes;

/**
 * A factory class that returns instances of {@link RuntimeArgumentsProvider }
 * and {@link ThreadCpuTimeMonitor} implementations.
 *
 * None of the methods in this class throws any exceptions.
 */
public class RuntimeMonitorFactory
{
    public static RuntimeArgumentsProvider  getRuntimeArguments() {
        return RuntimeMXBeanHolder.getRuntimeMXBean();
    }

    public static ThreadCpuTimeMonitor  getThreadCpuTimeMonitor() {
        return ThreadMXBeanHolder.getThreadMXBean();
    }

    /**
     * JVM class initialization runs this holder's static block once, on first use, so the class
     * lookup happens only when a bean is first requested.
     */
    public static final class ManagementFactoryHolder
    {
        public static final Class<?>  managementFactoryClass;

        static {
            Class<?>  klass = null;
            try {
                klass = Classes.getClass("java.lang.management.ManagementFactory", Classes.class);
            } catch( ClassNotFoundException ignored ) { }

            managementFactoryClass = klass;
        }

        /**
         * Calls the public no-argument static method with this name and returns its result; a
         * missing class or any caught reflective failure gives null.
         */
        public static Object  invokeManagementFactoryMethod( String name )
        {
            if( managementFactoryClass != null ) {
                try {
                    Class<?> klass = managementFactoryClass;
                    Method m = klass.getMethod(name);
                    return m.invoke(null);
                } catch( IllegalAccessException | IllegalArgumentException
                        | InvocationTargetException | NoSuchMethodException | SecurityException ignored ) {
                }
            }

            return null;
        }
    }

    public static final class RuntimeMXBeanHolder
    {
        /**
         * Computed once at class initialization; every getRuntimeArguments call returns this same
         * object.
         */
        public static final RuntimeArgumentsProvider  runtimeMXBean =
                createRuntimeArguments( ManagementFactoryHolder.invokeManagementFactoryMethod("getRuntimeMXBean") );

        public static RuntimeArgumentsProvider  getRuntimeMXBean() { return runtimeMXBean; }

        public static RuntimeArgumentsProvider  createRuntimeArguments( Object runtimeMXBean )
        {
            // A null bean, which comes from a failed lookup, selects the empty-argument fallback.
            return runtimeMXBean != null? new RuntimeMXBeanArguments(runtimeMXBean): new EmptyRuntimeArguments(0);
        }
    }

    public static final class ThreadMXBeanHolder
    {
        public static final ThreadCpuTimeMonitor  threadMXBean =
                createThreadCpuTimeMonitor( ManagementFactoryHolder.invokeManagementFactoryMethod("getThreadMXBean") );

        public static ThreadCpuTimeMonitor  getThreadMXBean() { return threadMXBean; }

        public static ThreadCpuTimeMonitor  createThreadCpuTimeMonitor( Object threadMXBean )
        {
            // Without a ThreadMXBean, the fallback reports CPU time as unsupported and throws if
            // asked for a time.
            return threadMXBean != null? new ThreadMXBeanCpuTimeMonitor(threadMXBean): new UnsupportedThreadCpuTimeMonitor(0);
        }
    }

}
