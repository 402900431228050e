/*
 * Prints the production list for the date and team taken from a ProductionFilter. The output is a
 * translated uppercase title, the date, the team when one is set and a separator, then group
 * headings and product rows with quantities, ending with a paper cut. Group entries print their
 * name full width in big type. Product entries put the name in all but the last 8 columns and the
 * quantity in the last 8. Any exception, including an uninitialized printer, becomes an ERROR
 * result with its message.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.android.bakery.production.model.ProductionFilter;
import icg.android.device.printer.PrinterGenerator;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.production.Production;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProductionListPrintProcess extends BakeryPrintManagement.PrintProcess{

	private final PrinterDevice printerDevice;
	private final Context context;
    private final Locale locale;

    private final DecimalFormat df = new DecimalFormat("0.##");
    private final SimpleDateFormat dateFormatf = new SimpleDateFormat("dd MMM yyyy");

    private final List<Production> productionList;
    private final Date date;
    private final String productionTeam;

    public ProductionListPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, List<Production> productionList, ProductionFilter filter) {
        this.productionList = productionList;
        this.printerDevice = printerDevice;
        this.context = context;
        this.locale = locale;
        // The filter must be non-null; only its date and team are kept.
        this.date = filter.date;
        this.productionTeam = filter.productionTeam;
    }

    @Override
    public PrintResult executeProcess() {


        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
        PrinterManager pm = null;

        try {       	
        	
        	pm = PrinterGenerator.generatePrinter(this.printerDevice, this.locale, context);
        	
            // A null manager makes this line throw, and the same catch that handles an
            // uninitialized printer handles that too.
            if(pm.isInitialized) {

                //imprimimos cabecera
                pm.add(MsgCloud.getMessage("ProductionList").toUpperCase(), pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);

                pm.add(dateFormatf.format(this.date), pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);

                if(productionTeam != null && !productionTeam.isEmpty())
                    pm.add(MsgCloud.getMessage("Team") + " " + productionTeam, pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);

                pm.addLine();

                for (Production p : this.productionList) {
					// A group entry with a non-empty name becomes a heading row. A group with no
					// name falls through and is printed as a product if it has a productName.
					if (p.isGroup && p.groupName != null && !p.groupName.isEmpty()){
						//imprimimos el nombre del grupo.
						pm.add(p.groupName, pm.getNumCols(), Alignment.LEFT, Format.FormatCodes.BIG_SIZE);
						pm.fillLine();
						continue;
					}

                    if (p.productName == null)
                        continue;

                    //imprimir nombre del producto
                    pm.add(p.productName, pm.getNumCols() - 8, Alignment.LEFT, Format.FormatCodes.NORMAL);
                    //imprimir cantidad del producto
                    pm.add(" " + this.df.format(p.units) + " " + p.measure, 8, Alignment.RIGHT, Format.FormatCodes.BOLD);
                    // The name is in all but the last 8 columns, and the quantity is right-aligned
                    // in the last 8 with up to two decimals, for example 1.234 printing as 1.23.
                    pm.fillLine();

                }
                pm.cutPaper();

                //LO ENVIO A LA IMPRESORA...
                pm.sendBufferToPrinter(false); //NO EXTRAEMOS CAJÓN

                // Closed on the success path. If anything above throws, the catch does the closing
                // instead, only when initialized, and ignores close errors so the reported message
                // is the original one.
                pm.getPrinter().close();
            }
            else
            {
                throw new Exception(pm.errorMessage);
            }
            } catch (Exception e) {
            if (pm != null && pm.isInitialized) {
                try { pm.getPrinter().close(); } catch (Exception ignored) { }
            }
            printResult.setPrintStatus(PrintStatus.ERROR);
            printResult.setErrorMessage(e.getMessage());
        }
        
        return printResult;
    }
}
