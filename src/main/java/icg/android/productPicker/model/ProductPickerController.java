/*
 * Turns a filter choice and typed text into a filter on the shared ProductDatasource, then
 * optionally loads the matching products into the activity. Each name search runs its datasource
 * lookup on a new background thread and posts view changes, filter updates and the progress-dialog
 * hide back through activity.runOnUiThread. A lookup that finds nothing clears that filter and
 * shows a toast, and a single match sets the filter directly. Several matches fill the activity's
 * shared filter tree view inside pickupControl so the user picks one. The showAll methods instead
 * build a full family, department or brand tree whose picks return through onItemSelected, and
 * setActivity must run before the methods that reach the activity.
 */
package icg.android.productPicker.model;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import icg.android.brandSelector.BrandTree;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.treeView.TreeControl;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.departmenSelector.DepartmentTree;
import icg.android.familySelector.FamilyTree;
import icg.android.productPicker.ProductPickerActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.ITreeData;
import icg.tpv.entities.product.ProductSeason;
import icg.tpv.entities.warehouse.Location;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Registered by setTreeProperties as the selection listener of each full tree it prepares, so
 * picks in the family, department and brand trees come back to onItemSelected.
 */
public class ProductPickerController implements OnItemSelectedListener {

    /**
     * Set by setActivity rather than the constructor, so it is null until then; searches read its
     * views (filterFrame, pickupControl) and post UI work through it.
     */
    ProductPickerActivity activity;
    /**
     * Holds the combined filter state (product text, family, department, brand, season, provider,
     * location) that the search paths write and searchProducts reads through isFiltered and
     * loadProducts.
     */
    public ProductDatasource productDatasource;
    private final IConfiguration configuration;

    private final FamilyDatasource familyDatasource;
    /**
     * Replaced by each getFamilyTree call; onItemSelected compares the sender against this newest
     * tree's inner tree to decide that a pick is a family.
     */
    private FamilyTree familyTree;

    private final DepartmentDatasource departmentDatasource;
    /**
     * Replaced by each getDepartmentTree call and read by onItemSelected for its selected
     * department and section.
     */
    private DepartmentTree departmentTree;

    private final BrandDatasource brandDatasource;
    /**
     * Replaced by each getBrandTree call; onItemSelected matches senders against this newest tree
     * only.
     */
    private BrandTree brandTree;

    /**
     * Has no tree of its own; season lists are shown through the activity's shared filter tree
     * view.
     */
    private final SeasonDatasource seasonDatasource;

    private final ProviderDatasource providerDatasource;

    /**
     * Also carries the warehouse id passed to setWarehouseId.
     */
    private final LocationDatasource locationDatasource;

    /**
     * Passes the local configuration as connection parameters to the department, brand, season,
     * provider, location and product datasources; the family datasource is stored without that
     * call.
     */
    @Inject
    public ProductPickerController(IConfiguration configuration,
                                   FamilyDatasource familyDatasource,
                                   DepartmentDatasource departmentDatasource,
                                   BrandDatasource brandDatasource,
                                   SeasonDatasource seasonDatasource,
                                   ProviderDatasource providerDatasource,
                                   LocationDatasource locationDatasource,
                                   ProductDatasource productDatasource) {

        this.configuration = configuration;

        this.familyDatasource = familyDatasource;

        this.departmentDatasource = departmentDatasource;
        this.departmentDatasource.setConnectionParams(configuration.getLocalConfiguration());

        this.brandDatasource = brandDatasource;
        this.brandDatasource.setConnectionParams(configuration.getLocalConfiguration());

        this.seasonDatasource = seasonDatasource;
        this.seasonDatasource.setConnectionParams(configuration.getLocalConfiguration());

        this.providerDatasource = providerDatasource;
        this.providerDatasource.setConnectionParams(configuration.getLocalConfiguration());

        this.locationDatasource = locationDatasource;
        this.locationDatasource.setConnectionParams(configuration.getLocalConfiguration());

        this.productDatasource = productDatasource;
        this.productDatasource.setConnectionParams(configuration.getLocalConfiguration());
    }

    /**
     * Also makes the activity's eventHandler the listener of the product datasource, so that
     * datasource reports to the activity. Must be called before the search and show methods, which
     * reach the activity through this field.
     */
    public void setActivity(ProductPickerActivity activity) {

        this.activity = activity;
        productDatasource.setListener(activity.eventHandler);
    }

    /**
     * The warehouse whose locations the location filter offers; none (0) offers no locations.
     */
    public void setWarehouseId(int warehouseId) {
        locationDatasource.setWarehouseId(warehouseId);
    }

