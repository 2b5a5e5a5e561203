// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): the library's lifecycle (create, init, transports, start, destroy).
package org.pjsip.pjsua2;

public class Endpoint {
    /** 0 none, 1 created, 2 initialised, 3 started. */
    private int step;
    private int transports;

    public void libCreate() throws Exception {
        if (step != 0) throw new Exception("library already created");
        step = 1;
    }

    public void libInit(EpConfig prm) throws Exception {
        if (step != 1) throw new Exception("libInit needs a created, uninitialised library");
        step = 2;
    }

    /** Returns the new transport's id. */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        if (step < 2) throw new Exception("transportCreate needs an initialised library");
        return transports++;
    }

    public void libStart() throws Exception {
        if (step != 2) throw new Exception("libStart needs an initialised library");
        step = 3;
    }

    public void libDestroy() throws Exception {
        if (step == 0) throw new Exception("library not created");
        step = 0;
        transports = 0;
    }

    public void delete() {
        step = 0;
    }
}
