/*
 * Builds the reservation screen's side panel and places it beside a room surface. The constructor
 * creates every child view and adds it to this layout. setEventHandler then routes all of their
 * events to one handler. initialize, used for landscape, or initializeVertical, used for portrait,
 * turns a bounding Rect into layout params for each child and stores the two selector layouts that
 * setLicenseScheduleVisibility later switches between. setLicenseScheduleDatasource rebuilds the
 * row of shift boxes, taking guest totals from the list last passed to
 * setReservationsForGuestCount, so that list should be set first.
 */
package icg.android.reservationNew;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.boxes.scrollBoxesInformation.InformationBox;
import icg.android.controls.boxes.slaidingBoxes.HorizontallySlidingBoxes;
import icg.android.controls.boxes.slaidingBoxes.SelectorItemTemplate;
import icg.android.controls.columnTap.HorizontalColumnTap;
import icg.android.reservationNew.controls.FilterAndSearchBar;
import icg.android.reservationNew.controls.FullDatePicker;
import icg.android.reservationNew.controls.ReservationFilterPanel;
import icg.android.reservationNew.controls.ReservationSelector;
import icg.android.reservationNew.controls.reservationInformationPanel.ReservationInformationPanel;
import icg.android.reservationNew.models.ReservationCalendar;
import icg.android.reservationNew.reservationEventHandler.ReservationEventHandler;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.groupItem.GroupItem;
import icg.tpv.entities.reservation.Reservation;

import java.util.ArrayList;
import java.util.List;

public class ReservationFrame extends RelativeLayout {
    private final View leftPanel;

    public final FullDatePicker fullDatePicker;
    public final ReservationSelector reservationSelector;
    public final ReservationSelector sittingsSelector;
    public final ReservationSelector waitingSelector;
    public final ReservationFilterPanel filterPanel;
    public final ReservationInformationPanel informationReservationPanel;
    private final HorizontalColumnTap horizontalColumnTap;
    /**
     * In landscape the panel is a fixed scaled width and the room surface takes the rest.
     * Otherwise the panel is the full screen width, so in portrait the panel and the room surface
     * each fill the screen and take turns being shown.
     */
    public int widthLeftPanel = ScreenHelper.isHorizontal ? ScreenHelper.scale(450) : ScreenHelper.screenWidth;
    public final FilterAndSearchBar searchFilterToolbar;
    public final HorizontallySlidingBoxes horizontallySlidingBoxes;
    private final ReservationCalendar reservationCalendar;
    /**
     * Column index handed to horizontalColumnTap by initializeHorizontalColumnSelector; 0, 1 and 2
     * are the reservations, sitting and waiting columns, so set it before that call.
     */
    public int selectedStartHorizontalColumn = 0;
    private final RoomSurface roomSurface;

    /**
     * Starts at -1. setLicenseScheduleDatasource resets it to -2, the id of the "All" box, and
     * setLicenseSchedule sets it to the chosen shift id.
     */
    private int currentlySelectedShiftId = -1;
    /**
     * Null until initialize or initializeVertical runs. setLicenseScheduleVisibility reuses this
     * instance and paramsSitting, so call it only after one of those methods.
     */
    private LayoutParams selectorMeasuresWithShifts;
    private LayoutParams paramsSitting;
    /**
     * Owned copy of the caller's list: setReservationsForGuestCount copies the elements in, so
     * later changes to the caller's list do not change the guest totals.
     */
    private final List<Reservation> reservationsForGuestCount = new ArrayList<>();

