package icg.android.reservationList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the reservation states (type {@link #STATES}) or sources (type {@link #SOURCES}) the list
 * shows. Accepting reports a filter with the checked ones; the other list keeps what the filter
 * given to {@link #initialize(ReservationFilter)} had.
 */
public class ReservationFilterPopup extends OptionsPopup implements OnOptionsPopupListener {

    public static final int STATES = 1;
    public static final int SOURCES = 2;

    public interface OnReservationFilterPopupEventListener {
        /** The states were accepted; the filter carries them and the sources it had. */
        void onStatesChanged(ReservationFilter reservationFilter);

        /** The sources were accepted (type SOURCES); the filter carries them and the states it had. */
        void onSourcesChanged(ReservationFilter reservationFilter);
    }

    private OnReservationFilterPopupEventListener listener;
    private int type = STATES;
    private ReservationFilter current = new ReservationFilter();

    public ReservationFilterPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnOptionsPopupListener(this);
    }

    public void setOnReservationFilterPopupEventListener(OnReservationFilterPopupEventListener listener) {
        this.listener = listener;
    }

    /**
     * type is STATES or SOURCES; multipleSelection checks several (accepted together) instead of
     * choosing one.
     */
    public void initialize(int type, boolean multipleSelection) {
        this.type = type == SOURCES ? SOURCES : STATES;
        setMode(multipleSelection ? Mode.MULTIPLE_OPTION : Mode.SINGLE_OPTION);
        setTitle(MsgCloud.getMessage(this.type == SOURCES ? "Sources" : "States"));
        fillOptions();
    }

    /** Checks the states or sources of the filter. */
    public void initialize(ReservationFilter filter) {
        current = new ReservationFilter();
        current.assignStates(filter);
        fillOptions();
        centerInScreen();
    }

    private void fillOptions() {
        clearOptions();
        if (type == SOURCES) {
            for (ReservationSource source : ReservationSource.values())
                if (source != ReservationSource.none)
                    addOption(source.id, source.getName(), source.id, current.sources != null && current.sources.contains(source.id));
        } else {
            for (ReservationState state : ReservationState.values())
                addOption(state.id, state.getName(), state.id, current.states != null && current.states.contains(state.id));
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        hide();
        if (optionId == CANCEL_OPTION)
            return;
        List<Object> selected = new ArrayList<>();
        selected.add(optionId);
        notifySelection(selected);
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
        hide();
        notifySelection(selectedOptions);
    }

    private void notifySelection(List<Object> selectedOptions) {
        List<Integer> ids = new ArrayList<>();
        for (Object option : selectedOptions)
            ids.add((Integer) option);
        ReservationFilter result = new ReservationFilter();
        result.assignStates(current);
        if (type == SOURCES)
            result.sources = ids;
        else
            result.states = ids;
        current = result;
        if (listener == null)
            return;
        if (type == SOURCES)
            listener.onSourcesChanged(result);
        else
            listener.onStatesChanged(result);
    }
}
