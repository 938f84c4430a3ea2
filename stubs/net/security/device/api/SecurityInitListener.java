// Stand-in for the device-security SDK (a risk-control service), not a rebuild: told the init's
// result code (10000 means success).
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
