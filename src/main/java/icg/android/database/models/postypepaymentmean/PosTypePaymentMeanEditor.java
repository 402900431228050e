package icg.android.database.models.postypepaymentmean;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the payment means of the terminal types.
 */
public class PosTypePaymentMeanEditor {

    private final IConfiguration configuration;

    @Inject
    public PosTypePaymentMeanEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
