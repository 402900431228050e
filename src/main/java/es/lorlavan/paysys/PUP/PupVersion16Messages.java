package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 16 messages, so this version uses the one known layout (PupDefaultVersionMessages).
class PupVersion16Messages extends PupDefaultVersionMessages {

    private PupVersion16Messages() {
    }
}
