/*
 * Shows images one per page in a vertical pager. The images come from a JSON array in the intent
 * extra "user_info_imgs" when one is present, and otherwise from a built-in list. onCreate parses
 * the intent before it builds the adapter and the indicator, so both are sized from the final
 * list. The up and down keys move one page at a time, but only while the pager is idle; the page
 * change listener tracks that state.
 */
package com.zalriria.common.useragree;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.com.R;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;

public class UserInfoActivity extends AppCompatActivity {


    VerticalViewPager vp;
    PositionIndicator positionIndicator;
    /**
     * Default list of image addresses, kept unless the intent supplies a non-empty array.
     */
    String[] imgs = new String[] {
            "https://img.alicdn.com/tps/i4/TB1MEzaGoY1gK0jSZFCSuwwqXXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1Nrm_Gbr1gK0jSZR0SuvP8XXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1ZKW8GXY7gK0jSZKzSuuikpXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1PLi8GXY7gK0jSZKzSuuikpXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1d1HdGbj1gK0jSZFuSuwrHpXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1OwrcGa61gK0jSZFlSutDKFXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1vnrXGkL0gK0jSZFxSutWHVXa.jpg",
    };
    PagerAdapter adapter;

    /**
     * Replaces imgs only when the extra is non-empty and parses as a JSON array with at least one
     * element. Malformed JSON is logged and otherwise ignored, so the defaults remain.
     */
    private void parseIntent() {
        String userInfoTips = getIntent().getStringExtra("user_info_imgs");
        if (!TextUtils.isEmpty(userInfoTips)) {
            try {
                JSONArray array = new JSONArray(userInfoTips);
                if (array != null && array.length() > 0) {
                    int size = array.length();
                    imgs = new String[size];
                    for(int i = 0; i < size; i++) {
                        imgs[i] = array.getString(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(R.layout.activity_agree);
        vp = (VerticalViewPager)findViewById(R.id.vp);
        positionIndicator = (PositionIndicator)findViewById(R.id.pos_indicator);
        positionIndicator.setVisibility(View.GONE);
        // setTotalSteps returns a height, which is written into the indicator's layout params so
        // that its size follows the image count.
        int height = positionIndicator.setTotalSteps(imgs.length);
        ViewGroup.LayoutParams params = positionIndicator.getLayoutParams();
        params.height = height;
        positionIndicator.setLayoutParams(params);
        try {
            // Swap in a scroller with a fixed paging speed
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(vp.getContext(), new FastOutSlowInInterpolator());
            // Any exception from the reflective lookup or assignment is swallowed, and the pager
            // then keeps its own scroller.
            scrollerField.set(vp, scroller);
        } catch (Exception e) {
        }
        adapter = new PagerAdapter(getSupportFragmentManager(), imgs);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Cached so that onKeyDown can ignore presses while a swipe or a settle animation
                // is still running.
                currentScrollState = state;
            }
        });
    }

    /**
     * Starts idle so that a key press is handled before any scroll has happened.
     */
    int currentScrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Returns true for up and down even at an edge or mid-scroll, so those keys are always
     * consumed; every other key goes to the superclass. The indicator step is updated together
     * with the animated page change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (currentScrollState == ViewPager.SCROLL_STATE_IDLE) {
                int currentItem = vp.getCurrentItem();
                // Up stops at the first image.
                if (currentItem - 1 >= 0) {
                    vp.setCurrentItem(currentItem - 1, true);
                    positionIndicator.setCurrentStep(currentItem - 1);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (currentScrollState == ViewPager.SCROLL_STATE_IDLE) {
                int currentItem = vp.getCurrentItem();
                // With the seven default images the last index is 6; at item 6 the test 7 <= 6
                // fails, so down does nothing.
                if (currentItem + 1 <= imgs.length - 1) {
                    vp.setCurrentItem(currentItem + 1, true);
                    positionIndicator.setCurrentStep(currentItem + 1);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
