/*
 * Wraps a payment gateway's SOAP transaction, batch and search operations behind typed Java
 * methods. Each public method first calls selectAvailableHost, which pings the current host and
 * may move the shared host2use field to another production mirror. It then builds a fresh
 * SoapLauncher through getSoapLauncher, registers element-to-class mappings, adds the request
 * properties and calls executeMethod. A result of the expected type is returned. A String result
 * becomes the message of a SoapException, and any other result, null included, becomes a
 * SoapException with the text Error. Because host2use persists, a failover in one call decides
 * where later calls on the same instance go.
 */
package icg.android.devices.gateway.webservice.facades;

import icg.android.devices.gateway.webservice.soap.SoapException;
import icg.android.devices.gateway.webservice.soap.SoapLauncher;
import icg.android.devices.gateway.webservice.usaepayment.entities.Address;
import icg.android.devices.gateway.webservice.usaepayment.entities.CheckData;
import icg.android.devices.gateway.webservice.usaepayment.entities.CheckTrace;
import icg.android.devices.gateway.webservice.usaepayment.entities.CreditCardData;
import icg.android.devices.gateway.webservice.usaepayment.entities.FieldValue;
import icg.android.devices.gateway.webservice.usaepayment.entities.FieldValueArray;
import icg.android.devices.gateway.webservice.usaepayment.entities.GetTransactionResponse;
import icg.android.devices.gateway.webservice.usaepayment.entities.LineItem;
import icg.android.devices.gateway.webservice.usaepayment.entities.LineItemArray;
import icg.android.devices.gateway.webservice.usaepayment.entities.RefundTransactionResponse;
import icg.android.devices.gateway.webservice.usaepayment.entities.RunTransactionResponse;
import icg.android.devices.gateway.webservice.usaepayment.entities.SearchParamArray;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionDetail;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionObject;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionObjectArray;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionRequestObject;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionResponse;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionSearchResult;
import icg.android.devices.gateway.webservice.usaepayment.entities.UeSecurityToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;


/**
 * Each instance keeps the selected host between calls, so every operation on one instance starts
 * from wherever the last failover left it.
 */
public class USAEPayFacade {
	
	/**
	 * Namespace used to build each soapAction in getSoapLauncher; the addMapping calls repeat the
	 * same literal, so the two must change together.
	 */
	private final String namespace = "urn:usaepay";
	
	private final String devHost = "https://sandbox.usaepay.com";
	/**
	 * Production mirrors that selectAvailableHost tries in order one, two, three, four; the
	 * sandbox host is never part of that rotation.
	 */
	private final String realHost1 = "https://www.usaepay.com";
	private final String realHost2 = "https://www-01.usaepay.com";
	private final String realHost3 = "https://www-02.usaepay.com";
	private final String realHost4 = "https://www-03.usaepay.com";
	/**
	 * Passed to every SoapLauncher, while the ping URL in tryCurrentHostAvailability names no port
	 * and so uses the HTTPS default.
	 */
	private final int port = 443;
	
	/**
	 * Service path handed unchanged to SoapLauncher for every operation.
	 */
	private final String file = "soap/gate/E46261A6/";
	
	/**
	 * The only mutable field: the constructor sets it to the sandbox or the first mirror, and
	 * afterwards only selectAvailableHost changes it.
	 */
	private String host2use;
	

	public USAEPayFacade(int environment){
		// environments 1, 2 and 3 use the sandbox, anything else production
		switch (environment) {
			case 1:
			case 2:
			case 3:
				this.host2use = devHost;
				break;
			default:
				// Example: environment 0 or 4 lands here, so the instance starts on the first
				// production mirror and can fail over to the other three.
				this.host2use = realHost1;
		}
	}

	public TransactionResponse runSale(UeSecurityToken secTokenRequest, TransactionRequestObject reqTranObjRequest) 
			throws SoapException, SocketTimeoutException
	{
		// Must run before getSoapLauncher, because the launcher reads host2use when it is built;
		// reversing the two would skip the host chosen by this ping.
		this.selectAvailableHost();

		SoapLauncher m_soap;
		// Inside getSoapLauncher this service name also becomes the SOAP action, namespace plus
		// /runTransaction.
		m_soap = this.getSoapLauncher("runTransaction");
		
		// Each mapping pairs an element name in the namespace with an entity class; Token and
		// Parameters must match the property names added below.
		m_soap.addMapping("urn:usaepay", "Token", UeSecurityToken.class);
		m_soap.addMapping("urn:usaepay", "Parameters", TransactionRequestObject.class);
		m_soap.addMapping("urn:usaepay", "runTransactionResponse", RunTransactionResponse.class);
		m_soap.addMapping("urn:usaepay", "TransactionResponse", TransactionResponse.class);
		
		m_soap.addProperty("Token", secTokenRequest);
		m_soap.addProperty("Parameters", reqTranObjRequest);
		
		Object m_response = null;			 
		 
		// Any SoapException or SocketTimeoutException from this call reaches the caller unchanged;
		// this method neither retries nor runs host selection again.
		m_response = m_soap.executeMethod();
		
		// A TransactionResponse, or a subclass of it, is returned; a String is used as the error
		// message, and any other value, including null, falls to the generic Error exception.
		if (m_response instanceof TransactionResponse)
			return (TransactionResponse)m_response;
		else {
			if(m_response instanceof String) {
                throw new SoapException((String)m_response);
			}
			else {
                throw new SoapException("Error");
			}
		}
	}

