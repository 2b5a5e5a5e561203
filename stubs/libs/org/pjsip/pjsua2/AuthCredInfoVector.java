// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): a list of credentials.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
