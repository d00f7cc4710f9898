// Stand-in for the mtop SDK's settings (outside code, see README "Stand-ins"): the domains and the Call.Factory of an instance.
package mtopsdk.mtop.intf;

import mtopsdk.network.Call;

public class MtopSetting {
    public static void setMtopDomain(String instanceId, String online, String pre, String daily) {
        Mtop mtop = Mtop.getMtopInstance(instanceId);
        String[] given = {online, pre, daily};
        for (int i = 0; i < given.length; i++) {
            if (given[i] != null && !given[i].isEmpty()) {
                mtop.domains[i] = given[i];
            }
        }
    }

    public static void setCallFactoryImpl(String instanceId, Call.Factory factory) {
        Mtop.getMtopInstance(instanceId).callFactory = factory;
    }
}
