package icg.android.menuList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.menu.MenuLoader;
import icg.android.menu.MenuActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;

import javax.inject.Inject;

/**
 * Lists the menus of the database. A touched menu returns "productId" and "productName"; in
 * configuration mode it opens the menu editor with "productId".
 */
@AndroidEntryPoint
public class MenuListActivity extends Hilt_MenuListActivity {

	@Inject
	MenuLoader menuLoader;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Menus");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> menuLoader.loadMenus());
	}

	@Override
	protected String getRecordText(Product menu) {
		return menu.getName();
	}

	@Override
	protected void putResult(Intent data, Product menu) {
		data.putExtra("productId", menu.productId);
		data.putExtra("productName", menu.getName());
	}

	@Override
	protected Intent getEditorIntent(Product menu) {
		Intent intent = new Intent(this, MenuActivity.class);
		if (menu != null)
			intent.putExtra("productId", menu.productId);
		return intent;
	}
}
