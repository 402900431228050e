package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the PIN pad initialization: the data of the PIN pad and of the device, the way
 * it is connected and the key drawers ("cajones") the PIN pad reports.
 */
public class RedCLSInitPinPadResponse extends RedCLSGenericOperativeResponse {

    private String pinPadManufacturer;
    private String pinPadModel;
    private String pinPadSerialNumber;
    private String pinPadSoftwareVersion;
    private String deviceManufacturer;
    private String deviceModel;
    private String sdkVersion;
    private int hasPublicKey;
    private int connectionType = -1;
    private List<Cajon> cajones = new ArrayList<>();

    RedCLSInitPinPadResponse() {
        super();
    }

    RedCLSInitPinPadResponse(String response) {
        super(response);
    }

    RedCLSInitPinPadResponse(RedCLSProcesoErroneoException e) {
        super(e);
    }

    public void setPinPadManufacturer(String pinPadManufacturer) {
        this.pinPadManufacturer = pinPadManufacturer;
    }

    public void setPinPadModel(String pinPadModel) {
        this.pinPadModel = pinPadModel;
    }

    public void setPinPadSerialNumber(String pinPadSerialNumber) {
        this.pinPadSerialNumber = pinPadSerialNumber;
    }

    /** Same as {@link #setPinPadSerialNumber(String)}, the name the offline initialization uses. */
    public void setSerialNumber(String serialNumber) {
        this.pinPadSerialNumber = serialNumber;
    }

    public void setPinPadSoftwareVersion(String pinPadSoftwareVersion) {
        this.pinPadSoftwareVersion = pinPadSoftwareVersion;
    }

    /** Same as {@link #setPinPadSoftwareVersion(String)}, the name the offline initialization uses. */
    public void setSoftwareVersion(String softwareVersion) {
        this.pinPadSoftwareVersion = softwareVersion;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /** 1 when the PIN pad holds a public key, 0 otherwise. */
    public void setHasPublicKey(int hasPublicKey) {
        this.hasPublicKey = hasPublicKey;
    }

    /** Same as {@link #setHasPublicKey(int)}, the name the offline initialization uses. */
    public void setKeysStatus(int keysStatus) {
        this.hasPublicKey = keysStatus;
    }

    /** 2 bluetooth, 3 USB, 4 network, -1 unknown. */
    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setCajones(List<Cajon> cajones) {
        this.cajones = cajones;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pinPadManufacturer);
        dest.writeString(pinPadModel);
        dest.writeString(pinPadSerialNumber);
        dest.writeString(pinPadSoftwareVersion);
        dest.writeString(deviceManufacturer);
        dest.writeString(deviceModel);
        dest.writeString(sdkVersion);
        dest.writeInt(hasPublicKey);
        dest.writeInt(connectionType);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Status: ").append(getStatus());
        if (getMsgKO() != null) {
            result.append("\n msgKO: ").append(getMsgKO());
        }
        result.append("\n PinPad: ").append(pinPadManufacturer).append(" ").append(pinPadModel)
                .append(" n/s ").append(pinPadSerialNumber).append(" version ").append(pinPadSoftwareVersion)
                .append("\n Device: ").append(deviceManufacturer).append(" ").append(deviceModel)
                .append("\n SDK: ").append(sdkVersion)
                .append("\n Public key: ").append(hasPublicKey)
                .append("\n Connection type: ").append(connectionType);
        for (Cajon cajon : cajones) {
            result.append("\n ").append(cajon);
        }
        return result.toString();
    }

    /**
     * Key drawer of the PIN pad: its number, the version of its initial key and the check
     * values (VCC) of its keys.
     */
    public class Cajon {

        private int numCajon;
        private String versionCI;
        private String currentVersionCI;
        private String vccCI;
        private String vccCA;
        private String vccCTC;
        private String vccClavePin;
        private int indiceClavePin;
        private int missingCA;

        public void setNumCajon(int numCajon) {
            this.numCajon = numCajon;
        }

        public void setVersionCI(String versionCI) {
            this.versionCI = versionCI;
        }

        public void setCurrentVersionCI(String currentVersionCI) {
            this.currentVersionCI = currentVersionCI;
        }

        /** Same as {@link #setCurrentVersionCI(String)}, the name the offline initialization uses. */
        public void setKeyVersion(String keyVersion) {
            this.currentVersionCI = keyVersion;
        }

        public void setVccCI(String vccCI) {
            this.vccCI = vccCI;
        }

        public void setVccCA(String vccCA) {
            this.vccCA = vccCA;
        }

        /** Check value of the drawer's CA key, null when the drawer has none. */
        public String getValorCA() {
            return vccCA;
        }

        public void setVccCTC(String vccCTC) {
            this.vccCTC = vccCTC;
        }

        public void setVccClavePin(String vccClavePin) {
            this.vccClavePin = vccClavePin;
        }

        /** Same as {@link #setVccClavePin(String)}, the name the offline initialization uses. */
        public void setVccPinKey(String vccPinKey) {
            this.vccClavePin = vccPinKey;
        }

        public void setIndiceClavePin(int indiceClavePin) {
            this.indiceClavePin = indiceClavePin;
        }

        /** Same as {@link #setIndiceClavePin(int)}, the name the offline initialization uses. */
        public void setPinKeyIndex(int pinKeyIndex) {
            this.indiceClavePin = pinKeyIndex;
        }

        /** 1 when the drawer has no CA key, 0 otherwise. */
        public void setMissingCA(int missingCA) {
            this.missingCA = missingCA;
        }

        /** Same as {@link #setMissingCA(int)}, the name the offline initialization uses. */
        public void setCaStatus(int caStatus) {
            this.missingCA = caStatus;
        }

        @Override
        public String toString() {
            return "Cajon " + numCajon + ": versionCI " + versionCI + " (actual " + currentVersionCI + ")"
                    + ", VCC CI " + vccCI + ", VCC CA " + vccCA + ", VCC CTC " + vccCTC
                    + ", VCC clave pin " + vccClavePin + " (indice " + indiceClavePin + ")"
                    + ", sin CA " + missingCA;
        }
    }
}
