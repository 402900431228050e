/*
 * Prints a list of restaurant reservations, with an optional tables-and-covers summary, on the
 * configured default printer. printReservationsAsync stores the printer and configuration in
 * fields, then printProcess builds the header and picks a path. In graphic mode draw renders each
 * reservation onto a bitmap; in text mode printReservations queues formatted lines on the
 * PrinterManager. printProcess maps printer failures to a PrintResult and closes the printer, and
 * the result then goes to the registered OnPrinterListener.
 */
package icg.android.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.android.imageutil.ImageUtil;
import icg.android.print.ExternalPrinter;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.util.List;

/**
 * Holds per-job state in fields (printer, configuration, column count, header, default printer
 * device), so a job must begin with printReservationsAsync, which sets them before any drawing or
 * printing method reads them.
 */
public class ReservationPrinting extends PrintingRoutine 
{
    /**
     * Summary text drawn or printed above the reservations. It is reset to empty at the start of
     * each job and is only filled when totals are requested, so an empty value means no header is
     * shown.
     */
    private String header;
    private OnPrinterListener listener;
    private PrinterManager printer;
    private IConfiguration configuration;
    /**
     * Character width of the printer, read once per job. Both paths use it to wrap comment text,
     * including graphic mode, where wrapping is by characters and not by pixels.
     */
    private int totalNumCols;
    /**
     * Reused across jobs; printGraphicReservations points it at a new bitmap before the second,
     * real drawing pass.
     */
    private final Canvas canvas = new Canvas();
    private PrinterDevice printerDev;

    public void setOnPrinterListener(OnPrinterListener listener)
    {
    	this.listener = listener;
    }

    /**
     * Runs the whole job on the calling thread and then reports to the listener. If the printer is
     * not initialized the result is CONNECTION_FAILED with the printer's error message, or an
     * empty one. If a DeviceException escapes, only printer.errorMessage is set, and the listener
     * receives a null result.
     */
    public void printReservationsAsync(IConfiguration configuration, List<Reservation> reservations, int totalTables, int totalCovers, boolean showTotals,
									   PrinterManager printer, Context context) {
        this.printer = printer;
        this.configuration = configuration;
        // Read before the initialization check, so the column count is taken even when the job
        // ends as CONNECTION_FAILED.
        totalNumCols = printer.getTotalNumCols();

        PrintResult result = null;
        this.header = "";

        try {
            if (printer.isInitialized) {
                result = printProcess(reservations, totalTables, totalCovers, showTotals, context);
            } else {
                result = new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
            }
        } catch (DeviceException e) {
            printer.errorMessage = MsgCloud.getMessage("ErrorConnectingPrinter");
        }

        if (listener != null) {
            listener.onPrintFinished(result);
        }
    }

    /**
     * Counts served tables and covers and formats the header. A reservation adds one per room
     * element. With no elements it adds one table only when confirmed or reconfirmed. Pax is
     * always added. Example: A with 2 elements and 4 pax, B confirmed with none and 2 pax, C in
     * another state with none and 3 pax, gives 3 tables and 9 covers.
     */
    private void prepareHeader(List<Reservation> reservations, int totalTables, int totalCovers) {

        int totalCoversRealizated = 0;
        int totalTablesRealizated = 0;

        for (Reservation reservation : reservations) {
            if (!reservation.getRoomElements().isEmpty()) {
                totalTablesRealizated += reservation.getRoomElements().size();
            } else if (reservation.state == ReservationState.confirmed.ordinal() || reservation.state == ReservationState.reconfirmed.ordinal()) {
                totalTablesRealizated++;
            }
            totalCoversRealizated += reservation.pax;
        }
        // When both expected totals are zero, only the counts are shown, as "Tables  3  Covers
        // 9". Otherwise each count is followed by its total, for example "Tables  3/10  Covers
        // 9/40".
        if (totalCovers == 0 && totalTables == 0) {
            this.header = MsgCloud.getMessage("Tables") + "  " + totalTablesRealizated + "  " + MsgCloud.getMessage("Covers") + "  " + totalCoversRealizated;
        } else {
            this.header = MsgCloud.getMessage("Tables") + "  " + totalTablesRealizated + "/" + totalTables + "  " + MsgCloud.getMessage("Covers") + "  " + totalCoversRealizated + "/" + totalCovers;
        }
    }

