/*
 * Fills the dependency fields of a PendingPaymentsActivity from twenty-nine javax.inject
 * providers, using the Dagger MembersInjector contract. The static create method, or the
 * constructor, stores the providers in fixed fields. A later injectMembers call asks each provider
 * for one value and hands it to a setter. The first ten values go to static helpers of
 * GuiceActivity_MembersInjector, and the other nineteen go to this class's own static setters,
 * which write activity fields directly. Nothing is injected until injectMembers runs, so the
 * activity's fields stay unset before that call.
 */
package icg.android.pendingPayments;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.loyalty.giftCard.GiftCardController;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.pendingPayments.PendingPaymentsController;
import icg.android.database.models.pendingPayments.PendingPaymentsFiscalEditor;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.totalization.PaymentMeanPicker;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state beyond the providers it was built with, so one injector can be reused for many
 * activity instances; every injectMembers call draws fresh values from the same providers.
 */
public final class PendingPaymentsActivity_MembersInjector implements MembersInjector<PendingPaymentsActivity> {
    /**
     * These ten providers, down to reprintLastSaleProcessProvider, feed the
     * GuiceActivity_MembersInjector helpers in injectMembers rather than this class's own setters.
     */
    private final Provider<IConfiguration> configurationProvider;
    private final Provider<GlobalAuditManager> globalAuditManagerProvider;
    private final Provider<User> userProvider;
    private final Provider<ExternalModuleProvider> externalModuleProvider;
    /**
     * Used only for the GuiceActivity_MembersInjector.injectDataProvider call; the other
     * DocumentDataProvider source, dataProvider2, feeds this class's injectDataProvider instead.
     */
    private final Provider<DocumentDataProvider> dataProvider;
    private final Provider<ServicesMonitor> servicesMonitorProvider;
    private final Provider<ActionAuditManager> auditManagerProvider;
    private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;
    private final Provider<PrintAuditManager> printAuditManagerProvider;
    private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;
    private final Provider<HubConfigLoader> hubConfigLoaderProvider;
    private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;
    private final Provider<DaoCashdrawerControl> daoCashdrawerControlProvider;
    private final Provider<DaoCashType> daoCashTypeProvider;
    private final Provider<PendingPaymentsController> controllerProvider;
    /**
     * Sets the activity field epaymentNumberFactory, spelled with a lowercase p. It has the same
     * type as ePaymentNumberFactoryProvider, which sets ePaymentNumberFactory, so the two are told
     * apart only by field and parameter position.
     */
    private final Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider;
    private final Provider<EMailService> eMailServiceProvider;
    private final Provider<MailingManager> cloudLicenseMailingManagerProvider;
    /**
     * A second DocumentDataProvider source, kept apart from dataProvider so that each injection
     * path can be bound to its own provider.
     */
    private final Provider<DocumentDataProvider> dataProvider2;
    private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;
    private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;
    private final Provider<GiftCardController> giftCardControllerProvider;
    private final Provider<VoucherManager> voucherManagerProvider;
    private final Provider<CashCountBuilder> cashCountBuilderProvider;
    private final Provider<PendingPaymentsFiscalEditor> fiscalEditorProvider;
    private final Provider<DeliverManagementController> deliveryControllerProvider;
    private final Provider<DocumentApiController> documentApiControllerProvider;
    private final Provider<CloudDocumentLoader> cloudDocumentLoaderProvider;
    /**
     * Last in the argument lists and the last value injected. Because its type matches
     * epaymentNumberFactoryProvider, swapping those two arguments still compiles but routes each
     * factory to the other field.
     */
    private final Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider;

