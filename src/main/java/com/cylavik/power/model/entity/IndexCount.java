/*
 * Per-status task counters filled by fastjson, each @JSONField mapping a snake_case key such as
 * waiting_submit_count onto a camelCase int; a missing key leaves its counter at 0.
 */
package com.cylavik.power.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class IndexCount {
    @JSONField(name = "collecting_count")
    public int collectingCount;
    @JSONField(name = "waiting_submit_count")
    public int waitingSubmitCount;
    @JSONField(name = "valuate_return_count")
    public int valuateReturnCount;
    @JSONField(name = "waiting_valuate_count")
    public int waitingValuateCount;
    @JSONField(name = "collect_abandon_count")
    public int collectAbandonCount;
    @JSONField(name = "valuate_completed_count")
    public int valuateCompletedCount;
    @JSONField(name = "new_count")
    public int newCount;
    @JSONField(name = "valuating_count")
    public int valuatingCount;
}
