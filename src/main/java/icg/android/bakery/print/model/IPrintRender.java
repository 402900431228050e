package icg.android.bakery.print.model;

/**
 * Turns the lines of a PrintReport into printer output. finalizeOutput returns what the renderer
 * built: text with ESC/POS codes or an image.
 */
public interface IPrintRender {

    void render(PrintLine line);

    void render(PrintTextLine textLine);

    void render(PrintDataRows dataRows);

    Object finalizeOutput();
}
