/*
 * Lists the card kinds that NfcUtil maps the service's card type text onto with valueOf.
 */
package com.common.apiutil.nfc;

/*保存nfc类型*/
public enum CardTypeEnum {
    M0,
    M1,
    ISO15693,
    FELICA,
    ID_CARD,
    TYPE_A,
    TYPE_B,
    CPU
}
