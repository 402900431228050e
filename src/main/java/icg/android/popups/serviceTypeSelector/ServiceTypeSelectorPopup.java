/*
 * A dimmed layer holding an OptionsPopup: initialize fills it with five fixed service types, so it
 * must run before show for the list to have options. show makes the layer and popup visible and
 * raises the layer above its siblings. Every outcome hides the layer before the listener hears of
 * it: a tap on the dim area or the popup's cancel button goes through cancel and sends (true, 0),
 * while a chosen type sends (false, its id).
 */
package icg.android.popups.serviceTypeSelector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Covers the screen and asks for the service type of the sale (eat in, take away, pickup,
 * delivery, drive thru). A tap outside the list or its close button cancels.
 */
public class ServiceTypeSelectorPopup extends RelativeLayout implements OnOptionsPopupListener {

	/**
	 * The options appear in this order.
	 */
	private static final int[] SERVICE_TYPES = {
			ServiceTypeManager.LOCAL, ServiceTypeManager.TAKE_AWAY, ServiceTypeManager.PICKUP,
			ServiceTypeManager.DELIVERY, ServiceTypeManager.DRIVE_THRU };

	private final OptionsPopup optionsPopup;
	private OnServiceTypeSelectorPopupListener listener;

	public ServiceTypeSelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A semi-transparent black; being clickable, the layer takes taps so they do not reach the
		// views beneath, and each tap cancels.
		setBackgroundColor(0x99000000);
		setClickable(true);
		setOnClickListener(v -> cancel());

		optionsPopup = new OptionsPopup(context, null);
		optionsPopup.setTitle(MsgCloud.getMessage("ServiceType"));
		optionsPopup.setFireCancelButtonPressedEvent(true);
		optionsPopup.setOnOptionsPopupListener(this);
		addView(optionsPopup, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Hidden until show is called.
		setVisibility(View.GONE);
	}

	public void setOnServiceTypeSelectorPopupListener(OnServiceTypeSelectorPopupListener listener) {
		this.listener = listener;
	}

	/** Fills the service types with their names in the shop's language. */
	public void initialize(IConfiguration configuration, ServiceTypeManager serviceTypeManager) {
		optionsPopup.clearOptions();
		String countryIsoCode = configuration.getCountryIsoCode();
		// Both the option id and its data are the service type id, so onOptionSelected can pass
		// optionId straight on.
		for (int serviceTypeId : SERVICE_TYPES)
			optionsPopup.addOption(serviceTypeId, serviceTypeManager.getServiceTypeNameFromLocal(serviceTypeId, MsgCloud.getLanguageId(), countryIsoCode), serviceTypeId);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		optionsPopup.centerInScreen();
		optionsPopup.show();
		// Raised last so the layer draws above sibling views.
		bringToFront();
	}

	public void hide() {
		optionsPopup.hide();
		setVisibility(View.GONE);
	}

	private void cancel() {
		hide();
		if (listener != null)
			listener.onServiceTypeSelected(true, 0);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// The cancel button arrives as CANCEL_OPTION because the constructor asked for that event.
		if (optionId == OptionsPopup.CANCEL_OPTION) {
			cancel();
			return;
		}
		// Hidden before the listener runs.
		hide();
		if (listener != null)
			listener.onServiceTypeSelected(false, optionId);
	}
}
