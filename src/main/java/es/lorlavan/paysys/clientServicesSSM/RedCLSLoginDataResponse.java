package es.lorlavan.paysys.clientServicesSSM;

// SHELL
public class RedCLSLoginDataResponse {
}