    /**
     * Dispatches on the filter id, which also serves as the view id of that filter's text box (see
     * showKeyboard). The product-name case stores the text on the calling thread, while the other
     * cases start a background lookup and return at once, so their filter is not yet set when
     * search returns. Unknown ids do nothing. The other cases ignore empty input and keep the
     * earlier filter, whereas an empty product name is passed to setProductFilter as is.
     */
    public void search(int filterId, String filterInput, boolean searchProductsToo) {

        switch(filterId) {
            case 10050: // by product name
                // Stored right away, so a following searchProducts sees it without waiting for any
                // thread.
                productDatasource.setProductFilter(filterInput);
                if (searchProductsToo)
                    searchProducts();
                break;

            case 10051: // by family name
                searchForFamily(filterInput, searchProductsToo);
                break;

            case 10052: // by department name
                searchForDepartment(filterInput, searchProductsToo);
                break;

            case 10053: // by brand name
                searchForBrand(filterInput, searchProductsToo);
                break;

            case 10054: //by season name
                searchForSeason(filterInput, searchProductsToo);
                break;

            case 10055: //by provider name
                searchForProvider(filterInput, searchProductsToo);
                break;

            case 10056: //by location name
                searchForLocation(filterInput, searchProductsToo);
                break;
        }
    }

