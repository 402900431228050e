/*
 * Draws the shop's general properties as a block of rows. The constructor builds the fields, and
 * setDataContext supplies the shop and its configuration and asks for a redraw. refreshValues
 * copies their data into the rows as text or check values. isVisible decides from the app's
 * licenses whether each row is shown, and getRowHeight hands the row height to fitRowHeight.
 * refreshValues needs setDataContext to have supplied both objects; otherwise it leaves the rows
 * untouched.
 */
package icg.android.shopList.shopViewer;

import android.content.Context;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The properties of the shop: its group, the rupture time of the day, the cash boxes, the default
 * customer, deposits, batches and serial numbers, the EAN128 separator, the language, the kitchen
 * situations and the sale controls. Hairdressers and schedules leave out the batches, serial
 * numbers and EAN128 separator; only restaurants show the kitchen situations. The rows share the
 * height the viewer gives the part.
 */
public class ShopPartProperties extends ShopPart {

    /**
     * App configuration, used only for the license checks in isVisible; when it is null every row
     * is shown.
     */
    private final IConfiguration configuration;
    /**
     * Stays null until setDataContext is called; refreshValues does nothing while this or
     * shopConfiguration is missing.
     */
    private Shop shop;
    private ShopConfiguration shopConfiguration;

    private final ViewerField shopGroup, ruptureTime, centralCashBox, useSmallCashBox, smallCashBox, defaultCustomer,
            useDepositManagement, batchManagement, ean128Separator, language, requestSerialNumbers, kitchenSituations,
            checkProductAvailability, timeControlInSales, requestedDeliveryDate;

    public ShopPartProperties(Context context, IConfiguration configuration) {
        super(context);
        this.configuration = configuration;
        shopGroup = addRemovableRow(10, MsgCloud.getMessage("ShopGroup"));
        ruptureTime = addRemovableRow(11, MsgCloud.getMessage("RuptureTime"));
        centralCashBox = addValueRow(12, MsgCloud.getMessage("CentralCashBox"));
        useSmallCashBox = addCheckRow(14, MsgCloud.getMessage("UseSmallCashBox"));
        smallCashBox = addRemovableRow(13, MsgCloud.getMessage("SmallCashBox"));
        defaultCustomer = addRemovableRow(15, MsgCloud.getMessage("DefaultCustomer"));
        useDepositManagement = addCheckRow(16, MsgCloud.getMessage("UseDepositManagement"));
        batchManagement = addValueRow(17, MsgCloud.getMessage("BatchManagement"));
        requestSerialNumbers = addCheckRow(84, MsgCloud.getMessage("RequestSerialNumbers"));
        ean128Separator = addValueRow(18, MsgCloud.getMessage("Ean128Separator"));
        language = addValueRow(19, MsgCloud.getMessage("Language"));
        kitchenSituations = addValueRow(72, MsgCloud.getMessage("KitchenSituations"));
        checkProductAvailability = addCheckRow(73, MsgCloud.getMessage("CheckProductAvailability"));
        timeControlInSales = addCheckRow(74, MsgCloud.getMessage("TimeControlInSales"));
        requestedDeliveryDate = addCheckRow(75, MsgCloud.getMessage("RequestedDeliveryDate"));
    }

    /**
     * Replaces both objects together and calls invalidate so the view is redrawn with the new
     * data; it does not fill the rows itself.
     */
    public void setDataContext(Shop shop, ShopConfiguration shopConfiguration) {
        this.shop = shop;
        this.shopConfiguration = shopConfiguration;
        invalidate();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.properties;
    }

    @Override
    protected boolean isVisible(ViewerField field) {
        // Without an app configuration no license is known, so no row is hidden.
        if (configuration == null)
            return true;
        boolean isHairdresser = configuration.isHairDresserOrScheduleLicense();
        // Batch, serial number and EAN128 rows are hidden under a hairdresser or schedule license
        // and shown under any other.
        if (field == batchManagement || field == requestSerialNumbers || field == ean128Separator)
            return !isHairdresser;
        // Kitchen situations appear only under a restaurant license, whatever the hairdresser
        // check gave.
        if (field == kitchenSituations)
            return configuration.isRestaurantLicense();
        return true;
    }

    @Override
    protected int getRowHeight() {
        return fitRowHeight();
    }

    /**
     * Ids above zero show with a hash sign, so 7 gives "#7"; 0 or a negative id gives an empty
     * string.
     */
    static String cashBoxText(int cashBoxId) {
        return cashBoxId > 0 ? "#" + cashBoxId : "";
    }

    /**
     * 1, 2 and 3 pick the ask always, FIFO and LIFO messages; any other number, 0 included, falls
     * to the don't ask message.
     */
    static String batchManagementText(int value) {
        switch (value) {
            case 1:
                return MsgCloud.getMessage("AskAlways");
            case 2:
                return MsgCloud.getMessage("FIFOQueue");
            case 3:
                return MsgCloud.getMessage("LIFOQueue");
            default:
                return MsgCloud.getMessage("DontAsk");
        }
    }

    @Override
    protected void refreshValues() {
        // Missing data leaves the rows with whatever they held before.
        if (shop == null || shopConfiguration == null)
            return;
        shopGroup.value = text(shop.getShopGroupName());
        // Formats the time as 24-hour hours and minutes, so half past six in the morning reads
        // 06:30; a null time shows nothing.
        ruptureTime.value = shopConfiguration.ruptureTime == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(shopConfiguration.ruptureTime);
        centralCashBox.value = cashBoxText(shop.centralCashBoxId);
        useSmallCashBox.booleanValue = shopConfiguration.useSmallCashBox;
        smallCashBox.value = cashBoxText(shop.smallCashBoxId);
        // The name is shown only when a customer id above zero is set, so a leftover name with id
        // 0 stays hidden.
        defaultCustomer.value = shopConfiguration.defaultCustomerId > 0 ? text(shopConfiguration.defaultCustomerName) : "";
        useDepositManagement.booleanValue = shopConfiguration.useDepositManagement;
        batchManagement.value = batchManagementText(shopConfiguration.productBatchManagement);
        requestSerialNumbers.booleanValue = shopConfiguration.requestSerialNumbers;
        ean128Separator.value = text(shopConfiguration.ean128Separator);
        // A language id of zero or below shows no name.
        language.value = shop.languageId > 0 ? text(LanguageUtils.getLanguageName(shop.languageId)) : "";
        // Unlike the other numeric rows, this count is always printed, so 0 shows "0".
        kitchenSituations.value = String.valueOf(shopConfiguration.shopKitchenSituations);
        checkProductAvailability.booleanValue = shopConfiguration.checkProductAvailabilty;
        timeControlInSales.booleanValue = shopConfiguration.timeControlInSale;
        requestedDeliveryDate.booleanValue = shopConfiguration.requestedDeliveryDate;
    }
}