    /**
     * Views are added in the order they are drawn, with later children on top. The white leftPanel
     * therefore goes first as a background, while the filter panel, information panel and calendar
     * come after the selectors and cover them. Only reservationSelector starts visible; the
     * sitting and waiting selectors start GONE.
     */
    public ReservationFrame(RoomSurface roomSurface, RelativeLayout panelTables, ReservationActivity activity) {
        super(panelTables.getContext());

        leftPanel = new View(panelTables.getContext());
        leftPanel.setBackgroundColor(Color.WHITE);
        addView(leftPanel);

        fullDatePicker = new FullDatePicker(panelTables.getContext(), null);
        addView(fullDatePicker);
        fullDatePicker.setActivity(activity);

        searchFilterToolbar = new FilterAndSearchBar(panelTables.getContext());
        addView(searchFilterToolbar);

        horizontalColumnTap = new HorizontalColumnTap(panelTables.getContext());
        addView(horizontalColumnTap);

        horizontallySlidingBoxes = new HorizontallySlidingBoxes(panelTables.getContext(), HorizontallySlidingBoxes.Mode.SINGLE_OPTION, 1);
        horizontallySlidingBoxes.setBackgroundColor(Color.WHITE);
        addView(horizontallySlidingBoxes);

        reservationSelector = new ReservationSelector(panelTables.getContext());
        addView(reservationSelector);

        sittingsSelector = new ReservationSelector(panelTables.getContext());
        sittingsSelector.setVisibility(View.GONE);
        addView(sittingsSelector);

        waitingSelector = new ReservationSelector(panelTables.getContext());
        waitingSelector.setVisibility(View.GONE);
        addView(waitingSelector);

        // The filter panel is built with the panel width, the POS default room id and the
        // controller's filter object, so its selections act on the same filter the controller
        // reads.
        filterPanel = new ReservationFilterPanel(panelTables.getContext(), widthLeftPanel, activity.configuration.getPos().defaultRoomId, activity.reservationController.filterManager.filter);
        addView(filterPanel);
        // Runs after addView and is given panelTables as well as the context.
        filterPanel.initializeItemsSelector(panelTables.getContext(), panelTables);

        informationReservationPanel = new ReservationInformationPanel(panelTables.getContext(), widthLeftPanel);
        addView(informationReservationPanel);

        // The calendar model belongs to the activity's reservation controller. Its view is created
        // here and added last, so it sits above the other children.
        reservationCalendar = activity.reservationController.reservationCalendar;
        addView(reservationCalendar.initializeCalendar(panelTables.getContext(), activity));

        this.roomSurface = roomSurface;
    }

    /**
     * Registers one handler as the listener of all nine interactive children, so every date,
     * search, selection, column, filter and shift event reaches the same object. Call it once the
     * frame is built; calling it again replaces the listeners with the new handler.
     */
    public void setEventHandler(ReservationEventHandler eventHandler) {
        fullDatePicker.setOnDatePickerEventListener(eventHandler);
        searchFilterToolbar.setCommandListener(eventHandler);
        informationReservationPanel.setCommandListener(eventHandler);
        reservationSelector.setReservationSelectorListener(eventHandler);
        sittingsSelector.setReservationSelectorListener(eventHandler);
        waitingSelector.setReservationSelectorListener(eventHandler);
        horizontalColumnTap.setTapPanelListener(eventHandler);
        filterPanel.setFilterPanelListener(eventHandler);
        horizontallySlidingBoxes.setListener(eventHandler);
    }

    /**
     * Asks all three selectors to redraw. Any exception thrown on the way is caught and dropped,
     * so a failed redraw never reaches the caller.
     */
    public void invalidateListSelector() {
        try {
            reservationSelector.invalidate();
            sittingsSelector.invalidate();
            waitingSelector.invalidate();
        }
        catch (Exception ignored) {}
    }

    /**
     * Column 0 matches the "Reservations" ColumnItem id from initializeHorizontalColumnSelector,
     * so that tab's count follows the list size. The sitting and waiting setters below use ids 1
     * and 2 in the same way.
     */
    public void setReservationSelector(List<Reservation> reservations) {
        reservationSelector.setDataSource(reservations);
        horizontalColumnTap.setListSizeColumn(0, reservations.size());
    }

    public void setSittingsSelector(List<Reservation> reservations) {
        sittingsSelector.setDataSource(reservations);
        horizontalColumnTap.setListSizeColumn(1, reservations.size());
    }

    public void setWaitingSelector(List<Reservation> reservations) {
        waitingSelector.setDataSource(reservations);
        horizontalColumnTap.setListSizeColumn(2, reservations.size());
    }

