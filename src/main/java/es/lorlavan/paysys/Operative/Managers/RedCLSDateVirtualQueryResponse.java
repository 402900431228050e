/*
 * Turns a server response into a list of virtual transactions plus a signature. A flag picks the
 * parser: Gson into the virtual-API DTOs for JSON, or a DOM walk for XML. Each error path stores a
 * status code and message on the inherited fields instead of throwing. Parcel support writes the
 * superclass state first, then the list, then the signature, and the parcel constructor reads them
 * back in that same order.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.OperationsVirtualApi;
import es.lorlavan.paysys.Operative.DTO.VirtualApiTransactionsResponse;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.util.Objects;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase donde se reciben los datos de salida de la respuesta de la llamada a Operativa Virtual
 */
public class RedCLSDateVirtualQueryResponse extends RedCLSGenericOperativeResponse implements
		Parcelable {

	/**
	 * RedCLSDateVirtualQueryResponse
	 */
	protected RedCLSDateVirtualQueryResponse(){}

	/**
	 * RedCLSDateVirtualQueryResponse
	 * @param exception exception
	 */
	protected RedCLSDateVirtualQueryResponse(final RedCLSProcesoErroneoException exception){
		super(exception);
	}

	/**
	 * Constructor parcel
	 * @param inputParcel parcel
	 */
	protected RedCLSDateVirtualQueryResponse(final Parcel inputParcel) {
		// The superclass consumes its own fields from the parcel first, so readFromParcel has to
		// start exactly where the superclass stopped.
		super(inputParcel);
		this.readFromParcel(inputParcel);
	}
	/**
	 * Tag del log
	 */
	private final String logTag = this.getClass().getName();

	/**
	 * Lista con las transacciones
	 */
	private List<RedCLSVirtualTransactionData> transactionDataList = null;

	/**
	 * Firma
	 */
	private String signature = null;


	/**
	 * Constructor string
	 * @param xmlResponse response
	 */
	protected RedCLSDateVirtualQueryResponse(final String xmlResponse) {
		super(xmlResponse);

		// Parsing runs in the constructor body, which Java executes after the field initializers
		// have set the list and signature to null, so the parsed values are not reset afterwards.
		this.parseXmlResponse();
	}

	/**
	 * Constructor string json xml
	 */
	protected RedCLSDateVirtualQueryResponse(final String response, final boolean isJson) {
		super(response);
		// Both parsers read the raw text kept by the superclass through getResponse(); the flag
		// only decides how that text is interpreted.
		if(isJson){
			parseJsonResponse();
		}
		else{
			parseXmlResponse();
		}


	}

	private void readFromParcel(final Parcel in){
		// A fresh list is installed first because readList appends into the list it is given; the
		// elements are rebuilt with this class's class loader.
		this.setTransactionDataList(new ArrayList<>());
		in.readList(this.getVirtualTransactionDataList(), RedCLSDateVirtualQueryResponse.class.getClassLoader());
		this.setSignature(in.readString());
	}

	/**
	 * On success the list is always set, possibly empty. On the Gson-failure, missing-result,
	 * non-2000 and bad-operation paths the method returns before setting it, so the list keeps its
	 * earlier value, null after the String constructors.
	 */
	private void parseJsonResponse(){

		List<RedCLSVirtualTransactionData> theTransactionDataList = new ArrayList<>();
		RedCLSVirtualTransactionData transactionData;
		VirtualApiTransactionsResponse virtualApiTransactionResponse;
		List<OperationsVirtualApi> virtualApiOperations;
		Gson gson = new Gson();

		//Se parsea usando gson la respuesta del GetVirtualQuery
		try {
			virtualApiTransactionResponse = gson.fromJson(this.getResponse(), VirtualApiTransactionsResponse.class);
		}
		catch (JsonSyntaxException ex) {
			Log.e(logTag, "ERROR EN PARSEO JSON", ex);
			this.setStatus(1008);
			this.setMsgKO("Exception in parse response");
			return;
		}


		// A body Gson accepts but that lacks info or result is treated like unparsable JSON:
		// status 1008.
		if(virtualApiTransactionResponse == null || virtualApiTransactionResponse.getInfo() == null || virtualApiTransactionResponse.getInfo().getResult() == null) {
			Log.e(logTag, "Exception in parse response");
			this.setStatus(1008);
			this.setMsgKO("Exception in parse response");
			return;
		}

		// Any result code other than 2000 becomes status 1021, with the server's own description
		// as the message.
		if(virtualApiTransactionResponse.getInfo().getResult().getCode() != 2000) {
			this.setStatus(1021);
			this.setMsgKO(virtualApiTransactionResponse.getInfo().getResult().getDescription());
			return;
		}


		// No data block, or a record count of zero, yields an empty list rather than null, and the
		// status is left as it was.
		if(virtualApiTransactionResponse.getInfo().getData() == null || virtualApiTransactionResponse.getInfo().getData().getNumRecords() == 0){
			this.setTransactionDataList(theTransactionDataList);
			return;
		}

		// Each operation needs a non-null list, a date containing a space, a numeric amount and a
		// non-null authorized flag; an operation without them ends in status 1008, as a response
		// Gson cannot parse does.
		try {
			virtualApiOperations = virtualApiTransactionResponse.getInfo().getData().getOperations();
			for(OperationsVirtualApi operationsVirtualApi : virtualApiOperations){
				transactionData = new RedCLSVirtualTransactionData();
				transactionData.setMerchant(operationsVirtualApi.getFuc());
				transactionData.setTerminal(operationsVirtualApi.getTerminal());
				transactionData.setOrder(operationsVirtualApi.getOrder());
				transactionData.setType(operationsVirtualApi.getTransactionType());
				// split(" ") keeps only the first two tokens here; for a value "D H X", D becomes
				// the date, H the hour, and X is dropped.
				String[] operationDate = operationsVirtualApi.getDate().split(" ");
				transactionData.setOperationDate(operationDate[0]);
				transactionData.setOperationHour(operationDate[1]);
				transactionData.setOrder(operationsVirtualApi.getOrder());
				// The JSON amount is stored as parsed, while the XML path divides Ds_Amount by
				// 100.
				transactionData.setAmount(Double.parseDouble(operationsVirtualApi.getAmount()));
				transactionData.setCurrency(operationsVirtualApi.getCurrency());
				transactionData.setState(operationsVirtualApi.getState());
				transactionData.setResponse(operationsVirtualApi.getCodResponse());
				transactionData.setAuthorizationCode(operationsVirtualApi.getAuthorizationNumber());
				transactionData.setCardNumber(operationsVirtualApi.getCardNumber());
				transactionData.setCardCountry(operationsVirtualApi.getCardCountry());
				transactionData.setCardType(operationsVirtualApi.getCardBrand());
				// Authorized is true only for the exact, case-sensitive value "S"; any other
				// non-null value gives false.
				transactionData.setAuthorized(operationsVirtualApi.getAuthorized().equals("S"));
				transactionData.setProductDescription(operationsVirtualApi.getProductDescription());
				theTransactionDataList.add(transactionData);
			}
		}
		catch (RuntimeException ex) {
			Log.e(logTag, "Exception in parse response", ex);
			this.setStatus(1008);
			this.setMsgKO("Exception in parse response");
			return;
		}

		this.setTransactionDataList(theTransactionDataList);

	}

	/**
	 * Each Response element becomes one transaction built from its child elements. With no
	 * Response element, the first Ds_ErrorCode is mapped to a status instead. Any exception thrown
	 * while parsing ends in status 1008.
	 */
	private void parseXmlResponse(){
		DocumentBuilderFactory domFactory = null;
		Element element = null;
		NodeList tmpList = null;

		List<RedCLSVirtualTransactionData> theTransactionDataList = new ArrayList<>();

		try {
			domFactory = DocumentBuilderFactory.newInstance();
			// Se desactivan las declaraciones DOCTYPE si el parser lo permite
			try {
				domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// El parser no admite la opción
			}

			element = domFactory
					.newDocumentBuilder()
					.parse(new ByteArrayInputStream(this.getResponse().getBytes())).getDocumentElement();
			// getElementsByTagName matches descendants at any depth and compares names
			// case-sensitively, unlike the child checks below, which use equalsIgnoreCase.
			tmpList = element
					.getElementsByTagName("Response");

			if (tmpList.getLength() == 0){
				tmpList = element
						.getElementsByTagName("Ds_ErrorCode");

				// XML0024 maps to 424, PAY022 to 521, SOAP-TPVPC0002 to 33 and any other code to
				// 1021; on these paths neither the list nor the signature is set.
				if (tmpList.getLength() != 0) {
					final String PAY022 = "PAY022";
					final String XML0024 = "XML0024";
					final String SOAP_TPVPC0002 = "SOAP-TPVPC0002";
					String errorResponseTxt = RedCLSXmlParser.secureGetNodeValue(tmpList.item(0));
					if (XML0024.equals(errorResponseTxt)) {
						this.setStatus(424);
						this.setMsgKO("No operations for request: " + errorResponseTxt);
					}
					else if (PAY022.equals(errorResponseTxt)) {
						this.setStatus(521);
						this.setMsgKO("No active session: " + errorResponseTxt);
					}
					else if(SOAP_TPVPC0002.equals(errorResponseTxt)){
						this.setStatus(33);
						this.setMsgKO("Bloqued session,you need to do a new login request: " + errorResponseTxt);
					}
					else {
						this.setStatus(1021);
						this.setMsgKO("Server response with error: " + errorResponseTxt);
					}
				}
				else {
					// A document with neither a Response nor a Ds_ErrorCode element is reported as
					// status 1021.
					this.setStatus(1021);
					this.setMsgKO("No error found but operations node empty");
					Log.e(this.logTag,"No error found but operations node empty");
					return;
				}
			}
			else{

				for (int tmpContador = 0; tmpContador < tmpList.getLength(); tmpContador++) {
					RedCLSVirtualTransactionData tmpOperationData = new RedCLSVirtualTransactionData();

					Node operationNode = tmpList.item(tmpContador);
					NodeList tmpNodeList = operationNode.getChildNodes();

					for (int j = 0; j < tmpNodeList.getLength(); j++) {
						Node tmpNode = tmpNodeList.item(j);
						String attributeValue = tmpNode.getNodeName();

						if (attributeValue
								.equalsIgnoreCase("Ds_MerchantCode")) {
							tmpOperationData.setMerchant(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}

						else if (attributeValue
								.equalsIgnoreCase("Ds_Terminal")) {
							tmpOperationData.setTerminal(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}

						else if (attributeValue
								.equalsIgnoreCase("Ds_Order")) {
							tmpOperationData.setOrder(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}

						else if (attributeValue
								.equalsIgnoreCase("Ds_TransactionType")) {
							tmpOperationData.setType(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}

						else if (attributeValue
								.equalsIgnoreCase("Ds_Date")) {
							tmpOperationData.setOperationDate(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}

						else if (attributeValue
								.equalsIgnoreCase("Ds_Hour")) {
							tmpOperationData.setOperationHour(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}

						else if (attributeValue
								.equalsIgnoreCase("Ds_Amount")) {
							// The amount is divided by 100, so "1250" becomes 12.5; a missing
							// value fails requireNonNull and a non-numeric one fails parseDouble,
							// and both end in status 1008.
							tmpOperationData.setAmount(Double.parseDouble(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(tmpNode))) / 100.0);
						}

						else if (attributeValue
								.equalsIgnoreCase("Ds_Currency")) {
							tmpOperationData.setCurrency(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}

						else if (attributeValue
								.equalsIgnoreCase("Ds_SecurePayment")) {
							tmpOperationData.setSecurePayment(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}
						else if (attributeValue
								.equalsIgnoreCase("Ds_State")) {
							tmpOperationData.setState(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						}
						else if (attributeValue
								.equalsIgnoreCase("Ds_Response")) {
							tmpOperationData.setResponse(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						} else if (attributeValue.equalsIgnoreCase(
								"codeNew")) {

							// codeNew sets the status of the whole response, so with several
							// Response elements the last one read wins; a non-numeric value throws
							// and ends in status 1008.
							this.setStatus(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(tmpNode))));

						}
					}

					// A Response is added even when none of its children matched, which gives a
					// transaction with default fields.
					theTransactionDataList.add(tmpOperationData);
				}

				this.setTransactionDataList(theTransactionDataList);
				// Only the first Signature element anywhere in the document is used; when none
				// exists the absence is only logged and the status is not changed.
				tmpList = element.getElementsByTagName("Signature");

				if (tmpList.getLength() != 0) {
					this.setSignature(RedCLSXmlParser.secureGetNodeValue(tmpList.item(0)));
				}
				else {
					Log.e(this.logTag,"No signature found");
				}

			}
		} catch (Exception e) {
			Log.e(this.logTag, "Exception in parse response");
			// An exception thrown inside the Response loop leaves the list unset, because it is
			// stored only after the loop finishes.
			this.setStatus(1008);
			this.setMsgKO("Exception in parse response");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		// This write order, list then signature, must match readFromParcel's readList followed by
		// readString, or the fields are read back shifted.
		dest.writeList(this.getVirtualTransactionDataList());
		dest.writeString(this.getSignature());
	}

	// This is used to regenerate your object. All Parcelables must have a CREATOR that implements
	// these two methods
	/**
	 * Creador para Parcel
	 */
	public static final Parcelable.Creator<RedCLSDateVirtualQueryResponse> CREATOR = new Parcelable.Creator<RedCLSDateVirtualQueryResponse>() {
		public RedCLSDateVirtualQueryResponse createFromParcel(final Parcel in) {
			return new RedCLSDateVirtualQueryResponse(in);
		}

		public RedCLSDateVirtualQueryResponse[] newArray(final int size) {
			return new RedCLSDateVirtualQueryResponse[size];
		}
	};

	/**
	 * @param transactions listado de transacciones
	 */
	protected void setTransactionDataList(final List<RedCLSVirtualTransactionData> transactions) {
		this.transactionDataList = transactions;
	}

	/**
	 * @return virtual list
	 */
	public List<RedCLSVirtualTransactionData> getVirtualTransactionDataList() {
		// Returns null when no parse path stored a list, so callers must check before iterating.
		return transactionDataList;
	}

	/**
	 * @return signature
	 */
	protected String getSignature() {
		return signature;
	}

	/**
	 * @param signature signature
	 */
	protected void setSignature(final String signature) {
		this.signature = signature;
	}
}
