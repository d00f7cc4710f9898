package com.zalriria.common.util;

/**
 * The SDK's component registered with Baichuan's authorization hook at start-up (TvBuyInit).
 */
public class AuthComponent {
}
