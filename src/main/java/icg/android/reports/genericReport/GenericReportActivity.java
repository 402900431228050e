/*
 * Lists the cloud's reports, loads the chosen one, and prints it. onCreate lays out the menu,
 * filter panel and viewer, then starts loading report names. The panel's Show calls onShowReport,
 * which loads the report for the chosen id and range into the viewer. Print renders the viewer to
 * a bitmap for the default printer. Each loader or printer call runs on its own thread with the
 * progress dialog up, and its result or error comes back through runOnUiThread.
 */
package icg.android.reports.genericReport;

import android.graphics.Bitmap;
import android.os.Bundle;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.genericReport.GenericReportLoader;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.android.start.databinding.GenericReportBinding;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.Date;
import java.util.List;

/**
 * The generic reports of the cloud: one is chosen with its dates in the filter panel, shown as a
 * table and printed on the default printer. No extras; the result is always RESULT_OK.
 */
public class GenericReportActivity extends Hilt_GenericReportActivity implements OnMenuSelectedListener,
		GenericFilterPanel.OnGenericFilterListener {

	/**
	 * Called only from the worker threads started below.
	 */
	@Inject
	GenericReportLoader loader;

	private GenericReportBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = GenericReportBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.messageBox.hide();
		setResult(RESULT_OK);

		binding.mainMenu.setTitle(MsgCloud.getMessage("Reports"));
		binding.mainMenu.addItem(MainMenu.PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_printer));
		binding.mainMenu.setOnMenuSelectedListener(this);

		int top = MainMenu.MENU_HEIGHT;
		// In landscape, the panel is a 380-unit column on the left at full height below the menu,
		// and the viewer takes the remaining width. In portrait, the panel spans the width at 420
		// units tall, and the viewer takes the height left below it.
		int panelWidth = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(380) : ScreenHelper.screenWidth;
		int panelHeight = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight - top : ScreenHelper.getScaled(420);
		binding.filterPanel.setBounds(0, top, panelWidth, panelHeight);
		binding.filterPanel.setOnGenericFilterListener(this);
		if (ScreenHelper.isHorizontal)
			binding.viewer.setBounds(panelWidth, top, ScreenHelper.screenWidth - panelWidth, ScreenHelper.screenHeight - top);
		else
			binding.viewer.setBounds(0, top + panelHeight, ScreenHelper.screenWidth, ScreenHelper.screenHeight - top - panelHeight);

		// The panel's Show can only act once these names have arrived.
		loadReportList();
	}

	private void loadReportList() {
		// The dialog is hidden on both the success path and the error path, each time back on the
		// UI thread.
		showProgressDialog();
		new Thread(() -> {
			try {
				List<KeyValuePair<Integer>> reports = loader.getReportNames();
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.filterPanel.setReports(reports);
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
				});
			}
		}).start();
	}

	@Override
	public void onShowReport(int reportId, String reportName, Date from, Date to) {
		showProgressDialog();
		new Thread(() -> {
			try {
				List<List<String>> report = loader.loadReport(reportId, from, to);
				runOnUiThread(() -> {
					hideProgressDialog();
					// The name comes from the panel, because the loader is asked only by id and
					// date range.
					binding.viewer.setReport(reportName, report);
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
				});
			}
		}).start();
	}

	private void print() {
		// There is nothing to print before a report has been shown.
		if (binding.viewer.isEmpty())
			return;
		PrinterDevice printer = configuration.getDefaultPrinter();
		if (printer == null) {
			binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PrinterNotConfigured"));
			return;
		}
		// The image is built from the viewer on the UI thread before the worker starts. A printer
		// with no dot width is treated as 512 dots.
		Bitmap image = binding.viewer.getReceiptImage(printer.horizontalDots > 0 ? printer.horizontalDots : 512);
		showProgressDialog();
		new Thread(() -> {
			PrintResult result = PrintManagement.printGenericReport(this, printer, image);
			runOnUiThread(() -> {
				hideProgressDialog();
				// A null result shows nothing; only a status other than PRINT_OK shows the
				// printer's error text.
				if (result != null && result.getPrintStatus() != PrintStatus.PRINT_OK)
					binding.messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
			});
		}).start();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.PRINT:
				print();
				break;
			case MainMenu.CLOSE:
			// Close and Cancel both just finish; the result set in onCreate stays in place.
			case MainMenu.CANCEL:
				finish();
				break;
		}
	}
}
