/*
 * Carries one reservation as public fields with no logic. Each moment is split into a
 * java.sql.Date day and a java.sql.Time time. The optional ids are boxed Integers that may be
 * null. The tables it takes appear both as the single roomId/elementId/tableName and as the
 * reservationElements list.
 */
package icg.tpv.entities.bookingPortalRestWS.reservation;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.util.List;

import icg.tpv.entities.bookingPortalRestWS.CustomerType;

/**
 * Reservation as the booking portal sends it. icg.tpv.entities.reservation.Reservation
 * .assignFromBookingWs turns it into the POS entity: commensals are the guests, status the
 * ReservationState id and source the ReservationSource id.
 */
public class Reservation implements Serializable {

    /**
     * Changing this value makes instances serialized before the change unreadable through Java
     * serialization.
     */
    private static final long serialVersionUID = -6436683468212745532L;

    public String bookingGuid;
    public int bookingId;
    public int shopId;
    public Integer customerId;
    public String name;
    public String phone;
    public String email;
    public int languageId;
    public String locator;
    public String locationId;

    /**
     * Every moment below is a day plus a time in two fields, so both halves have to be set and
     * read together.
     */
    public Date creationDate;
    public Time creationTime;
    public boolean creationSmsSent;
    public Date notificationDate;
    public Time notificationTime;
    public Date cancellationDate;
    public Time cancellationTime;
    public String cancellationCause;
    public Date shownDate;
    public Time shownTime;
    public Date reservationDate;
    public Time reservationTime;
    public int duration;

    public int commensals;
    public int status;
    public int source;
    /**
     * Boxed, so these ids can be null, unlike the primitive ids above, which default to 0.
     */
    public Integer scheduleId;
    public Integer shiftId;
    public Integer channelId;
    public Integer sellerId;

    public Integer roomId;
    public Integer elementId;
    public String tableName;

    public String observations;
    public String internalObservation;

    public long docId;
    public String saleId;

    public boolean paymentPending;
    public double paymentAmount;
    public int paymentStatusId;
    public boolean avoidGuarantee;

    /**
     * ReservationFilter.version asks only for the reservations changed after a given version, so
     * this is the value such a query compares against.
     */
    public long version;

    public CustomerType customerType;
    /**
     * Nothing here creates these lists, so either may be null.
     */
    public List<ReservationElement> reservationElements;
    public List<LicenseBookingCustomFieldValue> bookingCustomFieldsValues;
}
