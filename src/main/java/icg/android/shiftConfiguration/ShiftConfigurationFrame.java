/*
 * Builds the shift configuration screen and routes its UI events to the owning activity. The
 * constructor lays out a title, a New button, the shift grid with its header, an employee-planning
 * toolbar and calendar, a bottom view-switching toolbar and three hidden popups. setActivity must
 * be called before any event arrives, because every handler calls into the activity field. Grid
 * edits, checkbox changes and button clicks are decoded by control id into a record type plus an
 * input dialog on the activity. A calendar cell selection stores a seller and date that the
 * employee-planning popup menu later passes back to the activity. setShopPlanningView and
 * setEmployeePlanningView switch between the grid layout and the calendar layout.
 */
package icg.android.shiftConfiguration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posList.OnSituationsPopupListener;
import icg.android.posList.SituationsPopup;
import icg.android.shiftConfiguration.shiftCalendar.ShiftCalendar;
import icg.android.shiftConfiguration.shiftCalendar.ShiftCalendarListener;
import icg.android.shiftConfiguration.shiftGrid.OnShiftGridListener;
import icg.android.shiftConfiguration.shiftGrid.ShiftGrid;
import icg.android.shiftConfiguration.shiftGrid.ShiftGridHeader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.shop.Pos;

import java.util.Date;
import java.util.List;

public class ShiftConfigurationFrame extends RelativeLayoutForm implements OnShiftGridListener, OnSituationsPopupListener, OnMenuSelectedListener, ShiftCalendarListener {

    private ShiftConfigurationActivity activity;

    /**
     * Ids for controls added to the form; only TITLE, BUTTON_NEW and SEPARATOR_LINE are later
     * addressed by id, the rest are reached through their fields.
     */
    private final int TITLE = 100;
    private final int BUTTON_NEW = 150;

    private final int GRID_HEADER = 200;
    private final int GRID = 201;
    private final int TOOLBAR = 202;
    private final int SEPARATOR_LINE = 205;
    private final int SITUATIONS_POPUP = 240;

    private final int TOOLBAR_EMPLOYEE_PLANNING = 241;
    private final int POS_POPUP = 242;
    private final int CALENDAR = 250;

    public EmployeePlanningToolbar employeePlanningToolbar;
    public ShiftGridHeader gridHeader;
    public ShiftGrid grid;
    private final ChangeViewToolbar toolbar;
    public ShiftCalendar shiftCalendar;
    public SituationsPopup situationsPopup;
    public EmployeePlanningPopup employeePlanningPopup;
    /**
     * Seller and date from the last valid calendar selection, read by onMenuSelected; they stay
     * 0/null until the first such selection.
     */
    private int selectedSellerId;
    private String selectedSellerName;
    private long selectedDate;

    private final OptionsPopup optionsPopup;

    public ShiftConfigurationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout coordinates here are unscaled units unless wrapped in getScaled; portrait adds
        // extra vertical space throughout.
        int y = ScreenHelper.isHorizontal ? 0 : 10;
        addLabel(TITLE, 40, 20, MsgCloud.getMessage("ShiftConfiguration").toUpperCase(), 1000, FontType.BEBAS, y + 36, 0xFF70A965);

        // Divider under the title: at 65 in landscape and 75 in portrait, both scaled.
        y = ScreenHelper.isHorizontal ? 45 : 55;
        y += 20;
        addLineScaled(1, ScreenHelper.getScaled(40), ScreenHelper.getScaled(y), ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(y), 0xFF999999);

