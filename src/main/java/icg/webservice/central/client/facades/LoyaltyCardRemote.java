package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReportFilter;
import icg.tpv.entities.loyalty.LoyaltyCardTransfer;
import icg.tpv.entities.loyalty.LoyaltyCardType;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Client-side facade for the loyalty cards (and the gift cards and vouchers kept as loyalty cards):
 * the cards, their types, their balance in money and in points, and their movements. Movement
 * ids let the server recognise a repeated request; local times go as "yyyy-MM-dd HH:mm:ss".
 */
public class LoyaltyCardRemote extends CentralRemote {

    private static final String RESOURCE = "loyalty";

    public LoyaltyCardRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * True when the loyalty service answers; a failure throws.
     */
    public boolean checkConnection() throws WsServerException, WsConnectionException {
        send(RESOURCE, "checkConnection");
        return true;
    }

    //region Cards

    /**
     * The card with this alias; the server fails with "CardNotRegistered" when there is none.
     */
    public LoyaltyCard loadLoyaltyCard(String alias) throws WsClientException, WsServerException, WsConnectionException {
        return load(LoyaltyCard.class, RESOURCE, "loadLoyaltyCard", "alias", alias);
    }

    /**
     * The loyalty cards of the customer.
     */
    public List<LoyaltyCard> loadLoyaltyCard(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return loadCards("loadLoyaltyCardsOfCustomer", "customerId", customerId);
    }

    public List<LoyaltyCard> loadCustomerLoyaltyCards(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return loadCards("loadCustomerLoyaltyCards", "customerId", customerId);
    }

    public List<LoyaltyCard> loadCustomerVouchers(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return loadCards("loadCustomerVouchers", "customerId", customerId);
    }

    public boolean existsLoyaltyCardAlias(String alias) throws WsClientException, WsServerException, WsConnectionException {
        return Boolean.parseBoolean(load(String.class, RESOURCE, "existsLoyaltyCardAlias", "alias", alias));
    }

