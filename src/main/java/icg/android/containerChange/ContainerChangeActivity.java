package icg.android.containerChange;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.customSelections.SelectionListView;
import icg.android.database.services.cloud.central.ContainerChangeService;
import icg.android.database.services.cloud.central.events.OnContainerServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.containerChange.ContainerPercentage;
import icg.tpv.entities.containerChange.ContainerPercentages;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

/**
 * The container change of a sale (extra "familyId"): lists the products of the family, and of its
 * subfamilies, that are sold in a container, each with how full its container is as the cloud
 * knows it (ids as the sale screen's product selector asks for them: the first size, or the
 * product without sizes). Touching one registers in the cloud that its container was changed in
 * this shop, now, and returns RESULT_OK; closing returns RESULT_CANCELED. The sale screen then
 * reloads the percentages of its family (request 9122).
 */
@AndroidEntryPoint
public class ContainerChangeActivity extends Hilt_ContainerChangeActivity implements OnContainerServiceListener {

	private SelectionListView listView;
	private final List<Product> products = new ArrayList<>();
	private final List<Integer> containerIds = new ArrayList<>();
	private final Map<Integer, Integer> percentages = new HashMap<>();
	private ContainerChangeService containerChangeService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView = new SelectionListView(this);
		setContentView(listView);
		listView.setTitle(MsgCloud.getMessage("ContainerChange"));
		listView.setOnMenuSelectedListener(this);

		DaoFamily daoFamily = new DaoFamily(new DaoPrices());
		DaoProduct daoProduct = new DaoProduct(daoFamily, new DaoTax(), new DaoPrices());
		try {
			products.addAll(daoFamily.getProductsThatRequireContainerByFamily(getIntent().getIntExtra("familyId", 0)));
			for (Product product : products) {
				List<ProductSize> sizes = daoProduct.getProductSizes(product.productId);
				containerIds.add(sizes.isEmpty() ? product.productId : sizes.get(0).productSizeId);
			}
		} catch (Exception e) {
			products.subList(containerIds.size(), products.size()).clear();
			listView.showError(e.getMessage());
		}
		showProducts();

		containerChangeService = new ContainerChangeService(configuration.getLocalConfiguration());
		containerChangeService.setOnContainerServiceListener(this);
		if (!containerIds.isEmpty())
			containerChangeService.loadContainerChangePercentage(new ArrayList<>(containerIds), configuration.getLocalConfiguration().shopId, true);
	}

	private void showProducts() {
		listView.clear();
		for (int i = 0; i < products.size(); i++) {
			int containerId = containerIds.get(i);
			Integer percentage = percentages.get(containerId);
			listView.addRow(products.get(i).getName() + (percentage == null ? "" : "   " + percentage + "%"),
					() -> containerChangeService.registerContainerChange(containerId, configuration.getLocalConfiguration().shopId));
		}
	}

	@Override
	public void onContainerPercentagesLoaded(ContainerPercentages loaded, boolean isFullPercentage) {
		runOnUiThread(() -> {
			for (ContainerPercentage percentage : loaded.list)
				percentages.put(percentage.productSizeId, percentage.getPercentage());
			showProducts();
		});
	}

	@Override
	public void onContainerChangeRegistered() {
		onRecordSaved(null);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		runOnUiThread(() -> listView.showError(message));
	}
}
