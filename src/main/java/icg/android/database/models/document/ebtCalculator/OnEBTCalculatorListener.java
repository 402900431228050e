package icg.android.database.models.document.ebtCalculator;

import icg.tpv.entities.document.Document;

import java.math.BigDecimal;

/**
 * Events of the EBTCalculator.
 */
public interface OnEBTCalculatorListener {

    void onDocumentLoaded(Document document);

    /**
     * The sale holds no product that food stamps (EBT) may pay.
     */
    void onNotAvailableEBTLines();

    void onAmountToCollectChanged(BigDecimal amountToCollect);

    void onException(Exception exception);
}
