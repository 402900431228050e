/*
 * Builds the configuration screen as a grid of command buttons, choosing each command from the
 * licence flags in IConfiguration, the current user's permissions, the mobile flag and the
 * currently selected submenu group. setUser and configure must be called before initialize or
 * setSelectedGroup, because initialize reads user, configuration, externalModuleProvider and
 * paymentGatewayUtils without null checks. setSelectedGroup wipes the built sections and rebuilds
 * them for the new group, and setSize then aligns every tracked section to the widest margin and
 * applies the lite and basic disabled drawing. Every pressed command id, including the group and
 * BACK ids, goes to the listener; the menu only changes group when setSelectedGroup is called
 * again.
 */
package icg.android.configuration.configurationMenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.erp.utils.Utils;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modules.ExternalModuleActionLocation;
import icg.tpv.entities.seller.SellerProfileDashboard;
import icg.tpv.entities.seller.SellerProfileDashboardList;

import java.util.ArrayList;
import java.util.List;

/**
 * A CustomViewer whose parts are ConfigSection rows filled by initialize; the command ids it adds
 * are the values later handed to OnConfigurationMenuListener.
 */
public class ConfigurationMenu extends CustomViewer{
	private User user;
	private IConfiguration configuration;
	private ExternalModuleProvider externalModuleProvider;
	private PaymentGatewayUtils paymentGatewayUtils;
	private OnConfigurationMenuListener listener;
	/**
	 * Holds the sections that setSize must lay out; an empty first section is added to the viewer
	 * but left out of this list, so setSize never touches it.
	 */
	private final List<ConfigSection> sections;
	/**
	 * A value of 0 or below means the top-level menu; the group constants below select a submenu.
	 */
	private int selectedGroup;
	/**
	 * Computed once in configure and read by the three places that may add the EPayment command
	 * (157).
	 */
	private boolean showEmbeddedPaymentConfiguration;

	/**
	 * These ids serve both as command ids for the buttons that open a submenu and as values of
	 * selectedGroup; BACK is the command id of every Back button.
	 */
	public static final int DELIVERY_GROUP = 10000;	
	public static final int PRODUCTS_GROUP = 10001;
	public static final int SELLERS_GROUP = 10002;
	public static final int CUSTOMERS_GROUP = 10003;
	public static final int BACK = 99999;
	
