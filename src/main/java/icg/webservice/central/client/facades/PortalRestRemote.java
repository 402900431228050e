/*
 * Maps the portal and booking operations onto two server resources: ORDERS for the online-channel
 * orders and channels, and BOOKING for sessions, calendars and reservations. Entities, filters and
 * parameter objects go out as XML text from toXml, and scalars go out as name/value pairs. Replies
 * are read into the requested class by the inherited load. List replies come in the small XML
 * holder classes declared at the end, which the methods unwrap; several methods replace a null
 * reply with an empty list or a default object. Every booking call after portalRestSessionIn
 * passes the returned session id, up to portalRestSessionOut.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleFilter;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LightScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.params.BookingAvailableDaysParams;
import icg.tpv.entities.bookingPortalRestWS.params.BookingCalendarConfigParams;
import icg.tpv.entities.bookingPortalRestWS.reservation.FilteredReservationsOccupationParams;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.ChannelList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.document.OmnichannelOrderToDeliverFilter;
import icg.tpv.entities.document.OnlineOrdersInfo;
import icg.tpv.entities.document.OrderInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.document.OrderToDeliverFilter;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Client-side facade for the portal: the orders the online channels (web shop, delivery
 * platforms) send to the shop, and the bookings. The booking calls run inside a session opened
 * with portalRestSessionIn, whose id each of them carries.
 */
public class PortalRestRemote extends CentralRemote {

    /**
     * Resource name shared by the order and channel calls. Some server operation names differ from
     * the method names; for example, pickupPortalRestOrder calls pickupOrder.
     */
    private static final String ORDERS = "portalRest";
    /**
     * Resource name for every booking call, including opening and closing the session.
     */
    private static final String BOOKING = "booking";

    public PortalRestRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    //region Orders of the online channels

    /**
     * Takes the order to be prepared on this terminal; null when there is no such order to take.
     */
    public Document pickupPortalRestOrder(String orderId) throws WsClientException, WsServerException, WsConnectionException {
        // The order id is sent as given, under the server operation pickupOrder.
        return load(Document.class, ORDERS, "pickupOrder", "orderId", orderId);
    }

    /**
     * Takes the order to be paid on this terminal.
     */
    public Document pickupPortalRestOrderToPay(String orderId) throws WsClientException, WsServerException, WsConnectionException {
        // Unlike pickupPortalRestOrder, this uses the pickupOrderToPay operation. The reply from
        // load is returned without a null replacement.
        return load(Document.class, ORDERS, "pickupOrderToPay", "orderId", orderId);
    }

    public Document getSaleOnHoldToPrint(String saleId) throws WsClientException, WsServerException, WsConnectionException {
        return load(Document.class, ORDERS, "getSaleOnHoldToPrint", "saleId", saleId);
    }

    public void markProcessedOrder(String orderId) throws WsServerException, WsConnectionException {
        send(ORDERS, "markProcessedOrder", "orderId", orderId);
    }

    public void markPrintedSaleOnHold(String saleId) throws WsServerException, WsConnectionException {
        send(ORDERS, "markPrintedSaleOnHold", "saleId", saleId);
    }

    /**
     * The control code (signature) of the document before the order's, by kind of control code;
     * null when there is none.
     */
    public String getLastControlCode(String orderId, int controlType) throws WsClientException, WsServerException, WsConnectionException {
        // controlType is sent as a plain int, so the caller chooses the kind of control code. The
        // reply is read as plain text and returned as is.
        return load(String.class, ORDERS, "getLastControlCode", "orderId", orderId, "controlType", controlType);
    }

    public void addErrorToOrder(String orderId, String errorMessage) throws WsServerException, WsConnectionException {
        send(ORDERS, "addErrorToOrder", "orderId", orderId, "errorMessage", errorMessage);
    }

    public List<OrderToDeliver> getOrdersToDeliver(OrderToDeliverFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // The filter goes out as XML under xmlFilter. A null reply gives a new empty list rather
        // than null.
        OrdersToDeliver list = load(OrdersToDeliver.class, ORDERS, "getOrdersToDeliver", "xmlFilter", toXml(filter));
        return list == null ? new ArrayList<>() : list.list;
    }

    public List<OmnichannelOrderToDeliver> getOmnichannelOrdersToDeliver(OmnichannelOrderToDeliverFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // This uses a separate holder from getOrdersToDeliver because the entry element is named
        // OmnichannelOrderToDeliver.
        OmnichannelOrdersToDeliver list = load(OmnichannelOrdersToDeliver.class, ORDERS, "getOmnichannelOrdersToDeliver", "xmlFilter", toXml(filter));
        return list == null ? new ArrayList<>() : list.list;
    }