    /**
     * Looks up families by name on a worker thread and branches on the count from
     * getFamiliesFoundCount: zero clears the family filter and toasts, one sets it, more opens a
     * choice list. The dialog hide sits in the finally block, so it is posted even when the lookup
     * throws.
     */
    private void searchForFamily(String filterInput, final boolean searchProductsToo) {

        // Empty input returns before any thread or dialog starts, leaving the current family
        // filter in place.
        if (filterInput.isEmpty())
            return;

        new Thread(() -> {
            activity.runOnUiThread(() -> activity.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease")));

            try {
                // searching families by name
                final List<Family> familiesFound = familyDatasource.loadFamiliesByName(filterInput);
                // The branch follows the datasource's own count method rather than
                // familiesFound.size().
                final int familiesCount = familyDatasource.getFamiliesFoundCount(familiesFound);

                // 0 - there are no families with this name
                if (familiesCount == 0) {
                    // Clearing here means a name with no match removes an earlier family filter
                    // instead of leaving it active.
                    activity.runOnUiThread(() -> {
                        productDatasource.setFamilyFilter(null);
                        Toast.makeText(activity.getApplicationContext(), MsgCloud.getMessage("NoMatchesFound"), Toast.LENGTH_LONG).show();
                    });
                }
                // 1 - only one family was found
                else if (familiesCount == 1) {
                    activity.runOnUiThread(() -> {
                        // The match is taken inside the UI runnable, after the worker has finished
                        // its lookup.
                        final Family family = familyDatasource.getFirstFamilyFound(familiesFound);
                        // A subfamily's name is rewritten in place as parent name plus own name,
                        // e.g. parent "Drinks" and name "Water" give "Drinks - Water", and the
                        // filter receives the object with that joined name.
                        if (family.parentFamilyId > 0)
                            family.name = family.parentFamilyName + " - " + family.getName();
                        productDatasource.setFamilyFilter(family);

                        if (searchProductsToo)
                            searchProducts();
                    });
                }
                else { // many families were found. Show the list of families
                    activity.runOnUiThread(() -> {
                        // One-shot handler: it detaches itself first so later taps on the reused
                        // tree view are not handled by it, then returns focus and the keyboard to
                        // the family text box.
                        activity.filterFrame.treeView.setListener((component, data) -> {

                            activity.filterFrame.treeView.setListener(null);
                            showKeyboard(10051);

                            Object familyData = data;

                            // Only a Family node sets the filter; other data still closes the
                            // picker and clears the view below.
                            if (familyData instanceof Family) {
                                Family family = (Family) familyData;
                                if (family.parentFamilyId > 0)
                                    family.name = family.parentFamilyName + " - " + family.getName();
                                productDatasource.setFamilyFilter(family);

                                if (searchProductsToo)
                                    searchProducts();
                            }

                            // Hiding the picker and clearing the shared tree view leaves it empty
                            // for the next search that reuses it.
                            activity.pickupControl.hide();

                            // clean the tree view
                            activity.filterFrame.treeView.clear();
                        });

                        // Second one-shot handler, on the pickupControl itself: it detaches
                        // itself, refocuses the family box and clears the family filter instead of
                        // keeping a choice.
                        activity.pickupControl.setListener(() -> {
                            activity.pickupControl.setListener(null);
                            showKeyboard(10051);

                            // clear the family filter
                            productDatasource.setFamilyFilter(null);
                        });

                        // The keyboard stays hidden while the list is open; both handlers bring it
                        // back through showKeyboard.
                        activity.hideKeyboard();
                        activity.pickupControl.setTitle(MsgCloud.getMessage("SelectFamily2"));

                        activity.filterFrame.treeView.setItemWidth(ScreenHelper.scale(370, 320));

                        // The activity's filterFrame.treeView is shared by all name-search lists,
                        // so its listener, width and data are overwritten on each call.
                        activity.pickupControl.setContentView(activity.filterFrame.treeView);

                        // The copy into List<ITreeData> compiles because Family is an ITreeData
                        // subtype, which is what setDatasource takes.
                        List<ITreeData> nodes = new ArrayList<>(familiesFound);

                        activity.filterFrame.treeView.setDatasource(nodes);

                        activity.pickupControl.show();
                    });
                }
            } finally {
                // Posted after the result runnable from the same worker, so the UI thread hides
                // the dialog after the result has been applied.
                activity.runOnUiThread(() -> activity.hideProgressDialog());
            }
        }).start();
    }

    /**
     * Same count-based flow as searchForFamily, but the filter has two parts,
     * setDepartmentFilter(department, section), and the progress dialog is requested before the
     * worker starts.
     */
    private void searchForDepartment(String filterInput, boolean searchProductsToo) {

        if (filterInput.isEmpty())
            return;

        // Requested from the calling thread, before the lookup begins.
        activity.runOnUiThread(() -> activity.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease")));

        new Thread(() -> {

            try {
                // searching departments by name
                final List<Department> departmentsFound = departmentDatasource.loadDepartmentsByName(filterInput);
                final int departmentsCount = departmentDatasource.getDepartmentsFoundCount(departmentsFound);

                // 0 - there are no departments with this name
                if (departmentsCount == 0) {
                    activity.runOnUiThread(() -> {
                        // Both parts of the department filter are cleared together.
                        productDatasource.setDepartmentFilter(null, null);
                        Toast.makeText(activity.getApplicationContext(), MsgCloud.getMessage("NoMatchesFound"), Toast.LENGTH_LONG).show();
                    });
                }
                // 1 - only one department found
                else if (departmentsCount == 1) {
                    activity.runOnUiThread(() -> {
                        // A found department with parentDepartmentId > 0 is a section: it becomes
                        // the section argument and its parent is looked up by id in
                        // departmentsFound. E.g. a match with id 7 and parent 3 yields (department
                        // 3, section 7) when department 3 is in the found list.
                        Department department = departmentDatasource.getFirstDepartmentFound(departmentsFound);
                        Department section = null;
                        // a department with a parent is a section; filter by its parent and itself
                        if (department != null && department.parentDepartmentId > 0) {
                            section = department;
                            department = departmentDatasource.getDepartmentById(departmentsFound, section.parentDepartmentId);
                        }
                        // A top-level match is passed with a null section.
                        productDatasource.setDepartmentFilter(department, section);

                        if (searchProductsToo)
                            searchProducts();
                    });
                }
                else { // many departments were found. Show the list of departments
                    activity.runOnUiThread(() -> {
                        // One-shot handler like the family one; it refocuses the department box.
                        activity.filterFrame.treeView.setListener((component, data) -> {

                            activity.filterFrame.treeView.setListener(null);
                            showKeyboard(10052);

                            Object departmentData = data;

                            if (departmentData instanceof Department) {
                                Department department = (Department) data;
                                Department section = null;

                                // A section picked from the list resolves its parent the same way,
                                // searching only departmentsFound.
                                if (department != null && department.parentDepartmentId > 0) {
                                    section = department;
                                    department = departmentDatasource.getDepartmentById(departmentsFound, section.parentDepartmentId);
                                }

                                productDatasource.setDepartmentFilter(department, section);

                                if (searchProductsToo)
                                    searchProducts();
                            }

                            activity.pickupControl.hide();

                            // clean the tree view
                            activity.filterFrame.treeView.clear();
                        });

                        // Clears both department and section when the picker control reports its
                        // event.
                        activity.pickupControl.setListener(() -> {
                            activity.pickupControl.setListener(null);
                            showKeyboard(10052);

                            // clear the department filter
                            productDatasource.setDepartmentFilter(null, null);
                        });

                        activity.hideKeyboard();
                        activity.pickupControl.setTitle(MsgCloud.getMessage("SelectDepartment"));

                        activity.filterFrame.treeView.setItemWidth(ScreenHelper.scale(370, 320));

                        activity.pickupControl.setContentView(activity.filterFrame.treeView);

                        List<ITreeData> nodes = new ArrayList<>(departmentsFound);

                        activity.filterFrame.treeView.setDatasource(nodes);

                        activity.pickupControl.show();
                    });
                }
            } finally {
                // Posted from the worker after the result runnable, so it runs after that result
                // on the UI thread.
                activity.runOnUiThread(() -> activity.hideProgressDialog());
            }
        }).start();
    }

    /**
     * Mirrors searchForFamily for brands, including the in-place rename of sub-brands.
     */
    private void searchForBrand(String filterInput, boolean searchProductsToo) {

        if (filterInput.isEmpty())
            return;

        new Thread(() -> {
            activity.runOnUiThread(() -> activity.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease")));

            try {
                // searching brands by name
                final List<Brand> brandsFound = brandDatasource.loadBrandsByName(filterInput);
                // The branch follows the datasource's count, not brandsFound.size().
                final int brandsCount = brandDatasource.getBrandsFoundCount(brandsFound);

                // 0 - there are no brands with this name
                if (brandsCount == 0) {
                    activity.runOnUiThread(() -> {
                        productDatasource.setBrandFilter(null);
                        Toast.makeText(activity.getApplicationContext(), MsgCloud.getMessage("NoMatchesFound"), Toast.LENGTH_LONG).show();
                    });
                }
                // 1 - only one brand was found
                else if (brandsCount == 1) {
                    activity.runOnUiThread(() -> {
                        final Brand brand = brandDatasource.getFirstBrandFound(brandsFound);
                        // A sub-brand is renamed to parent plus own name, e.g. "Shoes" under
                        // "Sport" becomes "Sport - Shoes".
                        if (brand.parentBrandId > 0)
                            brand.name = brand.parentBrandName + " - " + brand.getName();
                        productDatasource.setBrandFilter(brand);

                        if (searchProductsToo)
                            searchProducts();
                    });
                }
                else { // many brands were found. Show the list of brand
                    activity.runOnUiThread(() -> {
                        // One-shot handler that refocuses the brand box and renames a picked
                        // sub-brand the same way.
                        activity.filterFrame.treeView.setListener((component, data) -> {

                            activity.filterFrame.treeView.setListener(null);
                            showKeyboard(10053);

                            Object brandData = data;

                            if (brandData instanceof Brand) {
                                Brand brand = (Brand) data;
                                if (brand.parentBrandId > 0)
                                    brand.name = brand.parentBrandName + " - " + brand.getName();
                                productDatasource.setBrandFilter(brand);

                                if (searchProductsToo)
                                    searchProducts();
                            }

                            activity.pickupControl.hide();

                            // clean the tree view
                            activity.filterFrame.treeView.clear();
                        });

                        // Clears the brand filter when the picker control reports its event.
                        activity.pickupControl.setListener(() -> {
                            activity.pickupControl.setListener(null);
                            showKeyboard(10053);

                            // clear the brand filter
                            productDatasource.setBrandFilter(null);
                        });

                        activity.hideKeyboard();
                        activity.pickupControl.setTitle(MsgCloud.getMessage("SelectBrand"));

                        activity.filterFrame.treeView.setItemWidth(ScreenHelper.scale(370, 320));

                        activity.pickupControl.setContentView(activity.filterFrame.treeView);

                        // Brand is an ITreeData subtype, so the found list copies directly into
                        // the tree data list.
                        List<ITreeData> nodes = new ArrayList<>(brandsFound);

                        activity.filterFrame.treeView.setDatasource(nodes);

                        activity.pickupControl.show();
                    });
                }
            } finally {
                activity.runOnUiThread(() -> activity.hideProgressDialog());
            }
        }).start();
    }

    /**
     * Same count-based flow for seasons, with no parent handling; the several-match case goes to
     * showSeasons, which showAllSeasons reuses.
     */
    private void searchForSeason(String filterInput, boolean searchProductsToo) {
        if (filterInput.isEmpty())
            return;

        new Thread(() -> {
            activity.runOnUiThread(() -> activity.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease")));

            try {
                // searching seasons by name
                List<ProductSeason> seasonsFound = seasonDatasource.loadSeasonsByName(filterInput);
                int seasonsCount = seasonDatasource.getSeasonsFoundCount(seasonsFound);

                // 0 - there are no seasons with this name
                if (seasonsCount == 0) {
                    activity.runOnUiThread(() -> {
                        productDatasource.setSeasonFilter(null);
                        Toast.makeText(activity.getApplicationContext(), MsgCloud.getMessage("NoMatchesFound"), Toast.LENGTH_LONG).show();
                    });
                }
                // 1 - only one season was found
                else if (seasonsCount == 1) {
                    activity.runOnUiThread(() -> {
                        ProductSeason season = seasonDatasource.getFirstSeasonFound(seasonsFound);
                        productDatasource.setSeasonFilter(season);

                        if (searchProductsToo)
                            searchProducts();
                    });
                }
                else { // many seasons were found. Show the list of seasons
                    // Called on the worker; showSeasons posts its own runnable, which is queued
                    // ahead of the dialog hide in the finally block.
                    showSeasons(seasonsFound, searchProductsToo);
                }
            } finally {
                activity.runOnUiThread(() -> activity.hideProgressDialog());
            }
        }).start();
    }

    /**
     * Fills the shared tree view with the given seasons and opens the picker, with all view work
     * inside runOnUiThread so it can be called from the worker or the UI thread. A pick of a
     * ProductSeason node sets the season filter and, if asked, searches products; the
     * pickupControl handler clears the season filter instead.
     */
    private void showSeasons(List<ProductSeason> seasonsFound, boolean searchProductsToo) {
        activity.runOnUiThread(() -> {
            // Detaches itself before acting, so a single pick is handled once.
            activity.filterFrame.treeView.setListener((component, data) -> {

                activity.filterFrame.treeView.setListener(null);
                showKeyboard(10054);

                Object seasonData = data;

                if (seasonData instanceof ProductSeason) {
                    ProductSeason season = (ProductSeason) data;
                    productDatasource.setSeasonFilter(season);

                    if (searchProductsToo)
                        searchProducts();
                }

                activity.pickupControl.hide();

                // clean the tree view
                activity.filterFrame.treeView.clear();
            });

            // Clears the season filter when the picker control reports its event.
            activity.pickupControl.setListener(() -> {
                activity.pickupControl.setListener(null);
                showKeyboard(10054);

                // clear the season filter
                productDatasource.setSeasonFilter(null);
            });

            activity.hideKeyboard();
            activity.pickupControl.setTitle(MsgCloud.getMessage("SelectSeason"));

            activity.filterFrame.treeView.setItemWidth(ScreenHelper.scale(730, 320));

            activity.pickupControl.setContentView(activity.filterFrame.treeView);

            List<ITreeData> nodes = new ArrayList<>(seasonsFound);

            activity.filterFrame.treeView.setDatasource(nodes);

            activity.pickupControl.show();
        });
    }

    /**
     * Same count-based flow for providers; the several-match list goes to showProviders, which
     * showAllProviders reuses.
     */
    private void searchForProvider(String filterInput, boolean searchProductsToo) {
        if (filterInput.isEmpty())
            return;

        new Thread(() -> {
            activity.runOnUiThread(() -> activity.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease")));

            try {
                // searching providers by name
                List<Provider> providersFound = providerDatasource.loadProvidersByName(filterInput);
                // The branch follows the datasource's count, not providersFound.size().
                int providersCount = providerDatasource.getProvidersFoundCount(providersFound);

                // 0 - there are no providers with this name
                if (providersCount == 0) {
                    activity.runOnUiThread(() -> {
                        productDatasource.setProviderFilter(null);
                        Toast.makeText(activity.getApplicationContext(), MsgCloud.getMessage("NoMatchesFound"), Toast.LENGTH_LONG).show();
                    });
                }
                // 1 - only one provider was found
                else if (providersCount == 1) {
                    activity.runOnUiThread(() -> {
                        Provider provider = providerDatasource.getFirstProviderFound(providersFound);
                        productDatasource.setProviderFilter(provider);

                        if (searchProductsToo)
                            searchProducts();
                    });
                }
                else { // many providers were found. Show the list of providers
                    showProviders(providersFound, searchProductsToo);
                }
            } finally {
                activity.runOnUiThread(() -> activity.hideProgressDialog());
            }
        }).start();
    }

    /**
     * Builds the provider list like showSeasons, except that a pick also detaches the
     * pickupControl handler and the tree view is cleared before new data is set.
     */
    private void showProviders(List<Provider> providersFound, boolean searchProductsToo) {
        activity.runOnUiThread(() -> {
            activity.filterFrame.treeView.setListener((component, data) -> {

                // With the pickupControl handler removed here, its clear-filter action cannot run
                // after a provider has been picked.
                activity.pickupControl.setListener(null);
                activity.filterFrame.treeView.setListener(null);
                showKeyboard(10055);

                Object providerData = data;

                if (providerData instanceof Provider) {
                    Provider provider = (Provider) data;
                    productDatasource.setProviderFilter(provider);

                    if (searchProductsToo)
                        searchProducts();
                }

                activity.pickupControl.hide();

                // clean the tree view
                activity.filterFrame.treeView.clear();
            });

            // Clears the provider filter when the picker control reports its event.
            activity.pickupControl.setListener(() -> {
                activity.pickupControl.setListener(null);
                showKeyboard(10055);

                // clear the provider filter
                productDatasource.setProviderFilter(null);
            });

            activity.hideKeyboard();
            activity.pickupControl.setTitle(MsgCloud.getMessage("SelectProvider"));

            // Cleared before the width and data are set, unlike the other list builders.
            activity.filterFrame.treeView.clear();
            activity.filterFrame.treeView.setItemWidth(ScreenHelper.scale(730));

            activity.pickupControl.setContentView(activity.filterFrame.treeView);

            List<ITreeData> nodes = new ArrayList<>(providersFound);

            activity.filterFrame.treeView.setDatasource(nodes);

            activity.pickupControl.show();
        });
    }

    /**
     * Same count-based flow for locations, searched through locationDatasource, which holds the
     * warehouse id given to setWarehouseId; the several-match list goes to showLocations.
     */
    private void searchForLocation(String filterInput, boolean searchProductsToo) {
        if (filterInput.isEmpty())
            return;

        new Thread(() -> {
            activity.runOnUiThread(() -> activity.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease")));

            try {
                // searching locations by name
                List<Location> locationsFound = locationDatasource.loadLocationsByName(filterInput);
                // The branch follows the datasource's count, not locationsFound.size().
                int locationsCount = locationDatasource.getLocationsFoundCount(locationsFound);

                // 0 - there are no locations with this name
                if (locationsCount == 0) {
                    activity.runOnUiThread(() -> {
                        productDatasource.setLocationFilter(null);
                        Toast.makeText(activity.getApplicationContext(), MsgCloud.getMessage("NoMatchesFound"), Toast.LENGTH_LONG).show();
                    });
                }
                // 1 - only one location was found
                else if (locationsCount == 1) {
                    activity.runOnUiThread(() -> {
                        Location location = locationDatasource.getFirstLocationFound(locationsFound);
                        productDatasource.setLocationFilter(location);

                        if (searchProductsToo)
                            searchProducts();
                    });
                }
                else { // many locations were found. Show the list of locations
                    showLocations(locationsFound, searchProductsToo);
                }
            } finally {
                activity.runOnUiThread(() -> activity.hideProgressDialog());
            }
        }).start();
    }

    /**
     * Builds the location list like showSeasons; a pick of a Location node sets the location
     * filter and optionally searches products.
     */
    private void showLocations(List<Location> locationsFound, boolean searchProductsToo) {
        activity.runOnUiThread(() -> {
            // Detaches itself before acting, so a single pick is handled once.
            activity.filterFrame.treeView.setListener((component, data) -> {

                activity.filterFrame.treeView.setListener(null);
                showKeyboard(10056);

                Object locationData = data;

                if (locationData instanceof Location) {
                    Location location = (Location) data;
                    productDatasource.setLocationFilter(location);

                    if (searchProductsToo)
                        searchProducts();
                }

                activity.pickupControl.hide();

                // clean the tree view
                activity.filterFrame.treeView.clear();
            });

            // Clears the location filter when the picker control reports its event.
            activity.pickupControl.setListener(() -> {
                activity.pickupControl.setListener(null);
                showKeyboard(10056);

                // clear the location filter
                productDatasource.setLocationFilter(null);
            });

            activity.hideKeyboard();
            activity.pickupControl.setTitle(MsgCloud.getMessage("SelectLocation"));

            activity.filterFrame.treeView.setItemWidth(ScreenHelper.scale(730, 320));

            activity.pickupControl.setContentView(activity.filterFrame.treeView);

            List<ITreeData> nodes = new ArrayList<>(locationsFound);

            activity.filterFrame.treeView.setDatasource(nodes);

            activity.pickupControl.show();
        });
    }

    /**
     * Checks isFiltered on the calling thread first; with no filter stored it shows a toast and
     * loads nothing. Otherwise it loads products on a worker thread and passes a non-empty result
     * to activity.showProducts. Within this class it is called from UI-thread code, which
     * Toast.makeText needs.
     */
    public void searchProducts() {

        if (!productDatasource.isFiltered()) {
            Toast.makeText(activity.getApplicationContext(), MsgCloud.getMessage("InvalidProductFilter"), Toast.LENGTH_LONG).show();
            return;
        }

        new Thread(() -> {

            activity.runOnUiThread(() -> activity.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease")));

            try {
                activity.hideKeyboard();
                // Raw List as returned by the datasource, handed unchanged to showProducts.
                final List products = productDatasource.loadProducts();
                // Zero products gives a toast and leaves the shown list as it was.
                int productsCount = productDatasource.getProductsFoundCount(products);

                if (productsCount == 0)
                    activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), MsgCloud.getMessage("NoMatchesFound"), Toast.LENGTH_LONG).show());
                else
                    activity.runOnUiThread(() ->  activity.showProducts(products));

            } finally {
                // Posted after the result runnable, so the dialog closes after the products are
                // handed over.
                activity.runOnUiThread(() -> activity.hideProgressDialog());
            }
        }).start();
    }

    /**
     * Re-runs the active panel filter with the text now in its box and searchProductsToo set, so
     * the picked filter is followed by a product search. With no active filter (id 0 or below) it
     * searches with the filters already stored; when the id has no text box, nothing happens.
     */
    public void setFilterAndSearchProducts() {

        int currentFilterId = activity.filterFrame.filterPanel.currentFilterId;

        if (currentFilterId > 0) {
            EditText filterText = activity.filterFrame.filterPanel.getTextBox(currentFilterId);
            if (filterText != null)
                search(currentFilterId, filterText.getText().toString(), true);
        }
        else
            searchProducts();
    }

    /**
     * Finds the filter text box by using the filter id as its view id, so the filter ids used in
     * this class must match the panel's EditText ids; the cast assumes the view found is an
     * EditText.
     */
    private void showKeyboard(int filterId) {
        EditText input = (EditText) activity.filterFrame.filterPanel.findViewById(filterId);
        activity.showKeyboard(input);
    }

    /**
     * Builds a new FamilyTree holding every family for the shop's language on a worker thread,
     * then shows it in pickupControl. Picks in that tree arrive through onItemSelected, which only
     * sets the filter; no product search follows.
     */
    public void showAllFamilies() {
        activity.hideKeyboard();
        activity.pickupControl.setTitle(MsgCloud.getMessage("SelectFamily2"));

        activity.showProgressDialog();

        new Thread(() -> {
            // The tree view is built on the worker thread; only attaching and showing it run on
            // the UI thread.
            FamilyTree tree = getFamilies();

            activity.runOnUiThread(() -> {
                activity.pickupControl.setContentView(tree);
                activity.pickupControl.show();
                activity.hideProgressDialog();
            });
        }).start();
    }

    /**
     * Loads families in the language of configuration.getShop() and builds the tree structure
     * before the view is attached.
     */
    private FamilyTree getFamilies() {
        FamilyTree familyTree = getFamilyTree();

        List<Family> families = familyDatasource.loadFamilies(configuration.getShop().languageId);
        familyTree.addFamilies(families);

        familyTree.getTree().buildTree();

        return familyTree;
    }

    /**
     * Assigns the field as well as returning the tree, so onItemSelected recognises picks from
     * this newest tree; a tree from an earlier call no longer matches.
     */
    private FamilyTree getFamilyTree() {

        familyTree = new FamilyTree(activity, null);
        setTreeProperties(familyTree);

        return familyTree;
    }

    /**
     * Same as showAllFamilies for departments; here the department tree itself tracks
     * selectedDepartment and selectedSection, which onItemSelected reads.
     */
    public void showAllDepartments() {
        activity.hideKeyboard();
        activity.pickupControl.setTitle(MsgCloud.getMessage("SelectDepartment"));

        activity.showProgressDialog();

        new Thread(() -> {
            DepartmentTree tree = getDepartments();

            activity.runOnUiThread(() -> {
                activity.hideProgressDialog();
                activity.pickupControl.setContentView(tree);
                activity.pickupControl.show();
            });
        }).start();
    }

    /**
     * Department loading takes no language argument, unlike the family load.
     */
    private DepartmentTree getDepartments() {

        DepartmentTree departmentTree = getDepartmentTree();

        departmentTree.clear();
        departmentTree.addDepartments(departmentDatasource.loadDepartments());
        departmentTree.getTree().buildTree();

        return departmentTree;
    }

    /**
     * Assigns the field so onItemSelected can match picks from this tree.
     */
    private DepartmentTree getDepartmentTree() {

        departmentTree = new DepartmentTree(activity, null);
        setTreeProperties(departmentTree);

        return departmentTree;
    }

    /**
     * Same as showAllFamilies for brands; picks come back through onItemSelected and only set the
     * brand filter.
     */
    public void showAllBrands() {
        activity.hideKeyboard();
        activity.pickupControl.setTitle(MsgCloud.getMessage("SelectBrand"));

        activity.showProgressDialog();

        new Thread(() -> {
            BrandTree tree = getBrands();

            activity.runOnUiThread(() -> {
                activity.hideProgressDialog();
                activity.pickupControl.setContentView(tree);
                activity.pickupControl.show();
            });
        }).start();
    }

    private BrandTree getBrands() {
        BrandTree brandTree = getBrandTree();

        List<Brand> brands = brandDatasource.loadBrands();
        brandTree.addBrands(brands);

        brandTree.getTree().buildTree();

        return brandTree;
    }

    /**
     * Assigns the field so onItemSelected can match picks from this tree.
     */
    private BrandTree getBrandTree() {

        brandTree = new BrandTree(activity, null);
        setTreeProperties(brandTree);

        return brandTree;
    }

    /**
     * Gives a full tree the shared look and wiring: productFilter style, the view id
     * R.id.treeViewId (so each tree built here carries the same id), this controller as selection
     * listener, and layout params sized to the screen.
     */
    private void setTreeProperties(icg.android.controls.treeView.TreeView treeView) {
        treeView.setStyle(TreeControl.TreeStyle.productFilter);
        treeView.setId(R.id.treeViewId);
        treeView.setOnItemSelectedListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = ScreenHelper.screenWidth;
        params.height = ScreenHelper.screenHeight;
        // Left margin is getScaled(40) in both orientations; the top margin is getScaled(90) when
        // ScreenHelper.isHorizontal and getScaled(120) otherwise.
        params.setMargins(ScreenHelper.getScaled(40), ScreenHelper.getScaled(ScreenHelper.isHorizontal? 90 : 120), 0, 0);

        treeView.setLayoutParams(params);
        // The inner tree takes the same width as the layout, i.e. ScreenHelper.screenWidth.
        treeView.getTree().setWidth(params.width);

        treeView.getTree().setItemWidth(ScreenHelper.scale(370));
        treeView.getTree().setItemHeight(ScreenHelper.getScaled(70));
        treeView.getTree().setSmallMode(true);
        treeView.getTree().drawChildOnlyIfSelected = false;
        treeView.getTree().alignParentItemTop = true;
    }

    /**
     * Routes a pick by comparing sender with the inner tree of the newest family, department or
     * brand tree; a sender matching none of them is ignored. Family and brand are looked up by
     * position through getFamilyById and getBrandById, while the department tree supplies its own
     * selected department and section. A null lookup result is passed on as null, as the list
     * handlers do to clear a filter.
     */
    @Override
    public void onItemSelected(Object sender, int position, Object data) {
        // Posted to the UI thread so these filter writes run on the same thread as the list
        // handlers that also write the filter.
        activity.runOnUiThread(() -> {
            if (familyTree != null && sender == familyTree.getTree()) {
                Family family = familyTree.getFamilyById(position);
                if (family != null && family.parentFamilyId > 0)
                    family.name = family.parentFamilyName + " - " + family.getName();
                productDatasource.setFamilyFilter(family);
            }
            else if (departmentTree != null && sender == departmentTree.getTree()) {
                Department department = departmentTree.selectedDepartment;
                Department section = departmentTree.selectedSection;
                productDatasource.setDepartmentFilter(department, section);
            }
            else if (brandTree != null && sender == brandTree.getTree()) {
                Brand brand = brandTree.getBrandById(position);
                // Same in-place parent-name rename as in the brand name search.
                if (brand != null && brand.parentBrandId > 0)
                    brand.name = brand.parentBrandName + " - " + brand.getName();
                productDatasource.setBrandFilter(brand);
            }
        });
    }

    /**
     * Loads every season on a worker thread and reuses showSeasons with searchProductsToo false,
     * so a pick only sets the season filter.
     */
    public void showAllSeasons() {

        activity.showProgressDialog();

        new Thread(() -> {

            List<ProductSeason> seasons = seasonDatasource.loadSeasons();

            activity.runOnUiThread(() -> {
                // Already on the UI thread here, where runOnUiThread inside showSeasons runs its
                // action at once, so the list is in place before the dialog is hidden.
                showSeasons(seasons, false);
                activity.hideProgressDialog();
            });
        }).start();
    }

    /**
     * Loads every provider on a worker thread and shows them through showProviders without a
     * following product search.
     */
    public void showAllProviders() {

        activity.showProgressDialog();

        new Thread(() -> {

            List<Provider> providers = providerDatasource.loadProviders();

            activity.runOnUiThread(() -> {
                showProviders(providers, false);
                activity.hideProgressDialog();
            });
        }).start();
    }

    /**
     * Loads the locations on a worker thread and shows them through showLocations without a
     * following product search.
     */
    public void showAllLocations() {

        activity.showProgressDialog();

        new Thread(() -> {

            List<Location> locations = locationDatasource.loadLocations();

            activity.runOnUiThread(() -> {
                showLocations(locations, false);
                activity.hideProgressDialog();
            });
        }).start();
    }
}
