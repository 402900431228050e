package icg.android.erp.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;

import icg.android.controls.MenuPopup;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;

/**
 * Lists the dashboards a table row can open; each item's id is the dashboard's id. It holds what
 * the chosen dashboard is opened with: the attributes, values and types of the forced filter, the
 * date range, whether each dashboard shows its filter, and the query that gives the records the
 * child dashboard pages through (empty when it opens on the values alone).
 */
public class ActionsPopup extends MenuPopup {

	private final ArrayList<String> attributes = new ArrayList<>();
	private final ArrayList<String> values = new ArrayList<>();
	private final ArrayList<String> types = new ArrayList<>();
	private final SparseBooleanArray itemShowFilter = new SparseBooleanArray();
	private String startDate = "";
	private String endDate = "";
	private String tablePkQuery = "";

	public ActionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		setCaption(MsgCloud.getMessage("Actions"));
	}

	public ArrayList<String> getAttributes() { return attributes; }

	public ArrayList<String> getValues() { return values; }

	public ArrayList<String> getTypes() { return types; }

	public String getStartDate() { return startDate; }

	public String getEndDate() { return endDate; }

	public SparseBooleanArray getItemShowFilter() { return itemShowFilter; }

	public String getTablePkQuery() { return tablePkQuery; }
}