    public OrderInfo getOrderInfo(long orderId) throws WsClientException, WsServerException, WsConnectionException {
        // orderId is a long here, while setOrderState takes an int order id.
        return load(OrderInfo.class, ORDERS, "getOrderInfo", "orderId", orderId);
    }

    /**
     * Moves the order to another state, with the text kept in the order's log and the message
     * the channel shows.
     */
    public void setOrderState(int orderId, String orderLogInfo, int changedState, int documentId, int subChannelId, int shopId, String stateMessage, UUID unifiedOrderId) throws WsServerException, WsConnectionException {
        // changedState is the only value whose wire name differs from its Java name; it is sent as
        // state. All eight name/value pairs are passed on every call.
        send(ORDERS, "setOrderState", "orderId", orderId, "orderLogInfo", orderLogInfo, "state", changedState, "documentId", documentId,
                "subChannelId", subChannelId, "shopId", shopId, "stateMessage", stateMessage, "unifiedOrderId", unifiedOrderId);
    }

    public void updateDocumentHeader(DocumentHeader header) throws WsClientException, WsServerException, WsConnectionException {
        // Only the header is serialised here. updateDocumentData sends the whole document instead,
        // under another operation and parameter name.
        send(ORDERS, "updateDocumentHeader", "xmlHeader", toXml(header));
    }

    public void updateDocumentData(Document document) throws WsClientException, WsServerException, WsConnectionException {
        send(ORDERS, "updateDocumentData", "xmlDocument", toXml(document));
    }

    /**
     * How many orders of the channel the shop has in each state, counted from lastUpdated.
     */
    public OnlineOrdersInfo getOnlineOrdersInfo(int subChannelId, int shopId, long lastUpdated) throws WsClientException, WsServerException, WsConnectionException {
        // A null reply becomes a new OnlineOrdersInfo, so callers always get an object back.
        OnlineOrdersInfo info = load(OnlineOrdersInfo.class, ORDERS, "getOnlineOrdersInfo", "subChannelId", subChannelId, "shopId", shopId, "lastUpdated", lastUpdated);
        return info == null ? new OnlineOrdersInfo() : info;
    }

    /**
     * Tells the server when this terminal prepares the orders, in its locale.
     */
    public void updateOrderPreparationServerDate(String locale) throws WsServerException, WsConnectionException {
        send(ORDERS, "updateOrderPreparationServerDate", "locale", locale);
    }

    //endregion

    //region Channels

    public List<ChannelInfo> getChannelsInfo(int companyId) throws WsClientException, WsServerException, WsConnectionException {
        // companyId selects the company. The ChannelsInfo holder is unwrapped, and a null reply
        // gives an empty list.
        ChannelsInfo list = load(ChannelsInfo.class, ORDERS, "getChannelsInfo", "companyId", companyId);
        return list == null ? new ArrayList<>() : list.list;
    }

    public ChannelList getChannels() throws WsClientException, WsServerException, WsConnectionException {
        // ChannelList is itself the reply type, so it is returned as read rather than unwrapped. A
        // null reply becomes a new ChannelList.
        ChannelList list = load(ChannelList.class, ORDERS, "getChannels");
        return list == null ? new ChannelList() : list;
    }

    public void setChannelOffLine(int subChannelId, int channelId, boolean offLine) throws WsServerException, WsConnectionException {
        // The channel and sub-channel ids go along together with the boolean offLine flag.
        send(ORDERS, "setChannelOffLine", "subChannelId", subChannelId, "channelId", channelId, "offLine", offLine);
    }

    /**
     * Passes the request (its JSON text) to the external channel at host, through the server; the
     * result is the channel's answer, "" when it gave none.
     */
    public String notifyExternalChannel(String host, String requestParams) throws WsClientException, WsServerException, WsConnectionException {
        // requestParams travels under the parameter name request, and host under host. The answer
        // is read as plain text.
        String answer = load(String.class, ORDERS, "notifyExternalChannel", "host", host, "request", requestParams);
        return answer == null ? "" : answer;
    }

    //endregion

    //region Bookings

    /**
     * Opens a booking session; the result is its id.
     */
    public String portalRestSessionIn(String languageIso, int shopId, int companyId, String user, String password) throws WsClientException, WsServerException, WsConnectionException {
        // The credentials travel as ordinary parameters together with the shop and company ids.
        // The text read back is the session id, and a null reply is passed on unchanged.
        return load(String.class, BOOKING, "sessionIn", "languageIso", languageIso, "shopId", shopId, "companyId", companyId, "user", user, "password", password);
    }

