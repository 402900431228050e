package icg.devices.display;

/**
 * The commands a customer display takes; each display maps them to its own escape sequences.
 */
public enum DisplayCodes {
	initDisplay,
	moveCursorToColumnUp,
	moveCursorToColumnDown,
	moveCursorToRowRight,
	moveCursorToRowLeft,
	moveCursorToLeftMost,
	moveCursorToRightMost,
	clearDisplay,
	clearCurrentLine,
	qrOn,
	qrOff
}
