package cn.evbetec.app.ui.activity.group;

import kotlin.jvm.functions.Function1;

public final class GroupInviteLogExceptionFunction implements Function1 {
    public GroupInviteLogExceptionFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return GroupSysMsgAdapter.GroupInviteLogViewHolder.onError((Exception) obj);
    }

    public GroupInviteLogExceptionFunction(int i) {
    }
}
