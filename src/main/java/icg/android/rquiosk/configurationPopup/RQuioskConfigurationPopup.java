/*
 * Builds the option list of the RFID kiosk's configuration popup and, for each option id, answers
 * whether that option is allowed. createOptions empties the options list, adds fifteen entries,
 * each with a translated title and an icon, and then hands the list to the adapter. hasPermission
 * overrides the base check with rules taken from the current user's permissions and from the
 * configuration.
 */
package icg.android.rquiosk.configurationPopup;

import static icg.android.selfQuiosk.components.configuration_popup.QuioskConfigurationItemType.*;

import icg.android.controls.configurationPopup.KioskConfigurationPopupBase;
import icg.android.selfQuiosk.components.configuration_popup.QuioskConfigurationItemType;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Configuration popup of the RFID kiosk. It lists the options the RFID kiosk handles and decides
 * for each one whether the current user allows it.
 */
public class RQuioskConfigurationPopup extends KioskConfigurationPopupBase {

    @Override
    protected void createOptions() {
        // Cleared first so that calling this again does not duplicate entries.
        getOptions().clear();

        // The options are added in this order, and the list passed to the adapter below keeps that
        // order.
        addOption(ADVANCED_CONFIG, MsgCloud.getMessage("AdvancedConfiguration"), R.drawable.sq_config_advanced);
        addOption(OPTION_SALE_LIST, MsgCloud.getMessage("SalesConsult"), R.drawable.sq_config_sales);
        addOption(OPTION_CASH_LIST, MsgCloud.getMessage("CashAudit"), R.drawable.sq_config_cashdrawer);
        addOption(OPTION_CASH_COUNT, MsgCloud.getMessage("CashCount"), R.drawable.sq_config_cashcount);
        addOption(OPTION_CONFIGURATION, MsgCloud.getMessage("PosConfig"), R.drawable.config_terminal);
        addOption(OPTION_DEVICES, MsgCloud.getMessage("Devices"), R.drawable.config_devices);
        addOption(OPTION_PRINT_QUEUE, MsgCloud.getMessage("PrintQueue"), R.drawable.config_cola_impresion);
        addOption(OPTION_LANGUAGES, MsgCloud.getMessage("Languages"), R.drawable.config_translation);
        addOption(OPTION_CASHDRO_WEB, MsgCloud.getMessage("CashDevice"), R.drawable.sq_config_cash_device);
        addOption(OPTION_SYNCHRONIZE, MsgCloud.getMessage("Synchronization"), R.drawable.sq_config_synch);
        addOption(OUT_OF_SERVICE, MsgCloud.getMessage("OutOfService"), R.drawable.config_issue);
        addOption(UNAVAILABLE_PRODUCTS, MsgCloud.getMessage("UnavailableProducts"), R.drawable.config_product);
        addOption(OPTION_EXTERNAL_MODULES, MsgCloud.getMessage("ExternalModules"), R.drawable.config_plugin);
        addOption(OPTION_SHOP_LIST, MsgCloud.getMessage("Shops"), R.drawable.config_shop);
        addOption(OPTION_EXIT, MsgCloud.getMessage("ExitProgram"), R.drawable.sq_config_exit_app);

        // The adapter gets the list only after every option has been added.
        getOptionsAdapter().setItems(getOptions());
    }

    @Override
    protected boolean hasPermission(@QuioskConfigurationItemType.Type int optionId) {
        // Each case handles one option id. The numbers passed to getUser().hasPermission are
        // permission ids checked against the current user.
        switch (optionId) {
            case OPTION_CASH_LIST:
                return getUser().hasPermission(74);
            case OPTION_SALE_LIST:
                return getUser().hasPermission(71);
            case OPTION_CASH_COUNT:
                // The user needs permission 58, and cash count is still refused when the
                // configuration is a cash-count client.
                return getUser().hasPermission(58) && !getConfiguration().isCashCountClient();
            case OPTION_CONFIGURATION:
                return getUser().hasPermission(15);
            // Exit, synchronization and the print queue are allowed for any user.
            case OPTION_EXIT:
            case OPTION_SYNCHRONIZE:
            case OPTION_PRINT_QUEUE:
                return true;
            case OPTION_DEVICES:
                return getUser().hasPermission(17);
            case OPTION_CASHDRO_WEB:
                // This depends only on the configuration. The null check runs first, so isActive
                // is never called on a missing cash machine configuration.
                return getConfiguration().getCashdroConfiguration() != null && getConfiguration().getCashdroConfiguration().isActive();
            case OPTION_LANGUAGES:
                return getUser().hasPermission(28);
            case OUT_OF_SERVICE:
                // Hidden while a document is pending fiscalization.
                return !documentPendingToFiscalize;
            case UNAVAILABLE_PRODUCTS:
                return getUser().hasPermission(2);
            case OPTION_SHOP_LIST:
                return getUser().hasPermission(14);
            case ADVANCED_CONFIG:
                // A seller id of 0 or below refuses advanced configuration, even when the user has
                // permission 1.
                return getUser().getSellerId() > 0 && getUser().hasPermission(1);
            case OPTION_EXTERNAL_MODULES:
                // With an electronic menu licence this option is refused, whatever permission 77
                // says.
                return !getConfiguration().isElectronicMenuLicense() && getUser().hasPermission(77);
            // Any id without a case is refused, including an option added above without a matching
            // case here.
            default:
                return false;
        }
    }
}
