package icg.android.database.models.document;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

/**
 * A sale screen's controller that takes lines made outside it (by a module, another document ...)
 * into the sale it shows.
 */
public interface IExternalLineImporter {

    /**
     * The sale the lines go into.
     */
    Document getCurrentDocument();

    void addExternalLine(DocumentLine line);

    /**
     * A failure met while bringing the lines, to be shown by the sale screen.
     */
    void sendException(Exception exception);
}
