package icg.tpv.entities.configuration;

import icg.tpv.entities.license.LicenseBusinessType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The kind of licence a POS runs with. The code is the first character of the modules of the POS
 * (Pos.Modules), as the queries read it; the name is what lists of POS show.
 */
public enum LicenseType {
    BASIC("B", "Basic"),
    REST("R", "Hospitality"),
    RETAIL("T", "Retail"),
    HIORDER("O", "HioOrder"),
    KIOSK("K", "Kiosk"),
    KIOSKTABLET("Q", "Kiosk tablet"),
    ELECTRONICMENU("E", "Electronic menu"),
    S_ELECTRONICMENU("F", "Self electronic menu"),
    RETAIL_MOBILE("N", "Retail mobile"),
    RKIOSK("J", "Retail kiosk"),
    SELF_CHECKOUT("S", "Self checkout"),
    BAKERY("P", "Bakery"),
    MARKET("A", "Market"),
    TS("3", "TS"),
    TS20("2", "TS20"),
    PRESENTIALCONTROL("C", "Presential control"),
    ORDER_NOTICER("U", "Order noticer"),
    DISTRIBUTION("D", "Distribution"),
    HAIRDRESSER("W", "Hairdresser"),
    HIOSCHEDULE("G", "HioSchedule"),
    HIODELIVERY("V", "HioDelivery"),
    HIOSCREEN("X", "HioScreen"),
    KDS("Y", "KDS"),
    HIOBOT("M", "HioBot"),
    ECOMMERCE("Z", "eCommerce"),
    SITTING("I", "Sitting"),
    CONTROLLER("L", "Controller"),
    HIOSTOCK("9", "HioStock");

    private final String code;
    private final String name;

    LicenseType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static String getCodeFromLicenseType(LicenseType licenseType) {
        return licenseType == null ? "" : licenseType.code;
    }

    /**
     * The name of the licence of a code, or an empty string for an unknown code.
     */
    public static String getLicenseTypeNameFromCode(String code) {
        for (LicenseType type : values()) {
            if (type.code.equals(code))
                return type.name;
        }
        return "";
    }

    /**
     * The licences a POS of a business of this type can be given: the hospitality ones for bars,
     * restaurants and the like, the retail ones for shops, the appointment ones for barbers and
     * beauty shops, and every kind for an undefined business. The companion devices (kitchen
     * screens, kiosks, robots ...) go with every business.
     */
    public static List<LicenseType> getLicenseTypeList(LicenseBusinessType businessType) {
        List<LicenseType> list = new ArrayList<>();
        boolean all = businessType == null || businessType == LicenseBusinessType.UNDEFINED;
        if (all || businessType.isHospitality())
            Collections.addAll(list, REST, HIORDER, KIOSK, KIOSKTABLET, ELECTRONICMENU, S_ELECTRONICMENU, SITTING, ORDER_NOTICER, HIOSCREEN, KDS, HIOBOT, HIODELIVERY);
        if (all || businessType.isRetail())
            Collections.addAll(list, RETAIL, RETAIL_MOBILE, SELF_CHECKOUT, RKIOSK, MARKET, BAKERY, DISTRIBUTION, TS, TS20, HIOSTOCK);
        if (all || businessType.isServices())
            Collections.addAll(list, HAIRDRESSER, HIOSCHEDULE);
        Collections.addAll(list, ECOMMERCE, PRESENTIALCONTROL);
        if (all)
            Collections.addAll(list, BASIC, CONTROLLER);
        return list;
    }
}
