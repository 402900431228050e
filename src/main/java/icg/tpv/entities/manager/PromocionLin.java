package icg.tpv.entities.manager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Promotion applied to a sale line, as the ICG Manager promotion engine reports it: the promotion,
 * the text to print, the discount percentage and the amounts of the promotion and of the discount,
 * without and with taxes.
 */
@Root(strict=false)
public class PromocionLin {

    @Element(required=false)
    private int idpromocion;
    @Element(required=false)
    private String textoimprimir;
    @Element(required=false)
    private double dto;
    @Element(required=false)
    private double importepromocion;
    @Element(required=false)
    private double importepromocioniva;
    @Element(required=false)
    private double importedto;
    @Element(required=false)
    private double importedtoiva;

    public int getIdpromocion() {
        return idpromocion;
    }

    public String getTextoimprimir() {
        return textoimprimir;
    }

    public double getDto() {
        return dto;
    }

    public double getImportepromocion() {
        return importepromocion;
    }

    public double getImportepromocioniva() {
        return importepromocioniva;
    }

    public double getImportedto() {
        return importedto;
    }

    public double getImportedtoiva() {
        return importedtoiva;
    }
}
