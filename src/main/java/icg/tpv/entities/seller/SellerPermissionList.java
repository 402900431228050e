/*
 * Keeps a flat list of seller permissions that form a tree through parent ids, where top-level
 * entries use parent id 0. The license flags must be set before initialize, because they pick some
 * labels while it appends every entry. Checked states are loaded from a positional '0'/'1' string
 * and then from a list of SellerProfilePermission overrides, and are written back as a fixed
 * 255-character string. notifyPermissionChanged spreads a change down from a group entry or up
 * from a checked entry, keeps cash declaration (59) and its review (60) consistent, and then
 * informs the single registered listener.
 */
package icg.tpv.entities.seller;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.SellerProfilePermission;

import java.util.ArrayList;
import java.util.List;

public class SellerPermissionList extends ArrayList<SellerPermission> {
	/**
	 * Top-level entries in initialize pass 0 as their parent id, which is the same value as this
	 * constant.
	 */
	private static final int IS_PARENT_PERMISSION_ID = 0;
	
	/**
	 * There is one listener at a time, and setting a new one replaces the old. It may be null, and
	 * notifyPermissionChanged checks for that before calling it.
	 */
	private onPermissionChangedListener listener;
			
	/**
	 * Of these flags, the class reads only isHospitalityLicense, isHairDresserLicense and
	 * isRetailLicense, and only inside initialize. Changing them after initialize does not relabel
	 * entries that already exist.
	 */
	public boolean isHairDresserLicense = false;
	public boolean isHospitalityLicense = false;
	public boolean isRetailLicense = false;
	public boolean isMarketLicense = false;
	public boolean isRestaurantLicense = false;
	public boolean isDelivery = false;
	public boolean useDepositManagement = false;
	public boolean isHioScaleLicense = false;
	public boolean hasActiveCashDro = false;
	public boolean isDistributionLicense = false;
	
	/**
	 * Relabels entry 3, whose label initialize chose as Formats or SizeTables. It does nothing if
	 * that entry has not been added yet.
	 */
	public void setSizeTablesText(String text) {
		SellerPermission sellerPermission = getPermission(3);
		if (sellerPermission != null) {
			sellerPermission.setDescription(text);
		}
	}

