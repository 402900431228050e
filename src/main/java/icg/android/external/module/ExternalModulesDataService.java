/*
 * Builds the list of versions to register, either from one module's id and installedVersion or
 * from a list prepared by the caller. It then calls the config/registerExternalModulesVersion
 * resource at the cloud address given by the local configuration. The request carries the terminal
 * id and the serialized list as parameters.
 */
package icg.android.external.module;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.external.module.ExternalModuleVersion;
import icg.tpv.entities.external.module.ExternalModuleVersionList;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tells the cloud which versions of the external modules this POS has installed. The call runs on
 * a thread of its own; without a connection nothing is registered and the next start tries again.
 */
public class ExternalModulesDataService {

	/**
	 * Time limit, in seconds, passed to loadResource.
	 */
	private static final int TIMEOUT_SECONDS = 30;

	public void registerExternalModuleInstall(IConfiguration configuration, ExternalModule module) {
		ExternalModuleVersionList list = new ExternalModuleVersionList();
		ExternalModuleVersion moduleVersion = new ExternalModuleVersion();
		moduleVersion.setModuleId(module.moduleId);
		// installedVersion is sent as it stands, including the -1 that the provider sets for a
		// module whose application is missing.
		moduleVersion.setVersion(module.installedVersion);
		list.getList().add(moduleVersion);
		registerExternalModuleInstall(configuration, list);
	}

	public void registerExternalModuleInstall(IConfiguration configuration, ExternalModuleVersionList moduleVersionList) {
		ICloudAccessParams params = configuration.getLocalConfiguration();
		// Without local access parameters or a terminal id there is nothing to address or
		// identify, so nothing is sent and no thread is started.
		if (params == null || params.getLocalConfigurationId() == null)
			return;
		new Thread(() -> {
			try {
				URI uri = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
				List<KeyValuePair> parameters = new ArrayList<>();
				parameters.add(new KeyValuePair<>("terminalId", params.getLocalConfigurationId().toString()));
				parameters.add(new KeyValuePair<>("xmlModules", moduleVersionList.serialize()));
				// The response body is never read; it is only closed to release the connection.
				ServiceResponseStream response = ResourceClient.loadResource(uri, Arrays.asList("config", "registerExternalModulesVersion"), parameters, TIMEOUT_SECONDS);
				if (response != null)
					response.close();
			} catch (Exception ignored) {
				// offline: registered on a later start
			}
		}).start();
	}
}
