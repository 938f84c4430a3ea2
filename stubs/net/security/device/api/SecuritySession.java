// Stand-in for the device-security SDK (a risk-control service), not a rebuild: a session token
// with its result code (10000 means success).
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;

    public SecuritySession(int code, String session) {
        this.code = code;
        this.session = session;
    }
}
