// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): a list of strings.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
