package icg.devices.cashdrawer.test;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;

/**
 * Opens the drawer wired to a receipt printer by sending the printer's drawer kick alone.
 */
public class OpenCashDrawer {

	public static PrintResult openCashDrawer(PrinterManager printerManager) {
		PrintResult result = new PrintResult();
		try {
			printerManager.clearBuffers();
			printerManager.addOpenDrawer();
			printerManager.sendBufferToPrinter(true);
			result.setPrintStatus(PrintStatus.PRINT_OK);
		} catch (DeviceException e) {
			switch (e.getErrorCode()) {
				case PAPER_ROLL_NEAR_END:
					result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
					result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
					break;
				case NO_PAPER_DETECTED:
				case COVER_OPEN:
					result.setPrintStatus(PrintStatus.NO_PAPER);
					result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					break;
				case TCP_UNEXPECTED_FIN:
					result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
					result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
					break;
				default:
					result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
			}
		} finally {
			try {
				printerManager.close();
			} catch (DeviceException ignored) {
			}
		}
		return result;
	}
}