	/**
	 * Appends entries to whatever the list already holds, with each parent added before its
	 * children. Lookups by id always act on the first entry that has that id.
	 */
	public void initialize(String serviceChargeDescription) {
		//CONFIGURATION
		addPermission(1, 0, MsgCloud.getMessage("ConfigurationAccess"), "");
			addPermission(2, 1, MsgCloud.getMessage("Product"), "");
			// With isHospitalityLicense true, entry 3 is labelled "Formats"; otherwise it is
			// labelled "SizeTables".
			addPermission(3, 1, MsgCloud.getMessage((isHospitalityLicense) ? "Formats" : "SizeTables"), ""); //Hospitality, Format.  Retail,Sizetable
			addPermission(4, 1, MsgCloud.getMessageByAppType("Modifiers"), "");			
			// A hairdresser or retail license gives "Packs"; any other combination gives "Menus".
			addPermission(5, 1, MsgCloud.getMessage((isHairDresserLicense || isRetailLicense) ? "Packs": "Menus"), ""); 
			addPermission(6, 1, MsgCloud.getMessage("PriceLists"), "");
			addPermission(28, 1, MsgCloud.getMessage("Translations"), "");	
			addPermission(114, 1, MsgCloud.getMessage("Consumptions"), ""); //Consumptions
				
			addPermission(7, 1, MsgCloud.getMessage("Sellers"), "");
			addPermission(8, 1, MsgCloud.getMessage("Customers"), "");
			addPermission(9, 1, MsgCloud.getMessage("Providers"), "");
			addPermission(10, 1, MsgCloud.getMessage("PaymentMeans"), "");
			addPermission(11, 1, MsgCloud.getMessage("Taxes"), "");
			addPermission(12, 1, MsgCloud.getMessage("Currencies"), "");	
			addPermission(13, 1, MsgCloud.getMessage("ExchangeRates"), "");	
			addPermission(14, 1, MsgCloud.getMessage("Shops"), "");	
			addPermission(111, 1, MsgCloud.getMessage("Company"), "");	
			addPermission(15, 1, MsgCloud.getMessage("Terminal"), "");	
			addPermission(16, 1, MsgCloud.getMessage("TerminalType"), "");
			addPermission(17, 1, MsgCloud.getMessage("Devices"), "");	
			addPermission(18, 1, MsgCloud.getMessageByAppType("KitchenPrinters"), "");	
			addPermission(19, 1, MsgCloud.getMessage("UserProfiles"), "");	
			addPermission(20, 1, MsgCloud.getMessage("ReceiptDesign"), "");	
			addPermission(29, 1, MsgCloud.getMessage("LabelDesign"), "");	
			addPermission(21, 1, MsgCloud.getMessage("Rooms"), "");
			addPermission(22, 1, MsgCloud.getMessage("DiscountReasons"), "");
			addPermission(96, 1, MsgCloud.getMessage("ReturnReasons"), "");
			addPermission(109, 1, MsgCloud.getMessage("PaymentReasons"), "");
			addPermission(133, 1, MsgCloud.getMessage("ChargeDiscounts"), "");
			addPermission(138, 1, MsgCloud.getMessage("TransferReasons"), "");
			addPermission(161, 1, MsgCloud.getMessage("ShrinkageReasons"), "");
			addPermission(92, 1, MsgCloud.getMessage("Incidents"), "");
			addPermission(26, 1, MsgCloud.getMessage("Exportation"), "");	
			addPermission(25, 1, MsgCloud.getMessage("ProgramLock"), "");			
			addPermission(23, 1, MsgCloud.getMessage("ResetPosId"), "");			
			addPermission(24, 1, MsgCloud.getMessage("ChangeLanguage"), "");		
			addPermission(77, 1, MsgCloud.getMessage("ExternalModules"), "");
			addPermission(78, 1, MsgCloud.getMessage("Shifts"), "");
			addPermission(79, 1, MsgCloud.getMessage("TimeClockEdit"), "");
			addPermission(85, 1, MsgCloud.getMessage("Vehicles"), "");
			addPermission(86, 1, MsgCloud.getMessage("Zones"), "");		
			addPermission(100, 1, MsgCloud.getMessage("ProductDeposits"), "");	
			addPermission(82, 1, MsgCloud.getMessage("EditProductDescription"), "");		
			addPermission(102, 1, MsgCloud.getMessage("PortalRest"), "");	
			addPermission(144, 1, MsgCloud.getMessage("FixShift"), "");		
			addPermission(263, 1, MsgCloud.getMessage("ServiceTypes"), "");		
			addPermission(143, 1, MsgCloud.getMessage("Notifications"), "");	
			addPermission(268, 1, MsgCloud.getMessage("AllowRemoveKitchenPrinters"), "");		
        
		//SELL
		addPermission(30, 0, MsgCloud.getMessage("SaleAccess"), "");
			addPermission(37, 30, MsgCloud.getMessage("LockedSalesAccess"), "");
			addPermission(46, 30, MsgCloud.getMessage("Discounts"), "");
			addPermission(45, 30, MsgCloud.getMessage("ChangePrice"), "");
			addPermission(269, 30, MsgCloud.getMessage("ApplyPriceListChangeOnNextArticle"), "");
			addPermission(40, 30, MsgCloud.getMessage("PriceListChange"), "");
			addPermission(267, 30, MsgCloud.getMessage("AllowSalesToBePlacedOnHold"), "");
			addPermission(32, 30, MsgCloud.getMessage("LineReturns"), "");
			addPermission(260, 30, MsgCloud.getMessage("ReturnToNewLines"), "");
			addPermission(262, 30, MsgCloud.getMessage("AllowNegativeUnits"), "");
			addPermission(33, 30, MsgCloud.getMessage("DeleteLines"), "");
			addPermission(47, 30, MsgCloud.getMessage("DeleteNewLines"), "");
			addPermission(44, 30, MsgCloud.getMessage("LineUnits"), "");
			addPermission(35, 30, MsgCloud.getMessage("Totalize"), "");
			addPermission(34, 30, MsgCloud.getMessage("ReturnFinishedSales"), "");
			addPermission(38, 30, MsgCloud.getMessage("InvoiceFinishedSales"), "");
			addPermission(39, 30, MsgCloud.getMessage("Subtotal"), "");
			// The caller's service charge description is passed into this localized label, so the
			// text depends on the argument.
			addPermission(41, 30, MsgCloud.getLocalizedMessage("EditServiceCharge", serviceChargeDescription), "");			
			addPermission(42, 30, MsgCloud.getMessage("PrintDocumentRange"), "");			
			addPermission(43, 30, MsgCloud.getMessage("DeleteTablesLocks"), "");			
			addPermission(49, 30, MsgCloud.getMessage("ChangeTable"), "");	
			
			addPermission(48, 30, MsgCloud.getMessage("EditFinishedSales"), "");		
			addPermission(128, 30, MsgCloud.getMessage("ReopenCheck"), "");				
			addPermission(103, 30, MsgCloud.getMessage("ModifyLinesWithSubtotal"), "");		
			addPermission(104, 30, MsgCloud.getMessage("DeleteLinesWithSubtotal"), "");
			addPermission(108, 30, MsgCloud.getMessage("ReserveOrders"), "");
			
			addPermission(117, 30, MsgCloud.getMessage("AssignSellerLines"), "");
			addPermission(151, 30, MsgCloud.getMessage("AssignCashier"), "");
			addPermission(110, 30, MsgCloud.getMessage("Split"), "");
			addPermission(112, 30, MsgCloud.getMessage("CreateGiftCards"), "");
			addPermission(116, 30, MsgCloud.getMessage("AdjustTips"), "");
			addPermission(118, 30, MsgCloud.getMessage("AttendHioPayTables"), "");
			addPermission(119, 30, MsgCloud.getMessage("AllowChangeProductDescription"), "");
			addPermission(120, 30, MsgCloud.getMessage("ChangeCoverNumber"), "");
						
			addPermission(136, 30, MsgCloud.getMessage("AllowSellingDecimalUnits"), "");		
			addPermission(137, 30, MsgCloud.getMessage("AllowInsertComments"), "");
			addPermission(139, 30, MsgCloud.getMessage("AllowToLeaveSalePending"), "");
			addPermission(132, 30, MsgCloud.getMessage("AllowToLeaveDeliverySalePending"), "");
			addPermission(140, 30, MsgCloud.getMessage("AllowSellWithoutStock"), "");
			addPermission(141, 30, MsgCloud.getMessage("AllowSetWaitingLines"), "");
			addPermission(142, 30, MsgCloud.getMessage("AllowSellUnavailableProducts"), "");
			addPermission(146, 30, MsgCloud.getMessage("AllowMoveSubtotalizedTables"), "");
			addPermission(158, 30, MsgCloud.getMessage("SellOnlyRouteCustomers"), "");
			addPermission(165, 30, MsgCloud.getMessage("CheckSaleRegister"), "");
			addPermission(166, 30, MsgCloud.getMessage("ReprintVoucher"), "");
			addPermission(256, 30, MsgCloud.getMessage("AllowToCollectAdvancedPayment"), "");
			addPermission(259, 30, MsgCloud.getMessage("AllowNullifyDocuments"), "");
			addPermission(261, 30, MsgCloud.getMessage("AllowResendFiscalAPI"), "");
			addPermission(264, 30, MsgCloud.getMessage("ChangeCustomerInCompletedSales"), "");
			addPermission(265, 30, MsgCloud.getMessage("UpdateCustomerDataInCompletedSales"), "");
			addPermission(266, 30, MsgCloud.getMessage("AllowRefundUsedPackages"), "");
			addPermission(271, 30, MsgCloud.getMessage("AllowToStopKDS"), "");
			addPermission(272, 30, MsgCloud.getMessage("AddProductsToMenu"), "");
				
		//RISK
		addPermission(147, 0, MsgCloud.getMessage("Risk"), "");
			addPermission(148, 147, MsgCloud.getMessage("AllowExceededRisk"), "");
			addPermission(150, 147, MsgCloud.getMessage("AllowExpiredDues"), "");
			addPermission(149, 147, MsgCloud.getMessage("AllowReturnedDues"), "");
		
		//CASHBOX
		addPermission(50, 0, MsgCloud.getMessage("CashControlAccess"), "");
			addPermission(51, 50, MsgCloud.getMessage("CashIn"), "");
			addPermission(52, 50, MsgCloud.getMessage("CashOut"), "");
			addPermission(54, 50, MsgCloud.getMessage("Receivable"), "");						
			// Open cash drawer sits under sale access (30), not under this cash box group.
			// setCheckedToChild also skips id 55, so toggling 30 leaves it unchanged, while
			// checking 55 alone still checks 30 through setCheckedToParent.
			addPermission(55, 30, MsgCloud.getMessage("OpenCashDrawer"), "");	
			addPermission(56, 50, MsgCloud.getMessage("ChangeTargetCashBox"), "");	
			addPermission(57, 50, MsgCloud.getMessage("Payments"), "");
			addPermission(63, 50, MsgCloud.getMessage("CashBoxAdjustment"), "");
			addPermission(64, 50, MsgCloud.getMessage("LoadCardBalance"), "");
			addPermission(129, 50, MsgCloud.getMessage("DoInvoice"), "");
			addPermission(155, 50, MsgCloud.getMessage("SpendBalance"), "");						
				
			// Entry 53 is a child of 50 and also a group of its own. Toggling 50 therefore reaches
			// 106, 107, 157 and 168 through the recursion in setCheckedToChild.
			addPermission(53, 50, MsgCloud.getMessage("CashCountX"), "");
				addPermission(106, 53, MsgCloud.getMessage("XBySeller"), "");
				addPermission(107, 53, MsgCloud.getMessage("XAllSellers"), "");
				addPermission(157, 53, MsgCloud.getMessage("ShowLoyaltySummary"), "");
				addPermission(168, 53, MsgCloud.getMessage("ShowSalesByProduct"), "");
		
			addPermission(58, 50, MsgCloud.getMessage("CashCountZ"), "");
				addPermission(59, 58, MsgCloud.getMessage("CashDeclaration"), "");
				addPermission(60, 58, MsgCloud.getMessage("CashDeclarationReview"), "");				
				addPermission(61, 58, MsgCloud.getMessage("CashControl"), "");
				addPermission(62, 58, MsgCloud.getMessage("ShowZReport"), "");
				addPermission(115, 58, MsgCloud.getMessage("AllowPostDeclaration"), "");		
				addPermission(156, 58, MsgCloud.getMessage("ShowLoyaltySummary"), "");
				addPermission(258, 58, MsgCloud.getMessage("RepeatPostDeclaration"), "");
				addPermission(167, 58, MsgCloud.getMessage("ShowSalesByProduct"), "");

		//CONSULT
		addPermission(70, 0, MsgCloud.getMessage("ConsultAccess"), "");
			addPermission(71, 70, MsgCloud.getMessage("SalesConsult"), "");
			addPermission(162, 70, MsgCloud.getMessage("CheckSalesHistory"), "");
			
			addPermission(73, 70, MsgCloud.getMessage("CashCountConsult"), "");
			addPermission(74, 70, MsgCloud.getMessage("CashTransactionsConsult"), "");
			
			addPermission(81, 70, MsgCloud.getMessage("Delivers"), "");
			
			addPermission(90, 70, MsgCloud.getMessage("DeliveryMen"), "");
			addPermission(99, 70, MsgCloud.getMessage("ShowAllDeliveryMen"), "");
			
			addPermission(101, 70, MsgCloud.getMessage("AllowSettlementRegularizations"), "");
			
			addPermission(91, 70, MsgCloud.getMessage("ReservationOfTables"), "");
			// This label is a literal string, not a MsgCloud lookup, so it is the same in every
			// language.
			addPermission(105, 70, "Comprobante Diario", "");
			addPermission(257, 70, MsgCloud.getMessage("ShowReport"), "");
			addPermission(127, 70, MsgCloud.getMessage("PeriodReport"), "");				
		
		//STOCK
		addPermission(65, 0, MsgCloud.getMessage("PurchasesAndStockAccess"), "");
			addPermission(123, 65, MsgCloud.getMessage("OrderDocument"), "");
			
			addPermission(68, 65, MsgCloud.getMessage("MultiProviderOrder"), "");
			
			addPermission(66, 65, MsgCloud.getMessage("Purchase"), "");	
			addPermission(126, 65, MsgCloud.getMessage("PurchaseReturn"), "");
			addPermission(163, 65, MsgCloud.getMessage("BlindReception"), "");			
			
			addPermission(67, 65, MsgCloud.getMessage("Inventory"), "");
			addPermission(152, 65, MsgCloud.getMessage("StockAdjustments"), "");
			
			addPermission(97, 65, MsgCloud.getMessage("Shrinkage"), "");
			addPermission(98, 65, MsgCloud.getMessage("SelfConsumption"), "");
			addPermission(93, 65, MsgCloud.getMessage("Transfer"), "");
			addPermission(159, 65, MsgCloud.getMessage("TransferOrder"), "");
			addPermission(95, 65, MsgCloud.getMessage("ModifyOriginWarehouse"), "");
			
			addPermission(69, 65, MsgCloud.getMessage("Labels"), "");
			
			addPermission(121, 65, MsgCloud.getMessage("ShowCosts"), "");	
			addPermission(134, 65, MsgCloud.getMessage("ShowInventoryStock"), "");
			addPermission(135, 65, MsgCloud.getMessage("CanRegularizeInventory"), "");	
			addPermission(164, 65, MsgCloud.getMessage("VisualizeDifferencesInventory"), "");	
			addPermission(145, 65, MsgCloud.getMessage("SaleOrdersServeHiostock"), "");	
			addPermission(160, 65, MsgCloud.getMessage("SaleExpediteHiostock"), "");	
			addPermission(153, 65, MsgCloud.getMessage("AllowExceedingUnitsInReception"), "");	
			addPermission(154, 65, MsgCloud.getMessage("AllowRFIDTagGeneration"), "");	
		
		//STATISTICS
		addPermission(75, 0, MsgCloud.getMessage("StatisticsAccess"), "");	
		
		addPermission(89, 0, MsgCloud.getMessage("ConnectionModel"), "");
		
		addPermission(87, 0, MsgCloud.getMessage("DeliveryAccess"), "");					
		
		addPermission(84, 0, MsgCloud.getMessage("EditCustomerObservations"), "");	
		
		addPermission(113, 0, MsgCloud.getMessage("CashdroAccess"), "");	
	}
	
