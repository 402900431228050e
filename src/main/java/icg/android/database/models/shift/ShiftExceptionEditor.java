/*
 * Keeps a working copy of the shift exceptions for an editing screen, the same way ShiftEditor
 * does for shifts. loadShiftExceptions fills it through a ShiftService built on first use.
 * newShiftException, the field setters and deleteShiftException change the copy in memory and flag
 * what they touched. save sends the kept and the deleted exceptions together. The service's
 * callbacks reset the lists and flags, then pass the result to the OnShiftEditorListener, so that
 * listener should be set before loading or saving.
 */
package icg.android.database.models.shift;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ShiftService;
import icg.android.database.services.cloud.central.events.OnShiftServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.shift.DaoShift;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.schedule.ShiftFilter;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits the exceptions of the shifts (holidays of the shop: days a shift is not worked or works
 * other hours), as the cloud keeps them: loaded, changed one field at a time, added and deleted
 * here, and saved all together.
 */
public class ShiftExceptionEditor implements OnShiftServiceListener {

    private final IConfiguration configuration;
    /**
     * The list getShiftExceptions hands out; loads replace its content in place.
     */
    private final List<ShiftException> exceptions = new ArrayList<>();
    /**
     * Existing exceptions removed here, waiting for the next save; emptied by each load and each
     * successful save.
     */
    private final List<ShiftException> deletedExceptions = new ArrayList<>();
    private ShiftService shiftService;
    private OnShiftEditorListener listener;
    private boolean isModified = false;

    @Inject
    public ShiftExceptionEditor(DaoShift daoShift, IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnShiftEditorListener(OnShiftEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Created once and kept, so the listener is registered a single time.
     */
    private ShiftService getService() {
        if (shiftService == null) {
            shiftService = new ShiftService(configuration.getLocalConfiguration());
            shiftService.setOnShiftServiceListener(this);
        }
        return shiftService;
    }

    /** Loads the exceptions from the cloud; onShiftExceptionsLoaded follows. */
    public void loadShiftExceptions() {
        getService().loadShiftExceptions(new ShiftFilter());
    }

    public List<ShiftException> getShiftExceptions() {
        return exceptions;
    }

    public boolean isModified() {
        return isModified;
    }

    /** A new exception for today, not worked, added at the end. */
    public ShiftException newShiftException() {
        // Marked new, so deleting it before a save only removes it from the list.
        ShiftException exception = new ShiftException();
        exception.setNew(true);
        // Dated now, with the current time of day, not at midnight.
        exception.date = new Date();
        exception.startTime = Time.valueOf("00:00:00");
        exception.endTime = Time.valueOf("00:00:00");
        // A non-working exception: while it covers the current time, ShiftCalculator returns 0
        // instead of a shift.
        exception.isLaborable = false;
        exceptions.add(exception);
        isModified = true;
        return exception;
    }

    /**
     * Sets a field of the exception: a Date for Date, a Time for StartTime and EndTime, a Boolean
     * for IsLaborable.
     */
    public void updateExceptionField(ShiftException exception, ShiftException.fieldType field, Object value) {
        if (exception == null)
            return;
        // Each field expects its own value type; a value of another type fails the cast with
        // ClassCastException, and a null for IsLaborable fails when it is unboxed.
        switch (field) {
            case Date:
                exception.date = (Date) value;
                break;
            case StartTime:
                exception.startTime = (Time) value;
                break;
            case EndTime:
                exception.endTime = (Time) value;
                break;
            case IsLaborable:
                exception.isLaborable = (Boolean) value;
                break;
        }
        // Reached for every field, so the exception counts as modified even when the new value
        // equals the old one.
        setExceptionModified(exception);
    }

    public void setPriceList(ShiftException exception, int priceListId, String priceListName) {
        exception.priceListId = priceListId;
        exception.priceListName = priceListName;
        setExceptionModified(exception);
    }

    public void deleteShiftException(ShiftException exception) {
        // An exception never saved is only dropped from the list; only existing ones are queued
        // for deletion.
        exceptions.remove(exception);
        if (!exception.isNew())
            deletedExceptions.add(exception);
        isModified = true;
    }

    /** Saves the exceptions in the cloud; onChangesSaved follows. */
    public void save() {
        // Copies of both lists go to the service; the modified flags stay set until
        // onShiftExceptionsSaved arrives.
        getService().saveShiftExceptions(new ArrayList<>(exceptions), new ArrayList<>(deletedExceptions));
    }

    private void setExceptionModified(ShiftException exception) {
        exception.setModified(true);
        isModified = true;
    }

    @Override
    public void onShiftExceptionsLoaded(List<ShiftException> loadedExceptions) {
        // A null answer leaves the list empty; pending deletions and the modified flag are reset
        // with it.
        exceptions.clear();
        if (loadedExceptions != null)
            exceptions.addAll(loadedExceptions);
        deletedExceptions.clear();
        isModified = false;
        if (listener != null)
            listener.onShiftExceptionsLoaded(exceptions);
    }

    @Override
    public void onShiftExceptionsSaved() {
        deletedExceptions.clear();
        // Once saved, each kept exception is treated as existing and unchanged.
        for (ShiftException exception : exceptions) {
            exception.setNew(false);
            exception.setModified(false);
        }
        isModified = false;
        if (listener != null)
            listener.onChangesSaved();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Each service error reaches the screen as a plain Exception that carries only the
        // message.
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
