/*
 * Stores and reads the diary's services in the Service table through the connection of DaoBase.
 * Every read goes through SERVICE_SELECT and readService, so each service arrives with the joined
 * names of its product, size, seller and customer. The update methods each change one or two
 * columns of the rows picked by service or reservation id. Service and sale ids are written as the
 * text of their UUIDs. saveService is the only writer of whole rows, and it carries over the
 * Comment and ReservationId the row already had.
 */
package icg.android.database.services.service;

import icg.android.database.services.DaoBase;
import icg.android.database.services.customer.DaoCustomer;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Writes the services booked in the appointment diary (Service), each one made for a
 * reservation and done by a seller.
 */
public class DaoService extends DaoBase {

    /**
     * Shared head of every service query: callers append their WHERE and ORDER BY, and readService
     * expects exactly these columns and aliases. The LEFT JOINs keep a service whose size,
     * product, seller or customer row is missing, and give a null name in its place.
     */
    private static final String SERVICE_SELECT = "SELECT S.ServiceId, S.SaleId, S.State, S.ProductSizeId, S.Duration, S.SellerId, S.CustomerId, \n" +
            " S.BonusSoldId, S.IsCharged, S.Position, S.StartDate, S.StartTime, S.EndTime, \n" +
            " P.Name AS ProductName, PS.Name AS SizeName, SE.Name AS SellerName, C.Name AS CustomerName \n" +
            " FROM Service S \n" +
            " LEFT JOIN ProductSize PS ON PS.ProductSizeId = S.ProductSizeId \n" +
            " LEFT JOIN Product P ON P.ProductId = PS.ProductId \n" +
            " LEFT JOIN Seller SE ON SE.SellerId = S.SellerId \n" +
            " LEFT JOIN Customer C ON C.CustomerId = S.CustomerId \n";

    private final DaoCustomer daoCustomer;

    @Inject
    public DaoService(DaoCustomer daoCustomer) {
        this.daoCustomer = daoCustomer;
    }

    /**
     * Gives the services of these reservations to a seller.
     */
    public void updateServicesSeller(int sellerId, List<String> reservationIds) throws ConnectionException {
        // Runs one UPDATE per reservation id, and each UPDATE changes every service of that
        // reservation. An empty list changes nothing, and an id that no row has matches nothing.
        for (String reservationId : reservationIds)
            getConnection().execute("UPDATE Service SET SellerId = ? WHERE ReservationId = ?").withParameters(sellerId, reservationId).go();
    }

    /**
     * The services starting on these days (from and to included), by day and start.
     */
    public List<ScheduleService> getServicesBetween(Date fromDate, Date toDate) throws ConnectionException {
        // Both bounds are inclusive and are compared with StartDate alone, so a service without a
        // start date is never returned. Services with the same day and start time come out in
        // Position order.
        return getConnection().query(SERVICE_SELECT + " WHERE S.StartDate >= ? AND S.StartDate <= ? ORDER BY S.StartDate, S.StartTime, S.Position", this::readService)
                .withParameters(fromDate, toDate).go();
    }

    /**
     * A page of the customer's services that are still to be done (not charged, cancelled or
     * finished), or of the cancelled ones; the planned first, by day and start.
     */
    public List<ScheduleService> getCustomerServices(int customerId, boolean cancelled, int firstRecord, int recordCount) throws ConnectionException {
        // Services with a null StartDate sort after all dated ones. LIMIT takes recordCount and
        // OFFSET takes firstRecord, so firstRecord 20 with recordCount 10 gives the 21st to 30th
        // rows.
        String order = " ORDER BY CASE WHEN S.StartDate IS NULL THEN 1 ELSE 0 END, S.StartDate, S.StartTime LIMIT ? OFFSET ?";
        if (cancelled)
            return getConnection().query(SERVICE_SELECT + " WHERE S.CustomerId = ? AND S.State = ?" + order, this::readService)
                    .withParameters(customerId, ServiceState.CANCELLED, recordCount, firstRecord).go();
        // A null IsCharged counts as not charged. This filter must stay the same as the one in
        // getCustomerServicesCount, or the total will not match the pages.
        return getConnection().query(SERVICE_SELECT + " WHERE S.CustomerId = ? AND S.State <> ? AND S.State <> ? AND (S.IsCharged IS NULL OR S.IsCharged = 0)" + order, this::readService)
                .withParameters(customerId, ServiceState.CANCELLED, ServiceState.FINISHED, recordCount, firstRecord).go();
    }

    /**
     * Counts the rows that getCustomerServices pages through for the same cancelled flag, so the
     * caller can work out how many pages there are.
     */
    public int getCustomerServicesCount(int customerId, boolean cancelled) throws ConnectionException {
        Number count;
        if (cancelled)
            count = getConnection().getNumber("SELECT COUNT(*) FROM Service WHERE CustomerId = ? AND State = ?", 0)
                    .withParameters(customerId, ServiceState.CANCELLED).go();
        else
            count = getConnection().getNumber("SELECT COUNT(*) FROM Service WHERE CustomerId = ? AND State <> ? AND State <> ? AND (IsCharged IS NULL OR IsCharged = 0)", 0)
                    .withParameters(customerId, ServiceState.CANCELLED, ServiceState.FINISHED).go();
        return count == null ? 0 : count.intValue();
    }

