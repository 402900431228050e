/*
 * Holds the outcome of one card or Alipay payment operation as a set of string, number and flag
 * fields, and passes it between Android components as a Parcelable. Public constructors and
 * setters fill the request side (amount, order, merchant identifier, invoice). Package-private and
 * protected setters fill in the response, and some of them convert text flags or codes as they
 * store them. writeToParcel and readFromParcel walk the same fields in the same fixed order, so a
 * new field must go at the same position in both. toString builds a multi-line dump and adds some
 * sections only when their values are present.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Parcelable contract is met through CREATOR, which rebuilds instances with the Parcel
 * constructor, and that constructor delegates to readFromParcel.
 */
public class RedCLSTransactionData implements Parcelable{
	/**
	 * These are the expected values of type. setType stores whatever it is given and does not
	 * check it against these constants.
	 */
	public static final String TYPE_PAYMENT = "Autorizacion";
	public static final String TYPE_PREAUTORIZATION = "PreAutorizacion";
	public static final String TYPE_CONFIRMATION = "Confirmacion";
	public static final String TYPE_REFUND = "Devolucion";

	/**
	 * setResult upper-cases what it stores, so a response of "autorizada" compares equal to
	 * RESULT_AUTHORIZED afterwards. setState stores RESULT_DENIED directly when the state is "A".
	 */
	public static final String RESULT_AUTHORIZED = "AUTORIZADA";
	public static final String RESULT_DENIED = "DENEGADA";

	private String type = null;

	private String card = null;
	private String cardClient = null;
	private String expiration = null;
	private String cardBrand = null;


 	private String amount = null;
	private String amountPartialAuthorized = null;
	/**
	 * Numeric currency code, 0 until set. The String setter parses it with Integer.parseInt.
	 */
	private int currency = 0;
	private String terminal = null;
	private String order = null;
	private String identifierRTS = null;
	private String operationDate = null;
	private String rateApplied = null;
	private String state = null;
	private String result = null;
	private String responseCode = null;
	/**
	 * toString prints this value only when it is negative, so 0 and positive codes never appear in
	 * the dump.
	 */
	private int responseCodeOff = 0;
	private String autorizationNumber = null;
	/**
	 * These Boolean flags start as false. emvOperation and pinAuthenticated start as null instead.
	 */
	private Boolean reciboSoloCliente = false;
	private Boolean taxfree = false;
	private Boolean contactlessOperation = false;
	private Boolean alipayOperation = false;
	
	private String tokenRecurrente = null;
	private String tid = null;
	private RedCLSPremiaResponse premiaResponse = null;
	private String puntosCX = null;
	private String bin8Tarjeta = null;
	private String cardType = null;
	private String cardCountry = null;
	private String invoice = null;
	private String cardHolder = null;
	/**
	 * Stays null until a setter runs. A null here is written to the parcel as a null string and
	 * reads back as false.
	 */
	private Boolean emvOperation = null;
	private String resVerification = null;
	private String contTrans = null;
	private String secTarjeta = null;
	private String idApp = null;
	private String labelApp = null;
	private Boolean pinAuthenticated = null;
	private String pinAuthenticatedLiteral = null;
	private String arc = null;
	/**
	 * Both lists are created eagerly because readFromParcel fills them in place through their
	 * getters rather than assigning new lists.
	 */
	private List<String> literals = new ArrayList<String>();
	private List<String> restLiterals = new ArrayList<String>();
	private RedCLSDccSelectionData dccSelectionData = null;

	//ALIPAY
	private String responseCodeAlipay;
	private String alipayTransId;
	private String alipayPartnerTransId;
	private String responseDescriptionAlipay;

	/**
	 * Leaves every field at its declared default: null strings, 0 numbers, false for the eager
	 * Boolean flags and empty literal lists.
	 */
	protected RedCLSTransactionData(){
		
	}
	
	/**
	 * Rebuilds an instance from data written by writeToParcel. The fields are read positionally,
	 * so the parcel must come from the same class layout.
	 */
	public RedCLSTransactionData(Parcel p){
		this.readFromParcel(p);
	}
	
	/**
	 * Formats the amount to two decimals through setAmount(Double). The invoice stays null here,
	 * whereas the four-argument constructor turns a null invoice into "".
	 */
	public RedCLSTransactionData(Double amount, String identifierRTS, String order){
		this.setAmount(amount);
		this.setIdentifierRTS(identifierRTS);
		this.setOrder(order);
	}

	/**
	 * Creates a new instance
	 * @param amount operation amount
	 * @param identifierRTS Merchant control identifier
	 * @param order Operation identifier
	 * @param invoice Optional additional information
	 */
	public RedCLSTransactionData(Double amount, String identifierRTS, String order, String invoice){
		// setInvoice runs after the delegated constructor and replaces a null invoice with "".
		this(amount, identifierRTS, order);
		this.setInvoice(invoice);
	}

