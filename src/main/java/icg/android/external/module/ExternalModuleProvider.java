/*
 * Runs the start of the modules as a queue: modulesToConfigure holds the modules still pending,
 * and its head is the module in course until moduleConfigured removes it and configureNextModule
 * takes the next one. A module goes through version, behavior and initialize, and each step is
 * started from a reply that onConfigurationResult handles. An outdated module with a download
 * address is downloaded first, and the chain then waits for notifyModuleInstalled.
 * configuringActivity is non-null only while a start is in course, and checkResult and
 * getModuleOfRequestCode use it to route replies to the start sequence. The listener is read into
 * a local before every call, so unregistering it at any moment only silences the notifications.
 */
package icg.android.external.module;

import android.content.Intent;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelModule;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.prePrint.PrePrintModule;
import icg.android.external.module.printer.PrinterModule;
import icg.android.external.module.scale.ScaleModule;
import icg.android.external.module.taxFree.TaxFree;
import icg.guice.GuiceActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Holds the external modules configured for this POS and brings them up on start: for each module
 * in turn it asks the version (downloading a newer application when the configuration asks for
 * one), then the behavior, then initializes it. The replies come through checkResult, which the
 * start screen calls from onActivityResult. When every module is done, the dynamic fields of the
 * modules are loaded and the listener hears onConfigurationFinished.
 */
public class ExternalModuleProvider {

	private final ExternalModuleLoader externalModuleLoader;
	private final ExternalModuleUpdater externalModuleUpdater;
	private final DynamicProvider dynamicProvider;
	private final GlobalAuditManager globalAuditManager;
	private final DocumentReceiptEditor documentReceiptEditor;
	private final DaoSale daoSale;

	/**
	 * Guarded by this object's lock. init replaces its content and removeVerifactuModule shrinks
	 * it; callers outside the lock get a copy through getModules.
	 */
	private final List<ExternalModule> modules = new ArrayList<>();
	private IConfiguration configuration;
	private OnExternalModuleProviderListener listener;

	/**
	 * The modules still to bring up on start, the one in course first.
	 */
	private final List<ExternalModule> modulesToConfigure = new ArrayList<>();
	/**
	 * Set by loadModules and cleared by finishConfiguration. A null value means no start is in
	 * course, and notifyModuleInstalled, checkResult and getModuleOfRequestCode all read it that
	 * way.
	 */
	private GuiceActivity configuringActivity;
	/**
	 * Handed to each module's initialize call; a null passed to loadModules is stored as an empty
	 * string.
	 */
	private String appVersion = "";

	@Inject
	public ExternalModuleProvider(ExternalModuleLoader externalModuleLoader, ExternalModuleUpdater externalModuleUpdater, DynamicProvider dynamicProvider,
								  GlobalAuditManager globalAuditManager, DaoFamily daoFamily, DaoPrices daoPrices, DaoArea daoArea,
								  DaoDynamicFields daoDynamicFields, DocumentReceiptEditor documentReceiptEditor, DaoSale daoSale) {
		this.externalModuleLoader = externalModuleLoader;
		this.externalModuleUpdater = externalModuleUpdater;
		this.dynamicProvider = dynamicProvider;
		this.globalAuditManager = globalAuditManager;
		this.documentReceiptEditor = documentReceiptEditor;
		this.daoSale = daoSale;
	}

	public void setOnExternalModuleProviderListener(OnExternalModuleProviderListener listener) {
		this.listener = listener;
	}

	public void unregisterOnExternalModuleProviderListener() {
		this.listener = null;
	}

	/**
	 * Reads the configured modules without talking to them.
	 */
	public synchronized void init(IConfiguration configuration) {
		this.configuration = configuration;
		// The list is cleared before loading, so calling init again replaces the modules instead
		// of appending duplicates.
		this.modules.clear();
		this.modules.addAll(externalModuleLoader.loadModules(configuration, documentReceiptEditor, daoSale));
	}

