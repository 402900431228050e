package es.lorlavan.paysys.clientServicesSSM;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que representa datos de comercio. Estos datos son utilizados por la librería
 */
public class RedCLSMerchantData implements Parcelable {

    /**
     * Creador de la clase {@link RedCLSMerchantData}
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public RedCLSMerchantData createFromParcel(Parcel source) {
            return new RedCLSMerchantData(source);
        }

        @Override
        public RedCLSMerchantData[] newArray(int size) {
            return new RedCLSMerchantData[size];
        }
    };

    /**
     * FUC
     */
    private String fuc = null;

    /**
     * Nombre completo
     */
    private String nameComplete = null;

    /**
     * Nombre abrevido
     */
    private String nameReduced = null;

    /**
     * Identificador del comercio
     */
    private String merchantKey = null;

    /**
     * Booleana que verifica si se han aceptado los términos y las condiciones
     */
    private boolean terminosAceptados = false;

    /**
     * Servicios
     */
    private List<String> services = null;

    /**
     * Lista de terminales
     */
    private List<RedCLSTerminalData> terminalList = null;

    /**
     * Constructor por defecto
     */
    public RedCLSMerchantData() {

    }

    /**
     * Constructor con parametro parcel
     *
     * @param in objeto parcel
     */
    public RedCLSMerchantData(Parcel in) {

        // Reads fields in exactly the order writeToParcel writes them: one array of four strings
        // (fuc, nameComplete, nameReduced, merchantKey), a one-element boolean array, services,
        // then terminals. readStringArray and readBooleanArray fill an existing array whose length
        // must match the written one, hence the sizes 4 and 1.
        String[] data = new String[4];

        in.readStringArray(data);
        this.fuc = data[0];
        this.nameComplete = data[1];
        this.nameReduced = data[2];
        this.merchantKey = data[3];

        boolean[] mBool = new boolean[1];
        in.readBooleanArray(mBool);
        this.terminosAceptados = mBool[0];

        // The empty list is replaced by the one readArrayList returns, which is null when a null
        // list was written.
        this.services = new ArrayList<>();
        this.services = in.readArrayList(String.class.getClassLoader());


        // readList appends into the list given. terminalList is therefore never null after
        // unparcelling, even when null was written; it is empty instead.
        this.terminalList = new ArrayList<>();
        in.readList(this.terminalList, RedCLSTerminalData.class.getClassLoader());
    }

    /**
     * Constructor de la clase {@link RedCLSMerchantData}
     *
     * @param fuc             FUC
     * @param services        Lista de servicios
     * @param terminalList    Lista de terminales
     * @param nameComplete    Nombre completo del comercio
     * @param nameReduced     NOmbre reducido del comercio
     * @param merchantKey     Clave del comercio
     * @param acceptanceNEMTC Indica si se ha aceptado los terminos y condiciones
     */
    public RedCLSMerchantData(String fuc, List<String> services, List<RedCLSTerminalData> terminalList, String nameComplete,
                              String nameReduced, String merchantKey, boolean acceptanceNEMTC) {
        // The four-argument constructor sets fuc, services, terminals and acceptance. Names and
        // merchant key are set afterwards.
        this(fuc, services, terminalList, acceptanceNEMTC);
        this.nameComplete = nameComplete;
        this.nameReduced = nameReduced;
        this.merchantKey = merchantKey;
    }

    /**
     * Constructor de la clase {@link RedCLSMerchantData}
     *
     * @param fuc             FUC
     * @param services        Lista de servicios
     * @param terminalList    Lista de terminales
     * @param acceptanceNEMTC Indica si se ha aceptado los terminos y condiciones
     */
    public RedCLSMerchantData(String fuc, List<String> services, List<RedCLSTerminalData> terminalList, boolean acceptanceNEMTC) {
        // The lists are stored as given, not copied, so later changes made by the caller show
        // through this object.
        this.setFuc(fuc);
        this.setServices(services);
        this.setTerminalList(terminalList);
        this.setAcceptTYC(acceptanceNEMTC);
    }

    /**
     * Genera un codigo de descripción de los contenidos
     *
     * @return Entero con el código de descripción de los contenidos
     */
    @Override
    public int describeContents() {
        // Nothing in the parcel needs special handling, so 0 is returned.
        return 0;
    }

    /**
     * Devuelve el FUC
     *
     * @return FUC
     */
    public String getFuc() {
        return fuc;
    }

    /**
     * Devuelve el nombre completo del comercio
     *
     * @return Nombre completo
     */
    public String getNameComplete() {
        return nameComplete;
    }

    /**
     * Devuelve el nombre reducido del comercio
     *
     * @return Nombre reducido
     */
    public String getNameReduced() {
        return nameReduced;
    }

    /**
     * Devuelve la lista de servicios del comercio
     *
     * @return Lista de servicios
     */
    protected List<String> getServices() {
        // Returns the internal list itself, not a copy.
        return services;
    }

    /**
     * Devuelve la lista de terminales del comercio
     *
     * @return Lista de terminales
     */
    public List<RedCLSTerminalData> getTerminalList() {
        return terminalList;
    }

    /**
     * Comprueba si el comercio ha aceptado los términos y condiciones
     *
     * @return true si se han aceptdo los styc
     */
    public boolean isAcceptTYC() {
        return terminosAceptados;
    }

    /**
     * Método encargado de indicar si se han aceptado los términos y condiciones
     *
     * @param acceptTYC booleana que indica si se han aceptado los términos y condiciones
     */
    public void setAcceptTYC(boolean acceptTYC) {
        this.terminosAceptados = acceptTYC;
    }

    /**
     * Método encargado de establecer el FUC del comercio
     *
     * @param fuc FUC a establecer
     */
    protected void setFuc(String fuc) {
        this.fuc = fuc;
    }

    /**
     * Método encargado de establecer la lista de servicios del comercio
     *
     * @param services Lista de servicios
     */
    protected void setServices(List<String> services) {
        this.services = services;
    }

    /**
     * Método encargado de establecer la lista de terminales del comercio
     *
     * @param terminalList Lista de terminales del comercio
     */
    protected void setTerminalList(List<RedCLSTerminalData> terminalList) {
        this.terminalList = terminalList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // terminalList must not be null here. Terminal strings are concatenated with no separator.
        String terminales = "";
        for (int i = 0; i < this.terminalList.size(); i++)
            terminales += this.terminalList.get(i).toString();
        final StringBuffer sb = new StringBuffer("RedCLSMerchantData{");
        sb.append("fuc='").append(fuc).append('\'');
        sb.append(", nameComplete='").append(nameComplete).append('\'');
        sb.append(", nameReduced='").append(nameReduced).append('\'');
        sb.append(", merchantKey='").append(merchantKey).append('\'');
        sb.append(", services=").append(services);
        sb.append(", terminalList=").append(terminales);
        sb.append(", terminosAceptados=").append(isAcceptTYC());
        sb.append('}');
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: four strings as a single array, then the
        // flag as a one-element array, then services, then terminals.
        dest.writeStringArray(new String[]{
                this.fuc,
                this.nameComplete,
                this.nameReduced,
                this.merchantKey});

        dest.writeBooleanArray(new boolean[]{
                this.terminosAceptados});


        dest.writeList(this.services);
        dest.writeList(this.terminalList);

    }

}
