/*
 * Edits one day of one seller and saves it through the injected controllers. onCreate reads the
 * extras, builds the menu, frame, reasons popup and message box, then starts the loads. The editor
 * answers through OnShiftEditorListener, and each callback moves its work to the UI thread with
 * runOnUiThread. The fields startTime and endTime, or fromDate, toDate and absenceReasonId, hold
 * the values being edited: refreshFields copies them to the frame's buttons, and save or Delete
 * sends them. onChangesSaved then closes with RESULT_OK, while onException keeps the screen open
 * and shows the message.
 */
package icg.android.shiftConfiguration.employeePlanning;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.shift.OnShiftEditorListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.AbsenceReason;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Plans one day of a seller (extras "sellerId", "sellerName" and "date", in milliseconds): the
 * hours he works that day or, with "isAbsence", the days he is absent from that one and the
 * reason. Accept saves it in the cloud and returns RESULT_OK; Delete removes what was planned
 * that day.
 */
@AndroidEntryPoint
public class EmployeePlanningActivity extends Hilt_EmployeePlanningActivity implements OnMenuSelectedListener, OnShiftEditorListener, OnOptionsPopupListener {

    /**
     * Package-visible so EmployeePlanningActivity_MembersInjector can write them; they are first
     * used after super.onCreate has run.
     */
    @Inject
    PlanningController planningController;
    @Inject
    AbsencesController absencesController;
    @Inject
    DeletePlanningController deletePlanningController;

    private EmployeePlanningFrame frame;
    private MessageBox messageBox;
    private OptionsPopup reasonsPopup;

