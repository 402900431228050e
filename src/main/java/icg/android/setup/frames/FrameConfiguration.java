package icg.android.setup.frames;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.setup.SetupMainActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.StartConfiguration;

/**
 * Configuration step of the setup wizard: accepting it saves the start configuration of the
 * terminal through the account access.
 */
public class FrameConfiguration extends RelativeLayoutForm implements ISetupFrame {

	private static final int TITLE_LABEL = 1;

	private SetupMainActivity activity;
	private StartConfiguration startConfiguration = new StartConfiguration();

	public FrameConfiguration(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLabel(TITLE_LABEL, 40, 30, MsgCloud.getMessage("Configuration"), 800, FontType.BEBAS, 36, -9393819);
	}

	public void setActivity(SetupMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts the step again with a new start configuration.
	 */
	public void initialize() {
		startConfiguration = new StartConfiguration();
	}

	public void accept() {
		activity.saveStartConfiguration(startConfiguration);
	}

	@Override
	public void updateLayout() {
		getLayoutParams().width = ScreenHelper.screenWidth;
		getLayoutParams().height = ScreenHelper.screenHeight;
	}
}
