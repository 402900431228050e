package icg.android.database.models.kiosk;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.translation.DaoTranslation;

import javax.inject.Inject;

/**
 * The texts a kiosk shows to its customers, in the languages of the shop (DaoTranslation keeps
 * them).
 */
public class KioskLiteralsEditor {

    private final DaoTranslation daoTranslation;
    private final IConfiguration configuration;

    @Inject
    public KioskLiteralsEditor(DaoTranslation daoTranslation, IConfiguration configuration) {
        this.daoTranslation = daoTranslation;
        this.configuration = configuration;
    }
}
