/*
 * Builds the screen and then switches between three views, each backed by one injected editor that
 * loads and saves asynchronously and answers through the OnShiftEditorListener callbacks, which
 * move their work onto the UI thread. Editing is driven by the frame: it calls setCurrentRecord
 * with the record and control touched, then asks for an input (name, time, date, price list,
 * seller, situations, terminals). The answer comes back in onTimeSet, onDateSet, onActivityResult
 * or the popup callbacks and is applied to currentRecord. The menu shows accept and cancel while
 * the shown view has unsaved edits, and close otherwise.
 */
package icg.android.shiftConfiguration;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.OnShiftEditorListener;
import icg.android.database.models.shift.ShiftEditor;
import icg.android.database.models.shift.ShiftExceptionEditor;
import icg.android.database.services.seller.DaoSeller;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.shiftConfiguration.employeePlanning.EmployeePlanningActivity;
import icg.android.shiftConfiguration.shiftGrid.ShiftGridHeader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.AbsenceReason;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The shift configuration of the shop: its shifts (name, hours, days, price list, situations and
 * terminals), its holidays (exceptions of the shifts) and the weekly planning of its employees.
 * The shifts and holidays are edited in the grid of the frame and saved in the cloud with Save;
 * the planning is saved day by day from the EmployeePlanningActivity. The screen returns
 * RESULT_OK once something was saved, so the caller synchronizes.
 */
