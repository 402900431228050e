/*
 * Edits one modifiers group and its modifiers in memory, then saves or deletes them through a
 * cloud service and mirrors the result into the local database. The caller first calls
 * newModifiersGroup or loadModifiersGroup to set the current group; the group and modifier setters
 * then change the records, set their new and modified flags, and notify the registered listener.
 * saveModifiersGroup and the delete methods send a request to the service. The local database is
 * written only in the service callbacks, using the identifiers the server returns, after which the
 * flags are cleared. Errors from DAOs and the service reach the listener through sendException
 * rather than being thrown to the caller.
 */
package icg.android.database.models.modifier;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.ModifiersService;
import icg.android.database.services.cloud.central.events.OnModifiersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFormat;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.translation.DaoTranslation;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.measuringFormat.MeasuringUnit;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.modifier.ModifiersGroupResponse;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Registers itself as the listener of the service it creates, so every cloud result for this
 * editor's requests comes back through its onModifiersGroupSaved, onModifiersGroupDeleted,
 * onModifierDeleted and onError methods.
 */
public class ModifiersGroupEditor implements OnModifiersServiceListener {

    private final IConfiguration configuration;
    private final DaoModifiersGroup daoModifiersGroup;
    private final DaoProduct daoProduct;
    private final DaoTranslation daoTranslation;
    private final DaoFormat daoFormat;
    private final ModifiersService modifiersService;
    /**
     * Language used for the translation records written during local saves; loading uses
     * MsgCloud.getLanguageId instead.
     */
    private final int shopLanguageId;
    private OnModifiersGroupEditorListener listener;
    /**
     * Null until newModifiersGroup or loadModifiersGroup runs, and set back to null after a group
     * delete; most modifier methods dereference it without a check.
     */
    private ModifierGroupRecord currentGroup;
    /**
     * Target of the setCurrent* methods, and the record that onModifierDeleted removes.
     */
    private ModifierRecord currentModifier;
    /**
     * Multi-selection owned by the editor. When it contains currentModifier, the setCurrent*
     * methods (except name and image) apply the value to every entry in the list.
     */
    private final List<ModifierRecord> currentModifierList;
    /**
     * Counter for temporary negative identifiers. Negative product size ids mark modifiers whose
     * product does not exist yet; these are resolved to server ids on save.
     */
    private int newId = -1;
    /**
     * Starts as the default price list and is stamped onto every modifier when a group loads or
     * the list changes.
     */
    private int priceListId;
    /**
     * Maximum selection count read by loadModifiersGroup; it is only assigned there, and it is the
     * limit used by isDefaultUnitsExceeded.
     */
    private int defaultUnits;

    @Inject
    public ModifiersGroupEditor(IConfiguration configuration, DaoModifiersGroup daoModifiersGroup, DaoProduct daoProduct, DaoTranslation daoTranslation, DaoFormat daoFormat) {
        this.configuration = configuration;
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.shopLanguageId = configuration.getShop().languageId;
        this.daoModifiersGroup = daoModifiersGroup;
        this.daoProduct = daoProduct;
        this.daoTranslation = daoTranslation;
        this.daoFormat = daoFormat;
        priceListId = configuration.getDefaultPriceList().priceListId;
        currentModifierList = new ArrayList<>();

        // Saves and deletes are asynchronous: each public action only sends a request, and the
        // matching callback below completes the work locally.
        modifiersService = new ModifiersService(localConfiguration);
        modifiersService.setOnModifiersServiceListener(this);
    }

    /**
     * Any DAO failure is reported as "no image" rather than as an error.
     */
    public boolean hasImage(int modifiersGroupId) {
        try {
            return daoModifiersGroup.hasImage(modifiersGroupId);
        }
        catch (Exception ignored) {
            return false;
        }
    }

