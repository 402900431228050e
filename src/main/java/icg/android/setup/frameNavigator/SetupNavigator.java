/*
 * Creates each wizard frame the first time it is needed, adds it hidden at the bottom of the
 * activity's layout at full screen size, and switches which one is visible, so at most one frame
 * is shown at a time. show hides the previous frame, records the new frame's number for
 * getVisibleFrame, and calls place. place lets the frame resize itself through ISetupFrame, then
 * pushes it below the menu with a top margin. Some steps fill their frame before showing it and
 * others start their work after it is visible.
 */
package icg.android.setup.frameNavigator;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.setup.SetupMainActivity;
import icg.android.setup.frames.FrameConfiguration;
import icg.android.setup.frames.FrameIdentification;
import icg.android.setup.frames.FrameLanguageSelection;
import icg.android.setup.frames.FrameRegister;
import icg.android.setup.frames.FrameSynchronize;
import icg.android.setup.frames.FrameUserTerms;
import icg.android.setup.frames.ISetupFrame;
import icg.tpv.entities.configuration.LicenseType;

/**
 * Shows the steps of the setup wizard one at a time under the menu: 1 language, 2 identification,
 * 3 synchronization, 5 configuration, 6 register, 7 user terms (the numbers SetupMainActivity.showFrame
 * takes). Each frame is made the first time it is shown and kept while the screen lives.
 */
public class SetupNavigator {

	/**
	 * These numbers are what getVisibleFrame reports. No constant uses 4.
	 */
	public static final int LANGUAGE_FRAME = 1;
	public static final int IDENTIFICATION_FRAME = 2;
	public static final int SYNCHRONIZATION_FRAME = 3;
	public static final int CONFIGURATION_FRAME = 5;
	public static final int REGISTER_FRAME = 6;
	public static final int USER_TERMS_FRAME = 7;

	private final SetupMainActivity activity;
	private final IConfiguration configuration;

	private FrameLanguageSelection languageFrame;
	private FrameIdentification identificationFrame;
	private FrameSynchronize synchronizationFrame;
	private FrameConfiguration configurationFrame;
	private FrameRegister registerFrame;
	private FrameUserTerms userTermsFrame;

	private View visibleView;
	/**
	 * Stays 0 until the first show call; after that it holds the number of the frame shown last.
	 */
	private int visibleFrame = 0;

	public SetupNavigator(SetupMainActivity activity, IConfiguration configuration) {
		this.activity = activity;
		this.configuration = configuration;
	}

	public int getVisibleFrame() {
		return visibleFrame;
	}

	public void showLanguageFrame() {
		show(LANGUAGE_FRAME, getLanguageFrame());
	}

	public void showIdentificationFrame(String user, String password, String posInfo) {
		// The form is filled before the frame becomes visible, so it never appears with the
		// previous values.
		getIdentificationFrame().initialize(user, password, posInfo);
		show(IDENTIFICATION_FRAME, getIdentificationFrame());
	}

	public void showSynchronizationFrame(LicenseType licenseType) {
		// Here the frame is shown first and the import starts afterwards, so the progress labels
		// are already on screen when the first callback arrives.
		show(SYNCHRONIZATION_FRAME, getSynchronizationFrame());
		getSynchronizationFrame().synchronize(licenseType);
	}

	public void showConfigurationFrame() {
		getConfigurationFrame().initialize();
		show(CONFIGURATION_FRAME, getConfigurationFrame());
	}

	public void showRegisterFrame() {
		show(REGISTER_FRAME, getRegisterFrame());
		getRegisterFrame().initialize();
	}

	public void showUserTermsFrame() {
		show(USER_TERMS_FRAME, getUserTermsFrame());
		getUserTermsFrame().loadUserTerms();
	}

	public void retrySynchronization() {
		// This goes through the same getter, so a retry that comes before any synchronize still
		// creates the frame, hidden, without showing it.
		getSynchronizationFrame().retry();
	}

	/**
	 * The account created on the web is used from the identification step, which starts empty.
	 */
	public void resetIdentificationFrame() {
		// The frame is emptied first and then shown, so it appears blank even when it is already
		// the visible frame.
		getIdentificationFrame().reset();
		show(IDENTIFICATION_FRAME, getIdentificationFrame());
	}

	/**
	 * Sizes the visible frame again, after a change of the screen size or orientation.
	 */
	public void updateLayout() {
		if (visibleView != null)
			place(visibleView);
	}

	/**
	 * Each getter creates its frame only once, gives it the activity, and adds it hidden; later
	 * calls return the same instance. The public getters let the activity reach those three frames
	 * directly.
	 */
	public FrameIdentification getIdentificationFrame() {
		if (identificationFrame == null) {
			identificationFrame = new FrameIdentification(activity, null);
			identificationFrame.setActivity(activity);
			add(identificationFrame);
		}
		return identificationFrame;
	}

	public FrameRegister getRegisterFrame() {
		if (registerFrame == null) {
			registerFrame = new FrameRegister(activity, null);
			registerFrame.setActivity(activity);
			add(registerFrame);
		}
		return registerFrame;
	}

	public FrameConfiguration getConfigurationFrame() {
		if (configurationFrame == null) {
			configurationFrame = new FrameConfiguration(activity, null);
			configurationFrame.setActivity(activity);
			add(configurationFrame);
		}
		return configurationFrame;
	}

	private FrameLanguageSelection getLanguageFrame() {
		if (languageFrame == null) {
			languageFrame = new FrameLanguageSelection(activity, null);
			languageFrame.setActivity(activity);
			add(languageFrame);
		}
		return languageFrame;
	}

	private FrameSynchronize getSynchronizationFrame() {
		if (synchronizationFrame == null) {
			synchronizationFrame = new FrameSynchronize(activity, null);
			synchronizationFrame.setActivity(activity);
			add(synchronizationFrame);
		}
		return synchronizationFrame;
	}

	private FrameUserTerms getUserTermsFrame() {
		if (userTermsFrame == null) {
			userTermsFrame = new FrameUserTerms(activity, null);
			userTermsFrame.setActivity(activity);
			add(userTermsFrame);
		}
		return userTermsFrame;
	}

	/**
	 * Frames go under the menu, the message box and the popups of the screen layout.
	 */
	private void add(View frame) {
		// GONE keeps a newly made frame off screen until show makes it visible. Index 0 places it
		// beneath the views already in the layout. Its size is the screen size at the moment it is
		// added; place refreshes it later.
		frame.setVisibility(View.GONE);
		activity.getLayout().addView(frame, 0, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
	}

	private void show(int frameNumber, View frame) {
		// Hiding is skipped when the same frame is shown again, so showing the visible frame again
		// only refreshes its layout.
		if (visibleView != null && visibleView != frame)
			visibleView.setVisibility(View.GONE);
		visibleView = frame;
		visibleFrame = frameNumber;
		frame.setVisibility(View.VISIBLE);
		place(frame);
	}

	private void place(View frame) {
		// A frame that implements ISetupFrame first resets its own width and height on the same
		// params object, before the margin is set below.
		if (frame instanceof ISetupFrame)
			((ISetupFrame) frame).updateLayout();
		// The cast holds because add attached every frame with RelativeLayout.LayoutParams. The
		// margin depends on ScreenHelper.isHorizontal. Calling setLayoutParams afterwards is what
		// applies the size and margin changes.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		params.topMargin = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;
		frame.setLayoutParams(params);
	}
}
