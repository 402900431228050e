package icg.android.print;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets one print task at a time use a printer: a task takes the printer with
 * acquirePrinterControl (waiting while another task has it) and gives it back with
 * notifyPrintTaskFinished, normally in a finally block. The same thread may take it again while
 * it holds it (a print that prints a copy); each take needs its own give-back.
 */
public class PrintLocker {

    private final ReentrantLock lock = new ReentrantLock(true);

    public void acquirePrinterControl() {
        lock.lock();
    }

    /** Gives the printer back; does nothing when this thread does not hold it. */
    public void notifyPrintTaskFinished() {
        if (lock.isHeldByCurrentThread())
            lock.unlock();
    }

    public boolean isPrinting() {
        return lock.isLocked();
    }
}
