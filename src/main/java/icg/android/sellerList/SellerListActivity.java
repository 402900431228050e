package icg.android.sellerList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.services.seller.DaoSeller;
import icg.android.seller.SellerActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sellers of the database. A touched seller returns "sellerId" and "sellerName"; in
 * configuration mode it opens the seller editor with "sellerId". With the extra isDriversActivity
 * a first row stands for the vehicles without seller and returns "sellerEmpty".
 */
@AndroidEntryPoint
public class SellerListActivity extends Hilt_SellerListActivity {

	private Seller withoutSeller;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Sellers");
	}

	@Override
	protected void loadRecords() {
		if (extras.getBoolean("isDriversActivity", false)) {
			withoutSeller = new Seller();
			withoutSeller.setName(MsgCloud.getMessage("WithoutSeller"));
		}
		loadInBackground(() -> {
			List<Seller> sellers = new ArrayList<>();
			if (withoutSeller != null)
				sellers.add(withoutSeller);
			sellers.addAll(new SellerLoader(configuration, new DaoSeller()).loadAllSellersFromLocal());
			return sellers;
		});
	}

	@Override
	protected String getRecordText(Seller seller) {
		return seller.getName();
	}

	@Override
	protected boolean isRecordSelectable() {
		return true;
	}

	@Override
	protected void onRecordSelected(Seller seller) {
		if (isConfiguration && seller != withoutSeller) {
			Intent intent = new Intent(this, SellerActivity.class);
			intent.putExtra("sellerId", seller.sellerId);
			startActivity(intent);
		} else
			super.onRecordSelected(seller);
	}

	@Override
	protected void putResult(Intent data, Seller seller) {
		if (seller == withoutSeller)
			data.putExtra("sellerEmpty", true);
		else
			data.putExtra("sellerId", seller.sellerId);
		data.putExtra("sellerName", seller.getName());
	}
}
