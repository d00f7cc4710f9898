package com.zalriria.tvdetail.util;

import java.io.Serializable;

/**
 * Serialized by name; renaming or removing a constant breaks saved instances.
 */
public enum DetailShopType implements Serializable {
    NORMAL,             // 普通商家
    TMALL,              // 天猫
    TIANMAOGUOJI,       // 天猫国际
    SUPERMARKET,        // 淘宝超市
    FEIZHU,             // 飞猪
    ALIHEALTH,          // 阿里健康

    XINXUAN             //天猫新选
}
