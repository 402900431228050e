package icg.guice;
import android.view.View;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.Preconditions;
import icg.android.cashcount.frames.ControlFrame;
import icg.android.cashcount.frames.ControlFrame_MembersInjector;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenu_MembersInjector;
import icg.android.controls.sizeSelector.SizeSelector;
import icg.android.controls.sizeSelector.SizeSelector_MembersInjector;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.CurrencySelector_MembersInjector;
import icg.android.customerScreen.CustomerScreenDocumentView;
import icg.android.customerScreen.CustomerScreenDocumentView_MembersInjector;
import icg.android.database.models.family.FamilyProductLoader;
import icg.android.database.models.priceList.PriceListLoaderCloud;
import icg.android.database.models.productSize.ProductSizeLoader;
import icg.android.database.models.schedule.HistoryProductsLoader;
import icg.android.database.services.cashOutReasons.DaoCashOutReasons;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup_MembersInjector;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup_MembersInjector;
import icg.android.document.productSelector.FamilyViewer;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.productSelector.ProductSelector_MembersInjector;
import icg.android.document.productSelector.ScaleProductSelector;
import icg.android.document.productSelector.ScaleProductSelector_MembersInjector;
import icg.android.document.receipt.ReceiptFooter;
import icg.android.document.receipt.ReceiptHeader;
import icg.android.document.receipt.ReceiptHeader_MembersInjector;
import icg.android.document.receipt.ReceiptMinimized;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup_MembersInjector;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup_MembersInjector;
import icg.android.document.shrinkage.ShrinkageReasonsPopup;
import icg.android.document.shrinkage.ShrinkageReasonsPopup_MembersInjector;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.DocumentViewer_MembersInjector;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.FamilySelectorPopup_MembersInjector;
import icg.android.modifierSelection.controls.ModifierGroupsListBox;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector_MembersInjector;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.paymentMeanSelection.PaymentMeanSelector_MembersInjector;
import icg.android.posList.MainMenuPosList;
import icg.android.posList.MainMenuPosList_MembersInjector;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerPart_MembersInjector;
import icg.android.posList.posViewer.PosHioScreenConfiguration;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.priceListSelection.PriceListSelector_MembersInjector;
import icg.android.productSizesSelection.ProductSizesSelector;
import icg.android.productSizesSelection.ProductSizesSelector_MembersInjector;
import icg.android.roomSelector.RoomSelector;
import icg.android.roomSelector.RoomSelector_MembersInjector;
import icg.android.setup.frames.FrameSynchronize;
import icg.android.setup.frames.FrameSynchronize_MembersInjector;
import icg.android.shop.ShopFileFrame;
import icg.android.shop.ShopFileFrame_MembersInjector;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;

import java.util.Map;

import javax.inject.Provider;
import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.user.User;
import icg.android.database.services.sync.ActionAuditTableExportDAO;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BarCodeTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashCountersTableImportDAO;
import icg.android.database.services.sync.CashCountsGroupExportDAO;
import icg.android.database.services.sync.CashInsGroupExportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.CashOutsGroupExportDAO;
import icg.android.database.services.sync.CashdrawerCtrlGroupExportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionExportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.ContactTaxesTableImportDAO;
import icg.android.database.services.sync.ContainerChangeTableExportDAO;
import icg.android.database.services.sync.CurrencyCoinTableImportDAO;
import icg.android.database.services.sync.CurrencyTableImportDAO;
import icg.android.database.services.sync.CustomerChargeDiscountTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTranslationTableImportDAO;
import icg.android.database.services.sync.CustomerPaymentConditionTableImportDAO;
import icg.android.database.services.sync.CustomerScreenResourceTableImportDAO;
import icg.android.database.services.sync.CustomerScreenTableImportDAO;
import icg.android.database.services.sync.CustomerTableImportDAO;
import icg.android.database.services.sync.CustomerTypeTableImportDAO;
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DefaultShopTaxTableImportDAO;
import icg.android.database.services.sync.DeletedServicesGroupExportDAO;
import icg.android.database.services.sync.DeviceConfigurationTableImportDAO;
import icg.android.database.services.sync.DeviceTableImportDAO;
import icg.android.database.services.sync.DimensionValueTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTranslationTableImportDAO;
import icg.android.database.services.sync.DocTypeTableImportDAO;
import icg.android.database.services.sync.DocumentAPITranslationTableImportDAO;
import icg.android.database.services.sync.DocumentTypeTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTranslateTableImportDAO;
import icg.android.database.services.sync.FamilyDiscountReasonTableImportDAO;
import icg.android.database.services.sync.FamilyProductTableImportDAO;
import icg.android.database.services.sync.FamilyTableImportDAO;
import icg.android.database.services.sync.FamilyTranslationTableImportDAO;
import icg.android.database.services.sync.FingerprintTableImportDAO;
import icg.android.database.services.sync.GlobalAuditTableExportDAO;
import icg.android.database.services.sync.HiddenFamilyTableImportDAO;
import icg.android.database.services.sync.HioScreenOrderConfigurationImportDAO;
import icg.android.database.services.sync.HscScreenTableImportDAO;
import icg.android.database.services.sync.InformationLinkTableImportDAO;
import icg.android.database.services.sync.InventoriesGroupExportDAO;
import icg.android.database.services.sync.IssueTableImportDAO;
import icg.android.database.services.sync.KitchenOrderTableImportDAO;
import icg.android.database.services.sync.LabelDesignFieldTableImportDAO;
import icg.android.database.services.sync.LabelDesignTableImportDAO;
import icg.android.database.services.sync.LabelTemplateTableImportDAO;
import icg.android.database.services.sync.LogGroupExportDAO;
import icg.android.database.services.sync.MeasuringFamilyTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringUnitTableImportDAO;
import icg.android.database.services.sync.MenuOrderProductTableImportDAO;
import icg.android.database.services.sync.MenuOrderTableImportDAO;
import icg.android.database.services.sync.MenuOrderTranslationTableImportDAO;
import icg.android.database.services.sync.ModifierPriceTableImportDAO;
import icg.android.database.services.sync.ModifierTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTranslationTableImportDAO;
import icg.android.database.services.sync.NoSaleReasonTableImportDAO;
import icg.android.database.services.sync.OfferTableImportDAO;
import icg.android.database.services.sync.OrderTicketExportDAO;
import icg.android.database.services.sync.PaymentConditionLineTableImportDAO;
import icg.android.database.services.sync.PaymentConditionTableImportDAO;
import icg.android.database.services.sync.PaymentMeanTableImportDAO;
import icg.android.database.services.sync.PaymentMeanTranslationTableImportDAO;
import icg.android.database.services.sync.PaymentReceiptExportDAO;
import icg.android.database.services.sync.PosCashBoxTableImportDAO;
import icg.android.database.services.sync.PosConfigurationTableImportDAO;
import icg.android.database.services.sync.PosRoomTableImportDAO;
import icg.android.database.services.sync.PosSharedDeviceTableImportDAO;
import icg.android.database.services.sync.PosTableImportDAO;
import icg.android.database.services.sync.PosTypeConfigurationDetailTableImportDao;
import icg.android.database.services.sync.PosTypeConfigurationTableImportDAO;
import icg.android.database.services.sync.PosTypePaymentMeanTableImportDAO;
import icg.android.database.services.sync.PosTypeTableImportDAO;
import icg.android.database.services.sync.PriceListTableImportDAO;
import icg.android.database.services.sync.PriceTableImportDAO;
import icg.android.database.services.sync.PrintAuditTableExportDAO;
import icg.android.database.services.sync.PrintCountCtrlGroupExportDAO;
import icg.android.database.services.sync.ProductAssociationImportDao;
import icg.android.database.services.sync.ProductConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ProductExtraTableImportDAO;
import icg.android.database.services.sync.ProductImageTableImportDAO;
import icg.android.database.services.sync.ProductModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ProductSituationTableImportDAO;
import icg.android.database.services.sync.ProductSizeChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ProductSizeDepositTableImportDAO;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.theftControl.TheftControlManager;
import icg.webservice.central.client.facades.SyncRemote;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.cashTransaction.defaultValuesLoader.CashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.documentDesign.ReceiptDesignLoader;
import icg.android.database.models.documentReturn.IICGDocumentReturnManager;
import icg.android.database.models.gateway.loader.PaymentGatewayLoader;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.models.modules.ModuleLoader;
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.models.sync.ThreadDataSyncExport;
import icg.android.database.models.sync.ThreadDataSyncImport;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.hub.SalesOnHoldServiceLocal;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.paymentReceipt.DaoPaymentReceipt;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sale.DaoComprobanteDiario;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoCashBox;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.sync.ProductSizeTableImportDAO;
import icg.android.database.services.sync.ProductTableImportDAO;
import icg.android.database.services.sync.ProductTaxTableImportDAO;
import icg.android.database.services.sync.ProductTranslationTableImportDAO;
import icg.android.database.services.sync.ProductWeightTableImportDAO;
import icg.android.database.services.sync.PromoProductTableImportDAO;
import icg.android.database.services.sync.PromoTableImportDAO;
import icg.android.database.services.sync.PromoTypeTableImportDAO;
import icg.android.database.services.sync.PromoWhatTableImportDAO;
import icg.android.database.services.sync.ProviderChargeDiscountTableImportDAO;
import icg.android.database.services.sync.PurchasesGroupExportDAO;
import icg.android.database.services.sync.ReceiptDesignConditionTableImportDAO;
import icg.android.database.services.sync.ReceiptDesignTableImportDAO;
import icg.android.database.services.sync.ReceiptQrDesignTableImportDAO;
import icg.android.database.services.sync.ReferenceTableImportDAO;
import icg.android.database.services.sync.ReturnReasonTableImportDAO;
import icg.android.database.services.sync.RoomElementTableImportDAO;
import icg.android.database.services.sync.RoomTableImportDAO;
import icg.android.database.services.sync.RouteCustomerTableImportDAO;
import icg.android.database.services.sync.RouteHistoricalExportDAO;
import icg.android.database.services.sync.RouteTableImportDAO;
import icg.android.database.services.sync.SalesGroupExportDAO;
import icg.android.database.services.sync.SellerGroupByProductTableImportDAO;
import icg.android.database.services.sync.SellerGroupBySellerTableImportDAO;
import icg.android.database.services.sync.SellerGroupTableImportDAO;
import icg.android.database.services.sync.SellerImageTableImportDAO;
import icg.android.database.services.sync.SellerProfileDashboardTableImportDAO;
import icg.android.database.services.sync.SellerProfileDiscountReasonTableImportDAO;
import icg.android.database.services.sync.SellerProfilePermissionTableImportDAO;
import icg.android.database.services.sync.SellerProfileTableImportDAO;
import icg.android.database.services.sync.SellerScheduleExceptionTableImportDAO;
import icg.android.database.services.sync.SellerScheduleTableImportDAO;
import icg.android.database.services.sync.SellerTableImportDAO;
import icg.android.database.services.sync.SerieTableImportDAO;
import icg.android.database.services.sync.ServiceTableImportDAO;
import icg.android.database.services.sync.ServiceTypeImageTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ServicesGroupExportDAO;
import icg.android.database.services.sync.ShiftExceptionTableImportDAO;
import icg.android.database.services.sync.ShiftScheduleTableImportDAO;
import icg.android.database.services.sync.ShiftTableImportDAO;
import icg.android.database.services.sync.ShopAddressRequiredAttributeTableImportDAO;
import icg.android.database.services.sync.ShopCancellationReasonTableImportDAO;
import icg.android.database.services.sync.ShopCashBoxTableImportDAO;
import icg.android.database.services.sync.ShopCashOutReasonTableImportDAO;
import icg.android.database.services.sync.ShopChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ShopConfigurationTableImportDAO;
import icg.android.database.services.sync.ShopDiscountReasonTableImportDAO;
import icg.android.database.services.sync.ShopKioskFamilyTableImportDAO;
import icg.android.database.services.sync.ShopLanguageTableImportDAO;
import icg.android.database.services.sync.ShopPaymentConditionTableImportDAO;
import icg.android.database.services.sync.ShopPaymentMeanTableImportDAO;
import icg.android.database.services.sync.ShopReturnReasonTableImportDAO;
import icg.android.database.services.sync.ShopSituationDeviceTableImportDAO;
import icg.android.database.services.sync.ShopTableImportDAO;
import icg.android.database.services.sync.ShopVehicleTableImportDAO;
import icg.android.database.services.sync.ShopWarehouseTableImportDao;
import icg.android.database.services.sync.ShopZoneTableImportDAO;
import icg.android.database.services.sync.SittingTranslationTableImportDAO;
import icg.android.database.services.sync.SituationByTableTableImportDAO;
import icg.android.database.services.sync.SituationTableImportDAO;
import icg.android.database.services.sync.SubtotalsGroupExportDAO;
import icg.android.database.services.sync.TaxTableImportDAO;
import icg.android.database.services.sync.TimeClocksGroupExportDAO;
import icg.android.database.services.sync.UnavailableFamiliesTableImportDAO;
import icg.android.database.services.sync.UnavailableProductsTableImportDAO;
import icg.android.database.services.sync.VehicleSellerTableImportDAO;
import icg.android.database.services.sync.VehicleTableImportDAO;
import icg.android.database.services.sync.ZoneCoordinateTableImportDAO;
import icg.android.database.services.sync.ZonePostalCodeTableImportDAO;
import icg.android.database.services.sync.ZoneTableImportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.document.ICGDocument.ICGDocumentBuilder;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleLoader;
import icg.android.external.module.ExternalModuleUpdater;
import icg.android.services.KitchenPrintJobsBuilder;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.document.ChargeDiscountEditor;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.PricesCalculator;
import icg.android.database.models.document.documentEditor.ProRatedPricesCalculator;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.ChangeEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.RoundingCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.DocumentCopy;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.saleCombine.SaleCombineEditor;
import icg.android.database.models.document.split.SplitDocumentEditor;
import icg.android.database.models.document.split.SplitDocumentSaver;
import icg.android.database.models.product.CostCalculator;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.models.saleOnHold.SaleRestorer;
import icg.android.database.models.sync.SyncReportRequest;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.DynamicDocumentGroupExportDAO;
import icg.android.database.services.sync.GroupExportDAOBuilder;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.database.models.document.split.SplitTablesEditor;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.saleOnHold.HubSaleUtils;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubInitializer;
import icg.android.database.models.sync.DataSyncExport;
import icg.android.database.models.sync.DataSyncImport;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.sync.GroupImport;
import icg.android.database.models.sync.LanguageDownloader;
import icg.android.database.models.sync.ProgressMonitor;
import icg.android.database.models.sync.SyncExportLauncher;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.distribution.DaoRoute;
import icg.android.database.services.sync.GroupImportDAO;
import icg.android.database.services.sync.InitializationDAO;
import icg.android.database.services.sync.LogExportDAO;
import icg.android.database.services.sync.TableImportDAOBuilder;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.services.CloudConnectionMonitor;
import dagger.internal.DoubleCheck;
import com.google.common.collect.ImmutableSet;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import icg.android.external.module.externalApi.LogExternalApiReceiver;
import icg.android.external.module.externalApi.LogExternalApiReceiver_MembersInjector;
import icg.android.startup.LogApiFiscalReceiver;
import icg.android.startup.LogApiFiscalReceiver_MembersInjector;
import java.util.Set;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.customer.screen.DaoCustomerScreen;
import icg.android.database.services.kitchenScreen.DaoKitchenScreen;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.sync.SyncParametersDAO;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.hioScreen.client.HioScreenClientFactory;
import icg.android.hioScreen.service.HioScreenService;
import android.app.Service;
import icg.android.database.models.cashdro.CashdroOpenOperationManager;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.documentReturn.ReturnEditor;
import icg.android.database.models.doorControl.DoorControlProxy;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.product.AdvancedPaymentProductEditor;
import icg.android.database.models.reservation.SaleOrderController;
import icg.android.database.models.reservation.SaleOrderEditor;
import icg.android.database.models.saleOnHold.NetServerProxy;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.subtotal.DaoSubTotal;
import icg.android.database.services.timeClock.DaoTimeClock;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.nanohttpd.LocalServer;
import android.app.Activity;
import androidx.fragment.app.Fragment;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import icg.android.bakery.delivery.batchFrame.model.DeliveryNotesFactory;
import icg.android.carrierSelection.CarrierLoader;
import icg.android.database.models.area.AreaEditor;
import icg.android.database.models.area.AreaLoader;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.hairdresser.SyncHairDresserLauncher;
import icg.android.database.models.hub.SyncHubLauncher;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.message.MessageLauncher;
import icg.android.database.models.saleOnHold.hubChecker.HubChecker;
import icg.android.database.models.total.DocumentNumberResolver;
import icg.android.database.models.total.TotalValidator;
import icg.android.database.services.cloud.central.CustomersLocalService;
import icg.android.documentReturn.DocumentReturnController;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.nanohttpd.DoorControlServer;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CashdroOpenOperationService_MembersInjector;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.CloudConnectionMonitorService_MembersInjector;
import icg.android.services.HubServerService;
import icg.android.services.HubServerService_MembersInjector;
import icg.android.services.PortalRestMonitor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PortalRestOrdersService_MembersInjector;
import icg.android.services.PrintManagerMonitor;
import icg.android.services.PrintManagerService;
import icg.android.services.PrintManagerService_MembersInjector;
import icg.android.services.SendMessageService;
import icg.android.services.SendMessageService_MembersInjector;
import icg.android.services.SyncExportService;
import icg.android.services.SyncExportService_MembersInjector;
import icg.android.services.SyncHairDresserService;
import icg.android.services.SyncHairDresserService_MembersInjector;
import icg.android.services.SyncHubService;
import icg.android.services.SyncHubService_MembersInjector;
import icg.android.statistics.FragmentFilters;
import icg.android.statistics.FragmentFilters_MembersInjector;
import icg.android.statistics.FragmentMenu;
import icg.android.statistics.FragmentMenu_MembersInjector;
import icg.android.statistics.FragmentReportBase;
import icg.android.statistics.FragmentReportBase_MembersInjector;
import icg.android.statistics.FragmentTimeSales;
import icg.android.statistics.FragmentTimeSales_MembersInjector;
import icg.android.bakery.production.ProductionOrderFactory;
import icg.android.blindReception.ProductHelperBatches;
import icg.android.database.models.barDocuments.BarDocumentsController;
import icg.android.database.models.barcode.BarcodeConfigurationController;
import icg.android.database.models.barcode.ProductBarcodeConfigurationController;
import icg.android.database.models.blinOrderReception.OrderReceptionModule;
import icg.android.database.models.bonus.BonusEditor;
import icg.android.database.models.bonus.BonusLoader;
import icg.android.database.models.cancellationReason.CancellationReasonEditor;
import icg.android.database.models.cashBox.CashBoxAdjustController;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashOutReason.CashOutReasonEditor;
import icg.android.database.models.cashOutReason.CashOutReasonLoader;
import icg.android.database.models.cashTransaction.CashTransactionController;
import icg.android.database.models.cashTransaction.CashTransactionEditor;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.currency.CurrencyLoader;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.devices.ProductLabelPrintingConfigEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentUpdater;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.document.productLocator.PriceGetter;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.documentReturn.ReturnFactory;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.family.FamilyLoader;
import icg.android.database.models.loyalty.giftCard.GiftCardController;
import icg.android.database.models.paymentMean.PaymentMeanLoader;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.priceList.PriceListLoader;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.cashCount.DaoCashCount;
import icg.android.database.services.zone.DaoZone;
import icg.android.delivery.DeliveryController;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.deposit.DepositConsumptionChecker;
import icg.android.database.models.document.ApplyCustomerTaxes;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.DocumentMerger;
import icg.android.database.models.document.LostSalesRecover;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.TaxesManager;
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.queuedOrder.QueuedOrderLoader;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.android.database.models.documentModifier.DocumentModifierController;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.modifierSelection.CommentTreeBuilder;
import icg.android.database.models.modifierSelection.ModifierTreeBuilder;
import icg.android.database.models.orderReceive.OrderToReceiveEditor;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.saleOnHold.TimeClockProxy;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.sellerSelection.SellerRegister;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.TableMinAmountTester;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitter;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.cashdro.DaoCashdroInbox;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.android.database.services.product.ProductAssociationManager;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.EPaymentReturnController;
import icg.android.document.HairDresserLogic;
import icg.android.document.deposit.DepositManager;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.logs.LogHelper;
import icg.android.purchase.logic.PurchaseProductLocator;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.sale.model.productImageLoader.ProductImageLoader;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.KioskModifierTreeBuilder;
import icg.android.database.models.KioskModifierSelection.MenuAvailableChecker;
import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.models.configuration.HUBConfigEditor;
import icg.android.database.models.devices.CardReaderEditor;
import icg.android.database.models.devices.CashDrawerEditor;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.devices.DisplayEditor;
import icg.android.database.models.devices.GatewayConfigController;
import icg.android.database.models.devices.HotelConfigController;
import icg.android.database.models.devices.HotelDeviceEditor;
import icg.android.database.models.devices.InvoicePrinterEditor;
import icg.android.database.models.devices.LabelsPrinterEditor;
import icg.android.database.models.devices.LedDisplayEditor;
import icg.android.database.models.devices.PosDeviceEditor;
import icg.android.database.models.devices.PrinterEditor;
import icg.android.database.models.devices.RFIDCardReaderEditor;
import icg.android.database.models.devices.RFIDEditor;
import icg.android.database.models.devices.ScaleEditor;
import icg.android.database.models.devices.ScannerEditor;
import icg.android.database.models.document.ebtCalculator.EBTCalculator;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;
import icg.android.database.models.document.taxFreeReceiptEditor.TaxFreeReceiptEditor;
import icg.android.database.models.documentReceive.DocumentReceiveController;
import icg.android.database.models.documentReturn.purchase.PurchaseReturnEditor;
import icg.android.database.models.documentReturn.purchase.SaleOrderReturnController;
import icg.android.database.models.documentTracking.DocumentTracking;
import icg.android.database.models.exchangeRates.ExchangeRatesEditor;
import icg.android.database.models.fileExport.FileExporter;
import icg.android.database.models.fileimport.FileImportController;
import icg.android.database.models.fiscalizer.Fiscalizer;
import icg.android.database.models.giftReceipt.GiftReceiptBuilder;
import icg.android.database.models.giftReceipt.GiftReceiptController;
import icg.android.database.models.invoicing.InvoiceGenerator;
import icg.android.database.models.invoicing.InvoicingModule;
import icg.android.database.models.invoicing.ReturnGenerator;
import icg.android.database.models.issue.IssueEditor;
import icg.android.database.models.kiosk.KioskConfigurationEditor;
import icg.android.database.models.kiosk.KioskLiteralsEditor;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.measuringFormat.MeasuringFormatEditor;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.product.ExternalProductBuilder;
import icg.android.database.models.provider.ProviderLoader;
import icg.android.database.models.seller.SellerEditor;
import icg.android.database.services.cashCount.DaoLoyaltyBalance;
import icg.android.database.services.filesystem.FileSystemService;
import icg.android.database.services.product.DaoFormat;
import icg.android.database.services.requiredFields.DaoRequiredFields;
import icg.android.database.services.sale.LocalSalesService;
import icg.android.documentTransferReception.TransferReceptionController;
import icg.android.drivers.DriversController;
import icg.android.drivers.VehiclesController;
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.taxFree.TaxFreeController;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.hioScale.ScaleLineBuilder;
import icg.android.hioScale.ScaleSaleController;
import icg.android.invoicing.InvoicingController;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.customerActivity.KioskCustomerController;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerController;
import icg.android.kioskApp.KioskCashdroImporter;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.selfCheckout.ProductWeightChecker;
import icg.android.selfCheckout.scale.ScaleManager;
import icg.android.database.models.cashdro.CashdroLinker;
import icg.android.database.models.delivery.HioDeliveryConfigurationEditor;
import icg.android.database.models.devices.KitchenPrintersEditor;
import icg.android.database.models.devices.SelfCheckoutDeviceManager;
import icg.android.database.models.dimension.ProductDimensionEditor;
import icg.android.database.models.document.documentLoader.SaleOnHoldLoader;
import icg.android.database.models.family.HiddenFamilyEditor;
import icg.android.database.models.hiobot.HioBotConfigurationEditor;
import icg.android.database.models.hioschedule.HioScheduleConfigurationEditor;
import icg.android.database.models.hioscreen.HioScreenConfigurationEditor;
import icg.android.database.models.job.PrintJobManagementController;
import icg.android.database.models.kitchenPrint.KitchenPrintersController;
import icg.android.database.models.labeldesign.LabelDesignEditor;
import icg.android.database.models.labeldesign.LabelDesignSaver;
import icg.android.database.models.loyalty.management.LoyaltyCardController;
import icg.android.database.models.loyalty.movements.LoyaltyCardMovementsLoader;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.menu.MenuEditor;
import icg.android.database.models.menu.MenuLoader;
import icg.android.database.models.modifier.ModifierLoader;
import icg.android.database.models.modifier.ModifiersGroupEditor;
import icg.android.database.models.modifier.ModifiersGroupLoader;
import icg.android.database.models.modifierFile.ModifierFileController;
import icg.android.database.models.modifierFile.ProductModifiersEditor;
import icg.android.database.models.modifierSelection.ModifierSelectionController;
import icg.android.database.models.orderNoticer.OrderNoticerConfigurationEditor;
import icg.android.database.models.pendingPayments.PendingPaymentsController;
import icg.android.database.models.pendingPayments.PendingPaymentsEditor;
import icg.android.database.models.pickingTeam.PickingTeamEditor;
import icg.android.database.models.pickingTeam.PickingTeamLoader;
import icg.android.database.models.portalRest.PortalRestLoader;
import icg.android.database.models.pos.PosController;
import icg.android.database.models.pos.PosTypeEditor;
import icg.android.database.models.pos.PosTypeLoader;
import icg.android.database.models.postypepaymentmean.PosTypePaymentMeanEditor;
import icg.android.database.models.priceList.PriceListEditor;
import icg.android.database.models.product.ProductLoaderCloud;
import icg.android.database.models.productFormatsEditor.ProductsFormatEditor;
import icg.android.database.models.productMultiselection.ProductMultiSelectionController;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.database.models.productSize.SizeConverterEditor;
import icg.android.database.models.productionTeam.ProductionTeamEditor;
import icg.android.database.models.schedule.ServicesLoader;
import icg.android.database.models.schedule.ShiftLocalService;
import icg.android.database.models.seller.SellerGroupRelationsEditor;
import icg.android.database.models.shop.ShopEditor;
import icg.android.database.models.sitting.SittingConfigurationEditor;
import icg.android.database.models.systemConfiguration.PosTypeController;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizer;
import icg.android.database.services.hub.SalesOnHoldServiceFactory;
import icg.android.database.services.product.DaoMenu;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.kit.KitController;
import icg.android.login.model.DaoLogin;
import icg.android.login.model.LoginModel;
import icg.android.modSelection.model.ModifierBuilder;
import icg.android.modSelection.model.ModifierModel;
import icg.android.modSelection.model.PacketToModifierConverter;
import icg.android.omnichanel.OmnichannelController;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersStateEditor;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverController;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverLoader;
import icg.android.ordersToDeliver.ChannelEditor;
import icg.android.ordersToDeliver.OrdersStateEditor;
import icg.android.ordersToDeliver.OrdersToDeliverController;
import icg.android.ordersToDeliver.OrdersToDeliverLoader;
import icg.android.ordersToDeliver.VehicleSellerLoader;
import icg.android.posSituations.PosSituationsController;
import icg.android.product.ProductController;
import icg.android.productPicker.ProductListEditor;
import icg.android.productPicker.model.BrandDatasource;
import icg.android.productPicker.model.DepartmentDatasource;
import icg.android.productPicker.model.FamilyDatasource;
import icg.android.productPicker.model.LocationDatasource;
import icg.android.productPicker.model.ProductDatasource;
import icg.android.productPicker.model.ProductPickerController;
import icg.android.productPicker.model.ProviderDatasource;
import icg.android.productPicker.model.SeasonDatasource;
import icg.android.productProperties.ProductPropertiesEditor;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutLoyalty;
import icg.android.selfCheckout.ledDisplay.LedDisplayManager;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.comprobanteDiario.ComprobanteDiarioLoader;
import icg.android.database.models.department.DepartmentLoader;
import icg.android.database.models.document.BatchDocumentPrinter;
import icg.android.database.models.document.documentEditor.DocumentDateTester;
import icg.android.database.models.document.documentLoader.LocalPurchaseLoader;
import icg.android.database.models.document.tipAdjustmentEditor.TipAdjustmentEditor;
import icg.android.database.models.documentDesign.ReceiptDesignEditor;
import icg.android.database.models.documentReturn.purchase.PurchaseReturnController;
import icg.android.database.models.genericReport.GenericReportLoader;
import icg.android.database.models.hiobot.HiobotProxy;
import icg.android.database.models.inventory.InventoryBuilder;
import icg.android.database.models.inventory.ProductInfoLoader;
import icg.android.database.models.orderReceive.PurchaseOrderController;
import icg.android.database.models.orderReceive.PurchaseOrderEditor;
import icg.android.database.models.productionTeam.ProductionTeamLoader;
import icg.android.database.models.programLock.ProgramLockEditor;
import icg.android.database.models.provider.ProviderEditor;
import icg.android.database.models.reservation.SaleOrderToInvoiceController;
import icg.android.database.models.reservationService.ReservationDataSource;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.android.database.models.reservationService.ReservationSynchronized;
import icg.android.database.models.resolutionNumbers.ResolutionNumbersEditor;
import icg.android.database.models.returnReason.ReturnReasonEditor;
import icg.android.database.models.returnReason.ReturnReasonLoader;
import icg.android.database.models.rfid.RFIDTagGenerator;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.models.salesGoals.SalesGoalsEditor;
import icg.android.database.models.shop.ShopConfigurationHelper;
import icg.android.database.models.sitting.SittingLiteralsEditor;
import icg.android.database.services.inevtoryTagReads.DaoInventoryTagReads;
import icg.android.database.services.inventory.DaoInventory;
import icg.android.database.services.inventoryTagReadsOffline.DaoInventoryTagReadsOffline;
import icg.android.database.services.reservations.DaoReservation;
import icg.android.labelbarcode.LabelBarcodeManager;
import icg.android.labeldesign.LabelDesignManager;
import icg.android.labelprint.LabelPrintManager;
import icg.android.purchase.logic.PurchaseController;
import icg.android.purchase.logic.PurchaseLineBuilder;
import icg.android.purchaseOrderReception.logic.PurchaseOrderReceptionController;
import icg.android.reservationNew.models.AvailableDaysManager;
import icg.android.reservationNew.models.BookingConfigurationIsActivated;
import icg.android.reservationNew.models.CalculateRoomAvailability;
import icg.android.reservationNew.models.ElementsToFilterReservations;
import icg.android.reservationNew.models.MountingReservationOptions;
import icg.android.reservationNew.models.NotificationMessagesManager;
import icg.android.reservationNew.models.OccupationForCurrentTable;
import icg.android.reservationNew.models.OccupyManagerTable;
import icg.android.reservationNew.models.PrintReservations;
import icg.android.reservationNew.models.ReservationCalendar;
import icg.android.reservationNew.models.ReserveTable;
import icg.android.reservationNew.models.RoomReservationsManager;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.reservationNew.reservationController.ReservationController;
import icg.android.rfidPurchaseReception.RFIDPurchaseReceptionController;
import icg.android.rfidPurchaseReception.RFIDReceptionEditor;
import icg.android.rfidPurchaseReturn.HiOfficeReturnGenerator;
import icg.android.rfidPurchaseReturn.RFIDPurchaseReturnController;
import icg.android.rfidPurchaseReturn.RFIDReturnEditor;
import icg.android.rfidSalesDeliveryNote.SaleDeliveryNoteBuilder;
import icg.android.rfidTransfer.RFIDTransferController;
import icg.android.rfidTransfer.RFIDTransferEditor;
import icg.android.roomEditor.RoomController;
import icg.android.rquiosk.RQuioskController;
import icg.android.sale.DocumentBuilder;
import icg.android.sale.model.lastSalesModel.LastSalesLoader;
import icg.android.sale.model.lastSalesModel.LastSalesModel;
import icg.android.sale.model.productSelector.ProductSelectorModel;
import icg.android.saleOrderList.SaleOrderListController;
import icg.android.saleOrderProcessor.BarCodeLocator;
import icg.android.saleOrderProcessor.SaleOrderProcessorController;
import icg.android.saleRegister.SaleRegisterController;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import icg.android.addressSelection.AddressSelectionActivity;
import icg.android.area.AreaActivity;
import icg.android.areaList.AreaListActivity;
import icg.android.bakery.BakeryActivity;
import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.android.barDocuments.BarDocumentsActivity;
import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.barcode.ean13.EAN13ConfigurationActivity;
import icg.android.barcode.ean13Document.EAN13DocumentConfigurationActivity;
import icg.android.blindReception.BlindReceptionActivity;
import icg.android.cashdroPayment.CashTransactionGenerator;
import icg.android.database.models.ServiceType.ServiceTypeController;
import icg.android.database.models.country.CountryLoader;
import icg.android.database.models.customer.screen.CustomerScreenEditor;
import icg.android.database.models.document.BrokenSalesCleaner;
import icg.android.database.models.document.DocumentsCounter;
import icg.android.database.models.document.productSearch.ProductBatchSearch;
import icg.android.database.models.document.productSearch.ProductSerialNumberSearch;
import icg.android.database.models.document.saleOnHoldAccess.LockEraser;
import icg.android.database.models.fiscalModule.FiscalModuleController;
import icg.android.database.models.hioschedule.ScheduleMobileController;
import icg.android.database.models.measuringFormat.MeasuringFormatLoader;
import icg.android.database.models.paymentCondition.PaymentConditionBuilder;
import icg.android.database.models.priceList.DiscontinuedPriceListEraser;
import icg.android.database.models.product.ProductExpirationDaysLoader;
import icg.android.database.models.salesOnHoldConflicts.SalesOnHoldConflictsController;
import icg.android.database.models.scaleConfiguration.ScaleConfigurationController;
import icg.android.database.models.schedule.ScheduleController;
import icg.android.database.models.schedule.ScheduleEditor;
import icg.android.database.models.schedule.ServicesCounter;
import icg.android.database.models.seller.SellerGroupEditor;
import icg.android.database.models.seller.SellerProfileEditor;
import icg.android.database.models.setup.AccountAccess;
import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.ShiftEditor;
import icg.android.database.models.shift.ShiftExceptionEditor;
import icg.android.database.models.shop.ShopGroupEditor;
import icg.android.database.models.shop.ShopListController;
import icg.android.database.models.shrinkageReason.ShrinkageReasonEditor;
import icg.android.database.models.shrinkageReason.ShrinkageReasonLoader;
import icg.android.database.models.sizeTable.SizeTableEditor;
import icg.android.database.models.sizeTable.SizeTableLoader;
import icg.android.database.models.startAppValidation.StartAppValidation;
import icg.android.database.models.statistics.ReportFactory;
import icg.android.database.models.systemConfiguration.ProfileFrameController;
import icg.android.database.models.tax.TaxEditor;
import icg.android.database.models.tax.TaxLoader;
import icg.android.database.models.timeclock.TimeClockEditor;
import icg.android.database.models.total.TotalController;
import icg.android.database.models.transferReason.TransferReasonEditor;
import icg.android.database.models.transferReason.TransferReasonLoader;
import icg.android.database.models.translation.TranslationEditor;
import icg.android.database.models.unavailableproducts.UnavailableProductsController;
import icg.android.database.models.validation.VersionValidator;
import icg.android.database.models.vehicle.VehicleEditor;
import icg.android.database.models.zone.ZoneEditor;
import icg.android.database.models.zone.ZoneLoader;
import icg.android.database.services.cancellationReasons.DaoCancellationReasons;
import icg.android.database.services.modules.DaoModules;
import icg.android.database.services.paymentCondition.DaoPaymentCondition;
import icg.android.database.services.posSqlExecution.DaoPosSqlExecution;
import icg.android.database.services.vehicle.DaoVehicle;
import icg.android.delivery.DeliveryPrerequisites;
import icg.android.posSqlExecution.PosSqlExecutionController;
import icg.android.schedule.WeekViewController;
import icg.android.selfCheckout.weightInput.WeightInputController;
import icg.android.shiftConfiguration.employeePlanning.AbsencesController;
import icg.android.shiftConfiguration.employeePlanning.DeletePlanningController;
import icg.android.shiftConfiguration.employeePlanning.PlanningController;
import icg.android.timeBilling.TimeBillingEditor;
import icg.android.totalization.riskModel.RiskModel;
import src.icg.android.hioscreen.activities.hioscreen.KDSController;
import src.icg.android.hioscreen.activities.hioscreen.KDSController_Factory;
import src.icg.android.hioscreen.controllers.KDSOrderListController;
import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.database.DaoScreenOrderLineModifier;
import icg.android.bonus.BonusActivity;
import icg.android.bonus.BonusActivity_MembersInjector;
import icg.android.bonus.BonusListActivity;
import icg.android.cancellationReasonList.CancellationReasonListActivity;
import icg.android.carrier.CarrierActivity;
import icg.android.carrierSelection.CarrierSelectionActivity;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity;
import icg.android.cashCountList.CashCountListActivity;
import icg.android.cashOutReason.CashOutReasonActivity;
import icg.android.cashOutReasonList.CashOutReasonListActivity;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountDeclarationActivity;
import icg.android.cashcount.CashCountXActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroConfigurationActivity;
import icg.android.cashdro.CashdroCurrentStateActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.chargeDiscount.ChargeDiscountActivity;
import icg.android.chargeDiscountList.ChargeDiscountListActivity;
import icg.android.cloudImageSelection.CloudImageSelectionActivity;
import icg.android.companyConfiguration.CompanyConfigurationActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.configuration.legalDocuments.LegalDocumentViewerActivity;
import icg.android.consumptionType.ConsumptionTypeActivity;
import icg.android.consumptionType.ConsumptionTypeListActivity;
import icg.android.containerChange.ContainerChangeActivity;
import icg.android.currency.CurrencyActivity;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.customSelections.CustomCodedSelectionAcivity;
import icg.android.customer.CustomerActivity;
import icg.android.customer.requiredFields.CustomerRequiredFieldsActivity;
import icg.android.customer.requiredFields.attributeSelection.CustomerAttributeSelectionActivity;
import icg.android.customer.requiredFields.translations.CustomerRequiredFieldsTranslationsActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.dailyCashCount.DailyCashCountActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.deliveryDriver.DeliveryMenActivity;
import icg.android.demoScreen.DemoScreenActivity;
import icg.android.dimension.DimensionActivity;
import icg.android.dimensionGroup.DimensionGroupGroupActivity;
import icg.android.dimensionGroupList.DimensionGroupListActivity;
import icg.android.dimensionList.DimensionListActivity;
import icg.android.discountReason.DiscountReasonActivity;
import icg.android.discountReasonList.DiscountReasonListActivity;
import icg.android.distribution.main.DistributionActivity;
import icg.android.document.DocumentActivity;
import icg.android.document.HioStockMenuActivity;
import icg.android.documentList.DocumentListActivity;
import icg.android.documentModifier.DocumentModifierActivity;
import icg.android.documentReceive.DocumentReceiveActivity;
import icg.android.documentReturn.DocumentReturnActivity;
import icg.android.documentReturn.DocumentReturnLinesActivity;
import icg.android.documentReturn.SaleOrderReturnActivity;
import icg.android.documentTracking.DocumentTrackingActivity;
import icg.android.documentTransferReception.TransferReceptionActivity;
import icg.android.drivers.DriversActivity;
import icg.android.ebtPayment.EBTPaymentActivity;
import icg.android.erp.Selector.EntitySelector;
import icg.android.erp.Selector.GenericSelector;
import icg.android.erp.dashboards.Dashboards;
import icg.android.exchangeRates.ExchangeRatesActivity;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.fileExport.FileExportActivity;
import icg.android.fileimport.FileImportActivity;
import icg.android.filenavigation.FileNavigationActivity;
import icg.android.fiscalInspector.FiscalInspectorActivity;
import icg.android.fiscalInspector.NewFiscalInspectorActivity;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.format.FormatActivity;
import icg.android.gatewayConfig.GatewayConfigActivity;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.genericDocEditor.GenericDocEditorActivity;
import icg.android.giftReceipt.GiftReceiptActivity;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hioBot.configuration.HioBotSoundConfigurationActivity;
import icg.android.hioScale.ScaleSaleActivity;
import icg.android.hubConfiguration.HubConfigurationActivity;
import icg.android.invoicing.InvoicingActivity;
import icg.android.issueList.IssueListActivity;
import icg.android.keyboardFormattedInput.KeyboardFormattedInputActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kiosk.customerActivity.KioskCustomerActivity;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity;
import icg.android.kiosk.kioskGenericPasswordsActivity.KioskGenericPasswordsActivity;
import icg.android.kiosk.noticeCustomerActivity.KioskNoticeCustomerActivity;
import icg.android.kiosk.webApi.WebApiActivity;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kit.KitActivity;
import icg.android.kitchenPrinters.KitchenPrintersActivity;
import icg.android.label.design.LabelDesignActivity;
import icg.android.label.list.LabelDesignListActivity;
import icg.android.labelsList.LabelsListActivity;
import icg.android.license.LicenseAgreementActivity;
import icg.android.login.LoginActivity;
import icg.android.loyalty.management.LoyaltyCardActivity;
import icg.android.loyalty.management.LoyaltyCardSelectionActivity;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity;
import icg.android.menu.MenuActivity;
import icg.android.menuList.MenuListActivity;
import icg.android.menuList.MenuListActivity_MembersInjector;
import icg.android.modSelection.ModSelectionActivity;
import icg.android.modifierEditor.ModifierEditorActivity;
import icg.android.modifierList.ModifierListActivity;
import icg.android.modifierSelection.ModifierSelectionActivity;
import icg.android.modifiers.modifiersFile.ModifiersFileActivity;
import icg.android.modifiersGroupList.ModifiersGroupListActivity;
import icg.android.notificationsConfiguration.NotificationsConfigurationActivity;
import icg.android.omnichanel.OmnichannelActivity;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverActivity;
import icg.android.orderNoticerApp.OrderNoticerAppActivity;
import icg.android.ordersToDeliver.OrdersToDeliverActivity;
import icg.android.paymentMean.PaymentMeanActivity;
import icg.android.paymentMeanAliasList.PaymentMeanAliasListActivity;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.pickingTeam.PickingTeamActivity;
import icg.android.pickingTeamList.PickingTeamListActivity;
import icg.android.portalRest.PortalRestActivity;
import icg.android.posList.PosListActivity;
import icg.android.posSituations.PosSituationsActivity;
import icg.android.posType.PosTypeActivity;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity;
import icg.android.priceListEditor.PriceListEditorActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.product.ProductCardActivity;
import icg.android.productBrowser.ProductBrowserActivity;
import icg.android.productDepositSelection.ProductDepositSelectionActivity;
import icg.android.productDimension.ProductDimensionActivity;
import icg.android.productEditor.ProductActivity;
import icg.android.productEditor.ProductEditorActivity;
import icg.android.productFormatsEditor.ProductFormatEditorActivity;
import icg.android.productGallery.ProductGalleryActivity;
import icg.android.productMultiSelection.ProductMultiSelectionActivity;
import icg.android.productPicker.ProductPickerActivity;
import icg.android.productProperties.productPropertiesEditor.ProductPropertiesEditorActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.productionTeam.ProductionTeamActivity;
import icg.android.productionTeamList.ProductionTeamListActivity;
import icg.android.programLock.ProgramLockActivity;
import icg.android.provider.ProviderActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.purchase.PurchaseActivity;
import icg.android.purchaseBySize.PurchaseBySizeActivity;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.purchaseOrder.PurchaseOrderActivity;
import icg.android.purchaseOrder.PurchaseOrderActivity_MembersInjector;
import icg.android.purchaseOrderReception.PurchaseOrderReceptionActivity;
import icg.android.purchaseOrderReception.PurchaseOrderReceptionActivity_MembersInjector;
import icg.android.purchaseReturn.PurchaseReturnActivity;
import icg.android.queuedOrderList.QueuedOrderListActivity;
import icg.android.receiptDesign.ReceiptDesignActivity;
import icg.android.receiptDesign.ReceiptDesignConditionActivity;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioActivity;
import icg.android.reports.export.SendReportActivity;
import icg.android.reports.genericReport.GenericReportActivity;
import icg.android.reservationList.NewReservationActivity;
import icg.android.reservationList.ReservationListActivity;
import icg.android.reservationNew.ReservationActivity;
import icg.android.resolutionNumbers.NewResolutionNumberActivity;
import icg.android.resolutionNumbers.ResolutionNumbersActivity;
import icg.android.resolutionNumbers.ResolutionNumbersActivity_MembersInjector;
import icg.android.returnReason.ReturnReasonActivity;
import icg.android.returnReasonList.ReturnReasonListActivity;
import icg.android.rfidAlarm.RFIDAlarmActivity;
import icg.android.rfidInventory.RFIDInventoryActivity;
import icg.android.rfidPurchaseReception.RFIDPurchaseReceptionActivity;
import icg.android.rfidPurchaseReturn.RFIDPurchaseReturnActivity;
import icg.android.rfidSalesDeliveryNote.RFIDSalesDeliveryNoteActivity;
import icg.android.rfidTagWriter.TagWriterActivity;
import icg.android.rfidTransfer.RFIDTransferActivity;
import icg.android.room.RoomActivity;
import icg.android.room.TableSelectorActivity;
import icg.android.roomEditor.RoomEditorActivity;
import icg.android.roomList.RoomListActivity;
import icg.android.rquiosk.RQuioskActivity;
import icg.android.sale.SaleActivity;
import icg.android.saleCombine.SaleCombineActivity;
import icg.android.saleList.SaleListActivity;
import icg.android.saleOrder.SaleOrderActivity;
import icg.android.saleOrder.SaleOrderToInvoiceActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.android.saleOrderProcessor.SaleOrderProcessorActivity;
import icg.android.saleRegister.SaleRegisterActivity;
import icg.android.salesGoalsEditor.SalesGoalsEditorActivity;
import icg.android.salesGoalsEditor.SalesGoalsEditorActivity_MembersInjector;
import icg.android.salesOnHoldConflict.SalesOnHoldConflictActivity;
import icg.android.scaleConfiguration.ScaleConfigurationActivity;
import icg.android.schedule.ScheduleActivity;
import icg.android.schedule.ScheduleMobileActivity;
import icg.android.selfCheckout.weightInput.WeightInputActivity;
import icg.android.selfQuiosk.SelfQuioskActivity;
import icg.android.seller.SellerActivity;
import icg.android.sellerGroupList.SellerGroupListActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.sellerProfile.SellerProfileActivity;
import icg.android.sellerSelection.InterventorSelectionActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.serviceList.ServiceListActivity;
import icg.android.serviceType.ServiceTypeActivity;
import icg.android.serviceTypeEditor.ServiceTypeEditorActivity;
import icg.android.serviceTypeList.ServiceTypeListActivity;
import icg.android.setup.SetupMainActivity;
import icg.android.shiftConfiguration.ShiftConfigurationActivity;
import icg.android.shiftConfiguration.employeePlanning.EmployeePlanningActivity;
import icg.android.shiftSelection.ShiftSelectionActivity;
import icg.android.shop.ShopActivity;
import icg.android.shopGroup.ShopGroupActivity;
import icg.android.shopList.ShopListActivity;
import icg.android.shrinkageReason.ShrinkageReasonActivity;
import icg.android.shrinkageReasonList.ShrinkageReasonListActivity;
import icg.android.sitting.configuration.SittingConfigurationActivity;
import icg.android.sittingApp.SittingAppActivity;
import icg.android.sizeTable.SizeTableActivity;
import icg.android.sizeTableList.SizeTableListActivity;
import icg.android.split.SplitActivity;
import icg.android.start.StartActivity;
import icg.android.statistics.StatisticsActivity;
import icg.android.stockReport.StockReportActivity;
import icg.android.addressSelection.AddressSelectionActivity_MembersInjector;
import icg.android.area.AreaActivity_MembersInjector;
import icg.android.areaList.AreaListActivity_MembersInjector;
import icg.android.bakery.BakeryActivity_MembersInjector;
import icg.android.bakery.delivery.DeliveryActivity_MembersInjector;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity_MembersInjector;
import icg.android.bakery.production.ProductionActivity_MembersInjector;
import icg.android.barDocuments.BarDocumentsActivity_MembersInjector;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.tableRangeSelector.TableRangeSelectorActivity;
import icg.android.tableShift.TableShiftActivity;
import icg.android.tax.TaxActivity;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.taxList.TaxListActivity;
import icg.android.testSignatureFrance.TestSignatureFranceActivity;
import icg.android.theftControl.TheftControlActivity;
import icg.android.timeBilling.TimeBillingActivity;
import icg.android.timeClockEditor.TimeClockEditorActivity;
import icg.android.tipsSelector.TipsSelectorActivity;
import icg.android.totalization.TotalizationActivity;
import icg.android.transferOrder.TransferOrderActivity;
import icg.android.transferReason.TransferReasonActivity;
import icg.android.transferReasonList.TransferReasonListActivity;
import icg.android.translationEditor.TranslationEditorActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity_MembersInjector;
import icg.android.vehicle.VehicleActivity;
import icg.android.vehicleList.VehicleListActivity;
import icg.android.warehouseSelection.WarehouseSelectionActivity;
import icg.android.web.CustomWebActivity;
import icg.android.zone.ZoneActivity;
import icg.android.zoneList.ZoneListActivity;
import src.icg.android.hioscreen.activities.KDSProductDataActivity;
import src.icg.android.hioscreen.activities.configuration.KDSConfigurationActivity;
import src.icg.android.hioscreen.activities.configuration.KDSPosTypeConfigurationActivity;
import src.icg.android.hioscreen.activities.hioscreen.KDSActivity;
import src.icg.android.hioscreen.activities.start.KDSStartActivity;
import icg.android.start.StartActivity_MembersInjector;
import icg.android.web.CustomWebActivity_MembersInjector;
import icg.android.zone.ZoneActivity_MembersInjector;
import icg.android.zoneList.ZoneListActivity_MembersInjector;
import src.icg.android.hioscreen.activities.KDSProductDataActivity_MembersInjector;
import src.icg.android.hioscreen.activities.configuration.KDSConfigurationActivity_MembersInjector;
import src.icg.android.hioscreen.activities.configuration.KDSPosTypeConfigurationActivity_MembersInjector;
import src.icg.android.hioscreen.activities.hioscreen.KDSActivity_MembersInjector;
import src.icg.android.hioscreen.activities.hioscreen.KDSController_MembersInjector;
import src.icg.android.hioscreen.activities.start.KDSStartActivity_MembersInjector;
import icg.android.barcode.BarcodeConfigurationActivity_MembersInjector;
import icg.android.barcode.ean13.EAN13ConfigurationActivity_MembersInjector;
import icg.android.barcode.ean13Document.EAN13DocumentConfigurationActivity_MembersInjector;
import icg.android.blindReception.BlindReceptionActivity_MembersInjector;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity_MembersInjector;
import icg.android.cashCountList.CashCountListActivity_MembersInjector;
import icg.android.cashTransaction.CashTransactionActivity_MembersInjector;
import icg.android.cashTransactionList.CashTransactionListActivity_MembersInjector;
import icg.android.cashcount.CashCountDeclarationActivity_MembersInjector;
import icg.android.cashcount.CashCountXActivity_MembersInjector;
import icg.android.cashcount.CashCountZActivity_MembersInjector;
import icg.android.cashdro.CashdroConfigurationActivity_MembersInjector;
import icg.android.cashdro.CashdroManagerActivity_MembersInjector;
import icg.android.cashdro.CashdroPaymentActivity_MembersInjector;
import icg.android.configuration.ConfigurationActivity_MembersInjector;
import icg.android.customer.CustomerActivity_MembersInjector;
import icg.android.customerSelection.CustomerSelectionActivity_MembersInjector;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashCount.CashCountDataLoader;
import icg.android.database.models.cashCount.CashCountEditor;
import icg.android.database.models.cashdro.CashdroInbox;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.consumption.ConsumptionBuilder;
import icg.android.database.models.deposit.DepositConsumptionGenerator;
import icg.android.database.models.devices.GatewayEditor;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.document.SplitManager;
import icg.android.database.models.document.customerObservations.ObservationsEditor;
import icg.android.database.models.document.documentBlender.DocumentBlender;
import icg.android.database.models.document.documentEditor.FormatStockCalculator;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
import icg.android.database.models.document.documentLoader.CloudCustomerInfoLoader;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.family.FamilyEditor;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.labeldesign.LabelDesignLoader;
import icg.android.database.models.loyalty.management.LoyaltyCardEditor;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.orderReceive.BlindReceptionController;
import icg.android.database.models.pendingPayments.PendingPaymentsFiscalEditor;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.product.allergen.ProductAllergensEditor;
import icg.android.database.models.productSize.BarCodeEditor;
import icg.android.database.models.statistics.print.StatisticsPrintDocumentsBuilder;
import icg.android.database.models.stock.StockLoader;
import icg.android.database.models.timeout.TimeoutController;
import icg.android.database.models.user.UserLoader;
import icg.android.database.models.vehicle.VehicleLoader;
import icg.android.database.models.warehouse.WarehouseLoader;
import icg.android.database.services.cloud.central.OrdersToDeliverLocalService;
import icg.android.deliverManagement.DeliverManagementActivity_MembersInjector;
import icg.android.deliveryDriver.DeliveryMenActivity_MembersInjector;
import icg.android.discountReason.DiscountReasonActivity_MembersInjector;
import icg.android.document.DocumentActivity_MembersInjector;
import icg.android.documentList.DocumentListActivity_MembersInjector;
import icg.android.documentModifier.DocumentModifierActivity_MembersInjector;
import icg.android.documentReturn.DocumentReturnActivity_MembersInjector;
import icg.android.documentReturn.DocumentReturnLinesActivity_MembersInjector;
import icg.android.documentTracking.DocumentTrackingActivity_MembersInjector;
import icg.android.drivers.DriversActivity_MembersInjector;
import icg.android.ebtPayment.EBTPaymentActivity_MembersInjector;
import icg.android.erp.dashboards.Dashboards_MembersInjector;
import icg.android.external.module.cashCountTef.ExternalCashOperationsBuilder;
import icg.android.fiscalInspector.FiscalInspectorActivity_MembersInjector;
import icg.android.fiscalInspector.NewFiscalInspectorActivity_MembersInjector;
import icg.android.gatewayConfig.GatewayConfigActivity_MembersInjector;
import icg.android.gatewayPayment.GatewayPaymentActivity_MembersInjector;
import icg.android.giftReceipt.GiftReceiptActivity_MembersInjector;
import icg.android.hardwareConfig.HardwareConfigActivity_MembersInjector;
import icg.android.hioScale.ScaleSaleActivity_MembersInjector;
import icg.android.invoicing.InvoicingActivity_MembersInjector;
import icg.android.kiosk.customerActivity.KioskCustomerActivity_MembersInjector;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity_MembersInjector;
import icg.android.kiosk.webApi.WebApiActivity_MembersInjector;
import icg.android.kioskApp.KioskAppActivity_MembersInjector;
import icg.android.kitchenPrinters.KitchenPrintersActivity_MembersInjector;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity_MembersInjector;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity_MembersInjector;
import icg.android.menu.MenuActivity_MembersInjector;
import icg.android.modSelection.ModSelectionActivity_MembersInjector;
import icg.android.modifierEditor.ModifierEditorActivity_MembersInjector;
import icg.android.modifierSelection.ModifierSelectionActivity_MembersInjector;
import icg.android.modifiers.modifiersFile.ModifiersFileActivity_MembersInjector;
import icg.android.omnichanel.OmnichannelActivity_MembersInjector;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverActivity_MembersInjector;
import icg.android.ordersToDeliver.OrdersToDeliverActivity_MembersInjector;
import icg.android.paymentMean.PaymentMeanActivity_MembersInjector;
import icg.android.pendingPayments.PendingPaymentsActivity_MembersInjector;
import icg.android.posList.PosListActivity_MembersInjector;
import icg.android.posType.PosTypeActivity_MembersInjector;
import icg.android.priceListEditor.PriceListEditorActivity_MembersInjector;
import icg.android.print.jobs.management.PrintJobsManagementActivity_MembersInjector;
import icg.android.product.ProductCardActivity_MembersInjector;
import icg.android.productBrowser.ProductBrowserActivity_MembersInjector;
import icg.android.productDepositSelection.ProductDepositSelectionActivity_MembersInjector;
import icg.android.productDimension.ProductDimensionActivity_MembersInjector;
import icg.android.productEditor.ProductEditorActivity_MembersInjector;
import icg.android.productFormatsEditor.ProductFormatEditorActivity_MembersInjector;
import icg.android.productPicker.ProductPickerActivity_MembersInjector;
import icg.android.productSelection.ProductSelectionActivity_MembersInjector;
import icg.android.purchase.PurchaseActivity_MembersInjector;
import icg.android.purchaseList.PurchaseListActivity_MembersInjector;
import icg.android.queuedOrderList.QueuedOrderListActivity_MembersInjector;
import icg.android.receiptDesign.ReceiptDesignActivity_MembersInjector;
import icg.android.receiptDesign.ReceiptDesignConditionActivity_MembersInjector;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioActivity_MembersInjector;
import icg.android.reports.export.SendReportActivity_MembersInjector;
import icg.android.reports.genericReport.GenericReportActivity_MembersInjector;
import icg.android.reservationList.NewReservationActivity_MembersInjector;
import icg.android.reservationList.ReservationListActivity_MembersInjector;
import icg.android.reservationNew.ReservationActivity_MembersInjector;
import icg.android.rfidInventory.RFIDInventoryActivity_MembersInjector;
import icg.android.room.RoomActivity_MembersInjector;
import icg.android.room.TableSelectorActivity_MembersInjector;
import icg.android.roomEditor.RoomEditorActivity_MembersInjector;
import icg.android.roomList.RoomListActivity_MembersInjector;
import icg.android.rquiosk.RQuioskActivity_MembersInjector;
import icg.android.sale.SaleActivity_MembersInjector;
import icg.android.saleCombine.SaleCombineActivity_MembersInjector;
import icg.android.saleList.SaleListActivity_MembersInjector;
import icg.android.saleOrder.SaleOrderActivity_MembersInjector;
import icg.android.saleOrder.SaleOrderToInvoiceActivity_MembersInjector;
import icg.android.saleOrderList.SaleOrderListActivity_MembersInjector;
import icg.android.saleRegister.SaleRegisterActivity_MembersInjector;
import icg.android.salesOnHoldConflict.SalesOnHoldConflictActivity_MembersInjector;
import icg.android.scaleConfiguration.ScaleConfigurationActivity_MembersInjector;
import icg.android.schedule.ScheduleActivity_MembersInjector;
import icg.android.schedule.ScheduleMobileActivity_MembersInjector;
import icg.android.selfCheckout.weightInput.WeightInputActivity_MembersInjector;
import icg.android.selfQuiosk.SelfQuioskActivity_MembersInjector;
import icg.android.seller.SellerActivity_MembersInjector;
import icg.android.sellerSelection.InterventorSelectionActivity_MembersInjector;
import icg.android.sellerSelection.SellerSelectionActivity_MembersInjector;
import icg.android.serialNumber.SerialNumberActivity_MembersInjector;
import icg.android.serviceList.ServiceListActivity_MembersInjector;
import icg.android.serviceTypeEditor.ServiceTypeEditorActivity_MembersInjector;
import icg.android.setup.SetupController;
import icg.android.setup.SetupMainActivity_MembersInjector;
import icg.android.shiftConfiguration.ShiftConfigurationActivity_MembersInjector;
import icg.android.shiftConfiguration.employeePlanning.EmployeePlanningActivity_MembersInjector;
import icg.android.shop.ShopActivity_MembersInjector;
import icg.android.shopList.ShopListActivity_MembersInjector;
import icg.android.sitting.configuration.SittingConfigurationActivity_MembersInjector;
import icg.android.sittingApp.SittingAppActivity_MembersInjector;
import icg.android.slide.SlideController;
import icg.android.split.SplitActivity_MembersInjector;
import icg.android.statistics.StatisticsActivity_MembersInjector;
import icg.android.stockReport.StockReportActivity_MembersInjector;
import icg.android.synchronization.SynchronizationActivity_MembersInjector;
import icg.android.tableRangeSelector.TableRangeSelectorActivity_MembersInjector;
import icg.android.tableShift.TableShiftActivity_MembersInjector;
import icg.android.tax.TaxActivity_MembersInjector;
import icg.android.testSignatureFrance.FiscalEntityLoader;
import icg.android.testSignatureFrance.TestSignatureFranceActivity_MembersInjector;
import icg.android.theftControl.TheftControlActivity_MembersInjector;
import icg.android.timeBilling.TimeBillingActivity_MembersInjector;
import icg.android.totalization.PaymentMeanPicker;
import icg.android.totalization.TotalizationActivity_MembersInjector;

/**
 * Holds the component classes that wire the application's objects together. Each nested class is
 * private and static, so nothing outside this file can create one or depend on its layout.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * This class is never instantiated. Components are obtained only through builder() or create().
   */
  private DaggerHiltApplication_HiltComponents_SingletonC() {
  }

  /**
   * Every builder creates an independent graph. Two builds yield two sets of singletons that share
   * no state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * This is a shortcut for builder().build(). It works only while the component needs no module or
   * argument to be set on the builder.
   */
  public static HiltApplication_HiltComponents.SingletonC create() {
    return new Builder().build();
  }

  // View component: injects the custom views of the activity.
  private static final class ViewCImpl extends HiltApplication_HiltComponents.ViewC {
    private final ViewCImpl viewCImpl = this;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Nothing is injected into these views. The bodies are empty, but the methods must stay
     * because ViewC declares them.
     */
    @Override
    public void injectCustomerScreenTotalizationFrame(
        CustomerScreenTotalizationFrame customerScreenTotalizationFrame) {
    }

    @Override
    public void injectFamilyViewer(FamilyViewer familyViewer) {
    }

    @Override
    public void injectModifierGroupsListBox(ModifierGroupsListBox modifierGroupsListBox) {
    }

    @Override
    public void injectReceiptFooter(ReceiptFooter receiptFooter) {
    }

    @Override
    public void injectReceiptMinimized(ReceiptMinimized receiptMinimized) {
    }

    @Override
    public void injectReferenceSelector(ReferenceSelector referenceSelector) {
    }

    @Override
    public void injectControlFrame(ControlFrame frame) {
      injectControlFrame2(frame);
    }

    @Override
    public void injectMainMenu(MainMenu menu) {
      injectMainMenu2(menu);
    }

    @Override
    public void injectSizeSelector(SizeSelector selector) {
      injectSizeSelector2(selector);
    }

    @Override
    public void injectCurrencySelector(CurrencySelector selector) {
      injectCurrencySelector2(selector);
    }

    @Override
    public void injectCustomerScreenDocumentView(CustomerScreenDocumentView view) {
      injectCustomerScreenDocumentView2(view);
    }

    @Override
    public void injectCashOutReasonsPopup(CashOutReasonsPopup popup) {
      injectCashOutReasonsPopup2(popup);
    }

    @Override
    public void injectDiscountReasonsPopup(DiscountReasonsPopup popup) {
      injectDiscountReasonsPopup2(popup);
    }

    @Override
    public void injectProductSelector(ProductSelector selector) {
      injectProductSelector2(selector);
    }

    @Override
    public void injectScaleProductSelector(ScaleProductSelector selector) {
      injectScaleProductSelector2(selector);
    }

    @Override
    public void injectReceiptHeader(ReceiptHeader header) {
      injectReceiptHeader2(header);
    }

    @Override
    public void injectReturnReasonsPopup(ReturnReasonsPopup popup) {
      injectReturnReasonsPopup2(popup);
    }

    @Override
    public void injectShopWarehousesPopup(ShopWarehousesPopup popup) {
      injectShopWarehousesPopup2(popup);
    }

    @Override
    public void injectShrinkageReasonsPopup(ShrinkageReasonsPopup popup) {
      injectShrinkageReasonsPopup2(popup);
    }

    @Override
    public void injectDocumentViewer(DocumentViewer viewer) {
      injectDocumentViewer2(viewer);
    }

    @Override
    public void injectFamilySelectorPopup(FamilySelectorPopup popup) {
      injectFamilySelectorPopup2(popup);
    }

    @Override
    public void injectModifiersGroupSelector(ModifiersGroupSelector selector) {
      injectModifiersGroupSelector2(selector);
    }

    @Override
    public void injectPaymentMeanSelector(PaymentMeanSelector selector) {
      injectPaymentMeanSelector2(selector);
    }

    @Override
    public void injectMainMenuPosList(MainMenuPosList posList) {
      injectMainMenuPosList2(posList);
    }

    @Override
    public void injectViewerPart(ViewerPart part) {
      injectViewerPart2(part);
    }

    @Override
    public void injectPosHioScreenConfiguration(PosHioScreenConfiguration configuration) {
      injectPosHioScreenConfiguration2(configuration);
    }

    @Override
    public void injectPriceListSelector(PriceListSelector selector) {
      injectPriceListSelector2(selector);
    }

    @Override
    public void injectProductSizesSelector(ProductSizesSelector selector) {
      injectProductSizesSelector2(selector);
    }

    @Override
    public void injectRoomSelector(RoomSelector selector) {
      injectRoomSelector2(selector);
    }

    @Override
    public void injectFrameSynchronize(FrameSynchronize synchronize) {
      injectFrameSynchronize2(synchronize);
    }

    @Override
    public void injectShopFileFrame(ShopFileFrame frame) {
      injectShopFileFrame2(frame);
    }

    /**
     * The configuration and gateway utilities are read from singleton-level providers. Their
     * scoping decides whether every view sees the same instance.
     */
    private ControlFrame injectControlFrame2(ControlFrame instance) {
      ControlFrame_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ControlFrame_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      return instance;
    }

    private MainMenu injectMainMenu2(MainMenu instance) {
      MainMenu_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private SizeSelector injectSizeSelector2(SizeSelector instance) {
      // Loaders taken from activityCImpl come from the activity component. Whether they are shared
      // or rebuilt is decided there, not in this view component.
      SizeSelector_MembersInjector.injectProductLoader(instance, activityCImpl.productLoader());
      return instance;
    }

    private CurrencySelector injectCurrencySelector2(CurrencySelector instance) {
      CurrencySelector_MembersInjector.injectCurrencyLoader(instance, activityCImpl.currencyLoader());
      return instance;
    }

    private CustomerScreenDocumentView injectCustomerScreenDocumentView2(
        CustomerScreenDocumentView instance) {
      CustomerScreenDocumentView_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private CashOutReasonsPopup injectCashOutReasonsPopup2(CashOutReasonsPopup instance) {
      // Each popup gets a fresh DAO built with new. It is not shared with other views or with
      // earlier instances of the same popup.
      CashOutReasonsPopup_MembersInjector.injectDaoCashOutReasons(instance, new DaoCashOutReasons());
      CashOutReasonsPopup_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private DiscountReasonsPopup injectDiscountReasonsPopup2(DiscountReasonsPopup instance) {
      DiscountReasonsPopup_MembersInjector.injectDaoDiscountReasons(instance, new DaoDiscountReasons());
      DiscountReasonsPopup_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      // This DaoSeller is a separate instance from the one that historyProductsLoader creates.
      // Nothing in this component shares seller DAOs.
      DiscountReasonsPopup_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      // The user comes from getSingletonComponentProvider, the same singleton-level source used
      // across the component.
      DiscountReasonsPopup_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      return instance;
    }

    private ProductSelector injectProductSelector2(ProductSelector instance) {
      // The six fields are injected in this order before the selector is used. None of these calls
      // depends on a value set by an earlier one.
      ProductSelector_MembersInjector.injectProductLoader(instance, familyProductLoader());
      ProductSelector_MembersInjector.injectServicesLoader(instance, activityCImpl.servicesLoader());
      ProductSelector_MembersInjector.injectHistoryLoader(instance, historyProductsLoader());
      ProductSelector_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ProductSelector_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      ProductSelector_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private ScaleProductSelector injectScaleProductSelector2(ScaleProductSelector instance) {
      ScaleProductSelector_MembersInjector.injectProductLoader(instance, familyProductLoader());
      ScaleProductSelector_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ScaleProductSelector_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private ReceiptHeader injectReceiptHeader2(ReceiptHeader instance) {
      ReceiptHeader_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // serviceTypeManager() is called once per header injected. Its sharing depends on the
      // singleton component.
      ReceiptHeader_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private ReturnReasonsPopup injectReturnReasonsPopup2(ReturnReasonsPopup instance) {
      ReturnReasonsPopup_MembersInjector.injectDaoReturnReasons(instance, new DaoReturnReasons());
      return instance;
    }

    private ShopWarehousesPopup injectShopWarehousesPopup2(ShopWarehousesPopup instance) {
      ShopWarehousesPopup_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      ShopWarehousesPopup_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private ShrinkageReasonsPopup injectShrinkageReasonsPopup2(ShrinkageReasonsPopup instance) {
      ShrinkageReasonsPopup_MembersInjector.injectShrinkageReasonLoader(instance, activityCImpl.shrinkageReasonLoader());
      return instance;
    }

    private DocumentViewer injectDocumentViewer2(DocumentViewer instance) {
      // The data provider and the configuration come from singleton providers. The service type
      // manager is obtained fresh from singletonCImpl on each injection.
      DocumentViewer_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      DocumentViewer_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      DocumentViewer_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private FamilySelectorPopup injectFamilySelectorPopup2(FamilySelectorPopup instance) {
      FamilySelectorPopup_MembersInjector.injectFamilyLoader(instance, activityCImpl.familyLoader());
      return instance;
    }

    private ModifiersGroupSelector injectModifiersGroupSelector2(ModifiersGroupSelector instance) {
      ModifiersGroupSelector_MembersInjector.injectModifiersGroupLoader(instance, activityCImpl.modifiersGroupLoader());
      return instance;
    }

    private PaymentMeanSelector injectPaymentMeanSelector2(PaymentMeanSelector instance) {
      PaymentMeanSelector_MembersInjector.injectPaymentMeanLoader(instance, activityCImpl.paymentMeanLoader());
      return instance;
    }

    private MainMenuPosList injectMainMenuPosList2(MainMenuPosList instance) {
      // MainMenuPosList extends MainMenu, so the superclass's members are injected first and the
      // subclass's after. Each call reads the configuration provider on its own. Keep this order
      // if either injector is moved or another is added.
      MainMenu_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      MainMenuPosList_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private ViewerPart injectViewerPart2(ViewerPart instance) {
      ViewerPart_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PosHioScreenConfiguration injectPosHioScreenConfiguration2(
        PosHioScreenConfiguration instance) {
      // Only ViewerPart's injector runs here, so just the configuration field inherited from
      // ViewerPart is set. Any member that PosHioScreenConfiguration declares itself needs its own
      // injector call added after this one.
      ViewerPart_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PriceListSelector injectPriceListSelector2(PriceListSelector instance) {
      PriceListSelector_MembersInjector.injectPriceListLoader(instance, activityCImpl.priceListLoader());
      // The selector gets both the activity-level price list loader and a separate cloud loader
      // built just for it.
      PriceListSelector_MembersInjector.injectPriceListLoaderCloud(instance, priceListLoaderCloud());
      return instance;
    }

    private ProductSizesSelector injectProductSizesSelector2(ProductSizesSelector instance) {
      ProductSizesSelector_MembersInjector.injectProductSizeLoader(instance, productSizeLoader());
      return instance;
    }

    private RoomSelector injectRoomSelector2(RoomSelector instance) {
      RoomSelector_MembersInjector.injectRoomLoader(instance, activityCImpl.roomLoader());
      return instance;
    }

    private FrameSynchronize injectFrameSynchronize2(FrameSynchronize instance) {
      // The sync importer is asked for on each injection of the frame. The audit manager comes
      // from the shared singleton provider.
      FrameSynchronize_MembersInjector.injectDataSync(instance, singletonCImpl.dataSyncImport());
      FrameSynchronize_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private ShopFileFrame injectShopFileFrame2(ShopFileFrame instance) {
      ShopFileFrame_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    /**
     * Every call builds a new loader. ProductSelector and ScaleProductSelector therefore never
     * share a FamilyProductLoader, even inside the same activity.
     */
    private FamilyProductLoader familyProductLoader() {
      return new FamilyProductLoader(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Each call creates a new HistoryProductsLoader with its own DaoSeller.
     */
    private HistoryProductsLoader historyProductsLoader() {
      return new HistoryProductsLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    /**
     * A new cloud loader is built for every PriceListSelector that is injected.
     */
    private PriceListLoaderCloud priceListLoaderCloud() {
      return new PriceListLoaderCloud(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * A new ProductSizeLoader is built per injection, on top of whatever daoProduct() returns from
     * the singleton component.
     */
    private ProductSizeLoader productSizeLoader() {
      return new ProductSizeLoader(singletonCImpl.daoProduct());
    }
  }

    /**
     * Builds one view-level component on top of the singleton, retained-activity and activity
     * components it was created from. A view must be supplied through view() before build() is
     * called.
     */
  private static final class ViewCBuilder implements HiltApplication_HiltComponents.ViewC.Builder {
        /**
         * This field is the only builder state callers can change. It stays null until view() is
         * called, and build() relies on that to detect a missing view.
         */
    private View view;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;

        /**
         * The three parent components are fixed when the builder is made and passed unchanged to
         * every component it builds. Objects those parents supply are therefore shared with the
         * view component rather than recreated. Because the builder holds the activity component,
         * keeping it after the activity is gone also keeps that activity's objects reachable.
         */
        private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            // A null argument throws NullPointerException here, at the call that passed it,
            // instead of surfacing later inside the component. Calling view() again replaces the
            // earlier view.
            this.view = Preconditions.checkNotNull(view);
            // The builder returns itself so view(...).build() can be chained.
            return this;
        }

        @Override
        public HiltApplication_HiltComponents.ViewC build() {
            // This step covers a different failure from the null check in view(). If view() was
            // never called, the field is still null and Dagger throws IllegalStateException naming
            // View. Removing it would let build() create a component with no view.
            Preconditions.checkBuilderRequirement(view, View.class);
            // Each call makes a new component. Calling build() twice gives two separate components
            // over the same view and the same parents.
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
  }

  private static final class ViewWithFragmentCBuilder implements HiltApplication_HiltComponents.ViewWithFragmentC.Builder {
    private View view;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;
    private final FragmentCImpl fragmentCImpl;

    /**
     * The builder only carries the parent components. The view is supplied separately through
     * view() before build().
     */
    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // A null view is rejected here, when it is set, rather than later at build time.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if view() was never called. A component can't be built
      // without a view.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  private static final class ViewModelCBuilder implements HiltApplication_HiltComponents.ViewModelC.Builder {
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle viewModelLifecycle;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle fails right away, so build() only has to check that the handle was set at
      // all.
      savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewModelC build() {
      // Both the saved-state handle and the lifecycle are required. Build fails if either setter
      // was skipped, even though ViewModelCImpl does not keep them.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  private static final class ViewWithFragmentCImpl extends HiltApplication_HiltComponents.ViewWithFragmentC {
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;
    private final FragmentCImpl fragmentCImpl;

    /**
     * The view is required to build this component, but no field keeps it. This component injects
     * nothing of its own.
     */
    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  // No view models are bound, so both maps are empty.
  private static final class ViewModelCImpl extends HiltApplication_HiltComponents.ViewModelC {
    private final ViewModelCImpl viewModelCImpl = this;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The handle and lifecycle are accepted but not kept, because no binding in this component
     * reads them.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // The returned map is immutable, so callers can't register entries at runtime. Any lookup by
      // view model key finds nothing.
      return ImmutableMap.<Class<?>, Provider<ViewModel>>of();
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // This is the same as above for assisted view models: it is empty and read-only.
      return ImmutableMap.<Class<?>, Object>of();
    }
  }

    /**
     * Keeps one provider per object the application-wide component can supply, for the import and
     * export DAOs, managers and helpers listed below. None of the fields is final or assigned
     * where it is declared, so each is null until set. Calling get() on one before then throws
     * NullPointerException. Whether get() returns one shared instance or a new object on every
     * call depends on how the field is assigned. Scoped bindings are usually wrapped in
     * DoubleCheck so they are created once.
     */
    private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
        /**
         * Every field uses Dagger's own dagger.internal.Provider type, written out in full, not
         * javax.inject.Provider. Keep new fields the same type as the rest.
         */
        private dagger.internal.Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;

        /**
         * A field name does not always match what it supplies; the type argument is the reliable
         * guide. This one supplies GlobalAuditManager.
         */
        private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

        private dagger.internal.Provider<LogGroupExportDAO> logGroupExportDAOProvider;

        private dagger.internal.Provider<DallasKeyController> dallasKeyControllerProvider;

        private dagger.internal.Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider;

        /**
         * Supplies ExternalModuleProvider, which is itself a provider class, so get() here returns
         * that object and not a module.
         */
        private dagger.internal.Provider<ExternalModuleProvider> getExternalModuleProvider;

        private dagger.internal.Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider;

        private dagger.internal.Provider<PaymentGatewayUtils> getPaymentGatewayUtilsProvider;

        private dagger.internal.Provider<ReprintLastSaleProcess> getReprintLastSaleProcessProvider;

        /**
         * Providers are not sorted by import or export. Export DAOs such as this one,
         * ActionAuditTableExportDAO, ConsumptionExportDAO, OrderTicketExportDAO and
         * PrintAuditTableExportDAO are scattered among the import DAOs. Search by type rather than
         * by position.
         */
        private dagger.internal.Provider<PaymentReceiptExportDAO> paymentReceiptExportDAOProvider;

        private dagger.internal.Provider<PrintCountCtrlGroupExportDAO> printCountCtrlGroupExportDAOProvider;

        private dagger.internal.Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;

        private dagger.internal.Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;

        private dagger.internal.Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;

        private dagger.internal.Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;

        private dagger.internal.Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;

        private dagger.internal.Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;

        private dagger.internal.Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;

        /**
         * The TableImportDAO providers from here on follow no alphabetical or dependency order.
         * Adding one anywhere in the list changes nothing else.
         */
        private dagger.internal.Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider;

        private dagger.internal.Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider;

        private dagger.internal.Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;

        private dagger.internal.Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;

    /**
     * These fields hold providers rather than DAOs so that consumers such as TableImportDAOBuilder
     * decide when, and whether, each table DAO is created. They start out null and are not final.
     */
        private dagger.internal.Provider<AddressTableImportDAO> addressTableImportDAOProvider;

        private dagger.internal.Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;

        private dagger.internal.Provider<PosRoomTableImportDAO> posRoomTableImportDAOProvider;

        private dagger.internal.Provider<AreaTableImportDAO> areaTableImportDAOProvider;

        private dagger.internal.Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider;

        private dagger.internal.Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;

        private dagger.internal.Provider<HiddenFamilyTableImportDAO> hiddenFamilyTableImportDAOProvider;

        private dagger.internal.Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderProductTableImportDAO> menuOrderProductTableImportDAOProvider;

        private dagger.internal.Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ModifierTableImportDAO> modifierTableImportDAOProvider;

        private dagger.internal.Provider<ModifierPriceTableImportDAO> modifierPriceTableImportDAOProvider;

        private dagger.internal.Provider<ProductModifiersGroupTableImportDAO> productModifiersGroupTableImportDAOProvider;

        private dagger.internal.Provider<PaymentConditionLineTableImportDAO> paymentConditionLineTableImportDAOProvider;

        private dagger.internal.Provider<OfferTableImportDAO> offerTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeDepositTableImportDAO> productSizeDepositTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderTableImportDAO> menuOrderTableImportDAOProvider;

        private dagger.internal.Provider<LabelDesignTableImportDAO> labelDesignTableImportDAOProvider;

        private dagger.internal.Provider<LabelTemplateTableImportDAO> labelTemplateTableImportDAOProvider;

        private dagger.internal.Provider<ProductImageTableImportDAO> productImageTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ProductExtraTableImportDAO> productExtraTableImportDAOProvider;

        private dagger.internal.Provider<PosTypeTableImportDAO> posTypeTableImportDAOProvider;

        private dagger.internal.Provider<PosCashBoxTableImportDAO> posCashBoxTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringUnitTableImportDAO> measuringUnitTableImportDAOProvider;

        private dagger.internal.Provider<PosTypePaymentMeanTableImportDAO> posTypePaymentMeanTableImportDAOProvider;

        private dagger.internal.Provider<PaymentConditionTableImportDAO> paymentConditionTableImportDAOProvider;

        private dagger.internal.Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider;

        private dagger.internal.Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider;

        private dagger.internal.Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider;

        private dagger.internal.Provider<PosTableImportDAO> posTableImportDAOProvider;

        private dagger.internal.Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;

        private dagger.internal.Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;

        private dagger.internal.Provider<PaymentMeanTranslationTableImportDAO> paymentMeanTranslationTableImportDAOProvider;

        private dagger.internal.Provider<LabelDesignFieldTableImportDAO> labelDesignFieldTableImportDAOProvider;

        private dagger.internal.Provider<HscScreenTableImportDAO> hscScreenTableImportDAOProvider;

        private dagger.internal.Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider;

        private dagger.internal.Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider;

        private dagger.internal.Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider;

        private dagger.internal.Provider<NoSaleReasonTableImportDAO> noSaleReasonTableImportDAOProvider;

    /**
     * These fields are set only in initialize, not at declaration, so they stay null until it has
     * run. A lookup through any of them before then fails with a NullPointerException.
     */
        private dagger.internal.Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;

        private dagger.internal.Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<KitchenOrderTableImportDAO> kitchenOrderTableImportDAOProvider;

        private dagger.internal.Provider<FamilyTableImportDAO> familyTableImportDAOProvider;

        private dagger.internal.Provider<PosConfigurationTableImportDAO> posConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;

        /**
         * This type and ProductAssociationImportDao end in "Dao", not "DAO". Use the exact
         * spelling when adding or looking up a provider.
         */
        private dagger.internal.Provider<PosTypeConfigurationDetailTableImportDao> posTypeConfigurationDetailTableImportDaoProvider;

        private dagger.internal.Provider<PosTypeConfigurationTableImportDAO> posTypeConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;

        private dagger.internal.Provider<ProductAssociationImportDao> productAssociationImportDaoProvider;

        private dagger.internal.Provider<HioScreenOrderConfigurationImportDAO> hioScreenOrderConfigurationImportDAOProvider;

        private dagger.internal.Provider<ModifiersGroupTranslationTableImportDAO> modifiersGroupTranslationTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFamilyTableImportDAO> measuringFamilyTableImportDAOProvider;

        private dagger.internal.Provider<IssueTableImportDAO> issueTableImportDAOProvider;

        private dagger.internal.Provider<ModifiersGroupTableImportDAO> modifiersGroupTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFormatTableImportDAO> measuringFormatTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationTableImportDAOProvider;

        private dagger.internal.Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;

        private dagger.internal.Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider;

        private dagger.internal.Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider;

        private dagger.internal.Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;

        private dagger.internal.Provider<ProductSituationTableImportDAO> productSituationTableImportDAOProvider;

        private dagger.internal.Provider<ProductConfirmationTypeTableImportDAO> productConfirmationTypeTableImportDAOProvider;

        private dagger.internal.Provider<CustomerTableImportDAO> customerTableImportDAOProvider;

        private dagger.internal.Provider<PriceListTableImportDAO> priceListTableImportDAOProvider;

        private dagger.internal.Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;

        private dagger.internal.Provider<PriceTableImportDAO> priceTableImportDAOProvider;

        private dagger.internal.Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider;

        private dagger.internal.Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider;

        private dagger.internal.Provider<PosSharedDeviceTableImportDAO> posSharedDeviceTableImportDAOProvider;

        private dagger.internal.Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider;

        private dagger.internal.Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ConsumptionExportDAO> consumptionExportDAOProvider;

        private dagger.internal.Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;

        private dagger.internal.Provider<OrderTicketExportDAO> orderTicketExportDAOProvider;

        /**
         * PaymentMeanTableImportDAO sits apart from PaymentMeanTranslationTableImportDAO, declared
         * much earlier. Related tables are not kept next to each other.
         */
        private dagger.internal.Provider<PaymentMeanTableImportDAO> paymentMeanTableImportDAOProvider;

        private dagger.internal.Provider<PrintAuditTableExportDAO> printAuditTableExportDAOProvider;

        private dagger.internal.Provider<DeviceTableImportDAO> deviceTableImportDAOProvider;

        private dagger.internal.Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<InformationLinkTableImportDAO> informationLinkTableImportDAOProvider;

        private dagger.internal.Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider;

        private dagger.internal.Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider;

        private dagger.internal.Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider;

        /**
         * From here on, most fields supply managers, loaders and helpers rather than table DAOs.
         * Most are named get...Provider after the object they return.
         */
        private dagger.internal.Provider<DynamicSync> getDynamicSyncProvider;

        /**
         * Supplies Configuration directly, not a DAO. Its name breaks the get...Provider pattern
         * used by the fields around it.
         */
        private dagger.internal.Provider<Configuration> configurationProvider;

        /**
         * Despite the name, this field supplies User instances. Code asking for the current User
         * goes through it, not through anything named after a component.
         */
        private dagger.internal.Provider<User> getSingletonComponentProvider;

        /**
         * Supplies SyncRemote, the only client-facade type in this list. Everything else here
         * comes from the android packages.
         */
        private dagger.internal.Provider<SyncRemote> getSyncRemoteProvider;

    /**
     * This is the one provider among these fields that is wrapped in DoubleCheck, so it hands out
     * a single TheftControlManager per component.
     */
        private dagger.internal.Provider<TheftControlManager> getTheftControlManagerProvider;

        /**
         * The short name hides the type: this field supplies DocumentDataProvider.
         */
        private dagger.internal.Provider<DocumentDataProvider> getDataProvider;

        private dagger.internal.Provider<LocalDocumentLoader> getLocalDocumentLoaderProvider;

        private dagger.internal.Provider<KitchenScreenManager> getKitchenScreenManagerProvider;

        private dagger.internal.Provider<KitchenPrintManager> getKitchenPrintManagerProvider;

        private dagger.internal.Provider<ServicesMonitor> getServicesMonitorProvider;

        private dagger.internal.Provider<CashCountBuilder> getCashCountBuilderProvider;

        private dagger.internal.Provider<PrintAuditManager> getPrintAuditManagerProvider;

        /**
         * The three audit managers are supplied separately here, at 159 and at 395. Their matching
         * export DAOs are GlobalAuditTableExportDAO, PrintAuditTableExportDAO and
         * ActionAuditTableExportDAO.
         */
        private dagger.internal.Provider<ActionAuditManager> getActionAuditManagerProvider;

    /**
     * The module instance handed to the constructor. lineCalculator, iICGDocumentReturnManager and
     * salesOnHoldServiceLocal pass it on to their static factories.
     */
    private final Dependencies.Provider provider;

    /**
     * Passed to every SwitchingProvider so that its get() can reach the other provider fields of
     * this component. Because this is the same object rather than a copy, fields assigned later in
     * initialize are already set by the time a get() runs after initialize has finished.
     */
    private final SingletonCImpl singletonCImpl = this;

    private dagger.internal.Provider<ProductSizeTableImportDAO> productSizeTableImportDAOProvider;

    private dagger.internal.Provider<ProductTableImportDAO> productTableImportDAOProvider;

    private dagger.internal.Provider<ProductTaxTableImportDAO> productTaxTableImportDAOProvider;

    private dagger.internal.Provider<ProductTranslationTableImportDAO> productTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ProductWeightTableImportDAO> productWeightTableImportDAOProvider;

    private dagger.internal.Provider<PromoProductTableImportDAO> promoProductTableImportDAOProvider;

    private dagger.internal.Provider<PromoTableImportDAO> promoTableImportDAOProvider;

    private dagger.internal.Provider<PromoTypeTableImportDAO> promoTypeTableImportDAOProvider;

    private dagger.internal.Provider<PromoWhatTableImportDAO> promoWhatTableImportDAOProvider;

    /**
     * Consulted through get() each time a dependent object is built, not read once and kept in
     * this class.
     */
    private dagger.internal.Provider<IConfiguration> provideIConfigurationProvider;

    private dagger.internal.Provider<SyncParametersManager> provideSyncParametersManagerProvider;

    private dagger.internal.Provider<ProviderChargeDiscountTableImportDAO> providerChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<PurchasesGroupExportDAO> purchasesGroupExportDAOProvider;

    private dagger.internal.Provider<ReceiptDesignConditionTableImportDAO> receiptDesignConditionTableImportDAOProvider;

    private dagger.internal.Provider<ReceiptDesignTableImportDAO> receiptDesignTableImportDAOProvider;

    private dagger.internal.Provider<ReceiptQrDesignTableImportDAO> receiptQrDesignTableImportDAOProvider;

    private dagger.internal.Provider<ReferenceTableImportDAO> referenceTableImportDAOProvider;

    private dagger.internal.Provider<ReturnReasonTableImportDAO> returnReasonTableImportDAOProvider;

    private dagger.internal.Provider<RoomElementTableImportDAO> roomElementTableImportDAOProvider;

    private dagger.internal.Provider<RoomTableImportDAO> roomTableImportDAOProvider;

    private dagger.internal.Provider<RouteCustomerTableImportDAO> routeCustomerTableImportDAOProvider;

    private dagger.internal.Provider<RouteHistoricalExportDAO> routeHistoricalExportDAOProvider;

    private dagger.internal.Provider<RouteTableImportDAO> routeTableImportDAOProvider;

    private dagger.internal.Provider<SalesGroupExportDAO> salesGroupExportDAOProvider;

    private dagger.internal.Provider<SellerGroupByProductTableImportDAO> sellerGroupByProductTableImportDAOProvider;

    private dagger.internal.Provider<SellerGroupBySellerTableImportDAO> sellerGroupBySellerTableImportDAOProvider;

    private dagger.internal.Provider<SellerGroupTableImportDAO> sellerGroupTableImportDAOProvider;

    private dagger.internal.Provider<SellerImageTableImportDAO> sellerImageTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileDashboardTableImportDAO> sellerProfileDashboardTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileDiscountReasonTableImportDAO> sellerProfileDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfilePermissionTableImportDAO> sellerProfilePermissionTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileTableImportDAO> sellerProfileTableImportDAOProvider;

    private dagger.internal.Provider<SellerScheduleExceptionTableImportDAO> sellerScheduleExceptionTableImportDAOProvider;

    private dagger.internal.Provider<SellerScheduleTableImportDAO> sellerScheduleTableImportDAOProvider;

    private dagger.internal.Provider<SellerTableImportDAO> sellerTableImportDAOProvider;

    private dagger.internal.Provider<SerieTableImportDAO> serieTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTableImportDAO> serviceTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeImageTableImportDAO> serviceTypeImageTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeTableImportDAO> serviceTypeTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeTranslationTableImportDAO> serviceTypeTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ServicesGroupExportDAO> servicesGroupExportDAOProvider;

    private dagger.internal.Provider<ShiftExceptionTableImportDAO> shiftExceptionTableImportDAOProvider;

    private dagger.internal.Provider<ShiftScheduleTableImportDAO> shiftScheduleTableImportDAOProvider;

    private dagger.internal.Provider<ShiftTableImportDAO> shiftTableImportDAOProvider;

    private dagger.internal.Provider<ShopAddressRequiredAttributeTableImportDAO> shopAddressRequiredAttributeTableImportDAOProvider;

    private dagger.internal.Provider<ShopCancellationReasonTableImportDAO> shopCancellationReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopCashBoxTableImportDAO> shopCashBoxTableImportDAOProvider;

    private dagger.internal.Provider<ShopCashOutReasonTableImportDAO> shopCashOutReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopChargeDiscountTableImportDAO> shopChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<ShopConfigurationTableImportDAO> shopConfigurationTableImportDAOProvider;

    private dagger.internal.Provider<ShopDiscountReasonTableImportDAO> shopDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopKioskFamilyTableImportDAO> shopKioskFamilyTableImportDAOProvider;

    private dagger.internal.Provider<ShopLanguageTableImportDAO> shopLanguageTableImportDAOProvider;

    private dagger.internal.Provider<ShopPaymentConditionTableImportDAO> shopPaymentConditionTableImportDAOProvider;

    private dagger.internal.Provider<ShopPaymentMeanTableImportDAO> shopPaymentMeanTableImportDAOProvider;

    private dagger.internal.Provider<ShopReturnReasonTableImportDAO> shopReturnReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopSituationDeviceTableImportDAO> shopSituationDeviceTableImportDAOProvider;

    private dagger.internal.Provider<ShopTableImportDAO> shopTableImportDAOProvider;

    private dagger.internal.Provider<ShopVehicleTableImportDAO> shopVehicleTableImportDAOProvider;

    private dagger.internal.Provider<ShopWarehouseTableImportDao> shopWarehouseTableImportDaoProvider;

    private dagger.internal.Provider<ShopZoneTableImportDAO> shopZoneTableImportDAOProvider;

    private dagger.internal.Provider<SittingTranslationTableImportDAO> sittingTranslationTableImportDAOProvider;

    private dagger.internal.Provider<SituationByTableTableImportDAO> situationByTableTableImportDAOProvider;

    private dagger.internal.Provider<SituationTableImportDAO> situationTableImportDAOProvider;

    private dagger.internal.Provider<SubtotalsGroupExportDAO> subtotalsGroupExportDAOProvider;

    private dagger.internal.Provider<TaxTableImportDAO> taxTableImportDAOProvider;

    private dagger.internal.Provider<ThreadDataSyncExport> threadDataSyncExportProvider;

    private dagger.internal.Provider<ThreadDataSyncImport> threadDataSyncImportProvider;

    /**
     * The export DAO providers below are passed uncalled to GroupExportDAOBuilder. That builder
     * decides when, and whether, each export DAO is obtained.
     */
    private dagger.internal.Provider<TimeClocksGroupExportDAO> timeClocksGroupExportDAOProvider;

    private dagger.internal.Provider<UnavailableFamiliesTableImportDAO> unavailableFamiliesTableImportDAOProvider;

    private dagger.internal.Provider<UnavailableProductsTableImportDAO> unavailableProductsTableImportDAOProvider;

    private dagger.internal.Provider<VehicleSellerTableImportDAO> vehicleSellerTableImportDAOProvider;

    private dagger.internal.Provider<VehicleTableImportDAO> vehicleTableImportDAOProvider;

    private dagger.internal.Provider<ZoneCoordinateTableImportDAO> zoneCoordinateTableImportDAOProvider;

    private dagger.internal.Provider<ZonePostalCodeTableImportDAO> zonePostalCodeTableImportDAOProvider;

    private dagger.internal.Provider<ZoneTableImportDAO> zoneTableImportDAOProvider;

    private SingletonCImpl(Dependencies.Provider providerParam) {

      // Set before initialize and initialize2 so that this.provider is never null when
      // lineCalculator, iICGDocumentReturnManager or salesOnHoldServiceLocal read it, including if
      // one of them is reached while those two calls are running.
      this.provider = providerParam;
      initialize(providerParam);
      initialize2(providerParam);

    }

    private ReceiptDesignLoader receiptDesignLoader() {
      return new ReceiptDesignLoader(new DaoDocumentDesign());
    }

    private ModuleLoader moduleLoader() {
      return new ModuleLoader(new DaoDevice());
    }

    private HubConfigLoader hubConfigLoader() {
      return new HubConfigLoader(new DaoShop(), new DaoConfiguration());
    }

    private ServiceTypeManager serviceTypeManager() {
      return new ServiceTypeManager(new DaoServiceType());
    }

    private ExternalModuleLoader externalModuleLoader() {
      // The configuration comes from provideIConfigurationProvider, while DaoDevice is new on each
      // call. This method therefore fails if the provider field has not been assigned yet.
      return new ExternalModuleLoader(new DaoDevice(), provideIConfigurationProvider.get());
    }

    private ExternalModuleUpdater externalModuleUpdater() {
      // The audit manager comes from getGlobalAuditProvider rather than new, so
      // getGlobalAuditProvider has to be assigned before this method is called.
      return new ExternalModuleUpdater(getGlobalAuditProvider.get());
    }

    private DaoDynamicFields daoDynamicFields() {
      return new DaoDynamicFields(new DaoCustomer());
    }

    /**
     * daoDynamicFields() creates a fresh DaoCustomer on each call. DynamicSync, by contrast, comes
     * from getDynamicSyncProvider, so it is whatever that provider hands out.
     */
    private DynamicProvider dynamicProvider() {
      return new DynamicProvider(daoDynamicFields(), getDynamicSyncProvider.get());
    }

    private DaoFamily daoFamily() {
      return new DaoFamily(new DaoPrices());
    }

    /**
     * DaoPrices is created twice per call, once inside daoFamily() and once passed directly, so
     * the product DAO and its family DAO never share a prices instance.
     */
    private DaoProduct daoProduct() {
      return new DaoProduct(daoFamily(), new DaoTax(), new DaoPrices());
    }

    /**
     * The arguments are positional and must follow the DaoSale constructor's order. DaoTax appears
     * twice in the result, once passed here and once inside daoProduct(). The audit value from
     * getGlobalAuditProvider is fetched on every call, next to a DaoGlobalAudit that is always
     * new.
     */
    private DaoSale daoSale() {
      return new DaoSale(new DaoDocumentType(), new DaoCurrency(), new DaoPaymentMean(), new DaoCustomer(), new DaoPos(), new DaoSeller(), daoProduct(), new DaoCashType(), new DaoGlobalAudit(), new DaoTax(), serviceTypeManager(), new DaoShopWarehouse(), getGlobalAuditProvider.get());
    }

    private CashBoxDescriptor cashBoxDescriptor() {
      // The cash box DAO is new per call, and the configuration is read through the provider at
      // call time rather than being captured once.
      return new CashBoxDescriptor(provideIConfigurationProvider.get(), new DaoCashBox());
    }

    private ModifierGroupsLoader modifierGroupsLoader() {
      return new ModifierGroupsLoader(new DaoModifier());
    }

    private PaymentGatewayLoader paymentGatewayLoader() {
      // DaoDevice and DaoPaymentMean are created fresh for each loader. Only the configuration
      // comes from a provider field.
      return new PaymentGatewayLoader(provideIConfigurationProvider.get(), new DaoDevice(), new DaoPaymentMean());
    }

    /**
     * The object is not built with a constructor. It comes from a static factory that receives
     * this.provider as its first argument, which therefore has to be set already. A new DaoTax is
     * passed on every call.
     */
    private LineCalculator lineCalculator() {
      return Dependencies_Provider_GetLineCalculatorFactory.getLineCalculator(provider, new DaoTax(), provideIConfigurationProvider.get());
    }

    private CurrencyChanger currencyChanger() {
      return new CurrencyChanger(new DaoCurrency());
    }

    private ServiceTypeLoader serviceTypeLoader() {
      return new ServiceTypeLoader(provideIConfigurationProvider.get(), new DaoServiceType());
    }

    private LicenseValidator licenseValidator() {
      return new LicenseValidator(provideIConfigurationProvider.get(), new DaoPos(), new DaoConfiguration());
    }

    private PaymentReceiptEditor paymentReceiptEditor() {
      return new PaymentReceiptEditor(provideIConfigurationProvider.get(), new DaoPaymentReceipt(), new DaoDocumentType());
    }

    /**
     * The DaoSeller here is new per call and separate from the one daoSale() creates.
     */
    private DaoCashCountSetter daoCashCountSetter() {
      return new DaoCashCountSetter(new DaoSeller());
    }

    /**
     * Every call rebuilds the whole daoSale() graph, including its DaoProduct, DaoFamily and two
     * DaoPrices, so each editor gets its own copies.
     */
    private DocumentCloudEditor documentCloudEditor() {
      return new DocumentCloudEditor(provideIConfigurationProvider.get(), daoSale());
    }

    /**
     * A new DaoShift is created for each kitchen print DAO. kitchenPrintJobsBuilder() calls this
     * once per build.
     */
    private DaoKitchenPrint daoKitchenPrint() {
      return new DaoKitchenPrint(new DaoShift());
    }

    /**
     * One call creates two separate DaoProduct objects: one passed directly and one inside
     * daoSale(). It also creates four DaoTax objects: one passed directly, one in that
     * daoProduct(), one in daoSale() and one in daoSale()'s own daoProduct(). Changes made through
     * one of these DAOs are not visible through the others as object state.
     */
    private KitchenPrintJobsBuilder kitchenPrintJobsBuilder() {
      return new KitchenPrintJobsBuilder(provideIConfigurationProvider.get(), daoProduct(), new DaoPrintManager(), new DaoLog(), new DaoRoom(), daoKitchenPrint(), new DaoModifier(), new DaoTax(), serviceTypeManager(), daoSale());
    }

    private SaleDefaultValuesLoader saleDefaultValuesLoader() {
      return new SaleDefaultValuesLoader(new DaoCashType(), provideIConfigurationProvider.get());
    }

    private CashTransactionDefaultValuesLoader cashTransactionDefaultValuesLoader() {
      return new CashTransactionDefaultValuesLoader(provideIConfigurationProvider.get(), new DaoCashType());
    }

    /**
     * daoCashCountSetter() brings its own DaoSeller and daoProduct() its own product graph.
     * Neither is shared with any other DAO built in this class.
     */
    private DaoHub daoHub() {
      return new DaoHub(new DaoCustomer(), daoProduct(), new DaoCashCountGetter(), daoCashCountSetter(), new DaoRoomState(), new DaoHioScreen(), new DaoCashType());
    }

    /**
     * A new builder is made on every call. iICGDocumentReturnManager calls this as well, so each
     * return manager gets its own builder.
     */
    private ICGDocumentBuilder iCGDocumentBuilder() {
      return new ICGDocumentBuilder(provideIConfigurationProvider.get());
    }

    /**
     * provideIConfigurationProvider.get() runs twice per call here: once for the first argument
     * and once inside iCGDocumentBuilder(). Whether both calls return the same configuration
     * object depends on that provider. The builder itself is always new.
     */
    private IICGDocumentReturnManager iICGDocumentReturnManager() {
      return Dependencies_Provider_GetICGDocumentReturnManagerFactory.getICGDocumentReturnManager(provider, provideIConfigurationProvider.get(), iCGDocumentBuilder());
    }

    /**
     * daoSale() and daoHub() each call daoProduct() themselves, so the result is built from two
     * distinct DaoProduct objects. Each of those holds two DaoPrices, giving four in all.
     */
    private SalesOnHoldServiceLocal salesOnHoldServiceLocal() {
      return Dependencies_Provider_GetSalesOnHoldServiceLocalFactory.getSalesOnHoldServiceLocal(provider, daoSale(), daoHub());
    }

    /**
     * A new CostCalculator for each ProductBuilder.
     */
    private CostCalculator costCalculator() {
      return new CostCalculator(provideIConfigurationProvider.get());
    }

    private ProductBuilder productBuilder() {
      // Every call builds a new CostCalculator and new DAO instances for the product builder.
      return Dependencies_Provider_GetProductBuilderFactory.getProductBuilder(provider, provideIConfigurationProvider.get(), daoProduct(), daoFamily(), new DaoTax(), new DaoBarCode(), new DaoPrices(), new DaoTranslation(), new DaoModifier(), new DaoChargeDiscount(), costCalculator());
    }

    private DocumentTypeLoader documentTypeLoader() {
      return new DocumentTypeLoader(new DaoDocumentType(), provideIConfigurationProvider.get());
    }

    /**
     * Builds its own DocumentTypeLoader on every call, in addition to the DaoDocumentType passed
     * directly.
     */
    private DocumentTypeSelector documentTypeSelector() {
      return new DocumentTypeSelector(new DaoDocumentType(), documentTypeLoader(), new DaoCustomer(), serviceTypeManager());
    }

    private TotalsCalculator totalsCalculator() {
      return new TotalsCalculator(provideIConfigurationProvider.get(), currencyChanger(), new DaoPaymentMean(), getSingletonComponentProvider.get(), new DaoTax(), new DaoDiscountReasons(), daoProduct());
    }

    private SaleRestorer saleRestorer() {
      return new SaleRestorer(provideIConfigurationProvider.get(), daoSale(), new DaoSeller(), new DaoRoom());
    }

    private DaoService daoService() {
      // Each DaoService gets its own DaoCustomer, separate from the DaoCustomer instances handed
      // to other objects here.
      return new DaoService(new DaoCustomer());
    }

    private RoundingCalculator roundingCalculator() {
      return new RoundingCalculator(provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    /**
     * ChangeEditor gets a RoundingCalculator made just for it, so rounding settings reach it only
     * through the configuration read at construction.
     */
    private ChangeEditor changeEditor() {
      return new ChangeEditor(roundingCalculator(), currencyChanger());
    }

    /**
     * Each PaymentMeanEditor brings a new ChangeEditor and RoundingCalculator with it.
     */
    private PaymentMeanEditor paymentMeanEditor() {
      return new PaymentMeanEditor(new DaoPaymentMean(), currencyChanger(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get(), serviceTypeManager(), changeEditor());
    }

    private CostLoader costLoader() {
      return new CostLoader(provideIConfigurationProvider.get());
    }

    private RoomLoader roomLoader() {
      return new RoomLoader(provideIConfigurationProvider.get(), new DaoRoom());
    }

    private FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper(
        ) {
      return new FiscalPrinterTotalizationHelper(new DaoDocumentType(), new DaoSeller(), new DaoShop(), provideIConfigurationProvider.get());
    }

    private PriceListGetter priceListGetter() {
      return new PriceListGetter(provideIConfigurationProvider.get(), new DaoRoom(), new DaoShift(), new DaoPrices(), serviceTypeManager());
    }

    private CloudDocumentLoader cloudDocumentLoader() {
      return new CloudDocumentLoader(provideIConfigurationProvider.get(), new DaoDiscountReasons(), serviceTypeManager(), new DaoConsumption());
    }

    private DocumentCopy documentCopy() {
      return new DocumentCopy(cloudDocumentLoader(), new DaoTax(), provideIConfigurationProvider.get());
    }

    private PricesCalculator pricesCalculator() {
      return new PricesCalculator(new DaoPrices(), new DaoModifier());
    }

    private ProRatedPricesCalculator proRatedPricesCalculator() {
      return new ProRatedPricesCalculator(pricesCalculator(), provideIConfigurationProvider.get());
    }

    private ChargeDiscountEditor chargeDiscountEditor() {
      return new ChargeDiscountEditor(provideIConfigurationProvider.get(), new DaoChargeDiscount(), new DaoTax(), daoProduct());
    }

    private SummaryLinesCalculator summaryLinesCalculator() {
      return new SummaryLinesCalculator(new DaoTax(), provideIConfigurationProvider.get());
    }

    private DocumentResolutionNumbers documentResolutionNumbers() {
      return new DocumentResolutionNumbers(provideIConfigurationProvider.get(), new DaoDocumentType());
    }

    private LineBuilder lineBuilder() {
      return new LineBuilder(daoProduct(), new DaoDeposit(), new DaoTimeBilling(), new DaoModifier(), new DaoPrices(), new DaoTax(), new DaoBonus(), new DaoDocType(), provideIConfigurationProvider.get(), priceListGetter(), lineCalculator(), new DaoDiscountReasons(), serviceTypeManager(), getSingletonComponentProvider.get());
    }

    /**
     * The widest graph in this component. One call builds fresh PaymentMeanEditor,
     * TotalsCalculator, DocumentTypeSelector, LineBuilder, PriceListGetter (twice: once directly,
     * once inside LineBuilder) and every other factory-built dependency listed. Each type appears
     * once in the argument list, so a parameter added to the constructor must be added here in the
     * same position.
     */
    private SaleEditor saleEditor() {
      return new SaleEditor(daoSale(), new DaoTax(), new DaoPrices(), new DaoModifier(), new DaoRoom(), new DaoDocumentType(), new DaoDiscountReasons(), new DaoCustomer(), new DaoPaymentMean(), new DaoCashType(), new DaoSeller(), daoService(), paymentMeanEditor(), documentTypeSelector(), provideIConfigurationProvider.get(), totalsCalculator(), getSingletonComponentProvider.get(), costLoader(), roomLoader(), daoProduct(), new DaoTimeBilling(), new DaoCurrency(), fiscalPrinterTotalizationHelper(), priceListGetter(), documentCopy(), getGlobalAuditProvider.get(), getCashCountBuilderProvider.get(), saleDefaultValuesLoader(), proRatedPricesCalculator(), pricesCalculator(), chargeDiscountEditor(), new DaoBonus(), serviceTypeLoader(), lineCalculator(), summaryLinesCalculator(), new DaoShift(), new DaoShopWarehouse(), documentResolutionNumbers(), lineBuilder(), serviceTypeManager(), daoKitchenPrint());
    }

    /**
     * Builds a full SaleEditor of its own. Every DocumentLineGrouper therefore carries the whole
     * SaleEditor graph.
     */
    private DocumentLineGrouper documentLineGrouper() {
      return new DocumentLineGrouper(daoSale(), saleEditor(), lineCalculator(), provideIConfigurationProvider.get());
    }

    /**
     * Through documentLineGrouper(), every HubProxy also owns a separate SaleEditor and its own
     * SaleRestorer.
     */
    private HubProxy hubProxy() {
      return new HubProxy(provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), daoHub(), daoSale(), saleRestorer(), new DaoHioScreen(), new DaoCurrency(), documentLineGrouper(), getGlobalAuditProvider.get());
    }

    /**
     * Uses a SaleRestorer separate from the one inside any HubProxy.
     */
    private LocalProxy localProxy() {
      return new LocalProxy(daoSale(), saleRestorer());
    }

    /**
     * Here hubProxy() and localProxy() each build their own SaleRestorer. This single call
     * therefore creates two SaleRestorer instances and, through HubProxy, one SaleEditor.
     */
    private SaleCombineEditor saleCombineEditor() {
      return Dependencies_Provider_GetSaleCombineEditorFactory.getSaleCombineEditor(provider, provideIConfigurationProvider.get(), daoSale(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), localProxy(), daoService());
    }

    private DynamicDocumentGroupExportDAO dynamicDocumentGroupExportDAO() {
      return new DynamicDocumentGroupExportDAO(daoDynamicFields());
    }

    private DaoPurchase daoPurchase() {
      return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
    }

    /**
     * All twenty-one export DAO providers are passed in one fixed order. Each has a distinct type,
     * so a mismatch with the constructor fails to compile rather than swapping providers.
     */
    private GroupExportDAOBuilder groupExportDAOBuilder() {
      return new GroupExportDAOBuilder(timeClocksGroupExportDAOProvider, salesGroupExportDAOProvider, purchasesGroupExportDAOProvider, cashInsGroupExportDAOProvider, cashOutsGroupExportDAOProvider, cashCountsGroupExportDAOProvider, inventoriesGroupExportDAOProvider, logGroupExportDAOProvider, cashdrawerCtrlGroupExportDAOProvider, servicesGroupExportDAOProvider, deletedServicesGroupExportDAOProvider, actionAuditTableExportDAOProvider, printAuditTableExportDAOProvider, subtotalsGroupExportDAOProvider, globalAuditTableExportDAOProvider, containerChangeTableExportDAOProvider, orderTicketExportDAOProvider, consumptionExportDAOProvider, printCountCtrlGroupExportDAOProvider, paymentReceiptExportDAOProvider, routeHistoricalExportDAOProvider);
    }

    /**
     * Owns a HubProxy separate from any other, with its own SaleEditor behind it.
     */
    private SplitDocumentSaver splitDocumentSaver() {
      return new SplitDocumentSaver(hubProxy(), daoSale());
    }

    /**
     * One call yields three SaleEditor instances: one passed directly, one inside the HubProxy
     * argument, and one inside the HubProxy held by SplitDocumentSaver. The editor and the saver
     * therefore do not share a HubProxy.
     */
    private SplitDocumentEditor splitDocumentEditor() {
      return Dependencies_Provider_GetSplitDocumentEditorFactory.getSplitDocumentEditor(provider, daoSale(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), new DaoPos(), provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), saleEditor(), splitDocumentSaver());
    }

    /**
     * Parameters, remote facade and DaoSync are fetched at construction. A SyncReportRequest keeps
     * whatever parameters manager and remote its providers returned at that moment.
     */
    private SyncReportRequest syncReportRequest() {
      return new SyncReportRequest(provideSyncParametersManagerProvider.get(), getSyncRemoteProvider.get(), new DaoSync());
    }

    /**
     * No DAO is built here: every argument is a Provider, not an instance, so building the builder
     * is cheap and each table DAO exists only once something calls get() on its provider. The
     * provider fields are not final and are read when this method runs, so every one must be
     * assigned before the first call, or a null provider is passed on.
     */
    private TableImportDAOBuilder tableImportDAOBuilder() {
      return new TableImportDAOBuilder(shopTableImportDAOProvider, shopConfigurationTableImportDAOProvider, posTypeTableImportDAOProvider, posTypeConfigurationTableImportDAOProvider, posTableImportDAOProvider, documentTypeTableImportDAOProvider, serieTableImportDAOProvider, cashCountersTableImportDAOProvider, shopLanguageTableImportDAOProvider, shopKioskFamilyTableImportDAOProvider, posConfigurationTableImportDAOProvider, hscScreenTableImportDAOProvider, shopCashBoxTableImportDAOProvider, posCashBoxTableImportDAOProvider, deviceTableImportDAOProvider, deviceConfigurationTableImportDAOProvider, posSharedDeviceTableImportDAOProvider, currencyTableImportDAOProvider, currencyCoinTableImportDAOProvider, taxTableImportDAOProvider, defaultShopTaxTableImportDAOProvider, paymentMeanTableImportDAOProvider, shopPaymentMeanTableImportDAOProvider, paymentConditionTableImportDAOProvider, paymentConditionLineTableImportDAOProvider, shopPaymentConditionTableImportDAOProvider, paymentMeanTranslationTableImportDAOProvider, customerPaymentConditionTableImportDAOProvider, posTypePaymentMeanTableImportDAOProvider, contactTaxesTableImportDAOProvider, discountReasonTableImportDAOProvider, discountReasonTranslationTableImportDAOProvider, shopDiscountReasonTableImportDAOProvider, returnReasonTableImportDAOProvider, shopReturnReasonTableImportDAOProvider, familyTableImportDAOProvider, productTableImportDAOProvider, familyProductTableImportDAOProvider, productImageTableImportDAOProvider, productExtraTableImportDAOProvider, informationLinkTableImportDAOProvider, productSizeTableImportDAOProvider, barCodeTableImportDAOProvider, menuOrderTableImportDAOProvider, menuOrderProductTableImportDAOProvider, modifiersGroupTableImportDAOProvider, modifierTableImportDAOProvider, productModifiersGroupTableImportDAOProvider, priceListTableImportDAOProvider, priceTableImportDAOProvider, modifierPriceTableImportDAOProvider, hiddenFamilyTableImportDAOProvider, productTaxTableImportDAOProvider, referenceTableImportDAOProvider, productSituationTableImportDAOProvider, familyTranslationTableImportDAOProvider, productTranslationTableImportDAOProvider, menuOrderTranslationTableImportDAOProvider, modifiersGroupTranslationTableImportDAOProvider, shiftTableImportDAOProvider, shiftScheduleTableImportDAOProvider, shiftExceptionTableImportDAOProvider, roomTableImportDAOProvider, posRoomTableImportDAOProvider, roomElementTableImportDAOProvider, defaultRoomProductTableImportDAOProvider, situationTableImportDAOProvider, shopSituationDeviceTableImportDAOProvider, sellerProfileTableImportDAOProvider, sellerTableImportDAOProvider, fingerprintTableImportDAOProvider, sellerImageTableImportDAOProvider, sellerScheduleTableImportDAOProvider, sellerScheduleExceptionTableImportDAOProvider, kitchenOrderTableImportDAOProvider, serviceTypeTableImportDAOProvider, serviceTypeTranslationTableImportDAOProvider, serviceTypeImageTableImportDAOProvider, receiptDesignTableImportDAOProvider, labelDesignTableImportDAOProvider, labelDesignFieldTableImportDAOProvider, customerScreenTableImportDAOProvider, customerScreenResourceTableImportDAOProvider, sellerGroupTableImportDAOProvider, sellerGroupByProductTableImportDAOProvider, sellerGroupBySellerTableImportDAOProvider, unavailableFamiliesTableImportDAOProvider, unavailableProductsTableImportDAOProvider, customerTableImportDAOProvider, serviceTableImportDAOProvider, measuringFamilyTableImportDAOProvider, measuringFamilyTranslationTableImportDAOProvider, measuringUnitTableImportDAOProvider, measuringFormatTableImportDAOProvider, measuringFormatTranslationTableImportDAOProvider, promoTypeTableImportDAOProvider, promoTableImportDAOProvider, promoProductTableImportDAOProvider, promoWhatTableImportDAOProvider, dayGroupTableImportDAOProvider, offerTableImportDAOProvider, dimensionValueTableImportDAOProvider, bonusProductSizeTableImportDAOProvider, productWeightTableImportDAOProvider, cancellationReasonTableImportDAOProvider, shopCancellationReasonTableImportDAOProvider, cashOutReasonTableImportDAOProvider, shopCashOutReasonTableImportDAOProvider, vehicleTableImportDAOProvider, shopVehicleTableImportDAOProvider, vehicleSellerTableImportDAOProvider, zoneTableImportDAOProvider, shopZoneTableImportDAOProvider, zonePostalCodeTableImportDAOProvider, zoneCoordinateTableImportDAOProvider, addressTableImportDAOProvider, contactAddressTableImportDAOProvider, sittingTranslationTableImportDAOProvider, issueTableImportDAOProvider, docTypeTableImportDAOProvider, documentAPITranslationTableImportDAOProvider, situationByTableTableImportDAOProvider, consumptionTypeImportDAOProvider, customerTypeTableImportDAOProvider, areaTableImportDAOProvider, chargeDiscountTableImportDAOProvider, productSizeChargeDiscountTableImportDAOProvider, customerChargeDiscountTableImportDAOProvider, providerChargeDiscountTableImportDAOProvider, shopChargeDiscountTableImportDAOProvider, routeTableImportDAOProvider, routeCustomerTableImportDAOProvider, noSaleReasonTableImportDAOProvider, confirmationTypeTableImportDAOProvider, productConfirmationTypeTableImportDAOProvider, confirmationTypeTranslationTableImportDAOProvider, customerFieldTableImportDAOProvider, customerFieldTranslationTableImportDAOProvider, productSizeDepositTableImportDAOProvider, labelTemplateTableImportDAOProvider, shopWarehouseTableImportDaoProvider, sellerProfilePermissionTableImportDAOProvider, sellerProfileDiscountReasonTableImportDAOProvider, shopAddressRequiredAttributeTableImportDAOProvider, receiptDesignConditionTableImportDAOProvider, receiptQrDesignTableImportDAOProvider, posTypeConfigurationDetailTableImportDaoProvider, externalModuleActionTableImportDAOProvider, externalModuleActionTranslateTableImportDAOProvider, sellerProfileDashboardTableImportDAOProvider, productAssociationImportDaoProvider, consumableCategoryTranslationTableImportDAOProvider, hioScreenOrderConfigurationImportDAOProvider, familyDiscountReasonTableImportDAOProvider);
    }

    /**
     * Each call creates its own DaoLog, so this log DAO is not the one used by groupExport().
     */
    private InitializationDAO initializationDAO() {
      return new InitializationDAO(new DaoLog());
    }

    /**
     * A new DaoCashType is created for every transaction DAO. Nothing caches the result, so
     * callers get a separate pair each time.
     */
    private DaoCashTransaction daoCashTransaction() {
      return new DaoCashTransaction(new DaoCashType());
    }

    /**
     * Each call gets its own GroupImportDAO, table builder, InitializationDAO and
     * DaoCashTransaction, so two imports built from here share none of these objects. The
     * configuration, audit and sync-parameter values are whatever their providers return at call
     * time.
     */
    private GroupImport groupImport() {
      return new GroupImport(provideSyncParametersManagerProvider.get(), new GroupImportDAO(), tableImportDAOBuilder(), initializationDAO(), daoSale(), daoCashTransaction(), new DaoRoute(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get());
    }

    /**
     * The hub config loader, hub DAO and cash-count setter come from this component's own factory
     * methods and are requested again on every call.
     */
    private HubInitializer hubInitializer() {
      return new HubInitializer(hubConfigLoader(), daoHub(), daoCashCountSetter());
    }

    /**
     * The configuration is taken from its provider once, when the downloader is built.
     */
    private LanguageDownloader languageDownloader() {
      return new LanguageDownloader(provideIConfigurationProvider.get());
    }

    /**
     * The thread provider itself is passed, not an instance from it, so DataSyncImport can obtain
     * thread objects when it needs them. Each import gets its own new ProgressMonitor.
     */
    private DataSyncImport dataSyncImport() {
      return new DataSyncImport(provideSyncParametersManagerProvider.get(), syncReportRequest(), new ProgressMonitor(), threadDataSyncImportProvider);
    }

    /**
     * Construction is delegated to the module method through the static factory, which receives
     * provider as its first argument. The .get() values are resolved at the moment of this call,
     * and every new Dao* argument is a fresh object, so two calls never share those DAOs.
     */
    private SplitTablesEditor splitTablesEditor() {
      return Dependencies_Provider_GetSplitTablesEditorFactory.getSplitTablesEditor(provider, daoSale(), new DaoCurrency(), new DaoRoom(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), saleDefaultValuesLoader(), roomLoader(), getSingletonComponentProvider.get(), getKitchenScreenManagerProvider.get(), getKitchenPrintManagerProvider.get(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get(), new DaoRoomState());
    }

    /**
     * Hub and sale DAOs are fetched anew for every HubSaleUtils built here.
     */
    private HubSaleUtils hubSaleUtils() {
      return new HubSaleUtils(daoHub(), daoSale(), hubConfigLoader());
    }

    /**
     * All four DAOs are new per call. Only the configuration value comes from a provider, resolved
     * when this method runs.
     */
    private MigrationManager migrationManager() {
      return new MigrationManager(new DaoConfiguration(), new DaoSync(), new DaoPos(), new DaoDevice(), provideIConfigurationProvider.get());
    }

    /**
     * Both arguments are read from their providers at call time, not captured when the component
     * is created.
     */
    private ChannelsManager channelsManager() {
      return new ChannelsManager(provideIConfigurationProvider.get(), getGlobalAuditProvider.get());
    }

    /**
     * Each call builds a fresh HubSaleUtils, MigrationManager and ChannelsManager. It also makes
     * two separate DaoConfiguration objects: one passed here directly and another inside
     * migrationManager(). Construction goes through the module's static factory with provider, so
     * the module method, not this class, decides how the monitor is put together.
     */
    private CloudConnectionMonitor cloudConnectionMonitor() {
      return Dependencies_Provider_GetCloudConnectionMonitorFactory.getCloudConnectionMonitor(provider, provideIConfigurationProvider.get(), getCashCountBuilderProvider.get(), hubSaleUtils(), new DaoConfiguration(), migrationManager(), channelsManager());
    }

    /**
     * The export DAO builder and the log DAOs are created per call. The DaoLog here is separate
     * from the one inside initializationDAO().
     */
    private GroupExport groupExport() {
      return new GroupExport(provideSyncParametersManagerProvider.get(), new LogExportDAO(), groupExportDAOBuilder(), new DaoLog());
    }

    /**
     * As with the import, the thread provider is handed over unresolved rather than a single
     * thread instance.
     */
    private DataSyncExport dataSyncExport() {
      return new DataSyncExport(provideSyncParametersManagerProvider.get(), threadDataSyncExportProvider);
    }

    /**
     * Every launcher wraps a newly built DataSyncExport. Launchers made by separate calls
     * therefore never share an exporter.
     */
    private SyncExportLauncher syncExportLauncher() {
      return new SyncExportLauncher(dataSyncExport(), getGlobalAuditProvider.get());
    }

    // Singletons are wrapped in DoubleCheck; the sync DAOs get a fresh instance per request.
    private void initialize(final Dependencies.Provider providerParam) {
      // configurationProvider keeps the bare SwitchingProvider, while
      // provideIConfigurationProvider gets the DoubleCheck wrapper around that same object. Only
      // the wrapped field hands out one shared Configuration. Calling get() on
      // configurationProvider directly builds a new Configuration each time, so code that needs
      // the shared instance must go through provideIConfigurationProvider.
      provideIConfigurationProvider = DoubleCheck.provider((dagger.internal.Provider) (configurationProvider = new SwitchingProvider(singletonCImpl,
          1)));
      // DoubleCheck creates the wrapped object lazily on the first get() and at most once, even
      // when several threads call get() at the same time. Later calls return that same instance
      // for the life of this component.
      getSingletonComponentProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 2));
      // The number passed to SwitchingProvider selects which object its get() builds; it is not
      // tied to the order of assignment here. Id 0 is assigned after ids 1 and 2, and
      // DoubleCheck.provider does not call get(), so reordering these lines does not change what
      // each field hands out. Changing a number makes a field hand out a different binding, which
      // no longer matches its declared type.
      getGlobalAuditProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 0));
      provideSyncParametersManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 5));
      getDynamicSyncProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 4));
      getExternalModuleProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 3));
      getPaymentGatewayUtilsProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 7));
      getDataProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 6));
      getServicesMonitorProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 8));
      // Audit, document, kitchen and payment managers are each created once and shared; any state
      // they hold is visible to every class that injects them from this component.
      getActionAuditManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 9));
      getLocalDocumentLoaderProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 10));
      getPrintAuditManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 11));
      getCashCountBuilderProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 13));
      getReprintLastSaleProcessProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 12));
      getKitchenPrintManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 14));
      getKitchenScreenManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 15));
      dallasKeyControllerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 16));
      // From here on the providers are not wrapped, so every get() constructs a new DAO and no two
      // callers share one DAO instance. Wrapping one of these in DoubleCheck would turn it into a
      // single instance shared for the life of the component, including any state it keeps between
      // calls.
      timeClocksGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 17);
      salesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 18);
      purchasesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 19);
      cashInsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 20);
      cashOutsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 21);
      cashCountsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 22);
      inventoriesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 23);
      logGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 24);
      cashdrawerCtrlGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 25);
      servicesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 26);
      deletedServicesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 27);
      actionAuditTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 28);
      printAuditTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 29);
      subtotalsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 30);
      globalAuditTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 31);
      containerChangeTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 32);
      orderTicketExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 33);
      consumptionExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 34);
      printCountCtrlGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 35);
      paymentReceiptExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 36);
      routeHistoricalExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 37);
      // Unlike the DAOs around it, SyncRemote is wrapped in DoubleCheck. Every consumer resolved
      // through this field therefore shares one instance, created on first use.
      getSyncRemoteProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 38));
      // The table import DAOs follow the same rule as the export DAOs above. Each get() returns a
      // new object, so an import DAO carries nothing over from one request to the next.
      shopTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 40);
      shopConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 41);
      posTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 42);
      posTypeConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 43);
      posTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 44);
      documentTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 45);
      serieTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 46);
      cashCountersTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 47);
      shopLanguageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 48);
      shopKioskFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 49);
      posConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 50);
      hscScreenTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 51);
      shopCashBoxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 52);
      posCashBoxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 53);
      deviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 54);
      deviceConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 55);
      posSharedDeviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 56);
      currencyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 57);
      currencyCoinTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 58);
      taxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 59);
      defaultShopTaxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 60);
      paymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 61);
      shopPaymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 62);
      paymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 63);
      paymentConditionLineTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 64);
      shopPaymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 65);
      paymentMeanTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 66);
      customerPaymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 67);
      posTypePaymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 68);
      contactTaxesTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 69);
      discountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 70);
      discountReasonTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 71);
      shopDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 72);
      returnReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 73);
      shopReturnReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 74);
      familyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 75);
      productTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 76);
      familyProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 77);
      productImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 78);
      productExtraTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 79);
      informationLinkTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 80);
      productSizeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 81);
      barCodeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 82);
      menuOrderTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 83);
      menuOrderProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 84);
      modifiersGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 85);
      modifierTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 86);
      productModifiersGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 87);
      priceListTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 88);
      priceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 89);
      modifierPriceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 90);
      hiddenFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 91);
      productTaxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 92);
      referenceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 93);
      productSituationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 94);
      familyTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 95);
      productTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 96);
      menuOrderTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 97);
      modifiersGroupTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 98);
      shiftTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 99);
    }

    /**
     * Assigns the second batch of provider fields. The dependenciesProvider parameter is not read
     * in this body.
     */
    private void initialize2(final Dependencies.Provider dependenciesProvider) {
      // Each field gets its own id, counting up from 100. Reusing an id for a second field would
      // leave two providers built from the same component and the same number, with nothing to
      // tell them apart. Every field assigned here stays null until this method has run.
      this.shiftScheduleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 100);
      this.shiftExceptionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 101);
      this.roomTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 102);
      this.posRoomTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 103);
      this.roomElementTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 104);
      this.defaultRoomProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 105);
      this.situationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 106);
      this.shopSituationDeviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 107);
      this.sellerProfileTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 108);
      this.sellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 109);
      this.fingerprintTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 110);
      this.sellerImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 111);
      this.sellerScheduleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 112);
      this.sellerScheduleExceptionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 113);
      this.kitchenOrderTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 114);
      this.serviceTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 115);
      this.serviceTypeTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 116);
      this.serviceTypeImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 117);
      this.receiptDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 118);
      this.labelDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 119);
      this.labelDesignFieldTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 120);
      this.customerScreenTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 121);
      this.customerScreenResourceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 122);
      this.sellerGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 123);
      this.sellerGroupByProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 124);
      this.sellerGroupBySellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 125);
      this.unavailableFamiliesTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 126);
      this.unavailableProductsTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 127);
      this.customerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 128);
      this.serviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 129);
      this.measuringFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 130);
      this.measuringFamilyTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 131);
      this.measuringUnitTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 132);
      this.measuringFormatTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 133);
      this.measuringFormatTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 134);
      this.promoTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 135);
      this.promoTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 136);
      this.promoProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 137);
      this.promoWhatTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 138);
      this.dayGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 139);
      this.offerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 140);
      this.dimensionValueTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 141);
      this.bonusProductSizeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 142);
      this.productWeightTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 143);
      this.cancellationReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 144);
      this.shopCancellationReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 145);
      this.cashOutReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 146);
      this.shopCashOutReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 147);
      this.vehicleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 148);
      this.shopVehicleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 149);
      this.vehicleSellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 150);
      this.zoneTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 151);
      this.shopZoneTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 152);
      this.zonePostalCodeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 153);
      this.zoneCoordinateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 154);
      this.addressTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 155);
      this.contactAddressTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 156);
      this.sittingTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 157);
      this.issueTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 158);
      this.docTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 159);
      this.documentAPITranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 160);
      this.situationByTableTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 161);
      this.consumptionTypeImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 162);
      this.customerTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 163);
      this.areaTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 164);
      this.chargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 165);
      this.productSizeChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 166);
      this.customerChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 167);
      this.providerChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 168);
      this.shopChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 169);
      this.routeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 170);
      this.routeCustomerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 171);
      this.noSaleReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 172);
      this.confirmationTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 173);
      this.productConfirmationTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 174);
      this.confirmationTypeTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 175);
      this.customerFieldTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 176);
      this.customerFieldTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 177);
      this.productSizeDepositTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 178);
      this.labelTemplateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 179);
      this.shopWarehouseTableImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 180);
      this.sellerProfilePermissionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 181);
      this.sellerProfileDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 182);
      this.shopAddressRequiredAttributeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 183);
      this.receiptDesignConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 184);
      this.receiptQrDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 185);
      this.posTypeConfigurationDetailTableImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 186);
      this.externalModuleActionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 187);
      this.externalModuleActionTranslateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 188);
      this.sellerProfileDashboardTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 189);
      this.productAssociationImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 190);
      this.consumableCategoryTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 191);
      this.hioScreenOrderConfigurationImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 192);
      this.familyDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 193);
      // Id 39 falls outside the 100 to 195 run used by the rest of this method. The id passed in
      // tells this provider apart from the others, not the order of these assignments.
      this.threadDataSyncImportProvider = new SwitchingProvider<>(singletonCImpl, 39);
      // DoubleCheck.provider wraps the switching provider so the first get() builds the
      // TheftControlManager and every later get() returns that same instance. Its locking means
      // concurrent first calls still yield one object. This is the only provider in this method
      // given that wrapper; the others get no caching from this method.
      this.getTheftControlManagerProvider = DoubleCheck.provider(new SwitchingProvider<TheftControlManager>(singletonCImpl, 194));
      this.threadDataSyncExportProvider = new SwitchingProvider<>(singletonCImpl, 195);
    }

    /**
     * An empty set means nothing contributes a value for the fragment getContext fix flag, which
     * leaves the Hilt default in place. ImmutableSet stops callers from adding to the returned
     * set.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public void injectLogExternalApiReceiver(LogExternalApiReceiver logExternalApiReceiver) {
      injectLogExternalApiReceiver2(logExternalApiReceiver);
    }

    @Override
    public void injectLogApiFiscalReceiver(LogApiFiscalReceiver logApiFiscalReceiver) {
      injectLogApiFiscalReceiver2(logApiFiscalReceiver);
    }

    /**
     * The body sets no members, so calling this leaves the application unchanged.
     */
    @Override
    public void injectHiltApplication(HiltApplication hiltApplication) {
    }

    /**
     * Reads getGlobalAuditProvider when it is called, so that field must already be assigned
     * before a receiver is injected, or the call throws a NullPointerException. The instance is
     * returned so callers can chain, but the public override discards it.
     */
    private LogApiFiscalReceiver injectLogApiFiscalReceiver2(LogApiFiscalReceiver instance) {
      LogApiFiscalReceiver_MembersInjector.injectGlobalAuditManager(instance, getGlobalAuditProvider.get());
      return instance;
    }

    /**
     * Does the same injection as for LogApiFiscalReceiver. Both receivers take their audit manager
     * from one provider, so they share an instance only if that provider caches.
     */
    private LogExternalApiReceiver injectLogExternalApiReceiver2(LogExternalApiReceiver instance) {
      LogExternalApiReceiver_MembersInjector.injectGlobalAuditManager(instance, getGlobalAuditProvider.get());
      return instance;
    }

    /**
     * A small provider that stores only the owning component and an integer id. This lets one
     * class stand for many bindings instead of needing one class per binding. Both fields are
     * final and set once in the constructor.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      /**
       * The component whose provider fields and helper methods every case reads from.
       */
      private final SingletonCImpl singletonCImpl;

      /**
       * Set at construction and final, so a given instance always builds the same binding.
       */
      private final int id;

      /**
       * The constructor does not check id, so any int is accepted, including one that no binding
       * uses.
       */
      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      // Builds the singleton dependency registered under ids 0 to 99.
      private T get0() {
        // The (T) casts in every case are unchecked because T is erased, so an id paired with the
        // wrong requested type does not fail here; the ClassCastException only shows up later,
        // where the caller uses the value. Each id must stay bound to the type its case returns.
        switch (id) {
          case 0:
          // The configuration and singleton-component providers are resolved through get() before
          // the global audit is built, so their construction comes first.
          return (T) Dependencies_Provider_GetGlobalAuditFactory.getGlobalAudit(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoGlobalAudit());

          case 1:
          // Each pass through this case builds a new Configuration with fresh DAO instances and
          // calls the loader and manager helper methods again. It reads no provider field of the
          // component directly.
          return (T) new Configuration(singletonCImpl.receiptDesignLoader(), new DaoConfiguration(), new DaoShop(), new DaoPos(), new DaoCurrency(), new DaoPrices(), new DaoCashType(), new DaoDevice(), new DaoRoom(), new DaoTax(), new DaoPaymentMean(), new DaoCustomerScreen(), new DaoHioScreen(), new DaoCashCountGetter(), new DaoLabel(), singletonCImpl.moduleLoader(), singletonCImpl.hubConfigLoader(), singletonCImpl.serviceTypeManager());

          case 2:
          return (T) Dependencies_Provider_GetSingletonComponentFactory.getSingletonComponent(singletonCImpl.provider);

          case 3:
          // This case calls getGlobalAuditProvider.get(), so requesting the external module
          // provider also resolves the global audit. The DaoPrices and DaoArea passed here are new
          // instances, separate from those given to other cases.
          return (T) Dependencies_Provider_GetExternalModuleProviderFactory.getExternalModuleProvider(singletonCImpl.provider, singletonCImpl.externalModuleLoader(), singletonCImpl.externalModuleUpdater(), singletonCImpl.dynamicProvider(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoFamily(), new DaoPrices(), new DaoArea(), singletonCImpl.daoDynamicFields(), new DocumentReceiptEditor(), singletonCImpl.daoSale());

          case 4:
          // The sync parameters manager is obtained through its provider before the dynamic sync
          // is built.
          return (T) Dependencies_Provider_GetDynamicSyncFactory.getDynamicSync(singletonCImpl.provider, singletonCImpl.provideSyncParametersManagerProvider.get(), singletonCImpl.daoDynamicFields());

          case 5:
          return (T) Dependencies_Provider_ProvideSyncParametersManagerFactory.provideSyncParametersManager(singletonCImpl.provider, new SyncParametersDAO());

          case 6:
          // The twenty arguments are positional and must follow getDataProvider's parameter list
          // exactly. The payment gateway utils and the configuration arrive through their
          // providers, so both are resolved before the data provider is built.
          return (T) Dependencies_Provider_GetDataProviderFactory.getDataProvider(singletonCImpl.provider, singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoRoom(), new DaoTax(), new DaoCurrency(), singletonCImpl.cashBoxDescriptor(), new DaoShop(), new DaoDocType(), new DaoSeller(), new DaoPaymentMean(), singletonCImpl.modifierGroupsLoader(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.lineCalculator(), singletonCImpl.currencyChanger(), new DaoDiscountReasons(), singletonCImpl.serviceTypeLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoDynamicFields(), new DaoDocumentType());

          case 7:
          // The payment gateway utils pull in the external module provider and the global audit,
          // so building them also resolves those two and whatever they need.
          return (T) Dependencies_Provider_GetPaymentGatewayUtilsFactory.getPaymentGatewayUtils(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.paymentGatewayLoader(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getGlobalAuditProvider.get());

          case 8:
          return (T) Dependencies_Provider_GetServicesMonitorFactory.getServicesMonitor(singletonCImpl.provider, singletonCImpl.licenseValidator(), singletonCImpl.provideIConfigurationProvider.get());

          case 9:
          return (T) Dependencies_Provider_GetActionAuditManagerFactory.getActionAuditManager(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit(), new DaoDocumentType());

          case 10:
          return (T) Dependencies_Provider_GetLocalDocumentLoaderFactory.getLocalDocumentLoader(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.serviceTypeManager());

          case 11:
          return (T) Dependencies_Provider_GetPrintAuditManagerFactory.getPrintAuditManager(singletonCImpl.provider, singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit());

          case 12:
          // The reprint process reads six other providers: configuration, local document loader,
          // cash count builder, singleton component, print audit and action audit. Requesting it
          // resolves all of them first, in argument order, and a failure in any of them propagates
          // out of this call.
          return (T) Dependencies_Provider_GetReprintLastSaleProcessFactory.getReprintLastSaleProcess(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoDynamicFields(), singletonCImpl.paymentReceiptEditor(), singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getPrintAuditManagerProvider.get(), singletonCImpl.getActionAuditManagerProvider.get(), singletonCImpl.documentCloudEditor());

          case 13:
          // The cash count builder needs the payment gateway utils, which in turn need the
          // external module provider and the global audit. Building a cash count builder therefore
          // resolves that whole chain.
          return (T) Dependencies_Provider_GetCashCountBuilderFactory.getCashCountBuilder(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), new DaoCashCountCalculator(), new DaoCashCountGetter(), singletonCImpl.daoCashCountSetter(), new DaoCashType(), new DaoPaymentMean(), singletonCImpl.hubConfigLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get());

          case 14:
          return (T) Dependencies_Provider_GetKitchenPrintManagerFactory.getKitchenPrintManager(singletonCImpl.provider, singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoKitchenPrint(), new DaoDevice(), new DaoCustomer(), new DaoRoom(), new DaoLog(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getGlobalAuditProvider.get());

          case 15:
          // HioScreenService and HioScreenClientFactory are constructed inline rather than taken
          // from providers, so each build of the kitchen screen manager gets its own instances.
          return (T) Dependencies_Provider_GetKitchenScreenManagerFactory.getKitchenScreenManager(singletonCImpl.provider, singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoRoom(), singletonCImpl.provideIConfigurationProvider.get(), new DaoKitchenScreen(), new DaoHioScreen(), new HioScreenService(), singletonCImpl.daoKitchenPrint(), singletonCImpl.daoHub(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.serviceTypeManager(), new HioScreenClientFactory());

          case 16:
          // This case and the DAO cases 17, 22 to 37 and 40 to 99 take no arguments, so they
          // depend on nothing else in the component.
          return (T) new DallasKeyController();

          case 17:
          return (T) new TimeClocksGroupExportDAO();

          case 18:
          // The sales, purchases, cash-in and cash-out exports each call
          // dynamicDocumentGroupExportDAO() separately, so each one receives the result of its own
          // call.
          return (T) new SalesGroupExportDAO(singletonCImpl.dynamicDocumentGroupExportDAO());

          case 19:
          return (T) new PurchasesGroupExportDAO(singletonCImpl.dynamicDocumentGroupExportDAO(), singletonCImpl.daoPurchase());

          case 20:
          return (T) new CashInsGroupExportDAO(singletonCImpl.dynamicDocumentGroupExportDAO());

          case 21:
          return (T) new CashOutsGroupExportDAO(singletonCImpl.dynamicDocumentGroupExportDAO());

          case 22:
          return (T) new CashCountsGroupExportDAO();

          case 23:
          return (T) new InventoriesGroupExportDAO();

          case 24:
          return (T) new LogGroupExportDAO();

          case 25:
          return (T) new CashdrawerCtrlGroupExportDAO();

          case 26:
          return (T) new ServicesGroupExportDAO();

          case 27:
          return (T) new DeletedServicesGroupExportDAO();

          case 28:
          return (T) new ActionAuditTableExportDAO();

          case 29:
          return (T) new PrintAuditTableExportDAO();

          case 30:
          return (T) new SubtotalsGroupExportDAO();

          case 31:
          return (T) new GlobalAuditTableExportDAO();

          case 32:
          return (T) new ContainerChangeTableExportDAO();

          case 33:
          return (T) new OrderTicketExportDAO();

          case 34:
          return (T) new ConsumptionExportDAO();

          case 35:
          return (T) new PrintCountCtrlGroupExportDAO();

          case 36:
          return (T) new PaymentReceiptExportDAO();

          case 37:
          return (T) new RouteHistoricalExportDAO();

          case 38:
          // The sync remote needs nothing beyond singletonCImpl.provider.
          return (T) Dependencies_Provider_GetSyncRemoteFactory.getSyncRemote(singletonCImpl.provider);

          case 39:
          // The import thread takes the dynamic sync through its provider, which needs the sync
          // parameters manager in turn. groupImport(), hubInitializer() and languageDownloader()
          // are all called at construction time.
          return (T) new ThreadDataSyncImport(singletonCImpl.groupImport(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getDynamicSyncProvider.get(), new DaoPos(), singletonCImpl.hubInitializer(), singletonCImpl.languageDownloader());

          case 40:
          // Each table import DAO from here to case 99 is created with no arguments and reads
          // nothing from the component.
          return (T) new ShopTableImportDAO();

          case 41:
          return (T) new ShopConfigurationTableImportDAO();

          case 42:
          return (T) new PosTypeTableImportDAO();

          case 43:
          return (T) new PosTypeConfigurationTableImportDAO();

          case 44:
          return (T) new PosTableImportDAO();

          case 45:
          return (T) new DocumentTypeTableImportDAO();

          case 46:
          return (T) new SerieTableImportDAO();

          case 47:
          return (T) new CashCountersTableImportDAO();

          case 48:
          return (T) new ShopLanguageTableImportDAO();

          case 49:
          return (T) new ShopKioskFamilyTableImportDAO();

          case 50:
          return (T) new PosConfigurationTableImportDAO();

          case 51:
          return (T) new HscScreenTableImportDAO();

          case 52:
          return (T) new ShopCashBoxTableImportDAO();

          case 53:
          return (T) new PosCashBoxTableImportDAO();

          case 54:
          return (T) new DeviceTableImportDAO();

          case 55:
          return (T) new DeviceConfigurationTableImportDAO();

          case 56:
          return (T) new PosSharedDeviceTableImportDAO();

          case 57:
          return (T) new CurrencyTableImportDAO();

          case 58:
          return (T) new CurrencyCoinTableImportDAO();

          case 59:
          return (T) new TaxTableImportDAO();

          case 60:
          return (T) new DefaultShopTaxTableImportDAO();

          case 61:
          return (T) new PaymentMeanTableImportDAO();

          case 62:
          return (T) new ShopPaymentMeanTableImportDAO();

          case 63:
          return (T) new PaymentConditionTableImportDAO();

          case 64:
          return (T) new PaymentConditionLineTableImportDAO();

          case 65:
          return (T) new ShopPaymentConditionTableImportDAO();

          case 66:
          return (T) new PaymentMeanTranslationTableImportDAO();

          case 67:
          return (T) new CustomerPaymentConditionTableImportDAO();

          case 68:
          return (T) new PosTypePaymentMeanTableImportDAO();

          case 69:
          return (T) new ContactTaxesTableImportDAO();

          case 70:
          return (T) new DiscountReasonTableImportDAO();

          case 71:
          return (T) new DiscountReasonTranslationTableImportDAO();

          case 72:
          return (T) new ShopDiscountReasonTableImportDAO();

          case 73:
          return (T) new ReturnReasonTableImportDAO();

          case 74:
          return (T) new ShopReturnReasonTableImportDAO();

          case 75:
          return (T) new FamilyTableImportDAO();

          case 76:
          return (T) new ProductTableImportDAO();

          case 77:
          return (T) new FamilyProductTableImportDAO();

          case 78:
          return (T) new ProductImageTableImportDAO();

          case 79:
          return (T) new ProductExtraTableImportDAO();

          case 80:
          return (T) new InformationLinkTableImportDAO();

          case 81:
          return (T) new ProductSizeTableImportDAO();

          case 82:
          return (T) new BarCodeTableImportDAO();

          case 83:
          return (T) new MenuOrderTableImportDAO();

          case 84:
          return (T) new MenuOrderProductTableImportDAO();

          case 85:
          return (T) new ModifiersGroupTableImportDAO();

          case 86:
          return (T) new ModifierTableImportDAO();

          case 87:
          return (T) new ProductModifiersGroupTableImportDAO();

          case 88:
          return (T) new PriceListTableImportDAO();

          case 89:
          return (T) new PriceTableImportDAO();

          case 90:
          return (T) new ModifierPriceTableImportDAO();

          case 91:
          return (T) new HiddenFamilyTableImportDAO();

          case 92:
          return (T) new ProductTaxTableImportDAO();

          case 93:
          return (T) new ReferenceTableImportDAO();

          case 94:
          return (T) new ProductSituationTableImportDAO();

          case 95:
          return (T) new FamilyTranslationTableImportDAO();

          case 96:
          return (T) new ProductTranslationTableImportDAO();

          case 97:
          return (T) new MenuOrderTranslationTableImportDAO();

          case 98:
          return (T) new ModifiersGroupTranslationTableImportDAO();

          case 99:
          return (T) new ShiftTableImportDAO();

          default:
          // Any id outside 0 to 99 ends here. The AssertionError carries the id, so the unmatched
          // value appears in the trace.
          throw new AssertionError(id);
        }
      }

      @Override
      public T get() {
        // Integer division picks the block. For example, 137 / 100 = 1, so id 137 goes to get1 and
        // then to its case 137. Ids 0 to 99 go to get0, and an id such as 250 gives 2, which falls
        // to default.
        switch (id / 100) {
          case 0: 
          // The cast is unchecked. Because of type erasure, a mismatch between id and T is not
          // caught here. It shows up as a ClassCastException where the caller uses the result.
          return (T) get0();

          case 1: 
          return (T) get1();

          // An id with no block is a wiring error. It fails at once with the id as the message
          // instead of returning null.
          default: throw new AssertionError(id);
        }
      }

      /**
       * Covers ids 100 to 199. Only 100 to 195 have cases, so 196 to 199 also reach default and
       * throw. Nothing is cached: each call of a case that uses new creates a fresh object, so two
       * get() calls on one provider give two separate instances.
       */
      private T get1() {
        switch (id) {
          case 100: {
            return (T) new ShiftScheduleTableImportDAO();
          }

          case 101: {
            return (T) new ShiftExceptionTableImportDAO();
          }

          case 102: {
            return (T) new RoomTableImportDAO();
          }

          case 103: {
            return (T) new PosRoomTableImportDAO();
          }

          case 104: {
            return (T) new RoomElementTableImportDAO();
          }

          case 105: {
            return (T) new DefaultRoomProductTableImportDAO();
          }

          case 106: {
            return (T) new SituationTableImportDAO();
          }

          case 107: {
            return (T) new ShopSituationDeviceTableImportDAO();
          }

          case 108: {
            return (T) new SellerProfileTableImportDAO();
          }

          case 109: {
            return (T) new SellerTableImportDAO();
          }

          case 110: {
            return (T) new FingerprintTableImportDAO();
          }

          case 111: {
            return (T) new SellerImageTableImportDAO();
          }

          case 112: {
            return (T) new SellerScheduleTableImportDAO();
          }

          case 113: {
            return (T) new SellerScheduleExceptionTableImportDAO();
          }

          case 114: {
            return (T) new KitchenOrderTableImportDAO();
          }

          case 115: {
            return (T) new ServiceTypeTableImportDAO();
          }

          case 116: {
            return (T) new ServiceTypeTranslationTableImportDAO();
          }

          case 117: {
            return (T) new ServiceTypeImageTableImportDAO();
          }

          case 118: {
            return (T) new ReceiptDesignTableImportDAO();
          }

          case 119: {
            return (T) new LabelDesignTableImportDAO();
          }

          case 120: {
            return (T) new LabelDesignFieldTableImportDAO();
          }

          case 121: {
            return (T) new CustomerScreenTableImportDAO();
          }

          case 122: {
            return (T) new CustomerScreenResourceTableImportDAO();
          }

          case 123: {
            return (T) new SellerGroupTableImportDAO();
          }

          case 124: {
            return (T) new SellerGroupByProductTableImportDAO();
          }

          case 125: {
            return (T) new SellerGroupBySellerTableImportDAO();
          }

          case 126: {
            return (T) new UnavailableFamiliesTableImportDAO();
          }

          case 127: {
            return (T) new UnavailableProductsTableImportDAO();
          }

          case 128: {
            return (T) new CustomerTableImportDAO();
          }

          case 129: {
            return (T) new ServiceTableImportDAO();
          }

          case 130: {
            return (T) new MeasuringFamilyTableImportDAO();
          }

          case 131: {
            return (T) new MeasuringFamilyTranslationTableImportDAO();
          }

          case 132: {
            return (T) new MeasuringUnitTableImportDAO();
          }

          case 133: {
            return (T) new MeasuringFormatTableImportDAO();
          }

          case 134: {
            return (T) new MeasuringFormatTranslationTableImportDAO();
          }

          case 135: {
            return (T) new PromoTypeTableImportDAO();
          }

          case 136: {
            return (T) new PromoTableImportDAO();
          }

          case 137: {
            return (T) new PromoProductTableImportDAO();
          }

          case 138: {
            return (T) new PromoWhatTableImportDAO();
          }

          case 139: {
            return (T) new DayGroupTableImportDAO();
          }

          case 140: {
            return (T) new OfferTableImportDAO();
          }

          case 141: {
            return (T) new DimensionValueTableImportDAO();
          }

          case 142: {
            return (T) new BonusProductSizeTableImportDAO();
          }

          case 143: {
            return (T) new ProductWeightTableImportDAO();
          }

          case 144: {
            return (T) new CancellationReasonTableImportDAO();
          }

          case 145: {
            return (T) new ShopCancellationReasonTableImportDAO();
          }

          case 146: {
            return (T) new CashOutReasonTableImportDAO();
          }

          case 147: {
            return (T) new ShopCashOutReasonTableImportDAO();
          }

          case 148: {
            return (T) new VehicleTableImportDAO();
          }

          case 149: {
            return (T) new ShopVehicleTableImportDAO();
          }

          case 150: {
            return (T) new VehicleSellerTableImportDAO();
          }

          case 151: {
            return (T) new ZoneTableImportDAO();
          }

          case 152: {
            return (T) new ShopZoneTableImportDAO();
          }

          case 153: {
            return (T) new ZonePostalCodeTableImportDAO();
          }

          case 154: {
            return (T) new ZoneCoordinateTableImportDAO();
          }

          case 155: {
            return (T) new AddressTableImportDAO();
          }

          case 156: {
            return (T) new ContactAddressTableImportDAO();
          }

          case 157: {
            return (T) new SittingTranslationTableImportDAO();
          }

          case 158: {
            return (T) new IssueTableImportDAO();
          }

          case 159: {
            return (T) new DocTypeTableImportDAO();
          }

          case 160: {
            return (T) new DocumentAPITranslationTableImportDAO();
          }

          case 161: {
            return (T) new SituationByTableTableImportDAO();
          }

          case 162: {
            return (T) new ConsumptionTypeImportDAO();
          }

          case 163: {
            return (T) new CustomerTypeTableImportDAO();
          }

          case 164: {
            return (T) new AreaTableImportDAO();
          }

          case 165: {
            return (T) new ChargeDiscountTableImportDAO();
          }

          case 166: {
            return (T) new ProductSizeChargeDiscountTableImportDAO();
          }

          case 167: {
            return (T) new CustomerChargeDiscountTableImportDAO();
          }

          case 168: {
            return (T) new ProviderChargeDiscountTableImportDAO();
          }

          case 169: {
            return (T) new ShopChargeDiscountTableImportDAO();
          }

          case 170: {
            return (T) new RouteTableImportDAO();
          }

          case 171: {
            return (T) new RouteCustomerTableImportDAO();
          }

          case 172: {
            return (T) new NoSaleReasonTableImportDAO();
          }

          case 173: {
            return (T) new ConfirmationTypeTableImportDAO();
          }

          case 174: {
            return (T) new ProductConfirmationTypeTableImportDAO();
          }

          case 175: {
            return (T) new ConfirmationTypeTranslationTableImportDAO();
          }

          case 176: {
            return (T) new CustomerFieldTableImportDAO();
          }

          case 177: {
            return (T) new CustomerFieldTranslationTableImportDAO();
          }

          case 178: {
            return (T) new ProductSizeDepositTableImportDAO();
          }

          case 179: {
            return (T) new LabelTemplateTableImportDAO();
          }

          case 180: {
            return (T) new ShopWarehouseTableImportDao();
          }

          case 181: {
            return (T) new SellerProfilePermissionTableImportDAO();
          }

          case 182: {
            return (T) new SellerProfileDiscountReasonTableImportDAO();
          }

          case 183: {
            return (T) new ShopAddressRequiredAttributeTableImportDAO();
          }

          case 184: {
            return (T) new ReceiptDesignConditionTableImportDAO();
          }

          case 185: {
            return (T) new ReceiptQrDesignTableImportDAO();
          }

          case 186: {
            return (T) new PosTypeConfigurationDetailTableImportDao();
          }

          case 187: {
            return (T) new ExternalModuleActionTableImportDAO();
          }

          case 188: {
            return (T) new ExternalModuleActionTranslateTableImportDAO();
          }

          case 189: {
            return (T) new SellerProfileDashboardTableImportDAO();
          }

          case 190: {
            // This is the only import DAO in this block that takes a dependency.
            // singletonCImpl.daoProduct() is called at the moment of get(), not when the provider
            // is created.
            return (T) new ProductAssociationImportDao(singletonCImpl.daoProduct());
          }

          case 191: {
            return (T) new ConsumableCategoryTranslationTableImportDAO();
          }

          case 192: {
            return (T) new HioScreenOrderConfigurationImportDAO();
          }

          case 193: {
            return (T) new FamilyDiscountReasonTableImportDAO();
          }

          case 194: {
            // Built through a static factory rather than new. It receives the singleton's provider
            // field and the configuration current at call time, and whether the result is a new
            // object depends on that factory.
            return (T) Dependencies_Provider_GetTheftControlManagerFactory.getTheftControlManager(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get());
          }

          case 195: {
            // Each export gets a new LogExportDAO. The group export and the dynamic sync source
            // come from the singleton component.
            return (T) new ThreadDataSyncExport(singletonCImpl.groupExport(), singletonCImpl.getDynamicSyncProvider.get(), new LogExportDAO());
          }

          // An id from 100 to 199 that has no case, such as 196, ends here with the id as the
          // message.
          default: throw new AssertionError(id);
        }
      }
    }
    }

  /**
   * Service-level component. None of its factory methods store their result in a field. Each call
   * builds a new object graph, and objects only meet where they come from singletonCImpl.
   */
  private static final class ServiceCImpl extends HiltApplication_HiltComponents.ServiceC {

    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    /**
     * Keeps only the parent component. Every shared dependency below is reached through it.
     */
    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Ten constructor arguments, matched by position. The seller, cashdro, currency and
     * payment-mean DAOs are new instances on each call.
     */
    private CashdroOpenOperationManager cashdroOpenOperationManager() {
      return new CashdroOpenOperationManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), new DaoCashdro(), new DaoCurrency(), singletonCImpl.daoCashTransaction(), new DaoPaymentMean(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    /**
     * Each call creates its own DaoCashCountGetter, DaoHioScreen and DaoSync, and asks the parent
     * for a hub DAO, a cash count setter and a hub config loader.
     */
    private HubSynchronizer hubSynchronizer() {
      return new HubSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoHub(), new DaoCashCountGetter(), singletonCImpl.daoCashCountSetter(), new DaoHioScreen(), singletonCImpl.hubConfigLoader(), new DaoSync());
    }

    /**
     * hubSynchronizer() is called inline, so each NetServerProxy owns its own HubSynchronizer.
     * This means one netServerProxy() call creates two DaoCashCountGetter and two DaoHioScreen
     * objects: one set for the proxy and one for its synchronizer.
     */
    private NetServerProxy netServerProxy() {
      return new NetServerProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoHub(), new DaoShop(), new DaoCashCountGetter(), singletonCImpl.daoCashCountSetter(), new DaoTimeClock(), hubSynchronizer(), new DaoHioScreen(), new DaoConsumption(), singletonCImpl.hubConfigLoader(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private DoorControlProxy doorControlProxy() {
      return new DoorControlProxy(new DaoSeller(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Java evaluates arguments left to right. The network proxy, with its synchronizer, is
     * therefore built before the door proxy. Each LocalServer gets proxies that no other caller
     * holds.
     */
    private LocalServer localServer() {
      return new LocalServer(netServerProxy(), doorControlProxy(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * The only dependency comes from the singleton's data provider, read when this method is
     * called.
     */
    private RawDocumentGenerator rawDocumentGenerator() {
      return new RawDocumentGenerator(singletonCImpl.getDataProvider.get());
    }

    /**
     * Ten positional arguments. Keep them in the order the SubTotalEditor constructor declares,
     * since the type check is the only guard against swapped arguments.
     */
    private SubTotalEditor subTotalEditor() {
      return new SubTotalEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoSubTotal(), new DaoTax(), singletonCImpl.daoSale(), singletonCImpl.fiscalPrinterTotalizationHelper(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
    }

    private VoucherManager voucherManager() {
      return new VoucherManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private LoyaltyCardLoader loyaltyCardLoader() {
      return new LoyaltyCardLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Twenty-four positional arguments. voucherManager() and loyaltyCardLoader() are built fresh
     * here, so this editor does not share them with any other object created by this component.
     */
    private ReturnEditor returnEditor() {
      return new ReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), singletonCImpl.totalsCalculator(), singletonCImpl.documentTypeLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), singletonCImpl.daoCashTransaction(), new DaoTax(), new DaoSeller(), singletonCImpl.fiscalPrinterTotalizationHelper(), singletonCImpl.daoProduct(), new DaoCurrency(), new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.documentResolutionNumbers(), singletonCImpl.proRatedPricesCalculator(), singletonCImpl.currencyChanger(), new DaoShift(), singletonCImpl.summaryLinesCalculator(), singletonCImpl.serviceTypeManager(), voucherManager(), loyaltyCardLoader());
    }

    /**
     * Line and totals calculators and the line grouper are fetched from the parent on each call.
     * The document type and discount reason DAOs are new objects.
     */
    private SaleOrderEditor saleOrderEditor() {
      return new SaleOrderEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType(), new DaoDiscountReasons(), singletonCImpl.totalsCalculator(), singletonCImpl.lineCalculator(), singletonCImpl.documentLineGrouper());
    }

    private AdvancedPaymentProductEditor advancedPaymentProductEditor() {
      return new AdvancedPaymentProductEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    /**
     * Each controller receives a new SaleOrderEditor and a new AdvancedPaymentProductEditor. No
     * editor is shared between two controllers built here.
     */
    private SaleOrderController saleOrderController() {
      return new SaleOrderController(saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * Seven positional arguments. The consumption, price and modifier DAOs are created per call,
     * and the calculators and product DAO come from the parent.
     */
    private ConsumptionApplier consumptionApplier() {
      return new ConsumptionApplier(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), new DaoPrices(), singletonCImpl.totalsCalculator(), new DaoModifier(), singletonCImpl.lineCalculator(), singletonCImpl.daoProduct());
    }

    /**
     * The document builder is requested from the parent on every call, so each manager gets
     * whatever iCGDocumentBuilder() returns at that moment.
     */
    private ICGDocumentReturnManager iCGDocumentReturnManager() {
      return new ICGDocumentReturnManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.iCGDocumentBuilder());
    }

    @Override
    public void injectCashdroOpenOperationService(
        CashdroOpenOperationService cashdroOpenOperationService) {
      injectCashdroOpenOperationService2(cashdroOpenOperationService);
    }

    @Override
    public void injectCloudConnectionMonitorService(
        CloudConnectionMonitorService cloudConnectionMonitorService) {
      injectCloudConnectionMonitorService2(cloudConnectionMonitorService);
    }

    @Override
    public void injectHubServerService(HubServerService hubServerService) {
      injectHubServerService2(hubServerService);
    }

    @Override
    public void injectPortalRestOrdersService(
        PortalRestOrdersService portalRestOrdersService) {
      injectPortalRestOrdersService2(portalRestOrdersService);
    }

    @Override
    public void injectPrintManagerService(PrintManagerService printManagerService) {
      injectPrintManagerService2(printManagerService);
    }

    @Override
    public void injectSendMessageService(SendMessageService sendMessageService) {
      injectSendMessageService2(sendMessageService);
    }

    @Override
    public void injectSyncExportService(SyncExportService syncExportService) {
      injectSyncExportService2(syncExportService);
    }

    @Override
    public void injectSyncHairDresserService(SyncHairDresserService syncHairDresserService) {
      injectSyncHairDresserService2(syncHairDresserService);
    }

    @Override
    public void injectSyncHubService(SyncHubService syncHubService) {
      injectSyncHubService2(syncHubService);
    }

    private DocumentReturnController documentReturnController() {
      return new DocumentReturnController(singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), singletonCImpl.cloudDocumentLoader(), singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.daoSale(), new DaoPaymentMean(), new DaoReturnReasons(), voucherManager(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), saleOrderController(), consumptionApplier(), iCGDocumentReturnManager(), singletonCImpl.lineCalculator(), singletonCImpl.totalsCalculator());
    }

    private DocumentNumberResolver documentNumberResolver() {
      return new DocumentNumberResolver(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private TotalValidator totalValidator() {
      // A new DocumentNumberResolver is built for each validator.
      return new TotalValidator(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoCustomer(), singletonCImpl.daoSale(), singletonCImpl.daoDynamicFields(), documentNumberResolver(), singletonCImpl.serviceTypeManager());
    }

    private icg.android.database.models.modifierSelection.ModifierGroupsLoader modifierGroupsLoader() {
      return new icg.android.database.models.modifierSelection.ModifierGroupsLoader(new DaoModifier());
    }

    private ProductSearch productSearch() {
      return new ProductSearch(singletonCImpl.daoProduct(), new DaoBarCode(), singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoModifier(), modifierGroupsLoader());
    }

    private CustomersLocalService customersLocalService() {
      return new CustomersLocalService(new DaoCustomer());
    }

    private CustomerLoader customerLoader() {
      return new CustomerLoader(singletonCImpl.provideIConfigurationProvider.get(), customersLocalService());
    }

    private DocumentAPIEditor documentAPIEditor() {
      // productSearch() already builds one ModifierGroupsLoader and modifierGroupsLoader() here
      // builds a second, so the search and the editor each hold their own loader.
      return new DocumentAPIEditor(productSearch(), singletonCImpl.saleEditor(), customerLoader(), modifierGroupsLoader(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoPaymentMean(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.lineCalculator(), singletonCImpl.serviceTypeManager());
    }

    private PortalRestOrderProcessor portalRestOrderProcessor() {
      // Arguments match the PortalRestOrderProcessor constructor by position. Each call also
      // builds a new DocumentReturnController, TotalValidator and DocumentAPIEditor.
      return new PortalRestOrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoCashType(), new DaoCurrency(), new DaoPrintManager(), rawDocumentGenerator(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.fiscalPrinterTotalizationHelper(), subTotalEditor(), singletonCImpl.saleEditor(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), documentReturnController(), singletonCImpl.getActionAuditManagerProvider.get(), singletonCImpl.hubProxy(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.documentResolutionNumbers(), singletonCImpl.serviceTypeManager(), totalValidator(), documentAPIEditor());
    }

    private PortalRestMonitor portalRestMonitor() {
      return new PortalRestMonitor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getExternalModuleProvider.get(), portalRestOrderProcessor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private EMailService eMailService() {
      return new EMailService(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PrintManagerMonitor printManagerMonitor() {
      return new PrintManagerMonitor(singletonCImpl.provideIConfigurationProvider.get(), eMailService(), new DaoPrintManager(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private HubChecker hubChecker() {
      return new HubChecker(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MessageLauncher messageLauncher() {
      return new MessageLauncher(singletonCImpl.provideIConfigurationProvider.get(), hubChecker());
    }

    private DoorControlServer doorControlServer() {
      return new DoorControlServer(doorControlProxy());
    }

    private SyncHairDresserLauncher syncHairDresserLauncher() {
      return new SyncHairDresserLauncher(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoService(), new DaoSync());
    }

    private SyncHubLauncher syncHubLauncher() {
      return new SyncHubLauncher(singletonCImpl.provideIConfigurationProvider.get(), hubSynchronizer(), singletonCImpl.hubConfigLoader());
    }

    /**
     * Members are set only when the matching inject method runs, and until then the service's
     * injected fields stay unset.
     */
    private CloudConnectionMonitorService injectCloudConnectionMonitorService2(
        CloudConnectionMonitorService instance) {
      CloudConnectionMonitorService_MembersInjector.injectMonitor(instance, singletonCImpl.cloudConnectionMonitor());
      return instance;
    }

    private CashdroOpenOperationService injectCashdroOpenOperationService2(
        CashdroOpenOperationService instance) {
      CashdroOpenOperationService_MembersInjector.injectManager(instance, cashdroOpenOperationManager());
      return instance;
    }

    private HubServerService injectHubServerService2(HubServerService instance) {
      // Three fields are set in turn. The local server is built for this injection, while the
      // audit manager and the configuration come from singleton providers.
      HubServerService_MembersInjector.injectLocalServer(instance, localServer());
      HubServerService_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      HubServerService_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PrintManagerService injectPrintManagerService2(PrintManagerService instance) {
      PrintManagerService_MembersInjector.injectManager(instance, printManagerMonitor());
      return instance;
    }

    private PortalRestOrdersService injectPortalRestOrdersService2(PortalRestOrdersService instance) {
      PortalRestOrdersService_MembersInjector.injectMonitor(instance, portalRestMonitor());
      return instance;
    }

    private SendMessageService injectSendMessageService2(SendMessageService instance) {
      SendMessageService_MembersInjector.injectMessageLauncher(instance, messageLauncher());
      SendMessageService_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private SyncExportService injectSyncExportService2(SyncExportService instance) {
      SyncExportService_MembersInjector.injectSyncExportLauncher(instance, singletonCImpl.syncExportLauncher());
      // A new DoorControlServer is built on every injection around whatever doorControlProxy()
      // returns.
      SyncExportService_MembersInjector.injectDoorControlServer(instance, doorControlServer());
      return instance;
    }

    private SyncHairDresserService injectSyncHairDresserService2(SyncHairDresserService instance) {
      SyncHairDresserService_MembersInjector.injectSyncHairDresserLauncher(instance, syncHairDresserLauncher());
      return instance;
    }

    private SyncHubService injectSyncHubService2(SyncHubService instance) {
      SyncHubService_MembersInjector.injectSyncHubLauncher(instance, syncHubLauncher());
      return instance;
    }
  }

  private static final class ActivityRetainedCBuilder implements HiltApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if savedStateHandleHolder(...) was never called. The setter
      // already rejects null with a NullPointerException.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  private static final class FragmentCBuilder implements HiltApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.FragmentC build() {
      // Fails the same way if fragment(...) was never called, so a FragmentC always has its
      // fragment.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  private static final class ServiceCBuilder implements HiltApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ServiceC build() {
      // Fails if service(...) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Builder for the root component. The root is the parent of every other component here, and
   * children receive it through their constructors.
   */
  public static final class Builder {
    private Dependencies.Provider provider;

    private Builder() {
    }

    /** The application context module is not used by this component; the argument is only checked. */
    @Deprecated
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder provider(Dependencies.Provider provider) {
      this.provider = Preconditions.checkNotNull(provider);
      return this;
    }

    public HiltApplication_HiltComponents.SingletonC build() {
      // Supplying a provider is optional, and a default Dependencies.Provider is created when none
      // was set. Passing null to provider(...) throws instead of falling back to this default.
      if (provider == null) {
        provider = new Dependencies.Provider();
      }
      return new SingletonCImpl(provider);
    }
  }

  /**
   * Activity-scoped factories. Each method builds a new object on every call, while the
   * configuration and other shared values come from the singleton's providers.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * Parent graph. Every provider, DAO helper and calculator that is not built locally comes from
     * here, so it must be set before any factory method runs.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Handed on to the view model, fragment and view builders so their components hang under the
     * same retained component as this activity.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self reference passed to the fragment and view builders, which take this component as their
     * parent.
     */
    private final ActivityCImpl activityCImpl = this;

    private CarrierLoader carrierLoader() {
      return new CarrierLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private AreaEditor areaEditor() {
      return new AreaEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoArea());
    }

    private AreaLoader areaLoader() {
      return new AreaLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoArea());
    }

    private TotalsCalculator totalsCalculator() {
      return new TotalsCalculator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.currencyChanger(), new DaoPaymentMean(), singletonCImpl.getSingletonComponentProvider.get(), new DaoTax(), new DaoDiscountReasons(), singletonCImpl.daoProduct());
    }

    private DeliveryNotesFactory deliveryNotesFactory() {
      // Uses this component's totalsCalculator(), so each delivery notes factory gets its own
      // calculator instead of sharing one.
      return new DeliveryNotesFactory(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), new DaoDocumentType(), singletonCImpl.daoSale(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    /**
     * A new DaoCustomer on every call, so each customerLoader() call gets a fresh local service.
     */
    private CustomersLocalService customersLocalService() {
      return new CustomersLocalService(new DaoCustomer());
    }

    private CustomerLoader customerLoader() {
      return new CustomerLoader(singletonCImpl.provideIConfigurationProvider.get(), customersLocalService());
    }

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Builds a new loader on each call. deliveryController() and documentCopy() each get their
     * own, with separate DaoDiscountReasons and DaoConsumption objects.
     */
    private CloudDocumentLoader cloudDocumentLoader() {
      return new CloudDocumentLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoDiscountReasons(), singletonCImpl.serviceTypeManager(), new DaoConsumption());
    }

    private CloudDocumentUpdater cloudDocumentUpdater() {
      return new CloudDocumentUpdater(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DocumentTypeLoader documentTypeLoader() {
      return new DocumentTypeLoader(new DaoDocumentType(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private DocumentResolutionNumbers documentResolutionNumbers() {
      return new DocumentResolutionNumbers(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType());
    }

    /**
     * Builds its own documentTypeLoader, documentResolutionNumbers and totals calculator, so a
     * ReturnFactory never shares these with a SaleEditor built elsewhere. Java evaluates arguments
     * left to right, so the provider get() calls run in the listed order.
     */
    private ReturnFactory returnFactory() {
      return new ReturnFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), documentTypeLoader(), singletonCImpl.daoSale(), new DaoTax(), new DaoPaymentMean(), singletonCImpl.getGlobalAuditProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
    }

    private FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper() {
      return new FiscalPrinterTotalizationHelper(new DaoDocumentType(), new DaoSeller(), new DaoShop(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private CustomerEditor customerEditor() {
      return new CustomerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoCustomer(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
    }

    /**
     * The DaoCustomer passed directly and the one inside customerEditor() are two separate
     * objects. The same holds for the configuration provider, which is fetched once here and again
     * inside each nested factory.
     */
    private DeliveryController deliveryController() {
      return new DeliveryController(customerLoader(), cloudDocumentLoader(), cloudDocumentUpdater(), singletonCImpl.getLocalDocumentLoaderProvider.get(), returnFactory(), fiscalPrinterTotalizationHelper(), new DaoShift(), singletonCImpl.provideIConfigurationProvider.get(), new DaoCustomer(), customerEditor(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), new DaoZone(), singletonCImpl.serviceTypeManager());
    }

    private icg.android.database.models.modifierSelection.ModifierGroupsLoader modifierGroupsLoader() {
      return new icg.android.database.models.modifierSelection.ModifierGroupsLoader(new DaoModifier());
    }

    private ProductSearch productSearch() {
      return new ProductSearch(singletonCImpl.daoProduct(), new DaoBarCode(), singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoModifier(), modifierGroupsLoader());
    }

    /**
     * The DaoCustomer held by DaoService is separate from the DaoCustomer that saleEditor() passes
     * directly.
     */
    private DaoService daoService() {
      return new DaoService(new DaoCustomer());
    }

    private RoundingCalculator roundingCalculator() {
      return new RoundingCalculator(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    private ChangeEditor changeEditor() {
      return new ChangeEditor(roundingCalculator(), singletonCImpl.currencyChanger());
    }

    /**
     * changeEditor() brings its own RoundingCalculator and DaoPaymentMean. These are separate from
     * the DaoPaymentMean passed first.
     */
    private PaymentMeanEditor paymentMeanEditor() {
      return new PaymentMeanEditor(new DaoPaymentMean(), singletonCImpl.currencyChanger(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.serviceTypeManager(), changeEditor());
    }

    private DocumentTypeSelector documentTypeSelector() {
      return new DocumentTypeSelector(new DaoDocumentType(), documentTypeLoader(), new DaoCustomer(), singletonCImpl.serviceTypeManager());
    }

    private CostLoader costLoader() {
      return new CostLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomLoader roomLoader() {
      return new RoomLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom());
    }

    private PriceListGetter priceListGetter() {
      return new PriceListGetter(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), new DaoShift(), new DaoPrices(), singletonCImpl.serviceTypeManager());
    }

    /**
     * Gets its own CloudDocumentLoader rather than the one deliveryController() uses.
     */
    private DocumentCopy documentCopy() {
      return new DocumentCopy(cloudDocumentLoader(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PricesCalculator pricesCalculator() {
      return new PricesCalculator(new DaoPrices(), new DaoModifier());
    }

    /**
     * Wraps its own PricesCalculator. saleEditor() also receives a second, separate
     * PricesCalculator.
     */
    private ProRatedPricesCalculator proRatedPricesCalculator() {
      return new ProRatedPricesCalculator(pricesCalculator(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ChargeDiscountEditor chargeDiscountEditor() {
      return new ChargeDiscountEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoChargeDiscount(), new DaoTax(), singletonCImpl.daoProduct());
    }

    private SummaryLinesCalculator summaryLinesCalculator() {
      return new SummaryLinesCalculator(new DaoTax(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * priceListGetter() is built again here, separately from the one passed straight to
     * SaleEditor.
     */
    private LineBuilder lineBuilder() {
      return new LineBuilder(singletonCImpl.daoProduct(), new DaoDeposit(), new DaoTimeBilling(), new DaoModifier(), new DaoPrices(), new DaoTax(), new DaoBonus(), new DaoDocType(), singletonCImpl.provideIConfigurationProvider.get(), priceListGetter(), singletonCImpl.lineCalculator(), new DaoDiscountReasons(), singletonCImpl.serviceTypeManager(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * Every call rebuilds all the nested collaborators: paymentMeanEditor, documentTypeSelector,
     * fiscalPrinterTotalizationHelper, priceListGetter, documentCopy, lineBuilder and the rest,
     * plus a new DAO for each `new Dao...()`. The same DAO type can appear several times, each as
     * its own object. For example, DaoPrices is created here and again inside pricesCalculator,
     * proRatedPricesCalculator, priceListGetter and lineBuilder, which gives five instances per
     * call. Each extra call repeats all of this work.
     */
    private SaleEditor saleEditor() {
      return new SaleEditor(singletonCImpl.daoSale(), new DaoTax(), new DaoPrices(), new DaoModifier(), new DaoRoom(), new DaoDocumentType(), new DaoDiscountReasons(), new DaoCustomer(), new DaoPaymentMean(), new DaoCashType(), new DaoSeller(), daoService(), paymentMeanEditor(), documentTypeSelector(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.getSingletonComponentProvider.get(), costLoader(), roomLoader(), singletonCImpl.daoProduct(), new DaoTimeBilling(), new DaoCurrency(), fiscalPrinterTotalizationHelper(), priceListGetter(), documentCopy(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.saleDefaultValuesLoader(), proRatedPricesCalculator(), pricesCalculator(), chargeDiscountEditor(), new DaoBonus(), singletonCImpl.serviceTypeLoader(), singletonCImpl.lineCalculator(), summaryLinesCalculator(), new DaoShift(), new DaoShopWarehouse(), documentResolutionNumbers(), lineBuilder(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoKitchenPrint());
    }

    /**
     * Builds its own SaleEditor through saleEditor(), so a DocumentAPIEditor never shares an
     * editor with DocumentLineGrouper or any other caller.
     */
    private DocumentAPIEditor documentAPIEditor() {
      return new DocumentAPIEditor(productSearch(), saleEditor(), customerLoader(), modifierGroupsLoader(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoPaymentMean(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.lineCalculator(), singletonCImpl.serviceTypeManager());
    }

    /**
     * documentAPIEditor() and customerEditor() each build a full subgraph, so creating one
     * controller also creates a complete SaleEditor.
     */
    private DocumentApiController documentApiController() {
      return new DocumentApiController(singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), documentAPIEditor(), singletonCImpl.getLocalDocumentLoaderProvider.get(), customerEditor(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ShopListLoader shopListLoader() {
      return new ShopListLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ProductionOrderFactory productionOrderFactory() {
      return new ProductionOrderFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), new DaoDocumentType());
    }

    /**
     * Combines new local DAOs with daoProduct() and daoCashCountSetter() from the parent graph.
     */
    private DaoHub daoHub() {
      return new DaoHub(new DaoCustomer(), singletonCImpl.daoProduct(), new DaoCashCountGetter(), singletonCImpl.daoCashCountSetter(), new DaoRoomState(), new DaoHioScreen(), new DaoCashType());
    }

    private SaleRestorer saleRestorer() {
      return new SaleRestorer(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), new DaoRoom());
    }

    /**
     * Gets its own SaleEditor, separate from the one inside documentAPIEditor().
     */
    private DocumentLineGrouper documentLineGrouper() {
      return new DocumentLineGrouper(singletonCImpl.daoSale(), saleEditor(), singletonCImpl.lineCalculator(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Rebuilds daoHub(), saleRestorer() and documentLineGrouper(), so each proxy carries a
     * complete SaleEditor through the grouper. Its daoSale() comes from the parent graph, as does
     * the one passed to SaleRestorer.
     */
    private HubProxy hubProxy() {
      return new HubProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), daoHub(), singletonCImpl.daoSale(), saleRestorer(), new DaoHioScreen(), new DaoCurrency(), documentLineGrouper(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * Building this controller runs the whole hubProxy() chain, including a new SaleEditor.
     */
    private BarDocumentsController barDocumentsController() {
      return new BarDocumentsController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoSale(), hubProxy());
    }

    private BarcodeConfigurationController barcodeConfigurationController() {
      return new BarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductLabelPrintingConfigEditor productLabelPrintingConfigEditor() {
      return new ProductLabelPrintingConfigEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ProductBarcodeConfigurationController productBarcodeConfigurationController() {
      return new ProductBarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), productLabelPrintingConfigEditor());
    }

    private PriceGetter priceGetter() {
      return new PriceGetter(new DaoPrices());
    }

    /**
     * priceGetter() brings a separate DaoPrices from the one passed directly.
     */
    private ProductLocator productLocator() {
      return new ProductLocator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoBarCode(), new DaoPrices(), priceGetter(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * productLocator() is built again for each OrderReceptionModule.
     */
    private OrderReceptionModule orderReceptionModule() {
      return new OrderReceptionModule(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), productLocator());
    }

    private ProductHelperBatches productHelperBatches() {
      return new ProductHelperBatches(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private BonusEditor bonusEditor() {
      return new BonusEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoBonus(), new DaoPrices(), singletonCImpl.daoProduct(), new DaoTranslation());
    }

    private BonusLoader bonusLoader() {
      return new BonusLoader(new DaoBonus(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private FamilyLoader familyLoader() {
      return new FamilyLoader(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PriceListLoader priceListLoader() {
      return new PriceListLoader(new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private CancellationReasonEditor cancellationReasonEditor() {
      return new CancellationReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoPurchase daoPurchase() {
      return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
    }

    private CashBoxAdjustController cashBoxAdjustController() {
      return new CashBoxAdjustController(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private PosLoader posLoader() {
      return new PosLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CurrencyLoader currencyLoader() {
      return new CurrencyLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
    }

    private CashOutReasonEditor cashOutReasonEditor() {
      return new CashOutReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CashOutReasonLoader cashOutReasonLoader() {
      return new CashOutReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoCashTransaction daoCashTransaction() {
      return new DaoCashTransaction(new DaoCashType());
    }

    /**
     * daoCashTransaction() returns a new object on each call. This editor and
     * cashdroStandaloneOperationsBuilder() therefore never share one.
     */
    private CashTransactionEditor cashTransactionEditor() {
      return new CashTransactionEditor(new DaoCurrency(), new DaoPaymentMean(), daoCashTransaction(), new DaoSeller(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), fiscalPrinterTotalizationHelper(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private PaymentMeanLoader paymentMeanLoader() {
      return new PaymentMeanLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.paymentGatewayLoader());
    }

    /**
     * cashTransactionEditor() and paymentMeanLoader() are rebuilt for each controller. So is the
     * fiscalPrinterTotalizationHelper inside the editor.
     */
    private CashTransactionController cashTransactionController() {
      return new CashTransactionController(singletonCImpl.provideIConfigurationProvider.get(), cashTransactionEditor(), paymentMeanLoader(), new DaoCashBox());
    }

    private CashdroStandaloneOperationsBuilder cashdroStandaloneOperationsBuilder() {
      // Shares providers with cashTransactionEditor() but builds its own DaoCashTransaction and
      // DAOs.
      return new CashdroStandaloneOperationsBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoCurrency(), new DaoSeller(), new DaoCashdro(), singletonCImpl.cashTransactionDefaultValuesLoader(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private EPaymentNumberFactory ePaymentNumberFactory() {
      return new EPaymentNumberFactory(new DaoCashType(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private EMailService eMailService() {
      return new EMailService(singletonCImpl.provideIConfigurationProvider.get());
    }

    private GatewayReceiptEditor gatewayReceiptEditor() {
      return new GatewayReceiptEditor(singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.daoSale());
    }

    private PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor() {
      // gatewayReceiptEditor() is built again for each processor.
      return new PaymentGatewayReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get(), gatewayReceiptEditor());
    }

    private GiftCardController giftCardController() {
      return new GiftCardController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoCurrency());
    }

    private DaoCashCount daoCashCount() {
      return new DaoCashCount(new DaoCashType(), new DaoSeller());
    }

    /**
     * daoCashCount() and the DaoCashCountGetter passed here are separate objects. daoHub() creates
     * yet another DaoCashCountGetter.
     */
    private CashControl cashControl() {
      return new CashControl(singletonCImpl.provideIConfigurationProvider.get(), daoCashCount(), new DaoCashCountGetter(), new DaoPaymentMean(), new DaoCurrency(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * The Dao objects created here with new belong to this TotalGenerator alone. Each call to
     * totalGenerator() makes a separate generator, so every dependant holds its own instance.
     */
    private TotalGenerator totalGenerator() {
      return new TotalGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), totalValidator(), hubChecker(), documentLineGrouper(), new DaoPaymentMean(), new DaoDocumentType(), new DaoTax(), new DaoCashType(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.daoDynamicFields(), singletonCImpl.getGlobalAuditProvider.get(), mixAndMatchERP(), saleOrderController(), consumptionBuilder(), documentResolutionNumbers(), summaryLinesCalculator(), singletonCImpl.iICGDocumentReturnManager(), depositConsumptionGenerator(), new DaoCurrency());
    }

    private OrderTicketEditor orderTicketEditor() {
      return new OrderTicketEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoOrderTicket(), new DaoCashType(), new DaoDocumentType(), singletonCImpl.lineCalculator());
    }

    /**
     * ConsumptionApplier gets its own DaoConsumption, DaoPrices and DaoModifier, none shared with
     * DepositConsumptionChecker or ModifierTreeBuilder.
     */
    private ConsumptionApplier consumptionApplier() {
      return new ConsumptionApplier(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), new DaoPrices(), totalsCalculator(), new DaoModifier(), singletonCImpl.lineCalculator(), singletonCImpl.daoProduct());
    }

    private DocumentMerger documentMerger() {
      return new DocumentMerger(singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), chargeDiscountEditor());
    }

    private OrderToReceiveEditor orderToReceiveEditor() {
      return new OrderToReceiveEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * CommentTreeBuilder takes no constructor arguments here. productLocator() and
     * modifierGroupsLoader() are called anew, so the tree builder does not share them with
     * DocumentController.
     */
    private ModifierTreeBuilder modifierTreeBuilder() {
      return new ModifierTreeBuilder(new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get(), modifierGroupsLoader(), new CommentTreeBuilder(), productLocator(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * TotalSplitter gets a TotalGenerator from a fresh totalGenerator() call, not the caller's
     * generator.
     */
    private TotalSplitter totalSplitter() {
      return new TotalSplitter(totalGenerator(), singletonCImpl.getGlobalAuditProvider.get(), new DaoPaymentMean(), singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private BrokenSalesRecover brokenSalesRecover() {
      return new BrokenSalesRecover(singletonCImpl.daoSale(), new DaoCashdroInbox(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSetter productSetter() {
      return new ProductSetter(singletonCImpl.provideIConfigurationProvider.get(), productLocator(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ApplyCustomerTaxes applyCustomerTaxes() {
      return new ApplyCustomerTaxes(new DaoTax());
    }

    private VoucherManager voucherManager() {
      return new VoucherManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private StockChecker stockChecker() {
      return new StockChecker(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale());
    }

    private StockSynchronizer stockSynchronizer() {
      return new StockSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoUnavailableProducts(), new DaoSync());
    }

    private TimeBillingModel timeBillingModel() {
      return new TimeBillingModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeBilling(), new DaoPrices());
    }

    private BonusConsumptionManager bonusConsumptionManager() {
      return new BonusConsumptionManager(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductAssociationManager productAssociationManager() {
      return new ProductAssociationManager(singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Every call builds a new DocumentController and its whole dependency graph, since nothing
     * here is cached. Two calls give two controllers that share only what the singletonCImpl
     * providers and methods hand back. totalGenerator() is passed directly and is called again
     * inside totalSplitter(), so the controller and its splitter hold two separate TotalGenerator
     * instances.
     */
    private DocumentController documentController() {
      return new DocumentController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), splitManager(), saleEditor(), purchaseEditor(), inventoryEditor(), transferEditor(), barCodeEditor(), productSearchCloud(), productLoader(), lineBuilder(), customerLoader(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), documentBlender(), labelDesignLoader(), labelsListEditor(), loyaltyCardLoader(), loyaltyCardEditor(), new DaoCashdrawerControl(), new DaoDiscountReasons(), new DaoSeller(), new DaoPos(), new DaoPrices(), new DaoTax(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getActionAuditManagerProvider.get(), cloudCustomerInfoLoader(), new DaoPaymentMean(), warehouseLoader(), hubProxy(), localProxy(), totalGenerator(), singletonCImpl.getCashCountBuilderProvider.get(), fiscalPrinterTotalizationHelper(), modifierGroupsLoader(), orderTicketEditor(), consumptionApplier(), documentMerger(), orderToReceiveEditor(), new DaoCashType(), productLocator(), cloudDocumentLoader(), singletonCImpl.getLocalDocumentLoaderProvider.get(), modifierTreeBuilder(), totalSplitter(), singletonCImpl.daoProduct(), brokenSalesRecover(), productSetter(), applyCustomerTaxes(), new DaoRoom(), voucherManager(), stockChecker(), stockSynchronizer(), timeBillingModel(), new DaoLabel(), new DaoDocumentType(), bonusConsumptionManager(), singletonCImpl.serviceTypeManager(), productAssociationManager(), singletonCImpl.daoDynamicFields());
    }

    private LogHelper logHelper() {
      return new LogHelper(new DaoLog());
    }

    private SellerLoader sellerLoader() {
      return new SellerLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private TimeClockProxy timeClockProxy() {
      return new TimeClockProxy(singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeClock());
    }

    /**
     * Two distinct DaoTimeClock instances end up here: one passed directly and one inside
     * timeClockProxy().
     */
    private SellerRegister sellerRegister() {
      return new SellerRegister(new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeClock(), timeClockProxy());
    }

    private SellerAuthentication sellerAuthentication() {
      return new SellerAuthentication(new DaoSeller());
    }

    /**
     * sellerRegister() and this controller each receive their own DaoSeller. SellerRegister also
     * gets a DaoTimeClock that is separate from the one inside its TimeClockProxy, so the three
     * seller-side objects never share a DAO instance.
     */
    private SellerSelectionController sellerSelectionController() {
      return new SellerSelectionController(sellerRegister(), sellerAuthentication(), new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * fiscalPrinterTotalizationHelper() is called again here, so this editor's helper differs from
     * the one any enclosing caller passes alongside it.
     */
    private SubTotalEditor subTotalEditor() {
      return new SubTotalEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoSubTotal(), new DaoTax(), singletonCImpl.daoSale(), fiscalPrinterTotalizationHelper(), singletonCImpl.getSingletonComponentProvider.get(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
    }

    private ProductDataLoader productDataLoader() {
      return new ProductDataLoader(singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private HairDresserLogic hairDresserLogic() {
      return new HairDresserLogic(customerLoader(), hubProxy(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private MixAndMatch mixAndMatch() {
      return new MixAndMatch(new DaoPrices(), documentLineGrouper(), totalsCalculator(), singletonCImpl.lineCalculator(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private LoyaltyModuleController loyaltyModuleController() {
      return new LoyaltyModuleController(singletonCImpl.getExternalModuleProvider.get());
    }

    /**
     * Each call builds a complete TotalGenerator graph just for this controller.
     */
    private HotelApiController hotelApiController() {
      return new HotelApiController(singletonCImpl.getExternalModuleProvider.get(), totalGenerator(), singletonCImpl.getGlobalAuditProvider.get(), documentAPIEditor(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.provideIConfigurationProvider.get(), customerEditor());
    }

    private CashCountChecker cashCountChecker() {
      return new CashCountChecker(singletonCImpl.hubConfigLoader(), singletonCImpl.provideIConfigurationProvider.get(), new DaoCashCountGetter(), new DaoCashType());
    }

    private DepositEntryEditor depositEntryEditor() {
      return new DepositEntryEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashType(), new DaoCashCountCalculator(), cloudDocumentLoader());
    }

    private PurchaseReceptionManager purchaseReceptionManager() {
      return new PurchaseReceptionManager(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TableMinAmountTester tableMinAmountTester() {
      return new TableMinAmountTester(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.lineCalculator());
    }

    private ReopenCheckEditor reopenCheckEditor() {
      return new ReopenCheckEditor(singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), new DaoPrices());
    }

    private ProductImageLoader productImageLoader() {
      return new ProductImageLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    /**
     * A new BrokenSalesRecover is built for this controller, so it is not shared with other
     * callers of brokenSalesRecover().
     */
    private BrokenSaleController brokenSaleController() {
      return new BrokenSaleController(singletonCImpl.provideIConfigurationProvider.get(), brokenSalesRecover(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType());
    }

    private LostSalesRecover lostSalesRecover() {
      return new LostSalesRecover(singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * The controller wraps a LostSalesRecover built just for it, with the singleton's daoSale()
     * and configuration.
     */
    private LostSaleController lostSaleController() {
      return new LostSaleController(lostSalesRecover());
    }

    private TaxesManager taxesManager() {
      return new TaxesManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.serviceTypeManager());
    }

    private DepositConsumptionChecker depositConsumptionChecker() {
      return new DepositConsumptionChecker(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption());
    }

    /**
     * taxesManager() is built new for this deposit manager. Both DepositManager and that
     * TaxesManager take singletonCImpl.serviceTypeManager() as a separate argument.
     */
    private DepositManager depositManager() {
      return new DepositManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoDeposit(), new DaoPrices(), taxesManager(), depositConsumptionChecker(), singletonCImpl.serviceTypeManager());
    }

    private ProductConfirmationManager productConfirmationManager() {
      return new ProductConfirmationManager(singletonCImpl.daoProduct());
    }

    private RawDocumentGenerator rawDocumentGenerator() {
      return new RawDocumentGenerator(singletonCImpl.getDataProvider.get());
    }

    /**
     * Besides its own voucherManager(), this editor receives a DaoCashTransaction from
     * daoCashTransaction() and a currency changer from singletonCImpl.currencyChanger(). Its Dao
     * objects built with new are separate from those of any other consumer.
     */
    private ReturnEditor returnEditor() {
      return new ReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), documentTypeLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), daoCashTransaction(), new DaoTax(), new DaoSeller(), fiscalPrinterTotalizationHelper(), singletonCImpl.daoProduct(), new DaoCurrency(), new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get(), documentResolutionNumbers(), proRatedPricesCalculator(), singletonCImpl.currencyChanger(), new DaoShift(), summaryLinesCalculator(), singletonCImpl.serviceTypeManager(), voucherManager(), loyaltyCardLoader());
    }

    /**
     * A new manager is built on every call, on top of the one from
     * singletonCImpl.iCGDocumentBuilder(). TotalGenerator does not use this method; it takes
     * singletonCImpl.iICGDocumentReturnManager() instead. The return manager seen by
     * DocumentReturnController and the one seen by TotalGenerator come from different sources.
     */
    private ICGDocumentReturnManager iCGDocumentReturnManager() {
      return new ICGDocumentReturnManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.iCGDocumentBuilder());
    }

    /**
     * The controller and the ReturnEditor passed to it each get their own VoucherManager from
     * separate voucherManager() calls, and both build it with new. Voucher state held by one is
     * not seen through the other.
     */
    private DocumentReturnController documentReturnController() {
      return new DocumentReturnController(singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), cloudDocumentLoader(), singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.daoSale(), new DaoPaymentMean(), new DaoReturnReasons(), voucherManager(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), saleOrderController(), consumptionApplier(), iCGDocumentReturnManager(), singletonCImpl.lineCalculator(), totalsCalculator());
    }

    /**
     * Calling this builds documentReturnController(), and through it returnEditor(),
     * consumptionApplier() and iCGDocumentReturnManager(). It also builds subTotalEditor(), which
     * has its own fiscalPrinterTotalizationHelper() separate from the one passed here directly.
     * One call therefore constructs several full sub-graphs.
     */
    private PortalRestOrderProcessor portalRestOrderProcessor() {
      return new PortalRestOrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoCashType(), new DaoCurrency(), new DaoPrintManager(), rawDocumentGenerator(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), fiscalPrinterTotalizationHelper(), subTotalEditor(), saleEditor(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), documentReturnController(), singletonCImpl.getActionAuditManagerProvider.get(), hubProxy(), singletonCImpl.getCashCountBuilderProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager(), totalValidator(), documentAPIEditor());
    }

    /**
     * The ReturnEditor built here is a separate instance from the one inside any
     * DocumentReturnController.
     */
    private PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor() {
      return new PaymentGatewayBroadcastProcessor(returnFactory(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private PurchaseProductLocator purchaseProductLocator() {
      return new PurchaseProductLocator(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices());
    }

    /**
     * The PurchaseProductLocator is new per DocumentLineBuilder, and this builder gets its own
     * DaoTax and DaoPrices.
     */
    private DocumentLineBuilder documentLineBuilder() {
      return new DocumentLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), purchaseProductLocator(), priceListGetter(), singletonCImpl.daoProduct(), new DaoTax(), new DaoPrices(), singletonCImpl.serviceTypeManager());
    }

    private DiscountReasonChecker discountReasonChecker() {
      return new DiscountReasonChecker(new DaoDiscountReasons(), singletonCImpl.daoFamily());
    }

    private QueuedOrderLoader queuedOrderLoader() {
      return new QueuedOrderLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DocumentModifierController documentModifierController() {
      return new DocumentModifierController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.daoSale(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), paymentMeanEditor(), saleEditor(), new DaoPaymentMean(), new DaoCashdrawerControl(), singletonCImpl.getSingletonComponentProvider.get(), new DaoCashType(), singletonCImpl.serviceTypeManager());
    }

    private EPaymentReturnController ePaymentReturnController() {
      return new EPaymentReturnController(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * returnFactory() and fiscalPrinterTotalizationHelper() are called per invoice builder, so
     * they are not shared with PaymentGatewayBroadcastProcessor or ReturnEditor.
     */
    private InvoiceBuilder invoiceBuilder() {
      return new InvoiceBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), returnFactory(), singletonCImpl.daoSale(), new DaoTax(), documentTypeLoader(), fiscalPrinterTotalizationHelper(), customerLoader(), singletonCImpl.getGlobalAuditProvider.get(), saleEditor(), singletonCImpl.getCashCountBuilderProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
    }

        private DocumentReceiveController documentReceiveController() {
            return new DocumentReceiveController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(),
                    singletonCImpl.getGlobalAuditProvider.get());
        }

        /**
         * The receipt processor is built right here, so each TaxFreeController owns its own
         * TaxFreeReceiptProcessor and, through it, its own TaxFreeReceiptEditor.
         */
        private TaxFreeController taxFreeController() {
            return new TaxFreeController(singletonCImpl.getExternalModuleProvider.get(), cloudDocumentLoader(),
                    taxFreeReceiptProcessor());
        }

        private TaxFreeReceiptProcessor taxFreeReceiptProcessor() {
            // A new TaxFreeReceiptEditor is created for each processor.
            return new TaxFreeReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get(), new TaxFreeReceiptEditor());
        }

        private PurchaseReturnEditor purchaseReturnEditor() {
            return new PurchaseReturnEditor(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(),
                    totalsCalculator());
        }

        private SaleOrderLoader saleOrderLoader() {
            return new SaleOrderLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(),
                    singletonCImpl.lineCalculator(), totalsCalculator());
        }

        /**
         * purchaseReturnEditor() and saleOrderLoader() each call totalsCalculator() and
         * singletonCImpl.lineCalculator() on their own. cloudDocumentLoader() is called a third
         * time for the controller itself.
         */
        private SaleOrderReturnController saleOrderReturnController() {
            return new SaleOrderReturnController(cloudDocumentLoader(), purchaseReturnEditor(), saleOrderLoader());
        }

        private DocumentTracking documentTracking() {
            return new DocumentTracking(cloudDocumentLoader());
        }

        private FiscalPrinterHelper fiscalPrinterHelper() {
            return new FiscalPrinterHelper(singletonCImpl.daoProduct(), saleEditor());
        }

        private TransferReceptionController transferReceptionController() {
            return new TransferReceptionController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(),
                    singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoProduct());
        }

        private DriversController driversController() {
            return new DriversController(singletonCImpl.provideIConfigurationProvider.get(), localSalesService(),
                    singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.serviceTypeManager());
        }

        private VehiclesController vehiclesController() {
            return new VehiclesController(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Wraps singletonCImpl.daoSale(). DriversController receives a new LocalSalesService each
         * time driversController() runs.
         */
        private LocalSalesService localSalesService() {
            return new LocalSalesService(singletonCImpl.daoSale());
        }

        /**
         * Gets its own DaoTax. Totals come from totalsCalculator() and per-line values from
         * singletonCImpl.lineCalculator(), both passed in.
         */
        private EBTCalculator eBTCalculator() {
            return new EBTCalculator(singletonCImpl.daoProduct(), singletonCImpl.daoSale(),
                    singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(),
                    new DaoTax(), singletonCImpl.lineCalculator());
        }

        private ProviderLoader providerLoader() {
            return new ProviderLoader(singletonCImpl.provideIConfigurationProvider.get());
        }

        private SellerEditor sellerEditor() {
            return new SellerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(),
                    singletonCImpl.getSingletonComponentProvider.get());
        }

        private ExchangeRatesEditor exchangeRatesEditor() {
            return new ExchangeRatesEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
        }

        private HotelDeviceEditor hotelDeviceEditor() {
            return new HotelDeviceEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        /**
         * hotelDeviceEditor() is rebuilt per call, so this controller never shares its editor with
         * any other caller.
         */
        private HotelConfigController hotelConfigController() {
            return new HotelConfigController(singletonCImpl.provideIConfigurationProvider.get(), hotelDeviceEditor());
        }

        private FileExporter fileExporter() {
            return new FileExporter(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Both the ExternalProductBuilder and the FileSystemService are created per import
         * controller.
         */
        private FileImportController fileImportController() {
            return new FileImportController(externalProductBuilder(), new FileSystemService());
        }

        private ExternalProductBuilder externalProductBuilder() {
            return new ExternalProductBuilder(singletonCImpl.provideIConfigurationProvider.get());
        }

        private Fiscalizer fiscalizer() {
            return new Fiscalizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop());
        }

        private MeasuringFormatEditor measuringFormatEditor() {
            return new MeasuringFormatEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoFormat());
        }

        private GatewayConfigController gatewayConfigController() {
            return new GatewayConfigController(singletonCImpl.provideIConfigurationProvider.get(), gatewayEditor());
        }

        private GiftReceiptController giftReceiptController() {
            // cloudDocumentLoader() and giftReceiptBuilder() are called afresh for every
            // controller.
            return new GiftReceiptController(cloudDocumentLoader(), giftReceiptBuilder(), singletonCImpl.daoSale());
        }

        /**
         * Like the other document builders here, it is given both a line calculator and a totals
         * calculator rather than building either itself.
         */
        private GiftReceiptBuilder giftReceiptBuilder() {
            return new GiftReceiptBuilder(singletonCImpl.lineCalculator(), totalsCalculator(),
                    singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Each editor argument is a fresh object with its own new DaoDevice, so no two editors in
         * this controller share a DAO instance. The arguments are positional and follow the
         * DeviceController constructor's parameter order.
         */
        private DeviceController deviceController() {
            return new DeviceController(singletonCImpl.provideIConfigurationProvider.get(), posDeviceEditor(), printerEditor(),
                    cashDrawerEditor(), displayEditor(), scannerEditor(), cardReaderEditor(), labelsPrinterEditor(), scaleEditor(),
                    invoicePrinterEditor(), ledDisplayEditor(), rFIDEditor(), rFIDCardReaderEditor(), printerEditor());
        }

        private PosDeviceEditor posDeviceEditor() {
            return new PosDeviceEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private PrinterEditor printerEditor() {
            return new PrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private CashDrawerEditor cashDrawerEditor() {
            return new CashDrawerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private DisplayEditor displayEditor() {
            return new DisplayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScannerEditor scannerEditor() {
            return new ScannerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private CardReaderEditor cardReaderEditor() {
            return new CardReaderEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private LabelsPrinterEditor labelsPrinterEditor() {
            return new LabelsPrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScaleEditor scaleEditor() {
            return new ScaleEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private InvoicePrinterEditor invoicePrinterEditor() {
            return new InvoicePrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private LedDisplayEditor ledDisplayEditor() {
            return new LedDisplayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private RFIDEditor rFIDEditor() {
            return new RFIDEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private RFIDCardReaderEditor rFIDCardReaderEditor() {
            return new RFIDCardReaderEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScaleLineBuilder scaleLineBuilder() {
            return new ScaleLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(),
                    new DaoPrices(), new DaoTax());
        }

        /**
         * Takes productSearch(), not the self-checkout productSearch2() below. It also receives
         * its own saleEditor() and the hioScale seller loader from sellerLoader2().
         */
        private ScaleSaleController scaleSaleController() {
            return new ScaleSaleController(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.getSingletonComponentProvider.get(), sellerLoader2(), saleEditor(), hubProxy(), productSearch(),
                    productSearchCloud(), scaleLineBuilder(), timeBillingModel());
        }

        /**
         * The qualified name pins this to the hioScale SellerLoader class, independent of imports.
         * Each call wraps a new sellerRegister() result.
         */
        private icg.android.hioScale.SellerLoader sellerLoader2() {
            return new icg.android.hioScale.SellerLoader(sellerRegister());
        }

        private InvoicingController invoicingController() {
            return new InvoicingController(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * returnGenerator() and invoiceGenerator() each create their own DaoDocumentType, DaoTax
         * and DaoCurrency, and the module receives a third DaoDocumentType of its own. None of
         * these instances is shared between them.
         */
        private InvoicingModule invoicingModule() {
            return new InvoicingModule(singletonCImpl.provideIConfigurationProvider.get(), returnGenerator(),
                    invoiceGenerator(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.daoSale(),
                    new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private ReturnGenerator returnGenerator() {
            return new ReturnGenerator(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(),
                    new DaoTax(), new DaoCurrency(), documentResolutionNumbers(), totalsCalculator(),
                    singletonCImpl.lineCalculator());
        }

        /**
         * Takes the same first nine arguments, in the same order, as ReturnGenerator, and adds
         * documentNumberResolver() as the last one.
         */
        private InvoiceGenerator invoiceGenerator() {
            return new InvoiceGenerator(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(),
                    new DaoTax(), new DaoCurrency(), documentResolutionNumbers(), totalsCalculator(),
                    singletonCImpl.lineCalculator(), documentNumberResolver());
        }

        /**
         * The cash-count getter is a new DaoCashCountGetter per synchronizer, while the setter
         * comes from singletonCImpl.daoCashCountSetter().
         */
        private HubSynchronizer hubSynchronizer() {
            // Seven collaborators, of which DaoCashCountGetter, DaoHioScreen and DaoSync are
            // created here on every call.
            return new HubSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), daoHub(), new DaoCashCountGetter(),
                    singletonCImpl.daoCashCountSetter(), new DaoHioScreen(), singletonCImpl.hubConfigLoader(), new DaoSync());
        }

        /**
         * Builds a new HubSynchronizer on every call. daoHub() is called once for this editor and
         * again inside hubSynchronizer().
         */
        private HUBConfigEditor hUBConfigEditor() {
            return new HUBConfigEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop(), daoHub(),
                    new DaoConfiguration(), new DaoPos(), singletonCImpl.daoCashCountSetter(), singletonCImpl.hubConfigLoader(),
                    singletonCImpl.getGlobalAuditProvider.get(), hubSynchronizer());
        }

        private IssueEditor issueEditor() {
            return new IssueEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskConfigurationEditor kioskConfigurationEditor() {
            // Needs POS, shop and family data. Only daoFamily() comes through singletonCImpl; the
            // other two DAOs are new.
            return new KioskConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos(), new DaoShop(),
                    singletonCImpl.daoFamily());
        }

        private KioskCustomerController kioskCustomerController() {
            return new KioskCustomerController(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskDynamicCustomerController kioskDynamicCustomerController() {
            // Argument order differs from most factories here: the DAO comes first and the
            // configuration second.
            return new KioskDynamicCustomerController(new DaoRequiredFields(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskProductLoader kioskProductLoader() {
            // A new DaoModifier and DaoPrices are created for every loader; families and products
            // come through singletonCImpl.
            return new KioskProductLoader(singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoModifier(),
                    new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Rebuilds the whole kiosk graph on each call, including nested builders such as
         * kioskProductLoader(), menuAvailableChecker() and kioskCashTransactionController(). DAO
         * types that appear both here and inside those builders (DaoModifier, DaoPrices, DaoTax,
         * DaoPos, DaoShop, DaoDevice) arrive as separate instances. Arguments are positional and
         * must follow the KioskSaleController constructor's order.
         */
        private KioskSaleController kioskSaleController() {
            return new KioskSaleController(lineBuilder(), productSearch(), productLocator(), saleEditor(),
                    gatewayReceiptEditor(), new DaoServiceType(), singletonCImpl.daoProduct(), new DaoPrices(),
                    singletonCImpl.daoSale(), new DaoPos(), new DaoTax(), singletonCImpl.getKitchenPrintManagerProvider.get(),
                    singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.provideIConfigurationProvider.get(),
                    fiscalPrinterTotalizationHelper(), documentLineGrouper(), new DaoLog(), new DaoModifier(),
                    new DaoDiscountReasons(), singletonCImpl.getGlobalAuditProvider.get(), hubProxy(), new DaoRoom(), posEditor(),
                    serviceTypeEditor(), consumptionBuilder(), depositConsumptionGenerator(), voucherManager(),
                    menuAvailableChecker(), new DaoShop(), new DaoRequiredFields(), mixAndMatchERP(),
                    singletonCImpl.getExternalModuleProvider.get(), eMailService(), externalReceiptProcessor(), userLoader(),
                    new DaoSeller(), kioskModifierSelectionController(), subTotalEditor(),
                    singletonCImpl.getPaymentGatewayUtilsProvider.get(), new DaoDevice(), loyaltyBalanceUpdater(),
                    loyaltyPrerequisites(), singletonCImpl.getDataProvider.get(), kioskCashTransactionController(),
                    kioskProductLoader(), kioskCashdroImporter(), paymentGatewayReceiptProcessor(), cashdroPaymentManager(),
                    singletonCImpl.hubConfigLoader(), new DaoCashType(), paymentMeanPicker(), gatewayPaymentController(),
                    ePaymentNumberFactory(), logHelper(), documentApiController(), productImageSearch(),
                    productAssociationManager(), loyaltyCardEditor());
        }

        /**
         * This method and kioskModifierTreeBuilder() each call modifierGroupsLoader() separately
         * and each create their own DaoModifier.
         */
        private MenuAvailableChecker menuAvailableChecker() {
            return new MenuAvailableChecker(new DaoModifier(), modifierGroupsLoader(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ServiceTypeEditor serviceTypeEditor() {
            return new ServiceTypeEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private PosEditor posEditor() {
            // DaoDocumentType and DaoPos are new per editor. Configuration, the singleton
            // component and audit come from singletonCImpl providers.
            return new PosEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(),
                    new DaoDocumentType(), new DaoPos(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private ProductImageSearch productImageSearch() {
            return new ProductImageSearch(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ExternalReceiptProcessor externalReceiptProcessor() {
            return new ExternalReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskModifierTreeBuilder kioskModifierTreeBuilder() {
            // Receives modifierGroupsLoader() and the audit provider in addition to the product,
            // modifier and price DAOs.
            return new KioskModifierTreeBuilder(new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(),
                    singletonCImpl.provideIConfigurationProvider.get(), modifierGroupsLoader(),
                    singletonCImpl.getGlobalAuditProvider.get());
        }

        private KioskModifierSelectionController kioskModifierSelectionController() {
            return new KioskModifierSelectionController(kioskModifierTreeBuilder(),
                    singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * gatewayReceiptEditor() is called here and again directly by kioskSaleController(), so
         * the cash-transaction controller and the sale controller receive results of separate
         * calls.
         */
        private KioskCashTransactionController kioskCashTransactionController() {
            return new KioskCashTransactionController(singletonCImpl.provideIConfigurationProvider.get(), cashTransactionEditor(),
                    new DaoPaymentMean(), gatewayReceiptEditor());
        }

        /**
         * Uses the local daoCashCount() alongside singletonCImpl.hubConfigLoader(). Every updater
         * gets a new DaoLoyaltyBalance and DaoCashType.
         */
        private LoyaltyBalanceUpdater loyaltyBalanceUpdater() {
            return new LoyaltyBalanceUpdater(new DaoLoyaltyBalance(), singletonCImpl.getExternalModuleProvider.get(),
                    singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(),
                    singletonCImpl.hubConfigLoader(), new DaoCashType(), daoCashCount());
        }

        private LoyaltyPrerequisites loyaltyPrerequisites() {
            return new LoyaltyPrerequisites(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(),
                    new DaoDiscountReasons());
        }

        private KioskLiteralsEditor kioskLiteralsEditor() {
            // The DAO comes before the configuration, matching the KioskLiteralsEditor
            // constructor.
            return new KioskLiteralsEditor(new DaoTranslation(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskSelectLanguageEditor kioskSelectLanguageEditor() {
            // Same order as above: a new DaoShop first, the configuration second.
            return new KioskSelectLanguageEditor(new DaoShop(), singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Mixes singletonCImpl.cashTransactionDefaultValuesLoader() with a locally built
         * daoCashTransaction() and four new DAOs per importer.
         */
        private KioskCashdroImporter kioskCashdroImporter() {
            return new KioskCashdroImporter(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(),
                    new DaoPaymentMean(), new DaoSeller(), new DaoCashdro(),
                    singletonCImpl.cashTransactionDefaultValuesLoader(), daoCashTransaction(),
                    singletonCImpl.getSingletonComponentProvider.get());
        }

        /**
         * Fully qualified to build icg.android.selfCheckout.ProductSearch. The kiosk and scale
         * controllers here call productSearch() instead, not this method.
         */
        private icg.android.selfCheckout.ProductSearch productSearch2() {
            return new icg.android.selfCheckout.ProductSearch(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.daoProduct(), new DaoTax(), new DaoPrices());
        }

        private ProductWeightChecker productWeightChecker() {
            return new ProductWeightChecker(singletonCImpl.daoProduct());
        }

        private ScaleManager scaleManager() {
            return new ScaleManager(singletonCImpl.provideIConfigurationProvider.get());
        }

    /**
     * Configuration and daoProduct() come from the singleton side. Whether daoProduct() returns a
     * shared or a fresh instance is decided there, not here.
     */
    private KitController kitController() {
      return new KitController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    /**
     * Builds its own editor through kitchenPrintersEditor(), so the controller never sees an
     * editor created for another caller.
     */
    private KitchenPrintersController kitchenPrintersController() {
      return new KitchenPrintersController(kitchenPrintersEditor());
    }

    private KitchenPrintersEditor kitchenPrintersEditor() {
      // Each editor gets its own DaoDevice; the DAO is not shared between editors.
      return new KitchenPrintersEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private LabelDesignEditor labelDesignEditor() {
      return new LabelDesignEditor(labelDesignLoader(), labelDesignSaver());
    }

    private LabelDesignSaver labelDesignSaver() {
      return new LabelDesignSaver(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentDesign());
    }

    private ProductLoaderCloud productLoaderCloud() {
      return new ProductLoaderCloud(singletonCImpl.provideIConfigurationProvider.get());
    }

    private LoginModel loginModel() {
      return new LoginModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoLogin());
    }

    private LoyaltyCardController loyaltyCardController() {
      // Arguments are matched by position, so the order must follow the constructor's parameter
      // list. lineBuilder() here is a separate instance from the one productController() receives.
      return new LoyaltyCardController(loyaltyCardEditor(), saleEditor(), lineBuilder(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private LoyaltyCardMovementsLoader loyaltyCardMovementsLoader() {
      return new LoyaltyCardMovementsLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MenuEditor menuEditor() {
      return new MenuEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoMenu(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTranslation());
    }

    private MenuLoader menuLoader() {
      return new MenuLoader(new DaoMenu());
    }

    private ServicesLoader servicesLoader() {
      // The audit provider's get() is called here and again inside shiftLocalService(). Whether
      // both calls yield the same audit object depends on how that provider is bound.
      return new ServicesLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), singletonCImpl.getSingletonComponentProvider.get(), shiftLocalService(), new DaoCustomer(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ShiftLocalService shiftLocalService() {
      // A new ShiftLocalService per call, so each ServicesLoader owns its own.
      return new ShiftLocalService(daoService(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * modifierModel() is called here and again inside packetToModifierConverter(). The builder and
     * its converter therefore hold two distinct ModifierModel instances, and state set on one is
     * not seen by the other.
     */
    private ModifierBuilder modifierBuilder() {
      // Eleven positional arguments; reordering them binds values to the wrong parameters wherever
      // the types line up.
      return new ModifierBuilder(singletonCImpl.provideIConfigurationProvider.get(), modifierModel(), packetToModifierConverter(), new CommentTreeBuilder(), new DaoModifier(), new DaoTax(), singletonCImpl.daoProduct(), productLocator(), modifierGroupsLoader(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private PacketToModifierConverter packetToModifierConverter() {
      // Gets its own ModifierModel, separate from the one passed directly to ModifierBuilder.
      return new PacketToModifierConverter(singletonCImpl.provideIConfigurationProvider.get(), modifierModel(), new DaoModifier(), singletonCImpl.daoProduct());
    }

    private ModifierModel modifierModel() {
      return new ModifierModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTax());
    }

    private ModifierSelectionController modifierSelectionController() {
      return new ModifierSelectionController(singletonCImpl.provideIConfigurationProvider.get(), modifierTreeBuilder(), new DaoModifier(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ModifiersGroupEditor modifiersGroupEditor() {
      return new ModifiersGroupEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifiersGroup(), singletonCImpl.daoProduct(), new DaoTranslation(), new DaoFormat());
    }

    /**
     * The groups loader is taken from singletonCImpl, not built in this class, so its lifetime
     * follows the application component.
     */
    private ModifierFileController modifierFileController() {
      return new ModifierFileController(productModifiersEditor(), singletonCImpl.modifierGroupsLoader());
    }

    private MeasuringUnitLoader measuringUnitLoader() {
      return new MeasuringUnitLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductModifiersEditor productModifiersEditor() {
      return new ProductModifiersEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifier(), singletonCImpl.daoProduct(), new DaoModifiersGroup(), new DaoTranslation());
    }

    private ModifierLoader modifierLoader() {
      // This loader is given a DaoModifiersGroup, not a DaoModifier.
      return new ModifierLoader(new DaoModifiersGroup());
    }

    private ModifiersGroupLoader modifiersGroupLoader() {
      return new ModifiersGroupLoader(new DaoModifiersGroup());
    }

    private ShopEditor shopEditor() {
      return new ShopEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private OmnichannelController omnichannelController() {
      return new OmnichannelController(singletonCImpl.provideIConfigurationProvider.get(), customerLoader(), shopListLoader());
    }

    /**
     * Calls channelEditor() separately, so this controller and OrdersToDeliverController never
     * share a ChannelEditor.
     */
    private OmnichannelOrdersToDeliverController omnichannelOrdersToDeliverController() {
      return new OmnichannelOrdersToDeliverController(omnichannelOrdersToDeliverLoader(), omnichannelOrdersStateEditor(), channelEditor());
    }

    private OmnichannelOrdersToDeliverLoader omnichannelOrdersToDeliverLoader() {
      return new OmnichannelOrdersToDeliverLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private OmnichannelOrdersStateEditor omnichannelOrdersStateEditor() {
      // Both order-state editors receive the singleton component provider's object, so they reach
      // the same application-wide bindings.
      return new OmnichannelOrdersStateEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * Four positional collaborators, each freshly built for this controller.
     */
    private OrdersToDeliverController ordersToDeliverController() {
      return new OrdersToDeliverController(ordersToDeliverLoader(), ordersStateEditor(), vehicleSellerLoader(), channelEditor());
    }

    private OrdersToDeliverLoader ordersToDeliverLoader() {
      return new OrdersToDeliverLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private OrdersStateEditor ordersStateEditor() {
      return new OrdersStateEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private VehicleSellerLoader vehicleSellerLoader() {
      return new VehicleSellerLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ChannelEditor channelEditor() {
      return new ChannelEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private icg.android.database.models.paymentMean.PaymentMeanEditor paymentMeanEditor2() {
      return new icg.android.database.models.paymentMean.PaymentMeanEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoTax());
    }

    private PendingPaymentsController pendingPaymentsController() {
      return new PendingPaymentsController(singletonCImpl.provideIConfigurationProvider.get(), pendingPaymentsEditor(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private PendingPaymentsEditor pendingPaymentsEditor() {
      // Mixes per-call objects (daoCashTransaction(), cashdroPaymentManager(), new DAOs) with
      // singleton helpers (default values loader, currency changer, service type manager). Only
      // the latter can carry state across editors.
      return new PendingPaymentsEditor(daoCashTransaction(), singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoSeller(), singletonCImpl.cashTransactionDefaultValuesLoader(), cashdroPaymentManager(), singletonCImpl.currencyChanger(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.serviceTypeManager());
    }

    private PickingTeamEditor pickingTeamEditor() {
      return new PickingTeamEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PickingTeamLoader pickingTeamLoader() {
      return new PickingTeamLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PortalRestLoader portalRestLoader() {
      return new PortalRestLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PosController posController() {
      // Sixteen positional arguments. Several are plain DAOs of different types (DaoPos, DaoRoom,
      // DaoRoomState, DaoCashCountCalculator), so their order must match the constructor exactly.
      // The sub-editors are each built fresh for this controller.
      return new PosController(singletonCImpl.provideIConfigurationProvider.get(), posEditor(), posTypeLoader(), kioskConfigurationEditor(), hioScreenConfigurationEditor(), hioScheduleConfigurationEditor(), hioDeliveryConfigurationEditor(), sittingConfigurationEditor(), orderNoticerConfigurationEditor(), hioBotConfigurationEditor(), new DaoPos(), new DaoRoom(), new DaoRoomState(), new DaoCashCountCalculator(), sellerLoader(), sellerEditor());
    }

    private PosTypeLoader posTypeLoader() {
      return new PosTypeLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private HioScreenConfigurationEditor hioScreenConfigurationEditor() {
      return new HioScreenConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private HioScheduleConfigurationEditor hioScheduleConfigurationEditor() {
      return new HioScheduleConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private HioDeliveryConfigurationEditor hioDeliveryConfigurationEditor() {
      return new HioDeliveryConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private SittingConfigurationEditor sittingConfigurationEditor() {
      return new SittingConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos(), new DaoShop());
    }

    private OrderNoticerConfigurationEditor orderNoticerConfigurationEditor() {
      return new OrderNoticerConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos());
    }

    private HioBotConfigurationEditor hioBotConfigurationEditor() {
      return new HioBotConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos());
    }

    private CashdroLinker cashdroLinker() {
      return new CashdroLinker(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PosSituationsController posSituationsController() {
      return new PosSituationsController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PosTypeController posTypeController() {
      // Gets its own PosTypeLoader, separate from the one handed to posController().
      return new PosTypeController(posTypeLoader(), posTypeEditor());
    }

    private PosTypeEditor posTypeEditor() {
      return new PosTypeEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SaleOnHoldLoader saleOnHoldLoader() {
      // Builds a new SalesOnHoldServiceFactory on every call; only its local service and daoSale()
      // come from the singleton side.
      return new SaleOnHoldLoader(salesOnHoldServiceFactory(), new DaoCurrency(), new DaoSeller(), new DaoLog(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator());
    }

    private SalesOnHoldServiceFactory salesOnHoldServiceFactory() {
      // Choosing between the local service and daoSale() is left to the factory. Both are supplied
      // so either path is available.
      return new SalesOnHoldServiceFactory(new DaoShop(), new DaoConfiguration(), singletonCImpl.salesOnHoldServiceLocal(), singletonCImpl.daoSale());
    }

    private PosTypePaymentMeanEditor posTypePaymentMeanEditor() {
      return new PosTypePaymentMeanEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PriceListEditor priceListEditor() {
      return new PriceListEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily(), new DaoPrices(), new DaoShift());
    }

    private ProductSizeSorter productSizeSorter() {
      return new ProductSizeSorter(singletonCImpl.daoProduct(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PrintJobManagementController printJobManagementController() {
      return new PrintJobManagementController(new DaoPrintManager());
    }

    private ProductController productController() {
      // lineBuilder() and priceListLoader() are built per call; configuration, daoProduct() and
      // the component provider come from the singleton side.
      return new ProductController(singletonCImpl.provideIConfigurationProvider.get(), inventoryEditor(), lineBuilder(), priceListLoader(), singletonCImpl.daoProduct(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private HiddenFamilyEditor hiddenFamilyEditor() {
      return new HiddenFamilyEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily());
    }

    private SellerGroupRelationsEditor sellerGroupRelationsEditor() {
      return new SellerGroupRelationsEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private ProductDimensionEditor productDimensionEditor() {
      return new ProductDimensionEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), singletonCImpl.daoFamily(), new DaoPrices(), new DaoBarCode());
    }

    private ProductsFormatEditor productsFormatEditor() {
      // costCalculator() is obtained from singletonCImpl, so cost rules are shared with other
      // users of that helper.
      return new ProductsFormatEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), singletonCImpl.daoProduct(), singletonCImpl.daoFamily(), new DaoBarCode(), singletonCImpl.costCalculator(), new DaoModifier());
    }

    private SizeConverterEditor sizeConverterEditor() {
      return new SizeConverterEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductMultiSelectionController productMultiSelectionController() {
      return new ProductMultiSelectionController(singletonCImpl.daoProduct(), new DaoModifiersGroup(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductPickerController productPickerController() {
      // Each datasource is created new per controller. Pickers opened on separate calls do not
      // share cached lists.
      return new ProductPickerController(singletonCImpl.provideIConfigurationProvider.get(), new FamilyDatasource(), new DepartmentDatasource(), new BrandDatasource(), new SeasonDatasource(), new ProviderDatasource(), new LocationDatasource(), new ProductDatasource());
    }

    private ProductListEditor productListEditor() {
      return new ProductListEditor(singletonCImpl.daoProduct());
    }

    private ProductPropertiesEditor productPropertiesEditor() {
      return new ProductPropertiesEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductionTeamEditor productionTeamEditor() {
      return new ProductionTeamEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SelfCheckoutController selfCheckoutController() {
      // Eighteen positional arguments. productLocator() here is a separate instance from the one
      // given to modifierBuilder(), and the scale, LED display and device manager objects are all
      // built fresh for this controller.
      return new SelfCheckoutController(productSearch2(), productWeightChecker(), scaleManager(), ledDisplayManager(), sellerAuthentication(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getExternalModuleProvider.get(), selfCheckoutLoyalty(), singletonCImpl.provideIConfigurationProvider.get(), mixAndMatch(), selfCheckoutDeviceManager(), kioskCashTransactionController(), new DaoPaymentMean(), singletonCImpl.daoFamily(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), productLocator(), singletonCImpl.daoProduct(), new DaoShop());
    }

    private SelfCheckoutDeviceManager selfCheckoutDeviceManager() {
      // The device manager receives its own scale, LED display and printer editors. These are
      // separate from scaleManager() and ledDisplayManager(), which the self-checkout controller
      // receives directly.
      return new SelfCheckoutDeviceManager(singletonCImpl.provideIConfigurationProvider.get(), scaleEditor(), ledDisplayEditor(), printerEditor());
    }

    private SelfCheckoutLoyalty selfCheckoutLoyalty() {
      return new SelfCheckoutLoyalty(singletonCImpl.provideIConfigurationProvider.get());
    }

    private LedDisplayManager ledDisplayManager() {
      return new LedDisplayManager(singletonCImpl.provideIConfigurationProvider.get());
    }

    private UnavailableProductsSynchronizer unavailableProductsSynchronizer() {
      // Each synchronizer gets its own DaoUnavailableProducts and DaoSync.
      return new UnavailableProductsSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoUnavailableProducts(), new DaoSync());
    }

    private ProductAvailabilityManager productAvailabilityManager() {
      return new ProductAvailabilityManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private PurchaseOrderReceptionController purchaseOrderReceptionController() {
      return new PurchaseOrderReceptionController(singletonCImpl.provideIConfigurationProvider.get(), purchaseProductLocator(), singletonCImpl.daoProduct(), cloudDocumentLoader(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private PurchaseOrderEditor purchaseOrderEditor() {
      // DaoTax is created inline, so each editor holds its own. lineCalculator() is asked of the
      // singleton component, not of this class.
      return new PurchaseOrderEditor(singletonCImpl.provideIConfigurationProvider.get(), costLoader(), daoPurchase(), singletonCImpl.daoProduct(), new DaoTax(), totalsCalculator(), singletonCImpl.lineCalculator(), documentTypeLoader());
    }

    private ActionAuditHelper actionAuditHelper() {
      return new ActionAuditHelper(singletonCImpl.provideIConfigurationProvider.get(), new DaoAudit());
    }

    private DaoReservation daoReservation() {
      // The DaoRoom and DaoCustomer are created here and belong only to this DaoReservation.
      // Another call yields another pair.
      return new DaoReservation(new DaoRoom(), new DaoCustomer());
    }

    private ReservationEditor reservationEditor() {
      // A single call creates three distinct DaoRoom objects: one passed here directly, one inside
      // reservationDataSource(), and one inside the DaoReservation that reservationSynchronized()
      // builds.
      return new ReservationEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), new DaoRoom(), hubProxy(), sittingLiteralsEditor(), saleEditor(), roomLoader(), hiobotProxy(), reservationDataSource(), new DaoPos());
    }

    private RFIDTagGenerator rFIDTagGenerator() {
      return new RFIDTagGenerator(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductionTeamLoader productionTeamLoader() {
      return new ProductionTeamLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ReceiptDesignEditor receiptDesignEditor() {
      return new ReceiptDesignEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SaleOrderListController saleOrderListController() {
      return new SaleOrderListController(saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private DocumentBuilder documentBuilder() {
      // The cash count builder and singleton component come through provider get() calls.
      // DaoSeller and DaoDocumentType are new objects created only for this builder.
      return new DocumentBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), documentLineBuilder(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), new DaoDocumentType(), singletonCImpl.serviceTypeManager());
    }

    private ResolutionNumbersEditor resolutionNumbersEditor() {
      return new ResolutionNumbersEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SaleOrderProcessorController saleOrderProcessorController() {
      // documentBuilder() is built afresh here, including its own DaoSeller and DaoDocumentType.
      // Changes to that builder's state stay inside this controller.
      return new SaleOrderProcessorController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(), barCodeLocator(), documentBuilder(), warehouseLoader());
    }

    private BarCodeLocator barCodeLocator() {
      return new BarCodeLocator(singletonCImpl.daoProduct(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private OccupyManagerTable occupyManagerTable() {
      // The HiobotProxy created for this manager is not the one ReservationEditor receives when
      // both are built for the same ReservationController.
      return new OccupyManagerTable(singletonCImpl.provideIConfigurationProvider.get(), hiobotProxy(), new DaoRoom(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private CalculateRoomAvailability calculateRoomAvailability() {
      return new CalculateRoomAvailability(new DaoRoom());
    }

    private ReturnReasonLoader returnReasonLoader() {
      return new ReturnReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomEditor roomEditor() {
      // The RoomStateEditor passed here is built by roomStateEditor() specifically for this
      // editor. It is not the one any other caller of roomStateEditor() receives.
      return new RoomEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), new DaoPrices(), hubProxy(), roomStateEditor(), singletonCImpl.hubConfigLoader(), new DaoArea());
    }

    private DepartmentLoader departmentLoader() {
      return new DepartmentLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private GenericReportLoader genericReportLoader() {
      return new GenericReportLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PurchaseReturnController purchaseReturnController() {
      return new PurchaseReturnController(singletonCImpl.provideIConfigurationProvider.get(), purchaseReturnEditor(), documentTypeLoader(), daoPurchase(), new DaoDocumentType());
    }

    private HiobotProxy hiobotProxy() {
      // Each call yields a new proxy. reservationEditor and occupyManagerTable therefore never
      // hold the same HiobotProxy, although both read the same configuration and audit providers.
      return new HiobotProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private MountingReservationOptions mountingReservationOptions() {
      return new MountingReservationOptions(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShopConfigurationHelper shopConfigurationHelper() {
      return new ShopConfigurationHelper(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private SalesGoalsEditor salesGoalsEditor() {
      return new SalesGoalsEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RFIDPurchaseReturnController rFIDPurchaseReturnController() {
      // hiOfficeReturnGenerator() and rFIDReturnEditor() are built per controller. Two return
      // controllers never share a generator.
      return new RFIDPurchaseReturnController(purchaseProductLocator(), rFIDReturnEditor(), hiOfficeReturnGenerator());
    }

    private ShiftsManager shiftsManager() {
      return new ShiftsManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private NotificationMessagesManager notificationMessagesManager() {
      return new NotificationMessagesManager(singletonCImpl.provideIConfigurationProvider.get(), sittingLiteralsEditor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ReturnReasonEditor returnReasonEditor() {
      return new ReturnReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomStateEditor roomStateEditor() {
      // daoSale() is taken from the singleton component, while DaoRoomState is new for each
      // editor.
      return new RoomStateEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoomState(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private RFIDTransferController rFIDTransferController() {
      return new RFIDTransferController(purchaseProductLocator(), rFIDTransferEditor());
    }

    private ReservationSynchronized reservationSynchronized() {
      // The DaoReservation comes from daoReservation(), so this object owns its DaoRoom and
      // DaoCustomer and shares them with no other holder.
      return new ReservationSynchronized(singletonCImpl.provideIConfigurationProvider.get(), daoReservation());
    }

    private ReservationCalendar reservationCalendar() {
      return new ReservationCalendar(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SittingLiteralsEditor sittingLiteralsEditor() {
      // Each editor gets its own DaoTranslation.
      return new SittingLiteralsEditor(new DaoTranslation());
    }

    private BatchDocumentPrinter batchDocumentPrinter() {
      return new BatchDocumentPrinter(cloudDocumentLoader(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomController roomController() {
      // The kitchen print and screen managers, the configuration, audit and cash count builder
      // come from the singleton component's providers. The DAOs, hubProxy() and saleEditor() are
      // rebuilt for each controller.
      return new RoomController(roomLoader(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), new DaoRoom(), new DaoPos(), new DaoSeller(), daoHub(), hubProxy(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), saleEditor(), loyaltyCardLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private HiOfficeReturnGenerator hiOfficeReturnGenerator() {
      return new HiOfficeReturnGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType());
    }

    private InventoryBuilder inventoryBuilder() {
      return new InventoryBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), productLocator(), new DaoInventory(), new DaoInventoryTagReadsOffline(), new DaoInventoryTagReads(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), inventoryEditor(), new DaoShopWarehouse());
    }

    private RoomReservationsManager roomReservationsManager() {
      // roomEditor() already builds a RoomStateEditor internally, and roomStateEditor() builds a
      // second one for the manager itself. State held in one of the two is not visible through the
      // other.
      return new RoomReservationsManager(roomEditor(), roomController(), singletonCImpl.provideIConfigurationProvider.get(), roomStateEditor());
    }

    private SaleOrderToInvoiceController saleOrderToInvoiceController() {
      return new SaleOrderToInvoiceController(saleOrderLoader(), totalsCalculator(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.lineCalculator());
    }

    private ProductInfoLoader productInfoLoader() {
      return new ProductInfoLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private SaleRegisterController saleRegisterController() {
      // The only dependency is the local document loader obtained from the singleton component's
      // provider.
      return new SaleRegisterController(singletonCImpl.getLocalDocumentLoaderProvider.get());
    }

    private ComprobanteDiarioLoader comprobanteDiarioLoader() {
      return new ComprobanteDiarioLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoComprobanteDiario());
    }

    private TipAdjustmentEditor tipAdjustmentEditor() {
      return new TipAdjustmentEditor(totalsCalculator(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private SaleListController saleListController() {
      // tipAdjustmentEditor() and saleOrderEditor() are built for this controller alone. The
      // document loader and the component reference come from the singleton providers, so they are
      // the ones other controllers read as well.
      return new SaleListController(new DaoRoom(), new DaoPos(), singletonCImpl.daoSale(), singletonCImpl.getLocalDocumentLoaderProvider.get(), tipAdjustmentEditor(), saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private AvailableDaysManager availableDaysManager() {
      return new AvailableDaysManager(singletonCImpl.provideIConfigurationProvider.get());
    }

    private BookingConfigurationIsActivated bookingConfigurationIsActivated() {
      return new BookingConfigurationIsActivated(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PrintReservations printReservations() {
      return new PrintReservations(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom());
    }

    private ReservationController reservationController() {
      // One call builds the whole reservation graph from scratch. Each sub-manager gets its own
      // instances: reservationEditor and occupyManagerTable each create a separate HiobotProxy,
      // and reservationEditor and notificationMessagesManager each create a separate
      // SittingLiteralsEditor. Arguments are positional, so the order must match the constructor's
      // parameter list exactly.
      return new ReservationController(singletonCImpl.provideIConfigurationProvider.get(), bookingConfigurationIsActivated(), reservationEditor(), channelsManager(), shiftsManager(), elementsToFilterReservations(), availableDaysManager(), printReservations(), mountingReservationOptions(), notificationMessagesManager(), occupyManagerTable(), reserveTable(), calculateRoomAvailability(), occupationForCurrentTable(), shopEditor(), reservationCalendar());
    }

    private PurchaseController purchaseController() {
      // purchaseEditor(), purchaseProductLocator() and purchaseLineBuilder() are each built for
      // this controller alone. The line builder in turn creates its own DaoTax, separate from the
      // DaoTax passed directly here.
      return new PurchaseController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), purchaseEditor(), purchaseProductLocator(), purchaseLineBuilder(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private SaleDeliveryNoteBuilder saleDeliveryNoteBuilder() {
      return new SaleDeliveryNoteBuilder(saleEditor(), productLocator(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private DocumentDateTester documentDateTester() {
      return new DocumentDateTester(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType());
    }

    private LastSalesModel lastSalesModel() {
      // The loader is built by lastSalesLoader() for this model alone and shares nothing but
      // configuration with other loaders.
      return new LastSalesModel(lastSalesLoader(), documentLineBuilder());
    }

    private ElementsToFilterReservations elementsToFilterReservations() {
      return new ElementsToFilterReservations(roomLoader());
    }

    private RFIDPurchaseReceptionController rFIDPurchaseReceptionController() {
      // A new DaoLog is created for every controller. The audit and configuration values come from
      // the singleton providers.
      return new RFIDPurchaseReceptionController(singletonCImpl.provideIConfigurationProvider.get(), rFIDReceptionEditor(), productLocator(), cloudDocumentLoader(), purchaseEditor(), singletonCImpl.getGlobalAuditProvider.get(), new DaoLog());
    }

    private ProviderEditor providerEditor() {
      return new ProviderEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ReservationDataSource reservationDataSource() {
      // reservationSynchronized() brings its own DaoReservation, so this data source ends up with
      // two separate DaoRoom objects: the one passed here and the one inside that DaoReservation.
      return new ReservationDataSource(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), reservationSynchronized());
    }

    private ChannelsManager channelsManager() {
      return new ChannelsManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private LocalPurchaseLoader localPurchaseLoader() {
      return new LocalPurchaseLoader(singletonCImpl.provideIConfigurationProvider.get(), daoPurchase(), new DaoSeller(), providerLoader());
    }

    private LastSalesLoader lastSalesLoader() {
      return new LastSalesLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSelectorModel productSelectorModel() {
      return new ProductSelectorModel(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private RFIDReturnEditor rFIDReturnEditor() {
      return new RFIDReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoTax());
    }

    private ProgramLockEditor programLockEditor() {
      return new ProgramLockEditor(singletonCImpl.provideIConfigurationProvider.get(), posEditor(), new DaoPos());
    }

    private RQuioskController rQuioskController() {
      // DaoShop and DaoPaymentMean are built here. The external module and payment gateway
      // utilities are read from the singleton component's providers at construction time.
      return new RQuioskController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), sellerAuthentication(), singletonCImpl.getExternalModuleProvider.get(), new DaoShop(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), new DaoPaymentMean(), kioskCashTransactionController());
    }

    private RFIDTransferEditor rFIDTransferEditor() {
      // Ten positional arguments follow. DaoTax, DaoDocType, DaoPrices and the purchase DAO from
      // daoPurchase() are distinct per editor, and several neighbouring parameters are DAOs, so
      // their order must track the constructor.
      return new RFIDTransferEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct(), new DaoTax(), new DaoDocType(), daoPurchase(), new DaoPrices(), documentTypeLoader(), totalsCalculator(), singletonCImpl.lineCalculator());
    }

    private RFIDReceptionEditor rFIDReceptionEditor() {
      return new RFIDReceptionEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct(), new DaoTax(), documentTypeLoader());
    }

    private LabelDesignManager labelDesignManager() {
      return new LabelDesignManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), labelDesignLoader());
    }

    private PurchaseLineBuilder purchaseLineBuilder() {
      // Stock loading and format stock calculation come from this class's methods. Product data
      // comes from the singleton component's daoProduct().
      return new PurchaseLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), stockLoader(), formatStockCalculator(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct());
    }

    private OccupationForCurrentTable occupationForCurrentTable() {
      return new OccupationForCurrentTable(singletonCImpl.provideIConfigurationProvider.get());
    }

    private LabelBarcodeManager labelBarcodeManager() {
      return new LabelBarcodeManager(singletonCImpl.provideIConfigurationProvider.get(), productLocator(), barCodeEditor());
    }

    private PurchaseOrderController purchaseOrderController() {
      // Only the purchase order editor and cloud document loader are injected. Configuration
      // reaches this controller solely through the editor.
      return new PurchaseOrderController(purchaseOrderEditor(), cloudDocumentLoader());
    }

    private ReserveTable reserveTable() {
      return new ReserveTable(new DaoPos(), new DaoRoom());
    }

    private LabelPrintManager labelPrintManager() {
      return new LabelPrintManager(singletonCImpl.provideIConfigurationProvider.get(), productLoader(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * The factory methods in this class keep no instance. Each call constructs a new object graph,
     * including fresh DAOs such as new DaoSeller(). Two callers share an object only when it comes
     * from a singletonCImpl provider.
     */
    private SalesOnHoldConflictsController salesOnHoldConflictsController() {
      return new SalesOnHoldConflictsController(singletonCImpl.daoSale(), new DaoSeller(), new DaoPos(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), hubProxy());
    }

    private ScaleConfigurationController scaleConfigurationController() {
      return new ScaleConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), scaleEditor());
    }

    private ScheduleEditor scheduleEditor() {
      return new ScheduleEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoShift(), new DaoSeller(), new DaoCancellationReasons());
    }

    /**
     * The ScheduleEditor used here is a new one from scheduleEditor(). It is not the editor handed
     * to scheduleMobileController() or to any other caller.
     */
    private ScheduleController scheduleController() {
      return new ScheduleController(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), singletonCImpl.daoProduct(), shiftLocalService(), scheduleEditor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private WeekViewController weekViewController() {
      return new WeekViewController(scheduleController());
    }

    private ScheduleMobileController scheduleMobileController() {
      return new ScheduleMobileController(singletonCImpl.provideIConfigurationProvider.get(), shiftLocalService(), scheduleEditor());
    }

    private WeightInputController weightInputController() {
      return new WeightInputController(singletonCImpl.provideIConfigurationProvider.get(), scaleManager(), productSearch2(), productImageSearch(), singletonCImpl.daoProduct());
    }

    private SellerGroupEditor sellerGroupEditor() {
      return new SellerGroupEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private SellerProfileEditor sellerProfileEditor() {
      return new SellerProfileEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private ProfileFrameController profileFrameController() {
      // sellerProfileEditor() is called here, so this controller's profile editor is separate from
      // any other SellerProfileEditor created by this component.
      return new ProfileFrameController(sellerProfileEditor(), userLoader(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get(), new DaoModules());
    }

    private DocumentsCounter documentsCounter() {
      return new DocumentsCounter(hubProxy());
    }

    private ServicesCounter servicesCounter() {
      return new ServicesCounter(shiftLocalService());
    }

    private DeliveryPrerequisites deliveryPrerequisites() {
      return new DeliveryPrerequisites(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    private PosSqlExecutionController posSqlExecutionController() {
      return new PosSqlExecutionController(new DaoPosSqlExecution(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ProductBatchSearch productBatchSearch() {
      return new ProductBatchSearch(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductExpirationDaysLoader productExpirationDaysLoader() {
      return new ProductExpirationDaysLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSerialNumberSearch productSerialNumberSearch() {
      return new ProductSerialNumberSearch(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ServiceTypeController serviceTypeController() {
      return new ServiceTypeController(singletonCImpl.provideIConfigurationProvider.get(), new DaoServiceType(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private VersionValidator versionValidator() {
      return new VersionValidator(singletonCImpl.provideIConfigurationProvider.get());
    }

    private AccountAccess accountAccess() {
      return new AccountAccess(new DaoConfiguration(), singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), singletonCImpl.licenseValidator());
    }

    private GroupExport groupExport() {
      // Sync parameters come from a provider held by the singleton component. LogExportDAO and
      // DaoLog are new for every GroupExport.
      return new GroupExport(singletonCImpl.provideSyncParametersManagerProvider.get(), new LogExportDAO(), singletonCImpl.groupExportDAOBuilder(), new DaoLog());
    }

    private ShiftEditor shiftEditor() {
      return new ShiftEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShiftExceptionEditor shiftExceptionEditor() {
      return new ShiftExceptionEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * planningController(), absencesController() and deletePlanningController() each call this. So
     * each controller owns its own EmployeePlanningEditor and its own DaoShift.
     */
    private EmployeePlanningEditor employeePlanningEditor() {
      return new EmployeePlanningEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PlanningController planningController() {
      return new PlanningController(employeePlanningEditor());
    }

    private AbsencesController absencesController() {
      return new AbsencesController(employeePlanningEditor());
    }

    private DeletePlanningController deletePlanningController() {
      return new DeletePlanningController(employeePlanningEditor());
    }

    private ShopGroupEditor shopGroupEditor() {
      return new ShopGroupEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CustomerScreenEditor customerScreenEditor() {
      return new CustomerScreenEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoLog(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ShopListController shopListController() {
      // customerScreenEditor() builds a new CustomerScreenEditor with its own DaoLog for each
      // ShopListController.
      return new ShopListController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), shopEditor(), customerScreenEditor(), new DaoLabel());
    }

    private ShrinkageReasonEditor shrinkageReasonEditor() {
      return new ShrinkageReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShrinkageReasonLoader shrinkageReasonLoader() {
      return new ShrinkageReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CountryLoader countryLoader() {
      return new CountryLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SizeTableEditor sizeTableEditor() {
      return new SizeTableEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SizeTableLoader sizeTableLoader() {
      return new SizeTableLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MeasuringFormatLoader measuringFormatLoader() {
      return new MeasuringFormatLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private BrokenSalesCleaner brokenSalesCleaner() {
      return new BrokenSalesCleaner(singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private StartAppValidation startAppValidation() {
      return new StartAppValidation(singletonCImpl.daoSale());
    }

    private CashTransactionGenerator cashTransactionGenerator() {
      return new CashTransactionGenerator(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashType(), new DaoSeller(), new DaoPaymentMean(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ReportFactory reportFactory() {
      return new ReportFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private MigrationManager migrationManager() {
      return new MigrationManager(new DaoConfiguration(), new DaoSync(), new DaoPos(), new DaoDevice(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private LockEraser lockEraser() {
      // The LockEraser receives the broken-sales recovery object built at the same moment. Nothing
      // else holds that object.
      return new LockEraser(singletonCImpl.provideIConfigurationProvider.get(), brokenSalesRecover());
    }

    private DiscontinuedPriceListEraser discontinuedPriceListEraser() {
      return new DiscontinuedPriceListEraser(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices());
    }

    private TaxEditor taxEditor() {
      return new TaxEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax());
    }

    private TaxLoader taxLoader() {
      return new TaxLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private FiscalModuleController fiscalModuleController() {
      return new FiscalModuleController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TimeBillingEditor timeBillingEditor() {
      return new TimeBillingEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoTimeBilling());
    }

    private TimeClockEditor timeClockEditor() {
      return new TimeClockEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Arguments are matched to the TotalController constructor by position, so this list has to
     * follow the constructor's parameter order exactly. Each call also builds a new SaleEditor,
     * CustomerEditor, VoucherManager and the other sub-objects created by the local methods.
     */
    private TotalController totalController() {
      return new TotalController(saleEditor(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), new DaoDiscountReasons(), new DaoCashdrawerControl(), new DaoPrices(), new DaoTax(), hubProxy(), customerLoader(), customerEditor(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), loyaltyCardLoader(), loyaltyCardEditor(), voucherManager(), totalGenerator(), totalSplitter(), singletonCImpl.getCashCountBuilderProvider.get(), fiscalPrinterTotalizationHelper(), lineBuilder(), new DaoCashType(), singletonCImpl.documentCloudEditor(), tableMinAmountTester(), new DaoCurrency(), new DaoPaymentMean(), applyCustomerTaxes(), bonusConsumptionManager(), singletonCImpl.serviceTypeManager(), orderTicketEditor(), new DaoDocumentType());
    }

    private PaymentConditionBuilder paymentConditionBuilder() {
      return new PaymentConditionBuilder(new DaoPaymentMean(), new DaoPaymentCondition());
    }

    private RiskModel riskModel() {
      return new RiskModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    private TransferReasonEditor transferReasonEditor() {
      return new TransferReasonEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private TransferReasonLoader transferReasonLoader() {
      return new TransferReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TranslationEditor translationEditor() {
      return new TranslationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoTranslation(), new DaoMenu(), singletonCImpl.daoFamily(), new DaoModifiersGroup());
    }

    private UnavailableProductsController unavailableProductsController() {
      return new UnavailableProductsController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoUnavailableProducts());
    }

    private VehicleEditor vehicleEditor() {
      return new VehicleEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoVehicle());
    }

    private ZoneEditor zoneEditor() {
      return new ZoneEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoZone());
    }

    private ZoneLoader zoneLoader() {
      return new ZoneLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoScreenOrderLine daoScreenOrderLine() {
      // Construction chain: the line modifier DAO goes into the line DAO, which goes into the
      // header DAO. Each level receives the one below it through its constructor.
      return new DaoScreenOrderLine(new DaoScreenOrderLineModifier());
    }

    private DaoScreenOrderHeader daoScreenOrderHeader() {
      return new DaoScreenOrderHeader(daoScreenOrderLine());
    }

    /**
     * Besides the header and line DAOs passed in, the header DAO wraps a line DAO of its own. One
     * call therefore yields two separate DaoScreenOrderLine instances.
     */
    private DaoScreenOrder daoScreenOrder() {
      return new DaoScreenOrder(singletonCImpl.provideIConfigurationProvider.get(), daoScreenOrderHeader(), daoScreenOrderLine(), singletonCImpl.daoSale());
    }

    /**
     * The header and line DAOs passed here are new instances. They are distinct from those inside
     * the DaoScreenOrder built in the same argument list, so state held in one is not visible
     * through the other.
     */
    private KDSOrderListController kDSOrderListController() {
      return new KDSOrderListController(singletonCImpl.provideIConfigurationProvider.get(), daoScreenOrder(), daoScreenOrderHeader(), daoScreenOrderLine(), singletonCImpl.daoSale());
    }

    /**
     * The constructor runs first, and then injectKDSController fills in the member-injected
     * fields. The KDSController constructor can therefore rely only on its five arguments, not on
     * injected members.
     */
    private KDSController kDSController() {
      // new DaoRoom() gives this controller its own room DAO, separate from the one inside
      // accountAccess().
      return injectKDSController(KDSController_Factory.newInstance(singletonCImpl.provideIConfigurationProvider.get(), kDSOrderListController(), posEditor(), singletonCImpl.getGlobalAuditProvider.get(), new DaoRoom()));
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The empty key set means no view model is registered for activities under this component.
      // It has to stay equal to the set returned by getViewModelKeys(). A new ViewModelCBuilder is
      // made on every call.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableMap.<Class<?>, Boolean>of(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Must hold the same keys as the set passed in getHiltInternalFactoryFactory(). Both are
      // currently empty.
      return ImmutableMap.<Class<?>, Boolean>of();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder per call, tied to the same singleton and retained components as this
      // activity.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment components receive all three parents, so a fragment can resolve singleton,
      // retained and activity bindings.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // View components get the same three parents as fragments.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Every public inject method here only forwards to a private counterpart with a numeric
     * suffix, which performs the actual injection into the activity.
     */
    @Override
    public void injectAddressSelectionActivity(AddressSelectionActivity arg0) {
      injectAddressSelectionActivity2(arg0);
    }

    @Override
    public void injectAreaActivity(AreaActivity arg0) {
      injectAreaActivity2(arg0);
    }

    @Override
    public void injectAreaListActivity(AreaListActivity arg0) {
      injectAreaListActivity2(arg0);
    }

    @Override
    public void injectBakeryActivity(BakeryActivity arg0) {
      injectBakeryActivity2(arg0);
    }

    @Override
    public void injectDeliveryActivity(DeliveryActivity arg0) {
      injectDeliveryActivity2(arg0);
    }

    /**
     * This overload is for icg.android.delivery.DeliveryActivity, a different class from the
     * imported icg.android.bakery.delivery.DeliveryActivity above. The argument's static type
     * picks the overload. This one forwards to injectDeliveryActivity3, not
     * injectDeliveryActivity2.
     */
    @Override
    public void injectDeliveryActivity(icg.android.delivery.DeliveryActivity arg0) {
      injectDeliveryActivity3(arg0);
    }

    @Override
    public void injectFormulaCalculatorActivity(FormulaCalculatorActivity arg0) {
      injectFormulaCalculatorActivity2(arg0);
    }

    @Override
    public void injectProductionActivity(ProductionActivity arg0) {
      injectProductionActivity2(arg0);
    }

    @Override
    public void injectBarDocumentsActivity(BarDocumentsActivity arg0) {
      injectBarDocumentsActivity2(arg0);
    }

    @Override
    public void injectBarcodeConfigurationActivity(BarcodeConfigurationActivity arg0) {
      injectBarcodeConfigurationActivity2(arg0);
    }

    @Override
    public void injectEAN13ConfigurationActivity(EAN13ConfigurationActivity arg0) {
      injectEAN13ConfigurationActivity2(arg0);
    }

    @Override
    public void injectEAN13DocumentConfigurationActivity(EAN13DocumentConfigurationActivity arg0) {
      injectEAN13DocumentConfigurationActivity2(arg0);
    }

    @Override
    public void injectBlindReceptionActivity(BlindReceptionActivity arg0) {
      injectBlindReceptionActivity2(arg0);
    }

        /**
         * Every override follows the same shape: the public method fixes the signature ActivityC
         * demands and passes the same instance, unchanged, to the like-named method ending in 2.
         * Nothing is checked here, so a null argument reaches that method as is. Dagger injects by
         * the declared parameter type. It fills the members that type declares or inherits, never
         * fields added only by a subclass, so each concrete type needs its own entry.
         */
        @Override
        public void injectBonusActivity(BonusActivity injectedBonusActivity) {
            injectBonusActivity2(injectedBonusActivity);
        }

        /**
         * List and detail screens, such as this one and the one above, are separate types with
         * separate entries. Injecting a list screen through the single-item method would miss the
         * list screen's own fields.
         */
        @Override
        public void injectBonusListActivity(BonusListActivity injectedBonusListActivity) {
            injectBonusListActivity2(injectedBonusListActivity);
        }

        @Override
        public void injectCancellationReasonListActivity(CancellationReasonListActivity injectedCancellationReasonListActivity) {
            injectCancellationReasonListActivity2(injectedCancellationReasonListActivity);
        }

        @Override
        public void injectCarrierActivity(CarrierActivity injectedCarrierActivity) {
            injectCarrierActivity2(injectedCarrierActivity);
        }

        @Override
        public void injectCarrierSelectionActivity(CarrierSelectionActivity injectedCarrierSelectionActivity) {
            injectCarrierSelectionActivity2(injectedCarrierSelectionActivity);
        }

        @Override
        public void injectCashBoxAdjustActivity(CashBoxAdjustActivity injectedCashBoxAdjustActivity) {
            injectCashBoxAdjustActivity2(injectedCashBoxAdjustActivity);
        }

        @Override
        public void injectCashCountListActivity(CashCountListActivity injectedCashCountListActivity) {
            injectCashCountListActivity2(injectedCashCountListActivity);
        }

        @Override
        public void injectCashOutReasonActivity(CashOutReasonActivity injectedCashOutReasonActivity) {
            injectCashOutReasonActivity2(injectedCashOutReasonActivity);
        }

        @Override
        public void injectCashOutReasonListActivity(CashOutReasonListActivity injectedCashOutReasonListActivity) {
            injectCashOutReasonListActivity2(injectedCashOutReasonListActivity);
        }

        @Override
        public void injectCashTransactionActivity(CashTransactionActivity injectedCashTransactionActivity) {
            injectCashTransactionActivity2(injectedCashTransactionActivity);
        }

        @Override
        public void injectCashTransactionListActivity(CashTransactionListActivity injectedCashTransactionListActivity) {
            injectCashTransactionListActivity2(injectedCashTransactionListActivity);
        }

        /**
         * The three cash count screens share a package but are distinct types, so each keeps its
         * own method. Removing one entry leaves that screen without injection, even if the others
         * still work.
         */
        @Override
        public void injectCashCountDeclarationActivity(CashCountDeclarationActivity injectedCashCountDeclarationActivity) {
            injectCashCountDeclarationActivity2(injectedCashCountDeclarationActivity);
        }

        @Override
        public void injectCashCountXActivity(CashCountXActivity injectedCashCountXActivity) {
            injectCashCountXActivity2(injectedCashCountXActivity);
        }

        @Override
        public void injectCashCountZActivity(CashCountZActivity injectedCashCountZActivity) {
            injectCashCountZActivity2(injectedCashCountZActivity);
        }

        @Override
        public void injectCashdroConfigurationActivity(CashdroConfigurationActivity injectedCashdroConfigurationActivity) {
            injectCashdroConfigurationActivity2(injectedCashdroConfigurationActivity);
        }

        @Override
        public void injectCashdroCurrentStateActivity(CashdroCurrentStateActivity injectedCashdroCurrentStateActivity) {
            injectCashdroCurrentStateActivity2(injectedCashdroCurrentStateActivity);
        }

        @Override
        public void injectCashdroManagerActivity(CashdroManagerActivity injectedCashdroManagerActivity) {
            injectCashdroManagerActivity2(injectedCashdroManagerActivity);
        }

        @Override
        public void injectCashdroPaymentActivity(CashdroPaymentActivity injectedCashdroPaymentActivity) {
            injectCashdroPaymentActivity2(injectedCashdroPaymentActivity);
        }

        @Override
        public void injectChargeDiscountActivity(ChargeDiscountActivity injectedChargeDiscountActivity) {
            injectChargeDiscountActivity2(injectedChargeDiscountActivity);
        }

        @Override
        public void injectChargeDiscountListActivity(ChargeDiscountListActivity injectedChargeDiscountListActivity) {
            injectChargeDiscountListActivity2(injectedChargeDiscountListActivity);
        }

        @Override
        public void injectCloudImageSelectionActivity(CloudImageSelectionActivity injectedCloudImageSelectionActivity) {
            injectCloudImageSelectionActivity2(injectedCloudImageSelectionActivity);
        }

        @Override
        public void injectCompanyConfigurationActivity(CompanyConfigurationActivity injectedCompanyConfigurationActivity) {
            injectCompanyConfigurationActivity2(injectedCompanyConfigurationActivity);
        }

        @Override
        public void injectConfigurationActivity(ConfigurationActivity injectedConfigurationActivity) {
            injectConfigurationActivity2(injectedConfigurationActivity);
        }

        /**
         * This type sits in a sub-package of configuration but still has its own entry. What
         * counts is the class itself, not where it lives.
         */
        @Override
        public void injectLegalDocumentViewerActivity(LegalDocumentViewerActivity injectedLegalDocumentViewerActivity) {
            injectLegalDocumentViewerActivity2(injectedLegalDocumentViewerActivity);
        }

        @Override
        public void injectConsumptionTypeActivity(ConsumptionTypeActivity injectedConsumptionTypeActivity) {
            injectConsumptionTypeActivity2(injectedConsumptionTypeActivity);
        }

        @Override
        public void injectConsumptionTypeListActivity(ConsumptionTypeListActivity injectedConsumptionTypeListActivity) {
            injectConsumptionTypeListActivity2(injectedConsumptionTypeListActivity);
        }

        @Override
        public void injectContainerChangeActivity(ContainerChangeActivity injectedContainerChangeActivity) {
            injectContainerChangeActivity2(injectedContainerChangeActivity);
        }

        @Override
        public void injectCurrencyActivity(CurrencyActivity injectedCurrencyActivity) {
            injectCurrencyActivity2(injectedCurrencyActivity);
        }

        @Override
        public void injectCurrencyListActivity(CurrencyListActivity injectedCurrencyListActivity) {
            injectCurrencyListActivity2(injectedCurrencyListActivity);
        }

        @Override
        public void injectCustomCodedSelectionAcivity(CustomCodedSelectionAcivity injectedCustomCodedSelectionAcivity) {
            injectCustomCodedSelectionAcivity2(injectedCustomCodedSelectionAcivity);
        }

        @Override
        public void injectCustomerActivity(CustomerActivity injectedCustomerActivity) {
            injectCustomerActivity2(injectedCustomerActivity);
        }

        /**
         * The required-fields screen and its two sub-screens below are separate types. Each one is
         * injected only through its own method, never through the parent screen's.
         */
        @Override
        public void injectCustomerRequiredFieldsActivity(CustomerRequiredFieldsActivity injectedCustomerRequiredFieldsActivity) {
            injectCustomerRequiredFieldsActivity2(injectedCustomerRequiredFieldsActivity);
        }

        @Override
        public void injectCustomerAttributeSelectionActivity(CustomerAttributeSelectionActivity injectedCustomerAttributeSelectionActivity) {
            injectCustomerAttributeSelectionActivity2(injectedCustomerAttributeSelectionActivity);
        }

        @Override
        public void injectCustomerRequiredFieldsTranslationsActivity(CustomerRequiredFieldsTranslationsActivity injectedCustomerRequiredFieldsTranslationsActivity) {
            injectCustomerRequiredFieldsTranslationsActivity2(injectedCustomerRequiredFieldsTranslationsActivity);
        }

        @Override
        public void injectCustomerSelectionActivity(CustomerSelectionActivity injectedCustomerSelectionActivity) {
            injectCustomerSelectionActivity2(injectedCustomerSelectionActivity);
        }

        @Override
        public void injectDailyCashCountActivity(DailyCashCountActivity injectedDailyCashCountActivity) {
            injectDailyCashCountActivity2(injectedDailyCashCountActivity);
        }

        @Override
        public void injectDateSelectionActivity(DateSelectionActivity injectedDateSelectionActivity) {
            injectDateSelectionActivity2(injectedDateSelectionActivity);
        }

        @Override
        public void injectDeliverManagementActivity(DeliverManagementActivity injectedDeliverManagementActivity) {
            injectDeliverManagementActivity2(injectedDeliverManagementActivity);
        }

        @Override
        public void injectDeliveryMenActivity(DeliveryMenActivity injectedDeliveryMenActivity) {
            injectDeliveryMenActivity2(injectedDeliveryMenActivity);
        }

        @Override
        public void injectDemoScreenActivity(DemoScreenActivity injectedDemoScreenActivity) {
            injectDemoScreenActivity2(injectedDemoScreenActivity);
        }

        @Override
        public void injectDimensionActivity(DimensionActivity injectedDimensionActivity) {
            injectDimensionActivity2(injectedDimensionActivity);
        }

        @Override
        public void injectDimensionGroupGroupActivity(DimensionGroupGroupActivity injectedDimensionGroupGroupActivity) {
            injectDimensionGroupGroupActivity2(injectedDimensionGroupGroupActivity);
        }

        @Override
        public void injectDimensionGroupListActivity(DimensionGroupListActivity injectedDimensionGroupListActivity) {
            injectDimensionGroupListActivity2(injectedDimensionGroupListActivity);
        }

        @Override
        public void injectDimensionListActivity(DimensionListActivity injectedDimensionListActivity) {
            injectDimensionListActivity2(injectedDimensionListActivity);
        }

        @Override
        public void injectDiscountReasonActivity(DiscountReasonActivity injectedDiscountReasonActivity) {
            injectDiscountReasonActivity2(injectedDiscountReasonActivity);
        }

        @Override
        public void injectDiscountReasonListActivity(DiscountReasonListActivity injectedDiscountReasonListActivity) {
            injectDiscountReasonListActivity2(injectedDiscountReasonListActivity);
        }

        @Override
        public void injectDistributionActivity(DistributionActivity injectedDistributionActivity) {
            injectDistributionActivity2(injectedDistributionActivity);
        }

        /**
         * DocumentActivity and HioStockMenuActivity come from the same package but have
         * independent entries. Passing one through the other's method would not compile unless one
         * type extends the other. Even then, only the members of the declared type would be
         * filled.
         */
        @Override
        public void injectDocumentActivity(DocumentActivity injectedDocumentActivity) {
            injectDocumentActivity2(injectedDocumentActivity);
        }

        @Override
        public void injectHioStockMenuActivity(HioStockMenuActivity injectedHioStockMenuActivity) {
            injectHioStockMenuActivity2(injectedHioStockMenuActivity);
        }

        @Override
        public void injectDocumentListActivity(DocumentListActivity injectedDocumentListActivity) {
            injectDocumentListActivity2(injectedDocumentListActivity);
        }

        @Override
        public void injectDocumentModifierActivity(DocumentModifierActivity injectedDocumentModifierActivity) {
            injectDocumentModifierActivity2(injectedDocumentModifierActivity);
        }

        @Override
        public void injectDocumentReceiveActivity(DocumentReceiveActivity injectedDocumentReceiveActivity) {
            injectDocumentReceiveActivity2(injectedDocumentReceiveActivity);
        }

        /**
         * The three return-related screens each keep their own entry for the same reason. Keep
         * their ActivityC declarations and these overrides in step when adding or renaming one.
         */
        @Override
        public void injectDocumentReturnActivity(DocumentReturnActivity injectedDocumentReturnActivity) {
            injectDocumentReturnActivity2(injectedDocumentReturnActivity);
        }

        @Override
        public void injectDocumentReturnLinesActivity(DocumentReturnLinesActivity injectedDocumentReturnLinesActivity) {
            injectDocumentReturnLinesActivity2(injectedDocumentReturnLinesActivity);
        }

        @Override
        public void injectSaleOrderReturnActivity(SaleOrderReturnActivity injectedSaleOrderReturnActivity) {
            injectSaleOrderReturnActivity2(injectedSaleOrderReturnActivity);
        }

        @Override
        public void injectDocumentTrackingActivity(DocumentTrackingActivity injectedDocumentTrackingActivity) {
            injectDocumentTrackingActivity2(injectedDocumentTrackingActivity);
        }

        @Override
        public void injectTransferReceptionActivity(TransferReceptionActivity injectedTransferReceptionActivity) {
            injectTransferReceptionActivity2(injectedTransferReceptionActivity);
        }

        @Override
        public void injectDriversActivity(DriversActivity injectedDriversActivity) {
            injectDriversActivity2(injectedDriversActivity);
        }

        @Override
        public void injectEBTPaymentActivity(EBTPaymentActivity injectedEBTPaymentActivity) {
            injectEBTPaymentActivity2(injectedEBTPaymentActivity);
        }

        /**
         * EntitySelector, GenericSelector and Dashboards lack the Activity suffix, yet they are
         * injected through this same activity-level component. Moving them elsewhere means
         * changing ActivityC's declarations as well as these overrides.
         */
        @Override
        public void injectEntitySelector(EntitySelector injectedEntitySelector) {
            injectEntitySelector2(injectedEntitySelector);
        }

        @Override
        public void injectGenericSelector(GenericSelector injectedGenericSelector) {
            injectGenericSelector2(injectedGenericSelector);
        }

        @Override
        public void injectDashboards(Dashboards injectedDashboards) {
            injectDashboards2(injectedDashboards);
        }

        @Override
        public void injectExchangeRatesActivity(ExchangeRatesActivity injectedExchangeRatesActivity) {
            injectExchangeRatesActivity2(injectedExchangeRatesActivity);
        }

        @Override
        public void injectExternalModulesConfigActivity(ExternalModulesConfigActivity injectedExternalModulesConfigActivity) {
            injectExternalModulesConfigActivity2(injectedExternalModulesConfigActivity);
        }

        @Override
        public void injectFileExportActivity(FileExportActivity injectedFileExportActivity) {
            injectFileExportActivity2(injectedFileExportActivity);
        }

        @Override
        public void injectFileImportActivity(FileImportActivity injectedFileImportActivity) {
            injectFileImportActivity2(injectedFileImportActivity);
        }

        @Override
        public void injectFileNavigationActivity(FileNavigationActivity injectedFileNavigationActivity) {
            injectFileNavigationActivity2(injectedFileNavigationActivity);
        }

        /**
         * FiscalInspectorActivity and NewFiscalInspectorActivity are two types with two entries.
         * An instance must go through the method for its own class, or any fields only that class
         * declares stay unset.
         */
        @Override
        public void injectFiscalInspectorActivity(FiscalInspectorActivity injectedFiscalInspectorActivity) {
            injectFiscalInspectorActivity2(injectedFiscalInspectorActivity);
        }

        @Override
        public void injectNewFiscalInspectorActivity(NewFiscalInspectorActivity injectedNewFiscalInspectorActivity) {
            injectNewFiscalInspectorActivity2(injectedNewFiscalInspectorActivity);
        }

        @Override
        public void injectFiscalPrinterErrorsActivity(FiscalPrinterErrorsActivity injectedFiscalPrinterErrorsActivity) {
            injectFiscalPrinterErrorsActivity2(injectedFiscalPrinterErrorsActivity);
        }

        @Override
        public void injectFormatActivity(FormatActivity injectedFormatActivity) {
            injectFormatActivity2(injectedFormatActivity);
        }

        @Override
        public void injectGatewayConfigActivity(GatewayConfigActivity injectedGatewayConfigActivity) {
            injectGatewayConfigActivity2(injectedGatewayConfigActivity);
        }

        @Override
        public void injectGatewayPaymentActivity(GatewayPaymentActivity injectedGatewayPaymentActivity) {
            injectGatewayPaymentActivity2(injectedGatewayPaymentActivity);
        }

        @Override
        public void injectGenericDocEditorActivity(GenericDocEditorActivity injectedGenericDocEditorActivity) {
            injectGenericDocEditorActivity2(injectedGenericDocEditorActivity);
        }

        @Override
        public void injectGiftReceiptActivity(GiftReceiptActivity injectedGiftReceiptActivity) {
            injectGiftReceiptActivity2(injectedGiftReceiptActivity);
        }

        @Override
        public void injectHardwareConfigActivity(HardwareConfigActivity injectedHardwareConfigActivity) {
            injectHardwareConfigActivity2(injectedHardwareConfigActivity);
        }

        /**
         * Named after its own class only. Like every entry here, it depends on nothing but the
         * instance it receives.
         */
        @Override
        public void injectHioBotSoundConfigurationActivity(HioBotSoundConfigurationActivity injectedHioBotSoundConfigurationActivity) {
            injectHioBotSoundConfigurationActivity2(injectedHioBotSoundConfigurationActivity);
        }

        @Override
        public void injectScaleSaleActivity(ScaleSaleActivity injectedScaleSaleActivity) {
            injectScaleSaleActivity2(injectedScaleSaleActivity);
        }

        @Override
        public void injectHubConfigurationActivity(HubConfigurationActivity injectedHubConfigurationActivity) {
            injectHubConfigurationActivity2(injectedHubConfigurationActivity);
        }

        @Override
        public void injectInvoicingActivity(InvoicingActivity injectedInvoicingActivity) {
            injectInvoicingActivity2(injectedInvoicingActivity);
        }

        @Override
        public void injectIssueListActivity(IssueListActivity injectedIssueListActivity) {
            injectIssueListActivity2(injectedIssueListActivity);
        }

        @Override
        public void injectKeyboardFormattedInputActivity(KeyboardFormattedInputActivity injectedKeyboardFormattedInputActivity) {
            injectKeyboardFormattedInputActivity2(injectedKeyboardFormattedInputActivity);
        }

        /**
         * The method name keeps the lowercase k of the class keyboardInputActivity, while the
         * parameter name uses a capital K. Only the method name must match ActivityC. The
         * parameter name is local and may differ freely.
         */
        @Override
        public void injectkeyboardInputActivity(keyboardInputActivity injectedKeyboardInputActivity) {
            injectkeyboardInputActivity2(injectedKeyboardInputActivity);
        }

        @Override
        public void injectKioskConfigurationActivity(KioskConfigurationActivity injectedKioskConfigurationActivity) {
            injectKioskConfigurationActivity2(injectedKioskConfigurationActivity);
        }

        /**
         * The kiosk customer screen and its dynamic variant below are distinct types. Each needs
         * its own entry even if one builds on the other.
         */
        @Override
        public void injectKioskCustomerActivity(KioskCustomerActivity injectedKioskCustomerActivity) {
            injectKioskCustomerActivity2(injectedKioskCustomerActivity);
        }

        @Override
        public void injectKioskDynamicCustomerActivity(KioskDynamicCustomerActivity injectedKioskDynamicCustomerActivity) {
            injectKioskDynamicCustomerActivity2(injectedKioskDynamicCustomerActivity);
        }

        @Override
        public void injectKioskGenericPasswordsActivity(KioskGenericPasswordsActivity injectedKioskGenericPasswordsActivity) {
            injectKioskGenericPasswordsActivity2(injectedKioskGenericPasswordsActivity);
        }

        @Override
        public void injectKioskNoticeCustomerActivity(KioskNoticeCustomerActivity injectedKioskNoticeCustomerActivity) {
            injectKioskNoticeCustomerActivity2(injectedKioskNoticeCustomerActivity);
        }

        @Override
        public void injectWebApiActivity(WebApiActivity injectedWebApiActivity) {
            injectWebApiActivity2(injectedWebApiActivity);
        }

        @Override
        public void injectKioskAppActivity(KioskAppActivity injectedKioskAppActivity) {
            injectKioskAppActivity2(injectedKioskAppActivity);
        }

        @Override
        public void injectKitActivity(KitActivity injectedKitActivity) {
            injectKitActivity2(injectedKitActivity);
        }

        @Override
        public void injectKitchenPrintersActivity(KitchenPrintersActivity injectedKitchenPrintersActivity) {
            injectKitchenPrintersActivity2(injectedKitchenPrintersActivity);
        }

        @Override
        public void injectLabelDesignActivity(LabelDesignActivity injectedLabelDesignActivity) {
            injectLabelDesignActivity2(injectedLabelDesignActivity);
        }

        @Override
        public void injectLabelDesignListActivity(LabelDesignListActivity injectedLabelDesignListActivity) {
            injectLabelDesignListActivity2(injectedLabelDesignListActivity);
        }

        @Override
        public void injectLabelsListActivity(LabelsListActivity injectedLabelsListActivity) {
            injectLabelsListActivity2(injectedLabelsListActivity);
        }

        @Override
        public void injectLicenseAgreementActivity(LicenseAgreementActivity injectedLicenseAgreementActivity) {
            injectLicenseAgreementActivity2(injectedLicenseAgreementActivity);
        }

        /**
         * Same delegation as every other entry. The activity passes itself in, and this component
         * supplies the dependencies its type declares.
         */
        @Override
        public void injectLoginActivity(LoginActivity injectedLoginActivity) {
            injectLoginActivity2(injectedLoginActivity);
        }

        /**
         * The loyalty screens span two packages, but each type is handled alone. The package split
         * has no effect on injection.
         */
        @Override
        public void injectLoyaltyCardActivity(LoyaltyCardActivity injectedLoyaltyCardActivity) {
            injectLoyaltyCardActivity2(injectedLoyaltyCardActivity);
        }

        @Override
        public void injectLoyaltyCardSelectionActivity(LoyaltyCardSelectionActivity injectedLoyaltyCardSelectionActivity) {
            injectLoyaltyCardSelectionActivity2(injectedLoyaltyCardSelectionActivity);
        }

        @Override
        public void injectLoyaltyCardMovementsActivity(LoyaltyCardMovementsActivity injectedLoyaltyCardMovementsActivity) {
            injectLoyaltyCardMovementsActivity2(injectedLoyaltyCardMovementsActivity);
        }

        @Override
        public void injectPointsRedeemSelectionActivity(PointsRedeemSelectionActivity injectedPointsRedeemSelectionActivity) {
            injectPointsRedeemSelectionActivity2(injectedPointsRedeemSelectionActivity);
        }

        @Override
        public void injectMenuActivity(MenuActivity injectedMenuActivity) {
            injectMenuActivity2(injectedMenuActivity);
        }

        @Override
        public void injectMenuListActivity(MenuListActivity injectedMenuListActivity) {
            injectMenuListActivity2(injectedMenuListActivity);
        }

        /**
         * The three selection-like entries from here (ModSelection, ModifierEditor,
         * ModifierSelection) are unrelated by name to each other's fields. Each method fills only
         * its own type's members.
         */
        @Override
        public void injectModSelectionActivity(ModSelectionActivity injectedModSelectionActivity) {
            injectModSelectionActivity2(injectedModSelectionActivity);
        }

        @Override
        public void injectModifierEditorActivity(ModifierEditorActivity injectedModifierEditorActivity) {
            injectModifierEditorActivity2(injectedModifierEditorActivity);
        }

        @Override
        public void injectModifierListActivity(ModifierListActivity injectedModifierListActivity) {
            injectModifierListActivity2(injectedModifierListActivity);
        }

        @Override
        public void injectModifierSelectionActivity(ModifierSelectionActivity injectedModifierSelectionActivity) {
            injectModifierSelectionActivity2(injectedModifierSelectionActivity);
        }

        @Override
        public void injectModifiersFileActivity(ModifiersFileActivity injectedModifiersFileActivity) {
            injectModifiersFileActivity2(injectedModifiersFileActivity);
        }

        /**
         * Last entry in ActivityC's contract. A new injectable type needs a matching abstract
         * method on ActivityC and an override here, or the class no longer satisfies its parent
         * type.
         */
        @Override
        public void injectModifiersGroupListActivity(ModifiersGroupListActivity injectedModifiersGroupListActivity) {
            injectModifiersGroupListActivity2(injectedModifiersGroupListActivity);
        }

    @Override
    public void injectNotificationsConfigurationActivity(
        NotificationsConfigurationActivity notificationsConfigurationActivity) {
      injectNotificationsConfigurationActivity2(notificationsConfigurationActivity);
    }

    @Override
    public void injectOmnichannelActivity(OmnichannelActivity omnichannelActivity) {
      injectOmnichannelActivity2(omnichannelActivity);
    }

    @Override
    public void injectOmnichannelOrdersToDeliverActivity(
        OmnichannelOrdersToDeliverActivity omnichannelOrdersToDeliverActivity) {
      injectOmnichannelOrdersToDeliverActivity2(omnichannelOrdersToDeliverActivity);
    }

    @Override
    public void injectOrderNoticerAppActivity(OrderNoticerAppActivity orderNoticerAppActivity) {
      injectOrderNoticerAppActivity2(orderNoticerAppActivity);
    }

    @Override
    public void injectOrdersToDeliverActivity(OrdersToDeliverActivity ordersToDeliverActivity) {
      injectOrdersToDeliverActivity2(ordersToDeliverActivity);
    }

    @Override
    public void injectPaymentMeanActivity(PaymentMeanActivity paymentMeanActivity) {
      injectPaymentMeanActivity2(paymentMeanActivity);
    }

    @Override
    public void injectPaymentMeanAliasListActivity(
        PaymentMeanAliasListActivity paymentMeanAliasListActivity) {
      injectPaymentMeanAliasListActivity2(paymentMeanAliasListActivity);
    }

    @Override
    public void injectPaymentMeanListActivity(PaymentMeanListActivity paymentMeanListActivity) {
      injectPaymentMeanListActivity2(paymentMeanListActivity);
    }

    @Override
    public void injectPendingPaymentsActivity(PendingPaymentsActivity pendingPaymentsActivity) {
      injectPendingPaymentsActivity2(pendingPaymentsActivity);
    }

    @Override
    public void injectPickingTeamActivity(PickingTeamActivity pickingTeamActivity) {
      injectPickingTeamActivity2(pickingTeamActivity);
    }

    @Override
    public void injectPickingTeamListActivity(PickingTeamListActivity pickingTeamListActivity) {
      injectPickingTeamListActivity2(pickingTeamListActivity);
    }

    @Override
    public void injectPortalRestActivity(PortalRestActivity portalRestActivity) {
      injectPortalRestActivity2(portalRestActivity);
    }

    @Override
    public void injectPosListActivity(PosListActivity posListActivity) {
      injectPosListActivity2(posListActivity);
    }

    @Override
    public void injectPosSituationsActivity(PosSituationsActivity posSituationsActivity) {
      injectPosSituationsActivity2(posSituationsActivity);
    }

    @Override
    public void injectPosTypeActivity(PosTypeActivity posTypeActivity) {
      injectPosTypeActivity2(posTypeActivity);
    }

    @Override
    public void injectPosTypePaymentMeanActivity(
        PosTypePaymentMeanActivity posTypePaymentMeanActivity) {
      injectPosTypePaymentMeanActivity2(posTypePaymentMeanActivity);
    }

    @Override
    public void injectPriceListEditorActivity(PriceListEditorActivity priceListEditorActivity) {
      injectPriceListEditorActivity2(priceListEditorActivity);
    }

    @Override
    public void injectPriceListSelectionActivity(
        PriceListSelectionActivity priceListSelectionActivity) {
      injectPriceListSelectionActivity2(priceListSelectionActivity);
    }

    @Override
    public void injectPrintJobsManagementActivity(
        PrintJobsManagementActivity printJobsManagementActivity) {
      injectPrintJobsManagementActivity2(printJobsManagementActivity);
    }

    @Override
    public void injectProductCardActivity(ProductCardActivity productCardActivity) {
      injectProductCardActivity2(productCardActivity);
    }

    @Override
    public void injectProductBrowserActivity(ProductBrowserActivity productBrowserActivity) {
      injectProductBrowserActivity2(productBrowserActivity);
    }

    @Override
    public void injectProductDepositSelectionActivity(
        ProductDepositSelectionActivity productDepositSelectionActivity) {
      injectProductDepositSelectionActivity2(productDepositSelectionActivity);
    }

    @Override
    public void injectProductDimensionActivity(ProductDimensionActivity productDimensionActivity) {
      injectProductDimensionActivity2(productDimensionActivity);
    }

    /**
     * ProductActivity and ProductEditorActivity both come from the productEditor package but are
     * separate types with separate helpers. Injecting one never covers the other.
     */
    @Override
    public void injectProductActivity(ProductActivity productActivity) {
      injectProductActivity2(productActivity);
    }

    @Override
    public void injectProductEditorActivity(ProductEditorActivity productEditorActivity) {
      injectProductEditorActivity2(productEditorActivity);
    }

    @Override
    public void injectProductFormatEditorActivity(
        ProductFormatEditorActivity productFormatEditorActivity) {
      injectProductFormatEditorActivity2(productFormatEditorActivity);
    }

    @Override
    public void injectProductGalleryActivity(ProductGalleryActivity productGalleryActivity) {
      injectProductGalleryActivity2(productGalleryActivity);
    }

    @Override
    public void injectProductMultiSelectionActivity(
        ProductMultiSelectionActivity productMultiSelectionActivity) {
      injectProductMultiSelectionActivity2(productMultiSelectionActivity);
    }

    @Override
    public void injectProductPickerActivity(ProductPickerActivity productPickerActivity) {
      injectProductPickerActivity2(productPickerActivity);
    }

    @Override
    public void injectProductPropertiesEditorActivity(
        ProductPropertiesEditorActivity productPropertiesEditorActivity) {
      injectProductPropertiesEditorActivity2(productPropertiesEditorActivity);
    }

    @Override
    public void injectProductSelectionActivity(
        ProductSelectionActivity productSelectionActivity) {
      injectProductSelectionActivity2(productSelectionActivity);
    }

    @Override
    public void injectProductionTeamActivity(ProductionTeamActivity productionTeamActivity) {
      injectProductionTeamActivity2(productionTeamActivity);
    }

    @Override
    public void injectProductionTeamListActivity(
        ProductionTeamListActivity productionTeamListActivity) {
      injectProductionTeamListActivity2(productionTeamListActivity);
    }

    @Override
    public void injectProgramLockActivity(ProgramLockActivity programLockActivity) {
      injectProgramLockActivity2(programLockActivity);
    }

    @Override
    public void injectProviderActivity(ProviderActivity providerActivity) {
      injectProviderActivity2(providerActivity);
    }

    @Override
    public void injectProviderSelectionActivity(
        ProviderSelectionActivity providerSelectionActivity) {
      injectProviderSelectionActivity2(providerSelectionActivity);
    }

    @Override
    public void injectPurchaseActivity(PurchaseActivity purchaseActivity) {
      injectPurchaseActivity2(purchaseActivity);
    }

    @Override
    public void injectPurchaseBySizeActivity(PurchaseBySizeActivity purchaseBySizeActivity) {
      injectPurchaseBySizeActivity2(purchaseBySizeActivity);
    }

    @Override
    public void injectPurchaseListActivity(PurchaseListActivity purchaseListActivity) {
      injectPurchaseListActivity2(purchaseListActivity);
    }

    @Override
    public void injectPurchaseOrderActivity(PurchaseOrderActivity purchaseOrderActivity) {
      injectPurchaseOrderActivity2(purchaseOrderActivity);
    }

    @Override
    public void injectPurchaseOrderReceptionActivity(
        PurchaseOrderReceptionActivity purchaseOrderReceptionActivity) {
      injectPurchaseOrderReceptionActivity2(purchaseOrderReceptionActivity);
    }

    @Override
    public void injectPurchaseReturnActivity(PurchaseReturnActivity purchaseReturnActivity) {
      injectPurchaseReturnActivity2(purchaseReturnActivity);
    }

    @Override
    public void injectQueuedOrderListActivity(
        QueuedOrderListActivity queuedOrderListActivity) {
      injectQueuedOrderListActivity2(queuedOrderListActivity);
    }

    @Override
    public void injectReceiptDesignActivity(ReceiptDesignActivity receiptDesignActivity) {
      injectReceiptDesignActivity2(receiptDesignActivity);
    }

    @Override
    public void injectReceiptDesignConditionActivity(
        ReceiptDesignConditionActivity receiptDesignConditionActivity) {
      injectReceiptDesignConditionActivity2(receiptDesignConditionActivity);
    }

    /**
     * The method name follows the simple class name ComprobanteDiarioActivity, not its
     * reports.comprobanteDiario package. SendReportActivity and GenericReportActivity below follow
     * the same rule, so search by class name when tracing a report screen.
     */
    @Override
    public void injectComprobanteDiarioActivity(
        ComprobanteDiarioActivity comprobanteDiarioActivity) {
      injectComprobanteDiarioActivity2(comprobanteDiarioActivity);
    }

    @Override
    public void injectSendReportActivity(SendReportActivity sendReportActivity) {
      injectSendReportActivity2(sendReportActivity);
    }

    @Override
    public void injectGenericReportActivity(GenericReportActivity genericReportActivity) {
      injectGenericReportActivity2(genericReportActivity);
    }

    /**
     * NewReservationActivity is imported from reservationList, while ReservationActivity two
     * methods below comes from reservationNew. The names are easy to swap, but each helper accepts
     * only its own type, so a mix-up fails at compile time.
     */
    @Override
    public void injectNewReservationActivity(NewReservationActivity newReservationActivity) {
      injectNewReservationActivity2(newReservationActivity);
    }

    @Override
    public void injectReservationListActivity(ReservationListActivity reservationListActivity) {
      injectReservationListActivity2(reservationListActivity);
    }

    @Override
    public void injectReservationActivity(ReservationActivity reservationActivity) {
      injectReservationActivity2(reservationActivity);
    }

    @Override
    public void injectNewResolutionNumberActivity(
        NewResolutionNumberActivity newResolutionNumberActivity) {
      injectNewResolutionNumberActivity2(newResolutionNumberActivity);
    }

    @Override
    public void injectResolutionNumbersActivity(
        ResolutionNumbersActivity resolutionNumbersActivity) {
      injectResolutionNumbersActivity2(resolutionNumbersActivity);
    }

    @Override
    public void injectReturnReasonActivity(ReturnReasonActivity returnReasonActivity) {
      injectReturnReasonActivity2(returnReasonActivity);
    }

    @Override
    public void injectReturnReasonListActivity(
        ReturnReasonListActivity returnReasonListActivity) {
      injectReturnReasonListActivity2(returnReasonListActivity);
    }

    /**
     * These methods keep the class's RFID capitals, as in injectRFIDAlarmActivity, and only the
     * first letter of the parameter is lowered. TagWriterActivity from the rfidTagWriter package
     * has no RFID prefix, so its method is injectTagWriterActivity.
     */
    @Override
    public void injectRFIDAlarmActivity(RFIDAlarmActivity rFIDAlarmActivity) {
      injectRFIDAlarmActivity2(rFIDAlarmActivity);
    }

    @Override
    public void injectRFIDInventoryActivity(RFIDInventoryActivity rFIDInventoryActivity) {
      injectRFIDInventoryActivity2(rFIDInventoryActivity);
    }

    @Override
    public void injectRFIDPurchaseReceptionActivity(
        RFIDPurchaseReceptionActivity rFIDPurchaseReceptionActivity) {
      injectRFIDPurchaseReceptionActivity2(rFIDPurchaseReceptionActivity);
    }

    @Override
    public void injectRFIDPurchaseReturnActivity(
        RFIDPurchaseReturnActivity rFIDPurchaseReturnActivity) {
      injectRFIDPurchaseReturnActivity2(rFIDPurchaseReturnActivity);
    }

    @Override
    public void injectRFIDSalesDeliveryNoteActivity(
        RFIDSalesDeliveryNoteActivity rFIDSalesDeliveryNoteActivity) {
      injectRFIDSalesDeliveryNoteActivity2(rFIDSalesDeliveryNoteActivity);
    }

    @Override
    public void injectTagWriterActivity(TagWriterActivity tagWriterActivity) {
      injectTagWriterActivity2(tagWriterActivity);
    }

    @Override
    public void injectRFIDTransferActivity(RFIDTransferActivity rFIDTransferActivity) {
      injectRFIDTransferActivity2(rFIDTransferActivity);
    }

    /**
     * RoomActivity and TableSelectorActivity share the room package but each has its own override
     * and helper.
     */
    @Override
    public void injectRoomActivity(RoomActivity roomActivity) {
      injectRoomActivity2(roomActivity);
    }

    @Override
    public void injectTableSelectorActivity(TableSelectorActivity tableSelectorActivity) {
      injectTableSelectorActivity2(tableSelectorActivity);
    }

    @Override
    public void injectRoomEditorActivity(RoomEditorActivity roomEditorActivity) {
      injectRoomEditorActivity2(roomEditorActivity);
    }

    @Override
    public void injectRoomListActivity(RoomListActivity roomListActivity) {
      injectRoomListActivity2(roomListActivity);
    }

    /**
     * RQuioskActivity and SelfQuioskActivity further down are unrelated entries with separate
     * helpers. A change to one does not reach the other.
     */
    @Override
    public void injectRQuioskActivity(RQuioskActivity rQuioskActivity) {
      injectRQuioskActivity2(rQuioskActivity);
    }

    @Override
    public void injectSaleActivity(SaleActivity saleActivity) {
      injectSaleActivity2(saleActivity);
    }

    @Override
    public void injectSaleCombineActivity(SaleCombineActivity saleCombineActivity) {
      injectSaleCombineActivity2(saleCombineActivity);
    }

    @Override
    public void injectSaleListActivity(SaleListActivity saleListActivity) {
      injectSaleListActivity2(saleListActivity);
    }

    @Override
    public void injectSaleOrderActivity(SaleOrderActivity saleOrderActivity) {
      injectSaleOrderActivity2(saleOrderActivity);
    }

    @Override
    public void injectSaleOrderToInvoiceActivity(
        SaleOrderToInvoiceActivity saleOrderToInvoiceActivity) {
      injectSaleOrderToInvoiceActivity2(saleOrderToInvoiceActivity);
    }

    @Override
    public void injectSaleOrderListActivity(SaleOrderListActivity saleOrderListActivity) {
      injectSaleOrderListActivity2(saleOrderListActivity);
    }

    @Override
    public void injectSaleOrderProcessorActivity(
        SaleOrderProcessorActivity saleOrderProcessorActivity) {
      injectSaleOrderProcessorActivity2(saleOrderProcessorActivity);
    }

    @Override
    public void injectSaleRegisterActivity(SaleRegisterActivity saleRegisterActivity) {
      injectSaleRegisterActivity2(saleRegisterActivity);
    }

    @Override
    public void injectSalesGoalsEditorActivity(SalesGoalsEditorActivity salesGoalsEditorActivity) {
      injectSalesGoalsEditorActivity2(salesGoalsEditorActivity);
    }

    @Override
    public void injectSalesOnHoldConflictActivity(
        SalesOnHoldConflictActivity salesOnHoldConflictActivity) {
      injectSalesOnHoldConflictActivity2(salesOnHoldConflictActivity);
    }

    @Override
    public void injectScaleConfigurationActivity(
        ScaleConfigurationActivity scaleConfigurationActivity) {
      injectScaleConfigurationActivity2(scaleConfigurationActivity);
    }

    /**
     * ScheduleActivity and ScheduleMobileActivity are distinct types in the same package. Each
     * needs its own declaration in ActivityC, even if the two screens use the same dependencies.
     */
    @Override
    public void injectScheduleActivity(ScheduleActivity scheduleActivity) {
      injectScheduleActivity2(scheduleActivity);
    }

    @Override
    public void injectScheduleMobileActivity(
        ScheduleMobileActivity scheduleMobileActivity) {
      injectScheduleMobileActivity2(scheduleMobileActivity);
    }

    /**
     * WeightInputActivity lives in selfCheckout.weightInput, yet its method is named only after
     * the class.
     */
    @Override
    public void injectWeightInputActivity(WeightInputActivity weightInputActivity) {
      injectWeightInputActivity2(weightInputActivity);
    }

    @Override
    public void injectSelfQuioskActivity(SelfQuioskActivity selfQuioskActivity) {
      injectSelfQuioskActivity2(selfQuioskActivity);
    }

    @Override
    public void injectSellerActivity(SellerActivity sellerActivity) {
      injectSellerActivity2(sellerActivity);
    }

    @Override
    public void injectSellerGroupListActivity(SellerGroupListActivity sellerGroupListActivity) {
      injectSellerGroupListActivity2(sellerGroupListActivity);
    }

    @Override
    public void injectSellerListActivity(SellerListActivity sellerListActivity) {
      injectSellerListActivity2(sellerListActivity);
    }

    @Override
    public void injectSellerProfileActivity(SellerProfileActivity sellerProfileActivity) {
      injectSellerProfileActivity2(sellerProfileActivity);
    }

    /**
     * InterventorSelectionActivity is imported from the sellerSelection package, next to
     * SellerSelectionActivity. It still has its own method and helper, so moving or renaming
     * either class touches only its own pair.
     */
    @Override
    public void injectInterventorSelectionActivity(
        InterventorSelectionActivity interventorSelectionActivity) {
      injectInterventorSelectionActivity2(interventorSelectionActivity);
    }

    @Override
    public void injectSellerSelectionActivity(SellerSelectionActivity sellerSelectionActivity) {
      injectSellerSelectionActivity2(sellerSelectionActivity);
    }

    @Override
    public void injectSerialNumberActivity(SerialNumberActivity serialNumberActivity) {
      injectSerialNumberActivity2(serialNumberActivity);
    }

    @Override
    public void injectServiceListActivity(ServiceListActivity serviceListActivity) {
      injectServiceListActivity2(serviceListActivity);
    }

    @Override
    public void injectServiceTypeActivity(ServiceTypeActivity serviceTypeActivity) {
      injectServiceTypeActivity2(serviceTypeActivity);
    }

    @Override
    public void injectServiceTypeEditorActivity(
        ServiceTypeEditorActivity serviceTypeEditorActivity) {
      injectServiceTypeEditorActivity2(serviceTypeEditorActivity);
    }

    @Override
    public void injectServiceTypeListActivity(
        ServiceTypeListActivity serviceTypeListActivity) {
      injectServiceTypeListActivity2(serviceTypeListActivity);
    }

    @Override
    public void injectSetupMainActivity(SetupMainActivity setupMainActivity) {
      injectSetupMainActivity2(setupMainActivity);
    }

    @Override
    public void injectShiftConfigurationActivity(
        ShiftConfigurationActivity shiftConfigurationActivity) {
      injectShiftConfigurationActivity2(shiftConfigurationActivity);
    }

    /**
     * EmployeePlanningActivity sits in a sub-package of shiftConfiguration but is injected on its
     * own, apart from ShiftConfigurationActivity above it.
     */
    @Override
    public void injectEmployeePlanningActivity(EmployeePlanningActivity employeePlanningActivity) {
      injectEmployeePlanningActivity2(employeePlanningActivity);
    }

    @Override
    public void injectShiftSelectionActivity(ShiftSelectionActivity shiftSelectionActivity) {
      injectShiftSelectionActivity2(shiftSelectionActivity);
    }

    @Override
    public void injectShopActivity(ShopActivity shopActivity) {
      injectShopActivity2(shopActivity);
    }

    @Override
    public void injectShopGroupActivity(ShopGroupActivity shopGroupActivity) {
      injectShopGroupActivity2(shopGroupActivity);
    }

    @Override
    public void injectShopListActivity(ShopListActivity shopListActivity) {
      injectShopListActivity2(shopListActivity);
    }

    @Override
    public void injectShrinkageReasonActivity(ShrinkageReasonActivity shrinkageReasonActivity) {
      injectShrinkageReasonActivity2(shrinkageReasonActivity);
    }

    @Override
    public void injectShrinkageReasonListActivity(
        ShrinkageReasonListActivity shrinkageReasonListActivity) {
      injectShrinkageReasonListActivity2(shrinkageReasonListActivity);
    }

    @Override
    public void injectSittingConfigurationActivity(
        SittingConfigurationActivity sittingConfigurationActivity) {
      injectSittingConfigurationActivity2(sittingConfigurationActivity);
    }

    @Override
    public void injectSittingAppActivity(SittingAppActivity sittingAppActivity) {
      injectSittingAppActivity2(sittingAppActivity);
    }

    @Override
    public void injectSizeTableActivity(SizeTableActivity sizeTableActivity) {
      injectSizeTableActivity2(sizeTableActivity);
    }

    @Override
    public void injectSizeTableListActivity(SizeTableListActivity sizeTableListActivity) {
      injectSizeTableListActivity2(sizeTableListActivity);
    }

    @Override
    public void injectSplitActivity(SplitActivity splitActivity) {
      injectSplitActivity2(splitActivity);
    }

    @Override
    public void injectStartActivity(StartActivity startActivity) {
      injectStartActivity2(startActivity);
    }

    @Override
    public void injectStatisticsActivity(StatisticsActivity statisticsActivity) {
      injectStatisticsActivity2(statisticsActivity);
    }

    @Override
    public void injectStockReportActivity(StockReportActivity stockReportActivity) {
      injectStockReportActivity2(stockReportActivity);
    }

    /**
     * Fills the ten GuiceActivity base fields, then the carrier loader that
     * AddressSelectionActivity adds.
     */
    private AddressSelectionActivity injectAddressSelectionActivity2(AddressSelectionActivity instance) {
      // The base-class fields come first, in the same order in every inject method below. The
      // subclass's own fields follow. Keep that order when adding a field, so every activity type
      // is filled the same way.
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      // The user field is filled from getSingletonComponentProvider, not from a provider named
      // after the user type. Keep this pairing as it stands when editing the list.
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // Built by this activity component's carrierLoader(), not taken from a singleton provider.
      AddressSelectionActivity_MembersInjector.injectCarrierLoader(instance, carrierLoader());
      return instance;
    }

    /**
     * Same base fields as the other activities, plus the area editor.
     */
    private AreaActivity injectAreaActivity2(AreaActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // Comes from this component's areaEditor(), not from the singleton component.
      AreaActivity_MembersInjector.injectAreaEditor(instance, areaEditor());
      return instance;
    }

    /**
     * Same base fields, plus the area loader used by the list screen.
     */
    private AreaListActivity injectAreaListActivity2(AreaListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // Comes from this component's areaLoader(), not from a singleton provider.
      AreaListActivity_MembersInjector.injectAreaLoader(instance, areaLoader());
      return instance;
    }

    /**
     * Same base fields, plus a warehouse DAO.
     */
    private BakeryActivity injectBakeryActivity2(BakeryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // A new DaoShopWarehouse is created on every call. The instance is not shared with other
      // activities or with other instances of this one.
      BakeryActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * This is the bakery DeliveryActivity (icg.android.bakery.delivery), the one imported by
     * simple name. The other DeliveryActivity is handled by injectDeliveryActivity3.
     */
    private DeliveryActivity injectDeliveryActivity2(DeliveryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // The delivery-notes factory comes from this component, and the DAO is a fresh instance for
      // this activity only.
      DeliveryActivity_MembersInjector.injectDeliveryNotesFactory(instance, deliveryNotesFactory());
      DeliveryActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * This activity shares its simple name with the imported bakery DeliveryActivity. It and its
     * members injector must stay fully qualified, or the two would clash.
     */
    private icg.android.delivery.DeliveryActivity injectDeliveryActivity3(icg.android.delivery.DeliveryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // The controller, document API controller and shop list loader all come from this
      // component's own methods.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectController(instance, deliveryController())
      ;
      icg.android.delivery.DeliveryActivity_MembersInjector.injectDocumentApiController(instance, documentApiController())
      ;
      icg.android.delivery.DeliveryActivity_MembersInjector.injectShopListLoader(instance, shopListLoader())
      ;
      // Read from a method on the singleton component, not through a provider field as the base
      // fields are.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager())
      ;
      return instance;
    }

    /**
     * Same base fields, plus a warehouse DAO created just for this activity.
     */
    private FormulaCalculatorActivity injectFormulaCalculatorActivity2(FormulaCalculatorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // A fresh DaoShopWarehouse, separate from the ones given to the other bakery screens.
      FormulaCalculatorActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * Same base fields, plus the production-order factory and a warehouse DAO.
     */
    private ProductionActivity injectProductionActivity2(ProductionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // The factory comes from this component. The DAO on the next line is a new object, not
      // shared with BakeryActivity or the delivery screens.
      ProductionActivity_MembersInjector.injectProductionOrderFactory(instance, productionOrderFactory());
      ProductionActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * Same base fields, plus the bar-documents controller.
     */
    private BarDocumentsActivity injectBarDocumentsActivity2(BarDocumentsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // Built by this component's barDocumentsController().
      BarDocumentsActivity_MembersInjector.injectController(instance, barDocumentsController());
      return instance;
    }

    /**
     * Entry point for this activity type. It delegates to the private method that sets the fields
     * and ignores the returned instance. Every override below follows the same pattern.
     */
    @Override
    public void injectSynchronizationActivity(SynchronizationActivity arg0) {
      injectSynchronizationActivity2(arg0);
    }

    @Override
    public void injectTableRangeSelectorActivity(TableRangeSelectorActivity arg0) {
      injectTableRangeSelectorActivity2(arg0);
    }

    @Override
    public void injectTableShiftActivity(TableShiftActivity arg0) {
      injectTableShiftActivity2(arg0);
    }

    @Override
    public void injectTaxActivity(TaxActivity arg0) {
      injectTaxActivity2(arg0);
    }

    @Override
    public void injectTaxAssignmentActivity(TaxAssignmentActivity arg0) {
      injectTaxAssignmentActivity2(arg0);
    }

    @Override
    public void injectTaxListActivity(TaxListActivity arg0) {
      injectTaxListActivity2(arg0);
    }

    @Override
    public void injectTestSignatureFranceActivity(TestSignatureFranceActivity arg0) {
      injectTestSignatureFranceActivity2(arg0);
    }

    @Override
    public void injectTheftControlActivity(TheftControlActivity arg0) {
      injectTheftControlActivity2(arg0);
    }

    @Override
    public void injectTimeBillingActivity(TimeBillingActivity arg0) {
      injectTimeBillingActivity2(arg0);
    }

    @Override
    public void injectTimeClockEditorActivity(TimeClockEditorActivity arg0) {
      injectTimeClockEditorActivity2(arg0);
    }

    @Override
    public void injectTipsSelectorActivity(TipsSelectorActivity arg0) {
      injectTipsSelectorActivity2(arg0);
    }

    @Override
    public void injectTotalizationActivity(TotalizationActivity arg0) {
      injectTotalizationActivity2(arg0);
    }

    @Override
    public void injectTransferOrderActivity(TransferOrderActivity arg0) {
      injectTransferOrderActivity2(arg0);
    }

    @Override
    public void injectTransferReasonActivity(TransferReasonActivity arg0) {
      injectTransferReasonActivity2(arg0);
    }

    @Override
    public void injectTransferReasonListActivity(TransferReasonListActivity arg0) {
      injectTransferReasonListActivity2(arg0);
    }

    @Override
    public void injectTranslationEditorActivity(TranslationEditorActivity arg0) {
      injectTranslationEditorActivity2(arg0);
    }

    @Override
    public void injectUnavailableProductsActivity(UnavailableProductsActivity arg0) {
      injectUnavailableProductsActivity2(arg0);
    }

    @Override
    public void injectVehicleActivity(VehicleActivity arg0) {
      injectVehicleActivity2(arg0);
    }

    @Override
    public void injectVehicleListActivity(VehicleListActivity arg0) {
      injectVehicleListActivity2(arg0);
    }

    @Override
    public void injectWarehouseSelectionActivity(WarehouseSelectionActivity arg0) {
      injectWarehouseSelectionActivity2(arg0);
    }

    @Override
    public void injectCustomWebActivity(CustomWebActivity arg0) {
      injectCustomWebActivity2(arg0);
    }

    @Override
    public void injectZoneActivity(ZoneActivity arg0) {
      injectZoneActivity2(arg0);
    }

    @Override
    public void injectZoneListActivity(ZoneListActivity arg0) {
      injectZoneListActivity2(arg0);
    }

    /**
     * The GuiceActivity base class has its own entry point, so an activity with no extra fields
     * can still be injected.
     */
    @Override
    public void injectGuiceActivity(GuiceActivity arg0) {
      injectGuiceActivity2(arg0);
    }

    /**
     * KDS screens live in a different package tree (src.icg.android.hioscreen) but use the same
     * entry-point pattern as the other activities.
     */
    @Override
    public void injectKDSProductDataActivity(KDSProductDataActivity arg0) {
      injectKDSProductDataActivity2(arg0);
    }

    @Override
    public void injectKDSConfigurationActivity(KDSConfigurationActivity arg0) {
      injectKDSConfigurationActivity2(arg0);
    }

    /**
     * Separate entry point from KDSConfigurationActivity. Each activity class needs its own
     * method, even when the classes are related.
     */
    @Override
    public void injectKDSPosTypeConfigurationActivity(KDSPosTypeConfigurationActivity arg0) {
      injectKDSPosTypeConfigurationActivity2(arg0);
    }

    @Override
    public void injectKDSActivity(KDSActivity arg0) {
      injectKDSActivity2(arg0);
    }

    @Override
    public void injectKDSStartActivity(KDSStartActivity arg0) {
      injectKDSStartActivity2(arg0);
    }

    /**
     * Every inject method sets the ten GuiceActivity members first, in the same order, and only
     * then the members the subclass declares. A member added to GuiceActivity needs a matching
     * line in each of these methods, or that activity type is left with the field unset.
     */
    private CustomWebActivity injectCustomWebActivity2(CustomWebActivity instance) {
      // Each get() runs once per injection. Whether two activities share one object depends on how
      // that provider is scoped in SingletonCImpl, not on anything in this method.
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // The payment gateway utilities come from the same provider that KDSStartActivity uses for
      // its gateway member.
      CustomWebActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      return instance;
    }

    private ZoneActivity injectZoneActivity2(ZoneActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // The editor comes from a helper on this activity component. The product DAO and the service
      // type manager come from the singleton component.
      ZoneActivity_MembersInjector.injectEditor(instance, zoneEditor());
      ZoneActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      ZoneActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private ZoneListActivity injectZoneListActivity2(ZoneListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // Both loaders are built by helpers on this component. Only the ten GuiceActivity members go
      // through the singleton providers.
      ZoneListActivity_MembersInjector.injectLoader(instance, zoneLoader());
      ZoneListActivity_MembersInjector.injectShopListLoader(instance, shopListLoader());
      return instance;
    }

    private GuiceActivity injectGuiceActivity2(GuiceActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private KDSProductDataActivity injectKDSProductDataActivity2(KDSProductDataActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // This type adds only a product loader on top of the GuiceActivity members.
      KDSProductDataActivity_MembersInjector.injectProductLoader(instance, productLoader());
      return instance;
    }

    private KDSConfigurationActivity injectKDSConfigurationActivity2(
        KDSConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // Both the configuration activity and the POS type activity get their POS type controller
      // from the same posTypeController() helper.
      KDSConfigurationActivity_MembersInjector.injectPosEditor(instance, posEditor());
      KDSConfigurationActivity_MembersInjector.injectPosTypeController(instance, posTypeController());
      return instance;
    }

    private KDSPosTypeConfigurationActivity injectKDSPosTypeConfigurationActivity2(
        KDSPosTypeConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      KDSPosTypeConfigurationActivity_MembersInjector.injectPosTypeController(instance, posTypeController());
      return instance;
    }

    /**
     * Sets the controller's DaoRoom. A new DaoRoom is created for every controller injected here,
     * so it is never the DaoRoom instance given to any activity.
     */
    private KDSController injectKDSController(KDSController instance) {
      KDSController_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      return instance;
    }

    private KDSActivity injectKDSActivity2(KDSActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // The controller, seller authentication and user loader come from helpers on this component,
      // not from singleton providers.
      KDSActivity_MembersInjector.injectController(instance, kDSController());
      KDSActivity_MembersInjector.injectSellerAuthentication(instance, sellerAuthentication());
      KDSActivity_MembersInjector.injectUserLoader(instance, userLoader());
      return instance;
    }

    private KDSStartActivity injectKDSStartActivity2(KDSStartActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // Members declared on the start-activity base are set through StartActivity_MembersInjector.
      // Only DaoPos goes through KDSStartActivity's own injector, and it is set last.
      StartActivity_MembersInjector.injectLicenseValidator(instance, singletonCImpl.licenseValidator());
      StartActivity_MembersInjector.injectVersionValidator(instance, versionValidator());
      StartActivity_MembersInjector.injectUserLoader(instance, userLoader());
      StartActivity_MembersInjector.injectBrokenSalesCleaner(instance, brokenSalesCleaner());
      // DAOs written as new are built per injection. Two launches of this activity therefore hold
      // separate DaoLog, DaoDocumentType, DaoRoom, DaoTax, DaoConfiguration, DaoPrices,
      // DaoCurrency, DaoOrderTicket, DaoShop and DaoCashdro objects.
      StartActivity_MembersInjector.injectDaoLog(instance, new DaoLog());
      StartActivity_MembersInjector.injectDaoDocumentType(instance, new DaoDocumentType());
      StartActivity_MembersInjector.injectGroupExport(instance, groupExport());
      StartActivity_MembersInjector.injectGatewayPaymentUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      StartActivity_MembersInjector.injectStartAppValidation(instance, startAppValidation());
      // The start-activity data-provider member is filled with its own get() call, separate from
      // the GuiceActivity one above. If that provider is unscoped, the two fields can refer to
      // different objects.
      StartActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      StartActivity_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      StartActivity_MembersInjector.injectDaoTax(instance, new DaoTax());
      // The product, dynamic-field, sale and family DAOs and the dynamic provider come from
      // helpers on the singleton component, unlike the DAOs built with new around them.
      StartActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      StartActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      StartActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      StartActivity_MembersInjector.injectDaoConfiguration(instance, new DaoConfiguration());
      StartActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      StartActivity_MembersInjector.injectDaoCurrency(instance, new DaoCurrency());
      StartActivity_MembersInjector.injectDaoSale(instance, singletonCImpl.daoSale());
      StartActivity_MembersInjector.injectDaoOrderTicket(instance, new DaoOrderTicket());
      StartActivity_MembersInjector.injectDaoFamily(instance, singletonCImpl.daoFamily());
      StartActivity_MembersInjector.injectDaoShop(instance, new DaoShop());
      StartActivity_MembersInjector.injectDaoPurchase(instance, daoPurchase());
      StartActivity_MembersInjector.injectDaoCashdro(instance, new DaoCashdro());
      StartActivity_MembersInjector.injectCashTransactionGenerator(instance, cashTransactionGenerator());
      // The same serviceTypeManager() helper also feeds ZoneActivity.
      StartActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      KDSStartActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      return instance;
    }

    /**
     * Factory methods for the objects the activity members below need. Each call builds a new
     * object, with its own dependencies built the same way.
     */
    private AdvancedPaymentProductEditor advancedPaymentProductEditor() {
      return new AdvancedPaymentProductEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private BarCodeEditor barCodeEditor() {
      return new BarCodeEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoBarCode());
    }

    private CashdroPaymentManager cashdroPaymentManager() {
      return new CashdroPaymentManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), new DaoPaymentMean(), daoCashTransaction(), new DaoCashdro(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private CloudCustomerInfoLoader cloudCustomerInfoLoader() {
      return new CloudCustomerInfoLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ConsumptionBuilder consumptionBuilder() {
      return new ConsumptionBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), singletonCImpl.daoProduct());
    }

    private DepositConsumptionGenerator depositConsumptionGenerator() {
      return new DepositConsumptionGenerator(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption());
    }

    private DocumentBlender documentBlender() {
      return new DocumentBlender(hubProxy(), singletonCImpl.daoSale(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private DocumentNumberResolver documentNumberResolver() {
      return new DocumentNumberResolver(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private FormatStockCalculator formatStockCalculator() {
      return new FormatStockCalculator(singletonCImpl.daoProduct());
    }

    private GatewayEditor gatewayEditor() {
      return new GatewayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private GatewayPaymentController gatewayPaymentController() {
      return new GatewayPaymentController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoLog(), singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoDocumentType(), gatewayEditor(), eMailService());
    }

    private HubChecker hubChecker() {
      return new HubChecker(singletonCImpl.provideIConfigurationProvider.get());
    }

    private InventoryEditor inventoryEditor() {
      return new InventoryEditor(singletonCImpl.provideIConfigurationProvider.get(), stockLoader(), costLoader(), new DaoInventory(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoDocType(), singletonCImpl.getSingletonComponentProvider.get(), formatStockCalculator(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private LabelDesignLoader labelDesignLoader() {
      return new LabelDesignLoader(new DaoDocumentDesign());
    }

    private LabelsListEditor labelsListEditor() {
      return new LabelsListEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoPrices());
    }

    private LocalProxy localProxy() {
      return new LocalProxy(singletonCImpl.daoSale(), saleRestorer());
    }

    private LoyaltyCardEditor loyaltyCardEditor() {
      return new LoyaltyCardEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private LoyaltyCardLoader loyaltyCardLoader() {
      return new LoyaltyCardLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MixAndMatchERP mixAndMatchERP() {
      return new MixAndMatchERP(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), totalsCalculator(), new TimeoutController(), singletonCImpl.lineCalculator(), singletonCImpl.daoSale(), paymentMeanEditor(), proRatedPricesCalculator());
    }

    private PaymentMeanPicker paymentMeanPicker() {
      return new PaymentMeanPicker(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), singletonCImpl.getPaymentGatewayUtilsProvider.get());
    }

    private ProductLoader productLoader() {
      return new ProductLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private ProductSearchCloud productSearchCloud() {
      return new ProductSearchCloud(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PurchaseEditor purchaseEditor() {
      return new PurchaseEditor(documentTypeSelector(), documentTypeLoader(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.getSingletonComponentProvider.get(), daoPurchase(), new DaoTax(), singletonCImpl.daoProduct(), new DaoTimeBilling(), new DaoDocType(), new DaoPrices(), new DaoModifier(), new DaoSeller(), costLoader(), fiscalPrinterTotalizationHelper(), new DaoCustomer(), chargeDiscountEditor(), proRatedPricesCalculator(), singletonCImpl.lineCalculator(), lineBuilder(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoKitchenPrint(), new DaoDiscountReasons());
    }

    private SaleOrderController saleOrderController() {
      return new SaleOrderController(saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private SaleOrderEditor saleOrderEditor() {
      return new SaleOrderEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType(), new DaoDiscountReasons(), totalsCalculator(), singletonCImpl.lineCalculator(), documentLineGrouper());
    }

    private SlideController slideController() {
      return new SlideController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SplitManager splitManager() {
      return new SplitManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale());
    }

    private StockLoader stockLoader() {
      return new StockLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private TotalValidator totalValidator() {
      return new TotalValidator(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoCustomer(), singletonCImpl.daoSale(), singletonCImpl.daoDynamicFields(), documentNumberResolver(), singletonCImpl.serviceTypeManager());
    }

    private TransferEditor transferEditor() {
      return new TransferEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoDocType(), daoPurchase(), new DaoPrices(), new DaoModifier(), documentTypeLoader(), fiscalPrinterTotalizationHelper(), totalsCalculator(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), stockLoader(), formatStockCalculator(), new DaoTax());
    }

    private UserLoader userLoader() {
      return new UserLoader(singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller());
    }

    private WarehouseLoader warehouseLoader() {
      return new WarehouseLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private BlindReceptionController blindReceptionController() {
      return new BlindReceptionController(singletonCImpl.provideIConfigurationProvider.get(), purchaseEditor(), new DaoBarCode());
    }

    private CashCountEditor cashCountEditor() {
      return new CashCountEditor(singletonCImpl.provideIConfigurationProvider.get(), daoCashCount(), new DaoCashType(), daoCashTransaction(), new DaoPaymentMean(), new DaoCurrency(), new DaoDevice(), new DaoCashCountGetter(), daoHub(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get());
    }

    private CashCountController cashCountController() {
      return new CashCountController(singletonCImpl.provideIConfigurationProvider.get(), cashCountEditor(), cashControl(), daoCashCount(), new DaoPaymentMean(), new DaoCurrency(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private CashCountDataLoader cashCountDataLoader() {
      return new CashCountDataLoader(daoCashCount());
    }

    private ExternalCashOperationsBuilder externalCashOperationsBuilder() {
      return new ExternalCashOperationsBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private LanguageEditor languageEditor() {
      return new LanguageEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoConfiguration());
    }

    private DeliverManagementController deliverManagementController() {
      return new DeliverManagementController(singletonCImpl.daoSale());
    }

    private VehicleLoader vehicleLoader() {
      return new VehicleLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private OrdersToDeliverLocalService ordersToDeliverLocalService() {
      return new OrdersToDeliverLocalService(new DaoVehicle());
    }

    private MailingManager mailingManager() {
      return new MailingManager(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ObservationsEditor observationsEditor() {
      return new ObservationsEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoCustomer());
    }

    private ProductAllergensEditor productAllergensEditor() {
      return new ProductAllergensEditor(singletonCImpl.daoProduct());
    }

    private FamilyEditor familyEditor() {
      return new FamilyEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTranslation(), new DaoTax(), productAllergensEditor());
    }

    private SetupController setupController() {
      return new SetupController(singletonCImpl.provideIConfigurationProvider.get(), Dependencies_Provider_GetGalleryLoaderFactory.getGalleryLoader(singletonCImpl.provider), singletonCImpl.productBuilder(), familyEditor(), sellerEditor(), posEditor(), deviceController(), shopEditor(), singletonCImpl.getExternalModuleProvider.get());
    }

    private FiscalEntityLoader fiscalEntityLoader() {
      return new FiscalEntityLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), daoCashCount(), new DaoAudit());
    }

    private CashdroInbox cashdroInbox() {
      return new CashdroInbox(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashdroInbox());
    }

    /**
     * The GuiceActivity base fields come first, then the fields of each class between it and the
     * activity, then the activity's own, in the order its members injector declares them.
     */
    private BarcodeConfigurationActivity injectBarcodeConfigurationActivity2(BarcodeConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      BarcodeConfigurationActivity_MembersInjector.injectDaoDevice(instance, new DaoDevice());
      BarcodeConfigurationActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private EAN13ConfigurationActivity injectEAN13ConfigurationActivity2(EAN13ConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      EAN13ConfigurationActivity_MembersInjector.injectController(instance, productBarcodeConfigurationController());
      return instance;
    }

    private EAN13DocumentConfigurationActivity injectEAN13DocumentConfigurationActivity2(EAN13DocumentConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      EAN13DocumentConfigurationActivity_MembersInjector.injectController(instance, barcodeConfigurationController());
      return instance;
    }

    private BlindReceptionActivity injectBlindReceptionActivity2(BlindReceptionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      BlindReceptionActivity_MembersInjector.injectController(instance, blindReceptionController());
      BlindReceptionActivity_MembersInjector.injectProductHelperBatches(instance, productHelperBatches());
      return instance;
    }

    private BonusActivity injectBonusActivity2(BonusActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      BonusActivity_MembersInjector.injectBonusLoader(instance, bonusLoader());
      BonusActivity_MembersInjector.injectBonusEditor(instance, bonusEditor());
      return instance;
    }

    private BonusListActivity injectBonusListActivity2(BonusListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CancellationReasonListActivity injectCancellationReasonListActivity2(CancellationReasonListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CarrierActivity injectCarrierActivity2(CarrierActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CarrierSelectionActivity injectCarrierSelectionActivity2(CarrierSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CashBoxAdjustActivity injectCashBoxAdjustActivity2(CashBoxAdjustActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashBoxAdjustActivity_MembersInjector.injectCashControl(instance, cashControl());
      CashBoxAdjustActivity_MembersInjector.injectController(instance, cashTransactionController());
      return instance;
    }

    private CashCountListActivity injectCashCountListActivity2(CashCountListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashCountListActivity_MembersInjector.injectCurrencyLoader(instance, currencyLoader());
      CashCountListActivity_MembersInjector.injectPosLoader(instance, posLoader());
      CashCountListActivity_MembersInjector.injectShopLoader(instance, shopListLoader());
      CashCountListActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      return instance;
    }

    private CashOutReasonActivity injectCashOutReasonActivity2(CashOutReasonActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CashOutReasonListActivity injectCashOutReasonListActivity2(CashOutReasonListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CashTransactionActivity injectCashTransactionActivity2(CashTransactionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashTransactionActivity_MembersInjector.injectCashControl(instance, cashControl());
      CashTransactionActivity_MembersInjector.injectController(instance, cashTransactionController());
      CashTransactionActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      CashTransactionActivity_MembersInjector.injectEmailService(instance, eMailService());
      CashTransactionActivity_MembersInjector.injectEPaymentNumberFactory(instance, ePaymentNumberFactory());
      CashTransactionActivity_MembersInjector.injectCashdroOperationsBuilder(instance, cashdroStandaloneOperationsBuilder());
      CashTransactionActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      CashTransactionActivity_MembersInjector.injectDaoCashdrawerControl(instance, new DaoCashdrawerControl());
      CashTransactionActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      CashTransactionActivity_MembersInjector.injectPaymentMeanPicker(instance, paymentMeanPicker());
      CashTransactionActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      CashTransactionActivity_MembersInjector.injectGiftCardController(instance, giftCardController());
      return instance;
    }

    private CashTransactionListActivity injectCashTransactionListActivity2(CashTransactionListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashTransactionListActivity_MembersInjector.injectPosLoader(instance, posLoader());
      CashTransactionListActivity_MembersInjector.injectCashBoxDescriptor(instance, singletonCImpl.cashBoxDescriptor());
      CashTransactionListActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      CashTransactionListActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      CashTransactionListActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      CashTransactionListActivity_MembersInjector.injectCashdroOperationsBuilder(instance, cashdroStandaloneOperationsBuilder());
      CashTransactionListActivity_MembersInjector.injectModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      CashTransactionListActivity_MembersInjector.injectShopLoader(instance, shopListLoader());
      CashTransactionListActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      CashTransactionListActivity_MembersInjector.injectEmailService(instance, eMailService());
      return instance;
    }

    private CashCountDeclarationActivity injectCashCountDeclarationActivity2(CashCountDeclarationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashCountDeclarationActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      CashCountDeclarationActivity_MembersInjector.injectDaoCurrency(instance, new DaoCurrency());
      return instance;
    }

    private CashCountXActivity injectCashCountXActivity2(CashCountXActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashCountXActivity_MembersInjector.injectController(instance, cashCountController());
      CashCountXActivity_MembersInjector.injectEMailService(instance, eMailService());
      CashCountXActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      return instance;
    }

    private CashCountZActivity injectCashCountZActivity2(CashCountZActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashCountZActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      CashCountZActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      CashCountZActivity_MembersInjector.injectGatewayController(instance, gatewayPaymentController());
      CashCountZActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      CashCountZActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      CashCountZActivity_MembersInjector.injectController(instance, cashCountController());
      CashCountZActivity_MembersInjector.injectCashCountDataLoader(instance, cashCountDataLoader());
      CashCountZActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      CashCountZActivity_MembersInjector.injectDaoCashdrawerControl(instance, new DaoCashdrawerControl());
      CashCountZActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      CashCountZActivity_MembersInjector.injectEMailService(instance, eMailService());
      CashCountZActivity_MembersInjector.injectCashdroOperationsBuilder(instance, cashdroStandaloneOperationsBuilder());
      CashCountZActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      CashCountZActivity_MembersInjector.injectExternalCashOperationsBuilder(instance, externalCashOperationsBuilder());
      return instance;
    }

    private CashdroConfigurationActivity injectCashdroConfigurationActivity2(CashdroConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashdroConfigurationActivity_MembersInjector.injectDaoDevice(instance, new DaoDevice());
      return instance;
    }

    private CashdroCurrentStateActivity injectCashdroCurrentStateActivity2(CashdroCurrentStateActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CashdroManagerActivity injectCashdroManagerActivity2(CashdroManagerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashdroManagerActivity_MembersInjector.injectController(instance, cashdroPaymentManager());
      CashdroManagerActivity_MembersInjector.injectStandaloneOpsBuilder(instance, cashdroStandaloneOperationsBuilder());
      return instance;
    }

    private CashdroPaymentActivity injectCashdroPaymentActivity2(CashdroPaymentActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CashdroPaymentActivity_MembersInjector.injectController(instance, cashdroPaymentManager());
      return instance;
    }

    private ChargeDiscountActivity injectChargeDiscountActivity2(ChargeDiscountActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ChargeDiscountListActivity injectChargeDiscountListActivity2(ChargeDiscountListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CloudImageSelectionActivity injectCloudImageSelectionActivity2(CloudImageSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CompanyConfigurationActivity injectCompanyConfigurationActivity2(CompanyConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ConfigurationActivity injectConfigurationActivity2(ConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ConfigurationActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      ConfigurationActivity_MembersInjector.injectSlideController(instance, slideController());
      ConfigurationActivity_MembersInjector.injectLanguageEditor(instance, languageEditor());
      ConfigurationActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private LegalDocumentViewerActivity injectLegalDocumentViewerActivity2(LegalDocumentViewerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ConsumptionTypeActivity injectConsumptionTypeActivity2(ConsumptionTypeActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ConsumptionTypeListActivity injectConsumptionTypeListActivity2(ConsumptionTypeListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ContainerChangeActivity injectContainerChangeActivity2(ContainerChangeActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CurrencyActivity injectCurrencyActivity2(CurrencyActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CurrencyListActivity injectCurrencyListActivity2(CurrencyListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CustomCodedSelectionAcivity injectCustomCodedSelectionAcivity2(CustomCodedSelectionAcivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CustomerActivity injectCustomerActivity2(CustomerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CustomerActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      CustomerActivity_MembersInjector.injectCustomerEditor(instance, customerEditor());
      CustomerActivity_MembersInjector.injectSlideController(instance, slideController());
      return instance;
    }

    private CustomerRequiredFieldsActivity injectCustomerRequiredFieldsActivity2(CustomerRequiredFieldsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CustomerAttributeSelectionActivity injectCustomerAttributeSelectionActivity2(CustomerAttributeSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CustomerRequiredFieldsTranslationsActivity injectCustomerRequiredFieldsTranslationsActivity2(CustomerRequiredFieldsTranslationsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private CustomerSelectionActivity injectCustomerSelectionActivity2(CustomerSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      CustomerSelectionActivity_MembersInjector.injectCustomerLoader(instance, customerLoader());
      return instance;
    }

    private DailyCashCountActivity injectDailyCashCountActivity2(DailyCashCountActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DateSelectionActivity injectDateSelectionActivity2(DateSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DeliverManagementActivity injectDeliverManagementActivity2(DeliverManagementActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DeliverManagementActivity_MembersInjector.injectController(instance, deliverManagementController());
      return instance;
    }

    private DeliveryMenActivity injectDeliveryMenActivity2(DeliveryMenActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DeliveryMenActivity_MembersInjector.injectVehicleLoader(instance, vehicleLoader());
      DeliveryMenActivity_MembersInjector.injectLocalService(instance, ordersToDeliverLocalService());
      DeliveryMenActivity_MembersInjector.injectDaoSale(instance, singletonCImpl.daoSale());
      DeliveryMenActivity_MembersInjector.injectDeliveryController(instance, deliverManagementController());
      DeliveryMenActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      DeliveryMenActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      DeliveryMenActivity_MembersInjector.injectEMailService(instance, eMailService());
      DeliveryMenActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      return instance;
    }

    private DemoScreenActivity injectDemoScreenActivity2(DemoScreenActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DimensionActivity injectDimensionActivity2(DimensionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DimensionGroupGroupActivity injectDimensionGroupGroupActivity2(DimensionGroupGroupActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DimensionGroupListActivity injectDimensionGroupListActivity2(DimensionGroupListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DimensionListActivity injectDimensionListActivity2(DimensionListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DiscountReasonActivity injectDiscountReasonActivity2(DiscountReasonActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DiscountReasonActivity_MembersInjector.injectDaoDiscountReasons(instance, new DaoDiscountReasons());
      return instance;
    }

    private DiscountReasonListActivity injectDiscountReasonListActivity2(DiscountReasonListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DistributionActivity injectDistributionActivity2(DistributionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DocumentActivity injectDocumentActivity2(DocumentActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DocumentActivity_MembersInjector.injectController(instance, documentController());
      DocumentActivity_MembersInjector.injectEPaymentNumberFactory(instance, ePaymentNumberFactory());
      DocumentActivity_MembersInjector.injectEMailService(instance, eMailService());
      DocumentActivity_MembersInjector.injectCustomerLoader(instance, customerLoader());
      DocumentActivity_MembersInjector.injectDisplayManager(instance, new DisplayManager());
      DocumentActivity_MembersInjector.injectLogHelper(instance, logHelper());
      DocumentActivity_MembersInjector.injectBrokenSalesRecover(instance, brokenSalesRecover());
      DocumentActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      DocumentActivity_MembersInjector.injectPriceListGetter(instance, priceListGetter());
      DocumentActivity_MembersInjector.injectSellerLoader(instance, sellerLoader());
      DocumentActivity_MembersInjector.injectSlideController(instance, slideController());
      DocumentActivity_MembersInjector.injectSellerSelectionController(instance, sellerSelectionController());
      DocumentActivity_MembersInjector.injectSubTotalEditor(instance, subTotalEditor());
      DocumentActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      DocumentActivity_MembersInjector.injectProductDataLoader(instance, productDataLoader());
      DocumentActivity_MembersInjector.injectDaoFamily(instance, singletonCImpl.daoFamily());
      DocumentActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      DocumentActivity_MembersInjector.injectHairDresserLogic(instance, hairDresserLogic());
      DocumentActivity_MembersInjector.injectObservationsEditor(instance, observationsEditor());
      DocumentActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      DocumentActivity_MembersInjector.injectMixAndMatch(instance, mixAndMatch());
      DocumentActivity_MembersInjector.injectMixAndMatchERP(instance, mixAndMatchERP());
      DocumentActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      DocumentActivity_MembersInjector.injectLoyaltyModuleController(instance, loyaltyModuleController());
      DocumentActivity_MembersInjector.injectHotelApiController(instance, hotelApiController());
      DocumentActivity_MembersInjector.injectCashCountChecker(instance, cashCountChecker());
      DocumentActivity_MembersInjector.injectCashControl(instance, cashControl());
      DocumentActivity_MembersInjector.injectDepositEntryEditor(instance, depositEntryEditor());
      DocumentActivity_MembersInjector.injectPurchaseReceptionManager(instance, purchaseReceptionManager());
      DocumentActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      DocumentActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      DocumentActivity_MembersInjector.injectTableMinAmountTester(instance, tableMinAmountTester());
      DocumentActivity_MembersInjector.injectReopenCheckEditor(instance, reopenCheckEditor());
      DocumentActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      DocumentActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      DocumentActivity_MembersInjector.injectProductImageLoader(instance, productImageLoader());
      DocumentActivity_MembersInjector.injectBrokenSaleController(instance, brokenSaleController());
      DocumentActivity_MembersInjector.injectLostSaleController(instance, lostSaleController());
      DocumentActivity_MembersInjector.injectDepositManager(instance, depositManager());
      DocumentActivity_MembersInjector.injectProductConfirmationManager(instance, productConfirmationManager());
      DocumentActivity_MembersInjector.injectDocumentAPIEditor(instance, documentAPIEditor());
      DocumentActivity_MembersInjector.injectPortalRestOrderProcessor(instance, portalRestOrderProcessor());
      DocumentActivity_MembersInjector.injectPaymentGatewayBroadcastProcessor(instance, paymentGatewayBroadcastProcessor());
      DocumentActivity_MembersInjector.injectDallasKeyController(instance, singletonCImpl.dallasKeyControllerProvider.get());
      DocumentActivity_MembersInjector.injectDocumentLineBuilder(instance, documentLineBuilder());
      DocumentActivity_MembersInjector.injectPaymentMeanPicker(instance, paymentMeanPicker());
      DocumentActivity_MembersInjector.injectDiscountReasonChecker(instance, discountReasonChecker());
      return instance;
    }

    private HioStockMenuActivity injectHioStockMenuActivity2(HioStockMenuActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DocumentListActivity injectDocumentListActivity2(DocumentListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DocumentListActivity_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      DocumentListActivity_MembersInjector.injectDaoSale(instance, singletonCImpl.daoSale());
      DocumentListActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      DocumentListActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      DocumentListActivity_MembersInjector.injectQueuedOrderLoader(instance, queuedOrderLoader());
      return instance;
    }

    private DocumentModifierActivity injectDocumentModifierActivity2(DocumentModifierActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DocumentModifierActivity_MembersInjector.injectDisplayManager(instance, new DisplayManager());
      DocumentModifierActivity_MembersInjector.injectDaoPaymentMean(instance, new DaoPaymentMean());
      DocumentModifierActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      DocumentModifierActivity_MembersInjector.injectEPaymentReturnController(instance, ePaymentReturnController());
      DocumentModifierActivity_MembersInjector.injectDocumentCloudEditor(instance, singletonCImpl.documentCloudEditor());
      DocumentModifierActivity_MembersInjector.injectController(instance, documentModifierController());
      DocumentModifierActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      DocumentModifierActivity_MembersInjector.injectEpaymentNumberFactory(instance, ePaymentNumberFactory());
      DocumentModifierActivity_MembersInjector.injectInvoiceBuilder(instance, invoiceBuilder());
      DocumentModifierActivity_MembersInjector.injectDocumentEditor(instance, saleEditor());
      DocumentModifierActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      DocumentModifierActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      DocumentModifierActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      DocumentModifierActivity_MembersInjector.injectPaymentMeanPicker(instance, paymentMeanPicker());
      return instance;
    }

    private DocumentReceiveActivity injectDocumentReceiveActivity2(DocumentReceiveActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DocumentReturnActivity injectDocumentReturnActivity2(DocumentReturnActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DocumentReturnActivity_MembersInjector.injectController(instance, documentReturnController());
      DocumentReturnActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      DocumentReturnActivity_MembersInjector.injectEMailService(instance, eMailService());
      DocumentReturnActivity_MembersInjector.injectCurrencyLoader(instance, currencyLoader());
      DocumentReturnActivity_MembersInjector.injectVoucherManager(instance, voucherManager());
      DocumentReturnActivity_MembersInjector.injectTotalGenerator(instance, totalGenerator());
      DocumentReturnActivity_MembersInjector.injectEPaymentNumberFactory(instance, ePaymentNumberFactory());
      DocumentReturnActivity_MembersInjector.injectPaymentMeanLoader(instance, paymentMeanLoader());
      DocumentReturnActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      DocumentReturnActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      DocumentReturnActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      DocumentReturnActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      DocumentReturnActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      DocumentReturnActivity_MembersInjector.injectDaoCashdrawerControl(instance, new DaoCashdrawerControl());
      DocumentReturnActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      DocumentReturnActivity_MembersInjector.injectDocumentAPIEditor(instance, documentAPIEditor());
      DocumentReturnActivity_MembersInjector.injectCustomerEditor(instance, customerEditor());
      DocumentReturnActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      DocumentReturnActivity_MembersInjector.injectHotelApiController(instance, hotelApiController());
      DocumentReturnActivity_MembersInjector.injectTaxFreeController(instance, taxFreeController());
      return instance;
    }

    private DocumentReturnLinesActivity injectDocumentReturnLinesActivity2(DocumentReturnLinesActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DocumentReturnLinesActivity_MembersInjector.injectController(instance, documentReturnController());
      return instance;
    }

    private SaleOrderReturnActivity injectSaleOrderReturnActivity2(SaleOrderReturnActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DocumentReturnActivity_MembersInjector.injectController(instance, documentReturnController());
      DocumentReturnActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      DocumentReturnActivity_MembersInjector.injectEMailService(instance, eMailService());
      DocumentReturnActivity_MembersInjector.injectCurrencyLoader(instance, currencyLoader());
      DocumentReturnActivity_MembersInjector.injectVoucherManager(instance, voucherManager());
      DocumentReturnActivity_MembersInjector.injectTotalGenerator(instance, totalGenerator());
      DocumentReturnActivity_MembersInjector.injectEPaymentNumberFactory(instance, ePaymentNumberFactory());
      DocumentReturnActivity_MembersInjector.injectPaymentMeanLoader(instance, paymentMeanLoader());
      DocumentReturnActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      DocumentReturnActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      DocumentReturnActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      DocumentReturnActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      DocumentReturnActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      DocumentReturnActivity_MembersInjector.injectDaoCashdrawerControl(instance, new DaoCashdrawerControl());
      DocumentReturnActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      DocumentReturnActivity_MembersInjector.injectDocumentAPIEditor(instance, documentAPIEditor());
      DocumentReturnActivity_MembersInjector.injectCustomerEditor(instance, customerEditor());
      DocumentReturnActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      DocumentReturnActivity_MembersInjector.injectHotelApiController(instance, hotelApiController());
      DocumentReturnActivity_MembersInjector.injectTaxFreeController(instance, taxFreeController());
      return instance;
    }

    private DocumentTrackingActivity injectDocumentTrackingActivity2(DocumentTrackingActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DocumentTrackingActivity_MembersInjector.injectDocumentTracking(instance, documentTracking());
      DocumentTrackingActivity_MembersInjector.injectDocumentCloudEditor(instance, singletonCImpl.documentCloudEditor());
      DocumentTrackingActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      DocumentTrackingActivity_MembersInjector.injectInvoiceBuilder(instance, invoiceBuilder());
      DocumentTrackingActivity_MembersInjector.injectEMailService(instance, eMailService());
      DocumentTrackingActivity_MembersInjector.injectCustomerLoader(instance, customerLoader());
      DocumentTrackingActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      DocumentTrackingActivity_MembersInjector.injectTaxFreeReceiptProcessor(instance, taxFreeReceiptProcessor());
      DocumentTrackingActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      DocumentTrackingActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      DocumentTrackingActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      DocumentTrackingActivity_MembersInjector.injectFiscalPrinterHelper(instance, fiscalPrinterHelper());
      return instance;
    }

    private TransferReceptionActivity injectTransferReceptionActivity2(TransferReceptionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private DriversActivity injectDriversActivity2(DriversActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      DriversActivity_MembersInjector.injectVehiclesController(instance, vehiclesController());
      DriversActivity_MembersInjector.injectDeliveryController(instance, deliverManagementController());
      DriversActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      DriversActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      DriversActivity_MembersInjector.injectDriversController(instance, driversController());
      DriversActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      DriversActivity_MembersInjector.injectDocumentCloudEditor(instance, singletonCImpl.documentCloudEditor());
      DriversActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      DriversActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      return instance;
    }

    private EBTPaymentActivity injectEBTPaymentActivity2(EBTPaymentActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      EBTPaymentActivity_MembersInjector.injectEbtCalculator(instance, eBTCalculator());
      EBTPaymentActivity_MembersInjector.injectEPaymentNumberFactory(instance, ePaymentNumberFactory());
      EBTPaymentActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      EBTPaymentActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      return instance;
    }

    private EntitySelector injectEntitySelector2(EntitySelector instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private GenericSelector injectGenericSelector2(GenericSelector instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private Dashboards injectDashboards2(Dashboards instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      Dashboards_MembersInjector.injectDaoTax(instance, new DaoTax());
      return instance;
    }

    private ExchangeRatesActivity injectExchangeRatesActivity2(ExchangeRatesActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ExternalModulesConfigActivity injectExternalModulesConfigActivity2(ExternalModulesConfigActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private FileExportActivity injectFileExportActivity2(FileExportActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private FileImportActivity injectFileImportActivity2(FileImportActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private FileNavigationActivity injectFileNavigationActivity2(FileNavigationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private FiscalInspectorActivity injectFiscalInspectorActivity2(FiscalInspectorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      FiscalInspectorActivity_MembersInjector.injectPosLoader(instance, posLoader());
      FiscalInspectorActivity_MembersInjector.injectShopLoader(instance, shopListLoader());
      FiscalInspectorActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      FiscalInspectorActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      FiscalInspectorActivity_MembersInjector.injectFiscalizer(instance, fiscalizer());
      return instance;
    }

    private NewFiscalInspectorActivity injectNewFiscalInspectorActivity2(NewFiscalInspectorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      NewFiscalInspectorActivity_MembersInjector.injectFiscalizer(instance, fiscalizer());
      return instance;
    }

    private FiscalPrinterErrorsActivity injectFiscalPrinterErrorsActivity2(FiscalPrinterErrorsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private FormatActivity injectFormatActivity2(FormatActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private GatewayConfigActivity injectGatewayConfigActivity2(GatewayConfigActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      GatewayConfigActivity_MembersInjector.injectController(instance, gatewayConfigController());
      GatewayConfigActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      return instance;
    }

    private GatewayPaymentActivity injectGatewayPaymentActivity2(GatewayPaymentActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      GatewayPaymentActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      GatewayPaymentActivity_MembersInjector.injectController(instance, gatewayPaymentController());
      GatewayPaymentActivity_MembersInjector.injectReceiptEditor(instance, gatewayReceiptEditor());
      return instance;
    }

    private GenericDocEditorActivity injectGenericDocEditorActivity2(GenericDocEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private GiftReceiptActivity injectGiftReceiptActivity2(GiftReceiptActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      GiftReceiptActivity_MembersInjector.injectController(instance, giftReceiptController());
      return instance;
    }

    private HardwareConfigActivity injectHardwareConfigActivity2(HardwareConfigActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      HardwareConfigActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      HardwareConfigActivity_MembersInjector.injectDeviceController(instance, deviceController());
      HardwareConfigActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      HardwareConfigActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      HardwareConfigActivity_MembersInjector.injectDaoCashdrawerControl(instance, new DaoCashdrawerControl());
      return instance;
    }

    private HioBotSoundConfigurationActivity injectHioBotSoundConfigurationActivity2(HioBotSoundConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ScaleSaleActivity injectScaleSaleActivity2(ScaleSaleActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ScaleSaleActivity_MembersInjector.injectController(instance, scaleSaleController());
      ScaleSaleActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      ScaleSaleActivity_MembersInjector.injectDisplayManager(instance, new DisplayManager());
      ScaleSaleActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      ScaleSaleActivity_MembersInjector.injectPriceListGetter(instance, priceListGetter());
      ScaleSaleActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      return instance;
    }

    private HubConfigurationActivity injectHubConfigurationActivity2(HubConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private InvoicingActivity injectInvoicingActivity2(InvoicingActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      InvoicingActivity_MembersInjector.injectInvoiceBuilder(instance, invoiceBuilder());
      return instance;
    }

    private IssueListActivity injectIssueListActivity2(IssueListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private KeyboardFormattedInputActivity injectKeyboardFormattedInputActivity2(KeyboardFormattedInputActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private keyboardInputActivity injectkeyboardInputActivity2(keyboardInputActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private KioskConfigurationActivity injectKioskConfigurationActivity2(KioskConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private KioskCustomerActivity injectKioskCustomerActivity2(KioskCustomerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      KioskCustomerActivity_MembersInjector.injectController(instance, kioskCustomerController());
      return instance;
    }

    private KioskDynamicCustomerActivity injectKioskDynamicCustomerActivity2(KioskDynamicCustomerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      KioskDynamicCustomerActivity_MembersInjector.injectController(instance, kioskDynamicCustomerController());
      return instance;
    }

    private KioskGenericPasswordsActivity injectKioskGenericPasswordsActivity2(KioskGenericPasswordsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private KioskNoticeCustomerActivity injectKioskNoticeCustomerActivity2(KioskNoticeCustomerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private WebApiActivity injectWebApiActivity2(WebApiActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      WebApiActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      return instance;
    }

    private KioskAppActivity injectKioskAppActivity2(KioskAppActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      KioskAppActivity_MembersInjector.injectLanguageEditor(instance, languageEditor());
      KioskAppActivity_MembersInjector.injectProductImageSearch(instance, productImageSearch());
      KioskAppActivity_MembersInjector.injectProductLoader(instance, kioskProductLoader());
      KioskAppActivity_MembersInjector.injectKioskLanguageEditor(instance, kioskSelectLanguageEditor());
      KioskAppActivity_MembersInjector.injectController(instance, kioskSaleController());
      KioskAppActivity_MembersInjector.injectCashTransactionController(instance, kioskCashTransactionController());
      KioskAppActivity_MembersInjector.injectKioskLiteralsEditor(instance, kioskLiteralsEditor());
      KioskAppActivity_MembersInjector.injectModifierController(instance, kioskModifierSelectionController());
      KioskAppActivity_MembersInjector.injectCashdroController(instance, cashdroPaymentManager());
      KioskAppActivity_MembersInjector.injectEpaymentNumberFactory(instance, ePaymentNumberFactory());
      KioskAppActivity_MembersInjector.injectGateWayController(instance, gatewayPaymentController());
      KioskAppActivity_MembersInjector.injectCashdroOperationsImporter(instance, kioskCashdroImporter());
      KioskAppActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      KioskAppActivity_MembersInjector.injectReceiptProcessor(instance, externalReceiptProcessor());
      KioskAppActivity_MembersInjector.injectSelfCheckoutController(instance, selfCheckoutController());
      KioskAppActivity_MembersInjector.injectLogHelper(instance, logHelper());
      KioskAppActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      KioskAppActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      KioskAppActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      KioskAppActivity_MembersInjector.injectLoyaltyBalanceUpdater(instance, loyaltyBalanceUpdater());
      KioskAppActivity_MembersInjector.injectLoyaltyPrerequisites(instance, loyaltyPrerequisites());
      KioskAppActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      KioskAppActivity_MembersInjector.injectPriceListGetter(instance, priceListGetter());
      KioskAppActivity_MembersInjector.injectSellerAuthentication(instance, sellerAuthentication());
      KioskAppActivity_MembersInjector.injectUserLoader(instance, userLoader());
      KioskAppActivity_MembersInjector.injectEMailService(instance, eMailService());
      KioskAppActivity_MembersInjector.injectUnavailableProductsSynchronizer(instance, unavailableProductsSynchronizer());
      KioskAppActivity_MembersInjector.injectServiceTypeLoader(instance, singletonCImpl.serviceTypeLoader());
      KioskAppActivity_MembersInjector.injectDaoDevice(instance, new DaoDevice());
      KioskAppActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      KioskAppActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      KioskAppActivity_MembersInjector.injectSubTotalEditor(instance, subTotalEditor());
      KioskAppActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      KioskAppActivity_MembersInjector.injectProductConfirmationManager(instance, productConfirmationManager());
      KioskAppActivity_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      KioskAppActivity_MembersInjector.injectDocumentAPIEditor(instance, documentAPIEditor());
      KioskAppActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      KioskAppActivity_MembersInjector.injectCustomerEditor(instance, customerEditor());
      KioskAppActivity_MembersInjector.injectMixAndMatchERP(instance, mixAndMatchERP());
      KioskAppActivity_MembersInjector.injectProductAvailabilityManager(instance, productAvailabilityManager());
      KioskAppActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      KioskAppActivity_MembersInjector.injectInvoiceBuilder(instance, invoiceBuilder());
      return instance;
    }

    private KitActivity injectKitActivity2(KitActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private KitchenPrintersActivity injectKitchenPrintersActivity2(KitchenPrintersActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      KitchenPrintersActivity_MembersInjector.injectController(instance, kitchenPrintersController());
      KitchenPrintersActivity_MembersInjector.injectDaoServiceType(instance, new DaoServiceType());
      KitchenPrintersActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private LabelDesignActivity injectLabelDesignActivity2(LabelDesignActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private LabelDesignListActivity injectLabelDesignListActivity2(LabelDesignListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private LabelsListActivity injectLabelsListActivity2(LabelsListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private LicenseAgreementActivity injectLicenseAgreementActivity2(LicenseAgreementActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private LoginActivity injectLoginActivity2(LoginActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private LoyaltyCardActivity injectLoyaltyCardActivity2(LoyaltyCardActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private LoyaltyCardSelectionActivity injectLoyaltyCardSelectionActivity2(LoyaltyCardSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private LoyaltyCardMovementsActivity injectLoyaltyCardMovementsActivity2(LoyaltyCardMovementsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      LoyaltyCardMovementsActivity_MembersInjector.injectLoader(instance, loyaltyCardMovementsLoader());
      return instance;
    }

    private PointsRedeemSelectionActivity injectPointsRedeemSelectionActivity2(PointsRedeemSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PointsRedeemSelectionActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private MenuActivity injectMenuActivity2(MenuActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      MenuActivity_MembersInjector.injectMenuEditor(instance, menuEditor());
      return instance;
    }

    private MenuListActivity injectMenuListActivity2(MenuListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      MenuListActivity_MembersInjector.injectMenuLoader(instance, menuLoader());
      return instance;
    }

    private ModSelectionActivity injectModSelectionActivity2(ModSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ModSelectionActivity_MembersInjector.injectModifierBuilder(instance, modifierBuilder());
      return instance;
    }

    private ModifierEditorActivity injectModifierEditorActivity2(ModifierEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ModifierEditorActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ModifierEditorActivity_MembersInjector.injectMeasuringLoader(instance, measuringUnitLoader());
      ModifierEditorActivity_MembersInjector.injectModifiersGroupEditor(instance, modifiersGroupEditor());
      return instance;
    }

    private ModifierListActivity injectModifierListActivity2(ModifierListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ModifierSelectionActivity injectModifierSelectionActivity2(ModifierSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ModifierSelectionActivity_MembersInjector.injectController(instance, modifierSelectionController());
      ModifierSelectionActivity_MembersInjector.injectServicesLoader(instance, servicesLoader());
      ModifierSelectionActivity_MembersInjector.injectProductConfirmationManager(instance, productConfirmationManager());
      return instance;
    }

    private ModifiersFileActivity injectModifiersFileActivity2(ModifiersFileActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ModifiersFileActivity_MembersInjector.injectController(instance, modifierFileController());
      return instance;
    }

    private ModifiersGroupListActivity injectModifiersGroupListActivity2(ModifiersGroupListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private NotificationsConfigurationActivity injectNotificationsConfigurationActivity2(NotificationsConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private OmnichannelActivity injectOmnichannelActivity2(OmnichannelActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      OmnichannelActivity_MembersInjector.injectController(instance, omnichannelController());
      OmnichannelActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private OmnichannelOrdersToDeliverActivity injectOmnichannelOrdersToDeliverActivity2(OmnichannelOrdersToDeliverActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      OmnichannelOrdersToDeliverActivity_MembersInjector.injectController(instance, omnichannelOrdersToDeliverController());
      return instance;
    }

    private OrderNoticerAppActivity injectOrderNoticerAppActivity2(OrderNoticerAppActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private OrdersToDeliverActivity injectOrdersToDeliverActivity2(OrdersToDeliverActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      OrdersToDeliverActivity_MembersInjector.injectController(instance, ordersToDeliverController());
      return instance;
    }

    private PaymentMeanActivity injectPaymentMeanActivity2(PaymentMeanActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PaymentMeanActivity_MembersInjector.injectPaymentMeanEditor(instance, paymentMeanEditor2());
      PaymentMeanActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      PaymentMeanActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      return instance;
    }

    private PaymentMeanAliasListActivity injectPaymentMeanAliasListActivity2(PaymentMeanAliasListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PaymentMeanListActivity injectPaymentMeanListActivity2(PaymentMeanListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PendingPaymentsActivity injectPendingPaymentsActivity2(PendingPaymentsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PendingPaymentsActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      PendingPaymentsActivity_MembersInjector.injectPaymentMeanPicker(instance, paymentMeanPicker());
      PendingPaymentsActivity_MembersInjector.injectDaoCashdrawerControl(instance, new DaoCashdrawerControl());
      PendingPaymentsActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      PendingPaymentsActivity_MembersInjector.injectController(instance, pendingPaymentsController());
      PendingPaymentsActivity_MembersInjector.injectEpaymentNumberFactory(instance, ePaymentNumberFactory());
      PendingPaymentsActivity_MembersInjector.injectEMailService(instance, eMailService());
      PendingPaymentsActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      PendingPaymentsActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      PendingPaymentsActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      PendingPaymentsActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      PendingPaymentsActivity_MembersInjector.injectGiftCardController(instance, giftCardController());
      PendingPaymentsActivity_MembersInjector.injectVoucherManager(instance, voucherManager());
      PendingPaymentsActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      PendingPaymentsActivity_MembersInjector.injectFiscalEditor(instance, new PendingPaymentsFiscalEditor());
      PendingPaymentsActivity_MembersInjector.injectDeliveryController(instance, deliverManagementController());
      PendingPaymentsActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      PendingPaymentsActivity_MembersInjector.injectCloudDocumentLoader(instance, cloudDocumentLoader());
      PendingPaymentsActivity_MembersInjector.injectEPaymentNumberFactory(instance, ePaymentNumberFactory());
      return instance;
    }

    private PickingTeamActivity injectPickingTeamActivity2(PickingTeamActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PickingTeamListActivity injectPickingTeamListActivity2(PickingTeamListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PortalRestActivity injectPortalRestActivity2(PortalRestActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PosListActivity injectPosListActivity2(PosListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PosListActivity_MembersInjector.injectLanguageEditor(instance, languageEditor());
      PosListActivity_MembersInjector.injectRoomLoader(instance, roomLoader());
      PosListActivity_MembersInjector.injectController(instance, posController());
      PosListActivity_MembersInjector.injectCashCountChecker(instance, cashCountChecker());
      PosListActivity_MembersInjector.injectDocumentType(instance, new DaoDocumentType());
      PosListActivity_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      PosListActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      PosListActivity_MembersInjector.injectDaoServiceType(instance, new DaoServiceType());
      PosListActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      PosListActivity_MembersInjector.injectCashdroLinker(instance, cashdroLinker());
      PosListActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private PosSituationsActivity injectPosSituationsActivity2(PosSituationsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PosTypeActivity injectPosTypeActivity2(PosTypeActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PosTypeActivity_MembersInjector.injectController(instance, posTypeController());
      PosTypeActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      PosTypeActivity_MembersInjector.injectDaoServiceType(instance, new DaoServiceType());
      PosTypeActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      PosTypeActivity_MembersInjector.injectSaleOnHoldLoader(instance, saleOnHoldLoader());
      return instance;
    }

    private PosTypePaymentMeanActivity injectPosTypePaymentMeanActivity2(PosTypePaymentMeanActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PriceListEditorActivity injectPriceListEditorActivity2(PriceListEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PriceListEditorActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      PriceListEditorActivity_MembersInjector.injectPriceListEditor(instance, priceListEditor());
      PriceListEditorActivity_MembersInjector.injectSorter(instance, productSizeSorter());
      return instance;
    }

    private PriceListSelectionActivity injectPriceListSelectionActivity2(PriceListSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PrintJobsManagementActivity injectPrintJobsManagementActivity2(PrintJobsManagementActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PrintJobsManagementActivity_MembersInjector.injectController(instance, printJobManagementController());
      return instance;
    }

    private ProductCardActivity injectProductCardActivity2(ProductCardActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ProductCardActivity_MembersInjector.injectController(instance, productController());
      ProductCardActivity_MembersInjector.injectDaoLog(instance, new DaoLog());
      ProductCardActivity_MembersInjector.injectProductCloudSearch(instance, productSearchCloud());
      return instance;
    }

    private ProductBrowserActivity injectProductBrowserActivity2(ProductBrowserActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ProductBrowserActivity_MembersInjector.injectMeasuringUnitLoader(instance, measuringUnitLoader());
      ProductBrowserActivity_MembersInjector.injectProductBuilder(instance, singletonCImpl.productBuilder());
      ProductBrowserActivity_MembersInjector.injectFamilyEditor(instance, familyEditor());
      ProductBrowserActivity_MembersInjector.injectHiddenFamilyEditor(instance, hiddenFamilyEditor());
      ProductBrowserActivity_MembersInjector.injectGroupRelationsEditor(instance, sellerGroupRelationsEditor());
      ProductBrowserActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      ProductBrowserActivity_MembersInjector.injectSorter(instance, productSizeSorter());
      ProductBrowserActivity_MembersInjector.injectUserLoader(instance, userLoader());
      ProductBrowserActivity_MembersInjector.injectDaoChargeDiscount(instance, new DaoChargeDiscount());
      return instance;
    }

    private ProductDepositSelectionActivity injectProductDepositSelectionActivity2(ProductDepositSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ProductDepositSelectionActivity_MembersInjector.injectProductLoader(instance, productLoader());
      ProductDepositSelectionActivity_MembersInjector.injectProductCloudLoader(instance, productLoaderCloud());
      ProductDepositSelectionActivity_MembersInjector.injectDaoDeposit(instance, new DaoDeposit());
      ProductDepositSelectionActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      ProductDepositSelectionActivity_MembersInjector.injectConsumptionChecker(instance, depositConsumptionChecker());
      return instance;
    }

    private ProductDimensionActivity injectProductDimensionActivity2(ProductDimensionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ProductDimensionActivity_MembersInjector.injectEditor(instance, productDimensionEditor());
      return instance;
    }

    private ProductActivity injectProductActivity2(ProductActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ProductEditorActivity injectProductEditorActivity2(ProductEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ProductEditorActivity_MembersInjector.injectFamilyEditor(instance, familyEditor());
      ProductEditorActivity_MembersInjector.injectDaoLog(instance, new DaoLog());
      ProductEditorActivity_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      return instance;
    }

    private ProductFormatEditorActivity injectProductFormatEditorActivity2(ProductFormatEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ProductFormatEditorActivity_MembersInjector.injectEditor(instance, productsFormatEditor());
      ProductFormatEditorActivity_MembersInjector.injectSizeConverterEditor(instance, sizeConverterEditor());
      ProductFormatEditorActivity_MembersInjector.injectMeasuringUnitLoader(instance, measuringUnitLoader());
      ProductFormatEditorActivity_MembersInjector.injectSorter(instance, productSizeSorter());
      ProductFormatEditorActivity_MembersInjector.injectDaoFormat(instance, new DaoFormat());
      return instance;
    }

    private ProductGalleryActivity injectProductGalleryActivity2(ProductGalleryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ProductMultiSelectionActivity injectProductMultiSelectionActivity2(ProductMultiSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ProductPickerActivity injectProductPickerActivity2(ProductPickerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ProductPickerActivity_MembersInjector.injectController(instance, productPickerController());
      ProductPickerActivity_MembersInjector.injectProductListEditor(instance, productListEditor());
      return instance;
    }

    private ProductPropertiesEditorActivity injectProductPropertiesEditorActivity2(ProductPropertiesEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ProductSelectionActivity injectProductSelectionActivity2(ProductSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ProductSelectionActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      ProductSelectionActivity_MembersInjector.injectProductLoader(instance, productLoader());
      ProductSelectionActivity_MembersInjector.injectProductCloudLoader(instance, productLoaderCloud());
      ProductSelectionActivity_MembersInjector.injectProductSearch(instance, productSearch());
      ProductSelectionActivity_MembersInjector.injectProductCloudSearch(instance, productSearchCloud());
      return instance;
    }

    private ProductionTeamActivity injectProductionTeamActivity2(ProductionTeamActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ProductionTeamListActivity injectProductionTeamListActivity2(ProductionTeamListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ProgramLockActivity injectProgramLockActivity2(ProgramLockActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ProviderActivity injectProviderActivity2(ProviderActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ProviderSelectionActivity injectProviderSelectionActivity2(ProviderSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PurchaseActivity injectPurchaseActivity2(PurchaseActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PurchaseActivity_MembersInjector.injectController(instance, purchaseController());
      PurchaseActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      PurchaseActivity_MembersInjector.injectPurchaseReceptionManager(instance, purchaseReceptionManager());
      PurchaseActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      PurchaseActivity_MembersInjector.injectLabelDesignManager(instance, labelDesignManager());
      PurchaseActivity_MembersInjector.injectLabelPrintManager(instance, labelPrintManager());
      PurchaseActivity_MembersInjector.injectDocumentLineBuilder(instance, documentLineBuilder());
      PurchaseActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      PurchaseActivity_MembersInjector.injectLabelBarcodeManager(instance, labelBarcodeManager());
      return instance;
    }

    private PurchaseBySizeActivity injectPurchaseBySizeActivity2(PurchaseBySizeActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private PurchaseListActivity injectPurchaseListActivity2(PurchaseListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PurchaseListActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      PurchaseListActivity_MembersInjector.injectLocalPurchaseLoader(instance, localPurchaseLoader());
      PurchaseListActivity_MembersInjector.injectPosLoader(instance, posLoader());
      PurchaseListActivity_MembersInjector.injectShopLoader(instance, shopListLoader());
      PurchaseListActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      PurchaseListActivity_MembersInjector.injectEMailService(instance, eMailService());
      PurchaseListActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      PurchaseListActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private PurchaseOrderActivity injectPurchaseOrderActivity2(PurchaseOrderActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PurchaseOrderActivity_MembersInjector.injectController(instance, purchaseOrderController());
      return instance;
    }

    private PurchaseOrderReceptionActivity injectPurchaseOrderReceptionActivity2(PurchaseOrderReceptionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      PurchaseOrderReceptionActivity_MembersInjector.injectController(instance, purchaseOrderReceptionController());
      return instance;
    }

    private PurchaseReturnActivity injectPurchaseReturnActivity2(PurchaseReturnActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private QueuedOrderListActivity injectQueuedOrderListActivity2(QueuedOrderListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      QueuedOrderListActivity_MembersInjector.injectQueuedOrderLoader(instance, queuedOrderLoader());
      return instance;
    }

    private ReceiptDesignActivity injectReceiptDesignActivity2(ReceiptDesignActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ReceiptDesignActivity_MembersInjector.injectDaoDocumentDesign(instance, new DaoDocumentDesign());
      return instance;
    }

    private ReceiptDesignConditionActivity injectReceiptDesignConditionActivity2(ReceiptDesignConditionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ReceiptDesignConditionActivity_MembersInjector.injectDaoDocumentDesign(instance, new DaoDocumentDesign());
      return instance;
    }

    private ComprobanteDiarioActivity injectComprobanteDiarioActivity2(ComprobanteDiarioActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ComprobanteDiarioActivity_MembersInjector.injectLoader(instance, comprobanteDiarioLoader());
      return instance;
    }

    private SendReportActivity injectSendReportActivity2(SendReportActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SendReportActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private GenericReportActivity injectGenericReportActivity2(GenericReportActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      GenericReportActivity_MembersInjector.injectLoader(instance, genericReportLoader());
      return instance;
    }

    private NewReservationActivity injectNewReservationActivity2(NewReservationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      NewReservationActivity_MembersInjector.injectReservationEditor(instance, reservationEditor());
      NewReservationActivity_MembersInjector.injectCustomerLoader(instance, customerLoader());
      NewReservationActivity_MembersInjector.injectShiftsManager(instance, shiftsManager());
      NewReservationActivity_MembersInjector.injectRoomLoader(instance, roomLoader());
      NewReservationActivity_MembersInjector.injectRoomController(instance, roomController());
      NewReservationActivity_MembersInjector.injectSittingConfigurationEditor(instance, sittingConfigurationEditor());
      return instance;
    }

    private ReservationListActivity injectReservationListActivity2(ReservationListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ReservationListActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      ReservationListActivity_MembersInjector.injectEditor(instance, reservationEditor());
      return instance;
    }

    private ReservationActivity injectReservationActivity2(ReservationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ReservationActivity_MembersInjector.injectReservationController(instance, reservationController());
      ReservationActivity_MembersInjector.injectRoomManager(instance, roomReservationsManager());
      return instance;
    }

    private NewResolutionNumberActivity injectNewResolutionNumberActivity2(NewResolutionNumberActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ResolutionNumbersActivity injectResolutionNumbersActivity2(ResolutionNumbersActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ResolutionNumbersActivity_MembersInjector.injectEditor(instance, resolutionNumbersEditor());
      return instance;
    }

    private ReturnReasonActivity injectReturnReasonActivity2(ReturnReasonActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ReturnReasonListActivity injectReturnReasonListActivity2(ReturnReasonListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private RFIDAlarmActivity injectRFIDAlarmActivity2(RFIDAlarmActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private RFIDInventoryActivity injectRFIDInventoryActivity2(RFIDInventoryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      RFIDInventoryActivity_MembersInjector.injectDepartmentLoader(instance, departmentLoader());
      RFIDInventoryActivity_MembersInjector.injectInventoryBuilder(instance, inventoryBuilder());
      return instance;
    }

    private RFIDPurchaseReceptionActivity injectRFIDPurchaseReceptionActivity2(RFIDPurchaseReceptionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private RFIDPurchaseReturnActivity injectRFIDPurchaseReturnActivity2(RFIDPurchaseReturnActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private RFIDSalesDeliveryNoteActivity injectRFIDSalesDeliveryNoteActivity2(RFIDSalesDeliveryNoteActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private TagWriterActivity injectTagWriterActivity2(TagWriterActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private RFIDTransferActivity injectRFIDTransferActivity2(RFIDTransferActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private RoomActivity injectRoomActivity2(RoomActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      RoomActivity_MembersInjector.injectRoomEditor(instance, roomEditor());
      RoomActivity_MembersInjector.injectController(instance, roomController());
      RoomActivity_MembersInjector.injectSellerSelectionController(instance, sellerSelectionController());
      RoomActivity_MembersInjector.injectSlideController(instance, slideController());
      RoomActivity_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      RoomActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      RoomActivity_MembersInjector.injectPriceListGetter(instance, priceListGetter());
      RoomActivity_MembersInjector.injectHiobotProxy(instance, hiobotProxy());
      RoomActivity_MembersInjector.injectCashControl(instance, cashControl());
      RoomActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      RoomActivity_MembersInjector.injectRoomStateEditor(instance, roomStateEditor());
      RoomActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      RoomActivity_MembersInjector.injectPortalRestOrderProcessor(instance, portalRestOrderProcessor());
      RoomActivity_MembersInjector.injectPaymentGatewayBroadcastProcessor(instance, paymentGatewayBroadcastProcessor());
      RoomActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      RoomActivity_MembersInjector.injectHotelApiController(instance, hotelApiController());
      RoomActivity_MembersInjector.injectDallasKeyController(instance, singletonCImpl.dallasKeyControllerProvider.get());
      RoomActivity_MembersInjector.injectBrokenSaleController(instance, brokenSaleController());
      RoomActivity_MembersInjector.injectReservationSynchronized(instance, reservationSynchronized());
      return instance;
    }

    private TableSelectorActivity injectTableSelectorActivity2(TableSelectorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      TableSelectorActivity_MembersInjector.injectController(instance, roomController());
      TableSelectorActivity_MembersInjector.injectRoomStateEditor(instance, roomStateEditor());
      TableSelectorActivity_MembersInjector.injectRoomEditor(instance, roomEditor());
      TableSelectorActivity_MembersInjector.injectShiftsManager(instance, shiftsManager());
      TableSelectorActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      return instance;
    }

    private RoomEditorActivity injectRoomEditorActivity2(RoomEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      RoomEditorActivity_MembersInjector.injectRoomEditor(instance, roomEditor());
      RoomEditorActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      RoomEditorActivity_MembersInjector.injectSaleOnHoldLoader(instance, saleOnHoldLoader());
      return instance;
    }

    private RoomListActivity injectRoomListActivity2(RoomListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      RoomListActivity_MembersInjector.injectRoomLoader(instance, roomLoader());
      return instance;
    }

    private RQuioskActivity injectRQuioskActivity2(RQuioskActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      RQuioskActivity_MembersInjector.injectRQuioskController(instance, rQuioskController());
      RQuioskActivity_MembersInjector.injectSaleController(instance, kioskSaleController());
      RQuioskActivity_MembersInjector.injectUserLoader(instance, userLoader());
      RQuioskActivity_MembersInjector.injectSellerAuthentication(instance, sellerAuthentication());
      return instance;
    }

    private SaleActivity injectSaleActivity2(SaleActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SaleActivity_MembersInjector.injectProductSelectorModel(instance, productSelectorModel());
      SaleActivity_MembersInjector.injectController(instance, documentController());
      SaleActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      SaleActivity_MembersInjector.injectHotelApiController(instance, hotelApiController());
      SaleActivity_MembersInjector.injectLastSalesModel(instance, lastSalesModel());
      SaleActivity_MembersInjector.injectMixAndMatch(instance, mixAndMatch());
      SaleActivity_MembersInjector.injectMixAndMatchERP(instance, mixAndMatchERP());
      SaleActivity_MembersInjector.injectPriceListLoader(instance, priceListLoader());
      SaleActivity_MembersInjector.injectPriceListGetter(instance, priceListGetter());
      SaleActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      SaleActivity_MembersInjector.injectCustomerLoader(instance, customerLoader());
      SaleActivity_MembersInjector.injectCashCountChecker(instance, cashCountChecker());
      SaleActivity_MembersInjector.injectCashControl(instance, cashControl());
      SaleActivity_MembersInjector.injectDepositEntryEditor(instance, depositEntryEditor());
      SaleActivity_MembersInjector.injectSubTotalEditor(instance, subTotalEditor());
      SaleActivity_MembersInjector.injectTableMinAmountTester(instance, tableMinAmountTester());
      SaleActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      SaleActivity_MembersInjector.injectEMailService(instance, eMailService());
      SaleActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      SaleActivity_MembersInjector.injectReopenCheckEditor(instance, reopenCheckEditor());
      SaleActivity_MembersInjector.injectLoyaltyModuleController(instance, loyaltyModuleController());
      SaleActivity_MembersInjector.injectBrokenSaleController(instance, brokenSaleController());
      SaleActivity_MembersInjector.injectLostSaleController(instance, lostSaleController());
      SaleActivity_MembersInjector.injectStockSynchronizer(instance, stockSynchronizer());
      SaleActivity_MembersInjector.injectPaymentMeanPicker(instance, paymentMeanPicker());
      SaleActivity_MembersInjector.injectSellerSelectionController(instance, sellerSelectionController());
      SaleActivity_MembersInjector.injectDepositManager(instance, depositManager());
      SaleActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      SaleActivity_MembersInjector.injectProductConfirmationManager(instance, productConfirmationManager());
      SaleActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      SaleActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      SaleActivity_MembersInjector.injectDiscountReasonChecker(instance, discountReasonChecker());
      return instance;
    }

    private SaleCombineActivity injectSaleCombineActivity2(SaleCombineActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SaleCombineActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      return instance;
    }

    private SaleListActivity injectSaleListActivity2(SaleListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SaleListActivity_MembersInjector.injectActionAuditHelper(instance, actionAuditHelper());
      SaleListActivity_MembersInjector.injectCloudDocumentLoader(instance, cloudDocumentLoader());
      SaleListActivity_MembersInjector.injectBatchPrinter(instance, batchDocumentPrinter());
      SaleListActivity_MembersInjector.injectPosLoader(instance, posLoader());
      SaleListActivity_MembersInjector.injectShopLoader(instance, shopListLoader());
      SaleListActivity_MembersInjector.injectInvoiceBuilder(instance, invoiceBuilder());
      SaleListActivity_MembersInjector.injectTipAdjustmentEditor(instance, tipAdjustmentEditor());
      SaleListActivity_MembersInjector.injectEMailService(instance, eMailService());
      SaleListActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      SaleListActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      SaleListActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      SaleListActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      SaleListActivity_MembersInjector.injectTaxFreeReceiptProcessor(instance, taxFreeReceiptProcessor());
      SaleListActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      SaleListActivity_MembersInjector.injectDocumentCloudEditor(instance, singletonCImpl.documentCloudEditor());
      SaleListActivity_MembersInjector.injectDocumentDateTester(instance, documentDateTester());
      SaleListActivity_MembersInjector.injectDaoPaymentMean(instance, new DaoPaymentMean());
      SaleListActivity_MembersInjector.injectFiscalPrinterHelper(instance, fiscalPrinterHelper());
      SaleListActivity_MembersInjector.injectDeliveryController(instance, deliverManagementController());
      SaleListActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      SaleListActivity_MembersInjector.injectHotelApiController(instance, hotelApiController());
      SaleListActivity_MembersInjector.injectController(instance, saleListController());
      SaleListActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      SaleListActivity_MembersInjector.injectPaymentReceiptEditor(instance, singletonCImpl.paymentReceiptEditor());
      SaleListActivity_MembersInjector.injectDocumentEditor(instance, saleEditor());
      SaleListActivity_MembersInjector.injectDaoDiscountReasons(instance, new DaoDiscountReasons());
      SaleListActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      SaleListActivity_MembersInjector.injectDaoSale(instance, singletonCImpl.daoSale());
      SaleListActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      SaleListActivity_MembersInjector.injectDaoTax(instance, new DaoTax());
      SaleListActivity_MembersInjector.injectProductSearch(instance, productSearch());
      SaleListActivity_MembersInjector.injectVoucherManager(instance, voucherManager());
      SaleListActivity_MembersInjector.injectTotalValidator(instance, totalValidator());
      SaleListActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private SaleOrderActivity injectSaleOrderActivity2(SaleOrderActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SaleOrderActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      SaleOrderActivity_MembersInjector.injectSaleOrderEditor(instance, saleOrderEditor());
      SaleOrderActivity_MembersInjector.injectTotalsCalculator(instance, totalsCalculator());
      return instance;
    }

    private SaleOrderToInvoiceActivity injectSaleOrderToInvoiceActivity2(SaleOrderToInvoiceActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SaleOrderToInvoiceActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      SaleOrderToInvoiceActivity_MembersInjector.injectSaleOrderLoader(instance, saleOrderLoader());
      SaleOrderToInvoiceActivity_MembersInjector.injectTotalsCalculator(instance, totalsCalculator());
      return instance;
    }

    private SaleOrderListActivity injectSaleOrderListActivity2(SaleOrderListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SaleOrderListActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      SaleOrderListActivity_MembersInjector.injectDocumentCloudEditor(instance, singletonCImpl.documentCloudEditor());
      SaleOrderListActivity_MembersInjector.injectSaleOrderLoader(instance, saleOrderLoader());
      SaleOrderListActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      SaleOrderListActivity_MembersInjector.injectController(instance, saleOrderListController());
      SaleOrderListActivity_MembersInjector.injectPosLoader(instance, posLoader());
      SaleOrderListActivity_MembersInjector.injectShopLoader(instance, shopListLoader());
      SaleOrderListActivity_MembersInjector.injectEMailService(instance, eMailService());
      SaleOrderListActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      return instance;
    }

    private SaleOrderProcessorActivity injectSaleOrderProcessorActivity2(SaleOrderProcessorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private SaleRegisterActivity injectSaleRegisterActivity2(SaleRegisterActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SaleRegisterActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private SalesGoalsEditorActivity injectSalesGoalsEditorActivity2(SalesGoalsEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SalesGoalsEditorActivity_MembersInjector.injectEditor(instance, salesGoalsEditor());
      return instance;
    }

    private SalesOnHoldConflictActivity injectSalesOnHoldConflictActivity2(SalesOnHoldConflictActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SalesOnHoldConflictActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      return instance;
    }

    private ScaleConfigurationActivity injectScaleConfigurationActivity2(ScaleConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ScaleConfigurationActivity_MembersInjector.injectController(instance, scaleConfigurationController());
      return instance;
    }

    private ScheduleActivity injectScheduleActivity2(ScheduleActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ScheduleActivity_MembersInjector.injectController(instance, scheduleController());
      ScheduleActivity_MembersInjector.injectWeekViewController(instance, weekViewController());
      ScheduleActivity_MembersInjector.injectScheduleEditor(instance, scheduleEditor());
      return instance;
    }

    private ScheduleMobileActivity injectScheduleMobileActivity2(ScheduleMobileActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ScheduleMobileActivity_MembersInjector.injectController(instance, scheduleMobileController());
      return instance;
    }

    private WeightInputActivity injectWeightInputActivity2(WeightInputActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      WeightInputActivity_MembersInjector.injectController(instance, weightInputController());
      return instance;
    }

    private SelfQuioskActivity injectSelfQuioskActivity2(SelfQuioskActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SelfQuioskActivity_MembersInjector.injectCheckoutController(instance, selfCheckoutController());
      SelfQuioskActivity_MembersInjector.injectDaoFamily(instance, singletonCImpl.daoFamily());
      SelfQuioskActivity_MembersInjector.injectConfigLanguageEditor(instance, languageEditor());
      SelfQuioskActivity_MembersInjector.injectLanguageEditor(instance, kioskSelectLanguageEditor());
      SelfQuioskActivity_MembersInjector.injectSaleController(instance, kioskSaleController());
      SelfQuioskActivity_MembersInjector.injectSellerAuthentication(instance, sellerAuthentication());
      SelfQuioskActivity_MembersInjector.injectUserLoader(instance, userLoader());
      SelfQuioskActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      return instance;
    }

    private SellerActivity injectSellerActivity2(SellerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SellerActivity_MembersInjector.injectSellerEditor(instance, sellerEditor());
      SellerActivity_MembersInjector.injectGroupRelationsEditor(instance, sellerGroupRelationsEditor());
      SellerActivity_MembersInjector.injectDallasKeyController(instance, singletonCImpl.dallasKeyControllerProvider.get());
      return instance;
    }

    private SellerGroupListActivity injectSellerGroupListActivity2(SellerGroupListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private SellerListActivity injectSellerListActivity2(SellerListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private SellerProfileActivity injectSellerProfileActivity2(SellerProfileActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private InterventorSelectionActivity injectInterventorSelectionActivity2(InterventorSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      InterventorSelectionActivity_MembersInjector.injectSellerSelectionController(instance, sellerSelectionController());
      InterventorSelectionActivity_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      return instance;
    }

    private SellerSelectionActivity injectSellerSelectionActivity2(SellerSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SellerSelectionActivity_MembersInjector.injectDocumentCloudEditor(instance, singletonCImpl.documentCloudEditor());
      SellerSelectionActivity_MembersInjector.injectDocumentsCounter(instance, documentsCounter());
      SellerSelectionActivity_MembersInjector.injectController(instance, sellerSelectionController());
      SellerSelectionActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      SellerSelectionActivity_MembersInjector.injectServicesCounter(instance, servicesCounter());
      SellerSelectionActivity_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      SellerSelectionActivity_MembersInjector.injectDallasKeyController(instance, singletonCImpl.dallasKeyControllerProvider.get());
      SellerSelectionActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      SellerSelectionActivity_MembersInjector.injectDepositEntryEditor(instance, depositEntryEditor());
      SellerSelectionActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      SellerSelectionActivity_MembersInjector.injectPaymentReceiptEditor(instance, singletonCImpl.paymentReceiptEditor());
      SellerSelectionActivity_MembersInjector.injectPosSqlExecutionController(instance, posSqlExecutionController());
      SellerSelectionActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      SellerSelectionActivity_MembersInjector.injectUserLoader(instance, userLoader());
      SellerSelectionActivity_MembersInjector.injectSlideController(instance, slideController());
      SellerSelectionActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      SellerSelectionActivity_MembersInjector.injectDeliveryPrerequisites(instance, deliveryPrerequisites());
      SellerSelectionActivity_MembersInjector.injectLoyaltyPrerequisites(instance, loyaltyPrerequisites());
      return instance;
    }

    private SerialNumberActivity injectSerialNumberActivity2(SerialNumberActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SerialNumberActivity_MembersInjector.injectProductBatchSearch(instance, productBatchSearch());
      SerialNumberActivity_MembersInjector.injectProductExpirationDaysLoader(instance, productExpirationDaysLoader());
      SerialNumberActivity_MembersInjector.injectProductSerialNumberSearch(instance, productSerialNumberSearch());
      return instance;
    }

    private ServiceListActivity injectServiceListActivity2(ServiceListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ServiceListActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private ServiceTypeActivity injectServiceTypeActivity2(ServiceTypeActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ServiceTypeEditorActivity injectServiceTypeEditorActivity2(ServiceTypeEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ServiceTypeEditorActivity_MembersInjector.injectEditor(instance, serviceTypeEditor());
      ServiceTypeEditorActivity_MembersInjector.injectDaoServiceType(instance, new DaoServiceType());
      return instance;
    }

    private ServiceTypeListActivity injectServiceTypeListActivity2(ServiceTypeListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private SetupMainActivity injectSetupMainActivity2(SetupMainActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SetupMainActivity_MembersInjector.injectAccountAccess(instance, accountAccess());
      SetupMainActivity_MembersInjector.injectDynamicSync(instance, singletonCImpl.getDynamicSyncProvider.get());
      SetupMainActivity_MembersInjector.injectGroupExport(instance, groupExport());
      SetupMainActivity_MembersInjector.injectVersionValidator(instance, versionValidator());
      SetupMainActivity_MembersInjector.injectController(instance, setupController());
      return instance;
    }

    private ShiftConfigurationActivity injectShiftConfigurationActivity2(ShiftConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ShiftConfigurationActivity_MembersInjector.injectShiftEditor(instance, shiftEditor());
      ShiftConfigurationActivity_MembersInjector.injectShiftExceptionEditor(instance, shiftExceptionEditor());
      ShiftConfigurationActivity_MembersInjector.injectEmployeePlanningEditor(instance, employeePlanningEditor());
      ShiftConfigurationActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private EmployeePlanningActivity injectEmployeePlanningActivity2(EmployeePlanningActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      EmployeePlanningActivity_MembersInjector.injectPlanningController(instance, planningController());
      EmployeePlanningActivity_MembersInjector.injectAbsencesController(instance, absencesController());
      EmployeePlanningActivity_MembersInjector.injectDeletePlanningController(instance, deletePlanningController());
      return instance;
    }

    private ShiftSelectionActivity injectShiftSelectionActivity2(ShiftSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ShopActivity injectShopActivity2(ShopActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ShopActivity_MembersInjector.injectShopEditor(instance, shopEditor());
      ShopActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      return instance;
    }

    private ShopGroupActivity injectShopGroupActivity2(ShopGroupActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ShopListActivity injectShopListActivity2(ShopListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      ShopListActivity_MembersInjector.injectController(instance, shopListController());
      ShopListActivity_MembersInjector.injectLoyaltyCardLoader(instance, loyaltyCardLoader());
      ShopListActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private ShrinkageReasonActivity injectShrinkageReasonActivity2(ShrinkageReasonActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private ShrinkageReasonListActivity injectShrinkageReasonListActivity2(ShrinkageReasonListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private SittingConfigurationActivity injectSittingConfigurationActivity2(SittingConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SittingConfigurationActivity_MembersInjector.injectEditor(instance, sittingConfigurationEditor());
      return instance;
    }

    private SittingAppActivity injectSittingAppActivity2(SittingAppActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SittingAppActivity_MembersInjector.injectReservationEditor(instance, reservationEditor());
      SittingAppActivity_MembersInjector.injectDocumentLoader(instance, cloudDocumentLoader());
      SittingAppActivity_MembersInjector.injectCustomerLoader(instance, customerLoader());
      SittingAppActivity_MembersInjector.injectCountryLoader(instance, countryLoader());
      SittingAppActivity_MembersInjector.injectSellerAuthentication(instance, sellerAuthentication());
      SittingAppActivity_MembersInjector.injectUserLoader(instance, userLoader());
      SittingAppActivity_MembersInjector.injectKioskLanguageEditor(instance, kioskSelectLanguageEditor());
      SittingAppActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      SittingAppActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private SizeTableActivity injectSizeTableActivity2(SizeTableActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private SizeTableListActivity injectSizeTableListActivity2(SizeTableListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private SplitActivity injectSplitActivity2(SplitActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SplitActivity_MembersInjector.injectSplitEditor(instance, singletonCImpl.splitDocumentEditor());
      SplitActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private StartActivity injectStartActivity2(StartActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      StartActivity_MembersInjector.injectLicenseValidator(instance, singletonCImpl.licenseValidator());
      StartActivity_MembersInjector.injectVersionValidator(instance, versionValidator());
      StartActivity_MembersInjector.injectUserLoader(instance, userLoader());
      StartActivity_MembersInjector.injectBrokenSalesCleaner(instance, brokenSalesCleaner());
      StartActivity_MembersInjector.injectDaoLog(instance, new DaoLog());
      StartActivity_MembersInjector.injectDaoDocumentType(instance, new DaoDocumentType());
      StartActivity_MembersInjector.injectGroupExport(instance, groupExport());
      StartActivity_MembersInjector.injectGatewayPaymentUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      StartActivity_MembersInjector.injectStartAppValidation(instance, startAppValidation());
      StartActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      StartActivity_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      StartActivity_MembersInjector.injectDaoTax(instance, new DaoTax());
      StartActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      StartActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      StartActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      StartActivity_MembersInjector.injectDaoConfiguration(instance, new DaoConfiguration());
      StartActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      StartActivity_MembersInjector.injectDaoCurrency(instance, new DaoCurrency());
      StartActivity_MembersInjector.injectDaoSale(instance, singletonCImpl.daoSale());
      StartActivity_MembersInjector.injectDaoOrderTicket(instance, new DaoOrderTicket());
      StartActivity_MembersInjector.injectDaoFamily(instance, singletonCImpl.daoFamily());
      StartActivity_MembersInjector.injectDaoShop(instance, new DaoShop());
      StartActivity_MembersInjector.injectDaoPurchase(instance, daoPurchase());
      StartActivity_MembersInjector.injectDaoCashdro(instance, new DaoCashdro());
      StartActivity_MembersInjector.injectCashTransactionGenerator(instance, cashTransactionGenerator());
      StartActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private StatisticsActivity injectStatisticsActivity2(StatisticsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      StatisticsActivity_MembersInjector.injectShopLoader(instance, shopListLoader());
      StatisticsActivity_MembersInjector.injectReportFactory(instance, reportFactory());
      StatisticsActivity_MembersInjector.injectPrintDocumentBuilder(instance, new StatisticsPrintDocumentsBuilder());
      StatisticsActivity_MembersInjector.injectEMailService(instance, eMailService());
      StatisticsActivity_MembersInjector.injectCashTransactionController(instance, cashTransactionController());
      StatisticsActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private StockReportActivity injectStockReportActivity2(StockReportActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      StockReportActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      StockReportActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    private SynchronizationActivity injectSynchronizationActivity2(SynchronizationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      SynchronizationActivity_MembersInjector.injectDataSync(instance, singletonCImpl.dataSyncImport());
      SynchronizationActivity_MembersInjector.injectMigrationManager(instance, migrationManager());
      SynchronizationActivity_MembersInjector.injectLockEraser(instance, lockEraser());
      SynchronizationActivity_MembersInjector.injectDiscontinuedPriceListEraser(instance, discontinuedPriceListEraser());
      return instance;
    }

    private TableRangeSelectorActivity injectTableRangeSelectorActivity2(TableRangeSelectorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      TableRangeSelectorActivity_MembersInjector.injectRoomEditor(instance, roomEditor());
      return instance;
    }

    private TableShiftActivity injectTableShiftActivity2(TableShiftActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      TableShiftActivity_MembersInjector.injectEditor(instance, singletonCImpl.splitTablesEditor());
      return instance;
    }

    private TaxActivity injectTaxActivity2(TaxActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      TaxActivity_MembersInjector.injectEditor(instance, taxEditor());
      TaxActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      return instance;
    }

    private TaxAssignmentActivity injectTaxAssignmentActivity2(TaxAssignmentActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private TaxListActivity injectTaxListActivity2(TaxListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private TestSignatureFranceActivity injectTestSignatureFranceActivity2(TestSignatureFranceActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      TestSignatureFranceActivity_MembersInjector.injectFiscalEntityLoader(instance, fiscalEntityLoader());
      return instance;
    }

    private TheftControlActivity injectTheftControlActivity2(TheftControlActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      TheftControlActivity_MembersInjector.injectTheftControlManager(instance, singletonCImpl.getTheftControlManagerProvider.get());
      return instance;
    }

    private TimeBillingActivity injectTimeBillingActivity2(TimeBillingActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      TimeBillingActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      TimeBillingActivity_MembersInjector.injectDaoTimeBilling(instance, new DaoTimeBilling());
      return instance;
    }

    private TimeClockEditorActivity injectTimeClockEditorActivity2(TimeClockEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private TipsSelectorActivity injectTipsSelectorActivity2(TipsSelectorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private TotalizationActivity injectTotalizationActivity2(TotalizationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      TotalizationActivity_MembersInjector.injectController(instance, totalController());
      TotalizationActivity_MembersInjector.injectEpaymentNumberFactory(instance, ePaymentNumberFactory());
      TotalizationActivity_MembersInjector.injectEMailService(instance, eMailService());
      TotalizationActivity_MembersInjector.injectDisplayManager(instance, new DisplayManager());
      TotalizationActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      TotalizationActivity_MembersInjector.injectPaymentMeanPicker(instance, paymentMeanPicker());
      TotalizationActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      TotalizationActivity_MembersInjector.injectPaymentConditionBuilder(instance, paymentConditionBuilder());
      TotalizationActivity_MembersInjector.injectRiskModel(instance, riskModel());
      TotalizationActivity_MembersInjector.injectDaoPaymentMean(instance, new DaoPaymentMean());
      TotalizationActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      TotalizationActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      TotalizationActivity_MembersInjector.injectTaxFreeReceiptProcessor(instance, taxFreeReceiptProcessor());
      TotalizationActivity_MembersInjector.injectMixAndMatchERP(instance, mixAndMatchERP());
      TotalizationActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      TotalizationActivity_MembersInjector.injectPaymentGatewayBroadcastProcessor(instance, paymentGatewayBroadcastProcessor());
      TotalizationActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      TotalizationActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      TotalizationActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      TotalizationActivity_MembersInjector.injectDaoDiscountReasons(instance, new DaoDiscountReasons());
      TotalizationActivity_MembersInjector.injectGroupExport(instance, groupExport());
      TotalizationActivity_MembersInjector.injectGroupExportDAOBuilder(instance, singletonCImpl.groupExportDAOBuilder());
      TotalizationActivity_MembersInjector.injectDaoTax(instance, new DaoTax());
      TotalizationActivity_MembersInjector.injectProductSearch(instance, productSearch());
      TotalizationActivity_MembersInjector.injectCurrencyChanger(instance, singletonCImpl.currencyChanger());
      TotalizationActivity_MembersInjector.injectCashdroInbox(instance, cashdroInbox());
      TotalizationActivity_MembersInjector.injectMixAndMatch(instance, mixAndMatch());
      TotalizationActivity_MembersInjector.injectDocumentAPIEditor(instance, documentAPIEditor());
      TotalizationActivity_MembersInjector.injectCustomerEditor(instance, customerEditor());
      TotalizationActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      TotalizationActivity_MembersInjector.injectLoyaltyModuleController(instance, loyaltyModuleController());
      TotalizationActivity_MembersInjector.injectHotelApiController(instance, hotelApiController());
      TotalizationActivity_MembersInjector.injectEPaymentReturnController(instance, ePaymentReturnController());
      return instance;
    }

    private TransferOrderActivity injectTransferOrderActivity2(TransferOrderActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private TransferReasonActivity injectTransferReasonActivity2(TransferReasonActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private TransferReasonListActivity injectTransferReasonListActivity2(TransferReasonListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private TranslationEditorActivity injectTranslationEditorActivity2(TranslationEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private UnavailableProductsActivity injectUnavailableProductsActivity2(UnavailableProductsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      UnavailableProductsActivity_MembersInjector.injectController(instance, unavailableProductsController());
      return instance;
    }

    private VehicleActivity injectVehicleActivity2(VehicleActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private VehicleListActivity injectVehicleListActivity2(VehicleListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private WarehouseSelectionActivity injectWarehouseSelectionActivity2(WarehouseSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }
  }

  private static final class FragmentCImpl extends HiltApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * This self reference is handed to the view builder so views can reach this fragment
     * component.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Fragments reuse their activity's factory instead of building their own.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // A new builder on each call, carrying the full parent chain down to this fragment.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * The public inject methods forward to private helpers, and the helpers' return value is
     * ignored here.
     */
    @Override
    public void injectFragmentFilters(FragmentFilters fragmentFilters) {
      injectFragmentFilters2(fragmentFilters);
    }

    @Override
    public void injectFragmentMenu(FragmentMenu fragmentMenu) {
      injectFragmentMenu2(fragmentMenu);
    }

    @Override
    public void injectFragmentReportBase(FragmentReportBase fragmentReportBase) {
      injectFragmentReportBase2(fragmentReportBase);
    }

    @Override
    public void injectFragmentTimeSales(FragmentTimeSales fragmentTimeSales) {
      injectFragmentTimeSales2(fragmentTimeSales);
    }

    private FragmentFilters injectFragmentFilters2(FragmentFilters instance) {
      FragmentFilters_MembersInjector.injectPosLoader(instance, activityCImpl.posLoader());
      return instance;
    }

    private FragmentMenu injectFragmentMenu2(FragmentMenu instance) {
      FragmentMenu_MembersInjector.injectSlideController(instance, activityCImpl.slideController());
      FragmentMenu_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      return instance;
    }

    private FragmentReportBase injectFragmentReportBase2(FragmentReportBase instance) {
      FragmentReportBase_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private FragmentTimeSales injectFragmentTimeSales2(FragmentTimeSales instance) {
      FragmentTimeSales_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }
  }

  private static final class ActivityRetainedCImpl extends HiltApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * This self reference is passed to SwitchingProvider and to child builders so they link back
     * to this retained component.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private dagger.internal.Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck creates the lifecycle lazily once and then reuses it, so every
      // getActivityRetainedLifecycle call on this component returns the same object. Without the
      // wrapper each call would create a new lifecycle. Id 0 must stay in step with case 0 in
      // SwitchingProvider.get.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new activity builder whose parent is this retained component.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Repeated calls return the one lifecycle cached by the DoubleCheck provider.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Each instance serves one binding chosen by id. The id given at construction must match the
     * case whose result fits T, because the cast in get() is unchecked and a mismatch would only
     * surface later as a ClassCastException at the caller.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The cast holds only because id 0 is created solely with T bound to
          // ActivityRetainedLifecycle.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // An id with no case throws AssertionError carrying that id. Adding a binding means
          // adding both a case here and a provider constructed with the same id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for the activity component. The singleton and retained components are fixed when the
   * builder is created, and the activity is the only value the caller supplies.
   */
  private static final class ActivityCBuilder implements HiltApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Stays null until activity() is called. build() refuses to proceed while it is still null.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Rejects null at once with a NullPointerException, so a null activity cannot be stored.
      // Calling this again replaces the earlier activity and returns the same builder for
      // chaining.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ActivityC build() {
      // Throws IllegalStateException when activity() was never called, before any component is
      // created.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Every build() call returns a new ActivityCImpl. The builder can be reused, and each result
      // shares the same singleton component.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }
}
