/*
 * Runs the mobile schedule screen: it shows one day's services per page, changes day by swipe,
 * date picker or today button, and drives replanning, state changes, duration edits, deletion and
 * editing of a service through the injected controller. The controller reports loaded data back
 * through listener callbacks, which redraw the header, week strip and service layout on the UI
 * thread. showSelectedService sets selectedService and opens the replan panel, either from
 * replanService or when the controller has a pending selected service after a load; while it is
 * set, taps on services are ignored. Three handlers run timed work: an idle auto-reload, an hourly
 * expiry update and delayed page-flip animations.
 */
package icg.android.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cancellationReasonList.CancellationReasonListActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MenuPopup;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.hioschedule.OnScheduleContainerListener;
import icg.android.controls.hioschedule.PopupServiceAdapter;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.hioschedule.OnScheduleMobileControllerListener;
import icg.android.database.models.hioschedule.ScheduleMobileController;
import icg.android.document.DocumentActivity;
import icg.android.document.MainMenuDocument;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Mobile schedule screen.
 */

@AndroidEntryPoint
public class ScheduleMobileActivity extends Hilt_ScheduleMobileActivity implements OnMenuSelectedListener, OnScheduleMobileControllerListener, ConnectionStatusListener, OnScheduleContainerListener, ScheduleScroll.OnMobileScrollListener {
    /**
     * Filled in by Hilt injection; every handler below reads and changes schedule data only
     * through this controller, which calls back into this activity once it is registered as its
     * listener.
     */
    @Inject
    public ScheduleMobileController controller;

    /**
     * Drives the idle auto-reload; refresh clears it before each repost, so at most one reload
     * callback is pending, and onPause clears it.
     */
    private final Handler idleRefresh = new Handler();
    /**
     * Reposts expireServices every hour; only onDestroy clears it, so the hourly update keeps
     * running while the screen is paused.
     */
    private final Handler idleServiceUpdater = new Handler();
    /**
     * Delays the page-flip animations by 100 ms in onShowNextPage and onShowPreviousPage.
     */
    private final Handler idleFlipper = new Handler();

    private View serviceView;
    private SchedulePopup schedulePopup;

    private ScheduleMobileLayout mobileLayout;
    private ScheduleExtraLayoutPopup scheduleExtraLayoutPopup;
    private PopupServiceAdapter popupServiceAdapter;

    private MainMenuDocument mainMenu;
    private ViewFlipper viewFlipper;

    private TextView messageView;
    private TextView monthView;
    private TextView yearView;
    private DayOfWeekSelector dayOfWeekSelector;
    private RelativeLayout layout;
    private LinearLayout header;

    public RelativeLayout layBackgroundDisabled;

    /**
     * Non-null while the replan panel is shown; onServicePressed, list item clicks and
     * onExtraServicePressed ignore taps while it is set.
     */
    private ScheduleService selectedService;
    /**
     * Updated only when a touch ends; refreshAuto skips reloads until 10 seconds have passed since
     * then.
     */
    private long lastActivityTime = System.currentTimeMillis();
    private ListView servicesPopupListView;
    /**
     * Touch-down point, compared with the touch-up point in touchEventActions to detect a
     * horizontal swipe.
     */
    private float lastX, lastY;
    /**
     * True between touch down and touch up, so the auto-reload never replaces the page in the
     * middle of a gesture.
     */
    private boolean isMoving = false;

    /**
     * View last tapped to open the extra services popup; handed back to the layout after each
     * reload while that popup stays open.
     */
    private View lastExtraPopupView;

    //Attribute to return to the document after planning a bonus service
    private boolean finishAfterPlanBonusService = false;

