package icg.tpv.entities.webservice.central;

public class ProductAssociationData {
}
