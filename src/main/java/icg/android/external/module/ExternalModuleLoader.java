/*
 * Builds the external modules of the current POS from the Device table. One query picks the POS
 * devices of the listed module types, newModule turns each row's type into a module object, and
 * applySetting then writes each module's stored settings into it. The configuration passed to
 * loadModules wins over the injected one; with neither, or with no POS, no query runs and the list
 * is empty. isApplicationInstalled is a separate check of one module against the device's package
 * manager.
 */
package icg.android.external.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.sale.DaoSale;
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
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.DeviceConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the external modules configured for this POS. A module is a device whose type is the
 * module type (1000 payment gateway ... 1800 tax free) and whose AppId is the id of the external
 * application; its settings are the module parameters, except the settings from 10000 on, which
 * describe the application itself (package, required version, download address, mandatory).
 */
public class ExternalModuleLoader {

	/**
	 * Setting ids from 10000 to 10003 fill fields of the module itself; any other id is kept as
	 * text in the module's parameters.
	 */
	public static final int PACKAGE_NAME = 10000;
	public static final int REQUIRED_VERSION = 10001;
	public static final int DOWNLOAD_URL = 10002;
	public static final int MANDATORY = 10003;

	/**
	 * Each type here has a case in newModule; a type added here without one would give null rows,
	 * which loadModules skips.
	 */
	private static final int[] MODULE_TYPES = {1000, 1001, 1002, 1100, 1200, 1300, 1500, 1700, 1800, 2000};

	private final DaoDevice daoDevice;
	private final IConfiguration configuration;

	@Inject
	public ExternalModuleLoader(DaoDevice daoDevice, IConfiguration configuration) {
		this.daoDevice = daoDevice;
		this.configuration = configuration;
	}

	/**
	 * The configured modules, in device order. A database failure gives no modules.
	 */
	public List<ExternalModule> loadModules(IConfiguration currentConfiguration, DocumentReceiptEditor documentReceiptEditor, DaoSale daoSale) {
		IConfiguration config = currentConfiguration != null ? currentConfiguration : configuration;
		List<ExternalModule> modules = new ArrayList<>();
		if (config == null || config.getPos() == null)
			return modules;

		try {
			// One placeholder per module type, so with these ten types the clause reads IN
			// (?,?,?,?,?,?,?,?,?,?).
			StringBuilder types = new StringBuilder();
			for (int i = 0; i < MODULE_TYPES.length; i++)
				types.append(i == 0 ? "?" : ",?");
			// Slot 0 answers PosId = ?, and the types follow in the order of their placeholders,
			// so the array holds eleven values.
			Object[] parameters = new Object[MODULE_TYPES.length + 1];
			parameters[0] = config.getPos().posId;
			for (int i = 0; i < MODULE_TYPES.length; i++)
				parameters[i + 1] = MODULE_TYPES[i];

			List<ExternalModule> configured = daoDevice.getConnection().<ExternalModule>query(
					"SELECT DeviceId, DeviceType, Name, AppId FROM Device WHERE PosId = ? AND DeviceType IN (" + types + ") ORDER BY DeviceId",
					rs -> {
						// A type with no case yields null here; the row stays in the query result
						// and is dropped in the loop below.
						ExternalModule module = newModule(rs.getInt("DeviceType"), config, documentReceiptEditor, daoSale);
						if (module != null) {
							module.moduleId = rs.getInt("DeviceId");
							module.apkId = rs.getInt("AppId");
							module.setName(rs.getString("Name"));
						}
						return module;
					}).withParameters(parameters).go();

			for (ExternalModule module : configured) {
				if (module == null)
					continue;
				// Settings are read with a separate call for each module after the query, so their
				// order follows the DeviceId order of the query.
				for (DeviceConfiguration setting : daoDevice.loadDeviceConfiguration(module.moduleId))
					applySetting(module, setting);
				modules.add(module);
			}
		} catch (ConnectionException e) {
			// Clearing drops the modules added before a failed settings read, so the caller gets
			// either the full list or none.
			modules.clear();
		}
		return modules;
	}

	/**
	 * Only the fiscal printer takes the configuration, the receipt editor and the sale DAO; the
	 * other modules are built empty.
	 */
	private static ExternalModule newModule(int moduleType, IConfiguration configuration, DocumentReceiptEditor documentReceiptEditor, DaoSale daoSale) {
		switch (moduleType) {
			case 1000: return new PaymentGateway();
			case 1001: return new FiscalPrinter(configuration, documentReceiptEditor, daoSale);
			case 1002: return new LoyaltyModule();
			case 1100: return new CallerApp();
			case 1200: return new DocumentAPI();
			case 1300: return new PrePrintModule();
			case 1700: return new ScaleModule();
			case 1800: return new TaxFree();
			case 1500: return new PrinterModule();
			case 2000: return new HotelModule();
			default: return null;
		}
	}

	private static void applySetting(ExternalModule module, DeviceConfiguration setting) {
		switch (setting.configurationId) {
			case PACKAGE_NAME:
				module.setApkName(setting.stringValue);
				break;
			case REQUIRED_VERSION:
				module.requiredVersion = setting.intValue;
				break;
			case DOWNLOAD_URL:
				// A null text becomes an empty string, so downloadUrl and the parameter values
				// hold no nulls.
				module.downloadUrl = setting.stringValue == null ? "" : setting.stringValue;
				break;
			case MANDATORY:
				module.isMandatory = setting.booleanValue;
				break;
			default:
				module.parameters.put(setting.configurationId, setting.stringValue == null ? "" : setting.stringValue);
				break;
		}
	}

	/**
	 * True when the module's application is on the device: its package, or, without one, an
	 * application answering the module's version request.
	 */
	public boolean isApplicationInstalled(Context context, ExternalModule module) {
		if (context == null)
			return false;
		PackageManager packageManager = context.getPackageManager();
		// A configured package is looked up directly; if it is missing the answer is false even
		// when another application answers the module's actions.
		if (!module.getApkName().isEmpty()) {
			try {
				packageManager.getPackageInfo(module.getApkName(), 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		// Without a package, any activity resolving the module's GET_VERSION action counts as the
		// installed application.
		return new Intent(module.getAction("GET_VERSION")).resolveActivity(packageManager) != null;
	}
}
