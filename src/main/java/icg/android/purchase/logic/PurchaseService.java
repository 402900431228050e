/*
 * Wraps a remote purchasing web service as blocking calls. Each method builds a two-part path with
 * buildSegments, fills a fresh PostParams with the terminal identifier from getPosGuid plus its
 * own values, and posts it through ResourceClient.loadResource to the base URI inherited from
 * ServiceWeb. Methods that return data deserialize the XML reply with a new Simple XML Persister
 * and close the response stream in a finally block, while void methods send the request and leave
 * the body unread. Most methods raise a PurchaseException on failure; closeSession and
 * deletePurchase ignore failures, and the three stock lookups and getNextNumberFromDocument return
 * 0 instead. No fields are declared here, so all request state comes from the inherited ServiceWeb
 * members and the arguments of each call.
 */
package icg.android.purchase.logic;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.android.purchase.PurchaseException;
import icg.android.purchase.PurchaseExceptionType;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.erp.ErpFieldList;
import icg.tpv.entities.product.PriceListList;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSerialNumber;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.SerialNumberData;
import icg.tpv.entities.product.SerialNumberDataList;
import icg.tpv.entities.purchase.DocStateResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Holds no state of its own: every call creates its own PostParams, Persister and, where a date is
 * sent, SimpleDateFormat, so no parser or formatter object is shared between calls.
 */
public class PurchaseService extends ServiceWeb{