    public ScheduleService getService(UUID serviceId) throws ConnectionException {
        // serviceId must not be null, because its text form is the key.
        return getConnection().getEntity(SERVICE_SELECT + " WHERE S.ServiceId = ?", this::readService).withParameters(serviceId.toString()).go();
    }

    /**
     * How many services each seller has on the day, cancelled ones left out.
     */
    public List<DocumentCount> getServicesCountBySeller(Date date) throws ConnectionException {
        // Because the rows are grouped by SellerId, a seller with no service that day is left out
        // of the list instead of getting a count of 0. Services with no seller are counted under
        // seller 0, since getInt reads NULL as 0.
        return getConnection().query("SELECT SellerId, COUNT(*) AS ServiceCount FROM Service WHERE StartDate = ? AND State <> ? GROUP BY SellerId", rs -> {
            DocumentCount count = new DocumentCount();
            count.sellerId = rs.getInt("SellerId");
            count.count = rs.getInt("ServiceCount");
            return count;
        }).withParameters(date, ServiceState.CANCELLED).go();
    }

    /**
     * Inserts the service, or replaces the row of the same id.
     */
    public void saveService(ScheduleService service) throws ConnectionException {
        // Comment and ReservationId are not taken from the entity, so they are read before the row
        // is deleted and written back into the new row. A new service gets null for both.
        String[] kept = getConnection().getEntity("SELECT Comment, ReservationId FROM Service WHERE ServiceId = ?",
                rs -> new String[]{rs.getString("Comment"), rs.getString("ReservationId")}).withParameters(service.serviceId.toString()).go();
        // Deleting and then inserting makes the save work the same way for a new id and for an
        // existing one.
        getConnection().execute("DELETE FROM Service WHERE ServiceId = ?").withParameters(service.serviceId.toString()).go();
        // A null saleId is stored as NULL; the last two values are the ones kept above.
        getConnection().execute("INSERT INTO Service (ServiceId, SaleId, State, ProductSizeId, Duration, SellerId, CustomerId, BonusSoldId, IsCharged, \n" +
                        " Position, StartDate, StartTime, EndTime, Comment, ReservationId) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .withParameters(service.serviceId.toString(), service.saleId == null ? null : service.saleId.toString(), service.state, service.productSizeId,
                        service.duration, service.sellerId, service.customerId, service.bonusSoldId, service.isCharged, service.position,
                        service.getStartDate(), service.startTime, service.endTime,
                        kept == null ? null : kept[0], kept == null ? null : kept[1]).go();
    }

    public void updateServiceState(UUID serviceId, int state) throws ConnectionException {
        getConnection().execute("UPDATE Service SET State = ? WHERE ServiceId = ?").withParameters(state, serviceId.toString()).go();
    }

    /**
     * Marks the service as charged in that sale.
     */
    public void updateServiceSale(UUID serviceId, UUID saleId) throws ConnectionException {
        // A null saleId clears the sale and sets IsCharged to false, which puts the service back
        // into the customer's pending list. A real id sets both columns.
        getConnection().execute("UPDATE Service SET SaleId = ?, IsCharged = ? WHERE ServiceId = ?")
                .withParameters(saleId == null ? null : saleId.toString(), saleId != null, serviceId.toString()).go();
    }

    /**
     * The new duration (minutes) moves the end of the service.
     */
    public void updateServiceDuration(UUID serviceId, int duration, Time endTime) throws ConnectionException {
        // The caller works out endTime, and nothing here checks it against StartTime: for a 10:00
        // start and 45 minutes, the caller must pass 10:45.
        getConnection().execute("UPDATE Service SET Duration = ?, EndTime = ? WHERE ServiceId = ?").withParameters(duration, endTime, serviceId.toString()).go();
    }

    public void updateServiceComment(UUID serviceId, String comment) throws ConnectionException {
        getConnection().execute("UPDATE Service SET Comment = ? WHERE ServiceId = ?").withParameters(comment, serviceId.toString()).go();
    }

    public void deleteService(UUID serviceId) throws ConnectionException {
        // Removes the row outright. updateServiceState with CANCELLED instead keeps the row, so it
        // shows in the cancelled list.
        getConnection().execute("DELETE FROM Service WHERE ServiceId = ?").withParameters(serviceId.toString()).go();
    }

    /**
     * Maps one row of SERVICE_SELECT. As ResultSet getters do, NULL numeric columns come out as 0
     * and a NULL IsCharged as false.
     */
    private ScheduleService readService(ResultSet rs) throws SQLException {
        ScheduleService service = new ScheduleService();
        service.serviceId = UuidUtils.getUUID(rs, "ServiceId");
        service.saleId = UuidUtils.getUUID(rs, "SaleId");
        service.state = rs.getInt("State");
        service.productSizeId = rs.getInt("ProductSizeId");
        service.duration = rs.getInt("Duration");
        service.sellerId = rs.getInt("SellerId");
        service.customerId = rs.getInt("CustomerId");
        service.bonusSoldId = rs.getInt("BonusSoldId");
        service.isCharged = rs.getBoolean("IsCharged");
        service.position = rs.getInt("Position");
        service.setStartDate(rs.getDate("StartDate"));
        service.startTime = rs.getTime("StartTime");
        service.endTime = rs.getTime("EndTime");
        // These names come from the joins and are null when the joined row is missing; saveService
        // does not write them back.
        service.productName = rs.getString("ProductName");
        service.sizeName = rs.getString("SizeName");
        service.sellerName = rs.getString("SellerName");
        service.customerName = rs.getString("CustomerName");
        return service;
    }
}