    public void portalRestSessionOut(String sessionId) throws WsServerException, WsConnectionException {
        send(BOOKING, "sessionOut", "sessionId", sessionId);
    }

    /**
     * The occupation of the schedule turns of each day asked for, by day.
     */
    public Map<String, List<LicenseScheduleTurnOccupation>> getCalendarConfig(BookingAvailableDaysParams params, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // The reply is a CalendarConfig holder of day elements, each with a date attribute and its
        // turn entries.
        CalendarDays days = load(CalendarDays.class, BOOKING, "getCalendarConfig", "xmlParams", toXml(params), "languageId", languageId, "sessionId", sessionId);
        // A LinkedHashMap keeps the days in the order the server listed them. A repeated date
        // replaces the earlier turns but keeps its first position; for example, days A, B, A give
        // keys A, B, with A holding the second day's turns.
        Map<String, List<LicenseScheduleTurnOccupation>> turns = new LinkedHashMap<>();
        // On a null reply the map stays empty rather than being null. A day without a date goes in
        // under a null key, which LinkedHashMap accepts.
        if (days != null)
            for (CalendarDay day : days.list)
                turns.put(day.date, day.turns);
        return turns;
    }

    /**
     * The same, in the lighter form the terminal's own calendar uses.
     */
    public HioposCalendarConfig getHioposCalendarConfig(BookingAvailableDaysParams params, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // A null reply becomes an empty config, whose getScheduleTurns then yields an empty map.
        HioposCalendarConfig config = load(HioposCalendarConfig.class, BOOKING, "getHioposCalendarConfig", "xmlParams", toXml(params), "languageId", languageId, "sessionId", sessionId);
        return config == null ? new HioposCalendarConfig() : config;
    }

    public BookingConfiguration getHioposBookingConfiguration(String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        return load(BookingConfiguration.class, BOOKING, "getHioposBookingConfiguration", "languageId", languageId, "sessionId", sessionId);
    }

    public BookingCalendarInfoDateRange getCalendarInfoDateRange(BookingCalendarConfigParams params, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // params goes out as XML under xmlParams, together with the language and session ids.
        return load(BookingCalendarInfoDateRange.class, BOOKING, "getCalendarInfoDateRange", "xmlParams", toXml(params), "languageId", languageId, "sessionId", sessionId);
    }

    /**
     * The ids of the custom schedules the filter selects.
     */
    public List<Integer> getCustomSchedules(LicenseScheduleFilter filter, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // The ids arrive as id elements in an IdList holder. A null reply gives an empty list.
        Ids ids = load(Ids.class, BOOKING, "getCustomSchedules", "xmlFilter", toXml(filter), "languageId", languageId, "sessionId", sessionId);
        return ids == null ? new ArrayList<>() : ids.list;
    }

    public List<Reservation> getFilteredReservations(ReservationFilter filter, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // Delegates to loadReservations, sending the filter as XML under xmlFilter.
        return loadReservations("getFilteredReservations", "xmlFilter", toXml(filter), languageId, sessionId);
    }

    public List<Reservation> getFilteredReservationsOccupation(FilteredReservationsOccupationParams params, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // Same path as getFilteredReservations, but sends the parameter object under xmlParams and
        // uses its own operation.
        return loadReservations("getFilteredReservationsOccupation", "xmlParams", toXml(params), languageId, sessionId);
    }

    /**
     * The reservations in the form of the older reservation service.
     */
    public ReservationList oldLoadReservations(icg.tpv.entities.reservation.ReservationFilter filter, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // The filter type is written out in full because the bookingPortalRestWS ReservationFilter
        // is the one imported. The server operation is loadReservations, and a null reply becomes
        // a new ReservationList.
        ReservationList list = load(ReservationList.class, BOOKING, "loadReservations", "xmlFilter", toXml(filter), "languageId", languageId, "sessionId", sessionId);
        return list == null ? new ReservationList() : list;
    }

    /**
     * Saves the reservation; the result is the reservation as the server keeps it.
     */
    public Reservation saveBooking(Reservation reservation, int userId, int shopId, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // The reservation goes out as XML together with the user and shop ids. The returned
        // Reservation is whatever load reads back, and a null reply is passed on.
        return load(Reservation.class, BOOKING, "saveBooking", "xmlReservation", toXml(reservation), "userId", userId, "shopId", shopId,
                "languageId", languageId, "sessionId", sessionId);
    }

