/*
 * Holds the details of one virtual-terminal payment operation and passes them between Android
 * components as a Parcelable. An instance is filled in one of three ways: from a JSON detail
 * response parsed with Gson, from a Parcel, or from an exception whose message is read as a
 * numeric response code. The JSON path copies the operation fields through the setters only when
 * the result code is 2000. Any other code keeps just the result description and code, and an
 * unparseable or incomplete body sets response to 1008. writeToParcel and readFromParcel must
 * handle the same fields in the same sequence.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import es.lorlavan.paysys.Operative.DTO.InfoVirtualApiDetalle;
import es.lorlavan.paysys.Operative.DTO.OperationsVirtualApi;
import es.lorlavan.paysys.Operative.DTO.ResultDataVirtualApi;
import es.lorlavan.paysys.Operative.DTO.VirtualApiTransactionDetailResponse;

/**
 * All getters are public, but most setters are protected. Code outside this package and its
 * subclasses can only change type, amount, state, authorized, the RTP fields, the customer fields,
 * product description, SIS error code and the Bizum fields.
 */
public class RedCLSVirtualTransactionData implements Parcelable {


  /**
   * Used as the tag for every Log call in this class, and also printed as the first entry of
   * toString.
   */
  private final String tag = "VirtualTransactionData";

  private String merchant = null;
  private String terminal = null;
  private String order = null;
  private String type;
  /**
   * Stored as a double because parseJson converts the amount text with Double.parseDouble.
   */
  private double amount;
  private int currency;
  private boolean securePayment;
  private String state;
  private String cardCountry;
  private String cardType;
  private String cardNumber;
  /**
   * Keeps the int default of 0 until something sets it. parseJson sets it to 1008 when the body
   * cannot be used, and the Exception constructor tries to parse the exception message into it.
   */
  private int response;
  private String dsResponse = null;
  private String authorizationCode = null;
  private String language = null;
  private String merchantData = null;
  private String operationDate = null;
  private String operationHour = null;
  private String url2Phases = null;
  private String rtpResponse = null;
  private String rtpDescription = null;
  private String processedPayMethod = null;
  /**
   * parseJson sets this to true only when the operation's authorized text is exactly "S". In a
   * Parcel it is stored as 1 or 0.
   */
  private boolean authorized;
  private String telefonoCliente;
  private String emailCliente;
  private String nombreCliente;
  private String productDescription;
  private String sisErrorCode;
  private String bizumId;
  private String bizumTruncatedAccount;
  private String bizumMobileNumber;

  /*
        @STRING[1] TIPO DE PAGO:
        A: Operación pago tradicional
        7: Operacion autenticacion
        0: Operacion autorización
        1: Operacion preautorización
        2: Operación confirmación
        P: Operación confirmación diferida
        3: Operacion devolución
        9: Operacion anulación
        O: Operación preautorización (Diferida)
        Q: Operacion cancelación (Diferida)
        F: Pago en 2 fases
        D: Recarga tarjeta prepago
        E: Consulta saldo tarjeta prepago
        I: Anulación tarjeta prepago
        5: Operación de autorización de pago recurrente inicial
        R: Operación de autorización de pago recurrente diferida inicial
        6: Operación de autorización de pago recurrente siguiente
        S: Operación de autorización de pago recurrente diferida siguiente
        L: Pago INAPP - Operación de alta de fichero de tarjetas.
        M: Pago INAPP - Operación de autorización sobre fichero de card on file
        4: Operación de autorización utilizando un identificador "COF"
        8: Operación de confirmación separada
        38: Confirmación de pago de apuesta
        37: Pago de premio de una apuesta
        15: Petición PaygoldQR
   */

