/*
 * Holds status codes for tasks and collect items, each enum carrying an int value and a
 * description that the constructor drops, plus static checks that turn a raw status int into
 * permissions such as editing, syncing or completing. The checks look up values() by that int, so
 * they depend on each value matching its constant's declaration position.
 */
package com.cylavik.power.utils;

public class Const {

    public static class CodeTable {
        public static final int[] codes = {0, 1, 99, 100, 101, 102, 103, 104};
    }


    public enum TaskStatusEnum {
        NEW(0, "新创建"),
        COLLECTING(1, "采集中"),
        COMPLETE_COLLECT(2, "待提交评估"),
        SUBMITED(3, "已提交评估"),
        AUDITING(4, "评估中"),
        REJECT(5, "评估驳回"),
        END(6, "评估结束"),
        EVALUATE_FAIL(7, "评估失败"),
        DISCARD(8, "采集人员放弃"),
        FORBIDDEN(9, "不准入")
        ;

        private int value;

        TaskStatusEnum(int value, String desc) {
            this.value = value;
        }

        /**
         * Returns true for NEW, COLLECTING, COMPLETE_COLLECT and REJECT, the same set canEdit
         * accepts; for example 6 maps to END and gives false, and ints of 10 or more also give
         * false.
         */
        public static  boolean isShouldSyncToServer(int statusValue) {
            boolean result = false;
            // Only the upper bound is checked, so a negative int would reach the values() index
            // and throw.
            if (statusValue < values().length) {
                switch (TaskStatusEnum.values()[statusValue]) {
                    case NEW:
                    case COLLECTING:
                    case COMPLETE_COLLECT:
                    case REJECT:
                        result = true;
                        break;
                }
            }
            return result;
        }

        public static boolean isRejectTask(int statusValue) {
            boolean result = false;
            if (statusValue < values().length) {
                switch (TaskStatusEnum.values()[statusValue]) {
                    case REJECT:
                        result = true;
                        break;
                }
            }
            return result;
        }

        /**
         * Drafts are NEW, COLLECTING and COMPLETE_COLLECT; REJECT, which isShouldSyncToServer and
         * canEdit accept, is left out.
         */
        public static boolean isDraft(int statusValue) {
            boolean result = false;
            if (statusValue < values().length) {
                switch (TaskStatusEnum.values()[statusValue]) {
                    case NEW:
                    case COLLECTING:
                    case COMPLETE_COLLECT:
                        result = true;
                        break;
                }
            }
            return result;
        }

        public static boolean canEdit(int taskStatusValue) {
            boolean result = false;
            if (taskStatusValue < values().length) {
                switch (TaskStatusEnum.values()[taskStatusValue]) {
                    case NEW:
                    case COLLECTING:
                    case COMPLETE_COLLECT:
                    case REJECT:
                        result = true;
                        break;
                }
            }
            return result;
        }

        public static boolean canComplete(int taskStatusValue) {
            // The length check runs first, so 10 or more short-circuits to false before indexing.
            return taskStatusValue < values().length && COLLECTING == values()[taskStatusValue];
        }

        public static boolean canUpdate(int taskStatusValue) {
            return taskStatusValue < values().length && REJECT == values()[taskStatusValue];
        }

        public int getValue() {
            return value;
        }
    }


    public enum CollectItemStatusEnum {
        NEW(0, "未采集"),
        COMPLETE_COLLECT(1, "采集完成"),
        AUDITING(2, "审核中"),
        REJECT(3, "审核驳回"),
        PASSED(4, "审核通过");

        private int value;

        CollectItemStatusEnum(int value, String desc) {
            this.value = value;
        }

        /**
         * No range check here: the int must be 0 to 4, and anything else throws
         * ArrayIndexOutOfBoundsException. NEW, COMPLETE_COLLECT and REJECT are editable; AUDITING
         * and PASSED are not.
         */
        public static boolean canEdit(int collectItemStatusValue) {
            boolean result = false;
            switch (CollectItemStatusEnum.values()[collectItemStatusValue]) {
                case NEW:
                case COMPLETE_COLLECT:
                case REJECT:
                    result = true;
                    break;
            }
            return result;
        }

        public int getValue() {
            return value;
        }
    }
}