    @SuppressLint({"MissingPermission", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_mobile_activity);

        mainMenu = (MainMenuDocument) findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.setUser(user);
        mainMenu.setConfiguration(configuration);
        mainMenu.initializeScheduleMobile(user.getSellerName(), configuration.getPos());

        MessageBox messageBox = (MessageBox) findViewById(R.id.messageBox);

        ScheduleScroll scheduleScroll = (ScheduleScroll) findViewById(R.id.mobile_scroll);
        scheduleScroll.setOnScheduleMobileScroll(this);

        schedulePopup = (SchedulePopup) findViewById(R.id.SchedulePopup);
        schedulePopup.setOnMenuSelectedListener(this);
        schedulePopup.setSize(ScreenHelper.getScaled(470), ScreenHelper.getScaled(700));
        schedulePopup.setConfiguration(configuration);

        layBackgroundDisabled = findViewById(R.id.layBackgroundDisabled2);
        // Returning true consumes every touch on this overlay, so the views beneath it receive
        // none while it is shown.
        layBackgroundDisabled.setOnTouchListener((v, event) -> true);

        scheduleExtraLayoutPopup = findViewById(R.id.ScheduleExtraLayoutPopup);
        scheduleExtraLayoutPopup.setSize(ScreenHelper.getScaled(600),ScreenHelper.getScaled(1200));
        scheduleExtraLayoutPopup.initialize();
        scheduleExtraLayoutPopup.setParent(this);

        // These references are fetched again in onExtraServicePressed after the popup's setParams,
        // since the popup hands them out through getters.
        servicesPopupListView = scheduleExtraLayoutPopup.getListView();
        popupServiceAdapter = scheduleExtraLayoutPopup.getAdapter();


        layout = (RelativeLayout) findViewById(R.id.layout);
        header = (LinearLayout) findViewById(R.id.header);
        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

        monthView = (TextView) findViewById(R.id.month);
        yearView = (TextView) findViewById(R.id.year);
        messageView = (TextView) findViewById(R.id.message);
        serviceView = findViewById(R.id.service);

        dayOfWeekSelector = (DayOfWeekSelector) findViewById(R.id.dayOfWeekSelector);
        dayOfWeekSelector.setActivity(this);
        dayOfWeekSelector.initializeLayout();
        // The week strip starts at today; onServicesLoaded moves it to each loaded day.
        dayOfWeekSelector.loadWeeks(DateUtils.getCurrentDate());

        Button btnReplanConfirm = (Button) serviceView.findViewById(R.id.replanConfirmButton);
        btnReplanConfirm.setBackgroundResource(R.drawable.rounded_rectangle);
        btnReplanConfirm.getBackground().setColorFilter(getColor(R.color.dirty_light_lime), PorterDuff.Mode.SRC_ATOP);
        btnReplanConfirm.setText(MsgCloud.getMessage("Accept"));
        // Confirms a replan: the date is the page currently shown, which replanService navigated
        // to, so only the hour and minute are picked here.
        btnReplanConfirm.setOnClickListener(v -> {
            Calendar newDate = Calendar.getInstance();
            newDate.setTime(controller.getCurrentDate());
            // Rechecks the date, since the user may have swiped to a past day after picking it; a
            // past day is refused and the selection cleared.
            if (DateUtils.isPreviousDate(newDate.getTime())) {
                Toast.makeText(ScheduleMobileActivity.this, MsgCloud.getMessage("ServicePreviousDateDenied"), Toast.LENGTH_SHORT).show();
                setServiceSelected(-1);
            } else {
                // Prefills the picker from the service's start time, or from the current time when
                // the service has none.
                Time time = Objects.requireNonNullElseGet(selectedService.startTime, DateUtils::getCurrentTimeWithoutDate);
                newDate.set(Calendar.HOUR_OF_DAY, time.getHours());
                newDate.set(Calendar.MINUTE, time.getMinutes());

                // The trailing true gives a 24-hour picker; on a pick, the conflict check decides
                // between asking the user and saving directly.
                TimePickerDialog timePickerDialog = new TimePickerDialog(ScheduleMobileActivity.this, (timePicker, hourOfDay, minute) -> {
                    newDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    newDate.set(Calendar.MINUTE, minute);

                    Date date = DateUtils.getDateWithoutTime(newDate.getTime());//date to compare
                    Time hour = new Time(hourOfDay, minute, 0);//time to compare

                    // Passing the service and its own id lets the controller test the picked hour
                    // against other services; a clash must be confirmed before the replan is
                    // saved.
                    if (controller.hasSeveralServicesPerHour(selectedService, hour, selectedService.serviceId)) {
                        showServiceConflictDialog(date, hour);
                    } else {
                        finishReplaningService(date, hour);
                    }
                }, newDate.get(Calendar.HOUR_OF_DAY), newDate.get(Calendar.MINUTE), true);
                // The negative button abandons the replan through cancelReplaningService, the same
                // path as the panel's cancel button.
                timePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, MsgCloud.getMessage("Cancel"), (dialog, value) -> {
                   if (value == DatePickerDialog.BUTTON_NEGATIVE) {
                        cancelReplaningService();
                   }
                });

                timePickerDialog.setTitle(MsgCloud.getMessage("SelectAnHour"));
                timePickerDialog.show();
            }
        });
        Button btnReplanCancel = (Button) serviceView.findViewById(R.id.replanCancelButton);
        btnReplanCancel.setBackgroundResource(R.drawable.rounded_rectangle);
        btnReplanCancel.getBackground().setColorFilter(getColor(R.color.dirty_light_red), PorterDuff.Mode.SRC_ATOP);
        btnReplanCancel.setText(MsgCloud.getMessage("Cancel"));
        btnReplanCancel.setOnClickListener(v -> cancelReplaningService());

