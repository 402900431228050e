/*
 * Lays out a filter panel and a viewer under the main menu, then loads the voucher for the panel's
 * date on a worker thread. The voucher is rendered to a bitmap as wide as the default printer's
 * dots, or 512 when there is no printer or it reports none. The loaded voucher is kept in current,
 * which print reads; a successful load sets current and a failed one clears it. Each date change
 * starts a new load, and when loads overlap, the one that finishes last decides what is shown and
 * printed.
 */
package icg.android.reports.comprobanteDiario;

import android.graphics.Bitmap;
import android.os.Bundle;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.comprobanteDiario.ComprobanteDiarioLoader;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.print.PrintManagement;
import icg.android.reports.comprobanteDiario.generator.CDiarioGenerator;
import icg.android.start.R;
import icg.android.start.databinding.ComprobanteDiarioBinding;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.Date;

/**
 * The daily voucher (comprobante diario) of a day: it is read from the sales this terminal keeps
 * for the day chosen in the filter panel, shown as it will be printed, and printed on the default
 * printer. No extras, no result.
 */
public class ComprobanteDiarioActivity extends Hilt_ComprobanteDiarioActivity implements OnMenuSelectedListener,
		ComprobanteDiarioFilterPanel.OnDateChangedListener {

	@Inject
	ComprobanteDiarioLoader loader;

	private ComprobanteDiarioBinding binding;
	private ComprobanteDiario current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ComprobanteDiarioBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.messageBox.hide();

		binding.mainMenu.setTitle(MsgCloud.getMessage("ComprobanteDiario"));
		binding.mainMenu.addItem(MainMenu.PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_printer));
		binding.mainMenu.setOnMenuSelectedListener(this);

		// Horizontal screens put the panel on the left, 380 units wide and full height, with the
		// viewer to its right. Vertical screens put the panel on top, 150 units tall, with the
		// viewer below it.
		int top = MainMenu.MENU_HEIGHT;
		int panelWidth = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(380) : ScreenHelper.screenWidth;
		int panelHeight = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight - top : ScreenHelper.getScaled(150);
		binding.filterPanel.setBounds(0, top, panelWidth, panelHeight);
		binding.filterPanel.setOnDateChangedListener(this);
		if (ScreenHelper.isHorizontal)
			binding.viewer.setBounds(panelWidth, top, ScreenHelper.screenWidth - panelWidth, ScreenHelper.screenHeight - top);
		else
			binding.viewer.setBounds(0, top + panelHeight, ScreenHelper.screenWidth, ScreenHelper.screenHeight - top - panelHeight);

		load(binding.filterPanel.getDate());
	}

	@Override
	public void onDateChanged(Date date) {
		load(date);
	}

	private void load(Date date) {
		showProgressDialog();
		new Thread(() -> {
			try {
				ComprobanteDiario comprobanteDiario = loader.loadComprobanteDiario(date);
				PrinterDevice printer = configuration.getDefaultPrinter();
				// For example, a printer with horizontalDots 576 gives an image 576 pixels wide; a
				// value of 0, or no printer, falls back to 512.
				Bitmap image = new CDiarioGenerator().generateDocument(configuration.getShop(), comprobanteDiario,
						printer != null && printer.horizontalDots > 0 ? printer.horizontalDots : 512);
				runOnUiThread(() -> {
					hideProgressDialog();
					// current is assigned on the UI thread, the same thread print reads it on.
					current = comprobanteDiario;
					binding.viewer.setImage(image);
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					current = null;
					binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
				});
			}
		}).start();
	}

	private void print() {
		if (current == null)
			return;
		PrinterDevice printer = configuration.getDefaultPrinter();
		if (printer == null) {
			binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PrinterNotConfigured"));
			return;
		}
		// Copied before the worker starts, so a load that finishes during printing cannot change
		// which voucher is printed.
		ComprobanteDiario toPrint = current;
		showProgressDialog();
		new Thread(() -> {
			PrintResult result = PrintManagement.printComprobanteDiario(this, printer, toPrint, configuration.getShop());
			runOnUiThread(() -> {
				hideProgressDialog();
				// A null result shows nothing; only a result whose status is not PRINT_OK shows
				// its error message.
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
			// CLOSE and CANCEL both finish the activity; any other option is ignored.
			case MainMenu.CLOSE:
			case MainMenu.CANCEL:
				finish();
				break;
		}
	}
}
