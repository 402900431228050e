package icg.android.database.models.modifierSelection;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import javax.inject.Inject;

/**
 * Builds and navigates the tree of modifiers and menu orders of one document line, and reports
 * each step to the listener. Most methods catch their exceptions and pass them to onException.
 */
public class ModifierTreeBuilder {
	private final DaoModifier daoModifier;
	private final DaoProduct daoProduct;
	private final DaoPrices daoPrices;
	private final DaoTax daoTax;
	private final IConfiguration configuration;
	private final ModifierGroupsLoader groupsLoader;
	private final CommentTreeBuilder commentBuilder;
	private final TaxesCalculator taxesCalculator;
	private final User user;
	private final ProductLocator productLocator;
	
	private OnModifierTreeBuilderListener listener;
	
	/**
	 * True for a newly added line. Only then are lone modifiers auto-added and default modifiers
	 * applied.
	 */
	private boolean isNew = true;
	private int priceListId;
	private ModifierProduct mainProduct;
	private ModifierProduct currentProduct;
	/**
	 * Null means no exemption. Otherwise it is a percentage that lowers each tax rate.
	 */
	private BigDecimal taxExemption = null;
		
	/**
	 * Products being edited, with the main product at the bottom and the current product on top.
	 */
	public final Stack<ModifierProduct> productStack;
	/**
	 * Groups whose default modifiers have already been applied. Entries are never removed in this
	 * class.
	 */
	private final List<ModifierGroup> previouslySelectedGroups = new ArrayList<>();
	private int documentMode = 0;

	private boolean isAddingAllProductsToMenu = false;
	private boolean isAddingProductToMenu = false;

	@Inject
	public ModifierTreeBuilder(DaoModifier daoModifier, DaoProduct daoProduct,
							   DaoPrices daoPrices, DaoTax daoTax, IConfiguration configuration,
							   ModifierGroupsLoader groupsLoader, CommentTreeBuilder commentBuilder,
							   ProductLocator productLocator, User user) {
		
		this.daoModifier = daoModifier;
		this.daoProduct = daoProduct;
		this.daoPrices = daoPrices;
		this.daoTax = daoTax;
		this.configuration = configuration;
		this.groupsLoader = groupsLoader;
		this.commentBuilder = commentBuilder;
		this.productLocator = productLocator;
		this.user = user;

		productStack = new Stack<>();
		taxesCalculator = new TaxesCalculator();
	}

	public void setOnModifierTreeBuilderListener(OnModifierTreeBuilderListener listener) {
		this.listener = listener;
	}
	
	public void setDocumentMode(int documentMode){
		this.documentMode = documentMode;
	}

	/**
	 * This flag indicates when all products are being added to a menu,
	 * so when the modifiers are finished the listener is told that all products were added.
	 */
	public void setAddingAllProductsToMenu(boolean addingAllProductsToMenu) {
		this.isAddingAllProductsToMenu = addingAllProductsToMenu;
	}

	public void setAddingProductToMenu(boolean addingProductToMenu) { this.isAddingProductToMenu = addingProductToMenu; }

	public ModifierProduct getMainProduct() {
		return mainProduct;
	}

	public ModifierProduct getCurrentProduct() {
		return currentProduct;
	}
	
	/**
	 * This method is called when editing a newly added document line.
	 */
	public void setMainProduct(double units, int productSizeId, int priceListId, BigDecimal price, BigDecimal taxExemption) {
		try {
			isNew = true;
			this.taxExemption = taxExemption;
			
			int productId = daoProduct.getProductIdFromProductSize(productSizeId);
			Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
			ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);
			
			mainProduct = new ModifierProduct();
			mainProduct.productId = productId;
			mainProduct.productSizeId = productSizeId;
			mainProduct.consumableCategoryId = product.consumableCategoryId;
			mainProduct.isMenu = product.isMenu;
			mainProduct.isSized = product.isSized;
			mainProduct.modifiersGroupId = 0;
			mainProduct.selectedUnits = units;
			mainProduct.image = product.getImage();
			mainProduct.modifierMeasuringUnitId = productSize.measuringUnitId;
			mainProduct.measuringFormatId = productSize.measuringFormatId;
			mainProduct.kitchenOrder = product.kitchenOrder;
			mainProduct.modifierMeasure = productSize.getFormatMeasure();
			

			//if the product has a name in the given product size we must choose it
			String productName = product.getName();
			if (productSize.getName() != null && !productSize.getName().isEmpty()) {
				productName = productName + " " + productSize.getName();
			}
			mainProduct.name = productName;
			
			this.priceListId = priceListId;

			// A zero price is replaced by the price list price for the current date.
			if(price.compareTo(BigDecimal.ZERO) == 0){
				price = daoPrices.getPriceForDate(productSizeId, priceListId, new Date());
			}
			mainProduct.setPrice(price);
			
			if (mainProduct.isMenu) {
				mainProduct.setGroups(groupsLoader.getMenuOrders(productSizeId));
			}
			else {
				mainProduct.setGroups(groupsLoader.getModifierGroups(productSizeId, priceListId, true));
			}
			// The first-level flag makes menu limits scale with the menu units in
			// getMaxUnitsInGroup and getMinUnitsInGroup.
			for (ModifierGroup group : mainProduct.getGroups()) {
				group.isFirstLevel = true;
			}

			// A non-menu product without groups finishes at once when modifiers are filtered by
			// price. In that case the main product is never pushed on the stack.
			if(mainProduct.getGroups().isEmpty() && configuration.getPosTypeConfiguration().filterModifiersByModifierPrice && mainProduct.isMenu == false){
				sendEditionFinished();
				return;
			}

			
			setCurrentProduct(mainProduct);
			
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Takes the included taxes out of the price, lowers each tax rate by the exemption percentage,
	 * and adds the lowered taxes back. Example: a price of 121 with one 21% tax and an exemption
	 * of 50 gives 100 net, a rate of 10.5% and a result of 110.50. Products without their own
	 * taxes use the default sale taxes. If anything fails, the price is returned unchanged.
	 */
	private BigDecimal recalculatePriceWithTaxExemption(BigDecimal price, BigDecimal taxExemption) {
		try {
			List<Tax> productTaxes = daoTax.getProductTaxes(mainProduct.productId, 1);
			if (productTaxes == null || productTaxes.isEmpty()) {
				//if the product has no defined taxes we must to assign the classic taxes for sales
				productTaxes = configuration.getDefaultSaleTaxes();
			}
			DocumentLineTaxes taxes = new DocumentLineTaxes();
			taxes.addTaxes(productTaxes);

			BigDecimal priceNoTaxes = price.subtract(taxesCalculator.getTotalQuotesTaxIncluded(price, taxes, daoTax));
			double exemptionQuote = taxExemption.doubleValue();
			
			for (DocumentLineTax tax : taxes) {
				//the percentage of the tax is reduced with the exemption quote
				tax.percentage = tax.percentage - tax.percentage * exemptionQuote / 100;
			}

			return priceNoTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(priceNoTaxes, taxes));
		}
		catch(Exception e) {
			return price;
		}
	}

