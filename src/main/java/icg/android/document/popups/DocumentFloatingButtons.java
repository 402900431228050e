/*
 * Manages five floating buttons on the document screen, each keyed by a view resource id.
 * getButtonById creates a button on its first request and caches it in a field, while
 * isInitialized only reports whether that has happened. checkFloatingButtonsVisibility recomputes
 * each created button's visibility from the activity's configuration, user, current mode, current
 * document and hotel controller through the show* predicates. Buttons that were never requested
 * are left alone.
 */
package icg.android.document.popups;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.document.DocumentActivity;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.floatingButton.FloatingButtonsManager;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.guice.GuiceActivity;

public class DocumentFloatingButtons extends FloatingButtonsManager{
	public static final int BARCODE_BUTTON = R.id.documentFloatingButtonsBarcodeButton;
	public static final int CALL_BUTTON = R.id.documentFloatingButtonsCallButton;
	public static final int INTERVENTION_BUTTON = R.id.documentFloatingButtonsInterventionButton;
	public static final int HOTEL_REGIME_BUTTON = R.id.documentFloatingButtonsHotelRegimeButton;
	public static final int HOTEL_CHARGE_ROOM_BUTTON = R.id.documentFloatingButtonsHotelChargeRoomButton;
	/**
	 * Cast once from the GuiceActivity passed in; any other activity type fails the constructor
	 * with a ClassCastException.
	 */
	private final DocumentActivity activity;
	private FloatingButton barCodeButton, callButton, interventionButton, hotelRegimeButton, hotelChargeRoomButton;

	public DocumentFloatingButtons(GuiceActivity activity, RelativeLayout coordinatorLayout){
		super(activity, coordinatorLayout);
		this.activity = (DocumentActivity) activity;
		// Must follow the activity assignment because showBarCodeButton reads
		// activity.configuration; in portrait with the barcode button shown the margin is scaled
		// 80, otherwise a fixed 20.
		this.marginY = !ScreenHelper.isHorizontal && showBarCodeButton() ? ScreenHelper.getScaled(80) : 20;
	}

	@Override
	public FloatingButton getButtonById(int id) {
		// Each case builds its button only once, passing a per-button key string plus the normal
		// and selected images; later calls return the cached instance and unknown ids return null.
		switch (id) {
			case CALL_BUTTON:
				if (callButton == null)
					callButton = createFloatingButton(false, CALL_BUTTON, "documentActivityCallButton.position",
							ImageLibrary.INSTANCE.getImage(context, R.drawable.img_phone_green),
							ImageLibrary.INSTANCE.getImage(context, R.drawable.img_phone_green_selected));
				return callButton;

			case BARCODE_BUTTON:
				if (barCodeButton == null)
					barCodeButton = createFloatingButton(false, BARCODE_BUTTON, "documentActivityBarcodeButton.position",
							ImageLibrary.INSTANCE.getImage(context, R.drawable.img_barcode_red),
							ImageLibrary.INSTANCE.getImage(context, R.drawable.img_button_barcode_red_selected));
				return barCodeButton;
			case INTERVENTION_BUTTON:
				if (interventionButton == null)
					interventionButton = createFloatingButton(false, INTERVENTION_BUTTON, "documentActivityInterventionButton.position",
							ImageLibrary.INSTANCE.getImage(context, R.drawable.button_intervention),
							ImageLibrary.INSTANCE.getImage(context, R.drawable.button_intervention_select));
				return interventionButton;
			case HOTEL_REGIME_BUTTON:
				if (hotelRegimeButton == null)
					hotelRegimeButton = createFloatingButton(false, HOTEL_REGIME_BUTTON, "documentActivityHotelRegimeButtonRoom.position",
						ImageLibrary.INSTANCE.getImage(context, R.drawable.button_hotel_regime),
						ImageLibrary.INSTANCE.getImage(context, R.drawable.button_hotel_regime_select));
				return hotelRegimeButton;

			case HOTEL_CHARGE_ROOM_BUTTON:
				if (hotelChargeRoomButton == null)
					hotelChargeRoomButton = createFloatingButton(false, HOTEL_CHARGE_ROOM_BUTTON, "documentActivityHotelChargeRoomButton.position",
						ImageLibrary.INSTANCE.getImage(context, R.drawable.button_hotel_charge_room),
						ImageLibrary.INSTANCE.getImage(context, R.drawable.button_hotel_charge_room_select));
				return hotelChargeRoomButton;
		}
		return null;
	}

