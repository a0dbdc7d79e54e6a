/*
 * Builder records content, size, gravity, animation, cancel and dim settings and turns them into a
 * BaseDialog styled BaseDialogTheme in create(). Before creation the setters only record values;
 * after it, setContentView, setAnimStyle and setCancelable also update the live dialog, while
 * gravity, size, dim and touch-outside cancelling apply only in create(). show() creates the
 * dialog on first use and reuses it afterwards, and dismiss does nothing before creation.
 */
package com.hjq.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;
import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.AnimAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.KeyboardAction;
import com.hjq.base.action.ResourcesAction;

/**
 *    desc   : Dialog 技术基类
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter casts this to B so a subclass builder keeps its own type through a chain of
     * calls.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>>
            implements ActivityAction, ResourcesAction, ClickAction, KeyboardAction {

        private final Context context;
        private BaseDialog dialog;
        private View contentView;

        /**
         * ANIM_DEFAULT and NO_GRAVITY act as unset markers that create() replaces with ANIM_SCALE
         * and CENTER.
         */
        private int animStyle = AnimAction.ANIM_DEFAULT;
        private int gravity = Gravity.NO_GRAVITY;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;
        private boolean backgroundDimEnabled = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflating into a throwaway FrameLayout without attaching keeps the root's
            // layout_width and layout_height as LayoutParams, which the View overload reads as the
            // window size; a null parent would drop them.
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A view without LayoutParams keeps the previous size, which is WRAP_CONTENT unless
            // set before.
            if (params != null) {
                width = params.width;
                height = params.height;
            }
            if (dialog != null) {
                dialog.setContentView(view);
            }
            return (B) this;
        }

        public B setAnimStyle(int id) {
            animStyle = id;
            if (dialog != null) {
                dialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            backgroundDimEnabled = enabled;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        /** 创建对话框 */
        public BaseDialog create() {
            if (contentView == null) {
                // create() and show() throw IllegalArgumentException when no content view was set.
                throw new IllegalArgumentException("are you ok?");
            }
            if (gravity == Gravity.NO_GRAVITY) {
                gravity = Gravity.CENTER;
            }
            if (animStyle == AnimAction.ANIM_DEFAULT) {
                animStyle = AnimAction.ANIM_SCALE;
            }
            // Each create() builds a new dialog and replaces the stored one; show() calls it only
            // when none exists.
            dialog = new BaseDialog(context, R.style.BaseDialogTheme);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            // Touch-outside cancelling follows cancelable only here; a later setCancelable changes
            // back-key cancelling alone.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            window.setWindowAnimations(animStyle);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            window.setAttributes(params);
            // The dim flag is set or cleared explicitly, so the theme's own dim setting does not
            // decide it.
            if (backgroundDimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }

        /** 显示对话框，没有创建时先创建 */
        public BaseDialog show() {
            if (dialog == null) {
                create();
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public Context getContext() {
            return context;
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        @Override
        public <V extends View> V findViewById(int id) {
            // Returns null before any content view is set, rather than throwing.
            return contentView == null ? null : contentView.findViewById(id);
        }
    }
}
