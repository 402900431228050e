package icg.android.external.dynamic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A value of a dynamic field edited on a screen and not saved yet: the field (attribute), the
 * table of the module it belongs to, the keys of the entity it is for, and who edited it.
 */
public class PendingDynamicChange {

	private int attributeId;
	private String tableName = "";
	private int moduleId;
	private List<Object> pks = new ArrayList<>();
	private Object value;
	private Activity activity;
	private OnDynamicFieldEditListener listener;

	public int getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
	}

	/**
	 * The table name as the screens give it, without the module id.
	 */
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName == null ? "" : tableName;
	}

	/**
	 * The name of the module's own table: the table name followed by the module id.
	 */
	public String getFullTableName() {
		return tableName + moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public List<Object> getPks() {
		return pks;
	}

	public void setPks(List<Object> pks) {
		this.pks = pks == null ? new ArrayList<>() : pks;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * The value as it is written in the module's table: booleans as 1 or 0, the rest as they are.
	 */
	public Object getSQLValue() {
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		return value;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public OnDynamicFieldEditListener getListener() {
		return listener;
	}

	public void setListener(OnDynamicFieldEditListener listener) {
		this.listener = listener;
	}
}
