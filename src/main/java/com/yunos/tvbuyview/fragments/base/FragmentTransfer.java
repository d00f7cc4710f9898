/*
 * Declares the add and remove operations on content fragments, which can be chained, plus a
 * destroy step.
 */
package com.yunos.tvbuyview.fragments.base;

public abstract class FragmentTransfer {
    public abstract FragmentTransfer add(boolean isNeedHideWhenStop, ContentFragment f);
    public abstract FragmentTransfer remove(ContentFragment f, boolean show);

    public abstract void destroy();
}
