/*
 * A SAX handler that collects the text of each XML element and keeps the values of the Status,
 * ErrorMessage and CurrentScreen elements, wherever they sit in the document. The parser calls
 * startElement, characters and endElement in document order, and the getters are read once parsing
 * ends. Elements that never appear leave an empty string, or -1 for the screen. A screen number
 * can be matched to a CurrentScreen constant through its getOrder value.
 */
package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The state of a Genius card terminal (CED), read from the XML of its status request: whether it
 * is online and the screen it shows, by number.
 */
public class CEDCheckStatus extends DefaultHandler {

    public enum Status {
        Online, Offline, Busy
    }

    /**
     * The terminal's screens, by the number it reports them with.
     */
    public enum CurrentScreen {
        idle(0),
        validatingTransportKey(1),
        mainPaymentCollection(2),
        customPaymentCollection(3),
        lookingIpCardBIN(4),
        waitingForAmountConfirmation(5),
        waitingForPINEntry(6),
        processingPayment(7),
        waitingForSignature(8),
        processingSignatureCapture(9),
        cancelConfirmation(10),
        runAsCreditConfirmation(11),
        SKUDisplay(12),
        cashbackSelectionScreen(13),
        cashbackCustomScreen(14),
        tipSelectionScreen(15),
        tipCustomScreen(16),
        donationSelectionScreen(17),
        donationCustomScreen(18),
        confirmationScreen(19),
        errorScreen(20),
        skuAmountConfirmationScreen(21);

        /**
         * The number the terminal reports for this screen. As the constants are declared it equals
         * each one's ordinal, from idle at 0 to skuAmountConfirmationScreen at 21.
         */
        private final int order;

        CurrentScreen(int order) {
            this.order = order;
        }

        public int getOrder() {
            return order;
        }
    }

    /**
     * Holds the text of the element being read. Characters may arrive in several chunks, so they
     * are appended here and read only at endElement.
     */
    private final StringBuilder text = new StringBuilder();
    private String status = "";
    private String errorMessage = "";
    private int order = -1;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clears text left over from a parent element, so only this element's own characters are
        // kept.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        // Uses the local name when the parser reports one, else the qualified name. A prefixed
        // name such as "a:Status" would match none of the cases.
        String name = localName != null && !localName.isEmpty() ? localName : qName;
        if (name.equals("Status"))
            status = value;
        else if (name.equals("ErrorMessage"))
            errorMessage = value;
        else if (name.equals("CurrentScreen")) {
            // Empty or non-numeric text, such as "" or "n/a", leaves -1, the same as when no
            // CurrentScreen element appears.
            try {
                order = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                order = -1;
            }
        }
        // Clearing after each end keeps a child's text out of the value its parent later reads.
        text.setLength(0);
    }

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The number of the screen shown, -1 when the terminal gave none.
     */
    public int getOrder() {
        return order;
    }
}
