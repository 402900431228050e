/*
 * Produces the raw ESC/POS bytes of each command that RawDocumentBuilder writes into a document.
 * The init sequence and getCharset pick from the same country groups, so text encoded with that
 * charset matches the code page selected with ESC t. Format sequences always carry all four mode
 * commands, which resets every mode that is not asked for. Images become a single GS v 0 raster
 * block.
 */
package icg.devices.printersabstractionlayer.raw.doc.builder;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * The ESC/POS command set: ESC @ and ESC t to start, ESC ! / GS ! / ESC E / ESC - for formats,
 * ESC a for alignment, GS v 0 raster images, GS V to cut, ESC p for the drawer and ESC B for the
 * buzzer.
 */
public class EscPosSequencesBuilder implements IPrinterSequencesBuilder {

	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;

	@Override
	public byte[] buildInitSequence(Locale locale) {
		// ESC @ resets the printer, and ESC t then selects the code page table that getCharset
		// encodes for.
		return new byte[]{ESC, '@', ESC, 't', getCodePage(locale)};
	}

	@Override
	public Charset getCharset(Locale locale) {
		String name;
		switch (locale) {
			case USA:
			case CAN:
				name = "IBM437";
				break;
			case GRC:
			case CYP:
				name = "x-IBM737";
				break;
			default:
				name = "IBM00858";
				break;
		}
		// When the JVM lacks the code page's charset, text falls back to ISO-8859-1 while the
		// printer keeps the code page selected by the init sequence.
		try {
			return Charset.forName(name);
		} catch (Exception e) {
			return Charset.forName("ISO-8859-1");
		}
	}

	/**
	 * These groups must stay the same as in getCharset; for example GRC gives table 14 here and
	 * x-IBM737 there.
	 */
	private static byte getCodePage(Locale locale) {
		switch (locale) {
			case USA:
			case CAN:
				return 0;
			case GRC:
			case CYP:
				return 14;
			default:
				return 19;
		}
	}

	@Override
	public byte[] buildFormatSequence(FormatCodes[] formats) {
		// ESC ! is always sent as 0, so its modes stay off and every size change goes through GS
		// !.
		int printMode = 0;
		int size = 0;
		boolean bold = false;
		boolean underline = false;
		// NORMAL and any other code fall to the default branch, so an empty list or NORMAL alone
		// gives all zeros, which is normal text.
		for (FormatCodes format : formats) {
			switch (format) {
				case BOLD:
					bold = true;
					break;
				case UNDERLINE:
					underline = true;
					break;
				case BIG_SIZE:
					size |= 0x01;
					break;
				case DOUBLE_WIDTH:
					size |= 0x10;
					break;
				case BIG_SIZE_DOUBLE_WIDTH:
					size |= 0x11;
					break;
				case EXTRA_BIG_SIZE:
					// EXTRA_BIG_SIZE replaces the sizes set before it, while a size later in the
					// list is ORed onto it: BIG_SIZE after it gives 0x22 | 0x01 = 0x23.
					size = 0x22;
					break;
				default:
					break;
			}
		}
		return new byte[]{ESC, '!', (byte) printMode, GS, '!', (byte) size, ESC, 'E', (byte) (bold ? 1 : 0), ESC, '-', (byte) (underline ? 1 : 0)};
	}

	@Override
	public byte[] buildAlignSequence(Alignment alignment) {
		// LEFT and any value that is neither CENTER nor RIGHT, null included, give 0, which is
		// left alignment.
		int value = alignment == Alignment.CENTER ? 1 : alignment == Alignment.RIGHT ? 2 : 0;
		return new byte[]{ESC, 'a', (byte) value};
	}

	@Override
	public byte[] buildLineFeed() {
		return new byte[]{0x0A};
	}

	@Override
	public byte[] buildImageSequence(ImageInfo image) {
		// Each row is padded to whole bytes: a width of 100 points gives 13 bytes, and the last 4
		// bits of each row stay 0 (white).
		int bytesPerRow = (image.imageWidth + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The byte counts go in low byte first: 13 bytes a row and 300 rows give 13, 0, 44, 1.
		byte[] header = {GS, 'v', '0', 0, (byte) (bytesPerRow & 0xFF), (byte) (bytesPerRow >> 8),
				(byte) (image.imageHeight & 0xFF), (byte) (image.imageHeight >> 8)};
		out.write(header, 0, header.length);
		byte[] data = new byte[bytesPerRow * image.imageHeight];
		for (int y = 0; y < image.imageHeight; y++) {
			for (int x = 0; x < image.imageWidth; x++) {
				int index = y * image.imageWidth + x;
				// Points past the end of the pixel array stay white rather than failing; point x =
				// 9 sets mask 0x40 in the row's second byte.
				if (index < image.imagePixels.length && image.imagePixels[index] != 0)
					data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		}
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	@Override
	public byte[] buildCutPaperSequence() {
		return new byte[]{GS, 'V', 66, 0};
	}

	@Override
	public byte[] buildOpenDrawerSequence() {
		return new byte[]{ESC, 'p', 0, 25, (byte) 250};
	}

	@Override
	public byte[] buildPlaySoundSequence(int soundIndex) {
		// The count is clamped to 1..9, so 0 or a negative index still beeps once and 20 beeps
		// nine times.
		return new byte[]{ESC, 'B', (byte) Math.max(1, Math.min(9, soundIndex)), 2};
	}
}
