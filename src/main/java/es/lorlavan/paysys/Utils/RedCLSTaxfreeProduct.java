/*
 * Immutable holder of one tax free product. Its four values are kept as text, exactly as given,
 * and read back through the getters. Nothing is checked or converted, so nulls and number
 * formatting are left to the caller.
 */
package es.lorlavan.paysys.Utils;

/**
 * Product of a tax free petition: its description, units, tax free category and amount.
 */
public class RedCLSTaxfreeProduct {

    private final String descripcion;
    private final String cantidad;
    private final String tipoIva;
    private final String importe;

    public RedCLSTaxfreeProduct(String descripcion, String cantidad, String tipoIva, String importe) {
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.tipoIva = tipoIva;
        this.importe = importe;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getCantidad() {
        return cantidad;
    }

    public String getTipoIva() {
        return tipoIva;
    }

    public String getImporte() {
        return importe;
    }
}