    /**
     * The printer is closed in the finally block whether printing succeeds or fails. Exceptions
     * from close are ignored, so they never replace the result. A DeviceException code not listed
     * in the switch leaves the result as constructed.
     */
    private PrintResult printProcess(List<Reservation> reservations, int totalTables, int totalCovers, boolean showTotals, Context context) throws DeviceException {
        PrintResult result = new PrintResult();
        try {
            printerDev = configuration.getDefaultPrinter();
            if (showTotals) {
                prepareHeader(reservations, totalTables, totalCovers);
            }
            if (printerDev.graphicMode)
                result = printGraphicReservations(reservations, context);
            else {
                result = printReservations(reservations);
            }
        } catch (DeviceException e) {
            switch (e.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    result.setErrorDetailedMessage(e.getMessage());
                    break;
                // An open cover is reported with the same NO_PAPER status and message as a missing
                // paper roll.
                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    result.setErrorDetailedMessage(e.getMessage());
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    result.setErrorDetailedMessage(e.getMessage());
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    result.setErrorDetailedMessage(e.getMessage());
                    break;
                default:
                    break;
            }
        } catch (MalformedLineException e) {
            result.setPrintStatus(PrintStatus.ERROR);
            result.setErrorMessage(MsgCloud.getMessage("Warning"));
            result.setErrorDetailedMessage(e.getMessage());
        } finally {
            try {
                printer.close();
            } catch (DeviceException e) {
            }
        }
        return result;
    }

    /**
     * A null device counts as not being that model, so callers need not check for null first.
     */
    private static boolean isAposA8Printer(PrinterDevice printer) {
        return printer == null ? false : printer.getModel().equals(ResourceGetter.Printer.APOS_A8.getName());
    }

    /**
     * Draws the reservations twice. The first pass only measures the height in pixels, and the
     * second paints onto a bitmap of exactly that height. The bitmap goes to the external printer
     * when it is initialized, and otherwise is converted to black and white and sent through the
     * PrinterManager.
     */
    private PrintResult printGraphicReservations(List<Reservation> reservations, Context context) throws DeviceException {
        PrintResult result = new PrintResult();

        //Obtenemos el tamaño del bitmap que vamos a pintar (en base a las líneas)
        int linesToDraw = draw(reservations);

        int aposA8Width = 380;
        int widthBitMap;

        // Width comes from the printer: the APOS A8 model gets a fixed 380 dots, and other
        // printers use the default printer's horizontalDots. A value of zero or less falls back to
        // 512.
        if (isAposA8Printer(printerDev))
            widthBitMap = aposA8Width;
        else
            widthBitMap = configuration.getDefaultPrinter().horizontalDots;

        if (widthBitMap <= 0)
            widthBitMap = 512;

        //Creo un bitmap del tamaño necesario
        Bitmap bmp = Bitmap.createBitmap(widthBitMap, Math.max(1, linesToDraw), Bitmap.Config.ARGB_8888);

        //creo el canvas de este Bitmap para pintar dentro de él la request
        canvas.setBitmap(bmp);

        //pinta
        draw(reservations);

        // The external printer receives the bitmap on a white background and supplies its own
        // result. Only the internal path sets PRINT_OK here, after the buffer is sent without an
        // exception.
        if(ExternalPrinter.INSTANCE.isInitialized()) {
            result = ExternalPrinter.INSTANCE.print(ImageUtil.getWhiteBackgroundBitmap(bmp), context);
        } else {
            //Convierto el bitmap para la impresora
            ImageInfo image = new ImageInfo(ImageUtil.getBWImagePixels(bmp, 200), bmp.getWidth(), bmp.getHeight());

            // The image is queued before the cut, and nothing reaches the device until
            // sendBufferToPrinter flushes the buffer.
            printer.addLargeImage(image);
            printer.cutPaper();

            //send
            printer.sendBufferToPrinter(true);

            result.setPrintStatus(PrintStatus.PRINT_OK);
        }
        return result;
    }

