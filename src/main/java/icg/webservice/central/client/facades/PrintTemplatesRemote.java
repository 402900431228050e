package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.PdfDocumentPrintRequest;
import icg.tpv.entities.print.PrintTemplateRegisterList;

import java.net.URI;

/**
 * Client-side facade for the print templates designed in the back office.
 */
public class PrintTemplatesRemote extends CentralRemote {

    public PrintTemplatesRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The templates a document type can be printed with.
     */
    public PrintTemplateRegisterList loadPrintTemplatesByDocTypeId(int docTypeId) throws WsClientException, WsServerException, WsConnectionException {
        PrintTemplateRegisterList templates = load(PrintTemplateRegisterList.class, "printTemplates", "loadPrintTemplatesByDocTypeId", "docTypeId", docTypeId);
        return templates != null ? templates : new PrintTemplateRegisterList();
    }

    /**
     * The PDF the cloud makes of the document with the template of the request, as Base64 text;
     * empty when the reply has none.
     */
    public String generatePdf(PdfDocumentPrintRequest request) throws WsClientException, WsServerException, WsConnectionException {
        String pdf = load(String.class, "printTemplates", "generatePdf", "companyId", request.companyId, "xmlPdfRequest", toXml(request));
        return pdf == null ? "" : pdf;
    }
}