	/**
	 * Loads an existing line. isNew is false here, so lone modifiers are not auto-added and
	 * default modifiers are not added again.
	 */
	public void setMainProduct(ModifierPacket modifierPacket, int priceListId, BigDecimal taxExemption) {
		try {
			isNew = false;
			this.priceListId = priceListId;
			this.taxExemption = taxExemption;

			Product product = daoProduct.getProduct(modifierPacket.productId, MsgCloud.getLanguageId());
			ProductSize productSize = daoProduct.getProductSize(modifierPacket.productId, modifierPacket.productSizeId);

			mainProduct = getModifierProductFromPacket(modifierPacket);
			mainProduct.isMenu = product.isMenu;
			mainProduct.isSized = product.isSized;
			mainProduct.measuringFormatId = productSize.measuringFormatId;
			
			if (mainProduct.isMenu){
				mainProduct.setGroups(groupsLoader.getMenuOrders(modifierPacket.productSizeId));
			}
			else{
				mainProduct.setGroups(groupsLoader.getModifierGroups(modifierPacket.productSizeId, this.priceListId, false));
			}
			
			//we need to add a group not in the menu structure
			for (ModifierPacket child : modifierPacket.getModifiers()){
				if (!mainProduct.containsGroup(child.modifierGroupId)){

					// A comment child needs no group lookup. getCommentsGroup is called only for
					// its effect on the product, and its return value is unused.
					if(child.isComment == true){
						mainProduct.getCommentsGroup();
						continue;
					}

					ModifierGroup group = daoModifier.getModifierGroup(child.modifierGroupId);
					if (group != null){
						mainProduct.getGroups().add(group);
					}
				}
			}
			
			for(ModifierGroup group : mainProduct.getGroups()){
				group.isFirstLevel = true;
				
				for(ModifierPacket child : modifierPacket.getModifiers()){
					// Every comment child is attached to the comment group, whatever its
					// modifierGroupId is.
					if(child.isComment==true && group.isCommentGroup==true){
						ModifierProduct modifierProduct = getModifierProductFromPacket(child);
						group.getSelectedModifiers().add(modifierProduct);
						continue;
					}

					if(child.modifierGroupId == group.modifiersGroupId){
						//we have to create each modifier from the packet
						ModifierProduct modifierProduct = getModifierProductFromPacket(child);
						group.getSelectedModifiers().add(modifierProduct);
						
						if(!child.getModifiers().isEmpty()){
							//the modifier has children
							addModifiersFromPacket(child, modifierProduct);
						}
					}
				}
			}
			
			setCurrentProduct(mainProduct);
			
		} catch (Exception e) {
			sendException(e);
		}	
	}
	
	/**
	 * Rebuilds a modifier's subtree from the packet, recursing through its children. An exception
	 * is reported and stops the rest of this subtree only.
	 */
	private void addModifiersFromPacket(ModifierPacket packet, ModifierProduct modifierProduct) {
		try {
			modifierProduct.setGroups(groupsLoader.getModifierGroups(packet.productSizeId, priceListId, false));
			
			for (ModifierPacket child : packet.getModifiers()){
				if(child.isComment == true){
					//there is just one comment group
					modifierProduct.getCommentsGroup();
					continue;
				}

				if (!modifierProduct.containsGroup(child.modifierGroupId)){
					ModifierGroup group = daoModifier.getModifierGroup(child.modifierGroupId);
					if (group != null){
						modifierProduct.getGroups().add(group);
					}
				}
			}
			
			for(ModifierGroup group : modifierProduct.getGroups()){
				for(ModifierPacket child : packet.getModifiers()){

					if(child.isComment==true && group.isCommentGroup==true){
						ModifierProduct modifierProduct2 = getModifierProductFromPacket(child);
						group.getSelectedModifiers().add(modifierProduct2);
						continue;
					}

					if(child.modifierGroupId == group.modifiersGroupId){
						//we have to create each modifier from the packet
						ModifierProduct modifierProduct2 = getModifierProductFromPacket(child);
						group.getSelectedModifiers().add(modifierProduct2);
		
						if(!child.getModifiers().isEmpty()){
							//the modifier has children
							addModifiersFromPacket(child, modifierProduct2);
						}
					}
				}
			}
			
		} catch (Exception e) {
			sendException(e);
		}	
	}

	/**
	 * Portion lines hold the whole portion in the packet. Here price and measure are divided by
	 * the portion multiplier, and getModifierPacketFromProduct multiplies them back. With a
	 * multiplier of 4, a packet price of 2 becomes 0.5. The measure keeps 4 decimals rounded half
	 * up, while the price is computed in double. portionId must be copied before this block,
	 * because getPortionMultiplier is read from the new product.
	 */
	private ModifierProduct getModifierProductFromPacket(ModifierPacket modifierPacket) {
		ModifierProduct modifierProduct = new ModifierProduct();
		modifierProduct.productId = modifierPacket.productId;
		modifierProduct.productSizeId = modifierPacket.productSizeId;
		modifierProduct.consumableCategoryId = modifierPacket.consumableCategoryId;
		modifierProduct.lineId = modifierPacket.lineId;
		modifierProduct.numericLineId = modifierPacket.numericLineId;
		modifierProduct.orderLineNumber = modifierPacket.orderLineNumber;
		modifierProduct.modifiersGroupId = modifierPacket.modifierGroupId;
		modifierProduct.portionId = modifierPacket.portionId;
		modifierProduct.serviceId = modifierPacket.serviceId;
		modifierProduct.isNewService = modifierPacket.isNewService;
		modifierProduct.duration = modifierPacket.duration;
		modifierProduct.kitchenOrder = modifierPacket.kitchenOrder;
		modifierProduct.selectedUnits = modifierPacket.units;
		modifierProduct.name = modifierPacket.name;
		modifierProduct.isComment = modifierPacket.isComment;
		modifierProduct.modifierMeasuringUnitId = modifierPacket.measuringUnitId;
		if (modifierPacket.portionId == 0) {
			modifierProduct.setPrice(modifierPacket.price);
			modifierProduct.modifierMeasure = modifierPacket.modifierMeasure;
		}
		else {
			if (modifierPacket.modifierMeasure != null) {
				BigDecimal multiplier = BigDecimal.valueOf(modifierProduct.getPortionMultiplier());
				modifierProduct.modifierMeasure = modifierPacket.modifierMeasure.divide(multiplier, 4, RoundingMode.HALF_UP);
			}
			double quarterPrice = modifierPacket.price.doubleValue() / modifierProduct.getPortionMultiplier();
			modifierProduct.setPrice(new BigDecimal(quarterPrice));
		}
		return modifierProduct;
	}

	/**
	 * Every push must later be undone by setPreviousProduct or clearProductStack. Menus resume at
	 * their first empty group, and other products start at their first group. A product with no
	 * groups only sends onProductChanged.
	 */
	public void setCurrentProduct(ModifierProduct product) {
		productStack.push(product);
		
		currentProduct = product;
		sendProductChanged(currentProduct);
		
		//menus start at the first empty group
		ModifierGroup group;
		if (currentProduct.isMenu){
			group = currentProduct.getFirstEmptyGroup();  
		}
		else{
			group = currentProduct.getFirstGroup();  
		}
		
		if(group != null) {
			setCurrentGroup(group);
		}			
	}	
	
	/**
	 * Returns to the parent product. The stack must hold at least two entries, because peek on an
	 * empty Stack throws. Callers only come here when the current product is not the main product.
	 */
	private void setPreviousProduct() {
		//if we want to come back to the last selectable group
		currentProduct.currentGroup = null;
		
		productStack.pop();
		currentProduct = productStack.peek();
		
		sendProductChanged(currentProduct);
		
		ModifierGroup group = currentProduct.currentGroup;  			
		
		if (group != null) {
			setCurrentGroup(group);
			
			//we must check if the group is not full
			int spareUnitsInGroup = getSpareUnitsInGroup(getCurrentGroup());
			// If the parent's group is already full, the selection moves on instead of stopping
			// there.
			if (spareUnitsInGroup == 0){
				selectNextGroup();
			}		
		}	
	}
	
	/**
	 * Leaves the main product's currentGroup as it is and does not enter any group.
	 */
	public void returnToMainProduct() {
		clearProductStack();	
		
		currentProduct = mainProduct;
		sendProductChanged(currentProduct);
	}

	/**
	 * Keeps only the bottom entry, which is the first product pushed.
	 */
	private void clearProductStack() {
		while (productStack.size() > 1)
			productStack.pop();				
	}
	
	/**
	 * Multiplies the selectedUnits of every non-menu product on the stack, from the main product
	 * up to the current one. The result is the real quantity that one unit at the current level
	 * stands for: a main line of 2 units with a modifier of 3 units gives 6. A running total of 0
	 * is treated as not yet set, so a leading zero is replaced by the next factor. An empty stack
	 * gives 0.
	 */
	public double getTotalModifierUnitsStack() {
		//The full units of all nodes in the tree.
		double totalUnits = 0;

		if (!productStack.isEmpty()){
			for (ModifierProduct modifierProduct : productStack) {
				if (modifierProduct.isMenu)
					continue;
							
				if (totalUnits == 0)
					totalUnits = modifierProduct.selectedUnits;
				else
					totalUnits = totalUnits * modifierProduct.selectedUnits;
			}
		}
		else {
			totalUnits = 0;
		}
		
		return totalUnits;
	}
	
	public void selectGroup(ModifierGroup modifierGroup) {
		setCurrentGroup(modifierGroup);
	}

