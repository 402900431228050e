/*
 * Routes the reservation screen's user and system events to the owning ReservationActivity and its
 * controllers. A single object implements every listener the screen uses, so commands, date and
 * shift pickers, popups, message boxes, printer and connection callbacks all arrive here and act
 * on the activity's shared currentState. Most handlers first check the room mode or isBasicMode,
 * and often isConnected, and do nothing when the check fails. Slow work such as loading a customer
 * or a calendar month runs on a new thread and returns its view changes through runOnUiThread. The
 * isPrinting flag keeps a second print from starting until onPrintFinished clears it.
 */
package icg.android.reservationNew.reservationEventHandler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.boxes.slaidingBoxes.HorizontallySlidingBoxesListener;
import icg.android.controls.calendarView.bigCalendar.OnBigMonthCalendarListener;
import icg.android.controls.columnTap.HorizontalColumnTap;
import icg.android.controls.columnTap.HorizontalColumnTapListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.distribution.command.CommandListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationList.NewReservationActivity;
import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.controls.FilterPanelListener;
import icg.android.reservationNew.controls.FullDatePicker;
import icg.android.reservationNew.controls.ReservationSelectorListener;
import icg.android.reservationNew.controls.reservationInformationPanel.ReservationInformationHelper;
import icg.android.reservationNew.models.ChangeStateReservation;
import icg.android.reservationNew.models.ReservationRoomStatusController;
import icg.android.reservationNew.models.ReservationScreenState;
import icg.android.reservationNew.models.SetUpReservationActivityOffline;
import icg.android.reservationNew.models.SetUpReservationActivityOnline;
import icg.android.reservationNew.processes.ChangeDateProcess;
import icg.android.reservationNew.processes.ChangeShiftProcess;
import icg.android.reservationNew.processes.CloseReservationActivityProcess;
import icg.android.reservationNew.processes.ReservationInitializationProcess;
import icg.android.reservationNew.processes.ReservationReloadProcess;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.interfaces.IGroupItem;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReservationEventHandler implements CommandListener,
        FullDatePicker.datePickerEventListener, HorizontalColumnTapListener, View.OnClickListener,
        ReservationSelectorListener, FilterPanelListener, HorizontallySlidingBoxesListener, OnOptionsPopupListener,
        OnKeyboardPopupEventListener, OnMessageBoxEventListener, OnPrinterListener, OnSoftKeyClickedListener, ConnectionStatusListener, OnBigMonthCalendarListener {
    /**
     * Owner whose fields (currentState, reservationController, roomManager, reservationFrame,
     * popups and buttons) every handler reads and changes; no reservation data is kept in this
     * class apart from the print flag.
     */
    private final ReservationActivity activity;
    /**
     * Built once in the constructor from the activity and reused for each information panel that
     * onShowInformationReservation fills.
     */
    private final ReservationInformationHelper loadReservationInformationHelper;
    /**
     * Set when a print request is issued and cleared in onPrintFinished; commands 21 and 42 check
     * it so repeated taps do not start another print or another progress dialog.
     */
    private boolean isPrinting = false;

    public ReservationEventHandler(ReservationActivity activity) {
        this.activity = activity;
        this.loadReservationInformationHelper = new ReservationInformationHelper(activity);
    }

    @Override
    public void onCommand(int commandIdentifier, Object data) {
        // Table modes take priority: while the room is in table reservation or table interchange
        // mode, only command 23 has an effect, and it cancels the target-table selection instead
        // of leaving the screen.
        if (activity.currentState.currentModeRoom == ReservationScreenState.ReservationRoomMode.RoomTablesReservationMode ||
                activity.currentState.currentModeRoom == ReservationScreenState.ReservationRoomMode.TableInterchangeModeRoom) {
            if (commandIdentifier == 23) {
                activity.roomManager.roomSurface.setTableSelectionMode(false);
                activity.roomManager.roomSurface.sendTargetTableSelectionCanceled();
            }
            return;
        }

        // Outside the table modes, commands act only in basic mode.
        if (!activity.currentState.isBasicMode()) {
            return;
        }

        // Command 23 first closes the big month calendar if it is open, so the activity itself is
        // closed only when no calendar is visible.
        if (commandIdentifier == 23) {
            if (activity.reservationController.reservationCalendar.isVisible()) {
                activity.reservationController.reservationCalendar.showBigMonthCalendar(activity, false);
            } else {
                CloseReservationActivityProcess.INSTANCE.execute(activity);
            }
        } else if (commandIdentifier == 20) {
            // The room surface is refreshed before the reload; the reload takes the flag true, as
            // after filter changes, while shift changes pass false.
            activity.roomManager.roomSurface.refresh();
            ReservationReloadProcess.INSTANCE.execute(activity, true);
        } else if (commandIdentifier == 21) {
            // Prints the whole current reservation list for the current room, the current shift's
            // schedule and the selected date; the progress dialog stays up until onPrintFinished
            // hides it.
            if (!isPrinting) {
                activity.showProgressDialog();
                isPrinting = true;
                activity.reservationController.printReservations.printReservations(activity.roomManager.getCurrentRoom().roomId, activity.reservationController.shiftsManager.getCurrentLicenseSchedule().getScheduleId(), activity.currentState.currentlySelectedDate, activity.reservationController.getReservationList(), true, activity);
            }
        } else if (commandIdentifier == 42) {
            // Prints only the selected reservation, wrapped in a one-element list, using that
            // reservation's own scheduleId rather than the current shift's.
            if (activity.currentState.selectedReservation != null && !isPrinting) {
                activity.showProgressDialog();
                isPrinting = true;
                activity.reservationController.printReservations.printReservations(activity.roomManager.getCurrentRoom().roomId, activity.currentState.selectedReservation.scheduleId, activity.currentState.currentlySelectedDate, Collections.singletonList(activity.currentState.selectedReservation), true, activity);
            }
        } else if (commandIdentifier == 40) {
            if (activity.currentState.selectedReservation != null) {
                // Opens NewReservationActivity to edit the selected reservation with request code
                // 40; option 100 in onOptionSelected starts the same kind of intent for the
                // reservation carried as the popup tag.
                Intent editIntent = new Intent(activity, NewReservationActivity.class);
                editIntent.putExtra("previousReservations", 0);
                editIntent.putExtra("reservationId", activity.currentState.selectedReservation.reservationId);
                activity.startActivityForResult(editIntent, 40);
            }
        } else if (commandIdentifier == 32) {
            activity.reservationFrame.filterPanel.show();
        } else if (commandIdentifier == 33) {
            activity.showProgressDialog();
            // Clears both the filter text and the toolbar's search label before reloading, so the
            // list and the button show the same search.
            activity.reservationController.filterManager.filter.setFilterText("");
            activity.reservationFrame.searchFilterToolbar.setStringButtonSearch("");
            ReservationReloadProcess.INSTANCE.execute(activity, true);
        } else if (commandIdentifier == 30) {
            // Asks for search text on a separate keyboard activity, pre-filled with the current
            // search label and capped at 50 characters; the answer comes back with request code
            // 31.
            Intent intent = new Intent(activity, keyboardInputActivity.class);
            intent.putExtra("caption", MsgCloud.getMessage("SearchByNamePhoneOrEmail"));
            intent.putExtra("maxLength", 50);
            intent.putExtra("defaultValue", activity.reservationFrame.searchFilterToolbar.getStringButtonSearch());
            activity.startActivityForResult(intent, 31);
        } else if (commandIdentifier == 24) {
            // Builds a multiple-choice configuration popup with one option, whose id and tag are
            // 500, ticked according to the shop's showGuestsCountPerShift; the choice returns
            // through onMultipleOptionSelected.
            activity.optionsPopup.setMode(OptionsPopup.Mode.MULTIPLE_OPTION);
            activity.optionsPopup.setTitle(MsgCloud.getMessage("Configuration"));
            activity.optionsPopup.addOption(500,
                    MsgCloud.getMessage("ShowNumberCoverShift"),
                    Integer.valueOf(500),
                    activity.configuration.getShopConfiguration().showGuestsCountPerShift);
            activity.optionsPopup.show();
        }
    }

    @Override
    public void onDateChanged(Date date) {
        // Date changes from the date picker are dropped unless the screen is in basic mode and
        // connected.
        if (activity.currentState.isBasicMode() && activity.currentState.isConnected()) {
            ChangeDateProcess.INSTANCE.onChangeDate(activity, date);
        }
    }

    @Override
    public void onColumnSelected(HorizontalColumnTap.ColumnItem selectedItem) {
        // Column ids 0, 1 and 2 each show exactly one of the reservation, sittings and waiting
        // selectors, hide the other two and record the column in selectedStartHorizontalColumn;
        // any other id changes nothing.
        if (activity.currentState.isBasicMode()) {
            switch (selectedItem.id) {
                case 0:
                    activity.reservationFrame.reservationSelector.setVisibility(View.VISIBLE);
                    activity.reservationFrame.sittingsSelector.setVisibility(View.GONE);
                    activity.reservationFrame.waitingSelector.setVisibility(View.GONE);
                    activity.reservationFrame.setShiftsVisibility(View.VISIBLE);
                    activity.reservationFrame.selectedStartHorizontalColumn = 0;
                    break;
                case 1:
                    activity.reservationFrame.reservationSelector.setVisibility(View.GONE);
                    activity.reservationFrame.sittingsSelector.setVisibility(View.VISIBLE);
                    activity.reservationFrame.waitingSelector.setVisibility(View.GONE);
                    // The sittings column hides the shift bar, stores shift id -1 and reloads
                    // through selectedShift, so the list follows that shift id.
                    activity.reservationFrame.setShiftsVisibility(View.GONE);
                    activity.reservationFrame.selectedStartHorizontalColumn = 1;
                    activity.currentState.currentlySelectedShiftId = -1;
                    selectedShift(-1);
                    break;

                case 2:
                    activity.reservationFrame.reservationSelector.setVisibility(View.GONE);
                    activity.reservationFrame.sittingsSelector.setVisibility(View.GONE);
                    activity.reservationFrame.waitingSelector.setVisibility(View.VISIBLE);
                    activity.reservationFrame.setShiftsVisibility(View.VISIBLE);
                    activity.reservationFrame.selectedStartHorizontalColumn = 2;
                    break;
            }
        }
    }

    @Override
    public void onClick(View button) {
        // Only clicks on the new-reservation button act; any other view passed here is ignored.
        if (button.equals(activity.newReservationButton)) {
            activity.reservationController.onClickNewReservationButton(false);
        }
    }

    @Override
    public void onShowInformationReservation(final Reservation selectedReservation) {
        if (activity.currentState.isBasicMode() && activity.currentState.isConnected()) {
            // The selection is stored at once, so commands 40 and 42 act on this reservation even
            // before the panel appears.
            activity.currentState.selectedReservation = selectedReservation;
            // Customer and schedule are fetched off the UI thread; every view change afterwards
            // runs back on the UI thread.
            new Thread(() -> {
                Customer customer = activity.reservationController.reservationEditor.loadCustomer(selectedReservation.customerId);
                LicenseSchedule schedule = activity.reservationController.shiftsManager.getLicenseScheduleByShiftId(selectedReservation.shiftId);
                activity.runOnUiThread(() -> {
                    activity.reservationController.removeFromNewReservationList(selectedReservation);
                    activity.reservationFrame.setInformationBoxes(loadReservationInformationHelper.loadReservationInformation(selectedReservation, customer, schedule));
                    // A reservation whose customer could not be loaded still opens the panel, only
                    // without customer observations.
                    if (customer != null) {
                        activity.reservationFrame.informationReservationPanel.show(selectedReservation, customer.getObservations());
                    } else {
                        activity.reservationFrame.informationReservationPanel.show(selectedReservation, null);
                    }
                });
            }).start();
        }
    }

    @Override
    public void onShowOptionsReservation(Reservation selectedReservation) {
        if (activity.currentState.isBasicMode() && activity.currentState.isConnected()) {
            // Records the selection, fills the shared options popup for it and shows it; a chosen
            // option then arrives in onOptionSelected, which reads the reservation back from
            // currentState.
            activity.currentState.selectedReservation = selectedReservation;
            activity.reservationController.mountingReservationOptions.mountingReservationOptions(activity.optionsPopup, selectedReservation, activity);
            activity.optionsPopup.show();
            activity.reservationController.removeFromNewReservationList(selectedReservation);
        }
    }

    @Override
    public void onAssignTables(Reservation reservation, boolean divideReservation) {
        if (activity.currentState.isBasicMode() && activity.currentState.isConnected()) {

            // In portrait the frame is laid out again for the frame row's bounds and redrawn
            // before table assignment starts.
            if (!ScreenHelper.isHorizontal) {
                activity.reservationFrame.initializeVertical(activity.frameRow.getBounds(), true);
                activity.reservationFrame.invalidate();
            }

            activity.reservationController.removeFromNewReservationList(reservation);

            // The new-reservation button, and in landscape the availability chart, are hidden
            // during table assignment; onKeyboardPopupResult makes both visible again.
            activity.newReservationButton.setVisibility(View.INVISIBLE);
            if (ScreenHelper.isHorizontal) {
                activity.roomAvailabilityChart.setVisibility(View.INVISIBLE);
            }

            activity.reservationController.startTableAssignmentMode(reservation, divideReservation);
        }
    }

    @Override
    public void onAppliedFilters(boolean thereAreApliedFilter) {
        // Any filter change shows the progress dialog, updates the toolbar's filter marker and
        // reloads with the same flag as the search paths.
        activity.showProgressDialog();
        activity.reservationFrame.searchFilterToolbar.thereFiltersApplied(thereAreApliedFilter);
        ReservationReloadProcess.INSTANCE.execute(activity, true);
    }

    @Override
    public void onItemSelected(IGroupItem selectedGroup) {
        // The group item's id is used directly as the shift id.
        int shiftId = selectedGroup.getId();
        selectedShift(shiftId);
    }

    /**
     * The shift change runs before the reload so the reload, with flag false, reads the new shift;
     * outside basic mode neither step runs.
     */
    private void selectedShift(int shiftId) {
        if (activity.currentState.isBasicMode()) {
            activity.showProgressDialog();
            ChangeShiftProcess.INSTANCE.execute(activity, shiftId);
            ReservationReloadProcess.INSTANCE.execute(activity, false);
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int IdOption, String description, Object tag) {
        // Most option ids call a ChangeStateReservation method that works from the activity's
        // state; 16 dials the selected reservation's phone, 100 edits the reservation carried in
        // the tag rather than the selected one, and unknown ids do nothing.
        Reservation selectedReservation = activity.currentState.selectedReservation;
        switch (IdOption) {
            case 15:
                ChangeStateReservation.INSTANCE.changeConfirm(activity);
                break;
            case 13:
                ChangeStateReservation.INSTANCE.changeShow(activity);
                break;
            case 12:
                ChangeStateReservation.INSTANCE.changeCancel(activity);
                break;
            case 14:
                ChangeStateReservation.INSTANCE.changeNotShow(activity);
                break;
            case 18:
                ChangeStateReservation.INSTANCE.changeUserCancelled(activity);
                break;
            case 17:
                ChangeStateReservation.INSTANCE.changeNotConfirm(activity);
                break;
            case 16:
                makeCallToReservation(selectedReservation);
                break;
            case 10:
                ChangeStateReservation.INSTANCE.changeNotifySms(activity);
                break;
            case 11:
                ChangeStateReservation.INSTANCE.changeNotifyWats(activity);
                break;
            case 100:
                // For option 100 the tag must be a Reservation; the intent matches command 40, so
                // both edits come back with request code 40.
                Reservation reservation = (Reservation) tag;
                Intent editIntent = new Intent(activity, NewReservationActivity.class);
                editIntent.putExtra("previousReservations", 0);
                editIntent.putExtra("reservationId", reservation.reservationId);
                activity.startActivityForResult(editIntent, 40);
                break;
        }
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> selectedOptions) {
        // The flag is reset to false first and set true only when 500 is among the selected tags,
        // so unticking the option turns the setting off; the shop is saved once in either case.
        clearConfiguration();
        // Each selected tag is read as the Integer that command 24 added with
        // Integer.valueOf(500).
        for (Integer selectedId : (List<Integer>) (Object) selectedOptions) {
            if (500 == selectedId) {
                activity.reservationController.shopEditor.setShowGuestsCountPerShift(true);
            }
        }
        activity.reservationController.shopEditor.saveShop();
    }

    private void clearConfiguration() {
        activity.reservationController.shopEditor.setShowGuestsCountPerShift(false);
    }

    private void makeCallToReservation(Reservation selectedReservation) {
        // ACTION_DIAL opens the dialer with the number filled in from a tel: URI; the user still
        // places the call.
        Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + selectedReservation.getPhone()));
        activity.startActivity(intent);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result1, KeyboardPopupResult result2, boolean value) {
        // Any result, including a cancel, hides both keyboards and brings the availability chart
        // and new-reservation button back to the front.
        activity.keyboard.hide();
        activity.keyboardPopup.hide();

        activity.roomAvailabilityChart.setVisibility(View.VISIBLE);
        activity.roomAvailabilityChart.bringToFront();
        activity.newReservationButton.setVisibility(View.VISIBLE);
        activity.newReservationButton.bringToFront();

        // Only an AMOUNT result passes the entered decimal value to occupateTable for the selected
        // reservation and then runs the shift change with id -2.
        if (resultType == KeyboardPopupResultType.AMOUNT) {
            activity.reservationController.reservationEditor.occupateTable(activity.currentState.selectedReservation, result1.decimalValue);
            ChangeShiftProcess.INSTANCE.execute(activity, -2);
        }
    }

    @Override
    public void onMessageBoxResult(int messageBoxId, boolean isPositiveResult, int tag) {
        // In table reservation room mode the message box id chooses the action and
        // isPositiveResult is not read; afterwards currentTableId and currentTableName are reset,
        // even when the id matched no branch.
        if (activity.currentState.currentModeRoom == ReservationScreenState.ReservationRoomMode.RoomTablesReservationMode) {
            if (messageBoxId == 52) {
                // Removes the merge from the surface and the owned table from the room controller
                // for the same room and table, then reloads the room situation.
                activity.roomManager.roomSurface.removeTableMerge(activity.roomManager.getCurrentRoom().roomId, activity.currentState.currentTableId);
                activity.roomManager.roomController.removeOwnedTable(activity.roomManager.getCurrentRoom().roomId, activity.currentState.currentTableId);
                ReservationRoomStatusController.INSTANCE.loadSituation(activity);
            } else if (messageBoxId == 58) {
                // Unlocks the room and element of selectedRoom_Reservation before leaving table
                // selection mode.
                activity.reservationController.reservationEditor.unLockTable(activity.currentState.selectedRoom_Reservation.roomId, activity.currentState.selectedRoom_Reservation.elementId);
                activity.reservationController.exitTableSelectionMode();
            } else if (messageBoxId == 57) {
                activity.reservationController.reservationEditor.assignCustomerReservationInSale();
            }
            activity.currentState.currentTableId = 0;
            activity.currentState.currentTableName = "";

            return;
        }

        if (!activity.currentState.isBasicMode()) {
            return;
        }

        // Outside room mode the tag, not the box id, picks the action: state cases store a
        // ReservationState ordinal on the selected reservation and save it, while 57 and 58 repeat
        // the room-mode actions but take room and element from the selected reservation.
        switch (tag) {
            case 52:
                activity.currentState.selectedReservation.setState(ReservationState.cancelled.ordinal());
                activity.reservationController.reservationEditor.saveReservation(activity.currentState.selectedReservation);
                break;
            case 55:
                activity.currentState.selectedReservation.setState(ReservationState.notShown.ordinal());
                activity.reservationController.reservationEditor.saveReservation(activity.currentState.selectedReservation);
                break;
            case 57:
                activity.reservationController.reservationEditor.assignCustomerReservationInSale();
                break;
            case 56:
                activity.currentState.selectedReservation.setState(ReservationState.userCancelled.ordinal());
                activity.reservationController.reservationEditor.saveReservation(activity.currentState.selectedReservation);
                break;
            case 58:
                activity.reservationController.reservationEditor.unLockTable(activity.currentState.selectedReservation.roomId, activity.currentState.selectedReservation.elementId);
                activity.reservationController.exitTableSelectionMode();
                break;
            case 54:
                activity.currentState.selectedReservation.setState(ReservationState.confirmed.ordinal());
                activity.reservationController.reservationEditor.saveReservation(activity.currentState.selectedReservation);
                break;
        }
    }

    @Override
    public void onPrintFinished(PrintResult result) {
        // The flag is cleared first, so printing can be requested again; the warning appears only
        // for a non-null result whose job failed, so a null result shows nothing.
        isPrinting = false;
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            if (result != null && !result.isPrintJobOK()) {
                activity.messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
            }
        });
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Forwards each soft key to the keyboard popup, which handles the typed value.
        activity.keyboardPopup.handleSoftKey(key);
    }


    @Override
    public void onConnectionStatusChanged(boolean isConnected, boolean wasConnected) {
        // The menu's connection status always updates, but the screen is set up for online or
        // offline only while the initialization process is not running, and the branch follows
        // currentState.isConnected() rather than the isConnected argument.
        activity.runOnUiThread(() -> {
            activity.reservationMenu.updateConnectionStatus();
            if (!ReservationInitializationProcess.INSTANCE.isExecute) {
                if (activity.currentState.isConnected()) {
                    SetUpReservationActivityOnline.INSTANCE.setUpOnline(activity);
                } else {
                    SetUpReservationActivityOffline.INSTANCE.setUpOffline(activity);
                }
            }
        });
    }

    @Override
    public void onMonthCalendarMonthChanged(int newMonthYear, int newMonthMonth) {
        // The new month and year arguments are not passed on; loadReservation runs on a background
        // thread after the progress dialog appears.
        activity.showProgressDialog();
        new Thread(() -> activity.reservationController.reservationCalendar.loadReservation(activity, false)).start();
    }

    @Override
    public void onMonthCalendarDateSelected(Date date) {
        // Selects the date on the full date picker, then closes the big calendar with the same
        // call that command 23 uses.
        activity.reservationFrame.fullDatePicker.setSelectedDate(date);
        activity.reservationController.reservationCalendar.showBigMonthCalendar(activity, false);
    }

    @Override
    public void onExtraShiftSelected(Date date, Map<Integer, BookingCalendarInfoDateRange.Shift> shiftsPerDay) {
        // Shows a read-only popup for one day that lists each shift's pax and tables against their
        // maximums, for example a shift with pax 12, maxPax 40, tables 3 and maxTables 10 reads
        // "12/40" and "3/10" after the translated labels.
        activity.optionsPopup.clearOptions();
        // The title puts the month first when the 12-hour format is active and the day first
        // otherwise.
        if (DateUtils.isFormat12h())
            activity.optionsPopup.setTitle(DateUtils.getDateAsString(date, "MMM dd yyyy"));
        else
            activity.optionsPopup.setTitle(DateUtils.getDateAsString(date, "dd MMM yyyy"));
        activity.optionsPopup.setMode(OptionsPopup.Mode.NON_SELECTABLE_OPTION);

        for (Integer extraShiftId : shiftsPerDay.keySet()) {
            BookingCalendarInfoDateRange.Shift shift = shiftsPerDay.get(extraShiftId);
            // Null entries in the map are skipped, so the popup can list fewer lines than there
            // are keys.
            if (shift != null) {
                String shiftMsg = MsgCloud.getMessage("Pax") + " " + shift.pax + "/" + shift.maxPax +
                        "   " + MsgCloud.getMessage("Tables") + " " + shift.tables + "/" + shift.maxTables;
                // Every line uses option id 0 and carries its shift as the tag.
                activity.optionsPopup.addOption(0, shiftMsg, shift);
            }
        }
        activity.optionsPopup.bringToFront();
        activity.optionsPopup.show();
    }
}
