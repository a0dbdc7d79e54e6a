/*
 * Confirm dialog with an optional title, a required message and cancel and confirm buttons, built
 * on BaseDialog.Builder. The string-id setters resolve the text and delegate to the CharSequence
 * ones. create refuses an empty message. A button click dismisses the dialog unless autoDismiss is
 * off, then calls onConfirm or onCancel on the listener.
 */
package com.hjq.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.StringRes;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import com.hjq.widget.R;

/**
 *    desc   : 消息对话框
 */
public final class MessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleView;
        private final TextView messageView;
        private final TextView cancelView;
        private final TextView confirmView;
        private OnListener listener;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.widget_message_dialog);
            setAnimStyle(AnimAction.ANIM_IOS);
            titleView = findViewById(R.id.tv_ui_title);
            messageView = findViewById(R.id.tv_message_message);
            cancelView = findViewById(R.id.tv_ui_cancel);
            confirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(cancelView, confirmView);
        }

        public Builder setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            titleView.setText(text);
            // A null or empty title hides the title view so no blank space is left.
            titleView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        public Builder setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public Builder setConfirm(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        /** 文本为空时不显示取消按钮 */
        public Builder setCancel(CharSequence text) {
            cancelView.setText(text);
            // Visibility follows the text, so null or empty hides the button; a later
            // setCancelVisible call can override this.
            return setCancelVisible(text != null && text.length() > 0);
        }

        public Builder setCancelVisible(boolean visible) {
            cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            // A message set to null also shows as empty text in a TextView, so it is rejected here
            // as well.
            if ("".equals(messageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }

        @Override
        public void onClick(View view) {
            // With autoDismiss off, the dialog stays open after either button, so the listener has
            // to close it.
            if (autoDismiss) {
                dismiss();
            }
            if (listener == null) {
                return;
            }
            // Clicks from views other than the two buttons fall through without a callback.
            if (view == confirmView) {
                listener.onConfirm(getDialog());
            } else if (view == cancelView) {
                listener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /** 点击确定时回调 */
        void onConfirm(BaseDialog dialog);

        /** 点击取消时回调 */
        default void onCancel(BaseDialog dialog) {}
    }
}
