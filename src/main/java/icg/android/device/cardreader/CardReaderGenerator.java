/*
 * Builds a card reader that turns typed characters into swipes and hands each swipe to its
 * listener. Characters pass through setReadedChar only between startRead and stopRead. A finished
 * swipe goes out either raw, as UTF-8 bytes, or, when the listener asks for parsed data, as a
 * CardInfo from parseTracks. When neither track yields a card number, an exception callback
 * carries the raw text instead.
 */
package icg.android.device.cardreader;

import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.devices.CardReaderDevice;

import java.nio.charset.StandardCharsets;

/**
 * Builds the card reader of a configuration. The readers the program drives itself type the card's
 * tracks like a keyboard: the screen hands each typed character to the reader, which collects a
 * swipe until the Enter that ends it. Without a configuration no reader is built.
 */
public class CardReaderGenerator {

    public static ICardReader generateCardReader(CardReaderDevice cardReaderDevice) {
        // Callers must handle null here; any non-null configuration gets the keyboard reader,
        // whatever its fields hold.
        if (cardReaderDevice == null)
            return null;
        return new KeyboardCardReader();
    }

    private static class KeyboardCardReader implements ICardReader {

        private final StringBuilder swipe = new StringBuilder();
        private OnCardReaderListener listener;
        private boolean reading;

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public String getErrorMessage() {
            return "";
        }

        @Override
        public void setOnCardReaderListener(OnCardReaderListener listener) {
            this.listener = listener;
        }

        @Override
        public void startRead() {
            swipe.setLength(0);
            reading = true;
        }

        @Override
        public void stopRead() {
            reading = false;
            swipe.setLength(0);
        }

        /**
         * Enter (or line feed) ends a swipe; characters that type nothing are skipped.
         */
        @Override
        public synchronized void setReadedChar(char character) {
            if (!reading)
                return;
            // A terminator on an empty buffer is ignored, so "...?\r\n" yields one swipe.
            if (character == '\n' || character == '\r') {
                if (swipe.length() > 0) {
                    String data = swipe.toString();
                    swipe.setLength(0);
                    deliver(data);
                }
            } else if (character != 0) {
                swipe.append(character);
            }
        }

        @Override
        public synchronized void clearReadBuffer() {
            // Drops a partial swipe but keeps reading.
            swipe.setLength(0);
        }

        @Override
        public void closeResources() {
            stopRead();
            listener = null;
        }

        private void deliver(String data) {
            if (listener == null)
                return;
            // Listeners that do not want parsed data get the bytes unchanged, without parsing.
            if (!listener.expectsParseCreditCardData()) {
                listener.onRawCardData(data.getBytes(StandardCharsets.UTF_8));
                return;
            }
            CardInfo cardInfo = parseTracks(data);
            // A swipe with no usable track goes to the exception callback with the source
            // "CardReader" and the raw text.
            if (cardInfo.isValid)
                listener.onCreditCardInfo(cardInfo);
            else
                listener.onCardReaderException("CardReader", data);
        }

        /**
         * Track 1 "%B<number>^<holder>^<YYMM>...?" and track 2 ";<number>=<YYMM>...?" (ISO 7813);
         * the number and expiry come from whichever track was read.
         */
        private static CardInfo parseTracks(String data) {
            CardInfo cardInfo = new CardInfo();
            // E.g. "%B1234^NAME^2512?" gives fields "1234", "NAME", "2512", so the number is 1234,
            // the year "25" and the month "12"; track1 keeps "%B" through "?".
            int track1 = data.indexOf("%B");
            if (track1 >= 0) {
                int end = data.indexOf('?', track1);
                // Without a closing '?', the rest of the input is taken as the track.
                String track = data.substring(track1 + 2, end > 0 ? end : data.length());
                String[] fields = track.split("\\^");
                cardInfo.track1 = data.substring(track1, end > 0 ? end + 1 : data.length());
                // Fewer than three fields, or an expiry shorter than four characters, leaves
                // isValid false, so track 2 is tried next.
                if (fields.length >= 3 && fields[2].length() >= 4) {
                    cardInfo.cardNumber = fields[0].trim();
                    cardInfo.holder = fields[1].trim();
                    cardInfo.expirationYear = fields[2].substring(0, 2);
                    cardInfo.expirationMonth = fields[2].substring(2, 4);
                    cardInfo.isValid = !cardInfo.cardNumber.isEmpty();
                }
            }
            int track2 = data.indexOf(';');
            // Track 2 is read only when track 1 gave nothing valid.
            if (!cardInfo.isValid && track2 >= 0) {
                int separator = data.indexOf('=', track2);
                // Requires four characters after '='; e.g. ";1234=2512?" gives number "1234", year
                // "25" and month "12", while ";1234=25" is rejected.
                if (separator > track2 && separator + 5 <= data.length()) {
                    cardInfo.cardNumber = data.substring(track2 + 1, separator);
                    cardInfo.expirationYear = data.substring(separator + 1, separator + 3);
                    cardInfo.expirationMonth = data.substring(separator + 3, separator + 5);
                    cardInfo.isValid = !cardInfo.cardNumber.isEmpty();
                }
            }
            return cardInfo;
        }
    }
}
