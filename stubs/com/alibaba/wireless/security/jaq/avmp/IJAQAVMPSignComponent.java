// Stand-in for the AVMP signing SDK (a security service), not a rebuild: the signing component
// that SecurityGuardManager hands out.
package com.alibaba.wireless.security.jaq.avmp;

import com.alibaba.wireless.security.jaq.JAQException;

public interface IJAQAVMPSignComponent {
    boolean initialize() throws JAQException;

    /** A signature of {@code data}, as text bytes; different data signs differently. */
    byte[] avmpSign(int signType, byte[] data) throws JAQException;
}
