package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 14 messages, so this version uses the one known layout (PupDefaultDecoder).
/**
 * Layout of the fields of the PUP messages the PIN pad answers.
 */
class FieldLayout extends PupDefaultDecoder {

    private FieldLayout() {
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
