package icg.devices.printersabstractionlayer;

/**
 * The codes a PrinterManager buffers. Each IPrinter maps them to its own byte sequences.
 */
public class Format {

	/**
	 * Text formats, control codes and the kinds of content a buffer row can hold.
	 */
	public enum FormatCodes {
		NORMAL,
		BOLD,
		UNDERLINE,
		BIG_SIZE,
		DOUBLE_WIDTH,
		BIG_SIZE_DOUBLE_WIDTH,
		EXTRA_BIG_SIZE,
		ALIGN_LEFT,
		ALIGN_CENTER,
		COLOR_RED,
		COLOR_BLACK,
		INIT_PRINTER,
		LF,
		CR,
		CUT_PAPER,
		OPEN_DRAWER,
		PAPER_STATUS,
		IMAGE,
		LARGE_IMAGE,
		QR_CODE,
		PLAY_SOUND
	}

	/**
	 * Paper and cover states a printer reports in its status byte.
	 */
	public enum ErrorCodes {
		NO_PAPER_DETECTED,
		PAPER_ROLL_END,
		PAPER_ROLL_NEAR_END,
		COVER_OPEN
	}
}