    public void setOnModifierGroupEditorListener(OnModifiersGroupEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Pre-decrements, so the first call returns -2 and the next returns -3. A value is never
     * handed out twice during the editor's life, which keeps temporary ids unique within a save.
     */
    private int getNewId(){
        return --newId;
    }

    ///////////////////////////
    // Common
    ///////////////////////////

    public ModifierGroupRecord getCurrentModifiersGroup() {
        return currentGroup;
    }

    /**
     * A new group counts as modified even if its modified flag has been cleared.
     */
    public boolean isModified() {
        return currentGroup != null && (currentGroup.isModified() || currentGroup.isNew());
    }

    /**
     * Example: with a maximum of 2 and a group whose default units total 3, this returns true; a
     * null group returns false.
     */
    public boolean isDefaultUnitsExceeded() {
        return currentGroup != null && currentGroup.getDefaultUnitsCount() > defaultUnits;
    }

    /**
     * Listeners receive the loaded event first and then a modified-changed event with true,
     * because the new flag alone makes isModified true.
     */
    public void newModifiersGroup() {
        currentGroup = new ModifierGroupRecord();
        currentGroup.setModified(true);
        currentGroup.setNew(true);
        sendModifiersGroupLoaded();
        sendModifiersGroupModifiedChanged();
    }

    public void loadModifiersGroup(int modifiersGroupId) {
        try {
            ModifierGroupRecord modifiersGroup = daoModifiersGroup.loadModifiersGroup(modifiersGroupId, MsgCloud.getLanguageId());
            if (modifiersGroup != null) {
                currentGroup = modifiersGroup;
                currentGroup.setModified(false);
                currentGroup.setNew(false);

                //ensures all the modifiers has the right pricelist
                for (ModifierRecord modifierRecord : currentGroup.getModifiers()) {
                    modifierRecord.priceListId = priceListId;
                }

                // Renumbering can set the group's modified flag, which is why the modified-changed
                // event is sent only after this step.
                checkModifierPositions(currentGroup.getModifiers());

                //get the default units maximum
                defaultUnits = daoModifiersGroup.getMaxSelectionCount(modifiersGroup.modifiersGroupId);

                sendModifiersGroupLoaded();
                sendModifiersGroupModifiedChanged();
            }
            else{
                // Thrown inside the try so that a missing group is reported through the same
                // sendException path as DAO errors.
                throw new Exception(MsgCloud.getMessage("RecordNotFound"));
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Reads a group without making it current; returns null on failure or when the group is not
     * found.
     */
    public ModifierGroupRecord getModifiersGroup(int modifiersGroupId) {
        try {
            return daoModifiersGroup.loadModifiersGroup(modifiersGroupId, MsgCloud.getLanguageId());
        }
        catch (Exception ignored) {
            return null;
        }
    }

    public void setModified() {
        if (currentGroup != null) {
            currentGroup.setModified(true);
            sendModifiersGroupModifiedChanged();
        }
    }

    /**
     * Checks the position for each modifier
     * @param modifiers the list of modifiers
     */
    private void checkModifierPositions(List<ModifierRecord> modifiers) {
        // Renumbers in list order, starting at 1, without sorting. Example: positions 1, 3, 4
        // become 1, 2, 3, and the second and third records and the group are marked modified.
        int correctPosition = 1;
        for (ModifierRecord modifierRecord : modifiers) {
            if (modifierRecord.position != correctPosition) {
                modifierRecord.position = correctPosition;
                modifierRecord.setModified(true);
                currentGroup.setModified(true);
            }
            correctPosition++;
        }
    }

    /**
     * These lookups swallow errors: the product lookup returns null and the name lookups return an
     * empty string.
     */
    public Product getProduct(int productId) {
        try {
            return daoProduct.getProduct(productId, MsgCloud.getLanguageId());
        }
        catch (Exception ignore) {
            return null;
        }
    }

    public String getProductName(int productId) {
        try {
            return daoProduct.getProductName(productId);
        }
        catch (Exception e) {
            return "";
        }
    }

    public String getProductSizeName(int productSizeId) {
        try {
            return daoProduct.getProductSizeName(productSizeId);
        }
        catch (Exception e) {
            return "";
        }
    }

    ///////////////////////////
    // Modifiers
    ///////////////////////////

    public void addModifier(String modifierName) {
        // Creates a free-text modifier that has no product yet. It draws two fresh negative ids
        // for product and size (for example -2 and -3 on the first call), which
        // localSaveModifierProducts later replaces with server ids.
        addModifier(modifierName, "", getNewId(), getNewId(), 3, false, false);
    }

    public void addModifier(String modifierName, String modifierSizeName, int productId, int productSizeId,
                            int productType, boolean isSized, boolean isSoldByDosage) {

        BigDecimal measure;
        int measuringUnitId;
        String measuringUnitName;
        int measuringFamilyId;

        // Any exception from the lookup, including a null unit failing on getMeasure, falls back
        // to one unit with id 1 and family 1.
        try {
            MeasuringUnit mu = daoFormat.getMeasuringUnitFromProductSize(productId, productSizeId);
            measure = mu.getMeasure();
            measuringUnitId = mu.measuringUnitId;
            measuringUnitName = mu.getName();
            measuringFamilyId = mu.measuringFamilyId;
        }
        catch (Exception ignore) {
            measure = BigDecimal.ONE;
            measuringUnitId = 1;
            measuringUnitName = "Uds";
            measuringFamilyId = 1;
        }
        // Passing null prices gives the modifier a zero price, and default units start at 0.
        addModifier(modifierName, modifierSizeName, productId, productSizeId, productType, isSized, isSoldByDosage,
                measure, measuringUnitId, measuringUnitName, measuringFamilyId, null, 0);
    }

    public void addModifier(String modifierName, String modifierSizeName, int productId, int productSizeId,
                            int productType, boolean isSized, boolean isSoldByDosage, BigDecimal measure,
                            int measuringUnitId, String measuringUnitName, int measuringFamilyId,
                            List<ModifierPriceRecord> modifierPrices, int defaultUnits) {

        //we must check we don't add an already added modifier
        for (ModifierRecord modifierRecord : currentGroup.getModifiers()) {
            if (modifierRecord.productId == productId && modifierRecord.productSizeId == productSizeId) {
                return;
            }
        }
        ModifierRecord modifierRecord = new ModifierRecord();
        modifierRecord.setNew(true);
        modifierRecord.priceListId = priceListId;
        modifierRecord.modifiersGroupId = currentGroup.modifiersGroupId;
        modifierRecord.productId = productId;
        modifierRecord.productSizeId = productSizeId;
        modifierRecord.setName(modifierName);
        modifierRecord.sizeName = modifierSizeName;
        // Appends after the highest existing position. In an empty group this relies on
        // getMaxModifierPosition for the base.
        modifierRecord.position = currentGroup.getMaxModifierPosition() + 1;
        modifierRecord.measure = measure;
        modifierRecord.isSized = isSized;
        modifierRecord.isSoldByDosage = isSoldByDosage;
        modifierRecord.measuringUnitId = measuringUnitId;
        modifierRecord.measuringUnitName = measuringUnitName;
        modifierRecord.measuringFamilyId = measuringFamilyId;
        modifierRecord.productType = productType;
        modifierRecord.defaultUnits = defaultUnits;

        // Supplied price records are used as given; otherwise the record is given a zero price
        // through setPrice.
        if(modifierPrices != null) {
            modifierRecord.setModifierPrices(modifierPrices);
        }
        else {
            modifierRecord.setPrice(BigDecimal.ZERO);
        }

        // Every price record is flagged new, so localSaveModifiersGroup inserts these records
        // instead of updating them.
        for (ModifierPriceRecord modifierPriceRecord : modifierRecord.getModifierPrices()) {
            modifierPriceRecord.setNew(true);
        }
        // The new modifier becomes current, so subsequent setCurrent* calls edit it.
        currentModifier = modifierRecord;
        currentGroup.getModifiers().add(modifierRecord);
        setModified();
        sendOnNewModifier(modifierRecord);
    }

    /**
     * Swaps positions with the record at position - 1, for example 3 and 2. The first modifier has
     * no record above it, so nothing changes. No listener event is sent, so the caller must
     * refresh.
     */
    public void moveUpModifier(ModifierRecord modifierRecord) {
        int currentPosition = modifierRecord.position;
        int upperPosition = modifierRecord.position - 1;
        ModifierRecord upperRecord = null;
        for (ModifierRecord item : currentGroup.getModifiers()) {
            if (item.position == upperPosition) {
                upperRecord = item;
                break;
            }
        }
        if (upperRecord != null) {
            modifierRecord.position = upperPosition;
            modifierRecord.setModified(true);
            upperRecord.position = currentPosition;
            upperRecord.setModified(true);
            currentGroup.setModified(true);
        }
    }

    /**
     * Mirror of moveUpModifier, swapping with position + 1. The last modifier is left unchanged.
     */
    public void moveDownModifier(ModifierRecord modifierRecord) {
        int currentPosition = modifierRecord.position;
        int lowerPosition = modifierRecord.position + 1;
        ModifierRecord lowerRecord = null;
        for (ModifierRecord item : currentGroup.getModifiers()) {
            if (item.position == lowerPosition) {
                lowerRecord = item;
                break;
            }
        }
        if (lowerRecord != null) {
            modifierRecord.position = lowerPosition;
            modifierRecord.setModified(true);
            lowerRecord.position = currentPosition;
            lowerRecord.setModified(true);
            currentGroup.setModified(true);
        }
    }

    /**
     * Listeners receive modified-changed (from setModified) before group-changed. The same order
     * applies in setDivisible and setPrintMode.
     */
    public void setName(String name) {
        if (currentGroup != null) {
            currentGroup.setName(name);
            setModified();
            sendModifiersGroupChanged();
        }
    }

    public void setDivisible(boolean isDivisible) {
        if (currentGroup != null) {
            currentGroup.isDivisible = isDivisible;
            setModified();
            sendModifiersGroupChanged();
        }
    }

    public void setPrintMode(int printMode) {
        if (currentGroup != null) {
            currentGroup.printMode = printMode;
            setModified();
            sendModifiersGroupChanged();
        }
    }

    /**
     * Requires a current group. This changes only which prices are shown: it sends the loaded
     * event so views reload, and it does not mark the group modified.
     */
    public void setPriceList(int priceListId) {
        this.priceListId = priceListId;

        for (ModifierRecord modifierRecord : currentGroup.getModifiers()) {
            modifierRecord.priceListId = this.priceListId;
        }

        sendModifiersGroupLoaded();
    }

    public void setCurrentModifier(ModifierRecord modifierRecord) {
        currentModifier = modifierRecord;
    }

    /**
     * Copies the entries into the editor's own list, so later changes to the caller's list have no
     * effect. Null simply clears the selection.
     */
    public void setCurrentModifierList(List<ModifierRecord> modifierRecordList) {
        this.currentModifierList.clear();
        if(modifierRecordList != null) {
            currentModifierList.addAll(modifierRecordList);
        }
    }

    public void setModifierName(String name) {
        if (currentModifier != null) {
            currentModifier.setName(name);
            currentModifier.setModified(true);
            setModified();
            sendModifierChanged();
        }
    }

    /**
     * Returns zero when no modifier is current.
     */
    public BigDecimal getCurrentPrice() {
        return getPrice(currentModifier);
    }

    private BigDecimal getPrice(ModifierRecord modifierRecord) {
        if(modifierRecord != null) {
            return modifierRecord.getPrice();
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setCurrentPrice(BigDecimal price) {

        //if is Portugal or Angola
        //we must alert that the price is not correct.
        if(configuration.isPortugal() || configuration.isAngola()) {
            if (price.compareTo(BigDecimal.ZERO) < 0) {
                sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
                return;
            }
        }

        if(currentModifier != null) {

            // The value applies to the whole multi-selection only when the current modifier is
            // part of it; otherwise only the current modifier changes.
            if(!currentModifierList.contains(currentModifier)) {
                currentModifier.setPrice(price);
            }
            else {
                for (ModifierRecord modifierRecord : currentModifierList) {
                    modifierRecord.setPrice(price);
                }
            }

            setModified();
            sendModifierChanged();
        }
    }

    public void setCurrentSingleSelection(boolean isSingleSelection) {
        if (currentModifier != null) {
            if(!currentModifierList.contains(currentModifier)) {
                currentModifier.singleSelection = isSingleSelection;
                currentModifier.setModified(true);
            }
            else {
                for (ModifierRecord modifierRecord : currentModifierList) {
                    modifierRecord.singleSelection = isSingleSelection;
                    modifierRecord.setModified(true);
                }
            }
            setModified();
            sendModifierChanged();
        }
    }

    public void setCurrentMeasure(BigDecimal measure) {
        if (currentModifier != null) {

            boolean issued = currentModifierList.contains(currentModifier);

            // Rounds to three decimals before storing, for example 1.23456 becomes 1.235 and
            // 0.0005 becomes 0.001.
            measure = measure.setScale(3, RoundingMode.HALF_UP);

            if(!issued) {
                currentModifier.measure = measure;
                currentModifier.setModified(true);
            }
            else {
                for (ModifierRecord modifierRecord : currentModifierList) {
                    modifierRecord.measure = measure;
                    modifierRecord.setModified(true);
                }
            }
            setModified();
            sendModifierChanged();
        }
    }

    public void setCurrentMeasuringUnit(MeasuringUnit measuringUnit) {
        // A null unit is ignored, in the same way as a missing current modifier.
        if (currentModifier != null && measuringUnit != null) {

            if(!currentModifierList.contains(currentModifier)) {
                currentModifier.measuringUnitId = measuringUnit.measuringUnitId;
                currentModifier.measuringUnitName = measuringUnit.getName();
                currentModifier.setModified(true);
            }
            else {
                for (ModifierRecord modifierRecord : currentModifierList) {
                    modifierRecord.measuringUnitId = measuringUnit.measuringUnitId;
                    modifierRecord.measuringUnitName = measuringUnit.getName();
                    modifierRecord.setModified(true);
                }
            }
            setModified();
            sendModifierChanged();
        }
    }

    public void setCurrentKitchenPrint(int kitchenPrintTypeId) {
        if(currentModifier != null) {
            if(!currentModifierList.contains(currentModifier)) {
                currentModifier.kitchenPrintTypeId = kitchenPrintTypeId;
                currentModifier.setModified(true);
            }
            else {
                for (ModifierRecord modifierRecord : currentModifierList) {
                    modifierRecord.kitchenPrintTypeId = kitchenPrintTypeId;
                    modifierRecord.setModified(true);
                }
            }
            setModified();
            sendModifierChanged();
        }
    }

    public void setCurrentDefaultUnits(int units){
        if(currentModifier != null) {
            // Negative counts clamp to zero, for example -2 becomes 0.
            units = Math.max(units, 0);
            if(!currentModifierList.contains(currentModifier)) {
                currentModifier.defaultUnits = units;
                currentModifier.setModified(true);
            }
            else {
                for (ModifierRecord modifierRecord : currentModifierList) {
                    modifierRecord.defaultUnits = units;
                    modifierRecord.setModified(true);
                }
            }
            setModified();
            sendModifierChanged();
        }
    }

    /**
     * Images always apply to the current modifier only, never to the multi-selection.
     * imageModified tells localSaveModifierProducts to write or delete the stored image.
     */
    public void setCurrentImage(byte[] image) {
        if (currentModifier != null) {
            currentModifier.image = image;
            currentModifier.imageModified = true;
            currentModifier.setModified(true);
            setModified();
            sendModifierChanged();
        }
    }

    ///////////////////////////
    // Cloud actions
    ///////////////////////////

    public void saveModifiersGroup() {
        // A null group, or a name that is empty or only spaces, is rejected before any request.
        // Otherwise the result arrives in onModifiersGroupSaved or onError.
        if (currentGroup == null || currentGroup.getName().trim().equals("")) {
            sendException(new Exception(MsgCloud.getMessageByAppType("MustEnterModifiersGroupName")));
            return;
        }

        //do the remote call
        modifiersService.saveModifiersGroup(currentGroup);
    }

    @Override
    public void onModifiersGroupSaved(ModifiersGroupResponse modifiersGroupResponse) {
        try {
            //set the new identifier
            currentGroup.modifiersGroupId = modifiersGroupResponse.modifiersGroupId;

            //insert the identifiers received from the server
            localSaveModifierProducts(modifiersGroupResponse.getNewProductIds());
            localSaveModifiersGroup();

            // Flags are cleared only after both local writes succeed. If either throws, the flags
            // stay set and the error goes to the listener.
            currentGroup.setModified(false);
            currentGroup.setNew(false);
            for (ModifierRecord modifierRecord : currentGroup.getModifiers()) {
                modifierRecord.setNew(false);
                modifierRecord.setModified(false);
                for (ModifierPriceRecord modifierPriceRecord : modifierRecord.getModifierPrices()) {
                    modifierPriceRecord.setNew(false);
                    modifierPriceRecord.setModified(false);
                }
            }
            sendModifiersGroupSaved();
            sendModifiersGroupChanged();
            sendModifiersGroupModifiedChanged();
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onModifiersGroupListSaved(List<Identifier> newItems) {
        //this event must not happens here
    }

    /**
     * Modifiers with a negative size id get a new local product and size, using server ids matched
     * by their temporary ids. Example: a modifier with ids -2 and -3 and identifiers (808, -2 to
     * 150) and (812, -3 to 151) becomes product 150 with size 151. Existing products only get name
     * and image updates.
     */
    private void localSaveModifierProducts(List<Identifier> identifiers) throws Exception {
        for (ModifierRecord modifierRecord : currentGroup.getModifiers()) {
            if (modifierRecord.productSizeId < 0) {
                modifierRecord.modifiersGroupId = currentGroup.modifiersGroupId;

                int productId = getNewIdentifier(808, modifierRecord.productId, identifiers);
                Product product = new Product();
                product.productId = productId;
                product.productType = 3;
                product.useStock = false;
                product.backgroundcolor = -13608538L;
                product.setName(modifierRecord.getName());
                daoProduct.insertProduct(product);
                modifierRecord.productId = productId;

                int productSizeId = getNewIdentifier(812, modifierRecord.productSizeId, identifiers);
                ProductSize productSize = new ProductSize();
                productSize.productSizeId = productSizeId;
                productSize.productId = productId;
                productSize.position = 1;
                daoProduct.insertProductSize(productSize);
                modifierRecord.productSizeId = productSizeId;

                // For newly created products, only a non-empty image is written; there is nothing
                // to delete yet.
                if(modifierRecord.image != null && modifierRecord.image.length > 0) {
                    daoProduct.updateInsertProductImage(productId, modifierRecord.image);
                }

                //we must set this key for the modifier prices
                for (ModifierPriceRecord modifierPriceRecord : modifierRecord.getModifierPrices()) {
                    modifierPriceRecord.modifiersGroupId = currentGroup.modifiersGroupId;
                    modifierPriceRecord.productSizeId = productSizeId;
                }
            }
            else {
                // For existing products, an image flagged as changed is written when it is
                // non-empty and deleted when it is null or empty.
                if (modifierRecord.isNew() || modifierRecord.isModified()) {
                    daoProduct.updateProductName(modifierRecord.productId, modifierRecord.getName());
                }
                if(modifierRecord.imageModified) {
                    if (modifierRecord.image != null && modifierRecord.image.length > 0) {
                        daoProduct.updateInsertProductImage(modifierRecord.productId, modifierRecord.image);
                    } else {
                        daoProduct.deleteProductImage(modifierRecord.productId);
                    }
                }
            }

            //translation
            daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), modifierRecord.productId, shopLanguageId, modifierRecord.getName());
        }
    }

    /**
     * Needs a match on both table code and old id. If there is no match it throws, which aborts
     * the save before any flags are cleared.
     */
    private int getNewIdentifier(int tableId, int oldId, List<Identifier> identifiers) throws Exception {
        for (Identifier identifier : identifiers) {
            if (identifier.tableCode == tableId && identifier.oldId == oldId) {
                return identifier.newId;
            }
        }
        throw new Exception(MsgCloud.getMessage("IdentifierNotFound"));
    }

    /**
     * Depends on the new and modified flags still being set, so it must run before
     * onModifiersGroupSaved clears them. Each price record is inserted or updated according to its
     * own flags, even when its modifier is unchanged.
     */
    private void localSaveModifiersGroup() throws ConnectionException, WsServerException {
        int modifiersGroupId = currentGroup.modifiersGroupId;
        if (currentGroup.isNew()) {
            daoModifiersGroup.insertModifiersGroup(currentGroup);
        }
        else if (currentGroup.isModified()) {
            daoModifiersGroup.updateModifiersGroup(currentGroup);
        }

        //translation local
        daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(817), modifiersGroupId, shopLanguageId, currentGroup.getName());

        for (ModifierRecord modifierRecord : currentGroup.getModifiers()) {
            if (modifierRecord.isNew()) {
                daoModifiersGroup.insertModifier(modifiersGroupId, modifierRecord);
            }
            else if (modifierRecord.isModified()) {
                daoModifiersGroup.updateModifier(modifiersGroupId, modifierRecord);
            }
            for (ModifierPriceRecord modifierPriceRecord : modifierRecord.getModifierPrices()) {
                if(modifierPriceRecord.isNew()) {
                    daoModifiersGroup.insertModifierPrice(modifiersGroupId, modifierPriceRecord);
                }
                else if(modifierPriceRecord.isModified()) {
                    daoModifiersGroup.updateModifierPrice(modifiersGroupId, modifierPriceRecord);
                }
            }
        }
    }

    /**
     * Requires a current group. A group never saved is dropped without a server call; the listener
     * is notified before the field is cleared.
     */
    public void deleteModifiersGroup() {
        if (currentGroup.isNew()) {
            //if is new we do not need to
            //wait for server response
            sendModifiersGroupDeleted();
            currentGroup = null;
        }
        else {
            modifiersService.deleteModifiersGroup(currentGroup.modifiersGroupId);
        }
    }

    @Override
    public void onModifiersGroupDeleted() {
        localDeleteModifiersGroup();
        sendModifiersGroupDeleted();
        currentGroup = null;
    }

    private void localDeleteModifiersGroup() {
        try {
            daoModifiersGroup.deleteModifiersGroup(currentGroup.modifiersGroupId);
            //add here if you must delete other local records
            List<Integer> productIds = daoModifiersGroup.getOrphenModifierProducts();
            for (int productId : productIds) {
                daoProduct.deleteProduct(productId);
            }
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Both ids must be positive for the modifier to count as stored and go through the server.
     * Otherwise, for example with size id -3, it is removed in memory immediately.
     */
    public void deleteModifier(ModifierRecord modifierRecord) {
        currentModifier = modifierRecord;
        if (modifierRecord.modifiersGroupId > 0 && modifierRecord.productSizeId > 0) {
            modifiersService.deleteModifier(modifierRecord.modifiersGroupId, modifierRecord.productSizeId);
        }
        else {
            //if is new we do not need to
            //wait for server response
            onModifierDeleted();
        }
    }

    @Override
    public void onModifierDeleted() {
        // Relies on deleteModifier having set currentModifier. The record is removed from both the
        // group and the multi-selection.
        this.currentGroup.getModifiers().remove(currentModifier);
        this.currentModifierList.remove(currentModifier);
        // Only a stored modifier has a local row to delete.
        if (currentModifier.modifiersGroupId > 0 && currentModifier.productSizeId > 0) {
            //add here if you must delete other local records
            localDeleteModifier();
        }
        currentModifier = null;
        sendModifierDeleted();
    }

    private void localDeleteModifier() {
        try {
            daoModifiersGroup.deleteModifier(currentModifier.modifiersGroupId, currentModifier.productSizeId);
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    ///////////////////////////
    // Listener actions
    ///////////////////////////

    public void setSingleSelectionToAll(boolean isSingleSelection) {
        for (ModifierRecord modifierRecord : currentGroup.getModifiers()) {
            modifierRecord.singleSelection = isSingleSelection;
            modifierRecord.setModified(true);
            setModified();
        }
    }

    @Override
    public void onError(String errorMsg, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String sourceService) {
        // The connection status is updated before the message is wrapped and passed to the
        // listener.
        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType);
        sendException(new Exception(errorMsg));
    }

    /**
     * These send methods do nothing when no listener is registered.
     */
    public void sendModifiersGroupLoaded() {
        if (listener != null) {
            listener.onModifiersGroupLoaded(currentGroup);
        }
    }

    public void sendModifiersGroupModifiedChanged() {
        if (listener != null) {
            // Reports isModified, so a new group reports true even when it has no edits.
            listener.onModifiersGroupModifiedChanged(isModified());
        }
    }

    private void sendModifiersGroupChanged() {
        if (listener != null) {
            listener.onModifiersGroupChanged(currentGroup);
        }
    }

    private void sendModifierChanged() {
        if (listener != null) {
            listener.onModifierChanged(currentModifier);
        }
    }

    private void sendModifiersGroupSaved() {
        if (listener != null) {
            listener.onModifiersGroupSaved();
        }
    }

    private void sendModifiersGroupDeleted() {
        if (listener != null) {
            listener.onModifiersGroupDeleted();
        }
    }

    private void sendModifierDeleted() {
        if (listener != null) {
            listener.onModifierDeleted();
        }
    }

    private void sendOnNewModifier(ModifierRecord modifierRecord){
        if (listener != null) {
            listener.onNewModifier(modifierRecord);
        }
    }

    public void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }
}
