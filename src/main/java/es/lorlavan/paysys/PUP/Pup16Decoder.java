package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 16 messages, so this version uses the one known layout (PupDefaultDecoder).
class Pup16Decoder extends PupDefaultDecoder {

    private Pup16Decoder() {
    }
}