	/**
	 * The initial checked state comes from getPermissionDefaultValue, not from a caller argument.
	 * The back-reference to this list is set before the entry is added.
	 */
	public void addPermission(int id, int parentId, String description, String comment) {
		SellerPermission sellerPermission = new SellerPermission();	
		sellerPermission.setChecked(getPermissionDefaultValue(id));	
		sellerPermission.setId(id);
		sellerPermission.setParentId(parentId);
		sellerPermission.setDescription(description);
		sellerPermission.setComment(comment);
		sellerPermission.parent = this;
			
		add(sellerPermission);
	}
	
	/**
	 * Linear search that returns the first entry with a matching id, or null. The callers in
	 * applyDefaultValueIfMissing and notifyPermissionChanged use the result without a null check,
	 * so ids 32 and any notified id must already exist.
	 */
	public SellerPermission getPermission(int id) {
		for (SellerPermission sp : this) {
			if (sp.getId() == id)
				return sp;
		}
		return null;
	}	
	
	/**
	 * Resets to the defaults rather than to false. For example, entry 256 becomes checked again.
	 */
	public void clearValues() {
		for (SellerPermission sp : this) {
			sp.initializeChecked(getPermissionDefaultValue(sp.getId()));
		}
	}

	public void markAllValues(boolean checked) {
		for (SellerPermission sp : this) {
			sp.initializeChecked(checked);
		}
	}

