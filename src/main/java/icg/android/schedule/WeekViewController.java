/*
 * Builds and drives a seven-day schedule grid: a column of slot labels plus one ListView per day,
 * where each row is one time slot split into a cell per visible seller and coloured by the state
 * of the service booked there. openWeekView builds the layout once and calls reloadServices, which
 * resets the per-day item lists, relabels the day headers and asks the ScheduleController to load
 * the week. The controller answers through onWeekServicesLoaded, which buckets services by day,
 * builds one WeekListItem and one row view per slot, and hands them to the adapters on the UI
 * thread. The adapters return these prebuilt views from the views and hours maps. Scrolling one
 * list repositions every other list, and pressing a row opens a details popup after a short delay
 * unless a scroll cancels it.
 */
package icg.android.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.schedule.OnScheduleControllerListener;
import icg.android.database.models.schedule.ScheduleController;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.schedulePopup.WeekViewDetailsPopup;
import icg.android.popups.schedulePopup.WeekViewPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.schedule.SellerShiftsList;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Registered as the ScheduleController's listener in initialize, which must run before any other
 * method because it also stores the hosting activity that every other method reads.
 */
public class WeekViewController implements OnScheduleControllerListener {

    /**
     * Static, so the ids are generated once and shared by every instance of this controller.
     */
    final static private int POPUP_VIEW_ID = ScheduleActivity.generateViewId();
    final static private int DETAILS_VIEW_ID = ScheduleActivity.generateViewId();

    /**
     * Hosting activity: it supplies the slot length in minutes (franjaSel), the root layout, the
     * current date and the progress dialog.
     */
    private ScheduleActivity con;
    private final ScheduleController controller;
    /**
     * Seller ids hidden by the filter popup; rebuilt on each updateFilters call and checked both
     * when slots collect services and when row cells are built.
     */
    private final List<Integer> hiddenSellers = new ArrayList<>();

    private WeekViewPopup menuContext;
    private WeekViewDetailsPopup detailsPopup;

    private RelativeLayout layList = null;
    /**
     * Seven header cells for the days shown, index 0 being the first day; in each cell child 0
     * holds the day number and child 1 the day name.
     */
    private final ArrayList<RelativeLayout> listWeekDays = new ArrayList<>();

    /**
     * Index 0 is the hours list and 1 to 7 are the day lists, so day i lives at i + 1;
     * reloadServices, updateAdapters and the details popup all depend on that offset.
     */
    private final ArrayList<ListView> listWeek = new ArrayList<>();
    /**
     * Its raw offset is subtracted from slot times so that the first slot formats as local
     * midnight.
     */
    private TimeZone timeZone;
    private Date firstDay = null;
    /**
     * One item list per day; these same list objects back the WeekListAdapters, so they are
     * cleared and refilled, never replaced.
     */
    private final List<List<WeekListItem>> listWeekadapters = new ArrayList<>();
    /**
     * Slot start times in milliseconds, in display order; each is a key into hours.
     */
    private final List<Long> listHoursadapters = new ArrayList<>();

    /**
     * The list the user last touched; only its scroll events drive the other lists, so lists moved
     * in response do not echo their own scroll back.
     */
    private View touchSource;
    private View.OnTouchListener onTouchListener, onItemTouchListener;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Runs the delayed details popup; the scroll listener removes all its pending callbacks.
     */
    private final Handler timer = new Handler();
    /**
     * Index of the first working-time slot of the first day; every list is scrolled to it after a
     * load.
     */
    private int scrollToPosition = 0;

    private List<Seller> currentSellers = new ArrayList<>();
    /**
     * Row height, the same 28 scaled units as the hour rows in createTimeLayout, so hour labels
     * and day rows line up.
     */
    private final int squareSpace = ScreenHelper.getScaled(28);
    /**
     * Row views keyed by WeekListItem id; WeekListAdapter.getView returns views from here instead
     * of creating them.
     */
    private final HashMap<UUID, View> views = new HashMap<>();
    /**
     * Hour-label views keyed by slot start time in milliseconds.
     */
    private final HashMap<Long, View> hours = new HashMap<>();
    /**
     * Row views from the previous load, taken from the front one by one by updateListViewItems.
     */
    private List<View> previousViews;
    /**
     * Width in pixels of one day column, computed in generateLayoutList.
     */
    private int listWidth;

    /**
     * Both flags are the inverse of the popup options passed to updateFilters.
     */
    private boolean hideCancelled = false;
    private boolean hidenotShown = false;

    @Inject
    public WeekViewController(ScheduleController controller){
        this.controller = controller;
    }

