/*
 * Model contract with a single teardown hook, onDestroy.
 */
package com.zalriria.common.base;

public interface IModel {
    /**
     * 此方法调用表明Activity已经destroy，最好在本方法中清除相关引用避免内存泄露
     */
    public void onDestroy();
}