    /**
     * Draws each line at a baseline y that grows by one step of scaled text height plus padding,
     * and returns the final y as the bitmap height. Each reservation uses 13 steps, plus one per
     * wrapped line of comments and internal comments, and a non-empty header adds one more. If a
     * step were 39 px, a header plus one reservation with two comment lines would need 16 steps,
     * ending at 624.
     */
    private int draw(List<Reservation> reservations){
        Paint paint = new Paint();
        paint.setTextSize(DocumentGeneratorHelper.getScaled(30));
        paint.setTextSkewX(0f);
        paint.setTextAlign(Paint.Align.LEFT);
        int textHeight = DocumentGeneratorHelper.getScaled(29);
        int lineWidthPadding = DocumentGeneratorHelper.getScaled(10);

        int currentHeightPx = 0;
        // With an empty header y stays 0, so the empty drawText below adds no height.
        if(!header.isEmpty()) {
            currentHeightPx += textHeight + lineWidthPadding;
        }
        canvas.drawText(header, 20, currentHeightPx, paint);

        // The flag is false only for the first reservation, so the extra separator is drawn only
        // between reservations and not above the first one.
        boolean firstLine = false;
        for(Reservation reservation : reservations) {
            if (firstLine) {
                canvas.drawLine(10, currentHeightPx, canvas.getWidth() - 10, currentHeightPx, paint);
            }
            firstLine = true;
            currentHeightPx += textHeight + lineWidthPadding;
            canvas.drawLine(10, currentHeightPx, canvas.getWidth() - 10, currentHeightPx, paint);

            String line1;
            // When both notification fields are null, the line shows "Now" and "Today" in place of
            // the reservation's own time and date.
            if (reservation.notificationDate == null && reservation.notificationTime == null)
                line1 = MsgCloud.getMessage("Hour") + ": " + MsgCloud.getMessage("Now") +"      "+ MsgCloud.getMessage("Date") + ": " + MsgCloud.getMessage("Today");
            else
                line1 = MsgCloud.getMessage("Hour") + ": " + reservation.reservationTime + "      " + MsgCloud.getMessage("Date") + ": " + DateUtils.getDateAsString12h(reservation.reservationDate, null);
            String line2 = MsgCloud.getMessage("Name") + ": " + reservation.getName();
            String line3 = MsgCloud.getMessage("Pax") + ": " + reservation.pax;
            String line4 = "";
            if (reservation.roomName != null)
                line4 = MsgCloud.getMessage("Room") + ": " + reservation.roomName;
            String line5 = "";
            if (!reservation.getRoomElements().isEmpty())
                line5 = MsgCloud.getMessage("Table") + ": " + getTablesReservation(reservation);
            String line6 = MsgCloud.getMessage("Phone") + ": " + reservation.getPhone();

            String line9 = MsgCloud.getMessage("CustomerTypeShort") + ": " + (reservation.customerType != null ? reservation.customerType.getName() : "");

            canvas.drawColor(Color.TRANSPARENT);

            //RESERVATION DATE
            currentHeightPx += textHeight + lineWidthPadding;
            canvas.drawText(line1, 20, currentHeightPx, paint);

            //NAME
            currentHeightPx += textHeight + lineWidthPadding;
            canvas.drawText(line2, 20, currentHeightPx, paint);

            //PHONE
            currentHeightPx += textHeight + lineWidthPadding;
            canvas.drawText(line6, 20, currentHeightPx, paint);

            //PAX
            currentHeightPx += textHeight + lineWidthPadding;
            canvas.drawText(line3, 20, currentHeightPx, paint);

            //ROOM
            currentHeightPx += textHeight + lineWidthPadding;
            canvas.drawText(line4, 20, currentHeightPx, paint);

            //ROOM ELEMENT
            currentHeightPx += textHeight + lineWidthPadding;
            canvas.drawText(line5, 20, currentHeightPx, paint);

            // TYPE
            currentHeightPx += textHeight + lineWidthPadding;
            canvas.drawText(line9, 20, currentHeightPx, paint);

            //OBSERVATIONS
            currentHeightPx += (textHeight + lineWidthPadding) * 2;
            canvas.drawText(MsgCloud.getMessage("Observations") + ": ", 20, currentHeightPx, paint);

            for (String text : StringUtils.splitByLengthAndWords(reservation.getComments(), this.totalNumCols)) {
                currentHeightPx += textHeight + lineWidthPadding;
                canvas.drawText(text, 20, currentHeightPx, paint);
            }

            //INTERNAL COMMENT
            currentHeightPx += (textHeight + lineWidthPadding) * 2;
            canvas.drawText(MsgCloud.getMessage("InternalComment") + ": ", 20, currentHeightPx, paint);

            for (String text : StringUtils.splitByLengthAndWords(reservation.getInternalComment(), this.totalNumCols)) {
                currentHeightPx += textHeight + lineWidthPadding;
                canvas.drawText(text, 20, currentHeightPx, paint);
            }
            // The trailing step leaves room below the last text line, where the next separator or
            // the closing line is drawn.
            currentHeightPx += textHeight + lineWidthPadding;

        }
        canvas.drawLine(10, currentHeightPx, canvas.getWidth() - 10, currentHeightPx, paint);

        return currentHeightPx;
    }

