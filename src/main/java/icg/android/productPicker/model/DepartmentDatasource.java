package icg.android.productPicker.model;

import icg.tpv.entities.product.Department;
import icg.webservice.central.client.facades.ProductsRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * Departments and their sections (departments with a parent) for the product picker, read from
 * the cloud.
 */
public class DepartmentDatasource extends CloudDatasource {

    public List<Department> loadDepartments() {
        if (!isConnected())
            return new ArrayList<>();
        try {
            return orEmpty(new ProductsRemote(uri, tpvId).loadDepartments());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The departments and sections whose name holds the text, together with the parents of the
     * sections found, so a section can be shown under its department.
     */
    public List<Department> loadDepartmentsByName(String name) {
        List<Department> all = loadDepartments();
        List<Department> found = new ArrayList<>();
        for (Department department : all)
            if (matches(department.name, name))
                found.add(department);
        List<Department> parents = new ArrayList<>();
        for (Department section : found)
            if (section.parentDepartmentId > 0 && getDepartmentById(found, section.parentDepartmentId) == null) {
                Department parent = getDepartmentById(all, section.parentDepartmentId);
                if (parent != null && !parents.contains(parent))
                    parents.add(parent);
            }
        found.addAll(parents);
        return found;
    }

    public int getDepartmentsFoundCount(List<Department> departmentsFound) {
        return count(departmentsFound);
    }

    public Department getFirstDepartmentFound(List<Department> departmentsFound) {
        return first(departmentsFound);
    }

    public Department getDepartmentById(List<Department> departments, int departmentId) {
        if (departments != null)
            for (Department department : departments)
                if (department.departmentId == departmentId)
                    return department;
        return null;
    }
}