	public void selectNextGroup() {
		ModifierGroup nextModifierGroup =  currentProduct.getNextGroup();

		if (nextModifierGroup != null) {
			//if there is more orders in this product
			setCurrentGroup(nextModifierGroup);
			return;
		}

		if (currentProduct == mainProduct) {
			sendEditionFinished();
		}
		else {
			//we must come back to the previous product
			setPreviousProduct();
		}
	}

	/**
	 * This method is called to go to the next group which is not already filled up.
	 */
	void selectNextNotCompletedGroup(boolean isRequiredGroupAutoModifier) {

		// While all products are being added to a menu, a normal call ends the process with
		// onAllProductsAddedToMenu. Only calls made while applying required automatic modifiers
		// carry on with the navigation.
		if (this.isAddingAllProductsToMenu && isRequiredGroupAutoModifier == false){
			sendAllProductsAddedToMenu();
			return;
		}
		List<ModifierGroup> nextGroups =  currentProduct.getNextGroups();

		if (!nextGroups.isEmpty()) {
			//if there is more orders in this product we look for the not filled group
			for(ModifierGroup nextGroup : nextGroups){
				if (getSpareUnitsInGroup(nextGroup) != 0){
					setCurrentGroup(nextGroup);
					break;
				}
			}
			return;
		}

		if (currentProduct == mainProduct) {
			sendEditionFinished();
		}
		else {
			//we must come back to the previous product
			setPreviousProduct();
		}
	}

	/**
	 * Items are collected first and removed afterwards, because removing inside the for-each loop
	 * would throw ConcurrentModificationException.
	 */
	private void removeComments(List<ModifierProduct> modifierProducts){
		List<ModifierProduct> referencesToDelete = new ArrayList<>();

		for(ModifierProduct product: modifierProducts){
			//product type 3 marks comment products
			if(product.getProduct().productType == 3){
				referencesToDelete.add(product);
			}
		}

		for(ModifierProduct product: referencesToDelete){
			modifierProducts.remove(product);
		}
	}

	/**
	 * Entering a group. The steps run in this order: load the available modifiers, auto-add a lone
	 * modifier, rebuild the counters from the selection, apply defaults, then notify. The group is
	 * recorded in previouslySelectedGroups even if one of the steps throws.
	 */
	private void setCurrentGroup(ModifierGroup group) {
		currentProduct.currentGroup = group;
		 
		try {

			// An empty list is taken to mean the group was never loaded. So a group whose load
			// returns nothing is loaded again on every visit.
			if (group.getModifiers().isEmpty()) {
				List<ModifierProduct> modifierProducts;
				if (this.currentProduct.isMenu) {
					//we are seeing a menu
					modifierProducts = groupsLoader.getMenuDishes(group.modifiersGroupId, priceListId);
				}
				else {
					modifierProducts = groupsLoader.getGroupModifiers(group.modifiersGroupId, priceListId);
				}

				for(ModifierProduct modifierProduct : modifierProducts){
					try{
						modifierProduct.hasAllergens = daoProduct.existsProductAllergens(modifierProduct.productId);
						modifierProduct.setAllergens(daoProduct.getCodedAllergens(modifierProduct.productId));
					}
					catch(ConnectionException cex){
						cex.printStackTrace();
					}
				}

				//comments are not included in the group in document mode 8
				if(documentMode == 8){
					removeComments(modifierProducts);
				}

				group.setModifiers(modifierProducts);

				//if there is only one product in the group we add the product to the line
				boolean hasRange = group.getMinSelection() != 0 || group.getMaxSelection() != 0;
				// Auto-add applies only to new lines, and only when the group offers a single
				// modifier that is either required or has no range. The method returns without
				// sending onGroupChanged. addProductAutoModifier takes over the navigation from
				// here.
				if (isNew && group.getModifiers().size() == 1 && (group.getMinSelection() > 0 || !hasRange)) {
					ModifierProduct modifierToAutoAdd = group.getModifiers().get(0);

					//we must bear in mind if the main product is changed in units
					double selectedUnits = 1;

					if (this.currentProduct.isMenu == true) {
						selectedUnits = currentProduct.selectedUnits;
					}

					// With a fixed count the units are scaled by it: a 2 unit menu whose group has
					// a minimum and maximum of 3 gets 6.
					if (group.getMinSelection() > 0 && group.getMinSelection() == group.getMaxSelection()) {
						selectedUnits *= group.getMinSelection();
					}

					if(modifierToAutoAdd.isSoldByWeight){
						//we must send the group to the listener before the weight is asked
						sendGroupChanged(group);
					}

					addProductAutoModifier(selectedUnits, modifierToAutoAdd);

					return;
				}
			}
			else {
				//the group already has some products, we must clear the selection
				group.clearSelectedUnits();
			}

			//we want to use the product to set the selected units again to the modifiers in the group
			for (ModifierProduct modifierProduct : group.getSelectedModifiers()) {
				// The counters on the available modifiers are rebuilt from the selection, so they
				// must be cleared before this loop. In a divisible group each selection is first
				// converted to quarter units.
				ModifierProduct currentModifier = group.getModifier(modifierProduct.productId);
				if (currentModifier != null) {
					//when the modifier is portionable we must reset the units per quarter
					int portionId = modifierProduct.portionId;
					double addedUnits = modifierProduct.selectedUnits;
					if (group.isDivisible) {
						addedUnits = group.getUnitsPerQuarter(portionId, addedUnits);
					}
					currentModifier.addSelectedUnits(addedUnits);
				}
			}

			if(previouslySelectedGroups.contains(group) == false && isNew) {
				//the product was recently added and we must add the modifiers by default to the group only once
				ModifierProduct priorProduct = this.currentProduct;
				for (ModifierProduct currentModifier : group.getModifiers()) {
					if (currentModifier.getModifierDefaultUnits() > 0) {
						//if there are default modifiers(in divisible group they are added as full portions)
						if (group.isDivisible) {
							// Portion 5 is the id that covers all four quarters.
							this.addModifierWithPortion(currentModifier, 5, currentModifier.getModifierDefaultUnits());
						} else {
							this.addModifier(currentModifier.getModifierDefaultUnits(), currentModifier, false);
						}

						if(!group.equals(this.getCurrentGroup())){
							this.currentProduct.currentGroup = group;
						}
					}
				}
				//if the product has changed the previous must be restored
				if(!this.currentProduct.equals(priorProduct)){
					// Adding a default modifier can push that modifier on the stack when it has
					// its own groups. The group is recorded first, so re-entering it below does
					// not add the defaults a second time. Then the prior product and the group are
					// restored.
					if(previouslySelectedGroups.contains(group) == false){
						previouslySelectedGroups.add(group);
					}
					this.setCurrentProduct(priorProduct);
					this.setCurrentGroup(group);
				}
			}

			sendGroupChanged(group);
		}
		catch (Exception ex) {
			sendException(ex);
		}
		finally {
			//the flag checking modifiers by default has to be reseted to only do this check the first time
			if(previouslySelectedGroups.contains(group) == false){
				previouslySelectedGroups.add(group);
			}
		}
	}

	public ModifierGroup getCurrentGroup() {
		if (this.currentProduct != null){
			return this.currentProduct.currentGroup;
		}
		
		return null;
	}
	
	/**
	 * Enters the comments group of the current product and refreshes the product, so the new
	 * comment is shown.
	 */
	public void addComment(String comment, int commentPrinterId) {
		ModifierProduct commentProduct = commentBuilder.addComment(comment, commentPrinterId);

		currentProduct.getCommentsGroup().getSelectedModifiers().add(commentProduct);
		setCurrentGroup(currentProduct.getCommentsGroup());
		sendProductChanged(currentProduct);
		sendModifierAdded(true, ModifierSelectionError.NONE, commentProduct);
	}

	/**
	 * Attaches the comment to the given product without changing the current product or group.
	 */
	public void addComment(ModifierProduct modifierProduct, String comment, int commentPrinterId) {
		ModifierProduct commentProduct = commentBuilder.addComment(comment, commentPrinterId);

		modifierProduct.getCommentsGroup().getSelectedModifiers().add(commentProduct);
		sendModifierAdded(true, ModifierSelectionError.NONE, commentProduct);
	}
	
