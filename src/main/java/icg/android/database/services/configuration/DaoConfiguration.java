package icg.android.database.services.configuration;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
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

    /**
     * The language of this terminal; 0 (none) when it cannot be read.
     */
    public int getLanguageId() {
        try {
            return getLocalInt("LanguageId");
        } catch (ConnectionException e) {
            DatabaseConnection.logDatabaseError(e, "getLanguageId", "");
            return 0;
        }
    }

    /**
     * The warehouse this terminal sells from; 0 (none) when it cannot be read.
     */
    public int getSaleWarehouseId() {
        try {
            Number warehouseId = getConnection().getNumber("SELECT P.SaleWarehouseId FROM Pos P WHERE P.PosId = (SELECT PosId FROM LocalConfiguration LIMIT 1)", 0).go();
            return warehouseId == null ? 0 : warehouseId.intValue();
        } catch (ConnectionException e) {
            DatabaseConnection.logDatabaseError(e, "getSaleWarehouseId", "");
            return 0;
        }
    }

    /**
     * Takes the next value of the terminal's id counter, which starts at 1.
     */
    public synchronized int getNextIdCounter() throws ConnectionException {
        getConnection().execute("UPDATE LocalConfiguration SET IdCounter = COALESCE(IdCounter, 0) + 1").go();
        return getLocalInt("IdCounter");
    }

    public void setLanguageId(int languageId) throws ConnectionException {
        getConnection().execute("UPDATE LocalConfiguration SET LanguageId = ?").withParameters(languageId).go();
    }

    /**
     * Marks that the terminal must be set up again from the cloud at the next start.
     */
    public void setResetPending(boolean resetPending) throws ConnectionException {
        getConnection().execute("UPDATE LocalConfiguration SET ResetPending = ?").withParameters(resetPending).go();
    }

    /**
     * Stores the kitchen situations this terminal's kitchen display shows.
     */
    public void saveHioScreenSituations(String situations) throws ConnectionException {
        getConnection().execute("UPDATE LocalConfiguration SET HioScreenSituations = ?").withParameters(situations).go();
    }

    /**
     * Whether the data of the terminal this one replaces still has to be brought over.
     */
    public boolean isMigrationPending() throws ConnectionException {
        Boolean pending = getConnection().getEntity("SELECT MigrationPending FROM LocalConfiguration LIMIT 1", rs -> rs.getBoolean("MigrationPending")).go();
        return pending != null && pending;
    }

    public void setMigrationPending(boolean migrationPending) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("MigrationPending", migrationPending);
        updateOrInsertLocal(values);
    }

    /**
     * The account this terminal was given by the licence server: its customer (company) id, the
     * user and password it was set up with and the company name.
     */
    public void saveAccount(int customerId, String user, String password, String companyName) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("CustomerId", customerId);
        values.put("User", user);
        values.put("Password", password);
        values.put("CompanyName", companyName);
        updateOrInsertLocal(values);
    }

    /**
     * Marks the terminal set up (Initialized), so the next start goes past the setup screens.
     */
    public void setInitialized(boolean initialized) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("Initialized", initialized);
        updateOrInsertLocal(values);
    }

    /**
     * Marks that the company of the account has its configuration made.
     */
    public void setCompanyConfigured(boolean companyConfigured) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("CompanyConfigured", companyConfigured);
        updateOrInsertLocal(values);
    }

    /**
     * Keeps the configuration the setup wizard ended with, as its XML.
     */
    public void saveStartConfiguration(String startConfiguration) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("StartConfiguration", startConfiguration);
        updateOrInsertLocal(values);
    }

    private void updateOrInsertLocal(SQLContentValues values) throws ConnectionException {
        if (getConnection().update("LocalConfiguration", values, "1 = 1") == 0)
            getConnection().insert("LocalConfiguration", values);
    }

    private int getLocalInt(String column) throws ConnectionException {
        Number value = getConnection().getNumber("SELECT " + column + " FROM LocalConfiguration LIMIT 1", 0).go();
        return value == null ? 0 : value.intValue();
    }
}
