package icg.android.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.schedule.ScheduleController;
import icg.android.database.models.schedule.ScheduleEditor;
import icg.android.document.DocumentActivity;
import icg.android.document.MainMenuDocument;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The diary of the hairdresser's shop: the services of a week for each seller, in time slots of
 * franjaSel minutes (WeekViewController). The menu moves to the week before and after, back to
 * the current week, filters sellers, states and the slot length, and opens the sale screen.
 * Touching a slot shows its services; its add button chooses the customer of a new service at
 * that time and opens the sale screen to plan it. Touching a day's heading goes to the week of
 * that day.
 * <p>
 * Extras: TargetDate (millis, the day to show; today without it), and what the sale screen needs
 * to plan a service once the slot is chosen: ServiceId and IsACopyToReplan (a service to plan
 * again), PackServices (the services of a pack), bonusCustomer and bonusLines (a bonus to plan
 * for its customer), finishAfterPlanService (return to the sale once planned). Returns nothing.
 */
@AndroidEntryPoint
public class ScheduleActivity extends Hilt_ScheduleActivity implements OnMenuSelectedListener {

    private static final int MENU_PREVIOUS_WEEK = 101;
    private static final int MENU_NEXT_WEEK = 102;
    private static final int MENU_TODAY = 103;
    private static final int MENU_FILTERS = 104;
    private static final int MENU_SALE = 105;

    private static final int REQUEST_CUSTOMER = 120;
    private static final int DEFAULT_TIME_RANGE = 15;

    @Inject
    public ScheduleController controller;
    @Inject
    WeekViewController weekViewController;
    @Inject
    ScheduleEditor scheduleEditor;

    /** The root of the screen; the popups are added to it. */
    public RelativeLayout rel;
    /** Dims the screen behind an open popup and takes its touches. */
    public RelativeLayout layBackgroundDisabled;
    /** Minutes of a time slot. */
    public int franjaSel = DEFAULT_TIME_RANGE;
    /** The slot length changed, so the hours column is rebuilt on the next load. */
    public boolean franjaUpdated = false;
    /** First day of the week shown. */
    public Date currentDate;
    /** The sellers of the seller groups chosen in the filters; null for all. */
    public List<Integer> sellerIdFromGroup = null;

    private MainMenuDocument mainMenu;
    private MessageBox messageBox;
    private ScheduleInputFrame inputFrame;
    private Date pendingServiceDate;

