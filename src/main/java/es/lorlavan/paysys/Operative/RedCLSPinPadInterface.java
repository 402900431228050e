package es.lorlavan.paysys.Operative;

// SHELL
public interface RedCLSPinPadInterface {
}
