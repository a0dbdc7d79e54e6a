/*
 * Lays out up to nine images in a grid of equal square cells and shows a single image larger.
 * setImageUrls rebuilds one ImageView per URL and loads it with Glide. onMeasure picks the column
 * count and cell size from the child count, and onLayout reuses both fields to place the children
 * row by row. The click listeners are read when a gesture happens, so they can be set before or
 * after the URLs.
 */
package com.hjq.widget.nineGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 九宫格图片：最多 9 张，单张时按最大宽度显示
 */
public final class NineGridImageView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final List<String> urls = new ArrayList<>();
    private final int gap;
    private boolean autoDistribution;
    private int maxSingleImageWidth;
    private int columns = 3;
    private int cellSize;
    private OnItemImageClickListener clickListener;
    private OnItemImageLongClickListener longClickListener;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp gap between cells, in pixels.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** 4 张图时排成两列 */
    public void setAutoDistribution(boolean autoDistribution) {
        this.autoDistribution = autoDistribution;
        requestLayout();
    }

    public boolean isAutoDistribution() {
        return autoDistribution;
    }

    public void setMaxSingleImageWidth(int width) {
        maxSingleImageWidth = width;
        requestLayout();
    }

    public void setImageUrls(List<String> list) {
        urls.clear();
        if (list != null) {
            // Lists longer than nine are cut to their first nine, and null clears the grid.
            urls.addAll(list.subList(0, Math.min(list.size(), MAX_COUNT)));
        }
        removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemImageClick(position, urls.get(position));
                }
            });
            imageView.setOnLongClickListener(v -> {
                if (longClickListener == null) {
                    // Returning false leaves the long press unconsumed when no listener is set.
                    return false;
                }
                longClickListener.onItemImageLongClick(position, urls.get(position));
                return true;
            });
            addView(imageView);
            Glide.with(imageView).load(urls.get(i)).into(imageView);
        }
        requestLayout();
    }

    public void setItemImageOnClickListener(OnItemImageClickListener listener) {
        clickListener = listener;
    }

    public void setItemImageOnLongClickListener(OnItemImageLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        // One image uses one column, and four images use two columns only with auto distribution.
        // Every other count uses three.
        columns = count == 1 ? 1 : (autoDistribution && count == 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        // Cells are a third of the width left after two gaps, even with two columns: at 300 px and
        // an 8 px gap, (300 - 16) / 3 = 94 px. A single image takes the full width, capped by
        // maxSingleImageWidth when that is positive.
        cellSize = count == 1 ? (maxSingleImageWidth > 0 ? Math.min(width, maxSingleImageWidth) : width)
                : (width - gap * 2) / 3;
        int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Four images in two columns make 2 rows, so 2 * 94 + 8 = 196 px plus vertical padding.
        int height = rows * cellSize + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This relies on columns and cellSize from the latest onMeasure: with two columns,
            // child 2 goes to column 0 of row 1.
            int left = getPaddingLeft() + (i % columns) * (cellSize + gap);
            int top = getPaddingTop() + (i / columns) * (cellSize + gap);
            child.layout(left, top, left + cellSize, top + cellSize);
        }
    }

    public interface OnItemImageClickListener {

        void onItemImageClick(int position, String url);
    }

    public interface OnItemImageLongClickListener {

        void onItemImageLongClick(int position, String url);
    }
}
