package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import icg.tpv.entities.label.LabelDesign;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a label design in label dots, split by its row axes between the top offset and the
 * height less the bottom offset. A row marked in the design's pushingRows grows with its content
 * and pushes the rows below it.
 */
public class LabelRowList extends ArrayList<LabelRow> {

    public LabelRowList(LabelDesign labelDesign) {
        int start = labelDesign.topOffset;
        int end = Math.max(start, labelDesign.height - labelDesign.bottomOffset);
        List<Integer> axes = labelDesign.getRowAxes();
        int index = 0;
        int top = start;
        if (axes != null) {
            for (Integer axis : axes) {
                if (axis == null)
                    continue;
                add(new LabelRow(index, top, axis, isPushing(labelDesign, index)));
                index++;
                top = axis;
            }
        }
        add(new LabelRow(index, top, Math.max(top, end), isPushing(labelDesign, index)));
    }

    private static boolean isPushing(LabelDesign labelDesign, int index) {
        Boolean pushing = labelDesign.pushingRows == null ? null : labelDesign.pushingRows.get(index);
        return pushing != null && pushing;
    }

    /** The row at the index; an all-zero row when there is none. */
    public LabelRow getRow(int index) {
        if (index >= 0 && index < size())
            return get(index);
        return new LabelRow(0, 0, 0);
    }

    /**
     * The axes of the design with the row at the index split in two halves (an axis added
     * at its middle), so a new row appears at the index. An index past the last
     * row splits the last one.
     */
    public List<Integer> addRow(int index) {
        List<Integer> axes = getAxes();
        if (isEmpty())
            return axes;
        LabelRow target = get(Math.max(0, Math.min(index, size() - 1)));
        int middle = target.top + (target.bottom - target.top) / 2;
        if (!axes.contains(middle))
            axes.add(middle);
        java.util.Collections.sort(axes);
        return axes;
    }

    /**
     * The axes of the design without the row at the index: its space goes to the next
     * row (to the previous one for the last).
     */
    public List<Integer> deleteRow(int index) {
        List<Integer> axes = getAxes();
        if (axes.isEmpty() || index < 0 || index >= size())
            return axes;
        axes.remove(Math.min(index, axes.size() - 1));
        return axes;
    }

    /** The inner axes: the start of every row but the first. */
    private List<Integer> getAxes() {
        List<Integer> axes = new ArrayList<>();
        for (int i = 1; i < size(); i++)
            axes.add(get(i).top);
        return axes;
    }
}
