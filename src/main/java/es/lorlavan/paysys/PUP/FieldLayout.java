package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 14 messages, so this version uses the one known layout (PupDefaultDecoder).
/**
 * Layout of the fields of the PUP messages the PIN pad answers.
 */
class FieldLayout {

    private FieldLayout() {
    }

    /** Whether the message is the PIN pad's acknowledgement (see PupDefaultDecoder). */
    static boolean isConfirmation(byte[] buffer) {
        return PupDefaultDecoder.isConfirmation(buffer);
    }

    static String decodeAck(byte[] buffer) {
        return PupDefaultDecoder.decodeAck(buffer);
    }

    static String decodeStatus(byte[] buffer) {
        return PupDefaultDecoder.decodeStatus(buffer);
    }

    static String decodeTotals(byte[] buffer) {
        return PupDefaultDecoder.decodeTotals(buffer);
    }

    static String decodeReceipt(byte[] buffer) {
        return PupDefaultDecoder.decodeReceipt(buffer);
    }

    static String decodeToken(byte[] buffer) {
        return PupDefaultDecoder.decodeToken(buffer);
    }

    static String decodeBalance(byte[] buffer) {
        return PupDefaultDecoder.decodeBalance(buffer);
    }

    static String decodeAmount(byte[] buffer) {
        return PupDefaultDecoder.decodeAmount(buffer);
    }

    static String decodeDate(byte[] buffer) {
        return PupDefaultDecoder.decodeDate(buffer);
    }

    static String decodeNotice(byte[] buffer) {
        return PupDefaultDecoder.decodeNotice(buffer);
    }

    static String decodeMerchant(byte[] buffer) {
        return PupDefaultDecoder.decodeMerchant(buffer);
    }

    static String decodeTimeout(byte[] buffer) {
        return PupDefaultDecoder.decodeTimeout(buffer);
    }

    static String decodeCurrency(byte[] buffer) {
        return PupDefaultDecoder.decodeCurrency(buffer);
    }

    static String decodeClosure(byte[] buffer) {
        return PupDefaultDecoder.decodeClosure(buffer);
    }

    static String decodeCancel(byte[] buffer) {
        return PupDefaultDecoder.decodeCancel(buffer);
    }

    static String decodeError(byte[] buffer) {
        return PupDefaultDecoder.decodeError(buffer);
    }

    static String decodeLimit(byte[] buffer) {
        return PupDefaultDecoder.decodeLimit(buffer);
    }

    static String decodeResponse4011(byte[] buffer) {
        return PupDefaultDecoder.decodeResponse4011(buffer);
    }

    static String decodeSignature(byte[] buffer) {
        return PupDefaultDecoder.decodeSignature(buffer);
    }

    static String decodeAccount(byte[] buffer) {
        return PupDefaultDecoder.decodeAccount(buffer);
    }

    static String decodeCard(byte[] buffer) {
        return PupDefaultDecoder.decodeCard(buffer);
    }

    static String decodeOperation(byte[] buffer) {
        return PupDefaultDecoder.decodeOperation(buffer);
    }

    static String decodeResponse200(byte[] buffer) {
        return PupDefaultDecoder.decodeResponse200(buffer);
    }

    static String decodeTerminal(byte[] buffer) {
        return PupDefaultDecoder.decodeTerminal(buffer);
    }

    /**
     * Position of the field being read in a message: its first and last byte, both included.
     */
    static final class FieldCursor {

        private int start;
        private int end;

        FieldCursor(int start, int end) {
            this.start = start;
            this.end = end;
        }

        int getStart() {
            return start;
        }

        void setStart(int start) {
            this.start = start;
        }

        int getEnd() {
            return end;
        }

        void setEnd(int end) {
            this.end = end;
        }
    }
}