    public void initialize(ScheduleActivity con){
        this.con = con;

        // From here on, week loads and load errors come back through this object's callbacks.
        controller.setOnScheduleControllerListener(this);
        //get default time zone to use it as offsets in time calculations
        timeZone = Calendar.getInstance().getTimeZone();

        // The details popup is added to the activity's root layout once and stays hidden until a
        // row is pressed.
        detailsPopup = new WeekViewDetailsPopup(this.con, null);
        detailsPopup.setId(DETAILS_VIEW_ID);
        detailsPopup.hide();
        con.rel.addView(detailsPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        detailsPopup.parent = con;
        detailsPopup.centerInScreen();

        // On ACTION_DOWN it schedules the popup 300 ms later; returning false leaves the touch to
        // the ListView so it can still scroll, and a scroll start clears the pending callback so
        // swiping does not open the popup.
        onItemTouchListener = (view, motionEvent) -> {
            //show the details of the touched slot after a short delay
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                timer.postDelayed(() -> {
                    if (view.getTag() != null) {
                        WeekListItem item = (WeekListItem) view.getTag();
                        detailsPopup.clearServices();
                        int i = listWeek.indexOf(view.getParent()) - 1; //day index of the touched list (list 0 holds the hours)
                        String dayName = "" + ((TextView) listWeekDays.get(i).getChildAt(1)).getText();
                        String dayNumber = dayName + " " + ((TextView) listWeekDays.get(i).getChildAt(0)).getText();
                        // Caption reads as day name, day number and slot start, such as "Monday 05
                        // 09:30".
                        String fullDate = dayNumber + " " +  DateUtils.getDateAsStringLocalized(item.startTime, "HH:mm");
                        detailsPopup.setCaption(fullDate, item.day);
                        boolean serviceFound;
                        // Each current seller gets a section in the popup listing this slot's
                        // services of that seller with their index in item.services, or an empty
                        // entry; serviceFound stays true only while no service of that seller has
                        // been added.
                        for (Seller seller : currentSellers) {
                            detailsPopup.addSellerName(seller.sellerId, seller.getName());
                            serviceFound = true;
                            for (int j = 0; j < item.services.size(); j++) {
                                ScheduleService service = item.services.get(j);
                                if (seller.sellerId == service.sellerId) {
                                    detailsPopup.addService(service, j);
                                    serviceFound = false;
                                }
                            }
                            if (serviceFound) detailsPopup.addEmptyServices();
                        }
                        detailsPopup.setTime(item.day);
                        detailsPopup.show();
                    }
                }, 300);

            }
            return false;
        };
    }

    /**
     * The popup is built on the first call only, so the seller list given to later calls is not
     * used; the selected slot option is refreshed on every call.
     */
    void openFiltersDialog(List<SellerShifts> sellers, RelativeLayout rel){
        if (menuContext == null)
            configureMenu(con, sellers, rel);

        menuContext.setSelectedOption(con.franjaSel);
        menuContext.show();
    }

    /**
     * Keys are the seller id plus 10 and a false value hides that seller; for example key 13
     * mapped to false hides seller 3. Option 0 off hides states 4 and 10, option 1 off hides state
     * 5.
     */
    public void updateFilters(SparseArray<Boolean> sellers, boolean loadWeekServices, boolean[] popupOptions){
        hiddenSellers.clear();
        for (int i = 0; i < sellers.size(); i++){
            if (!sellers.get(sellers.keyAt(i)))
                hiddenSellers.add(sellers.keyAt(i) - 10); //-10 to take the original sellerId
        }
        hideCancelled = !popupOptions[0];
        hidenotShown = !popupOptions[1];

        // Reloads the last week loaded by reloadServices; with loadWeekServices false the new
        // filters apply on the next reload.
        if (loadWeekServices)
            reloadServices(firstDay);
    }

    private void configureMenu(ScheduleActivity parent, List<SellerShifts> sellers, RelativeLayout rel){
        menuContext = new WeekViewPopup(parent, null);
        menuContext.setController(this);
        menuContext.setId(POPUP_VIEW_ID);
        menuContext.hide();
        rel.addView(menuContext, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        menuContext.parent = parent;
        menuContext.centerInScreen();

        menuContext.addShownStates();
        menuContext.addSellersHeader();
        // Sorts the caller's list in place by ascending sellerId, so sellers appear in id order.
        sellers.sort((o1, o2) -> o1.sellerId - o2.sellerId);
        for (SellerShifts seller: sellers){
            menuContext.addSeller(seller);
        }
    }

    /**
     * The layout is built and attached on the first call only; later calls just show it again and
     * reload the week.
     */
    void openWeekView(ScheduleInputFrame inputFrame, Date date){
        if (layList == null){
            generateLayoutList(inputFrame, date);
            inputFrame.addView(layList);
        }
        layList.setVisibility(View.VISIBLE);
        reloadServices(date);
    }

    void closeWeekView(){
        if (layList != null){
            layList.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a week load: stores firstDay, snapshots the current row views for reuse, resets the
     * seven item lists and relabels the day headers, then leaves filling the rows to
     * onWeekServicesLoaded.
     */
    void reloadServices(Date firstDay){
        this.firstDay = firstDay;

        con.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease") + "...");

        //remember previous views to reuse them afterwards
        if (views.values() instanceof List<?>)
            previousViews = (List<View>) views.values();
        else
            previousViews = new ArrayList<>(views.values());

        views.clear();

        // On the first load the seven item lists are created; afterwards they are emptied. Each
        // day list loses its adapter so updateAdapters builds a new one over the refilled list.
        for (int i = 0; i < 7; i++) {
            if (listWeekadapters.size() < 7)
                listWeekadapters.add(new ArrayList<>());
            else
                listWeekadapters.get(i).clear();

            listWeek.get(i + 1).setAdapter(null);
        }

        controller.loadScheduleWeekAndServices(firstDay);

        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtils.getDateWithoutTime(firstDay));

        int color = ContextCompat.getColor(con, R.color.dirty_lime);
        for (int i = 0; i < 7; i++) {

            RelativeLayout weekView = listWeekDays.get(i);
            // Each header gets its own Calendar copy because cal keeps moving forward; a shared
            // instance would leave every tag on the last day. The header click listener reads this
            // tag.
            Calendar saveDay = Calendar.getInstance();
            saveDay.setTime(cal.getTime());
            weekView.setTag(saveDay);
            TextView txtDay = (TextView) weekView.getChildAt(1);
            setDayName(txtDay, cal);

            TextView txtDayOfMonth = (TextView) weekView.getChildAt(0);
            txtDayOfMonth.setText(DateUtils.getDateAsString(cal.getTime(), "dd"));

            // The header is highlighted when its midnight equals DateUtils.getCurrentDate() to the
            // millisecond.
            if (DateUtils.getCurrentDate().getTime() == cal.getTimeInMillis()) {
                weekView.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_current_day));
                txtDayOfMonth.setTextColor(color);
                txtDay.setTextColor(color);

            }
            else{
                weekView.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_day));
                txtDayOfMonth.setTextColor(Color.BLACK);
                txtDay.setTextColor(Color.parseColor("#626262"));
            }

