package icg.android.controls.assistance_banner;

/**
 * Buttons of a KioskAssistanceBanner: 600 leaves the assistance mode, 601 opens the assistance
 * options, other ids are those of the banner's accept and cancel buttons.
 */
public interface AssistanceBannerListener {

	void onAssistanceBannerButtonPressed(int buttonId);

	/**
	 * A button that confirms an action the assistant was asked for (accepting a weight, a line
	 * deletion...). By default it is handled as any other banner button.
	 */
	default void onAssistanceConfirmation(int functionalityId) {
		onAssistanceBannerButtonPressed(functionalityId);
	}
}
