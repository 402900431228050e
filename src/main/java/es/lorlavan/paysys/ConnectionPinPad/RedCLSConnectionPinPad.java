package es.lorlavan.paysys.ConnectionPinPad;

// SHELL
public interface RedCLSConnectionPinPad {
}
