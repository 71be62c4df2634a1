/*
 * Holds static lookup tables keyed by numeric page-id strings, filled once by the static
 * initializer when the class is first loaded. For the seven ids 1000 to 1006 it stores both a name
 * and a PageTrack wrapping that same name, so pageNames.get(id) and
 * pageTracks.get(id).getPageName() give the same string. parentPageCodes covers many more ids,
 * most of which have no name or track entry, and maps each to one of those seven. All three are
 * public, mutable HashMaps with no synchronization.
 */
package com.cylavik.power.utils;

import com.cylavik.statistic.StatisticTrack;

import java.util.HashMap;

public class PageTrackMap {

    /**页面id对应的页面名*/
    public static final HashMap<String, String> pageNames = new HashMap<>();
    /**PageTrack对象*/
    public static final HashMap<String, StatisticTrack.IPageTrack> pageTracks = new HashMap<>();
    /**页面id对应的上级页面id*/
    public static final HashMap<String, String> parentPageCodes = new HashMap<>();

    static {
        // Each page gets a name entry and a track entry built from the identical string; adding a
        // page needs both puts with the same id, or name and track lookups will disagree.
        pageNames.put("1000", "index");
        pageTracks.put("1000", new PageTrack("index"));

        pageNames.put("1001", "collect");
        pageTracks.put("1001", new PageTrack("collect"));

        pageNames.put("1002", "login");
        pageTracks.put("1002", new PageTrack("login"));

        pageNames.put("1003", "task_list");
        pageTracks.put("1003", new PageTrack("task_list"));

        pageNames.put("1004", "camera");
        pageTracks.put("1004", new PageTrack("camera"));

        pageNames.put("1005", "more");
        pageTracks.put("1005", new PageTrack("more"));

        pageNames.put("1006", "preview_single");
        pageTracks.put("1006", new PageTrack("preview_single"));


        // 1000 is its own parent. 1004, 1005 and 1006 have no parent entry here, so
        // parentPageCodes.get for them returns null even though they are parents of other ids.
        parentPageCodes.put("1000", "1000");
        parentPageCodes.put("1001", "1000");
        parentPageCodes.put("1002", "1000");
        parentPageCodes.put("1003", "1000");

        // Ids such as 1026 have a parent but no pageNames or pageTracks entry, so a name lookup
        // for them returns null.
        parentPageCodes.put("1026", "1000");
        parentPageCodes.put("1027", "1000");
        parentPageCodes.put("1028", "1000");

        // Children of 1005 stop one step up: 1007 maps to 1005, and 1005 itself has no entry to
        // continue from.
        parentPageCodes.put("1007", "1005");
        parentPageCodes.put("1008", "1005");

        parentPageCodes.put("1009", "1003");
        parentPageCodes.put("1010", "1003");
        parentPageCodes.put("1031", "1003");
        parentPageCodes.put("1033", "1003");
        parentPageCodes.put("1032", "1003");
        parentPageCodes.put("1034", "1003");
        parentPageCodes.put("1035", "1003");
        parentPageCodes.put("1040", "1003");
        parentPageCodes.put("1041", "1003");
        parentPageCodes.put("1042", "1003");
        parentPageCodes.put("1043", "1003");
        parentPageCodes.put("1044", "1003");
        parentPageCodes.put("1045", "1003");
        parentPageCodes.put("1046", "1003");
        parentPageCodes.put("1047", "1003");
        parentPageCodes.put("1049", "1003");

        parentPageCodes.put("1060", "1001");
        parentPageCodes.put("1061", "1001");
        parentPageCodes.put("1062", "1001");
        parentPageCodes.put("1063", "1001");
        parentPageCodes.put("1013", "1001");
        parentPageCodes.put("1081", "1001");
        parentPageCodes.put("1082", "1001");
        parentPageCodes.put("1091", "1001");
        parentPageCodes.put("1092", "1001");
        parentPageCodes.put("1070", "1001");
        parentPageCodes.put("1071", "1001");
        parentPageCodes.put("1072", "1001");
        parentPageCodes.put("1073", "1001");
        parentPageCodes.put("1110", "1001");
        parentPageCodes.put("1111", "1001");

        parentPageCodes.put("1101", "1006");
        parentPageCodes.put("1101", "1006");

        // These six ids all resolve to 1004, which has a name and a track but no parent entry.
        parentPageCodes.put("1020", "1004");
        parentPageCodes.put("1021", "1004");
        parentPageCodes.put("1022", "1004");
        parentPageCodes.put("1023", "1004");
        parentPageCodes.put("1024", "1004");
        parentPageCodes.put("1025", "1004");
    }


    /**
     * Gives StatisticTrack the page name through IPageTrack; the name is fixed in the constructor
     * and there is no setter.
     */
    public static class PageTrack implements StatisticTrack.IPageTrack {
        private String pageName;

        public PageTrack(String name){
            this.pageName = name;
        }

        @Override
        public String getPageName() {
            return this.pageName;
        }
    }

}
