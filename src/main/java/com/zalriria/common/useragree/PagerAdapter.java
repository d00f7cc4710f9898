/*
 * Supplies one ImgFragment per image string to a pager. Each fragment is created on its first
 * request and then cached in an array that has one slot per string, so the page count equals the
 * number of strings.
 */
package com.zalriria.common.useragree;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {

    String[] imgs;

    ImgFragment[] fragments;

    public PagerAdapter(final FragmentManager fm, String[] imgs) {
        super(fm);
        this.imgs = imgs;
        this.fragments = new ImgFragment[imgs.length];
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            fragments[position] = ImgFragment.newInstance(imgs[position], "" + position);
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

}
