// Stand-in for the Hyphenate IM SDK (com.hyphenate): a call was to be ended while none is active.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {

    public EMNoActiveCallException(String desc) {
        super(1, desc);
    }
}
