package icg.android.database.models.kiosk;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.shop.DaoShop;
import icg.tpv.entities.kiosk.KioskLanguagePosition;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The languages a customer may choose on the start screen of a kiosk: those of the shop, in their
 * order.
 */
public class KioskSelectLanguageEditor {

    private final DaoShop daoShop;
    private final IConfiguration configuration;
    private OnExceptionListener listener;

    @Inject
    public KioskSelectLanguageEditor(DaoShop daoShop, IConfiguration configuration) {
        this.daoShop = daoShop;
        this.configuration = configuration;
    }

    public void setOnKioskSelectLanguageEditorListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty when the shop has no languages or they cannot be read.
     */
    public List<KioskLanguagePosition> getKioskLanguages() {
        if (configuration.getShop() == null) return new ArrayList<>();
        try {
            return daoShop.getLanguagesSelectionList(configuration.getShop().shopId);
        } catch (Exception e) {
            if (listener != null) listener.onException(e);
            return new ArrayList<>();
        }
    }
}
