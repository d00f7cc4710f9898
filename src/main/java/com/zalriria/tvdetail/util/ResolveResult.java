package com.zalriria.tvdetail.util;

/**
 * 收参结果类型
 */
public enum ResolveResult {
    /**
     * 收参异常
     */
    RESOLVE_ERROR,
    /**
     * 收参成功
     */
    RESOLVE_SUCCESS,
    /**
     * 飞猪 Shop 重定向
     */
    FEI_ZHU_REDIRECT,
    /**
     * 其他重定向
     */
    OTHER_REDIRECT
}
