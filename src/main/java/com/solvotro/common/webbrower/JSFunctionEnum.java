package com.solvotro.common.webbrower;

/**
 * The commands a page sends to the web screen.
 */
public enum JSFunctionEnum {
    /** Share a link; answered with r 1 or an error. */
    jsShareNet,
    /** Pay in the ABC bank app; answered with the bank's reply. */
    payCallBankABC,
    /** The page signed the user out; no answer. */
    zntLogOut
}