    private int sellerId;
    private boolean isAbsence;
    private Date date;
    /**
     * Default hours shown until onEmployeePlanningLoaded replaces them with the hours loaded for
     * the day.
     */
    private Time startTime = Time.valueOf("09:00:00");
    private Time endTime = Time.valueOf("17:00:00");
    private Date fromDate;
    private Date toDate;
    /**
     * 0 means no reason chosen yet; save refuses to store an absence while it stays 0.
     */
    private int absenceReasonId = 0;
    private List<AbsenceReason> absenceReasons;
    /**
     * Which button opened the picker, read back in the picker's callback to decide which value to
     * replace.
     */
    private int editingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sellerId = getIntent().getIntExtra("sellerId", 0);
        String sellerName = getIntent().getStringExtra("sellerName");
        // The time is cut off so date stands for the whole day; without the extra, the day is
        // today.
        date = DateUtils.getDateWithoutTime(new Date(getIntent().getLongExtra("date", System.currentTimeMillis())));
        isAbsence = getIntent().getBooleanExtra("isAbsence", false);
        // An absence starts as just this day: from and to both equal date until the user changes
        // them.
        fromDate = date;
        toDate = date;

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xFFFFFFFF);
        MainMenuBase mainMenu = new MainMenuBase(this, null);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame = new EmployeePlanningFrame(this, null);
        layout.addView(frame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        reasonsPopup = new OptionsPopup(this, null);
        layout.addView(reasonsPopup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageBox = new MessageBox(this, null);
        // Added last so the message box is drawn over the frame and the popup.
        layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setFrame(frame);
        layoutHelper.setMessageBox(messageBox);

        mainMenu.setTitle(MsgCloud.getMessage(isAbsence ? "Absences" : "Planning"));
        mainMenu.setAcceptCancelStyle();
        mainMenu.setOnMenuSelectedListener(this);

        reasonsPopup.setTitle(MsgCloud.getMessage("AbsenceReason"));
        reasonsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);
        reasonsPopup.setOnOptionsPopupListener(this);
        reasonsPopup.centerInScreen();
        // Stays hidden until BUTTON_REASON shows it; onAbsenceReasonsLoaded fills its options.
        reasonsPopup.hide();

        frame.initialize(this, sellerName == null ? "" : sellerName, date, isAbsence);
        // Shows the defaults (09:00-17:00, or from and to on the day) while the loads run.
        refreshFields();

        planningController.setOnShiftEditorListener(this);
        absencesController.setOnShiftEditorListener(this);
        deletePlanningController.setOnShiftEditorListener(this);
        // For an absence, two loads run and may answer in either order. The planning callback sets
        // the reason caption if the reasons have already arrived, and the reasons callback sets it
        // if the id is already known. Only the planning callback hides this dialog.
        showProgressDialog(MsgCloud.getMessage("Loading"));
        if (isAbsence) {
            absencesController.loadAbsences(sellerId, date);
            absencesController.loadAbsenceReasons();
        } else
            planningController.loadPlanning(sellerId, date);
    }

    /**
     * Updates only the two buttons the frame built for the current mode.
     */
    private void refreshFields() {
        if (isAbsence) {
            frame.setButtonCaption(EmployeePlanningFrame.BUTTON_FROM, DateUtils.getDateAsString(fromDate));
            frame.setButtonCaption(EmployeePlanningFrame.BUTTON_TO, DateUtils.getDateAsString(toDate));
        } else {
            frame.setButtonCaption(EmployeePlanningFrame.BUTTON_START, DateUtils.getTimeAsString(startTime, "HH:mm"));
            frame.setButtonCaption(EmployeePlanningFrame.BUTTON_END, DateUtils.getTimeAsString(endTime, "HH:mm"));
        }
    }

    /** A button of the frame was touched: its value is asked. */
    void onFieldClicked(int buttonId) {
        editingButton = buttonId;
        Calendar calendar = Calendar.getInstance();
        switch (buttonId) {
            case EmployeePlanningFrame.BUTTON_START:
            case EmployeePlanningFrame.BUTTON_END:
                // The picker opens on the current value of the field being edited.
                calendar.setTime(buttonId == EmployeePlanningFrame.BUTTON_START ? startTime : endTime);
                new TimePickerDialog(this, (view, hour, minute) -> {
                    // The picker gives 24-hour values; for example, hour 8 and minute 5 become
                    // "08:05:00".
                    Time time = Time.valueOf(String.format("%02d:%02d:00", hour, minute));
                    if (editingButton == EmployeePlanningFrame.BUTTON_START)
                        startTime = time;
                    else
                        endTime = time;
                    refreshFields();
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                break;
            case EmployeePlanningFrame.BUTTON_FROM:
            case EmployeePlanningFrame.BUTTON_TO:
                calendar.setTime(buttonId == EmployeePlanningFrame.BUTTON_FROM ? fromDate : toDate);
                new DatePickerDialog(this, (view, year, month, day) -> {
                    Calendar chosen = Calendar.getInstance();
                    // clear() zeroes the time fields, so the chosen day is at midnight, like date.
                    // The month is zero-based both in the picker and in Calendar.
                    chosen.clear();
                    chosen.set(year, month, day);
                    if (editingButton == EmployeePlanningFrame.BUTTON_FROM)
                        fromDate = chosen.getTime();
                    else
                        toDate = chosen.getTime();
                    refreshFields();
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case EmployeePlanningFrame.BUTTON_REASON:
                // Lists the reasons loaded by onAbsenceReasonsLoaded; choosing one reaches
                // onOptionSelected.
                reasonsPopup.show();
                break;
            case EmployeePlanningFrame.BUTTON_DELETE:
                // Deletes the day given in the extras, not a from-to range; onChangesSaved then
                // closes the screen with RESULT_OK.
                showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
                deletePlanningController.deletePlanning(sellerId, date);
                break;
        }
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.ACCEPT)
            save();
        else if (menuId == MainMenu.CANCEL) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void save() {
        if (isAbsence) {
            // The reason is checked first, so when both checks would fail only this warning
            // appears.
            if (absenceReasonId == 0) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectAbsenceReason"));
                return;
            }
            // before() is strict, so equal dates pass: from = to = date saves a one-day absence.
            if (toDate.before(fromDate)) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                return;
            }
            showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
            absencesController.saveAbsence(sellerId, fromDate, toDate, absenceReasonId);
        } else {
            showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
            // Sends the day and the chosen hours; the answer comes through onChangesSaved or
            // onException.
            planningController.savePlanning(sellerId, date, startTime, endTime);
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        sender.hide();
        // Only reason options carry an AbsenceReason as data, and their option id is the reason's
        // absenceReasonId, as added in onAbsenceReasonsLoaded.
        if (optionData instanceof AbsenceReason) {
            absenceReasonId = optionId;
            frame.setButtonCaption(EmployeePlanningFrame.BUTTON_REASON, optionText);
        }
    }

    @Override
    public void onEmployeePlanningLoaded(List<SellerScheduleException> planning) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // what the seller has planned that day is shown to be changed
            if (isAbsence) {
                // If several absences come back, the reason of the last one is kept.
                for (SellerScheduleException entry : absencesController.getAbsences(sellerId, date))
                    absenceReasonId = entry.absenceReasonId;
                // This is null while the reasons have not arrived; in that case
                // onAbsenceReasonsLoaded sets the caption later.
                if (absenceReasons != null)
                    for (AbsenceReason reason : absenceReasons)
                        if (reason.absenceReasonId == absenceReasonId)
                            frame.setButtonCaption(EmployeePlanningFrame.BUTTON_REASON, reason.name);
            } else
                for (SellerScheduleException entry : planningController.getPlanning(sellerId, date)) {
                    // A null time keeps the current value; with several working entries, the last
                    // non-null times are kept.
                    if (entry.startTime != null)
                        startTime = entry.startTime;
                    if (entry.endTime != null)
                        endTime = entry.endTime;
                }
            refreshFields();
        });
    }

    @Override
    public void onAbsenceReasonsLoaded(List<AbsenceReason> reasons) {
        runOnUiThread(() -> {
            absenceReasons = reasons;
            // Cleared first so a repeated load does not list the reasons twice.
            reasonsPopup.clearOptions();
            for (AbsenceReason reason : reasons) {
                reasonsPopup.addOption(reason.absenceReasonId, reason.name, reason);
                if (reason.absenceReasonId == absenceReasonId)
                    frame.setButtonCaption(EmployeePlanningFrame.BUTTON_REASON, reason.name);
            }
        });
    }

    @Override
    public void onChangesSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Both a save and a delete end here and report RESULT_OK to the caller.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The screen stays open so the user can correct the values and try again.
            messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }
}
