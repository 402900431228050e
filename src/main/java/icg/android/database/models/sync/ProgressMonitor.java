package icg.android.database.models.sync;

/**
 * Counts the records an import has brought against those it has to bring, with the message that
 * tells what is being imported.
 */
public class ProgressMonitor {

    private int currentStep;
    private int maxStep;
    private String message = "";

    /** Starts again from 0 out of maxStep. */
    public synchronized void reset(int maxStep) {
        this.currentStep = 0;
        this.maxStep = Math.max(0, maxStep);
    }

    public synchronized void incProgress(int steps) {
        if (steps > 0)
            currentStep += steps;
    }

    /** Never beyond the maximum: the last page of a table may be counted as full. */
    public synchronized int getCurrentStep() {
        return Math.min(currentStep, maxStep);
    }

    public synchronized int getMaxStep() {
        return maxStep;
    }

    public synchronized String getMessage() {
        return message;
    }

    public synchronized void setMessage(String message) {
        this.message = message == null ? "" : message;
    }
}
