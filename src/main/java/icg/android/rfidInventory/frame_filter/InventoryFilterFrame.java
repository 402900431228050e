/*
 * Builds the form where the user narrows which products get added to an RFID inventory, by
 * department, brand, family, season, provider and warehouse location. Clicking a combo opens its
 * hidden selector popup, and when that popup has no data the activity's departmentLoader is asked
 * to load it first; the set methods fill the popups from lists. Selection callbacks write the
 * chosen ids into one shared ProductsFilter and show the chosen text in the combo. show resets the
 * filter and every combo to "All", and the Add button hands the filter to the activity before
 * returning to the inventory frame. setActivity must be called before any click, since both click
 * handlers dereference activity.
 */
package icg.android.rfidInventory.frame_filter;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.brandSelector.BrandSelectorListener;
import icg.android.brandSelector.BrandSelectorPopup;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.departmenSelector.DepartmentSelectorListener;
import icg.android.departmenSelector.DepartmentSelectorPopup;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.rfidInventory.RFIDInventoryActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.inventory.ProductsFilter;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.ProductSeason;
import icg.tpv.entities.warehouse.Location;

import java.util.List;
import java.util.Locale;

public class InventoryFilterFrame extends RelativeLayoutForm implements DepartmentSelectorListener, BrandSelectorListener, OnFamilySelectorListener, OnOptionsPopupListener {

    /**
     * Control ids that comboClick and buttonClick switch on, so each must stay unique within this
     * form.
     */
    private final int COMBO_DEPARTMENT = 200;
    private final int COMBO_BRAND = 201;
    private final int BUTTON_OK = 202;
    private final int BUTTON_CANCEL = 203;
    private final int COMBO_FAMILY = 204;
    private final int COMBO_SEASON = 205;
    private final int COMBO_PROVIDER = 206;
    private final int COMBO_LOCATION = 207;

    /**
     * Stays null until setActivity is called; every combo and button handler reads it without a
     * null check.
     */
    private RFIDInventoryActivity activity;
    private final DepartmentSelectorPopup departmentPopup;
    private final BrandSelectorPopup brandPopup;
    private final FamilySelectorPopup familySelectorPopup;
    /**
     * One filter instance is reused across visits: show clears it, and each selection callback
     * overwrites only its own fields.
     */
    private final ProductsFilter productsFilter;
    /**
     * Three OptionsPopup instances share the single onOptionSelected callback, which tells them
     * apart by reference.
     */
    public OptionsPopup productSeasonsPopup;
    public OptionsPopup providersPopup;
    public OptionsPopup locationsPopup;

    public InventoryFilterFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        addLabel(1, 20, 30, MsgCloud.getMessage("AddProductsToInventory").toUpperCase(Locale.getDefault()), 740, FontType.BEBAS, 64, 0xff70a965);
        // Dividing screenWidth by the scale puts the end point in the same units as the other
        // coordinates, so the separator ends 20 units before the right edge.
        addLine(2, 20, 110, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - 20, 110, 0xff70a965, false, 3);

        //department
        addLabel(3, 20, 160, MsgCloud.getMessage("Department"), 700, FontType.SEGOE, 40, 0xff555555);
        // Each row puts its label 60 units above its combo, and rows are 150 units apart. The grey
        // 0xffaaaaaa marks "no choice yet"; the selection callbacks switch the combo to the darker
        // 0xff444444.
        FormComboBox departmentCombo = addComboBox(COMBO_DEPARTMENT, 20, 220, 700);
        departmentCombo.setStyle(FormComboBox.ComboStyle.extra_big);
        setComboBoxColor(COMBO_DEPARTMENT, 0xffaaaaaa);
        departmentCombo.setImage(null);

        //brand
        addLabel(4, 20, 310, MsgCloud.getMessage("Brand"), 700, FontType.SEGOE, 40, 0xff555555);
        FormComboBox brandCombo = addComboBox(COMBO_BRAND, 20, 370, 700);
        brandCombo.setStyle(FormComboBox.ComboStyle.extra_big);
        setComboBoxColor(COMBO_BRAND, 0xffaaaaaa);
        brandCombo.setImage(null);

        //family
        addLabel(4, 20, 460, MsgCloud.getMessage("Family"), 700, FontType.SEGOE, 40, 0xff555555);
        FormComboBox familyCombo = addComboBox(COMBO_FAMILY, 20, 520, 700);
        familyCombo.setStyle(FormComboBox.ComboStyle.extra_big);
        setComboBoxColor(COMBO_FAMILY, 0xffaaaaaa);
        familyCombo.setImage(null);

        //season
        addLabel(4, 20, 610, MsgCloud.getMessage("Season"), 700, FontType.SEGOE, 40, 0xff555555);
        FormComboBox seasonCombo = addComboBox(COMBO_SEASON, 20, 670, 700);
        seasonCombo.setStyle(FormComboBox.ComboStyle.extra_big);
        setComboBoxColor(COMBO_SEASON, 0xffaaaaaa);
        seasonCombo.setImage(null);

