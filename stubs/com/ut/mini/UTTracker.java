// Stand-in for the UT analytics tracker (outside code, see README "Stand-ins"): keeps every hit and page event it is given, for a test to read.
package com.ut.mini;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final Map<String, String> pageProperties = new HashMap<>();
    public final Map<String, String> nextPageProperties = new HashMap<>();

    public void send(Map<String, String> hit) {
        hits.add(hit);
    }

    public void pageAppear(Object page, String pageName) {
        UTPageHitHelper.getInstance().currentPage = pageName;
        Map<String, String> hit = new HashMap<>(nextPageProperties);
        nextPageProperties.clear();
        hit.put("_event_id", "2001");
        hit.put("_page", pageName);
        hits.add(hit);
    }

    public void pageDisAppear(Object page) {
        Map<String, String> hit = new HashMap<>(pageProperties);
        hit.put("_event_id", "2001-end");
        hit.put("_page", String.valueOf(page));
        hits.add(hit);
        pageProperties.clear();
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) {
            pageProperties.putAll(properties);
        }
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }
}
