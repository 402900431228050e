/*
 * Holds one table booking: contact data, party size, room and table assignment, a state code, and
 * date/time pairs for creation, notification, cancellation, showing and the booked slot. setState
 * stamps the matching pair with the current moment when the state changes. The DateTime getters
 * join each pair and fall back to the creation moment, then to the current time; their results
 * feed the display strings and the sort order in compareTo. Instances are filled either from
 * booking web service objects by assignFromBookingWs or by Simple XML, where prepare encodes dates
 * and UUIDs into the coded string fields before writing, commit decodes them after reading and
 * release clears them after writing. Custom booking fields take two steps: stored values must be
 * present before setLicenseBookingCustomFields merges them into the field definitions, and
 * assignDynamicValues rebuilds the values from dialog input against those definitions.
 */
package icg.tpv.entities.reservation;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.bookingPortalRestWS.LicenseBookingCustomField;
import icg.tpv.entities.bookingPortalRestWS.reservation.LicenseBookingCustomFieldValue;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationElement;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerType;
import icg.tpv.entities.document.Channel;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Reserva. Consta de fecha y hora de reserva, número de cubiertos e información del cliente.
 * Una reserva puede estar confirmada (previamente por llamada, email, SMS), o sin confirmar.
 *
 */

//se ordena por fecha y hora

@Root(strict=false)
public class Reservation extends BaseEntity implements Comparable<Reservation>
{
    private static final long serialVersionUID = 5775009097893764009L;
    
    /**
     * Occupancy levels returned by getReservationCurrentTableState, where subtotalized is checked
     * before occupied and beats it.
     */
    public static final int TABLE_FREE = 0;
    public static final int TABLE_OCCUPIED = 1;
    public static final int TABLE_SUBTOTALIZED = 2;
    
    public static final int BOOKING_CONDITION_FREE = 0;
    public static final int BOOKING_CONDITION_WARRANTY = 1;
    public static final int BOOKING_CONDITION_CANCELLATION_POLICY = 2;
    
    /**
     * Marked deprecated; inside this class the simple name ReservationSource resolves to this
     * nested enum, so the code below uses the fully qualified package-level enum whenever it tests
     * for sitting.
     */
    @Deprecated
    public enum ReservationSource
    {
        none,
        mobile,
        portalRest,
        embeddedWeb,
        sitting
    };
        
    /**
     * Numeric key; both service assigners fill it from the service's bookingId.
     */
    @Element(required=false)
    public int reservationId;
    /**
     * Has no XML annotation itself; prepare and commit carry it through codedReservationGuid.
     */
    public UUID reservationGuid;
    @Element(required=false)
    public int shopId;
            
    @Element(required=false)
    public Integer customerId; //to current customer
    
    @Element(required=false)
    public String name;
    
    /**
     * The creation stamp is kept as separate date and time parts; getCreationDateTime joins them
     * and XML carries them through the coded string fields.
     */
    public Date creationDate;
    public Time creationTime;
    @Element(required=false)
    public int countryId;
    @Element(required=false)
    public String phone;
    @Element(required=false)
    public String eMail;
    @Element(required=false)
    public String locationId; //from booking app
    
    /**
     * Holds a ReservationState ordinal. setState also stamps timestamps, but direct assignments to
     * this field in setData, assignFromBookingWs and XML reading do not.
     */
    @Element(required=false)
    public int state;
    
    public boolean isNewReservation; //to differentiate a new reservation when comes from booking
    
    /**
     * setState writes each pair with the current moment when the matching state is entered;
     * entering onHold clears only the notification pair.
     */
    public Date notificationDate;
    public Time notificationTime;
    public Date cancellationDate;
    public Time cancellationTime;
    public Date shownDate;
    public Time shownTime;
    
    /**
     * The booked slot; getReservationDateTime falls back to the creation moment when either part
     * is null.
     */
    public Date reservationDate;
    public Time reservationTime;
    
    /**
     * Ordinal of the package-level ReservationSource enum; isSitting, compareTo and
     * getStringTimePageViewerPrinting test it for sitting.
     */
    @Element(required=false)
    public int source;
    @Element(required=false)
    public int scheduleId; //to relate reservation with schedule
    @Element(required=false)
    public int shiftId; 
    /**
     * Null means no room; getRoomId reports it as -1, while getRoomName, getRoomTableName and the
     * room element name builders test the field itself.
     */
    @Element(required=false)
    public Integer roomId;
    @Element(required=false)
    public Integer elementId;
    
    @Element(required=false)
    public int languageId;
    
    @Element(required=false)
    public int sellerId; //from booking app
    @Element(required=false)
    public int channelId; //from booking app     
    public Channel channel; //the channel of channelId, when the channels are loaded
    /**
     * Party size; both service assigners fill it from commensals.
     */
    @Element(required=false)
    public int pax;
    @Element(required=false)
    public String comments;    
    @Element(required=false)
    public String internalComment;
    public double paymentAmount;
    public int paymentStatusId;
    @Element(required=false)
    public String cancellationCause;
    
    @Element(required=false)
    public String roomName;
    @Element(required=false)
    public String tableName;
    
    @Element(required=false)
    public boolean creationSmsSent;
    public boolean paymentPending;
    public boolean avoidGuarantee; //to know if the shop wants to avoid guarantee
    
    @Element(required=false)
    public Integer docId;
    
    /**
     * Carried through XML by codedSaleId.
     */
    public UUID saleId;
    
    public BigDecimal minAmount;
    
    @Element(required=false)
    public String locator;    //human readable reservation number
    
