package icg.tpv.entities.schedule;

import icg.cloud.messages.MsgCloud;

/**
 * States of a service (appointment), with the colors the schedule paints each one with: 1 pending
 * (started or replanned from the diary), 2 started (finalized from there), 3 finished (repeated; it
 * cannot be deleted and a replan copies it), 4 cancelled, 5 not shown, 8 requested by the customer
 * (the shop may deny it) and 10 a bonus about to expire (hidden with the cancelled ones).
 */
public final class ServiceState {

    public static final int PENDING = 1;
    public static final int STARTED = 2;
    public static final int FINISHED = 3;
    public static final int CANCELLED = 4;
    public static final int NOT_SHOWN = 5;
    public static final int REQUESTED = 8;
    public static final int ABOUT_TO_EXPIRE = 10;

    private ServiceState() {
    }

    public static String getStateDescripton(int state) {
        switch (state) {
            case PENDING: return MsgCloud.getMessage("Pending");
            case STARTED: return MsgCloud.getMessage("Started");
            case FINISHED: return MsgCloud.getMessage("Finished");
            case CANCELLED: return MsgCloud.getMessage("Cancelled");
            case NOT_SHOWN: return MsgCloud.getMessage("NotShown");
            case REQUESTED: return MsgCloud.getMessage("Requested");
            case ABOUT_TO_EXPIRE: return MsgCloud.getMessage("AboutToExpire");
            default: return "";
        }
    }

    /**
     * Background color of a service in that state.
     */
    public static int getColor(int state) {
        switch (state) {
            case STARTED: return 0xff29abe2;
            case FINISHED: return 0xffb3b3b3;
            case CANCELLED: return 0xffe06666;
            case NOT_SHOWN: return 0xff9b59b6;
            case REQUESTED: return 0xff8cc63f;
            case ABOUT_TO_EXPIRE: return 0xfff2994a;
            default: return 0xfff2c94c;
        }
    }

    /**
     * Text color over the color of that state.
     */
    public static int getFontColor(int state) {
        return state == FINISHED ? 0xff555555 : 0xffffffff;
    }
}
