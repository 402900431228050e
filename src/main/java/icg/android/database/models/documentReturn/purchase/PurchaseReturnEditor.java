package icg.android.database.models.documentReturn.purchase;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.user.User;

import javax.inject.Inject;

/**
 * Edits the return of a purchase or of a sale order: its lines and totals, as the user in
 * session.
 */
public class PurchaseReturnEditor {

    private final IConfiguration configuration;
    private final User user;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;

    @Inject
    public PurchaseReturnEditor(IConfiguration configuration, User user, LineCalculator lineCalculator, TotalsCalculator totalsCalculator) {
        this.configuration = configuration;
        this.user = user;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
    }
}
