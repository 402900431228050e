package icg.tpv.entities.fiscalPrinter;

import icg.tpv.entities.shop.Serie;

import java.util.ArrayList;
import java.util.List;

/**
 * The series a fiscal module gives to the POS.
 */
public class FiscalPrinterSeriesResult {
    public List<Serie> series = new ArrayList<>();
}
