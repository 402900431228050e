/*
 * Lays out a discount coupon ticket row by row into a PrinterManager buffer, then cuts the paper,
 * sends the buffer and closes the printer, reporting the outcome in a PrintResult. The ticket
 * starts with an optional header image and the non-empty shop fields, then the issue date and
 * customer, a centred title and the coupon image. It goes on with the amount when it is not zero,
 * and ends with either the coupon text or a validity line built from the end date. Device errors
 * are mapped to a PrintStatus and a localized message, and a supplied printer is closed on every
 * path.
 */
package icg.android.database.models;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.StringUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CouponPrinting extends PrintingRoutine {

    public PrintResult printCoupon(
        DocumentMixMatchCoupon coupon, Shop shop, Currency currency, String customerName, ImageInfo couponImage,
        ImageInfo headerImage, PrinterManager pm) {

        PrintResult printResult = new PrintResult();

        try {
            // The same dd/MM/yyyy pattern in the default locale formats both the issue date and
            // the end date in the validity line.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            // When pm is null nothing is printed or closed, and the result comes back with no
            // status or message set.
            if (pm != null && coupon != null) {
                int cols = pm.getTotalNumCols();

                //addEmptyLine receives a character to draw a separation line
                try {
                    //SHOP INFO
                    if (headerImage != null)
                        pm.addImage(headerImage);
                    // Each shop field gets its own left-aligned row only when it is non-empty, so
                    // missing fields leave no blank rows.
                    if(!shop.getName().isEmpty())
                        pm.add(shop.getName(), cols, Alignment.LEFT, boldFormat);
                    if(!shop.getAddress().isEmpty())
                        pm.add(shop.getAddress(), cols, Alignment.LEFT, normalFormat);
                    // The postal code alone decides whether the combined city and postal code row
                    // is printed.
                    if (!shop.getPostalCode().isEmpty())
                        pm.add(shop.getCityWithPostalCode(), cols, Alignment.LEFT, normalFormat);
                    if (!shop.getState().isEmpty())
                        pm.add(shop.getState(), cols, Alignment.LEFT, normalFormat);
                    if (!shop.getFiscalId().isEmpty())
                        pm.add(shop.getFiscalId(), cols, Alignment.LEFT, normalFormat);
                    pm.addEmptyLine(' ');

                    //COUPON INFO
                    pm.addEmptyLine(' ');
                    if (coupon.getStartDate() != null) {
                        String issueDate = MsgCloud.getMessage("EmissionDate") + " : " + dateFormat.format(coupon.getStartDate());
                        pm.add(issueDate, cols, Alignment.LEFT, normalFormat);
                    }
                    if (customerName != null && !customerName.isEmpty()) {
                        String customer = MsgCloud.getMessage("Customer") + " : " + customerName;
                        pm.add(customer, cols, Alignment.LEFT, normalFormat);
                    }

                    pm.addEmptyLine('-');
                    pm.addEmptyLine(' ');
                    pm.add(MsgCloud.getMessage("DiscountCoupon").toUpperCase(), cols, Alignment.CENTER, hugeSizeFormat);

                    pm.addLargeImage(couponImage);
                    pm.addEmptyLine(' ');

                    //COUPON AMOUNT
                    if (coupon.getAmount().doubleValue() != 0) {
                        // The currency supplies the mask, and the amount prints centred in the
                        // huge format followed by two blank rows; a zero amount skips this whole
                        // block.
                        String formatMask = StringUtils.getDecimalFormatMask(currency, true);
                        DecimalFormat currencyFormat = new DecimalFormat(formatMask);
                        String amount = currencyFormat.format(coupon.getAmount());
                        pm.add(amount, cols, Alignment.CENTER, hugeSizeFormat);
                        pm.addEmptyLine(' ');
                        pm.addEmptyLine(' ');
                    }

                    //COUPON TEXT
                    if (coupon.getCouponText() != null && !coupon.getCouponText().isEmpty()) {
                        pm.addEmptyLine(' ');
                        // Explicit newlines become row breaks; for example "A\n\nB\n" splits into
                        // "A", "" and "B" because split drops trailing empty strings, and the
                        // empty entry prints as a blank row.
                        String[] couponTextLines = coupon.getCouponText().split("\n");

                        for (String couponTextLine : couponTextLines) {
                            if (couponTextLine.isEmpty()) {
                                pm.addEmptyLine(' ');
                            } else {
                                // A non-empty line is wrapped to the printer's column count, and
                                // each returned piece prints as its own centred bold row.
                                String[] couponTextLinePiece = StringUtils.splitByLengthAndWords(couponTextLine, cols);
                                for (String couponTextLineCell : couponTextLinePiece) {
                                    pm.add(couponTextLineCell, cols, Alignment.CENTER, boldFormat);
                                }
                            }
                        }
                        pm.addEmptyLine(' ');
                    } else if (coupon.getEndDate() != null) {
                        // Reached only when there is no coupon text, so the text and the validity
                        // line never print together.
                        String endDate = dateFormat.format(coupon.getEndDate());

                        // The {0} placeholder in the localized template is replaced by the
                        // formatted end date.
                        String toAdd = MsgCloud.getMessage("ValidDiscount").replace("{0}", endDate);
                        pm.add(toAdd, cols, Alignment.CENTER, boldFormat);
                    }

                    pm.addEmptyLine('-');
                    pm.addEmptyLine(' ');
                    pm.addEmptyLine(' ');
                    pm.addEmptyLine(' ');
                    pm.addEmptyLine(' ');

                } catch (MalformedLineException mEx) {
                }

                // Also reached after a MalformedLineException, which only stops adding rows, so a
                // partial ticket is still cut, sent and marked PRINT_OK.
                pm.cutPaper();
                pm.sendBufferToPrinter(true);

                printResult.setPrintStatus(PrintStatus.PRINT_OK);
            }
            else if (pm != null){
                // A printer with no coupon is reported as CONNECTION_FAILED with the
                // incomplete-data message, and the finally block still closes the printer.
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            }
        }
        catch (DeviceException dEx) {
            // Any error code not listed here leaves the result without a status or message.
            switch (dEx.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case NO_PAPER_DETECTED:
                // An open cover is reported the same way as missing paper.
                case COVER_OPEN:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    String error = MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter");
                    printResult.setErrorMessage(error);
                    break;
            }
        }
        finally {
            // Close failures are ignored, so they cannot replace the status already recorded.
            if (pm != null) {
                try {
                    pm.close();
                }
                catch (DeviceException dEx) {

                }
            }
        }

        return printResult;
    }
}
