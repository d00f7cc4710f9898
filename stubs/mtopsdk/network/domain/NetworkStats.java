// Stand-in for the mtop SDK's network statistics of one call (outside code, see README "Stand-ins").
package mtopsdk.network.domain;

public class NetworkStats {
}
