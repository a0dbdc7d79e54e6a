/*
 * Drives the implementer's StatusLayout: showEmpty shows the no-data text and showComplete hides
 * the layout to reveal content. Both do nothing when there is no layout.
 */
package com.hjq.widget.action;

import com.hjq.widget.R;
import com.hjq.widget.view.StatusLayout;

/**
 *    desc   : 状态布局意图
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    /** 显示空提示 */
    default void showEmpty() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.show(layout.getContext().getString(R.string.widget_status_layout_no_data));
        }
    }

    /** 显示内容 */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }
}