            cal.add(Calendar.DATE, 1);
        }

        // After the slot length changes, the hour labels are rebuilt to match the new slot grid.
        if (con.franjaUpdated) repopupateHours();

        //adapters are updated once the services are loaded (onWeekServicesLoaded)
    }

    /**
     * Fills the grid for the loaded week: bucket services by day, drop the filtered ones, build
     * the slot items and row views per day, then refresh the adapters and close the progress
     * dialog.
     */
    @Override
    public void onWeekServicesLoaded(Date firstDay, List<List<Shift>> shiftsTimes, List<SellerShiftsList> sellersShiftsList, List<ScheduleService> monthServices, List<Seller> sellers) {

        con.currentDate = firstDay;
        currentSellers = sellers;
        // Sorted in place by ascending sellerId, which fixes the left-to-right order of seller
        // cells and the order of sellers in the details popup.
        sellers.sort((o1, o2) -> o1.sellerId - o2.sellerId);

        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtils.getDateWithoutTime(firstDay));

        List<List<ScheduleService>> weekServices = serviesByDay(monthServices, cal.getTime());

        for (int i = 0; i < 7; i++) {

            List<ScheduleService> services = new ArrayList<>();

            //keep the services with a start time, skipping cancelled or not shown ones when filtered out
            for (ScheduleService s : weekServices.get(i)) {
                if (s.startTime != null) {
                    // End time is the start plus the duration in minutes; a 09:30 start with a
                    // duration of 45 ends at 10:15. The long literal keeps the multiplication out
                    // of int range.
                    Time time = new Time(s.startTime.getTime() + s.duration * 60000L);
                    s.endTime = time;

                    // With hideCancelled set, states 4 and 10 are skipped; with hidenotShown set,
                    // state 5 is skipped.
                    if ((hideCancelled && (s.state == 4 || s.state == 10))
                            || hidenotShown && s.state == 5) continue;

                    services.add(s);
                }
            }

            // The order set here is the order services are added to each slot, which
            // paintServiceSeller relies on when it takes the first service of a seller.
            if (!services.isEmpty())
                services.sort((o1, o2) -> {
                    // Sort by SellerId
                    int compareSellerId = o1.sellerId - o2.sellerId;
                    if (compareSellerId != 0) return compareSellerId;
                    // If SellerId is both same, sort by start time
                    int compareStartTime = o1.startTime.compareTo(o2.startTime);
                    if (compareStartTime != 0) return compareStartTime;
                    // If start time is also both same, sort by end time
                    return o1.endTime.compareTo(o2.endTime);
                });

            // The first day's first working-time slot becomes the scroll target shared by all
            // lists.
            int refResult = addServicesToAdapter(services, shiftsTimes.get(i), cal.getTime(), i, sellersShiftsList);

            if (i == 0)
                this.scrollToPosition = refResult;

            cal.add(Calendar.DATE, 1);
        }

        updateAdapters();

        con.hideProgressDialog();
    }

    /**
     * Buckets services into seven lists by exact equality of their start date with each day's
     * midnight; a service whose start date matches none of the seven instants is left out.
     */
    private List<List<ScheduleService>> serviesByDay(List<ScheduleService> services, Date firstDay){
        List<List<ScheduleService>>  serviesByDay = new ArrayList<>();

        for (int i = 0; i < 7; i++)
            serviesByDay.add(new ArrayList<>());

        Calendar date = Calendar.getInstance();
        date.setTime(firstDay);

        //loop 7 days of the week
        long dateMillis1 = date.getTimeInMillis();

        // Calendar.add on DATE keeps the local time of day, so each instant stays at midnight even
        // across a daylight-saving change.
        date.add(Calendar.DATE, 1);
        long dateMillis2 = date.getTimeInMillis();

        date.add(Calendar.DATE, 1);
        long dateMillis3 = date.getTimeInMillis();

        date.add(Calendar.DATE, 1);
        long dateMillis4 = date.getTimeInMillis();

        date.add(Calendar.DATE, 1);
        long dateMillis5 = date.getTimeInMillis();

        date.add(Calendar.DATE, 1);
        long dateMillis6 = date.getTimeInMillis();

        date.add(Calendar.DATE, 1);
        long dateMillis7 = date.getTimeInMillis();

        for (ScheduleService service : services){
            if (service.getStartDate().getTime() == dateMillis1)
                serviesByDay.get(0).add(service);

            else if (service.getStartDate().getTime() == dateMillis2)
                serviesByDay.get(1).add(service);

            else if (service.getStartDate().getTime() == dateMillis3)
                serviesByDay.get(2).add(service);

            else if (service.getStartDate().getTime() == dateMillis4)
                serviesByDay.get(3).add(service);

            else if (service.getStartDate().getTime() == dateMillis5)
                serviesByDay.get(4).add(service);

            else if (service.getStartDate().getTime() == dateMillis6)
                serviesByDay.get(5).add(service);

            else if (service.getStartDate().getTime() == dateMillis7)
                serviesByDay.get(6).add(service);
        }

        return serviesByDay;

    }

    /**
     * Runs on the UI thread: a day list without an adapter gets a new WeekListAdapter over its
     * shared item list, otherwise the existing adapter is notified; every list then jumps to
     * scrollToPosition.
     */
    private void updateAdapters(){

        con.runOnUiThread(() -> {

            listWeek.get(0).setSelection(scrollToPosition);

            for (int i = 1; i < listWeek.size(); i++) {
                ListView list = listWeek.get(i);
                if (list.getAdapter() == null)
                    list.setAdapter(new WeekListAdapter(con, listWeekadapters.get(i - 1)));
                else
                    ((WeekListAdapter) list.getAdapter()).notifyDataSetChanged();

                list.setSelection(scrollToPosition);
            }
        });
    }

    /**
     * Returns false as soon as time lies within a shift, start and end both inclusive, so with a
     * 09:00 to 14:00 shift a 14:00 slot counts as working time; an empty shift list gives true.
     */
    private boolean outOfWorkingTime(List<Shift> shifts, Time time){
        boolean outOfWork = true;

        for (int j = 0; j < shifts.size(); j++){
            Time endTime = new Time(shifts.get(j).endTime.getTime() + (60 * 1000 * 0));
            if (!time.before(shifts.get(j).startTime) && !time.after(endTime)){
                outOfWork = false;
                break;
            }
        }
        return outOfWork;
    }

    /**
     * Sets each current seller's work flag for the slot: false on a non-working day, true when the
     * slot start is at or after a shift start and before its end, so a 14:00 slot is off for a
     * shift ending at 14:00. A seller with no shift entry for day j takes item.workTime, which
     * must therefore be set before this call.
     */
    private void fillOutOfWorkingTime(List<SellerShiftsList> sellersShiftsList, WeekListItem item, int j){
        for (Seller seller : currentSellers) {
            int sellerId = seller.sellerId;
            SellerShifts sellerShifts = getSellerById(sellerId, sellersShiftsList.get(j));
            if (sellerShifts != null) {
                if (!sellerShifts.isWorkingDay) {
                    item.sellerWorkTime.put(sellerId, false);
                } else {
                    for (Shift shift : sellerShifts.shifts) {
                        Time endTime = new Time(shift.endTime.getTime());
                        if (!item.startTime.before(shift.startTime) &&
                                item.startTime.before(endTime)) {
                            item.sellerWorkTime.put(sellerId, true);
                            break;
                        }
                    }
                    // Reached only when no shift contained the slot start, since the item is new
                    // and had no entry for this seller.
                    if (item.sellerWorkTime.get(sellerId) == null)
                        item.sellerWorkTime.put(sellerId, false);
                }
            } else {
                item.sellerWorkTime.put(sellerId, item.workTime);
            }
        }
    }

    /**
     * Linear search; returns null when the seller has no entry for that day.
     */
    private SellerShifts getSellerById(int sellerId, List<SellerShifts> sellerShiftsList){
        for (SellerShifts sellerShift : sellerShiftsList){
            if (sellerShift.sellerId == sellerId)
                return sellerShift;
        }
        return null;
    }

    /**
     * Builds the day's slots from local midnight in steps of franjaSel minutes, so 30-minute slots
     * give 48 items. A service joins every slot it overlaps: 09:15 to 10:15 lands in the 09:00,
     * 09:30 and 10:00 slots but not 10:30. Returns the index of the first working-time slot, or 0
     * when there is none.
     */
    private int addServicesToAdapter(List<ScheduleService> services, List<Shift> shiftTimes, Date refDate, int dayIndex, List<SellerShiftsList> sellersShiftsList){

        List<WeekListItem> adapter = listWeekadapters.get(dayIndex);
        int itemIndex = -1;
        // Starting at minus the raw offset makes the first slot format as 00:00 local time; with
        // an offset of +1 h it starts at -3600000 ms.
        Time start = new Time(0 - timeZone.getRawOffset());
        Time end;
        while (start.getTime() < (24 * 60 * 60 * 1000) - timeZone.getRawOffset()) {
            end = new Time(start.getTime() +  con.franjaSel * 60 * 1000L);

            WeekListItem item = new WeekListItem();
            item.id = UUID.randomUUID();
            item.startTime = start;
            item.endTime = end;

            List<Integer> seller_ids = new ArrayList<>();

            //fill list making sure that every item has the hiddenSellers removed from its services list

            for (ScheduleService service : services) {
                if (isServiceVisible(service)) {

                    // Overlap test with open bounds, so a service ending exactly at a slot's start
                    // is not counted in it.
                    if (service.startTime.before(item.endTime) && service.endTime.after(item.startTime)) {
                        item.services.add(service);
                        if (!seller_ids.contains(service.sellerId)){
                            seller_ids.add(service.sellerId);
                        }

                    }
                }
            }

            item.day = refDate;
            // Set before fillOutOfWorkingTime, which falls back to this value for sellers without
            // shift data.
            item.workTime = !outOfWorkingTime(shiftTimes, item.startTime);

            fillOutOfWorkingTime(sellersShiftsList, item, dayIndex);

            View v;

            //reuse the views of the previous load when there are any left
            if (previousViews.isEmpty())
                v = createListItemView(item);
            else
                v = updateListViewItems(item);

            views.put(item.id, v);

            adapter.add(item);
            if (item.workTime && itemIndex == -1)
                itemIndex = adapter.size() - 1;

            start = end;
        }

        if (itemIndex == -1)
            itemIndex = 0;

        return itemIndex;
    }

    private boolean isServiceVisible(ScheduleService service) {
        return !hiddenSellers.contains(service.sellerId);
    }

    /**
     * Closes the progress dialog so a failed load does not leave the screen blocked.
     */
    @Override
    public void onException(Exception exception) {
        con.hideProgressDialog();
    }

    /**
     * The remaining listener callbacks are left empty; this controller reacts only to week loads
     * and errors.
     */
    @Override
    public void onServicesLoaded(Date firstDay, List<Shift> shiftsTimes, SellerShiftsList sellersShiftsList, List<ScheduleService> monthServices) {

    }

    @Override
    public void onServiceUpdated(ScheduleService service) {
    }

    @Override
    public void onCommentUpdated() {
    }

    @Override
    public void onNotificationsLoaded(List<ScheduleService> notifications) {

    }

    @Override
    public void onServiceLoaded(ScheduleService service) {

    }

    /**
     * Builds the grid once: a container below the input frame's first child, the hours column,
     * then for each day a header and a ListView, with shared touch and scroll listeners created
     * first because the lists are wired to them as they are built.
     */
    private void generateLayoutList(ScheduleInputFrame inputFrame,  Date date){
        int top = inputFrame.getChildAt(0).getHeight();

        layList = new RelativeLayout(con);
        layList.setId(Utils.generateViewId());
        layList.setMotionEventSplittingEnabled(false);
        layList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.screenHeight - top));
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)layList.getLayoutParams();
        relParams.topMargin = top;
        layList.setLayoutParams(relParams);
        layList.setMotionEventSplittingEnabled(false); //touches are not split between children

        // For a 1280 px screen and a scaled 65 of 65 px this gives (1280 - 65) / 7 = 173 px per
        // day.
        listWidth = (ScreenHelper.screenWidth - ScreenHelper.getScaled(65)) / 7; //the week table width is divided in 7 columns

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        onTouchListener = (view, motionEvent) -> {
            //remember the touched list so the others follow its scroll
            touchSource = view;
            return false;
        };

        // The scroll listener keeps all eight lists aligned to the one being touched.
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (touchSource == view){
                    timer.removeCallbacksAndMessages(null); //cancel the pending details popup
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view == touchSource){
                    View c = view.getChildAt(0);

                    for (ListView list : listWeek){
                        if (list.getChildAt(0) != null) {
                            if (c != null) {
                                // Each other list is moved to the touched list's first visible
                                // position and pixel offset, and only when it differs, so aligned
                                // lists are not repositioned again.
                                if (list.getChildAt(0).getTop() != c.getTop() || view.getFirstVisiblePosition() != list.getFirstVisiblePosition()) {
                                    list.setSelectionFromTop(view.getFirstVisiblePosition(), c.getTop());
                                }
                            }
                        }
                    }
                }
            }
        };

        // Called before the day lists are created so the hours list is added first and takes index
        // 0 of listWeek.
        generateLayoutHours();

        for (int i = 0; i < 7; i++) {

            // The header must exist first because createListWeek copies its left margin into the
            // list.
            listWeekDays.add(createListWeekDay(listWidth, cal, i));

            ListView l = createListWeek(listWidth, i);
            l.setOnTouchListener(onTouchListener);
            l.setOnScrollListener(scrollListener);
            listWeek.add(l);

            cal.add(Calendar.DATE, 1);
        }
    }

    /**
     * Hours column, 70 scaled units wide: a 50-unit blank header cell with the list underneath it,
     * using the same 50-unit top margin as the day lists so rows line up.
     */
    private void generateLayoutHours(){
        RelativeLayout layHoursList = new RelativeLayout(con);
        layHoursList.setId(Utils.generateViewId());

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(70), RelativeLayout.LayoutParams.MATCH_PARENT);
        p.leftMargin = 5;
        layHoursList.setLayoutParams(p);

        RelativeLayout buttonDetail = new RelativeLayout(con);
        buttonDetail.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams pDetail = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(50));
        buttonDetail.setGravity(Gravity.CENTER);
        buttonDetail.setLayoutParams(pDetail);
        buttonDetail.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_day));
        layHoursList.addView(buttonDetail);

        ListView l = new ListView(con);
        l.setId(Utils.generateViewId());
        l.setMotionEventSplittingEnabled(false);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        p2.topMargin = ScreenHelper.getScaled(50);
        l.setVerticalScrollBarEnabled(false);
        l.setLayoutParams(p2);
        l.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);

        layHoursList.addView(l);

        l.setAdapter(new HoursListAdapter(con, listHoursadapters));
        l.setOnTouchListener(onTouchListener);
        l.setOnScrollListener(scrollListener);

        listWeek.add(l);
        layList.addView(layHoursList);

        populateHours();
    }

    /**
     * Uses the same slot loop as addServicesToAdapter, so hour row n matches day row n. It only
     * appends, so callers must empty listHoursadapters first, as repopupateHours does.
     */
    private void populateHours(){
        Time start = new Time(0 - timeZone.getRawOffset());
        Time end;
        while (start.getTime() < (24 * 60 * 60 * 1000) - timeZone.getRawOffset()){
            end = new Time(start.getTime() +  con.franjaSel * 60 * 1000L);
            hours.put(start.getTime(), createTimeLayout(start));
            listHoursadapters.add(start.getTime());
            start = end;
        }
    }

    private void repopupateHours(){
        listHoursadapters.clear();
        populateHours();
        ((HoursListAdapter) listWeek.get(0).getAdapter()).notifyDataSetChanged();
    }

    /**
     * Day headers are placed side by side starting after the hours column; with listWidth 173 and
     * a margin of 70, day 2 starts at 172 * 2 + 5 + 70 = 419 px. Stepping by listWidth - 1
     * overlaps neighbouring columns by one pixel.
     */
    private RelativeLayout createListWeekDay(int listWidth, Calendar cal, final int i){

        int margin = ScreenHelper.getScaled(70);

        //create main background day layout
        int width = i == 6 ? listWidth - 1 : listWidth; //-1 = smaller to see the border
        RelativeLayout daysOfWeek = new RelativeLayout(con);
        daysOfWeek.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams daysOfWeekParams = new RelativeLayout.LayoutParams(width, ScreenHelper.getScaled(50));

        daysOfWeekParams.leftMargin = ((listWidth - 1) * i) + 5 + margin;
        daysOfWeek.setLayoutParams(daysOfWeekParams);

        daysOfWeek.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.weekview_day));

        Calendar dayCal = Calendar.getInstance();
        dayCal.setTime(cal.getTime());
        daysOfWeek.setTag(dayCal);

        //create day number text
        TextView dayOfMonth = new TextView(con);
        dayOfMonth.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams days1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(30));
        days1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        days1.bottomMargin = 3;
        days1.leftMargin = 10;
        dayOfMonth.setLayoutParams(days1);
        dayOfMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        dayOfMonth.setTextColor(Color.BLACK);
        dayOfMonth.setTextAppearance(con, 1);

        //create day name text
        TextView textDaysOfWeek = new TextView(con);
        textDaysOfWeek.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams days2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(20));
        days2.topMargin = 5;
        days2.leftMargin = 10;
        textDaysOfWeek.setLayoutParams(days2);
        textDaysOfWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(14));
        textDaysOfWeek.setTextColor(Color.parseColor("#626262"));

        //set day name
        setDayName(textDaysOfWeek, cal);

        dayOfMonth.setText(DateUtils.getDateAsString(cal.getTime(), "dd"));

        daysOfWeek.addView(dayOfMonth);
        daysOfWeek.addView(textDaysOfWeek);

        // The tag is replaced with the shown date on every reload, so a click always opens the day
        // currently displayed in that header.
        daysOfWeek.setOnClickListener(v -> {
            Calendar tag = (Calendar) v.getTag();
            con.returnFromWeekview(tag.getTime());
        });

        layList.addView(daysOfWeek);
        return daysOfWeek;
    }

    /**
     * Sets the localized day name for the calendar's day of week; the seven branches cover every
     * day.
     */
    private void setDayName(TextView textDaysOfWeek, Calendar cal){
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
            textDaysOfWeek.setText(MsgCloud.getMessage("Monday"));
        else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
            textDaysOfWeek.setText(MsgCloud.getMessage("Tuesday"));
        else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
            textDaysOfWeek.setText(MsgCloud.getMessage("Wednesday"));
        else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            textDaysOfWeek.setText(MsgCloud.getMessage("Thursday"));
        else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
            textDaysOfWeek.setText(MsgCloud.getMessage("Friday"));
        else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            textDaysOfWeek.setText(MsgCloud.getMessage("Saturday"));
        else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            textDaysOfWeek.setText(MsgCloud.getMessage("Sunday"));
    }

    /**
     * The day list sits under its header at the same left margin and is listWidth wide.
     */
    private ListView createListWeek(int listWidth, final int i){
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) listWeekDays.get(i).getLayoutParams();
        ListView l = new ListView(con);
        l.setMotionEventSplittingEnabled(false);
        l.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(listWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        p2.leftMargin = p.leftMargin;
        p2.topMargin = ScreenHelper.getScaled(50);
        l.setVerticalScrollBarEnabled(false);
        l.setLayoutParams(p2);
        l.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        l.setSmoothScrollbarEnabled(true);
        l.setScrollingCacheEnabled(false);

        layList.addView(l);
        return l;
    }

    //use previous created views to reuse them (more efficiency)
    private View updateListViewItems(WeekListItem item){
        RelativeLayout rel = (RelativeLayout) previousViews.get(0); //first row still available for reuse
        if (rel.getChildCount() != countVisibleSellers()) {
            previousViews.remove(0);
            return createListItemView(item);
        }
        rel.setTag(item);
        if (DateUtils.getCurrentDate().getTime() == item.day.getTime())
            rel.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_current_day));
        else
            rel.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_day));
        updateSellersWidth(rel, item);
        previousViews.remove(0); //remove the one being reused

        return rel;
    }

    /**
     * Rebinds each cell of a reused row to the visible seller at its position, repaints it and
     * resizes it; with listWidth 173 and three visible sellers cells are 57 px wide at margins 0,
     * 57 and 114. Returns early when no seller is visible, avoiding a division by zero.
     */
    private void updateSellersWidth(RelativeLayout rel, WeekListItem item){
        int index = 0;
        int visible = countVisibleSellers();
        if (visible == 0) return;
        int width = listWidth / visible;
        // Each child is bound to the visible seller at its position and placed at width times it.
        for (Seller seller : currentSellers){
            if (hiddenSellers.contains(seller.sellerId)) continue;
            TextView v = (TextView) rel.getChildAt(index);
            v.setTag(seller.sellerId);
            paintServiceSeller(item, v);
            v.getLayoutParams().width = width;
            ((RelativeLayout.LayoutParams)v.getLayoutParams()).leftMargin = width * index;
            index++;
        }
    }

    private int countVisibleSellers(){
        int count = 0;
        for (Seller seller : currentSellers)
            if (!hiddenSellers.contains(seller.sellerId)) count++;
        return count;
    }

    /**
     * Reads the seller id from the cell's tag. The first service of that seller in the slot sets
     * the background; if it is in state 4, 5 or 10, a later service of the same seller in any
     * other state replaces it. A cell with no service is grey when the seller is off, otherwise
     * the plain slot graphic, with a separate drawable for the current day.
     */
    private void paintServiceSeller(WeekListItem item, View v){
        int sellerId = Integer.parseInt(v.getTag().toString());
        boolean found = false;
        for (ScheduleService service : item.services) {
            if (service.sellerId == sellerId) {
                found = true;
                v.setBackground(getDrawable(service));

                //a cancelled or not shown service gives way to another service of the same seller in this slot
                if (service.state == 4 || service.state == 5 || service.state == 10) {
                    for (ScheduleService s : item.services)
                        if (s.sellerId == sellerId && s.state != 4 && s.state != 5  && s.state != 10) {
                            v.setBackground(getDrawable(s));
                            break;
                        }
                }
                break;

            }
        }

        if (!found) {
            // Every current seller has an entry, set by fillOutOfWorkingTime when the item was
            // built.
            if (!item.sellerWorkTime.get(sellerId))
                v.setBackgroundColor(Color.parseColor("#E0E0E0"));
            else {
                if (DateUtils.getCurrentDate().getTime() == item.day.getTime())
                    v.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_day_graphic_current));
                else
                    v.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_day_graphic));
            }
        }
    }

    /**
     * Builds one hour-column row for the slot starting at time and stores it in hours under that
     * start time.
     */
    private RelativeLayout createTimeLayout(Time time){
        //Layout that will contain the hour string
        RelativeLayout layout = new RelativeLayout(con);

        TextView textView = new TextView(con);
        textView.setId(Utils.generateViewId());
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        layout.addView(textView);

        textView = (TextView) layout.getChildAt(0);
        layout.setLayoutParams(new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(28)));
        RelativeLayout.LayoutParams hoursTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        Time time2 = new Time(time.getTime() + con.franjaSel * 60 * 1000L);

        // The full-hour drawable goes on the slot that ends on a whole hour; with 30-minute slots
        // the 09:30 slot ends at 10:00 and gets it, while the 09:00 slot gets the small one.
        if (DateUtils.getDateAsStringLocalized(time2, "mm").equals("00"))
            textView.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_day));
        else
            textView.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_day_small));

        String txt = DateUtils.getDateAsStringLocalized(time, "H:mm");

        // Whole hours get the larger bold label. In 12-hour format the label becomes hour and AM
        // or PM: 15 gives "03 PM", 12 gives "12 PM", 0 gives "12 AM" and 9 gives "9 AM".
        if (txt.split(" ")[0].toLowerCase().replace(" am", "").replace(" pm", "").endsWith("00")){

                if (txt.length() == 4) txt = " " + txt; //pad single digit hours to keep them aligned
                if (DateUtils.isFormat12h()){
                    String hour = DateUtils.getDateAsStringLocalized(time, "H");
                    int hourOfDay = Integer.parseInt(hour);
                    if (hourOfDay >= 12){
                        hour = String.valueOf(hourOfDay == 12 ? 12 : hourOfDay - 12);
                        if (Integer.parseInt(hour) < 10) hour = "0" + hour;
                        txt = hour + " PM";
                    }
                    else
                        txt = (hourOfDay == 0 ? "12" : hour) + " AM";
                }
                textView.setText(txt);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(18));
                TextViewCompat.setTextAppearance(textView , 1);
            }
            else {
                // When the slot length does not divide 60, minutes alone would not identify the
                // slot, so the full H:mm is shown; with 45-minute slots the labels read 0:45, 1:30
                // and so on. Otherwise only the minutes are shown, such as "30".
                if (60 % (con.franjaSel) != 0) {
                    txt = DateUtils.getDateAsStringLocalized(time, "H:mm");
                    if (txt.length() == 4) txt = " " + txt; //pad single digit hours to keep them aligned
                    textView.setText(txt);
                }
                else textView.setText((DateUtils.getDateAsStringLocalized(time, "mm")));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(16));
                TextViewCompat.setTextAppearance(textView , 0);
            }

            textView.setGravity(Gravity.END);
            textView.setPadding(0, 0, 10, 0);
            textView.setTextColor(ContextCompat.getColor(con, R.color.desactivated));
            textView.setLayoutParams(hoursTextViewParams);

        hours.put(time.getTime(), layout);
        return layout;
    }

    /**
     * Builds a row with one cell per visible seller in currentSellers order, each cell an equal
     * share of listWidth and tagged with its sellerId; with 173 px and three visible sellers each
     * cell is 57 px. Only rows built here get the touch listener.
     */
    private View createListItemView(WeekListItem item){
        RelativeLayout rel = new RelativeLayout(con);
        rel.setLayoutParams(new AbsListView.LayoutParams(listWidth, squareSpace));
        rel.setTag(item);
        int index = 0;

        for (int i = 0; i < currentSellers.size(); i++) {
            Seller seller = currentSellers.get(i);

            if (!hiddenSellers.contains(seller.sellerId)) {

                TextView texto = new TextView(con); //must be defined inside the for loop to appear more than 1 textview
                texto.setId(Utils.generateViewId());
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(listWidth / (currentSellers.size() - hiddenSellers.size()), RelativeLayout.LayoutParams.MATCH_PARENT);
                p.leftMargin = p.width * index;
                texto.setLayoutParams(p);
                texto.setTag(seller.sellerId); //set sellerId in tag in order to recover it when painting the background

                paintServiceSeller(item, texto);
                rel.addView(texto);

                index++;
            }
        }

        if (DateUtils.getCurrentDate().getTime() == item.day.getTime())
            rel.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_current_day));
        else
            rel.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_day));

        rel.setOnTouchListener(onItemTouchListener);

        return rel;
    }

    /**
     * Maps a service state to its background: 4 and 10 cancelled, 2 running, 3 finished, 5 not
     * shown, 7 finished unpaid, any other state pending.
     */
    private Drawable getDrawable(ScheduleService s){

        Drawable d;

        switch (s.state){

            case 4:
            case 10:
                d = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_cancelled_service);
            break;

            case 2:
                d = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_running_service);
            break;

            case 3:
                d = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_finished_service);
            break;

            case 5:
                d = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_notshown_service);
            break;

            case 7:
                d = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_finishednotpayed_service);
            break;

            default:
                d = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.weekview_pending_service);
            break;
        }
        return d;

    }

    /**
     * Returns the prebuilt hour view for each position and ignores convertView, so every row keeps
     * its own view; the count follows the shared list, which repopupateHours refills.
     */
    private class HoursListAdapter extends ArrayAdapter<Long> {
        private final List<Long> items;

        HoursListAdapter(final Context context, List<Long> items) {
            super(context, 0, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            return hours.get(items.get(position));
        }
    }

    /**
     * Returns the prebuilt row view for the item's id and ignores convertView; the count follows
     * the shared per-day list that reloadServices clears and onWeekServicesLoaded refills.
     */
    private class WeekListAdapter extends ArrayAdapter<WeekListItem> {
        private final List<WeekListItem> items;

        WeekListAdapter(final Context context, List<WeekListItem> items) {
            super(context, 0, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            return views.get(items.get(position).id);
        }

    }

    /**
     * One time slot of one day: its services overlapping the slot, whether it is in working time,
     * and a per-seller work flag keyed by sellerId.
     */
    private static class WeekListItem {
        UUID id;
        Date day;
        Time startTime;
        Time endTime;
        List<ScheduleService> services = new ArrayList<>();
        boolean workTime = false;
        SparseArray<Boolean> sellerWorkTime = new SparseArray<>();
    }
}
