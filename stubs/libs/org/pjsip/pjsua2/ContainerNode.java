// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): a node of the settings tree that configs are read from and written to (kept in memory).
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;

public class ContainerNode {
    private final Map<String, Object> entries = new HashMap<>();

    public ContainerNode readContainer(String name) throws Exception {
        return (ContainerNode) read(name);
    }

    public ContainerNode writeNewContainer(String name) throws Exception {
        ContainerNode child = new ContainerNode();
        entries.put(name, child);
        return child;
    }

    Object read(String name) throws Exception {
        if (!entries.containsKey(name)) throw new Exception("no entry named " + name);
        return entries.get(name);
    }

    void write(String name, Object value) {
        entries.put(name, value);
    }
}
