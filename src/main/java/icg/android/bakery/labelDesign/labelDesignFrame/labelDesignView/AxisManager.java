/*
 * Keeps the draggable vertical and horizontal guide lines drawn over a table. It builds them from
 * column and row offsets and turns their positions back into column and row spans. A touch down
 * picks at most one axis by its end handles and fixes how far it may travel: between its
 * neighbours in list order, or to the stored canvas bounds at the first and last axis. Each touch
 * move then shifts that axis within the range and tells the listener, and touch up or cancel
 * releases it. The lists are read in order, so they need to stay left-to-right and top-to-bottom
 * for the limits and spans to make sense.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.RectF;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

public class AxisManager {

    /**
     * Length in pixels, scaled for the screen, that each axis built by setVerticalAxes or
     * setHorizontalAxes reaches past the table on both ends.
     */
    private final int axisMargin;
    /**
     * Outer limit for dragging the first and last axis; setCanvasBounds copies values into this
     * instance, so later changes to the caller's RectF are not seen here.
     */
    private final RectF canvasBounds;
    private AxisManagerListener listener;
    public List<VerticalAxis> verticalAxes;
    public List<HorizontalAxis> horizontalAxes;
    /**
     * Axis being dragged; touch down fills one of these two and touch up or cancel clears it.
     */
    public VerticalAxis vAxisSelected;
    public HorizontalAxis hAxisSelected;

    public AxisManager() {
        this.axisMargin = ScreenHelper.scale(30);
        this.canvasBounds = new RectF();
        this.verticalAxes = new ArrayList<>();
        this.horizontalAxes = new ArrayList<>();
    }

    public void setListener(AxisManagerListener listener) {
        this.listener = listener;
    }

    public void setCanvasBounds(RectF bounds) {
        this.canvasBounds.set(bounds);
    }

    public HorizontalAxis getHorizontalAxis(int index) {
        return horizontalAxes.get(index);
    }

    public VerticalAxis getVerticalAxis(int index) {
        return verticalAxes.get(index);
    }

    /**
     * Looks up by the isSelected flag rather than the drag fields, returning the first flagged
     * axis or null.
     */
    public VerticalAxis getSelectedVerticalAxis() {
        for (VerticalAxis axis : this.verticalAxes) {
            if (axis.isSelected) {
                return  axis;
            }
        }
        return null;
    }

    public HorizontalAxis getSelectedHorizontallAxis() {
        for (HorizontalAxis axis : this.horizontalAxes) {
            if (axis.isSelected) {
                return  axis;
            }
        }
        return null;
    }

    /**
     * Also drops any drag in progress, so touch moves do nothing until the next touch down.
     */
    public void clear() {
        this.verticalAxes.clear();
        this.horizontalAxes.clear();
        this.vAxisSelected = null;
        this.hAxisSelected = null;
    }

    /**
     * Creates the vertical axes for the given columns
     * @param columns A list with the column offsets from the left edge of the table
     * @param tableBounds The bounds of the table
     */
    public void setVerticalAxes(List<Integer> columns, RectF tableBounds) {
        // Rebuilding discards the old axes, so a selection pointing into them is cleared too.
        this.verticalAxes.clear();
        this.vAxisSelected = null;

        // Example: table top 100.5, bottom 400 and margin 30 give an axis from 70 to 430; the cast
        // truncates the fraction before the margin is applied.
        int top = (int) tableBounds.top - this.axisMargin;
        int bottom = (int) tableBounds.bottom + this.axisMargin;

        for (Integer col : columns) {
            // Each offset is added to the truncated table left, and axes keep the list's order,
            // which the drag limits rely on. Radius 0 means the hit test uses only the tolerance.
            int left = (int) tableBounds.left + col;
            VerticalAxis vAxis = new VerticalAxis(0, left, top, bottom);
            this.verticalAxes.add(vAxis);
        }
    }

    /**
     * Creates the horizontal axes for the given rows
     * @param rows A list with the row offsets from the top edge of the table
     * @param tableBounds The bounds of the table
     */
    public void setHorizontalAxes(List<Integer> rows, RectF tableBounds) {
        this.horizontalAxes.clear();
        hAxisSelected = null;

        // Horizontal axes reach the margin past both side edges; each row offset is added to the
        // truncated table top.
        int left = (int) tableBounds.left - this.axisMargin;
        int right = (int) tableBounds.right + this.axisMargin;

        for (Integer row : rows) {
            int top = (int) tableBounds.top + row;
            HorizontalAxis hAxis = new HorizontalAxis(0, left, right, top);
            this.horizontalAxes.add(hAxis);
        }
    }

    /**
     * Returns a List of LabelColumns from the Axes.
     * These labels are created using the width of each column
     * @param tableBound The bound of the table
     */
    public List<LabelColumn> getLabelColumnsFromAxes(RectF tableBound) {
        // Splits the table width at each axis in list order, giving one more column than axes.
        // Example: left 0, right 300, axes at 100 and 200 give columns 0 (0 to 100), 1 (100 to
        // 200) and 2 (200 to 300). With no axes the whole width is a single column 0.
        List<LabelColumn> columns = new ArrayList<>();
        if (!verticalAxes.isEmpty()) {
            int i = 0;
            for (VerticalAxis vAxis : verticalAxes) {
                VerticalAxis vAxisNext = null;
                // The first axis also closes the span from the table's left edge to itself.
                if (i == 0)
                    columns.add(new LabelColumn(i, (int) tableBound.left, vAxis.left));

                if (verticalAxes.size() > i + 1)
                    vAxisNext = verticalAxes.get(i+1);

                // The last axis runs to the table's right edge; every other one ends at the next
                // axis.
                if (vAxisNext == null)
                    columns.add(new LabelColumn(i + 1, vAxis.left, (int)tableBound.right));
                else
                    columns.add(new LabelColumn(i + 1, vAxis.left, vAxisNext.left));

                i++;
            }
        } else {
            columns.add(new LabelColumn(0, (int) tableBound.left, (int) tableBound.right));
        }
        return columns;
    }

    /**
     * Returns a List of LabelRows from the Axes.
     * These labels are created using the height of each row
     * @param tableBound The bound of the table
     */
    public List<LabelRow> getLabelRowsFromAxes(RectF tableBound) {
        // Same scheme as the columns, along y: n axes give n+1 rows, and none gives one row
        // covering the table.
        List<LabelRow> rows = new ArrayList<>();
        if (!horizontalAxes.isEmpty()) {
            int i = 0;
            for (HorizontalAxis hAxis : horizontalAxes) {
                HorizontalAxis hAxisNext = null;
                if (i == 0)
                    rows.add(new LabelRow(i, (int) tableBound.top, hAxis.top));

                if (horizontalAxes.size() > i + 1)
                    hAxisNext = horizontalAxes.get(i+1);

                if (hAxisNext == null)
                    rows.add(new LabelRow(i + 1, hAxis.top, (int)tableBound.bottom));
                else
                    rows.add(new LabelRow(i + 1, hAxis.top, hAxisNext.top));

                i++;
            }
        } else {
            rows.add(new LabelRow(0, (int) tableBound.top, (int) tableBound.bottom));
        }
        return rows;
    }

    /**
     * Stretches every vertical axis to the given ends and pulls any axis outside the table onto
     * its nearest edge; one inside is left where it is. Example: table 50 to 250, an axis at 300
     * moves to 250.
     */
    public void updateVerticalAxes(int top, int bottom, RectF tableBounds) {
        for (VerticalAxis axis : this.verticalAxes) {
            axis.top = top;
            axis.bottom = bottom;

            if (axis.left < tableBounds.left) {
                axis.left = (int) tableBounds.left;
            } else if (axis.left > tableBounds.right) {
                axis.left = (int) tableBounds.right;
            }
        }
    }

    /**
     * Horizontal counterpart: sets both ends and clamps each axis's top into the table's vertical
     * range.
     */
    public void updateHorizontalAxes(int left, int right, RectF tableBounds) {
        for (HorizontalAxis axis : this.horizontalAxes) {
            axis.left = left;
            axis.right = right;

            if (axis.top  < tableBounds.top) {
                axis.top = (int) tableBounds.top;
            } else if (axis.top > tableBounds.bottom) {
                axis.top = (int) tableBounds.bottom;
            }
        }
    }

    /**
     * Appends without sorting, so calls must come in top-to-bottom order for the drag limits and
     * row spans to hold.
     */
    public void addHorizontalAxis(int radius, int left, int right, int top) {
        HorizontalAxis hAxis = new HorizontalAxis(radius, left, right, top);
        this.horizontalAxes.add(hAxis);
    }

    /**
     * Vertical axes are tried first; a hit there returns before any horizontal axis is checked.
     * The drag range is taken from the list neighbours, with canvasBounds used past the first and
     * last axis. Returns whether an axis was taken.
     */
    public boolean checkAxisOnTouchDown(int x, int y) {
        this.vAxisSelected = getVerticalAxisSelected(x, y);
        if (this.vAxisSelected != null) {
            this.vAxisSelected.isSelected = true;
            this.vAxisSelected.minLeft = getMinLeftOfAxis(this.vAxisSelected, canvasBounds);
            this.vAxisSelected.maxLeft = getMaxLeftOfAxis(this.vAxisSelected, canvasBounds);
            return true;
        } else {
            this.hAxisSelected = getHoizontalAxisSelected(x, y);
            if (this.hAxisSelected != null) {
                this.hAxisSelected.isSelected = true;
                this.hAxisSelected.minTop = getMinTopOfAxis(hAxisSelected, canvasBounds);
                this.hAxisSelected.maxTop = getMaxTopOfAxis(hAxisSelected, canvasBounds);
                return true;
            } else return false;
        }
    }

    public void checkAxisOnTouchMove(int x, int y) {
        if (this.vAxisSelected != null) {
            // Moves only when the position changed and lies strictly between the limits, so an
            // axis never reaches or crosses its neighbour. A finger beyond the limit leaves the
            // axis at its last accepted place, not at the limit.
            if (this.vAxisSelected.left != x && x > this.vAxisSelected.minLeft && x < this.vAxisSelected.maxLeft) {
                this.vAxisSelected.left = x;
                // The listener is optional; the axis moves even when none is set.
                if (this.listener != null)
                    this.listener.onVerticalAxisMoved(this.vAxisSelected, x);
            }
        } else if (this.hAxisSelected != null) {
            if (this.hAxisSelected.top != y && y > this.hAxisSelected.minTop && y < this.hAxisSelected.maxTop) {
                this.hAxisSelected.top = y;
                if (this.listener != null)
                    this.listener.onHorizontalAxisMoved(this.hAxisSelected, y);
            }
        }
    }

    /**
     * Releases only one selection, vertical first, matching how touch down fills only one.
     */
    public void checkAxisOnTouchUp() {
        if (this.vAxisSelected != null) {
            this.vAxisSelected.isSelected = false;
            this.vAxisSelected = null;
        } else if (this.hAxisSelected != null) {
            this.hAxisSelected.isSelected = false;
            this.hAxisSelected = null;
        }
    }

    public void checkAxisOnTouchCancel() {
        // A cancelled gesture keeps the axis where the last move left it.
        this.checkAxisOnTouchUp();
    }

    private VerticalAxis getVerticalAxisSelected(int x, int y) {
        // Tolerance is scaled so the grab area keeps the same physical size across screen
        // densities.
        int tolerance = ScreenHelper.scale(20);
        VerticalAxis axisFound = null;
        for (VerticalAxis axis : this.verticalAxes) {
            // The x test is a band around the line; the y tests are boxes around its two ends, the
            // bottom box reaching radius*2 past the end. A touch on the middle of the line does
            // not select it.
            boolean selectedX = x >= (axis.left - axis.radius - tolerance) && x <= (axis.left + axis.radius + tolerance);
            boolean selectedTop = (y >= (axis.top - axis.radius - tolerance) && y <= (axis.top + axis.radius + tolerance));
            boolean selectedBottom = (y >= (axis.bottom - axis.radius - tolerance) && y <= (axis.bottom + axis.radius * 2 + tolerance));

            if (selectedX && (selectedTop || selectedBottom)) {
                // Records which end was hit; both can be true when the axis is short.
                axis.isSelectedOnBottom = selectedBottom;
                axis.isSelectedOnTop = selectedTop;
                axisFound = axis;
                // When hit areas overlap, the first matching axis in list order wins.
                break;
            }
        }
        return axisFound;
    }

    /**
     * Returns the left of the axis just before vAxis in the list, or the bound's left when vAxis
     * is first. If vAxis is absent, the last axis's left is returned.
     */
    public int getMinLeftOfAxis(VerticalAxis vAxis, RectF tableBound) {
        int minLeft = (int) tableBound.left;
        for (VerticalAxis axis : this.verticalAxes) {
            if (axis == vAxis) {
                break;
            } else {
                minLeft = axis.left;
            }
        }
        return minLeft;
    }

    /**
     * Returns the left of the axis just after vAxis, or the bound's right when vAxis is last or
     * absent.
     */
    public int getMaxLeftOfAxis(VerticalAxis vAxis, RectF tableBound) {
        int maxLeft = (int) tableBound.right;
        boolean axisFound = false;
        for (VerticalAxis axis : this.verticalAxes) {
            if (axis == vAxis) {
                axisFound = true;
            } else {
                if (axisFound) {
                    maxLeft = axis.left;
                    break;
                }
            }
        }
        return maxLeft;
    }

    /**
     * Same as getMinLeftOfAxis along y: top of the preceding axis, or the bound's top for the
     * first.
     */
    public int getMinTopOfAxis(HorizontalAxis hAxis, RectF tableBound) {
        int minTop = (int) tableBound.top;
        for (HorizontalAxis axis : this.horizontalAxes) {
            if (axis == hAxis) {
                break;
            } else {
                minTop = axis.top;
            }
        }
        return minTop;
    }

    /**
     * Top of the following axis, or the bound's bottom when hAxis is last or absent.
     */
    public int getMaxTopOfAxis(HorizontalAxis hAxis, RectF tableBound) {
        int maxTop = (int) tableBound.bottom;
        boolean axisFound = false;
        for (HorizontalAxis axis : this.horizontalAxes) {
            if (axis == hAxis) {
                axisFound = true;
            } else {
                if (axisFound) {
                    maxTop = axis.top;
                    break;
                }
            }
        }
        return maxTop;
    }

    private HorizontalAxis getHoizontalAxisSelected(int x, int y) {
        int tolerance = ScreenHelper.scale(20);
        HorizontalAxis axisFound = null;
        for (HorizontalAxis axis : this.horizontalAxes) {
            boolean selectedLeft = x >= (axis.left - axis.radius - tolerance) && x <= (axis.left + axis.radius + tolerance);
            // The right grab zone reaches radius*2 plus tolerance beyond the end. The left zone is
            // centred on the left end.
            boolean selectedRight = x >= (axis.right - axis.radius - tolerance) && x <= (axis.right + axis.radius * 2 + tolerance);
            boolean selectedY = y >= (axis.top - axis.radius - tolerance) && y <= (axis.top + axis.radius + tolerance);

            // Here the y band runs along the line and the x tests cover its ends; the first match
            // wins.
            if (selectedY && (selectedLeft || selectedRight)) {
                axis.isSelectedOnLeft = selectedLeft;
                axis.isSelectedOnRight = selectedRight;
                axisFound = axis;
                break;
            }
        }
        return axisFound;
    }
}
