package es.lorlavan.paysys.clientServicesSSM.logintransparente;

// SHELL
public class CifradoUtil {
}
