/*
 * Declares the integer ids of the kiosk configuration menu options, together with an IntDef
 * annotation that lets lint check that an int parameter holds one of them.
 */
package icg.android.selfQuiosk.components.configuration_popup;

import androidx.annotation.IntDef;

public class QuioskConfigurationItemType {

    /**
     * Lists every constant below. A new option id must be added here too, or lint flags it
     * wherever a parameter is annotated with Type.
     */
    @IntDef({
            OPTION_CONFIGURATION,
            OPTION_SALE_LIST,
            OPTION_LANGUAGES,
            OPTION_CASH_COUNT,
            OPTION_EXIT,
            OPTION_CASHDRO_WEB,
            OPTION_DEVICES,
            OPTION_SYNCHRONIZE,
            OUT_OF_SERVICE,
            UNAVAILABLE_PRODUCTS,
            OPTION_CASH_LIST,
            OPTION_EXTERNAL_MODULES,
            OPTION_WEIGHT_INPUT,
            OPTION_BARCODE_CONFIG,
            OPTION_PRINT_QUEUE,
            OPTION_PRODUCT_LIST,
            OPTION_IMPORT_PRODUCTS,
            OPTION_EXPORT_SALES,
            OPTION_TABLE,
            OPTION_GENERIC_PASSWORD,
            OPTION_SHOP_LIST,
            OPTION_RECEIPT_DESIGN,
            OPTION_LANGUAGE_CONFIGURATION,
            ADVANCED_CONFIG
    })
    public @interface Type {
    }


    /**
     * The ids are not contiguous: 12 and 23 are unused, OPTION_EXIT is 13 and ADVANCED_CONFIG is
     * 99. Values must stay distinct, because SQConfigurationPopup uses them as case labels in one
     * switch and duplicate labels would not compile.
     */
    public static final int OPTION_CONFIGURATION = 10;
    public static final int OPTION_SALE_LIST = 11;
    public static final int OPTION_LANGUAGES = 14;
    public static final int OPTION_CASH_COUNT = 15;
    public static final int OPTION_CASHDRO_WEB = 16;
    public static final int OPTION_DEVICES = 17;
    public static final int OPTION_SYNCHRONIZE = 18;

    public static final int OUT_OF_SERVICE = 19;
    public static final int UNAVAILABLE_PRODUCTS = 20;
    public static final int OPTION_CASH_LIST = 21;
    public static final int OPTION_EXTERNAL_MODULES = 22;
    public static final int OPTION_EXIT = 13;
    public static final int OPTION_WEIGHT_INPUT = 24;
    public static final int OPTION_BARCODE_CONFIG = 25;
    public static final int OPTION_PRINT_QUEUE = 26;
    public static final int OPTION_PRODUCT_LIST = 27;
    public static final int OPTION_IMPORT_PRODUCTS = 28;
    public static final int OPTION_EXPORT_SALES = 29;
    public static final int OPTION_TABLE = 30;
    public static final int OPTION_GENERIC_PASSWORD = 31;

    public static final int OPTION_SHOP_LIST = 32;
    public static final int OPTION_RECEIPT_DESIGN = 33;
    public static final int OPTION_LANGUAGE_CONFIGURATION = 34;
    public static final int ADVANCED_CONFIG = 99;
}