@AndroidEntryPoint
public class ShiftConfigurationActivity extends Hilt_ShiftConfigurationActivity implements OnMenuSelectedListener, OnOptionsPopupListener, OnShiftEditorListener,
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * currentView holds one of these, and it decides which editor each save, delete and loaded
     * result applies to.
     */
    public enum ShiftViewType { ShopShift, ShopShiftException, EmployeePlanning }

    /**
     * Request codes of the activities started for a result; onActivityResult dispatches on them to
     * apply the returned value to currentRecord.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_PRICE_LIST = 2;
    private static final int REQUEST_SELLER = 3;
    private static final int REQUEST_EMPLOYEE_PLANNING = 4;

    /**
     * Filled by the inject step of the base class; onCreate registers this activity as the
     * listener of all three editors.
     */
    @Inject
    ShiftEditor shiftEditor;
    @Inject
    ShiftExceptionEditor shiftExceptionEditor;
    @Inject
    EmployeePlanningEditor employeePlanningEditor;
    @Inject
    DocumentApiController documentApiController;

    private MainMenuBase mainMenu;
    private ShiftConfigurationFrame frame;
    private MessageBox messageBox;

    private ShiftViewType currentView = ShiftViewType.ShopShift;
    /**
     * The record the next input goes to, set by setCurrentRecord and cleared whenever a view is
     * shown, so an answer arriving for a record of an earlier view fails the instanceof checks and
     * is ignored.
     */
    private Object currentRecord;
    /**
     * Which control of the record asked for the input; onTimeSet uses it to choose the start or
     * the end time.
     */
    private int currentControlId;
    /**
     * First day of the week shown by the planning, at midnight; changeWeek moves it in steps of
     * seven days.
     */
    private Date firstDayOfWeek;
    /**
     * Absence reason names by id, filled by onAbsenceReasonsLoaded; the field is final, so the map
     * handed to the calendar in onEmployeePlanningLoaded is refilled in place, never replaced.
     */
    private final Map<Integer, String> absenceReasonNames = new HashMap<>();
    /**
     * Set once any save succeeds, here or in the planning activity; CLOSE turns it into RESULT_OK
     * or RESULT_CANCELED.
     */
    private boolean changesSaved = false;
    /**
     * View to show once the save started by setView finishes; onException clears it, so a failed
     * save keeps the modified view on screen.
     */
    private ShiftViewType pendingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xFFFFFFFF);
        mainMenu = new MainMenuBase(this, null);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame = new ShiftConfigurationFrame(this, null);
        layout.addView(frame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        messageBox = new MessageBox(this, null);
        layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setFrame(frame);
        layoutHelper.setMessageBox(messageBox);

        mainMenu.setTitle(MsgCloud.getMessage("ShiftConfiguration"));
        mainMenu.setOnMenuSelectedListener(this);

        // The listeners are set before showView below starts the first load, so its result reaches
        // this activity.
        shiftEditor.setOnShiftEditorListener(this);
        shiftExceptionEditor.setOnShiftEditorListener(this);
        employeePlanningEditor.setOnShiftEditorListener(this);

        frame.setActivity(this);
        frame.gridHeader.setType(ShiftGridHeader.HeaderType.shift);
        // The planning opens at the week of today, and the toolbar label and the calendar are
        // given the same first day.
        firstDayOfWeek = getFirstDayOfWeek(new Date());
        frame.employeePlanningToolbar.setWeek(firstDayOfWeek);
        frame.shiftCalendar.setFirstDay(firstDayOfWeek);

        showView(ShiftViewType.ShopShift);
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Shows the shop shifts, the shop holidays or the planning of the employees, loaded from the
     * cloud. Changes of the view left are saved first, and the view is shown once they are.
     */
    public void setView(ShiftViewType viewType) {
        // Example: with unsaved shifts, choosing the holidays stores ShopShiftException in
        // pendingView and saves; onChangesSaved then shows the holidays, and on a failure the
        // shifts stay shown.
        if (isCurrentViewModified()) {
            pendingView = viewType;
            saveChanges();
        } else
            showView(viewType);
    }

    /**
     * The view is set and currentRecord cleared before the load starts, so the menu and the
     * callbacks already see the new view; each load ends in one of the editor callbacks, which
     * hide the progress dialog.
     */
    private void showView(ShiftViewType viewType) {
        currentView = viewType;
        currentRecord = null;
        refreshMenu();
        switch (viewType) {
            case ShopShift:
                frame.setShopPlanningView();
                showProgressDialog(MsgCloud.getMessage("Loading"));
                shiftEditor.loadShifts();
                break;
            case ShopShiftException:
                frame.setShopPlanningView();
                showProgressDialog(MsgCloud.getMessage("Loading"));
                shiftExceptionEditor.loadShiftExceptions();
                break;
            case EmployeePlanning:
                frame.setEmployeePlanningView();
                // The absence reasons load alongside the planning, without a progress dialog of
                // their own, and the calendar is redrawn with their names when they arrive.
                employeePlanningEditor.loadAbsenceReasons();
                loadEmployeePlanning();
                break;
        }
    }

    private void loadEmployeePlanning() {
        showProgressDialog(MsgCloud.getMessage("Loading"));
        // Loads the seven days from firstDayOfWeek to six days later, the same span the toolbar
        // label shows.
        employeePlanningEditor.loadEmployeePlanning(0, firstDayOfWeek, DateUtils.addDays(firstDayOfWeek, 6));
    }

    /** Goes the given number of weeks forward (backward when negative) in the planning. */
    public void changeWeek(int weeks) {
        // Example: weeks = -1 moves a week starting on the 10th to the one starting on the 3rd;
        // the label, the calendar and the data all follow.
        firstDayOfWeek = DateUtils.addDays(firstDayOfWeek, 7 * weeks);
        frame.employeePlanningToolbar.setWeek(firstDayOfWeek);
        frame.shiftCalendar.setFirstDay(firstDayOfWeek);
        loadEmployeePlanning();
    }

    /**
     * Takes the date at midnight and sets the weekday to the calendar's first day of the week for
     * the default locale; if that lands after the given date it steps back seven days, so the
     * result is never later than the date. Example: with weeks starting on Monday, Thursday the
     * 12th gives Monday the 9th.
     */
    private static Date getFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getDateWithoutTime(date));
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        if (calendar.getTime().after(date))
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        return calendar.getTime();
    }

    /**
     * Only the shifts and the holidays are edited in this screen; the planning is saved from its
     * own activity, so it never counts as modified here.
     */
    private boolean isCurrentViewModified() {
        switch (currentView) {
            case ShopShift:
                return shiftEditor.isModified();
            case ShopShiftException:
                return shiftExceptionEditor.isModified();
            default:
                return false;
        }
    }

    /**
     * Called after each change, so the menu follows the modified state of the editor of the shown
     * view.
     */
    private void refreshMenu() {
        if (isCurrentViewModified())
            mainMenu.setAcceptCancelStyle();
        else
            mainMenu.setCloseStyle();
    }

    private void saveChanges() {
        // The progress dialog is hidden by onChangesSaved or by onException.
        showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
        if (currentView == ShiftViewType.ShopShift)
            shiftEditor.save();
        else if (currentView == ShiftViewType.ShopShiftException)
            shiftExceptionEditor.save();
    }

    /** Adds a shift or a holiday, after the view shown. */
    public void newRecord() {
        // The editor creates the record, the grid adds it and the menu is refreshed from the
        // editor; in the planning view nothing happens.
        Object record;
        if (currentView == ShiftViewType.ShopShift)
            record = shiftEditor.newShift();
        else if (currentView == ShiftViewType.ShopShiftException)
            record = shiftExceptionEditor.newShiftException();
        else
            return;
        frame.grid.addItem(record);
        refreshMenu();
    }

    /** The record and the column the value asked next goes to. */
    public void setCurrentRecord(Object record, int controlId) {
        // Called by the frame before it asks for an input; the input callbacks read both values.
        this.currentRecord = record;
        this.currentControlId = controlId;
    }

    public void deleteRecord(Object record) {
        if (record instanceof ScheduleShift)
            shiftEditor.deleteShift((ScheduleShift) record);
        else if (record instanceof ShiftException)
            shiftExceptionEditor.deleteShiftException((ShiftException) record);
        else
            return;
        // The grid is given the editor's whole list again rather than losing one row, so it
        // matches what the editor keeps; a record of any other type returns early.
        frame.grid.setItems(currentView == ShiftViewType.ShopShift ? shiftEditor.getShifts() : shiftExceptionEditor.getShiftExceptions());
        refreshMenu();
    }

    /**
     * Last step shared by the input callbacks: redraws the grid and refreshes the menu.
     */
    private void onRecordChanged() {
        frame.grid.refresh();
        refreshMenu();
    }

    public void showNameInput(String name) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Name"));
        // A null name opens the keyboard empty; its text comes back as "value" in
        // onActivityResult.
        intent.putExtra("defaultValue", name == null ? "" : name);
        startActivityForResult(intent, REQUEST_NAME);
    }

    public void showTimeInput(Time time) {
        Calendar calendar = Calendar.getInstance();
        if (time != null)
            calendar.setTime(time);
        // 24-hour picker at the given time, or at the current time when the time is null; the
        // answer arrives in onTimeSet.
        new TimePickerDialog(this, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    public void showDateInput() {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        // Starts at the date of the current holiday or seller exception, else at today; the answer
        // arrives in onDateSet.
        if (currentRecord instanceof ShiftException)
            date = ((ShiftException) currentRecord).date;
        else if (currentRecord instanceof SellerScheduleException)
            date = ((SellerScheduleException) currentRecord).date;
        if (date != null)
            calendar.setTime(date);
        new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void showPriceListSelection() {
        Intent intent = new Intent(this, PriceListSelectionActivity.class);
        intent.putExtra("isConfiguration", false);
        intent.putExtra("isNewButtonVisible", false);
        startActivityForResult(intent, REQUEST_PRICE_LIST);
    }

    public void showSituationsSelection() {
        // Only a shift has situations; for any other record nothing opens.
        if (currentRecord instanceof ScheduleShift)
            frame.showSituationsPopup(((ScheduleShift) currentRecord).situations, configuration);
    }

    /** The situations chosen in the popup, for the current shift. */
    public void updateShiftSituations(String situations) {
        if (currentRecord instanceof ScheduleShift) {
            shiftEditor.setSituations((ScheduleShift) currentRecord, situations);
            refreshMenu();
        }
    }

    public void showSellerSelection() {
        startActivityForResult(new Intent(this, SellerListActivity.class), REQUEST_SELLER);
    }

    /** The terminals the current shift is limited to, chosen from the ones the cloud allows. */
    public void showPosSelection() {
        if (!(currentRecord instanceof ScheduleShift))
            return;
        // The terminals the cloud allows are loaded first; onPosListLoaded then opens the popup.
        showProgressDialog(MsgCloud.getMessage("Loading"));
        shiftEditor.loadValidPosList();
    }

    public void showEmployeePlanning(int sellerId, String sellerName, long date) {
        startEmployeePlanning(sellerId, sellerName, date, false);
    }

    public void showEmployeeAbsences(int sellerId, String sellerName, long date) {
        startEmployeePlanning(sellerId, sellerName, date, true);
    }

    /**
     * The planning activity gets the seller, the date in milliseconds and whether the absence is
     * edited; its RESULT_OK reloads the week.
     */
    private void startEmployeePlanning(int sellerId, String sellerName, long date, boolean isAbsence) {
        Intent intent = new Intent(this, EmployeePlanningActivity.class);
        intent.putExtra("sellerId", sellerId);
        intent.putExtra("sellerName", sellerName);
        intent.putExtra("date", date);
        intent.putExtra("isAbsence", isAbsence);
        startActivityForResult(intent, REQUEST_EMPLOYEE_PLANNING);
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        // Example: 9 and 5 give the string 09:05:00 for Time.valueOf.
        Time time = Time.valueOf(String.format("%02d:%02d:00", hourOfDay, minute));
        // The control id chooses the field: 101 for a shift, 303 for a holiday, 501 for a seller
        // schedule and 704 for a seller exception select the start time, and any other id the end
        // time.
        if (currentRecord instanceof ScheduleShift) {
            if (currentControlId == 101)
                shiftEditor.setStartTime((ScheduleShift) currentRecord, time);
            else
                shiftEditor.setEndTime((ScheduleShift) currentRecord, time);
        } else if (currentRecord instanceof ShiftException) {
            shiftExceptionEditor.updateExceptionField((ShiftException) currentRecord, currentControlId == 303 ? ShiftException.fieldType.StartTime : ShiftException.fieldType.EndTime, time);
        } else if (currentRecord instanceof SellerSchedule) {
            // Seller records are changed directly, without an editor, and flagged with
            // setModified.
            SellerSchedule schedule = (SellerSchedule) currentRecord;
            if (currentControlId == 501)
                schedule.startTime = time;
            else
                schedule.endTime = time;
            schedule.setModified(true);
        } else if (currentRecord instanceof SellerScheduleException) {
            SellerScheduleException exception = (SellerScheduleException) currentRecord;
            if (currentControlId == 704)
                exception.startTime = time;
            else
                exception.endTime = time;
            exception.setModified(true);
        }
        onRecordChanged();
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear empties every field, so the date is at midnight with no time of day; the month is
        // zero-based in both the picker and Calendar.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        if (currentRecord instanceof ShiftException) {
            shiftExceptionEditor.updateExceptionField((ShiftException) currentRecord, ShiftException.fieldType.Date, calendar.getTime());
        } else if (currentRecord instanceof SellerScheduleException) {
            ((SellerScheduleException) currentRecord).date = calendar.getTime();
            ((SellerScheduleException) currentRecord).setModified(true);
        }
        onRecordChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity changes nothing; with RESULT_OK the data intent is read without a
        // null check.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_NAME:
                String name = data.getStringExtra("value");
                // A blank name is ignored, so a shift keeps its old name; otherwise it is stored
                // trimmed.
                if (currentRecord instanceof ScheduleShift && name != null && !name.trim().isEmpty())
                    shiftEditor.setName((ScheduleShift) currentRecord, name.trim());
                break;
            case REQUEST_PRICE_LIST:
                // A missing id reads as 0.
                int priceListId = data.getIntExtra("priceListId", 0);
                String priceListName = data.getStringExtra("priceListName");
                if (currentRecord instanceof ScheduleShift)
                    shiftEditor.setPriceList((ScheduleShift) currentRecord, priceListId, priceListName);
                else if (currentRecord instanceof ShiftException)
                    shiftExceptionEditor.setPriceList((ShiftException) currentRecord, priceListId, priceListName);
                break;
            case REQUEST_SELLER:
                int sellerId = data.getIntExtra("sellerId", 0);
                if (currentRecord instanceof SellerSchedule) {
                    ((SellerSchedule) currentRecord).sellerId = sellerId;
                    ((SellerSchedule) currentRecord).setModified(true);
                } else if (currentRecord instanceof SellerScheduleException) {
                    ((SellerScheduleException) currentRecord).sellerId = sellerId;
                    ((SellerScheduleException) currentRecord).setModified(true);
                }
                break;
            case REQUEST_EMPLOYEE_PLANNING:
                // The planning activity saved on its own, so this screen reports RESULT_OK too and
                // reloads the week; it returns early, skipping the grid refresh.
                changesSaved = true;
                setResult(RESULT_OK);
                loadEmployeePlanning();
                return;
        }
        onRecordChanged();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case MainMenu.ACCEPT:
                saveChanges();
                break;
            case MainMenu.CANCEL:
                // the changes are dropped: the records are loaded again
                showView(currentView);
                break;
            case MainMenu.CLOSE:
                setResult(changesSaved ? RESULT_OK : RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // the terminals popup chooses several options: only its cancel button arrives here
        sender.hide();
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
        // The popup hides first; the ids of every chosen terminal then replace the shift's
        // terminals, with each option cast to Pos.
        sender.hide();
        if (!(currentRecord instanceof ScheduleShift))
            return;
        List<Integer> posIds = new ArrayList<>();
        for (Object option : selectedOptions)
            posIds.add(((Pos) option).posId);
        shiftEditor.setPosIds((ScheduleShift) currentRecord, posIds);
        onRecordChanged();
    }

    // ------------------------------------------------------------------
    // Editor events (worker thread)
    // ------------------------------------------------------------------

    @Override
    public void onShiftsLoaded(List<ScheduleShift> shifts) {
        // The rows are shown only while the shifts view is still current; a result arriving after
        // a switch is dropped, though the progress dialog is still hidden.
        runOnUiThread(() -> {
            hideProgressDialog();
            if (currentView == ShiftViewType.ShopShift) {
                frame.grid.setItems(shifts);
                refreshMenu();
            }
        });
    }

    @Override
    public void onShiftExceptionsLoaded(List<ShiftException> exceptions) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (currentView == ShiftViewType.ShopShiftException) {
                frame.grid.setItems(exceptions);
                refreshMenu();
            }
        });
    }

    @Override
    public void onEmployeePlanningLoaded(List<SellerScheduleException> planning) {
        runOnUiThread(() -> {
            hideProgressDialog();
            try {
                // The sellers are read locally here; a failure of that read shows its message
                // instead of the planning.
                frame.shiftCalendar.setDataSource(new DaoSeller().getSellers(), planning, absenceReasonNames);
            } catch (Exception e) {
                messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
            }
        });
    }

    @Override
    public void onAbsenceReasonsLoaded(List<AbsenceReason> reasons) {
        runOnUiThread(() -> {
            // Refilled in place, then the calendar is redrawn, so names arriving after the
            // planning still appear.
            absenceReasonNames.clear();
            for (AbsenceReason reason : reasons)
                absenceReasonNames.put(reason.absenceReasonId, reason.name);
            frame.shiftCalendar.invalidate();
        });
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (!(currentRecord instanceof ScheduleShift))
                return;
            frame.initializePosPopup(posList);
            // The popup gets a copy of the shift's terminal ids, so its selection cannot change
            // the shift's list; only onMultipleOptionSelected sets them.
            frame.showPosPopup(new ArrayList<>(((ScheduleShift) currentRecord).posIds));
        });
    }

    @Override
    public void onChangesSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            changesSaved = true;
            setResult(RESULT_OK);
            // A view stored by setView is shown now, which reloads it; otherwise the saved rows
            // are redrawn and the menu is refreshed from the editor's state.
            if (pendingView != null) {
                ShiftViewType viewType = pendingView;
                pendingView = null;
                showView(viewType);
            } else {
                frame.grid.refresh();
                refreshMenu();
            }
        });
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Dropping the pending view keeps the modified view on screen with its edits, so the
            // user can save again or cancel.
            pendingView = null;
            messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }
}
