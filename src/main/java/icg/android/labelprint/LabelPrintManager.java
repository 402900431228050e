/*
 * Prints product labels for document lines on a background thread, one line after another.
 * printProductLabels walks the lines and stops at the first one whose print job fails. printLine
 * works out the label count from the printing mode, loads the product, writes an audit entry and
 * calls LabelPrintManagement. It passes along the activity set with setActivity.
 */
package icg.android.labelprint;

import android.app.Activity;

import javax.inject.Inject;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.product.ProductLoader;
import icg.android.print.LabelPrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.product.Product;

import java.util.List;

/**
 * Prints the product labels of document lines with a label design. Printing mode 101 prints one
 * label a line, mode 100 as many as the line's units; the first failure stops it.
 */
public class LabelPrintManager {

	/**
	 * Any other printing mode prints nothing: printLine returns true and the loop moves on to the
	 * next line.
	 */
	private static final int ONE_LABEL_A_LINE = 101;
	private static final int ONE_LABEL_A_UNIT = 100;

	private final IConfiguration configuration;
	private final ProductLoader productLoader;
	private final GlobalAuditManager globalAuditManager;
	/**
	 * Not final, and read on the worker thread for every line printed.
	 */
	private Activity activity;
	private OnLabelPrintListener listener;

	@Inject
	public LabelPrintManager(IConfiguration configuration, ProductLoader productLoader, GlobalAuditManager globalAuditManager) {
		this.configuration = configuration;
		this.productLoader = productLoader;
		this.globalAuditManager = globalAuditManager;
	}

	/** The screen the labels are printed from. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListener(OnLabelPrintListener listener) {
		this.listener = listener;
	}

	/** Runs on a worker thread; the listener hears of the end. */
	public void printProductLabels(List<DocumentLine> lines, ProductLabelPrintingConfiguration printingConfiguration, LabelDesign labelDesign) {
		new Thread(() -> {
			for (DocumentLine line : lines) {
				// A false result ends the loop, but the listener is still told.
				if (!printLine(line, printingConfiguration, labelDesign))
					break;
			}
			// The listener is called on the worker thread, not the main thread.
			if (listener != null)
				listener.onProductLabelsPrinted();
		}).start();
	}

	private boolean printLine(DocumentLine line, ProductLabelPrintingConfiguration printingConfiguration, LabelDesign labelDesign) {
		int units;
		// In mode 100 the absolute units are rounded up: -2.5 units gives ceil(2.5) = 3 labels,
		// 0.4 gives 1 and 0 gives 0.
		if (printingConfiguration.printingMode == ONE_LABEL_A_LINE)
			units = 1;
		else if (printingConfiguration.printingMode == ONE_LABEL_A_UNIT)
			units = (int) Math.ceil(Math.abs(line.getUnits()));
		else
			return true;

		Product product = productLoader.getProduct(line.productId);
		// A product that can't be loaded skips its line without stopping the run.
		if (product == null)
			return true;

		// The audit entry is written before printing, so it exists even when the print fails.
		globalAuditManager.audit("PRINT MANAGEMENT - PRINT LABEL", "Prod: " + product + ", ProdSize: " + line.productSizeId + ", units: " + units);
		PrintResult result = LabelPrintManagement.printProductLabel(activity, product, line.productSizeId, labelDesign, configuration, units, null, null, printingConfiguration.writeRFIDTag);
		// Only isPrintJobOK decides whether the remaining lines are printed.
		return result.isPrintJobOK();
	}
}
