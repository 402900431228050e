package icg.android.fiscalPrinterErrors;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.start.databinding.FiscalApiErrorsBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.FiscalAPIError;

/**
 * The fiscal printer errors screen: its title over the errors frame. When the fiscal module is
 * active it is asked for the documents it rejected or warned about (request 1029), and the frame
 * lists its answer; without the module the screen says so. Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class FiscalPrinterErrorsActivity extends Hilt_FiscalPrinterErrorsActivity implements ExternalModuleCallback {

	private static final int DOCS_REJECTED_OR_WARNING = 1029;

	private FiscalApiErrorsBinding layout;
	private FiscalPrinter fiscalPrinter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = FiscalApiErrorsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("FiscalPrinterErrors"));

		// Module 1001 is the fiscal printer module.
		if (externalModuleProvider.isModuleActive(1001)) {
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();
			fiscalPrinter.getDocsRejectedOrWarning(this, this);
		} else
			layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalModuleNotInstalled"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fiscalPrinter != null && requestCode == DOCS_REJECTED_OR_WARNING)
			fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		runOnUiThread(() -> {
			if (isOk)
				layout.frame.setErrors((List<FiscalAPIError>) data);
			else
				layout.messageBox.show(MsgCloud.getMessage("Error"), errorMessage == null ? "" : errorMessage);
		});
	}
}
