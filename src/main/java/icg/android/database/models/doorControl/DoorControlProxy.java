package icg.android.database.models.doorControl;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.seller.Seller;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Answers the door (gate) controller of the shop when this terminal serves it on the local
 * network. The terminals register the sales holding entry tickets with the uses they give
 * (GateControlSaleRegister); a card read at the gate opens it when it is one of those sales with
 * uses left (one use is spent) or the card of a seller. Answers are "1" (open) or "0" (keep
 * closed); GetStatus answers "OK".
 */
public class DoorControlProxy {

    private static final String GRANTED = "1";
    private static final String DENIED = "0";

    private final DaoSeller daoSeller;
    private final DaoSale daoSale;
    private final IConfiguration configuration;

    @Inject
    public DoorControlProxy(DaoSeller daoSeller, DaoSale daoSale, IConfiguration configuration) {
        this.daoSeller = daoSeller;
        this.daoSale = daoSale;
        this.configuration = configuration;
    }

    public String getHeartBeat(Map<String, List<String>> params) {
        return "OK";
    }

    /**
     * Whether the card read at the gate ("card") opens it.
     */
    public String getCardAccess(Map<String, List<String>> params) throws DoorControlHTTPException {
        String card = getParameter(params, "card");
        if (card.isEmpty())
            throw new DoorControlHTTPException(HttpURLConnection.HTTP_BAD_REQUEST);
        try {
            UUID saleId = toUUID(card);
            if (saleId != null) {
                DatabaseConnection connection = daoSale.getConnection();
                Number uses = connection.getNumber("SELECT Uses FROM GateControlSaleRegister WHERE SaleId = ?", 0)
                        .withParameters(saleId.toString()).go();
                if (uses != null && uses.intValue() > 0) {
                    connection.execute("UPDATE GateControlSaleRegister SET Uses = Uses - 1 WHERE SaleId = ?").withParameters(saleId.toString()).go();
                    return GRANTED;
                }
                return DENIED;
            }
            Seller seller = daoSeller.getSellerByPassword(card);
            return seller != null && !daoSeller.isSellerDiscontinued(seller.sellerId) ? GRANTED : DENIED;
        } catch (Exception e) {
            throw new DoorControlHTTPException(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * Registers a sale ("saleId") giving "uses" entries.
     */
    public String addGateControlSaleRegister(Map<String, List<String>> params) throws DoorControlHTTPException {
        UUID saleId = toUUID(getParameter(params, "saleId"));
        int uses;
        try {
            uses = Integer.parseInt(getParameter(params, "uses"));
        } catch (NumberFormatException e) {
            uses = 1;
        }
        if (saleId == null)
            throw new DoorControlHTTPException(HttpURLConnection.HTTP_BAD_REQUEST);
        try {
            DatabaseConnection connection = daoSale.getConnection();
            connection.execute("DELETE FROM GateControlSaleRegister WHERE SaleId = ?").withParameters(saleId.toString()).go();
            connection.execute("INSERT INTO GateControlSaleRegister (SaleId, Uses, PosId) VALUES (?, ?, ?)")
                    .withParameters(saleId.toString(), uses, configuration.getPos().posId).go();
            return GRANTED;
        } catch (Exception e) {
            throw new DoorControlHTTPException(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * The sale ("saleId") no longer opens the gate.
     */
    public String removeGateControlSaleRegister(Map<String, List<String>> params) throws DoorControlHTTPException {
        UUID saleId = toUUID(getParameter(params, "saleId"));
        if (saleId == null)
            throw new DoorControlHTTPException(HttpURLConnection.HTTP_BAD_REQUEST);
        try {
            daoSale.getConnection().execute("DELETE FROM GateControlSaleRegister WHERE SaleId = ?").withParameters(saleId.toString()).go();
            return GRANTED;
        } catch (Exception e) {
            throw new DoorControlHTTPException(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage());
        }
    }

    private static String getParameter(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0).trim();
    }

    private static UUID toUUID(String value) {
        try {
            return value.isEmpty() ? null : UUID.fromString(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
