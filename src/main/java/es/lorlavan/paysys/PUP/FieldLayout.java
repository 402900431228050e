package es.lorlavan.paysys.PUP;

/**
 * Layout of the fields of the PUP messages the PIN pad answers.
 */
class FieldLayout {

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
