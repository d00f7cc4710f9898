package com.zalriria.common.util;

import com.ali.auth.third.login.LoginServiceImpl;

/**
 * The member SDK's login service as this SDK uses it: SsotokenManager logs in with it by the shared SSO token.
 */
public class GarvoTraLoginServiceImpl extends LoginServiceImpl {
}
