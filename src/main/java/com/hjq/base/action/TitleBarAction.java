/*
 * Title bar hooks: the implementer supplies its TitleBar, and obtainTitleBar can locate one inside
 * a view tree.
 */
package com.hjq.base.action;

import android.view.View;
import android.view.ViewGroup;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 标题栏意图
 */
public interface TitleBarAction extends OnTitleBarListener {

    TitleBar getTitleBar();

    /** 从布局中找出第一个 TitleBar */
    default TitleBar obtainTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        // The search is depth-first in child order, so a TitleBar nested inside an earlier child
        // wins over a direct TitleBar that comes later. Null means none was found or the group was
        // null.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
