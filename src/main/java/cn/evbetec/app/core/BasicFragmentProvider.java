/*
 * Wires the four IM repositories into one view-model factory; nothing is kept between calls.
 */
package cn.evbetec.app.core;

import cn.evbetec.app.data.repository.IMChatConversationRepo;
import cn.evbetec.app.data.repository.IMGroupRepo;
import cn.evbetec.app.data.repository.IMUserFriendRepo;
import cn.evbetec.app.data.repository.IMUserGroupRepo;

import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter returning, on each invoke, a new AppViewModelFactory built as BasicFragment builds it.
 */
public final class BasicFragmentProvider implements Function0 {
    public BasicFragmentProvider() {}

    @Override
    public final Object invoke() {
        // The arguments are positional, so their order (user friends, user groups, groups, chat
        // conversations) must match AppViewModelFactory's constructor; each repository comes from
        // its Companion getInstance on every call.
        return new AppViewModelFactory(IMUserFriendRepo.Companion.getInstance(), IMUserGroupRepo.Companion.getInstance(),
                IMGroupRepo.Companion.getInstance(), IMChatConversationRepo.Companion.getInstance());
    }

    public BasicFragmentProvider(int i) {}
}
