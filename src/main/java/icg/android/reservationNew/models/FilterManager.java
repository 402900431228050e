package icg.android.reservationNew.models;

import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;

import java.util.Date;

/**
 * The filter of the reservation screen. filter holds what the user chose (filter panel, search
 * text, shift) and the version last loaded; the reservations and the sittings of the date shown
 * are each asked with a copy of it: the sittings (walk-in tables) by their source, the
 * reservations without them.
 */
public class FilterManager {

    public final ReservationFilter filter = new ReservationFilter();
    public volatile boolean isInitialize = false;

    private Date date = new Date();

    /** Starts from the states a reservation list shows by default, on the date given. */
    public void initialize(Date date) {
        int[] states = new int[ReservationState.defaultStates.size()];
        for (int i = 0; i < states.length; i++)
            states[i] = ReservationState.defaultStates.get(i);
        filter.setStatus(states);
        setDate(date);
        isInitialize = true;
    }

    public void setDate(Date date) {
        if (date != null)
            this.date = date;
        filter.setStartEndDate(this.date);
    }

    public Date getDate() {
        return date;
    }

    /** The reservations of the date: every source chosen but the sittings. */
    public ReservationFilter getReservationFilter() {
        ReservationFilter reservationFilter = copyFilter();
        int[] sources = filter.sources;
        if (sources == null) {
            ReservationSource[] all = ReservationSource.values();
            int count = 0;
            for (ReservationSource source : all)
                if (source != ReservationSource.sitting)
                    count++;
            sources = new int[count];
            int i = 0;
            for (ReservationSource source : all)
                if (source != ReservationSource.sitting)
                    sources[i++] = source.id;
        } else {
            int count = 0;
            for (int source : sources)
                if (source != ReservationSource.sitting.id)
                    count++;
            int[] withoutSittings = new int[count];
            int i = 0;
            for (int source : sources)
                if (source != ReservationSource.sitting.id)
                    withoutSittings[i++] = source;
            sources = withoutSittings;
        }
        reservationFilter.setSources(sources);
        return reservationFilter;
    }

    /** The sittings of the date, whatever the shift. */
    public ReservationFilter getSittingsFilter() {
        ReservationFilter sittingsFilter = copyFilter();
        sittingsFilter.setSources(new int[]{ReservationSource.sitting.id});
        sittingsFilter.setShiftIds(null);
        return sittingsFilter;
    }

    private ReservationFilter copyFilter() {
        ReservationFilter copy = new ReservationFilter();
        copy.setStartEndDate(date);
        copy.setMinPax(filter.minPax);
        copy.setMaxPax(filter.maxPax);
        copy.setLocationId(filter.locationId);
        copy.setRoomIds(filter.roomIds);
        copy.setStatus(filter.status);
        copy.setSources(filter.sources);
        copy.setShiftIds(filter.shiftIds);
        copy.setFilterText(filter.filterText);
        copy.setVersion(filter.version);
        return copy;
    }
}
