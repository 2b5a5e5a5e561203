// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): SIP transport types.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP
}
