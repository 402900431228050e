/*
 * Holds one tap record made of 21 text fields and passes it between Android components as a
 * Parcelable. A record is built either from a JSONObject, where each missing key leaves its field
 * null, or from a Parcel written by writeToParcel. No values are converted: amount, currency and
 * the dates are kept as the strings they arrived as. Reading from and writing to the Parcel must
 * handle the fields in the same sequence, because they are matched only by position.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class Tap implements Parcelable {
  /**
   * These fields are package-private and have no setters, so only the two constructors and code in
   * this package can assign them.
   */
  String aditionalInfo;
  String tapId;
  String tapType;
  String tapDate;
  String sysDate;
  String operatorId;
  String serialNumberDevice;
  String modelDevice;
  String manufacterDevice;
  String amount;
  String currency;
  String accessPermitIndicator;
  String cardBin;
  String panLastPosition;
  String zone;
  String line;
  String stop;
  String cardToken;
  String accessPointId;
  String cardDate;
  String operationTerminalNumber;

  /**
   * Each key is read only if present; an absent key leaves its field null. If any read throws
   * JSONException, the fields after that point stay null. The error and its stack trace are
   * written through Logger.writeToFile, and the object is still created, so callers cannot tell
   * from the constructor alone that reading stopped early.
   */
  public Tap(JSONObject jsonObject) {
    try {
      aditionalInfo = jsonObject.has("aditionalInfo") ? jsonObject.getString("aditionalInfo") : null;
      tapId = jsonObject.has("tapId") ? jsonObject.getString("tapId") : null;
      tapType = jsonObject.has("tapType") ? jsonObject.getString("tapType") : null;
      tapDate = jsonObject.has("tapDate") ? jsonObject.getString("tapDate") : null;
      sysDate = jsonObject.has("sysDate") ? jsonObject.getString("sysDate") : null;
      operatorId = jsonObject.has("operatorId") ? jsonObject.getString("operatorId") : null;
      serialNumberDevice = jsonObject.has("serialNumberDevice") ? jsonObject.getString("serialNumberDevice") : null;
      modelDevice = jsonObject.has("modelDevice") ? jsonObject.getString("modelDevice") : null;
      manufacterDevice = jsonObject.has("manufacterDevice") ? jsonObject.getString("manufacterDevice") : null;
      amount = jsonObject.has("amount") ? jsonObject.getString("amount") : null;
      currency = jsonObject.has("currency") ? jsonObject.getString("currency") : null;
      accessPermitIndicator = jsonObject.has("accessPermitIndicator") ? jsonObject.getString("accessPermitIndicator") : null;
      cardBin = jsonObject.has("cardBin") ? jsonObject.getString("cardBin") : null;
      panLastPosition = jsonObject.has("panLastPosition") ? jsonObject.getString("panLastPosition") : null;
      zone = jsonObject.has("zone") ? jsonObject.getString("zone") : null;
      line = jsonObject.has("line") ? jsonObject.getString("line") : null;
      stop = jsonObject.has("stop") ? jsonObject.getString("stop") : null;
      cardToken = jsonObject.has("cardToken") ? jsonObject.getString("cardToken") : null;
      accessPointId = jsonObject.has("accessPointId") ? jsonObject.getString("accessPointId") : null;
      cardDate = jsonObject.has("cardDate") ? jsonObject.getString("cardDate") : null;
      operationTerminalNumber = jsonObject.has("operationTerminalNumber") ? jsonObject.getString("operationTerminalNumber") : null;

    } catch (JSONException e) {
      // The stack trace is captured into a string so it can be written to the log file together
      // with the message, rather than printed to standard error.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      String sStackTrace = sw.toString(); // stack trace as a string
      Logger.writeToFile("No se ha podido crear el tap: "+e.getLocalizedMessage() + "\n" + sStackTrace);
    }
  }

  /**
   * Used by CREATOR; reads the fields with readFromParcel.
   */
  protected Tap(Parcel in) {
    readFromParcel(in);
  }

  /**
   * Writes all 21 fields as strings, null included, in the sequence readFromParcel expects. Adding
   * a field means adding it at the same position in both methods.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getAditionalInfo());
    dest.writeString(getTapId());
    dest.writeString(getTapType());
    dest.writeString(getTapDate());
    dest.writeString(getSysDate());
    dest.writeString(getOperatorId());
    dest.writeString(getSerialNumberDevice());
    dest.writeString(getModelDevice());
    dest.writeString(getManufacterDevice());
    dest.writeString(getAmount());
    dest.writeString(getCurrency());
    dest.writeString(getAccessPermitIndicator());
    dest.writeString(getCardBin());
    dest.writeString(getPanLastPosition());
    dest.writeString(getZone());
    dest.writeString(getLine());
    dest.writeString(getStop());
    dest.writeString(getCardToken());
    dest.writeString(getAccessPointId());
    dest.writeString(getCardDate());
    dest.writeString(getOperationTerminalNumber());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Assigns fields straight from the Parcel by position; a Parcel written with a different field
   * sequence fills the wrong fields without any error.
   */
  private void readFromParcel(Parcel parcel) {
    aditionalInfo = parcel.readString();
    tapId = parcel.readString();
    tapType = parcel.readString();
    tapDate = parcel.readString();
    sysDate = parcel.readString();
    operatorId = parcel.readString();
    serialNumberDevice = parcel.readString();
    modelDevice = parcel.readString();
    manufacterDevice = parcel.readString();
    amount = parcel.readString();
    currency = parcel.readString();
    accessPermitIndicator = parcel.readString();
    cardBin = parcel.readString();
    panLastPosition = parcel.readString();
    zone = parcel.readString();
    line = parcel.readString();
    stop = parcel.readString();
    cardToken = parcel.readString();
    accessPointId = parcel.readString();
    cardDate = parcel.readString();
    operationTerminalNumber = parcel.readString();
  }

  /**
   * Lets Android rebuild a Tap, or an array of them, from a Parcel through the protected Parcel
   * constructor.
   */
  public static final Creator<Tap> CREATOR = new Creator<Tap>() {
    @Override
    public Tap createFromParcel(Parcel in) {
      return new Tap(in);
    }

    @Override
    public Tap[] newArray(int size) {
      return new Tap[size];
    }
  };

  public String getAditionalInfo() {
    return aditionalInfo;
  }

  public String getTapId() {
    return tapId;
  }

  public String getTapType() {
    return tapType;
  }

  public String getTapDate() {
    return tapDate;
  }

  public String getSysDate() {
    return sysDate;
  }

  public String getOperatorId() {
    return operatorId;
  }

  public String getSerialNumberDevice() {
    return serialNumberDevice;
  }

  public String getModelDevice() {
    return modelDevice;
  }

  public String getManufacterDevice() {
    return manufacterDevice;
  }

  public String getAmount() {
    return amount;
  }

  public String getCurrency() {
    return currency;
  }

  public String getAccessPermitIndicator() {
    return accessPermitIndicator;
  }

  public String getCardBin() {
    return cardBin;
  }

  public String getPanLastPosition() {
    return panLastPosition;
  }

  public String getZone() {
    return zone;
  }

  public String getLine() {
    return line;
  }

  public String getStop() {
    return stop;
  }

  public String getCardToken() {
    return cardToken;
  }

  public String getAccessPointId() {
    return accessPointId;
  }

  public String getCardDate() {
    return cardDate;
  }

  public String getOperationTerminalNumber() {
    return operationTerminalNumber;
  }

  /**
   * The label printed for manufacterDevice is spelled manufactureDevice, so anything searching
   * this output must use that spelling.
   */
  @Override
  public String toString() {
    return (
      "Tap{" +
        "aditionalInfo='" + getAditionalInfo() + '\'' +
        ", tapId='" + getTapId() + '\'' +
        ", tapType='" + getTapType() + '\'' +
        ", tapDate='" + getTapDate() + '\'' +
        ", sysDate='" + getSysDate() + '\'' +
        ", operatorId='" + getOperatorId() + '\'' +
        ", serialNumberDevice='" + getSerialNumberDevice() + '\'' +
        ", modelDevice='" + getModelDevice() + '\'' +
        ", manufactureDevice='" + getManufacterDevice() + '\'' +
        ", amount='" + getAmount() + '\'' +
        ", currency='" + getCurrency() + '\'' +
        ", accessPermitIndicator='" + getAccessPermitIndicator() + '\'' +
        ", cardBin='" + getCardBin() + '\'' +
        ", panLastPosition='" + getPanLastPosition() + '\'' +
        ", zone='" + getZone() + '\'' +
        ", line='" + getLine() + '\'' +
        ", stop='" + getStop() + '\'' +
        ", cardToken='" + getCardToken() + '\'' +
        ", accessPointId='" + getAccessPointId() + '\'' +
        ", cardDate='" + getCardDate() + '\'' +
        ", operationTerminalNumber='" + getOperationTerminalNumber() + '\'' +
        '}'
    );
  }
}
