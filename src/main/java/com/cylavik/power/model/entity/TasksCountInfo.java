/*
 * Holds eight int task counters and passes them across an Android Parcel. writeToParcel writes the
 * counts in a fixed order, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.cylavik.power.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TasksCountInfo implements Parcelable {

    public SuccessMessageBean getSuccess_message() {
        return success_message;
    }

    public void setSuccess_message(SuccessMessageBean success_message) {
        this.success_message = success_message;
    }

    /**
     * Its type is this class's own SuccessMessageBean, which is neither Parcelable nor
     * Serializable; an instance built by CREATOR has it null.
     */
    private SuccessMessageBean success_message;

    /**
     * Each count is an int defaulting to 0, so an instance made by the no-argument constructor
     * reports zero for every count until it is set.
     */
    private int new_count;
    private int collecting_count;
    private int waiting_submit_count;
    private int waiting_valuate_count;
    private int valuating_count;
    private int valuate_return_count;
    private int valuate_completed_count;
    private int collect_abandon_count;

    public int getNew_count() {
        return new_count;
    }

    public void setNew_count(int new_count) {
        this.new_count = new_count;
    }

    public int getCollecting_count() {
        return collecting_count;
    }

    public void setCollecting_count(int collecting_count) {
        this.collecting_count = collecting_count;
    }

    public int getWaiting_submit_count() {
        return waiting_submit_count;
    }

    public void setWaiting_submit_count(int waiting_submit_count) {
        this.waiting_submit_count = waiting_submit_count;
    }

    public int getWaiting_valuate_count() {
        return waiting_valuate_count;
    }

    public void setWaiting_valuate_count(int waiting_valuate_count) {
        this.waiting_valuate_count = waiting_valuate_count;
    }

    public int getValuating_count() {
        return valuating_count;
    }

    public void setValuating_count(int valuating_count) {
        this.valuating_count = valuating_count;
    }

    public int getValuate_return_count() {
        return valuate_return_count;
    }

    public void setValuate_return_count(int valuate_return_count) {
        this.valuate_return_count = valuate_return_count;
    }

    public int getValuate_completed_count() {
        return valuate_completed_count;
    }

    public void setValuate_completed_count(int valuate_completed_count) {
        this.valuate_completed_count = valuate_completed_count;
    }

    public int getCollect_abandon_count() {
        return collect_abandon_count;
    }

    public void setCollect_abandon_count(int collect_abandon_count) {
        this.collect_abandon_count = collect_abandon_count;
    }


    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in the Parcel constructor. Swapping two writes here,
     * say valuating_count and valuate_return_count, would silently swap those two values on the
     * receiving side, since both are ints and nothing checks names. The flags argument is unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(new_count);
        parcel.writeInt(collecting_count);
        parcel.writeInt(waiting_submit_count);
        parcel.writeInt(waiting_valuate_count);
        parcel.writeInt(valuating_count);
        parcel.writeInt(valuate_return_count);
        parcel.writeInt(valuate_completed_count);
        parcel.writeInt(collect_abandon_count);
    }

    /**
     * Android finds this field by name to recreate instances; newArray returns an array of nulls
     * of the requested length.
     */
    public static final Creator<TasksCountInfo> CREATOR = new Creator<TasksCountInfo>() {
        @Override
        public TasksCountInfo createFromParcel(Parcel parcel) {
            return new TasksCountInfo(parcel);
        }

        @Override
        public TasksCountInfo[] newArray(int i) {
            return new TasksCountInfo[i];
        }
    };

    // Reads the counts in the order writeToParcel writes them; success_message is not parcelled
    protected TasksCountInfo(Parcel parcel) {
        new_count = parcel.readInt();
        collecting_count = parcel.readInt();
        waiting_submit_count = parcel.readInt();
        waiting_valuate_count = parcel.readInt();
        valuating_count = parcel.readInt();
        valuate_return_count = parcel.readInt();
        valuate_completed_count = parcel.readInt();
        collect_abandon_count = parcel.readInt();
    }

    /**
     * Leaves all counts 0 and success_message null, to be filled through the setters.
     */
    public TasksCountInfo() {
    }

    /**
     * Separate from StructureTreeInfo.SuccessMessageBean despite identical fields; the two types
     * are not assignable to each other.
     */
    public static class SuccessMessageBean {

        private int message_level;
        private String message;

        public int getMessage_level() {
            return message_level;
        }

        public void setMessage_level(int message_level) {
            this.message_level = message_level;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