	/**
	 * Reads the configured modules and brings them up one after the other through the activity.
	 */
	public void loadModules(IConfiguration configuration, GuiceActivity activity, String appVersion) {
		init(configuration);
		this.configuringActivity = activity;
		this.appVersion = appVersion == null ? "" : appVersion;
		// The queue is refilled under the lock, so getModuleOfRequestCode, which reads its head
		// under the same lock, never sees it half-filled.
		synchronized (this) {
			modulesToConfigure.clear();
			modulesToConfigure.addAll(modules);
		}
		globalAuditManager.audit("EXTERNAL MODULES - LOAD", "Modules configured: " + modules.size());
		// Only the first module is started here. Later steps run from the replies that reach
		// checkResult and from the download callbacks.
		configureNextModule();
	}

	/**
	 * Starts the configuration of the first pending module, or ends the configuration when none
	 * is left.
	 */
	private void configureNextModule() {
		ExternalModule module;
		synchronized (this) {
			// The head is read but not removed. It stays the module in course, so that its replies
			// and notifyModuleInstalled can find it.
			module = modulesToConfigure.isEmpty() ? null : modulesToConfigure.get(0);
		}
		if (module == null) {
			finishConfiguration();
			return;
		}

		// A missing application is reported with version -1. It is downloaded when a download
		// address is set, and otherwise skipped.
		if (!externalModuleLoader.isApplicationInstalled(configuringActivity, module)) {
			module.installedVersion = -1;
			notifyCheckResult(module, module.getRequestCodeBase(), false, -1, "");
			if (module.downloadUrl != null && !module.downloadUrl.isEmpty()) {
				downloadModule(module);
			} else {
				moduleConfigured(module);
			}
			return;
		}
		// The version reply comes back through onConfigurationResult, which chooses the next
		// request.
		module.getVersion(configuringActivity, this::onConfigurationResult);
	}

	private void moduleConfigured(ExternalModule module) {
		synchronized (this) {
			// Removes the module by object, not by index. configureNextModule then takes whatever
			// is at the head.
			modulesToConfigure.remove(module);
		}
		configureNextModule();
	}

	private void finishConfiguration() {
		// Cleared before the background work starts, so replies arriving from now on are handled
		// without the configuration callback.
		configuringActivity = null;
		// The dynamic fields are loaded on a new thread, so onConfigurationFinished also runs on
		// that thread. It is still called when loading the fields throws, after the exception is
		// audited.
		new Thread(() -> {
			try {
				List<ExternalModule> installedModules = new ArrayList<>();
				// getModules gives a copy, so this loop is not disturbed by a concurrent init.
				for (ExternalModule module : getModules())
					if (module.isInstalled())
						installedModules.add(module);
				if (!installedModules.isEmpty())
					dynamicProvider.manageDynamicFields(installedModules);
			} catch (Exception e) {
				globalAuditManager.auditException("EXTERNAL MODULES - DYNAMIC FIELDS ERROR", e);
			}
			OnExternalModuleProviderListener currentListener = listener;
			if (currentListener != null)
				currentListener.onConfigurationFinished();
		}).start();
	}

	/**
	 * The answers of the configuration requests: version, behavior and initialize of the module
	 * in course.
	 */
	private void onConfigurationResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		// Turns the request code into a step. For a CallerApp, whose base is 6000, a reply with
		// code 6001 gives step 1. A DocumentAPI also subtracts its own offset so that its steps
		// line up with the same constants.
		int step = requestCode - module.getRequestCodeBase();
		if (module instanceof DocumentAPI)
			step -= ((DocumentAPI) module).getDocumentAPIModuleOffset();

