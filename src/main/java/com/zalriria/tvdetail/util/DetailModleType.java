package com.zalriria.tvdetail.util;

import java.io.Serializable;

/**
 * Enums serialize by constant name, so renaming a value breaks previously saved data.
 */
public enum DetailModleType implements Serializable {
    NORMAL,//普通详情
    QIANGOU,//抢购详情，和秒杀详情, 使用相同的详情
    JUHUASUAN,//聚划算 详情
    SECKKILL,//秒杀详情，和抢购详情, 使用相同的详情
    HUAFEICHONGZHI,// 移动 话费 、商品子订单 的DetailModle
    PRESALE,//预售 商品详情
    ALLPAYPRESALE;//预售 全款 商品详情

}
