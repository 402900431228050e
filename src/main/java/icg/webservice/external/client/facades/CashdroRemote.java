/*
 * Wraps the remote API of a cash machine: each public method sends a request through
 * CashdroResourceClient, reads the response stream into a string, decodes it with the shared
 * JSONParser and closes the stream in a finally block. A reply is accepted only when its numeric
 * "code" is 1; finishOperation also accepts -2. Any other code goes to throwException, which turns
 * the code and an operation constant into a WsClientException. Amounts move between BigDecimal and
 * the machine's integer units by the getCurrencyFactor value: multiplied when sending, divided
 * when reading. Credentials are URL-encoded once in the constructor and sent again on most calls,
 * so no session state is kept between requests.
 */
package icg.webservice.external.client.facades;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashdroCurrency;
import icg.tpv.entities.cashdro.CashdroCurrencyAmount;
import icg.tpv.entities.cashdro.CashdroCurrencyPiece;
import icg.tpv.entities.cashdro.CashdroOperationDevice;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroReport;
import icg.tpv.entities.cashdro.ECashdroDevice;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.JSONParser;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.external.client.resources.CashdroResourceClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Unchecked warnings are suppressed for the whole class because every decoded JSON value comes
 * back as Object or a raw Map/List and is cast to typed collections without checks. A reply of an
 * unexpected shape fails with ClassCastException where the value is used.
 */
@SuppressWarnings("unchecked")
public class CashdroRemote
{
	/**
	 * Base URI handed unchanged to every resource call.
	 */
	private final URI url;
	/**
	 * Already URL-encoded by the constructor, so it is passed on as is and must not be encoded
	 * again per call; the same holds for password.
	 */
	private final String user;
	private final String password;

	/**
	 * A single parser instance is reused by every method, including the second decoding of nested
	 * "data" strings.
	 */
	private final JSONParser parser;

	/**
	 * Supplies the decimal count used for amount scaling, and the ISO code that piece and level
	 * currencies are compared against.
	 */
	private final Currency mainCurrency;
	/**
	 * Looked up with an upper-cased currency id, so an entry is found only when its key is an
	 * upper-case ISO code. A miss falls back to the main currency's factor.
	 */
	private final Map<String, Currency> mapCurrencies;
	
	/**
	 * The same timeout value goes to every request this class makes.
	 */
	private static final int TIMEOUT = 15;
	
	//CASHDRO OPERATIONS
	private static final int LOGIN = 1;
	/**
	 * These constants only tell throwException which request failed. Only START_OPERATION, FINISH,
	 * MARK_OPERATION_AS_IMPORTED, MARK_REPORT_AS_PRINTED and ACKNOWLEDGE_OPERATION change the
	 * message, and only for code -2; the rest get the default messages.
	 */
	private static final int START_OPERATION = 2;
	private static final int FINISH = 3;
	private static final int ASK_OPERATION = 4;
	private static final int LOAD_CURRENCIES = 5;
	private static final int ASK_LEVELS = 6;
	private static final int MARK_OPERATION_AS_IMPORTED = 7;
	private static final int GET_STANDALONE_OPERATION_IDS = 8;
	private static final int ACKNOWLEDGE_OPERATION = 9;	
	private static final int MARK_REPORT_AS_PRINTED = 10;
	private static final int GET_PENDING_PRINTS = 11;
	private static final int GET_ALERTS = 12;
	
	/**
	 * User and password are encoded as UTF-8 URL form here, once. UTF-8 is always supported by
	 * Java, so the declared UnsupportedEncodingException does not occur in practice. Both currency
	 * arguments are stored as given.
	 */
	public CashdroRemote(URI url, String user, String password, Currency mainCurrency, Map<String, Currency> mapCurrencies) throws UnsupportedEncodingException
	{	
		this.url = url;
		this.user = URLEncoder.encode(user, "UTF-8");
		this.password = URLEncoder.encode(password, "UTF-8");
		
		parser = new JSONParser();

		this.mainCurrency = mainCurrency;
		this.mapCurrencies = mapCurrencies;
	}

	public Currency getMainCurrency(){
		return this.mainCurrency;
	}

	/**
	 * Returns the map instance held here, not a copy, so a caller's changes affect later factor
	 * lookups in this object.
	 */
	public Map<String, Currency> getMapCurrencies(){
		return this.mapCurrencies;
	}
	