    /**
     * Copied from the service version in assignFromBookingWs; setData does not copy it.
     */
    public long version;
    
    @Element(required=false)
    public CustomerType customerType;
    
    /**
     * Null until first read through getRoomElements, which replaces null with an empty list;
     * getReservationCurrentTableState reads the field directly and treats null as no tables.
     */
    @ElementList(required=false)
    public List<RoomElement> roomElements; //reserved room elements
    /**
     * Has no XML annotation; setLicenseBookingCustomFields builds it from copies of the
     * definitions with the stored values merged in.
     */
    private List<LicenseBookingCustomField> licenseBookingCustomFields; //custom fields from booking wifi to present on dialog and select
    /**
     * Replaced as a whole by assignDynamicValues, and by assignFromBookingWs only when the service
     * sends a non-null list.
     */
    public List<LicenseBookingCustomFieldValue> licenseBookingCustomFieldsValues; //custom fields values to receive booking wifi and store locally
    public int duration;
    public boolean doNotNotify = false; 
    
    public Customer customer;
    
    /**
     * Not serialized, and not copied by setData or clone.
     */
    private byte[] image;
    
    //SIMPLEFRAMEWORK SERIALIZATION
    
    @Element(required=false)
    public String codedCreationDate;
    @Element(required=false)
    public String codedCreationTime;
    
    /**
     * Like every coded field here, it holds the string form only during XML conversion: prepare
     * fills it before writing, commit parses it after reading, and commit and release reset it to
     * null.
     */
    @Element(required=false)
    public String codedNotificationDate;
    @Element(required=false)
    public String codedNotificationTime;
    @Element(required=false)
    public String codedCancellationDate;
    @Element(required=false)
    public String codedCancellationTime;
    @Element(required=false)
    public String codedShownDate;
    @Element(required=false)
    public String codedShownTime;
    
    @Element(required=false)
    public String codedReservationDate;
    @Element(required=false)
    public String codedReservationTime;
    
    @Element(required=false)
    public String codedReservationGuid;
    @Element(required=false)
    public String codedSaleId;
    
    public Reservation ()
    {  
        doNotNotify = false;
        
        isNewReservation = false;
    }
    
    /**
     * Null-safe getters like this one return an empty string for a null field, so when setData
     * copies through them, null text becomes empty text.
     */
    public String getName ()
    {
        return (name == null) ? "" : name;
    }
    
    public void setName (String name)
    {
        this.name = name;
    }
    
    /**
     * Builds a new Date on each call by joining the two parts; when either part is missing it
     * returns the current moment, so elapsed times for such a reservation start at zero.
     */
    public Date getCreationDateTime ()
    {   
        if (creationDate != null && creationTime != null)
            return new Date(DateUtils.getCombinedDateTime(creationDate, creationTime).getTime());
        else
            return new Date(DateUtils.getCurrentDateTime().getTime());
    }
    
    public String getPhone ()
    {
        return (phone== null) ? "" : phone;
    }
    
    public void setPhone (String phone)
    {
        this.phone = phone;
    }
    
    public int getCountryId ()
    {
        return countryId;
    }
    
    public void setCountryId (int countryId)
    {
        this.countryId = countryId;
    }
    
    public String getEMail ()
    {
        return (eMail == null) ? "" : eMail;
    }
    
    public void setEMail (String eMail)
    {
        this.eMail = eMail;
    }
    
    public int getState ()
    {
        return state;
    }
    
    /**
     * Stores the state and stamps the matching pair with the current date and time. notified,
     * cancelled and shown overwrite their own pair on every call, even when the state is
     * unchanged; any other state except onHold only stores the value.
     */
    public void setState (int state)
    {
        this.state = state;
        
        if (state == ReservationState.onHold.ordinal())
        {
            notificationDate = null;
            notificationTime = null;
        }
        else if (state == ReservationState.notified.ordinal())
        {
            notificationDate = new Date(DateUtils.getCurrentDate().getTime());
            notificationTime = DateUtils.getCurrentTimeWithSeconds();
        }
        else if (state == ReservationState.cancelled.ordinal())
        {
            cancellationDate = new Date(DateUtils.getCurrentDate().getTime());
            cancellationTime = DateUtils.getCurrentTimeWithSeconds();
        }
        else if (state == ReservationState.shown.ordinal())
        {  
            shownDate = new Date(DateUtils.getCurrentDate().getTime());
            shownTime = DateUtils.getCurrentTimeWithSeconds();
        }
    }
    
    /**
     * Each state test compares the stored int with one ReservationState ordinal, so reordering
     * that enum changes the meaning of stored values.
     */
    public boolean isStateNotified()
    {
        return (getState() == ReservationState.notified.ordinal());
    }
    
    public boolean isStateOnHold()
    {
        return (getState() == ReservationState.onHold.ordinal());
    }
    
    public boolean isStateShown()
    {
        return (getState() == ReservationState.shown.ordinal());
    }
    
    public boolean isStateNotConfirmed()
    {
        return (getState() == ReservationState.notConfirmed.ordinal());
    }
    
    public boolean isStateConfirmed()
    {
        return (getState() == ReservationState.confirmed.ordinal());
    }
    
    public boolean isStateReconfirmed()
    {
        return (getState() == ReservationState.reconfirmed.ordinal());
    }
    
    public boolean isStateNotShown()
    {
        return (getState() == ReservationState.notShown.ordinal());
    }
    
    public boolean isStateCancelled()
    {
        return (getState() == ReservationState.cancelled.ordinal());
    }
    
    public boolean isStateUserCancelled()
    {
        return (getState() == ReservationState.userCancelled.ordinal());
    }
    
