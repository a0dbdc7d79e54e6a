package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.model.GroupUserAuthority;
import cn.evbetec.app.data.model.GroupUserBean;

import kotlin.jvm.functions.Function1;

/**
 * Predicate over a GroupUserBean that is true for every member whose type is not Owner; for
 * example, an Admin gives true and the Owner gives false.
 */
public final class GroupProfileViewModelUFunction implements Function1 {
    public GroupProfileViewModelUFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ((GroupUserBean) obj).getType() != GroupUserAuthority.Owner;
    }

    public GroupProfileViewModelUFunction(int i) {
    }
}