	/**
	 * Character i sets entry i, and only '1' counts as checked. "0100" checks id 1 and unchecks
	 * ids 0, 2 and 3; index 0 and any index without an entry are ignored by setChecked. Entries
	 * whose id is at or beyond the string's length keep their defaults from clearValues. A null
	 * string throws NullPointerException at length().
	 */
	public void setValuesFromString(String permissionOptions){
		clearValues();
		
		for (int i=0; i<permissionOptions.length(); i++) {
			setChecked(i, permissionOptions.charAt(i) == '1', false);
		}
	}	
	
	/**
	 * Builds a 255-character string in which index n is '1' only when entry n is checked. If only
	 * id 1 is checked, the result is "01" followed by 253 zeros.
	 */
	public String getStringFromValues() {
		//create an empty string		
		StringBuilder sb = new StringBuilder(255);
		for (int i=0; i<255; i++)
			sb.append('0'); //all positions at 0
	
		//process the seller permission list and set the positions in the builder string
		for (SellerPermission sp : this) {
			// Ids of 255 and above, such as 256 to 272, have no position here and are left out of
			// the string entirely.
			if (sp.getId() < sb.length()) {
				if (sp.isChecked())
					sb.setCharAt(sp.getId(), '1');
			}
		}
			
		return sb.toString();
	}
	
