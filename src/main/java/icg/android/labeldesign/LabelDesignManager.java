package icg.android.labeldesign;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.labeldesign.LabelDesignLoader;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.user.User;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignFilter;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The label designs a screen prints product labels with: it loads those of the user's shop level,
 * page after page, and keeps the printing configuration chosen for the labels.
 */
public class LabelDesignManager implements OnLabelDesignLoaderListener {

	private static final int PAGE_SIZE = 200;

	private final IConfiguration configuration;
	private final LabelDesignLoader labelDesignLoader;
	private final LabelDesignFilter filter;
	private final List<LabelDesign> labelDesigns = new ArrayList<>();
	private ProductLabelPrintingConfiguration productLabelPrintingConfiguration;
	private OnLabelDesignListener listener;

	@Inject
	public LabelDesignManager(IConfiguration configuration, User user, LabelDesignLoader labelDesignLoader) {
		this.configuration = configuration;
		this.labelDesignLoader = labelDesignLoader;
		this.filter = new LabelDesignFilter(user.getShopLevelAccess(), user.getShopLevelId());
		this.labelDesignLoader.setOnLabelDesignLoaderListener(this);
	}

	public void setListener(OnLabelDesignListener listener) {
		this.listener = listener;
	}

	/** Loads the designs again; the listener hears of them when the last page is in. */
	public void loadLabelDesigns() {
		labelDesigns.clear();
		labelDesignLoader.loadLabelDesignsPage(filter, 0, PAGE_SIZE);
	}

	@Override
	public void onLabelDesignsPageLoaded(List<LabelDesign> labelDesignsPage, int pageIndex, int totalPages, int totalRecords) {
		labelDesigns.addAll(labelDesignsPage);
		if (totalPages > 0 && pageIndex < totalPages - 1) {
			labelDesignLoader.loadLabelDesignsPage(filter, pageIndex + 1, PAGE_SIZE);
			return;
		}
		if (listener != null)
			listener.onLabelDesignsLoaded(Collections.unmodifiableList(new ArrayList<>(labelDesigns)));
	}

	@Override
	public void onLabelDesignLoaded(LabelDesign labelDesign) {
		if (listener != null)
			listener.onLabelDesignLoaded(labelDesign);
	}

	public void setProductLabelPrintingConfiguration(ProductLabelPrintingConfiguration productLabelPrintingConfiguration) {
		this.productLabelPrintingConfiguration = productLabelPrintingConfiguration;
	}

	/** The configuration set last, or the terminal's one when none was set. */
	public ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration() {
		return productLabelPrintingConfiguration != null ? productLabelPrintingConfiguration : configuration.getProductLabelPrintingConfiguration();
	}

	/**
	 * The local copy of the loaded design whose description is the label template of the printing
	 * configuration; null when none matches.
	 */
	public LabelDesign getConfiguredLabelDesign() {
		String labelTemplate = getProductLabelPrintingConfiguration().getLabelTemplate();
		for (LabelDesign labelDesign : labelDesigns) {
			if (labelDesign.getDescription().equals(labelTemplate))
				return labelDesignLoader.getLabelDesignFromLocal(labelDesign.labelDesignId);
		}
		return null;
	}
}
