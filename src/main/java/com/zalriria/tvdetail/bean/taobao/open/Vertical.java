package com.zalriria.tvdetail.bean.taobao.open;

import java.io.Serializable;

/**
 * The vertical (campaign) part of an open detail answer.
 */
public class Vertical implements Serializable {

    public VerticalBean verticals;
}
