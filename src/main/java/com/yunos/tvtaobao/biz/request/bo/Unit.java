package com.yunos.tvtaobao.biz.request.bo;

/**
 * The detail's unit (its first apiStack entry): the program's unit bean.
 */
public class Unit extends com.zalriria.tvdetail.bean.taobao.Unit {
}