	public TransactionResponse runRefund(UeSecurityToken secTokenRequest, int refNum, double gcAmount)
			throws SoapException, SocketTimeoutException {
		this.selectAvailableHost();

		SoapLauncher m_soap;
		m_soap = this.getSoapLauncher ("refundTransaction");
		
		m_soap.addMapping("urn:usaepay", "Token", UeSecurityToken.class);
		m_soap.addMapping("urn:usaepay", "refundTransactionResponse", RefundTransactionResponse.class);
		m_soap.addMapping("urn:usaepay", "TransactionResponse", TransactionResponse.class);
		m_soap.addProperty("Token", secTokenRequest);
		// The reference number and amount are passed exactly as given; this method does no
		// rounding or sign check on gcAmount.
		m_soap.addProperty("RefNum", refNum);
		m_soap.addProperty("Amount", gcAmount);
		 
		Object m_response = null;
		 
		m_response = m_soap.executeMethod();
		
		if (m_response instanceof TransactionResponse)
			return (TransactionResponse)m_response;
		else {
			if(m_response instanceof String) {
                throw new SoapException((String)m_response);
			}
			else {
                throw new SoapException("Error");
			}
		}
	}

	public TransactionResponse runCredit(UeSecurityToken secTokenRequest, TransactionRequestObject reqTranObjRequest)
			throws SoapException, SocketTimeoutException {
		this.selectAvailableHost();

		SoapLauncher m_soap;
		// Uses the element name Params, not runSale's Parameters; within this method the mapping
		// name and the property name must stay identical.
		m_soap = this.getSoapLauncher ("runCredit");
		
		m_soap.addMapping("urn:usaepay", "Token", UeSecurityToken.class);
		m_soap.addMapping("urn:usaepay", "Params", TransactionRequestObject.class);
		m_soap.addMapping("urn:usaepay", "TransactionResponse", TransactionResponse.class);
	
		m_soap.addProperty("Token", secTokenRequest);
		m_soap.addProperty("Params", reqTranObjRequest);
		 
		Object m_response = null;
		 
		m_response = m_soap.executeMethod();
		
		if (m_response instanceof TransactionResponse)
			return (TransactionResponse)m_response;
		else {
			if(m_response instanceof String) {
                throw new SoapException((String)m_response);
			}
			else {
                throw new SoapException("Error");
			}
		}
	}
	
	public boolean voidTransaction(UeSecurityToken secTokenRequest, int refNum)
			throws SoapException, SocketTimeoutException {
		this.selectAvailableHost();
		
		SoapLauncher m_soap;
		m_soap = this.getSoapLauncher ("voidTransaction");
		
		m_soap.addMapping("urn:usaepay", "Token", UeSecurityToken.class);
		m_soap.addProperty("Token", secTokenRequest);
		m_soap.addProperty("RefNum", refNum);
		 
		Object m_response = null;
		 
		m_response = m_soap.executeMethod();
		
		// A Boolean false from the server is returned as false rather than thrown, so callers must
		// check the value; only a String or another type raises SoapException.
		if (m_response instanceof Boolean)
			return (Boolean)m_response;
		else {
			if(m_response instanceof String) {
                throw new SoapException((String)m_response);
			}
			else {
                throw new SoapException("Error");
			}
		}
	}
	public TransactionResponse adjustTips(UeSecurityToken secTokenRequest, TransactionRequestObject reqTranObjRequest)
			throws SoapException, SocketTimeoutException {
		this.selectAvailableHost();
		
		SoapLauncher m_soap;
		// Sends the same runTransaction service as runSale and differs from it only in not mapping
		// runTransactionResponse.
		m_soap = this.getSoapLauncher ("runTransaction");
		
		m_soap.addMapping("urn:usaepay", "Token", UeSecurityToken.class);
		m_soap.addMapping("urn:usaepay", "Parameters", TransactionRequestObject.class);
		m_soap.addMapping("urn:usaepay", "TransactionResponse", TransactionResponse.class);
	
		m_soap.addProperty("Token", secTokenRequest);
		m_soap.addProperty("Parameters", reqTranObjRequest);
		 
		Object m_response = null;
		 
		m_response = m_soap.executeMethod();
		
		if (m_response instanceof TransactionResponse)
			return (TransactionResponse)m_response;
		else {
			if(m_response instanceof String) {
                throw new SoapException((String)m_response);
			}
			else {
                throw new SoapException("Error");
			}
		}
	}
	