    public void setArrowButtonsVisibility(boolean visibility) { fullDatePicker.setArrowButtonsVisibility(visibility); }

    /**
     * Clears first, so each call replaces the previous contents rather than adding to them.
     */
    public void setReservationsForGuestCount(List<Reservation> reservations) {
        reservationsForGuestCount.clear();
        reservationsForGuestCount.addAll(reservations);
    }

    /**
     * Rebuilds the shift boxes in a fixed order: "All" with id -2, then "Now" with id -1 only when
     * setVisibleLicenseSchedule is true, then one box per non-null schedule with its shift id.
     * Exception schedules get a "*" before their name. When showGuestCount is false, -1 is passed
     * and the box shows no diner count.
     */
    public void setLicenseScheduleDatasource(List<LicenseSchedule> licenseSchedules, boolean setVisibleLicenseSchedule, boolean showGuestCount) {
        horizontallySlidingBoxes.clear();

        horizontallySlidingBoxes.addOption(createGroupItem(-2, MsgCloud.getMessage("All"), -1));

        if(setVisibleLicenseSchedule)
            horizontallySlidingBoxes.addOption(createGroupItem(-1, MsgCloud.getMessage("Now"), -1));

        for (LicenseSchedule licenseSchedule : licenseSchedules)
            if (licenseSchedule != null)
                if(licenseSchedule.isException()) {
                    // Example: with reservations of pax 2 and 4 on shift 3 and showGuestCount
                    // true, this box for shift 3 shows 6 diners.
                    horizontallySlidingBoxes.addOption(createGroupItem(licenseSchedule.getShiftId(), "*" + licenseSchedule.getName(), showGuestCount? dinerPerDiners(reservationsForGuestCount, licenseSchedule.getShiftId()):-1));
                }
                else
                    horizontallySlidingBoxes.addOption(createGroupItem(licenseSchedule.getShiftId(), licenseSchedule.getName(),showGuestCount? dinerPerDiners(reservationsForGuestCount, licenseSchedule.getShiftId()):-1));

        // Bounds are computed once, after every option has been added, so the layout covers the
        // full set of boxes.
        horizontallySlidingBoxes.computeItemBounds();

        // After any rebuild the selection returns to "All" (id -2), both here and in the boxes.
        currentlySelectedShiftId = -2;
        horizontallySlidingBoxes.setItemSelected(-2);
        horizontallySlidingBoxes.invalidate();
    }

    /**
     * The id becomes the GroupItem id, which setItemSelected later matches, so the -2 and -1 ids
     * set aside for "All" and "Now" must not clash with real shift ids. Portrait uses larger
     * heights, text sizes and a top margin. A diners value of -1 means "don't show", while any
     * other value, including 0, is shown.
     */
    private SelectorItemTemplate createGroupItem(int id, String caption, int diners) {
        GroupItem groupItem = new GroupItem(id);
        SelectorItemTemplate selectorItemTemplate = new SelectorItemTemplate(groupItem, null);
        if (!ScreenHelper.isHorizontal) {
            selectorItemTemplate.setItemHeight(ScreenHelper.scale(70));
            selectorItemTemplate.setTextSize(38, 30);
            selectorItemTemplate.setMarginTop(ScreenHelper.scale(12));
        }
        else {
            selectorItemTemplate.setItemHeight(ScreenHelper.scale(40));
            selectorItemTemplate.setTextSize(18, 17);
        }

        selectorItemTemplate.setRadius(8);
        selectorItemTemplate.setCaption(caption);
        if (diners != -1)
            selectorItemTemplate.setDiners(diners);

        return selectorItemTemplate;
    }

