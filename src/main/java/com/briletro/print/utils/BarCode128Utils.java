/*
 * Builds the byte command that makes a printer draw a Code 128 barcode: a fixed three-byte header,
 * one length byte, the payload, then a trailing 10. The type picks the payload layout: set A or B
 * puts a two-byte set selector before the raw characters, set C packs digit pairs and switches
 * between C and B, and any other type sends the raw bytes with no selector.
 */
package com.briletro.print.utils;

import java.util.ArrayList;
import java.util.List;

public class BarCode128Utils {

    /**
     * Upper and lower case letters select the same branch; a null type throws NullPointerException
     * from the string switch.
     */
    public static byte[] gainBarCode128(String str, String type) {
        List<Integer> barCode128 = new ArrayList<>();

        /* 设置条形码打印指令 */
        barCode128.add(0x1D);
        barCode128.add(0x6B);
        barCode128.add(0x49);

        switch (type) {
            case "A":
            case "a": {
                /* 添加长度 */
                barCode128.add(str.length() + 2);
                barCode128.add((int) '{');
                barCode128.add((int) 'A');

                for (int i = 0; i < str.length(); i++) {
                    // Masking keeps only the low 8 bits, so a character above 0xFF is sent as a
                    // different byte.
                    int j = str.charAt(i) & 0xFF;
                    barCode128.add(j);
                }
            }
            break;
            case "B":
            case "b": {
                /* 添加长度 */
                barCode128.add(str.length() + 2);
                barCode128.add((int) '{');
                barCode128.add((int) 'B');
                for (int i = 0; i < str.length(); i++) {
                    int j = str.charAt(i) & 0xFF;
                    barCode128.add(j);
                }
            }
            break;
            case "C":
            case "c": {
                Boolean number = false;
                //char子符
                number = str.length() < 2 || !isNumber(str.charAt(0), str.charAt(1));
                // This is a placeholder at index 3, overwritten below once the real payload size
                // is known.
                barCode128.add(str.length());
                for (int i = 0; i < str.length(); i++) {
                    if (i < (str.length() - 1) && isNumber(str.charAt(i), str.charAt(i + 1))) {
                        if (!number) {
                            barCode128.add((int) '{');
                            barCode128.add((int) 'C');
                        }
                        // Two digits become one value from 0 to 99, e.g. "12" is sent as 12.
                        barCode128.add(Integer.parseInt(String.valueOf(str.charAt(i)) + String.valueOf(str.charAt(i + 1))));
                        i += 1;
                        number = true;
                    } else {
                        if (number) {
                            barCode128.add((int) '{');
                            barCode128.add((int) 'B');
                        }
                        int j = str.charAt(i) & 0xFF;
                        barCode128.add(j);
                        number = false;
                    }
                }

                // Example "1234A": after the length come {,C,12,34,{,B,A. The size of 11 minus the
                // 4 leading bytes gives 7; the trailing 10 is added later and is not counted.
                barCode128.set(3, barCode128.size() - 4);

            }
            break;
            default: {
                barCode128.add(str.length());
                for (int i = 0; i < str.length(); i++) {
                    int j = str.charAt(i) & 0xFF;
                    barCode128.add(j);
                }
            }
            break;
        }

        barCode128.add(10);
        byte[] sendData = new byte[barCode128.size()];
        for (int i = 0; i < barCode128.size(); i++) {
            sendData[i] = (byte) (barCode128.get(i) & 0xFF);
        }
        return sendData;
    }

    /**
     * Returns true only when both characters are ASCII digits (codes 48 to 57). The loop returns
     * as soon as both have matched.
     */
    private static Boolean isNumber(char chara, char charb) {
        Boolean ischa = false;
        Boolean ischb = false;
        for (int i = 48; i <= 57; i++) {
            if (i == chara) {
                ischa = true;
            }
            if (i == charb) {
                ischb = true;
            }
            if (ischa && ischb) {
                return true;
            }
        }

        return ischa && ischb;
    }

}
