package icg.android.database.models.reservation;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.product.AdvancedPaymentProductEditor;
import icg.android.database.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import javax.inject.Inject;

/**
 * The sale orders of the customers and the advance payments made on them: once a sale or a return
 * is closed, the lines of advance payments it holds are handed to the advance payment products, so
 * the advance payments are taken or given back.
 */
public class SaleOrderController {

    private final SaleOrderEditor saleOrderEditor;
    private final AdvancedPaymentProductEditor advancedPaymentProductEditor;
    private final GlobalAuditManager globalAuditManager;
    private final User user;

    @Inject
    public SaleOrderController(SaleOrderEditor saleOrderEditor, AdvancedPaymentProductEditor advancedPaymentProductEditor,
                               GlobalAuditManager globalAuditManager, User user) {
        this.saleOrderEditor = saleOrderEditor;
        this.advancedPaymentProductEditor = advancedPaymentProductEditor;
        this.globalAuditManager = globalAuditManager;
        this.user = user;
    }

    /**
     * Hands over the advance payment lines of the closed document; a document without them is left
     * as it is.
     */
    public void addAdvancedPaymentLines(Document document) {
        int count = 0;
        for (DocumentLine line : document.getLines()) {
            if (line.isAdvancePayment())
                count++;
        }
        if (count == 0)
            return;
        advancedPaymentProductEditor.addAdvancedPaymentLines(document);
        globalAuditManager.audit("SALE ORDER - ADVANCED PAYMENT LINES", count + " lines, seller " + user.getSellerName(), document);
    }
}