  public static final String TRANSACTION_TYPE_TRADICIONAL_PAYMENT = "A";
  public static final String TRANSACTION_TYPE_AUTENTICATION = "7";
  public static final String TRANSACTION_TYPE_AUTORIZATION = "0";
  public static final String TRANSACTION_TYPE_PREAUTORIZATION = "1";
  public static final String TRANSACTION_TYPE_CONFIRMATION = "2";
  public static final String TRANSACTION_TYPE_CONFIRMATION_DELAYED = "P";
  public static final String TRANSACTION_TYPE_REFUND = "3";
  public static final String TRANSACTION_TYPE_ANULATED = "9";
  public static final String TRANSACTION_TYPE_PREAUTHORIZTION_DELAYED = "O";
  public static final String TRANSACTION_TYPE_CANCELATION_DELAYED = "Q";
  public static final String TRANSACTION_TYPE_TWO_PHASES_PAY = "F";
  public static final String TRANSACTION_TYPE_RECHARGE_PREPAID_CARD = "D";
  public static final String TRANSACTION_TYPE_CHECKED_PREPAID_CARD_AMOUNT = "E";
  public static final String TRANSACTION_TYPE_RETURNED_PREPAID_CARD_AMOUNT = "I";
  public static final String TRANSACTION_TYPE_INITIAL_RECURRENT = "5";
  public static final String TRANSACTION_TYPE_INITIAL_RECURRENT_DELAYED = "R";
  public static final String TRANSACTION_TYPE_NEXT_RECURRENT = "6";
  public static final String TRANSACTION_TYPE_NEXT_RECURRENT_DELAYED = "S";
  public static final String TRANSACTION_TYPE_INITIAL_FILE_CARD = "L";
  public static final String TRANSACTION_TYPE_NEXT_FILE_CARD = "M";
  public static final String TRANSACTION_TYPE_REFERENCE_PAYMENT = "4";
  public static final String TRANSACTION_TYPE_CONFIRMATION_SEPARATE = "8";
  /**
   * These three codes are two characters long, unlike the rest, so any code checking type must
   * compare whole strings rather than single characters.
   */
  public static final String TRANSACTION_TYPE_PAYGOLD_CONFIRMED = "38";
  public static final String TRANSACTION_TYPE_PAYMENT_BET_AWARD = "37";
  public static final String TRANSACTION_TYPE_PAYGOLD_REQUEST = "15";

  /*
        @STRING[1] ESTADO DE LA OPERACIÓN:
        F: Operación finalizada
        T: Operación sin respuesta, o ha expirado
        P: Operación en proceso
        S: Operación solicitada, pendiente de autenticación
        A: Operación autenticándose
        E: Operación con errores de formato
        W: Operación pendiente de finalizar
       I: Incidencia especial
   */

  public static final String STATE_FINALIZED = "F";
  /**
   * These states are matched against the state field, which parseJson copies unchanged from the
   * operation's state.
   */
  public static final String STATE_NO_RESPONSE = "T";
  public static final String STATE_IN_PROCESS = "P";
  public static final String STATE_REQUESTED = "S";
  public static final String STATE_AUTHENTICATING = "A";
  public static final String STATE_FORMAT_ERROR = "E";
  public static final String STATE_TEMPORAL = "W";
  public static final String STATE_SPECIAL_INCIDENCE = "I";


  public RedCLSVirtualTransactionData() {
  }

  /**
   * Rebuilds an instance through the Parcel constructor, which delegates to readFromParcel.
   */
  public static final Creator<RedCLSVirtualTransactionData> CREATOR = new Creator<RedCLSVirtualTransactionData>() {
    @Override
    public RedCLSVirtualTransactionData createFromParcel(Parcel i) { return new RedCLSVirtualTransactionData(i); }

    @Override
    public RedCLSVirtualTransactionData[] newArray(final int size) { return new RedCLSVirtualTransactionData[size]; }
  };
  public static final int RESPONSE_UNFINISHED = -1;

