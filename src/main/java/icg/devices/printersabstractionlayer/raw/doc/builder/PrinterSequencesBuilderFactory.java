package icg.devices.printersabstractionlayer.raw.doc.builder;

/**
 * The command set of a printer model. Every printer that takes raw documents speaks ESC/POS, so
 * every model, and no model, gets the ESC/POS builder.
 */
public class PrinterSequencesBuilderFactory {

	public static IPrinterSequencesBuilder createBuilder(String modelName) {
		return new EscPosSequencesBuilder();
	}
}
