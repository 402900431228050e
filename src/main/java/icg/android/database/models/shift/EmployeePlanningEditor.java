package icg.android.database.models.shift;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ShiftService;
import icg.android.database.services.shift.DaoShift;
import icg.tpv.entities.schedule.EmployeePlanningFilter;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits the planning of the employees on the days: for each seller and day, the hours he works
 * (laborable entries) or the reason he is absent (entries that are not laborable). The cloud keeps
 * them; each call runs on a worker thread and answers through the OnShiftEditorListener.
 */
public class EmployeePlanningEditor {

    private final IConfiguration configuration;
    private final List<SellerScheduleException> planning = new ArrayList<>();
    private OnShiftEditorListener listener;

    @Inject
    public EmployeePlanningEditor(DaoShift daoShift, IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnShiftEditorListener(OnShiftEditorListener listener) {
        this.listener = listener;
    }

    private ShiftService newService() {
        return new ShiftService(configuration.getLocalConfiguration());
    }

    /**
     * Loads the planning of the days from startDate to endDate, of one seller (0: of all);
     * onEmployeePlanningLoaded follows.
     */
    public void loadEmployeePlanning(int sellerId, Date startDate, Date endDate) {
        new Thread(() -> {
            try {
                List<SellerScheduleException> loaded = newService().loadEmployeePlanning(newFilter(sellerId, startDate, endDate));
                synchronized (planning) {
                    planning.clear();
                    planning.addAll(loaded);
                }
                if (listener != null)
                    listener.onEmployeePlanningLoaded(new ArrayList<>(loaded));
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /** Loads the reasons an employee can be absent for; onAbsenceReasonsLoaded follows. */
    public void loadAbsenceReasons() {
        new Thread(() -> {
            try {
                if (listener != null)
                    listener.onAbsenceReasonsLoaded(newService().loadAbsenceReasons());
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /** The entries loaded last of the seller on the day. */
    public List<SellerScheduleException> getPlanning(int sellerId, Date date) {
        List<SellerScheduleException> result = new ArrayList<>();
        synchronized (planning) {
            for (SellerScheduleException entry : planning)
                if (entry.sellerId == sellerId && entry.date != null && DateUtils.isSameDay(entry.date, date))
                    result.add(entry);
        }
        return result;
    }

    /**
     * The seller works on the day from startTime to endTime: the entries he had that day in the
     * cloud are replaced. onChangesSaved follows.
     */
    public void savePlanning(int sellerId, Date date, Time startTime, Time endTime) {
        SellerScheduleException entry = newEntry(sellerId, DateUtils.getDateWithoutTime(date), true, 0);
        entry.startTime = startTime;
        entry.endTime = endTime;
        List<SellerScheduleException> added = new ArrayList<>();
        added.add(entry);
        save(sellerId, date, date, added);
    }

    /**
     * The seller is absent every day from startDate to endDate for the reason: the entries he had
     * those days in the cloud are replaced. onChangesSaved follows.
     */
    public void saveAbsence(int sellerId, Date startDate, Date endDate, int absenceReasonId) {
        List<SellerScheduleException> added = new ArrayList<>();
        Date lastDay = DateUtils.getDateWithoutTime(endDate);
        for (Date day = DateUtils.getDateWithoutTime(startDate); !day.after(lastDay); day = DateUtils.addDays(day, 1))
            added.add(newEntry(sellerId, day, false, absenceReasonId));
        save(sellerId, startDate, endDate, added);
    }

    /** Removes in the cloud what the seller had planned on the day. onChangesSaved follows. */
    public void deletePlanning(int sellerId, Date date) {
        new Thread(() -> {
            try {
                newService().deleteEmployeePlanning(newFilter(sellerId, date, date));
                synchronized (planning) {
                    planning.removeAll(getPlanning(sellerId, date));
                }
                if (listener != null)
                    listener.onChangesSaved();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private EmployeePlanningFilter newFilter(int sellerId, Date startDate, Date endDate) {
        EmployeePlanningFilter filter = new EmployeePlanningFilter();
        filter.sellerId = sellerId;
        filter.startDate = DateUtils.getDateWithoutTime(startDate);
        filter.endDate = DateUtils.getDateWithoutTime(endDate);
        return filter;
    }

    private SellerScheduleException newEntry(int sellerId, Date date, boolean isLaborable, int absenceReasonId) {
        SellerScheduleException entry = new SellerScheduleException();
        entry.setNew(true);
        entry.sellerId = sellerId;
        entry.date = date;
        entry.isLaborable = isLaborable;
        entry.absenceReasonId = absenceReasonId;
        entry.startTime = Time.valueOf("00:00:00");
        entry.endTime = Time.valueOf("00:00:00");
        return entry;
    }

    /** Saves the entries added, deleting those the seller had in the cloud on the days given. */
    private void save(int sellerId, Date startDate, Date endDate, List<SellerScheduleException> added) {
        new Thread(() -> {
            try {
                ShiftService service = newService();
                List<SellerScheduleException> deleted = service.loadEmployeePlanning(newFilter(sellerId, startDate, endDate));
                service.saveEmployeePlanning(added, deleted);
                synchronized (planning) {
                    for (SellerScheduleException entry : deleted)
                        planning.removeIf(loaded -> loaded.sellerId == entry.sellerId && loaded.date != null && entry.date != null && DateUtils.isSameDay(loaded.date, entry.date));
                    planning.addAll(added);
                }
                if (listener != null)
                    listener.onChangesSaved();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
