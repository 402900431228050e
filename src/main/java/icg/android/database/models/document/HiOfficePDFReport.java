package icg.android.database.models.document;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.PdfDocumentPrintRequest;
import icg.webservice.central.client.facades.PrintTemplatesRemote;

/**
 * A document printed as PDF with a template designed in the back office (HiOffice): the cloud
 * fills the template with the document (the one uploaded with the request, or the one it holds
 * under the request's id) and gives back the PDF as Base64 text. The call blocks: run it off the
 * UI thread.
 */
public class HiOfficePDFReport {

    private final LocalConfiguration localConfiguration;

    public HiOfficePDFReport(LocalConfiguration localConfiguration) {
        this.localConfiguration = localConfiguration;
    }

    public String generatePDF(PdfDocumentPrintRequest request) throws Exception {
        PrintTemplatesRemote remote = new PrintTemplatesRemote(
                WebserviceUtils.getRootURI(localConfiguration.getIPAddress(), localConfiguration.getPort(), localConfiguration.useSSL(), localConfiguration.getWebserviceName()),
                localConfiguration.getLocalConfigurationId().toString());
        return remote.generatePdf(request);
    }
}
