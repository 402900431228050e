package icg.android.database.models.dataprovider;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.image.ImageInfo;

/**
 * Makes the images a receipt prints: codes drawn from text, and images turned into the form the
 * printers take. The printing side gives the implementation.
 */
public interface IDataProviderImageProvider {

    /**
     * A QR code of the text as a PNG; large for a code printed on its own line.
     */
    byte[] generateQr(IConfiguration configuration, String text, boolean large);

    /**
     * An EAN-13 barcode of the 12 or 13 digits as a PNG.
     */
    byte[] generateEAN13(IConfiguration configuration, String code, boolean large);

    ImageInfo getImageInfo(byte[] image);

    /**
     * As getImageInfo, scaled to the width of a receipt logo.
     */
    ImageInfo getLogoImageInfo(byte[] image);
}
