package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import icg.tpv.entities.label.LabelDesign;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a label design in label dots: from the left offset to the first column axis,
 * between consecutive axes, and from the last axis to the width less the right offset. A design
 * without axes has one column.
 */
public class LabelColumnList extends ArrayList<LabelColumn> {

    public LabelColumnList(LabelDesign labelDesign) {
        int start = labelDesign.leftOffset;
        int end = Math.max(start, labelDesign.width - labelDesign.rightOffset);
        List<Integer> axes = labelDesign.getColumnAxes();
        int index = 0;
        int left = start;
        if (axes != null) {
            for (Integer axis : axes) {
                if (axis == null)
                    continue;
                add(new LabelColumn(index++, left, axis));
                left = axis;
            }
        }
        add(new LabelColumn(index, left, Math.max(left, end)));
    }

    /**
     * The axes of the design with the column at the index split in two halves (an axis added
     * at its middle), so a new column appears at the index. An index past the last
     * column splits the last one.
     */
    public List<Integer> addColumn(int index) {
        List<Integer> axes = getAxes();
        if (isEmpty())
            return axes;
        LabelColumn target = get(Math.max(0, Math.min(index, size() - 1)));
        int middle = target.left + (target.right - target.left) / 2;
        if (!axes.contains(middle))
            axes.add(middle);
        java.util.Collections.sort(axes);
        return axes;
    }

    /**
     * The axes of the design without the column at the index: its space goes to the next
     * column (to the previous one for the last).
     */
    public List<Integer> deleteColumn(int index) {
        List<Integer> axes = getAxes();
        if (axes.isEmpty() || index < 0 || index >= size())
            return axes;
        axes.remove(Math.min(index, axes.size() - 1));
        return axes;
    }

    /** The inner axes: the start of every column but the first. */
    private List<Integer> getAxes() {
        List<Integer> axes = new ArrayList<>();
        for (int i = 1; i < size(); i++)
            axes.add(get(i).left);
        return axes;
    }
}