    //Session
    public void openSession() throws PurchaseException {
        // Any failure inside this block, whether building the path, adding parameters or the
        // request itself, is reported as UNABLE_TO_OPEN_SESSION; the caught exception is not
        // passed on, so callers see only that type and not the cause.
        try {
            // Session calls use the remoteDoc segment group, while the other methods use the
            // purchase, products, stocks, costs and providers groups.
            List<String> segments = buildSegments("remoteDoc", "openSession");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());

            // The reply body is never read here; the call counts as successful as long as
            // loadResource returns without throwing.
            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ex) {
            throw new PurchaseException(PurchaseExceptionType.UNABLE_TO_OPEN_SESSION);
        }
    }

    /**
     * Counterpart to openSession that declares no exception and swallows every failure, so it can
     * be called during cleanup without a try block, but callers get no signal if the close did not
     * reach the service.
     */
    public void closeSession() {
        try {
            List<String> segments = buildSegments("remoteDoc", "closeSession");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ignore) {
        }
    }

    /**
     * Resolves a document id from a reference text scoped to one provider; the reply is read as an
     * XML-serialized Long, and any error, including an unreadable or unexpected body, becomes a
     * PurchaseException carrying the cause.
     */
    public Long getDocIdByReferenceDoc(String referenceDoc, int providerId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "getDocIdByReferenceDoc");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("referenceDoc", referenceDoc);
            postParams.addParam("providerId", String.valueOf(providerId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            // The body is read straight away; the null guard sits only in the finally block, which
            // closes the stream after the read whether deserialization succeeds or throws.
            try {
                InputStream inStream = stream.getServiceStream();

                Persister serializer = new Persister();
                // Persister.read maps the root element of the reply onto the Long; a body of a
                // different shape raises an exception that the outer catch wraps in a
                // PurchaseException.
                Long docId = serializer.read(Long.class, inStream);
                return docId;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Asks the service whether the document with this id may be opened and returns its answer
     * unchanged as a DocStateResponse; this method does not inspect the answer, so the decision
     * whether to call loadPurchase next is left to the caller.
     */
    public DocStateResponse canOpenPurchase(long docId) throws PurchaseException{
        try {
            List<String> segments = buildSegments("purchase", "canOpenPurchase");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("docId", String.valueOf(docId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();

                Persister serializer = new Persister();
                DocStateResponse docStateResponse = serializer.read(DocStateResponse.class, inStream);
                return docStateResponse;
            } finally {
                // Closing here releases the response stream on both the success and the failure
                // path of the read above.
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Fetches a stored purchase by id and, unlike newPurchase, restructures its lines after
     * deserializing; a missing stream or service stream is turned into DOCUMENT_UNMODIFIABLE
     * instead of a null return.
     */
    public Document loadPurchase(long docId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "loadPurchase");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("docId", String.valueOf(docId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            // Both the wrapper and its inner stream must be present to read; if either is null the
            // else branch raises DOCUMENT_UNMODIFIABLE rather than handing back an empty document.
            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    Document document = serializer.read(Document.class, inStream);
                    // The flat line list as deserialized is passed to
                    // Document.buildPurchaseLinesTree and the document keeps only the list it
                    // returns; newPurchase does not take this step, so the two methods hand back
                    // lines in different forms.
                    document.setLines(Document.buildPurchaseLinesTree(document.getLines()));

                    return document;
                } finally {
                    // No null check is needed here because the enclosing if has already proved
                    // stream non-null.
                    stream.close();
                }
            } else
                throw new PurchaseException(PurchaseExceptionType.DOCUMENT_UNMODIFIABLE);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Creates a new document on the service from the serialized header fields and returns the
     * Document the service sends back, deserialized as is.
     */
    public Document newPurchase(ErpFieldList headerValues, int mode) throws PurchaseException {
        try {
            List<String> segments;
            // mode selects the endpoint: 12 posts to newOrder, 35 to newElaboration, and every
            // other value, including 0 or a negative number, to newPurchase. The request
            // parameters are identical in all three cases.
            if (mode == 12)
                segments = buildSegments("purchase", "newOrder");
            else if (mode == 35)
                segments = buildSegments("purchase", "newElaboration");
            else
                segments = buildSegments("purchase", "newPurchase");

            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            // headerValues is sent as one text parameter produced by ErpFieldList.serialize; a
            // null headerValues throws a NullPointerException here, which the catch below reports
            // as a PurchaseException.
            postParams.addParam("fieldList", headerValues.serialize());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();

                Persister serializer = new Persister();
                Document document = serializer.read(Document.class, inStream);

                return document;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * List-returning batch lookup that also sends a bar code, where getBatchData returns a single
     * SerialNumberData; a missing reply gives null, not an empty list.
     */
    public SerialNumberDataList getBatchData3(String batchNumber, String barCode, Date expirationDate) throws PurchaseException{
        try {
            // A new SimpleDateFormat is built on each call; its pattern writes a four-digit year,
            // two-digit month and two-digit day joined by hyphens, formatted in the device's
            // default time zone.
            SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd");

            List<String> segments = buildSegments("products", "getBatchData3");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("batchNumber", batchNumber);
            postParams.addParam("barCode", barCode);
            // A null expirationDate is sent as an empty string rather than left out, so the
            // expirationDate key is present in every request.
            postParams.addParam("expirationDate", expirationDate == null ? "" : simpleDateFormat.format(expirationDate));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            // Returning null when there is no body lets callers tell an empty reply apart from a
            // failed request, which throws a PurchaseException instead.
            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    SerialNumberDataList list = serializer.read(SerialNumberDataList.class, inStream);
                    return list;
                } finally {
                    stream.close();
                }
            } else
                return null;
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Sends the edited header fields and returns nothing; the reply is left unread, so only errors
     * raised while serializing or sending surface as a PurchaseException.
     */
    public void updatePurchaseHeader(ErpFieldList headerValues) throws PurchaseException{
        try {
            List<String> segments = buildSegments("purchase", "updatePurchaseHeader");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("fieldList", headerValues.serialize());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Posts the whole document, serialized by Document.serialize, in a single request instead of
     * separate header fields; its loadResource call passes 60 as the last argument where most
     * calls in this class pass 30.
     */
    public void processDocumentAndFinalizePurchase(Document document) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "processDocumentAndFinalizePurchase");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("document", document.serialize());

            // The reply is not read, so completion is judged only by loadResource returning
            // without an exception.
            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 60);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Finalizes using header fields only, whereas processDocumentAndFinalizePurchase sends the
     * full document in one request.
     */
    public void finalizePurchase(ErpFieldList headerValues) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "finalizePurchase");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("fieldList", headerValues.serialize());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Sends only the terminal identifier, with no document id, and swallows every failure, so the
     * caller cannot tell whether the delete reached the service.
     */
    public void deletePurchase() {
        try {
            List<String> segments = buildSegments("purchase", "deletePurchase");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ignore) {
        }
    }

    //Lines
    public ErpFieldList addPurchaseLine(ErpFieldList lineValues) throws PurchaseException {
        // Adds one line built from lineValues and returns the field list the service replies with,
        // read back as an ErpFieldList, so the caller gets the service's version of the line
        // fields rather than the ones it sent.
        try {
            List<String> segments = buildSegments("purchase", "addPurchaseLine");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("fieldList", lineValues.serialize());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();

                Persister serializer = new Persister();
                // The reply is deserialized into the same ErpFieldList type that was sent, so both
                // directions use one field-list format.
                ErpFieldList resultList = serializer.read(ErpFieldList.class, inStream);

                return resultList;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * The line id is sent under the key docLineId here, while deletePurchaseLine sends its id
     * under lineId; each key must stay as it is for its own endpoint.
     */
    public void updatePurchaseLine(long purchaseLineId, ErpFieldList lineValues) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "updatePurchaseLine");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("docLineId", String.valueOf(purchaseLineId));
            postParams.addParam("fieldList", lineValues.serialize());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Removes one line by id; the reply is left unread, so success means only that the request
     * completed without throwing.
     */
    public void deletePurchaseLine(long purchaseLineId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "deletePurchaseLine");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("lineId", String.valueOf(purchaseLineId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Runs the service's deleteLinesWithZeroUnits operation for one document; the id goes out
     * under the key docId even though the argument is named purchaseId.
     */
    public void deleteLinesWithZeroUnits(long purchaseId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "deleteLinesWithZeroUnits");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("docId", String.valueOf(purchaseId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Sends the whole line, serialized by DocumentLine.serialize, under the key line;
     * updateBatchNumbers posts the same payload shape to a different endpoint.
     */
    public void updateSerialNumbers(DocumentLine newLine) throws PurchaseException{
        try {
            List<String> segments = buildSegments("purchase", "updateSerialNumbers");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("line", newLine.serialize());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Mirror of updateSerialNumbers for batch numbers: same parameter keys, same serialized line,
     * different endpoint name.
     */
    public void updateBatchNumbers(DocumentLine newLine) throws PurchaseException{
        try {
            List<String> segments = buildSegments("purchase", "updateBatchNumbers");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("line", newLine.serialize());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    //Products

    public ProductInfo loadProductByIdPriceListId(int productId, int priceListId, int providerId) throws PurchaseException {
        // Shares the products/loadProductById endpoint with loadProductById but sends providerId
        // where that method sends productSizeId, so the same path receives a different set of
        // keys.
        try {
            List<String> segments = buildSegments("products", "loadProductById");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("providerId", String.valueOf(providerId));
            postParams.addParam("priceListId", String.valueOf(priceListId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();
                Persister serializer = new Persister();
                // The reply is read without a check on the stream wrapper; any read or mapping
                // failure is wrapped by the catch below.
                ProductInfo productInfo = serializer.read(ProductInfo.class, inStream);
                return productInfo;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Loads one product at a given size and price list; no provider is sent, so this form is not
     * scoped to a provider.
     */
    public ProductInfo loadProductById(int productId, int productSizeId, int priceListId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("products", "loadProductById");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("productSizeId", String.valueOf(productSizeId));
            postParams.addParam("priceListId", String.valueOf(priceListId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();
                Persister serializer = new Persister();
                ProductInfo productInfo = serializer.read(ProductInfo.class, inStream);
                return productInfo;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Looks up a product by bar code alone and returns null when the reply wrapper or its stream
     * is null.
     */
    public ProductInfo loadProductByBarCode(String barCode) throws PurchaseException {
        try {
            List<String> segments = buildSegments("products", "loadProductByBarCode");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("barCode", barCode);
            // priceListId is posted as an empty string, so the key is present with no value;
            // loadProductByBarCodeOrReference sends it the same way.
            postParams.addParam("priceListId", "");

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    ProductInfo productInfo = serializer.read(ProductInfo.class, inStream);

                    return productInfo;
                } finally {
                    stream.close();
                }
            } else
                return null;
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Reference lookups are scoped by provider, unlike the bar code lookup, and also return null
     * when the reply wrapper or its stream is null.
     */
    public ProductInfo loadProductByReference(String reference, int providerId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("products", "loadProductByReference");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("reference", reference);
            postParams.addParam("providerId", String.valueOf(providerId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    ProductInfo productInfo = serializer.read(ProductInfo.class, inStream);

                    return productInfo;
                } finally {
                    stream.close();
                }
            } else
                return null;
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Single-text lookup where the same value is sent under barCodeOrReference, leaving the
     * service to match it either way; a missing reply gives null.
     */
    public ProductInfo loadProductByBarCodeOrReference(String reference) throws PurchaseException {
        try {
            List<String> segments = buildSegments("products", "loadProductByBarCodeOrReference");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("barCodeOrReference", reference);
            postParams.addParam("priceListId", "");

            // This call passes 90 as the last argument to loadResource, the largest value used in
            // this class.
            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 90);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    ProductInfo productInfo = serializer.read(ProductInfo.class, inStream);

                    return productInfo;
                } finally {
                    stream.close();
                }
            } else
                return null;
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Resolves an RFID tag to its serial number data and returns null when no body comes back;
     * other errors become a PurchaseException.
     */
    public SerialNumberData getSerialNumberByRFIDTag(String tag) throws PurchaseException {
        try {
            List<String> segments = buildSegments("products", "getSerialNumberByRFIDTag");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("tag", tag);

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    SerialNumberData data = serializer.read(SerialNumberData.class, inStream);

                    return data;
                } finally {
                    stream.close();
                }
            } else
                return null;
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Posts to the getBatchData2 endpoint and returns a single SerialNumberData; getBatchData3 is
     * the list-returning form that also takes a bar code.
     */
    public SerialNumberData getBatchData(String batchNumber, Date expirationDate) throws PurchaseException {
        try {
            SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd");

            List<String> segments = buildSegments("products", "getBatchData2");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("batchNumber", batchNumber);
            // As in getBatchData3, a null date is sent as an empty string, keeping the
            // expirationDate key in every request.
            postParams.addParam("expirationDate", expirationDate == null ? "" : simpleDateFormat.format(expirationDate));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    SerialNumberData data = serializer.read(SerialNumberData.class, inStream);

                    return data;
                } finally {
                    stream.close();
                }
            } else
                return null;
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Returns the batch's current stock, or 0 when the reply is missing, deserializes to null, or
     * any step throws; because failures are swallowed, a 0 does not separate empty stock from an
     * error.
     */
    public double getBatchStock(int productId, int productSizeId, int batchId, int warehouseId) {
        try {
            List<String> segments = buildSegments("products", "getBatchStock");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("productSizeId", String.valueOf(productSizeId));
            postParams.addParam("batchId", String.valueOf(batchId));
            postParams.addParam("warehouseId", String.valueOf(warehouseId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    ProductBatch productBatch = serializer.read(ProductBatch.class, inStream);

                    // Only currentStock of the returned ProductBatch is used; for example, a reply
                    // whose currentStock is 12 yields 12.0 from this method.
                    return productBatch != null ? productBatch.currentStock : 0;
                } finally {
                    stream.close();
                }
            } else
                return 0;
        } catch (Exception ignore) {
        }

        // Reached only after an exception was swallowed, since both branches of the if above
        // return.
        return 0;
    }

    /**
     * Same pattern as getBatchStock but keyed by serial number id and reading
     * ProductSerialNumber.currentStock, with 0 for a missing reply, a null result or any failure.
     */
    public double getSerialNumberStock(int productId, int productSizeId, int serialNumberId, int warehouseId) {
        try {
            List<String> segments = buildSegments("products", "getSerialNumberStock");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("productSizeId", String.valueOf(productSizeId));
            postParams.addParam("serialNumberId", String.valueOf(serialNumberId));
            postParams.addParam("warehouseId", String.valueOf(warehouseId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    ProductSerialNumber productSerialNumber = serializer.read(ProductSerialNumber.class, inStream);

                    return productSerialNumber != null ? productSerialNumber.currentStock : 0;
                } finally {
                    stream.close();
                }
            } else
                return 0;
        } catch (Exception ignore) {
        }

        return 0;
    }

    /**
     * Uses the stocks group's loadProductSizeStock endpoint and reads the stock field of
     * ProductStockRecord; only the size and warehouse are sent, with no product id.
     */
    public double getProductSizeStock(int productSizeId, int warehouseId) {
        try {
            List<String> segments = buildSegments("stocks", "loadProductSizeStock");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("productSizeId", String.valueOf(productSizeId));
            postParams.addParam("warehouseId", String.valueOf(warehouseId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();

                    Persister serializer = new Persister();
                    ProductStockRecord productStockRecord = serializer.read(ProductStockRecord.class, inStream);

                    // A null record maps to 0, the same value returned for a missing stream or a
                    // swallowed exception.
                    return productStockRecord != null ? productStockRecord.stock : 0;
                } finally {
                    stream.close();
                }
            } else
                return 0;
        } catch (Exception ignore) {
        }

        return 0;
    }

    /**
     * Returns the sizes of a product offered by one provider; the reply is read without a stream
     * null check, and any failure becomes a PurchaseException.
     */
    public ProductSizeList getProductSizesOfProvider(int productId, int providerId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("products", "getProductSizesOfProvider");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("providerId", String.valueOf(providerId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();
                Persister serializer = new Persister();
                ProductSizeList list = serializer.read(ProductSizeList.class, inStream);
                return list;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Adds a priceListId to the getProductSizesOfProvider request and posts to
     * getProductSizesOfProvider2; the reply is read into the same ProductSizeList type.
     */
    public ProductSizeList getProductSizesOfProvider2(int productId, int providerId, int priceListId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("products", "getProductSizesOfProvider2");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("providerId", String.valueOf(providerId));
            postParams.addParam("priceListId", String.valueOf(priceListId));
            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();
                Persister serializer = new Persister();
                ProductSizeList list = serializer.read(ProductSizeList.class, inStream);
                return list;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    //Costs
    public OrderPrice getPurchasePrice(int providerId, int productId, int productSizeId, int warehouseId, int priceListId) throws PurchaseException {
        // Sends provider, product, size, warehouse and price list ids as separate parameters to
        // costs/getPurchasePrice2 and reads the reply as an OrderPrice.
        try {
            Cost cost = new Cost();
            cost.productSizeId = productSizeId;
            cost.warehouseId = warehouseId;
            cost.setDate(new Date());

            List<String> segments = buildSegments("costs", "getPurchasePrice2");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("providerId", String.valueOf(providerId));
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("productSizeId", String.valueOf(productSizeId));
            postParams.addParam("warehouseId", String.valueOf(warehouseId));
            postParams.addParam("priceListId", String.valueOf(priceListId));

            // The request is built only from the PostParams filled above; the reply is read
            // straight from the service stream.
            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
            try {
                InputStream inStream = stream.getServiceStream();
                Persister serializer = new Persister();
                OrderPrice orderPrice = serializer.read(OrderPrice.class, inStream);
                return orderPrice;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Unlike getPurchasePrice, the request is a Cost object serialized to XML under xmlData,
     * carrying the size, the warehouse and the current time, and the service answers with another
     * Cost.
     */
    public Cost getProductSizeCost(int productSizeId, int warehouseId) throws PurchaseException {
        try {
            Cost cost = new Cost();
            cost.productSizeId = productSizeId;
            cost.warehouseId = warehouseId;
            // new Date() stamps the request with the device clock at the moment of the call, so
            // two calls for the same size and warehouse can send different dates.
            cost.setDate(new Date());

            List<String> segments = buildSegments("costs", "loadProductSizeCost");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("xmlData", cost.serialize());

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();
                Persister serializer = new Persister();
                Cost rsCost = serializer.read(Cost.class, inStream);
                return rsCost;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    //PriceLists
    public PriceListList getPriceLists(int providerId) throws PurchaseException {
        // Fetches the price lists of one provider from the providers group and returns null when
        // the reply wrapper or its stream is null.
        try {
            List<String> segments = buildSegments("providers", "getProviderPriceLists");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("providerId", String.valueOf(providerId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);
            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();
                    Persister serializer = new Persister();
                    PriceListList priceListList = serializer.read(PriceListList.class, inStream);
                    return priceListList;
                } finally {
                    stream.close();
                }
            } else
                return null;
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    //Orders
    public void createOrderTemplateLines(int providerId, int priceListId, int sellerId, int warehouseId) throws PurchaseException {
        // Asks the service to create template lines for an order from provider, price list, seller
        // and warehouse ids; the warehouse key is spelled wareHouseId here, unlike warehouseId in
        // the stock and cost calls, and keys are sent exactly as written.
        try {
            List<String> segments = buildSegments("purchase", "createOrderTemplateLines");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("providerId", String.valueOf(providerId));
            postParams.addParam("priceListId", String.valueOf(priceListId));
            postParams.addParam("sellerId", String.valueOf(sellerId));
            postParams.addParam("wareHouseId", String.valueOf(warehouseId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Reads the reply as plain text rather than XML and parses it as an int; any failure,
     * including a missing body or non-numeric text, gives 0.
     */
    public int getNextNumberFromDocument(String serie) {
        try {
            List<String> segments = buildSegments("purchase", "getNextNumberFromDocument");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("serie", serie);

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            if (stream != null && stream.getServiceStream() != null) {
                try {
                    InputStream inStream = stream.getServiceStream();
                    // The body is copied in chunks of up to 1024 bytes into a growing buffer, so a
                    // reply of any length is read whole before it is decoded.
                    byte[] cbuf = new byte[1024];
                    int bytesRead;

                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    while ((bytesRead = inStream.read(cbuf)) != -1) {
                        buffer.write(cbuf, 0, bytesRead);
                    }

                    // Decoding happens only after all bytes are collected, so a multi-byte UTF-8
                    // character split across two chunks stays intact. Integer.parseInt does not
                    // trim, so a body of 42 gives 42 while 42 followed by a newline throws and the
                    // method returns 0.
                    String result = buffer.toString("UTF-8");
                    return Integer.parseInt(result);
                } finally {
                    stream.close();
                }
            } else
                return 0;
        } catch (Exception ignore) {
        }

        return 0;
    }

    /**
     * Same lookup as getDocIdByReferenceDoc with an extra shopId parameter and its own endpoint;
     * the reply is again read as an XML-serialized Long.
     */
    public Long getDocIdByReferenceDocAndShop(String referenceDoc, int providerId, int shopId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "getDocIdByReferenceDocAndShop");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("referenceDoc", referenceDoc);
            postParams.addParam("providerId", String.valueOf(providerId));
            postParams.addParam("shopId", String.valueOf(shopId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();

                Persister serializer = new Persister();
                Long docId = serializer.read(Long.class, inStream);
                return docId;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }

    /**
     * Variant of getDocIdByReferenceDocAndShop that scopes the reference by shop group id instead
     * of a single shop, with the same Long reply and error handling.
     */
    public Long getDocIdByReferenceDocAndShopGroup(String referenceDoc, int providerId, int shopGroupId) throws PurchaseException {
        try {
            List<String> segments = buildSegments("purchase", "getDocIdByReferenceDocAndShopGroup");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", this.getPosGuid());
            postParams.addParam("referenceDoc", referenceDoc);
            postParams.addParam("providerId", String.valueOf(providerId));
            postParams.addParam("shopGroupId", String.valueOf(shopGroupId));

            ServiceResponseStream stream = ResourceClient.loadResource(this.getUri(), segments, postParams, 30);

            try {
                InputStream inStream = stream.getServiceStream();

                Persister serializer = new Persister();
                Long docId = serializer.read(Long.class, inStream);
                return docId;
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new PurchaseException(ex);
        }
    }
}
