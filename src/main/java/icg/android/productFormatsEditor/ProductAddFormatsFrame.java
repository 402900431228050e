/*
 * Builds the list from one of two sources: the converter editor's purchase formats, filtered in
 * showFormats, or the sizes of a size table loaded through SizesService, filtered in showSizes.
 * Each entry shown adds a FormCheckBox to checks and its format or size to checkItems at the same
 * index, and addProductSizes reads the two lists together. The sizes view and addProductSizes need
 * setActivity first, and the formats view needs setEditor. Service answers arrive through the
 * listener methods and are posted to the view's thread before they touch the lists.
 */
package icg.android.productFormatsEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.productSize.SizeConverterEditor;
import icg.android.database.services.cloud.central.SizesService;
import icg.android.database.services.cloud.central.events.OnSizesServiceListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The formats (or, with size tables, the sizes of a table) that can still be added to the
 * products being edited, each with a check. Formats already in the first product are left out,
 * and with a reference format only those of its measuring family are offered. The menu's Accept
 * adds the checked ones through addProductSizes.
 */
public class ProductAddFormatsFrame extends RelativeLayoutForm implements OnSizesServiceListener, OnOptionsPopupListener {

	private static final int LABEL_TITLE = 100;
	private static final int LABEL_SIZE_TABLE = 101;
	private static final int COMBO_SIZE_TABLE = 102;
	private static final int LIST = 103;
	private static final int SIZE_TABLES_POPUP = 104;

	private ProductFormatEditorActivity activity;
	private SizeConverterEditor editor;
	private SizesService sizesService;
	private final LinearLayout listLayout;
	private final OptionsPopup sizeTablesPopup;
	/**
	 * Up to four decimals, with trailing zeros dropped: 0.5 shows as "0.5", 1.25 as "1.25" and 2
	 * as "2".
	 */
	private final DecimalFormat measureFormat = new DecimalFormat("#.####");

	private final List<Product> products = new ArrayList<>();
	private final List<MeasuringFormat> formats = new ArrayList<>();
	private final List<SizeTable> sizeTables = new ArrayList<>();
	private SizeTable currentSizeTable;
	/**
	 * Parallel lists: checks.get(i) is the box for checkItems.get(i); clearList and addListItem
	 * always change both together.
	 */
	private final List<FormCheckBox> checks = new ArrayList<>();
	private final List<Object> checkItems = new ArrayList<>();
	private boolean isSizesView = false;
	/**
	 * 0 means no reference format, and no measuring family filter.
	 */
	private int referenceFormatId = 0;
	private int referenceFamilyId = 0;

	public ProductAddFormatsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(LABEL_TITLE, 40, 20, "", 800, FontType.BEBAS, 34, 0xFF70A965);
		addLabel(LABEL_SIZE_TABLE, 40, 75, MsgCloud.getMessage("SizeTable"), 300, FontType.SEGOE, 20, 0xFF888888);
		addComboBox(COMBO_SIZE_TABLE, 40, 105, 400);

