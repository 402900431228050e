/*
 * Replaces the taxes of each line of a document with the taxes listed for its customer. Each tax
 * is looked up by id and given the customer's type, position and accumulation flag. The sale
 * editor then recalculates each line, and after the loop it recalculates the whole document and
 * saves it. The editor and the exception listener are both optional; without the editor, lines get
 * their new taxes but nothing is recalculated. An exception ends the run, leaves the lines already
 * changed as they are, and goes to the listener.
 */
package icg.android.database.models.document;

import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.tax.Tax;

import java.util.List;

import javax.inject.Inject;

/**
 * Gives the lines of a sale the taxes of its customer (a customer with taxes of its own, an
 * exemption ...) instead of those of the products, and calculates the sale again.
 */
public class ApplyCustomerTaxes {

    private final DaoTax daoTax;
    private SaleEditor saleEditor;
    private OnExceptionListener listener;

    @Inject
    public ApplyCustomerTaxes(DaoTax daoTax) {
        this.daoTax = daoTax;
    }

    public void setSaleEditor(SaleEditor saleEditor) {
        this.saleEditor = saleEditor;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public void execute(Document document, List<ContactTax> contactTaxes) {
        // An absent or empty list leaves the product taxes in place instead of clearing every
        // line's taxes.
        if (document == null || contactTaxes == null || contactTaxes.isEmpty())
            return;
        try {
            for (DocumentLine line : document.getLines()) {
                DocumentLineTaxes taxes = new DocumentLineTaxes();
                for (ContactTax contactTax : contactTaxes) {
                    Tax tax = daoTax.getTaxById(contactTax.taxId);
                    // Ids the database does not know are skipped, so a line can end up with fewer
                    // taxes than listed, or with none.
                    if (tax == null)
                        continue;
                    tax.taxTypeId = contactTax.type;
                    tax.position = contactTax.position;
                    tax.isAccumulated = contactTax.isAccumulated;
                    taxes.addTax(tax);
                }
                line.setTaxes(taxes);
                line.setModified(true);
                if (saleEditor != null)
                    saleEditor.recalculateLine(line);
            }
            if (saleEditor != null)
                saleEditor.calculateDocumentAndSave();
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }
}