	/**
	 * The string is applied first, and then every profile entry overrides it with save set to
	 * true, so the list wins whenever both mention an id. setValuesFromString runs clearValues
	 * again itself.
	 */
	public void setValuesFromPermissions(String permissionOptions, List<SellerProfilePermission> profilePermissions) {
		clearValues(); //clear values before setting the options string
		setValuesFromString(permissionOptions);
		
		//now apply the SellerProfilePermission objects from the received list
		for (SellerProfilePermission sellerProfilePermission : profilePermissions) {
			setChecked(sellerProfilePermission.sellerPermissionId, sellerProfilePermission.booleanValue, true);
		}

		//apply default value if missing
		applyDefaultValueIfMissing(profilePermissions);
	}
	
	/**
	 * When the profile list has no entry for 262, it copies the current state of 32 after the
	 * string and list have been applied. For example, if 32 is checked, 262 becomes checked too.
	 */
	private void applyDefaultValueIfMissing(List<SellerProfilePermission> profilePermissions) {
		if (getSellerPermissionInOptions(262, profilePermissions) == null) {
			setChecked(262, getPermission(32).isChecked(), true); //262 (allow negative units) defaults to the value of 32 (line returns)
		}
	}

	/**
	 * Returns the first entry with a matching id, or null when the list has none.
	 */
	private SellerProfilePermission getSellerPermissionInOptions(int sellerPermissionId, List<SellerProfilePermission> profilePermissions) {
		for (SellerProfilePermission sellerProfilePermission : profilePermissions) {
			if (sellerProfilePermission.sellerPermissionId == sellerPermissionId)
				return sellerProfilePermission;
		}
		return null;
	}
		