	public void addProductAutoModifier(double units, ModifierProduct modifierProduct) {
		try {
			// When the stock check fails, the method returns without notifying the listener again.
			if(canAddLineWithoutStock(modifierProduct, units)){
				if(!modifierProduct.isSoldByWeight){
					ProductSize productSize = daoProduct.getProductSize(modifierProduct.productId, modifierProduct.productSizeId);


					ModifierProduct newAutoModifier = addModifierToCurrentGroup(modifierProduct, productSize, units);

					//the modifier's own measure takes priority over the format measure of the product size
					if(modifierProduct.modifierMeasure != null && modifierProduct.modifierMeasure.doubleValue() != 0 && modifierProduct.modifierMeasuringUnitId > 0) {
						newAutoModifier.modifierMeasure = modifierProduct.modifierMeasure;
						newAutoModifier.modifierMeasuringUnitId = modifierProduct.modifierMeasuringUnitId;
					}
					else {
						newAutoModifier.modifierMeasure = productSize.getFormatMeasure();
						newAutoModifier.modifierMeasuringUnitId = productSize.measuringUnitId;
					}

					sendModifierAdded(true, ModifierSelectionError.NONE, newAutoModifier);

					if (daoModifier.hasAutoModifiers(productSize.productSizeId)) {
						List<ModifierGroup> groups = groupsLoader.getModifierGroups(productSize.productSizeId, priceListId, true);

						if (groups != null && !groups.isEmpty()) {
							newAutoModifier.setGroups(groups);
							// we must enter its subgroups
							setCurrentProduct(newAutoModifier);
						} else {
							//we must select the next group (if there is)
							selectNextNotCompletedGroup(false);
						}
					} else {
						//we must select the next group (if there is)
						selectNextNotCompletedGroup(false);
					}
				}
				else{
					//we stop the process so the listener can ask for the weight
					if(listener != null){
						listener.onWeightSelectionIsRequired(modifierProduct);
					}
				}
			}
			
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	public void addModifier(double units, ModifierProduct modifierProduct, boolean activateEditMode) {
		try {
			//a menu can't be added as a modifier
			if(modifierProduct.isMenu){
				sendModifierAdded(false, ModifierSelectionError.MODIFIER_IS_MENU, modifierProduct);
				return;
			}

			if(!canAddLineWithoutStock(modifierProduct, units)){
				return;
			}

			//In Edit Mode
			int currentlySelectedUnits = 0;
			// In edit mode the units already on this modifier count as free, since they are being
			// replaced. The cast drops any fraction.
			if(activateEditMode){
				currentlySelectedUnits = (int)modifierProduct.selectedUnits;
			}

			//in weight products the units always  one
			int spareUnits = getSpareUnitsInGroup(getCurrentGroup()) + currentlySelectedUnits;

			// When adding a product to a menu, the units are cut down to what fits, but never
			// below 1. A full group therefore still reaches the replace or exceeded check with one
			// unit.
			if(isAddingProductToMenu && units > spareUnits){
				units = spareUnits;
				if(spareUnits<=0){
					units = 1;
				}
			}

			boolean mustReplaceSelection = canReplaceSelection(units, spareUnits);

			if(configuration.isHairDresserLicense()){
				//if we are selling services the replace option is not usable cause a modifier contains some fixed units
				mustReplaceSelection = false;
			}

			// A product sold by weight always takes exactly one place, whatever its weight.
			if((!modifierProduct.isSoldByWeight && units > spareUnits) || (modifierProduct.isSoldByWeight && 1 > spareUnits)){
				//we must replace the only one unit available
				if(mustReplaceSelection) {
					//the current selection will be replaced below
				} else {
					//error: too much units in tree builder
					sendModifierAdded(false, ModifierSelectionError.SELECTION_UNITS_EXCEEDED, modifierProduct);
					return;
				}
			}

			//we must check if the product is time based
			List<ProductSize> productSizes = daoProduct.getProductSizes(modifierProduct.productId);
			if(!productSizes.isEmpty()){
				// Only the first size decides whether the product is billed by time.
				if(productSizes.get(0).timeBillingType != 0){
					//error: the product is time based and it can not be placed on the node
					sendModifierAdded(false, ModifierSelectionError.MODIFIER_IS_BILLED_BY_TIME, modifierProduct);
					return;
				}
			}
			
			ProductSize productSize = null;
			for(ProductSize availableProductSize : productSizes){
				if(availableProductSize.productSizeId == modifierProduct.productSizeId){
					productSize = availableProductSize;
					break;
				}
			}
			
			// If the requested size is not found, the first size is used. A product with no sizes
			// is dropped without any notification.
			if (productSize == null) {
				if(productSizes.isEmpty()){
					return;
				}
				productSize = productSizes.get(0);
			}
			
			ModifierProduct newModifier;
			
			// Replacing clears the whole selection of the group before the new modifier is added.
			if (spareUnits == 0 && mustReplaceSelection){
				newModifier = replaceModifierFromCurrentGroup(modifierProduct, productSize, units);
			}
			else{
				//In Edit Mode (instead of updating the number)

				if(activateEditMode){
					newModifier = changeModifierUnitsFromCurrentGroup(modifierProduct, units);

				}
				else {
					//We add another unit selector to the group(=to divide).

					newModifier = addModifierToCurrentGroup(modifierProduct, productSize, units);
				}
			}

			//if we had inserted custom data it must be used for the new modifier
			if(modifierProduct.modifierMeasure != null && modifierProduct.modifierMeasure.doubleValue() != 0 && modifierProduct.modifierMeasuringUnitId > 0) {
				newModifier.modifierMeasure = modifierProduct.modifierMeasure;
				newModifier.modifierMeasuringUnitId = modifierProduct.modifierMeasuringUnitId;
			}
			else {
				newModifier.modifierMeasure = productSize.getFormatMeasure();
				newModifier.modifierMeasuringUnitId = productSize.measuringUnitId;
			}

			boolean modifierHasAutoModifiers = daoModifier.hasAutoModifiers(productSize.productSizeId);
			List<ModifierGroup> groups = null;

			if (modifierHasAutoModifiers){
				groups = groupsLoader.getModifierGroups(productSize.productSizeId, priceListId, false);
			}	

			if (modifierHasAutoModifiers == true && groups != null && !groups.isEmpty()) {
				newModifier.setGroups(groups);
				
				// we must enter its subgroups
				setCurrentProduct(newModifier);
				
				sendModifierAdded(true, ModifierSelectionError.NONE, newModifier);
				
				//we must add the modifiers and units selected by default (if there are any)
				if (!newModifier.getModifierIds().getList().isEmpty()){

					// Children that have their own stored selections go through addModifier, so
					// their subgroups are entered as well. The others are added directly to the
					// current group.
					for(ProductAndUnitsPacket child : newModifier.getModifierIds().getList()){
						ModifierProduct modifierProductByDefault = getCurrentGroup().getModifier(child.productId);

						if(modifierProductByDefault!=null){
							modifierProductByDefault.setModifierIds(child.getModifierIds());

							ProductSize autoModifierProductSize = daoProduct.getProductSize(child.productId, child.productSizeId);

							//the units by default are already added, only the rest must be added
							double unitsToAdd = child.totalUnits - modifierProductByDefault.getModifierDefaultUnits();
							if (unitsToAdd > 0) {
								if(!child.getModifierIds().getList().isEmpty()){
									this.addModifier(unitsToAdd, modifierProductByDefault, activateEditMode);
								}
								else{
									addModifierToCurrentGroup(modifierProductByDefault, autoModifierProductSize, unitsToAdd);
								}
							}
						}
					}

					// The true flag keeps the process going while all products are being added to
					// a menu.
					selectNextNotCompletedGroup(true);
				}
			}	
			else {    
				//just one product to add and we must advise the user
				sendModifierAdded(true, ModifierSelectionError.NONE, newModifier);
				//we must select the next group (if there is)
				boolean sendMainModifier = daoModifier.hasOnlyAutoModifiers(currentProduct.productSizeId);
				int defaultUnits = getCurrentGroup().getDefaultUnits();
				int selectedDefaultUnits = getCurrentGroup().getSelectedDefaultUnits();

				if(sendMainModifier == false && defaultUnits > 0 && defaultUnits == selectedDefaultUnits && isNew == true) {
					//if there is modifiers by default in the group getDefaultUnits==selectedDefaultUnits
					//in this case the selection in the group has to jump to the next one
					selectNextNotCompletedGroup(modifierHasAutoModifiers);
				}
				else if ((!modifierProduct.isSoldByWeight && units == spareUnits) || (modifierProduct.isSoldByWeight && 1 == spareUnits)){
					int selectedUnits = getCurrentGroup().getSelectedUnits();
					if ((defaultUnits == 0) || selectedDefaultUnits < selectedUnits) {
						selectNextNotCompletedGroup(modifierHasAutoModifiers);
					}
				}
			}
	
		} catch (Exception ex) {
			sendException(ex);
		}
	}
	
	/**
	 * In a menu, first-level groups scale with the menu units truncated to an int. A maximum of 2
	 * on a 3 unit menu gives 6, and a menu of 1.5 units counts as 1.
	 */
	public int getMaxUnitsInGroup(ModifierGroup modifierGroup) {
		if (modifierGroup == null)
			return 0;

		int maxSelection = modifierGroup.getMaxSelection();

		if (getMainProduct().isMenu) {
			//first level groups of a menu are multiplied by the menu units
			if (modifierGroup.isFirstLevel) {
				maxSelection = maxSelection * (int) getMainProduct().selectedUnits;
			}
		}

		return maxSelection;
	}
	
	public int getMinUnitsInGroup(ModifierGroup modifierGroup) {
		if (modifierGroup == null)
			return 0;

		int minSelection = modifierGroup.getMinSelection();

		if (getMainProduct().isMenu) {
			//we need the number of orders we have to select
			if (modifierGroup.isFirstLevel) {
				minSelection = minSelection * (int) getMainProduct().selectedUnits;
			}
		}

		return minSelection;
	}	
	
	/**
	 * Returns the free places left in a group, and needs currentProduct to be set. In a menu the
	 * capacity is the menu units times the group maximum, with a maximum of 0 counted as 1. So a 2
	 * unit menu allows 6 places with maximum 3, and 2 places with maximum 0. Outside menus a
	 * maximum of 0 means no limit, and the result is close to Integer.MAX_VALUE. The result goes
	 * negative when more units are selected than the group allows.
	 */
	public int getSpareUnitsInGroup(ModifierGroup modifierGroup) {
		int selectedUnits = modifierGroup.getSelectedUnits();
		int availableUnits;

		if(currentProduct.isMenu){
			availableUnits = (int) currentProduct.selectedUnits * Math.max(modifierGroup.getMaxSelection(), 1); //if the group has no limit
			return availableUnits - selectedUnits;
		}

		int maxSelection = modifierGroup.getMaxSelection();

		if (maxSelection == 0) {
			availableUnits = Integer.MAX_VALUE;
			return availableUnits - selectedUnits;
		}

		availableUnits = maxSelection;
		return availableUnits - selectedUnits;
	}

	/**
	 * True means the group still needs selections. A group offering fewer modifiers than its
	 * minimum is never reported, because it could not be completed. For divisible groups each
	 * quarter is checked for outstanding units. With minimum 1 and nothing selected every quarter
	 * lacks one unit, so the result is true. Once every quarter is filled the result is false.
	 */
	public boolean existsRemainingUnitsInGroup(ModifierGroup modifierGroup) {
		//if min selection is 0, we can leave the group without select anything
		if (getMinUnitsInGroup(modifierGroup) != 0 && !modifierGroup.getModifiers().isEmpty()) {
			if (getMinUnitsInGroup(modifierGroup) > 0 && modifierGroup.getModifiers().size() < getMinUnitsInGroup(modifierGroup))
				//in case the min selection value is >0 it must be check
				return false;

			if (modifierGroup.isDivisible) {
				int[] remainingUnitsPerQuarter = getMinimumUnitsPerQuarter(modifierGroup);
				//we must check if there are still units to fill per quarter
				return remainingUnitsPerQuarter[0] > 0 || remainingUnitsPerQuarter[1] > 0 || remainingUnitsPerQuarter[2] > 0 || remainingUnitsPerQuarter[3] > 0;
			}
			else {
				int selectedUnits = modifierGroup.getSelectedUnits();

				if (getMinUnitsInGroup(modifierGroup)> 0 && selectedUnits < getMinUnitsInGroup(modifierGroup)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Replacing is allowed only when a single unit goes into a full group that holds one item at a
	 * time. Outside menus that means a maximum of exactly 1. In a menu it means a maximum of at
	 * most 1, and the menu itself must have no more than 1 unit. In every other case the unit is
	 * either added or rejected.
	 */
	private boolean canReplaceSelection(double units, int spareUnits) {
		if (units > 1 || spareUnits != 0)
			return false;
	
		ModifierGroup modifierGroup = getCurrentGroup();

		if(currentProduct.isMenu) {
			//if the menu has more than one unit we can not replace the order
			if(currentProduct.selectedUnits > 1){
				return false;
			}
			//if the current group in the menu order is not limited
			if(modifierGroup.getMaxSelection() > 1){
				return false;
			}

		}
		else{
			if (modifierGroup.getMaxSelection() != 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * An existing selection of the same product and size is merged only when it has no subgroups.
	 * Hairdresser services with a duration, and products sold by weight, always get a new entry.
	 * childModifierProduct is the entry in the group's available list, and its counter grows
	 * together with the selection.
	 */
	private ModifierProduct addModifierToCurrentGroup(ModifierProduct childModifierProduct, ProductSize childProductSize, double units) {
		ModifierProduct existingModifier = currentProduct.currentGroup.getSelectedModifier(childModifierProduct.productId, childProductSize.productSizeId);

		if(configuration.isHairDresserLicense() && childModifierProduct.duration > 0){
			//with the hairdresser license a service modifier always goes on its own line
			existingModifier = null;
		}

		if(childModifierProduct.isSoldByWeight){
			//the weight products always adds new groups of modifiers and units
			existingModifier = null;
		}

		if (existingModifier != null && existingModifier.getGroups().isEmpty()) {	
			// The remaining price is read before any units change.
			double remainingPrice = getCurrentGroup().getRemainingPrice(childModifierProduct, currentProduct);
			//we already found the modifier in the group, we can increase the units
			existingModifier.addSelectedUnits(units);
			//in the product modifier we add the product units selected only once
			childModifierProduct.addSelectedUnits(units);

			//we have to check if the modifier prices are balanced with the remaining price
			//(remaining price is more/less than what we are actually editing in the group, so we charge the difference)
			if (!currentProduct.isMenu) {
				// Only the units above the default ones are charged, once per unit of the current
				// product. The group's remaining price is then subtracted, and the total is spread
				// over all selected units. Example: with 2 product units, a price of 1.50, 3
				// selected units of which 1 is default, and no remaining price, the total is 2 × 2
				// × 1.50 = 6.00, or 2.00 per unit.
				double totalUnits = currentProduct.selectedUnits * (childModifierProduct.selectedUnits - childModifierProduct.getModifierDefaultUnits());

				double modifierPrice = totalUnits * childModifierProduct.getPrice().doubleValue();

				modifierPrice = modifierPrice - remainingPrice;

				// A negative total becomes 0 only when the product has default units; in every
				// other case the negative value is kept.
				if(modifierPrice < 0 && childModifierProduct.getModifierDefaultUnits() > 0){
					modifierPrice = 0;
				}

				double individualPrice = modifierPrice / childModifierProduct.selectedUnits;

				if (taxExemption != null) {
					//we must recalculate the price
					individualPrice = recalculatePriceWithTaxExemption(BigDecimal.valueOf(individualPrice), taxExemption).doubleValue();
				}

				existingModifier.setPrice(new BigDecimal(individualPrice));
			}
			
			return existingModifier;
		}
		
		ModifierProduct modifier = new ModifierProduct();
		
		modifier.productId = childModifierProduct.productId;
		modifier.productSizeId = childProductSize.productSizeId;
		modifier.name = childModifierProduct.name;
		modifier.isMenu = false;
		modifier.isSized = childModifierProduct.isSized;
		modifier.image = childModifierProduct.image;
		// The kitchen order is taken from the group, not from the product.
		modifier.kitchenOrder = currentProduct.currentGroup.kitchenOrder;
		modifier.duration = childModifierProduct.duration;
		modifier.isSoldByWeight = childModifierProduct.isSoldByWeight;
		modifier.setModifierIds(childModifierProduct.getModifierIds()); 
		
		//we must set the price to the modifier
		if (childModifierProduct.getPrice() != null) {
			BigDecimal price = childModifierProduct.getPrice();
			
			if (!currentProduct.isMenu) {
				//if it is not menu we need to charge the units difference
				double modifierPrice = (currentProduct.selectedUnits * childModifierProduct.getPrice().doubleValue());
				double modifierRemainingPrice = getCurrentGroup().getRemainingPrice(null, currentProduct);
				modifierPrice = modifierPrice - modifierRemainingPrice;

				price = new BigDecimal(modifierPrice);

				if(modifierPrice < 0 && childModifierProduct.getModifierDefaultUnits() > 0){
					//if some of the modifiers by default have been removed it could occur a negative remaining price
					price = BigDecimal.ZERO;
				}
			}

			if (taxExemption != null) {
				//we must recalculate the price
				price = recalculatePriceWithTaxExemption(price, taxExemption);
			}
			
			modifier.setPrice(price);
		}
		else{
			modifier.setPrice(BigDecimal.ZERO);
		}
		
		modifier.modifiersGroupId = currentProduct.currentGroup.modifiersGroupId;
		modifier.modifierMeasure = childModifierProduct.modifierMeasure;
		modifier.measuringFormatId = childProductSize.measuringFormatId;
		modifier.modifierMeasuringUnitId = childProductSize.measuringUnitId;
		modifier.setModifierDefaultUnits(childModifierProduct.getModifierDefaultUnits());

		modifier.selectedUnits = units;
		currentProduct.currentGroup.getSelectedModifiers().add(modifier);
		//in the product modifier we add the product units selected only once
		childModifierProduct.addSelectedUnits(units);
			
		return modifier;
	}
	
	private ModifierProduct replaceModifierFromCurrentGroup(ModifierProduct modifierProduct, ProductSize productSize, double units) {
		removeGroupSelection();
		return addModifierToCurrentGroup(modifierProduct, productSize, units);
	}

	/**
	 * This method is used to add the same product repeatedly and not as a single distributable unit selector.
     */
	private ModifierProduct changeModifierUnitsFromCurrentGroup(ModifierProduct selectedProduct, double units) {
		if(currentProduct != null && currentProduct.currentGroup != null){
			currentProduct.currentGroup.changeModifierUnits(selectedProduct, units);
		}

		selectedProduct.selectedUnits = units;

		return selectedProduct;
	}

	public void addModifierWithPortion(ModifierProduct childProduct, int portion, double units){
		try {		
			if (!hasPortionSpareUnits(portion)) {
				//we can not add the portion on the selected place, there is no spare units
				sendModifierAdded(false, ModifierSelectionError.SELECTION_UNITS_EXCEEDED, childProduct);
				return;
			}
			// The size is always the product's first size. childProduct.productSizeId is used only
			// to look for an existing entry.
			ProductSize productSize = daoProduct.getProductSizes(childProduct.productId).get(0);
			
			ModifierProduct modifierProduct = null;
			
			ModifierGroup group = currentProduct.currentGroup; 
			
			ModifierProduct existingModifier = group.getSelectedModifierWithPortion(childProduct.productId, childProduct.productSizeId, portion);
			// The units are converted to quarter units for the counter on the available modifier.
			// The entry itself keeps the units as they were given.
			double quarterUnits = group.getUnitsPerQuarter(portion, units); 
			
			if (existingModifier != null) {
				double remainingPrice = group.getRemainingPrice(existingModifier, currentProduct, portion);
				//we must add the modifer to the existing one
				existingModifier.addSelectedUnits(units);
				modifierProduct = existingModifier;
				childProduct.addSelectedUnits(quarterUnits);

				//the price we have to charge for the portion must be balanced with the remaining price of the group
				if (childProduct.getPrice() != null) {
					double modifierPrice = (childProduct.selectedUnits - childProduct.getModifierDefaultUnits()) * currentProduct.selectedUnits;
					modifierPrice = modifierPrice * childProduct.getPrice().doubleValue();
					
					double productUnits = childProduct.selectedUnits; 
					if (units != quarterUnits) {
						//we are in a divisible group and we are adding a modifier in full
						productUnits = existingModifier.selectedUnits*quarterUnits;
					}

					double individualPrice = 0;
					// Avoids dividing when no units are left.
					if (productUnits != 0) {
						individualPrice = (modifierPrice - remainingPrice) / productUnits;
					}

					if (taxExemption != null) {
						//we must recalculate the price
						individualPrice = recalculatePriceWithTaxExemption(BigDecimal.valueOf(individualPrice), taxExemption).doubleValue();
					}

					existingModifier.setPrice(new BigDecimal(individualPrice));
				}
			}
			else {
				//the modifier we are trying to add doesn't exist in the group, we have to create a new one
				modifierProduct = new ModifierProduct();
				
				modifierProduct.productId = childProduct.productId;
				modifierProduct.productSizeId = productSize.productSizeId;
				modifierProduct.name = childProduct.name;
				modifierProduct.isMenu = false;
				modifierProduct.isSized = childProduct.isSized;
				modifierProduct.modifiersGroupId = group.modifiersGroupId;
				modifierProduct.modifierMeasure = childProduct.modifierMeasure;
				modifierProduct.modifierMeasuringUnitId = childProduct.modifierMeasuringUnitId;
				modifierProduct.setModifierDefaultUnits(childProduct.getModifierDefaultUnits());
				modifierProduct.selectedUnits = units;
				modifierProduct.portionId = portion;				
				
				if (childProduct.getPrice() != null) {
					double modifierPrice = (currentProduct.selectedUnits * childProduct.getPrice().doubleValue());
					double modifierRemainingPrice = group.getRemainingPrice(null, currentProduct, portion);
					
					// The remaining price is spread per quarter unit. Here any negative result
					// becomes 0, whatever the default units are.
					modifierPrice = modifierPrice - (modifierRemainingPrice / quarterUnits);
					
					if (modifierPrice < 0)
						modifierPrice = 0;

					if (taxExemption != null) {
						//we must recalculate the price
						modifierPrice = recalculatePriceWithTaxExemption(BigDecimal.valueOf(modifierPrice), taxExemption).doubleValue();
					}

					modifierProduct.setPrice(new BigDecimal(modifierPrice));
				}
				
				currentProduct.currentGroup.getSelectedModifiers().add(modifierProduct);				
				//in the product modifier we add the product units selected only once
				childProduct.addSelectedUnits(quarterUnits);				
			}	
			
			sendModifierAdded(true, ModifierSelectionError.NONE, modifierProduct);
			
		} catch (Exception ex) {
			sendException(ex);
		}		
	}
	
	/**
	 * Portion ids map to quarters as follows: 1 to 4 each cover one quarter, 5 covers all four, 6
	 * covers quarters 0 and 3, 7 covers 1 and 2, 8 covers 0 and 1, and 9 covers 2 and 3.
	 * Selections with any other portion id, including 0, are not counted. Fractional units are
	 * truncated when added to the int counters.
	 */
	private int[] getCurrentUnitsSelectedPerQuarter(ModifierGroup group) {
		int[] unitsPerQuarter = new int[] { 0, 0, 0, 0 };

		for (ModifierProduct product : group.getSelectedModifiers()) {
			//each portion id covers one or more of the four quarters
			switch (product.portionId) {
			case 1:
				unitsPerQuarter[0] += product.selectedUnits;
				break;
			case 2:
				unitsPerQuarter[1] += product.selectedUnits;
				break;
			case 3:
				unitsPerQuarter[2] += product.selectedUnits;
				break;
			case 4:
				unitsPerQuarter[3] += product.selectedUnits;
				break;
			case 5:
				unitsPerQuarter[0] += product.selectedUnits;
				unitsPerQuarter[1] += product.selectedUnits;
				unitsPerQuarter[2] += product.selectedUnits;
				unitsPerQuarter[3] += product.selectedUnits;
				break;
			case 6:
				unitsPerQuarter[0] += product.selectedUnits;
				unitsPerQuarter[3] += product.selectedUnits;
				break;
			case 7:
				unitsPerQuarter[1] += product.selectedUnits;
				unitsPerQuarter[2] += product.selectedUnits;
				break;
			case 8:
				unitsPerQuarter[0] += product.selectedUnits;
				unitsPerQuarter[1] += product.selectedUnits;
				break;
			case 9:
				unitsPerQuarter[2] += product.selectedUnits;
				unitsPerQuarter[3] += product.selectedUnits;
				break;
			}
		}

		return unitsPerQuarter;
	}

	/**
	 * Returns the free units per quarter, never below 0. Groups that are not divisible, or have no
	 * maximum, fall back to getMinimumUnitsPerQuarter.
	 */
	public int[] getRemainingUnitsPerQuarter(ModifierGroup group) {
		if ((group.isDivisible) && (group.getMaxSelection() > 0)) {
			int[] remainingUnitsPerQuarter = getCurrentUnitsSelectedPerQuarter(group);
			//we have to calculate how many modifier units per quarter we have left in the group
			remainingUnitsPerQuarter[0] = Math.max(group.getMaxSelection() - remainingUnitsPerQuarter[0], 0);
			remainingUnitsPerQuarter[1] = Math.max(group.getMaxSelection() - remainingUnitsPerQuarter[1], 0);
			remainingUnitsPerQuarter[2] = Math.max(group.getMaxSelection() - remainingUnitsPerQuarter[2], 0);
			remainingUnitsPerQuarter[3] = Math.max(group.getMaxSelection() - remainingUnitsPerQuarter[3], 0);

			return remainingUnitsPerQuarter;
		}
		else{
			return getMinimumUnitsPerQuarter(group);
		}
	}	
	
	/**
	 * Returns the units still required per quarter. The values are not clamped: with a minimum of
	 * 2 and quarter 0 holding 3, quarter 0 gives -1. The result is all zeros unless the group is
	 * divisible and has a minimum.
	 */
	public int[] getMinimumUnitsPerQuarter(ModifierGroup group) {
		if ((group.isDivisible) && (group.getMinSelection() > 0)) {
			int[] remainingUnitsPerQuarter =  getCurrentUnitsSelectedPerQuarter(group);
			//we have to calculate how many modifier units per quarter are still required in the group
			remainingUnitsPerQuarter[0] = group.getMinSelection() - remainingUnitsPerQuarter[0];
			remainingUnitsPerQuarter[1] = group.getMinSelection() - remainingUnitsPerQuarter[1];
			remainingUnitsPerQuarter[2] = group.getMinSelection() - remainingUnitsPerQuarter[2];
			remainingUnitsPerQuarter[3] = group.getMinSelection() - remainingUnitsPerQuarter[3];

			return remainingUnitsPerQuarter;
		}
		
		return new int[] { 0, 0, 0, 0 };
	}
	
	/**
	 * A group maximum of 0 or less means no limit, so any portion fits. Otherwise the portion
	 * needs a free unit in every quarter it covers, using the same mapping as
	 * getCurrentUnitsSelectedPerQuarter. Unknown portion ids never fit.
	 */
	private boolean hasPortionSpareUnits(int portion) {
		ModifierGroup group = currentProduct.currentGroup;
		
		int availableUnits = group.getMaxSelection();
		if (availableUnits > 0) {
			int[] unitsUsedPerQuarter = getCurrentUnitsSelectedPerQuarter(group);

			switch (portion) {
			case 1:
				return (unitsUsedPerQuarter[0] < availableUnits);
			case 2:
				return (unitsUsedPerQuarter[1] < availableUnits);
			case 3:
				return (unitsUsedPerQuarter[2] < availableUnits);
			case 4:
				return (unitsUsedPerQuarter[3] < availableUnits);
			case 5:
				return ((unitsUsedPerQuarter[0] < availableUnits) && (unitsUsedPerQuarter[1] < availableUnits) && (unitsUsedPerQuarter[2] < availableUnits) && (unitsUsedPerQuarter[3] < availableUnits));
			case 6:
				return ((unitsUsedPerQuarter[0] < availableUnits) && (unitsUsedPerQuarter[3] < availableUnits));
			case 7:
				return ((unitsUsedPerQuarter[1] < availableUnits) && (unitsUsedPerQuarter[2] < availableUnits));
			case 8:
				return ((unitsUsedPerQuarter[0] < availableUnits) && (unitsUsedPerQuarter[1] < availableUnits));
			case 9:
				return ((unitsUsedPerQuarter[2] < availableUnits) && (unitsUsedPerQuarter[3] < availableUnits));
			default:
				return false;
			}
		}

		return true;
	}

	public void assignAllGroupsToProduct(ModifierProduct childProduct){
		try {
			childProduct.setGroups(groupsLoader.getModifierGroups(childProduct.productSizeId, priceListId, false));

			if(!childProduct.getGroups().isEmpty()){
				// we must enter its subgroups
				setCurrentProduct(childProduct);

				// onModifierAdded is sent with false and NONE after entering the product's groups.
				sendModifierAdded(false, ModifierSelectionError.NONE, childProduct);
			}
			else{
				listener.onException(new Exception(MsgCloud.getMessage("ProductWithoutModifiers")));
			}
		}
		catch(Exception ex){
			if(listener != null){
				listener.onException(ex);
			}
		}
	}

	/**
	 * A modifier can be in every group so we have to explore the tree until we reach the product.
     */
	public void moveToModifier(ModifierProduct modifier){
		//we need to know in which group of the tree we have to do the selection
		for(ModifierGroup group : getMainProduct().getGroups()){
			for(ModifierProduct mainModifier : group.getSelectedModifiers()){
				if(mainModifier == modifier){
					//yes, the modifier is a main modifier
					if(getCurrentProduct() != getMainProduct()){
						returnToMainProduct();
					}
					selectGroup(group);
					return;
				}
				else{
					if(mainModifier.getGroups().isEmpty() == false){
						for(ModifierGroup groupOfModifier : mainModifier.getGroups()){
							for(ModifierProduct possibleProduct : groupOfModifier.getSelectedModifiers()){
								if(possibleProduct == modifier){
									//yes, the product is a children modifier
									clearProductStack();
									//the child has its own child and we must move there
									setCurrentProduct(mainModifier);
									mainModifier.currentGroup = groupOfModifier;
									//as the group is full the selection goes next so we must force it
									selectGroup(groupOfModifier);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A group can be in every child of the tree so we have to explore all the tree until we reach the target group.
	 */
	private void moveToGroup(ModifierGroup groupToMove){
		//we need to know in which group of the tree we have to do the selection
		for(ModifierGroup group : getMainProduct().getGroups()){
			if(group == groupToMove){
				//yes, the group is a main group
				if(getCurrentProduct() != getMainProduct()){
					returnToMainProduct();
				}
				selectGroup(group);
				return;
			}
			else{
				//is it inside the modifiers of the group?
				for(ModifierProduct mainModifier : group.getSelectedModifiers()){
					if(mainModifier.getGroups().isEmpty() == false){
						for(ModifierGroup groupOfChild : mainModifier.getGroups()){
							if(groupOfChild == groupToMove){
								//yes, the target is inside the child of the group
								clearProductStack();
								setCurrentProduct(mainModifier);
								mainModifier.currentGroup = groupOfChild;
								//as the group is full the selection goes next so we must force it
								selectGroup(groupOfChild);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if there is still some group not filled in the tree.
     */
	public boolean checkIfSelectionMissing(){
		//First, the current group is explored. If it is missing units, the rest of the tree is not checked.
		if(getCurrentGroup() != null){
			boolean existsRemainingUnits = existsRemainingUnitsInGroup(getCurrentGroup());
			if(existsRemainingUnits){
				return true;
			}
		}
		return this.checkIfSelectionMissingInProduct(getMainProduct());
	}

	/**
	 * Searches the tree depth first. The first incomplete group it finds is entered through
	 * moveToGroup, and the search stops there.
	 */
	private boolean checkIfSelectionMissingInProduct(ModifierProduct modifierProduct){
		if(modifierProduct.getGroups() != null && modifierProduct.getGroups().isEmpty() == false){
			for(ModifierGroup group : modifierProduct.getGroups()){
				boolean existsRemainingUnits = existsRemainingUnitsInGroup(group);
				if(existsRemainingUnits){
					//we have to enter in the group which is not full.
					moveToGroup(group);
					//we must cancel the process
					return true;
				}
				else{
					//we have to check the  children modifiers
					if(group.getSelectedModifiers().isEmpty() == false){
						for(ModifierProduct childModifier : group.getSelectedModifiers()){
							if(checkIfSelectionMissingInProduct(childModifier) == true){
								//the child has matching problems
								return true;
							}
						}
					}
				}
			}
		}
		//anything that could stop the process
		return false;
	}

	public ModifierPacket getModifierPacket() {
		ModifierPacket mainModifierPacket = getModifierPacketFromProduct(mainProduct, 0);
		addChildrenModifiers(mainModifierPacket, mainProduct, 0);
		return mainModifierPacket;
	}

	/**
	 * Children are appended group by group in selection order, each one level deeper than its
	 * parent. Groups with no selections add nothing.
	 */
	private void addChildrenModifiers(ModifierPacket modifierPacket, ModifierProduct product, int level) {
		//we must check if the product has any selected modifier
		for (ModifierGroup group : product.getGroups()) {
			if (group.getSelectedModifiers().isEmpty())
				continue;

			int childLevel = level + 1;
			
			for (ModifierProduct modifierProduct : group.getSelectedModifiers()) {
				ModifierPacket childPacket = getModifierPacketFromProduct(modifierProduct, childLevel);
				modifierPacket.getModifiers().add(childPacket);
								
				addChildrenModifiers(childPacket, modifierProduct, childLevel);
			}			
		}
	}
	
	public ModifierPacket getModifierPacketFromProduct(ModifierProduct modifierProduct, int level) {
		ModifierPacket modifierPacket = new ModifierPacket();
		
		modifierPacket.lineId = modifierProduct.lineId;
		modifierPacket.numericLineId = modifierProduct.numericLineId;
		modifierPacket.productId = modifierProduct.productId;
		modifierPacket.productSizeId = modifierProduct.productSizeId;
		modifierPacket.consumableCategoryId = modifierProduct.consumableCategoryId;
		modifierPacket.level = level;
		modifierPacket.modifierGroupId = modifierProduct.modifiersGroupId;		
		modifierPacket.isMenu = modifierProduct.isMenu;
		modifierPacket.portionId = modifierProduct.portionId;
		modifierPacket.units = modifierProduct.selectedUnits;	
		modifierPacket.kitchenOrder = modifierProduct.kitchenOrder;
		modifierPacket.isComment = modifierProduct.isComment;
		modifierPacket.serviceId = modifierProduct.serviceId;
		modifierPacket.isNewService = modifierProduct.isNewService;
		modifierPacket.duration = modifierProduct.duration;
		modifierPacket.measuringUnitId = modifierProduct.modifierMeasuringUnitId;
		modifierPacket.measuringFormatId= modifierProduct.measuringFormatId;

		// This reverses the division in getModifierProductFromPacket, so a line that is saved and
		// reloaded keeps its portion price and measure.
		if (modifierPacket.portionId > 0) {
			//the measure and price of a portion are scaled by the portion multiplier
			if (modifierProduct.modifierMeasure != null) {
				modifierPacket.modifierMeasure = BigDecimal.valueOf(modifierProduct.getPortionMultiplier()).multiply(modifierProduct.modifierMeasure);
			}

			//we must reflect the price of a portion
			double totalPrice = modifierProduct.getPortionMultiplier() * modifierProduct.getPrice().doubleValue();
			modifierPacket.price = new BigDecimal(totalPrice);
		}
		else {
			modifierPacket.modifierMeasure = modifierProduct.modifierMeasure;
			modifierPacket.price = modifierProduct.getPrice();
		}
		modifierPacket.name = modifierProduct.name;
		
		return modifierPacket;
	}

	/**
	 * Stock is checked for a real, non-comment product when selling without stock is off. It is
	 * also checked whenever the user lacks permission 140. Outside menus the units are multiplied
	 * by the stack units, so adding 3 under a 2 unit line checks 6 against the stock. A rejection
	 * is reported through onException, not through onModifierAdded.
	 */
	private boolean canAddLineWithoutStock(final ModifierProduct modifierProduct, double units){

		if ((modifierProduct.productId > 0 && modifierProduct.isComment == false && configuration.getPosTypeConfiguration().allowSellWithoutStock == false) || !user.hasPermission(140)) {

			if(!getCurrentProduct().isMenu){
				//the units are multiplied by the units of all the products in the stack
				units = units * getTotalModifierUnitsStack();
			}

			ProductLocatorResult result = new ProductLocatorResult();
			result.productSizeId = modifierProduct.productSizeId;
			result.productId = modifierProduct.productId;

			if (productLocator.mustCheckProductStock(result, result.productId, user)) {
				// currentStock is read from result after mustCheckProductStock has been called
				// with it.
				if (units > result.currentStock) {
					String message = MsgCloud.getMessage("InsufficientStockToSell") +
							"\n" + MsgCloud.getMessage("Stock") + ": " + result.currentStock;
					listener.onException(new Exception(message));
					return false;
				}
			}
		}

		return true;
	}

	void removeGroupSelection() {
		if (currentProduct != null && currentProduct.currentGroup != null) {
			currentProduct.currentGroup.removeSelection();
		}
		
		sendGroupSelectionRemoved();
	}

	void removeSelectedModifier(ModifierProduct modifierProduct) {

		//comments are removed from every group of the main product
		if(modifierProduct.isComment){
			for(ModifierGroup modifierGroup : mainProduct.getGroups()){
				modifierGroup.removeSelectedModifier(modifierProduct, currentProduct);
			}
		}
		else{
			// Any other modifier is removed only from the current group of the current product.
			currentProduct.currentGroup.removeSelectedModifier(modifierProduct, currentProduct);
		}
	}

	public void openAlternativeOrder(ModifierGroup menuOrderReference){
		//the dishes loaded from a previous alternative order are replaced by the dishes of the new one,
		//which are marked with the source group in sourceGroupId
		ModifierGroup taintedGroup = getCurrentGroup();

		try {
			int optimalGroupId = menuOrderReference.modifiersGroupId;

			//the dishes coming from another menu order must be removed
			for (int i = taintedGroup.getModifiers().size() - 1; i >= 0; i--) {

				// Walking from the end lets remove(i) work without shifting the elements that are
				// still to be visited.
				ModifierProduct modifierProduct = taintedGroup.getModifiers().get(i);

				if (modifierProduct.sourceGroupId != 0) {
					//if the product came from a common menu order we have to remove it
					taintedGroup.getModifiers().remove(i);
				}
			}

			List<ModifierProduct> modifierProducts = groupsLoader.getMenuDishes(optimalGroupId, priceListId);

			//we has to store on sourceGroupId each item the source of the reference for future uses
			for(ModifierProduct modifierProduct : modifierProducts){
				modifierProduct.sourceGroupId = optimalGroupId;
			}
			taintedGroup.addModifiers(modifierProducts, true);

			// Selected counts are restored only on the dishes of the new order, truncated to whole
			// units.
			for (ModifierProduct selectedModifier : taintedGroup.getSelectedModifiers()) {
				ModifierProduct currentModifier = taintedGroup.getModifier(selectedModifier.productId);

				//we check if the product is part of a reference
				if (currentModifier != null && currentModifier.sourceGroupId != 0) {
					currentModifier.addSelectedUnits((int) (selectedModifier.selectedUnits));
				}
			}

			sendGroupChanged(taintedGroup);
		}
		catch (Exception ex) {
			sendException(ex);
		}
	}

	public void addGroupToCurrentProduct(ModifierGroup groupToAdd){
		currentProduct.getGroups().add(groupToAdd);
		sendProductChanged(currentProduct);
		setCurrentGroup(groupToAdd);
	}

	private void sendException(Exception ex) {
		if (listener != null) {
			listener.onException(ex);
		}						
	}	
	
	private void sendProductChanged(ModifierProduct modifierProduct) {
		if (listener != null) {
			listener.onProductChanged(modifierProduct);
		}						
	}
	
	private void sendGroupChanged(ModifierGroup modifierGroup) {
		if (listener != null) {
			listener.onGroupChanged(modifierGroup);
		}
	}	
	
	private void sendGroupSelectionRemoved() {
		if (listener != null) {
			listener.onGroupSelectionRemoved();
		}
	}
	
	private void sendModifierAdded(boolean selectionIsCorrect, ModifierSelectionError error, ModifierProduct selectedProduct) {
		if (listener != null) {
			listener.onModifierAdded(selectionIsCorrect, error, selectedProduct);
		}
	}
	
	private void sendEditionFinished() {
		if (listener != null) {
			listener.onEditionFinished();
		}
	}

	private void sendAllProductsAddedToMenu() {
		if (listener != null) {
			listener.onAllProductsAddedToMenu();
		}
	}
}
