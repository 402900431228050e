package icg.tpv.entities.reservation;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * Filter of the reservation and sitting lists. Null or empty texts, a pax bound of 0, a null room
 * and a schedule id of 0 do not filter. states and sources hold the ReservationState and
 * ReservationSource ids shown; an empty list shows none.
 */
@Root(strict=false)
public class ReservationFilter extends XMLSerializable {

    private static final long serialVersionUID = -8251622417286493807L;

    /** States the sitting list starts with: the guests waiting and the ones already notified. */
    private static final List<Integer> SITTING_STATES = Arrays.asList(ReservationState.onHold.id, ReservationState.notified.id);

    @Element(required=false)
    public String locator;
    @Element(required=false)
    public String name;
    @Element(required=false)
    public String phone;
    @Element(required=false)
    public String eMail;
    @Element(required=false)
    public int minPax;
    @Element(required=false)
    public int maxPax;
    @Element(required=false)
    public Integer roomId;
    @Element(required=false)
    public String roomName;
    @Element(required=false)
    public int scheduleId;

    public Date startDate;
    public Date endDate;

    @ElementList(required=false)
    public List<Integer> states = new ArrayList<>();
    @ElementList(required=false)
    public List<Integer> sources = new ArrayList<>();

    @Element(required=false)
    private String codedStartDate;
    @Element(required=false)
    private String codedEndDate;

    @Persist
    public void prepare() {
        codedStartDate = XmlDataUtils.getCodedDate(startDate);
        codedEndDate = XmlDataUtils.getCodedDate(endDate);
    }

    @Commit
    public void build() throws ESerializationError {
        startDate = XmlDataUtils.getDate(codedStartDate);
        endDate = XmlDataUtils.getDate(codedEndDate);
    }

    public String getRoomName() {
        return roomName == null ? "" : roomName;
    }

    public boolean isStateVisible(ReservationState state) {
        return states != null && states.contains(state.id);
    }

    public boolean isSourceVisible(ReservationSource source) {
        return sources != null && sources.contains(source.id);
    }

    /**
     * Starting filter of the sitting list: no texts, pax or room, the waiting and notified states
     * and every source.
     */
    public void initializeSittingFilters() {
        locator = null;
        name = null;
        phone = null;
        eMail = null;
        minPax = 0;
        maxPax = 0;
        roomId = null;
        roomName = null;
        scheduleId = 0;
        states = new ArrayList<>(SITTING_STATES);
        sources = new ArrayList<>();
        for (ReservationSource source : ReservationSource.values())
            sources.add(source.id);
    }

    /**
     * True when anything narrows the list beyond the sitting start: a text, a pax bound, a room, a
     * schedule, a hidden source or states other than the starting ones.
     */
    public boolean isFiltered() {
        if (!isEmpty(locator) || !isEmpty(name) || !isEmpty(phone) || !isEmpty(eMail))
            return true;
        if (minPax != 0 || maxPax != 0 || roomId != null || scheduleId != 0)
            return true;
        if (states == null || states.size() != SITTING_STATES.size() || !states.containsAll(SITTING_STATES))
            return true;
        return sources == null || sources.size() < ReservationSource.values().length;
    }

    /** Takes the states and sources of the other filter, as copies. */
    public void assignStates(ReservationFilter filter) {
        states = filter.states == null ? new ArrayList<>() : new ArrayList<>(filter.states);
        sources = filter.sources == null ? new ArrayList<>() : new ArrayList<>(filter.sources);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
