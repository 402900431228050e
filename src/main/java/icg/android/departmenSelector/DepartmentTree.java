package icg.android.departmenSelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.treeView.TreeView;
import icg.tpv.entities.product.Department;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The departments as a tree: each section under its department. A selection sets
 * selectedDepartment and selectedSection (null when a department itself was touched) before the
 * listener hears of it.
 */
public class DepartmentTree extends TreeView {

	public Department selectedDepartment;
	public Department selectedSection;

	private final Map<Integer, Department> departments = new HashMap<>();

	public DepartmentTree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the departments; buildTree on the tree lays them out. */
	public void addDepartments(List<Department> departmentList) {
		for (Department department : departmentList) {
			departments.put(department.departmentId, department);
			getTree().addNode(department.departmentId, department.parentDepartmentId, department.name, department);
		}
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		super.setOnItemSelectedListener((sender, position, value) -> {
			Department department = departments.get(position);
			if (department != null && department.parentDepartmentId > 0 && departments.containsKey(department.parentDepartmentId)) {
				selectedDepartment = departments.get(department.parentDepartmentId);
				selectedSection = department;
			} else {
				selectedDepartment = department;
				selectedSection = null;
			}
			if (listener != null)
				listener.onItemSelected(sender, position, value);
		});
	}

	@Override
	public void clear() {
		super.clear();
		departments.clear();
		selectedDepartment = null;
		selectedSection = null;
	}
}