	/**
	 * Changes only the first entry with this id and does nothing when no entry matches. It does
	 * not cascade to parents or children.
	 */
	private void setChecked(int id, boolean value, boolean save) {
		for (SellerPermission sp : this) {
			if (sp.getId() == id) {
				sp.initializeChecked(value, save);
				break;
			}
		}
	}	
		
	/**
	 * Depth-first recursion over the entries whose parent id is pid. Toggling 58 also toggles 59
	 * to 176 and whatever lies below them. Entry 55 is skipped along with anything below it, and a
	 * cycle in the parent ids would recurse without end.
	 */
	private void setCheckedToChild(int pid, boolean value) {		
		for (SellerPermission sp : this) {
			if (sp.getParentId() == pid) {
				if (sp.getId() != 55) { //Keep open cash drawer in a different node
					sp.initializeChecked(value, false);
					setCheckedToChild(sp.getId(), value);
				}
			}
		}				
	}
	
	/**
	 * Climbs one level per call until the parent id matches no entry, which for the entries built
	 * by initialize is id 0. Checking 106 checks 53, then 50, and then stops.
	 */
	private void setCheckedToParent(int pid, boolean value) {
		for (SellerPermission sp : this) {
			if (sp.getId() == pid) {
				sp.initializeChecked(value, false);
				setCheckedToParent(sp.getParentId(), value);
			}
		}				
	}	

