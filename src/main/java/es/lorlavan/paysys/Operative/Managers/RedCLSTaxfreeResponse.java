/*
 * Parses the tax free answer of the iTPVPC service. An answer is taken as failed when it has a
 * codigo element or lacks a comercio element; then only the status and message are set. Otherwise
 * every merchant, operation and amount field is read by tag name, and each producto block becomes
 * a RedCLSTaxfreeProduct. Both failure paths end with status 45.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Response of a tax free petition: the merchant's data, the operation and the amounts of
 * the tax refund, and the products it covers. A failed petition has status
 * {@link #STATUS_TAXFREE_ERROR}.
 */
public class RedCLSTaxfreeResponse extends RedCLSGenericOperativeResponse {

    /**
     * Status given to every failed tax free response, both when the petition throws and when the
     * answer is an error.
     */
    public static final int STATUS_TAXFREE_ERROR = 45;

    /**
     * The lazy group and DOTALL let each block be matched on its own, even across line breaks:
     * "<producto>A</producto><producto>B</producto>" yields A and B, where a greedy group would
     * yield one block spanning both.
     */
    private static final Pattern PRODUCT = Pattern.compile("<producto>(.*?)</producto>", Pattern.DOTALL);

    private String nombre_comercio;
    private String comercio;
    private String terminal;
    private String direccion;
    private String localidad;
    private String provincia;
    private String codPostal;
    private String cif;
    private String factura;
    private String identificadorRTS;
    private String fechaOperacion;
    private String horaOperacion;
    private String baseImponible;
    private String importe;
    private String cuota;
    private String comisionIva;
    private String importeDevolver;
    private String paisTitular;
    private final List<RedCLSTaxfreeProduct> products = new ArrayList<>();

    /**
     * Whatever status super(e) set is replaced by 45.
     */
    RedCLSTaxfreeResponse(RedCLSProcesoErroneoException e) {
        super(e);
        setStatus(STATUS_TAXFREE_ERROR);
    }

    RedCLSTaxfreeResponse(String response) {
        super(response);
        String codigo = RedCLSXmlParser.parserCampoRespuesta(response, "codigo");
        // An answer without a comercio element is also an error, even with no codigo; the early
        // return leaves every field null and the product list empty.
        if (codigo != null || RedCLSXmlParser.parserCampoRespuesta(response, "comercio") == null) {
            setStatus(STATUS_TAXFREE_ERROR);
            // Example: codigo C with descripcion D gives msgKO "C : D".
            setMsgKO(codigo + " : " + RedCLSXmlParser.parserCampoRespuesta(response, "descripcion"));
            return;
        }
        // Status 0 is set before the fields are read; a field the answer lacks just stays null.
        setStatus(0);
        nombre_comercio = RedCLSXmlParser.parserCampoRespuesta(response, "nombreComercio");
        comercio = RedCLSXmlParser.parserCampoRespuesta(response, "comercio");
        terminal = RedCLSXmlParser.parserCampoRespuesta(response, "terminal");
        direccion = RedCLSXmlParser.parserCampoRespuesta(response, "direccion");
        localidad = RedCLSXmlParser.parserCampoRespuesta(response, "localidad");
        provincia = RedCLSXmlParser.parserCampoRespuesta(response, "provincia");
        codPostal = RedCLSXmlParser.parserCampoRespuesta(response, "codPostal");
        cif = RedCLSXmlParser.parserCampoRespuesta(response, "cif");
        factura = RedCLSXmlParser.parserCampoRespuesta(response, "factura");
        identificadorRTS = RedCLSXmlParser.parserCampoRespuesta(response, "identificadorRTS");
        fechaOperacion = RedCLSXmlParser.parserCampoRespuesta(response, "fechaOperacion");
        horaOperacion = RedCLSXmlParser.parserCampoRespuesta(response, "horaOperacion");
        baseImponible = RedCLSXmlParser.parserCampoRespuesta(response, "baseImponible");
        importe = RedCLSXmlParser.parserCampoRespuesta(response, "importe");
        cuota = RedCLSXmlParser.parserCampoRespuesta(response, "cuota");
        comisionIva = RedCLSXmlParser.parserCampoRespuesta(response, "comisionIva");
        importeDevolver = RedCLSXmlParser.parserCampoRespuesta(response, "importeDevolver");
        paisTitular = RedCLSXmlParser.parserCampoRespuesta(response, "paisTitular");
        // Product blocks are searched in the whole answer, but their descripcion, cantidad,
        // tipoIva and importe are read only from the text of each block, so one product's tags
        // never fill another's.
        Matcher matcher = PRODUCT.matcher(response);
        while (matcher.find()) {
            String product = matcher.group(1);
            // Products are added in the order their blocks appear in the answer.
            products.add(new RedCLSTaxfreeProduct(
                    RedCLSXmlParser.parserCampoRespuesta(product, "descripcion"),
                    RedCLSXmlParser.parserCampoRespuesta(product, "cantidad"),
                    RedCLSXmlParser.parserCampoRespuesta(product, "tipoIva"),
                    RedCLSXmlParser.parserCampoRespuesta(product, "importe")));
        }
    }

    public String getNombre_comercio() {
        return nombre_comercio;
    }

    public String getComercio() {
        return comercio;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getCodPostal() {
        return codPostal;
    }

    public String getCif() {
        return cif;
    }

    public String getFactura() {
        return factura;
    }

    public String getIdentificadorRTS() {
        return identificadorRTS;
    }

    public String getFechaOperacion() {
        return fechaOperacion;
    }

    public String getHoraOperacion() {
        return horaOperacion;
    }

    public String getBaseImponible() {
        return baseImponible;
    }

    public String getImporte() {
        return importe;
    }

    public String getCuota() {
        return cuota;
    }

    public String getComisionIva() {
        return comisionIva;
    }

    public String getImporteDevolver() {
        return importeDevolver;
    }

    public String getPaisTitular() {
        return paisTitular;
    }

    /**
     * Returns the list held by the response itself, so changes made by the caller show in it.
     */
    public List<RedCLSTaxfreeProduct> getProducts() {
        return products;
    }
}
