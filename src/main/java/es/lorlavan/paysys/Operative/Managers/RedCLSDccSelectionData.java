/*
 * Holds a set of string values, plus one boolean flag, and moves them between Android components
 * as a Parcelable; going by their field names, the strings are amounts, currency codes and names,
 * rates, a bank, display-line literals and a validity date. The protected no-argument constructor
 * leaves everything null or false for same-package code to fill through the setters. The Parcel
 * constructor rebuilds an instance by reading back exactly what writeToParcel wrote, in one shared
 * order of 27 strings and one int. toString prints every field, null or not.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The key-name constants below are only declared in this class; its fields are filled through
 * setters or the Parcel, never by looking up these keys here.
 */
public class RedCLSDccSelectionData implements Parcelable
{

    public static final String DATOS_DCC = "DatosDCC";
    public static final String CURRENCY_RATE_WITH_COMMISSION = "TasaDivisaConComision";
    public static final String CURRENCY_RATE_WITH_OUT_COMMISSION = "TasaDivisaSinComision";
    public static final String PERCENTAGE_COMMISSION = "PorcentajeComision";
    /**
     * Differs from PERCENTAGE_COMMISSION by one letter, so a key matched with one constant never
     * matches the other.
     */
    public static final String PERCENTAGE_COMMISSIONWRONGSPELL = "PocentajeComision";
    public static final String CURRENCY_CHANGE_AMOUNT = "ImporteDivisa";
    public static final String CURRENCY_CHANGE_CODE = "CodigoDivisa";
    public static final String CURRENCY_CHANGE_NAME = "NombreDivisa";
    public static final String CURRENCY_CHANGE_SYMBOL = "SimboloDivisa";
    public static final String ORIGINAL_CURRENCY = "MonedaOriginal";
    public static final String ORIGINAL_AMOUNT = "ImporteOriginal";
    public static final String NAME_ENT_TERM_ACT = "NombreEntTermAct";
    public static final String DEC_TASA_DIVISA = "DecTasaDivisa";
    public static final String BANCO = "Banco";
    public static final String DIF_CAMBIO = "DiferencialCambio";
    /**
     * Starts lowercase, unlike the other keys; any case-sensitive comparison such as String.equals
     * or a HashMap lookup treats it as distinct from "TasaDivisa".
     */
    public static final String TASA_DIVISA = "tasaDivisa";
    /**
     * Same text as CURRENCY_RATE_WITH_OUT_COMMISSION, so the two constants are interchangeable in
     * any lookup.
     */
    public static final String TASA_DIVISA_SIN_COMISION = "TasaDivisaSinComision";
    public static final String LIN_LIN_TRANS = "LinLitTrans";
    public static final String LIN_MARCA = "LinMarca";
    public static final String LIN_MARKUP = "LinMarkUp";
    public static final String LIN_LIT_COMISION = "LinLitComision";
    public static final String LIN_LIT_ENTIDAD = "LinLitEntidad";
    public static final String LIN_CAMBIO = "LinCambio";
    public static final String LIN_LIT_INF = "LinLitInf";
    public static final String LIN_LIT_INF_CAMBIO = "LinLitInfCambio";
    public static final String LIN_LIT_DIVISA = "LinLitDivisa";
    public static final String ECB_PERCENT = "PorcentajeECB";
    public static final String ECB_DATE_CHANGE = "FechaValidezCambio";

    /**
     * Fields start null, except porcentajeECB, which defaults to false; the explicit null
     * initializers match what Java already gives object fields.
     */
    private String originalAmount = null;
    private String originalCurrency = null;
    private String currencyChangeAmount = null;
    private String currencyChangeCode = null;
    private String currencyChangeName = null;
    private String currencyChangeSymbol = null;
    private String percentageCommission = null;
    private String currencyRateWithCommission = null;
    private String currencyRateWithOutCommission = null;
    private String nameEntTermAct = null;
    private String decTasaConversion;
    /**
     * Crosses the Parcel as an int, 1 for true and 0 for false.
     */
    private boolean porcentajeECB;
    private String banco;
    private String diferencialCambio;
    private String tasaConversion;
    private String importeEnDivisa;
    private String codISODivisa;
    private String literalLinLitTrans = null;
    private String literalLinMarca = null;
    private String literalLinMarkUp = null;
    private String literalLinLitComision = null;
    private String literalLinLitEntidad = null;
    private String literalLinCambio = null;
    private String literalLinLitDivisa = null;
    private String literalLinLitInfCambio = null;
    private String fechaValidezCambio;

