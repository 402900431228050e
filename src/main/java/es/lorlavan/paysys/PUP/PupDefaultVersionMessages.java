package es.lorlavan.paysys.PUP;

// SHELL
public class PupDefaultVersionMessages {
}
