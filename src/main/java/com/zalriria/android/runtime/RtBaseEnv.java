package com.zalriria.android.runtime;

import com.zalriria.common.util.RtEnv;

/**
 * The host's name for the runtime store: get and set are RtEnv's, on the same records.
 */
public class RtBaseEnv extends RtEnv {
}
