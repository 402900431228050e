package icg.android.external.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

import icg.android.controls.editColumn.EditColumn;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The dynamic fields one module adds to an entity (a customer, a tax, a payment mean, a shop):
 * a row for each visible field of the module's table of the group, a check for the booleans and
 * a combo for the rest, whose ids are the fields' attribute ids. Touching a row reaches the
 * screen, which opens the edition through showDynamicEdition; the values chosen are kept by the
 * DynamicProvider until the entity is saved or its changes discarded.
 */
public class DynamicFields extends EditColumn {

	private int groupId;
	private int moduleId;
	private String moduleName = "";
	private String tableName = "";
	private DynamicProvider dynamicProvider;
	private OnDynamicFieldEditListener onDynamicFieldEditListener;
	private boolean fieldsInitialized = false;
	private int attributeIdClicked = -1;
	private List<Object> pks = new ArrayList<>();

	public DynamicFields(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName == null ? "" : moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	/**
	 * The table name without the module id, e.g. "TaxFiscal_".
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName == null ? "" : tableName;
	}

	public void setDynamicProvider(DynamicProvider dynamicProvider) {
		this.dynamicProvider = dynamicProvider;
	}

	public void setOnDynamicFieldEditListener(OnDynamicFieldEditListener listener) {
		this.onDynamicFieldEditListener = listener;
	}

	/**
	 * Without a listener of its own, the activity that hosts the fields edits them.
	 */
	private OnDynamicFieldEditListener getEditListener() {
		if (onDynamicFieldEditListener != null)
			return onDynamicFieldEditListener;
		return getContext() instanceof OnDynamicFieldEditListener ? (OnDynamicFieldEditListener) getContext() : null;
	}

	private String getFullTableName() {
		return tableName + moduleId;
	}

	private DynamicTable getTable() {
		return dynamicProvider == null ? null : dynamicProvider.getDynamicTableByName(tableName, moduleId);
	}

	public boolean hasVisibleDynamicFieldsInGroup() {
		if (dynamicProvider == null || !dynamicProvider.hasVisibleDynamicFieldsInGroup(groupId))
			return false;
		return !getVisibleFields().isEmpty();
	}

	private List<DynamicField> getVisibleFields() {
		List<DynamicField> visibleFields = new ArrayList<>();
		DynamicTable table = getTable();
		if (table == null)
			return visibleFields;
		for (DynamicField field : table.getFields()) {
			if (field.isVisible() && !field.isDeleted() && !field.isPk())
				visibleFields.add(field);
		}
		Collections.sort(visibleFields, (field1, field2) -> Integer.compare(field1.getPosition(), field2.getPosition()));
		return visibleFields;
	}

	/**
	 * Builds the rows of the visible fields, as many fields in a row as columns. False when the
	 * module has no visible field here.
	 */
	public boolean initializeFields(int columns) {
		clear();
		List<DynamicField> visibleFields = getVisibleFields();
		int fieldsByRow = Math.max(1, columns);
		TableRow row = null;
		for (int i = 0; i < visibleFields.size(); i++) {
			DynamicField field = visibleFields.get(i);
			TableRow currentRow = i % fieldsByRow == 0 ? null : row;
			if (field.isBoolean())
				row = addCheckRow(field.getAttributeId(), field.getLabel(), currentRow);
			else
				row = addComboRow(field.getAttributeId(), field.getLabel(), false, false, currentRow);
		}
		fieldsInitialized = !visibleFields.isEmpty();
		return fieldsInitialized;
	}

	public boolean areFieldsInitialized() {
		return fieldsInitialized;
	}

	@Override
	public void clear() {
		super.clear();
		fieldsInitialized = false;
	}

	/**
	 * Shows the values of the entity, with its pending changes.
	 */
	public void setDynamicFields(int entityId) {
		pks = newPks(entityId);
		DynamicTable table = getTable();
		if (table == null)
			return;
		dynamicProvider.loadDynamicValues(table, pks, getEditListener());
		for (DynamicField field : getVisibleFields())
			showValue(field);
	}

	private static List<Object> newPks(int entityId) {
		List<Object> entityPks = new ArrayList<>();
		entityPks.add(entityId);
		return entityPks;
	}

	private void showValue(DynamicField field) {
		disableListeners();
		if (field.isBoolean())
			setChecked(field.getAttributeId(), isTrue(field.getValue()));
		else
			setValue(field.getAttributeId(), getValueText(field));
		enableListeners();
	}

	private static boolean isTrue(Object value) {
		if (value instanceof Boolean)
			return (Boolean) value;
		return value != null && ("1".equals(value.toString().trim()) || "true".equalsIgnoreCase(value.toString().trim()));
	}

	/**
	 * Dates and times chosen on the screen are shown as they are stored.
	 */
	private static String getValueText(DynamicField field) {
		Object value = field.getValue();
		if (value instanceof Date && ("DATE".equals(field.getType()) || "TIME".equals(field.getType())))
			return new SimpleDateFormat("DATE".equals(field.getType()) ? "yyyy-MM-dd" : "HH:mm:ss", Locale.getDefault()).format((Date) value);
		return field.getValueText();
	}

	public boolean hasEmptyRequiredFields() {
		return dynamicProvider != null && dynamicProvider.hasEmptyRequiredFields();
	}

	/**
	 * False (and the screen is told) when a required field of the module is empty.
	 */
	public boolean canSaveEntity() {
		return dynamicProvider == null || getTable() == null || dynamicProvider.canSaveEntity(tableName, moduleId);
	}

	/**
	 * Saves the pending changes of the module. The changes of a new entity, kept under oldPks,
	 * move to the keys the saved entity got (newPks).
	 */
	public boolean saveDynamicFields(List<Object> oldPks, List<Object> newPks) {
		if (dynamicProvider == null || getTable() == null)
			return true;
		if (oldPks != null && !oldPks.isEmpty() && newPks != null && !newPks.isEmpty())
			dynamicProvider.replaceNewEntityPks(getFullTableName(), oldPks, newPks);
		return dynamicProvider.saveEntity(getFullTableName(), moduleId);
	}

	public void discardDynamicFields() {
		if (dynamicProvider != null && getTable() != null)
			dynamicProvider.discardEntityChanges(getFullTableName(), -1, null, moduleId);
	}

	/**
	 * The pending changes of the shown entity move to the customer's keys (a new customer saved
	 * with its definitive id).
	 */
	public void changeCustomerOfDynamicFields(int customerId) {
		List<Object> customerPks = newPks(customerId);
		if (dynamicProvider != null && getTable() != null)
			dynamicProvider.replaceNewEntityPks(getFullTableName(), pks, customerPks);
		pks = customerPks;
	}

	/**
	 * Keeps the value chosen for the field of the entity and shows it. False when the value is
	 * not valid for the field.
	 */
	public boolean changeDynamicField(int attributeId, Object data, int entityId) {
		if (dynamicProvider == null || getTable() == null)
			return false;
		pks = newPks(entityId);
		if (!dynamicProvider.addChangeToSave(tableName, attributeId, data, pks, getEditListener(), moduleId))
			return false;
		for (DynamicField field : getVisibleFields()) {
			if (field.getAttributeId() == attributeId) {
				showValue(field);
				break;
			}
		}
		return true;
	}

	/**
	 * The field last touched, whose edition is open; -1 before any.
	 */
	public int getAttributeIdClicked() {
		return attributeIdClicked;
	}

	/**
	 * Opens the edition of the field for the entity: a keyboard, a date or time picker or the
	 * list of its values; booleans change at once.
	 */
	public void showDynamicEdition(int attributeId, Object entity, int entityId) {
		if (dynamicProvider == null || getEditListener() == null)
			return;
		attributeIdClicked = attributeId;
		pks = newPks(entityId);
		dynamicProvider.showDynamicEdition(groupId, tableName, attributeId, this, entity, getEditListener(), pks, moduleId);
	}
}