    /**
     * Parameter order is the only thing that matches each provider to its field. Several pairs
     * share a type: DocumentDataProvider at positions five and nineteen, and EPaymentNumberFactory
     * at sixteen and twenty-nine. A reordered call therefore compiles and injects the wrong
     * objects instead of failing.
     */
    public PendingPaymentsActivity_MembersInjector(
            Provider<IConfiguration> configurationProvider,
            Provider<GlobalAuditManager> globalAuditManagerProvider,
            Provider<User> userProvider,
            Provider<ExternalModuleProvider> externalModuleProvider,
            Provider<DocumentDataProvider> dataProvider,
            Provider<ServicesMonitor> servicesMonitorProvider,
            Provider<ActionAuditManager> auditManagerProvider,
            Provider<LocalDocumentLoader> localDocumentLoaderProvider,
            Provider<PrintAuditManager> printAuditManagerProvider,
            Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
            Provider<HubConfigLoader> hubConfigLoaderProvider,
            Provider<PaymentMeanPicker> paymentMeanPickerProvider,
            Provider<DaoCashdrawerControl> daoCashdrawerControlProvider,
            Provider<DaoCashType> daoCashTypeProvider,
            Provider<PendingPaymentsController> controllerProvider,
            Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider,
            Provider<EMailService> eMailServiceProvider,
            Provider<MailingManager> cloudLicenseMailingManagerProvider,
            Provider<DocumentDataProvider> dataProvider2,
            Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
            Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
            Provider<GiftCardController> giftCardControllerProvider,
            Provider<VoucherManager> voucherManagerProvider,
            Provider<CashCountBuilder> cashCountBuilderProvider,
            Provider<PendingPaymentsFiscalEditor> fiscalEditorProvider,
            Provider<DeliverManagementController> deliveryControllerProvider,
            Provider<DocumentApiController> documentApiControllerProvider,
            Provider<CloudDocumentLoader> cloudDocumentLoaderProvider,
            Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider) {
        // Only stores references; no provider is called here, so building the injector costs
        // nothing and cannot fail on a provider that is not ready yet.
        this.configurationProvider = configurationProvider;
        this.globalAuditManagerProvider = globalAuditManagerProvider;
        this.userProvider = userProvider;
        this.externalModuleProvider = externalModuleProvider;
        this.dataProvider = dataProvider;
        this.servicesMonitorProvider = servicesMonitorProvider;
        this.auditManagerProvider = auditManagerProvider;
        this.localDocumentLoaderProvider = localDocumentLoaderProvider;
        this.printAuditManagerProvider = printAuditManagerProvider;
        this.reprintLastSaleProcessProvider = reprintLastSaleProcessProvider;
        this.hubConfigLoaderProvider = hubConfigLoaderProvider;
        this.paymentMeanPickerProvider = paymentMeanPickerProvider;
        this.daoCashdrawerControlProvider = daoCashdrawerControlProvider;
        this.daoCashTypeProvider = daoCashTypeProvider;
        this.controllerProvider = controllerProvider;
        this.epaymentNumberFactoryProvider = epaymentNumberFactoryProvider;
        this.eMailServiceProvider = eMailServiceProvider;
        this.cloudLicenseMailingManagerProvider = cloudLicenseMailingManagerProvider;
        this.dataProvider2 = dataProvider2;
        this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
        this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
        this.giftCardControllerProvider = giftCardControllerProvider;
        this.voucherManagerProvider = voucherManagerProvider;
        this.cashCountBuilderProvider = cashCountBuilderProvider;
        this.fiscalEditorProvider = fiscalEditorProvider;
        this.deliveryControllerProvider = deliveryControllerProvider;
        this.documentApiControllerProvider = documentApiControllerProvider;
        this.cloudDocumentLoaderProvider = cloudDocumentLoaderProvider;
        this.ePaymentNumberFactoryProvider = ePaymentNumberFactoryProvider;
    }

