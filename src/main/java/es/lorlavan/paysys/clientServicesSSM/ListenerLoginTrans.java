package es.lorlavan.paysys.clientServicesSSM;

// SHELL
public interface ListenerLoginTrans {
}