	/**************************************************************************
	 *                      GETTERS Y SETTERS
	 ************************************************************************** 
	 */
	public String getAlipayPartnerTransId() {
		return alipayPartnerTransId;
	}

	public String getAlipayTransId() {
		return alipayTransId;
	}

	public String getAmount() {
		return amount;
	}

	public String getAmountPartialAuthorized() {
		return amountPartialAuthorized;
	}

	public String getArc() {
		// Returns "00" when no arc was set. writeToParcel goes through this getter, so an unset
		// arc arrives as "00" on the receiving side.
		return arc == null ? "00" : arc;
	}

	public String getAutorizationNumber() {
		return autorizationNumber;
	}

	public String getBin8Tarjeta() {
		return bin8Tarjeta;
	}

	public String getCRA() {
		return cra;
	}

	public String getCard() {
		return card;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public String getCardClient() {
		return cardClient;
	}

	public String getCardCountry() {
		return cardCountry;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCentroAutorizador() {
		return centroAutorizador;
	}

	public String getCodActuacion() {
		return codActuacion;
	}

	public String getContTrans() {
		return contTrans;
	}

	public int getCurrency() {
		return currency;
	}

	public String getDatosDiscrecionales() {
		return datosDiscrecionales;
	}

	public RedCLSDatosEMV getDatosEMV() {
		return datosEMV;
	}

	public String getDatosPinpad() {
		return datosPinpad;
	}

	public byte[] getDatosSeguridad() {
		return datosSeguridad;
	}

	public RedCLSDccSelectionData getDccSelectionData() {
		return dccSelectionData;
	}

	public String getEMVData() {
		// Falls back to "" for display. writeToParcel uses the raw field, so a null emvData stays
		// null across a parcel round trip.
		return emvData == null ? "" : emvData;
	}

	public String getExpiration() {
		return expiration;
	}

	public int getFormaResolucion() {
		return formaResolucion;
	}

	public String getIdApp() {
		return idApp;
	}

	public String getIdFuc() {
		return idFuc;
	}

	public String getIdentifierRTS() {
		return identifierRTS;
	}

	public String getImporteDivisa() {
		return importeDivisa;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getLabelApp() {
		return labelApp;
	}

	public List<String> getLiterals() {
		// When the field is null this returns a fresh list that is not stored, so additions to it
		// would be lost. Both list fields are initialised non-null and have no setter.
		return literals == null ? new ArrayList<String>() : literals;
	}

	public String getMarcaTarjetaContactless() {
		return marcaTarjetaContactless;
	}

	public int getModoCaptura() {
		return modoCaptura;
	}

	public String getMonedaDivisa() {
		return monedaDivisa;
	}

	public String getOperationDate() {
		return operationDate;
	}

	public String getOrder() {
		return order;
	}

	public String getOtherAmount() {
		return otherAmount;
	}

	public String getPanToken() {
		return panToken;
	}

	public String getPinAuthenticatedLiteral() {
		return pinAuthenticatedLiteral;
	}

	public String getPista1() {
		return pista1;
	}

	public String getPista2() {
		return pista2;
	}

	public RedCLSPremiaResponse getPremiaResponse() {
		// Lazily creates and keeps an empty response, so this getter never returns null.
		// writeToParcel therefore always serializes a response object, even when none was set.
		if (this.premiaResponse == null) this.premiaResponse = new RedCLSPremiaResponse();
		return this.premiaResponse;
	}

	public String getPuntosCX() {
		return puntosCX;
	}

	public String getRateApplied() {
		return rateApplied;
	}

	public Boolean getReciboSoloCliente() {
		return reciboSoloCliente;
	}

	public String getReferenciaOperacion() {
		return referenciaOperacion;
	}

	public String getResVerification() {
		return resVerification;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseCodeAlipay() {
		return responseCodeAlipay;
	}

	public int getResponseCodeOff() {
		return responseCodeOff;
	}

	public String getResponseDescriptionAlipay() {
		return responseDescriptionAlipay;
	}

	public List<String> getRestLiterals() {
		return restLiterals == null ? new ArrayList<String>() : restLiterals;
	}

	public String getResult() {
		return result;
	}

	public String getSecTarjeta() {
		return secTarjeta;
	}

	public String getState() {
		return state;
	}

	public String getTasaDivisa() {
		return tasaDivisa;
	}

	public String getTerminal() {
		return terminal;
	}

	public String getTid() {
		return tid;
	}

	public int getTipoAutenticacion() {
		return tipoAutenticacion;
	}

	public String getTipoTarjetaPrivada() {
		return tipoTarjetaPrivada;
	}

	public int getTipoTecnologia() {
		return tipoTecnologia;
	}

	public String getTokenRecurrente() {
		return tokenRecurrente;
	}

	public String getType() {
		return type;
	}

	void setAlipayOperation(String alipayOperation) {
		// Only "TRUE" in any letter case gives true, and any other text gives false. A null
		// argument throws NullPointerException.
		this.alipayOperation = alipayOperation.equalsIgnoreCase("TRUE");
	}

	void setAlipayPartnerTransId(String alipayPartnerTransId) {
		this.alipayPartnerTransId = alipayPartnerTransId;
	}

	void setAlipayTransId(String alipayTransId) {
		this.alipayTransId = alipayTransId;
	}

	void setArc(String arc) {
		this.arc = arc;
	}

	void setAutorizationNumber(String autorizationNumber) {
		this.autorizationNumber = autorizationNumber;
	}

	void setBin8Tarjeta(String bin8Tarjeta) {
		this.bin8Tarjeta = bin8Tarjeta;
	}

	void setCRA(String cra) {
		this.cra = cra;
	}

	void setCard(String card) {
		this.card = card;
	}

	void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	void setCardClient(String cardClient) {
		this.cardClient = cardClient;
	}

	void setCardCountry(String cardCountry) {
		this.cardCountry = cardCountry;
	}

	void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	void setCardType(String cardType) {
		this.cardType = cardType;
	}

	void setCentroAutorizador(String centroAutorizador) {
		this.centroAutorizador = centroAutorizador;
	}

	void setCodActuacion(String codActuacion) {
		this.codActuacion = codActuacion;
	}

	void setContTrans(String contTrans) {
		this.contTrans = contTrans;
	}

	void setContactlessOperation(Boolean contactlessOperation) {
		this.contactlessOperation = contactlessOperation;
	}

	void setContactlessOperation(String contactlessOperation) {
		// Same rule as the Boolean overload's text counterpart: only "TRUE" in any case gives
		// true, and a null argument throws NullPointerException.
		this.contactlessOperation = contactlessOperation.equalsIgnoreCase("TRUE");
	}

	void setDatosEMV(RedCLSDatosEMV datosEMV) {
		this.datosEMV = datosEMV;
	}

	void setDatosPinpad(String datosPinpad) {
		this.datosPinpad = datosPinpad;
	}

	void setDatosSeguridad(byte[] datosSeguridad) {
		this.datosSeguridad = datosSeguridad;
	}

	void setDcc(Boolean dcc) {
		this.dcc = dcc;
	}

	void setDccSelectionData(RedCLSDccSelectionData dccSelectionData) {
		this.dccSelectionData = dccSelectionData;
	}

	void setEmvData(String emvData) {
		this.emvData = emvData;
	}

	void setEmvOperation(Boolean emvOperation) {
		this.emvOperation = emvOperation;
	}

	void setEmvOperation(String isEmvOperation) {
		// Only "true" in any case gives true. The argument must be non-null.
		this.emvOperation = isEmvOperation.equalsIgnoreCase("true");
	}

	void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	void setFallback(boolean fallback) {
		this.fallback = fallback;
	}

	void setFormaResolucion(int formaResolucion) {
		this.formaResolucion = formaResolucion;
	}

	void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	void setIdFuc(String idFuc) {
		this.idFuc = idFuc;
	}

	void setIdentifierRTS(String identifierRTS) {
		this.identifierRTS = identifierRTS;
	}

	void setLabelApp(String labelApp) {
		this.labelApp = labelApp;
	}

	void setMarcaTarjetaContactless(String marcaTarjetaContactless) {
		this.marcaTarjetaContactless = marcaTarjetaContactless;
	}

	void setModoCaptura(int modoCaptura) {
		this.modoCaptura = modoCaptura;
	}

	void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}

	void setPanToken(String panToken) {
		this.panToken = panToken;
	}

	/**
	 * @param pinAuthenticated the pinAuthenticated to set
	 */
	private void setPinAuthenticated(Boolean pinAuthenticated) {
		// readFromParcel reaches this overload because parseFlag returns a Boolean, so parcel data
		// never goes through the text rules of the String overload.
		this.pinAuthenticated = pinAuthenticated;
	}

	void setPinAuthenticated(String pinAuthenticated) {
		// Gives true for "true" in any case, or when the upper-cased text contains "FIRMA NO". For
		// example, "Firma no requerida" becomes "FIRMA NO REQUERIDA" and matches, while "FIRMA"
		// alone gives false. A null argument throws NullPointerException.
		this.pinAuthenticated = pinAuthenticated.equalsIgnoreCase("true") || pinAuthenticated.toUpperCase().contains("FIRMA NO");
	}

	void setPinAuthenticatedLiteral(String pinAuthenticatedLiteral) {
		this.pinAuthenticatedLiteral = pinAuthenticatedLiteral;
	}

	void setPremiaResponse(RedCLSPremiaResponse premiaResponse) {
		this.premiaResponse = premiaResponse;
	}

	void setPuntosCX(String puntosCX) {
		this.puntosCX = puntosCX;
	}

	void setRateApplied(String rateApplied) {
		this.rateApplied = rateApplied;
	}

	void setReciboSoloCliente(Boolean reciboSoloCliente) {
		this.reciboSoloCliente = reciboSoloCliente;
	}

	void setReferenciaOperacion(String referenciaOperacion) {
		this.referenciaOperacion = referenciaOperacion;
	}

	void setResVerification(String resVerification) {
		this.resVerification = resVerification;
	}

	void setResponseCodeAlipay(String responseCodeAlipay) {
		this.responseCodeAlipay = responseCodeAlipay;
	}

	void setResponseDescriptionAlipay(String responseDescriptionAlipay) {
		this.responseDescriptionAlipay = responseDescriptionAlipay;
	}

	void setSecTarjeta(String secTarjeta) {
		this.secTarjeta = secTarjeta;
	}

	void setTid(String tid) {
		this.tid = tid;
	}

	void setTipoAutenticacion(int tipoAutenticacion) {
		this.tipoAutenticacion = tipoAutenticacion;
	}

	void setTipoTecnologia(int tipoTecnologia) {
		this.tipoTecnologia = tipoTecnologia;
	}

	void setTokenRecurrente(String tokenRecurrente) {
		this.tokenRecurrente = tokenRecurrente;
	}

	public void setAmount(Double amount) {

		// Forces two decimals and a '.' separator whatever the default locale uses. For example,
		// 12.5 becomes "12.50" and 7 becomes "7.00". The pattern has no grouping, so 1234.5
		// becomes "1234.50" with no thousands separator.
		DecimalFormat formatter = new DecimalFormat("0.00");
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		symbols.setDecimalSeparator('.');
		formatter.setDecimalFormatSymbols(symbols);

		this.amount = formatter.format(amount);
	}

	/**
	 * Stores the text unformatted. readFromParcel uses this overload to restore the
	 * already-formatted amount.
	 */
	protected void setAmount(String amount) {
		this.amount = amount;
	}


	public void setAmountPartialAuthorized(Double amountPartialAuthorized) {

		// Uses the same two-decimal, '.'-separated formatting as setAmount(Double). For example,
		// 3.5 becomes "3.50".
		DecimalFormat formatter = new DecimalFormat("0.00");
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		symbols.setDecimalSeparator('.');
		formatter.setDecimalFormatSymbols(symbols);
		this.amountPartialAuthorized = formatter.format(amountPartialAuthorized);
	}

	public void setAmountPartialAuthorized(String amountPartialAuthorized) {
		this.amountPartialAuthorized = amountPartialAuthorized;
	}

	protected void setCurrency(int currency) {
		this.currency = currency;
	}

	protected void setCurrency(String currency) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text. For example,
		// "978" stores 978.
		this.currency = Integer.parseInt(currency);
	}
	
	public void setDatosDiscrecionales(String datosDiscrecionales) {
		this.datosDiscrecionales = datosDiscrecionales;
	}

	// Stores the negation of the given flag
	public void setFirmaPinpadRealizada(boolean noRealizada) {
		// For example, setFirmaPinpadRealizada(false) makes isFirmaPinpadRealizada() return true.
		this.firmaPinpadRealizada = !noRealizada;
	}

	public void setImporteDivisa(String importeDivisa) {
		this.importeDivisa = importeDivisa;
	}

	public void setInvoice(String invoice){
		// Replacing null with "" means getInvoice, the parcel and toString see "" rather than null
		// once this setter has run.
		if (invoice != null) this.invoice = invoice;
		else this.invoice = "";
	}

	public void setMonedaDivisa(String monedaDivisa) {
		this.monedaDivisa = monedaDivisa;
	}
	
	public void setOrder(String order) {
		this.order = order;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public void setPermiteFirmaPinpad(boolean permiteFirmaPinpad) {
		this.permiteFirmaPinpad = permiteFirmaPinpad;
	}

	public void setPista1(String pista1) {
		this.pista1 = pista1;
	}

	public void setPista2(String pista2) {
		this.pista2 = pista2;
	}

	protected void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	protected void setResponseCodeOff(int responseCodeOff) {
		this.responseCodeOff = responseCodeOff;
	}

	protected void setResult(String result) {
		// Upper-casing lets the stored result be compared directly with RESULT_AUTHORIZED and
		// RESULT_DENIED. A null result stays null.
		this.result = (result != null ? result.toUpperCase() : null);
	}

	protected void setState(String state) {
		// A state of "A" in any case overwrites result with RESULT_DENIED. A later setResult call
		// replaces it again, which is what happens in readFromParcel because it restores state
		// before result.
		if (state != null && state.equalsIgnoreCase("A")) this.result = RESULT_DENIED;
		this.state = state;
	}

	public void setTarjetaPrivada(boolean tarjetaPrivada){
		this.tarjetaPrivada = tarjetaPrivada;
	}

	public void setTasaDivisa(String tasaDivisa) {
		this.tasaDivisa = tasaDivisa;
	}

	public void setTaxfree(Boolean taxfree) {
		this.taxfree = taxfree;
	}

	protected void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void setTipoTarjetaPrivada(String tipoTarjetaPrivada) {
		this.tipoTarjetaPrivada = tipoTarjetaPrivada;
	}

	protected void setType(String type) {
		this.type = type;
	}

	public Boolean isAlipayOperation() {
		return alipayOperation;
	}

	public Boolean isContactlessOperation() {
		return contactlessOperation;
	}

	public boolean isDCC() {
		return dcc;
	}

	public Boolean isEmvOperation() {
		return emvOperation;
	}

	public boolean isFallback() {
		return fallback;
	}

	public boolean isFirmaPinpadRealizada() {
		return firmaPinpadRealizada;
	}

	public Boolean isPinAuthenticated() {
		// Maps null to false, so this method never returns null. writeToParcel therefore always
		// writes "TRUE" or "FALSE" for this flag.
		return pinAuthenticated != null && pinAuthenticated;
	}

	public boolean isTarjetaPrivada() {
		return tarjetaPrivada;
	}
	
	public Boolean isTaxfree() {
		return taxfree;
	}

	public boolean permiteFirmaPinpad() {
		return permiteFirmaPinpad;
	}

	/**
	 * The parcel methods read and write these fields directly rather than through setters. Their
	 * parcel positions come after the premia response.
	 */
	private String panToken = null;
	private int tipoTecnologia;
	private String otherAmount;
	private String centroAutorizador;
	private String codActuacion;
	private String cra;
	private String idFuc;
	private int modoCaptura;
	private String datosPinpad;
	private String referenciaOperacion;
	private boolean fallback;
	private String marcaTarjetaContactless;
	private byte[] datosSeguridad;
	private int tipoAutenticacion;
	private boolean dcc;
	private String tasaDivisa;
	private String importeDivisa;
	private String emvData;
	private String monedaDivisa;
	private boolean firmaPinpadRealizada;
	private int formaResolucion;
	private boolean permiteFirmaPinpad;
	private boolean tarjetaPrivada;
	private String tipoTarjetaPrivada;
	private String datosDiscrecionales;
	private RedCLSDatosEMV datosEMV;
	private String pista1;
	private String pista2;
	/**
	 * Android requires this static field to recreate instances from a parcel. createFromParcel
	 * defers all field reading to readFromParcel.
	 */
	public static final Creator<RedCLSTransactionData> CREATOR = new Creator() {
		public RedCLSTransactionData createFromParcel(Parcel p) {
			return new RedCLSTransactionData(p);
		}
 
		public RedCLSTransactionData[] newArray(int size) {
			return new RedCLSTransactionData[size];
		}
	};

	/**
	 * Encodes a flag for the parcel as "TRUE" or "FALSE". A null flag becomes a null string.
	 */
	private String toFlagString(Boolean value){
		if (value == null) return null;
		return value ? "TRUE" : "FALSE";
	}

    private Boolean parseFlag(String value){
		// Never returns null: null or any text other than "TRUE" in any case gives false. Flags
		// that were null when written therefore read back as false.
		return value != null && value.equalsIgnoreCase("TRUE");
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * Each read must match the type and position of the corresponding write in writeToParcel. A
	 * single missing or reordered read shifts every later field onto the wrong data.
	 */
	public void readFromParcel(Parcel in){
		this.setType(in.readString());
		this.setCard(in.readString());
		this.setCardClient(in.readString());
		this.setExpiration(in.readString());
		this.setBin8Tarjeta(in.readString());
		this.setAmount(in.readString());
		this.setCurrency(in.readInt());
		this.setTerminal(in.readString());
		this.setOrder(in.readString());
		this.setIdentifierRTS(in.readString());
		this.setOperationDate(in.readString());
		this.setRateApplied(in.readString());
		// State must be restored before result: setState may force result to RESULT_DENIED, and
		// the setResult call that follows then restores the value that was actually written.
		this.setState(in.readString());
		this.setResult(in.readString());
		this.setResponseCode(in.readString());
		this.setAutorizationNumber(in.readString());
		this.setCardType(in.readString());
		this.setCardCountry(in.readString());
		this.setInvoice(in.readString());
		this.setImporteDivisa(in.readString());
		this.setMonedaDivisa(in.readString());
		this.setCardHolder(in.readString());
		// parseFlag returns a Boolean, so the Boolean overload is chosen. A flag written as null
		// is stored as false here.
		this.setEmvOperation(parseFlag(in.readString()));
		this.setResVerification(in.readString());
		this.setContTrans(in.readString());
		this.setSecTarjeta(in.readString());
		this.setIdApp(in.readString());
		this.setLabelApp(in.readString());
		this.setPinAuthenticated(parseFlag(in.readString()));
		this.setContactlessOperation(parseFlag(in.readString()));
		this.setArc(in.readString());
		// The class loader is passed so the Parcelable stored in this slot can be instantiated. A
		// null written by writeParcelable reads back as null.
		this.setDccSelectionData(in.readParcelable(RedCLSTransactionData.class.getClassLoader()));
		this.setReciboSoloCliente(parseFlag(in.readString()));
		this.setTaxfree(parseFlag(in.readString()));
		// Fills the list returned by the getter in place, which relies on the field being
		// non-null.
		in.readStringList(this.getLiterals());
		this.setPinAuthenticatedLiteral(in.readString());
		in.readStringList(this.getRestLiterals());
		this.setTokenRecurrente(in.readString());
		this.setTid(in.readString());
		this.setCardBrand(in.readString());
		this.setPuntosCX(in.readString());
		// Always present in the parcel, because writeToParcel obtains it through the lazily
		// creating getter.
		this.setPremiaResponse((RedCLSPremiaResponse) in.readSerializable());
		this.modoCaptura = in.readInt();
		this.panToken = in.readString();
		this.formaResolucion = in.readInt();
		this.codActuacion = in.readString();
		this.centroAutorizador = in.readString();
		this.idFuc = in.readString();
		this.cra = in.readString();
		// Primitive booleans travel as ints, where 1 means true and any other value means false.
		this.fallback = in.readInt() == 1;
		this.tipoTecnologia = in.readInt();
		this.referenciaOperacion = in.readString();
		// createByteArray returns null when a null array was written, because writeByteArray
		// records that case.
		this.datosSeguridad = in.createByteArray();
		this.datosPinpad = in.readString();
		this.tipoAutenticacion = in.readInt();
		this.marcaTarjetaContactless = in.readString();
		this.setDcc(in.readInt() == 1);
		this.setTasaDivisa(in.readString());
		this.firmaPinpadRealizada = in.readInt() == 1;
		this.setPermiteFirmaPinpad(in.readInt() == 1);
		this.setOtherAmount(in.readString());
		this.setDatosDiscrecionales(in.readString());
		this.setDatosEMV(in.readParcelable(RedCLSDatosEMV.class.getClassLoader()));
		this.setResponseCodeOff(in.readInt());
		this.alipayOperation = parseFlag(in.readString());
		this.responseCodeAlipay = in.readString();
		this.responseDescriptionAlipay = in.readString();
		this.alipayTransId = in.readString();
		this.alipayPartnerTransId = in.readString();
		this.emvData = in.readString();
		this.pista1 = in.readString();
		this.pista2 = in.readString();
		this.tarjetaPrivada = in.readInt() == 1;
		this.tipoTarjetaPrivada = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags){
		// The write order defines the parcel layout and must mirror readFromParcel one for one.
		// Getters are used for the first block, so their defaults (for example "00" for arc) are
		// what get written.
		out.writeString(this.getType());
		out.writeString(this.getCard());
		out.writeString(this.getCardClient());
		out.writeString(this.getExpiration());
		out.writeString(this.getBin8Tarjeta());
		out.writeString(this.getAmount());
		out.writeInt(this.getCurrency());
		out.writeString(this.getTerminal());
		out.writeString(this.getOrder());
		out.writeString(this.getIdentifierRTS());
		out.writeString(this.getOperationDate());
		out.writeString(this.getRateApplied());
		out.writeString(this.getState());
		out.writeString(this.getResult());
		out.writeString(this.getResponseCode());
		out.writeString(this.getAutorizationNumber());
		out.writeString(this.getCardType());
		out.writeString(this.getCardCountry());
		out.writeString(this.getInvoice());
		out.writeString(this.getImporteDivisa());
		out.writeString(this.getMonedaDivisa());
		out.writeString(this.getCardHolder());
		// A null emvOperation is written as a null string and reads back as false.
		out.writeString(this.toFlagString(this.isEmvOperation()));
		out.writeString(this.getResVerification());
		out.writeString(this.getContTrans());
		out.writeString(this.getSecTarjeta());
		out.writeString(this.getIdApp());
		out.writeString(this.getLabelApp());
		out.writeString(this.toFlagString(this.isPinAuthenticated()));
		out.writeString(this.toFlagString(this.isContactlessOperation()));
		out.writeString(this.getArc());
		// writeParcelable accepts null and records it, so a missing DCC selection round-trips as
		// null.
		out.writeParcelable(this.getDccSelectionData(), flags);
		out.writeString(this.toFlagString(this.getReciboSoloCliente()));
		out.writeString(this.toFlagString(this.isTaxfree()));
		out.writeStringList(this.getLiterals());
		out.writeString(this.getPinAuthenticatedLiteral());
		out.writeStringList(this.getRestLiterals());
		out.writeString(this.getTokenRecurrente());
		out.writeString(this.getTid());
		out.writeString(this.getCardBrand());
		out.writeString(this.getPuntosCX());
		// Calling this getter creates and stores an empty premia response if none was set, so
		// writing to a parcel can change this object.
		out.writeSerializable(this.getPremiaResponse());
		out.writeInt(this.modoCaptura);
		out.writeString(this.panToken);
		out.writeInt(this.formaResolucion);
		out.writeString(this.codActuacion);
		out.writeString(this.centroAutorizador);
		out.writeString(this.idFuc);
		out.writeString(this.cra);
		out.writeInt(this.fallback ? 1 : 0);
		out.writeInt(this.tipoTecnologia);
		out.writeString(this.referenciaOperacion);
		// Writes a length marker too, so null round-trips
		out.writeByteArray(this.datosSeguridad);
		out.writeString(this.datosPinpad);
		out.writeInt(this.tipoAutenticacion);
		out.writeString(this.marcaTarjetaContactless);
		// Written as 1 or 0 to match the readInt() == 1 test in readFromParcel.
		out.writeInt(this.isDCC() ? 1 : 0);
		out.writeString(this.getTasaDivisa());
		out.writeInt(this.isFirmaPinpadRealizada() ? 1 : 0);
		out.writeInt(this.permiteFirmaPinpad() ? 1 : 0);
		out.writeString(this.otherAmount);
		out.writeString(this.datosDiscrecionales);
		out.writeParcelable(this.datosEMV, flags);
		out.writeInt(this.responseCodeOff);
		out.writeString(this.toFlagString(this.isAlipayOperation()));
		out.writeString(this.responseCodeAlipay);
		out.writeString(this.responseDescriptionAlipay);
		out.writeString(this.alipayTransId);
		out.writeString(this.alipayPartnerTransId);
		out.writeString(this.emvData);
		out.writeString(this.pista1);
		out.writeString(this.pista2);
		out.writeInt(this.tarjetaPrivada ? 1 : 0);
		out.writeString(this.tipoTarjetaPrivada);
	}

	public String toString(){

		// Each field appears on its own line in the form name='value'. Later sections appear only
		// when their condition holds.
		StringBuilder sb = new StringBuilder("RedCLSTransactionData{\n");

		sb.append("terminal='").append(this.getTerminal()).
           append("'\ntype='").append(this.getType()).
           append("', \ncard='").append(this.getCard()).
           append("', \ncardClient='").append(this.getCardClient()).
           append("', \nexpiration='").append(this.getExpiration()).
           append("', \ncardBrand='").append(this.getCardBrand()).
           append("', \nbin8tarjeta='").append(this.getBin8Tarjeta()).
           append("', \namount='").append(this.getAmount()).
           append("', \ncurrency=").append(this.getCurrency()).
           append(", \norder='").append(this.getOrder()).
           append("', \nidentifierRTS='").append(this.getIdentifierRTS()).
           append("', \noperationDate='").append(this.getOperationDate()).
           append("', \nfactura='").append(this.getInvoice()).
           append("', \nimporteDivisa='").append(this.getImporteDivisa()).
           append("', \nMonedaDivisa='").append(this.getMonedaDivisa()).
           append("', \ntasaCambio='").append(this.getTasaDivisa()).
           append("', \nrateApplied='").append(this.getRateApplied()).
           append("', \nstate='").append(this.getState()).
           append("', \nresult='").append(this.getResult()).
           append("', \nresponseCode='").append(this.getResponseCode()).append('\'');

		// Negative codes only. For example, -3 adds a responseCodeOff line, while 0 adds nothing.
		if(this.responseCodeOff < 0){
			sb.append(", \nresponseCodeOff='").append(this.getResponseCodeOff()).append('\'');
		}

		sb.append(", \nautorizationNumber='").append(this.getAutorizationNumber()).
	       append("', \nreciboSoloCliente=").append(this.getReciboSoloCliente()).
	       append(", \nisTaxfree=").append(this.isTaxfree()).
	       append(", \nisContactless=").append(this.isContactlessOperation()).
	       append(", \ntokenRecurrente='").append(this.getTokenRecurrente()).
	       append("', \ntid='").append(this.getTid()).
	       append("', \ncardType='").append(this.getCardType()).
	       append("', \ncardCountry='").append(this.getCardCountry()).
           append("', \ninvoice='").append(this.getInvoice()).
           append("', \ncardHolder='").append(this.getCardHolder()).
           append("', \nresVerification='").append(this.getResVerification()).
           append("', \ncontTrans='").append(this.getContTrans()).
           append("', \nsecTarjeta='").append(this.getSecTarjeta()).
           append("', \nidApp='").append(this.getIdApp()).
           append("', \nlabelApp='").append(this.getLabelApp()).
           append("',\n pinAuthenticated=").append(this.isPinAuthenticated()).
           append(", \narc='").append(this.getArc()).
           append("', \nisAlipay='").append(this.isAlipayOperation()).
           append("', \nesDCC='").append(this.isDCC()).
           append("', \ndccSelectionData=").append(this.getDccSelectionData()).
	       append("\n......................................");

		// isPinAuthenticated never returns null, so the literal line appears exactly when the flag
		// is true.
		if(this.isPinAuthenticated() != null && this.isPinAuthenticated()){
			sb.append(",\n pinAuthenticatedLiteral=").append(this.getPinAuthenticatedLiteral());
		}

		// Each rest literal gets its own line under the same restLiterals label. An empty list
		// adds nothing.
		if(!this.getRestLiterals().isEmpty()){
			for(int i = 0; i < this.getRestLiterals().size() ; i++) {
				sb.append("\n, restLiterals=").append(this.getRestLiterals().get(i));
			}
		}

		sb.append("\n......................................");

		// Each Alipay field is appended only when it is non-empty. These entries follow the dotted
		// separator without a newline.
		if(this.getResponseCodeAlipay() != null && this.getResponseCodeAlipay().length() > 0){
			sb.append("responseCodeAlipay=").append(this.getResponseCodeAlipay()).append('\'');
		}
		if(this.getResponseDescriptionAlipay() != null && this.getResponseDescriptionAlipay().length() > 0){
			sb.append("responseDescriptionAlipay=").append(this.getResponseDescriptionAlipay()).append('\'');
		}
		if(this.getAlipayTransId() != null && this.getAlipayTransId().length() > 0){
			sb.append("alipayTransId=").append(this.getAlipayTransId()).append('\'');
		}
		if(this.getAlipayPartnerTransId() != null && this.getAlipayPartnerTransId().length() > 0){
			sb.append("alipayPartnerTransId=").append(this.getAlipayPartnerTransId()).append('\'');
		}

		// Arrays.toString prints "null" for a missing datosSeguridad and prints the byte values
		// otherwise. getEMVData prints "" for an unset emvData.
		sb.append("\nmodoCaptura=").append(this.getModoCaptura()).append('\'').
		   append("\npanToken=").append(this.getPanToken()).append('\'').
		   append("\nformaResolucion=").append(this.getFormaResolucion()).append('\'').
		   append("\ncodActuacion=").append(this.getCodActuacion()).append('\'').
		   append("\ncentroAutorizador=").append(this.getCentroAutorizador()).append('\'').
		   append("\nidFuc=").append(this.getIdFuc()).append('\'').
		   append("\nCRA=").append(this.getCRA()).append('\'').
		   append("\nfallback=").append(this.isFallback()).append('\'').
		   append("\ntipoTecnologia=").append(this.getTipoTecnologia()).append('\'').
		   append("\nreferenciaOperacion=").append(this.getReferenciaOperacion()).append('\'').
		   append("\ndatosSeguridad=").append(Arrays.toString(this.getDatosSeguridad())).append('\'').
		   append("\ndatosPinpad=").append(this.getDatosPinpad()).append('\'').
		   append("\ntipoAutenticacion=").append(this.getTipoAutenticacion()).append('\'').
		   append("\nmarcaTarjetaContactless=").append(this.getMarcaTarjetaContactless()).append('\'').
		   append("\nemvData=").append(this.getEMVData()).
		   append("\ntarjetaPrivada=").append(this.isTarjetaPrivada()).append('\'').
		   append("\npista1=").append(this.getPista1()).append('\'').
		   append("\npista2=").append(this.getPista2()).append('\'').
		   append("\ntipoTarjetaPrivada=").append(this.getTipoTarjetaPrivada()).append('\'').
		   append("\nfirmaPinpadRealizada=").append(this.isFirmaPinpadRealizada()).append('\'').
		   append("\npinpadPermiteFirma=").append(this.permiteFirmaPinpad()).
		   append('\'');

		// These optional fields appear only when non-null. datosEMV uses its own toString.
		if(this.getOtherAmount() != null){
			sb.append("\notherAmount=").append(this.getOtherAmount()).append('\'');
		}
		if(this.getDatosDiscrecionales() != null){
			sb.append("\ndatosDiscrecionales=").append(this.getDatosDiscrecionales()).append('\'');
		}
		if(this.getDatosEMV() != null){
			sb.append("\ndatosEMV=").append(this.getDatosEMV().toString()).append('\'');
		}

		sb.append('}');

		return sb.toString();
	}
}
