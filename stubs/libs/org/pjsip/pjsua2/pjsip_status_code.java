// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): SIP status codes.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_RINGING(180, "Ringing"), PJSIP_SC_OK(200, "OK"), PJSIP_SC_UNAUTHORIZED(401, "Unauthorized");

    private final int value;
    final String reason;

    pjsip_status_code(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int swigValue() {
        return value;
    }
}