    /**
     * Falls back to getCreationDateTime, and from there to the current time, when the notification
     * pair is incomplete; the cancellation and shown getters below follow the same chain.
     */
    public Date getNotificationDateTime ()
    {
        if (notificationDate != null && notificationTime != null)
            return new Date(DateUtils.getCombinedDateTime(notificationDate, notificationTime).getTime());
        else
            return getCreationDateTime();
    }
    
    public Date getCancellationDateTime ()
    {
        if (cancellationDate != null && cancellationTime != null)
            return new Date(DateUtils.getCombinedDateTime(cancellationDate, cancellationTime).getTime());
        else
            return getCreationDateTime();
    }
    
    public Date getShownDateTime ()
    {
        if (shownDate != null && shownTime != null)
            return new Date(DateUtils.getCombinedDateTime(shownDate, shownTime).getTime());
        else
            return getCreationDateTime();
    }
    
    public Time getReservationTime()
    {
        return reservationTime;
    }
    
    /**
     * Used for the non-sitting sort order and for most HH:mm display strings.
     */
    public Date getReservationDateTime ()
    {
        if (reservationDate != null && reservationTime != null)
            return new Date(DateUtils.getCombinedDateTime(reservationDate, reservationTime).getTime());
        else
            return getCreationDateTime();
    }
    
    public boolean isSitting()
    {
        // Needs the fully qualified name because the nested deprecated enum shadows the
        // package-level one inside this class.
        return (source == icg.tpv.entities.reservation.ReservationSource.sitting.ordinal());
    }
    
    public String getComments()
    {
        return (comments== null) ? "" : comments;
    }
    
    public void setComments(String comments)
    {
        this.comments = comments;
    }
    
    public String getInternalComment()
    {
        return (internalComment== null) ? "" : internalComment;
    }
    
    public void setInternalComment(String internalComment) {
        this.internalComment = internalComment;
    }

    public Integer getRoomId() {
        // Maps a null roomId to -1, so a caller sees the same value for null and for a stored -1.
        return (roomId != null) ? roomId:-1;
    }
    
    public String getRoomName() {
        
    	// Falls back to the room id as text; if roomId is also null, String.valueOf gives the text
    	// null.
    	return (roomName != null) ? roomName : String.valueOf(roomId);
    }
    
    public Integer getElementId() {
        return (elementId != null) ? elementId:-1;
    }
    