    /**
     * Static entry point taking the same twenty-nine providers in the same order as the
     * constructor. It returns the MembersInjector interface type, so callers depend only on
     * injectMembers.
     */
    public static MembersInjector<PendingPaymentsActivity> create(
            Provider<IConfiguration> configurationProvider,
            Provider<GlobalAuditManager> globalAuditManagerProvider,
            Provider<User> userProvider,
            Provider<ExternalModuleProvider> externalModuleProvider,
            Provider<DocumentDataProvider> dataProvider,
            Provider<ServicesMonitor> servicesMonitorProvider,
            Provider<ActionAuditManager> auditManagerProvider,
            Provider<LocalDocumentLoader> localDocumentLoaderProvider,
            Provider<PrintAuditManager> printAuditManagerProvider,
            Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
            Provider<HubConfigLoader> hubConfigLoaderProvider,
            Provider<PaymentMeanPicker> paymentMeanPickerProvider,
            Provider<DaoCashdrawerControl> daoCashdrawerControlProvider,
            Provider<DaoCashType> daoCashTypeProvider,
            Provider<PendingPaymentsController> controllerProvider,
            Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider,
            Provider<EMailService> eMailServiceProvider,
            Provider<MailingManager> cloudLicenseMailingManagerProvider,
            Provider<DocumentDataProvider> dataProvider2,
            Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
            Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
            Provider<GiftCardController> giftCardControllerProvider,
            Provider<VoucherManager> voucherManagerProvider,
            Provider<CashCountBuilder> cashCountBuilderProvider,
            Provider<PendingPaymentsFiscalEditor> fiscalEditorProvider,
            Provider<DeliverManagementController> deliveryControllerProvider,
            Provider<DocumentApiController> documentApiControllerProvider,
            Provider<CloudDocumentLoader> cloudDocumentLoaderProvider,
            Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider) {
        // Forwards every argument unchanged and in declaration order; adding a dependency means
        // extending the field list, both parameter lists and this call in matching positions.
        return new PendingPaymentsActivity_MembersInjector(
                configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
                servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
                reprintLastSaleProcessProvider, hubConfigLoaderProvider, paymentMeanPickerProvider,
                daoCashdrawerControlProvider, daoCashTypeProvider, controllerProvider, epaymentNumberFactoryProvider,
                eMailServiceProvider, cloudLicenseMailingManagerProvider, dataProvider2, paymentGatewayUtilsProvider,
                paymentGatewayReceiptProcessorProvider, giftCardControllerProvider, voucherManagerProvider,
                cashCountBuilderProvider, fiscalEditorProvider, deliveryControllerProvider, documentApiControllerProvider,
                cloudDocumentLoaderProvider, ePaymentNumberFactoryProvider);
    }

    /**
     * Calls get on each provider exactly once per invocation and in a fixed order, so any side
     * effects of creating dependencies happen in that order. A null provider field throws
     * NullPointerException at its own line, leaving the earlier fields set and the later ones
     * untouched. A null value returned by get is passed on as is.
     */
    @Override
    public void injectMembers(PendingPaymentsActivity instance) {
        // The ten GuiceActivity_MembersInjector calls run first, so those members are already set
        // by the time the activity's own setters below are reached.
        GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
        GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
        GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
        GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
        GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
        GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
        GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
        GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
        GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
        GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
        // From here on, each value goes through a static setter of this class that writes one
        // field of the activity.
        injectHubConfigLoader(instance, hubConfigLoaderProvider.get());
        injectPaymentMeanPicker(instance, paymentMeanPickerProvider.get());
        injectDaoCashdrawerControl(instance, daoCashdrawerControlProvider.get());
        injectDaoCashType(instance, daoCashTypeProvider.get());
        injectController(instance, controllerProvider.get());
        injectEpaymentNumberFactory(instance, epaymentNumberFactoryProvider.get());
        injectEMailService(instance, eMailServiceProvider.get());
        injectCloudLicenseMailingManager(instance, cloudLicenseMailingManagerProvider.get());
        // Draws from dataProvider2, not dataProvider, even though both supply
        // DocumentDataProvider. This setter writes the activity's dataProvider field after the
        // GuiceActivity_MembersInjector helper has already received the value from the first
        // provider.
        injectDataProvider(instance, dataProvider2.get());
        injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
        injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
        injectGiftCardController(instance, giftCardControllerProvider.get());
        injectVoucherManager(instance, voucherManagerProvider.get());
        injectCashCountBuilder(instance, cashCountBuilderProvider.get());
        injectFiscalEditor(instance, fiscalEditorProvider.get());
        injectDeliveryController(instance, deliveryControllerProvider.get());
        injectDocumentApiController(instance, documentApiControllerProvider.get());
        injectCloudDocumentLoader(instance, cloudDocumentLoaderProvider.get());
        // Final step; once it returns, every one of the twenty-nine dependencies has been fetched
        // and handed to a setter.
        injectEPaymentNumberFactory(instance, ePaymentNumberFactoryProvider.get());
    }

    /**
     * The static setters can be called without an injector instance, for example to set a single
     * dependency directly. Each one assigns the field with no check, so a null instance throws
     * NullPointerException and a null value simply clears the field.
     */
    public static void injectHubConfigLoader(PendingPaymentsActivity instance, HubConfigLoader hubConfigLoader) {
        instance.hubConfigLoader = hubConfigLoader;
    }