    public Reservation getReservationById(int reservationId, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        return load(Reservation.class, BOOKING, "getReservationById", "reservationId", reservationId, "languageId", languageId, "sessionId", sessionId);
    }

    /**
     * Shared by both filtered-reservation methods. It sends the given operation with one XML
     * parameter named by name, plus the language and session ids. It then unwraps the Reservations
     * holder, and a null reply gives an empty list.
     */
    private List<Reservation> loadReservations(String operation, String name, String xml, String languageId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        Reservations list = load(Reservations.class, BOOKING, operation, name, xml, "languageId", languageId, "sessionId", sessionId);
        return list == null ? new ArrayList<>() : list.list;
    }

    //endregion

    /**
     * The schedule turns of each day, in the terminal's calendar form.
     */
    @Root(name = "HioposCalendarConfig", strict = false)
    public static class HioposCalendarConfig {
        /**
         * Day elements are mapped to LightCalendarDay, so the turns are read in their light form.
         */
        @ElementList(required = false, inline = true, entry = "day")
        private List<LightCalendarDay> days = new ArrayList<>();

        /**
         * The turns by day.
         */
        public Map<String, List<LightScheduleTurnOccupation>> getScheduleTurns() {
            // Builds a fresh map on each call, in the server's order, with the last day winning on
            // a repeated date. Adding or removing map entries leaves days untouched, but the turn
            // lists are the same objects.
            Map<String, List<LightScheduleTurnOccupation>> turns = new LinkedHashMap<>();
            // The field starts as an empty list, and the check keeps the method from failing if
            // the field is ever null.
            if (days != null)
                for (LightCalendarDay day : days)
                    turns.put(day.date, day.turns);
            return turns;
        }
    }

    /**
     * Same XML shape as CalendarDay, but the turns are read as LightScheduleTurnOccupation.
     */
    @Root(name = "day", strict = false)
    static class LightCalendarDay {
        /**
         * The date attribute is optional. When it is missing the field stays null and becomes a
         * null key in getScheduleTurns.
         */
        @Attribute(required = false)
        String date;
        @ElementList(required = false, inline = true, entry = "turn")
        List<LightScheduleTurnOccupation> turns = new ArrayList<>();
    }

    /**
     * Both day classes use the root name day. Which one is used depends on the holder that lists
     * it, and that choice decides the turn type.
     */
    @Root(name = "day", strict = false)
    static class CalendarDay {
        /**
         * The date attribute is optional. When it is missing the field stays null and becomes a
         * null key in getCalendarConfig's map.
         */
        @Attribute(required = false)
        String date;
        @ElementList(required = false, inline = true, entry = "turn")
        List<LicenseScheduleTurnOccupation> turns = new ArrayList<>();
    }

    /**
     * Holder for getCalendarConfig's reply; that method turns it into a date-to-turns map.
     */
    @Root(name = "CalendarConfig", strict = false)
    static class CalendarDays {
        @ElementList(required = false, inline = true, entry = "day")
        List<CalendarDay> list = new ArrayList<>();
    }

    /**
     * Each holder from here down uses strict = false, so unmapped elements in a reply are ignored.
     * Inline entries with required = false mean a reply with no entries leaves the empty list.
     */
    @Root(name = "OrderToDeliverList", strict = false)
    static class OrdersToDeliver {
        @ElementList(required = false, inline = true, entry = "OrderToDeliver")
        List<OrderToDeliver> list = new ArrayList<>();
    }

    @Root(name = "OmnichannelOrderToDeliverList", strict = false)
    static class OmnichannelOrdersToDeliver {
        @ElementList(required = false, inline = true, entry = "OmnichannelOrderToDeliver")
        List<OmnichannelOrderToDeliver> list = new ArrayList<>();
    }

    @Root(name = "ChannelInfoList", strict = false)
    static class ChannelsInfo {
        @ElementList(required = false, inline = true, entry = "ChannelInfo")
        List<ChannelInfo> list = new ArrayList<>();
    }

    /**
     * This is a separate holder from the imported ReservationList entity, although both use the
     * root name ReservationList. It is read only by loadReservations.
     */
    @Root(name = "ReservationList", strict = false)
    static class Reservations {
        @ElementList(required = false, inline = true, entry = "Reservation")
        List<Reservation> list = new ArrayList<>();
    }

    @Root(name = "IdList", strict = false)
    static class Ids {
        /**
         * Entries named id are read as Integer values, for getCustomSchedules.
         */
        @ElementList(required = false, inline = true, entry = "id")
        List<Integer> list = new ArrayList<>();
    }
}