    /**
     * Creates the card with an initial balance of amount (in money, converted with conversionRate
     * into the card's units); the result is the card's id.
     */
    public int createLoyaltyCard(int companyId, int shopId, UUID movementId, int employeeId, double conversionRate, double amount, LoyaltyCard card) throws WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "createLoyaltyCard", "companyId", companyId, "shopId", shopId, "movementId", movementId, "employeeId", employeeId,
                "conversionRate", conversionRate, "amount", amount, "xmlCard", toXml(card));
    }

    /**
     * Creates several cards at once (the cards of a table).
     */
    public void createLoyaltyCardList(int employeeId, int shopId, Timestamp localTime, List<LoyaltyCard> cards) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "createLoyaltyCardList", "employeeId", employeeId, "shopId", shopId, "localTime", format(localTime),
                "xmlCards", toXml(new LoyaltyCards(cards)));
    }

    public void updateLoyaltyCard(LoyaltyCard card) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "updateLoyaltyCard", "xmlCard", toXml(card));
    }

    /**
     * Relates the card to its customer.
     */
    public void setLoyaltyCardCustomer(LoyaltyCard card) throws WsServerException, WsConnectionException {
        send(RESOURCE, "setLoyaltyCardCustomer", "alias", card.getAlias(), "customerId", card.getCustomerId());
    }

    //endregion

    //region Types

    public List<LoyaltyCardType> loadLoyaltyCardTypes() throws WsClientException, WsServerException, WsConnectionException {
        return loadTypes("loadLoyaltyCardTypes");
    }

    public List<LoyaltyCardType> loadShopLoyaltyCardTypes() throws WsClientException, WsServerException, WsConnectionException {
        return loadTypes("loadShopLoyaltyCardTypes");
    }

    /**
     * The card type of the gift cards; null when the company has none.
     */
    public LoyaltyCardType loadGiftCardType() throws WsClientException, WsServerException, WsConnectionException {
        return load(LoyaltyCardType.class, RESOURCE, "loadGiftCardType");
    }

    //endregion

    //region Balance

    /**
     * Adds amount (in money, converted with conversionRate) to the card's balance.
     */
    public void updateLoyaltyCardBalance(int companyId, UUID movementId, double amount, int employeeId, double conversionRate, Timestamp localTime, LoyaltyCard card) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "updateLoyaltyCardBalance", "companyId", companyId, "movementId", movementId, "amount", amount, "employeeId", employeeId,
                "conversionRate", conversionRate, "localTime", format(localTime), "xmlCard", toXml(card));
    }

    /**
     * Spends amount from the balance of the card the movement belongs to; updateCRM also records
     * the spending in the customer's history.
     */
    public void spendLoyaltyCardBalance(int companyId, int employeeId, UUID movementId, double amount, int shopId, Timestamp localTime, boolean updateCRM) throws WsServerException, WsConnectionException {
        send(RESOURCE, "spendLoyaltyCardBalance", "companyId", companyId, "employeeId", employeeId, "movementId", movementId, "amount", amount,
                "shopId", shopId, "localTime", format(localTime), "updateCRM", updateCRM);
    }

    /**
     * The same, with amount in a currency converted with exchangeRate.
     */
    public void spendLoyaltyCardBalance(int companyId, int employeeId, UUID movementId, double amount, int shopId, double exchangeRate, Timestamp localTime, boolean updateCRM) throws WsServerException, WsConnectionException {
        send(RESOURCE, "spendLoyaltyCardBalance", "companyId", companyId, "employeeId", employeeId, "movementId", movementId, "amount", amount,
                "shopId", shopId, "exchangeRate", exchangeRate, "localTime", format(localTime), "updateCRM", updateCRM);
    }

    /**
     * Gives back amount to the balance the movement took it from.
     */
    public void refundLoyaltyCardBalance(int companyId, int employeeId, UUID movementId, double amount, int shopId, double conversionRate, Timestamp localTime) throws WsServerException, WsConnectionException {
        send(RESOURCE, "refundLoyaltyCardBalance", "companyId", companyId, "employeeId", employeeId, "movementId", movementId, "amount", amount,
                "shopId", shopId, "conversionRate", conversionRate, "localTime", format(localTime));
    }

    public void moveCardBalance(LoyaltyCardTransfer transfer) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "moveCardBalance", "xmlTransfer", toXml(transfer));
    }

    //endregion

    //region Points

    /**
     * Sets the points of the card to pointsToSet.
     */
    public void updateLoyaltyCardPoints(int employeeId, double pointsToSet, UUID movementId, Timestamp localTime, boolean isAnonymousCustomer, LoyaltyCard card) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "updateLoyaltyCardPoints", "employeeId", employeeId, "points", pointsToSet, "movementId", movementId,
                "localTime", format(localTime), "isAnonymousCustomer", isAnonymousCustomer, "xmlCard", toXml(card));
    }

    public void refundLoyaltyCardPoints(int employeeId, double pointsToRefund, UUID movementId, Timestamp localTime, LoyaltyCard card) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "refundLoyaltyCardPoints", "employeeId", employeeId, "points", pointsToRefund, "movementId", movementId,
                "localTime", format(localTime), "xmlCard", toXml(card));
    }

    /**
     * Takes the points from the card, to be applied as a discount on the sale.
     */
    public void redeemLoyaltyCardPointsAsDiscount(int employeeId, double points, UUID movementId, Timestamp localTime, LoyaltyCard card) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "redeemLoyaltyCardPointsAsDiscount", "employeeId", employeeId, "points", points, "movementId", movementId,
                "localTime", format(localTime), "xmlCard", toXml(card));
    }

    //endregion

    public LoyaltyCardMovementReport loadLoyaltyCardMovements(LoyaltyCardMovementReportFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        LoyaltyCardMovementReport report = load(LoyaltyCardMovementReport.class, RESOURCE, "loadLoyaltyCardMovements", "xmlFilter", toXml(filter));
        return report == null ? new LoyaltyCardMovementReport() : report;
    }

    private List<LoyaltyCard> loadCards(String operation, Object... namesAndValues) throws WsClientException, WsServerException, WsConnectionException {
        LoyaltyCards list = load(LoyaltyCards.class, RESOURCE, operation, namesAndValues);
        return list == null ? new ArrayList<>() : list.list;
    }

    private List<LoyaltyCardType> loadTypes(String operation) throws WsClientException, WsServerException, WsConnectionException {
        LoyaltyCardTypes list = load(LoyaltyCardTypes.class, RESOURCE, operation);
        return list == null ? new ArrayList<>() : list.list;
    }

    private static String format(Timestamp time) {
        return time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
    }

    @Root(name = "LoyaltyCardList", strict = false)
    static class LoyaltyCards {
        @ElementList(required = false, inline = true, entry = "LoyaltyCard")
        List<LoyaltyCard> list = new ArrayList<>();

        LoyaltyCards() {
        }

        LoyaltyCards(List<LoyaltyCard> list) {
            this.list = list;
        }
    }

    @Root(name = "LoyaltyCardTypeList", strict = false)
    static class LoyaltyCardTypes {
        @ElementList(required = false, inline = true, entry = "LoyaltyCardType")
        List<LoyaltyCardType> list = new ArrayList<>();
    }
}
