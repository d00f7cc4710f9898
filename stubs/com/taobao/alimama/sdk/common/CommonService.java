// Stand-in for the Alimama ad SDK: the service that turns an ad click URL into a click id.
package com.taobao.alimama.sdk.common;

public interface CommonService {

    String handleAdUrlForClickId(String adUrl, String clickType);

    String handleAdUrlForClickId(String adUrl, boolean fromSdkUrl);
}
