package com.zalriria.common.proxy;

/**
 * 模块代理接口
 */
public interface ModuleProxyHelper {
}
