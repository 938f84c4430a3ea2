// Stand-in for the AVMP signing SDK (a security service), not a rebuild: the error the SDK's
// calls throw, carrying a numeric error code.
package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {
    private final int errorCode;

    public JAQException(int errorCode) {
        super("JAQ error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
