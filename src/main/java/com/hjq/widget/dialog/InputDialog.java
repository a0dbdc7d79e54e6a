/*
 * Dialog with a title, one text field and cancel and confirm buttons, built on BaseDialog.Builder.
 * The constructor inflates the layout and looks up its views, so setters can be called right away.
 * A click on either button hides the keyboard and dismisses the dialog, then reports to
 * OnListener, with the typed text on confirm.
 */
package com.hjq.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import com.hjq.widget.R;

/**
 *    desc   : 输入对话框
 */
public final class InputDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleView;
        private final EditText inputView;
        private final TextView cancelView;
        private final TextView confirmView;
        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.widget_input_dialog);
            setAnimStyle(AnimAction.ANIM_IOS);
            titleView = findViewById(R.id.tv_ui_title);
            inputView = findViewById(R.id.et_input_message);
            cancelView = findViewById(R.id.tv_ui_cancel);
            confirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(cancelView, confirmView);
        }

        public Builder setTitle(CharSequence text) {
            titleView.setText(text);
            return this;
        }

        public Builder setContent(CharSequence text) {
            inputView.setText(text);
            if (text != null) {
                // Places the cursor after the given text; skipped when the text is null.
                inputView.setSelection(inputView.getText().length());
            }
            return this;
        }

        public Builder setHint(CharSequence text) {
            inputView.setHint(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            cancelView.setText(text);
            // A null or empty label hides the cancel button.
            cancelView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Hiding the keyboard before dismiss uses the field's window token while the dialog is
            // still showing.
            hideKeyboard(inputView);
            dismiss();
            // Without a listener the dialog still closes; the click is just not reported.
            if (listener == null) {
                return;
            }
            if (view == confirmView) {
                // The text is read after dismiss, and an empty field is reported as an empty
                // string.
                listener.onConfirm(getDialog(), inputView.getText().toString());
            } else if (view == cancelView) {
                listener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /** 点击确定时回调 */
        void onConfirm(BaseDialog dialog, String content);

        /** 点击取消时回调 */
        default void onCancel(BaseDialog dialog) {}
    }
}
