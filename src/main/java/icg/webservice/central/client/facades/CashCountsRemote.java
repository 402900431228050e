/*
 * Client facade for the cash-count endpoints of a remote service. It loads cash count headers and
 * details, sends a printed cash count and a declaration, and reads, lists and inserts daily,
 * monthly and yearly cash count records per shop. Every call goes through CashCountsResourceClient
 * with the stored URI and tpvId. Filters and entities are serialized first, so ESerializationError
 * surfaces before any request is made. Responses are deserialized with SafeSerializer or parsed as
 * an int, read failures become a WsClientException tagged "DeserializeServerResponse", and each
 * response stream is closed in a finally block.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountFilter;
import icg.tpv.entities.dailyCashCount.DailyCashCountList;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountFilter;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountFilter;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountList;
import icg.webservice.central.client.resources.CashCountsResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CashCountsRemote {
    
    /**
     * Fixed at construction and passed to every request; the class keeps no other state.
     */
    private final URI url;
    private final String tpvId;
    
    public CashCountsRemote(URI url, String tpvId){
        this.url = url;
        this.tpvId = tpvId;
    }
    
    public CashCountList loadCashCountHeaders(
            int offset,
            int limit,
            CashCountFilter cashCountFilter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // cashCountFilter.serialize() runs before the request, so a null filter throws
        // NullPointerException and a serialization failure throws ESerializationError, neither of
        // them wrapped.
        ServiceResponseStream serviceResponse = CashCountsResourceClient.loadCashCountHeaders(url, tpvId, offset, limit, cashCountFilter.serialize(), 30);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(CashCountList.class, serviceStream);
        } catch (Exception e) {
            // The original exception is reduced to its message, so callers see only the
            // WsClientException and lose the cause.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }    
    
    public CashCount loadCashCount(UUID cashCountId) throws WsClientException, WsServerException, WsConnectionException {
        // The UUID is sent in its standard 36-character hyphenated text form.
        ServiceResponseStream serviceResponse = CashCountsResourceClient.loadCashCount(url, tpvId, cashCountId.toString(), 30);
        try {
            CashCount cashCount;
            InputStream serviceStream = serviceResponse.getServiceStream();
            // If the read yields null, the first list getter below throws NullPointerException,
            // which the catch turns into a WsClientException, so this method never returns null.
            cashCount = new SafeSerializer().read(CashCount.class, serviceStream);

            //ensure that all the lists are created.
            cashCount.getDeclaredList();
            cashCount.getCalculatedList();
            cashCount.getOverPaymentList();
            cashCount.getAmountByTaxList();
            cashCount.getAmountByFamilyList();
            cashCount.getAmountByProductList();
            cashCount.getSalesByConsumableCategoryList();
            cashCount.getAmountByProductDepositList();
            cashCount.getSalesBySellerList();
            cashCount.getReturnsBySellerList();
            cashCount.getSalesBySerieList();
            cashCount.getSalesOnHoldList();
            cashCount.getPrintCopyList();
            cashCount.getSalesHistoryList();
            cashCount.getCashdrawerList();
            
            // The results of the fifteen getters above are discarded; the same deserialized
            // instance is returned.
            return cashCount;
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public void sendPrintedCashCount(String cashCountDate, String cashCountTime, UUID cashCountId, Shop shop, Currency currency, ReportFormat format) 
            throws WsServerException, WsConnectionException, ESerializationError{
        
       // Only the request is sent; no response is read or closed here, so no WsClientException can
       // arise. Shop, currency and format are serialized before sending, and the date and time
       // strings go out exactly as given. The last argument is 300, where the other calls in this
       // class pass 30.
       CashCountsResourceClient.savePdfCashCount(url, tpvId, cashCountId.toString(), shop.serialize(), currency.serialize(), format.serialize(), cashCountDate, cashCountTime, 300);
    }
 
    
    /**
     * returns the DailyCashCountData for the given date and shop.
     * @param shopId shop of the daily cash count.
     * @param cashCountDate date of the daily cash count.
     * @return DailyCashCountData object
     * @throws ESerializationError
     * @throws WsClientException
     * @throws WsServerException
     * @throws WsConnectionException
     */
    public DailyCashCountData getDailyCashCountInfo(int shopId, Date cashCountDate) throws ESerializationError, WsClientException, WsServerException, WsConnectionException{
        
        // A fresh filter with only shopId and the date set; any other filter fields keep whatever
        // defaults DailyCashCountFilter gives them.
        DailyCashCountFilter filter = new DailyCashCountFilter();
        filter.shopId = shopId;
        filter.setCashCountDate(cashCountDate);
        
        ServiceResponseStream serviceResponse = CashCountsResourceClient.getDailyCashCountInfo(url, tpvId, filter.serialize(), 30);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(DailyCashCountData.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public List<DailyCashCount> loadDailyCashCounts(int shopId, int offset, int limit) throws WsClientException, WsServerException, WsConnectionException{
        
        // Daily records of one shop are requested, with offset and limit passed as given.
        ServiceResponseStream serviceResponse = CashCountsResourceClient.loadDailyCashCounts(url, tpvId, shopId, offset, limit, 30);
        
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            DailyCashCountList list = new SafeSerializer().read(DailyCashCountList.class, serviceStream);
            // Only the inner list is returned. If deserialization yields null, list.getList()
            // throws NullPointerException, which becomes a WsClientException instead of a null
            // return.
            return list.getList();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }        
        
    }
    
    /**
     * inserts a daily cash count.
     * @param dailyCashCount object to insert
     * @return the server response parsed as an integer.
     */
    public int insertDailyCashCount(DailyCashCount dailyCashCount) throws ESerializationError, WsClientException, WsServerException, WsConnectionException{
        
        // The entity is serialized before the request, so on a serialization failure
        // ESerializationError is thrown and nothing is sent.
        ServiceResponseStream serviceResponse = CashCountsResourceClient.insertDailyCashCount(url, tpvId, dailyCashCount.serialize(), 30);
                
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            // A body such as "7" returns 7. Anything that is not a plain decimal int, including an
            // empty body, throws NumberFormatException, which is wrapped.
            return Integer.parseInt(StringUtils.getString(serviceStream));
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        } 
    }
    
    public List<MonthlyCashCount> loadMonthlyCashCounts(int offset, int limit) throws WsClientException, WsServerException, WsConnectionException{
       
        // Unlike the daily and yearly lists, this request takes no shop id; only the paging values
        // travel with tpvId.
        ServiceResponseStream serviceResponse = CashCountsResourceClient.loadMonthlyCashCounts(url, tpvId, offset, limit, 30);
        
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            MonthlyCashCountList list = new SafeSerializer().read(MonthlyCashCountList.class, serviceStream);
            // A null deserialized list makes getList() throw, which surfaces as a
            // WsClientException.
            return list.getList();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        } 
    }
    
    public int insertMonthlyCashCount(MonthlyCashCount monthlyCashCount) throws ESerializationError, WsClientException, WsServerException, WsConnectionException{
        
        ServiceResponseStream serviceResponse = CashCountsResourceClient.insertMonthlyCashCount(url, tpvId, monthlyCashCount.serialize(), 30);
                
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return Integer.parseInt(StringUtils.getString(serviceStream));
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        } 
    }
    
    public MonthlyCashCountData getMonthlyCashCountInfo(int shopId, int year, int month) throws ESerializationError, WsClientException, WsServerException, WsConnectionException{
        
        // The filter carries shop, year and month as set here; month is forwarded without a range
        // check in this method.
        MonthlyCashCountFilter filter = new MonthlyCashCountFilter();
        filter.shopId = shopId;
        filter.year = year;
        filter.month = month;
        
        ServiceResponseStream serviceResponse = CashCountsResourceClient.getMonthlyCashCountInfo(url, tpvId, filter.serialize(), 30);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(MonthlyCashCountData.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    /**
     * Yearly records are requested by shop only, with no paging arguments.
     */
    public List<YearlyCashCount> loadYearlyCashCounts(int shopId) throws WsClientException, WsServerException, WsConnectionException{
         
        ServiceResponseStream serviceResponse = CashCountsResourceClient.loadYearlyCashCounts(url, tpvId, shopId, 30);
        
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            YearlyCashCountList list = new SafeSerializer().read(YearlyCashCountList.class, serviceStream);
            return list.getList();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        } 
        
    }
    
     public YearlyCashCountData getYearlyCashCountInfo(int shopId, int year) throws ESerializationError, WsClientException, WsServerException, WsConnectionException{
        
        // Only shopId and year are set before the filter is serialized and sent.
        YearlyCashCountFilter filter = new YearlyCashCountFilter();
        filter.shopId = shopId;
        filter.year = year;
        
        ServiceResponseStream serviceResponse = CashCountsResourceClient.getYearlyCashCountInfo(url, tpvId, filter.serialize(), 30);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(YearlyCashCountData.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
     
    public int insertYearlyCashCount(YearlyCashCount yearlyCashCount) throws ESerializationError, WsClientException, WsServerException, WsConnectionException{
        
        ServiceResponseStream serviceResponse = CashCountsResourceClient.insertYearlyCashCount(url, tpvId, yearlyCashCount.serialize(), 30);
                
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            // Parsed under the same rule as the daily insert: a decimal int body is returned, and
            // anything else is wrapped as a WsClientException.
            return Integer.parseInt(StringUtils.getString(serviceStream));
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        } 
    }
     
     public void saveDeclaration (CashCount cashCount, int cashTransactionId, int shopId) throws ESerializationError, WsServerException, WsConnectionException {
         // Sends the serialized cash count together with cashTransactionId and shopId and reads no
         // response, so only serialization and remote-call exceptions can escape.
         CashCountsResourceClient.saveDeclaration(url, tpvId, cashCount.serialize(), cashTransactionId, shopId, 30);
     }
}
