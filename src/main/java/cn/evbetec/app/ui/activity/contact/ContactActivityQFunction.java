package cn.evbetec.app.ui.activity.contact;

import cn.evbetec.app.data.repository.IMGroupRepo;
import cn.evbetec.app.data.repository.IMUserFriendRepo;

import kotlin.jvm.functions.Function0;

/**
 * Supplier that builds a new ContactV2ViewModelFactory on every invoke from the friend and group
 * repositories' getInstance results; no factory is kept in this object.
 */
public final class ContactActivityQFunction implements Function0 {
    public ContactActivityQFunction() {
    }

    @Override
    public final Object invoke() {
        return new ContactV2ViewModelFactory(IMUserFriendRepo.Companion.getInstance(), IMGroupRepo.Companion.getInstance());
    }

    public ContactActivityQFunction(int i) {
    }
}
