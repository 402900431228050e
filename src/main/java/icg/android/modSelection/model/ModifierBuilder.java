/*
 * Guides the step-by-step choice of modifiers, menu dishes and comments for one sale line, and
 * reports every change through a listener. setMainProduct builds the root product and hands it to
 * setCurrentProduct. When editing, the root comes from an incoming packet; otherwise it comes from
 * the model. setCurrentProduct pushes the product on productStack and selects a first group;
 * setCurrentGroup loads a group's candidates on first use and may add a lone or default candidate
 * by itself. addModifier and addModifierWithPortion record selections with net prices. A selection
 * that brings automatic modifier groups is pushed as the new current product, and
 * gotoPreviousProduct pops back to its parent. selectNextNotCompletedGroup walks forward until
 * finishSelection turns the root into a ModifierPacket and reports whether required choices are
 * missing.
 */
package icg.android.modSelection.model;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.availableProducts.ProductAvailabilityService;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.modifierSelection.CommentTreeBuilder;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.modSelection.ModSelectionParams;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.ConfirmationMessageIdsList;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.product.InventoryInfo;
import icg.tpv.entities.product.InventoryInfoList;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import javax.inject.Inject;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds mutable navigation state (stack, current product and group, visited groups) that the
 * public methods read and change directly. Only loadModifierAvailability runs work on a second
 * thread, and that thread reads the current product while it runs. Many entry points catch
 * exceptions and pass them to the listener instead of throwing.
 */
public class ModifierBuilder {
	//events
	private ModifierBuilderListener listener;

	private final CommentTreeBuilder commentBuilder;
	private final DaoProduct daoProduct;   
    private final DaoModifier daoModifier;
    private final ModifierGroupsLoader groupsLoader;
    private final ModifierModel modifierModel;
    private final User user;
    private final DaoTax daoTax;
    private final TaxesCalculator taxesCalculator;

	/**
	 * Path from the outermost product to the one being edited, with the top normally equal to
	 * currentProduct. Every setCurrentProduct call pushes, even for a product already on the
	 * stack. clearProductStack trims down to the bottom entry instead of emptying the stack.
	 */
	private final Stack<ModifierProduct> productStack;
	private final PacketToModifierConverter packetToModifierConverter;
	public ModifierProduct mainProduct;
	/**
	 * Product whose groups are being shown. returnToMainProduct assigns it without pushing,
	 * relying on the stack's bottom entry being the main product.
	 */
	private ModifierProduct currentProduct;

	/**
	 * Copied from the parameters in setMainProduct; nothing in this class reads it.
	 */
	public ConfirmationMessageIdsList confirmationMessageIdsList;
	/**
	 * Groups already entered during this session, looked up with contains, that is by equals. The
	 * default-units pass in setCurrentGroup runs only for groups not yet listed, and the finally
	 * block there lists each entered group, so defaults are added at most once per group.
	 */
	private final List<ModifierGroup> previouslySelectedGroups;
	private final ProductLocator productLocator;
	private final ProductAvailabilityService availabilityService;
	private final GlobalAuditManager globalAuditManager;
	private final IConfiguration configuration;

	/**
	 * Collaborators come from injection except the taxes calculator and the availability service,
	 * which are created here. configuration.getLocalConfiguration() is read once, at construction,
	 * to give the availability service its connection parameters.
	 */
	@Inject
	public ModifierBuilder(IConfiguration configuration, ModifierModel modifierModel, PacketToModifierConverter packetToModifierConverter, CommentTreeBuilder commentBuilder,
	                       DaoModifier daoModifier, DaoTax daoTax, DaoProduct daoProduct, ProductLocator productLocator,
						   ModifierGroupsLoader groupsLoader, User user, GlobalAuditManager globalAuditManager){
		this.previouslySelectedGroups = new ArrayList<ModifierGroup>();
		this.configuration = configuration;

		this.productStack = new Stack<ModifierProduct>();
		this.modifierModel = modifierModel;
		this.packetToModifierConverter = packetToModifierConverter;
		this.commentBuilder = commentBuilder;
		this.daoModifier = daoModifier;
		this.daoProduct = daoProduct;
		this.groupsLoader = groupsLoader;
		this.productLocator = productLocator;
		this.user = user;
		this.daoTax = daoTax;
		this.taxesCalculator = new TaxesCalculator();
		this.availabilityService = new ProductAvailabilityService();
		this.availabilityService.setConnectionParams(configuration.getLocalConfiguration());
		this.globalAuditManager = globalAuditManager;
	}

	/**
	 * The listener receives product, group, exception and completion events. It starts null and
	 * most notifications check for null, so work done before this call goes unreported.
	 */
	public void setListener(ModifierBuilderListener newListener){
		listener = newListener;
	}

	public void setAddingAllProductsToMenu(boolean value) {
		this.isAddingAllProductsToMenu = value;
	}

	public void setAddingProductToMenu(boolean value) {
		this.isAddingProductToMenu = value;
	}

	public int lastSelectedLevel = 0;
	/**
	 * documentId, priceListId and taxExemption are taken from the parameters in setMainProduct.
	 * priceListId is passed to the group and dish loads, and a null taxExemption skips the price
	 * recalculation.
	 */
	public UUID documentId;
	public int priceListId;
	public BigDecimal taxExemption;
	/**
	 * True for a new line. It gates the single-candidate auto-add and the default-units pass in
	 * setCurrentGroup, and the advance-on-defaults rule in addModifier.
	 */
	public boolean isNewProduct;

	/**
	 * Set by the UI. isAddingAllProductsToMenu makes selectNextNotCompletedGroup report completion
	 * instead of moving on, and suppresses availability loading. isAddingProductToMenu clamps
	 * requested units to the group's spare units in addModifier.
	 */
	private boolean isAddingAllProductsToMenu = false;
	private boolean isAddingProductToMenu = false;

	public ModifierProduct getCurrentProduct() {
		return this.currentProduct;
    }

    public ModifierGroup getCurrentGroup() {
		return (this.currentProduct != null ?
                this.currentProduct.currentGroup : null);
	}

	/**
	 * Failures while building the root product are passed to the listener rather than thrown.
	 */
	public void setMainProduct(ModSelectionParams params) {
		try {
			priceListId = params.priceListId;
			taxExemption = params.taxExemption;
			documentId = params.documentId;
			confirmationMessageIdsList = params.confirmationMessageIdsList;

			// Editing is chosen only when the product is not new and a packet is supplied. A
			// non-new product with no packet is built from the model and treated as new.
			if (!params.isNewProduct && params.inputModifierPacket != null) {
				//edit product
				isNewProduct = false;
				mainProduct = packetToModifierConverter.getModifierFromPacket(params.inputModifierPacket, params.priceListId, params.onlyAuto);
			} else {
				//new product. no data loaded from model yet
				isNewProduct = true;
				mainProduct = modifierModel.createNewModifierProduct(params);
			}

			// Only the root's own groups are flagged first-level here.
			for (ModifierGroup group : mainProduct.getGroups())
				group.isFirstLevel = true;

			// Pushes the root on top of whatever the stack already holds and selects its first
			// group, which can load candidates and auto-add defaults.
			setCurrentProduct(mainProduct);
		} catch (Exception ex) {
			sendException(ex);
		}
	}

