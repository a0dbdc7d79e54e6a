/*
 * Bottom list dialog. Each row shows the string form of an item. Tapping a row dismisses the
 * dialog and reports the row's position and item; the cancel view dismisses it and reports a
 * cancel. Builder inflates the menu layout, sets the iOS-style animation and bottom gravity, and
 * wires a RecyclerView whose adapter reads the builder's list. setList replaces that list and
 * refreshes the adapter.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.evbetec.app.R;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 列表选择对话框
 */
public final class ListDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * Items are held as Object so that any list type fits. The adapter and select both read
         * this list.
         */
        private final List<Object> list = new ArrayList<>();
        private final RecyclerView recyclerView;
        private final TextView cancelView;
        private OnListener<?> listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            setAnimStyle(AnimAction.ANIM_IOS);
            setGravity(android.view.Gravity.BOTTOM);
            recyclerView = findViewById(R.id.rv_menu_list);
            cancelView = findViewById(R.id.tv_menu_cancel);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new ItemAdapter());
            setOnClickListener(cancelView);
        }

        @SuppressWarnings("NotifyDataSetChanged")
        public Builder setList(List<?> data) {
            list.clear();
            // The items are copied into this list, so later changes to the caller's list do not
            // show until setList is called again.
            list.addAll(data);
            recyclerView.getAdapter().notifyDataSetChanged();
            return this;
        }

        public OnListener<?> getListener() {
            return listener;
        }

        public void setListener(OnListener<?> listener) {
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        private void select(int position) {
            // dismiss is called before the listener runs, for both selection and cancel.
            dismiss();
            // The unchecked cast hands the stored item to the listener as-is, so the listener's
            // type must match the items given to setList.
            if (listener != null) {
                ((OnListener<Object>) listener).onSelected(getDialog(), position, list.get(position));
            }
        }

        @Override
        public void onClick(View view) {
            dismiss();
            // Any click that reaches here dismisses the dialog; only the cancel view also reports
            // onCancel.
            if (view == cancelView && listener != null) {
                listener.onCancel(getDialog());
            }
        }

        private final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
                // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(view) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView textView = holder.itemView.findViewById(R.id.tv_menu_text);
                textView.setText(String.valueOf(list.get(position)));
                // The position is read at click time rather than bind time, so it still matches
                // the item after the list has changed.
                holder.itemView.setOnClickListener(v -> select(holder.getBindingAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        }
    }

    /**
     * onCancel has an empty default, so an implementation only has to write onSelected.
     */
    public interface OnListener<T> {

        /** 选择条目时回调 */
        void onSelected(BaseDialog dialog, int position, T data);

        /** 点击取消时回调 */
        default void onCancel(BaseDialog dialog) {}
    }
}
