package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 185 to 187, 190 and 191 messages, so this version uses the one known layout (PupDefaultDecoder).
class PupLegacyDecoder extends PupDefaultDecoder {

    private PupLegacyDecoder() {
    }
}
