/*
 * Prints a printer's test page, or its test image, through a PrinterManager and turns the outcome
 * into a PrintResult. Both tasks clear the manager's buffers, queue their content, add the shared
 * ending (an optional sound, two blank lines and a cut) and only then send the whole buffer in one
 * call. A DeviceException becomes a print status and a localized message in setError, and a
 * rejected line becomes ERROR.
 */
package icg.devices.printersabstractionlayer.printers.test;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

/**
 * The test page of a receipt printer: in text mode a page showing the printer model, each text
 * format and the full width of the line; in graphic mode the test image. The melody box, when on,
 * plays the configured sound, and the page ends with a cut.
 */
public class PrinterTest {

	/**
	 * The status is PRINT_OK only when every line was queued and the buffer was sent without an
	 * exception; otherwise the catch blocks set it.
	 */
	public PrintResult printSync(PrinterManager printer, boolean melodyBoxOn, int soundIndex) {
		PrintResult result = new PrintResult();
		try {
			printer.clearBuffers();
			// Every line of the page is laid out to the manager's full width, so the ruler below
			// shows exactly how many characters fit.
			int numCols = printer.getTotalNumCols();
			printer.addLine();
			printer.add(MsgCloud.getMessage("Printer").toUpperCase(), numCols, Alignment.CENTER, FormatCodes.BOLD);
			printer.add(printer.getModel(), numCols, Alignment.CENTER, FormatCodes.NORMAL);
			printer.addLine();
			printer.add("NORMAL", numCols, Alignment.LEFT, FormatCodes.NORMAL);
			printer.add("BOLD", numCols, Alignment.LEFT, FormatCodes.BOLD);
			printer.add("UNDERLINE", numCols, Alignment.LEFT, FormatCodes.UNDERLINE);
			printer.add("BIG SIZE", numCols, Alignment.LEFT, FormatCodes.BIG_SIZE);
			printer.add("DOUBLE WIDTH", numCols, Alignment.LEFT, FormatCodes.DOUBLE_WIDTH);
			// Each column prints the last digit of its number, so with 42 columns the ruler reads
			// 1234567890 four times and then 12.
			StringBuilder ruler = new StringBuilder();
			for (int i = 1; i <= numCols; i++)
				ruler.append(i % 10);
			printer.add(ruler.toString(), numCols, Alignment.LEFT, FormatCodes.NORMAL);
			printer.addLine();
			finish(printer, melodyBoxOn, soundIndex);
			printer.sendBufferToPrinter(true);
			result.setPrintStatus(PrintStatus.PRINT_OK);
		} catch (MalformedLineException e) {
			// A line the manager rejects gives ERROR with the exception's own message, not a
			// localized one.
			result.setPrintStatus(PrintStatus.ERROR);
			result.setErrorMessage(e.getMessage());
		} catch (DeviceException e) {
			setError(result, e);
		}
		return result;
	}

	/**
	 * Unlike printSync, only a DeviceException is caught here.
	 */
	public PrintResult printImageTask(ImageInfo image, PrinterManager printer, boolean melodyBoxOn, int soundIndex) {
		PrintResult result = new PrintResult();
		try {
			printer.clearBuffers();
			printer.addLargeImage(image);
			finish(printer, melodyBoxOn, soundIndex);
			printer.sendBufferToPrinter(true);
			result.setPrintStatus(PrintStatus.PRINT_OK);
		} catch (DeviceException e) {
			setError(result, e);
		}
		return result;
	}

	private void finish(PrinterManager printer, boolean melodyBoxOn, int soundIndex) {
		// The sound is queued in the buffer with the page, so it plays when the buffer is sent,
		// not when this runs.
		if (melodyBoxOn)
			printer.addPlaySound(soundIndex);
		printer.addEmptyLine(' ');
		printer.addEmptyLine(' ');
		printer.cutPaper();
	}

	private void setError(PrintResult result, DeviceException e) {
		switch (e.getErrorCode()) {
			// The near-end case keeps its own status, so a caller can still tell it apart from a
			// roll that has run out.
			case PAPER_ROLL_NEAR_END:
				result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;
			case NO_PAPER_DETECTED:
			// An open cover is reported with the same status and message as missing paper.
			case COVER_OPEN:
				result.setPrintStatus(PrintStatus.NO_PAPER);
				result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				break;
			case TCP_UNEXPECTED_FIN:
				result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				break;
			// Every other error code, including any the switch does not name, ends as
			// CONNECTION_FAILED with the generic connection message.
			default:
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;
		}
	}
}
