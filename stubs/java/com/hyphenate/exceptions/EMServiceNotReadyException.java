// Stand-in for the Hyphenate IM SDK (com.hyphenate): a call was asked for while no account is signed in.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {

    public EMServiceNotReadyException(String desc) {
        super(201, desc);
    }
}
