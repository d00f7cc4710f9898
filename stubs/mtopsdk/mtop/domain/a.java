// Stand-in for the mtop SDK's mock answer of a debug build (outside code, see README "Stand-ins"): code, headers, body.
package mtopsdk.mtop.domain;

import java.util.Map;

public class a {
    public int b;
    public Map c;
    public byte[] d;
}