    /**
     * Joins the names of the room elements that belong to the reservation's own room with "-",
     * skipping unnamed ones. Elements T1 and T2 give "T1-T2". If none match, the result is empty
     * and the table line shows only its label.
     */
    private static String getTablesReservation(Reservation reservation) {
        StringBuilder tableNamesReservation =  new StringBuilder();
        for (RoomElement roomElement: reservation.getRoomElements()){
            if (reservation.roomId.intValue() == roomElement.roomId && roomElement.name != null) {
                if (tableNamesReservation.length() == 0)
                    tableNamesReservation = new StringBuilder(roomElement.name);
                else {
                    tableNamesReservation.append("-");
                    tableNamesReservation.append(roomElement.name);
                }
            }
        }
        return tableNamesReservation.toString();
    }

    /**
     * Text-mode counterpart of draw, with the same field order: date, name, phone, pax, room,
     * table, customer type, then observations and internal comment. Lines are queued in the
     * printer buffer, and the paper is cut and the buffer sent only after the last reservation.
     * PRINT_OK is set only if every call returns without throwing.
     */
    private PrintResult printReservations(List<Reservation> reservations) throws DeviceException, MalformedLineException {
        PrintResult result = new PrintResult();

        // The header is centered across the full width, and the dashed rule is printed even when
        // there is no header.
        if(!header.isEmpty())
            printer.add(this.header, printer.getTotalNumCols(), Alignment.CENTER, normalFormat);
        printer.addEmptyLine('-');

        boolean firstLine = false;

        for(Reservation reservation : reservations){

            String line1;
            if (reservation.notificationDate == null && reservation.notificationTime == null)
                line1 = MsgCloud.getMessage("Hour") + ": " + MsgCloud.getMessage("Now") +"      "+ MsgCloud.getMessage("Date") + ": " + MsgCloud.getMessage("Today");
            else
                line1 = MsgCloud.getMessage("Hour") + ": " + reservation.reservationTime + "      " + MsgCloud.getMessage("Date") + ": " + DateUtils.getDateAsString12h(reservation.reservationDate, null);
            String line2 = MsgCloud.getMessage("Name") + ": " + reservation.getName();
            String line3 = MsgCloud.getMessage("Pax") + ": " + reservation.pax;
            String line4 = "";
            if (reservation.roomName != null)
                line4 = MsgCloud.getMessage("Room") + ": " + reservation.roomName;
            String line5 = "";
            if (!reservation.getRoomElements().isEmpty())
                line5 = MsgCloud.getMessage("Table") + ": " + getTablesReservation(reservation);
            String line6 = MsgCloud.getMessage("Phone") + ": " + reservation.getPhone();
            String line8 = MsgCloud.getMessage("CustomerTypeShort") + ": " + (reservation.customerType != null ? reservation.customerType.getName() : "");

            // Reservations after the first are separated by a double dashed rule, which takes the
            // place of the graphic path's drawn lines.
            if (firstLine) {
                printer.addEmptyLine('-');
                printer.addEmptyLine('-');
            }
            firstLine = true;

            printer.add(line1, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
            printer.add(line2, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
            printer.add(line6, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
            printer.add(line3, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
            printer.add(line4, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
            printer.add(line5, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
            printer.add(line8, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

            printer.addEmptyLine(' ');
            printer.add(MsgCloud.getMessage("Observations") + ": ", printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

            // Each wrapped piece is at most totalNumCols characters, which matches the width
            // passed to add, so every piece fits on one printed line.
            for (String text : StringUtils.splitByLengthAndWords(reservation.getComments(), this.totalNumCols)) {
                printer.add(text, this.totalNumCols, Alignment.LEFT, normalFormat);
            }

            printer.addEmptyLine(' ');
            printer.add(MsgCloud.getMessage("InternalComment") + ": ", printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

            for (String text : StringUtils.splitByLengthAndWords(reservation.getInternalComment(), this.totalNumCols)) {
                printer.add(text, this.totalNumCols, Alignment.LEFT, normalFormat);
            }
        }

        printer.cutPaper();

        //send
        printer.sendBufferToPrinter(true);

        result.setPrintStatus(PrintStatus.PRINT_OK);

        return result;
    }
}