    public String getTableName() {
        return (tableName== null) ? "" : tableName;
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    /**
     * Creates the list lazily, so the result is never null, and changes to it change this
     * reservation.
     */
    public List<LicenseBookingCustomField> getLicenseBookingCustomFields() {
    	if (licenseBookingCustomFields == null) 
    		licenseBookingCustomFields = new ArrayList<>();
    	return licenseBookingCustomFields;
    }
    
    public List<LicenseBookingCustomFieldValue> getLicenseBookingCustomFieldsValues() {
        if (licenseBookingCustomFieldsValues == null) 
        	licenseBookingCustomFieldsValues = new ArrayList<>();
        return licenseBookingCustomFieldsValues;
    }
    
    /**
     * Example: roomId 3 and tableName T4 give 3-T4; with roomId null the result is just T4, or
     * empty when there is no table name.
     */
    public String getRoomTableName() {
    	String roomtable = (roomId == null) ? "" : roomId +"-";
    	return roomtable += getTableName();
    }
    
    //For SMARTPHONE app
    public String getMultipleRoomTableName() {
    	
    	// When all elements are in one room, or there are none, the result is the room name
    	// followed by the table names; otherwise each room gets its own group.
    	if (allRoomElementsSameRoom()) {
    		return getRoomElementsNameForSameRoom();
    	} else
    		return getRoomElementsNameForDifferentRooms();
    }
    
    /**
     * Uses -1 as the marker for a first room id not yet seen, and returns true for an empty list.
     */
    private boolean allRoomElementsSameRoom() {
    	boolean allTheSame = true;
    	int firstId=-1;
    	for (RoomElement roomEl : getRoomElements()) {
    		if (firstId == -1) {
    			firstId=roomEl.roomId;
    		} else {
    			if (firstId != roomEl.roomId) {
    				allTheSame = false;
    				break;
    			}
    		}
    	}
    	return allTheSame;
    }
    
    private String getRoomElementsNameForSameRoom() {
    	StringBuilder builder;
    	// Without a room id the result is empty even when elements exist; with a room id but no
    	// elements it is just the room name.
    	if (roomId == null || getRoomElements().isEmpty()) {
    		if (roomId != null) {
        		return getRoomName();
        	} else {
        		return "";
        	}
    	}
    	// Example: roomName Terrace with elements T1 and T2 gives Terrace - T1, T2; an element
    	// without a name adds only its comma.
    	builder = new StringBuilder(getRoomName() + " - ");
    	boolean isFirst = true;
    	for (RoomElement roomEl : getRoomElements()) {
    		if (isFirst) {
    			builder.append(roomEl.name != null ? roomEl.name : "");
    			isFirst = false;
    		} else {
    			builder.append(", ");
    			builder.append(roomEl.name != null ? roomEl.name : "");
    		}
    	}
    	return builder.toString();
    }
    
    private String getRoomElementsNameForDifferentRooms() {
    	
    	// Groups table names by room id; HashMap keeps no order, so the room groups can come out
    	// in any order.
    	HashMap<Integer, StringBuilder> roomElementsRoomNames = new HashMap<>();
    	StringBuilder builder;
    	
    	// Returns empty whenever roomId is null, even though the grouping itself uses each
    	// element's own roomId.
    	if (roomId == null || getRoomElements().isEmpty()) {
    		return "";
    	} else {
    		for (RoomElement roomEl : getRoomElements()) {
    			if (roomElementsRoomNames.containsKey(roomEl.roomId)) {
    				//get the entry from hashmap and append name
    				builder = roomElementsRoomNames.get(roomEl.roomId);
    				String tableName = roomEl.name != null ? roomEl.name : "";
    				// Later tables of a room already seen are joined with a dash, for example
    				// Hall-T1-T2.
    				builder.append("-").append(tableName);
    			} else {
    				//create a new entry
    				String roomNameAux = (roomEl.roomName != null) ? roomEl.roomName : String.valueOf(roomEl.roomId);
    				String tableName = roomEl.name != null ? roomEl.name : "";
    				// The first table of a room starts its group as room label, dash, table name;
    				// the label falls back to the element's room id as text.
    				builder = new StringBuilder(roomNameAux + "-" + tableName);
    				roomElementsRoomNames.put(roomEl.roomId, builder);
    			}
    		}
    		// Each group is prefixed by a space, so the result begins with a space; rooms Hall and
    		// Bar could give Hall-T1-T2 Bar-B3 after that space, in map order.
    		builder = new StringBuilder();
    		for (StringBuilder sb: roomElementsRoomNames.values()) {
    			builder.append(" ").append(sb.toString());
    		}
    		
    		return builder.toString();
    	}
    }
    
    public String getCancellationCause() {
        return (cancellationCause!= null) ? cancellationCause : "";
    }
    
    public void setRoomElements(List<RoomElement> roomElements) {
        this.roomElements = roomElements;
    }
    
    /**
     * Lazily replaces null with an empty list; the name builders and setData rely on this.
     */
    public List<RoomElement> getRoomElements() {
        if (roomElements == null)
            roomElements = new ArrayList<>();
        return roomElements;
    }
    
    public void setLocator(String locator) {
        this.locator = locator;
    }
    
    public String getLocator() {
        
        return (locator != null) ? locator : "";
    }
    
    public void setNewReservation(boolean isNewReservation) {
        
        this.isNewReservation = isNewReservation;
    }
    
    public boolean isNewReservation() {
        return isNewReservation;
    }
    
    /**
     * Defaults to true and is not touched by setData, assignFromBookingWs or the XML mapping.
     */
    private boolean hasNotifyChecked = true;
    public boolean isHasNotifyChecked() {
        return hasNotifyChecked;
    }
    
    public void setHasNotifyChecked(boolean hasNotifyChecked) {
        this.hasNotifyChecked = hasNotifyChecked;
    }
    
    //It will check if any is  OCCUPIED or SUBTOTALIZED
    public int getReservationCurrentTableState () {
    	// Subtotalized wins at once and ends the loop; occupied is recorded only while the result
    	// is still free. Example: elements occupied then subtotalized give TABLE_SUBTOTALIZED,
    	// occupied and free give TABLE_OCCUPIED, and a null or empty list gives TABLE_FREE.
    	int tableState = TABLE_FREE;
    	if (roomElements != null) {
    		for (RoomElement el : roomElements) {
    			if (el.isSubtotal) {
    				tableState = TABLE_SUBTOTALIZED;
    				break;
    			} else if (el.isOccupied && tableState == TABLE_FREE) {
    				tableState = TABLE_OCCUPIED;
    			}
    		}
    		
    	}
    	return tableState;
    }        
    
    //elapsed minutes since creation
    public long getElapsedTimeSinceCreation ()
    {   
        // Gives whole minutes by integer division, so 150000 ms gives 2; the result is negative if
        // creation lies in the future, and 0 when the creation pair is missing, because the
        // fallback is now.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Date creationDateTime = getCreationDateTime();
        
        long diff = currentTime - creationDateTime.getTime();
        long diffMinutes = diff / (60 * 1000);
        
        return diffMinutes;
    }
    
    /**
     * Text that DateUtils produces for the span from the creation moment to now.
     */
    public String getElapsedTimeStringSinceCreation() {
        return DateUtils.getTimeBetweenDates(getCreationDateTime(), Calendar.getInstance().getTime());
    }
    
    public String getElapsedTimeStringSinceReservationDate() {
        String timeBetweenDates = DateUtils.getTimeBetweenDates(getReservationDateTime(), 
                Calendar.getInstance().getTime());
        // Keeps the DateUtils result only when it has two-digit hours, minutes and seconds; any
        // other form is replaced by the booked time as HH:mm.
        if (timeBetweenDates.matches("\\d{2}:\\d{2}:\\d{2}")) {
            return timeBetweenDates;
        } else {
            return DateUtils.getTimeAsString(getReservationDateTime(), "HH:mm");
        }
    }
    
    public String getElapsedTimeStringSinceNotification() {
        return DateUtils.getTimeBetweenDates(getNotificationDateTime(), Calendar.getInstance().getTime());
    }
        
    public String getStringTimePageViewerPrinting() {
        // Only sitting reservations show running times: since notification when notified, and
        // since creation for states with no case here. cancelled, shown and notShown show the
        // fixed time of that event.
        if (source == icg.tpv.entities.reservation.ReservationSource.sitting.ordinal()) {   
            if(getState() == ReservationState.notified.ordinal())
                return getElapsedTimeStringSinceNotification();
            else if (getState() == ReservationState.cancelled.ordinal())
                return DateUtils.getTimeAsString(getCancellationDateTime(), "HH:mm");
            else if (getState() == ReservationState.shown.ordinal())
                return DateUtils.getTimeAsString(getShownDateTime(), "HH:mm");
            else if (getState() == ReservationState.notShown.ordinal())
                return DateUtils.getTimeAsString(getReservationDateTime(), "HH:mm");
            else 
                return getElapsedTimeStringSinceCreation();
        } else {
            // Sources other than sitting ignore the state and always show the booked time.
            return DateUtils.getTimeAsString(getReservationDateTime(), "HH:mm");
        }
    }
    
    public String getStringTimePrinting() {
    
    	// Notified shows the time elapsed since notification, onHold the time elapsed since the
    	// booked slot, and shown the shown time; every other state, including confirmed and
    	// notConfirmed, shows the booked time as HH:mm.
    	if (getState() == ReservationState.notified.ordinal()) {
            return getElapsedTimeStringSinceNotification();
        } else if (getState() == ReservationState.shown.ordinal()) {
    		return DateUtils.getTimeAsString(getShownDateTime(), "HH:mm");
        } else if (getState() == ReservationState.onHold.ordinal()) {
    		return getElapsedTimeStringSinceReservationDate();
        } else if (getState() == ReservationState.confirmed.ordinal() || 
                getState() == ReservationState.notConfirmed.ordinal()) {
    		return DateUtils.getTimeAsString(getReservationDateTime(), "HH:mm");
    	} else {
    	    return DateUtils.getTimeAsString(getReservationDateTime(), "HH:mm");
    	}
    	
    }
    
    public List<Integer> getRoomIdListFromRoomElements() {
    	
    	// Collects distinct room ids in the order they are first seen.
    	List<Integer> roomIds = new ArrayList<Integer>();
    	for (RoomElement roomel : getRoomElements()) {
    		if (!roomIds.contains(roomel.roomId)) {
    			roomIds.add(roomel.roomId);
    		}
    	}
    	return roomIds;
    }

    //For smartphone app
    public String getLiteralForReservationState() {
        // waitingListNotClaimed is shown with the onHold name; states with no case here give an
        // empty string.
        if (this.state == ReservationState.onHold.ordinal() || this.state == ReservationState.waitingListNotClaimed.ordinal()) {
            return ReservationState.onHold.getName();
        } else if (this.state == ReservationState.notified.ordinal()) {
            return ReservationState.notified.getName();
        } else if (this.state == ReservationState.cancelled.ordinal()) {
            return ReservationState.cancelled.getName();
        } else if (this.state == ReservationState.shown.ordinal()) {
            return ReservationState.shown.getName();
        } else if (this.state == ReservationState.notShown.ordinal()) {
            return ReservationState.notShown.getName();
        } else if (this.state == ReservationState.userCancelled.ordinal()) {
            return ReservationState.userCancelled.getName();
        } else if (this.state == ReservationState.confirmed.ordinal()) {
            return ReservationState.confirmed.getName();
        } else if (this.state == ReservationState.reconfirmed.ordinal()) {
            return ReservationState.reconfirmed.getName();
        } else if (this.state == ReservationState.notAccepted.ordinal()) {
            return ReservationState.notAccepted.getName();
        } else if (this.state == ReservationState.notConfirmed.ordinal()) {
            return ReservationState.notConfirmed.getName();
        }
        return "";
        
    }
    
    /**
     * Stores the array reference as given; getImage returns that same array.
     */
    public void setImage(byte[] image)
    {
        this.image = image;
    }
    
    public byte[] getImage()
    {
        return image;
    }
    
    //clones the reservation
    @Override
    public Reservation clone()
    {
        // Copies through setData, so the clone gets only the fields setData lists and shares their
        // Date, Time, UUID and RoomElement objects; only the roomElements list itself is new.
        Reservation reservation = new Reservation();
        reservation.setData(this);
        return reservation;
    }
    
    public void setData(Reservation source)
    {
        // Copies a subset: customerType, customer, channel, countryId, payment data, internal
        // comment, cancellation cause, locationId, version, image and the custom field lists,
        // among others, keep the values already on this instance.
        reservationId = source.reservationId;
        reservationGuid = source.reservationGuid;
        saleId = source.saleId;
        docId = source.docId;
        shopId = source.shopId;
        customerId =source.customerId;
        setName(source.getName());
        creationDate = source.creationDate;
        creationTime = source.creationTime;
        setPhone(source.getPhone());
        setEMail(source.getEMail());
        pax = source.pax;
        // Assigned directly, so the timestamp stamping in setState does not run.
        state = source.state;
        notificationDate = source.notificationDate;
        notificationTime = source.notificationTime;
        cancellationDate = source.cancellationDate;
        cancellationTime = source.cancellationTime;
        shownDate = source.shownDate;
        shownTime = source.shownTime;
        reservationDate = source.reservationDate;
        reservationTime = source.reservationTime;
        this.source = source.source;        
        scheduleId = source.scheduleId;
        shiftId = source.shiftId;        
        setComments(source.getComments());
        roomId = source.roomId;
        elementId = source.elementId;
        setTableName(source.getTableName());
        languageId = source.languageId;
        creationSmsSent = source.creationSmsSent;
        // A new list holding the same RoomElement objects; getRoomElements on the source turns
        // null into an empty list first.
        roomElements = new ArrayList<>(source.getRoomElements());
        locator = source.getLocator();
        sellerId = source.sellerId;
        channelId = source.channelId;
        duration = source.duration;
    }
    
    public String toLogString(boolean onlyMainData)
    {
    	// The short form logs contact and creation data; the long form adds only the non-null
    	// event stamps and room ids, and leaves out contact details.
    	if (onlyMainData) {
    		return "ShopId: " + shopId + 
    				"  CreationDate: " + creationDate + 
    				"  CreationTime: " + creationTime +
    				"  Name: " + getName() +
    				"  Phone: " + getPhone() +
					"  Email: " + getEMail() +
					"  Pax: " + pax +
					"  Source: " + source +
					"  LanguageId: " + languageId;
    	} else {
    	    String notificationDateStr = "";
    	    if (notificationDate != null)
    	        notificationDateStr = "  NotificationDate: " + notificationDate;

    	    String notificationTimeStr = "";
            if (notificationTime != null)
                notificationTimeStr = "  NotificationTime: " + notificationTime;

            String cancellationDateStr = "";
            if (cancellationDate != null)
                cancellationDateStr = "  CancellationDate: " + cancellationDate;

            String cancellationTimeStr = "";
            if (cancellationTime != null)
                cancellationTimeStr = "  CancellationTime: " + cancellationTime;

            String shownDateStr = "";
            if (shownDate != null)
                shownDateStr = "  ShownDate: " + shownDate;

            String shownTimeStr = "";
            if (shownTime != null)
                shownTimeStr = "  ShownTime: " + shownTime;

            String roomIdStr = "";
            if (roomId != null)
                roomIdStr = "  RoomId: " + roomId;

            String elementIdStr = "";
            if (elementId != null)
                elementIdStr = "  ElementId: " + elementId;

    	    return "ReservationId: " + reservationId + 
                    "  ShopId: " + shopId + 
                    notificationDateStr +
                    notificationTimeStr +
                    cancellationDateStr +
                    cancellationTimeStr +
                    shownDateStr +
                    shownTimeStr +
                    "  State: " + state +
                    "  Source: " + source +
                    roomIdStr +
                    elementIdStr;
    	}
    }
    
    /************ SIMPLEFRAMEWORK SERIALIZATION ***************/
     
     @Commit
     public void commit() throws ESerializationError 
     {
         // Called by Simple XML after reading. Each parser gets the coded string, which stays null
         // when its optional element was absent, and all coded fields are then cleared.
         creationDate = XmlDataUtils.getDate(codedCreationDate);
         creationTime = XmlDataUtils.getTime(codedCreationTime);
         notificationDate = XmlDataUtils.getDate(codedNotificationDate);
         notificationTime = XmlDataUtils.getTime(codedNotificationTime);
         cancellationDate = XmlDataUtils.getDate(codedCancellationDate);
         cancellationTime = XmlDataUtils.getTime(codedCancellationTime);
         shownDate = XmlDataUtils.getDate(codedShownDate);
         shownTime = XmlDataUtils.getTime(codedShownTime);
         reservationDate = XmlDataUtils.getDate(codedReservationDate);
         reservationTime = XmlDataUtils.getTime(codedReservationTime);
         reservationGuid =  XmlDataUtils.getUUID(codedReservationGuid);
         saleId =  XmlDataUtils.getUUID(codedSaleId);
         
         codedCreationDate = null;
         codedCreationTime = null;
         codedNotificationDate = null;
         codedNotificationTime = null;
         codedCancellationDate = null;
         codedCancellationTime = null;
         codedShownDate = null;
         codedShownTime = null;
         codedReservationDate = null;
         codedReservationTime = null;
         codedReservationGuid = null;
         codedSaleId = null;
     }
     
     /**
      * Called by Simple XML after writing to drop the strings that prepare created.
      */
     @Complete
     public void release() 
     {
         codedCreationDate = null;
         codedCreationTime = null;
         codedNotificationDate = null;
         codedNotificationTime = null;
         codedCancellationDate = null;
         codedCancellationTime = null;
         codedShownDate = null;
         codedShownTime = null;
         codedReservationDate = null;
         codedReservationTime = null;
         codedReservationGuid = null;
         codedSaleId = null;
     }
     
     /**
      * Called by Simple XML before writing so the coded fields hold the current values; the date,
      * time and UUID fields have no annotation, so they reach the output only this way.
      */
     @Persist
     public void prepare() 
     {
         codedReservationGuid = XmlDataUtils.getCodedUUID(reservationGuid);
         codedSaleId = XmlDataUtils.getCodedUUID(saleId);
         codedCreationDate = XmlDataUtils.getCodedDate(creationDate);
         codedCreationTime = XmlDataUtils.getCodedTime(creationTime);
         codedNotificationDate = XmlDataUtils.getCodedDate(notificationDate);
         codedNotificationTime = XmlDataUtils.getCodedTime(notificationTime);
         codedCancellationDate = XmlDataUtils.getCodedDate(cancellationDate);
         codedCancellationTime = XmlDataUtils.getCodedTime(cancellationTime);
         codedShownDate = XmlDataUtils.getCodedDate(shownDate);
         codedShownTime = XmlDataUtils.getCodedTime(shownTime);
         codedReservationDate = XmlDataUtils.getCodedDate(reservationDate);
         codedReservationTime = XmlDataUtils.getCodedTime(reservationTime);
     }
     
    /************ SORT ***********/  
    @Override
    public int compareTo(Reservation otherReservation)
    {
        // A sitting reservation sorts by its notification moment when notified and by its creation
        // moment otherwise; all others sort by the booked moment, so mixed lists compare these
        // different moments directly.
        Date thisDateTime;
        Date otherDateTime;
        
        // A null argument sorts this reservation after it.
        if (otherReservation == null)
            return 1;
        
        if(source ==  icg.tpv.entities.reservation.ReservationSource.sitting.ordinal())
        {    
            if (state == ReservationState.notified.ordinal())
                thisDateTime = getNotificationDateTime();
            else
                thisDateTime = getCreationDateTime();
        }
        else
            thisDateTime = getReservationDateTime();
        
        if(otherReservation.source ==  icg.tpv.entities.reservation.ReservationSource.sitting.ordinal())
        {    
            if (otherReservation.state == ReservationState.notified.ordinal())
                otherDateTime = otherReservation.getNotificationDateTime();
            else
                otherDateTime = otherReservation.getCreationDateTime();
        }
        else
            otherDateTime = otherReservation.getReservationDateTime();

        
        if (otherDateTime == null && thisDateTime == null)
            return 0;
        
        if (otherDateTime == null)
            return 1;
        
        if (thisDateTime == null)
            return -1;
        
        return thisDateTime.compareTo(otherDateTime);
    }
    
    /** 
     * Receives a list of reservations from a booking server and builds a list of 
     * entity Reservations.
     * @param reservationsWs list of reservations from a web service
     * @return the list of reservation entities
     */
    public static List<Reservation> assignListFromBookingWs(
            List<icg.tpv.entities.bookingPortalRestWS.reservation.Reservation> reservationsWs) {
        // Each service item gets its own new Reservation filled by assignFromBookingWs; the input
        // list must not be null.
        List<Reservation> reservations = new ArrayList<>();
        Reservation reservation;
        for (icg.tpv.entities.bookingPortalRestWS.reservation.Reservation reservationWs : reservationsWs) {
            reservation = new Reservation();
            reservation.assignFromBookingWs(reservationWs);
            reservations.add(reservation);
        }
        return reservations;
    }
    
    /** 
     * Receives a list of reservations from a booking server that contains only
     * data needed for occupation and return a list of compacted reservations just with 
     * that data.
     * @param reservationsWs list of reservations from a web service
     * @return the list of reservation entities only with occupation data
     */
    public static List<Reservation> assignListOccupationFromBookingWs(
            List<icg.tpv.entities.bookingPortalRestWS.reservation.Reservation> reservationsWs) {
        // The same loop as above, but through assignOccupationFromBookingWs, so only the id, party
        // size, time and duration are set.
        List<Reservation> reservations = new ArrayList<>();
        Reservation reservation;
        for (icg.tpv.entities.bookingPortalRestWS.reservation.Reservation reservationWs : reservationsWs) {
            reservation = new Reservation();
            reservation.assignOccupationFromBookingWs(reservationWs);
            reservations.add(reservation);
        }
        return reservations;
    }
    
    public void assignOccupationFromBookingWs(icg.tpv.entities.bookingPortalRestWS.reservation.Reservation reservationWs) {
        
        // Only these four fields are set. reservationDate and the creation pair stay null, so
        // getReservationDateTime returns the current moment and only reservationTime carries the
        // slot.
        this.reservationId = reservationWs.bookingId;
        this.pax = reservationWs.commensals;
        this.reservationTime = reservationWs.reservationTime;
        this.duration = reservationWs.duration;
        
    }
    
    public void assignFromBookingWs(icg.tpv.entities.bookingPortalRestWS.reservation.Reservation reservationWs) {

        // UUID.fromString throws IllegalArgumentException for text that is not a UUID; null stays
        // null, and saleId below follows the same rule.
        this.reservationGuid = (reservationWs.bookingGuid != null) ? UUID.fromString(reservationWs.bookingGuid) : null;
        this.reservationId = reservationWs.bookingId;
        this.cancellationDate = reservationWs.cancellationDate;
        this.cancellationTime = reservationWs.cancellationTime;
        this.pax = reservationWs.commensals;
        this.creationDate = reservationWs.creationDate;
        this.creationTime = reservationWs.creationTime;
        this.creationSmsSent = reservationWs.creationSmsSent;
        this.customerId = reservationWs.customerId;
        this.docId = (int) reservationWs.docId;
        this.elementId = reservationWs.elementId;
        this.eMail = reservationWs.email;
        this.languageId = reservationWs.languageId;
        this.locator = reservationWs.locator;
        this.name = reservationWs.name;
        this.notificationDate = reservationWs.notificationDate;
        this.notificationTime = reservationWs.notificationTime;
        this.comments = reservationWs.observations; 
        this.phone = reservationWs.phone;
        this.reservationDate = reservationWs.reservationDate;
        this.reservationTime = reservationWs.reservationTime;
        this.roomId = reservationWs.roomId;    
        this.saleId = reservationWs.saleId != null ? UUID.fromString(reservationWs.saleId) : null;
        // A null scheduleId, shiftId or channelId from the service becomes 0.
        this.scheduleId = reservationWs.scheduleId != null ? reservationWs.scheduleId : 0;
        this.shiftId = reservationWs.shiftId != null ? reservationWs.shiftId : 0;
        this.shopId = reservationWs.shopId;
        this.shownDate = reservationWs.shownDate;
        this.shownTime = reservationWs.shownTime;
        this.source = reservationWs.source;
        // Assigned directly, so no timestamps are stamped and the service's own stamps are kept.
        this.state = reservationWs.status;
        this.tableName = reservationWs.tableName;
        this.channelId = reservationWs.channelId != null ? reservationWs.channelId : 0;
        this.locationId = reservationWs.locationId;
        this.internalComment = reservationWs.internalObservation;
        this.version = reservationWs.version;
        this.paymentPending = reservationWs.paymentPending;
        this.paymentAmount = reservationWs.paymentAmount;
        this.paymentStatusId = reservationWs.paymentStatusId;
        this.duration = reservationWs.duration;
        this.cancellationCause =  reservationWs.cancellationCause;
        this.avoidGuarantee = reservationWs.avoidGuarantee;
        // A null sellerId leaves the current value in place.
        if (reservationWs.sellerId != null)
        	this.sellerId = reservationWs.sellerId;
        
        // Converted into a new local CustomerType only when present; otherwise the previous value
        // stays.
        if (reservationWs.customerType != null) {
            CustomerType ct = new CustomerType();
            ct.assignFromBookingWs(reservationWs.customerType);
            this.customerType = ct;
        }
        
        // Builds a new RoomElement list from the service elements; a null list keeps any elements
        // already held.
        if (reservationWs.reservationElements != null) {
            
            List<RoomElement> roomElements = new ArrayList<>();
            RoomElement re;
            for (ReservationElement reWs : reservationWs.reservationElements) {
                re = new RoomElement();
                re.assignFromBookingWs(reWs);
                roomElements.add(re);
            }
            this.roomElements = roomElements;
        }
        
        // Keeps the service's list object itself rather than a copy.
        if (reservationWs.bookingCustomFieldsValues != null) {
        	this.licenseBookingCustomFieldsValues = reservationWs.bookingCustomFieldsValues;
        }
    }
    
    /**
     * The argument must not be null. Each definition is copied with assign, and its value comes
     * from the first stored value with the same type id, so stored values must be loaded first,
     * for example by assignFromBookingWs; a definition with no match keeps whatever assign set.
     * The previous list is always replaced, even by an empty one.
     */
    public void setLicenseBookingCustomFields(List<LicenseBookingCustomField> licenseBookingCustomFields){   	
        this.licenseBookingCustomFields = new ArrayList <>();
    	if (!licenseBookingCustomFields.isEmpty()) {
    		//add values to customFields base on values that came from portal
    		for (LicenseBookingCustomField customField: licenseBookingCustomFields) {
    			LicenseBookingCustomField licenseBookingCustomFieldAux = new LicenseBookingCustomField();
    			licenseBookingCustomFieldAux.assign(customField);
    			for (LicenseBookingCustomFieldValue booCustFieVal: getLicenseBookingCustomFieldsValues()) {
    				if (customField.getTypeId() == booCustFieVal.getTypeId().intValue()) {
    					licenseBookingCustomFieldAux.setValue(booCustFieVal.getValue());
    					break;
    				}
    			}
    			
    			// Every definition is added, matched or not, so the result has one entry per
    			// definition in input order.
    			this.licenseBookingCustomFields.add(licenseBookingCustomFieldAux);
    			
    		}
    	}
    }
    
    /**
     * Rebuilds the stored values from dialog input keyed by type id and matched against
     * getLicenseBookingCustomFields. Keys with no definition are dropped, and a key that matches
     * several definitions adds one value per match. Non-null inputs must be Strings because they
     * are cast.
     */
    public void assignDynamicValues(HashMap<Integer, Object> dynamicDialogValues) {
        
        licenseBookingCustomFieldsValues = new ArrayList<>();
        // The outer loop runs over keys and the inner over definitions, so the values are added in
        // the map's key order.
        for (Integer key : dynamicDialogValues.keySet()) {    
          for (LicenseBookingCustomField fieldCustomtype : getLicenseBookingCustomFields() ) {
              if (key.intValue() == fieldCustomtype.getTypeId()) {
                  // field types 21 (date) and 22 (date and time)
                  boolean isDate = (fieldCustomtype.getFieldType() == 21 
                          ||fieldCustomtype.getFieldType() == 22);
                  LicenseBookingCustomFieldValue licenseBookingCustomFieldValue = new LicenseBookingCustomFieldValue();
                  licenseBookingCustomFieldValue.setTypeId(key);
                  
                  // A null dialog value is stored as a null value that keeps its type id.
                  if(dynamicDialogValues.get(key) == null) {
                      licenseBookingCustomFieldValue.setValue(null);
                  } else {
                      if (isDate) {
                          SimpleDateFormat formatter;
                          // The parse mask comes from DateUtils.getMask, which is asked with true
                          // only for type 22; type 22 keeps the full parsed moment, while type 21
                          // goes through getDateWithoutTime.
                          formatter =  new SimpleDateFormat(DateUtils.getMask(fieldCustomtype.getFieldType() == 22));
                          String simpleDate = "";
                          try {                           
                              java.util.Date date =  formatter.parse((String)dynamicDialogValues.get(key));
                              long ms = date.getTime();
                              java.util.Date dateprueba;
                              if (fieldCustomtype.getFieldType() == 22)
                                  dateprueba = new java.util.Date(ms);
                              else
                                  dateprueba = DateUtils.getDateWithoutTime(new java.util.Date(ms));
                              dateprueba.setTime(dateprueba.getTime());
                              
                              // Whatever was parsed is written back in the fixed yyyy-MM-dd
                              // HH:mm:ss.S layout, whatever the input mask was.
                              simpleDate += DateUtils.getDateAsString(dateprueba,"yyyy-MM-dd HH:mm:ss.S");
                              
                          } catch (ParseException e) {
                              // On a parse failure the trace is printed and simpleDate is still
                              // empty, so an empty string is stored for that field.
                              e.printStackTrace();
                          }
                          licenseBookingCustomFieldValue.setValue(simpleDate);
                      } else { 
                          licenseBookingCustomFieldValue.setValue((String) dynamicDialogValues.get(key));
                      }

                  }
                  
                  licenseBookingCustomFieldsValues.add(licenseBookingCustomFieldValue);  
              }
          } 
        }
    }  
}
