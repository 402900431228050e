/*
 * Shows the loyalty card screen from its view binding. onCreate inflates the layout and gives the
 * menu the close style, with this activity as its listener. It then hands the menu, message box
 * and frame to a LayoutHelper. Choosing close finishes the activity.
 */
package icg.android.loyalty.management;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.LoyaltyCardActivityBinding;

/**
 * The loyalty card screen (R.layout.loyalty_card_activity): its frame under the menu, closed from
 * the menu. The screen returns no result.
 */
@AndroidEntryPoint
public class LoyaltyCardActivity extends Hilt_LoyaltyCardActivity implements OnMenuSelectedListener {

	private LoyaltyCardActivityBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView needs the inflated root, so inflation comes first.
		binding = LoyaltyCardActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.menu.setCloseStyle();
		binding.menu.setOnMenuSelectedListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(binding.menu);
		layoutHelper.setMessageBox(binding.messageBox);
		layoutHelper.setFrame(binding.frame);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Any other menu item is ignored and the screen stays open.
		if (menuItemId == MainMenu.CLOSE)
			finish();
	}
}