    /**
     * The group is appended to the current product and then entered, so the usual lazy load and
     * default handling in setCurrentGroup apply to it.
     */
    public void addGroupToCurrentProduct(ModifierGroup group) {
        currentProduct.getGroups().add(group);
        if (listener != null)
            listener.onProductChanged(currentProduct);

        setCurrentGroup(group);
    }

	public void setCurrentProduct(ModifierProduct product) {
		setCurrentProduct(product, true);
	}

    /**
     * With selectFirstGroup false, the product becomes current but keeps whatever currentGroup it
     * already had.
     */
    public void setCurrentProduct(ModifierProduct product, boolean selectFirstGroup) {
        productStack.push(product);

        currentProduct = product;
        if (listener != null)
            listener.onProductChanged(product);

		if (selectFirstGroup) {
            ModifierGroup groupToSelect = null;
			// A menu starts at the group returned by getFirstEmptyGroup, other products at
			// getFirstGroup. When either returns null, no group is selected.
			if (this.currentProduct.isMenu) {
				groupToSelect = this.currentProduct.getFirstEmptyGroup();
			} else {
				groupToSelect = this.currentProduct.getFirstGroup();
			}

            if (groupToSelect != null)
                setCurrentGroup(groupToSelect);
        }
	}

	/**
	 * Finds which product owns the given selection, comparing by reference, and makes that product
	 * and group current. Only two levels are searched: selections in the root's groups, and
	 * selections inside those selections' own groups. A modifier found nowhere in those two levels
	 * leaves the state unchanged. A root-level hit returns at once, while a second-level hit keeps
	 * scanning, so a later match would navigate again.
	 */
	public void moveToModifier (ModifierProduct modifier) {
		List<ModifierGroup> parentGroups = getMainProduct().getGroups();
		for (ModifierGroup parentGroup : parentGroups) {
			for (ModifierProduct selectedModifier : parentGroup.getSelectedModifiers()) {
				if (selectedModifier == modifier) {
					if (getCurrentProduct() != getMainProduct())
						returnToMainProduct();

					selectGroup(parentGroup);
					return;
				} else if (!selectedModifier.getGroups().isEmpty()) {
					for (ModifierGroup childGroup : selectedModifier.getGroups()) {
						for (ModifierProduct childModifier : childGroup.getSelectedModifiers()) {
							if (childModifier == modifier) {
								// The stack is cut back to its bottom entry before the owning
								// selection is pushed, so the path becomes the root followed by
								// the owner.
								clearProductStack();

								setCurrentProduct(selectedModifier);
								// setCurrentProduct already selected that product's first group;
								// this points it at the group holding the match before entering
								// it.
								selectedModifier.currentGroup = childGroup;
								selectGroup(childGroup);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Comments are removed from every top-level group of the root, whichever product is current.
	 * Other selections are removed only from the current product's current group.
	 */
	public void removeSelectedModifier(ModifierProduct modifier) {
		if (modifier.isComment) {
			for (ModifierGroup group : mainProduct.getGroups())
				group.removeSelectedModifier(modifier, currentProduct);
		} else {
			currentProduct.currentGroup.removeSelectedModifier(modifier, currentProduct);
		}
	}

	/**
	 * Returns how many more units the group accepts, counted against the group's getSelectedUnits.
	 * For a menu, the per-menu maximum (at least 1) is multiplied by the menu's units truncated to
	 * int: 3 menus, max 2 and 4 selected gives 3*2-4 = 2. For a plain product, a maximum of 0
	 * means no limit (Integer.MAX_VALUE); otherwise it is max minus selected, so max 5 with 2
	 * selected gives 3. The result can be negative when a group holds more than its limit.
	 */
	public int getSpareUnitsInGroup(ModifierGroup group) {
		int spareUnitsInGroup;

		int originalUnits = group.getSelectedUnits();

        if (currentProduct.isMenu) {
			int maxSelectionInMenu = Math.max(group.getMaxSelection(), 1);
			spareUnitsInGroup = ((int)currentProduct.selectedUnits * maxSelectionInMenu) - originalUnits;
		}
		else {
			//normal modifier group
			int maxSelectionInGroup = group.getMaxSelection();

			if (maxSelectionInGroup == 0)
				spareUnitsInGroup = Integer.MAX_VALUE;
			else
				spareUnitsInGroup = maxSelectionInGroup - originalUnits;
		}

		return spareUnitsInGroup;
	}
	
	/**
	 * Answers the same question as getSpareUnitsInGroup, but through the group's own counters;
	 * gotoPreviousProduct uses it after switching products.
	 */
	private int getSpareUnitsToSelect(ModifierProduct menu, ModifierGroup group) {
		if(menu.isMenu)
			return group.getSpareUniteInMenu((int)menu.selectedUnits);	
		else
			return group.getSpareUnitsInGroup();
	}

	/**
	 * Checks the current group's per-quarter limit for a portion: every quarter the portion covers
	 * must hold fewer units than the group maximum. A maximum of 0 means no limit, so any portion
	 * passes, while an id outside 1 to 9 is refused. With max 1 and quarters [1,0,0,0], portion 8
	 * (first and second quarters) fails while portion 7 (second and third) passes.
	 */
	private boolean hasPortionSpareUnits(int portionId){
		ModifierGroup group = currentProduct.currentGroup;
		
		int groupMaxSelection = group.getMaxSelection();
		if(groupMaxSelection > 0){
			int[] quarterSelections = getCurrentUnitsSelectedPerQuarter(group);
			
			// portions 1-4 are single quarters, 5 is all four, 6-9 are pairs of quarters
			switch(portionId){
			// Pairs follow the same layout as getCurrentUnitsSelectedPerQuarter: 6 is quarters one
			// and four, 7 is two and three, 8 is one and two, and 9 is three and four.
			case 5:
				return quarterSelections[0] < groupMaxSelection && quarterSelections[1] < groupMaxSelection &&
						quarterSelections[2] < groupMaxSelection && quarterSelections[3] < groupMaxSelection;
			case 7:
				return quarterSelections[1] < groupMaxSelection && quarterSelections[2] < groupMaxSelection;
			case 6:
				return quarterSelections[0] < groupMaxSelection && quarterSelections[3] < groupMaxSelection;
			case 9:
				return quarterSelections[2] < groupMaxSelection && quarterSelections[3] < groupMaxSelection;
			case 8:
				return quarterSelections[0] < groupMaxSelection && quarterSelections[1] < groupMaxSelection;
			case 1:
				return quarterSelections[0] < groupMaxSelection;
			case 2:
				return quarterSelections[1] < groupMaxSelection;
			case 3:
				return quarterSelections[2] < groupMaxSelection;
			case 4:
				return quarterSelections[3] < groupMaxSelection;
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds a portion of a modifier to the current group, where portionId picks a single quarter, a
	 * pair or all four. When the group already holds this product, size and portion, that line's
	 * units grow and its unit price is recomputed; otherwise a new selection is created. In both
	 * cases the candidate entry passed in also gains getUnitsPerQuarter units. A portion that
	 * would exceed a quarter's limit is reported as a non-fatal UnitsExceeded error.
	 */
	public void addModifierWithPortion(ModifierProduct modifier, int portionId, double portionValue) {
		try {
			if (hasPortionSpareUnits(portionId)) {

				List<ProductSize> sizes = daoProduct.getProductSizes(modifier.productId);
				// The first size is used. A product with no sizes throws here, and the exception
				// reaches the listener through the catch below.
				ProductSize productSize = sizes.get(0);
				ModifierGroup group = currentProduct.currentGroup;

				double lineUnits = portionValue;
				ModifierProduct existingModifier = group.getSelectedModifierWithPortion(modifier.productId, modifier.productSizeId, portionId);
				// Computed by the group for this portion and portionValue. Both branches add this
				// amount, not portionValue, to the candidate entry.
				double portionUnit = group.getUnitsPerQuarter(portionId, portionValue);

				if (existingModifier != null) {
					// Read before the units change, so it reflects the group's price state prior
					// to this addition.
					double remainingPrice = group.getRemainingPrice(existingModifier, currentProduct, portionId);

					existingModifier.addSelectedUnits(lineUnits);
					// From here on, lineUnits holds the per-quarter amount, so the check below
					// tests whether portionValue equals it.
					lineUnits = portionUnit;
					modifier.addSelectedUnits(portionUnit);

					if (modifier.getPrice() != null) {
						double menuSelectedUnits = currentProduct.selectedUnits;
						// Charged units exclude the defaults and are scaled by the parent's units.
						// Example: candidate units 2, default 0, parent units 1 and list price 1.5
						// give 3.0. With remaining price 1.0 and a unit count of 2, the stored
						// unit price is (3.0-1.0)/2 = 1.0.
						double modifierUnits = modifier.selectedUnits - modifier.getModifierDefaultUnits();
						double totalPrice = modifierUnits * menuSelectedUnits * modifier.getPrice().doubleValue();
						double modifierUnitPrice = 0.0;
						double unitsNums = (portionValue == lineUnits) ? modifier.selectedUnits : existingModifier.selectedUnits * lineUnits;
						double modifierPrice = totalPrice - remainingPrice;
						// A zero unit count leaves the unit price at 0 instead of dividing.
						if (unitsNums != 0) modifierUnitPrice = modifierPrice / unitsNums;

						if (taxExemption != null) {
							BigDecimal price = BigDecimal.valueOf(modifierUnitPrice);
							BigDecimal modPrice = recalculatePriceWithTaxExemption(price, taxExemption);
							modifierUnitPrice = modPrice.doubleValue();
						}

						existingModifier.setPrice(new BigDecimal(modifierUnitPrice));
					}

				} else {
					//no selection for this portion yet, so add a new one
					ModifierProduct newModifier = new ModifierProduct();
					newModifier.productId = modifier.productId;
					// The new selection takes the first size's id, not the candidate's
					// productSizeId.
					newModifier.productSizeId = productSize.productSizeId;
					newModifier.name = modifier.name;
					newModifier.isMenu = false;
					newModifier.isSized = modifier.isSized;
					newModifier.modifiersGroupId = group.modifiersGroupId;
					newModifier.modifierMeasure = modifier.modifierMeasure;
					newModifier.modifierMeasuringUnitId = modifier.modifierMeasuringUnitId;
					newModifier.setModifierDefaultUnits(modifier.getModifierDefaultUnits());
					newModifier.selectedUnits = portionValue;
					newModifier.portionId = portionId;
					if (modifier.getPrice() != null) {
						double netModifierPrice = 0.0;
						double totalPrice = currentProduct.selectedUnits * modifier.getPrice().doubleValue();
						double remainingPrice = group.getRemainingPrice(null, currentProduct, portionId);
						// The remaining price is scaled by the per-quarter units before
						// subtraction, and a negative result is clamped to 0. Example: parent
						// units 1, price 2.0, remaining 0.5 and per-quarter units 0.5 give 2.0 -
						// 1.0 = 1.0.
						remainingPrice = remainingPrice / portionUnit;
						netModifierPrice = totalPrice - remainingPrice;
						netModifierPrice = netModifierPrice < 0 ? 0.00 : netModifierPrice;

						if (taxExemption != null) {
							BigDecimal price = BigDecimal.valueOf(netModifierPrice);
							BigDecimal modPrice = recalculatePriceWithTaxExemption(price, taxExemption);
							netModifierPrice = modPrice.doubleValue();
						}

						newModifier.setPrice(new BigDecimal(netModifierPrice));
					}
					currentProduct.currentGroup.getSelectedModifiers().add(newModifier);

					// Reassigned so the listener below reports the selection that was actually
					// added.
					existingModifier = newModifier;
					modifier.addSelectedUnits(portionUnit);
				}

				if (listener != null)
					listener.onProductChanged(existingModifier);
			} else {
				sendModifierException(modifier, MsgCloud.getMessage("UnitsExceeded"), false);
			}
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Adds units of a candidate to the current group by one of three routes: replacing the group's
	 * single selection, changing an existing line's units, or adding a new line. Menus and
	 * time-billed products are refused as fatal errors. Too many units gives a non-fatal
	 * MaximumAllowed error unless the selection can be replaced. When the chosen size has
	 * automatic modifier groups, the line becomes the current product and its stored nested
	 * selections are replayed into it; otherwise the group may be left once it is full.
	 */
	public void addModifier(ModifierProduct newModifier, double units, boolean increaseUnits) {
		try {
			if (newModifier.isMenu == true) {
				sendModifierException(newModifier, MsgCloud.getMessage("CannotUseMenuInAModifier"), true);
				return;
			}

			int spareUnits;
			int groupOriginalUnits;

			// When changing units, the line's current units are handed back to the spare count,
			// since they are about to be replaced by the new amount.
			if (increaseUnits)
				groupOriginalUnits = (int)newModifier.selectedUnits;
			else
				groupOriginalUnits = 0;

			// The sum is done in long and clamped, because an unlimited group already reports
			// Integer.MAX_VALUE. MAX_VALUE + 3 becomes MAX_VALUE again instead of wrapping to a
			// negative number.
			spareUnits = (int) Math.min((long) getSpareUnitsInGroup(getCurrentGroup()) + groupOriginalUnits, Integer.MAX_VALUE);

			// if we are adding a menu, if the operator selected more units, replace the selection by the available amount
			if (isAddingProductToMenu && units > spareUnits) {
				// Example: 5 requested with 2 spare becomes 2. With 0 or fewer spare it becomes 1,
				// which the limit check below may still refuse.
				units = spareUnits;
				if (units <= 0)
					units = 1;
			}

			// Replacement is allowed only for a single unit into a full single-choice group, and
			// never under the hairdresser license.
			boolean replaceModifier = canReplaceSelection(units, spareUnits);

			if (configuration.isHairDresserLicense()) replaceModifier = false;

			// A product sold by weight counts as one unit here, whatever weight was requested.
			if ((newModifier.isSoldByWeight == false && units > spareUnits) ||
					(newModifier.isSoldByWeight && 1  > spareUnits)) { // No permite superar el modificador de venta por peso.
				if (!replaceModifier) {
					sendModifierException(newModifier, MsgCloud.getMessage("MaximumAllowed"), false);
					return;
				}
			}

			//Checks if is it trying to add a product billed by time
			List<ProductSize> sizes = daoProduct.getProductSizes(newModifier.productId);
			if (!sizes.isEmpty()) {
				// Only the first size's billing type is checked, and any non-zero type is refused.
				if (sizes.get(0).timeBillingType != 0) {
					sendModifierException(newModifier, MsgCloud.getMessage("CannotUseProductBilledByTimeInAModifier"), true);
					return;
				}
			}

			ProductSize productSize = null;
			for (ProductSize size : sizes) {
				if (size.productSizeId == newModifier.productSizeId) {
					productSize = size;
					break;
				}
			}
			// Falls back to the first size when the candidate's size is not listed. With no sizes
			// at all, nothing is added and nothing is reported.
			if (productSize == null) {
				if (sizes.isEmpty())
					return; //a product must have at least one size
				else
					productSize = sizes.get(0);
			}

			ModifierProduct productAddedToGroup;
			// Replacement needs both a full group and the replace rule above. Otherwise
			// increaseUnits decides between changing the line and adding or merging.
			if (spareUnits == 0 && replaceModifier) {
				productAddedToGroup = replaceModifierFromCurrentGroup(newModifier, productSize, units);
			} else if (increaseUnits) {
				productAddedToGroup = changeModifierUnitsFromCurrentGroup(newModifier, units);
            } else {
				productAddedToGroup = addModifierToCurrentGroup(newModifier, productSize, units);
			}
			// The size's measure is used when the candidate carries no usable measure of its own
			// (null, zero, or no unit id).
			if (newModifier.modifierMeasure == null || newModifier.modifierMeasure.doubleValue() == 0 ||
					newModifier.modifierMeasuringUnitId <= 0) {
                productAddedToGroup.modifierMeasure = productSize.getFormatMeasure();
                productAddedToGroup.modifierMeasuringUnitId = productSize.measuringUnitId;
            } else {
                productAddedToGroup.modifierMeasure = newModifier.modifierMeasure;
                productAddedToGroup.modifierMeasuringUnitId = newModifier.modifierMeasuringUnitId;
            }

            boolean hasAutoModifiers = daoModifier.hasAutoModifiers(productSize.productSizeId);

			List<ModifierGroup> modifierGroups = null;
			if (hasAutoModifiers) {
				modifierGroups = groupsLoader.getModifierGroups(productSize.productSizeId, priceListId, false);
			}

			if (hasAutoModifiers && modifierGroups != null && !modifierGroups.isEmpty()) {
				productAddedToGroup.setGroups(modifierGroups);
				// The added line becomes the current product and its first group is selected,
				// which loads that group's candidates before getModifier is asked below.
				setCurrentProduct(productAddedToGroup);

				// Replays the nested selections stored on the line. Each stored product found in
				// the current group gets its own stored ids and the units above its default. One
				// that has nested ids of its own goes through addModifier again, one level deeper.
				// A stored total of 3 with default 1 adds 2; a total of 1 with default 1 adds
				// nothing.
				if (!productAddedToGroup.getModifierIds().getList().isEmpty()) {
					for (ProductAndUnitsPacket modifier : productAddedToGroup.getModifierIds().getList()) {

						ModifierProduct moifieredProd = getCurrentGroup().getModifier(modifier.productId);
						if(moifieredProd != null) {
							moifieredProd.setModifierIds(modifier.getModifierIds());
							productSize = daoProduct.getProductSize(modifier.productId, modifier.productSizeId);

							double modifierUnitsForParentModifier = modifier.totalUnits - moifieredProd.getModifierDefaultUnits();
							if (modifierUnitsForParentModifier > 0) {
                                if (!modifier.getModifierIds().getList().isEmpty())
                                    addModifier(moifieredProd, modifierUnitsForParentModifier, increaseUnits);
								else
									productAddedToGroup = addModifierToCurrentGroup(moifieredProd, productSize, modifierUnitsForParentModifier);
							}
						}
					}
					// Advances only after a replay; either way the method returns, skipping the
					// full-group check below.
					selectNextNotCompletedGroup(true);
				}
				return;
			}

			listener.onProductChanged(productAddedToGroup);

			// Asked for the current product's size, not the added line's size.
			boolean hasAutoModifier = daoModifier.hasOnlyAutoModifiers(currentProduct.productSizeId);

			int defaultUnits = getCurrentGroup().getDefaultUnits();
			int defaultUnitsSelected = getCurrentGroup().getSelectedDefaultUnits();
			// On a new product whose size does not have only automatic modifiers, the group is
			// left as soon as all its default units are selected.
			boolean form = !hasAutoModifier && defaultUnits > 0 && defaultUnits == defaultUnitsSelected && isNewProduct;

			if (form) {
				selectNextNotCompletedGroup(hasAutoModifiers);
			} else {
				//If the group is full, go to the next one
				if ((newModifier.isSoldByWeight == false && units == spareUnits) ||
						(newModifier.isSoldByWeight && 1  == spareUnits)) { // No permite superar el modificador de venta por peso.
					// Reached when this addition filled the group exactly (units equal to spare).
					// The group is still kept open when it has defaults and those account for all
					// of its selected units.
					int selecteddUnits = getCurrentGroup().getSelectedUnits();
					if (defaultUnits != 0 && defaultUnitsSelected >= selecteddUnits) {
						return;
					}
					selectNextNotCompletedGroup(hasAutoModifiers);
				}
			}
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Clears the whole current group, notifying onGroupSelectionRemoved, before adding the new
	 * line.
	 */
	private ModifierProduct replaceModifierFromCurrentGroup(ModifierProduct modifier,
			ProductSize size, double units) {
		removeGroupSelection();
		return addModifierToCurrentGroup(modifier, size, units);
	}

	/**
	 * Both steps tolerate a missing product, group or listener. The listener hears of the removal
	 * even when there was no group to clear.
	 */
	void removeGroupSelection() {
		if(this.currentProduct != null && this.currentProduct.currentGroup != null) {
			this.currentProduct.currentGroup.removeSelection();
		}

		if(this.listener != null) {
			this.listener.onGroupSelectionRemoved();
		}
	}

	/**
	 * Example: a 1-unit addition into a full group whose rule allows replacing can replace. 2
	 * units, or any spare units left, cannot.
	 */
	private boolean canReplaceSelection(double units, int spareUnits) {
		return units <= 1 && spareUnits == 0 && canReplaceSelection();
	}

	/**
	 * A menu qualifies only when one menu is ordered and the group allows at most one dish. A
	 * plain product qualifies only when the group maximum is exactly 1, so an unlimited (0) group
	 * never qualifies.
	 */
	private boolean canReplaceSelection() {
        ModifierGroup currentGroup = getCurrentGroup();
        boolean canReplaceSelection = false;

		if (currentProduct.isMenu) {
            canReplaceSelection =  currentProduct.selectedUnits <= 1 && currentGroup.getMaxSelection() <= 1;
		} else {
			if (currentGroup.getMaxSelection() == 1) canReplaceSelection = true;
		}

		return canReplaceSelection;
	}

	/**
	 * Unlike the add paths, the passed line's units are set to the new amount, not increased.
	 */
	private ModifierProduct changeModifierUnitsFromCurrentGroup(
			ModifierProduct modifier, double units) {
		if(this.currentProduct != null && this.currentProduct.currentGroup != null) {
			this.currentProduct.currentGroup.changeModifierUnits(modifier, units);
		}
		
		modifier.selectedUnits = units;
		
		return modifier;
	}

	/**
	 * The comment goes to the current product's comments group, which then becomes the current
	 * group. The usual group loading runs for it before the listener hears of the product and
	 * group.
	 */
	public void addComment(String text, int commentTypeId) {
		ModifierProduct comment = commentBuilder.addComment(text, commentTypeId);
		currentProduct.getCommentsGroup().getSelectedModifiers().add(comment);
		this.setCurrentGroup(this.currentProduct.getCommentsGroup());
		
		if(this.listener != null) {
			this.listener.onProductChanged(this.currentProduct);
			this.listener.onGroupChanged(getCurrentGroup());
		}
	}

	/**
	 * Targets the given product without changing the current product or group; the listener is
	 * told about the comment itself.
	 */
	public void addComment(ModifierProduct product, String text, int commentTypeId) {
		ModifierProduct comment = commentBuilder.addComment(text, commentTypeId);
		product.getCommentsGroup().getSelectedModifiers().add(comment);

		if(this.listener != null) {
			this.listener.onProductChanged(comment);
		}
	}

	public ModifierProduct getMainProduct() {
		return mainProduct;
	}

	/**
	 * Keeps the bottom entry; an empty stack is left empty.
	 */
	private void clearProductStack() {
		while (productStack.size() > 1)
			productStack.pop();
	}

	/**
	 * Does not push; it relies on the stack's bottom entry being the main product. The main
	 * product's current group is left as it was.
	 */
	public void returnToMainProduct() {
		clearProductStack();

		currentProduct = mainProduct;
		if (listener != null)
			listener.onProductChanged(currentProduct);
	}

	/**
	 * Public entry over setCurrentGroup, with the same loading and auto-add side effects.
	 */
	public void selectGroup(ModifierGroup group) {
		setCurrentGroup(group);
	}

	/**
	 * Adds each selection's units, truncated to int, into every quarter its portion covers;
	 * portion ids outside 1 to 9 are ignored. Portion 5 with 1 unit plus portion 6 with 2 units
	 * gives [3,1,1,3].
	 */
	private int[] getCurrentUnitsSelectedPerQuarter(ModifierGroup group) {
		int[] quarterUnits = new int[] { 0, 0, 0, 0 };
        for (ModifierProduct modifier : group.getSelectedModifiers()) {
			switch(modifier.portionId){
			case 5:
				quarterUnits[0] += (int)modifier.selectedUnits;
				quarterUnits[1] += (int)modifier.selectedUnits;
				quarterUnits[2] += (int)modifier.selectedUnits;
				quarterUnits[3] += (int)modifier.selectedUnits;
				break;
			case 6:
				quarterUnits[0] += (int)modifier.selectedUnits;
				quarterUnits[3] += (int)modifier.selectedUnits;
				break;
			case 7:
				quarterUnits[1] += (int)modifier.selectedUnits;
				quarterUnits[2] += (int)modifier.selectedUnits;
				break;
			case 8:
				quarterUnits[0] += (int)modifier.selectedUnits;
				quarterUnits[1] += (int)modifier.selectedUnits;
				break;
			case 9:
				quarterUnits[2] += (int)modifier.selectedUnits;
				quarterUnits[3] += (int)modifier.selectedUnits;
				break;
			case 1:
				quarterUnits[0] += (int)modifier.selectedUnits;
				break;
			case 2:
				quarterUnits[1] += (int)modifier.selectedUnits;
				break;
			case 3:
				quarterUnits[2] += (int)modifier.selectedUnits;
				break;
			case 4:				
				quarterUnits[3] += (int)modifier.selectedUnits;
				break;
			}
		}
		return quarterUnits;
	}

	/**
	 * Moves on however full the current group is. At the last group it finishes when at the root,
	 * and otherwise returns to the parent product.
	 */
	public void selectNextGroup() {
		ModifierGroup nextGroup = currentProduct.getNextGroup();
		if (nextGroup != null)
			setCurrentGroup(nextGroup);
		else if (currentProduct == mainProduct)
			finishSelection();
		else
			gotoPreviousProduct();
	}

	/**
	 * Skips following groups that report zero spare units; negative counts are not zero, so those
	 * groups are entered. If every following group has zero spare, nothing changes: the selection
	 * neither finishes nor returns to the parent.
	 */
	public void selectNextNotCompletedGroup(boolean hasAutoModifiers) {
		try {
			// While bulk-adding to a menu, a step that brought no automatic groups ends with
			// onAllProductsAddedToMenu instead of navigation.
			if (isAddingAllProductsToMenu && !hasAutoModifiers) {
				sendAllProductsAddedToMenu();
			} else {
				List<ModifierGroup> nextGroups = currentProduct.getNextGroups();

				if (!nextGroups.isEmpty()) {
					for (ModifierGroup nextGroup : nextGroups) {

						int spareUnitsCount = currentProduct.isMenu ?	nextGroup.getSpareUniteInMenu((int)currentProduct.selectedUnits) :
																		nextGroup.getSpareUnitsInGroup();

						if (spareUnitsCount != 0) {
							setCurrentGroup(nextGroup);
							break;
						}
					}
				} else {
					if (currentProduct == mainProduct)
						finishSelection();
					else //view previous product
						gotoPreviousProduct();
				}
			}
		}
		catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * The missing-selection check runs first. Through setCurrentGroup, it can move the current
	 * group to the first incomplete one before the packet is built.
	 */
	public void finishSelection() {
		boolean missingSelections = existsMissingSelections(mainProduct);
		ModifierPacket modifierPacket = ModifierToPacketConverter.getModifierPacketFromProduct(mainProduct);
		modifierPacket.isNewProduct = isNewProduct;

		// a menu without any selected dish counts as incomplete here
		if((configuration.isPortugal() || configuration.isAngola()) && modifierPacket.isMenu && modifierPacket.getModifiers().isEmpty()) {
			missingSelections = true;
		}

		listener.onSelectionFinished(modifierPacket, missingSelections);
	}

	/**
	 * Makes a group current on the current product, loading its candidates when its list is empty:
	 * menus get dishes, other products get modifiers in the UI language. A loaded non-comment
	 * group with no candidates is skipped over at once. On a new product, a group with exactly one
	 * candidate that has min > 0, or neither min nor max, is filled automatically. Otherwise, on
	 * the first visit of a new product, each candidate with default units is added.
	 */
	public void setCurrentGroup(ModifierGroup group) {
		try {
			currentProduct.currentGroup = group;

			if (group.getModifiers().isEmpty()) {

				List<ModifierProduct> modifiers;

				if (currentProduct.isMenu)
					modifiers = modifierModel.getAvailableMenuDishes(group.modifiersGroupId, priceListId);
				else
					modifiers = modifierModel.getAvailableModifiers(group.modifiersGroupId, priceListId, MsgCloud.getLanguageId());

				// Done before setModifiers, so the freshly loaded candidates show the units
				// already selected in this group.
				setSelectedUnits(modifiers);
				group.setModifiers(modifiers);

				//------------------------------------------------------

				if (!group.isCommentGroup) {
					if (listener != null) //the listener can be null if the ui wasn't already initialized
						listener.onGroupChanged(group);

					// The flag passed on is whether the current product carries stored nested ids.
					if (modifiers.isEmpty()) {
						// no modifiers available in group
						selectNextNotCompletedGroup(!currentProduct.getModifierIds().getList().isEmpty());
						return;
					}
				}

				// True when the group has any min or max. The auto-add test below accepts a lone
				// candidate when min > 0, or when the group has neither.
				boolean groupIsRequired = group.getMinSelection() != 0 || group.getMaxSelection() != 0;

				if (isNewProduct && group.getModifiers().size() == 1 && (group.getMinSelection() > 0 || groupIsRequired == false)) {
					ModifierProduct modifier = group.getModifiers().get(0);

					// Units are 1 per menu ordered (1 for a plain product), multiplied by min when
					// min equals max. Two menus with min = max = 1 give 2; a plain product with
					// min = max = 3 gives 3.
					double units = 1;
					if (currentProduct.isMenu) {
						units = currentProduct.selectedUnits;
					}
					if (group.getMinSelection() > 0 && group.getMinSelection() == group.getMaxSelection()) {
						units *= group.getMinSelection();
					}

					if (modifier.isSoldByWeight == true) {
						if (listener != null)
							listener.onGroupChanged(group);
					}


					addProductAutoModifier(units, modifier);
					// Returning here skips availability loading and the default-units pass, but
					// the finally block still marks the group visited.
					return;
				}

				if (configuration.getShopConfiguration().checkProductAvailabilty && !isAddingAllProductsToMenu) {
					loadModifierAvailability(getCurrentGroup());
				}
			}

			if (!previouslySelectedGroups.contains(group) && isNewProduct) {
				//If this is true, it means that we entered a group for the first time (and there are units to be selected)
				ModifierProduct currentProd = this.currentProduct;

				// Adds every candidate that has default units, using a whole portion (5) in
				// divisible groups. An addition can descend into a nested product, so the group is
				// set back as current and the next candidate lands here.
				for (ModifierProduct mp : group.getModifiers()) {
					if (mp.getModifierDefaultUnits() > 0) {
						if (group.isDivisible) {
							addModifierWithPortion(mp, 5, mp.getModifierDefaultUnits());
						} else {
							addModifier(mp, mp.getModifierDefaultUnits(), false);
						}
						if (!group.equals(getCurrentGroup()))
							this.currentProduct.currentGroup = group;
					}
				}
				// Handles an addition that descended into a nested product. The group is marked
				// visited first, so the recursive setCurrentGroup below skips this pass. The stack
				// is then popped back to the product that was current, and the group is entered
				// again.
				if (!this.currentProduct.equals(currentProd)) {
					if (!previouslySelectedGroups.contains(group)) { // mark the group so re-entering it does not add the defaults again
						previouslySelectedGroups.add(group);
					}
					// Stops at the saved product or at the bottom entry, whichever comes first.
					while (productStack.size() > 1 && productStack.peek() != currentProd)
						productStack.pop();
					currentProduct = currentProd;
					if (listener != null)
						listener.onProductChanged(currentProd);
					setCurrentGroup(group);
				}
			}

			if (listener != null)
				listener.onGroupChanged(group);
		} catch (Exception e) {
			sendException(e);
		} finally {
			// Runs on success, early return and failure alike.
			if (!previouslySelectedGroups.contains(group)) {
				previouslySelectedGroups.add(group);
			}
		}
	}

	/**
	 * Availability loads on a new thread; product.availability is written and the listener, if set,
	 * is called on the main thread, even after a failure. Errors are only
	 * audited, and getCurrentProduct() is read when the thread runs, not when it was started.
	 */
	public void loadModifierAvailability(final ModifierGroup group) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(() -> {
            InventoryInfoList loadedList = null;
            try {
                // The current product is read on the background thread. Menus query menu
                // availability and other products query modifier availability, both by shop and
                // group.
                loadedList = getCurrentProduct().isMenu ?
                        availabilityService.getAvailabilityControlledMenus(configuration.getShop().shopId, group.modifiersGroupId) :
                        availabilityService.getAvailabilityControlledModifiers(configuration.getShop().shopId, group.modifiersGroupId);
            } catch (Exception ex) {
                globalAuditManager.audit("UNITS MODIFIER AVAILABILITY - ERROR", ex.getMessage());
            }
            final InventoryInfoList availabilityList = loadedList;
            mainHandler.post(() -> {
                try {
                    if (availabilityList != null) {
                        for (ModifierProduct product: group.getModifiers()) {
                            // Candidates with no entry in the list keep their previous
                            // availability.
                            InventoryInfo availabilityInfo = availabilityList.getByProduct(product.getProductId());
                            if (availabilityInfo != null) {
                                product.availability = availabilityInfo.availableUnits;
                            }
                        }
                    }
                } catch (Exception ex) {
                    globalAuditManager.audit("UNITS MODIFIER AVAILABILITY - ERROR", ex.getMessage());
                } finally {
                    if (listener != null)
                        listener.onGroupChanged(group);
                }
            });
        });

		thread.start();
	}

    /**
     * Copies units from the current group's selections onto fresh candidates with the same product
     * id, ignoring size. Values are overwritten, not summed, so with two selections of one product
     * the later one wins.
     */
    private void setSelectedUnits(List<ModifierProduct> availableModifiers) {
		if (availableModifiers == null || availableModifiers.isEmpty())
			return;

		ModifierProduct selection;
		for (ModifierProduct modifier : availableModifiers) {
			for(ModifierProduct mp : currentProduct.currentGroup.getSelectedModifiers()) {
				if(modifier.productId == mp.productId) {
					selection = modifier;
					selection.selectedUnits = mp.selectedUnits;
				}
			}
		}
	}

	/**
	 * Auto-adds a single candidate after a stock check. When stock is short (reported through the
	 * listener) or the product is sold by weight, nothing is added and the group stays current.
	 * After adding, a size with automatic modifiers whose groups load non-empty becomes the new
	 * current product; otherwise selection moves to the next group with spare units.
	 */
	public void addProductAutoModifier(double units, ModifierProduct modifier) {
		try {
			if (canAddLineWithoutStock(modifier, units) && !modifier.isSoldByWeight) {
				ProductSize size = daoProduct.getProductSize(modifier.productId, modifier.productSizeId);

				ModifierProduct newModifier = addModifierToCurrentGroup(modifier, size, units);
				if (modifier.modifierMeasure == null || modifier.modifierMeasure.doubleValue() == 0
						|| modifier.modifierMeasuringUnitId <= 0) {
					newModifier.modifierMeasure = size.getFormatMeasure();
					newModifier.modifierMeasuringUnitId = size.measuringUnitId;
				} else {
					newModifier.modifierMeasure = modifier.modifierMeasure;
					newModifier.modifierMeasuringUnitId = modifier.modifierMeasuringUnitId;
				}
				if (listener != null)
					listener.onProductChanged(newModifier);

				if (daoModifier.hasAutoModifiers(size.productSizeId)) {
					List<ModifierGroup> modifierGroups = groupsLoader.getModifierGroups(size.productSizeId, priceListId, true);

					if (modifierGroups != null && !modifierGroups.isEmpty()) {
						newModifier.setGroups(modifierGroups);
						setCurrentProduct(newModifier);
						return;
					}
					selectNextNotCompletedGroup(false);
				} else {
					selectNextNotCompletedGroup(false);
				}
			}
		} catch (Exception e) {
			sendException(e);
		}
	}

	/**
	 * Loads a menu's groups and makes it the current product; an empty result is reported as a
	 * ProductWithoutModifiers exception. On success the listener hears onProductChanged twice:
	 * once from setCurrentProduct and once here.
	 */
	public void assignAllGroupsToProduct(ModifierProduct menu) {
		try {
			List<ModifierGroup> allGroups = groupsLoader.getModifierGroups(menu.productSizeId, priceListId, false);

			menu.setGroups(allGroups);

			if (menu.getGroups().isEmpty()) {
				listener.onException(new Exception(MsgCloud.getMessage("ProductWithoutModifiers")));
			} else {
				setCurrentProduct(menu);

				if(listener != null)
					listener.onProductChanged(menu);
			}
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}

	/**
	 * Because && binds tighter than ||, the stock test runs in two cases. One is a real,
	 * non-comment product when selling without stock is not allowed; the other is whenever the
	 * user lacks permission 140. Outside a menu, requested units are multiplied by the units of
	 * non-menu products on the stack, so adding 1 under lines of 2 and 3 units needs 6 in stock.
	 */
	private boolean canAddLineWithoutStock(ModifierProduct product, double units) {
		if (product.productId > 0 && !product.isComment && !configuration.getPosTypeConfiguration().allowSellWithoutStock
				|| !user.hasPermission(140)) {

			double selectedUnits = units;
			if (!getCurrentProduct().isMenu) {
				selectedUnits = units * getTotalModifierUnitsStack();
			}

			ProductLocatorResult stockCheckResult = new ProductLocatorResult();
			stockCheckResult.productSizeId = product.productSizeId;
			stockCheckResult.productId = product.productId;

			// currentStock is read from the result object after mustCheckProductStock has received
			// it. A refusal is reported through the listener and returns false.
			if (productLocator.mustCheckProductStock(stockCheckResult, stockCheckResult.productId, user) && selectedUnits > stockCheckResult.currentStock) {
				listener.onException(new Exception(String.format("%s\n%s", MsgCloud.getMessage("InsufficientStockToSell"),
						String.format("%s: %s", MsgCloud.getMessage("Stock"), stockCheckResult.currentStock))));
				return false;
			}
		}
		return true;
	}

	/**
	 * Multiplies the selected units of the non-menu entries on the stack, with 0.0 meaning no
	 * factor has been taken yet. [menu, 2, 3] gives 6, and an empty or all-menu stack gives 0. A
	 * zero factor restarts the product, so [2, 0, 3] gives 3.
	 */
	public double getTotalModifierUnitsStack() {
		double multiplication = 0.0;

		if (!productStack.isEmpty()) {
			for (ModifierProduct p : productStack) {
				if (p.isMenu == false ) {
					if (multiplication == 0.0)
						multiplication = p.selectedUnits;
					else
						multiplication = multiplication * p.selectedUnits;
				}
			}
		}

		return multiplication;
	}

	/**
	 * Merges into an existing line for the same product and size when that line has no nested
	 * groups. Hairdresser services with a duration and products sold by weight always get a new
	 * line. Plain-product prices are unit prices net of the group's remaining price, while a menu
	 * keeps the candidate's list price. The candidate entry passed in gains the added units in
	 * both branches.
	 */
	private ModifierProduct addModifierToCurrentGroup(ModifierProduct newModifier, ProductSize size, double units) {
		ModifierProduct groupModifier = currentProduct.currentGroup.getSelectedModifier(newModifier.productId, size.productSizeId);

		if (configuration.isHairDresserLicense() && newModifier.duration > 0) groupModifier = null;
		if (newModifier.isSoldByWeight) groupModifier = null;

		if (groupModifier != null && groupModifier.getGroups().isEmpty()) {
			double remainingPrice = getCurrentGroup().getRemainingPrice(newModifier, currentProduct);

			groupModifier.addSelectedUnits(units);
			newModifier.addSelectedUnits(units);

			if (!currentProduct.isMenu && newModifier.getPrice() != null) {
				// Merged unit price: charged units (above default) times parent units times list
				// price, minus remaining price, spread over all the candidate's units. With 2
				// units, default 1, parent 1, price 1.0 and remaining 0, this gives (1*1*1.0-0)/2
				// = 0.5. A negative amount is clamped to 0 only when defaults exist.
				double modifierUnits = newModifier.selectedUnits - newModifier.getModifierDefaultUnits();
				double netModifierPrice = modifierUnits * currentProduct.selectedUnits * newModifier.getPrice().doubleValue() - remainingPrice;
				netModifierPrice = netModifierPrice < 0.0 && newModifier.getModifierDefaultUnits() > 0 ? 0.0 : netModifierPrice;
				netModifierPrice /= (newModifier.selectedUnits);

				if (taxExemption != null) {
					BigDecimal price = BigDecimal.valueOf(netModifierPrice);
					BigDecimal modPrice = recalculatePriceWithTaxExemption(price, taxExemption);
					netModifierPrice = modPrice.doubleValue();
				}
				groupModifier.setPrice(new BigDecimal(netModifierPrice));
			}
            return groupModifier;
		} else {
			ModifierProduct newMod = new ModifierProduct();
            newMod.productId = newModifier.productId;
            newMod.productSizeId = size.productSizeId;
            newMod.name = newModifier.name;
            newMod.isMenu = false;
            newMod.isSized = newModifier.isSized;
            newMod.image = newModifier.image;
            newMod.kitchenOrder = currentProduct.currentGroup.kitchenOrder;
            newMod.duration = newModifier.duration;
			newMod.isSoldByWeight = newModifier.isSoldByWeight;

            newMod.setModifierIds(newModifier.getModifierIds());

			if (newModifier.getPrice() != null) {
				BigDecimal newPrice = newModifier.getPrice();

				if (!currentProduct.isMenu) {
					// New line: parent units times list price, minus the remaining price. A
					// negative result is clamped to 0 only when the candidate has defaults. A menu
					// skips this and keeps the list price, and a missing price becomes zero.
					double netModifierPrice = currentProduct.selectedUnits * newModifier.getPrice().doubleValue();
					double remainingPrice = getCurrentGroup().getRemainingPrice(null, currentProduct);
					netModifierPrice = netModifierPrice - remainingPrice;
					netModifierPrice = netModifierPrice < 0 && newModifier.getModifierDefaultUnits() > 0 ? 0 : netModifierPrice;
					newPrice = new BigDecimal(netModifierPrice);
				}

				if (taxExemption != null) newPrice = recalculatePriceWithTaxExemption(newPrice, taxExemption);
				newMod.setPrice(newPrice);
			} else {
				newMod.setPrice(BigDecimal.ZERO);
			}

            newMod.modifiersGroupId = currentProduct.currentGroup.modifiersGroupId;
            newMod.modifierMeasure = newModifier.modifierMeasure;
            newMod.measuringFormatId = size.measuringFormatId;
            // Measuring unit and format come from the size and the measure from the candidate;
            // callers may overwrite both afterwards.
            newMod.modifierMeasuringUnitId = size.measuringUnitId;
            newMod.setModifierDefaultUnits(newModifier.getModifierDefaultUnits());

            newMod.selectedUnits = units;

            currentProduct.currentGroup.getSelectedModifiers().add(newMod);
            newModifier.addSelectedUnits(units);

            return newMod;
		}
	}

	/**
	 * Splits the price into net and included tax using the main product's taxes, or the default
	 * sale taxes when it has none. It then lowers each tax percentage by taxExemption percent and
	 * adds the reduced tax back to the net. If the calculator reports 21 included in 121 for a 21%
	 * tax, a 50 exemption gives 10.5%, and 100 plus 10.5 gives 110.5. Any failure returns the
	 * input price unchanged.
	 */
	private BigDecimal recalculatePriceWithTaxExemption(BigDecimal price, BigDecimal taxExemption) {
		try {
			List<Tax> productTaxes = daoTax.getProductTaxes(mainProduct.productId, 1);
			if (productTaxes == null || productTaxes.isEmpty()) {
				productTaxes = configuration.getDefaultSaleTaxes();
			}

			DocumentLineTaxes quoteLineTaxes = new DocumentLineTaxes();
			quoteLineTaxes.addTaxes(productTaxes);

			BigDecimal priceMinusTaxes = price.subtract(taxesCalculator.getTotalQuotesTaxIncluded(price, quoteLineTaxes, daoTax));
			double taxExemptionDouble = taxExemption.doubleValue();

			for (DocumentLineTax quotelineTax : quoteLineTaxes) {
				quotelineTax.percentage = quotelineTax.percentage - (quotelineTax.percentage * taxExemptionDouble) / 100;
			}

			price = priceMinusTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(priceMinusTaxes, quoteLineTaxes));
		} catch (Exception ex) {

		}

		return price;
	}

	/**
	 * Returns every group of the current product other than the current one, compared by
	 * reference.
	 */
	public List<ModifierGroup> getOtherMenuOrders() {
		ModifierProduct product = getCurrentProduct();
		List<ModifierGroup> menuOrders = new ArrayList<ModifierGroup>();
		for (ModifierGroup group : product.getGroups()) {
			if (group != getCurrentGroup()) {
				menuOrders.add(group);
			}
		}

		return menuOrders;
	}

	/**
	 * Removes the dishes borrowed earlier into the current group (non-zero sourceGroupId) and adds
	 * the chosen group's dishes, tagged with its id. It then copies the current selections' units
	 * onto matching borrowed dishes so their counts show.
	 */
	public void openAlternativeOrder(ModifierGroup menuOrder) {
		ModifierGroup group = getCurrentGroup();
		try {
			// Walks backward so removing an element does not shift the ones still to be visited.
			for (int index = group.getModifiers().size() - 1; index >= 0; index--) {
				if (group.getModifiers().get(index).sourceGroupId != 0) {
					group.getModifiers().remove(index);
				}
			}


			List<ModifierProduct> products = groupsLoader.getMenuDishes(menuOrder.modifiersGroupId, priceListId);
			for (ModifierProduct product : products) {
				product.sourceGroupId = menuOrder.modifiersGroupId;
			}
			group.addModifiers(products, true);

			for (ModifierProduct selectedProduct : group.getSelectedModifiers()) {
				ModifierProduct existingProduct = group.getModifier(selectedProduct.productId);
				if (existingProduct != null && existingProduct.sourceGroupId != 0) {
					// Units are truncated to int and added to the entry's existing count.
					existingProduct.addSelectedUnits((int)selectedProduct.selectedUnits);
				}
			}

			if(listener != null) {
				listener.onGroupChanged(group);
			}
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Queried for the current product's size; connection errors propagate to the caller instead of
	 * going to the listener.
	 */
	public List<ModifierGroup>  getNonAutomaticGroups() throws ConnectionException {
		return modifierModel.getNonAutomaticGroups(currentProduct.productSizeId);
	}

	private void sendAllProductsAddedToMenu() {
		if (listener != null)
			listener.onAllProductsAddedToMenu();
	}

	private void sendModifierException(ModifierProduct modifier, String message, boolean isFatal) {
		if (listener != null)
			listener.onModifierException(modifier, message, isFatal);
	}

	private void sendException(Exception ex) {
		if (listener != null)
			listener.onException(ex);
	}

	/**
	 * Public counterpart of removeGroupSelection that also sends onGroupChanged for the cleared
	 * group.
	 */
	public void removeSelection(){
		if(getCurrentGroup() != null) {
			getCurrentGroup().removeSelection();

			if(listener != null)
				listener.onGroupChanged(getCurrentGroup());
		}

		if(listener != null)
			listener.onGroupSelectionRemoved();
	}

	/**
	 * Needs at least two stack entries; at the bottom of the stack it does nothing. The leaving
	 * product's stored-ids flag is captured and its current group cleared before popping. The
	 * parent's group is then entered again and, if it has no spare units, selection moves on.
	 */
	public void gotoPreviousProduct() {
		try{
			if (productStack.size() > 1) {
				boolean hasAutoModifiers = !currentProduct.getModifierIds().getList().isEmpty();
				currentProduct.currentGroup = null;
				productStack.pop();
				currentProduct = productStack.peek();

				if (listener != null)
					listener.onProductChanged(currentProduct);

				if(currentProduct.currentGroup != null){
					ModifierGroup group = currentProduct.currentGroup;
					this.setCurrentGroup(group);
					if (getSpareUnitsToSelect(currentProduct, getCurrentGroup()) == 0) {
						selectNextNotCompletedGroup(hasAutoModifiers);
					}
				}
			}
		}
		catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Checks if the product contains groups with required selections or not.
	 * 
	 * @param product
	 *            Product to validate.
	 * 
	 * @return Indicates if the product has missing selections.
	 */
	private boolean existsMissingSelections(ModifierProduct product) {
		// Depth-first over groups, then over each group's selections, stopping at the first
		// incomplete group found.
		if(product.getGroups() != null && !product.getGroups().isEmpty()){
			boolean missingSelection;

			for (ModifierGroup group : product.getGroups()) {
				missingSelection = existsMissingSelectionInGroup(product, group);
				if (missingSelection) {
					// setCurrentGroup acts on currentProduct, so the group becomes current there
					// even when it belongs to a nested selection.
					setCurrentGroup(group);
					return true;
				} else {
					for (ModifierProduct modifierProduct : group.getSelectedModifiers()) {
						missingSelection = existsMissingSelections(modifierProduct);
						if (missingSelection)
							return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Menu minimums come from getMinSelectionForMenu for the number of menus ordered. Divisible
	 * groups are incomplete while any quarter still has units remaining; other groups are
	 * incomplete when fewer than the minimum are selected, for example minimum 2 with 1 selected.
	 * A minimum of 0, or a group with no candidates, never counts as missing.
	 */
	private boolean existsMissingSelectionInGroup(ModifierProduct modifier, ModifierGroup group) {
		//if is it a menu, the min selection must be multiplied by the selected quantity
		int minSelection;

		if (modifier.isMenu) minSelection = group.getMinSelectionForMenu((int)modifier.selectedUnits);
		else minSelection = group.getMinSelection();

		//if there is no minimum selection required or the group has no products, there is no "missing" selection.
		if (minSelection != 0 && !group.getModifiers().isEmpty()) {
			if (group.isDivisible) {
				int[] quarterSelection = group.getRemainingUnitsPerQuarter();
				if (quarterSelection[0] > 0 || quarterSelection[1] > 0 || quarterSelection[2] > 0 || quarterSelection[3] > 0) {
					return true;
				}
				return false;
			} else {
				int selectedUnits = group.getSelectedUnits();
				return selectedUnits < minSelection;
			}
		}
		return false;
	}
}
