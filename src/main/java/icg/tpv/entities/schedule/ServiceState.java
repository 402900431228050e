package icg.tpv.entities.schedule;

import icg.cloud.messages.MsgCloud;

/**
 * States of a service (appointment): 1 pending, 2 confirmed, 3 in progress, 4 finished and 5
 * cancelled, with the colors the schedule paints each one with.
 */
public final class ServiceState {

    public static final int PENDING = 1;
    public static final int CONFIRMED = 2;
    public static final int IN_PROGRESS = 3;
    public static final int FINISHED = 4;
    public static final int CANCELLED = 5;

    private ServiceState() {
    }

    public static String getStateDescripton(int state) {
        switch (state) {
            case PENDING: return MsgCloud.getMessage("Pending");
            case CONFIRMED: return MsgCloud.getMessage("Confirmed");
            case IN_PROGRESS: return MsgCloud.getMessage("InProgress");
            case FINISHED: return MsgCloud.getMessage("Finished");
            case CANCELLED: return MsgCloud.getMessage("Cancelled");
            default: return "";
        }
    }

    /**
     * Background color of a service in that state.
     */
    public static int getColor(int state) {
        switch (state) {
            case CONFIRMED: return 0xff8cc63f;
            case IN_PROGRESS: return 0xff29abe2;
            case FINISHED: return 0xffb3b3b3;
            case CANCELLED: return 0xffe06666;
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
