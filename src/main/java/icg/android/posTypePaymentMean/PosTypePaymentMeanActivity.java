/*
 * Shows and saves the payment means of one terminal type through chained service callbacks.
 * onCreate loads the available means, onAvailablePaymentMeans then loads the terminal type's
 * means, and onPosTypePaymentMeansChanged fills the frame. Accept hands the frame's checked means
 * to the service, and its save or error callback ends the screen.
 */
package icg.android.posTypePaymentMean;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.cloud.central.PosTypePaymentMeanService;
import icg.android.database.services.cloud.central.events.OnPosTypePaymentMeanServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.start.databinding.PostypepaymentmeanBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PosTypePaymentMean;

import java.util.List;

/**
 * The payment means of a terminal type (extra "posTypeId"): the available payment means of the
 * cloud, those of the terminal type checked. Accept saves the checked ones in the cloud and
 * returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PosTypePaymentMeanActivity extends Hilt_PosTypePaymentMeanActivity implements OnPosTypePaymentMeanServiceListener {

	private PostypepaymentmeanBinding layout;
	private PosTypePaymentMeanService service;
	private int posTypeId;
	private List<PaymentMean> available;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = PostypepaymentmeanBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("PaymentMeans"));

		// Without the extra the id is 0, and that is the id both the load and the save use.
		posTypeId = getIntent().getIntExtra("posTypeId", 0);
		service = new PosTypePaymentMeanService(configuration.getLocalConfiguration());
		service.setOnPosTypePaymentMeanServiceListener(this);
		showProgressDialog();
		service.loadAvailablePaymentMeans();
	}

	@Override
	public void onAvailablePaymentMeans(List<PaymentMean> paymentMeans) {
		// Kept because the frame needs both lists at once, and only the second list arrives in the
		// next callback.
		available = paymentMeans;
		service.loadPosTypePaymentMeans(posTypeId);
	}

	@Override
	public void onPosTypePaymentMeansChanged(List<PosTypePaymentMean> posTypePaymentMeans) {
		// The frame is filled on the UI thread because filling it adds views.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.frame.setPaymentMeans(available, posTypePaymentMeans);
		});
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		// Until the available list arrives there is nothing to save, so Accept is ignored.
		if (available == null)
			return;
		showProgressDialog();
		// The frame gives the checked means positions in the order they are shown: with A, B and C
		// shown and A and C checked, A gets position 1 and C gets position 2.
		service.savePosTypePaymentMeans(posTypeId, layout.frame.getPosTypePaymentMeans(posTypeId));
	}

	@Override
	public void onPosTypePaymentMeansSaved() {
		onRecordSaved(null);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
