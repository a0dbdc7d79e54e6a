package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.repository.IMGroupInviteLogRepo;
import cn.evbetec.app.data.repository.IMGroupMemberQuitLogRepo;

import kotlin.jvm.functions.Function0;

public final class GroupSysMsgActivityRFunction implements Function0 {
    public GroupSysMsgActivityRFunction() {
    }

    /**
     * Builds a new factory on every call, as GroupSysMsgActivity does; nothing is cached in this object.
     */
    @Override
    public final Object invoke() {
        return new GroupSysMsgViewModelFactory(IMGroupInviteLogRepo.Companion.getInstance(), IMGroupMemberQuitLogRepo.Companion.getInstance());
    }

    public GroupSysMsgActivityRFunction(int i) {
    }
}