    /**
     * Adds up pax over the reservations whose shiftId equals the given shift and returns 0 when
     * none match. Example: pax 2 on shift 3, pax 4 on shift 3 and pax 5 on shift 1, summed for
     * shift 3, give 6.
     */
    private int dinerPerDiners(List<Reservation> reservations, int shiftId) {
        int totalDiners = 0;
        for (Reservation reservation : reservations)
            if (reservation.shiftId == shiftId)
                totalDiners += reservation.pax;
        return totalDiners;
    }
    /**
     * Selects the box whose GroupItem id equals shiftId, which may be -2 for "All" or -1 for
     * "Now", and redraws it.
     */
    public void setLicenseSchedule(int shiftId) {
        currentlySelectedShiftId = shiftId;
        horizontallySlidingBoxes.setItemSelected(shiftId);
        horizontallySlidingBoxes.invalidate();
    }

    /**
     * When the shift boxes are visible, the reservation and waiting selectors use the layout that
     * starts below the box row. When hidden, they take paramsSitting, which starts higher.
     * sittingsSelector keeps paramsSitting in both cases.
     */
    public void setLicenseScheduleVisibility(int visibility) {
        setShiftsVisibility(visibility);
        reservationSelector.setLayoutParams(visibility == VISIBLE? selectorMeasuresWithShifts:paramsSitting);
        waitingSelector.setLayoutParams(visibility == VISIBLE? selectorMeasuresWithShifts:paramsSitting);
    }

    public void setShiftsVisibility(int visibility) {
        horizontallySlidingBoxes.setVisibility(visibility);
    }

    public void setListColumnsItem(List<HorizontalColumnTap.ColumnItem> columnsItemList, int selectedStartHorizontalColumn) {
        horizontalColumnTap.setColumnsItems(columnsItemList, selectedStartHorizontalColumn);
    }

    public void setInformationBoxes(List<InformationBox> informationBoxList) {
        informationReservationPanel.setListInformation(informationBoxList);
    }

    public void setItemsFilterDataSource(List<?> itemsFilterDataSource) {
        filterPanel.setItemsDataSource(itemsFilterDataSource);
    }

    public boolean isItemsDataSourceEmpty() {
        return filterPanel.isItemsDataSourceEmpty();
    }

    /**
     * Builds the three column tabs with ids 0, 1 and 2 and a starting count of 0. The counts are
     * filled in later by the set…Selector methods.
     */
    public void initializeHorizontalColumnSelector() {
        List<HorizontalColumnTap.ColumnItem> columnsItemList = new ArrayList<>();
        columnsItemList.add(new HorizontalColumnTap.ColumnItem(0, MsgCloud.getMessage("Reservations"), 0));
        columnsItemList.add(new HorizontalColumnTap.ColumnItem(1, MsgCloud.getMessage("Sitting"), 0));
        columnsItemList.add(new HorizontalColumnTap.ColumnItem(2, MsgCloud.getMessage("ListWaiting"), 0));

        setListColumnsItem(columnsItemList, selectedStartHorizontalColumn);
    }

