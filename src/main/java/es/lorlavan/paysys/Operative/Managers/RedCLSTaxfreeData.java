package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;

import java.util.List;

/**
 * Data of a tax free petition: the products bought, the country of the card holder, the
 * operation (RTS identifier) they were paid with, the merchant, terminal, amount and currency.
 */
public class RedCLSTaxfreeData {

    private final List<RedCLSTaxfreeProduct> products;
    private final String paisTitular;
    private final String identificadorRTS;
    private final String comercio;
    private final String terminal;
    private final String importe;
    private final String moneda;

    public RedCLSTaxfreeData(List<RedCLSTaxfreeProduct> products, String paisTitular, String identificadorRTS,
                             String comercio, String terminal, String importe, String moneda) {
        this.products = products;
        this.paisTitular = paisTitular;
        this.identificadorRTS = identificadorRTS;
        this.comercio = comercio;
        this.terminal = terminal;
        this.importe = importe;
        this.moneda = moneda;
    }

    public List<RedCLSTaxfreeProduct> getProducts() {
        return products;
    }

    public String getPaisTitular() {
        return paisTitular;
    }

    public String getIdentificadorRTS() {
        return identificadorRTS;
    }

    public String getComercio() {
        return comercio;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getImporte() {
        return importe;
    }

    public String getMoneda() {
        return moneda;
    }
}
