// Stand-in for the security SDK's simulator check (outside code, see README "Stand-ins").
package com.alibaba.wireless.security.open.simulatordetect;

import com.alibaba.wireless.security.open.SecException;

public interface ISimulatorDetectComponent {
    boolean isSimulator() throws SecException;
}
