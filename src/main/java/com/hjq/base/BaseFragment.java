/*
 * Fragment base that defers view and data setup until its first resume rather than view creation.
 * onCreateView only inflates the layout id the subclass returns and clears the loaded flag; the
 * next onResume then runs initView, initData and the optional EventBus registration once. The
 * attached activity is cached between onAttach and onDetach. onDestroy drops handler tasks posted
 * with this fragment as token and unregisters it from EventBus.
 */
package com.hjq.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.BundleAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;
import com.hjq.base.action.KeyboardAction;
import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : Fragment 技术基类，第一次可见时初始化
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment
        implements ActivityAction, ClickAction, HandlerAction, BundleAction, KeyboardAction {

    /** Activity 对象 */
    private A activity;
    /** 根布局 */
    private View rootView;
    /** 当前是否加载过 */
    private boolean loaded;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked beyond the BaseActivity bound, so getAttachActivity callers depend
        // on the host activity really being of type A.
        activity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the flag here means a recreated view gets initView and initData again on its
        // next resume.
        loaded = false;
        if (getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            initView();
            initData();
            // The isRegistered check stops a later pass through this block, after the view is
            // recreated, from registering twice.
            if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** 获取绑定的 Activity，可能为空 */
    public A getAttachActivity() {
        return activity;
    }

    /** 获取布局 ID */
    protected abstract int getLayoutId();

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    /** 是否注册 EventBus */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public <V extends View> V findViewById(int id) {
        // Yields null before onCreateView, after onDestroyView, or when getLayoutId was not
        // positive.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }
}
