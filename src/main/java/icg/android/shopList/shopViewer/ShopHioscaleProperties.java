/*
 * Shows five properties of a scale or self checkout shop as rows of a shop viewer part, and fills
 * their values from the configuration and the shop on each refresh.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.localization.LanguageUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The properties of a scale or self checkout shop: its group, the rupture time of the day, the
 * central cash box, the default customer and the language.
 */
public class ShopHioscaleProperties extends ShopConfigPart {

    private final ViewerField shopGroup, ruptureTime, centralCashBox, defaultCustomer, language;

    public ShopHioscaleProperties(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        // The numbers are the row ids; the shop group, rupture time and default customer rows use
        // the removable kind of row.
        shopGroup = addRemovableRow(10, MsgCloud.getMessage("ShopGroup"));
        ruptureTime = addRemovableRow(11, MsgCloud.getMessage("RuptureTime"));
        centralCashBox = addValueRow(12, MsgCloud.getMessage("CentralCashBox"));
        defaultCustomer = addRemovableRow(15, MsgCloud.getMessage("DefaultCustomer"));
        language = addValueRow(19, MsgCloud.getMessage("Language"));
        // Called after all rows are added, as ShopConfigPart expects.
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.properties;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        // The rupture time is shown as hours and minutes, such as 06:30; a null time shows blank.
        ruptureTime.value = configuration.ruptureTime == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(configuration.ruptureTime);
        // A default customer id of zero or less shows blank, whatever name the configuration
        // holds.
        defaultCustomer.value = configuration.defaultCustomerId > 0 ? text(configuration.defaultCustomerName) : "";
        // Without a shop the group, central cash box and language rows keep whatever values they
        // had.
        if (getShop() != null) {
            shopGroup.value = text(getShop().getShopGroupName());
            centralCashBox.value = ShopPartProperties.cashBoxText(getShop().centralCashBoxId);
            // A language id of zero or less shows blank.
            language.value = getShop().languageId > 0 ? text(LanguageUtils.getLanguageName(getShop().languageId)) : "";
        }
    }
}
