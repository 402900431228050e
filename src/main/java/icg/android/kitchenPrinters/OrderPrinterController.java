package icg.android.kitchenPrinters;

import java.text.DecimalFormat;
import java.util.List;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

/**
 * Prints a kitchen screen order on a ticket printer: the order's description in big letters and
 * its lines, the header lines (kitchen orders) as separators and each product as its units and
 * description. The printer must be open; the caller closes it.
 */
public class OrderPrinterController {

	private final DecimalFormat unitsFormat = new DecimalFormat("#####.##");

	public PrintResult printTask(PrinterManager printer, String orderDescription, List<Hsc__ScreenOrderLine> lines) {
		try {
			int columns = printer.getTotalNumCols();
			printer.addLF();
			printer.add(orderDescription == null ? "" : orderDescription, columns, Alignment.CENTER, new FormatCodes[] { FormatCodes.BIG_SIZE, FormatCodes.BOLD });
			printer.addLF();
			printer.addEmptyLine('-');

			for (Hsc__ScreenOrderLine line : lines) {
				if (line.isLineHeader()) {
					printer.addEmptyLine(' ');
					printer.add(line.getDescription(), columns, Alignment.LEFT, new FormatCodes[] { FormatCodes.BOLD });
					printer.addLF();
					printer.addEmptyLine('-');
				} else {
					printer.add(unitsFormat.format(line.getUnits()) + "  " + line.getDescription(), columns, Alignment.LEFT, new FormatCodes[] { FormatCodes.BIG_SIZE });
					printer.addLF();
				}
			}

			printer.addEmptyLine(' ');
			printer.cutPaper();
			printer.sendBufferToPrinter(false);
			return new PrintResult(PrintStatus.PRINT_OK, "");
		} catch (Exception e) {
			return new PrintResult(PrintStatus.CONNECTION_FAILED, e.getMessage() == null ? "" : e.getMessage());
		}
	}
}
