package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase donde se reciben los datos de salida de la respuesta de la consulta por fechas
 *
 */
public class RedCLSDateQueryResponse extends RedCLSGenericOperativeResponse implements
		Parcelable {

	/**
	 * RedCLSDateQueryResponse
	 */
	protected RedCLSDateQueryResponse(){}

	/**
	 * RedCLSDateQueryResponse
	 * @param exception exception
	 */
	public RedCLSDateQueryResponse(final RedCLSProcesoErroneoException exception){
		super(exception);
	}

	/**
	 * RedCLSDateQueryResponse
	 * @param inputParcel parcel
	 */
	protected RedCLSDateQueryResponse(final Parcel inputParcel) {
		super(inputParcel);
		// Must run after super(inputParcel) so the superclass fields are consumed first. The read
		// order has to match writeToParcel exactly.
		this.readFromParcel(inputParcel);
	}
	/**
	 * Tag del log
	 */
	private final String logTag = this.getClass().getName();

	/**
	 * Lista con las transacciones
	 */
	private List<RedCLSTransactionData> transactionDataList = null;

	/**
	 * Numero de transacciones
	 */
	private int numTransactions = -1;

	/**
	 * Página
	 */
	private int page = -1;

	/**
	 * Total de páginas
	 */
	private int totalPages = -1;

	/**
	 * Comercio
	 */
	private String merchant = null;

	/**
	 * Timestamp
	 */
	private String timeStamp = null;

	/**
	 * Firma
	 */
	private String signature = null;


	/**
	 * RedCLSDateQueryResponse
	 * @param xmlResponse respuesta
	 */
	protected RedCLSDateQueryResponse(final String xmlResponse) {
		super(xmlResponse);

		// Parsing runs in the body, after super() and the field initializers have run. The -1 and
		// null defaults are therefore already set, and they do not overwrite the parsed values.
		this.parseResponse();
	}

	/**
	 * Método para parsear la respuesta
	 */
	private void parseResponse() {
		DocumentBuilderFactory domFactory = null;
		Element element = null;
		NamedNodeMap attributes = null;
		String attributeValue = null;
		List<RedCLSTransactionData> theTransactionDataList = new ArrayList<>();

		try {
			domFactory = DocumentBuilderFactory.newInstance();
			// Se desactivan las declaraciones DOCTYPE si el parser lo permite
			try {
				// If the parser rejects this feature, the exception is swallowed and parsing
				// continues with the factory's default settings.
				domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// El parser no admite la opción
			}

			element = domFactory
					.newDocumentBuilder()
					.parse(new ByteArrayInputStream(this.getResponse().getBytes())).getDocumentElement();

			// getElementsByTagName matches "operacion" at any depth and in document order. This
			// tag match is case-sensitive, unlike the case-insensitive child checks below.
			NodeList tmpList = element
					.getElementsByTagName("operacion");

			for (int tmpContador = 0; tmpContador < tmpList.getLength(); tmpContador++) {

				RedCLSTransactionData tmpOperationData = new RedCLSTransactionData();
				// Child nodes include whitespace text nodes, whose "#text" name matches no tag, so
				// they are skipped along with unknown tags. If a tag repeats, the last value wins.
				NodeList tmpNodeList = tmpList.item(tmpContador).getChildNodes();

				for (int j = 0; j < tmpNodeList.getLength(); j++) {
					Node tmpNode = tmpNodeList.item(j);
					attributeValue = tmpNode.getNodeName();

					// Tag names inside an operation are matched case-insensitively.
					if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.TYPE)) {
						tmpOperationData.setType(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.CARD)) {
						tmpOperationData.setCard(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.EXPIRATION)) {
						tmpOperationData.setExpiration(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.AMOUNT)) {
						tmpOperationData.setAmount(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.CURRENCY)) {
						tmpOperationData.setCurrency(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}
					else if (attributeValue
							.equalsIgnoreCase(FACTURA)) {
						tmpOperationData.setInvoice(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}
					else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.TERMINAL)) {
						tmpOperationData.setTerminal(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}
					else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.ORDER)) {
						tmpOperationData.setOrder(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.IDENTIFIER_RTS)) {
						tmpOperationData.setIdentifierRTS(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.OPERATION_DATE)) {
						tmpOperationData.setOperationDate(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.RATE_APPLIED)) {
						tmpOperationData.setRateApplied(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.TASA_DIVISA)) {
						tmpOperationData.setTasaDivisa(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.IMPORTE_DIVISA)) {
						tmpOperationData.setImporteDivisa(RedCLSXmlParser.secureGetNodeValue(tmpNode));
						// The currency code comes from the codMoneda attribute of importeDivisa,
						// not from a child element. An importeDivisa without that attribute leaves
						// it unset.
						attributes = tmpNode.getAttributes();
						for (int k = 0; k < attributes.getLength(); k++) {
							Node tmpTag = attributes.item(k);

							if (tmpTag.getNodeName().equalsIgnoreCase(COD_MONEDA)) {
								tmpOperationData.setMonedaDivisa(tmpTag.getNodeValue());
							}
						}
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.STATE)) {
						tmpOperationData.setState(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.RESULT)) {
						tmpOperationData.setResult(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.RESPONSE_CODE)) {
						tmpOperationData.setResponseCode(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.AUTORIZATION_NUM)) {
						tmpOperationData.setAutorizationNumber(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					} else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.ARC)) {
						tmpOperationData.setArc(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}
					else if (attributeValue
							.equalsIgnoreCase(RedCLSDateQueryResponse.CARD_BRAND)) {
						tmpOperationData.setCardBrand(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}
				}

				// Every operacion element yields an entry, even one with no recognised children.
				theTransactionDataList.add(tmpOperationData);
			}

			// The list is stored before the summary is read, so a later parse failure keeps the
			// transactions. A failure before this line leaves the list null.
			this.setTransactionDataList(theTransactionDataList);

			Node tmpRoot = singleElementChild(element);
			// Only a root whose single child element is resultadoConsulta (or Error, below) is read.
			// Whitespace text around that element is not counted.
			if (tmpRoot != null && tmpRoot.getNodeName().equalsIgnoreCase("resultadoConsulta")) {
				tmpList = tmpRoot.getChildNodes();

				for (int tmpContador = 0; tmpContador < tmpList.getLength(); tmpContador++) {
					Node tmpNode = tmpList.item(tmpContador);

					if (tmpNode.getNodeName().equalsIgnoreCase(
							"numoperaciones")) {

						// numoperaciones and numpagina go through Integer.parseInt. A non-numeric
						// value throws, the outer catch logs it, and summary fields not yet
						// reached keep their defaults.
						this.setNumTransactions(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (tmpNode.getNodeName().equalsIgnoreCase(
							"numpagina")) {

						this.setPage(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (tmpNode.getNodeName().equalsIgnoreCase(
							"totalpaginas")) {

						this.setTotalPages(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (tmpNode.getNodeName().equalsIgnoreCase(
							"comercio")) {

						this.setMerchant(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (tmpNode.getNodeName().equalsIgnoreCase(
							"timestamp")) {

						this.setTimeStamp(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}

					else if (tmpNode.getNodeName().equalsIgnoreCase(
							"firma")) {

						this.setSignature(RedCLSXmlParser.secureGetNodeValue(tmpNode));
					}
				}
			} else if(tmpRoot != null && tmpRoot.getNodeName().equalsIgnoreCase("Error")) {
				tmpList = tmpRoot.getChildNodes();

				String codigo = "";
				String mensaje = "";
				String descripcion = "";

				for (int tmpContador = 0; tmpContador < tmpList.getLength(); tmpContador++) {
					Node tmpNode = tmpList.item(tmpContador);
					if (tmpNode.getNodeName().equalsIgnoreCase(
							"codigo")) {
						codigo = RedCLSXmlParser.secureGetNodeValue(tmpNode);
					}

					else if (tmpNode.getNodeName().equalsIgnoreCase(
							"mensaje")) {
						mensaje = RedCLSXmlParser.secureGetNodeValue(tmpNode);
					}
					else if (tmpNode.getNodeName().equalsIgnoreCase(
							"descripcion")) {
						descripcion = RedCLSXmlParser.secureGetNodeValue(tmpNode);
					}else if (tmpNode.getNodeName().equalsIgnoreCase(
							"codeNew")) {
						if (RedCLSiTPVPCUtils.isNumeric(RedCLSXmlParser.secureGetNodeValue(tmpNode))) {
							this.setStatus(Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(tmpNode)));
						} else {
							this.setStatus(-1);
						}

					}
				}
				final String PAY022 = "PAY022";
				final String SOAP_TPVPC0002 = "SOAP-TPVPC0002";
				final String TPV_PC0957 = "TPV-PC0957";
				// Status mapping: PAY022 gives 521. SOAP-TPVPC0002 (exact case) or TPV-PC0957 (any
				// case) gives 33. Any other code is looked up by name, and a lookup result of 1008
				// is reported as 1021.
				if (PAY022.equals(codigo)) {
					this.setStatus(521);
				} else if (SOAP_TPVPC0002.equals(codigo) || codigo.equalsIgnoreCase(TPV_PC0957)) {
					this.setStatus(33);
				}
				else {
					int codeNumber = RedCLSErrorCodes.getErrorCodeFromName(codigo);
					if (codeNumber != 1008) {
						this.setStatus(codeNumber);
					}
					else {
						this.setStatus(1021);
					}

				}
				// msgKO joins the three parts with " : ". Missing elements stay empty, so a reply
				// with only codigo "PAY022" gives "PAY022 :  : ".
				this.setMsgKO(codigo + " : " + mensaje + " : " + descripcion);

			}

		} catch (Exception e) {
			// Failures are only logged. Status and msgKO are left as they were, and whatever was
			// parsed before the exception is kept.
			Log.e(this.logTag, "Exception in parse response", e);
		}
	}

	/**
	 * Devuelve el único hijo de tipo elemento, o null si no hay exactamente uno
	 * @param parent nodo padre
	 * @return nodo hijo o null
	 */
	private static Node singleElementChild(final Node parent) {
		Node found = null;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				if (found != null) {
					return null;
				}
				found = children.item(i);
			}
		}
		return found;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		// Write order (superclass fields, list, three ints, three strings) must match
		// readFromParcel.
		dest.writeTypedList(this.getTransactionDataList());
		dest.writeInt(this.getNumTransactions());
		dest.writeInt(this.getPage());
		dest.writeInt(this.getTotalPages());
		dest.writeString(this.getMerchant());
		dest.writeString(this.getTimeStamp());
		dest.writeString(this.getSignature());
	}

	private void readFromParcel(final Parcel in){
		// readTypedList fills an existing list, so an empty one is installed first.
		this.setTransactionDataList(new ArrayList<>());
		in.readTypedList(this.getTransactionDataList(), RedCLSTransactionData.CREATOR);
		this.setNumTransactions(in.readInt());
		this.setPage(in.readInt());
		this.setTotalPages(in.readInt());
		this.setMerchant(in.readString());
		this.setTimeStamp(in.readString());
		this.setSignature(in.readString());
	}

	// This is used to regenerate your object. All Parcelables must have a CREATOR that implements
	// these two methods
	/**
	 * Creador para Parcel
	 */
	public static final Parcelable.Creator<RedCLSDateQueryResponse> CREATOR = new Parcelable.Creator<RedCLSDateQueryResponse>() {
		public RedCLSDateQueryResponse createFromParcel(final Parcel in) {
			return new RedCLSDateQueryResponse(in);
		}

		public RedCLSDateQueryResponse[] newArray(final int size) {
			return new RedCLSDateQueryResponse[size];
		}
	};

	/**
	 * Nombre de la etiqueta que encierra el tipo de operación
	 */
	protected static final String TYPE = "tipoOper";

	/**
	 * Nombre de la etiqueta que encierra la tarjeta
	 */
	protected static final String CARD = "tarjeta";

	/**
	 * Nombre de la etiqueta que encierra la caducidad
	 */
	protected static final String EXPIRATION = "caducidad";

	/**
	 * Nombre de la etiqueta que encierra el importe
	 */
	protected static final String AMOUNT = "importe";

	/**
	 * Nombre de la etiqueta que encierra la moneda
	 */
	protected static final String CURRENCY = "moneda";

	/**
	 * Nombre de la etiqueta que encierra la marca de la tarjeta
	 */
	protected static final String CARD_BRAND = "marcaTarjeta";
	
	/**
	 * Nombre de la etiqueta que encierra la fatura
	 */
	protected static final String FACTURA = "factura";

	/**
	 * Nombre de la etiqueta que encierra el terminal
	 */
	protected static final String TERMINAL = "terminal";

	/**
	 * Nombre de la etiqueta que encierra el pedido
	 */
	protected static final String ORDER = "pedido";

	/**
	 * Nombre de la etiqueta que encierra el identificadorRTS
	 */
	protected static final String IDENTIFIER_RTS = "identificadorRTS";

	/**
	 * Nombre de la etiqueta que encierra la fechaOperacion
	 */
	protected static final String OPERATION_DATE = "fechaOperacion";

	/**
	 * Nombre de la etiqueta que encierra la tipoTasaAplicada
	 */
	protected static final String RATE_APPLIED = "tipoTasaAplicada";

	/**
	 * Nombre de la etiqueta que encierra la tasaDivisa
	 */
	protected static final String TASA_DIVISA = "tasaDivisa";

	/**
	 * Nombre de la etiqueta que encierra la importeDivisa
	 */
	protected static final String IMPORTE_DIVISA = "importeDivisa";

	/**
	 * Nombre de la etiqueta que encierra la codMoneda
	 */
	protected static final String COD_MONEDA = "codMoneda";

	/**
	 * Nombre de la etiqueta que encierra la estado
	 */
	protected static final String STATE = "estado";

	/**
	 * Nombre de la etiqueta que encierra la resultado
	 */
	protected static final String RESULT = "resultado";

	/**
	 * Nombre de la etiqueta que encierra la codigoRespuesta
	 */
	protected static final String RESPONSE_CODE = "codigoRespuesta";

	/**
	 * Nombre de la etiqueta que encierra la numAutorizacion
	 */
	protected static final String AUTORIZATION_NUM = "numAutorizacion";

	/**
	 * Nombre de la etiqueta que encierra ARC
	 */
	protected static final String ARC = "ARC";

	/**
	 * Nombre de la etiqueta que encierra el geoposicionamiento
	 */
	protected static final String LOCATION = "Geoposicionamiento";

	/**
	 * @return merchant merchant
	 */
	public String getMerchant() {
		return merchant;
	}

	/**
	 * @param merchant merchant
	 */
	protected void setMerchant(final String  merchant) {
		this.merchant = merchant;
	}

	/**
	 * @return total de trasacciones
	 */
	public int getNumTransactions() {
		return numTransactions;
	}

	/**
	 * @param pNumTransactions numero de transacciones
	 */
    protected void setNumTransactions(final int pNumTransactions) {
		numTransactions = pNumTransactions;
	}

	/**
	 * @param pNumTransactions numero de transacciones
	 */
    protected void setNumTransactions(final String pNumTransactions) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text, so callers
		// must catch it.
		numTransactions = Integer.parseInt(pNumTransactions);
    }

	/**
	 * @return page page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @param pPage page
	 */
    protected void setPage(final int pPage) {
		page = pPage;
	}

	/**
	 * @param pPage page
	 */
	protected void setPage(final String  pPage) {
		page = Integer.parseInt(pPage);
	}

	/**
	 * @return totalPages totalPages
	 */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * @param pTotalPages totalPages
	 */
    protected void setTotalPages(final int pTotalPages) {
		totalPages = pTotalPages;
	}

	/**
	 * @param pTotalPages totalPages
	 */
    protected void setTotalPages(final String pTotalPages) {
		// Unlike the page and count setters, a non-numeric total does not throw; it is taken as
		// one page.
		if(RedCLSiTPVPCUtils.isNumeric(pTotalPages)) {
			this.totalPages = Integer.parseInt(pTotalPages);
		} else {
			//Si no es numérico se toma una página
			this.totalPages = 1;
		}

	}

	/**
	 * @return timeStamp timeStamp
	 */
	protected String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param timeStamp timeStamp
	 */
	protected void setTimeStamp(final String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @return signature signature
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

	/**
	 * @param transactions transactions
	 */
	protected void setTransactionDataList(final List<RedCLSTransactionData> transactions) {
		this.transactionDataList = transactions;
	}

	/**
	 * @return transactionDataList trasaction
	 */
	public List<RedCLSTransactionData> getTransactionDataList() {
		return transactionDataList;
	}

	@Override
	public String toString() {
		StringBuilder nListFinal = new StringBuilder();
		// Error responses print only status and msgKO. The transaction list is read only when
		// msgKO is null.
		if(this.getMsgKO() != null) {
			return "RedCLSDateQueryResponse{" +
					", status=" + this.getStatus() +
					", msgKO=" + this.getMsgKO()
					;
		} else if (transactionDataList != null) {
			for(RedCLSTransactionData transactionData: transactionDataList) {
				nListFinal.append(transactionData.toString() + "\n");
			}
		}
		return "RedCLSDateQueryResponse{" +
				", numTransactions=" + numTransactions +
				", page=" + page +
				", totalPages=" + totalPages +
				", merchant='" + merchant + '\'' +
				", timeStamp='" + timeStamp + '\'' +
				", signature='" + signature + '\'' +
				", transactionDataList='" + nListFinal.toString() + '\'' +
				'}';
	}
}
