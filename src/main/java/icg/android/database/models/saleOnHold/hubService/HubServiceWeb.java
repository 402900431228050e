/*
 * Sends requests to a hub web service under the salesOnHold, configInfo, cashCounts and comment
 * segment groups, covering sales on hold, table locks and room state, cash counts and counters,
 * and shop parameters. Each method builds its path with buildSegments, fills a PostParams with the
 * terminal GUID and its own values, and sends it with ResourceClient. Replies are read from the
 * response stream, usually parsed with the Simple XML Persister, once with MessagePackSynch, and a
 * few as raw text, and the stream is closed in a finally block. The class keeps no fields of its
 * own and gets the URI, terminal GUID and local/remote choice from ServiceWeb on every call, so
 * calls need no particular order. The only calls between its own methods are
 * getNextCashCountNumber probing isActive and existsOpenCashCount reusing getOpenCashCount.
 */
package icg.android.database.models.saleOnHold.hubService;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.WebServiceParams;
import icg.android.database.models.sync.MessagePackSynch;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountRelatedData;
import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.cashCount.OpenCashCountInfoList;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hub.HUBConfigData;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementHioPayInfoList;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashCountersDataList;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

/**
 * Client for the hub web service. Every call posts its parameters together with this terminal's
 * GUID as terminalId. It goes through loadLocalResource when isLocalServer() is true and through
 * loadResource otherwise. Most methods turn any exception into a CommandResult via
 * getCommandResultFromException, so callers check executionResult instead of catching. The boolean
 * methods collapse every failure to false, and changeCashCountPaymentMeanAmounts2 and the last two
 * methods let exceptions propagate.
 */
public class HubServiceWeb extends ServiceWeb implements IHubService {

    /**
     * Probes the hub by posting only the terminal id to areServiceAndSqlActive. The reply body is
     * never read: the call finishing without an exception is what counts as active. Any exception,
     * including hitting connectionTimeout, is printed to standard output with the HIOPOS prefix
     * and turns into false, so callers cannot tell a refused connection from a server error.
     */
    public boolean isActive(int connectionTimeout) {
        try {
            List<String> segments = buildSegments("salesOnHold", "areServiceAndSqlActive");

            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());

            // The caller's connectionTimeout is passed straight through here, whereas every other
            // request in the class uses a fixed value chosen inside the method.
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, connectionTimeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, connectionTimeout);

