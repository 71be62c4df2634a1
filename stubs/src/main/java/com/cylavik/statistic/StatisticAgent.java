// Stand-in for the maker's statistics SDK (com.cylavik.statistic, not in the tree): records the tracked events
// and the last reported location in memory.
package com.cylavik.statistic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticAgent {

    private static final StatisticAgent INSTANCE = new StatisticAgent();

    public final List<StatisticTrack> tracks = new CopyOnWriteArrayList<>();
    public volatile String latitude;
    public volatile String longitude;

    public static StatisticAgent getInstance() {
        return INSTANCE;
    }

    public void recordLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
