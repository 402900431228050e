/*
 * Builds the XML query requests for transaction totals, transactions in a date range, a single
 * transaction by RTS identifier, or transactions in an amount range. Callers fill the fields
 * through the constructors and setters, then call generateXML, which picks one of four private
 * builders from the inherited type value. Each builder assembles an XML template with '#'
 * placeholders, signs a fixed-order array of values taken from this object and its
 * RedCLSTerminalData, and then fills the placeholders with replaceAll. In the totals and date
 * queries, the centralizada flag drops the terminal element and switches the signing key from the
 * merchant key to the terminal key.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.util.Date;

/**
 * Datos de consulta: totales, por fecha, por identificador RTS y por rango de importes.
 */
public class RedCLSQueryData extends RedCLSGenericOperativeData {
	
	private static final String TAG = RedCLSQueryData.class.getName();

	/**
	 * The totals and amount-range queries use only the year, month and day of these dates. The
	 * date query also uses the time of day unless both times are equal.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * The page number is written to numpagina in the date and amount-range queries and defaults to
	 * 0.
	 */
	private int page;
	private String idRts;
	/**
	 * These are the bounds for the amount-range query, written through roundDoubleTwoDecimals.
	 * Both default to 0 and neither is part of that query's signature.
	 */
	private double maxAmount;
	private double minAmount;
	
	/**
	 * The two breakdown flags affect only the totals query, where each one adds elements to the
	 * XML and changes the signed values. Like centralizada, they start false because they are
	 * never set in the constructors.
	 */
	private boolean desgloseMarcas;
	private boolean desgloseTurnos;
	private boolean centralizada;

	/**
	 * These are optional filters for the date query. An unset value is sent as an empty element
	 * and signed as an empty string. currencyAmount goes into the XML but is not in the signature
	 * array.
	 */
	private String operationType;
	private String operationResult;
	private String cardData;
	private String expirationTime;
	private String orderNum;
	private String invoice;
	private String codResponse;
	private String currency;
	private String currencyAmount;
	private String currencyRate;

