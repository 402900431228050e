package icg.android.reservationNew.models;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.room.DaoRoom;
import icg.android.device.DevicesProvider;
import icg.android.reservation.ReservationPrinting;
import icg.android.reservationNew.ReservationActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Prints, on the default printer, the reservations of a room and shift of the day, headed by how
 * many of the room's tables and covers they take. The result goes to the screen's event handler.
 */
public class PrintReservations {

    private final IConfiguration configuration;
    private final DaoRoom daoRoom;

    @Inject
    public PrintReservations(IConfiguration configuration, DaoRoom daoRoom) {
        this.configuration = configuration;
        this.daoRoom = daoRoom;
    }

    /**
     * Prints, off the UI thread, the reservations of the list in that room (or without a room yet)
     * and of that schedule (any schedule when it is null or 0).
     */
    public void printReservations(int roomId, Integer scheduleId, Date date, List<Reservation> reservations, boolean showTotals, ReservationActivity activity) {
        List<Reservation> toPrint = new ArrayList<>();
        for (Reservation reservation : reservations) {
            boolean inRoom = reservation.roomId == null || reservation.roomId == roomId;
            boolean inSchedule = scheduleId == null || scheduleId == 0 || reservation.scheduleId == 0 || reservation.scheduleId == scheduleId;
            if (inRoom && inSchedule)
                toPrint.add(reservation);
        }

        new Thread(() -> {
            int totalTables = 0;
            int totalCovers = 0;
            try {
                Room room = daoRoom.getRoom(roomId);
                if (room != null) {
                    for (RoomElement element : room.getElements()) {
                        if (!RoomItemType.isNotTable(element.type)) {
                            totalTables++;
                            totalCovers += element.defaultNumberOfCovers;
                        }
                    }
                }
            } catch (Exception e) {
                totalTables = 0;
                totalCovers = 0;
            }

            PrinterManager printer = DevicesProvider.getPrinter(activity);
            if (printer == null) {
                activity.reservationEventHandler.onPrintFinished(new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("ErrorConnectingPrinter")));
                return;
            }
            ReservationPrinting printing = new ReservationPrinting();
            printing.setOnPrinterListener(activity.reservationEventHandler);
            printing.printReservationsAsync(configuration, toPrint, totalTables, totalCovers, showTotals, printer, activity);
        }).start();
    }
}
