package es.lorlavan.paysys.PUP;

// SHELL
public class Pup16Decoder {
}
