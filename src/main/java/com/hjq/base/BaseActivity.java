/*
 * Fixes start-up order for subclasses: onCreate runs initLayout, then initView, then initData, so
 * views exist before data code runs. initLayout sets the content only for a positive layout id,
 * optionally wires the soft-keyboard helper, and registers with the default EventBus when the
 * subclass opts in; onDestroy calls removeCallbacks and unregisters. The keyboard helper compares
 * the visible window frame with the root height and calls back only when the open state changes.
 */
package com.hjq.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import androidx.appcompat.app.AppCompatActivity;
import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.BundleAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;
import com.hjq.base.action.KeyboardAction;
import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : Activity 技术基类
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ActivityAction, ClickAction, HandlerAction, BundleAction, KeyboardAction {

    /** 软键盘是否弹出 */
    private boolean softKeyboardOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    /** 获取布局 ID */
    protected abstract int getLayoutId();

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    protected void initLayout() {
        // A layout id of 0 or less skips both setContentView and the keyboard helper.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            if (isInitSoftKeyboard()) {
                initSoftKeyboard();
            }
        }
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice; a subscriber class also needs at least one @Subscribe method.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** 是否初始化软键盘：点击空白处收起软键盘，弹出和收起时回调 */
    protected boolean isInitSoftKeyboard() {
        return false;
    }

    /** 是否注册 EventBus */
    protected boolean isRegisterEventBus() {
        return false;
    }

    private void initSoftKeyboard() {
        ViewGroup contentView = getContentView();
        // Only taps that reach the content root itself hide the keyboard; a child that handles the
        // click keeps it open.
        contentView.setOnClickListener(v -> hideKeyboard(getCurrentFocus()));
        View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Root height 2000 and visible bottom 1200 give 800 > 500, so open; a bottom of
                // 1900 gives 100, below the quarter, so closed.
                int keyboardHeight = decorView.getRootView().getHeight() - rect.bottom;
                boolean opened = keyboardHeight > decorView.getRootView().getHeight() / 4;
                // softKeyboardOpened starts false, so layouts with the keyboard closed report
                // nothing until it has opened once.
                if (opened == softKeyboardOpened) {
                    return;
                }
                softKeyboardOpened = opened;
                if (opened) {
                    onSoftKeyboardOpened(keyboardHeight);
                } else {
                    onSoftKeyboardClosed();
                }
            }
        });
    }

    /** 软键盘弹出 */
    protected void onSoftKeyboardOpened(int keyboardHeight) {}

    /** 软键盘收起 */
    protected void onSoftKeyboardClosed() {}

    /** 和 setContentView 对应的方法 */
    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCallbacks();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