    /**
     * exchangeRate and margenPorcentual travel last in the Parcel, margenPorcentual first, both
     * after codISODivisa.
     */
    private String exchangeRate;
    private String margenPorcentual;

    /**
     * Leaves every string null and porcentajeECB false; callers in this package or subclasses then
     * fill the instance through the setters, many of which are package-private.
     */
    protected RedCLSDccSelectionData()
    {
        super();
    }

    /**
     * Rebuilds an instance for CREATOR; all reading is delegated to readFromParcel.
     */
    protected RedCLSDccSelectionData(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Reads 28 values in writeToParcel's exact order: ten strings from originalAmount to
     * nameEntTermAct, eight literal strings, one int for the flag, then nine more strings ending
     * with exchangeRate. Parcel values carry no names, so reordering, adding or removing a read
     * here without the same change in writeToParcel shifts every later value into the wrong field.
     */
    private void readFromParcel(Parcel in) {
        setOriginalAmount(in.readString());
        setOriginalCurrency(in.readString());
        setCurrencyChangeAmount(in.readString());
        setCurrencyChangeCode(in.readString());
        setCurrencyChangeName(in.readString());
        setCurrencyChangeSymbol(in.readString());
        setPercentageCommission(in.readString());
        setCurrencyRateWithCommission(in.readString());
        setCurrencyRateWithOutCommission(in.readString());
        setNameEntTermAct(in.readString());
        // The literals come in the order Cambio, LitComision, LitEntidad, LitInfCambio, Marca,
        // MarkUp, LitTrans, LitDivisa, which differs from the field declaration order; only
        // matching writeToParcel matters.
        setLiteralLinCambio(in.readString());
        setLiteralLinLitComision(in.readString());
        setLiteralLinLitEntidad(in.readString());
        setLiteralLinLitInfCambio(in.readString());
        setLiteralLinMarca(in.readString());
        setLiteralLinMarkUp(in.readString());
        setLiteralLinLitTrans(in.readString());
        setLiteralLinLitDivisa(in.readString());
        // Only the int 1 reads as true; 0 or any other value gives false, so a writer must use 1
        // for true as writeToParcel does.
        setPorcentajeECB(in.readInt() == 1 );
        setFechaValidezCambio(in.readString());
        setDecTasaConversion(in.readString());
        setBanco(in.readString());
        setDiferencialCambio(in.readString());
        setTasaConversion(in.readString());
        setImporteEnDivisa(in.readString());
        setCodISODivisa(in.readString());
        setMargenPorcentual(in.readString());
        setExchangeRate(in.readString());
    }


    /**
     * Package-private setters like this one let same-package code fill an instance built with the
     * no-argument constructor; each stores its argument as is, null included.
     */
    void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    void setPorcentajeECB(boolean porcentajeECB) {
        this.porcentajeECB = porcentajeECB;
    }

    void setCurrencyChangeAmount(String currencyChangeAmount) {
        this.currencyChangeAmount = currencyChangeAmount;
    }

    void setMargenPorcentual(String margenPorcentual) {
        this.margenPorcentual = margenPorcentual;
    }

    void setExchangeRate(String exchangeRate){this.exchangeRate = exchangeRate;}

    /**
     * Returns 0: the parcel holds only strings and an int, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes null strings as well, which Parcel.readString gives back as null, so unset values
     * stay null after the round trip; flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getOriginalAmount());
        out.writeString(getOriginalCurrency());
        out.writeString(getCurrencyChangeAmount());
        out.writeString(getCurrencyChangeCode());
        out.writeString(getCurrencyChangeName());
        out.writeString(getCurrencyChangeSymbol());
        out.writeString(getPercentageCommission());
        out.writeString(getCurrencyRateWithCommission());
        out.writeString(getCurrencyRateWithOutCommission());
        out.writeString(getNameEntTermAct());
        out.writeString(getLiteralLinCambio());
        out.writeString(getLiteralLinLitComision());
        out.writeString(getLiteralLinLitEntidad());
        out.writeString(getLiteralLinLitInfCambio());
        out.writeString(getLiteralLinMarca());
        out.writeString(getLiteralLinMarkUp());
        out.writeString(getLiteralLinLitTrans());
        out.writeString(getLiteralLinLitDivisa());
        // Encodes the boolean as 1 or 0 because readFromParcel tests for exactly 1.
        out.writeInt(isPorcentajeECB()? 1:0);
        out.writeString(getFechaValidezCambio());
        out.writeString(getDecTasaConversion());
        out.writeString(getBanco());
        out.writeString(getDiferencialCambio());
        out.writeString(getTasaConversion());
        out.writeString(getImporteEnDivisa());
        out.writeString(getCodISODivisa());
        out.writeString(getMargenPorcentual());
        out.writeString(getExchangeRate());

    }

    void setOriginalCurrency(String originalCurrency) {
        this.originalCurrency = originalCurrency;
    }

    void setCurrencyChangeCode(String currencyChangeCode) {
        this.currencyChangeCode = currencyChangeCode;
    }

    void setCurrencyChangeSymbol(String currencyChangeSymbol) {
        this.currencyChangeSymbol = currencyChangeSymbol;
    }

    /**
     * Getters return stored values unchanged; any string may be null when never set or when the
     * Parcel carried null.
     */
    public String getBanco() {
        return banco;
    }

    public String getCodISODivisa() {
        return codISODivisa;
    }

    public String getCurrencyChangeAmount() {
        return currencyChangeAmount;
    }

    public String getCurrencyChangeCode() {
        return currencyChangeCode;
    }

    public String getCurrencyChangeName() {
        return currencyChangeName;
    }

    public String getCurrencyChangeSymbol() {
        return currencyChangeSymbol;
    }

    public String getCurrencyRateWithCommission() {
        return currencyRateWithCommission;
    }

    public String getCurrencyRateWithOutCommission() {
        return currencyRateWithOutCommission;
    }

    public String getDecTasaConversion() {
        return decTasaConversion;
    }

    public String getDiferencialCambio() {
        return diferencialCambio;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public String getFechaValidezCambio() {
        return fechaValidezCambio;
    }

    public String getImporteEnDivisa() {
        return importeEnDivisa;
    }

    public String getLiteralLinCambio() {
        return literalLinCambio;
    }

    public String getLiteralLinLitComision() {
        return literalLinLitComision;
    }

    public String getLiteralLinLitDivisa() {
        return literalLinLitDivisa;
    }

    public String getLiteralLinLitEntidad() {
        return literalLinLitEntidad;
    }

    public String getLiteralLinLitInfCambio() {
        return literalLinLitInfCambio;
    }

    public String getLiteralLinLitTrans() {
        return literalLinLitTrans;
    }

    public String getLiteralLinMarca() {
        return literalLinMarca;
    }

    public String getLiteralLinMarkUp() {
        return literalLinMarkUp;
    }

    public String getMargenPorcentual() {
        return margenPorcentual;
    }

    public String getNameEntTermAct() {
        return nameEntTermAct;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getOriginalCurrency() {
        return originalCurrency;
    }

    public String getPercentageCommission() {
        return percentageCommission;
    }

    public String getTasaConversion() {
        return tasaConversion;
    }

    void setCurrencyChangeName(String currencyChangeName) {
        this.currencyChangeName = currencyChangeName;
    }

    void setCurrencyRateWithCommission(String currencyRateWithCommission) {
        this.currencyRateWithCommission = currencyRateWithCommission;
    }

    /**
     * False unless set, or read as 1 from a Parcel.
     */
    public boolean isPorcentajeECB() {
        return porcentajeECB;
    }

    void setPercentageCommission(String percentageCommission) {
        this.percentageCommission = percentageCommission;
    }

    void setLiteralLinCambio(String literalLinCambio) {
        this.literalLinCambio = literalLinCambio;
    }

    void setNameEntTermAct(String nameEntTermAct) {
        this.nameEntTermAct = nameEntTermAct;
    }

    void setLiteralLinLitInfCambio(String literalLinLitInfCambio) {
        this.literalLinLitInfCambio = literalLinLitInfCambio;
    }

    void setCurrencyRateWithOutCommission(String currencyRateWithOutCommission) {
        this.currencyRateWithOutCommission = currencyRateWithOutCommission;
    }

    void setLiteralLinLitDivisa(String literalLinLitDivisa) {
        this.literalLinLitDivisa = literalLinLitDivisa;
    }

    void setBanco(String pBanco) {
        this.banco= pBanco;
    }

    void setDecTasaConversion(String decTasaConversion) {
        this.decTasaConversion = decTasaConversion;
    }

    /**
     * Public setters run from here through setLiteralLinMarkUp: setCodISODivisa,
     * setDiferencialCambio, setImporteEnDivisa and five literal setters, so code outside the
     * package can change those fields; every other setter is package-private.
     */
    public void setCodISODivisa(String codISODivisa) {
        this.codISODivisa = codISODivisa;
    }

    public void setDiferencialCambio(String diferencialCambio) {
        this.diferencialCambio = diferencialCambio;
    }

    public void setImporteEnDivisa(String importeEnDivisa) {
        this.importeEnDivisa = importeEnDivisa;
    }

    public void setLiteralLinLitComision(String literalLinLitComision) {
        this.literalLinLitComision = literalLinLitComision;
    }

    public void setLiteralLinLitEntidad(String literalLinLitEntidad) {
        this.literalLinLitEntidad = literalLinLitEntidad;
    }

    public void setLiteralLinLitTrans(String literalLinLitTrans) {
        this.literalLinLitTrans = literalLinLitTrans;
    }

    public void setLiteralLinMarca(String literalLinMarca) {
        this.literalLinMarca = literalLinMarca;
    }

    public void setLiteralLinMarkUp(String literalLinMarkUp) {
        this.literalLinMarkUp = literalLinMarkUp;
    }

    void setTasaConversion(String tasaConversion) {
        this.tasaConversion = tasaConversion;
    }

    void setFechaValidezCambio(String fechaValidezCambio) {
        this.fechaValidezCambio = fechaValidezCambio;
    }


    /**
     * Prints all 28 values, null ones as 'null' because StringBuilder.append writes that text for
     * a null String; the boolean appears as 'true' or 'false'. A fresh no-argument instance yields
     * "RedCLSDccSelectionData{originalAmount='null', originalCurrency='null', ..." through to
     * "MargenPorcentual='null'}".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RedCLSDccSelectionData{");
        sb.append("originalAmount='").append(originalAmount).append('\'');
        sb.append(", originalCurrency='").append(originalCurrency).append('\'');
        sb.append(", currencyChangeAmount='").append(currencyChangeAmount).append('\'');
        sb.append(", currencyChangeCode='").append(currencyChangeCode).append('\'');
        sb.append(", currencyChangeName='").append(currencyChangeName).append('\'');
        sb.append(", currencyChangeSymbol='").append(currencyChangeSymbol).append('\'');
        sb.append(", percentageCommission='").append(percentageCommission).append('\'');
        sb.append(", currencyRateWithCommission='").append(currencyRateWithCommission).append('\'');
        sb.append(", currencyRateWithOutCommission='").append(currencyRateWithOutCommission).append('\'');
        sb.append(", nameEntTermAct='").append(nameEntTermAct).append('\'');
        sb.append(", decTasaConversion='").append(decTasaConversion).append('\'');
        sb.append(", banco='").append(banco).append('\'');
        sb.append(", diferencialCambio='").append(diferencialCambio).append('\'');
        sb.append(", tasaConversion='").append(tasaConversion).append('\'');
        sb.append(", importeEnDivisa='").append(importeEnDivisa).append('\'');
        sb.append(", codISODivisa='").append(codISODivisa).append('\'');
        sb.append(", literalLinLitTrans='").append(literalLinLitTrans).append('\'');
        sb.append(", literalLinMarca='").append(literalLinMarca).append('\'');
        sb.append(", literalLinMarkUp='").append(literalLinMarkUp).append('\'');
        sb.append(", literalLinLitComision='").append(literalLinLitComision).append('\'');
        sb.append(", literalLinLitEntidad='").append(literalLinLitEntidad).append('\'');
        sb.append(", literalLinCambio='").append(literalLinCambio).append('\'');
        sb.append(", literalLinLitInfCambio='").append(literalLinLitInfCambio).append('\'');
        sb.append(", literalLinLitDivisa='").append(literalLinLitDivisa).append('\'');
        sb.append(", porcentajeECB='").append(isPorcentajeECB()).append('\'');
        // These last labels start with a capital letter and read through getters instead of
        // fields; the values printed are the same.
        sb.append(", FechaValidezCambio='").append(getFechaValidezCambio()).append('\'');
        sb.append(", ExchangeRate='").append(getExchangeRate()).append('\'');
        sb.append(", MargenPorcentual='").append(getMargenPorcentual()).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling; it must stay in
     * step with the Parcel constructor.
     */
    public static final Creator<RedCLSDccSelectionData> CREATOR =
        new Creator<RedCLSDccSelectionData>() {
            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * {@link RedCLSDccSelectionData#writeToParcel RedCLSDccSelectionData.writeToParcel()}.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the RedCLSDccSelectionData class.
             */
            @Override
            public RedCLSDccSelectionData createFromParcel(Parcel source)
            {
                return new RedCLSDccSelectionData(source);
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the RedCLSDccSelectionData class, with every entry
             * initialized to null.
             */
            @Override
            public RedCLSDccSelectionData[] newArray(int size)
            {
                return new RedCLSDccSelectionData[size];
            }
        };
}
