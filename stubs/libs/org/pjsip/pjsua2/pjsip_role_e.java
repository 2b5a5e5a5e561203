// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): the side of a call: UAC placed it, UAS received it.
package org.pjsip.pjsua2;

public enum pjsip_role_e {
    PJSIP_ROLE_UAC, PJSIP_ROLE_UAS
}
