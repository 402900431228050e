/*
 * Builds the room screen's four floating buttons lazily and keeps their visibility in step with
 * configuration and license. getButtonById creates a button the first time its id is asked for and
 * returns that same instance afterwards, while isInitialized only reports whether creation has
 * happened. checkFloatingButtonVisibility and hideAll touch only buttons already created, so
 * calling them early never builds one. The mustShow checks read the owning activity's
 * configuration on every call, so each visibility check uses the current settings.
 */
package icg.android.room.popups;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.floatingButton.FloatingButtonsManager;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.room.RoomActivity;
import icg.android.start.R;
import icg.guice.GuiceActivity;

/**
 * Creates the room screen's floating buttons on first request (the delivery call, the
 * reservations board, the online orders and the hotel regime), stacked at the bottom right, and
 * toggles their visibility from configuration and license.
 */
public class RoomFloatingButtons extends FloatingButtonsManager {
	public static final int CALL_BUTTON = R.id.roomFloatingButtonsCallButton;
	public static final int RESERVATION_BUTTON = R.id.roomFloatingButtonsReservationButton;
	public static final int ONLINE_ORDERS_BUTTON = R.id.roomFloatingButtonsOnlineOrdersButton;
	public static final int HOTEL_REGIME_BUTTON = R.id.roomFloatingButtonsHotelRegimeButton;
	/** Distance between two stacked buttons. */
	private static final int BUTTON_SPACE = 100;

	/**
	 * Reached by the mustShow checks for configuration and the hotel controller.
	 */
	private final RoomActivity activity;
	private FloatingButton callButton, reservationButton, onlineOrdersButton, hotelRegimeButton;

	public RoomFloatingButtons(GuiceActivity activity, RelativeLayout coordinatorLayout) {
		super(activity, coordinatorLayout);
		// The constructor accepts any GuiceActivity, but anything other than a RoomActivity fails
		// here with a ClassCastException.
		this.activity = (RoomActivity) activity;
	}

	/** Each button stands at its own height from the bottom, so the four never cover each other. */
	private FloatingButton createButton(int position, int id, String positionKey, int imageId, int imageSelectedId) {
		// marginY is one field shared by every button the manager creates, so it must be set just
		// before each creation. For example, position 2 gives getScaled(20 + 2 * 100) =
		// getScaled(220).
		marginY = ScreenHelper.getScaled(20 + position * BUTTON_SPACE);
		return createFloatingButton(true, id, positionKey,
				ImageLibrary.INSTANCE.getImage(context, imageId),
				ImageLibrary.INSTANCE.getImage(context, imageSelectedId));
	}

	@Override
	public FloatingButton getButtonById(int id) {
		// Each case creates its button only while the field is still null. Later calls return the
		// cached instance, so its position key and images are fixed by the first call.
		switch (id) {
			case CALL_BUTTON:
				if (callButton == null)
					callButton = createButton(0, CALL_BUTTON, "roomActivityCallButton.position", R.drawable.img_phone_green, R.drawable.img_phone_green_selected);
				return callButton;
			case RESERVATION_BUTTON:
				if (reservationButton == null)
					reservationButton = createButton(1, RESERVATION_BUTTON, "roomActivityReservationButton.position", R.drawable.sm_reserve, R.drawable.img_reservation_gray);
				return reservationButton;
			case ONLINE_ORDERS_BUTTON:
				if (onlineOrdersButton == null)
					onlineOrdersButton = createButton(2, ONLINE_ORDERS_BUTTON, "roomActivityOnlineOrdersButton.position", R.drawable.img_online_orders_white, R.drawable.img_order_gray);
				return onlineOrdersButton;
			case HOTEL_REGIME_BUTTON:
				if (hotelRegimeButton == null)
					hotelRegimeButton = createButton(3, HOTEL_REGIME_BUTTON, "roomActivityHotelRegimeButton.position", R.drawable.button_hotel_regime, R.drawable.button_hotel_regime_select);
				return hotelRegimeButton;
		}
		// An id that isn't one of the four constants gets no button.
		return null;
	}

	@Override
	public boolean isInitialized(int id) {
		switch (id) {
			case CALL_BUTTON:
				return callButton != null;
			case RESERVATION_BUTTON:
				return reservationButton != null;
			case ONLINE_ORDERS_BUTTON:
				return onlineOrdersButton != null;
			case HOTEL_REGIME_BUTTON:
				return hotelRegimeButton != null;
			default:
				return false;
		}
	}

	/** Home delivery or pickup orders taken by phone, outside the retail and HiOrder licenses. */
	public boolean mustShowCallButton() {
		// Both license exclusions must hold, and then either delivery mode is enough.
		return !activity.configuration.isRetailLicense() && !activity.configuration.isHiOrderLicense()
				&& (activity.configuration.useHomeDelivery() || activity.configuration.usePickup());
	}

	/** The reservation board of the reservations 2.0. */
	public boolean mustShowReservationButton() {
		// Lite mode hides the button even when reservations 2.0 is on.
		return activity.configuration.getLocalConfiguration().useReservations2_0() && !activity.configuration.getLocalConfiguration().isLiteMode;
	}

	/** Orders from the booking portal or the order channels. */
	public boolean mustShowOnlineOrdersButton() {
		return (activity.configuration.getLocalConfiguration().usePortalRest || activity.configuration.getLocalConfiguration().useOrderChannels)
				&& !activity.configuration.getLocalConfiguration().isLiteMode;
	}

	public boolean mustShowHotelRegimeButton() {
		// The null check comes first, so a screen without a hotel controller never calls
		// isModuleActive on null.
		return activity.getHotelApiController() != null && activity.getHotelApiController().isModuleActive()
				&& activity.configuration.isHospitalityLicense();
	}

	/**
	 * Checking isInitialized before getButtonById stops this method from creating buttons that
	 * were never requested. INVISIBLE keeps each button's place in the layout, unlike GONE.
	 */
	public void checkFloatingButtonVisibility() {
		if (isInitialized(CALL_BUTTON))
			getButtonById(CALL_BUTTON).setVisibility(mustShowCallButton() ? View.VISIBLE : View.INVISIBLE);

		if (isInitialized(RESERVATION_BUTTON))
			getButtonById(RESERVATION_BUTTON).setVisibility(mustShowReservationButton() ? View.VISIBLE : View.INVISIBLE);

		if (isInitialized(ONLINE_ORDERS_BUTTON))
			getButtonById(ONLINE_ORDERS_BUTTON).setVisibility(mustShowOnlineOrdersButton() ? View.VISIBLE : View.INVISIBLE);

		if (isInitialized(HOTEL_REGIME_BUTTON))
			getButtonById(HOTEL_REGIME_BUTTON).setVisibility(mustShowHotelRegimeButton() ? View.VISIBLE : View.INVISIBLE);
	}

	/** Hides the buttons already created, while a table action takes the screen. */
	public void hideAll() {
		// The fields are tested directly rather than through getButtonById, so hiding never
		// creates a button.
		if (callButton != null)
			callButton.hide();
		if (reservationButton != null)
			reservationButton.hide();
		if (onlineOrdersButton != null)
			onlineOrdersButton.hide();
		if (hotelRegimeButton != null)
			hotelRegimeButton.hide();
	}
}