	public boolean closeBatch(UeSecurityToken secTokenRequest, int batchRefNum)
			throws SoapException, SocketTimeoutException {
		this.selectAvailableHost();
		
		SoapLauncher m_soap;
		m_soap = this.getSoapLauncher ("closeBatch");
		
		m_soap.addMapping("urn:usaepay", "Token", UeSecurityToken.class);
		m_soap.addProperty("Token", secTokenRequest);
		m_soap.addProperty("BatchRefNum", batchRefNum);
		 
		Object m_response = null;
		 
		m_response = m_soap.executeMethod();
		
		// Same contract as voidTransaction: a false result is returned, not thrown.
		if (m_response instanceof Boolean)
			return (Boolean)m_response;
		else {
			if(m_response instanceof String) {
                throw new SoapException((String)m_response);
			}
			else {
                throw new SoapException("Error");
			}
		}
	}
	
	public TransactionSearchResult searchTransactions (UeSecurityToken secTokenRequest, 
			SearchParamArray searchParamArrayRequest, boolean matchall, int start, int limit, String sort)
					throws SoapException, SocketTimeoutException {
		this.selectAvailableHost();
		SoapLauncher m_soap;
		m_soap = this.getSoapLauncher ("searchTransactions");

		m_soap.addMapping("urn:usaepay", "Token", UeSecurityToken.class);
		m_soap.addMapping("urn:usaepay", "Search", SearchParamArray.class);
		m_soap.addMapping("urn:usaepay", "TransactionSearchResult", TransactionSearchResult.class);
		// Maps the result wrapper and each nested entity type, from TransactionObjectArray down to
		// LineItem and FieldValue.
		m_soap.addMapping("urn:usaepay", "TransactionObjectArray", TransactionObjectArray.class);
		m_soap.addMapping("urn:usaepay", "TransactionObject", TransactionObject.class);
		m_soap.addMapping("urn:usaepay", "Address", Address.class);
		m_soap.addMapping("urn:usaepay", "CheckData", CheckData.class);
		m_soap.addMapping("urn:usaepay", "CheckTrace", CheckTrace.class);
		m_soap.addMapping("urn:usaepay", "CreditCardData", CreditCardData.class);
		m_soap.addMapping("urn:usaepay", "FieldValueArray", FieldValueArray.class);
		m_soap.addMapping("urn:usaepay", "FieldValue", FieldValue.class);
		m_soap.addMapping("urn:usaepay", "TransactionDetail", TransactionDetail.class);
		m_soap.addMapping("urn:usaepay", "LineItemArray", LineItemArray.class);
		m_soap.addMapping("urn:usaepay", "LineItem", LineItem.class);
		m_soap.addMapping("urn:usaepay", "TransactionResponse", TransactionResponse.class);

		m_soap.addProperty("Token", secTokenRequest);
		m_soap.addProperty("Search", searchParamArrayRequest);
		// MatchAll, Start, Limit and Sort are passed as given; no range or null check happens
		// here, so a null sort reaches the launcher unchanged.
		m_soap.addProperty("MatchAll", matchall);
		m_soap.addProperty("Start", start);
		m_soap.addProperty("Limit", limit);
		m_soap.addProperty("Sort", sort);

		 
		Object m_response = null;
		 
		m_response = m_soap.executeMethod();

		if (m_response instanceof TransactionSearchResult)
			return (TransactionSearchResult)m_response;
		else {
			if(m_response instanceof String) {
                throw new SoapException((String)m_response);
			}
			else {
                throw new SoapException("Error");
			}
		}
	}
	
