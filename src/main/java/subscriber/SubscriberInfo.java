/*
 * Describes one subscriber class: its handler methods, its optional parent info and whether
 * superclasses are checked.
 */
package subscriber;

import bus.SubscriberMethodEntry;

public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    SubscriberMethodEntry[] getSubscriberMethods();

    SubscriberInfo getSuperSubscriberInfo();

    boolean isCheckSuperclass();
}
