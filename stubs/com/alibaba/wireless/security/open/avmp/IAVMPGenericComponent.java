// Stand-in for the AVMP signing SDK (a security service), not a rebuild: only the instance type
// that the project declares a field of.
package com.alibaba.wireless.security.open.avmp;

public interface IAVMPGenericComponent {
    interface IAVMPGenericInstance {
    }
}
