/*
 * Base for event-bus subscriber descriptions: it keeps the subscriber class, an optional parent
 * info class and the superclass flag. It turns method names into SubscriberMethodEntry objects by
 * looking them up reflectively on the subscriber class.
 */
package subscriber;

import bus.SubscriberMethodEntry;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base class for default subscriber info implementations.
 */
public abstract class AbstractSubscriberInfo implements SubscriberInfo {
    public final Class subscriberClass;
    public final Class<? extends SubscriberInfo> superSubscriberInfoClass;
    public final boolean checkSuperclass;

    public AbstractSubscriberInfo(Class subscriberClass, Class<? extends SubscriberInfo> superSubscriberInfoClass, boolean checkSuperclass) {
        this.subscriberClass = subscriberClass;
        this.superSubscriberInfoClass = superSubscriberInfoClass;
        this.checkSuperclass = checkSuperclass;
    }

    @Override
    public Class getSubscriberClass() {
        return subscriberClass;
    }

    @Override
    public SubscriberInfo getSuperSubscriberInfo() {
        // A null parent class means there is no parent info to chain to.
        if(superSubscriberInfoClass == null) {
            return null;
        }
        try {
            // Makes a new parent instance on every call through its no-argument constructor; the
            // checked reflection failures are wrapped in RuntimeException.
            return superSubscriberInfoClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isCheckSuperclass() {
        return checkSuperclass;
    }

    public SubscriberMethodEntry createDefaultSubscriberMethod(String methodName, Class<?> eventType) {
        // Uses the defaults: POSTING thread mode, priority 0 and not sticky.
        return this.createSubscriberMethodInternal(methodName, eventType, ThreadMode.POSTING, 0, false);
    }

    public SubscriberMethodEntry createSubscriberMethod(String methodName, Class<?> eventType, ThreadMode threadMode) {
        return this.createSubscriberMethodInternal(methodName, eventType, threadMode, 0, false);
    }

    public SubscriberMethodEntry createSubscriberMethodInternal(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        try {
            // getDeclaredMethod finds only methods declared on this exact class, at any access
            // level, whose single parameter is exactly eventType; inherited methods and supertype
            // parameters do not match.
            Method method = subscriberClass.getDeclaredMethod(methodName, eventType);
            return new SubscriberMethodEntry(method, eventType, threadMode, priority, sticky);
        } catch (NoSuchMethodException e) {
            // A method that is not found surfaces as EventBusException, keeping the cause and
            // naming the subscriber class.
            throw new EventBusException("Could not find subscriber method in " + subscriberClass +
                ". Maybe a missing ProGuard rule?", e);
        }
    }
}