        //provider
        addLabel(4, 20, 760, MsgCloud.getMessage("Provider"), 700, FontType.SEGOE, 40, 0xff555555);
        FormComboBox providerCombo = addComboBox(COMBO_PROVIDER, 20, 820, 700);
        providerCombo.setStyle(FormComboBox.ComboStyle.extra_big);
        setComboBoxColor(COMBO_PROVIDER, 0xffaaaaaa);
        providerCombo.setImage(null);

        //warehouse location
        addLabel(4, 20, 910, MsgCloud.getMessage("WarehouseLocation"), 700, FontType.SEGOE, 40, 0xff555555);
        FormComboBox locationCombo = addComboBox(COMBO_LOCATION, 20, 970, 700);
        locationCombo.setStyle(FormComboBox.ComboStyle.extra_big);
        setComboBoxColor(COMBO_LOCATION, 0xffaaaaaa);
        locationCombo.setImage(null);

        // Both buttons share this size and sit on the row at y 1060, below the last combo at 970.
        int buttonWidth = 300;
        int buttonHeight = 90;

        //cancel button
        addCustomButton(BUTTON_CANCEL, 40, 1060, buttonWidth, buttonHeight, MsgCloud.getMessage("Cancel").toUpperCase(Locale.getDefault()),
                0x99b54b4b,
                0xffb54b4b,
                40, 0xffefefef, 0xffffffff);

        // The "Add" button is BUTTON_OK, which passes productsFilter to
        // activity.addProductsToInventory in buttonClick.
        addCustomButton(BUTTON_OK, 380, 1060, buttonWidth, buttonHeight, MsgCloud.getMessage("Add").toUpperCase(Locale.getDefault()),
                0x9970a965,
                0xff70a965,
                40, 0xffefefef, 0xffffffff);

        // Each selector is added as an overlay (custom view id 778), starts hidden, is centered,
        // and reports back to this frame through its listener interface.
        departmentPopup = new DepartmentSelectorPopup(context, attrs);
        departmentPopup.setListener(this);
        addCustomView(778, 0, 0, departmentPopup);
        departmentPopup.hide();
        departmentPopup.centerInScreen();

        brandPopup = new BrandSelectorPopup(context, attrs);
        brandPopup.setListener(this);
        addCustomView(778, 0, 0, brandPopup);
        brandPopup.hide();
        brandPopup.centerInScreen();

        familySelectorPopup = new FamilySelectorPopup(context, attrs);
        familySelectorPopup.setOnFamilySelectorListener(this);
        addCustomView(778, 0, 0, familySelectorPopup);
        familySelectorPopup.hide();
        familySelectorPopup.centerInScreen();

        // The options popups get a null AttributeSet and a title, unlike the selector popups
        // above.
        productSeasonsPopup = new OptionsPopup(context, null);
        productSeasonsPopup.setOnOptionsPopupListener(this);
        addCustomView(778, 0, 0, productSeasonsPopup);
        productSeasonsPopup.hide();
        productSeasonsPopup.setTitle(MsgCloud.getMessage("Season"));
        productSeasonsPopup.centerInScreen();

        providersPopup = new OptionsPopup(context, null);
        providersPopup.setOnOptionsPopupListener(this);
        addCustomView(778, 0, 0, providersPopup);
        providersPopup.hide();
        providersPopup.setTitle(MsgCloud.getMessage("Provider"));
        providersPopup.centerInScreen();

        locationsPopup = new OptionsPopup(context, null);
        locationsPopup.setOnOptionsPopupListener(this);
        addCustomView(778, 0, 0, locationsPopup);
        locationsPopup.hide();
        locationsPopup.setTitle(MsgCloud.getMessage("WarehouseLocation"));
        locationsPopup.centerInScreen();

