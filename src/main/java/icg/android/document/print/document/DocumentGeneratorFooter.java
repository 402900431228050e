package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DocumentDataProvider;

/**
 * Draws the design's footer image centred at the end of the document body (the text printers
 * print the same image at this point). Documents without a footer image are left unchanged.
 */
public class DocumentGeneratorFooter extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null)
            return y;
        byte[] footerImage = dataProvider.getFooterImage();
        if (footerImage == null || footerImage.length == 0)
            return y;
        return drawCenteredImageBytes(canvas, y + LINE_MARGIN, footerImage);
    }
}