		ScrollView scrollView = new ScrollView(context);
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
		// Screen height in unscaled units; the list gets what is left below its top at 170,
		// keeping 100 at the bottom, and is never under 100. Example: a scale of 1 and a screen
		// 800 high give a list 530 high.
		int screenHeight = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale());
		addCustomView(LIST, 40, 170, ScreenHelper.getScaled(700), ScreenHelper.getScaled(Math.max(100, screenHeight - 170 - 100)), scrollView);

		sizeTablesPopup = new OptionsPopup(context, attrs);
		sizeTablesPopup.setTitle(MsgCloud.getMessage("SizeTable"));
		sizeTablesPopup.setOnOptionsPopupListener(this);
		addCustomView(SIZE_TABLES_POPUP, 40, 150, sizeTablesPopup);
		// Hidden until the size table combo is touched.
		sizeTablesPopup.hide();
	}

	public void setActivity(ProductFormatEditorActivity activity) {
		this.activity = activity;
		// The service needs the activity's configuration, so it is created here rather than in the
		// constructor.
		sizesService = new SizesService(activity.getConfiguration().getLocalConfiguration());
		sizesService.setOnSizesServiceListener(this);
	}

	/** The formats offered are the ones the converter editor has loaded. */
	public void setEditor(SizeConverterEditor editor) {
		this.editor = editor;
	}

	public void initialize(List<Product> products) {
		this.products.clear();
		if (products != null)
			this.products.addAll(products);
		referenceFormatId = 0;
		referenceFamilyId = 0;
		// Only the first product is looked at. Its cost stock reference format becomes the
		// reference, the last one if several are flagged, and a product sold by dosage limits the
		// offer to its measuring family.
		if (!this.products.isEmpty()) {
			for (ProductSize size : this.products.get(0).getSizes()) {
				if (size.isCostStockReference)
					referenceFormatId = size.measuringFormatId;
			}
			if (this.products.get(0).isSoldByDosage)
				referenceFamilyId = this.products.get(0).measuringFamilyId;
		}
	}

	public void setFormatsView() {
		isSizesView = false;
		setLabelValue(LABEL_TITLE, MsgCloud.getMessage("AddFormats"));
		setControlVisibility(LABEL_SIZE_TABLE, false);
		setControlVisibility(COMBO_SIZE_TABLE, false);
		reloadFormats();
	}

	public void setSizesView() {
		isSizesView = true;
		setLabelValue(LABEL_TITLE, MsgCloud.getMessage("AddSizes"));
		setControlVisibility(LABEL_SIZE_TABLE, true);
		setControlVisibility(COMBO_SIZE_TABLE, true);
		reloadSizeTables();
	}

	/** The format chosen as reference: only formats of its measuring family are offered. */
	public void setReferenceFormat(int measuringFormatId) {
		referenceFormatId = measuringFormatId;
		// If the id is not among the loaded formats, the family filter keeps its previous value.
		for (MeasuringFormat format : formats) {
			if (format.measuringFormatId == measuringFormatId)
				referenceFamilyId = format.measuringFamilyId;
		}
		// In the sizes view the list holds sizes, so it is left as it is.
		if (!isSizesView)
			showFormats();
	}

	public void clearReferenceFormat() {
		referenceFormatId = 0;
		referenceFamilyId = 0;
		if (!isSizesView)
			showFormats();
	}

	public void reloadFormats() {
		formats.clear();
		if (editor != null)
			formats.addAll(editor.getAllPurchaseFormats());
		// A reference format found among the formats sets the family filter from that format,
		// replacing the value from initialize.
		if (referenceFormatId != 0)
			setReferenceFormat(referenceFormatId);
		else
			showFormats();
	}

	public void reloadSizeTables() {
		if (sizesService != null)
			sizesService.loadSizeTables(0, 100, new SizeTableFilter());
	}

	/** Adds the checked formats or sizes to every product edited. */
	public void addProductSizes() {
		// Nothing is passed when no box is checked. The casts rely on each view filling checkItems
		// with its own type.
		if (isSizesView) {
			List<Size> sizes = new ArrayList<>();
			for (int i = 0; i < checks.size(); i++) {
				if (checks.get(i).isChecked())
					sizes.add((Size) checkItems.get(i));
			}
			if (!sizes.isEmpty())
				activity.addSizesToCurrentProduct(sizes);
		} else {
			List<MeasuringFormat> selected = new ArrayList<>();
			for (int i = 0; i < checks.size(); i++) {
				if (checks.get(i).isChecked())
					selected.add((MeasuringFormat) checkItems.get(i));
			}
			if (!selected.isEmpty())
				activity.addFormatsToCurrentProduct(selected);
		}
	}

	private List<ProductSize> getCurrentSizes() {
		// With no products the current sizes are empty, so nothing is left out.
		return products.isEmpty() ? new ArrayList<>() : products.get(0).getSizes();
	}

	private void showFormats() {
		clearList();
		List<ProductSize> currentSizes = getCurrentSizes();
		for (MeasuringFormat format : formats) {
			// A family filter of 0 lets every format through.
			if (referenceFamilyId != 0 && format.measuringFamilyId != referenceFamilyId)
				continue;
			boolean alreadyInProduct = false;
			for (ProductSize size : currentSizes) {
				if (size.measuringFormatId == format.measuringFormatId)
					alreadyInProduct = true;
			}
			if (!alreadyInProduct) {
				// A format without a measure shows its name only; otherwise, for example, name
				// "Box" with measure 0.5 and unit "kg" gives "Box  (0.5 kg)".
				String measure = format.measure == null ? "" : "  (" + measureFormat.format(format.measure) + " " + format.getMeasuringUnitName() + ")";
				addListItem(format.getName() + measure, format);
			}
		}
	}

	private void showSizes() {
		clearList();
		if (currentSizeTable == null)
			return;
		List<ProductSize> currentSizes = getCurrentSizes();
		for (Size size : currentSizeTable.getSizes()) {
			boolean alreadyInProduct = false;
			for (ProductSize productSize : currentSizes) {
				// Sizes are matched by name, ignoring case, not by id: "XL" in the table is left
				// out if the product already has "xl".
				if (size.getName().equalsIgnoreCase(productSize.getName()))
					alreadyInProduct = true;
			}
			if (!alreadyInProduct)
				addListItem(size.getName(), size);
		}
	}

	private void clearList() {
		listLayout.removeAllViews();
		checks.clear();
		checkItems.clear();
	}

	private void addListItem(String caption, Object item) {
		FormCheckBox check = new FormCheckBox(getContext());
		check.setCaption(caption);
		check.setSize(ScreenHelper.getScaled(680), ScreenHelper.getScaled(50));
		listLayout.addView(check, new LinearLayout.LayoutParams(ScreenHelper.getScaled(680), ScreenHelper.getScaled(50)));
		checks.add(check);
		checkItems.add(item);
	}

	@Override
	protected void comboClick(int comboId, int selectedIndex) {
		// The combo opens a popup of the loaded tables instead of its own list; before any table
		// has loaded, touching it does nothing.
		if (comboId == COMBO_SIZE_TABLE && !sizeTables.isEmpty()) {
			sizeTablesPopup.clearOptions();
			for (SizeTable table : sizeTables)
				sizeTablesPopup.addOption(table.sizeTableId, table.getTableName(), table);
			sizeTablesPopup.show();
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Choosing a table only asks for it; the list changes when onSizeTableLoaded answers.
		if (optionData instanceof SizeTable)
			sizesService.loadSizeTable(((SizeTable) optionData).sizeTableId);
	}

	@Override
	public void onSizeTablesLoaded(List<SizeTable> tables, int pageNumber, int totalNumPages, int totalNumRecords) {
		// Service answers are posted so the lists and views are changed on the view's thread.
		post(() -> {
			sizeTables.clear();
			if (tables != null)
				sizeTables.addAll(tables);
			// The first table is loaded when none has been shown yet; otherwise the current one is
			// loaded again so its sizes are fresh. With no tables and none current, the list stays
			// as it was.
			if (currentSizeTable == null && !sizeTables.isEmpty())
				sizesService.loadSizeTable(sizeTables.get(0).sizeTableId);
			else if (currentSizeTable != null)
				sizesService.loadSizeTable(currentSizeTable.sizeTableId);
		});
	}

	@Override
	public void onSizeTableLoaded(SizeTable sizeTable) {
		post(() -> {
			// A null table empties the combo text, and showSizes then leaves the list empty.
			currentSizeTable = sizeTable;
			setComboBoxValue(COMBO_SIZE_TABLE, sizeTable == null ? "" : sizeTable.getTableName());
			showSizes();
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// The service's message becomes an exception the activity shows; the stack trace, type and
		// method are not passed on.
		post(() -> activity.showException(new Exception(message)));
	}
}
