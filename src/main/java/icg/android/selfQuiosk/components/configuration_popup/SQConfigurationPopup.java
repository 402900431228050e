/*
 * Fills the kiosk configuration popup with its options and decides, per option id, whether that
 * option is permitted. createOptions rebuilds the option list in display order and hands it to the
 * adapter. hasPermission first applies a hardware gate, then a per-option check against the user's
 * permissions, the terminal configuration or the inherited pending-fiscalization flag. Both
 * methods override hooks of the base popup, which supplies the user, the configuration and the
 * options list.
 */
package icg.android.selfQuiosk.components.configuration_popup;

import static icg.android.selfQuiosk.components.configuration_popup.QuioskConfigurationItemType.*;

import icg.android.controls.configurationPopup.KioskConfigurationPopupBase;
import icg.android.hwdetection.HWDetector;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class SQConfigurationPopup extends KioskConfigurationPopupBase {

    @Override
    protected void createOptions() {
        // Clearing first keeps repeated calls from duplicating entries. The order of the addOption
        // calls is the display order; OPTION_TABLE, UNAVAILABLE_PRODUCTS and
        // OPTION_LANGUAGE_CONFIGURATION are not added here.
        getOptions().clear();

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
        addOption(OPTION_EXTERNAL_MODULES, MsgCloud.getMessage("ExternalModules"), R.drawable.config_plugin);
        addOption(OPTION_SHOP_LIST, MsgCloud.getMessage("Shops"), R.drawable.config_shop);
        addOption(OPTION_RECEIPT_DESIGN, MsgCloud.getMessage("ReceiptDesign"), R.drawable.config_document);
        addOption(OPTION_WEIGHT_INPUT, MsgCloud.getMessage("WeightInput"), R.drawable.sq_config_weight);
        addOption(OPTION_BARCODE_CONFIG, MsgCloud.getMessage("Barcode"), R.drawable.config_barcode);
        addOption(OPTION_PRODUCT_LIST, MsgCloud.getMessage("ItemSearcher"), R.drawable.sq_config_searcher);
        addOption(OPTION_IMPORT_PRODUCTS, MsgCloud.getMessage("ProductsImport"), R.drawable.sq_config_imports);
        addOption(OPTION_EXPORT_SALES, MsgCloud.getMessage("ExportationSales"), R.drawable.config_export);
        addOption(OPTION_GENERIC_PASSWORD, MsgCloud.getMessage("Security"), R.drawable.config_lock);
        addOption(OPTION_EXIT, MsgCloud.getMessage("ExitProgram"), R.drawable.sq_config_exit_app);

        // The adapter receives the full list; this method itself filters nothing by permission.
        getOptionsAdapter().setItems(getOptions());
    }

    @Override
    protected boolean hasPermission(@QuioskConfigurationItemType.Type int optionId) {
        // On hardware outside the four kinds tested below, only ids in isHardwareFreeConfig get
        // past this line. For example, OPTION_CASH_LIST is refused there whatever the user's
        // permissions, while OPTION_SHOP_LIST still goes on to its own permission check.
        if (!isSelfQuioskFullSupportedHardware() && !isHardwareFreeConfig(optionId))
            return false;

        switch (optionId) {
            case OPTION_CASH_LIST:
                return getUser().hasPermission(74);
            case OPTION_SALE_LIST:
                return getUser().hasPermission(71);
            case OPTION_CASH_COUNT:
                // Refused whenever isCashCountClient is true, even if the user has the permission.
                return getUser().hasPermission(58) && !getConfiguration().isCashCountClient();
            case OPTION_CONFIGURATION:
                return getUser().hasPermission(15);
            case OPTION_EXIT:
            // These return true unconditionally once past the hardware gate, so SYNCHRONIZE,
            // PRINT_QUEUE and BARCODE_CONFIG depend only on the hardware kind.
            case OPTION_SYNCHRONIZE:
            case OPTION_PRINT_QUEUE:
            case OPTION_PRODUCT_LIST:
            case OPTION_WEIGHT_INPUT:
            case OPTION_BARCODE_CONFIG:
                return true;
            case OPTION_DEVICES:
                return getUser().hasPermission(17);
            case OPTION_CASHDRO_WEB:
                // The null check comes first, so a terminal without this configuration yields
                // false instead of failing on isActive.
                return getConfiguration().getCashdroConfiguration() != null && getConfiguration().getCashdroConfiguration().isActive();
            case OPTION_GENERIC_PASSWORD:
                return getUser().hasPermission(1);
            case OPTION_LANGUAGES:
                return getUser().hasPermission(28);
            case OPTION_EXPORT_SALES:
                return getUser().hasPermission(26);
            case OPTION_IMPORT_PRODUCTS:
                return getUser().hasPermission(2);
            case OUT_OF_SERVICE:
                // Depends only on the inherited pending-fiscalization flag, not on any user
                // permission.
                return !documentPendingToFiscalize;
            case OPTION_SHOP_LIST:
                return getUser().hasPermission(14);
            case OPTION_RECEIPT_DESIGN:
                return getUser().hasPermission(20);
            case ADVANCED_CONFIG:
                // Needs a positive seller id as well as the same permission that guards
                // OPTION_GENERIC_PASSWORD.
                return getUser().getSellerId() > 0 && getUser().hasPermission(1);
            case OPTION_EXTERNAL_MODULES:
                // Refused under the electronic menu license even when the user holds permission
                // 77.
                return !getConfiguration().isElectronicMenuLicense() && getUser().hasPermission(77);
            // Ids without a case, such as OPTION_TABLE, are refused.
            default:
                return false;
        }
    }

    private boolean isSelfQuioskFullSupportedHardware() {
        // Queries the hardware kind up to four times; every comparison uses equals, so the order
        // of the checks does not change the result.
        return HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SELF_QUIOSK_1) ||
                HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SHIMETA_3568A) ||
                HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.MASUNG_TQUIOSK) ||
                HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SELF_QUIOSK_HOR);
    }

    /**
     * These options pass the hardware gate on any device. Each still needs its own check in
     * hasPermission, except OPTION_EXIT, OPTION_WEIGHT_INPUT and OPTION_PRODUCT_LIST, which
     * hasPermission always allows.
     */
    private boolean isHardwareFreeConfig(int optionId) {
        return optionId == OPTION_SHOP_LIST ||
                optionId == OPTION_RECEIPT_DESIGN ||
                optionId == OPTION_WEIGHT_INPUT ||
                optionId == OPTION_PRODUCT_LIST ||
                optionId == OPTION_IMPORT_PRODUCTS ||
                optionId == OPTION_EXPORT_SALES ||
                optionId == OPTION_GENERIC_PASSWORD ||
                optionId == OPTION_EXIT ||
                optionId == ADVANCED_CONFIG;
    }
}