        // A new filter starts empty; show clears it again on every display.
        productsFilter = new ProductsFilter();
    }

    public void setActivity(RFIDInventoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void comboClick(int comboId, int code) {
        switch (comboId) {
            case COMBO_DEPARTMENT:
                // Departments and brands load only once, tracked by the popup's isLoaded flag.
                // Seasons and providers reload while their popup has no options. Families reload
                // on every click through load(true), and locations reload on every click.
                if (!departmentPopup.isLoaded)
                    activity.departmentLoader.loadDepartments();

                departmentPopup.show();
                break;
            case COMBO_BRAND:
                if (!brandPopup.isLoaded)
                    activity.departmentLoader.loadBrands();

                brandPopup.show();
                break;
            case COMBO_FAMILY:
                familySelectorPopup.load(true);
                familySelectorPopup.show();
                break;
            case COMBO_SEASON:
                if (productSeasonsPopup.isEmpty())
                    activity.departmentLoader.loadSeasons();

                productSeasonsPopup.show();
                break;
            case COMBO_PROVIDER:
                if (providersPopup.isEmpty())
                    activity.departmentLoader.loadProvider();

                providersPopup.show();
                break;
            case COMBO_LOCATION:
                // This needs the inventory builder to already have a warehouse, because its
                // warehouseId is read directly.
                activity.departmentLoader.loadLocation(activity.inventoryBuilder.getWarehouse().warehouseId);
                locationsPopup.show();
                break;
        }
    }

    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case BUTTON_CANCEL:
                activity.showInventoryFrame();
                break;
            case BUTTON_OK:
                // The filter is handed over before switching frames; this frame keeps the same
                // object and clears it on its next show.
                activity.addProductsToInventory(productsFilter);
                activity.showInventoryFrame();
                break;
        }
    }

    public void setDepartments(List<Department> departments) {
        departmentPopup.setDatasource(departments);
    }

    public void setBrands(List<Brand> brands) {
        brandPopup.setDatasource(brands);
    }

    public void setSeasons(List<ProductSeason> productSeasons) {
        // Clearing first keeps options from piling up when a list is delivered again. The option
        // id is the season id, which onOptionSelected stores as seasonId.
        productSeasonsPopup.clearOptions();
        for (ProductSeason obj: productSeasons) {
            productSeasonsPopup.addOption(obj.productSeasonId, obj.name, obj);
        }
    }

    public void setLocations(List<Location> locations) {
        locationsPopup.clearOptions();
        for (Location obj: locations) {
            // Location ids come from getId(), and onOptionSelected stores them as locationId.
            locationsPopup.addOption(obj.getId(), obj.getName(), obj);
        }
    }

    public void setProviders(List<Provider> providers) {
        providersPopup.clearOptions();
        for (Provider obj: providers) {
            // Provider ids become the option ids, and onOptionSelected stores them as providerId.
            providersPopup.addOption(obj.providerId, obj.getName(), obj);
        }
    }

    @Override
    public void show() {
        super.show();

        // Resetting keeps a previous visit's choices out of the next Add. Every combo text goes
        // back to "All".
        productsFilter.clear();

        setComboBoxValue(COMBO_DEPARTMENT, MsgCloud.getMessage("All"));
        setComboBoxValue(COMBO_BRAND, MsgCloud.getMessage("All"));
        setComboBoxValue(COMBO_FAMILY, MsgCloud.getMessage("All"));
        setComboBoxValue(COMBO_SEASON, MsgCloud.getMessage("All"));
        setComboBoxValue(COMBO_PROVIDER, MsgCloud.getMessage("All"));
        setComboBoxValue(COMBO_LOCATION, MsgCloud.getMessage("All"));

        departmentPopup.clearSelection();
    }

    @Override
    public void onDepartmentSelected(Object sender, Department selectedDepartment, Department selectedSubDepartment) {
        // A null department leaves the filter and combo unchanged. For example, department "Shoes"
        // with sub-department "Boots" sets departmentId and sets sectionId to the sub's
        // departmentId, and the combo shows "Shoes - Boots". With no sub-department, sectionId is
        // reset to 0.
        if (selectedDepartment != null) {
            productsFilter.departmentId =  selectedDepartment.departmentId;
            String text = selectedDepartment.name;

            if (selectedSubDepartment != null) {
                productsFilter.sectionId =  selectedSubDepartment.departmentId;
                text += " - " + selectedSubDepartment.name;
            } else
                productsFilter.sectionId =  0;

            setComboBoxValue(COMBO_DEPARTMENT, text);
            setComboBoxColor(COMBO_DEPARTMENT, 0xff444444);
        }
    }

    @Override
    public void onBrandSelected(Object sender, Brand selectedBrand, Brand selectedSubBrand) {
        // Works the same way as departments: a sub-brand's brandId goes into lineId, or 0 when
        // there is none, and the text joins both names with " - ".
        if (selectedBrand != null) {
            productsFilter.brandId =  selectedBrand.brandId;
            String text = selectedBrand.name;

            if (selectedSubBrand != null) {
                productsFilter.lineId =  selectedSubBrand.brandId;
                text += " - " + selectedSubBrand.name;
            } else
                productsFilter.lineId =  0;

            setComboBoxValue(COMBO_BRAND, text);
            setComboBoxColor(COMBO_BRAND, 0xff444444);
        }
    }

    @Override
    public void onFamilySelected(boolean isPushed, Family family) {
        // Families have no sub-level, and isPushed is not used. A null family keeps the previous
        // value.
        if (family != null) {
            productsFilter.familyId =  family.familyId;
            String text = family.name;

            setComboBoxValue(COMBO_FAMILY, text);
            setComboBoxColor(COMBO_FAMILY, 0xff444444);
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int id, String text, Object tag) {
        // The popups are matched by reference, and id is the option id given to addOption in the
        // matching set method, such as productSeasonId for seasons.
        if (optionsPopup == productSeasonsPopup) {
            productsFilter.seasonId =  id;

            setComboBoxValue(COMBO_SEASON, text);
            setComboBoxColor(COMBO_SEASON, 0xff444444);
        } else
        if (optionsPopup == providersPopup) {
            productsFilter.providerId =  id;

            setComboBoxValue(COMBO_PROVIDER, text);
            setComboBoxColor(COMBO_PROVIDER, 0xff444444);
        } else
        if (optionsPopup == locationsPopup) {
            productsFilter.locationId =  id;

            setComboBoxValue(COMBO_LOCATION, text);
            setComboBoxColor(COMBO_LOCATION, 0xff444444);
        }
    }
}
