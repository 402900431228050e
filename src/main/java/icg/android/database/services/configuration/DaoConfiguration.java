package icg.android.database.services.configuration;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.LocalConfiguration;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Reads and writes the terminal's own configuration: the single LocalConfiguration row, kept by
 * the setup, with the licence data, the address of the cloud service and the terminal's ids.
 */
public class DaoConfiguration extends DaoBase {

    @Inject
    public DaoConfiguration() {
    }

    /**
     * The local configuration; an empty, not initialized one when there is none yet or it cannot
     * be read.
     */
    public LocalConfiguration getLocalConfiguration() {
        try {
            LocalConfiguration configuration = getConnection().getEntity("SELECT * FROM LocalConfiguration LIMIT 1", rs -> {
                LocalConfiguration local = new LocalConfiguration();
                String localConfigurationId = rs.getString("LocalConfigurationId");
                if (localConfigurationId != null && !localConfigurationId.isEmpty())
                    local.setLocalConfigurationId(UUID.fromString(localConfigurationId));
                local.customerId = rs.getInt("CustomerId");
                local.shopId = rs.getInt("ShopId");
                local.posId = rs.getInt("PosId");
                local.licenseShopId = rs.getInt("LicenseShopId");
                local.languageId = rs.getInt("LanguageId");
                local.setIPAddress(rs.getString("IPAddress"));
                local.setPort(rs.getInt("Port"));
                local.setUseSSL(rs.getBoolean("UseSSL"));
                local.setWebserviceName(rs.getString("WebserviceName"));
                local.setUser(rs.getString("User"));
                local.setPassword(rs.getString("Password"));
                local.initialized = rs.getBoolean("Initialized");
                local.resetPending = rs.getBoolean("ResetPending");
                local.isLiteMode = rs.getBoolean("IsLiteMode");
                local.isDemo = rs.getBoolean("IsDemo");
                local.configMode = rs.getBoolean("ConfigMode");
                local.usePortalRest = rs.getBoolean("UsePortalRest");
                local.isMailServiceActive = rs.getBoolean("IsMailServiceActive");
                local.useReservations2_0 = rs.getBoolean("UseReservations2_0");
                local.useHioBot = rs.getBoolean("UseHioBot");
                local.hasMixAndMatch = rs.getBoolean("HasMixAndMatch");
                local.useOrderChannels = rs.getBoolean("UseOrderChannels");
                local.useKDS = rs.getBoolean("UseKDS");
                local.useHioPay = rs.getBoolean("UseHioPay");
                local.useHiOffice = rs.getBoolean("UseHiOffice");
                local.distributorEmail = rs.getString("DistributorEmail");
                local.hioscreenSituations = rs.getString("HioScreenSituations");
                local.customerPosCount = rs.getInt("CustomerPosCount");
                local.companyName = rs.getString("CompanyName");
                local.companyFiscalId = rs.getString("CompanyFiscalId");
                local.companyPhone = rs.getString("CompanyPhone");
                return local;
            }).go();
            return configuration != null ? configuration : new LocalConfiguration();
        } catch (ConnectionException e) {
            return new LocalConfiguration();
        }
    }

    public int getPosId() throws ConnectionException {
        return getLocalInt("PosId");
    }

    public int getShopId() throws ConnectionException {
        return getLocalInt("ShopId");
    }

    public int getLanguageId() throws ConnectionException {
        return getLocalInt("LanguageId");
    }

    /**
     * The warehouse this terminal sells from.
     */
    public int getSaleWarehouseId() throws ConnectionException {
        Number warehouseId = getConnection().getNumber("SELECT P.SaleWarehouseId FROM Pos P WHERE P.PosId = (SELECT PosId FROM LocalConfiguration LIMIT 1)", 0).go();
        return warehouseId == null ? 0 : warehouseId.intValue();
    }

    /**
     * Takes the next value of the terminal's id counter, which starts at 1.
     */
    public synchronized int getNextIdCounter() throws ConnectionException {
        getConnection().execute("UPDATE LocalConfiguration SET IdCounter = COALESCE(IdCounter, 0) + 1").go();
        return getLocalInt("IdCounter");
    }

    /**
     * Marks that the terminal must be set up again from the cloud at the next start.
     */
    public void setLanguageId(int languageId) throws ConnectionException {
        getConnection().execute("UPDATE LocalConfiguration SET LanguageId = ?").withParameters(languageId).go();
    }

    public void setResetPending(boolean resetPending) throws ConnectionException {
        getConnection().execute("UPDATE LocalConfiguration SET ResetPending = ?").withParameters(resetPending).go();
    }

    /**
     * Stores the kitchen situations this terminal's kitchen display shows.
     */
    public void saveHioScreenSituations(String situations) throws ConnectionException {
        getConnection().execute("UPDATE LocalConfiguration SET HioScreenSituations = ?").withParameters(situations).go();
    }

    private int getLocalInt(String column) throws ConnectionException {
        Number value = getConnection().getNumber("SELECT " + column + " FROM LocalConfiguration LIMIT 1", 0).go();
        return value == null ? 0 : value.intValue();
    }
}
