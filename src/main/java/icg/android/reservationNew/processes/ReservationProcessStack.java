/*
 * Runs a list of reservation processes one after another. Each process is popped, given this stack
 * as its listener and executed, and the next one starts only when onProcessFinished is called.
 * Three singleton processes receive the date, shift id or version set on the stack, while the
 * others get only the activity. When no process is left, the parent is told through
 * onProcessStackFinished.
 */
package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class ReservationProcessStack implements BaseReservationProcess.ProcessListener {
    private final List<IReservationProcess> inputList = new ArrayList<>();
    private final Stack<IReservationProcess> processStack = new Stack<>();
    private IReservationProcess currentProcess;
    private final IReservationProcess parentProcess;
    private Date date;
    private int shiftId;
    private long version;
    public ReservationProcessStack(IReservationProcess parentProcess){
        this.parentProcess = parentProcess;
    }
    public void addProcess(IReservationProcess process){
        inputList.add(process);
    }
    public void execute(ReservationActivity activity){
        // Pushed in reverse so processes run in the order they were added
        for(int i = inputList.size()-1; i >=  0; i--){
            this.processStack.push(inputList.get(i));
        }
        executeNextProcess(activity);
    }
    private void executeNextProcess(ReservationActivity activity){
        if(!processStack.isEmpty()){
            currentProcess  = processStack.pop();
            currentProcess.setListener(this);
            // Processes are matched by identity against their INSTANCE singletons. A value that
            // was never set is passed as a null date, shift 0 or version 0.
            if(currentProcess == ChangeShiftProcess.INSTANCE){
                currentProcess.execute(activity, shiftId);
            }else if(currentProcess == ChangeDateProcess.INSTANCE){
                currentProcess.execute(activity, date);
            }else if(currentProcess == GetBookingChangedIdsProcess.INSTANCE){
                currentProcess.execute(activity, version);
            }else{
                currentProcess.execute(activity);
            }
        }else{
            finish(activity);
        }
    }

    public void setDate(Date date){
        this.date = date;
    }

    public void setShiftId(int shiftId){
        this.shiftId = shiftId;
    }
    public void setVersion(long version){
        this.version = version;
    }

    @Override
    public void onProcessFinished(ReservationActivity activity) {
        currentProcess.setListener(null);
        // Each next process is started from inside the previous one's callback, so the chain
        // continues on whichever thread that callback was made on.
        executeNextProcess(activity);
    }

    private void finish(ReservationActivity activity) {
        // With a null parent, the end of the run is reported to no one.
        if(parentProcess != null){
            parentProcess.onProcessStackFinished(activity);
        }
    }
}
