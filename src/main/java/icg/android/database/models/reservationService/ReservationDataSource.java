package icg.android.database.models.reservationService;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.strings.StringsController;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.document.Channel;
import icg.tpv.entities.reservation.Reservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * The reservations and the sittings (walk-in tables) the reservation screen shows, with the
 * highest version among them. They come from the local copy ReservationSynchronized keeps when it
 * is in step with the booking portal, otherwise from the portal itself; the names of their room
 * and table are completed from the local rooms.
 */
public class ReservationDataSource {

    /**
     * A list of reservations that can be read while it is refreshed, and its highest version.
     */
    public static class ReservationCollection {

        private final CopyOnWriteArrayList<Reservation> list = new CopyOnWriteArrayList<>();
        private volatile long version;

        public CopyOnWriteArrayList<Reservation> getList() {
            return list;
        }

        public long getVersion() {
            return version;
        }

        private void setAll(List<Reservation> reservations) {
            list.clear();
            list.addAll(reservations);
            version = 0;
            updateVersion(reservations);
        }

        /**
         * Replaces the reservations with the same id and adds the others; returns the ids of
         * those added.
         */
        private List<Integer> merge(List<Reservation> reservations) {
            List<Integer> added = new ArrayList<>();
            for (Reservation reservation : reservations) {
                int index = indexOf(reservation.reservationId);
                if (index >= 0) {
                    list.set(index, reservation);
                } else {
                    list.add(reservation);
                    added.add(reservation.reservationId);
                }
            }
            updateVersion(reservations);
            return added;
        }

        private int indexOf(int reservationId) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).reservationId == reservationId)
                    return i;
            }
            return -1;
        }

        private void updateVersion(List<Reservation> reservations) {
            for (Reservation reservation : reservations)
                version = Math.max(version, reservation.version);
        }
    }

    public final ReservationCollection reservations = new ReservationCollection();
    public final ReservationCollection sittings = new ReservationCollection();

    private final DaoRoom daoRoom;
    private final ReservationSynchronized reservationSynchronized;
    private final PortalRestService portalRestService;

    @Inject
    public ReservationDataSource(IConfiguration configuration, DaoRoom daoRoom, ReservationSynchronized reservationSynchronized) {
        this.daoRoom = daoRoom;
        this.reservationSynchronized = reservationSynchronized;
        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
    }

    /**
     * The reservations of the filter: from the local copy when it is in step with the portal and
     * the portal is not asked for, otherwise (or when the local copy cannot be read) from the
     * portal, an empty list when it cannot be reached.
     */
    public List<Reservation> getReservationsSync(ReservationFilter reservationFilter, boolean forceLoadFromServer) {
        List<Reservation> result = null;
        if (!forceLoadFromServer && reservationSynchronized.isSynchronized()) {
            try {
                result = reservationSynchronized.getReservations(reservationFilter);
            } catch (ConnectionException e) {
                e.printStackTrace();
            }
        }
        if (result == null)
            result = portalRestService.getFilteredReservationsSync(reservationFilter, StringsController.getString("portalRestEncodingKey"), true);
        completeRoomNames(result);
        return result;
    }

    /**
     * Loads again the reservations and the sittings of both filters.
     */
    public void loadReservations(ReservationFilter reservationFilter, ReservationFilter sittingsFilter) {
        reservations.setAll(getReservationsSync(reservationFilter, false));
        sittings.setAll(getReservationsSync(sittingsFilter, false));
    }

    /**
     * Asks the portal for the reservations and sittings of both filters (changed after the
     * version each filter carries) and merges them into the lists; returns the ids of the
     * reservations that were not in the list before.
     */
    public List<Integer> refreshReservations(ReservationFilter reservationFilter, ReservationFilter sittingsFilter) {
        List<Integer> newReservations = reservations.merge(getReservationsSync(reservationFilter, true));
        sittings.merge(getReservationsSync(sittingsFilter, true));
        return newReservations;
    }

    /**
     * Gives each reservation and sitting the channel of its channel id among those given; null
     * when the channel is not among them.
     */
    public void addChannelsToReservations(List<Channel> channels) {
        Map<Integer, Channel> channelsById = new HashMap<>();
        for (Channel channel : channels)
            channelsById.put(channel.channelId, channel);
        for (Reservation reservation : reservations.getList())
            reservation.channel = channelsById.get(reservation.channelId);
        for (Reservation reservation : sittings.getList())
            reservation.channel = channelsById.get(reservation.channelId);
    }

    /**
     * Marks as new the reservations whose ids are given, and the others as not new.
     */
    public void markNewReservations(List<Integer> newReservationIds) {
        for (Reservation reservation : reservations.getList())
            reservation.setNewReservation(newReservationIds.contains(reservation.reservationId));
    }

    /**
     * Fills the room and table names the reservations lack from the local rooms; names the rooms
     * cannot give stay as they are.
     */
    private void completeRoomNames(List<Reservation> list) {
        try {
            Map<Integer, String> roomNames = null;
            for (Reservation reservation : list) {
                if (reservation.roomId == null)
                    continue;
                if (reservation.roomName == null || reservation.roomName.isEmpty()) {
                    if (roomNames == null)
                        roomNames = daoRoom.getRoomNames();
                    reservation.roomName = roomNames.get(reservation.roomId);
                }
                if (reservation.elementId != null && (reservation.tableName == null || reservation.tableName.isEmpty()))
                    reservation.setTableName(daoRoom.getTableName(reservation.roomId, reservation.elementId));
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
    }
}
