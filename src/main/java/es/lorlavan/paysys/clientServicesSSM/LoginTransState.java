package es.lorlavan.paysys.clientServicesSSM;

// SHELL
public enum LoginTransState {
}
