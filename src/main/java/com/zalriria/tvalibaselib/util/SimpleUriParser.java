/*
 * Tries to open a URI string by matching its scheme, ignoring case, against three literal schemes
 * in order. The first matching branch decides the outcome: the first branch launches nothing, and
 * the other two start an activity for the URI. The result is true only when startActivity returned
 * without throwing.
 */
package com.zalriria.tvalibaselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SimpleUriParser {
    public static final String TVTAOAPK_SCHEME = "";
    public static final String TVTAOSDK_SCHEME = "";
    public static final String TVTAOEXT_SCHEME = "";

    public SimpleUriParser() {
    }

    public static boolean parse(Context context, String uri) {
        boolean isGarvoTraUri = false;

        Uri u;
        try {
            u = Uri.parse(uri);
        } catch (Exception e) {
            return isGarvoTraUri;
        }

        // The first match wins, so a scheme equal to an earlier literal never reaches a later
        // branch.
        if ("".equalsIgnoreCase(u.getScheme())) {
            // This scheme is not opened here.
        } else if ("".equalsIgnoreCase(u.getScheme())) {
            try {
                Intent t = new Intent();
                t.setData(Uri.parse(uri));
                // An activity started from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK (268435456), or startActivity throws.
                if (!(context instanceof Activity)) {
                    t.addFlags(268435456);
                }

                context.startActivity(t);
                isGarvoTraUri = true;
            } catch (Exception e) {
            }
        } else if ("".equalsIgnoreCase(u.getScheme())) {
            try {
                Intent t = new Intent("", u);
                // Same new-task rule as the branch above; this branch also sets an explicit intent
                // action alongside the URI.
                if (!(context instanceof Activity)) {
                    t.addFlags(268435456);
                }

                context.startActivity(t);
                isGarvoTraUri = true;
            } catch (Exception e) {
                // A failed launch only prints the trace, so the method still returns false.
                e.printStackTrace();
            }
        }

        return isGarvoTraUri;
    }
}
