/*
 * Reads a shop's record, parameters, default taxes, languages and required address fields, and
 * writes its languages and hub settings, each method running its own statements on DaoBase's
 * connection. A shop is read in two steps: getShopById leaves out the print images, and
 * loadPrintImages then fills them into that same object. The writers replace everything a shop has
 * in a table by deleting its rows and inserting the new ones. The methods without a throws clause
 * catch ConnectionException and fall back to a default value, or leave the shop as it is.
 */
package icg.android.database.services.shop;

import icg.android.database.models.configuration.WebServiceParams;
import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;
import icg.tpv.mappers.SystemParameterRecordMapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads and writes the shops (Shop), their parameters (ShopConfiguration), default taxes
 * (DefaultShopTax), languages (ShopLanguage) and the hub set up for them (HubConfiguration).
 */
public class DaoShop extends DaoBase {

    @Inject
    public DaoShop() {
    }

    /**
     * The shop, without its print images, or null.
     */
    public Shop getShopById(int shopId) throws ConnectionException {
        // Only the plain columns are selected here; the image columns are read only by
        // loadPrintImages.
        return getConnection().getEntity("SELECT ShopId, Name, TradeName, FiscalId, Address, City, PostalCode, State, Phone, Email, \n" +
                " CountryIsoCode, LanguageId, RegionId, ShopGroupId, DefaultPriceListId, MainCurrencyId, AccountingCompanyId, Latitude, Longitude \n" +
                " FROM Shop WHERE ShopId = ?", rs -> {
            Shop shop = new Shop();
            shop.shopId = rs.getInt("ShopId");
            shop.setName(rs.getString("Name"));
            shop.setTradeName(rs.getString("TradeName"));
            shop.setFiscalId(rs.getString("FiscalId"));
            shop.setAddress(rs.getString("Address"));
            shop.setCity(rs.getString("City"));
            shop.setPostalCode(rs.getString("PostalCode"));
            shop.setState(rs.getString("State"));
            shop.setPhone(rs.getString("Phone"));
            shop.setEmail(rs.getString("Email"));
            shop.setCountryIsoCode(rs.getString("CountryIsoCode"));
            // NULL numeric columns read as 0, or 0.0 for the coordinates, so a shop with no region
            // or no location gets 0 rather than a missing value.
            shop.languageId = rs.getInt("LanguageId");
            shop.regionId = rs.getInt("RegionId");
            shop.shopGroupId = rs.getInt("ShopGroupId");
            shop.setDefaultPriceListId(rs.getInt("DefaultPriceListId"));
            shop.setMainCurrencyId(rs.getInt("MainCurrencyId"));
            shop.setAccountingCompanyId(rs.getInt("AccountingCompanyId"));
            shop.latitude = rs.getDouble("Latitude");
            shop.longitude = rs.getDouble("Longitude");
            return shop;
        }).withParameters(shopId).go();
    }

    /**
     * Fills the images printed at the head and foot of tickets and invoices. When they cannot be
     * read the shop keeps the images it has.
     */
    public void loadPrintImages(Shop shop) {
        try {
            // The mapper writes into the shop passed in instead of building a new one, so the
            // returned entity is not needed.
            getConnection().getEntity("SELECT HeaderImage, FooterImage, HeaderImageInv, FooterImageInv FROM Shop WHERE ShopId = ?", rs -> {
                shop.headerImage = rs.getBytes("HeaderImage");
                shop.footerImage = rs.getBytes("FooterImage");
                shop.headerImageInv = rs.getBytes("HeaderImageInv");
                shop.footerImageInv = rs.getBytes("FooterImageInv");
                return shop;
            }).withParameters(shop.shopId).go();
        } catch (ConnectionException e) {
            // The error is logged with the shop id and not thrown, so the caller carries on.
            DatabaseConnection.logDatabaseError(e, "loadPrintImages", String.valueOf(shop.shopId));
        }
    }

    public List<SystemParameterRecord> getShopParameters(int shopId) throws ConnectionException {
        // Each row holds one ConfigurationId with its value in the typed columns, and the shared
        // mapper turns each row into a record.
        return getConnection().query("SELECT ConfigurationId, StringValue, IntValue, DecimalValue, DateValue, BooleanValue, BlobValue \n" +
                " FROM ShopConfiguration WHERE ShopId = ?", SystemParameterRecordMapper.INSTANCE).withParameters(shopId).go();
    }

