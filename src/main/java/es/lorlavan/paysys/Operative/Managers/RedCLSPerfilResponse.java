/*
 * Holds a merchant terminal's profile flags and offline-operation limits, filled either by Gson
 * through the no-argument constructor and the @SerializedName keys, or by hand from two org.json
 * objects. The JSON constructor reads the main object for the preauthorization, refund,
 * manual-entry, DCC and minimum-ticket settings. It reads the optional second object for the AFT
 * flag and the nested parametrosOffline block. Fields not found keep Java defaults (false, 0,
 * null), except the two flags that default to true. After construction only the three offline
 * setters are public, so the other values stay as parsed.
 */
package es.lorlavan.paysys.Operative.Managers;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSPerfilResponse {

	@SerializedName("permitePreauto")
	private boolean permitePreauto;
	@SerializedName("esAlipay")
	private boolean esAlipay;
	@SerializedName("permiteEntradaManual")
	private boolean permiteEntradaManual;
	@SerializedName("permiteDevolSinOrigin")
	private boolean permiteDevolSinOrigin;
	@SerializedName("permiteDevolMultiCom")
	private boolean permiteDevolMultiCom;
	@SerializedName("permiteOff")
	private boolean permiteOff;
	@SerializedName("permiteDCC")
	private boolean permiteDCC;
	@SerializedName("importMinTicket")
	private BigDecimal importMinTicket;
	/**
	 * Gson maps this from the comercioAFT key, while the JSON constructor takes it only from the
	 * second object.
	 */
	@SerializedName("comercioAFT")
	private boolean esComercioAFT;
	/**
	 * The JSON constructor fills this from parametrosOffline.maxFileSize, not from a key named
	 * limOpOff.
	 */
	@SerializedName("limOpOff")
	private long limOpOff;
	/**
	 * The JSON constructor fills this from parametrosOffline.maxImporte.
	 */
	@SerializedName("limImpOff")
	private double limImpOff;
	@SerializedName("initOffline")
	private boolean initOffline;
	/**
	 * Comma-split list from parametrosOffline; null when the key is absent.
	 */
	@SerializedName("listaAID")
	private List<String> listaAID;
	@SerializedName("maxTotalImporte")
	private double maxTotalImporte;
	@SerializedName("maxTotalOperaciones")
	private long maxTotalOpOff;
	@SerializedName("paises")
	private List<String> paises;
	@SerializedName("tiempoMaxSesion")
	private long tiempoMaxSesion;
	@SerializedName("ciersIdRTS")
	private String ciersIdRTS;
	@SerializedName("notificationType")
	private String notificationType;

	public RedCLSPerfilResponse() {
	}

	/**
	 * Delegates with no second object, so the AFT flag and every offline setting keep their
	 * defaults.
	 */
	public RedCLSPerfilResponse(JSONObject obj){
		this(obj, null);
	}

	/**
	 * Each key is checked with has() before it is read, so an absent key leaves its field
	 * untouched. A present key holding a value of the wrong type raises JSONException, which ends
	 * parsing at that point and keeps whatever was set before it.
	 */
	public RedCLSPerfilResponse(JSONObject obj, JSONObject afterPerfilResponse){
		try {
			if (obj.has("esAlipay")) {
				setEsAlipay(obj.getBoolean("esAlipay"));
			}

			if (obj.has("permitePreauto")) {
				setPermitePreauto(obj.getBoolean("permitePreauto"));
			} else {
				// With no permitePreauto key, preauthorization is allowed by default.
				setPermitePreauto(true);
			}

			// The stored flag is the negation of devSinOrig: true in the message yields false
			// here. When the key is missing, returns without origin are allowed.
			if (obj.has("devSinOrig")) {
				setPermiteDevolSinOrigin(!obj.getBoolean("devSinOrig"));
			} else {
				setPermiteDevolSinOrigin(true);
			}

			if (obj.has("devMultiCom")) {
				setPermiteDevolMultiCom(obj.getBoolean("devMultiCom"));
			}

			if (obj.has("entradaManual")) {
				setPermiteEntradaManual(obj.getBoolean("entradaManual"));
			}

			if (obj.has("permiteDCC")) {
				setPermiteDCC(obj.getBoolean("permiteDCC"));
			}

			// The value is first read as a string so that an empty string leaves importMinTicket
			// null. A non-empty value is then read as a double, so "5.5" becomes BigDecimal 5.5
			// through valueOf, which uses the double's decimal text.
			if (obj.has("importMinTicket")) {
				String sImportMinTicket = obj.getString("importMinTicket");

				if (!sImportMinTicket.isEmpty()) {
					setImportMinTicket(BigDecimal.valueOf(obj.getDouble("importMinTicket")));
				}
			}

			// The AFT flag and the offline data come only from the second object, so a null second
			// object skips both blocks.
			if (afterPerfilResponse != null && afterPerfilResponse.has("comercioAFT")) {
				setComercioAFT(afterPerfilResponse.getBoolean("comercioAFT"));
			}

			if (afterPerfilResponse != null && afterPerfilResponse.has("parametrosOffline")) {
				JSONObject parametrosOfflineObj = afterPerfilResponse.getJSONObject("parametrosOffline");

				if (parametrosOfflineObj.has("enable")) {
					setPermiteOff(parametrosOfflineObj.getBoolean("enable"));
				}
				if (parametrosOfflineObj.has("initOffline")) {
					initOffline = parametrosOfflineObj.getBoolean("initOffline");
				}

				// listaAID arrives as one comma-separated string: "a,b" becomes [a, b] and ""
				// becomes a one-element list holding an empty string. Arrays.asList gives a
				// fixed-size list, so entries cannot be added or removed.
				if (parametrosOfflineObj.has("listaAID")) {
					listaAID = Arrays.asList(parametrosOfflineObj.getString("listaAID").split(","));
				}

				if (parametrosOfflineObj.has("maxImporte")) {
					setLimImpOff(parametrosOfflineObj.getDouble("maxImporte"));
				}

				if (parametrosOfflineObj.has("maxFileSize")) {
					setLimOpOff(parametrosOfflineObj.getLong("maxFileSize"));
				}

				if (parametrosOfflineObj.has("maxTotalImporte")) {
					maxTotalImporte = parametrosOfflineObj.getDouble("maxTotalImporte");
				}

				if (parametrosOfflineObj.has("maxTotalOperaciones")) {
					maxTotalOpOff = parametrosOfflineObj.getLong("maxTotalOperaciones");
				}

				if (parametrosOfflineObj.has("paises")) {
					// Same comma split as listaAID, with the same fixed-size result.
					paises = Arrays.asList(parametrosOfflineObj.getString("paises").split(","));
				}

				if (parametrosOfflineObj.has("tiempoMaxSesion")) {
					tiempoMaxSesion = parametrosOfflineObj.getLong("tiempoMaxSesion");
				}
				if (parametrosOfflineObj.has("ciersIdRTS")) {
					ciersIdRTS = parametrosOfflineObj.getString("ciersIdRTS");
				}
				if (parametrosOfflineObj.has("notificationType")) {
					notificationType = parametrosOfflineObj.getString("notificationType");
				}
			}
		}catch (JSONException e){
			new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false
			);
		}
	}

	/**
	 * Sets only the seven flags and the minimum ticket amount, so the offline fields keep their
	 * defaults.
	 */
	RedCLSPerfilResponse(boolean esAlipay, boolean permitePreauto, boolean permiteDevolSinOrigin, boolean permiteDevolMultiCom,
					 boolean permiteEntradaManual, boolean permiteDCC, BigDecimal importMinTicket, boolean esComercioAFT) {
		setEsAlipay(esAlipay);
		setPermitePreauto(permitePreauto);
		setPermiteDevolSinOrigin(permiteDevolSinOrigin);
		setPermiteDevolMultiCom(permiteDevolMultiCom);
		setPermiteEntradaManual(permiteEntradaManual);
		setPermiteDCC(permiteDCC);
		setImportMinTicket(importMinTicket);
		setComercioAFT(esComercioAFT);
	}

    private void setPermitePreauto(boolean permitePreauto) {
        this.permitePreauto = permitePreauto;
    }

    private void setImportMinTicket(BigDecimal importMinTicket) {
        this.importMinTicket = importMinTicket;
    }

    private void setPermiteDevolSinOrigin(boolean permiteDevolSinOrigin) {
        this.permiteDevolSinOrigin = permiteDevolSinOrigin;
    }

    private void setPermiteDCC(boolean permiteDCC) {
        this.permiteDCC = permiteDCC;
    }

    private void setPermiteEntradaManual(boolean permiteEntradaManual) {
        this.permiteEntradaManual = permiteEntradaManual;
    }

    private void setEsAlipay(boolean esAlipay) {
        this.esAlipay = esAlipay;
    }

    private void setPermiteDevolMultiCom(boolean permiteDevolMultiCom) {
        this.permiteDevolMultiCom = permiteDevolMultiCom;
    }

    private void setComercioAFT(boolean esComercioAFT) {
        this.esComercioAFT = esComercioAFT;
    }

	/**
	 * When built from JSON, this is true only if parametrosOffline carried initOffline set to
	 * true.
	 */
	public boolean canInitOffline() {
		return initOffline;
	}

	public String getCiersIdRTS() {
		return ciersIdRTS;
	}

	public BigDecimal getImportMinTicket() {
        return importMinTicket;
    }

    public double getLimImpOff() {
        return limImpOff;
    }

    public long getLimOpOff() {
        return limOpOff;
    }

    /**
     * Returns null unless listaAID was present in the offline parameters.
     */
    public List<String> getListaAID() {
        return listaAID;
    }

    public double getMaxTotalImporte() {
        return maxTotalImporte;
    }

    public long getMaxTotalOpOff() {
        return maxTotalOpOff;
    }

	public String getNotificationType() {
		return notificationType;
	}

	public List<String> getPaises() {
        return paises;
    }

    public boolean isEsAlipay() {
        return esAlipay;
    }

    public boolean isEsComercioAFT() {
        return esComercioAFT;
    }

    public boolean isPermiteDCC() {
        return permiteDCC;
    }

    public boolean isPermiteDevolMultiCom() {
        return permiteDevolMultiCom;
    }

    public boolean isPermiteDevolSinOrigin() {
        return permiteDevolSinOrigin;
    }

    public boolean isPermiteEntradaManual() {
        return permiteEntradaManual;
    }

    public boolean isPermitePreauto() {
        return permitePreauto;
    }

    public boolean permiteOff() {
        return permiteOff;
    }

    public void setLimImpOff(double limImpOff) {
        this.limImpOff = limImpOff;
    }

    public void setLimOpOff(long limOpOff) {
        this.limOpOff = limOpOff;
    }

    public void setPermiteOff(boolean permiteOff) {
        this.permiteOff = permiteOff;
    }

    @Override
    public String toString() {
        // Lists only the eight values taken by the package-private constructor and leaves out the
        // offline settings.
        return "RedCLSPerfilResponse{" +
                "esAlipay=" + isEsAlipay() +
                ", permitePreauto=" + isPermitePreauto() +
                ", permiteDevolSinOrigin=" + isPermiteDevolSinOrigin() +
                ", permiteDevolMultiCom=" + isPermiteDevolMultiCom() +
                ", permiteEntradaManual=" + isPermiteEntradaManual() +
                ", permiteDCC=" + isPermiteDCC() +
                ", importMinTicket=" + getImportMinTicket() +
                ", esComercioAFT=" + isEsComercioAFT() +
                '}';
    }
}
