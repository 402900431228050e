package icg.tpv.entities.hioscreen;

import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * States of a line on a kitchen screen. A line goes pending, to prepare, preparing, finished
 * (ready) and served; 5 takes it off the screen, and 6 is a void line the kitchen has seen. The
 * state strings of the configuration hold one '1' or '0' per state of DEFAULT_ORDER_STATES, at
 * the position of the state.
 */
public final class HioScreenOrderLineState {

    public static final int PENDING = 0;
    public static final int TO_PREPARE = 1;
    public static final int PREPARING = 2;
    public static final int FINISHED = 3;
    public static final int SERVED = 4;
    public static final int REMOVED = 5;
    public static final int VOID_SEEN = 6;

    public static final int[] DEFAULT_ORDER_STATES = { PENDING, TO_PREPARE, PREPARING, FINISHED, SERVED };

    private HioScreenOrderLineState() {
    }

    /**
     * The state a click moves a line to: the next one of the circuit, up to removed. A void line
     * (negative units) goes straight to seen.
     */
    public static int nextState(int state, boolean negativeLine) {
        if (negativeLine)
            return VOID_SEEN;
        return state < REMOVED ? state + 1 : state;
    }

    public static String getStateName(int state) {
        switch (state) {
            case PENDING: return MsgCloud.getMessage("Pending");
            case TO_PREPARE: return MsgCloud.getMessage("ToPrepare");
            case PREPARING: return MsgCloud.getMessage("Preparing");
            case FINISHED: return MsgCloud.getMessage("Ready");
            case SERVED: return MsgCloud.getMessage("Served");
            default: return String.valueOf(state);
        }
    }

    /**
     * The states a state string selects: "01100" gives {1, 2}.
     */
    public static int[] getStatesFromConfig(String states) {
        List<Integer> selected = new ArrayList<>();
        if (states != null)
            for (int i = 0; i < states.length(); i++)
                if (states.charAt(i) == '1')
                    selected.add(i);
        int[] result = new int[selected.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = selected.get(i);
        return result;
    }
}
