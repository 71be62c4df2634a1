/*
 * Click statistic event tied to the index page, whose event id is the label passed to the
 * constructor.
 */
package com.cylavik.power.utils.track;

import com.cylavik.power.utils.PageTrackMap;
import com.cylavik.statistic.StatisticTrack;

public class ClickTrack extends StatisticTrack {

    private String label;

    public ClickTrack(String label) {
        super(StatisticTrackType.CLICK, new PageTrackMap.PageTrack(TrackHelper.PageName.pageIndex), -1, "");
        this.label = label;
    }

    @Override
    public String getEventId() {
        return label;
    }
}
