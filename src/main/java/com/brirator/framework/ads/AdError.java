/*
 * Pairs an error code with a message for reporting load and show failures, and prints both in
 * toString.
 */
package com.brirator.framework.ads;

public class AdError {
    int mCode;
    String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