	public void setOnPermissionChangedListener(onPermissionChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Does not change entry id itself, so the caller is expected to have set it already. Group
	 * entries push their value to all descendants, while other entries push only a check upward,
	 * so unchecking a leaf leaves its parents checked. The listener is told only about id, not
	 * about the entries changed by cascading.
	 */
	public void notifyPermissionChanged(int id, boolean value) {
		
		//ID group sections: configuration, sell, risk, cashbox, cash count X, cash count Z, stock, consult
		if (id == 1 ||
			id == 30 ||
			id == 147 ||
			id == 50 ||
			id == 53 ||
			id == 58 ||
			id == 65 ||
			id == 70) {
			
			// Group entry 53 sits under 50 and group entry 58 sits under 50 as well. Unchecking 53
			// therefore clears 106, 107, 157 and 168 but leaves 50 checked.
			setCheckedToChild(id, value);
		} else {
			if (value) { //check the checkbox
				SellerPermission sellerPermission = getPermission(id);
				// For a non-group id with no entry, getPermission returns null and this line
				// throws.
				setCheckedToParent(sellerPermission.getParentId(), value);				
			}
		}					
		
		//cash declaration review (60) requires cash declaration (59)
		if (id == 59 && value == false) {
			// Runs after the cascade. This direct set does not cascade further.
			setChecked(60, false, false);
		}
		
		if (id == 60 && value == true) {
			// By now 60's parents 58 and 50 are already checked by the cascade, so 59, which
			// shares parent 58, needs no climb of its own.
			setChecked(59, true, false);
		}

		if (listener != null) {
			listener.onPermissionChanged(id, value);
		}
	}	
	
	/**
	 * Exactly ten ids default to checked: 256, 257, 260, 261, 263, 264, 265, 266, 267 and 268.
	 * Every other id defaults to unchecked. All ten lie at or beyond 255, so the options string
	 * built by getStringFromValues never carries them.
	 */
	public boolean getPermissionDefaultValue(int permissionId) {
		switch(permissionId) {
			case 256:
			case 257:
			case 260:
			case 261:
			case 263:
			case 264:
			case 265:
			case 266:
			case 267:
			case 268:
				return true; 
			default:
				return false; 
		}
	}

	/**
	 * Called once per notifyPermissionChanged with the id and value that the caller passed in.
	 */
	public interface onPermissionChangedListener {
		void onPermissionChanged(int id, boolean value);
	}	
}