	public TransactionObject getTransaction(UeSecurityToken secTokenRequest, int refNum) 
			throws SoapException, SocketTimeoutException {
		this.selectAvailableHost();
		
		SoapLauncher m_soap;
		m_soap = this.getSoapLauncher ("getTransaction");
		
		m_soap.addMapping("urn:usaepay", "Token", UeSecurityToken.class);
		// GetTransactionResponse is mapped here, but the check below accepts only a
		// TransactionObject result.
		m_soap.addMapping("urn:usaepay", "getTransactionResponse", GetTransactionResponse.class);
		m_soap.addMapping("urn:usaepay", "TransactionObject", TransactionObject.class);
		m_soap.addMapping("urn:usaepay", "Address", Address.class);
		m_soap.addMapping("urn:usaepay", "CheckData", CheckData.class);
		m_soap.addMapping("urn:usaepay", "CheckTrace", CheckTrace.class);
		m_soap.addMapping("urn:usaepay", "CreditCardData", CreditCardData.class);
		m_soap.addMapping("urn:usaepay", "TransactionDetail", TransactionDetail.class);
		m_soap.addMapping("urn:usaepay", "TransactionResponse", TransactionResponse.class);
		m_soap.addMapping("urn:usaepay", "FieldValueArray", FieldValueArray.class);
		m_soap.addMapping("urn:usaepay", "FieldValue", FieldValue.class);
		m_soap.addMapping("urn:usaepay", "LineItemArray", LineItemArray.class);
		m_soap.addMapping("urn:usaepay", "LineItem", LineItem.class);
		
		m_soap.addProperty("Token", secTokenRequest);
		m_soap.addProperty("RefNum", refNum);
		 
		Object m_response = null;
		 
		m_response = m_soap.executeMethod();
		
		if (m_response instanceof TransactionObject)
			return (TransactionObject)m_response;
		else {
			if(m_response instanceof String) {
                throw new SoapException((String)m_response);
			}
			else {
                throw new SoapException("Error");
			}
		}
	}
	
	private String tryCurrentHostAvailability() {
		String readBuffer = "";
		// Stays ERR unless the reply is HTTP 200 and its body starts with UP:, so every other
		// outcome reports ERR.
		String resPing = "ERR";
		HttpsURLConnection cxn2U1AEPResource = null;
		URL uaepResource;
		try {
			// Example: with host2use set to the sandbox host, this requests /ping on the sandbox.
			uaepResource = new URL(host2use+ "/ping");
			cxn2U1AEPResource = (HttpsURLConnection)uaepResource.openConnection();

			if (cxn2U1AEPResource.getResponseCode() == HttpsURLConnection.HTTP_OK) {
				StringBuilder sBuilder = new StringBuilder();
				BufferedReader bReaderLines = new BufferedReader(
											new InputStreamReader(cxn2U1AEPResource.getInputStream()));
				String line = null;

				// Lines are joined with no separator, so a multi-line body is tested as one string
				// starting from its first line.
				while ((line = bReaderLines.readLine()) != null) {
					sBuilder.append(line);
				}

				readBuffer = sBuilder.toString();
				if (readBuffer.startsWith("UP:"))
					resPing = readBuffer;
			}
		} catch (Exception e) {
			// Any failure, from a malformed URL to a refused connection, yields ERR; the finally
			// block still runs before this return.
			return resPing;
		} finally {
			// Runs on every path, including the early return in the catch block, so the connection
			// is released even after an error.
			if (cxn2U1AEPResource != null)
				cxn2U1AEPResource.disconnect();
		}
		return resPing;
	}
	
	// Rotates through the production hosts until one answers; after the last one it falls back to the first without retrying
	private void selectAvailableHost() {
		// Each level of recursion makes one ping. Starting from the first mirror with all hosts
		// down, that is four pings, after which host2use is back on the first mirror.
		String cxn1StatusMsg = this.tryCurrentHostAvailability();
	
		// A successful ping matches no branch, and neither does any host outside the four mirrors,
		// such as the sandbox, so host2use stays unchanged. Example: the third mirror fails and
		// the fourth answers, so host2use ends on the fourth and later calls start there.
		if (cxn1StatusMsg.equals("ERR") && this.host2use.equals(this.realHost1)) {
			this.host2use = this.realHost2;
			this.selectAvailableHost();
		}
		else if (cxn1StatusMsg.equals("ERR") && this.host2use.equals(this.realHost2)) {
			this.host2use = this.realHost3;
			this.selectAvailableHost();
		}
		else if (cxn1StatusMsg.equals("ERR") && this.host2use.equals(this.realHost3)) {
			this.host2use = this.realHost4;
			this.selectAvailableHost();
		}
		else if (cxn1StatusMsg.equals("ERR") && this.host2use.equals(this.realHost4))
			this.host2use = this.realHost1;
	}

	
	private SoapLauncher getSoapLauncher(String serviceName) {
		// Example: getSoapLauncher("closeBatch") gives the action urn:usaepay/closeBatch.
		String soapAction = namespace + "/" + serviceName;
		// A new launcher is built for each call from the current host2use. The value 110, the
		// TLSv1.2 protocol name and both false flags are passed to SoapLauncher unchanged.
		SoapLauncher m_soap = new SoapLauncher(namespace, 
                                               host2use,
                                               port,
                                               file,
                                               serviceName,
                                               soapAction,
                                               110,
                                               "TLSv1.2",
                                               false,
                                               false);
 
		return m_soap;
	}
}
