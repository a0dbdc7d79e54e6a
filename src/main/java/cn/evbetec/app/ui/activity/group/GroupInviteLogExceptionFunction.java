package cn.evbetec.app.ui.activity.group;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Error callback that casts its argument to Exception, hands it to
 * GroupInviteLogViewHolder.onError and returns Unit; another argument type throws
 * ClassCastException.
 */
public final class GroupInviteLogExceptionFunction implements Function1 {
    public GroupInviteLogExceptionFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        GroupSysMsgAdapter.GroupInviteLogViewHolder.onError((Exception) obj);
        return Unit.INSTANCE;
    }

    public GroupInviteLogExceptionFunction(int i) {
    }
}
