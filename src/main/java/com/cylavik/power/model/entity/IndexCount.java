package com.cylavik.power.model.entity;

import com.alibaba.fastjson.a.b;

/**
 * The int counters read 0 until they are set, so a count that is never assigned looks the same as
 * a real zero.
 */
public class IndexCount {
    @b(b = "collecting_count")
    public int collectingCount;
    @b(b = "waiting_submit_count")
    public int waitingSubmitCount;
    @b(b = "valuate_return_count")
    public int valuateReturnCount;
    @b(b = "waiting_valuate_count")
    public int waitingValuateCount;
    @b(b = "collect_abandon_count")
    public int collectAbandonCount;
    @b(b = "valuate_completed_count")
    public int valuateCompletedCount;
    @b(b = "new_count")
    public int newCount;
    @b(b = "valuating_count")
    public int valuatingCount;
}
