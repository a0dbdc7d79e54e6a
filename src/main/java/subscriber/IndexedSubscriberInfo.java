/*
 * Subscriber info built from a fixed array of method descriptions, with no parent info class, so
 * getSuperSubscriberInfo returns null.
 */
package subscriber;

import bus.SubscriberMethodEntry;

public class IndexedSubscriberInfo extends AbstractSubscriberInfo {
    public final SubscriberMethodInfo[] subscriberMethodInfos;

    public IndexedSubscriberInfo(Class subscriberClass, boolean checkSuperclass, SubscriberMethodInfo[] subscriberMethodInfos) {
        super(subscriberClass, null, checkSuperclass);
        this.subscriberMethodInfos = subscriberMethodInfos;
    }

    @Override
    public synchronized SubscriberMethodEntry[] getSubscriberMethods() {
        // Builds a fresh array on each call, in the order of subscriberMethodInfos, and resolves
        // every method reflectively; one missing method throws and no array is returned. Calls are
        // serialized by synchronized.
        int size = subscriberMethodInfos.length;
        SubscriberMethodEntry[] subscriberMethods = new SubscriberMethodEntry[size];
        for (int i = 0; i < size; i++) {
            SubscriberMethodInfo info = subscriberMethodInfos[i];
            subscriberMethods[i] = createSubscriberMethodInternal(info.name, info.eventType, info.threadMode, info.priority, info.sticky);
        }
        return subscriberMethods;
    }

}