            return true;
        } catch (Exception ex) {
            System.out.println("HIOPOS > " + ex.getMessage());
        }

        return false;
    }

    @Override
    public boolean isActive() {
        // Fixes the probe timeout at 3. getNextCashCountNumber calls this overload after a failure
        // to decide whether the hub is offline, so raising the value slows that error path.
        return isActive(3);
    }


    @Override
    public CommandResult getSaleOnHold(LockInfo lockInfoTable) {
        try {
            List<String> segments = buildSegments("salesOnHold", "loadSales");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            // lockInfoTable must be non-null. A null argument throws while the parameters are
            // being built, before any request is sent, and the exception comes back through
            // getCommandResultFromException rather than propagating.
            qp.addParam("xmlLockInfo", lockInfoTable.serialize());

            int timeout = 30;

            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            // The stream is closed in finally, so the connection is released whether
            // Persister.read succeeds or throws. A parse error then reaches the outer catch just
            // like a network error. If the response were null, the dereference would also end up
            // in that catch.
            try {
                InputStream input = response.getServiceStream();
                LoadSalesResponse serviceResponse = new Persister().read(LoadSalesResponse.class, input);
                return new CommandResult(ExecutionResult.OK, serviceResponse);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getSaleOnHoldBinary(LockInfo lockInfoTable) {
        try {
            List<String> segments = buildSegments("salesOnHold", "loadSales_bin");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlLockInfo", lockInfoTable.serialize());
            // The version is the decimal string of whatever MessagePackSynch.getTableVersion
            // returns for 7003. It comes from local MessagePack state, not from lockInfoTable.
            qp.addParam("version", Integer.toString(MessagePackSynch.getTableVersion(7003)));

            int timeout = 30;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                // The whole body is buffered into one byte array before decoding, so memory grows
                // with the size of the reply. The result data is whatever
                // MessagePackSynch.getSalesOnHold builds from those bytes.
                byte[] clogItemsBin = MessagePackSynch.readBytesFromInputStream(input);
                return new CommandResult(ExecutionResult.OK, MessagePackSynch.getSalesOnHold(clogItemsBin));
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getSaleOnHoldBySeller(int sellerId, int shopId, int posId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "loadSaleBySellerId");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("sellerId", String.valueOf(sellerId));
            qp.addParam("shopId", String.valueOf(shopId));
            qp.addParam("posId", String.valueOf(posId));

            int timeout = 30;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                LoadSalesResponse serviceResponse = new Persister().read(LoadSalesResponse.class, input);
                return new CommandResult(ExecutionResult.OK, serviceResponse);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Returns nothing; a failed request throws its exception to the caller.
     */
    public void changeCashCountPaymentMeanAmounts2(int z, int oldPaymentMeanId, int newPaymentMeanId, BigDecimal paymentMeanAmount) throws Exception {
        // The catch only rethrows, so any failure reaches the caller unchanged and no
        // CommandResult is built. This includes an exception while building the parameters, not
        // just one from the request.
        try {
            List<String> segments = buildSegments("salesOnHold", "changeCashCountPaymentMeanAmounts2");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("z", String.valueOf(z));
            qp.addParam("currencyId", String.valueOf(oldPaymentMeanId));
            qp.addParam("paymentMeanId", String.valueOf(newPaymentMeanId));
            // String.valueOf on a null BigDecimal yields the text null instead of throwing, so a
            // missing amount is still posted.
            qp.addParam("amount", String.valueOf(paymentMeanAmount));

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public CommandResult setSaleOnHold(int posId, List<Document> docsToSet) {
        try {
            List<String> segments = buildSegments("salesOnHold", "setSalesOnHold");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", Integer.toString(posId));
            // docsToSet is wrapped in a new DocumentList on every call. An empty list is still
            // serialized and posted, because nothing here skips the request. A null list is
            // handled however the DocumentList constructor handles it.
            qp.addParam("xmlData", new DocumentList(docsToSet).serialize());

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult setSaleOnHoldLocked(int posId, List<Document> docsToSet, boolean unlockTablesAfterSetSales) {
        try {
            List<String> segments = buildSegments("salesOnHold", "setSalesOnHoldLocked");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", Integer.toString(posId));
            qp.addParam("xmlData", new DocumentList(docsToSet).serialize());
            qp.addParam("deleteLock", Boolean.toString(unlockTablesAfterSetSales));

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult removeSaleOnHold(List<DocumentHeader> docsToRemove, boolean unlockTablesAfterRemoveSales) {
        try {
            String xml = new DocumentHeaderList(docsToRemove).serialize();

            List<String> segments = buildSegments("salesOnHold", "deleteSales");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", xml);
            qp.addParam("unlockTable", Boolean.toString(unlockTablesAfterRemoveSales));

            // Uses a timeout of 10, lower than the 30 given to the calls that upload full
            // documents; this request carries only headers.
            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult releaseSaleOnHold(List<DocumentHeader> docsToRelease, boolean unlockTablesAfterRemoveSales) {
        try {
            String xml = new DocumentHeaderList(docsToRelease).serialize();

            List<String> segments = buildSegments("salesOnHold", "releaseSales");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", xml);
            qp.addParam("unlockTable", Boolean.toString(unlockTablesAfterRemoveSales));

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult unlockTable(int roomId, int tableId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "unlockTable");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", Integer.toString(roomId));
            qp.addParam("tableId", Integer.toString(tableId));

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult unlockTableSeller(int roomId, int tableId, int sellerId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "unlockTableSeller");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", Integer.toString(roomId));
            qp.addParam("tableId", Integer.toString(tableId));

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public boolean lockTable(int sellerId, int shopId, int roomId, int tableId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "lockTable");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", Integer.toString(roomId));
            qp.addParam("tableId", Integer.toString(tableId));
            qp.addParam("posId", Integer.toString(sellerId));

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    @Override
    public CommandResult unlockTableBar(int roomId, int tableId, String barPosition) {
        try {
            List<String> segments = buildSegments("salesOnHold", "unlockTableBar");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", Integer.toString(roomId));
            qp.addParam("tableId", Integer.toString(tableId));
            qp.addParam("barPosition", barPosition);

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult deletePosLocks(int posId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "deletePosLocks");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", Integer.toString(posId));

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getSaleInfoByAlias(String alias) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getSaleInfoByAlias");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("alias", alias);

            int timeout = 10;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                SaleOnHoldInfo saleInfo = new Persister().read(SaleOnHoldInfo.class, input);
                return new CommandResult(ExecutionResult.OK, saleInfo);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getSaleInfoByTable(int roomId, int tableId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getSaleInfoByTable");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", String.valueOf(roomId));
            qp.addParam("tableId", String.valueOf(tableId));

            int timeout = 10;

            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                SaleOnHoldInfo saleInfo = new Persister().read(SaleOnHoldInfo.class, input);
                return new CommandResult(ExecutionResult.OK, saleInfo);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getSaleInfoByGuid(UUID saleId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getSaleInfoByGuid");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("docId", saleId.toString());

            int timeout = 10;

            ServiceResponseStream response;

            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                SaleOnHoldInfo saleInfo = new Persister().read(SaleOnHoldInfo.class, input);
                return new CommandResult(ExecutionResult.OK, saleInfo);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getDocumentLockInfo(UUID saleId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getDocumentLockInfo");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("docId", saleId.toString());

            int timeout = 10;

            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                SaleOnHoldInfo saleInfo = new Persister().read(SaleOnHoldInfo.class, input);
                return new CommandResult(ExecutionResult.OK, saleInfo);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getTableQR(int roomId, int tableId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getQrIdFromTable");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", Integer.toString(roomId));
            qp.addParam("tableId", Integer.toString(tableId));

            int timeout = 10;
            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                DocumentGuid qrId = new Persister().read(DocumentGuid.class, input);
                return new CommandResult(ExecutionResult.OK, qrId);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult setTableQR(QrData qrData) {
        try {
            List<String> segments = buildSegments("salesOnHold", "assignQRIdToTableAndGetPricelist");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", qrData.serialize());

            int timeout = 10;
            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                QrData qrDataUpdated = new Persister().read(QrData.class, input);
                return new CommandResult(ExecutionResult.OK, qrDataUpdated);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult setCashier(int roomId, int tableId, int cashierId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "assignCashierIdToTable");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", String.valueOf(roomId));
            qp.addParam("tableId", String.valueOf(tableId));
            qp.addParam("cashierId", String.valueOf(cashierId));

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getTableState(int roomId, int tableId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getTableState");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", Integer.toString(roomId));
            qp.addParam("tableId", Integer.toString(tableId));

            int timeout = 10;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                TableState tableState = new Persister().read(TableState.class, input);
                return new CommandResult(ExecutionResult.OK, tableState);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }


    @Override
    public CommandResult getTableLockInfo(int roomId, int tableId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getTableLockInfo");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", Integer.toString(roomId));
            qp.addParam("tableId", Integer.toString(tableId));

            // A timeout of 2 is among the shortest in the class, so a slow hub fails quickly when
            // a table's lock is checked.
            int timeout = 2;

            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            // Unlike most readers here, this checks for a null response first. A null response
            // gives KO with no data instead of whatever getCommandResultFromException would report
            // for the resulting exception.
            if (response != null) {
                try {
                    InputStream input = response.getServiceStream();
                    LockInfo lockInfo = new Persister().read(LockInfo.class, input);
                    return new CommandResult(ExecutionResult.OK, lockInfo);
                } finally {
                    response.close();
                }
            } else
                return new CommandResult(ExecutionResult.KO, null);


        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getRoomState(int roomId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getRoomState");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("roomId", Integer.toString(roomId));

            int timeout = 10;

            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                RoomElementStateList tableStateList = new Persister().read(RoomElementStateList.class, input);
                return new CommandResult(ExecutionResult.OK, tableStateList);
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult setSaleSubtotalized(UUID saleId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "setHubSaleSubtotalized");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("documentId", saleId.toString());

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult cancelSubtotal(UUID saleId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "cancelSubtotal");

            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("docId", saleId.toString());

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }


    @Override
    public CommandResult getRoomAndTableFromSubtotal(UUID saleId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getRoomAndTableFromSubtotal");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("docId", saleId.toString());

            int timeout = 10;

            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                RoomElement room = new Persister().read(RoomElement.class, input);
                return new CommandResult(ExecutionResult.OK, room);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getSalesCountBySeller() {
        try {
            List<String> segments = buildSegments("salesOnHold", "getSalesCountBySeller");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());

            int timeout = 10;

            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                DocumentCountList count = new Persister().read(DocumentCountList.class, input);
                return new CommandResult(ExecutionResult.OK, count);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getNextAlias() {
        try {
            List<String> segments = buildSegments("salesOnHold", "getNextAlias");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());

            int timeout = 10;

            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            // alias is declared outside the try so the stream is closed before the CommandResult
            // is built. StringUtils.getString reads the whole body as text, with no XML parsing,
            // and that text is the result data.
            String alias;
            try {
                alias = StringUtils.getString(response.getServiceStream());
            } finally {
                response.close();
            }

            return new CommandResult(ExecutionResult.OK, alias);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getSaleOnHoldHeaders() {
        try {
            List<String> segments = buildSegments("salesOnHold", "getSaleHeaders");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());

            int timeout = 10;

            ServiceResponseStream response;

            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                DocumentHeaderList headers = new Persister().read(DocumentHeaderList.class, input);
                return new CommandResult(ExecutionResult.OK, headers);
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getFilteredSaleHeaders");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlFilter", filter.serialize());

            int timeout = 10;

            ServiceResponseStream response;

            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                DocumentHeaderList headers = new Persister().read(DocumentHeaderList.class, input);
                return new CommandResult(ExecutionResult.OK, headers);
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Writes one string shop parameter through the configInfo segment group rather than
     * salesOnHold. Integer values go through saveShopIntParam, and whole record lists through
     * saveShopParameterRecordList.
     */
    public CommandResult saveShopStringParam(int paramId, String paramValue) {
        try {
            List<String> segments = buildSegments("configInfo", "setShopConfigurationString");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("parameterId", String.valueOf(paramId));
            qp.addParam("value", paramValue);

            int timeout = 10;

            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Posts the serialized parameter record list under xmlData to saveShopParameterRecordList. The
     * OK result means only that the request completed.
     */
    public CommandResult saveShopParameterRecordList(SystemParameterRecordList parameterRecordList) {
        try {
            List<String> segments = buildSegments("configInfo", "saveShopParameterRecordList");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", String.valueOf(parameterRecordList.serialize()));

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Posts the integer value as its decimal string, for example 42 becomes "42", under the same
     * parameter names the string variant uses, but to setShopConfigurationInteger.
     */
    public CommandResult saveShopIntParam(int paramId, int paramValue) {
        try {
            List<String> segments = buildSegments("configInfo", "setShopConfigurationInteger");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("parameterId", String.valueOf(paramId));
            qp.addParam("value", String.valueOf(paramValue));

            int timeout = 10;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getHubSales(HubSaleFilter saleFilter) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getHubSales");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("filter", saleFilter.serialize());

            int timeout = 30;

            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                DocumentList sales = new Persister().read(DocumentList.class, input);
                return new CommandResult(ExecutionResult.OK, sales);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Asks getHubSalesDeleted for the ids of deleted hub sales. The reply is parsed as a
     * DocumentGuidList of sale GUIDs rather than as documents.
     */
    public CommandResult getHubSalesDeleted(long maxVersion) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getHubSalesDeleted");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("minVersion", String.valueOf(maxVersion));

            int timeout = 30;

            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                DocumentGuidList salesDeleted = new Persister().read(DocumentGuidList.class, input);
                return new CommandResult(ExecutionResult.OK, salesDeleted);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Get connection config of hub service
     *
     * @return connection configuration of hub service
     */
    @Override
    public CommandResult getHubConnectionConfig() {
        try {
            // The segment text getHubConnfig is part of the request path, so changing its spelling
            // changes which endpoint is called.
            List<String> segments = buildSegments("salesOnHold", "getHubConnfig");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());

            int timeout = 10;

            ServiceResponseStream response;

            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                HUBConfigData config = new Persister().read(HUBConfigData.class, input);
                return new CommandResult(ExecutionResult.OK, config);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Uploads hub sales as a serialized DocumentList under xmlData, in the same way setSaleOnHold
     * uploads sales on hold, with the same timeout of 30.
     */
    public CommandResult setHubSales(int posId, List<Document> salesToSet) {
        try {
            List<String> segments = buildSegments("salesOnHold", "setHubSales");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", Integer.toString(posId));
            qp.addParam("xmlData", new DocumentList(salesToSet).serialize());

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Posts the ids to delete as one serialized DocumentGuidList under saleIds. No reply data is
     * read.
     */
    public CommandResult removeHubSales(DocumentGuidList saleIds) {
        try {
            List<String> segments = buildSegments("salesOnHold", "removeHubSales");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("saleIds", saleIds.serialize());

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }


    /**
     * Notifies the hub that the server configuration has changed.
     *
     * @param newModel new HubService model
     */
    public CommandResult notifyServerChange(int posId, int newModel, WebServiceParams newParams, int hioScreenHubServiceMode, WebServiceParams hioScreenServiceHubParams) {
        // Both WebServiceParams objects are serialized while the parameters are built, so a null
        // newParams or hioScreenServiceHubParams fails before any request and returns a failed
        // CommandResult.
        try {
            List<String> segments = buildSegments("salesOnHold", "notifyServerChange");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("shopId", String.valueOf(posId));
            qp.addParam("hubModel", String.valueOf(newModel));
            qp.addParam("netServerParams", newParams.serialize());
            qp.addParam("hioScreenHubModel", String.valueOf(hioScreenHubServiceMode));
            qp.addParam("hioScreenNetServerParams", hioScreenServiceHubParams.serialize());

            int timeout = 30;

            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getRoomStateVersion() {
        try {
            List<String> segments = buildSegments("salesOnHold", "getRoomStateVersion");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());

            int timeout = 30;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                SynchVersion webServiceResult = new Persister().read(SynchVersion.class, input);
                return new CommandResult(ExecutionResult.OK, webServiceResult);
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public int getNextCashCountNumber(int shopId, int cashType) {
        // Passes a null audit manager, so failures that reach the -1 path are not recorded
        // anywhere.
        return getNextCashCountNumber(shopId, cashType, null);
    }

    public int getNextCashCountNumber(int shopId, int cashType, GlobalAuditManager auditManager) {
        // Returns the next cash count number directly as an int, with two sentinels. -1 means no
        // usable number: either the reply parsed to null, or the request failed while the hub was
        // still reachable. -2 means the hub could not be reached.
        try {
            List<String> segments = buildSegments("salesOnHold", "getNextCashCountNumber");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", String.valueOf(shopId));
            qp.addParam("cashType", String.valueOf(cashType));

            int timeout = 30;

            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                CashCountersData data = new Persister().read(CashCountersData.class, input);

                // An empty parse result is treated as a missing number and gives -1, the same code
                // as a server-side failure.
                if (data == null)
                    return -1;

                return data.number;
            } finally {
                response.close();
            }
        } catch (Exception ex) {

            CommandResult result = getCommandResultFromException(ex);

            // First check on failure: a CONNECTION_LOST result from getCommandResultFromException
            // maps straight to -2 without any further request.
            if (result.executionResult == ExecutionResult.CONNECTION_LOST) {
                //-2: the hub doesn't respond (offline mode)
                return -2;
            }

            // Any other failure triggers a fresh isActive() probe with its timeout of 3. If the
            // probe fails, the error is still treated as offline (-2). A single failed call can
            // therefore cost one extra round trip.
            if (!isActive()) {
                //-2: the hub doesn't respond (offline mode)
                return -2;
            }

            // Only reached when the hub answers the probe, so the audit records errors from a
            // reachable hub. For example, a parse failure with the hub up is audited twice, as a
            // message and as an exception, and then returns -1.
            if (auditManager != null) {
                auditManager.audit("CASHCOUNT - EXCEPTION", "CashCount number could not be retrieved. Exception: " + ex.getMessage());
                auditManager.auditException("CASHCOUNT - EXCEPTION", ex);
            }

            //-1: the number could not be retrieved
            return -1;
        }
    }

    public CommandResult getShopCurrentCashCounters(int shopId) {
        // Reads the shop's current cash counters from getShopCurrentCashCounters as a
        // CashCountersDataList. getShopCashCounters builds the same request but posts it to a
        // different segment.
        try {
            List<String> segments = buildSegments("salesOnHold", "getShopCurrentCashCounters");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("shopId", String.valueOf(shopId));

            int timeout = 30;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                CashCountersDataList cashCountersDataList = new Persister().read(CashCountersDataList.class, input);
                return new CommandResult(ExecutionResult.OK, cashCountersDataList);
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult getShopCashCounters(int shopId) {
        // Builds the same request and parses the same CashCountersDataList as
        // getShopCurrentCashCounters, but posts to the getShopCashCounters segment.
        try {
            List<String> segments = buildSegments("salesOnHold", "getShopCashCounters");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("shopId", String.valueOf(shopId));

            int timeout = 30;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                CashCountersDataList cashCountersDataList = new Persister().read(CashCountersDataList.class, input);
                return new CommandResult(ExecutionResult.OK, cashCountersDataList);
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult setShopCashCounters(CashCountersDataList cashCounters) {
        // Uploads the counters as XML under xmlData to setShopCashCounters. The OK result carries
        // no data.
        try {
            List<String> segments = buildSegments("salesOnHold", "setShopCashCounters");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", cashCounters.serialize());

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult accumulateCashCountDocs(CashCount cashCount) {
        try {
            List<String> segments = buildSegments("salesOnHold", "accumulateCashCountDocs");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", cashCount.serialize());

            // A timeout of 120 is the largest in the class, giving the hub more time for this
            // accumulation than for any other request.
            int timeout = 120;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult getOpenCashCount(int shopId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getOpenCashCount");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", String.valueOf(shopId));

            // Uses a timeout of 90, the second largest here, for fetching the open cash count.
            int timeout = 90;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            // A null response skips the block and falls through to the final return, which reports
            // OK with null data. existsOpenCashCount reads that null data as no open cash count.
            if (response != null) {
                try {
                    InputStream input = response.getServiceStream();
                    CashCount cashCount = new Persister().read(CashCount.class, input);
                    return new CommandResult(ExecutionResult.OK, cashCount);
                } finally {
                    response.close();
                }
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
        return new CommandResult(ExecutionResult.OK, null);
    }

    public boolean existsOpenCashCount(int shopId) {
        CommandResult result = getOpenCashCount(shopId);
        // Requires both an OK result and non-null data. A failed request, including a lost
        // connection, therefore also yields false, so false alone does not show that the hub has
        // no open cash count.
        return result.executionResult == ExecutionResult.OK && ((CashCount) result.resultData) != null;
    }

    public boolean existsOpenCashCountFromPreviousDate(int shopId, Date date) {
        try {
            List<String> segments = buildSegments("salesOnHold", "existsOpenCashCountFromPreviousDate");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", String.valueOf(shopId));
            // The date is turned into text by DateUtils.getDateAsString using the pattern given
            // here, and that text is posted as date.
            qp.addParam("date", DateUtils.getDateAsString(date, "yyyyddMM"));

            int timeout = 30;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            if (response != null) {
                try {
                    InputStream input = response.getServiceStream();
                    BooleanData result = new Persister().read(BooleanData.class, input);
                    // Returns true only when the reply parses to a BooleanData whose value is
                    // true. A null response, a null BooleanData and a false value all give false,
                    // and the empty catch sends every exception to the same false.
                    return result != null && result.value;
                } finally {
                    response.close();
                }
            }

        } catch (Exception ex) {

        }
        return false;
    }

    public boolean changeCashCountBySellerAmounts(int zNumber, int oldSellerId, int newSellerId, BigDecimal amount) {
        // Asks the hub to move an amount between two sellers within cash count z. True means the
        // request completed; false covers any exception.
        try {
            List<String> segments = buildSegments("salesOnHold", "changeCashCountBySellerAmounts");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("z", String.valueOf(zNumber));
            qp.addParam("sourceSellerId", String.valueOf(oldSellerId));
            qp.addParam("targetSellerId", String.valueOf(newSellerId));
            qp.addParam("amount", String.valueOf(amount));

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean changeCashCountPaymentMeanTipAmount(int shopId, int zNumber, int currencyId, int paymentMeanId, BigDecimal amount) {
        // Posts the tip amount for one currency and payment mean of cash count z. Like
        // changeCashCountBySellerAmounts, it reduces the outcome to true on completion and false
        // on any exception.
        try {
            List<String> segments = buildSegments("salesOnHold", "changeCashCountPaymentMeanTipAmount");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", String.valueOf(shopId));
            qp.addParam("z", String.valueOf(zNumber));
            qp.addParam("currencyId", String.valueOf(currencyId));
            qp.addParam("paymentMeanId", String.valueOf(paymentMeanId));
            qp.addParam("amount", String.valueOf(amount));

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public CommandResult closeCashCount(int shopId, int zNumber) {
        // Closes cash count z for the pos through closeCashCount. Only completion is checked; no
        // reply data is read.
        try {
            List<String> segments = buildSegments("salesOnHold", "closeCashCount");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", String.valueOf(shopId));
            qp.addParam("z", String.valueOf(zNumber));

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult saveOpenCashCount(CashCount cashCount) {
        // Uploads the whole CashCount as XML under xmlData to saveOpenCashCount. The OK result
        // carries no data.
        try {
            List<String> segments = buildSegments("salesOnHold", "saveOpenCashCount");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", cashCount.serialize());

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult deleteOpenCashCounts(int posId) {
        // Asks deleteOpenCashCounts to remove the open cash counts for the given id. Only the
        // request's completion is checked.
        try {
            List<String> segments = buildSegments("salesOnHold", "deleteOpenCashCounts");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("shopId", String.valueOf(posId));

            int timeout = 30;
            if (isLocalServer())
                ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                ResourceClient.loadResource(getUri(), segments, qp, timeout);

            return new CommandResult(ExecutionResult.OK, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public String loadPreviousCashCountSignature(int z) {
        // Always uses loadResource and ignores isLocalServer. It returns the body as raw text, and
        // any failure also yields an empty string.
        try {
            List<String> segments = buildSegments("salesOnHold", "loadPreviousCashCountSignature");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("z", String.valueOf(z));

            int timeout = 30;
            ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, qp, timeout);
            try {
                return StringUtils.getString(response.getServiceStream());
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public CommandResult existsSalesOnHold(int posId) {
        try {
            List<String> segments = buildSegments("salesOnHold", "existsSalesOnHold");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", String.valueOf(posId));

            int timeout = 30;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                BooleanData val = new Persister().read(BooleanData.class, input);
                return new CommandResult(ExecutionResult.OK, val);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getCashCountRelatedData(CashCountRelatedDataFilter filter) {
        try {
            List<String> segments = buildSegments("cashCounts", "getCashCountRelatedData");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", filter.serialize());

            int timeout = 30;
            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            if (response != null) {
                try {
                    InputStream input = response.getServiceStream();
                    CashCountRelatedData relatedData = new Persister().read(CashCountRelatedData.class, input);
                    return new CommandResult(ExecutionResult.OK, relatedData);
                } finally {
                    response.close();
                }
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
        return new CommandResult(ExecutionResult.KO, null);
    }

    @Override
    public CommandResult changeRoomAndTable(int sourceRoomId, int sourceTableId, int targetRoomId, int targetTableId, String token) {
        try {
            List<String> segments = buildSegments("salesOnHold", "changeRoomAndTable");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("sourceRoomId", Integer.toString(sourceRoomId));
            qp.addParam("sourceTableId", Integer.toString(sourceTableId));
            qp.addParam("targetRoomId", Integer.toString(targetRoomId));
            qp.addParam("targetTableId", Integer.toString(targetTableId));
            qp.addParam("alias", token);

            // A timeout of 2 keeps this interactive move quick to fail. A null response is
            // answered with KO instead of an exception.
            int timeout = 2;
            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            if (response != null) {
                try {
                    InputStream input = response.getServiceStream();
                    LockInfo lockInfo = new Persister().read(LockInfo.class, input);
                    return new CommandResult(ExecutionResult.OK, lockInfo);
                } finally {
                    response.close();
                }
            } else
                return new CommandResult(ExecutionResult.KO, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult saveDocumentsNewComments(List<Document> docs) {
        try {
            List<String> segments = buildSegments("comment", "saveDocumentsNewComments");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", new DocumentList(docs).serialize());

            int timeout = 2;
            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            if (response != null) {
                try {
                    return new CommandResult(ExecutionResult.OK, null);
                } finally {
                    response.close();
                }
            } else
                return new CommandResult(ExecutionResult.KO, null);
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    @Override
    public CommandResult getRoomElementsKDSState(RoomElementStateList listRoomElements) {
        try {
            List<String> segments = buildSegments("salesOnHold", "getRoomElementsKDSState");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlData", listRoomElements.serialize());

            int timeout = 2;

            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                RoomElementStateList result = new Persister().read(RoomElementStateList.class, input);
                return new CommandResult(ExecutionResult.OK, result);
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult getGuidsOfSalesOnHold(int posId) {
        // Lists the GUIDs of the sales held for one pos as a DocumentGuidList, without fetching
        // the documents themselves.
        try {
            List<String> segments = buildSegments("salesOnHold", "getSaleGuidsOfPos");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("posId", String.valueOf(posId));

            int timeout = 30;

            ServiceResponseStream response;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                DocumentGuidList headers = new Persister().read(DocumentGuidList.class, input);
                return new CommandResult(ExecutionResult.OK, headers);
            } finally {
                response.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }

    }

    public CommandResult getHubSalesKitchenState(HubSaleFilter saleFilter) {
        // Uses the same filter parameter, timeout and DocumentList reply as getHubSales, but posts
        // to getHubSalesKitchenState.
        try {
            List<String> segments = buildSegments("salesOnHold", "getHubSalesKitchenState");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("filter", saleFilter.serialize());

            int timeout = 30;

            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                DocumentList sales = new Persister().read(DocumentList.class, input);
                return new CommandResult(ExecutionResult.OK, sales);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult getRoomElementsHioPayInfo(HubSaleFilter filter) {
        // Posts the filter XML to getRoomElementsHioPayInfo and parses the reply as a
        // RoomElementHioPayInfoList.
        try {
            List<String> segments = buildSegments("salesOnHold", "getRoomElementsHioPayInfo");
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("filter", filter.serialize());

            int timeout = 30;

            ServiceResponseStream response = null;
            if (isLocalServer())
                response = ResourceClient.loadLocalResource(getUri(), segments, qp, timeout);
            else
                response = ResourceClient.loadResource(getUri(), segments, qp, timeout);

            try {
                InputStream input = response.getServiceStream();
                RoomElementHioPayInfoList hioPayInfolist = new Persister().read(RoomElementHioPayInfoList.class, input);
                return new CommandResult(ExecutionResult.OK, hioPayInfolist);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Gets all open cash counts.
     *
     * @return list of open cash count info
     */
    public OpenCashCountInfoList getOpenCashCounts() throws Exception {
        // Always uses loadResource and has no catch, so network and parse exceptions go straight
        // to the caller. Once the stream is obtained, the finally still closes it.
        List<String> segments = buildSegments("cashCounts", "getOpenCashCounts");
        PostParams qp = new PostParams();
        qp.addParam("terminalId", getPosGuid());

        int timeOut = 30;

        ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, qp, timeOut);

        try {
            InputStream input = response.getServiceStream();
            return new Persister().read(OpenCashCountInfoList.class, input);
        } finally {
            response.close();
        }
    }

    /**
     * Calculates and gets the open cash count of a pos.
     *
     * @return calculated cash count
     */
    public CashCount calculateAndGetOpenCashCount(int posId, int z) throws Exception {
        // Posts posId and z to the cashCounts segment group and returns the parsed CashCount
        // directly. It follows the same always-remote, exception-propagating pattern as
        // getOpenCashCounts.
        List<String> segments = buildSegments("cashCounts", "calculateAndGetOpenCashCount");
        PostParams qp = new PostParams();
        qp.addParam("terminalId", getPosGuid());
        qp.addParam("posId", String.valueOf(posId));
        qp.addParam("z", String.valueOf(z));

        int timeOut = 30;

        ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, qp, timeOut);

        try {
            InputStream input = response.getServiceStream();
            return new Persister().read(CashCount.class, input);
        } finally {
            response.close();
        }
    }
}
