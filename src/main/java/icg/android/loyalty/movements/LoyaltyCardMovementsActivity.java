/*
 * Shows the movements of one loyalty card, read through an injected loader. onCreate reads the
 * card id from the intent, shows a progress dialog and asks the loader, with this activity as
 * listener. The report or the error then hides the dialog on the UI thread and either fills the
 * frame or shows a warning.
 */
package icg.android.loyalty.movements;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.database.models.loyalty.movements.LoyaltyCardMovementsLoader;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.start.databinding.LoyaltyCardMovementsActivityBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;

import javax.inject.Inject;

/**
 * The movements of one loyalty card (extra "loyaltyCardId"), read from the cloud. The screen
 * returns no result.
 */
@AndroidEntryPoint
public class LoyaltyCardMovementsActivity extends Hilt_LoyaltyCardMovementsActivity implements OnMenuSelectedListener, OnLoyaltyCardServiceListener {

	/**
	 * Set by the Hilt base class when the context becomes available, which for an androidx
	 * activity happens within super.onCreate, before it is used below.
	 */
	@Inject
	LoyaltyCardMovementsLoader loader;

	private LoyaltyCardMovementsActivityBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = LoyaltyCardMovementsActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.menu.setCloseStyle();
		binding.menu.setOnMenuSelectedListener(this);

		// A missing extra gives card id 0, which is still sent to the loader.
		int loyaltyCardId = getIntent().getIntExtra("loyaltyCardId", 0);
		showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
		loader.loadMovements(loyaltyCardId, this);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MainMenu.CLOSE)
			finish();
	}

	@Override
	public void onLoyaltyCardMovementReportLoaded(LoyaltyCardMovementReport report) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// Posted to the UI thread because the frame is a view; the dialog opened in onCreate
			// is closed first.
			binding.frame.setMovements(report.getMovements());
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		runOnUiThread(() -> {
			hideProgressDialog();
			binding.messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}
}
