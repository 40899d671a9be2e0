/*
 * Names whose name() strings are used as Intent extra keys, as in PandaPayBrowser.
 */
package cn.galsavo.core.common.constants;

public enum Code {
    CANCEL, PAYURL, ISWXPAY, OutTradeNo
}
