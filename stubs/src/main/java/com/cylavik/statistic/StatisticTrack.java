// Stand-in for the maker's statistics SDK (com.cylavik.statistic, not in the tree): one tracked event of a page.
// commit() and send() hand it to StatisticAgent, which keeps it in memory.
package com.cylavik.statistic;

public class StatisticTrack {

    public enum StatisticTrackType {
        CLICK
    }

    /** A page that events belong to. */
    public interface IPageTrack {
        String getPageName();
    }

    public final StatisticTrackType type;
    public final IPageTrack page;
    public final int position;
    public final String extra;

    public StatisticTrack(StatisticTrackType type, IPageTrack page, int position, String extra) {
        this.type = type;
        this.page = page;
        this.position = position;
        this.extra = extra;
    }

    public String getEventId() {
        return "";
    }

    /** Queues the event with the agent. */
    public void commit() {
        StatisticAgent.getInstance().tracks.add(this);
    }

    /** Sends the event at once; with no collector to send to, it is recorded the same way. */
    public void send() {
        commit();
    }
}
