package icg.android.database.models.document;

import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.image.ImageInfo;

import java.util.List;

/**
 * Prints the observations (comments) of a customer or a sale on a receipt printer, as text or as
 * the images the observation generator drew. The printer is not closed.
 */
public interface IObservationPrinting {

    PrintResult printObservationSync(List<Comment> comments, PrinterManager printer, boolean cutPaperAtEnd, int playSoundIndex);

    PrintResult printObservationGraphicMode(List<ImageInfo> images, PrinterManager printer, boolean cutPaperAtEnd, int playSoundIndex);
}