    /**
     * Landscape layout: the panel sits at the left of area and the room surface fills the width to
     * its right. With scale factor 1 and area.top 0, the rows are placed as follows: search
     * toolbar at -10, column tabs at 30, shift boxes at 95, reservation and waiting selectors from
     * 150 with height area.height() - 150, and the sitting selector from 90 with height
     * area.height() - 90.
     */
    public void initialize(Rect area) {
        int heightTopMargin = ScreenHelper.scale(50);

        LayoutParams params;
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = widthLeftPanel;
        params.height = area.height();
        leftPanel.setLayoutParams(params);

        // The date picker spans from x 0 to area.left + widthLeftPanel and is heightTopMargin
        // tall.
        Rect rectFullDate = new Rect(0, 0, area.left + widthLeftPanel, heightTopMargin);
        fullDatePicker.initializeDate(rectFullDate);

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = widthLeftPanel;
        params.height = heightTopMargin;
        params.topMargin = area.top - ScreenHelper.scale(10);
        searchFilterToolbar.initializeToolbar(widthLeftPanel);
        searchFilterToolbar.setLayoutParams(params);

        LayoutParams paramsTap = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTap.width = widthLeftPanel;
        paramsTap.height = heightTopMargin + ScreenHelper.scale(10);
        paramsTap.topMargin = area.top + ScreenHelper.scale(30);

        horizontalColumnTap.setLayoutParams(paramsTap);
        horizontalColumnTap.setTextSize(ScreenHelper.scale(16));

        LayoutParams paramsBoxes = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsBoxes.width = widthLeftPanel;
        paramsBoxes.height = heightTopMargin;
        paramsBoxes.topMargin = area.top + heightTopMargin + ScreenHelper.scale(45);

        horizontallySlidingBoxes.setLayoutParams(paramsBoxes);
        // The boxes get their left offset directly as well as through their layout params. In
        // landscape that offset is always 0.
        horizontallySlidingBoxes.assignLeft(paramsBoxes.leftMargin);

        selectorMeasuresWithShifts = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectorMeasuresWithShifts.width = widthLeftPanel;
        // The offset is the top of the selector area, 150 at scale 1, so the selector ends at
        // area.height() measured from the frame's top.
        selectorMeasuresWithShifts.height = area.height() - (area.top + heightTopMargin * 2 + ScreenHelper.scale(50));
        selectorMeasuresWithShifts.topMargin = area.top + heightTopMargin * 2 + ScreenHelper.scale(50);
        reservationSelector.setLayoutParams(selectorMeasuresWithShifts);
        waitingSelector.setLayoutParams(selectorMeasuresWithShifts);

        paramsSitting = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSitting.width = widthLeftPanel;
        // The sitting list starts 60 scaled units above the selectors that share the screen with
        // shifts, because it has no shift row above it.
        paramsSitting.height = area.height() - (area.top + heightTopMargin * 2 - ScreenHelper.scale(10));
        paramsSitting.topMargin = area.top + heightTopMargin * 2 - ScreenHelper.scale(10);
        sittingsSelector.setLayoutParams(paramsSitting);

        LayoutParams paramsFilter = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsFilter.width = widthLeftPanel;
        paramsFilter.height = area.height();
        filterPanel.setLayoutParams(paramsFilter);

        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = widthLeftPanel;
        params1.height = area.height();
        informationReservationPanel.setLayoutParams(params1);
        informationReservationPanel.initializeReservationPanel();

        // Placed at area.left + widthLeftPanel and sized to area.width() - widthLeftPanel, so the
        // room surface fills the space beside the panel without overlapping it.
        roomSurface.setMargins(area.left + widthLeftPanel, area.top);
        roomSurface.setSize(area.width() - widthLeftPanel, area.height());
        roomSurface.setRoomSelectorButtonBounds(area.top - ScreenHelper.scale(60), area.width() - widthLeftPanel);
        reservationCalendar.setParamsCalendar(area);
    }

