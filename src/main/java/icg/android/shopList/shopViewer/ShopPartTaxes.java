/*
 * Shows the shop's default sale, take away and purchase taxes as three text rows. setDataContext
 * supplies the app configuration and the shop. refreshValues joins each list of tax names into one
 * row, and isVisible hides the take away row for some licenses. Until a shop is set the rows are
 * not filled.
 */
package icg.android.shopList.shopViewer;

import android.content.Context;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.DefaultShopTax;

import java.util.List;

/**
 * The taxes new products of the shop get: for sales, for take away (not for hairdressers nor
 * retail) and for purchases, each shown by the names of its taxes.
 */
public class ShopPartTaxes extends ShopPart {

    /**
     * Not final, because setDataContext replaces the configuration given to the constructor, so
     * license checks follow the latest one.
     */
    private IConfiguration appConfiguration;
    private Shop shop;

    private final ViewerField saleTax, takeAwayTax, purchaseTax;

    public ShopPartTaxes(Context context, IConfiguration configuration) {
        super(context);
        this.appConfiguration = configuration;
        saleTax = addValueRow(20, MsgCloud.getMessage("SaleTax"));
        takeAwayTax = addValueRow(21, MsgCloud.getMessage("TakeAwayTax"));
        purchaseTax = addValueRow(22, MsgCloud.getMessage("PurchaseTax"));
    }

    public void setDataContext(IConfiguration configuration, Shop shop) {
        this.appConfiguration = configuration;
        this.shop = shop;
        invalidate();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.taxes;
    }

    @Override
    protected boolean isVisible(ViewerField field) {
        // Only the take away row can be hidden. It is hidden only when a configuration is present
        // and reports a hairdresser or retail license.
        return field != takeAwayTax || appConfiguration == null
                || !(appConfiguration.isHairDresserLicense() || appConfiguration.isRetailLicense());
    }

    /**
     * Puts " + " between names, so taxes A and B give "A + B"; a null or empty list gives an empty
     * string.
     */
    private static String getTaxNames(List<DefaultShopTax> taxes) {
        StringBuilder names = new StringBuilder();
        if (taxes != null)
            for (DefaultShopTax tax : taxes) {
                if (names.length() > 0)
                    names.append(" + ");
                names.append(text(tax.name));
            }
        return names.toString();
    }

    @Override
    protected void refreshValues() {
        // Without a shop the rows keep their earlier text.
        if (shop == null)
            return;
        saleTax.value = getTaxNames(shop.getDefaultSaleTaxes());
        takeAwayTax.value = getTaxNames(shop.getDefaultTakeAwayTaxes());
        purchaseTax.value = getTaxNames(shop.getDefaultPurchaseTaxes());
    }
}
