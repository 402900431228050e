package icg.android.database.models.dataprovider;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the gratuity block of a Honduras receipt, as label and amount rows: the tip the sale
 * carries (or, while it is open, the tip suggested), and the total with it.
 */
public class GratuityHelper {

    private final List<DataProviderKeyValue> fields = new ArrayList<>();

    public void addFields(Document document, BigDecimal suggestedTipAmount) {
        fields.clear();

        Currency currency = document.getHeader().getCurrency();
        BigDecimal total = document.getHeader().getNetAmount() == null ? BigDecimal.ZERO : document.getHeader().getNetAmount();
        BigDecimal tip = document.getPaymentMeans().getTotalTips();

        String label = "Propina";
        if (tip.compareTo(BigDecimal.ZERO) == 0 && suggestedTipAmount != null && suggestedTipAmount.compareTo(BigDecimal.ZERO) > 0) {
            tip = suggestedTipAmount;
            label = "Propina sugerida";
        }

        if (tip.compareTo(BigDecimal.ZERO) == 0)
            return;

        fields.add(new DataProviderKeyValue(label, DecimalUtils.getAmountAsString(tip, currency)));
        fields.add(new DataProviderKeyValue("Total con propina", DecimalUtils.getAmountAsString(total.add(tip), currency)));
    }

    /** The rows built by the last addFields; empty without a tip. */
    public List<DataProviderKeyValue> getGratuityFieldsHonduras() {
        return new ArrayList<>(fields);
    }
}
