package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

import java.util.Date;

/**
 * Base of the reservation screen's steps. The steps are singletons (INSTANCE): isExecute guards the
 * ones that must not run twice at once. A step ends by calling finishProcess, which tells the stack
 * running it (when there is one) to go on with the next step. The parameterized forms of execute
 * run the plain one unless the step takes that parameter.
 */
public abstract class BaseReservationProcess implements IReservationProcess {

    /** Told by a step when it has finished. */
    public interface ProcessListener {
        void onProcessFinished(ReservationActivity activity);
    }

    /** True while the step (and the stack it started) runs. */
    public volatile boolean isExecute = false;

    private ProcessListener listener;

    @Override
    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute(ReservationActivity activity, int shiftId) {
        execute(activity);
    }

    @Override
    public void execute(ReservationActivity activity, Date date) {
        execute(activity);
    }

    @Override
    public void execute(ReservationActivity activity, long version) {
        execute(activity);
    }

    /**
     * A step that started a stack of its own has finished when that stack has.
     */
    @Override
    public void onProcessStackFinished(ReservationActivity activity) {
        isExecute = false;
        finishProcess(activity);
    }

    /** Tells the stack running this step, if any, that it has finished. */
    protected void finishProcess(ReservationActivity activity) {
        ProcessListener current = listener;
        if (current != null)
            current.onProcessFinished(activity);
    }
}