		switch (step) {
			case ExternalModule.GET_VERSION:
				notifyCheckResult(module, requestCode, module.isInstalled(), data, errorMessage);
				// An outdated module with a download address is downloaded. Otherwise an installed
				// module, even an outdated one, goes on to its behavior, and a module that is not
				// installed is skipped.
				if (module.needsUpdate() && module.downloadUrl != null && !module.downloadUrl.isEmpty())
					downloadModule(module);
				else if (module.isInstalled())
					module.getBehavior(activity, this::onConfigurationResult);
				else
					moduleConfigured(module);
				break;
			case ExternalModule.GET_BEHAVIOR:
				notifyCheckResult(module, requestCode, module.isInstalled(), data, errorMessage);
				// The behavior reply is not checked for success; initialize always follows it.
				module.initialize(activity, this::onConfigurationResult, appVersion, "", "");
				break;
			case ExternalModule.INITIALIZE:
				notifyCheckResult(module, requestCode, module.isInstalled(), data, errorMessage);
				// A failed initialize is only audited. The module stays in modules, and the queue
				// moves on just as it does after a success.
				if (!isOk)
					globalAuditManager.audit("EXTERNAL MODULES - INITIALIZE ERROR", module.getName() + ": " + (errorMessage == null ? "" : errorMessage));
				moduleConfigured(module);
				break;
			// Any other request of the module is only passed on to the listener, and the queue
			// does not move.
			default:
				notifyCheckResult(module, requestCode, module.isInstalled(), data, errorMessage);
				break;
		}
	}

	private void notifyCheckResult(ExternalModule module, int requestCode, boolean isInstalled, Object resultObject, String result) {
		// Read once into a local, so an unregister between the null check and the call cannot
		// leave a null to be called. A null message is passed on as an empty string.
		OnExternalModuleProviderListener currentListener = listener;
		if (currentListener != null)
			currentListener.onModuleProviderCheckResult(module, requestCode, module.installedVersion, isInstalled, resultObject, result == null ? "" : result);
	}

	private void downloadModule(ExternalModule module) {
		OnExternalModuleProviderListener currentListener = listener;
		if (currentListener != null)
			currentListener.onStartDownloadingModule(module);
		// The updater calls back on its own download thread, so the queue moves on from that
		// thread. When a listener exists the chain pauses after the download until the listener's
		// installer calls notifyModuleInstalled. Without a listener the module is skipped.
		externalModuleUpdater.downloadModule(configuringActivity, module, new ExternalModuleUpdater.OnModuleDownloadListener() {
			@Override
			public void onModuleDownloaded(ExternalModule downloadedModule, String fileFullPath) {
				OnExternalModuleProviderListener current = listener;
				if (current != null) {
					current.onModuleUpdated(downloadedModule);
					current.installModule(fileFullPath);
				} else {
					moduleConfigured(downloadedModule);
				}
			}

			@Override
			public void onModuleDownloadError(ExternalModule downloadedModule, Exception exception) {
				OnExternalModuleProviderListener current = listener;
				if (current != null)
					current.onException(exception);
				// A failed download is reported and the module is skipped, so the next module
				// starts.
				moduleConfigured(downloadedModule);
			}
		});
	}

	/**
	 * The installer of a downloaded module has finished (or there was none): the module in
	 * course is asked its version again and its configuration goes on.
	 */
	public void notifyModuleInstalled() {
		ExternalModule module;
		synchronized (this) {
			module = modulesToConfigure.isEmpty() ? null : modulesToConfigure.get(0);
		}
		// Does nothing when no start is in course, for instance after finishConfiguration has
		// cleared the activity.
		if (module == null || configuringActivity == null)
			return;
		// The installer may not have completed. A module whose application is still missing is
		// skipped; otherwise its version is asked again and the usual steps follow from that
		// reply.
		if (externalModuleLoader.isApplicationInstalled(configuringActivity, module))
			module.getVersion(configuringActivity, this::onConfigurationResult);
		else
			moduleConfigured(module);
	}

	/**
	 * Hands a reply to the module the request code belongs to. True when it was a module's.
	 */
	public boolean checkResult(int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		ExternalModule module = getModuleOfRequestCode(requestCode);
		if (module == null)
			return false;
		// Outside the start no callback is passed, so the module handles the reply without the
		// configuration sequence.
		ExternalModuleCallback callback = configuringActivity != null ? this::onConfigurationResult : null;
		return module.checkResult(callback, requestCode, resultCode, data, activity);
	}

	private ExternalModule getModuleOfRequestCode(int requestCode) {
		ExternalModule module;
		synchronized (this) {
			// During the start the module in course is tried first, so it gets the reply even if
			// another module also claims the code. Otherwise the first module in list order that
			// claims the code wins.
			module = configuringActivity != null && !modulesToConfigure.isEmpty() ? modulesToConfigure.get(0) : null;
		}
		if (module != null && module.isRequestCodeOfModule(requestCode))
			return module;
		for (ExternalModule candidate : getModules())
			if (candidate.isRequestCodeOfModule(requestCode))
				return candidate;
		return null;
	}

	/**
	 * Ends the session of every installed module, on leaving the application.
	 */
	public void finalizeModules(GuiceActivity activity) {
		for (ExternalModule module : getModules()) {
			// Only installed modules are asked to finish.
			if (module.isInstalled())
				module.finish(activity, null);
		}
	}

	public synchronized List<ExternalModule> getModules() {
		// A copy, so callers can iterate while init or removeVerifactuModule change the list.
		return new ArrayList<>(modules);
	}

	public synchronized boolean hasConfiguredModules() {
		return !modules.isEmpty();
	}

	public synchronized boolean isModuleActive(int moduleType) {
		for (ExternalModule module : modules)
			if (module.moduleType == moduleType)
				return true;
		return false;
	}

	/**
	 * A module must match both the type code and the class. The result keeps the order of modules
	 * and is empty when nothing matches.
	 */
	private synchronized <T extends ExternalModule> List<T> getModulesOfType(int moduleType, Class<T> moduleClass) {
		List<T> result = new ArrayList<>();
		for (ExternalModule module : modules)
			if (module.moduleType == moduleType && moduleClass.isInstance(module))
				result.add(moduleClass.cast(module));
		return result;
	}

	private <T extends ExternalModule> T getModuleOfType(int moduleType, Class<T> moduleClass) {
		List<T> list = getModulesOfType(moduleType, moduleClass);
		// Returns the first match, or null when there is none.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Each single-module getter returns the first module of its type code and class, or null when
	 * there is none. The list getters below return every match.
	 */
	public FiscalPrinter getFiscalPrinter() {
		return getModuleOfType(1001, FiscalPrinter.class);
	}

	public LoyaltyModule getLoyaltyModule() {
		return getModuleOfType(1002, LoyaltyModule.class);
	}

	public CallerApp getCallerApp() {
		return getModuleOfType(1100, CallerApp.class);
	}

	public ScaleModule getScaleModule() {
		return getModuleOfType(1700, ScaleModule.class);
	}

	public TaxFree getTaxFree() {
		return getModuleOfType(1800, TaxFree.class);
	}

	public HotelModule getHotelModule() {
		return getModuleOfType(2000, HotelModule.class);
	}

	public List<PaymentGateway> getPaymentGatewayList() {
		return getModulesOfType(1000, PaymentGateway.class);
	}

	public List<DocumentAPI> getDocumentAPIs() {
		return getModulesOfType(1200, DocumentAPI.class);
	}

	public List<PrePrintModule> getPrePrintModules() {
		return getModulesOfType(1300, PrePrintModule.class);
	}

	public List<ExternalModule> getPrintingModuleList() {
		// The list is copied into a List<ExternalModule> because a List<PrinterModule> cannot be
		// returned as one.
		return new ArrayList<>(getModulesOfType(1500, PrinterModule.class));
	}

	public PrinterModule getPrintModule(int apkId) {
		// Returns the first printer module with that apkId, or null when none has it.
		for (PrinterModule module : getModulesOfType(1500, PrinterModule.class))
			if (module.apkId == apkId)
				return module;
		return null;
	}

	/**
	 * True when one of the document APIs is the areas bot, which keeps the menus to itself.
	 */
	public boolean hasAreasBotDocumentAPI() {
		for (DocumentAPI api : getDocumentAPIs())
			if (api.getApkName().toLowerCase().contains(DocumentAPI.AREASBOT) || api.getName().toLowerCase().contains(DocumentAPI.AREASBOT))
				return true;
		return false;
	}

	/**
	 * Drops the Verifactu fiscal module, when it is configured but may not be used.
	 */
	public synchronized void removeVerifactuModule() {
		// The loop walks backwards so that removing at i does not shift the indexes still to
		// visit. Every matching module is removed and audited.
		for (int i = modules.size() - 1; i >= 0; i--) {
			ExternalModule module = modules.get(i);
			if (module instanceof FiscalPrinter && ((FiscalPrinter) module).isVerifactu()) {
				modules.remove(i);
				globalAuditManager.audit("EXTERNAL MODULES - VERIFACTU REMOVED", module.getName());
			}
		}
	}
}
