/*
 * Grid of picked images with a trailing add cell, holding up to six images in four columns. The
 * view owns the image list: addAddImages fills it, a cell's delete mark removes from it, and each
 * change rebuilds the grid through the inner adapter. Cell clicks go to AddImagesViewListener for
 * adding or previewing, and deletions are also reported through OnDeleteClickListener.
 */
package com.hjq.widget.addImage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 添加图片控件：图片格子加一个添加格子，可预览、删除
 */
public final class AddImagesView extends RecyclerView {

    private static final int MAX_COUNT = 6;
    private static final int SPAN_COUNT = 4;

    private final List<AddImagesInfo> images = new ArrayList<>();
    private AddImagesViewListener listener;
    private OnDeleteClickListener deleteListener;

    public AddImagesView(Context context) {
        this(context, null);
    }

    public AddImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setAdapter(new ImageAdapter());
    }

    public void setAddImagesViewListener(AddImagesViewListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteListener(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    /** 添加图片，超出上限的部分丢弃 */
    public void addAddImages(ArrayList<AddImagesInfo> list) {
        // Items past the limit are dropped, not queued: with 4 images held, adding 3 keeps only
        // the first 2.
        for (AddImagesInfo info : list) {
            if (images.size() < MAX_COUNT) {
                images.add(info);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    /** 已添加图片的本地路径 */
    public List<String> getAddImageDists() {
        List<String> dists = new ArrayList<>();
        for (AddImagesInfo info : images) {
            dists.add(info.getDist());
        }
        return dists;
    }

    public int length() {
        return images.size();
    }

    private final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // The add cell exists only below the limit. 3 images give 4 cells with the add cell at
            // position 3, while 6 images give 6 cells and no add cell.
            return images.size() < MAX_COUNT ? images.size() + 1 : images.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            // Cell height is a quarter of the list's measured width, such as 1080 / 4 = 270 px. It
            // falls back to 80 dp when the list has not been measured yet.
            int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / SPAN_COUNT
                    : (int) (80 * parent.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView deleteView = new TextView(parent.getContext());
            deleteView.setText("×");
            cell.addView(deleteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            // The image is child 0 and the delete mark child 1, the order onCreateViewHolder added
            // them in.
            ImageView imageView = (ImageView) cell.getChildAt(0);
            View deleteView = cell.getChildAt(1);
            if (position == images.size()) {
                // Clearing first keeps an earlier Glide load on this recycled view from replacing
                // the add icon.
                Glide.with(imageView).clear(imageView);
                imageView.setImageResource(android.R.drawable.ic_input_add);
                deleteView.setVisibility(View.GONE);
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdd();
                    }
                });
                return;
            }
            AddImagesInfo info = images.get(position);
            Glide.with(imageView).load(info.getDist()).into(imageView);
            deleteView.setVisibility(View.VISIBLE);
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    // The preview receives the live image list, not a copy.
                    listener.onPreview(info, images);
                }
            });
            deleteView.setOnClickListener(v -> {
                // Removal uses data-class equality, so it drops the first entry with the same path
                // and type. The grid is refreshed before the delete listener is told.
                images.remove(info);
                notifyDataSetChanged();
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(info);
                }
            });
        }
    }

    public interface AddImagesViewListener {

        void onAdd();

        void onPreview(AddImagesInfo curItem, List<AddImagesInfo> itemList);
    }

    public interface OnDeleteClickListener {

        void onDeleteClick(AddImagesInfo imageModel);
    }
}
