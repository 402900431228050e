package icg.android.bakery.print.model;

import icg.tpv.entities.Alignment;

import java.util.ArrayList;
import java.util.List;

/**
 * Column layout of a data row: each column has a width in percent of the line and a default
 * alignment. build() turns the percentages into starts and sizes for a given line width (columns
 * of characters or dots); the last column takes what rounding leaves.
 */
public class PrintTable {

    private final List<Integer> percents = new ArrayList<>();
    private final List<Alignment> alignments = new ArrayList<>();
    private int[] starts = new int[0];
    private int[] sizes = new int[0];
    private int width;

    public PrintTable addColumn(int percent, Alignment alignment) {
        percents.add(Math.max(0, percent));
        alignments.add(alignment == null ? Alignment.LEFT : alignment);
        return this;
    }

    public void build(int width) {
        this.width = Math.max(0, width);
        int count = percents.size();
        starts = new int[count];
        sizes = new int[count];
        int position = 0;
        for (int i = 0; i < count; i++) {
            starts[i] = position;
            int size = (i == count - 1) ? this.width - position : (this.width * percents.get(i)) / 100;
            size = Math.max(0, Math.min(size, this.width - position));
            sizes[i] = size;
            position += size;
        }
    }

    /** Start of the column, 0 for an unknown column. Valid after build. */
    public int getCellStart(Integer column) {
        if (column == null || column < 0 || column >= starts.length)
            return 0;
        return starts[column];
    }

    /** Width of the column plus the next colspan - 1 columns. Valid after build. */
    public int getCellSize(Integer column, int colspan) {
        if (column == null || column < 0 || column >= sizes.length)
            return 0;
        int size = 0;
        for (int i = column; i < column + Math.max(1, colspan) && i < sizes.length; i++)
            size += sizes[i];
        return size;
    }

    public Alignment getColumnAlignment(Integer column) {
        if (column == null || column < 0 || column >= alignments.size())
            return Alignment.LEFT;
        return alignments.get(column);
    }
}
