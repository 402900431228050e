/*
 * Keeps the terminal's settings as public fields, plus private server access values read through
 * the ICloudAccessParams methods, so this object can be passed to any code that calls a cloud
 * service. The text getters replace null with an empty string, the social capital getter replaces
 * null with zero, and the setters store values unchanged.
 */
package icg.tpv.entities.cloud;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * The configuration of this terminal, kept in the LocalConfiguration table: its id and the cloud
 * server it works with, the customer (licence holder), shop and POS it is, its language, the
 * modules and services the licence gives it, and the company data printed on documents.
 */
public class LocalConfiguration implements ICloudAccessParams, Serializable {
    /**
     * A fixed id keeps objects serialized earlier readable; changing it makes Java reject them
     * when they are deserialized.
     */
    private static final long serialVersionUID = -3728260184367950121L;

    public int customerId;
    public int shopId;
    public int posId;
    public int licenseShopId;
    public int languageId;
    public boolean initialized;
    public boolean resetPending;
    public boolean isLiteMode;
    public boolean isDemo;
    public boolean isSample;
    public boolean configMode;
    public boolean usePortalRest;
    public boolean isMailServiceActive;
    public boolean useReservations2_0;
    public boolean useHioBot;
    public boolean hasMixAndMatch;
    public boolean useOrderChannels;
    public boolean useKDS;
    public boolean useHioPay;
    public boolean useHiOffice;
    public boolean hasLegalDocuments;
    public String distributorEmail;
    public String hioscreenSituations;
    public int customerPosCount;
    public int companyMainCurrencyId;
    public String companyName;
    public String companyTradeName;
    public String companyFiscalId;
    public String companyAddress;
    public String companyPostalCode;
    public String companyCity;
    public String companyPhone;
    public String companyEmail;
    public BigDecimal companySocialCapital;
    public String hiOfficeModules;

    private UUID localConfigurationId;
    private String ipAddress;
    /**
     * Stays 0 until setPort is called; there is no default port here.
     */
    private int port;
    private boolean useSSL;
    private String webserviceName;
    private String user;
    private String password;
    private String eRestPassword;

    @Override
    public UUID getLocalConfigurationId() {
        // Returns null until setLocalConfigurationId is called, unlike the text getters, which
        // never return null.
        return localConfigurationId;
    }

    @Override
    public String getIPAddress() {
        return ipAddress == null ? "" : ipAddress;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public boolean useSSL() {
        return useSSL;
    }

    @Override
    public String getWebserviceName() {
        return webserviceName == null ? "" : webserviceName;
    }

    public void setLocalConfigurationId(UUID value) {
        this.localConfigurationId = value;
    }

    public void setIPAddress(String value) {
        this.ipAddress = value;
    }

    public void setPort(int value) {
        this.port = value;
    }

    public void setUseSSL(boolean value) {
        this.useSSL = value;
    }

    public void setWebserviceName(String value) {
        this.webserviceName = value;
    }

    public String getUser() {
        return user == null ? "" : user;
    }

    public void setUser(String value) {
        this.user = value;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getERestPassword() {
        return eRestPassword == null ? "" : eRestPassword;
    }

    /**
     * Method form of the public field of the same name; both give the same value.
     */
    public boolean useReservations2_0() {
        return useReservations2_0;
    }

    /**
     * Whether the back-office module of the given position is active: hiOfficeModules holds one
     * character for each module, "1" when it is active.
     */
    public boolean isHiOfficeModuleActive(int module) {
        // The checks run in this order so the index never leaves the string: with hiOfficeModules
        // "101", module 0 and module 2 are active and module 1 is not, module 3 or -1 gives false
        // instead of throwing, and with useHiOffice false every module is off.
        return useHiOffice && hiOfficeModules != null && module >= 0 && module < hiOfficeModules.length() && hiOfficeModules.charAt(module) == '1';
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public String getCompanyTradeName() {
        return companyTradeName == null ? "" : companyTradeName;
    }

    public String getCompanyFiscalId() {
        return companyFiscalId == null ? "" : companyFiscalId;
    }

    public String getCompanyAddress() {
        return companyAddress == null ? "" : companyAddress;
    }

    public String getCompanyPostalCode() {
        return companyPostalCode == null ? "" : companyPostalCode;
    }

    public String getCompanyCity() {
        return companyCity == null ? "" : companyCity;
    }

    /**
     * "08001 Barcelona": the postal code and the city, or whichever of them there is.
     */
    public String getCompanyCityWithPostalCode() {
        // Joining and then trimming drops the space when one part is empty: postal code "" and
        // city "Barcelona" give "Barcelona", and both empty give "".
        return (getCompanyPostalCode() + " " + getCompanyCity()).trim();
    }

    public String getCompanyPhone() {
        return companyPhone == null ? "" : companyPhone;
    }

    public String getCompanyEmail() {
        return companyEmail == null ? "" : companyEmail;
    }

    public BigDecimal getCompanySocialCapital() {
        // A null capital becomes zero, so callers can print or compare the amount without checking
        // for null.
        return companySocialCapital != null ? companySocialCapital : BigDecimal.ZERO;
    }
}