        y = ScreenHelper.isHorizontal ? 85 : 125;
        // The New button is 130 wide in landscape and 200 in portrait.
        addImageCaptionButtonScaled(BUTTON_NEW, ScreenHelper.getScaled(20), ScreenHelper.getScaled(y), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 200), MsgCloud.getMessage("New"), 1).setOrientationMode();

        employeePlanningToolbar = new EmployeePlanningToolbar(context, attrs);
        employeePlanningToolbar.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(120));
        // Placed 20 units above the New button row; the two are never visible together, because
        // the employee view hides the button.
        addCustomView(TOOLBAR_EMPLOYEE_PLANNING, 0, y - 20, employeePlanningToolbar);

        gridHeader = new ShiftGridHeader(context, attrs);
        // Header row: 85 + 70 = 155 in landscape, 125 + 90 = 215 in portrait; its separator then
        // lies 35 lower, at 190 or 250.
        y += ScreenHelper.isHorizontal ? 70 : 90;
        addCustomView(GRID_HEADER, 20, y, gridHeader);
        gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(35));

        int lineY = y + 35;
        addLineScaled(SEPARATOR_LINE, ScreenHelper.getScaled(30), ScreenHelper.getScaled(lineY), ScreenHelper.screenWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(lineY), 0xFF999999);

        int gridHeight;
        // Landscape uses a fixed height; portrait gives the grid the whole screen height minus 475
        // scaled units.
        if (ScreenHelper.isHorizontal)
            gridHeight = ScreenHelper.getScaled(395);
        else
            gridHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(475);

        grid = new ShiftGrid(context, attrs);
        // The grid takes the header's configuration and a reference to the header itself, so the
        // header must be created first.
        grid.setConfiguration(gridHeader.getConfiguration());
        grid.setHeader(gridHeader);
        grid.setOnShiftGridListener(this);

        // The grid is placed relative to the header, not to the separator line
        y += 70;
        addCustomView(GRID, 20, y, grid);
        grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(80), gridHeight);

        // The calendar is at a fixed position and starts hidden; it appears only in the
        // employee-planning view.
        shiftCalendar = new ShiftCalendar(context, attrs);
        addCustomView(CALENDAR, 20, 150, shiftCalendar);
        shiftCalendar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(80), ScreenHelper.getScaled(600));
        shiftCalendar.hide();
        shiftCalendar.setListener(this);

        int lineWidth = (int) ((ScreenHelper.screenWidth - ScreenHelper.getScaled(30)) / ScreenHelper.getScale());
        // Computed in pixels from the screen height, then divided by the scale to get back to the
        // unscaled units addLine expects; the bottom toolbar sits 10 units below this line.
        y = (int) ((ScreenHelper.screenHeight - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 170)) / ScreenHelper.getScale());
        addLine(0, 20, y, lineWidth, y, 0xFF999999);
        y += 10;

        toolbar = new ChangeViewToolbar(context, attrs);
        toolbar.setOnItemSelectedListener(this);
        addCustomView(TOOLBAR, 30, y, toolbar);
        toolbar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 75 : 150));

        situationsPopup = new SituationsPopup(context, attrs);
        situationsPopup.setListener(this);
        situationsPopup.hide();
        // The initial coordinates are replaced by centerInScreen straight after.
        addCustomView(SITUATIONS_POPUP, 350, 80, situationsPopup);
        situationsPopup.centerInScreen();

        employeePlanningPopup = new EmployeePlanningPopup(context, attrs);
        employeePlanningPopup.setOptions();
        int employeePlanningPopupWidth = ScreenHelper.getScaled(300);
        int employeePlanningPopupHeight = ScreenHelper.getScaled(220);

        // Added with id 0 at the origin, then sized and centred; it is only reached through its
        // field.
        addCustomViewScaled(0, 0, 0, employeePlanningPopup);
        employeePlanningPopup.setSize(employeePlanningPopupWidth, employeePlanningPopupHeight);
        employeePlanningPopup.centerInScreen();
        employeePlanningPopup.setOnMenuSelectedListener(this);
        employeePlanningPopup.hide();

        //Crea el nuevo pos popup.
        optionsPopup = new OptionsPopup(context, attrs);
        optionsPopup.setTitle(MsgCloud.getMessage("Terminals"));
        addCustomView(POS_POPUP,420,90,optionsPopup);
        // Multiple-choice mode lets several terminals be ticked; the result goes to the activity,
        // which setActivity registers as the listener.
        optionsPopup.setMode(OptionsPopup.Mode.MULTIPLE_OPTION);
        optionsPopup.hide();
    }

    /**
     * Must run before any event handler fires. The situations column is hidden when the
     * configuration has the hairdresser license.
     */
    public void setActivity(ShiftConfigurationActivity activity) {
        this.activity = activity;
        gridHeader.setConfiguration(activity.getConfiguration());
        employeePlanningToolbar.setActivity(activity);
        toolbar.initializeButtons(this.activity.getConfiguration());
        gridHeader.mustShowSituations = !activity.getConfiguration().isHairDresserLicense();
        optionsPopup.setOnOptionsPopupListener(activity);
    }

    /**
     * Clears first so repeated calls don't duplicate entries; each option is keyed by posId and
     * carries the Pos object.
     */
    public void initializePosPopup(List<Pos> posList){
        optionsPopup.clearOptions();
        for (Pos pos : posList)
            optionsPopup.addOption(pos.posId, pos.getPosName(),pos);
    }

    /**
     * currentData preselects options; the popup is re-centred on every show.
     */
    public void showPosPopup(List<Object> currentData){
        optionsPopup.initMultipleSelectionData(currentData);
        optionsPopup.centerInScreen();
        optionsPopup.show();
    }

    public void showSituationsPopup(String situations, IConfiguration configuration) {
        situationsPopup.setConfiguration(configuration);
        situationsPopup.setSituations(situations);
        situationsPopup.show();
    }

    /**
     * Hides the New button and header separator because they belong only to the shop grid view.
     */
    public void setEmployeePlanningView() {
        employeePlanningToolbar.show();
        shiftCalendar.show();
        grid.hide();
        gridHeader.hide();
        setControlVisibility(BUTTON_NEW, false);
        setControlVisibility(SEPARATOR_LINE, false);
    }

    public void setShopPlanningView() {
        // The grid is emptied and the header scroll reset so rows from the previous view don't
        // linger; this method does not refill the grid.
        grid.clear();
        gridHeader.initScroll();
        grid.show();
        gridHeader.show();
        setControlVisibility(BUTTON_NEW, true);
        setControlVisibility(SEPARATOR_LINE, true);
        employeePlanningToolbar.hide();
        shiftCalendar.hide();
    }

    @Override
    public void onSituationsChanged(String situations) {
        activity.updateShiftSituations(situations);
        grid.refresh();
    }

    @Override
    protected void buttonClick(int controlId) {
        if (controlId == BUTTON_NEW)
            activity.newRecord();
    }

    @Override
    public void onEditCell(Object row, int controlId) {
        // At most one of the four typed references is non-null, depending on the row's class; the
        // others stay null.
        ScheduleShift editingShift = null;
        if (row instanceof ScheduleShift)
            editingShift = (ScheduleShift) row;

        ShiftException editingException = null;
        if (row instanceof ShiftException)
            editingException = (ShiftException) row;

        SellerSchedule sellerSchedule = null;
        if (row instanceof SellerSchedule)
            sellerSchedule = (SellerSchedule) row;

        SellerScheduleException sellerException = null;
        if (row instanceof SellerScheduleException)
            sellerException = (SellerScheduleException) row;

        // Ids in the 100s are shop shift cells, 300s shop exceptions, 500s seller schedules and
        // 700s seller exceptions. The control id is passed with the record so the activity knows
        // which field the input is for. For example, tapping a shift's end-time cell gives 102,
        // which sets the shift as current and opens a time input with its endTime. Time inputs
        // open only when the record has the expected type, while the selection and date dialogs
        // open regardless. Unlisted ids do nothing.
        switch (controlId) {
            // Shop shift cells
            case 100:
                activity.setCurrentRecord(editingShift, controlId);
                if (editingShift != null)
                    activity.showNameInput(editingShift.name);
                break;
            case 101:
                activity.setCurrentRecord(editingShift, controlId);
                if (editingShift != null)
                    activity.showTimeInput(editingShift.startTime);

                break;
            case 102:
                activity.setCurrentRecord(editingShift, controlId);
                if (editingShift != null)
                    activity.showTimeInput(editingShift.endTime);

                break;
            case 110:
                activity.setCurrentRecord(editingShift, controlId);
                activity.showPriceListSelection();
                break;
            case 112:
                activity.setCurrentRecord(editingShift, controlId);
                activity.showSituationsSelection();
                break;
            // Shop exception cells
            case 300:
            // Both ids open the same date input; the id passed to setCurrentRecord tells them
            // apart.
            case 301:
                activity.setCurrentRecord(editingException, controlId);
                activity.showDateInput();
                break;
            case 303:
                activity.setCurrentRecord(editingException, controlId);
                if (editingException != null)
                    activity.showTimeInput(editingException.startTime);

                break;
            case 304:
                activity.setCurrentRecord(editingException, controlId);
                if (editingException != null)
                    activity.showTimeInput(editingException.endTime);

                break;
            case 305:
                activity.setCurrentRecord(editingException, controlId);
                activity.showPriceListSelection();
                break;
            // Seller schedule cells
            case 500:
                activity.setCurrentRecord(sellerSchedule, controlId);
                activity.showSellerSelection();
                break;
            case 501:
                activity.setCurrentRecord(sellerSchedule, controlId);
                if (sellerSchedule != null)
                    activity.showTimeInput(sellerSchedule.startTime);

                break;
            case 502:
                activity.setCurrentRecord(sellerSchedule, controlId);
                if (sellerSchedule != null)
                    activity.showTimeInput(sellerSchedule.endTime);

                break;
            // Seller exception cells
            case 700:
                activity.setCurrentRecord(sellerException, controlId);
                activity.showSellerSelection();
                break;
            case 701:
            // Both ids open the same date input and are told apart by the id stored with the
            // record.
            case 702:
                activity.setCurrentRecord(sellerException, controlId);
                activity.showDateInput();
                break;
            case 704:
                activity.setCurrentRecord(sellerException, controlId);
                if (sellerException != null)
                    activity.showTimeInput(sellerException.startTime);

                break;
            case 705:
                activity.setCurrentRecord(sellerException, controlId);
                if (sellerException != null)
                    activity.showTimeInput(sellerException.endTime);

                break;
        }
    }

    @Override
    public void onGridButtonClick(Object row, int button) {
        // Delete buttons of shifts, shop exceptions, seller schedules and seller exceptions
        if (button == 111 || button == 306 || button == 511 || button == 706)
            activity.deleteRecord(row);
        else if (button == 113) {
            ScheduleShift editingShift = null;
            if (row instanceof ScheduleShift)
                editingShift = (ScheduleShift) row;
            // 113 opens terminal selection for the shift; the result comes back through the
            // options popup listener.
            activity.setCurrentRecord(editingShift, button);
            activity.showPosSelection();
        }
    }

    @Override
    public void onGridCheckChanged(Object row, int controlId, boolean isChecked) {
        ScheduleShift editingShift = null;
        if (row instanceof ScheduleShift)
            editingShift = (ScheduleShift) row;

        ShiftException editingException = null;
        if (row instanceof ShiftException)
            editingException = (ShiftException) row;

        // Day-of-week checks map to day indexes 0..6
        switch (controlId) {
            case 103:
                activity.shiftEditor.updateShiftDay(editingShift, 0, isChecked);
                break;
            case 104:
                activity.shiftEditor.updateShiftDay(editingShift, 1, isChecked);
                break;
            case 105:
                activity.shiftEditor.updateShiftDay(editingShift, 2, isChecked);
                break;
            case 106:
                activity.shiftEditor.updateShiftDay(editingShift, 3, isChecked);
                break;
            case 107:
                activity.shiftEditor.updateShiftDay(editingShift, 4, isChecked);
                break;
            case 108:
                activity.shiftEditor.updateShiftDay(editingShift, 5, isChecked);
                break;
            case 109:
                activity.shiftEditor.updateShiftDay(editingShift, 6, isChecked);
                break;
            case 302:
                // 302 is the exception's working-day check, stored in its IsLaborable field.
                activity.shiftExceptionEditor.updateExceptionField(editingException, ShiftException.fieldType.IsLaborable, isChecked);
                break;
        }
    }

    @Override
    public void onItemSelected(Object sender, int position, Object value) {
        // Only the bottom view toolbar is handled here. Positions 0, 1 and 3 each set the title,
        // the activity view and the header type. Position 2 and any other position change nothing.
        if (sender == toolbar) {
            if (position == 0) {
                setLabelValue(TITLE, MsgCloud.getMessage("ShopScheduleAndShifts").toUpperCase());
                activity.setView(ShiftConfigurationActivity.ShiftViewType.ShopShift);
                gridHeader.setType(ShiftGridHeader.HeaderType.shift);
            }
            else if (position == 1) {
                setLabelValue(TITLE, MsgCloud.getMessage("ShopHolidays").toUpperCase());
                activity.setView(ShiftConfigurationActivity.ShiftViewType.ShopShiftException);
                gridHeader.setType(ShiftGridHeader.HeaderType.exception);
            } else if (position == 3) {
                setLabelValue(TITLE, MsgCloud.getMessage("SellerPlaningAndExceptions").toUpperCase());
                activity.setView(ShiftConfigurationActivity.ShiftViewType.EmployeePlanning);
                gridHeader.setType(ShiftGridHeader.HeaderType.sellerException);
            }
        }
    }

    @Override
    public void onMenuSelected(Object sender, int value) {
        switch (value){
            case 100:
                activity.showEmployeePlanning(selectedSellerId, selectedSellerName, selectedDate);
                break;
            case 101:
                activity.showEmployeeAbsences(selectedSellerId, selectedSellerName, selectedDate);
                break;
        }
    }

    @Override
    public void onShiftCalendarCellSelected(Object sender, int sellerId, String sellerName, Date date) {
        // Cells without a seller (id 0 or below) or without a date are ignored, so the popup only
        // opens with valid state; the date is kept in epoch milliseconds.
        if (sellerId > 0 && date != null) {
            this.selectedSellerId = sellerId;
            this.selectedSellerName = sellerName;
            this.selectedDate = date.getTime();
            employeePlanningPopup.show();
        }
    }
}
