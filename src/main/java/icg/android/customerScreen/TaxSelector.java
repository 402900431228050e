package icg.android.customerScreen;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Collection;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;

/**
 * The popup of the customer screen to choose the tax a customer is exempt from. The option id is
 * the tax id and the option text its name (kept in Customer.exemptTaxId / exemptTaxName).
 */
public class TaxSelector extends OptionsPopup {

    public TaxSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Taxes"));
    }

    /** Fills the options with the taxes given; null entries are skipped. */
    public void initializeExempt(Collection<Tax> taxes) {
        clearOptions();
        if (taxes == null)
            return;
        for (Tax tax : taxes) {
            if (tax != null)
                addOption(tax.taxId, tax.getName(), tax);
        }
    }
}
