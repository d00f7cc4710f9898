package com.zalriria.common.bean;

import java.io.Serializable;

/**
 * The mockData part of a detail v6 answer, read through Gson.
 */
public class MockData implements Serializable {
}