    /**
     * The text parameter of a shop, or defaultValue when it is not set or cannot be read.
     */
    public String getShopParameterString(int shopId, int configurationId, String defaultValue) {
        try {
            String value = getConnection().getString("SELECT StringValue FROM ShopConfiguration WHERE ShopId = ? AND ConfigurationId = ?")
                    .withParameters(shopId, configurationId).go();
            // An empty string counts as not set: a stored "" returns defaultValue, while "A1" is
            // returned as it is.
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (ConnectionException e) {
            // Unlike in loadPrintImages, this failure is not logged.
            return defaultValue;
        }
    }

    /**
     * The taxes a shop applies, in order, to products without taxes of their own: type 1 sale,
     * 2 purchase, 3 take away.
     */
    public List<Tax> getDefaultShopTaxes(int shopId, int type) throws ConnectionException {
        // The INNER JOIN drops a default tax whose TaxId has no row in Tax. Position is copied so
        // the caller can keep the shop's order.
        return getConnection().query("SELECT T.TaxId, T.Name, T.Percentage, T.LinkedTaxId, T.TaxTypeId, T.IsTaxByAmount, D.Position \n" +
                " FROM DefaultShopTax D INNER JOIN Tax T ON (T.TaxId = D.TaxId) \n" +
                " WHERE D.ShopId = ? AND D.Type = ? ORDER BY D.Position", rs -> {
            Tax tax = new Tax();
            tax.taxId = rs.getInt("TaxId");
            tax.setName(rs.getString("Name"));
            tax.percentage = rs.getDouble("Percentage");
            tax.linkedTaxId = rs.getInt("LinkedTaxId");
            tax.taxTypeId = rs.getInt("TaxTypeId");
            tax.isTaxByAmount = rs.getBoolean("IsTaxByAmount");
            tax.position = rs.getInt("Position");
            return tax;
        }).withParameters(shopId, type).go();
    }

    /**
     * The languages of a shop, in their order.
     */
    public List<Integer> getShopLanguages(int shopId) throws ConnectionException {
        // Position is the order that updateShopLanguages writes, starting at 1.
        return getConnection().query("SELECT LanguageId FROM ShopLanguage WHERE ShopId = ? ORDER BY Position", rs -> rs.getInt("LanguageId"))
                .withParameters(shopId).go();
    }

    /**
     * The address fields (attribute ids) a customer of the shop must fill.
     */
    public List<Integer> getShopAddressRequiredAttributes(int shopId) throws ConnectionException {
        return getConnection().query("SELECT IdAttribute FROM ShopAddressRequiredAttribute WHERE ShopId = ? ORDER BY IdAttribute", rs -> rs.getInt("IdAttribute"))
                .withParameters(shopId).go();
    }

    /**
     * The languages a kiosk of the shop can be set to show, in their order.
     */
    public List<KioskLanguagePosition> getLanguagesSelectionList(int shopId) throws ConnectionException {
        List<KioskLanguagePosition> languages = new ArrayList<>();
        // Keeps the order of getShopLanguages. A shop with no languages gives an empty list, and a
        // failed read throws before anything is built.
        for (int languageId : getShopLanguages(shopId))
            languages.add(new KioskLanguagePosition(languageId));
        return languages;
    }

    /**
     * Replaces the languages of a shop with the given ones, in list order.
     */
    public void updateShopLanguages(int shopId, List<Integer> languageIds) throws ConnectionException {
        // All of the shop's rows are deleted first, so the new list fully replaces the old one; an
        // empty list leaves the shop with no languages.
        getConnection().execute("DELETE FROM ShopLanguage WHERE ShopId = ?").withParameters(shopId).go();
        // Positions follow list order from 1: ids [3, 1, 5] are stored as (3,1), (1,2) and (5,3).
        int position = 1;
        for (Integer languageId : languageIds) {
            getConnection().execute("INSERT INTO ShopLanguage (ShopId, LanguageId, Position) VALUES (?,?,?)").withParameters(shopId, languageId, position).go();
            position++;
        }
    }

    /**
     * The hub of this terminal's shop; a hub model 0 (no hub) configuration when none is set or
     * it cannot be read.
     */
    public HubConfiguration getHubConfiguration() {
        try {
            return readHubConfiguration();
        } catch (ConnectionException e) {
            // A read failure is logged and turned into a default configuration, so callers get
            // neither a ConnectionException nor null.
            DatabaseConnection.logDatabaseError(e, "getHubConfiguration", "");
            return new HubConfiguration();
        }
    }

    private HubConfiguration readHubConfiguration() throws ConnectionException {
        // The shop is found from the terminal: the first PosId in LocalConfiguration picks the Pos
        // row, and that row's ShopId picks the HubConfiguration row. If LocalConfiguration is
        // empty or the Pos row is missing, the subquery gives NULL and no row matches.
        HubConfiguration hubConfiguration = getConnection().getEntity("SELECT H.HubModel, H.NetServerIp, H.NetServerPort, H.NetServerUseSSL, H.NetServerPosId, \n" +
                " H.HioScreenHubModel, H.HioScreenNetServerIp, H.HioScreenNetServerPort, H.HioScreenNetServerUseSSL \n" +
                " FROM HubConfiguration H \n" +
                " WHERE H.ShopId = (SELECT P.ShopId FROM Pos P WHERE P.PosId = (SELECT PosId FROM LocalConfiguration LIMIT 1))", rs -> {
            HubConfiguration configuration = new HubConfiguration();
            configuration.hubModel = rs.getInt("HubModel");
            configuration.netServerIp = rs.getString("NetServerIp");
            configuration.netServerPort = rs.getInt("NetServerPort");
            configuration.netServerUseSSL = rs.getBoolean("NetServerUseSSL");
            configuration.netServerPosId = rs.getInt("NetServerPosId");
            configuration.hioScreenHubModel = rs.getInt("HioScreenHubModel");
            configuration.hioScreenNetServerIp = rs.getString("HioScreenNetServerIp");
            configuration.hioScreenNetServerPort = rs.getInt("HioScreenNetServerPort");
            configuration.hioScreenNetServerUseSSL = rs.getBoolean("HioScreenNetServerUseSSL");
            return configuration;
        }).go();
        // When no row matches, the result is the same default configuration that is returned on a
        // read failure.
        return hubConfiguration != null ? hubConfiguration : new HubConfiguration();
    }

    /**
     * Stores the hub a shop's terminals work with, for the sales on hold and for the kitchen
     * screens. Null parameters leave no server address.
     */
    public void saveNetServerConnectionParams(int shopId, int hubModel, WebServiceParams netServerParams, int hioScreenHubModel, WebServiceParams hioScreenNetServerParams) throws ConnectionException {
        // Deleting first means this method leaves one configuration row per shop, which is the row
        // readHubConfiguration reads.
        getConnection().execute("DELETE FROM HubConfiguration WHERE ShopId = ?").withParameters(shopId).go();
        // A null parameter set stores an empty IP, port 0 and SSL off, plus server PosId 0 for the
        // net server. The HioScreen server has no PosId column.
        getConnection().execute("INSERT INTO HubConfiguration (ShopId, HubModel, NetServerIp, NetServerPort, NetServerUseSSL, NetServerPosId, \n" +
                " HioScreenHubModel, HioScreenNetServerIp, HioScreenNetServerPort, HioScreenNetServerUseSSL) VALUES (?,?,?,?,?,?,?,?,?,?)")
                .withParameters(shopId, hubModel,
                        netServerParams == null ? "" : netServerParams.getIPAddress(), netServerParams == null ? 0 : netServerParams.getPort(),
                        netServerParams != null && netServerParams.useSSL(), netServerParams == null ? 0 : netServerParams.getServerPosId(),
                        hioScreenHubModel,
                        hioScreenNetServerParams == null ? "" : hioScreenNetServerParams.getIPAddress(), hioScreenNetServerParams == null ? 0 : hioScreenNetServerParams.getPort(),
                        hioScreenNetServerParams != null && hioScreenNetServerParams.useSSL()).go();
    }
}
