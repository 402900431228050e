/*
 * Downloads into a modules subfolder of the external cache, or of the internal cache when there is
 * no external one. The file is named after the module's apk name, or its apkId when the name is
 * empty. The listener is called on the download thread with the file path or with the exception,
 * and the connection is closed in either case.
 */
package icg.android.external.module;

import android.content.Context;

import icg.android.database.models.audit.GlobalAuditManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;

/**
 * Downloads the application of a module from the address its configuration gives, on a thread of
 * its own, into the application's cache folder.
 */
public class ExternalModuleUpdater {

	public interface OnModuleDownloadListener {
		void onModuleDownloaded(ExternalModule module, String fileFullPath);

		void onModuleDownloadError(ExternalModule module, Exception exception);
	}

	private final GlobalAuditManager globalAuditManager;

	@Inject
	public ExternalModuleUpdater(GlobalAuditManager globalAuditManager) {
		this.globalAuditManager = globalAuditManager;
	}

	public void downloadModule(Context context, ExternalModule module, OnModuleDownloadListener listener) {
		new Thread(() -> {
			globalAuditManager.audit("EXTERNAL MODULES - DOWNLOAD", module.getName() + " from " + module.downloadUrl);
			HttpURLConnection connection = null;
			try {
				// getExternalCacheDir can return null when external storage is not available,
				// hence the fallback.
				File folder = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "modules");
				if (!folder.exists() && !folder.mkdirs())
					throw new IOException("Cannot create " + folder.getAbsolutePath());
				// The name is the same each time, so a new download of a module overwrites its
				// previous file. For example, a module with an empty apk name and apkId 12 is
				// saved as 12.apk.
				File file = new File(folder, (module.getApkName().isEmpty() ? String.valueOf(module.apkId) : module.getApkName()) + ".apk");

				connection = (HttpURLConnection) new URL(module.downloadUrl).openConnection();
				// 30 s to connect and 60 s for each read, not a limit on the whole transfer.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(60000);
				// Any final status other than 200 fails the download before any file is written.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + connection.getResponseCode() + " downloading " + module.getName());

				try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
					byte[] buffer = new byte[16384];
					int read;
					while ((read = input.read(buffer)) != -1)
						output.write(buffer, 0, read);
				}
				globalAuditManager.audit("EXTERNAL MODULES - DOWNLOADED", module.getName());
				listener.onModuleDownloaded(module, file.getAbsolutePath());
			} catch (Exception e) {
				globalAuditManager.auditException("EXTERNAL MODULES - DOWNLOAD ERROR", e);
				listener.onModuleDownloadError(module, e);
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}).start();
	}
}
