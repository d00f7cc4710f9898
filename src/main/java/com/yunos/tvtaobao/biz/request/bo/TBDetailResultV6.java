package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The item detail (getdetail 6.0) as the host app hands it on: the program's detail bean.
 */
public class TBDetailResultV6 extends com.zalriria.tvdetail.bean.TBDetailResultV6 implements Serializable {
}
