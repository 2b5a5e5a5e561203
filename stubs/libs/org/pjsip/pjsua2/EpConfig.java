// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): the library settings (defaults only).
package org.pjsip.pjsua2;

public class EpConfig {
}
