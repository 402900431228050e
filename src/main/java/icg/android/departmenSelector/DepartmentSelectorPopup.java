/*
 * Fills an options popup from a department list and turns a picked option back into a department
 * and an optional section for the listener. setDatasource indexes every department by id before it
 * builds any label, and onOptionSelected later reads the same map to split the choice into parent
 * and section.
 */
package icg.android.departmenSelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Department;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The departments and their sections ("department - section"), to choose one. The choice reaches
 * the DepartmentSelectorListener as the department and, for a section, the section. isLoaded tells
 * the departments were given.
 */
public class DepartmentSelectorPopup extends OptionsPopup implements OnOptionsPopupListener {

	public boolean isLoaded = false;

	private DepartmentSelectorListener listener;
	/**
	 * Maps departmentId to department; setDatasource fills it and onOptionSelected reads it. For
	 * duplicate ids the later entry in the list wins.
	 */
	private final Map<Integer, Department> departments = new HashMap<>();

	public DepartmentSelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Department"));
		setOnOptionsPopupListener(this);
	}

	public void setListener(DepartmentSelectorListener listener) {
		this.listener = listener;
	}

	public void setDatasource(List<Department> departmentList) {
		departments.clear();
		clearOptions();
		// The map is filled in a first pass, so a section listed before its department still finds
		// its parent when labels are built in the second pass.
		for (Department department : departmentList)
			departments.put(department.departmentId, department);
		for (Department department : departmentList) {
			Department parent = departments.get(department.parentDepartmentId);
			// A parent id of 0 or below, or a parent missing from the list, shows the bare name;
			// e.g. "Drinks" (id 3) and section "Beer" (parent 3) give the label "Drinks - Beer".
			String text = department.parentDepartmentId > 0 && parent != null ? parent.name + " - " + department.name : department.name;
			addOption(department.departmentId, text, department);
		}
		isLoaded = true;
	}

	/** Leaves no option marked as chosen. */
	public void clearSelection() {
		setOptionsChecked(null);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Without a listener, or when an option carries no Department, the pick is dropped.
		if (listener == null || !(optionData instanceof Department))
			return;
		Department department = (Department) optionData;
		// A section whose parent is not in the map is reported as a department with a null
		// section.
		Department parent = department.parentDepartmentId > 0 ? departments.get(department.parentDepartmentId) : null;
		if (parent != null)
			listener.onDepartmentSelected(this, parent, department);
		else
			listener.onDepartmentSelected(this, department, null);
	}
}
