package icg.android.database.models.department;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;
import icg.tpv.entities.product.ProductSeason;
import icg.tpv.entities.warehouse.Location;

import java.util.List;

/**
 * Answers of the DepartmentLoader, given on a worker thread; failures arrive through onException.
 */
public interface OnDepartmentLoaderListener extends OnExceptionListener {

    void onDepartmentsLoaded(List<Department> departments);

    /** The brands, and their lines as brands whose parent is the brand. */
    void onBrandsLoaded(List<Brand> brands);

    void onSeasonsLoaded(List<ProductSeason> seasons);

    void onProvidersLoaded(List<Provider> providers);

    void onLocationsLoaded(List<Location> locations);
}