  public static final int RESPONSE_DEVOLUTION = 900;

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Booleans go out as ints (1 or 0) because they are written with writeInt. The sequence here is
   * the wire format: readFromParcel reads values back purely by position, so adding, removing or
   * reordering a line here needs the same change there.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(getMerchant());
    parcel.writeString(getTerminal());
    parcel.writeString(getOrder());
    parcel.writeString(getType());
    parcel.writeString(getOperationDate());
    parcel.writeString(getOperationHour());
    parcel.writeDouble(getAmount());
    parcel.writeInt(getCurrency());
    parcel.writeInt(isSecurePayment() ? 1 : 0);
    parcel.writeString(getState());
    parcel.writeInt(getResponse());
    parcel.writeString(getCardCountry());
    parcel.writeString(getCardType());
    parcel.writeString(getDsResponse());
    parcel.writeString(getUrl2Phases());
    parcel.writeString(getAuthorizationCode());
    parcel.writeString(getMerchantData());
    parcel.writeString(getCardNumber());
    parcel.writeInt(isAuthorized() ? 1 : 0);
    parcel.writeString(getEmailCliente());
    parcel.writeString(getTelefonoCliente());
    parcel.writeString(getNombreCliente());
    parcel.writeString(getProductDescription());
    parcel.writeString(getSisErrorCode());
  }

  /**
   * Reads values in exactly the sequence writeToParcel wrote them. A mismatch does not fail
   * loudly; it shifts later values into the wrong fields or misreads a string as an int.
   */
  public void readFromParcel(Parcel parcel) {

    setMerchant(parcel.readString());
    setTerminal(parcel.readString());
    setOrder(parcel.readString());
    setType(parcel.readString());
    setOperationDate(parcel.readString());
    setOperationHour(parcel.readString());
    setAmount(parcel.readDouble());
    setCurrency(parcel.readInt());
    // Only the value 1 counts as true; any other int read here gives false.
    setSecurePayment(parcel.readInt() == 1);
    setState(parcel.readString());
    setResponse(parcel.readInt());
    setCardCountry(parcel.readString());
    setCardType(parcel.readString());
    setDsResponse(parcel.readString());
    setUrl2Phases(parcel.readString());
    setAuthorizationCode(parcel.readString());
    setMerchantData(parcel.readString());
    setCardNumber(parcel.readString());
    setAuthorized(parcel.readInt() == 1);
    setEmailCliente(parcel.readString());
    setTelefonoCliente(parcel.readString());
    setNombreCliente(parcel.readString());
    setProductDescription(parcel.readString());
    setSisErrorCode(parcel.readString());
  }

  public RedCLSVirtualTransactionData(Parcel i) {
    readFromParcel(i);
  }

  /**
   * Only response is set. The message goes through setResponse(String), so a non-numeric or null
   * message is logged and response stays 0. For example, a message of "404" gives response 404.
   */
  public RedCLSVirtualTransactionData(Exception e) {

    setResponse(e.getMessage());
  }

  protected RedCLSVirtualTransactionData(String jsonVirtual) {
    parseJson(jsonVirtual);
  }

  /**
   * The outcome is recorded entirely in fields, not returned. On success the operation fields are
   * filled. For a non-2000 result code only productDescription and sisErrorCode are set. On a
   * syntax error or missing info or result, response is set to 1008 and every other field keeps
   * its default.
   */
  private void parseJson(String responseBody) {
    VirtualApiTransactionDetailResponse virtualApiDetalle;
    Gson gson = new Gson();
    try {

      // Gson returns null rather than throwing for an empty body, which is why the null check
      // below is still needed after this try block.
      virtualApiDetalle = gson.fromJson(responseBody, VirtualApiTransactionDetailResponse.class);

    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      Log.e(tag, "ERROR EN PARSEO JSON", e);
      setResponse(1008);
      return;
    }

    // Both branches below dereference getInfo() and getResult(), so a response missing either one
    // is rejected here with the same 1008 code used for a syntax error.
    if (virtualApiDetalle == null || virtualApiDetalle.getInfo() == null || virtualApiDetalle.getInfo().getResult() == null) {
      Log.e(tag, "ERROR EN PARSEO JSON");
      setResponse(1008);
      return;
    }

    int code = virtualApiDetalle.getInfo().getResult().getCode();
    InfoVirtualApiDetalle info = virtualApiDetalle.getInfo();
    // Only this code leads to reading info.getData(); every other code goes to the else branch,
    // which uses only the result block.
    if (code == 2000) {

      OperationsVirtualApi operation = info.getData();

      setMerchant(operation.getFuc());
      setTerminal(operation.getTerminal());
      setOrder(operation.getOrder());
      setType(operation.getTransactionType());

      // The operation date text is split on spaces. The first part becomes the operation date and
      // the second becomes the hour, so the text must contain a space. Any third part is ignored.
      String[] fecha = operation.getDate().split(" ");
      setOperationDate(fecha[0]);
      setOperationHour(fecha[1]);

      // The amount arrives as text and is parsed as a decimal. For example, "12.50" is stored as
      // 12.5.
      setAmount(Double.parseDouble(operation.getAmount()));
      setCurrency(operation.getCurrency());
      setState(operation.getState());
      setResponse(operation.getCodResponse());
      setAuthorizationCode(operation.getAuthorizationNumber());
      setCardNumber(operation.getCardNumber());
      setCardCountry(operation.getCardCountry());
      setCardType(operation.getCardBrand());
      // Any value other than exactly "S", with case mattering, leaves authorized false.
      setAuthorized(operation.getAuthorized().equals("S"));
      // Phone, email and the two-phase URL are set only when Paygold details are present;
      // otherwise they stay null.
      if (operation.getPaygoldDetails() != null) {
        setTelefonoCliente(operation.getPaygoldDetails().getPhone());
        setEmailCliente(operation.getPaygoldDetails().getEmail());
        setUrl2Phases(operation.getPaygoldDetails().getUrl());
      }
      // The truncated account and mobile number come from a nested block that may be absent.
      // bizumId, set just below, is read directly from the operation either way.
      if (operation.getBizumDetailData() != null) {
        setBizumTruncatedAccount(operation.getBizumDetailData().getTruncatedAccount());
        setBizumMobileNumber(operation.getBizumDetailData().getMobileNumber());
      }
      setBizumId(operation.getBizumId());
      setNombreCliente(operation.getCardholderName());
      setProductDescription(operation.getProductDescription());
      setSisErrorCode(operation.getSisErrorCode());
    } else {
      // On a non-2000 code the result description is stored in productDescription and the numeric
      // code in sisErrorCode as text. For example, code 9999 gives sisErrorCode "9999".
      ResultDataVirtualApi resultData = info.getResult();

      setProductDescription(resultData.getDescription());
      setSisErrorCode(String.valueOf(resultData.getCode()));
    }
  }


  public String getMerchant() {
    return merchant;
  }

  public String getTerminal() {
    return terminal;
  }

  public String getOrder() {
    return order;
  }

  public String getType() {
    return type;
  }

  public double getAmount() {
    return amount;
  }

  public int getCurrency() {
    return currency;
  }

  public boolean isSecurePayment() {
    return securePayment;
  }

  public String getState() {
    return state;
  }

  public int getResponse() {
    return response;
  }

  public String getCardCountry() {
    return cardCountry;
  }

  public String getCardType() {
    return cardType;
  }

  public String getDsResponse() {
    return dsResponse;
  }

  public String getAuthorizationCode() {
    return authorizationCode;
  }

  public String getLanguage() {
    return language;
  }

  public String getMerchantData() {
    return merchantData;
  }

  public String getOperationDate() {
    return operationDate;
  }

  public String getOperationHour() {
    return operationHour;
  }

  public String getUrl2Phases() {
    return url2Phases;
  }

  public String getRtpResponse() {
    return rtpResponse;
  }

  public String getRtpDescription() {
    return rtpDescription;
  }

  public String getProcessedPayMethod() {
    return processedPayMethod;
  }


  public void setRtpDescription(String rtpDescription) {
    this.rtpDescription = rtpDescription;
  }

  public void setProcessedPayMethod(String processedPayMethod) {
    this.processedPayMethod = processedPayMethod;
  }

  public void setRtpResponse(String rtpResponse) {
    this.rtpResponse = rtpResponse;
  }

  protected void setMerchant(String merchant) {
    this.merchant = merchant;
  }

  protected void setTerminal(String terminal) {
    this.terminal = terminal;
  }

  protected void setOrder(String order) {
    this.order = order;
  }


  public void setType(String type) {
    this.type = type;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  protected void setCurrency(int currency) {
    this.currency = currency;
  }

  /**
   * Parses the text into an int before delegating. For example, "123" stores 123. Text that is not
   * an integer is logged, and the previous currency value is kept.
   */
  protected void setCurrency(String currency) {
    try {
      int aux = Integer.parseInt(currency);
      setCurrency(aux);
    } catch (NumberFormatException e) {

      Log.e(tag, "Imposible parseInt: " + currency);
    }
  }

  protected void setSecurePayment(boolean securePayment) {
    this.securePayment = securePayment;
  }

  public void setState(String state) {
    this.state = state;
  }

  protected void setCardCountry(String cardCountry) {
    this.cardCountry = cardCountry;
  }

  protected void setCardType(String cardType) {
    this.cardType = cardType;
  }

  protected void setResponse(int response) {
    this.response = response;
  }

  /**
   * Text that is not an integer, null included, is logged and leaves the previous response value
   * in place. For example, "0190" stores 190.
   */
  protected void setResponse(String response) {

    try {
      this.response = Integer.parseInt(response);
    } catch (NumberFormatException e) {

      Log.e(tag, "No se ha podido convertir " + response + "en int");
    }
  }

  protected void setDsResponse(String dsResponse) {
    this.dsResponse = dsResponse;
  }

  protected void setAuthorizationCode(String authorizationCode) {
    this.authorizationCode = authorizationCode;
  }

  protected void setLanguage(String language) {
    this.language = language;
  }

  protected void setMerchantData(String merchantData) {
    this.merchantData = merchantData;
  }

  protected void setOperationDate(String operationDate) {
    this.operationDate = operationDate;
  }

  protected void setOperationHour(String operationHour) {
    this.operationHour = operationHour;
  }

  protected void setUrl2Phases(String url2Phases) {
    this.url2Phases = url2Phases;
  }

  /**
   * Only one-character input is considered. "1" gives true and "0" gives false; any other single
   * character gives false and is logged. Null, empty or longer input is logged and leaves
   * securePayment unchanged, so "10" keeps the previous value.
   */
  protected void setSecurePayment(String securepayment) {
    String log = null;

    if (securepayment == null || securepayment.length() != 1) {
      log = "SecurePayment null, empty or longer than 1";
    } else {
      if (securepayment.equals("0")) {
        setSecurePayment(false);
        return;
      }
      if (securepayment.equals("1")) {
        setSecurePayment(true);
        return;
      }
      setSecurePayment(false);
      log = "Securepayment incorrect value - Make it false";

    }

    Log.e(tag, log);
  }

  public String getCardNumber() {
    return cardNumber;
  }

  protected void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public boolean isAuthorized() {
    return authorized;
  }

  public void setAuthorized(boolean authorized) {
    this.authorized = authorized;
  }

  public String getTelefonoCliente() {
    return telefonoCliente;
  }

  public void setTelefonoCliente(String telefonoCliente) {
    this.telefonoCliente = telefonoCliente;
  }

  public String getEmailCliente() {
    return emailCliente;
  }

  public void setEmailCliente(String emailCliente) {
    this.emailCliente = emailCliente;
  }

  public String getNombreCliente() {
    return nombreCliente;
  }

  public void setNombreCliente(String nombreCliente) {
    this.nombreCliente = nombreCliente;
  }

  public void setProductDescription(String productDescription) {
    this.productDescription = productDescription;
  }

  public void setSisErrorCode(String sisErrorCode) {
    this.sisErrorCode = sisErrorCode;
  }

  public String getProductDescription() {
    return productDescription;
  }

  public String getSisErrorCode() {
    return sisErrorCode;
  }

  public void setBizumId(String bizumId) {
    this.bizumId = bizumId;
  }

  public void setBizumTruncatedAccount(String bizumTruncatedAccount) {
    this.bizumTruncatedAccount = bizumTruncatedAccount;
  }

  public void setBizumMobileNumber(String bizumMobileNumber) {
    this.bizumMobileNumber = bizumMobileNumber;
  }

  public String getBizumId() {
    return bizumId;
  }

  public String getBizumTruncatedAccount() {
    return bizumTruncatedAccount;
  }

  public String getBizumMobileNumber() {
    return bizumMobileNumber;
  }

  @Override
  public String toString() {
    // Prints every field, including tag, reading the fields directly rather than through the
    // getters.
    return "RedCLSVirtualTransactionData{" +
      "TAG='" + tag + '\'' +
      ", merchant='" + merchant + '\'' +
      ", terminal='" + terminal + '\'' +
      ", order='" + order + '\'' +
      ", type='" + type + '\'' +
      ", amount=" + amount +
      ", currency=" + currency +
      ", securePayment=" + securePayment +
      ", state='" + state + '\'' +
      ", cardCountry='" + cardCountry + '\'' +
      ", cardType='" + cardType + '\'' +
      ", cardNumber='" + cardNumber + '\'' +
      ", response=" + response +
      ", dsResponse='" + dsResponse + '\'' +
      ", authorizationCode='" + authorizationCode + '\'' +
      ", language='" + language + '\'' +
      ", merchantData='" + merchantData + '\'' +
      ", operationDate='" + operationDate + '\'' +
      ", operationHour='" + operationHour + '\'' +
      ", url2Phases='" + url2Phases + '\'' +
      ", rtpResponse='" + rtpResponse + '\'' +
      ", rtpDescription='" + rtpDescription + '\'' +
      ", processedPayMethod='" + processedPayMethod + '\'' +
      ", authorized=" + authorized +
      ", telefonoCliente='" + telefonoCliente + '\'' +
      ", emailCliente='" + emailCliente + '\'' +
      ", nombreCliente='" + nombreCliente + '\'' +
      ", productDescription='" + productDescription + '\'' +
      ", sisErrorCode='" + sisErrorCode + '\'' +
      ", bizumId='" + bizumId +'\'' +
      ", bizumTruncatedAccount='" + bizumTruncatedAccount +'\'' +
      ", bizumMobileNumber='" + bizumMobileNumber +'\'' +
      '}';
  }
}
