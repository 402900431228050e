package icg.android.bakery.print.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A report made of text lines, separators and data rows, in the order they were added. Subclasses
 * add their lines in the constructor and fill the bound datasources before render is called.
 */
public class PrintReport {

    private final List<Object> items = new ArrayList<>();

    public PrintReport() {
    }

    protected PrintTextLine addTextLine() {
        PrintTextLine line = new PrintTextLine();
        items.add(line);
        return line;
    }

    protected PrintLine addLine() {
        PrintLine line = new PrintLine();
        items.add(line);
        return line;
    }

    protected PrintDataRows addRows(PrintTable table) {
        PrintDataRows rows = new PrintDataRows(table);
        items.add(rows);
        return rows;
    }

    /** Sends every item to the renderer and returns its output (text or image). */
    public Object render(IPrintRender render) {
        for (Object item : items) {
            if (item instanceof PrintTextLine)
                render.render((PrintTextLine) item);
            else if (item instanceof PrintLine)
                render.render((PrintLine) item);
            else if (item instanceof PrintDataRows)
                render.render((PrintDataRows) item);
        }
        return render.finalizeOutput();
    }
}
