/*
 * Sets the spacing around RecyclerView items. It picks a list rule or a grid rule from the layout
 * manager's type, orientation and span count. getItemOffsets makes that choice, and the four
 * set*Offsets methods fill outRect from the shared offset fields. Between neighbours, each item
 * gets half of spacing on the facing side, so two neighbours add up to the full gap. The outer
 * edges use the edge offsets, and the first row or span uses firstTopOffset in place of topOffset.
 */
package cn.zennelia.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {

  /**
   * The gap between neighbours, split in half on each side; integer division drops an odd pixel,
   * so 9 gives 4 + 4.
   */
  public int spacing;
  public int topOffset;
  public int leftEdgeOffset;
  public int firstTopOffset;
  public int rightEdgeOffset;
  public int bottomEdgeOffset;

  /**
   * Every edge offset, including firstTopOffset, is 0.
   */
  public CommonItemDecoration(int spacing, int topOffset) {
    this(spacing, topOffset, 0, 0, 0, 0);
  }

  /**
   * One value is used for the left, first-top, right and bottom edges alike.
   */
  public CommonItemDecoration(int spacing, int topOffset, int leftEdgeOffset) {
    this(spacing, topOffset, leftEdgeOffset, leftEdgeOffset, leftEdgeOffset, leftEdgeOffset);
  }

  public CommonItemDecoration(int spacing, int topOffset, int leftEdgeOffset, int firstTopOffset,
      int rightEdgeOffset, int bottomEdgeOffset) {
    this.spacing = spacing;
    this.topOffset = topOffset;
    this.leftEdgeOffset = leftEdgeOffset;
    this.firstTopOffset = firstTopOffset;
    this.rightEdgeOffset = rightEdgeOffset;
    this.bottomEdgeOffset = bottomEdgeOffset;
  }

  /**
   * In a horizontal grid the spans run down the screen and the groups run across, so currentRow
   * counts groups along the scroll direction. The first group gets leftEdgeOffset and the last
   * gets rightEdgeOffset. The first span item takes firstTopOffset above, the last takes
   * bottomEdgeOffset below, and the others take topOffset. Example: 5 items in span 2 make 3
   * groups, and position 4 falls in group 2, the last. Since (4+1)%2 = 1, it is the first span
   * item.
   */
  public final void setHorizontalGridOffsets(Rect outRect, int position, int totalCount, int spanCount) {
    int columns = 0;
    if (totalCount % spanCount != 0) {
      columns = 1;
    }
    // This is the ceiling of totalCount / spanCount: 7 items in 3 spans give 2 + 1 = 3 groups.
    int realTotalRows = totalCount / spanCount + columns;
    int currentRow = position / spanCount;
    int currentPosition = position + 1;
    // A value of 1 marks the first span of a group and 0 the last; with spanCount 2 there is no
    // middle case.
    int currentColumns = currentPosition % spanCount;
    if (currentColumns == 1) {
      outRect.set((currentRow == 0) ? this.leftEdgeOffset : (this.spacing / 2),
          this.firstTopOffset,
          (currentRow == realTotalRows - 1) ? this.rightEdgeOffset : (this.spacing / 2),
          0);
    } else if (currentColumns == 0) {
      outRect.set((currentRow == 0) ? this.leftEdgeOffset : (this.spacing / 2),
          this.topOffset,
          (currentRow == realTotalRows - 1) ? this.rightEdgeOffset : (this.spacing / 2),
          this.bottomEdgeOffset);
    } else {
      outRect.set((currentRow == 0) ? this.leftEdgeOffset : (this.spacing / 2),
          this.topOffset,
          (currentRow == realTotalRows - 1) ? this.rightEdgeOffset : (this.spacing / 2),
          0);
    }
  }

  /**
   * Every item gets firstTopOffset above and bottomEdgeOffset below, and only the two ends get an
   * edge offset on the left or right. With a single item the first branch wins, so its right side
   * gets spacing / 2 rather than rightEdgeOffset.
   */
  public final void setHorizontalListOffsets(Rect outRect, int position, int totalCount) {
    if (position == 0) {
      outRect.set(this.leftEdgeOffset, this.firstTopOffset,
          this.spacing / 2, this.bottomEdgeOffset);
    } else if (position == totalCount - 1) {
      outRect.set(this.spacing / 2, this.firstTopOffset,
          this.rightEdgeOffset, this.bottomEdgeOffset);
    } else {
      outRect.set(this.spacing / 2, this.firstTopOffset,
          this.spacing / 2, this.bottomEdgeOffset);
    }
  }

  /**
   * Uses the same grouping as the horizontal grid, with rows running down the screen. The first
   * column gets leftEdgeOffset and the last column rightEdgeOffset. The first row gets
   * firstTopOffset and later rows topOffset, and only the last row gets a bottom offset. Example:
   * 7 items in 3 columns put position 4 in row 1 of 3. Since (4+1)%3 = 2, it is a middle column,
   * so it gets spacing / 2 on both sides, topOffset above and 0 below.
   */
  public final void setVerticalGridOffsets(Rect outRect, int position, int totalCount, int spanCount) {
    int columns = 0;
    if (totalCount % spanCount != 0) {
      columns = 1;
    }
    int realTotalRows = totalCount / spanCount + columns;
    int currentRow = position / spanCount;
    int currentPosition = position + 1;
    int currentColumns = currentPosition % spanCount;
    if (currentColumns == 1) {
      outRect.set(this.leftEdgeOffset,
          (currentRow == 0) ? this.firstTopOffset : this.topOffset,
          this.spacing / 2,
          (currentRow == realTotalRows - 1) ? this.bottomEdgeOffset : 0);
    } else if (currentColumns == 0) {
      outRect.set(this.spacing / 2,
          (currentRow == 0) ? this.firstTopOffset : this.topOffset,
          this.rightEdgeOffset,
          (currentRow == realTotalRows - 1) ? this.bottomEdgeOffset : 0);
    } else {
      outRect.set(this.spacing / 2,
          (currentRow == 0) ? this.firstTopOffset : this.topOffset,
          this.spacing / 2,
          (currentRow == realTotalRows - 1) ? this.bottomEdgeOffset : 0);
    }
  }

  /**
   * Left and right edges apply to every item. The first item gets firstTopOffset and the others
   * topOffset, and only the last gets bottomEdgeOffset. A single item takes the first branch and
   * so gets no bottom offset.
   */
  public final void setVerticalListOffsets(Rect outRect, int position, int totalCount) {
    if (position == 0) {
      outRect.set(this.leftEdgeOffset, this.firstTopOffset, this.rightEdgeOffset, 0);
    } else if (position == totalCount - 1) {
      outRect.set(this.leftEdgeOffset, this.topOffset, this.rightEdgeOffset, this.bottomEdgeOffset);
    } else {
      outRect.set(this.leftEdgeOffset, this.topOffset, this.rightEdgeOffset, 0);
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // The base call clears outRect to zero, so a layout manager not matched below leaves the item
    // with no offsets.
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildAdapterPosition(view);
    int totalCount = parent.getAdapter().getItemCount();
    // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
    // take the list branch.
    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
      int spanCount = layoutManager.getSpanCount();
      if (RecyclerView.VERTICAL == layoutManager.getOrientation()) {
        // A grid with a single span is laid out like a plain list.
        if (spanCount == 1) {
          setVerticalListOffsets(outRect, position, totalCount);
        } else {
          setVerticalGridOffsets(outRect, position, totalCount, spanCount);
        }
      } else if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
        if (spanCount == 1) {
          setHorizontalListOffsets(outRect, position, totalCount);
        } else {
          setHorizontalGridOffsets(outRect, position, totalCount, spanCount);
        }
      }
    } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
      LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
      if (RecyclerView.VERTICAL == layoutManager.getOrientation()) {
        setVerticalListOffsets(outRect, position, totalCount);
      } else if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
        setHorizontalListOffsets(outRect, position, totalCount);
      }
    } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
      int spanCount = layoutManager.getSpanCount();
      // The span an item lands in depends on item heights, so take it from the layout params.
      int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
      // Keeps the start of the item's group and adds its actual span. For example, span 2 and
      // position 5 in span 0 give 5 - 1 + 0 = 4, so the item is offset as a first-column item.
      int spanPosition = position - position % spanCount + spanIndex;
      if (RecyclerView.VERTICAL == layoutManager.getOrientation()) {
        if (spanCount == 1) {
          setVerticalListOffsets(outRect, position, totalCount);
        } else {
          setVerticalGridOffsets(outRect, spanPosition, totalCount, spanCount);
        }
      } else if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
        if (spanCount == 1) {
          setHorizontalListOffsets(outRect, position, totalCount);
        } else {
          setHorizontalGridOffsets(outRect, spanPosition, totalCount, spanCount);
        }
      }
    }
  }
}
