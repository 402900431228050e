package icg.devices.printersabstractionlayer.raw.doc.builder;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

import java.nio.charset.Charset;

/**
 * The command set of a printer family, for documents built as raw bytes: each method gives the
 * bytes of one command.
 */
public interface IPrinterSequencesBuilder {

	/**
	 * Resets the printer and selects the code page for the shop's country.
	 */
	byte[] buildInitSequence(Locale locale);

	/**
	 * The charset text is encoded with after buildInitSequence.
	 */
	Charset getCharset(Locale locale);

	/**
	 * Sets the text formats (an empty list is normal text).
	 */
	byte[] buildFormatSequence(FormatCodes[] formats);

	byte[] buildAlignSequence(Alignment alignment);

	byte[] buildLineFeed();

	/**
	 * A black-and-white image (one byte a point, non-zero black).
	 */
	byte[] buildImageSequence(ImageInfo image);

	byte[] buildCutPaperSequence();

	byte[] buildOpenDrawerSequence();

	byte[] buildPlaySoundSequence(int soundIndex);
}
