/*
 * Builds a focusable, outside-touchable PopupWindow from a content view plus size, gravity and
 * animation choices. Builder setters record values, and create copies them into a new
 * BasePopupWindow that the builder keeps for dismiss and getPopupWindow. The content view and
 * animation style are also pushed straight to a window that already exists. Calling create again
 * replaces the kept window with a fresh one.
 */
package com.hjq.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import androidx.annotation.LayoutRes;
import com.hjq.base.action.AnimAction;
import com.hjq.base.action.ResourcesAction;

/**
 *    desc   : PopupWindow 技术基类
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ResourcesAction {

        private final Context context;
        private BasePopupWindow popupWindow;
        private View contentView;
        private int animStyle = AnimAction.ANIM_DEFAULT;
        private int gravity = Gravity.NO_GRAVITY;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflating against a throwaway FrameLayout without attaching lets the layout's root
            // keep its layout_width and layout_height, which the next overload reads as the popup
            // size.
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            // A view without layout params keeps the sizes already stored, wrap_content unless set
            // earlier.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                width = params.width;
                height = params.height;
            }
            if (popupWindow != null) {
                popupWindow.setContentView(view);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int id) {
            animStyle = id;
            if (popupWindow != null) {
                popupWindow.setAnimationStyle(id);
            }
            return (B) this;
        }

        /** 创建弹窗 */
        public BasePopupWindow create() {
            // create cannot proceed without a content view from either setContentView overload.
            if (contentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            popupWindow = new BasePopupWindow(context);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            // With no explicit style, gravity decides: Gravity.CENTER gets the scale animation and
            // every other gravity gets the iOS one. Any value other than ANIM_DEFAULT is used as
            // given.
            popupWindow.setAnimationStyle(animStyle == AnimAction.ANIM_DEFAULT
                    ? (gravity == Gravity.CENTER ? AnimAction.ANIM_SCALE : AnimAction.ANIM_IOS) : animStyle);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            return popupWindow;
        }

        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        @Override
        public Context getContext() {
            return context;
        }

        public BasePopupWindow getPopupWindow() {
            return popupWindow;
        }
    }
}
