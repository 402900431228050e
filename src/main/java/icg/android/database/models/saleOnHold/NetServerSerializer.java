/*
 * Turns the text parameters of hub requests into numbers, booleans, amounts, ids, dates and
 * entities, and turns reply entities back into Simple XML text. Scalar readers treat null or empty
 * text as a default (0, false, zero or null) and throw on any other text they cannot parse. Entity
 * readers go through read and writers through write. Every failure becomes a WsServerException
 * built by error, so callers see one kind of error whatever went wrong. Nothing is kept between
 * calls: each call builds its own Persister or date format.
 */
package icg.android.database.models.saleOnHold;

import icg.android.database.models.configuration.WebServiceParams;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountRelatedData;
import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

/**
 * Reads the parameters the hub of this terminal receives from the other terminals, and writes its
 * replies, in the forms HubServiceWeb sends and reads: numbers and booleans as text, dates as
 * "yyyyddMM", entities as their Simple XML. A parameter that cannot be read is a WsServerException,
 * which the local server returns to the caller.
 */
public class NetServerSerializer {

    /**
     * Eight digits: four of year, then two of day, then two of month, so sender and reader must
     * use this same order.
     */
    private static final String DATE_MASK = "yyyyddMM";

    /**
     * Builds "Wrong <what>: <value>" and adds the cause's message in brackets when there is one;
     * for example the number "abc" gives "Wrong number: abc (" plus the parser's message and ")".
     * The source is always this class's name.
     */
    private static WsServerException error(String what, String value, Exception cause) {
        return new WsServerException("NetServerSerializer", "", null,
                "Wrong " + what + ": " + value + (cause != null && cause.getMessage() != null ? " (" + cause.getMessage() + ")" : ""));
    }

    /**
     * Null or empty XML is refused before parsing, so an entity reader never returns null; the
     * Persister is not strict, so elements with no matching field are skipped instead of failing
     * the read.
     */
    private static <T> T read(Class<T> type, String xml) throws WsServerException {
        if (xml == null || xml.isEmpty()) throw error(type.getSimpleName(), "nothing received", null);
        try {
            return new Persister().read(type, xml, false);
        } catch (Exception e) {
            throw error(type.getSimpleName(), "XML not readable", e);
        }
    }

    /**
     * A null reply is written as no content (null).
     */
    private static String write(Object entity) throws WsServerException {
        if (entity == null) return null;
        try {
            // A new Persister and writer on each call leave nothing shared between concurrent
            // replies; a failure while writing is reported with the entity's class name.
            StringWriter writer = new StringWriter();
            new Persister().write(entity, writer);
            return writer.toString();
        } catch (Exception e) {
            throw error(entity.getClass().getSimpleName(), "not writable", e);
        }
    }

    public static int getIntFromString(String value) throws WsServerException {
        // Absent text reads as 0, so a caller cannot tell a missing parameter from a zero; text of
        // only spaces is not empty, trims to nothing and fails as a wrong number, as do "4.5" and
        // values beyond int range.
        if (value == null || value.isEmpty()) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw error("number", value, e);
        }
    }

    /**
     * Never throws: " TRUE " and "1" give true; null, "0", "yes" and any other text give false.
     */
    public static boolean getBooleanFromString(String value) {
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    public static BigDecimal getBigDecimalFromString(String value) throws WsServerException {
        // "12.50" keeps its scale and gives 12.50; "1,5" fails, since only a point is read as the
        // decimal separator.
        if (value == null || value.isEmpty()) return BigDecimal.ZERO;
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw error("amount", value, e);
        }
    }

    public static UUID getUUIDFromString(String value) throws WsServerException {
        // Absent text means no id and gives null; present text must be a full UUID or it fails.
        if (value == null || value.isEmpty()) return null;
        try {
            return UUID.fromString(value.trim());
        } catch (IllegalArgumentException e) {
            throw error("id", value, e);
        }
    }

    public static Date getDateFromString(String value) throws WsServerException {
        if (value == null || value.isEmpty()) return null;
        try {
            // A new format on each call, because SimpleDateFormat must not be shared between
            // threads; Locale.ROOT keeps the reading independent of the device language.
            SimpleDateFormat format = new SimpleDateFormat(DATE_MASK, Locale.ROOT);
            // Not lenient: a day or month out of range is refused instead of rolling over into the
            // next month or year.
            format.setLenient(false);
            return format.parse(value.trim());
        } catch (ParseException e) {
            throw error("date", value, e);
        }
    }

    /**
     * Each entity reader from here on passes through read: missing or unreadable XML throws, it
     * never returns null.
     */
    public static LockInfo getLockInfo(String xml) throws WsServerException {
        return read(LockInfo.class, xml);
    }

    public static DocumentList getDocumenList(String xml) throws WsServerException {
        return read(DocumentList.class, xml);
    }

    public static DocumentHeaderList getDocumentHeaderList(String xml) throws WsServerException {
        return read(DocumentHeaderList.class, xml);
    }

    public static CashCount getCashCount(String xml) throws WsServerException {
        return read(CashCount.class, xml);
    }

    public static CashCountRelatedDataFilter getCashCountRelatedDataFilter(String xml) throws WsServerException {
        return read(CashCountRelatedDataFilter.class, xml);
    }

    public static Consumption getConsumption(String xml) throws WsServerException {
        return read(Consumption.class, xml);
    }

    /**
     * An absent parameter means no server of that kind: null.
     */
    public static WebServiceParams getWebServiceParams(String xml) throws WsServerException {
        // Checked here because read alone would turn an empty parameter into an error.
        if (xml == null || xml.isEmpty()) return null;
        return read(WebServiceParams.class, xml);
    }

    /**
     * Each writer from here on passes through write, so a null entity gives null and one that
     * Simple XML cannot write throws with its class name.
     */
    public static String getXMLFromLoadSalesResponse(LoadSalesResponse response) throws WsServerException {
        return write(response);
    }

    public static String getXMLFromSaleOnHoldInfo(SaleOnHoldInfo info) throws WsServerException {
        return write(info);
    }

    public static String getXMLFromTableState(TableState state) throws WsServerException {
        return write(state);
    }

    public static String getXMLFromLockInfo(LockInfo lockInfo) throws WsServerException {
        return write(lockInfo);
    }

    public static String getXMLFromRoomElementStateList(RoomElementStateList list) throws WsServerException {
        return write(list);
    }

    public static String getXMLFromRoomElement(RoomElement roomElement) throws WsServerException {
        return write(roomElement);
    }

    public static String getXMLFromDocumentCount(DocumentCountList list) throws WsServerException {
        return write(list);
    }

    public static String getXMLFromDocumentHeaderList(DocumentHeaderList list) throws WsServerException {
        return write(list);
    }

    public static String getXMLFromCashCount(CashCount cashCount) throws WsServerException {
        return write(cashCount);
    }

    public static String getXMLFromCashCountRelatedData(CashCountRelatedData data) throws WsServerException {
        return write(data);
    }

    public static String getXMLFromLoggedSellersList(LoggedSellersList list) throws WsServerException {
        return write(list);
    }

    public static String getXMLFromLogoutResponse(LogoutResponse response) throws WsServerException {
        return write(response);
    }
}
