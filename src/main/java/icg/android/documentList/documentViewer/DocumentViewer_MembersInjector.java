/*
 * Static setters, one per injected field, that assign the configuration, data provider and service
 * type manager directly onto a DocumentViewer; whatever value is passed, null included, is stored
 * as it is.
 */
package icg.android.documentList.documentViewer;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.services.ServiceType.ServiceTypeManager;

/**
 * Writes the viewer's injected fields.
 */
public final class DocumentViewer_MembersInjector {
  public static void injectConfiguration(DocumentViewer instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectDataProvider(DocumentViewer instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectServiceTypeManager(DocumentViewer instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }
}
