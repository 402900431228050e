/*
 * Shows the shop's cash counts in three period frames (day, month, year), one visible at a time,
 * with the menu choosing which. Showing or stepping a frame calls back loadPeriod. That method
 * builds a CashCountsRemote from the local configuration on a new thread, has the frame read its
 * period, and hands the result to the UI thread. currentFrame, written and read only on the UI
 * thread, decides whether a finished load is still displayed.
 */
package icg.android.dailyCashCount;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.start.databinding.DailyCashcountBinding;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.webservice.central.client.facades.CashCountsRemote;

/**
 * The fiscal cash counts of the shop by day, month and year, as the cloud keeps them: the figures
 * of each period and whether its cash count is registered. The menu moves between the three.
 */
@AndroidEntryPoint
public class DailyCashCountActivity extends Hilt_DailyCashCountActivity implements OnMenuSelectedListener {

	/**
	 * Menu option ids that onMenuSelected maps to the frames.
	 */
	private static final int DAYS = 100;
	private static final int MONTHS = 101;
	private static final int YEARS = 102;

	private DailyCashcountBinding layout;
	private CashCountPeriodFrame currentFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = DailyCashcountBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		MainMenuBase mainMenu = layout.mainMenu;
		mainMenu.addItemRight(YEARS, MsgCloud.getMessage("Years"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_consult));
		mainMenu.addItemRight(MONTHS, MsgCloud.getMessage("Months"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_consult));
		mainMenu.addItemRight(DAYS, MsgCloud.getMessage("Days"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_consult));
		mainMenu.setTitle(MsgCloud.getMessage("DailyCashCount"));
		mainMenu.setOnMenuSelectedListener(this);

		// Each frame needs the activity before it is shown, because its refresh asks for a load
		// only when the activity is set.
		layout.frame.setActivity(this);
		layout.monthFrame.setActivity(this);
		layout.yearFrame.setActivity(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(layout.messageBox);
		layoutHelper.setFrame(layout.frame);
		layoutHelper.setFrame(layout.monthFrame);
		layoutHelper.setFrame(layout.yearFrame);

		// The day frame is shown first, which also starts loading today's period.
		showFrame(layout.frame);
	}

	private void showFrame(CashCountPeriodFrame frame) {
		layout.frame.hide();
		layout.monthFrame.hide();
		layout.yearFrame.hide();
		// currentFrame is set before show() because show() starts the load, and a load's result is
		// kept only for the current frame.
		currentFrame = frame;
		frame.show();
	}

	/** Reads the period the frame is at from the cloud and shows it there. */
	void loadPeriod(CashCountPeriodFrame frame) {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// The cloud is read off the UI thread. The progress dialog shown above is hidden on both
		// outcomes, success or exception.
		new Thread(() -> {
			try {
				LocalConfiguration params = configuration.getLocalConfiguration();
				CashCountsRemote remote = new CashCountsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
						params.getWebserviceName()), params.getLocalConfigurationId().toString());
				CashCountPeriodFrame.PeriodData period = frame.load(remote, configuration.getShop().shopId);
				runOnUiThread(() -> {
					hideProgressDialog();
					// If the menu switched frames during the load, the result is dropped so one
					// frame's figures never land in another.
					if (frame == currentFrame)
						frame.showPeriod(period);
				});
			} catch (Exception e) {
				// Any exception, from building the remote or from reading the period, ends as a
				// warning with its message, and the frame keeps its cleared values.
				runOnUiThread(() -> {
					hideProgressDialog();
					layout.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.CLOSE:
				finish();
				break;
			case DAYS:
				showFrame(layout.frame);
				break;
			case MONTHS:
				showFrame(layout.monthFrame);
				break;
			case YEARS:
				showFrame(layout.yearFrame);
				break;
		}
	}
}
