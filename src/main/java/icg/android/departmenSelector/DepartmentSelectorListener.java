package icg.android.departmenSelector;

import icg.tpv.entities.product.Department;

public interface DepartmentSelectorListener {
	/** A department was chosen; selectedSubDepartment is the section chosen under it, or null. */
	void onDepartmentSelected(Object sender, Department selectedDepartment, Department selectedSubDepartment);
}
