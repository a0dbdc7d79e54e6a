package cn.evbetec.app.ui.activity.contact;

import kotlin.jvm.functions.Function0;

public final class ContactActivityQFunction implements Function0 {
    public ContactActivityQFunction() {
    }

    @Override
    public final Object invoke() {
        return ContactActivity.getViewModelFactory();
    }

    /**
     * The int argument is ignored; same result as the no-argument constructor.
     */
    public ContactActivityQFunction(int i) {
    }
}
