/*
 * Builds four lines of controls: a group combo, minimum and maximum combos and an auto-selection
 * check box, whose ids ProductGridColumn derives from the line position and the field. setProduct
 * loads the product's group at each position into these controls and disables the other three
 * controls wherever no group is set. A touch decodes the position and field back from the id and
 * calls the activity's input for that field, while the check box sends its new state straight to
 * the activity. Touches are ignored until both setActivity and setProduct have run.
 */
package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.productBrowser.productGrid.ProductGridColumn;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.Product;

/**
 * The four modifier groups of a product, one line each: the group (touching it opens the group
 * list), the minimum and maximum number of modifiers to choose and whether the group opens by
 * itself when the product is sold. The edits go through the activity, which keeps the products
 * selected together with this one in step.
 */
public class ProductModifiersFrame extends RelativeLayoutForm {

	private static final int LABEL_PRODUCT_NAME = 1;
	private static final int LABEL_GROUP = 2;
	private static final int LABEL_MIN = 3;
	private static final int LABEL_MAX = 4;
	/**
	 * Positions run from 1 to this count; the loops pass 1 through 4 to getModifierGroup.
	 */
	private static final int MODIFIER_GROUPS = 4;

	private ProductBrowserActivity activity;
	private Product product;

	public ProductModifiersFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(LABEL_PRODUCT_NAME, 30, 20, "", 900, FontType.BEBAS, 34, 0xFF70A965);

		// Shared by the header labels and each line's controls, so they line up in columns.
		int groupX = 30, minX = 480, maxX = 620, autoX = 760;
		addLabel(LABEL_GROUP, groupX, 90, MsgCloud.getMessageByAppType("Modifiers"), 400, FontType.SEGOE, 20, 0xFF888888);
		addLabel(LABEL_MIN, minX, 90, MsgCloud.getMessage("Minimum"), 120, FontType.SEGOE, 20, 0xFF888888);
		addLabel(LABEL_MAX, maxX, 90, MsgCloud.getMessage("Maximum"), 120, FontType.SEGOE, 20, 0xFF888888);

		int y = 125;
		for (int position = 1; position <= MODIFIER_GROUPS; position++) {
			addComboBox(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_NAME), groupX, y, 420);
			addComboBox(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_MIN), minX, y, 120, false, true);
			addComboBox(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_MAX), maxX, y, 120, false, true);
			addCheckBox(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_AUTO), autoX, y + 5, MsgCloud.getMessage("AutoSelection"), 300);
			// Lines are 70 units apart: 125, 195, 265 and 335.
			y += 70;
		}
	}

	public void setActivity(ProductBrowserActivity activity) {
		this.activity = activity;
	}

	public void setProduct(Product product) {
		this.product = product;
		// On null only the field is cleared. The controls keep the last product's values, but
		// comboClick and checkChanged ignore touches.
		if (product == null)
			return;
		setLabelValue(LABEL_PRODUCT_NAME, product.getName());
		for (int position = 1; position <= MODIFIER_GROUPS; position++) {
			ModifierGroup group = product.getModifierGroup(position);
			boolean hasGroup = group != null;
			setComboBoxValue(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_NAME), hasGroup ? group.name : "");
			setComboBoxValue(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_MIN), hasGroup ? String.valueOf(group.getMinSelection()) : "");
			setComboBoxValue(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_MAX), hasGroup ? String.valueOf(group.getMaxSelection()) : "");
			// Without a group the box starts unchecked.
			initializeCheckBoxValue(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_AUTO), hasGroup && group.autoSelection);

			// Minimum, maximum and auto selection only make sense once a group is assigned.
			setControlEnabled(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_MIN), hasGroup);
			setControlEnabled(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_MAX), hasGroup);
			setControlEnabled(ProductGridColumn.getModifiersFrameColumn(position, ProductGridColumn.MODIFIERS_FRAME_AUTO), hasGroup);
		}
	}

	@Override
	protected void comboClick(int comboId, int selectedIndex) {
		if (activity == null || product == null)
			return;
		// Position and field are both decoded from the id, so this decoding must agree with how
		// getModifiersFrameColumn built the id.
		int position = ProductGridColumn.getModifierPositionOfColumn(comboId);
		ModifierGroup group = product.getModifierGroup(position);
		// The remainder of the id's offset from MODIFIERS_FRAME_FIRST, divided by 10, names the
		// field within its line.
		switch ((comboId - ProductGridColumn.MODIFIERS_FRAME_FIRST) % 10) {
			case ProductGridColumn.MODIFIERS_FRAME_NAME:
				// The group combo opens the assignment screen even when no group is set yet;
				// comboId tells the activity which line the touch came from.
				activity.showModifierAssignmentActivity(comboId, product, null);
				break;
			case ProductGridColumn.MODIFIERS_FRAME_MIN:
				// Min and max need an assigned group, and the current value is passed as the
				// starting value of the input.
				if (group != null)
					activity.showModifierGroupMinSelection(comboId, group.getMinSelection());
				break;
			case ProductGridColumn.MODIFIERS_FRAME_MAX:
				if (group != null)
					activity.showModifierGroupMaxSelection(comboId, group.getMaxSelection());
				break;
		}
	}

	@Override
	protected void checkChanged(int checkBoxId, boolean isChecked) {
		// Only the position decoded from the id reaches the activity, together with the new
		// checked state.
		if (activity != null && product != null)
			activity.setModifiersGroupAutoSelection(ProductGridColumn.getModifierPositionOfColumn(checkBoxId), isChecked);
	}
}