    public static void injectPaymentMeanPicker(PendingPaymentsActivity instance, PaymentMeanPicker paymentMeanPicker) {
        instance.paymentMeanPicker = paymentMeanPicker;
    }

    /**
     * Like the other setters, it writes the field directly, which requires that field to be
     * visible to this class in package icg.android.pendingPayments.
     */
    public static void injectDaoCashdrawerControl(PendingPaymentsActivity instance,
            DaoCashdrawerControl daoCashdrawerControl) {
        instance.daoCashdrawerControl = daoCashdrawerControl;
    }

    public static void injectDaoCashType(PendingPaymentsActivity instance, DaoCashType daoCashType) {
        instance.daoCashType = daoCashType;
    }

    /**
     * Sets the activity's controller field to the PendingPaymentsController; this field holds the
     * value from controllerProvider.
     */
    public static void injectController(PendingPaymentsActivity instance, PendingPaymentsController controller) {
        instance.controller = controller;
    }

    public static void injectEpaymentNumberFactory(PendingPaymentsActivity instance,
            EPaymentNumberFactory epaymentNumberFactory) {
        instance.epaymentNumberFactory = epaymentNumberFactory;
    }

    public static void injectEMailService(PendingPaymentsActivity instance, EMailService eMailService) {
        instance.eMailService = eMailService;
    }

    public static void injectCloudLicenseMailingManager(PendingPaymentsActivity instance,
            MailingManager cloudLicenseMailingManager) {
        instance.cloudLicenseMailingManager = cloudLicenseMailingManager;
    }

    /**
     * Shares its name with GuiceActivity_MembersInjector.injectDataProvider, but it is a separate
     * method of this class. It is called only with the dataProvider2 value and writes the
     * activity's dataProvider field.
     */
    public static void injectDataProvider(PendingPaymentsActivity instance, DocumentDataProvider dataProvider) {
        instance.dataProvider = dataProvider;
    }

    public static void injectPaymentGatewayUtils(PendingPaymentsActivity instance,
            PaymentGatewayUtils paymentGatewayUtils) {
        instance.paymentGatewayUtils = paymentGatewayUtils;
    }

    public static void injectPaymentGatewayReceiptProcessor(PendingPaymentsActivity instance,
            PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
        instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
    }

    public static void injectGiftCardController(PendingPaymentsActivity instance,
            GiftCardController giftCardController) {
        instance.giftCardController = giftCardController;
    }

    public static void injectVoucherManager(PendingPaymentsActivity instance, VoucherManager voucherManager) {
        instance.voucherManager = voucherManager;
    }

    public static void injectCashCountBuilder(PendingPaymentsActivity instance, CashCountBuilder cashCountBuilder) {
        instance.cashCountBuilder = cashCountBuilder;
    }

    /**
     * Receives the PendingPaymentsFiscalEditor value from fiscalEditorProvider.
     */
    public static void injectFiscalEditor(PendingPaymentsActivity instance, PendingPaymentsFiscalEditor fiscalEditor) {
        instance.fiscalEditor = fiscalEditor;
    }

    public static void injectDeliveryController(PendingPaymentsActivity instance,
            DeliverManagementController deliveryController) {
        instance.deliveryController = deliveryController;
    }

    public static void injectDocumentApiController(PendingPaymentsActivity instance,
            DocumentApiController documentApiController) {
        instance.documentApiController = documentApiController;
    }

    public static void injectCloudDocumentLoader(PendingPaymentsActivity instance,
            CloudDocumentLoader cloudDocumentLoader) {
        instance.cloudDocumentLoader = cloudDocumentLoader;
    }

    /**
     * Differs from injectEpaymentNumberFactory only in the case of one letter in its name and in
     * the field it writes. Calling the wrong one of the two compiles, because both accept
     * EPaymentNumberFactory.
     */
    public static void injectEPaymentNumberFactory(PendingPaymentsActivity instance,
            EPaymentNumberFactory ePaymentNumberFactory) {
        instance.ePaymentNumberFactory = ePaymentNumberFactory;
    }
}
