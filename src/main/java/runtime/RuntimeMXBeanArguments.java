/*
 * Reads JVM start-up arguments from a RuntimeMXBean object through reflection, so the code
 * compiles without java.lang.management. The Method is looked up once in the nested holder, and
 * each getInputArguments call invokes it on the stored bean, falling back to an empty list on
 * failure.
 */
package runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.junit.internal.Classes;

public final class RuntimeMXBeanArguments implements RuntimeArgumentsProvider
{
    public final Object  runtimeMXBean;

    public RuntimeMXBeanArguments( Object runtimeMXBean ) {
        this.runtimeMXBean = runtimeMXBean;
    }

    @Override
    public List<String>  getInputArguments()
    {
        // A null Method means the class or method was not found when the holder was initialized.
        if( InputArgumentsMethodHolder.getInputArgumentsMethod() != null ) {
            try {
                // The cast checks only that the result is a List; its elements are not checked.
                return (List<String>) InputArgumentsMethodHolder.getInputArgumentsMethod().invoke( runtimeMXBean );
            } catch( ClassCastException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException ignored ) { }
        }

        return Collections.emptyList();
    }

    public static final class InputArgumentsMethodHolder {
        public static final Method  inputArgumentsMethod;

        static {
            // Class initialization runs this block once; if any lookup fails, the field stays null
            // for good.
            Method method = null;
            try {
                Class<?> klass = Classes.getClass("java.lang.management.RuntimeMXBean", Classes.class);
                method = klass.getMethod("getInputArguments");
            } catch( ClassNotFoundException | NoSuchMethodException | SecurityException ignored ) { }
            inputArgumentsMethod = method;
        }

        public static Method  getInputArgumentsMethod() { return inputArgumentsMethod; }
    }

}