    /**
     * Portrait layout using bounds. isCollapsed moves every side-panel control one screen width to
     * the left, off screen, and brings the room surface to x 0. When not collapsed it does the
     * reverse, so only one of the two is visible at a time. Vertical offsets use the two-argument
     * ScreenHelper.scale values.
     */
    public void initializeVertical(Rect bounds, boolean isCollapsed) {
        int heightTopMargin = ScreenHelper.scale(80);

        // Initialize leftPanel layout; when collapsed the left-side controls are moved off-screen
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = widthLeftPanel;
        params.height = bounds.height();
        params.leftMargin = isCollapsed ? -ScreenHelper.screenWidth : 0;
        leftPanel.setLayoutParams(params);

        int width = widthLeftPanel;

        // Initialize fullDatePicker layout
        int fullDateLeft = isCollapsed ? -ScreenHelper.screenWidth : 0;
        // The left edge is shifted by the same off-screen amount, so the date picker moves
        // together with the rest of the panel.
        Rect rectFullDate = new Rect(fullDateLeft, 0, fullDateLeft + bounds.left + width, heightTopMargin);
        fullDatePicker.initializeDate(rectFullDate);

        // Initialize searchFilterToolbar layout
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = widthLeftPanel;
        params.height = heightTopMargin;
        params.topMargin = bounds.top + ScreenHelper.scale(45, 10);
        params.leftMargin = isCollapsed ? -ScreenHelper.screenWidth : 0;
        searchFilterToolbar.initializeToolbar(widthLeftPanel);
        searchFilterToolbar.setLayoutParams(params);

        // Initialize horizontalColumnTap layout
        LayoutParams paramsTap = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTap.width = widthLeftPanel;
        paramsTap.height = heightTopMargin + ScreenHelper.scale(10);
        paramsTap.topMargin = bounds.top + ScreenHelper.scale(130, 70);
        paramsTap.leftMargin = isCollapsed ? -ScreenHelper.screenWidth : 0;
        horizontalColumnTap.setLayoutParams(paramsTap);
        horizontalColumnTap.setTextSize(ScreenHelper.scale(35, 20));

        // Initialize horizontallySlidingBoxes layout
        LayoutParams paramsBoxes = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsBoxes.width = widthLeftPanel;
        paramsBoxes.height = heightTopMargin;
        paramsBoxes.topMargin = bounds.top + heightTopMargin + ScreenHelper.scale(150, 80);
        paramsBoxes.leftMargin = isCollapsed ? -ScreenHelper.screenWidth : 0;
        horizontallySlidingBoxes.setLayoutParams(paramsBoxes);
        // Passes the same possibly negative margin, so the collapsed offset reaches the boxes
        // themselves and not just their layout params.
        horizontallySlidingBoxes.assignLeft(paramsBoxes.leftMargin);

        // Initialize selectorMeasuresWithShifts layout
        selectorMeasuresWithShifts = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectorMeasuresWithShifts.width = widthLeftPanel;
        selectorMeasuresWithShifts.height = bounds.height() - (bounds.top + heightTopMargin * 2 + ScreenHelper.scale(165, 85));
        // The selector's top offset and its height use the same sum, so the list ends at
        // bounds.height() measured from the frame's top.
        selectorMeasuresWithShifts.topMargin = bounds.top + heightTopMargin * 2 + ScreenHelper.scale(165, 85);
        selectorMeasuresWithShifts.leftMargin = isCollapsed ? -ScreenHelper.screenWidth : 0;
        reservationSelector.setLayoutParams(selectorMeasuresWithShifts);
        waitingSelector.setLayoutParams(selectorMeasuresWithShifts);

        // Initialize paramsSitting layout
        paramsSitting = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSitting.width = widthLeftPanel;
        paramsSitting.height = bounds.height() - (bounds.top + heightTopMargin * 2 + ScreenHelper.scale(85, 10));
        // Uses a smaller scaled gap than the selectors above, so the sitting list starts higher
        // because it has no shift row.
        paramsSitting.topMargin = bounds.top + heightTopMargin * 2 + ScreenHelper.scale(85, 10);
        paramsSitting.leftMargin = isCollapsed ? -ScreenHelper.screenWidth : 0;
        sittingsSelector.setLayoutParams(paramsSitting);

        // Initialize filterPanel layout
        LayoutParams paramsFilter = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsFilter.width = widthLeftPanel;
        paramsFilter.height = bounds.height();
        paramsFilter.leftMargin = isCollapsed ? -ScreenHelper.screenWidth : 0;
        filterPanel.setLayoutParams(paramsFilter);

        // Initialize informationReservationPanel layout
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = widthLeftPanel;
        params1.height = bounds.height();
        params1.leftMargin = isCollapsed ? -ScreenHelper.screenWidth : 0;
        informationReservationPanel.setLayoutParams(params1);
        informationReservationPanel.initializeReservationPanel();

        // Initialize roomSurface layout
        roomSurface.setMargins(isCollapsed? 0: -ScreenHelper.screenWidth, bounds.top);
        // Sized to widthLeftPanel instead of the leftover width, because in portrait the panel and
        // the room surface each take the whole width.
        roomSurface.setSize(width, bounds.height());
        roomSurface.setRoomSelectorButtonBounds(bounds.top - ScreenHelper.scale(60), width - ScreenHelper.scale(20));

        // Initialize reservationCalendar parameters
        reservationCalendar.setParamsCalendar(bounds);
    }
}
