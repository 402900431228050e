package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 171 messages, so this version uses the one known layout (PupDefaultDecoder).
class Pup171Decoder extends PupDefaultDecoder {

    private Pup171Decoder() {
    }
}
