package icg.android.menuList;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The menus of the configuration: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class MenuListActivity extends Hilt_MenuListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Menus"));
	}
}
