package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 15 messages, so this version uses the one known layout (PupDefaultDecoder).
class Pup15Decoder extends PupDefaultDecoder {

    private Pup15Decoder() {
    }
}
