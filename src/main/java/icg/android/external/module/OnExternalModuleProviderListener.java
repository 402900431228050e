package icg.android.external.module;

/**
 * Follows the start of the external modules (ExternalModuleProvider.loadModules).
 */
public interface OnExternalModuleProviderListener {

	/**
	 * A newer version of the module's application is being downloaded.
	 */
	void onStartDownloadingModule(ExternalModule externalModule);

	/**
	 * The downloaded application is ready to be installed from this file. When the installer is
	 * done the listener calls ExternalModuleProvider.notifyModuleInstalled.
	 */
	void installModule(String fileFullPath);

	/**
	 * The newer application downloaded for the module is going to be installed.
	 */
	void onModuleUpdated(ExternalModule externalModule);

	/**
	 * A module answered one of the start requests (version, behavior, initialize). resultObject is
	 * what it answered: for the version request, the installed version.
	 */
	void onModuleProviderCheckResult(ExternalModule externalModule, int requestCode, int moduleVersion, boolean isInstalled, Object resultObject, String result);

	void onException(Exception e);

	/**
	 * Every module was brought up and the dynamic fields of the modules are loaded.
	 */
	void onConfigurationFinished();
}
