package icg.tpv.entities.configuration;

import icg.tpv.entities.license.LicenseBusinessType;

/**
 * The kind of HioPos a new business is registered with, chosen from its type of business. The
 * value is the code of its licence (LicenseType), what the licence service takes as posTypeId.
 */
public enum HioPosTypes {
    HOSPITALITY(LicenseType.REST),
    RETAIL(LicenseType.RETAIL),
    SERVICES(LicenseType.HAIRDRESSER);

    private final LicenseType licenseType;

    HioPosTypes(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public String getValue() {
        return LicenseType.getCodeFromLicenseType(licenseType);
    }

    /**
     * Bars, restaurants and the like get the hospitality HioPos, barbers and beauty shops the
     * services one, shops the retail one; an undefined (or unknown) business gets the
     * hospitality one.
     */
    public static HioPosTypes fromLicenseBusinessType(LicenseBusinessType businessType) {
        if (businessType == null || businessType == LicenseBusinessType.UNDEFINED || businessType.isHospitality())
            return HOSPITALITY;
        if (businessType.isServices())
            return SERVICES;
        return RETAIL;
    }
}
