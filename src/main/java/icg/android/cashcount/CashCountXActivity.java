/*
 * On opening, a new cash count of type 7 is created through CashCountController, then calculated,
 * and the resulting ZReport is shown in a ReportFrame under a summary header. The controller
 * reports back through OnCashCountEventListener: onNewCashCountCreated starts the calculation, and
 * onCashCountCalculated loads the report and enables the menu. Print and email both use the loaded
 * report, so their menu items stay disabled until then. The email address comes from a text input
 * activity and the image is sent by EMailService, whose callbacks close the progress dialog.
 */
package icg.android.cashcount;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashcount.cashCountViewer.generator.CashCountGenerator;
import icg.android.cashcount.frames.ReportFrame;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashCount.OnCashCountEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.user.User;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.ZReport;

import javax.inject.Inject;

/**
 * The X cash count: the report of the sales and cash since the last Z, without closing anything.
 * It is calculated on opening and can be printed or sent by email.
 */
@AndroidEntryPoint
public class CashCountXActivity extends Hilt_CashCountXActivity implements ICashCountActivity, OnMenuSelectedListener, OnCashCountEventListener,
		OnEMailServiceListener {

	/** Cash type of the X count (6 is the Z). */
	private static final int CASH_TYPE_X = 7;
	private static final int PRINT = 3;
	private static final int EMAIL = 11;
	/**
	 * Request code of the address input, checked in onActivityResult.
	 */
	private static final int REQUEST_EMAIL = 50;

	@Inject
	CashCountController controller;
	@Inject
	EMailService eMailService;
	@Inject
	DocumentDataProvider dataProvider;

	private MainMenuBase mainMenu;
	private CashCountSummary summary;
	private ReportFrame reportFrame;
	private MessageBox messageBox;
	private ZReport report;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashcount_x);

		mainMenu = findViewById(R.id.mainMenu);
		mainMenu.addItem(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_printer));
		mainMenu.addItem(EMAIL, MsgCloud.getMessage("Email"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_mail));
		mainMenu.setOnMenuSelectedListener(this);
		summary = findViewById(R.id.summary);
		summary.setTitle(MsgCloud.getMessage("CashCountX"));
		reportFrame = findViewById(R.id.reportFrame);
		reportFrame.setActivity(this);
		// The loyalty and product sales sections are shown only to users holding permissions 156
		// and 168.
		reportFrame.setShowLoyaltySummary(user.hasPermission(156));
		reportFrame.setShowProductSales(user.hasPermission(168));
		messageBox = findViewById(R.id.messageBox);

		LayoutHelperCashCount layoutHelper = new LayoutHelperCashCount();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setSummary(summary);
		layoutHelper.setReportFrameFullWidth(reportFrame);

		eMailService.setOnEMailServiceListener(this);
		controller.setOnCashCountEventListener(this);
		// Print and email stay disabled until the report exists, because both read it.
		setMenuEnabled(false);
		showProgressDialog(MsgCloud.getMessage("Loading"));
		controller.newCashCount(CASH_TYPE_X, false);
	}

	private void setMenuEnabled(boolean enabled) {
		mainMenu.setItemEnabled(PRINT, enabled);
		mainMenu.setItemEnabled(EMAIL, enabled);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case PRINT:
				print();
				break;
			case EMAIL:
				Intent intent = new Intent(this, keyboardInputActivity.class);
				intent.putExtra("caption", MsgCloud.getMessage("SendTo"));
				intent.putExtra("defaultValue", configuration.getShop().getEmail());
				startActivityForResult(intent, REQUEST_EMAIL);
				break;
			case MainMenu.CLOSE:
				finish();
				break;
		}
	}

	private void print() {
		// Printing is disabled while a job runs, so a second tap cannot start another one; it is
		// re-enabled on the UI thread whatever the result.
		mainMenu.setItemEnabled(PRINT, false);
		new Thread(() -> {
			PrintResult result = PrintManagement.printZReport(CashCountXActivity.this, report, configuration.getDefaultPrinter(), configuration, user);
			runOnUiThread(() -> {
				// A null result counts as success and shows no warning.
				if (result != null && !result.isPrintJobOK())
					messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
				mainMenu.setItemEnabled(PRINT, true);
			});
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EMAIL && resultCode == RESULT_OK && data != null) {
			String address = data.getStringExtra("value");
			// The only check on the address is that it contains an @.
			if (address == null || !address.contains("@")) {
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectEmail"));
				return;
			}
			// CashCountGenerator renders the report as an image, which is attached with the name
			// posNumber-X.jpg, for example 3-X.jpg for pos 3.
			byte[] image = new CashCountGenerator(configuration, user).generateDocument4Email(report.getShopInfo(), report, dataProvider);
			String subject = MsgCloud.getMessage("CashCountX") + ": " + configuration.getShop().getName() + " " + MsgCloud.getMessage("Pos") + " "
					+ report.getInformation().posNumber;
			eMailService.sendEmail(address, subject, report.getInformation().posNumber + "-X.jpg", image);
			// The dialog opens after sendEmail returns and is closed by onEmailSent or
			// onEmailSendFailed.
			showProgressDialog(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SendingDocumentByEmail"));
		}
	}

	// ----- cash count -----

	@Override
	public void onNewCashCountCreated() {
		// The new count is calculated at once, starting from an empty CashCount.
		controller.calculateCashCount(new CashCount());
	}

	@Override
	public void onCashCountCalculated(boolean ok, CashCount cashCount, String errorMessage) {
		runOnUiThread(() -> {
			hideProgressDialog();
			if (ok) {
				// The report is loaded only on success; on failure it stays null and the menu
				// stays disabled.
				report = controller.loadCashCountReport();
				summary.setCashCount(controller.getCashCount(), user.getSellerName());
				// setTitle replaces the title built by setCashCount, number included, with the
				// plain X label and keeps the subtitle.
				summary.setTitle(MsgCloud.getMessage("CashCountX"));
				reportFrame.showReportView(report);
				setMenuEnabled(true);
			} else
				messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
		});
	}

	@Override
	public void onEmptyCashCountChecked(boolean isEmpty) {
		// The calculation runs whatever the empty check returns, so an empty X count still
		// produces a report.
		runOnUiThread(() -> controller.calculateCashCount(new CashCount()));
	}

	@Override
	public void onShouldDeclareIsChecked(boolean declare) {
		// an X count declares nothing
	}

	@Override
	public void onDeclarationException(String message, boolean close) {
		// Declaration errors are shown like any other exception, and the close flag is not used.
		onException(new Exception(message));
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
		});
	}

	@Override
	public void onEmailSent(String message) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Information"), MsgCloud.getMessage("EmailSent"));
		});
	}

	@Override
	public void onEmailSendFailed(String message) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	// ----- ICashCountActivity -----

	@Override
	public IConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public User getCurrentUser() {
		return user;
	}

	@Override
	public GuiceActivity getActivity() {
		return this;
	}
}