	/**
	 * Only verifies the credentials. A code of 1 returns normally and any other code throws; for
	 * example, -1 gives IncorrectUserPassword. Nothing is stored, and later calls send the
	 * credentials themselves.
	 */
	public void login() throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.login(url, user, password, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
		
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			// The cast expects the decoded number as a Double, and intValue truncates it, so 1.0
			// passes. A code sent as a JSON string would fail the cast.
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, LOGIN);
		}
		finally
		{
			// Closing in finally releases the stream even when reading, decoding or throwException
			// throws.
			response.close();
		}
	}
	
	/**
	 * Builds the list of currencies configured on the machine, skipping invalid ones. Returns an
	 * empty list when the reply has no "data".
	 */
	public List<CashdroCurrency> loadCurrencies() throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.loadCurrencies(url, user, password, TIMEOUT);

		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
		
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, LOAD_CURRENCIES);
			
			List<CashdroCurrency> result = new ArrayList();
			
			if (jsonDecoded.containsKey("data"))
			{
				// Here "data" is already a decoded list. In loadAmountsByCurrency it is a JSON
				// string that must be decoded a second time.
				List<Map> currenciesJson = (List<Map>) jsonDecoded.get("data");
				
				for (Map currencyJson : currenciesJson)
				{
					// A currency without IsValid is kept. One whose IsValid is anything other than
					// "1" is skipped.
					if ((currencyJson.containsKey("IsValid")) && (!((String)currencyJson.get("IsValid")).equals("1")))
						continue;
					
					if (!currencyJson.containsKey("CurrencyId"))
						continue;
					
					// A missing IsDefault, or any value but "1", leaves the currency marked as not
					// the main one.
					boolean isDefault = currencyJson.containsKey("IsDefault") && ((String)currencyJson.get("IsDefault")).equals("1");
					
					CashdroCurrency cashdroCurrency = new CashdroCurrency();
					cashdroCurrency.mainCurrency = isDefault;
					cashdroCurrency.setIsoCode((String)currencyJson.get("CurrencyId"));

					if(currencyJson.containsKey("Name")){
						cashdroCurrency.setName((String)currencyJson.get("Name"));
					}

					result.add(cashdroCurrency);
				}
			}

			return result;
		}
		finally
		{
			response.close();
		}
	}
	
	/**
	 * Sums the cash held per currency from the denomination levels. It is declared to throw
	 * Exception, so callers also receive NumberFormatException from malformed level or value
	 * fields.
	 */
	public List<CashdroCurrencyAmount> loadAmountsByCurrency() throws Exception
	{
		ServiceResponseStream response = CashdroResourceClient.askActualLevel(url, user, password, TIMEOUT);

		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());

			Map<String, Object> jsonDecodedData = parser.decodeObject(jsonResult);

			if (!jsonDecodedData.containsKey("code") || ((Double)jsonDecodedData.get("code")).intValue() != 1)
				throwException(jsonDecodedData, ASK_LEVELS);

			List<CashdroCurrencyAmount> amountsByCurrency = new ArrayList<>();

			if (jsonDecodedData.containsKey("data"))
			{
				// "data" holds a JSON string, decoded again into a list of string-to-string maps,
				// one per denomination.
				for(Map<String, String> currencyLevelStatusJson : (List<Map<String, String>>) parser.decode((String)jsonDecodedData.get("data")))
				{
					// An entry missing any of the four fields is dropped rather than failing the
					// whole result.
					if(	!currencyLevelStatusJson.containsKey("Value") ||
						!currencyLevelStatusJson.containsKey("CurrencyId") ||
						!currencyLevelStatusJson.containsKey("LevelRecycler") ||
						!currencyLevelStatusJson.containsKey("LevelCassette")
					) {
						continue;
					}

					// Both levels are parsed as int, so a non-numeric level aborts the call. For
					// example, LevelRecycler "3" and LevelCassette "2" give 5 units.
					int unitsCount = Integer.parseInt(currencyLevelStatusJson.get("LevelRecycler")) + Integer.parseInt(currencyLevelStatusJson.get("LevelCassette"));

					// A denomination with no units adds nothing and is skipped. A currency whose
					// levels are all zero is therefore absent from the result.
					if(unitsCount <= 0)
						continue;

					String currencyId = currencyLevelStatusJson.get("CurrencyId");
					
					// The main currency's factor is the default. It is replaced only when the id
					// differs from the main ISO code (ignoring case) and the map holds that
					// currency.
					int factor = getCurrencyFactor(this.mainCurrency.decimalCount);
							
					if(!currencyId.equalsIgnoreCase(this.mainCurrency.getIsoCode())) {
						Currency currency = this.mapCurrencies.get((currencyId.toUpperCase()));
						if(currency != null) {
							factor = getCurrencyFactor(currency.decimalCount);
						}
					}

					// Value is in integer units. Value "500" times 5 units, divided by factor 100,
					// gives an amount of 25.
					BigDecimal value = new BigDecimal(((Double.parseDouble(currencyLevelStatusJson.get("Value")) * unitsCount) / factor));

					boolean found = false;

					// A linear merge keyed case-insensitively on the ISO code, so "eur" and "EUR"
					// rows add into one entry. That entry keeps the casing seen first.
					for(CashdroCurrencyAmount currencyAmount : amountsByCurrency){
						if(currencyAmount.getIsoCode().equalsIgnoreCase(currencyId)){
							currencyAmount.setAmount(currencyAmount.getAmount().add(value));
							found = true;
							break;
						}
					}

					if(!found)
						amountsByCurrency.add(new CashdroCurrencyAmount(currencyId, value));
				}
			}

			return amountsByCurrency;
		}
		finally
		{
			response.close();
		}
	}

	/**
	 * Starts a payment for the given amount and returns the operation id the machine assigns.
	 * Progress is then read with askOperation and closed with finishOperation.
	 */
	public long startPayment(BigDecimal amountToPay, String sellerName, String posNumber) throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		int factor = getCurrencyFactor(this.mainCurrency.decimalCount);
		
		// Rounds half-up to the main currency's decimal count, then scales to integer units. For
		// example, 12.345 with two decimals becomes 12.35, times 100 gives 1235, sent as
		// {"amount":"1235"}. A null amount sends 0.
		String amountSerialized = "{\"amount\":\"" + (amountToPay == null ? 0 : amountToPay.setScale(this.mainCurrency.decimalCount, RoundingMode.HALF_UP).multiply(new BigDecimal(factor)).intValue()) + "\"}";

		// The amount JSON, seller name and POS number are each URL-encoded before being passed to
		// startOperation.
		amountSerialized = URLEncoder.encode(amountSerialized, "UTF-8");
		
		sellerName = URLEncoder.encode(sellerName, "UTF-8");
		posNumber = URLEncoder.encode(posNumber, "UTF-8");

		// Passes operation type 4. The other start methods differ mainly in this number (3, 1, 17)
		// and in whether an amount is sent.
		ServiceResponseStream response = CashdroResourceClient.startOperation(url, user, password, 4, sellerName, posNumber, amountSerialized, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
		
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, START_OPERATION);
			
			// The new operation id arrives as a string in "data". If "data" is absent,
			// parseLong(null) throws NumberFormatException.
			return Long.parseLong((String)jsonDecoded.get("data"));
		}
		finally
		{
			response.close();
		}
	}
	
	/**
	 * Same flow and amount scaling as startPayment, but with operation type 3.
	 */
	public long startCashOut(BigDecimal amountToPay, String sellerName, String posNumber) throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		int factor = getCurrencyFactor(this.mainCurrency.decimalCount);

		String amountSerialized = "{\"amount\":\"" + (amountToPay == null ? 0 : amountToPay.setScale(this.mainCurrency.decimalCount, RoundingMode.HALF_UP).multiply(new BigDecimal(factor)).intValue()) + "\"}";

		amountSerialized = URLEncoder.encode(amountSerialized, "UTF-8");

		sellerName = URLEncoder.encode(sellerName, "UTF-8");
		posNumber = URLEncoder.encode(posNumber, "UTF-8");

		ServiceResponseStream response = CashdroResourceClient.startOperation(url, user, password, 3, sellerName, posNumber, amountSerialized, TIMEOUT);

		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());

			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);

			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, START_OPERATION);

			return Long.parseLong((String)jsonDecoded.get("data"));
		}
		finally
		{
			response.close();
		}
	}

	/**
	 * Sends operation type 1 with an empty string in place of the amount JSON, so no amount is
	 * rounded or scaled here.
	 */
	public long startCashIn(String sellerName, String posNumber) throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		sellerName = URLEncoder.encode(sellerName, "UTF-8");
		posNumber = URLEncoder.encode(posNumber, "UTF-8");

		ServiceResponseStream response = CashdroResourceClient.startOperation(url, user, password, 1, sellerName, posNumber, "", TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
		
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, START_OPERATION);
			
			return Long.parseLong((String)jsonDecoded.get("data"));
		}
		finally
		{
			response.close();
		}
	}

	/**
	 * Same amount rounding and scaling as startPayment, with operation type 17.
	 */
	public long startCashInByAmount(BigDecimal amountToPay, String sellerName, String posNumber) throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		int factor = getCurrencyFactor(this.mainCurrency.decimalCount);
		
		String amountSerialized = "{\"amount\":\"" + (amountToPay == null ? 0 : amountToPay.setScale(this.mainCurrency.decimalCount, RoundingMode.HALF_UP).multiply(new BigDecimal(factor)).intValue()) + "\"}";

		amountSerialized = URLEncoder.encode(amountSerialized, "UTF-8");
		
		sellerName = URLEncoder.encode(sellerName, "UTF-8");
		posNumber = URLEncoder.encode(posNumber, "UTF-8");

		ServiceResponseStream response = CashdroResourceClient.startOperation(url, user, password, 17, sellerName, posNumber, amountSerialized, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
		
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, START_OPERATION);
			
			return Long.parseLong((String)jsonDecoded.get("data"));
		}
		finally
		{
			response.close();
		}
	}
	
	/**
	 * Unlike the start calls, a code of -2 here maps to OperationNotFound.
	 */
	public void acknowledgeOperation(long operationId) throws WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.acknowledgeOperationId(url, user, password, operationId, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, ACKNOWLEDGE_OPERATION);
		}
		finally
		{
			response.close();
		}
	}	

	/**
	 * Fetches the current state of one operation, including its totals, its devices and the pieces
	 * each device moved.
	 */
	public CashdroOperationResponse askOperation(long operationId) throws WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.askOperation(this.url, this.user, this.password, operationId, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
		
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
		
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, ASK_OPERATION);
	
			// The operation details are nested as a JSON string inside "data", so they are decoded
			// a second time. A null result is rejected as an invalid response.
			if (!jsonDecoded.containsKey("data"))
				throw new WsClientException("CashdroInvalidResponse", null, "");
	
			Map<String, Object> jsonDecodedData = parser.decodeObject((String)jsonDecoded.get("data"));
	
			if (jsonDecodedData == null)
				throw new WsClientException("CashdroInvalidResponse", null, "");

			// Any exception while reading fields, such as a non-numeric amount or id, is rewrapped
			// as DecodingCashdroAnswerException carrying the original message. Callers therefore
			// see only WsClientException.
			try
			{
				return deserializeCashdroOperationResponse(jsonDecodedData);
			}
			catch (Exception deserializationException)
			{
				throw new WsClientException("DecodingCashdroAnswerException", null, deserializationException.getMessage());
			}
		}
		finally
		{
			response.close();
		}
	}
	
	/**
	 * Only code 1 is accepted here, so -2 throws OperationNotExecuting, unlike in finishOperation.
	 */
	public void finishPosOperations(String posNumber) throws WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		posNumber = URLEncoder.encode(posNumber, "UTF-8");

		ServiceResponseStream response = CashdroResourceClient.finishPosOperations(url, user, password, posNumber, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, FINISH);
		}
		finally
		{
			response.close();
		}
	}
	
	/**
	 * Sends no POS filter, only the credentials. Failures use the same FINISH mapping as
	 * finishPosOperations.
	 */
	public void finishRunningBatch() throws WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.finishRunningBatch(url, user, password, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, FINISH);
		}
		finally
		{
			response.close();
		}
	}

	/**
	 * Treats -2 as a successful finish, so finishOperation does not throw OperationNotExecuting.
	 */
	private boolean isFinishResultOk(int code){
		return code == 1 || code == -2;
	}

	/**
	 * confirmTransaction true sends opCode 2, false sends 1. Because throwException always throws,
	 * reaching the return means the code was 1 or -2, so the method returns true whenever it
	 * returns normally.
	 */
	public boolean finishOperation(long chashdroOperationId, boolean confirmTransaction) throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		int opCode = confirmTransaction ? 2 : 1;

		ServiceResponseStream response = CashdroResourceClient.finishOperation(url, user, password, chashdroOperationId, opCode, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || !isFinishResultOk(((Double)jsonDecoded.get("code")).intValue()))
				throwException(jsonDecoded, FINISH);
			
			return jsonDecoded.containsKey("code") && isFinishResultOk(((Double)jsonDecoded.get("code")).intValue());
		}
		finally
		{
			response.close();
		}
	}

	/**
	 * A code of -2 here maps to OperationNotExists.
	 */
	public void markStandaloneOperationAsImported(long operationId) throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.setOperationImported(url, user, password, operationId, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
		
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, MARK_OPERATION_AS_IMPORTED);
		}
		finally
		{
			response.close();
		}
	}

	/**
	 * Shares OperationNotExists for code -2 with markStandaloneOperationAsImported.
	 */
	public void markReportAsPrinted(long reportId) throws WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.markReportAsPrinted(url, user, password, reportId, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, MARK_REPORT_AS_PRINTED);
		}
		finally
		{
			response.close();
		}
	}
	
	/**
	 * Reads the machine's alerts. Only the URI and timeout are passed to the resource client. Each
	 * alert fills only the fields present in its map and leaves the others at CashDroAlert's own
	 * values.
	 */
	public List<CashDroAlert> getAlerts() throws WsServerException, WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.getAlerts(url, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, GET_ALERTS);
	
			// The "data" key must exist, but a null value is allowed and yields an empty list.
			if (!jsonDecoded.containsKey("data"))
				throw new WsClientException("CashdroInvalidResponse", null, "");
	
			List<CashDroAlert> alerts = new ArrayList<>();
	
			// Unlike the levels and operation-id replies, "data" is already a decoded list here.
			List<Map<String, Object>> jsonDecodedData = (List) jsonDecoded.get("data");
				
			if (jsonDecodedData != null)
				for (Map<String, Object> alertMap : jsonDecodedData)
				{
					CashDroAlert alert = new CashDroAlert();
					
					if (alertMap.containsKey("AlertId"))
						alert.alertId = (String)alertMap.get("AlertId");
					
					if (alertMap.containsKey("Source"))
						alert.setAlertSource((String)alertMap.get("Source"));
					
					if (alertMap.containsKey("Value"))
						alert.setPieceValue((String)alertMap.get("Value"));
					
					if (alertMap.containsKey("Type"))
						alert.setAlertType((String)alertMap.get("Type"));
					
					alerts.add(alert);
				}

			return alerts;
		}
		finally
		{
			response.close();
		}
	}
	
	/**
	 * Lists reports waiting to be printed for a POS, optionally limited by onlyToday. Each report
	 * is meant to be confirmed with markReportAsPrinted.
	 */
	public List<CashdroReport> getPendingPrintReports(String posNumber, boolean onlyToday) throws WsServerException, WsConnectionException, WsClientException, URISyntaxException, IOException
	{
		ServiceResponseStream response = CashdroResourceClient.getPendingPrintReports(url, user, password, posNumber, onlyToday, TIMEOUT);
		
		List<CashdroReport> reports = new ArrayList<>();
	
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, GET_PENDING_PRINTS);
	
			if (!jsonDecoded.containsKey("data"))
				throw new WsClientException("CashdroInvalidResponse", null, "");
	
			List<Map<String, Object>> jsonDecodedData = (List) jsonDecoded.get("data");
	
			if (jsonDecodedData != null)
				for (Map<String, Object> reportMap : jsonDecodedData)
				{
					CashdroReport report = new CashdroReport();
					
					// A missing ReportId yields -1, and a missing PosId or Contents yields an
					// empty string. A non-numeric ReportId throws NumberFormatException out of the
					// method.
					report.reportId = reportMap.containsKey("ReportId") ? Long.parseLong((String)reportMap.get("ReportId")) : -1;
					report.posId = reportMap.containsKey("PosId") ? (String)reportMap.get("PosId") : "";
					report.setText(reportMap.containsKey("Contents") ? (String)reportMap.get("Contents") : "");
					
					reports.add(report);
				}

			return reports;
		}
		finally
		{
			response.close();
		}
	}	
	
	/**
	 * Sends one request for the ids, then one askOperation per id, and keeps only operations in
	 * state FINALIZED. If any request fails, the whole call throws and no partial list is
	 * returned.
	 */
	public List<CashdroOperationResponse> getStandaloneOperations(String posNumber, boolean onlyToday) throws WsServerException, WsConnectionException, WsClientException, URISyntaxException, IOException
	{
		List<Long> operationIds = getStantaloneOperationIds(posNumber, onlyToday);
		
		List<CashdroOperationResponse> operations = new ArrayList<>();
		
		for (Long operationId : operationIds)
		{
			CashdroOperationResponse operationResponse = askOperation(operationId);
			
			if (operationResponse.state == ECashdroOperationState.FINALIZED)
				operations.add(operationResponse);
		}
		return operations;
	}

	/**
	 * Obtiene las cantidades de cada moneda en la maquina
	 * Devuelve un Bigdecimal con el total de la maquina
	 */
	public BigDecimal getPiecesOfEachCurrency(String posNumber) throws WsServerException, WsConnectionException, WsClientException, URISyntaxException, IOException {
		// The result is one amount summed over every denomination reported for the POS, not a
		// breakdown per currency.
		return getPiecesCurrency(posNumber);
	}
	
	/**
	 * Returns ids in the order the machine lists them. Duplicates are kept, so
	 * getStandaloneOperations would fetch such an operation twice.
	 */
	private List<Long> getStantaloneOperationIds(String posNumber, boolean onlyToday) throws WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		posNumber = URLEncoder.encode(posNumber, "UTF-8");

		List<Long> operationIds = new ArrayList<>();

		ServiceResponseStream response = CashdroResourceClient.askPendingOperations(url, user, password, posNumber, onlyToday, TIMEOUT);
		
		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, GET_STANDALONE_OPERATION_IDS);

			if (!jsonDecoded.containsKey("data"))
				throw new WsClientException("CashdroInvalidResponse", null, "");

			// "data" is a JSON string decoded again into string maps. Entries without OperationId
			// are skipped, and a non-numeric id throws NumberFormatException.
			for(Map<String, String> standAloneOperationJson : (List<Map<String, String>>) parser.decode((String)jsonDecoded.get("data")))
				if (standAloneOperationJson.containsKey("OperationId"))
					operationIds.add(Long.parseLong(standAloneOperationJson.get("OperationId")));
		}
		finally
		{
			response.close();
		}

		return operationIds;
	}

	/**
	 * Sums value times units held across all denominations, starting from zero, so an empty list
	 * returns BigDecimal.ZERO.
	 */
	private BigDecimal getPiecesCurrency(String posNumber) throws WsConnectionException, URISyntaxException, WsClientException, IOException
	{
		posNumber = URLEncoder.encode(posNumber, "UTF-8");
		
		BigDecimal amountByPos = BigDecimal.ZERO;

		ServiceResponseStream response = CashdroResourceClient.getPiecesCurrency(url, user, password, posNumber, TIMEOUT);

		try
		{
			String jsonResult = StringUtils.getString(response.getServiceStream());
			
			Map<String, Object> jsonDecoded = parser.decodeObject(jsonResult);
			
			if (!jsonDecoded.containsKey("code") || ((Double)jsonDecoded.get("code")).intValue() != 1)
				throwException(jsonDecoded, GET_STANDALONE_OPERATION_IDS);

			if (!jsonDecoded.containsKey("data"))
				throw new WsClientException("CashdroInvalidResponse", null, "");

			// Here "data" is used as a decoded list directly, so a null value would fail in the
			// loop below.
			List<Map<String, Object>> currencyPiecesJson = (List) jsonDecoded.get("data");
			
			// Every denomination is divided by the main currency's factor, with no lookup in
			// mapCurrencies.
			int factor = getCurrencyFactor(this.mainCurrency.decimalCount);

			for(Map<String, Object> currencyJson : currencyPiecesJson)
			{
				if (currencyJson.containsKey("Value"))
				{
					Double value = Double.parseDouble((String)currencyJson.get("Value")) / factor;
					// LevelCasete may be decoded as a number or a string, and both forms are
					// accepted. Only Value is checked for presence, so both level keys are
					// required whenever Value is present.
					Double levelCasette = (currencyJson.get("LevelCasete") instanceof Double) ? (Double)currencyJson.get("LevelCasete") : Double.valueOf((String)currencyJson.get("LevelCasete"));
					Double levelRecycler = (currencyJson.get("LevelRecycler") instanceof Double) ? (Double)currencyJson.get("LevelRecycler") : Double.valueOf((String)currencyJson.get("LevelRecycler"));

					// For example, Value "200" gives 2.0. LevelCasete 3 and LevelRecycler "1" then
					// add 2×3 + 2×1 = 8 to the total.
					amountByPos = amountByPos.add(BigDecimal.valueOf(value * levelCasette + value * levelRecycler));
				}
			}
		}
		finally
		{
			response.close();
		}

		return amountByPos;
	}
	
	/**
	 * Maps the decoded operation object field by field. Any field that is absent keeps the value
	 * set by CashdroOperationResponse's constructor. Parse errors propagate to askOperation,
	 * except in the finish-date block.
	 */
	private CashdroOperationResponse deserializeCashdroOperationResponse(Map<String, Object> jsonDecoded)
	{
		CashdroOperationResponse operationResponse = new CashdroOperationResponse();
		
		// parseBoolean returns true only for "true" (ignoring case), so any other text gives
		// false.
		if (jsonDecoded.containsKey("withError"))
			operationResponse.withError = Boolean.parseBoolean((String)jsonDecoded.get("withError"));
		
		if (jsonDecoded.containsKey("operation"))
		{
			Map<String, Object> operationJson = (Map<String, Object>)jsonDecoded.get("operation");
			
			if (operationJson.containsKey("operationid"))
				operationResponse.operationId = Long.parseLong((String)operationJson.get("operationid"));
			
			if (operationJson.containsKey("type"))
				operationResponse.type = Integer.parseInt((String)operationJson.get("type"));

			if (operationJson.containsKey("state"))
				operationResponse.state = ECashdroOperationState.loadFromString((String)operationJson.get("state"));
				
			// Every operation-level amount below is divided by this factor. For example, totalin
			// "1235" becomes 12.35 before conversion to BigDecimal.
			int factor = getCurrencyFactor(this.mainCurrency.decimalCount);

			if (operationJson.containsKey("totalin"))
				operationResponse.setTotalIn(new BigDecimal((Double.parseDouble((String)operationJson.get("totalin")) / factor)));

			if (operationJson.containsKey("totalout"))
				operationResponse.setTotalOut(new BigDecimal(Double.parseDouble((String)operationJson.get("totalout")) / factor));

			// roundValue and totalrounded may be present but blank. Blank values are skipped,
			// leaving those fields unset rather than failing the parse.
			if (operationJson.containsKey("roundValue")){
				String roundInfo = (String)operationJson.get("roundValue");

				if(roundInfo != null && !roundInfo.trim().isEmpty())
					operationResponse.setRounding(new BigDecimal(Double.parseDouble(roundInfo) / factor));
			}

			if (operationJson.containsKey("total"))
				operationResponse.setTotal(new BigDecimal(Double.parseDouble((String)operationJson.get("total")) / factor));

			if (operationJson.containsKey("totalrounded")){
				String roundInfo = (String)operationJson.get("totalrounded");

				if(roundInfo != null && !roundInfo.trim().isEmpty())
					operationResponse.setTotalRounded(new BigDecimal(Double.parseDouble((String)operationJson.get("totalrounded")) / factor));
			}

			if(operationJson.containsKey("amountchangenotavailable"))
				operationResponse.setChangeNotReturned(new BigDecimal(Double.parseDouble((String)operationJson.get("amountchangenotavailable")) / factor));

			if(operationJson.containsKey("posuser")){
				String posIdString = (String)operationJson.get("posuser");

				if(posIdString != null)
					operationResponse.sellerName = posIdString;
			}

			if(operationJson.containsKey("posid")){
				String posIdString = (String)operationJson.get("posid");

				// A blank posid is skipped. A non-numeric one throws, and askOperation rewraps
				// that exception.
				if(posIdString != null && !posIdString.trim().isEmpty())
					operationResponse.posNumber = Integer.parseInt(posIdString);
			}
			
			// When payInProgress is present, any value other than "true" yields false.
			if(operationJson.containsKey("payInProgress")){
				operationResponse.areBillsAccepted = Boolean.parseBoolean((String)operationJson.get("payInProgress"));
			} else { //bills accepted by default
				operationResponse.areBillsAccepted = true;
			}

			// datefinish is reset to null and stays null when either part is missing or blank,
			// when either part does not split into three pieces, or when a piece is not numeric,
			// because every exception here is swallowed.
			try{
				operationResponse.datefinish = null;

				if(operationJson.containsKey("datefinish") && operationJson.containsKey("hourfinish")) {

					String strDate = operationJson.get("datefinish").toString();
					String strHour = operationJson.get("hourfinish").toString();

					if(!strDate.trim().isEmpty() && !strHour.trim().isEmpty()) {

						//Format 'hh:mm:ss'
						String[] dateFinishPart = strHour.split(":");

						//Format 'yyyy-mm-dd'
						String[] orgDateParts = strDate.split("-");

						if(dateFinishPart.length == 3 && orgDateParts.length == 3) {

							// Calendar.getInstance uses the JVM's default time zone, so the date
							// and time fields are read as local time.
							Calendar calendar = Calendar.getInstance();

							calendar.set(Calendar.YEAR, Integer.parseInt(orgDateParts[0]));
							// Calendar months are zero-based, so the month is decremented; "07"
							// becomes 6.
							calendar.set(Calendar.MONTH, Integer.parseInt(orgDateParts[1]) - 1);
							calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(orgDateParts[2]));

							calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateFinishPart[0]));
							calendar.set(Calendar.MINUTE, Integer.parseInt(dateFinishPart[1]));
							calendar.set(Calendar.SECOND, Integer.parseInt(dateFinishPart[2]));

							operationResponse.datefinish = calendar.getTime();
						}

					}
				}
			}
			catch (Exception ignored) { }
		}
		
		// A null devices list is tolerated. Each device is appended to the list returned by
		// getDevices() in reply order.
		if (jsonDecoded.containsKey("devices"))
		{
			List<Map<String, Object>> devicesJson = (List)jsonDecoded.get("devices");
			
			if (devicesJson != null)
				for (Map<String, Object> deviceJson : devicesJson)
					operationResponse.getDevices().add(deserializeCashdroDevice(deviceJson));
		}
		
		return operationResponse;
	}
	
	/**
	 * Device type and state arrive as numeric strings and are mapped by the enums' loadFromCode.
	 * Device totals always use the main currency's factor, while each piece picks its own factor.
	 */
	private CashdroOperationDevice deserializeCashdroDevice(Map<String, Object> jsonDecoded)
	{
		int factor = getCurrencyFactor(this.mainCurrency.decimalCount);

		CashdroOperationDevice device = new CashdroOperationDevice();

		if (jsonDecoded.containsKey("type"))
			device.type = ECashdroDevice.loadFromCode(Integer.parseInt((String)jsonDecoded.get("type")));

		if (jsonDecoded.containsKey("state"))
			device.state = ECashdroDeviceState.loadFromCode(Integer.parseInt((String)jsonDecoded.get("state")));
		
		if (jsonDecoded.containsKey("totalin"))
			device.setTotalIn(new BigDecimal(Double.parseDouble((String)jsonDecoded.get("totalin")) / factor));
		
		if (jsonDecoded.containsKey("totalout"))
			device.setTotalOut(new BigDecimal(Double.parseDouble((String)jsonDecoded.get("totalout")) / factor));

		if (jsonDecoded.containsKey("pieces"))
		{
			List<Map<String, Object>> deviceCurrencyPiecesJson = (List)jsonDecoded.get("pieces");
			
			if (deviceCurrencyPiecesJson != null)
				for (Map<String, Object> deviceCurrencyPieceJson : deviceCurrencyPiecesJson)
					device.getCurrencyPieces().add(deserializeCashdroCurrencyPiece(deviceCurrencyPieceJson));
		}

		return device;
	}
	
	/**
	 * The factor starts at the main currency's and is replaced only when currencyid names another
	 * currency found in mapCurrencies. Without currencyid, the main factor is used.
	 */
	private CashdroCurrencyPiece deserializeCashdroCurrencyPiece(Map<String, Object> jsonDecoded)
	{
		CashdroCurrencyPiece currencyPiece = new CashdroCurrencyPiece();
		
		int factor = getCurrencyFactor(this.mainCurrency.decimalCount);

		if (jsonDecoded.containsKey("currencyid")){
			currencyPiece.setCurrencyIsoCode((String)jsonDecoded.get("currencyid"));

			if(!currencyPiece.getCurrencyIsoCode().equalsIgnoreCase(this.mainCurrency.getIsoCode())) {
				Currency currency = this.mapCurrencies.get((currencyPiece.getCurrencyIsoCode().toUpperCase()));
				if(currency != null) {
					factor = getCurrencyFactor(currency.decimalCount);
				}
			}
		}

		if (jsonDecoded.containsKey("value"))
			currencyPiece.setValue(new BigDecimal(Double.parseDouble((String)jsonDecoded.get("value")) / factor));

		// The exchange rate is not divided by the factor. BigDecimal.valueOf keeps the double's
		// shortest decimal form.
		if (jsonDecoded.containsKey("exchangerate"))
			currencyPiece.setExchangeRate(BigDecimal.valueOf(Double.parseDouble((String)jsonDecoded.get("exchangerate"))));

		// Unit counts are parsed as plain ints, and a non-numeric count makes askOperation throw
		// DecodingCashdroAnswerException.
		if (jsonDecoded.containsKey("unitsincassette"))
			currencyPiece.unitsInCassette = Integer.parseInt((String)jsonDecoded.get("unitsincassette"));

		if (jsonDecoded.containsKey("unitsinrecycler"))
			currencyPiece.unitsInRecycler = Integer.parseInt((String)jsonDecoded.get("unitsinrecycler"));

		if (jsonDecoded.containsKey("unitsoutcassette"))
			currencyPiece.unitsOutCassette = Integer.parseInt((String)jsonDecoded.get("unitsoutcassette"));

		if (jsonDecoded.containsKey("unitsoutrecycler"))
			currencyPiece.unitsOutRecycler = Integer.parseInt((String)jsonDecoded.get("unitsoutrecycler"));

		if(jsonDecoded.containsKey("startlevelcassette"))
			currencyPiece.startLevelCassette = Integer.parseInt((String)jsonDecoded.get("startlevelcassette"));

		if(jsonDecoded.containsKey("startlevelrecycler"))
			currencyPiece.startLevelRecycler = Integer.parseInt((String)jsonDecoded.get("startlevelrecycler"));

		return currencyPiece;
	}

	/**
	 * Returns 100 for every decimalCount, so every conversion in this class uses two implied
	 * decimal places.
	 */
	private int getCurrencyFactor(int decimalCount)
	{	
		return 100;
	}

	/**
	 * Never returns normally; every path throws. A missing "code" key gets its own message, before
	 * the Double cast could fail.
	 */
	private void throwException(Map<String, Object> jsonDecoded, int operation) throws WsClientException
	{
		if (!jsonDecoded.containsKey("code"))
			throw new WsClientException("Json not contains code tag", null, "");
		
		int code = ((Double)jsonDecoded.get("code")).intValue();
		
		switch (code)
		{
			case -4:
				throw new WsClientException("UserNotHavePermissions", null, "");
				
			case -3:
				throw new WsClientException("WrongParams", null, "");
				
			case -2:
				// Only -2 depends on which request failed. Operations not listed here fall to
				// OperationNotEnqueued.
				switch (operation)
				{
					case START_OPERATION:
						throw new WsClientException("OperationNotEnqueued", null, "");
						
					case FINISH:
						throw new WsClientException("OperationNotExecuting", null, "");
						
					case MARK_OPERATION_AS_IMPORTED:
					case MARK_REPORT_AS_PRINTED:
						throw new WsClientException("OperationNotExists", null, "");
						
					case ACKNOWLEDGE_OPERATION:
						throw new WsClientException("OperationNotFound", null, "");

					default:
						throw new WsClientException("OperationNotEnqueued", null, "");
				}

			case -1:
				throw new WsClientException("IncorrectUserPassword", null, "");
				
			case 0:
				throw new WsClientException("UnknowOperation", null, "");
				
			case -999:
				// -999 carries a localized message from MsgCloud instead of reply text.
				throw new WsClientException("Error", null, MsgCloud.getMessage("CashdroNotAvailable"));

			default:
				// Other codes report the code and the "data" text. For example, code 7 with data
				// "x" gives "7 · x". A "data" value that is not a string fails the cast.
				throw new WsClientException("Error", null, code + " · " + (String)jsonDecoded.get("data"));
		}
	}
}
