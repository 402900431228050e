/*
 * Gathers the configuration and the data access objects for translations, menus, families and
 * modifier groups, all injected once through the constructor and held in final fields, for editing
 * translated texts.
 */
package icg.android.database.models.translation;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoMenu;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.translation.DaoTranslation;

import javax.inject.Inject;

/**
 * Edits the translations of the menus, families and modifier groups.
 */
public class TranslationEditor {

    private final IConfiguration configuration;
    private final DaoTranslation daoTranslation;
    private final DaoMenu daoMenu;
    private final DaoFamily daoFamily;
    private final DaoModifiersGroup daoModifiersGroup;

    /**
     * Called by the injection framework; each argument is stored as given, with no null check.
     */
    @Inject
    public TranslationEditor(IConfiguration configuration, DaoTranslation daoTranslation, DaoMenu daoMenu, DaoFamily daoFamily, DaoModifiersGroup daoModifiersGroup) {
        this.configuration = configuration;
        this.daoTranslation = daoTranslation;
        this.daoMenu = daoMenu;
        this.daoFamily = daoFamily;
        this.daoModifiersGroup = daoModifiersGroup;
    }
}