    public static int generateViewId() {
        return View.generateViewId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rel = new RelativeLayout(this);
        setContentView(rel);

        franjaSel = getSharedPreferences("Filters", MODE_PRIVATE).getInt("TimeRange", DEFAULT_TIME_RANGE);

        mainMenu = new MainMenuDocument(this, null);
        rel.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, MainMenu.MENU_HEIGHT));
        mainMenu.initializeSize();
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.setUser(user);
        mainMenu.setConfiguration(configuration);
        mainMenu.initializeSchedule(user.getSellerName(), false, configuration.getPos());
        mainMenu.addItem(MENU_PREVIOUS_WEEK, MsgCloud.getMessage("Previous"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_previous));
        mainMenu.addItem(MENU_NEXT_WEEK, MsgCloud.getMessage("Next"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_next));
        mainMenu.addItem(MENU_TODAY, MsgCloud.getMessage("Today"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_refresh));
        mainMenu.addItem(MENU_FILTERS, MsgCloud.getMessage("Filters"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_consult));
        mainMenu.addItem(MENU_SALE, MsgCloud.getMessage("Sale"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));

        inputFrame = new ScheduleInputFrame(this);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - MainMenu.MENU_HEIGHT);
        frameParams.topMargin = MainMenu.MENU_HEIGHT;
        rel.addView(inputFrame, frameParams);

        layBackgroundDisabled = new RelativeLayout(this);
        layBackgroundDisabled.setBackgroundColor(0x88000000);
        layBackgroundDisabled.setOnTouchListener((v, event) -> true);
        layBackgroundDisabled.setVisibility(View.GONE);
        rel.addView(layBackgroundDisabled, new RelativeLayout.LayoutParams(0, 0));

        messageBox = new MessageBox(this, null);
        rel.addView(messageBox);
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        messageBox.hide();

        weekViewController.initialize(this);

        long targetDate = getIntent().getLongExtra("TargetDate", 0);
        Date day = targetDate != 0 ? new Date(targetDate) : DateUtils.getCurrentDate();
        currentDate = getFirstDayOfWeek(day);
        inputFrame.setWeek(currentDate);
        // the week table goes under the heading, so it is placed once the heading has its size
        inputFrame.post(() -> weekViewController.openWeekView(inputFrame, currentDate));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        long targetDate = intent.getLongExtra("TargetDate", 0);
        if (targetDate != 0)
            recarregarTasques(new Date(targetDate), true);
    }

    private static Date getFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getDateWithoutTime(date));
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DATE, -offset);
        return calendar.getTime();
    }

    /**
     * Loads again the services of the week of date (the week shown when null). With moveToWeek
     * the week of date becomes the one shown.
     */
    public void recarregarTasques(Date date, boolean moveToWeek) {
        if (date != null && moveToWeek)
            currentDate = getFirstDayOfWeek(date);
        Date firstDay = date == null ? currentDate : getFirstDayOfWeek(date);
        inputFrame.setWeek(firstDay);
        weekViewController.reloadServices(firstDay);
        franjaUpdated = false;
    }

    /** Another slot length chosen in the filters: the week is drawn again with it. */
    public void timeRangeChanged(int minutes) {
        franjaSel = minutes;
        franjaUpdated = true;
        getSharedPreferences("Filters", MODE_PRIVATE).edit().putInt("TimeRange", minutes).apply();
        recarregarTasques(null, false);
    }

    /** A day's heading touched in the week: the week of that day is shown. */
    public void returnFromWeekview(Date date) {
        recarregarTasques(date, true);
    }

    /** The add button of a slot: the customer of the new service is chosen first. */
    public void openCustomerSelection(Date day) {
        pendingServiceDate = day;
        int bonusCustomer = getIntent().getIntExtra("bonusCustomer", 0);
        if (bonusCustomer != 0) {
            planService(bonusCustomer);
            return;
        }
        startActivityForResult(new Intent(this, CustomerSelectionActivity.class), REQUEST_CUSTOMER);
    }

    /**
     * Opens the sale screen to plan a service for the customer at the slot chosen, with what the
     * caller asked to plan.
     */
    private void planService(int customerId) {
        if (pendingServiceDate == null)
            return;
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("isScheduleEvent", true);
        intent.putExtra("scheduleSellerId", 0);
        intent.putExtra("scheduleDate", DateUtils.getDateWithoutTime(pendingServiceDate).getTime());
        intent.putExtra("scheduleTime", pendingServiceDate.getTime());
        intent.putExtra("customerId", customerId);
        Intent caller = getIntent();
        if (caller.hasExtra("ServiceId")) {
            intent.putExtra("serviceId", caller.getStringExtra("ServiceId"));
            intent.putExtra("IsACopyToReplan", caller.getBooleanExtra("IsACopyToReplan", false));
        }
        if (caller.hasExtra("PackServices"))
            intent.putExtra("PackServices", caller.getStringArrayListExtra("PackServices"));
        if (caller.hasExtra("bonusLines")) {
            intent.putExtra("bonusCustomer", caller.getIntExtra("bonusCustomer", 0));
            intent.putExtra("bonusLines", caller.getStringExtra("bonusLines"));
        }
        pendingServiceDate = null;
        startActivity(intent);
        if (caller.getBooleanExtra("finishAfterPlanService", false))
            finish();
    }

    /** Closes the popup open over the screen. */
    public void closeWindow() {
        layBackgroundDisabled.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = layBackgroundDisabled.getLayoutParams();
        params.width = 0;
        params.height = 0;
        layBackgroundDisabled.setLayoutParams(params);
        for (int i = 0; i < rel.getChildCount(); i++) {
            View child = rel.getChildAt(i);
            if (child != mainMenu && child != inputFrame && child != layBackgroundDisabled && child != messageBox)
                child.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (layBackgroundDisabled.getVisibility() == View.VISIBLE)
            closeWindow();
        else
            goToSellerSelection();
    }

    private void goToSellerSelection() {
        Intent intent = new Intent(this, SellerSelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        runOnUiThread(() -> {
            switch (option) {
                case MainMenu.CLOSE:
                    goToSellerSelection();
                    break;
                case MENU_PREVIOUS_WEEK:
                    recarregarTasques(DateUtils.addDays(currentDate, -7), true);
                    break;
                case MENU_NEXT_WEEK:
                    recarregarTasques(DateUtils.addDays(currentDate, 7), true);
                    break;
                case MENU_TODAY:
                    recarregarTasques(new Date(), true);
                    break;
                case MENU_FILTERS:
                    openFilters();
                    break;
                case MENU_SALE:
                    Intent intent = new Intent(this, DocumentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
            }
        });
    }

    /** The week's filters: the sellers shown, the cancelled and missed services, the slot length. */
    private void openFilters() {
        new Thread(() -> {
            List<SellerShifts> sellers = new ArrayList<>();
            try {
                for (Seller seller : scheduleEditor.getScheduleSellers()) {
                    SellerShifts sellerShifts = new SellerShifts();
                    sellerShifts.sellerId = seller.sellerId;
                    sellerShifts.sellerName = seller.getName();
                    sellers.add(sellerShifts);
                }
            } catch (Exception e) {
                runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
                return;
            }
            runOnUiThread(() -> weekViewController.openFiltersDialog(sellers, rel));
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOMER) {
            int customerId = resultCode == RESULT_OK && data != null ? data.getIntExtra("customerId", 0) : 0;
            if (customerId != 0)
                planService(customerId);
            else
                pendingServiceDate = null;
        }
    }
}