        Button btnDate = (Button) findViewById(R.id.dateButton);
        // Jumps to any day; the picked day is stripped of its time before goToPage, so pages are
        // addressed by date alone.
        btnDate.setOnClickListener(v -> {
            Calendar initialCalendar = Calendar.getInstance();
            initialCalendar.setTime(controller.getCurrentDate());

            // The picker's month is zero-based, as Calendar.set expects, so it passes through
            // unchanged.
            DatePickerDialog datePickerDialog = new DatePickerDialog(ScheduleMobileActivity.this, (view, year, month, dayOfMonth) -> {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, dayOfMonth);

                Date date = DateUtils.getDateWithoutTime(newDate.getTime());
                controller.goToPage(date);
            }, initialCalendar.get(Calendar.YEAR), initialCalendar.get(Calendar.MONTH), initialCalendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.setTitle(MsgCloud.getMessage("SelectDate"));
            datePickerDialog.show();
        });

        Button btnToday = (Button) findViewById(R.id.todayButton);
        // The today button is labelled with today's day-of-month number.
        btnToday.setText(DateUtils.getDayNumberAsString(DateUtils.getCurrentDate()));
        btnToday.setOnClickListener(v -> controller.goToCurrentPage());

        // Touches on the extra services list are fed to the swipe detector; onTouchEvent returns
        // false, so the list still scrolls and receives clicks.
        servicesPopupListView.setOnTouchListener((v, event) -> onTouchEvent(event));

        servicesPopupListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Ignored while a replan panel is shown.
            if (selectedService == null) {
                popupServiceAdapter.setSelected(i);

                ScheduleService service = popupServiceAdapter.getCurrentItem();
                // Services in states 8 or 10, or without an id, are marked selected in the adapter
                // but open no popup.
                if (service.state != 8 && service.serviceId != null && service.state != 10)
                    showSchedulePopup(service.state, "NORMAL", view);
            }
        });

        mobileLayout = (ScheduleMobileLayout) findViewById(R.id.scheduleMobileLayout);

        mobileLayout.initialize(controller);
        mobileLayout.setOnScheduleContainerListener(this);
        
        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);

        initializeLayout();
        hideSelectedService();

        // Registered before goToCurrentPage so that the first load's callbacks reach this
        // activity.
        controller.setOnScheduleMobileControllerListener(this);
        controller.saveHioScheduleConfiguration(user);
        controller.goToCurrentPage();
        // Runs the expiry update now and then schedules it hourly.
        expireServices();

        //it's used to repeat every X seconds..
        refresh(15000, false);
    }

    /**
     * Pushes the content down by a scaled 60 and up by 20 from the screen edges and fixes the
     * header at a scaled height of 110.
     */
    private void initializeLayout() {
        LinearLayout internalLayout = (LinearLayout) findViewById(R.id.internalLayout);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.setMargins(0, ScreenHelper.getScaled(60), 0, ScreenHelper.getScaled(20));
        internalLayout.setLayoutParams(param);

        LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerParam.height = ScreenHelper.getScaled(110);
        header.setLayoutParams(headerParam);
    }

    /**
     * The "ESTATS" mode lists states for the current date; any other mode builds the normal menu
     * for the service state, with deletion offered as the controller allows. onMenuSelected later
     * branches on schedulePopup.mode.
     */
    private void showSchedulePopup(int state, String mode, View view) {
        if (mode.equals("ESTATS"))
            schedulePopup.elegirEstats(controller.getCurrentDate());
        else //show services pop-up in default mode
            schedulePopup.inicialitzar(state, controller.canDeleteService(state), true);

        schedulePopup.setSelectedView(view);
        schedulePopup.setDirection(MenuPopup.Direction.none);
        schedulePopup.centerInScreen();
        schedulePopup.show();
    }

    /**
     * Opens the document screen in edit mode; only customerId and serviceId identify the service,
     * while seller, date and time are passed as zero. REORDER_TO_FRONT brings an existing
     * DocumentActivity forward instead of stacking a new one.
     */
    private void editService(ScheduleService selectedService) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("isScheduleEvent", true);
        intent.putExtra("scheduleSellerId", 0);
        intent.putExtra("scheduleDate", 0L);
        intent.putExtra("scheduleTime", 0L);
        intent.putExtra("customerId", selectedService.customerId);
        intent.putExtra("serviceId", selectedService.serviceId.toString());

        intent.putExtra("isEditingService", true);
        startActivity(intent);
    }

    private void deleteService(ScheduleService selectedService) {
        // Services in state 3 are refused with a toast; any other is deleted and the current day
        // reloaded so it disappears from the page.
        if (selectedService.state == 3) {
            Toast.makeText(this, MsgCloud.getMessage("CannotDeleteService"), Toast.LENGTH_SHORT).show();
        } else {
            controller.deleteService(selectedService);
            controller.loadScheduleAndServices(controller.getCurrentDate(), true);
        }
    }

    /**
     * First step of a replan: picks the target day, shows the service panel and navigates there;
     * the hour is picked later from the panel's accept button.
     */
    private void replanService() {
        //check previous date when replaning
        Calendar newDate = Calendar.getInstance();
        newDate.setTime(controller.getCurrentDate());

        DatePickerDialog datePickerDialog = new DatePickerDialog(ScheduleMobileActivity.this, (view, year, month, dayOfMonth) -> {
            newDate.set(year, month, dayOfMonth);

            if (DateUtils.isPreviousDate(newDate.getTime())) {
                Toast.makeText(ScheduleMobileActivity.this, MsgCloud.getMessage("ServicePreviousDateDenied"), Toast.LENGTH_SHORT).show();
                setServiceSelected(-1);
            } else {
                // The service comes from the extra popup when it is open, which is then closed,
                // otherwise from the layout; the panel is shown before goToPage so it stays up
                // when the new day loads.
                if (scheduleExtraLayoutPopup.isVisible()) {
                    showSelectedService(popupServiceAdapter.getCurrentItem());
                    scheduleExtraLayoutPopup.hide();
                } else {
                    showSelectedService(mobileLayout.getCurrentService());
                }
                Date date = DateUtils.getDateWithoutTime(newDate.getTime());
                controller.goToPage(date);
            }
        }, newDate.get(Calendar.YEAR), newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH));

        // Cancelling here only clears the selection, since no panel has been shown yet.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, MsgCloud.getMessage("Cancel"), (dialog, value) -> {
            if (value == DatePickerDialog.BUTTON_NEGATIVE) {
                setServiceSelected(-1);
            }
        });
        datePickerDialog.setTitle(MsgCloud.getMessage("SelectDate"));
        datePickerDialog.show();
    }

    /**
     * Saves the replan with the picked day and hour, then reloads the day and moves on to the next
     * pending service or closes the panel.
     */
    private void finishReplaningService(Date date, Time hour) {
        selectedService.setStartDate(date);
        selectedService.startTime = hour;
        // End time is start plus duration in minutes converted to milliseconds; a 45-minute
        // service started at 10:00 gets 10:00 plus 2,700,000 ms, which is 10:45.
        selectedService.endTime = new Time(selectedService.startTime.getTime() + selectedService.duration * 60000L);
        selectedService.isVisible = true;

        //save a copy of the service or update the existing one
        if (selectedService.isACopyToReplan)
            controller.newService(selectedService);
        else {
            // The controller may return another object, which then replaces selectedService;
            // replanService is called only when the returned service is not new.
            selectedService = controller.generateNewServiceIfNeeded(selectedService);

            if (!selectedService.isNew)
                controller.replanService(selectedService);
        }

        hideSelectedServiceIfNecessary();

        // In the bonus flow the document screen is reopened and told the service was planned.
        if (finishAfterPlanBonusService) {
            returnToDocumentForBonusPlan(true);
        }
    }

    /**
     * In pack mode the pending service is deleted and the next pending one shown; otherwise, when
     * replanning from a document, the editor reopens before hideSelectedService clears
     * selectedService, since editService needs it.
     */
    private void cancelReplaningService() {
        if (controller.isPack()) {
            controller.deleteService(selectedService);
            hideSelectedServiceIfNecessary();
        } else {
            if (controller.isReplanFromDocument())
                editService(selectedService);

            hideSelectedService();
        }

        // The bonus flow reports back that nothing was planned.
        if (finishAfterPlanBonusService) {
            returnToDocumentForBonusPlan(false);
        }
    }

    /**
     * Brings the document screen forward with "bonusServicePlanified" telling it whether the
     * service got a time.
     */
    private void returnToDocumentForBonusPlan(boolean isPlanned) {
        Intent intentDocument = new Intent(this, DocumentActivity.class);
        intentDocument.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        //Attribute for know wich flow is
        intentDocument.putExtra("bonusServicePlanified", isPlanned);

        startActivity(intentDocument);
    }

    /**
     * Reloads the current day first, so the controller's pending selection is current, then shows
     * the next pending service or closes the panel when none is left.
     */
    private void hideSelectedServiceIfNecessary() {
        controller.loadScheduleAndServices(controller.getCurrentDate(), true);

        if (!showNextSelectedService())
            hideSelectedService();
    }
    
    /**
     * Only the positive button saves; the negative one just closes the dialog, leaving the panel
     * and selectedService as they were, so the user can confirm again and pick another hour.
     */
    private void showServiceConflictDialog(Date date, Time hour) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finishReplaningService(date, hour);
                    break;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(MsgCloud.getMessage("ServiceConflict")).setPositiveButton(MsgCloud.getMessage("Ok"), dialogClickListener)
                .setNegativeButton(MsgCloud.getMessage("Cancel"), dialogClickListener).show();
    }

    /**
     * Returns true when the controller had a pending selected service and it is now shown in the
     * panel.
     */
    private boolean showNextSelectedService() {
        ScheduleService s = controller.getCurrentSelectedService();
        if (s != null) {
            showSelectedService(s);
            return true;
        }
        return false;
    }

    /**
     * Fills the panel with the service's product, customer and duration and makes it visible;
     * selectedService stays set until hideSelectedService.
     */
    private void showSelectedService(ScheduleService service) {
        selectedService = service;
        // A service in state 3 is marked as a copy, so finishReplaningService saves a new service
        // instead of moving this one.
        selectedService.isACopyToReplan = selectedService.state == 3;

        LinearLayout layout = (LinearLayout) (serviceView.findViewById(R.id.layout));
        layout.getBackground().setColorFilter(getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);

        TextView product = (TextView) (serviceView.findViewById(R.id.product));
        product.setText(selectedService.productName);
        product.setTextColor(getColor(R.color.white));

        View line = serviceView.findViewById(R.id.line);
        line.setBackgroundColor(getColor(R.color.white));

        TextView customer = (TextView) (serviceView.findViewById(R.id.customer));
        customer.setText(selectedService.customerName);
        customer.setTextColor(getColor(R.color.white));
        customer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        TextView time = (TextView) (serviceView.findViewById(R.id.time));
        // The regex escapes the braces so the literal {0} placeholder is replaced; a 30-minute
        // service puts "30" in its place.
        time.setText(MsgCloud.getMessage("IntervalMinutes").replaceFirst("\\{0\\}", String.valueOf(selectedService.duration)));
        time.setTextColor(getColor(R.color.white));

        time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        LinearLayout footer = (LinearLayout) (serviceView.findViewById(R.id.footer));
        footer.setVisibility(View.VISIBLE);

        // Posted so the heights are read after layout, when the menu, header and newly visible
        // panel have been measured.
        serviceView.post(() -> {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The flipper gets what is left of the screen; with a scale of 1, a 1920-pixel screen,
            // a 120 menu, 110 header and 300 panel leave 1920-120-110-300-20 = 1370.
            param.height = ScreenHelper.screenHeight - mainMenu.getHeight() - header.getHeight() - serviceView.getHeight() - ScreenHelper.getScaled(20);
            viewFlipper.setLayoutParams(param);
        });

        serviceView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears selectedService and the layout selection, hides the panel and lets the flipper fill
     * its parent again, undoing what showSelectedService set.
     */
    private void hideSelectedService() {
        selectedService = null;
        mobileLayout.setSelected(null);
        controller.initializeServices();

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewFlipper.setLayoutParams(param);
        serviceView.setVisibility(View.GONE);
    }

    /**
     * Asks the controller to update expired services and reposts itself every 3,600,000 ms until
     * onDestroy clears the handler.
     */
    private void expireServices() {
        controller.updateExpiredServices();
        idleServiceUpdater.postDelayed(this::expireServices, 3600000);//repeated every 1 hour
    }

    /**
     * Clears any pending reload before posting a new one, so repeated calls never stack timers;
     * onResume's call replaces the 15-second one posted in onCreate.
     */
    private void refresh(int delay, final boolean isFirstLoadDay) {
        idleRefresh.removeCallbacksAndMessages(null);
        refreshAuto(delay, isFirstLoadDay);
    }

    /**
     * Reloads only when no service is selected in the layout, 10 seconds have passed since the
     * last touch, no gesture is in progress and the extra popup is closed.
     */
    private void refreshAuto(int delay, final boolean isFirstLoadDay) {
        idleRefresh.postDelayed(() -> {
            long idleTime = System.currentTimeMillis() - lastActivityTime;

            if (mobileLayout.getCurrentService() == null && idleTime >= 10000) {//10seconds
                //no reload while the user is scrolling or the extra services pop-up is shown
                if (!isMoving && !scheduleExtraLayoutPopup.isVisible())
                    controller.loadScheduleAndServices(controller.getCurrentDate(), isFirstLoadDay);
            }
            // Reposts every 10 seconds whether or not a reload ran, keeping the same first-load
            // flag.
            refresh(10000, isFirstLoadDay);
        }, delay);
    }

    /**
     * A state of -1 changes nothing; in every case the selection is cleared and the current day
     * reloaded.
     */
    private void changeServiceState(int state) {
        if (state != -1) {
            ScheduleService selectedService = getCurrentServiceItem();
            controller.changeServiceState(selectedService.serviceId, state);
        }
        setServiceSelected(-1);
        controller.loadScheduleAndServices(controller.getCurrentDate(), true);
    }

    /**
     * Reloads the given day through the controller, with the first-load flag passed on as is.
     */
    public void reloadSchedule(Date currentDate, boolean isFirstLoadDay) {
        controller.loadScheduleAndServices(currentDate, isFirstLoadDay);
    }

    public boolean isCompanyClosed(Date selectedDate) {
        return controller.isCompanyClosed(selectedDate);
    }

    /**
     * Registers for connection changes, updates the menu's connection display and restarts the
     * auto-reload after 5 seconds with the first-load flag set.
     */
    @Override
    public void onResume() {
        super.onResume();

        ConnectionStatus.INSTANCE.setListener(this);
        if (mainMenu != null)
            mainMenu.refreshConnectionDisplay();

        refresh(5000, true);
    }

    /**
     * Stops only the auto-reload; the hourly expiry handler keeps running.
     */
    @Override
    public void onPause() {
        idleRefresh.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        idleServiceUpdater.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * When brought back with a new intent, the menu is set up again, the bonus flag is stored for
     * finishReplaningService and cancelReplaningService, and services are loaded from the
     * "ServiceId" and "PackServices" extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mainMenu.setUser(user);
        mainMenu.setConfiguration(configuration);
        mainMenu.initializeScheduleMobile(user.getSellerName(), configuration.getPos());

        finishAfterPlanBonusService = intent.getBooleanExtra("finishAfterPlanService", false);
        controller.loadScheduleAndServices(intent.getStringExtra("ServiceId"), intent.getStringArrayListExtra("PackServices"));
    }


    @Override
    public void onMenuSelected(Object sender, int option) {
        if (sender == mainMenu) {
            // Options that need the cloud are refused with a toast while the cloud server is
            // offline.
            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && mainMenu.isCloudConnectionNeeded(option)) {
                String toastText = MsgCloud.getMessage("NotAvailableWithoutInternet");
                Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
                return;
            }

            switch (option) {
                case 2:
                    // Option 2 disables menu item 6 before opening seller selection.
                    mainMenu.setItemEnabled(6, false);
                    Intent intent = new Intent(this, SellerSelectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case 500:
                    Intent settingsIntent = new Intent(this, ConfigurationActivity.class);
                    // Request code 313 makes onActivityResult reload the current day on return.
                    startActivityForResult(settingsIntent, 313);
                    break;
            }
        } else if (sender == schedulePopup) {
            if (schedulePopup.mode.equals("NORMAL")) {
                switch (option) {
                    case 1:
                        replanService();
                        break;
                    case 4:
                        showSchedulePopup(5, "ESTATS", null);
                        break;
                    case 5:
                        deleteService(getCurrentServiceItem());
                        setServiceSelected(-1);
                        break;
                    case 7:
                        editService(getCurrentServiceItem());
                        setServiceSelected(-1);
                        break;
                    // Opens a numeric keyboard prefilled with the current duration; the answer
                    // returns under request code 53.
                    case 8://change the service duration
                        Intent keyboard = new Intent(this, keyboardInputActivity.class);
                        keyboard.putExtra("caption", "DURATION");
                        keyboard.putExtra("maxLength", 1000);
                        keyboard.putExtra("defaultValue", getCurrentServiceItem().duration);
                        keyboard.putExtra("isNumeric", true);
                        startActivityForResult(keyboard, 53);
                        break;
                    default:
                        setServiceSelected(-1);
                        break;
                }

                // Repaints the extra popup's list so the changed selection shows.
                if (scheduleExtraLayoutPopup.isVisible()) {
                    popupServiceAdapter.notifyDataSetChanged();
                }
            } else if (schedulePopup.mode.equals("ESTATS")) {
                // Option 4 asks for a cancellation reason first when the shop has any; otherwise
                // the option number itself is passed to changeServiceState as the new state.
                if (option == 4 && !controller.getCancellationReasons(configuration.getShop().shopId).isEmpty()) {//we must receive the cancellation reason from the user.
                    Intent intentList = new Intent(this, CancellationReasonListActivity.class);
                    intentList.putExtra("isConfiguration", false);
                    startActivityForResult(intentList, 165);
                } else
                    changeServiceState(option);
            }
        }
    }

    /**
     * Handles results keyed by request code: 53 for a duration, 165 for a cancellation reason, 313
     * for the configuration screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 53) {
            if (resultCode == Activity.RESULT_OK) {
                ScheduleService currentService = getCurrentServiceItem();

                int oldDuration = currentService.duration;
                String durationStr = data.getStringExtra("value");
                // An empty or missing value keeps the old duration; "60" for a 45-minute service
                // gives 60.
                int value = (durationStr != null && !durationStr.isEmpty()) ? Integer.parseInt(durationStr) : currentService.duration;
                // The duration is changed in place before the check so the controller tests the
                // new end time; Cancel restores the old value.
                currentService.duration = value;
                // Check if the new end time of the service matches another.
                if (controller.hasSeveralServicesPerHour(currentService, currentService.startTime, currentService.serviceId)) {
                    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                controller.changeServiceDuration(currentService.serviceId, value);
                                reloadSchedule(controller.getCurrentDate(), true);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                currentService.duration = oldDuration;
                                break;
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(MsgCloud.getMessage("ServiceConflict")).setPositiveButton(MsgCloud.getMessage("Ok"), dialogClickListener)
                            .setNegativeButton(MsgCloud.getMessage("Cancel"), dialogClickListener).show();
                } else {
                    controller.changeServiceDuration(currentService.serviceId, value);
                    reloadSchedule(controller.getCurrentDate(), true);
                }
            }
        } else if (requestCode == 165) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen reason is stored as a comment on the service before it is moved to
                // state 4.
                String reason = data.getStringExtra("cancellationReasonName");
                controller.addComment(getCurrentServiceItem(), reason);
                changeServiceState(4);
            }
            // The selection is cleared whether or not a reason was chosen.
            setServiceSelected(-1);
        } else if (requestCode == 313) {
            // Reloads regardless of the result code, since settings may have changed.
            controller.loadScheduleAndServices(controller.getCurrentDate(), true);
        }

    }

    /**
     * The service a popup option applies to: the extra popup's current item while that popup is
     * open, otherwise the layout's.
     */
    private ScheduleService getCurrentServiceItem() {
        ScheduleService currentServiceItem;
        if (scheduleExtraLayoutPopup.isVisible())
            currentServiceItem = popupServiceAdapter.getCurrentItem();
        else
            currentServiceItem = mobileLayout.getCurrentService();

        return currentServiceItem;
    }

    /**
     * The position is used only by the extra popup's adapter; the layout selection is always just
     * cleared.
     */
    private void setServiceSelected(int position) {
        if (scheduleExtraLayoutPopup.isVisible())
            popupServiceAdapter.setSelected(position);
        else
            mobileLayout.setSelected(null);
    }

    /**
     * Returns false so the touch still reaches other handlers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchEventActions(event);

        return false;
    }

    /**
     * Gestures from the schedule scroll view go through the same swipe detection.
     */
    @Override
    public void onMotionEvent(MotionEvent event) {
        touchEventActions(event);
    }

    /**
     * A touch counts as a swipe when it starts and ends inside the screen, the extra popup is
     * closed, it moves less than 200 pixels vertically and more than 100 horizontally.
     */
    private void touchEventActions(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                isMoving = true;
                break;
            case MotionEvent.ACTION_UP:
                //Move to previous-next page
                float newY = event.getY();

                Rect activeArea = new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
                if (lastY > activeArea.top && lastY < activeArea.bottom
                        && newY > activeArea.top && newY < activeArea.bottom
                        && !scheduleExtraLayoutPopup.isVisible() && Math.abs(lastY - newY) < 200) {
                    float newX = event.getX();
                    // Starting at x 300 and ending at 450 passes 300 < 450 - 100, so it is a swipe
                    // right; the two tests cannot both hold.
                    if (lastX < newX - 100) {
                        //left to right
                        controller.onSwipedRight();
                    }
                    if (lastX > newX + 100) {
                        //right to left
                        controller.onSwipedLeft();
                    }
                }
                // Any touch-up counts as activity and postpones the auto-reload by 10 seconds.
                lastActivityTime = System.currentTimeMillis();

                isMoving = false;
                break;
        }
    }

    /**
     * Redraws the whole page on the UI thread from the controller's results: header colours, month
     * and year, week strip, service layout and the next pending service.
     */
    @Override
    public void onServicesLoaded(Date finalDate, List<Shift> shifts, SellerShifts sellerShifts, List<ScheduleService> list) {
        runOnUiThread(() -> {
            // remove the services without id
            List<ScheduleService> servicesToDelete = new ArrayList<>(list);
            deleteEmptyServices(servicesToDelete);

            if (schedulePopup.isShown())
                schedulePopup.hide();

            Calendar c = Calendar.getInstance();
            c.setTime(finalDate);

            // Calendar months are zero-based, so March (2) is passed as 3; the name is cut to its
            // first three letters in upper case.
            monthView.setText((DateUtils.getMonthStr(c.get(Calendar.MONTH) + 1)).substring(0, 3).toUpperCase());
            yearView.setText(String.valueOf(c.get(Calendar.YEAR)));

            dayOfWeekSelector.setCurrentDate(finalDate);
            dayOfWeekSelector.loadWeek(finalDate, 3);

            // A closed day gets a grey background and red header, and the layout stays visible
            // without the empty message.
            if (controller.isCompanyClosed(finalDate)) {
                layout.setBackgroundColor(getColor(R.color.image_selection_background));
                header.setBackgroundColor(getColor(R.color.dirty_transp_red));

                messageView.setVisibility(View.GONE);
                mobileLayout.setVisibility(View.VISIBLE);
            } else {
                // Otherwise the background is white only on a working day; missing seller shifts
                // are drawn as a non-working day.
                if (sellerShifts != null) {
                    layout.setBackgroundColor(sellerShifts.isWorkingDay ? Color.WHITE : getColor(R.color.image_selection_background));
                } else {
                    layout.setBackgroundColor(getColor(R.color.image_selection_background));
                }

                header.setBackgroundColor(getColor(R.color.white));

                messageView.setText(MsgCloud.getMessage("WithoutServices"));
                // The empty message shows exactly when no service with an id is left, and the
                // layout shows only when one is.
                messageView.setVisibility(!servicesToDelete.isEmpty() ? View.GONE : View.VISIBLE);

                mobileLayout.setVisibility(servicesToDelete.isEmpty() ? View.GONE : View.VISIBLE);
            }

            mobileLayout.setServices(servicesToDelete);

            if (scheduleExtraLayoutPopup.isVisible()) {
                mobileLayout.setLastExtraPopupView(lastExtraPopupView);
            } else {
                mobileLayout.setLastExtraPopupView(null);
            }

            mobileLayout.refresh();

            // When replanning from a document the pending service is not shown automatically after
            // a load.
            if (!controller.isReplanFromDocument()) {
                showNextSelectedService();
            }

        });
    }

    /**
     * Removes services without an id in place; stepping i back after a removal keeps the next
     * element from being skipped, so [null, null, 5] leaves [5].
     */
    private void deleteEmptyServices(List<ScheduleService> list) {
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).serviceId == null) {
                list.remove(i);
                --i;
            }
        }
    }

    /**
     * Hands a service loaded for a document to the controller on the UI thread.
     */
    @Override
    public void onServiceLoaded(ScheduleService service) {
        runOnUiThread(() -> controller.addServiceFromDocument(service));
    }

    @Override
    public void onException(Exception ex) {
        // Errors are shown as toasts, except connection errors with the "NetworkUnreachable"
        // message id, which are dropped.
        runOnUiThread(() -> {
            // network unreachable errors are not shown
            if (ex instanceof WsConnectionException && ((WsConnectionException)ex).getMessageId().equals("NetworkUnreachable"))
                return;
            Toast.makeText(ScheduleMobileActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Reloads the current day so the changed comment is shown.
     */
    @Override
    public void onCommentUpdated() {
        controller.loadScheduleAndServices(controller.getCurrentDate(), true);
    }

    /**
     * Animates the flipper forward 100 ms after the controller moves to the next page.
     */
    @Override
    public void onShowNextPage() {
        idleFlipper.postDelayed(() -> {
            viewFlipper.setInAnimation(this, R.anim.right_in);
            viewFlipper.setOutAnimation(this, R.anim.left_out);
            viewFlipper.showNext();
        }, 100);
    }

    /**
     * Animates the flipper back, sliding in from the left, 100 ms after the controller moves to
     * the previous page.
     */
    @Override
    public void onShowPreviousPage() {
        idleFlipper.postDelayed(() -> {
            viewFlipper.setInAnimation(this, R.anim.left_in);
            viewFlipper.setOutAnimation(this, R.anim.right_out);
            viewFlipper.showPrevious();
        }, 100);
    }

    /**
     * Only the menu's connection display is updated; the arguments are not used.
     */
    @Override
    public void onConnectionStatusChanged(boolean serverOn, boolean cloudServerOn) {
        runOnUiThread(() -> mainMenu.refreshConnectionDisplay());
    }

    /**
     * Ignored while a replan panel is shown; otherwise the service is marked selected even when no
     * popup opens.
     */
    @Override
    public void onServicePressed(ScheduleService service, View view) {
        if (selectedService != null)
            return;
        mobileLayout.setSelected(service);

        if (service.state != 8 && service.serviceId != null && service.state != 10) {
            showSchedulePopup(service.state, "NORMAL", view);
        }
    }

    @Override
    public void repaintServiceSelected(ScheduleService service, boolean visible) {
        mobileLayout.repaintServiceSelected(service, visible);
    }

    /**
     * Opens the extra services list only when no replan is in progress and the service popup is
     * closed, remembering the tapped view for later reloads.
     */
    @Override
    public void onExtraServicePressed(List<ScheduleService> services, View view) {
        if (selectedService == null) {
            if (!schedulePopup.isVisible()) {
                popupServiceAdapter.setServices(services);

                scheduleExtraLayoutPopup.setParams();

                // Fetched again after setParams so the fields point at the popup's current list
                // view and adapter.
                servicesPopupListView = scheduleExtraLayoutPopup.getListView();
                popupServiceAdapter = scheduleExtraLayoutPopup.getAdapter();

                lastExtraPopupView = view;
                scheduleExtraLayoutPopup.show();
            }
        }
    }

    @Override
    public void repaintExtraServicesSelected(View view, boolean visible) {
        mobileLayout.repaintExtraServicesSelected(view, visible);
    }

}
