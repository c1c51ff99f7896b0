/*
 * Spaces RecyclerView grid items evenly and can paint the gaps. getItemOffsets asks the layout
 * manager for the span count, classifies the item with the row helpers, and splits spacing so
 * every column receives the same total inset. onDraw fills a spacing-wide strip below and to the
 * right of each attached child with paint. Both fields start as 0 and null, so nothing shows until
 * the caller sets them.
 */
package cn.zennelia.base.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    // 间距大小
    public int spacing;

    // 间隔线
    public Paint paint;


    /**
     * Each child gets a strip under it across its width and a strip to its right that runs spacing
     * past its bottom, so the corner between neighbours is covered; with no paint nothing is
     * drawn.
     */
    public final void drawDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

            // 绘制水平间隔线 (后面)
            int startX = child.getLeft();
            int endX = child.getRight();
            int startY = child.getBottom() + lp.bottomMargin;
            int endY = startY + spacing;
            if (paint != null) {
                canvas.drawRect(startX, startY, endX, endY, paint);
            }

            // 绘制竖直间隔线 (右边)
            startY = child.getTop();
            endY = child.getBottom() + spacing;
            startX = child.getRight() + lp.rightMargin;
            endX = startX + spacing;
            if (paint != null) {
                canvas.drawRect(startX, startY, endX, endY, paint);
            }
        }
    }

    /**
     * 返回布局的行数或列数，就是 GridLayoutManager 和 StaggeredGridLayoutManager 的 spanCount 的值，其他布局返回 -1
     */
    public final int getSpanCount2(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 是否是最后一行，GridLayoutManager 和 StaggeredGridLayoutManager 列数必须固定
     *
     * @param parent
     * @param pos              行/列数据索引，从0开始
     * @param spanCount    列数
     * @param childCount   子view总数
     */
    public final boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // grid 布局
        if (layoutManager instanceof GridLayoutManager) {
            // 总行数等于当前所在行即为最后一行
            int rowCount = childCount % spanCount != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            return rowCount == pos / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流只根据布局是水平还是竖直做简单判断
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Drops the partial remainder row: with 7 items and 3 spans the count becomes 6,
                // and positions 6 and up count as last.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) {
                    return true;
                }
            } else {
                // For horizontal layouts, every position whose 1-based index is a multiple of
                // spanCount answers true.
                if ((pos+1)%spanCount==0) return true;
            }
        }
        return false;
    }

    /**
     * 判断当前 item 是否为第一行。
     */
    public final boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // grid 布局
        if (layoutManager instanceof GridLayoutManager) {
            childCount = childCount - childCount % spanCount;
            // True exactly for positions below spanCount.
            if (pos / spanCount + 1 == 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流只根据布局是水平还是竖直做简单判断
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos < spanCount) {
                    return true;
                }
            } else {
                // Horizontally, positions 0, spanCount, 2*spanCount and so on count as first.
                if (pos % spanCount == 0) return true;
            }
        }
        return false;
    }

    /**
     * 获取itemView 的间隔
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // Other layout managers yield -1 here, so the arithmetic below expects a grid or staggered
        // grid manager.
        int spanCount = getSpanCount2(parent);
        int childCount = parent.getAdapter().getItemCount();
        isLastRow(parent, itemPosition, spanCount, childCount);
        boolean firstRow = isFirstRow(parent, itemPosition, spanCount, childCount);

        // displayed 为每一项左右间距之和
        int displayed = (spanCount - 1) * spacing / spanCount;
        int left = itemPosition % spanCount * (spacing - displayed);
        int right = displayed - left;

        int top = 0;
        if (firstRow) {
            // Only the first row gets a top inset, equal to displayed, which is 8 in the example
            // above; every row gets spacing below.
            top = (spanCount - 1)* spacing/spanCount;
        }
        int bottom = spacing;
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }
}
