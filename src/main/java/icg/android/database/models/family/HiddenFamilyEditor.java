package icg.android.database.models.family;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.product.DaoFamily;

import javax.inject.Inject;

/**
 * Shows or hides a family for a price list. A hidden family is left out of the product
 * selector while that price list is in use.
 */
public class HiddenFamilyEditor {

    private final DaoFamily daoFamily;

    private OnExceptionListener listener;

    /** The configuration is part of the injected signature; visibility does not depend on it. */
    @Inject
    public HiddenFamilyEditor(IConfiguration configuration, DaoFamily daoFamily) {
        this.daoFamily = daoFamily;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the family shows with the price list. When the check fails the family counts as
     * visible, as it is by default.
     */
    public boolean isFamilyVisible(int familyId, int priceListId) {
        try {
            return !daoFamily.isHiddenFamily(familyId, priceListId);
        } catch (Exception e) {
            sendException(e);
            return true;
        }
    }

    public void setFamilyVisibility(int familyId, int priceListId, boolean visible) {
        try {
            daoFamily.changeFamilyVisibility(familyId, priceListId, visible);
        } catch (Exception e) {
            sendException(e);
        }
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