	/**
	 * The base constructor passes 2 to the superclass, which is the same number generateXML uses
	 * to select the totals builder. Every filter starts null or 0.
	 */
	public RedCLSQueryData(RedCLSTerminalData terminalData) {
		super(terminalData, 2);
		this.startDate = null;
		this.endDate = null;
		this.page = 0;
		this.idRts = null;
		this.maxAmount = 0;
		this.minAmount = 0;
		this.operationType = null;
		this.operationResult = null;
		this.cardData = null;
		this.expirationTime = null;
		this.orderNum = null;
		this.invoice = null;
		this.codResponse = null;
		this.currency = null;
		this.currencyAmount = null;
		this.currencyRate = null;
	}

	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate) {
		this(terminalData);
		
		this.setStartDate(startDate);
		
	}
	
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate) {
		this(terminalData, startDate);
		
		this.setEndDate(endDate);
		
	}
	

	/**
	 * Adds the amount bounds to a date range; the page stays 0 unless a later constructor sets it.
	 */
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, double minAmount, double maxAmount) {
		this(terminalData, startDate,endDate);
		
		this.setMaxAmount(maxAmount);
		this.setMinAmount(minAmount);
	
	}
	

	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, double minAmount, double maxAmount, int page) {
		this(terminalData, startDate,endDate, minAmount, maxAmount);
		
		this.setPage(page);
		
	}
	
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, int page) {
		this(terminalData, startDate,endDate);
		
		this.setPage(page);
		
	}
	
	
	/**
	 * Adds the centralizada flag, which removes the terminal from the totals and date queries and
	 * changes their signing key.
	 */
	public RedCLSQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate, boolean centralizada) {
		this(terminalData, startDate);
		this.setEndDate(endDate);
		this.setCentralizada(centralizada);
	}

	
	/**
	 * Builds the amount-range request. The start day is padded with 00.00.01 and the end day with
	 * 23.59.59, so whole days are covered whatever time the Date objects hold. For example, a
	 * start date at any hour becomes "year-month-day 00.00.01".
	 */
	private String buildAmountsRangeQuery(){
		String query;
		String fechaInicio;
		String fechaFin;
		String timestamp;
		String firma;
		
		// The idTerminal element is added only when the terminal data carries one. Otherwise its
		// placeholder is absent, and its replaceAll below finds nothing to replace.
		if (getTerminalData().getIdTerminalE() != null){
			query =  "<Consultas version='2.4'><consulta><operacion><terminal>#terminal</terminal>" +
			"<fechaInicio>#fechaInicio</fechaInicio><fechaFin>#fechaFin</fechaFin></operacion>" +
			"<comercio>#comercio</comercio>" +		
			"<idTerminal>#idTerminal</idTerminal>" +
			"<timestamp>#timestamp</timestamp><numpagina>#numpagina</numpagina>" +
			"<firmaUnica>#firmaUnica</firmaUnica><firma>#firma</firma>" +
			"<imporMin>#impMin</imporMin><imporMax>#impMax</imporMax></consulta></Consultas>";
			
						
		}
		else{
			query =   "<Consultas version='2.4'><consulta><operacion><terminal>#terminal</terminal>" +
			"<fechaInicio>#fechaInicio</fechaInicio><fechaFin>#fechaFin</fechaFin></operacion>" +
			"<comercio>#comercio</comercio>" +		
			"<timestamp>#timestamp</timestamp><numpagina>#numpagina</numpagina>" +
			"<firmaUnica>#firmaUnica</firmaUnica><firma>#firma</firma>" +
			"<imporMin>#impMin</imporMin><imporMax>#impMax</imporMax></consulta></Consultas>";
		}
	
		fechaInicio = RedCLSTimeUtil.getAnoTimestamp(this.getStartDate()) + "-" +
				RedCLSTimeUtil.getMesTimestamp(this.getStartDate())  + "-" +
				RedCLSTimeUtil.getDiaTimestamp(this.getStartDate()) + " 00.00.01";
		
		fechaFin =   RedCLSTimeUtil.getAnoTimestamp(this.getEndDate()) + "-" + 
				RedCLSTimeUtil.getMesTimestamp(this.getEndDate()) + "-" +
				RedCLSTimeUtil.getDiaTimestamp(this.getEndDate()) + " 23.59.59";
		
		timestamp = getTimestamp();
		
		// Signed in this order: terminal, idTerminal (or "" when null), both formatted dates,
		// merchant code, timestamp, firmaUnica, merchant key. Any change to the order or contents
		// changes the value placed in firma.
		firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[] {
				getTerminalData().getTerminal(),
				getTerminalData().getIdTerminalE()!=null?getTerminalData().getIdTerminalE():"",
				fechaInicio, fechaFin, getTerminalData().getFuc(),
				timestamp, String.valueOf(getTerminalData().getFirmaUnica()),
				getTerminalData().getMerchantKey()});
		
		// #firmaUnica must be replaced before #firma, because "#firma" is a prefix of
		// "#firmaUnica" and would otherwise overwrite the start of that placeholder.
		query = query.replaceAll("#terminal", getTerminalData().getTerminal())
			  .replaceAll("#idTerminal", getTerminalData().getIdTerminalE())
		      .replaceAll("#fechaInicio", fechaInicio)
		      .replaceAll("#fechaFin", fechaFin)
		      .replaceAll("#comercio", getTerminalData().getFuc())
		      .replaceAll("#timestamp", getTimestamp())
		      .replaceAll("#numpagina", ""+getPage())
		      .replaceAll("#firmaUnica", String.valueOf(getTerminalData().getFirmaUnica()))
		      .replaceAll("#firma", firma)
		      .replaceAll("#impMin", TpvLibUtils.roundDoubleTwoDecimals(getMinAmount()))
		      .replaceAll("#impMax", TpvLibUtils.roundDoubleTwoDecimals(getMaxAmount()));

		Log.e(TAG,query);
		Log.i(TAG,"generateTPV_PC_AmountsRangeQuery: La petición está preparada para ser enviada.");
		return query;
	}
	
	
	/**
	 * Builds the totals request for the single day of startDate; endDate is not read here.
	 * Elements are appended in a fixed order: comercio, optional idTerminal, terminal unless
	 * centralized, fecha, optional breakdown flags, tipoFecha O, and finally timestamp and the
	 * signature fields.
	 */
	private String buildTotalsQuery(){
		String query;
		String fecha;
		String timestamp;
		
		String[] commonsValues;
		String[] datosAltabusqueda;
		
		query = "<consultas version='2.4'><consultaTotales>";
		
		if(this.getTerminalData().getIdTerminalE() != null){
			query = query+"<comercio>#comercio</comercio>" +
					"<idTerminal>#idTerminal</idTerminal>";
		}
		else{
			query = query+"<comercio>#comercio</comercio>";
		}
		
		// In a centralized query the terminal element is omitted, and the terminal slot in the
		// signature arrays becomes an empty string.
		if (!this.centralizada){
			query = query + "<terminal>#terminal</terminal>";
		}
		
		query = query + "<fecha>#fecha</fecha>";
		
		// Brand breakdown adds two S elements, which the 'SS' entry in datosAltabusqueda mirrors.
		if (this.desgloseMarcas){
			query = query + "<desgloseMarcas>S</desgloseMarcas><desgloseVisaMaster>S</desgloseVisaMaster>";
		}
		
		if (this.desgloseTurnos){
			query = query + "<desgloseTurnos>S</desgloseTurnos>";
		}
		
		query = query + "<tipoFecha>O</tipoFecha>";
		query = query + "<timestamp>#timestamp</timestamp>" +
				"<firmaUnica>#firmaUnica</firmaUnica><firma>#firma</firma></consultaTotales></consultas>";
		
		// Only the date part is sent: year, month and day joined with '-', with no time.
		fecha =  RedCLSTimeUtil.getAnoTimestamp(this.getStartDate()) +  "-" +
				RedCLSTimeUtil.getMesTimestamp(this.getStartDate()) + "-" +
				RedCLSTimeUtil.getDiaTimestamp(this.getStartDate()) ;
		
		timestamp = getTimestamp();
		
		// The two arrays differ only in the 'SS' entry, and desgloseMarcas chooses which one is
		// signed. For example, a centralized query with both breakdowns signs comercio, "",
		// idTerminal or "", fecha, "SS", "S", timestamp, firmaUnica and the terminal key.
		commonsValues =  new String[] {getTerminalData().getFuc(),
			      (!this.centralizada)?getTerminalData().getTerminal():"",
				  getTerminalData().getIdTerminalE()!=null?getTerminalData().getIdTerminalE():"",
			      fecha,
			      (this.desgloseTurnos)?"S":"",
			      timestamp,
			      String.valueOf(getTerminalData().getFirmaUnica()),
			      (!this.centralizada)?getTerminalData().getMerchantKey():getTerminalData().getTerminalKey()};
		
		datosAltabusqueda = new String[] {getTerminalData().getFuc(),
		      (!this.centralizada)?getTerminalData().getTerminal():"",
			  getTerminalData().getIdTerminalE()!=null?getTerminalData().getIdTerminalE():"",
		      fecha,
		      (this.desgloseMarcas)?"SS":"",
		      (this.desgloseTurnos)?"S":"",
		      timestamp,
		      String.valueOf(getTerminalData().getFirmaUnica()),
		      (!this.centralizada)?getTerminalData().getMerchantKey():getTerminalData().getTerminalKey()};
		
		
	// #terminal and #idTerminal are replaced unconditionally. When their elements were not
	// appended, the template has no match for them and the result is unchanged.
	query = query.replaceAll("#comercio", getTerminalData().getFuc())
		.replaceAll("#terminal", getTerminalData().getTerminal())
		.replaceAll("#idTerminal", getTerminalData().getIdTerminalE())
		.replaceAll("#fecha", fecha)
		.replaceAll("#timestamp", getTimestamp())
		.replaceAll("#firmaUnica", String.valueOf(getTerminalData().getFirmaUnica()))
		.replaceAll("#firma", RedCLSiTPVPCUtils.generacionFirmaHexSHA((desgloseMarcas)?datosAltabusqueda:commonsValues));
		
		return query;
		
	}
	
	/**
	 * Builds the date-range request with optional filters. Every filter element is always present
	 * in the template and becomes empty when unset. The dates and all filters are signed through
	 * generateQuerySignature.
	 */
	private String buildDateQuery(){
		String firma;
		String query;
		String fechaInicio;
		String fechaFin;
		String fechaInicioAux;
		String fechaFinAux;
		
		if (!this.centralizada){
			query =  "<consultas version='2.4'><consulta><operacion><terminal>#terminal</terminal>";
		}
		else{
			query =  "<consultas version='2.4'><consulta><operacion>";
		}
		query = query + "<fechaInicio>#fechaInicio</fechaInicio><fechaFin>#fechaFin</fechaFin><resultado>#result</resultado><tipoOperacion>#type</tipoOperacion><tasaDivisa>#tasaDivisa</tasaDivisa>" + 
		"<codigoRespuesta>#codigoRespuesta</codigoRespuesta><factura>#factura</factura><numpedido>#numpedido</numpedido>" +
		"<datosPago><datosPagoTarjeta><tarjeta>#tarjeta</tarjeta><caducidad>#caducidad</caducidad>" + 
		"</datosPagoTarjeta></datosPago><importeDivisa>#importeDivisa</importeDivisa><divisa>#divisa</divisa></operacion>"+
		"<numpagina>#numpagina</numpagina><comercio>#comercio</comercio>";
		
		if (this.getTerminalData().getIdTerminalE() != null)
			query += "<idTerminal>#idTerminal</idTerminal>";
			
	
		query += "<timestamp>#timestamp</timestamp><firmaUnica>#firmaUnica</firmaUnica><firma>#firma</firma></consulta></consultas>";

		
		
		
	// By default each date keeps its own time from getHoraTimestamp. The check below replaces both
	// times only when they are equal.
	fechaInicioAux = RedCLSTimeUtil.getHoraTimestamp(this.getStartDate());
	fechaFinAux = RedCLSTimeUtil.getHoraTimestamp(this.getEndDate());
	
	// Misma hora en ambas fechas: se consulta el día completo
	if(RedCLSTimeUtil.getHoraTimestamp(startDate).equals(RedCLSTimeUtil.getHoraTimestamp(endDate))){
		fechaInicioAux = "00.00.01";
		fechaFinAux = "23.59.59";
	}
	
	fechaInicio =   RedCLSTimeUtil.getAnoTimestamp(this.getStartDate()) + "-" + 
			RedCLSTimeUtil.getMesTimestamp(this.getStartDate()) + "-" + 
			RedCLSTimeUtil.getDiaTimestamp(this.getStartDate()) + " " + 
			fechaInicioAux ;
			
	
	fechaFin =   	RedCLSTimeUtil.getAnoTimestamp(this.getEndDate()) + "-" + 
			RedCLSTimeUtil.getMesTimestamp(this.getEndDate()) + "-" + 
			RedCLSTimeUtil.getDiaTimestamp(this.getEndDate()) + " " + 
				fechaFinAux;
	
	
	
	// The signature is computed from the same formatted dates that are substituted into the XML,
	// so the two stay consistent.
	firma = generateQuerySignature(fechaInicio, fechaFin, getTimestamp());
	
	
	// The terminal and idTerminal placeholders are substituted only when their elements were added
	// to the template.
	if (!this.centralizada){
		query = query.replaceAll("#terminal", getTerminalData().getTerminal());
	}
	
	if(getTerminalData().getIdTerminalE() != null){
		query = query.replaceAll("#idTerminal", getTerminalData().getIdTerminalE());
	}
	
	
	// As in the other builders, #firmaUnica is replaced before #firma. Each filter falls back to
	// "" when null; operationResult relies on this check because its getter does not apply a
	// fallback.
	query = query.replaceAll("#fechaInicio", fechaInicio)
				 .replaceAll("#fechaFin", fechaFin)
			     .replaceAll("#numpagina",Integer.toString(getPage()))
			     .replaceAll("#comercio", getTerminalData().getFuc())
					.replaceAll("#timestamp", getTimestamp())
				  .replaceAll("#firmaUnica", String.valueOf(getTerminalData().getFirmaUnica()))
				    .replaceAll("#firma", firma)
				      .replaceAll("#result", (getOperationResult()!=null)?getOperationResult():"")
				      .replaceAll("#type", (getOperationType()!=null)?getOperationType():"")
				      .replaceAll("#tarjeta", (getCardData()!=null)?getCardData():"")
				      .replaceAll("#caducidad", (getExpirationTime()!=null)?getExpirationTime():"")
				      .replaceAll("#numpedido", (getOrderNum()!=null)?getOrderNum():"")
				      .replaceAll("#tasaDivisa", (getCurrencyRate()!=null)?getCurrencyRate():"")
					.replaceAll("#importeDivisa", (getCurrencyAmount()!=null)?getCurrencyAmount():"")
					.replaceAll("#divisa", (getCurrency()!=null)?getCurrency():"")
					.replaceAll("#codigoRespuesta", (getCodResponse()!=null)?getCodResponse():"")
					.replaceAll("#factura", (getInvoice()!=null)?getInvoice():"");

		   
	Log.i(TAG,"peticionConsultaFecha: longitud de la petición " + query.length());

	Log.i(TAG,"peticionConsultaFecha: La petición está preparada para ser enviada.");
	
	return query;
	
}

	/**
	 * Builds the request for one transaction by its RTS identifier. The terminal element is always
	 * included here regardless of centralizada, and the merchant key is always the signing key.
	 */
	private String buildRtsQuery() {
		String peticion;
		String timestamp;
		String firma;
		
		// The two templates differ only in the idTerminal element, which is present when the
		// terminal data has one.
		if (getTerminalData().getIdTerminalE() != null){
			peticion = "<Consultas version='2.4'><consulta><operacion><identificadorRTS>#rts</identificadorRTS><terminal>#terminal</terminal></operacion>" +
					"<comercio>#comercio</comercio><idTerminal>#idTerminal</idTerminal><timestamp>#timestamp</timestamp><firmaUnica>#firmaUnica</firmaUnica><firma>#firma</firma></consulta></Consultas>";
		}
		else{
			peticion = "<Consultas version='2.4'><consulta><operacion><identificadorRTS>#rts</identificadorRTS><terminal>#terminal</terminal></operacion>" +
					"<comercio>#comercio</comercio><timestamp>#timestamp</timestamp><firmaUnica>#firmaUnica</firmaUnica><firma>#firma</firma></consulta></Consultas>";
		}
		
		timestamp = getTimestamp();
		
		// Signed in this order: RTS id, terminal, idTerminal (or ""), merchant code, timestamp,
		// firmaUnica, merchant key. The same timestamp variable is placed in the XML below.
		firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[] {
						getIdRts()!=null?getIdRts():"",
						getTerminalData().getTerminal(),
						getTerminalData().getIdTerminalE()!=null?getTerminalData().getIdTerminalE():"",
						getTerminalData().getFuc(),
						timestamp,
						String.valueOf(getTerminalData().getFirmaUnica()),
						getTerminalData().getMerchantKey()});
		

		
		peticion = peticion.replaceAll("#rts", getIdRts())
		      .replaceAll("#comercio", getTerminalData().getFuc())
		      .replaceAll("#terminal", getTerminalData().getTerminal())
		      .replaceAll("#idTerminal", getTerminalData().getIdTerminalE())
		      .replaceAll("#timestamp", timestamp)
		      .replaceAll("#firmaUnica", String.valueOf(getTerminalData().getFirmaUnica()))
		      .replaceAll("#firma", firma);
		
		
		return peticion;
	}
	
	/**
	 * Defines the signing order for the date query: card, expiry, type, order number, RTS id,
	 * terminal, idTerminal, invoice, both dates, response code, result, currency, rate, merchant
	 * code, timestamp, firmaUnica, then the key. Page and currencyAmount are not signed. The key
	 * is the terminal key when centralized.
	 */
	private String generateQuerySignature(String fechaInicio, String fechaFin, String timestamp){
		return RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[] {
		      (getCardData()!=null)?getCardData():"",
		      (getExpirationTime()!=null)?getExpirationTime():"",
		      (getOperationType()!=null)?getOperationType():"",
		      (getOrderNum()!=null)?getOrderNum():"",
		      (getIdRts()!=null)?getIdRts():"",
		      (!this.centralizada)?getTerminalData().getTerminal():"",
		      (getTerminalData().getIdTerminalE() != null)?getTerminalData().getIdTerminalE():"",
		      (getInvoice()!=null)?getInvoice():"",
		      fechaInicio, 
			 fechaFin,
		      (getCodResponse()!=null)?getCodResponse():"",
		      (getOperationResult()!=null)?getOperationResult():"",
		      (getCurrency()!=null)?getCurrency():"",
		      (getCurrencyRate()!=null)?getCurrencyRate():"",
		      getTerminalData().getFuc(),
                  timestamp,
                  String.valueOf(getTerminalData().getFirmaUnica()),
                  (!this.centralizada)?getTerminalData().getMerchantKey():getTerminalData().getTerminalKey()});
	}

	/**
	 * Returns null when the inherited type is not 2, 3, 5 or 6. The context argument is not read.
	 */
	@Override
	protected String generateXML(Context context) {
		
		String peticion = null;
		
		// 2: totales, 3: por fecha, 5: por identificador RTS, 6: por rango de importes
		if (type == 2){
			peticion = buildTotalsQuery();
		}
		else if (type == 3){
			peticion = buildDateQuery();
		}
		else if (type == 5){
			peticion = buildRtsQuery();
		}
		else if (type == 6){
			peticion = buildAmountsRangeQuery();
		}

		
		return peticion;
	}


	/**
	 * The string getters return "" instead of null, so an unset filter is signed and sent as
	 * empty. getOperationResult is the exception and returns the raw field.
	 */
	public String getCardData() {
		return (cardData!=null)?cardData:"";
	}
	
	public String getCodResponse() {
		return (codResponse!=null)?codResponse:"";
	}

	public String getCurrency() {
		return (currency!=null)?currency:"";
	}
	
	public String getCurrencyAmount() {
		return (currencyAmount!=null)?currencyAmount:"";
	}
	
	public String getCurrencyRate() {
		return (currencyRate!=null)?currencyRate:"";
	}

	public Date getEndDate() {
		return endDate;
	}
	
	public String getExpirationTime() {
		return (expirationTime!=null)?expirationTime:"";
	}
	
	public String getIdRts() {
		return (idRts!=null)?idRts:"";
	}
	
	public String getInvoice() {
		return (invoice!=null)?invoice:"";
	}
	
	public double getMaxAmount() {
		return maxAmount;
	}
	
	public double getMinAmount() {
		return minAmount;
	}
	
	public String getOperationResult() {
		return operationResult;
	}
	
	public String getOperationType() {
		return (operationType!=null)?operationType:"";
	}
	
	public String getOrderNum() {
		return (orderNum!=null)?orderNum:"";
	}
	
	public int getPage() {
		return page;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public boolean isCentralizada() {
		return centralizada;
	}
	
	public boolean isDesgloseMarcas() {
		return desgloseMarcas;
	}
	
	public boolean isDesgloseTurnos() {
		return desgloseTurnos;
	}

	public void setCardData(String cardData) {
		this.cardData = cardData;
	}

	public void setCentralizada(boolean centralizada) {
		this.centralizada = centralizada;
	}

	public void setCodResponse(String codResponse) {
		this.codResponse = codResponse;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public void setCurrencyAmount(String currencyAmount) {
		this.currencyAmount = currencyAmount;
	}
	
	public void setCurrencyRate(String currencyRate) {
		this.currencyRate = currencyRate;
	}

	public void setDesgloseMarcas(boolean desgloseMarcas) {
		this.desgloseMarcas = desgloseMarcas;
	}

	public void setDesgloseTurnos(boolean desgloseTurnos) {
		this.desgloseTurnos = desgloseTurnos;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public void setIdRts(String idRts) {
		this.idRts = idRts;
	}
	
	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
	
	public void setMaxAmount(double maxAmount) {
		this.maxAmount = maxAmount;
	}
	
	public void setMinAmount(double minAmount) {
		this.minAmount = minAmount;
	}
	
	public void setOperationResult(String operationResult) {
		this.operationResult = operationResult;
	}
	
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Reads the fields directly, so unset strings print as null rather than the empty string the
	 * getters return.
	 */
	@Override
	public String toString() {
		return "RedCLSQueryData{" +
				"startDate=" + startDate +
				", endDate=" + endDate +
				", page=" + page +
				", idRts='" + idRts + '\'' +
				", maxAmount=" + maxAmount +
				", minAmount=" + minAmount +
				", operationType='" + operationType + '\'' +
				", operationResult='" + operationResult + '\'' +
				", cardData='" + cardData + '\'' +
				", expirationTime='" + expirationTime + '\'' +
				", orderNum='" + orderNum + '\'' +
				", invoice='" + invoice + '\'' +
				", codResponse='" + codResponse + '\'' +
				", currency='" + currency + '\'' +
				", currencyAmount='" + currencyAmount + '\'' +
				", currencyRate='" + currencyRate + '\'' +
				'}';
	}
	
}