	@Override
	public boolean isInitialized(int id){
		// Reports creation without creating, so visibility checks can skip buttons that were never
		// built.
		switch (id) {
			case CALL_BUTTON:
				return callButton != null;
			case BARCODE_BUTTON:
				return barCodeButton != null;
			case INTERVENTION_BUTTON:
				return interventionButton != null;
			case HOTEL_REGIME_BUTTON:
				return hotelRegimeButton != null;
			case HOTEL_CHARGE_ROOM_BUTTON:
				return hotelChargeRoomButton != null;
			default:
				return false;
		}
	}
	
	/**
	 * All conditions must hold: room screen not used as main, not a retail or HiOrder license,
	 * mode 1, no current document or an empty one, and home delivery or pickup enabled; for
	 * example, one line already in the document hides the button.
	 */
	public boolean showDeliveryCallButton(int currentMode) {
		return !((DocumentActivity)activity).configuration.useRoomScreenAsMain() && !((DocumentActivity)activity).configuration.isRetailLicense() && currentMode == 1 
				&&	(activity.controller.getCurrentDocument() == null || activity.controller.getCurrentDocument().isEmpty()) 
				&& !((DocumentActivity)activity).configuration.isHiOrderLicense() && (((DocumentActivity)activity).configuration.useHomeDelivery() || ((DocumentActivity)activity).configuration.usePickup());
	}
	
	/**
	 * Equivalent to hasCamera && (scan flag || HioStock license), so without an integrated camera
	 * the result is always false.
	 */
	public boolean showBarCodeButton(){
		boolean hasCamera = HWDetector.hasIntegratedCamera();
		boolean hioStockLicense = ((DocumentActivity)activity).configuration.isHioStockLicense();
		boolean showBarCodeScanButton = activity.configuration.getPosTypeConfiguration().showBarCodeScanButton;
		
		return (hasCamera && showBarCodeScanButton) || (hioStockLicense && hasCamera);
	}

	/**
	 * Needs a retail or hospitality license, mode 1 and a user with an interventor.
	 */
	public boolean showInterventionButton(int currentMode){
		return (((DocumentActivity)activity).configuration.isRetailLicense() || ((DocumentActivity)activity).configuration.isHospitalityLicense())
				&& currentMode == 1
				&& activity.user.hasInterventor();
	}

	/**
	 * The null check on hotelApiController comes first so isModuleActive is never called on null.
	 */
	public boolean showHotelRegimeButton(int currentMode) {
		return activity.hotelApiController != null && activity.hotelApiController.isModuleActive() &&
				((DocumentActivity)activity).configuration.isHospitalityLicense() &&
				currentMode == 1;
	}

	/**
	 * Uses the same condition as showHotelRegimeButton, so the two hotel buttons show and hide
	 * together.
	 */
	public boolean showHotelChargeRoomButton(int currentMode) {
		return activity.hotelApiController != null && activity.hotelApiController.isModuleActive() &&
				((DocumentActivity)activity).configuration.isHospitalityLicense() &&
				currentMode == 1;
	}

	/**
	 * INVISIBLE rather than GONE keeps the space of hidden buttons in the layout.
	 */
	public void checkFloatingButtonsVisibility(){
		if (isInitialized(CALL_BUTTON)) {
			getButtonById(CALL_BUTTON).setVisibility(showDeliveryCallButton(activity.currentMode) ? View.VISIBLE : View.INVISIBLE);
		}

		if (isInitialized(BARCODE_BUTTON)) {
			getButtonById(BARCODE_BUTTON).setVisibility(showBarCodeButton() ? View.VISIBLE : View.INVISIBLE);
		}

		if (isInitialized(INTERVENTION_BUTTON)) {
			getButtonById(INTERVENTION_BUTTON).setVisibility(showInterventionButton(activity.currentMode) ? View.VISIBLE : View.INVISIBLE);
		}

		if (isInitialized((HOTEL_REGIME_BUTTON))) {
			getButtonById(HOTEL_REGIME_BUTTON).setVisibility(showHotelRegimeButton(activity.currentMode) ? View.VISIBLE : View.INVISIBLE);
		}

		if (isInitialized((HOTEL_CHARGE_ROOM_BUTTON))) {
			getButtonById(HOTEL_CHARGE_ROOM_BUTTON).setVisibility(showHotelChargeRoomButton(activity.currentMode) ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