	/**
	 * Starts at the top level (-1) with no sections; nothing is built until initialize or
	 * setSelectedGroup runs.
	 */
	public ConfigurationMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.selectedGroup = -1;
		this.sections = new ArrayList<ConfigSection>();
	}

	public void setOnConfigurationMenuListener(OnConfigurationMenuListener listener) {
		this.listener = listener;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Must run before initialize, which calls methods on all three stored objects and on the flag
	 * derived here.
	 */
	public void configure(IConfiguration configuration, ExternalModuleProvider externalModuleProvider, PaymentGatewayUtils paymentGatewayUtils) {
		this.configuration = configuration;
		this.externalModuleProvider = externalModuleProvider;
		this.paymentGatewayUtils = paymentGatewayUtils;

		
		// True only when exactly one gateway exists and it is embedded, e.g. counts 1 and 1 give
		// true, while 2 gateways give false, and hasModulesConfigured then treats that second
		// gateway as a reason to show ExternalModules.
		this.showEmbeddedPaymentConfiguration = paymentGatewayUtils.getPaymentGatewayCount() == 1 && paymentGatewayUtils.getEmbeddedPaymentGatewayCount() == 1;
	}

	/**
	 * The group is stored before initialize runs, because every visibility test in initialize
	 * reads selectedGroup.
	 */
	public void setSelectedGroup(int selectedGroup, boolean mobile) {
		this.selectedGroup = selectedGroup;

		// The local list is emptied and clear() is called before rebuilding, so the rebuild starts
		// from no sections instead of adding to those from the previous group.
		sections.clear();
		clear();
		
		initialize(mobile);
	}

	/**
	 * Builds up to two sections: the first carries the product commands or the whole menu of the
	 * presential control, schedule, HioDelivery and sitting modes, each of which returns early;
	 * the second carries the terminal and back-office commands. Calling it twice without
	 * setSelectedGroup adds a second set of sections.
	 */
	public void initialize(boolean mobile) {
		ConfigSection configSection = addSection();

		boolean usesHiStock = configuration.isHioStockLicense();
		// On mobile the HiOrder, basic and hairdresser flags are forced false, so every later test
		// of them behaves as if that licence were absent.
		boolean usesHiOrder = configuration.isHiOrderLicense() && !mobile;

		boolean isBasicLicense = configuration.isBasicLicense() && !mobile;
		boolean isHairDresserLicense = configuration.isHairDresserLicense() && !mobile;
		// Not masked by mobile; it only picks the Menus or Packs label and gates Rooms.
		boolean isStaticPCLicense = configuration.isRestaurantLicense() || configuration.isKioskLicense() ||
				configuration.isElectronicMenuLicense() || configuration.isKioskTabletLicense() ||
				configuration.isHiOrderLicense();
		boolean usesHiOfficeDelivery = configuration.isHioDeliveryLicense();
		boolean isHiOfficeScale = configuration.isHioScaleLicense();
		boolean isKioskHorizontal = configuration.isKioskHorizontal(ScreenHelper.isHorizontal);
		boolean isGroupLicense = configuration.isSupermarketLicense();

		// Collects the submenus the user may open; the top level shows a group button only when
		// its id is in this list.
		List<Integer> enabledSubMenus = new ArrayList<>();

		// Delivery needs delivery allowed in the shop configuration plus any one of permissions
		// 92, 85 or 86, the same permissions that gate Incidents, Vehicles and Zones inside the
		// group.
		if (!usesHiOrder && configuration.getShopConfiguration().allowDelivery &&
				( user.hasPermission(92) ||
				  user.hasPermission(85) ||
				  user.hasPermission(86) )) {
			enabledSubMenus.add(DELIVERY_GROUP);
		}

		// Any one of the permissions that gate commands inside the products group is enough to
		// show the group.
		if (!usesHiOrder && ( user.hasPermission(2) ||
				user.hasPermission(3) ||
				user.hasPermission(4) ||
				user.hasPermission(5) ||
				user.hasPermission(6) ||
				user.hasPermission(114) )) {
			enabledSubMenus.add(PRODUCTS_GROUP);
		}

		// The presential control licence lets the sellers group appear even under HiOrder; mobile
		// skips the permission 7 check.
		if ((configuration.isPresentialControlLicense() || !usesHiOrder) &&
				(mobile || user.hasPermission(7))) {
			enabledSubMenus.add(SELLERS_GROUP);
		}

		if ((!usesHiOrder && !usesHiStock && user.hasPermission(8) || mobile) && ScreenHelper.isHorizontal) {
			enabledSubMenus.add(CUSTOMERS_GROUP);
		}
		
		// Example: with selectedGroup -1 and SELLERS_GROUP enabled, one Sellers button opening the
		// group is shown; with selectedGroup SELLERS_GROUP it shows Back, 141 and 162. At top
		// level without permission 7 (and not mobile), SELLERS_GROUP is not enabled and the else
		// test also fails, so the section stays empty.
		if(configuration.isPresentialControlLicense()) {
			if(selectedGroup<=0 && enabledSubMenus.contains(SELLERS_GROUP)) {
				configSection.addCommand(SELLERS_GROUP, MsgCloud.getMessage("Sellers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_profiles), 2, false);
			}
			else {
				if(mobile || user.hasPermission(7)) {
					configSection.addCommand(BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_back), 2, false);
					configSection.addCommand(141, MsgCloud.getMessage("Sellers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_profiles), 2, false);
					configSection.addCommand(162, MsgCloud.getMessage("SellerGroups"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_seller), 2, false);
				}
			}

			// Returns before the second section is created, so this mode shows only this one
			// section.
			sections.add(configSection);

			return;
		}
		else if(configuration.isHioScheduleLicense()) {
			if(mobile || user.hasPermission(17)) {
				configSection.addCommand(155, MsgCloud.getMessage("Devices"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_devices), 2, false);
				sections.add(configSection);
			}
			
			if(mobile || user.hasPermission(77)) {
				if(hasModulesConfigured())
					configSection.addCommand(161, MsgCloud.getMessage("ExternalModules"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_plugin), 2, false);
			}
			
			if(configuration.getPos().isModuleActive(7)) {
				if(showEmbeddedPaymentConfiguration)
					configSection.addCommand(157, MsgCloud.getMessage("EPayment"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_gateway), 2, false);
			}
			
			return;
		}
		else if(usesHiOfficeDelivery) {			
			if(user.hasPermission(17))
				configSection.addCommand(155, MsgCloud.getMessage("Devices"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_devices), 2, false);			
			
			if(configuration.getPos().isModuleActive(7)) {		
				if(showEmbeddedPaymentConfiguration)
					configSection.addCommand(157, MsgCloud.getMessage("EPayment"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_gateway), 2, false);
				
				if(user.hasPermission(77)) {
					if(hasModulesConfigured())
						configSection.addCommand(161, MsgCloud.getMessage("ExternalModules"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_plugin), 2, false);
				}
			}
			
			sections.add(configSection);
			
			return;
		}
		
		// All icons are loaded up front so lite mode can swap them for disabled versions in one
		// place below.
		Bitmap sellerIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_seller);
		Bitmap currencyIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_currency);
		Bitmap exchangeRatesIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_quotes);
		Bitmap sizesIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_sizes);
		Bitmap colorsIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_sizes);
		Bitmap suppliersIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_provider);
		Bitmap roomsIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_room);
		Bitmap discountReasonIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_discount);
		Bitmap returnReasonIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_return);
		Bitmap cashoutReasonIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_cashout);
		Bitmap shrinkageReasonIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_merma_config);
		Bitmap issuesIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_issue);
		Bitmap translationIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_translation);
		Bitmap unavailableProductsIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_unavailable_products);
		Bitmap productDepositIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_product_deposit);						
		Bitmap sittingIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_sitting);						
		Bitmap shiftIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_shifts);
		Bitmap kitchenIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_kitchen);
		Bitmap terminalIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_situation);
		Bitmap vehiclesIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_vehicle);
		Bitmap zonesIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_zone);
		Bitmap companyIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_business);
		Bitmap customersFiscalCodeIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_customer);
		Bitmap labelBarcodeIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_label);
		Bitmap additionalChargesIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_charges_discounts);
		Bitmap transferReasonIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_motivostraspaso);
		Bitmap notificationsIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_notifications);
		Bitmap fiscalCashDrawerLogo = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_fiscal);
		Bitmap serviceTypeIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_tipo_de_servicio);

		//si es lite
		if(configuration.getLocalConfiguration().isLiteMode) {
			sellerIcon = ImageUtil.getDisabledBitmap(sellerIcon);
			exchangeRatesIcon = ImageUtil.getDisabledBitmap(exchangeRatesIcon);
			sizesIcon = ImageUtil.getDisabledBitmap(sizesIcon);
			suppliersIcon = ImageUtil.getDisabledBitmap(suppliersIcon);
			discountReasonIcon = ImageUtil.getDisabledBitmap(discountReasonIcon);
			returnReasonIcon = ImageUtil.getDisabledBitmap(returnReasonIcon);
			cashoutReasonIcon = ImageUtil.getDisabledBitmap(cashoutReasonIcon);
			issuesIcon = ImageUtil.getDisabledBitmap(issuesIcon);
			translationIcon = ImageUtil.getDisabledBitmap(translationIcon);
			unavailableProductsIcon = ImageUtil.getDisabledBitmap(unavailableProductsIcon);
			productDepositIcon = ImageUtil.getDisabledBitmap(productDepositIcon);
			sittingIcon = ImageUtil.getDisabledBitmap(sittingIcon);
			shiftIcon = ImageUtil.getDisabledBitmap(shiftIcon);
			kitchenIcon = ImageUtil.getDisabledBitmap(kitchenIcon);
			terminalIcon = ImageUtil.getDisabledBitmap(terminalIcon);
			vehiclesIcon = ImageUtil.getDisabledBitmap(vehiclesIcon);
			zonesIcon = ImageUtil.getDisabledBitmap(zonesIcon);
			companyIcon = ImageUtil.getDisabledBitmap(companyIcon);
			customersFiscalCodeIcon = ImageUtil.getDisabledBitmap(customersFiscalCodeIcon);
			labelBarcodeIcon = ImageUtil.getDisabledBitmap(labelBarcodeIcon);
			additionalChargesIcon = ImageUtil.getDisabledBitmap(additionalChargesIcon);
			transferReasonIcon = ImageUtil.getDisabledBitmap(transferReasonIcon);
		}

		// The fiscal printer button appears only at top level, only when the module provider
		// returns a printer, and only when some installed activity answers the setup action;
		// resolveActivity returns null when none does.
		if (selectedGroup <= 0) {
			FiscalPrinter fiscalPrinter = externalModuleProvider.getFiscalPrinter();

			Intent fiscalPrinterIntent = new Intent();
			fiscalPrinterIntent.setAction("icg.actions.fiscalPrinter.SHOW_SETUP_SCREEN");

			if(fiscalPrinter != null && fiscalPrinterIntent.resolveActivity(getContext().getPackageManager()) != null) {
				// The printer's own name is the label, and 618 is the command id sent to the
				// listener.
				configSection.addCommand(618, fiscalPrinter.getName(), fiscalCashDrawerLogo, 3, true);
			}
		}

			//if sitting license
		if(configuration.isSittingLicense()) {

			// In sitting mode only Terminal and Sitting follow the fiscal printer button, and the
			// method returns without building the second section.
			if(mobile || user.hasPermission(15)) {
				configSection.addCommand(153, MsgCloud.getMessage("Terminal"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_terminal), 2, false);
			}

			if(mobile || user.hasPermission(88))
				configSection.addCommand(79, MsgCloud.getMessage("Sitting"), sittingIcon, 1, false);
			
			sections.add(configSection);
			
			return;
		}

		//sub-menu PRODUCTS
		if (!usesHiStock) {
			// At top level the products group button opens the group; inside the group its place
			// is taken by Back, so both never appear together.
			if (selectedGroup <= 0 && enabledSubMenus.contains(PRODUCTS_GROUP)) {
				configSection.addCommand(PRODUCTS_GROUP, MsgCloud.getMessage("Product"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_product_group), 1, false);
			} else if (selectedGroup == PRODUCTS_GROUP) {
				configSection.addCommand(BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_back), 1, false);
			}

			// Command 70 only appears inside the products group, never at top level.
			if (!usesHiOrder && selectedGroup == PRODUCTS_GROUP && (mobile || user.hasPermission(2))) {
				configSection.addCommand(70, MsgCloud.getMessage("Product"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_product), 1, false);
			}
		}

			//if Sizes
		if(!usesHiOrder && !isHiOfficeScale && selectedGroup == PRODUCTS_GROUP && !usesHiStock && ( mobile || user.hasPermission(3) ))
			configSection.addCommand(72, MsgCloud.getMessage(configuration.isHospitalityLicense() ? "Formats" : "Sizes"), sizesIcon, 1, false);

			//if Colors
		if (configuration.isRetailLicense() && !isHiOfficeScale && selectedGroup == PRODUCTS_GROUP && (mobile || user.hasPermission(3)))
			configSection.addCommand(80, MsgCloud.getMessage("Colors"), colorsIcon, 1, false);

			//if Modifiers   
		if(!usesHiOrder && !isHiOfficeScale && selectedGroup == PRODUCTS_GROUP && !usesHiStock && ( mobile || user.hasPermission(4) ))
			configSection.addCommand(73, MsgCloud.getMessage(configuration.isHairDresserLicense() ? "Variants" : "Modifiers"), getModifiersLogo(), 1, false);

			//if menus
		if(!usesHiOrder && !isHiOfficeScale && selectedGroup == PRODUCTS_GROUP && !usesHiStock) {
			// Menus is shown for the restaurant, kiosk, electronic menu, kiosk tablet and HiOrder
			// licences, Packs for all others.
			String menuMsg = isStaticPCLicense ? MsgCloud.getMessage("Menus") : MsgCloud.getMessage("Packs");
			if(mobile || user.hasPermission(5))
				configSection.addCommand(74, menuMsg, getMenuLogo(), 1, false);

			// Bonus is added for the hairdresser licence inside this block with no permission
			// check of its own.
			if(configuration.isHairDresserLicense())
				configSection.addCommand(84, MsgCloud.getMessage("Bonus"), getBonusLogo(), 1, false);
		}

			//if Price lists
		if(!usesHiOrder && selectedGroup == PRODUCTS_GROUP && !usesHiStock && (mobile || user.hasPermission(6)))
			configSection.addCommand(76, MsgCloud.getMessage("PriceLists"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_prices), 1, false);

			//if Consumptions
		if(!usesHiOrder && selectedGroup == PRODUCTS_GROUP && !configuration.isRetailLicense() && !usesHiStock && (mobile || user.hasPermission(114)))
			configSection.addCommand(445, MsgCloud.getMessage("Consumptions"), customersFiscalCodeIcon, 1, false);

			//if Translations
		if(!usesHiOrder && !isHairDresserLicense && !isHiOfficeScale && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(28) ))
			configSection.addCommand(78, MsgCloud.getMessage("Translations"), translationIcon, 1, false);

			//if unavailable products
		if(configuration.isHospitalityLicense() && !configuration.getPosTypeConfiguration().useCloudProducts && !isHiOfficeScale && selectedGroup == PRODUCTS_GROUP)
			configSection.addCommand(411, MsgCloud.getMessage("Unavailables"), unavailableProductsIcon, 1, false);

			//if product deposit
		if((configuration.isHospitalityLicense() || configuration.isRetailLicense() || configuration.isSupermarketLicense())
				&& configuration.getShopConfiguration().useDepositManagement && user.hasPermission(100) && selectedGroup == PRODUCTS_GROUP)
			configSection.addCommand(435, MsgCloud.getMessage("ProductDeposits"), productDepositIcon, 1, false);

			//if sittings
		if(!usesHiOrder && !isHairDresserLicense && !configuration.isRetailLicense() && !isHiOfficeScale && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(88) ))
			configSection.addCommand(79, MsgCloud.getMessage("Sitting"), sittingIcon, 1, false);

			//if shifts
		if(!usesHiOrder && !isHiOfficeScale && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(78) ))
			configSection.addCommand(82, MsgCloud.getMessage("Shifts"), shiftIcon, 1, false);

			//if notifications
		if(!usesHiOrder && isHairDresserLicense && selectedGroup <= 0 && user.hasPermission(143))
			configSection.addCommand(86, MsgCloud.getMessage("Notifications"), notificationsIcon, 1, false);

		// An empty first section is collapsed to zero height and not tracked, so a submenu without
		// product commands shows no blank row.
		if(configSection.isEmpty()) {
			configSection.setHeight(0);
		}
		else {
			sections.add(configSection);
		}

		// The second section is always created, even when it ends up empty.
		configSection = addSection();

			//sub-menu TPV
		if(selectedGroup==SELLERS_GROUP || selectedGroup==CUSTOMERS_GROUP) {
			// Inside the sellers or customers group the first button is Back, replacing the group
			// entry buttons.
			configSection.addCommand(BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_back), 2, false);
		}
		else {
			// Presential control never reaches here because it returns early, so the licence test
			// here is always true on this path.
			if(!configuration.isPresentialControlLicense() && selectedGroup <= 0
					&& enabledSubMenus.contains(SELLERS_GROUP) && !usesHiStock)
				configSection.addCommand(SELLERS_GROUP, MsgCloud.getMessage("Sellers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_profiles), 2, false);

			// CUSTOMERS_GROUP is only enabled in landscape, so in portrait this group button never
			// appears.
			if(selectedGroup <= 0 && enabledSubMenus.contains(CUSTOMERS_GROUP))
				configSection.addCommand(CUSTOMERS_GROUP, MsgCloud.getMessage("Customers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_seller), 2, false);
		}

		if(!usesHiOrder && selectedGroup == SELLERS_GROUP && !usesHiStock && ( mobile || user.hasPermission(7) ))
			configSection.addCommand(141, MsgCloud.getMessage("Sellers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_profiles), 2, false);

		if(configuration.isHairDresserLicense() && selectedGroup == SELLERS_GROUP && ( mobile || user.hasPermission(7) ))
			configSection.addCommand(162, MsgCloud.getMessage("SellerGroups"), sellerIcon, 2, false);

		// Inside the customers group both the customer list (142) and customer fields (252) are
		// shown; in portrait the else branch shows 142 straight on the top level, since the group
		// cannot be opened there.
		if(selectedGroup == CUSTOMERS_GROUP) {
			configSection.addCommand(142, MsgCloud.getMessage("Customers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_seller), 2, false);
			configSection.addCommand(252, MsgCloud.getMessage("CustomerFields"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_required_fields), 2, false);
		} else {
			if(!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(8) ) && !ScreenHelper.isHorizontal)
				configSection.addCommand(142, MsgCloud.getMessage("Customers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_seller), 2, false);
		}

		// Most top-level commands below share the same pattern: shown only at top level, hidden
		// under HiOrder or HioStock, and gated by one permission that mobile skips.
		if(!usesHiOrder && !isHiOfficeScale && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(9) ))
			configSection.addCommand(143, MsgCloud.getMessage("Providers"), suppliersIcon, 2, false);

		if(selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(10) ))
			configSection.addCommand(144, MsgCloud.getMessage("PaymentMeans"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_paymentmean), 2, false);

		if(!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(11) ))
			configSection.addCommand(110, MsgCloud.getMessage("Taxes"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_taxes), 2, false);

		if(!usesHiOrder && !isHiOfficeScale && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(12) ))
			configSection.addCommand(112, MsgCloud.getMessage("Currency"), currencyIcon, 2, false);

		if(!usesHiOrder && !isHiOfficeScale && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(13) ))
			configSection.addCommand(113, MsgCloud.getMessage("ExchangeRates"), exchangeRatesIcon, 2, false);

		if(!usesHiOrder && selectedGroup <= 0 && !usesHiStock && !isKioskHorizontal && ( mobile || user.hasPermission(14) ))
			configSection.addCommand(154, MsgCloud.getMessage("Shops"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_shop), 2, false);

		if(!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(111) ))
			configSection.addCommand(174, MsgCloud.getMessage("Company"), companyIcon, 2, false);

		// Terminal is still offered under HiOrder and HioStock, unlike most commands here.
		if(selectedGroup <= 0 && ( mobile || user.hasPermission(15) ) && !isKioskHorizontal)
			configSection.addCommand(153, MsgCloud.getMessage("Terminal"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_terminal), 2, false);

		if(!usesHiOrder && !isHiOfficeScale && selectedGroup <= 0 && ( mobile || user.hasPermission(16) ))
			configSection.addCommand(152, MsgCloud.getMessage("TerminalType"), terminalIcon, 2, false);

		// The icon comes from getConnectionModelLogo, which already applies lite-mode greying.
		if((mobile || user.hasPermission(89)) && selectedGroup <= 0 && !usesHiStock)
			configSection.addCommand(437, MsgCloud.getMessage("ConnectionModel"), getConnectionModelLogo(), 2, false);

		if(mobile || user.hasPermission(17) && selectedGroup <= 0) {
			if(!isKioskHorizontal)
				configSection.addCommand(155, MsgCloud.getMessage("Devices"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_devices), 2, false);
			
			// EPayment needs module 7 on the POS and the single embedded gateway found in
			// configure.
			if(configuration.getPos().isModuleActive(7)) {
				if(showEmbeddedPaymentConfiguration && !usesHiStock)
					configSection.addCommand(157, MsgCloud.getMessage("EPayment"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_gateway), 2, false);
			}

			// Barcode 317 is only for restaurant, retail or supermarket licences outside HiOrder
			// and HiOfficeScale.
			if(!usesHiOrder && !isHiOfficeScale && (configuration.isRestaurantLicense() || configuration.isRetailLicense() || configuration.isSupermarketLicense())) {
				configSection.addCommand(317, MsgCloud.getMessage("Barcode"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_barcode), 2, false);
			}
		}
		
		if(mobile || user.hasPermission(77) && selectedGroup <=0 && !usesHiStock && !isKioskHorizontal) {
			// The button appears only when there are configured plugins or more than one payment
			// gateway.
			if(hasModulesConfigured())
				configSection.addCommand(161, MsgCloud.getMessage("ExternalModules"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_plugin), 2, false);
		}
		
		// Mobile only skips the module 3 check; permission 18 is required even on mobile.
		if(!isBasicLicense && !usesHiOrder && !isHairDresserLicense && !isHiOfficeScale && selectedGroup <= 0 && !usesHiStock && (mobile || configuration.getPos().isModuleActive(3))) {
			// getMessageByAppType is used here instead of getMessage, so the label may differ by
			// application type.
			if(user.hasPermission(18))
				configSection.addCommand(156, MsgCloud.getMessageByAppType("KitchenPrinters"), kitchenIcon, 2, false);
		}
		
		// UserProfiles lives inside the sellers group, next to the seller commands of the first
		// block.
		if(!usesHiOrder && selectedGroup==SELLERS_GROUP && !usesHiStock && ( mobile || user.hasPermission(19) ))
			configSection.addCommand(151, MsgCloud.getMessage("UserProfiles"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_seller_profile), 2, false);

		if(!usesHiOrder && selectedGroup <= 0 && !usesHiStock && !isKioskHorizontal && ( mobile || user.hasPermission(20) ))
			configSection.addCommand(145, MsgCloud.getMessage("ReceiptDesign"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_document), 2, false);

		// Because && binds tighter than ||, mobile skips both permission 29 and module 11, while
		// other users need both; label design is hidden when HiOffice label templates are in use.
		if(!usesHiOrder && !isHiOfficeScale && selectedGroup <= 0 && !usesHiStock && !isKioskHorizontal && !configuration.usesHiOfficeLabelTemplates() &&
				( mobile || user.hasPermission(29) && configuration.getPos().isModuleActive(11)))
			configSection.addCommand(160, MsgCloud.getMessage("LabelDesign"), labelBarcodeIcon, 2, false);
		
		// Under HioStock a separate Barcode command (180) takes the place of label design, with
		// the same permission and module test.
		if(selectedGroup <= 0 && usesHiStock && ( mobile || user.hasPermission(29) && configuration.getPos().isModuleActive(11)))
			configSection.addCommand(180, MsgCloud.getMessage("Barcode"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_barcode), 2, false);
			
		// Rooms needs one of the licences in isStaticPCLicense and is hidden for basic licences.
		if(!isBasicLicense && !usesHiOrder && isStaticPCLicense && !isHiOfficeScale && selectedGroup <= 0 && ( mobile || user.hasPermission(21) ))
			configSection.addCommand(147, MsgCloud.getMessage("Rooms"), roomsIcon, 2, false);

		if (!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(22) ))
			configSection.addCommand(150, MsgCloud.getMessage("DiscountReasons"), discountReasonIcon, 2, false);

		if (!usesHiOrder && selectedGroup <= 0 && !usesHiStock &&( mobile || user.hasPermission(96) ))
			configSection.addCommand(169, MsgCloud.getMessage("ReturnReasons"), returnReasonIcon, 2, false);

		if(!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(109) ))
			configSection.addCommand(173, MsgCloud.getMessage("PaymentReasons"), cashoutReasonIcon, 2, false);
		
		if(!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(161) ))
			configSection.addCommand(181, MsgCloud.getMessage("ShrinkageReasons"), shrinkageReasonIcon, 2, false);

		if(!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(133) ))
			configSection.addCommand(177, MsgCloud.getMessage("Charges"), additionalChargesIcon, 2, false);
		
			//sub-menu DELIVERY
		if(selectedGroup <= 0 && enabledSubMenus.contains(DELIVERY_GROUP) && !isHiOfficeScale && !usesHiStock)
			configSection.addCommand(DELIVERY_GROUP, MsgCloud.getMessage("DeliveryConfig"), vehiclesIcon, 2, false);
		else {
			// Inside the delivery group Back is shown instead of the group button.
			if(selectedGroup == DELIVERY_GROUP && !usesHiStock)
				configSection.addCommand(BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_back), 2, false);
		}

		// Incidents needs delivery allowed and permission 92, the same permission that can enable
		// the delivery group.
		if(!usesHiOrder && selectedGroup == DELIVERY_GROUP && !usesHiStock && configuration.getShopConfiguration().allowDelivery && ( mobile || user.hasPermission(92) ))
			configSection.addCommand(168, MsgCloud.getMessage("Incidents"), issuesIcon, 2, false);

		if (!usesHiOrder && selectedGroup <= 0 && !usesHiStock && !isKioskHorizontal && ( mobile || user.hasPermission(26) ))
			configSection.addCommand(312, MsgCloud.getMessage("Exportation"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_export), 2, false);
		
		if (!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(25) ))
			configSection.addCommand(308, MsgCloud.getMessage("ProgramLock"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_lock), 2, false);

		// Print queue and documents are shown at top level with no permission check.
		if(selectedGroup <= 0 && !isHiOfficeScale && !usesHiStock) {
			configSection.addCommand(416, MsgCloud.getMessage("PrintQueue"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_cola_impresion), 2, false);
			configSection.addCommand(427, MsgCloud.getMessage("Documents"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_legal_docs), 2, false);
		}
		
		// Vehicles and zones are each gated by one of the permissions that enable the delivery
		// group.
		if(!usesHiOrder && !isHiOfficeScale && selectedGroup == DELIVERY_GROUP && !usesHiStock && configuration.getShopConfiguration().allowDelivery) {
			if(mobile || user.hasPermission(85))
				configSection.addCommand(166, MsgCloud.getMessage("Vehicles"), vehiclesIcon, 2, false);

			if(mobile || user.hasPermission(86))
				configSection.addCommand(167, MsgCloud.getMessage("Zones"), zonesIcon, 2, false);
		}

		if (!usesHiOrder && selectedGroup <= 0 && !usesHiStock && ( mobile || user.hasPermission(138) ))
			configSection.addCommand(178, MsgCloud.getMessage("TransferReasons"), transferReasonIcon, 2, false);

		// Service types need permission 263 even on mobile, and are also shown under HiOrder.
		if (user.hasPermission(263) && selectedGroup <= 0 && !usesHiStock && !isHairDresserLicense)
			configSection.addCommand(182, MsgCloud.getMessage("ServiceTypes"), serviceTypeIcon, 2, false);
		
		// Weight input depends on the supermarket licence, read above into isGroupLicense.
		if (!usesHiOrder && selectedGroup <= 0 && isGroupLicense)
			configSection.addCommand(88, MsgCloud.getMessage("WeightInput"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.sq_config_weight), 2, false);

		// Custom configuration menu buttons
		if (selectedGroup <= 0) {
			// Extra buttons defined per seller profile for the CONFIGURATION location are added
			// only at the top level, after all built-in commands.
			List<SellerProfileDashboard> customConfigurationItems = SellerProfileDashboardList.getData(
					ExternalModuleActionLocation.CONFIGURATION, user.getSellerId());

			for (SellerProfileDashboard item : customConfigurationItems) {
				// A null icon is passed when the item carries none; BitmapFactory.decodeByteArray
				// also returns null when the bytes cannot be decoded.
				Bitmap buttonIcon = null;

				if (item.getIcon() != null)
					buttonIcon = BitmapFactory.decodeByteArray(item.getIcon(), 0, item.getIcon().length);

				// The item's option id becomes the command id, so it reaches the listener
				// unchanged alongside the built-in ids.
				configSection.addCommand(
						item.getCompanyTpvOptionId(),
						item.getCompanyTpvOptionName(),
						buttonIcon,
						2,
						false);
			}
		}

		// Unlike the first section, this one is tracked even when empty.
		sections.add(configSection);
	}
	
	/**
	 * More than one payment gateway counts as a configured module even with no plugins, e.g. 2
	 * gateways and no plugins gives true, 1 gateway and no plugins gives false.
	 */
	private boolean hasModulesConfigured() {
		boolean hasPlugins = externalModuleProvider.hasConfiguredModules();
		boolean hasGateways = paymentGatewayUtils.getPaymentGatewayCount() > 1;
		
		return hasPlugins || hasGateways;
	}
	
	/**
	 * The hairdresser licence wins over retail when both are set; lite mode returns the disabled
	 * form of the same image.
	 */
	private Bitmap getModifiersLogo() {
		Bitmap modifiersLogo;
		
		if (configuration.getLocalConfiguration().isLiteMode) {
			if (configuration.isHairDresserLicense())
				modifiersLogo = ImageUtil.getDisabledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_variants));
			else if (configuration.isRetailLicense())
				modifiersLogo = ImageUtil.getDisabledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_modifier_retail));
			else
				modifiersLogo = ImageUtil.getDisabledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_modifier));

		} else {
			if (configuration.isHairDresserLicense())
				modifiersLogo = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_variants);
			else if (configuration.isRetailLicense())
				modifiersLogo = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_modifier_retail);
			else
				modifiersLogo = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_modifier);
		}

		return modifiersLogo;
	}
	
	/**
	 * Retail gets the packs image, every other licence the menu image, greyed in lite mode.
	 */
	private Bitmap getMenuLogo() {
		Bitmap menuLogo;
		
		if (configuration.getLocalConfiguration().isLiteMode) {
			if (configuration.isRetailLicense())
				menuLogo = ImageUtil.getDisabledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_packs));
			else
				menuLogo = ImageUtil.getDisabledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_menu));
			
		} else {
			if (configuration.isRetailLicense())
				menuLogo = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_packs);
			else	
				menuLogo = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_menu);
		}
		
		return menuLogo;
	}
	
	/**
	 * Same lite-mode rule as the other logo helpers, for the bonus image.
	 */
	private Bitmap getBonusLogo() {
		Bitmap bonusLogo = configuration.getLocalConfiguration().isLiteMode
				? ImageUtil.getDisabledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_bonos))
				: ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_bonos);

		return bonusLogo;
	}
		
	/**
	 * Used by the connection model command so lite mode greys its icon too.
	 */
	private Bitmap getConnectionModelLogo() {
		return configuration.getLocalConfiguration().isLiteMode
				? ImageUtil.getDisabledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_connection_model))
				: ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_connection_model);
	}

	/**
	 * Runs in two passes: the first finds the widest section margin, the second gives that margin
	 * to every section so their buttons line up. Sections dropped from the list (the collapsed
	 * first section) are skipped.
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		
		// Starts at 0, so with no sections nothing is resized.
		int maxMarginX = 0;
		for (ConfigSection section:sections)
			maxMarginX = Math.max(maxMarginX, section.getMarginX());

		for (ConfigSection section:sections) {
			section.setWidth(width, maxMarginX);
			// The lite and basic flags are read again on each resize, so a section redrawn later
			// follows the current configuration.
			section.setDrawLiteButtonsAsDisabled(configuration.getLocalConfiguration().isLiteMode);
			section.setDrawBasicButtonsAsDisabled(configuration.isBasicLicense());
		}
	}

	/**
	 * Creates a section, gives it a fresh view id and attaches it to the viewer with 175; callers
	 * decide whether it also goes into the sections list.
	 */
	public ConfigSection addSection() {
		ConfigSection section = new ConfigSection(getContext());

		section.setId(Utils.generateViewId());
		addViewerPart(section, 175);

		return section;
	}

	/**
	 * Forwards every pressed id, including group and BACK ids; with no listener set the press is
	 * ignored, and the part that was pressed is not used.
	 */
	@Override
	protected void onButtonClick(CustomViewerPart part, int id) {
		if (listener != null)
			listener.onConfigurationButtonClick(id);
	}
}
