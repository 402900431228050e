/*
 * Keeps the injected terminal configuration in a final field for editing shop groups.
 */
package icg.android.database.models.shop;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the shop groups.
 */
public class ShopGroupEditor {

    private final IConfiguration configuration;

    @Inject
    public ShopGroupEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
