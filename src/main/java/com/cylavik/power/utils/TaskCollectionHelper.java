/*
 * Keeps one process-wide current Task and edits the collection-rule trees of tasks: carrying
 * values from stored tasks into fresh draft templates, clearing values by collect method,
 * recording upload and sync results, and building submit parameters and display lists. A task's
 * rules are a tree: task.rule holds top-level CollectionRules, each with subRules, and methods
 * differ in whether they walk one level (getAllSubRules) or recurse to leaves (collectLeaves keeps
 * only type 1, collectLeafRules keeps all). Most writers persist through TaskDao.save. Methods
 * that read currentTask.draftId or currentTask.rule need setCurrentTask to have been called with a
 * non-null task first.
 */
package com.cylavik.power.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.local.db.TaskDao;
import com.cylavik.power.model.local.prefs.DraftPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskCollectionHelper {

    /**
     * Shared mutable state for the whole process; replaced by setCurrentTask and by the draft
     * loops below when a rebuilt task has the same draftId.
     */
    private Task currentTask;

    private TaskCollectionHelper() {

    }

    /**
     * Holder-class singleton: the instance is created when SingletonHolder is first initialized,
     * which the JVM does once, on the first getInstance call.
     */
    public static TaskCollectionHelper getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static TaskCollectionHelper instance = new TaskCollectionHelper();
    }


    public Task getCurrentTask() {
        return currentTask;
    }

    /**
     * Returns this so the call can be chained with another call on the helper.
     */
    public TaskCollectionHelper setCurrentTask(Task currentTask) {
        this.currentTask = currentTask;
        return this;
    }

    /**
     * For each task returned by the query, loads a fresh draft template, copies the stored task's
     * header and values into it, clears values collected with method rule in the group chosen by
     * ruleType, then saves. clearCollectionValues already saves, so each task is written twice. If
     * the rebuilt task has the current draftId it replaces currentTask, so later edits reach the
     * saved object.
     */
    public void updateDraftRecords(int rule, int ruleType) {
        List<Task> taskList = TaskDao.getInstance().queryByCreatedTime(FormatUtils.currentDateTime(), null, "<");

        for (Task task : taskList) {
            // The template from DraftPrefs becomes the task that is saved; the stored task only
            // supplies values, so rules absent from the template are dropped.
            Task _task = DraftPrefs.loadDraft();

            copyTaskFields(_task, task);

            clearCollectionValues(_task, rule, ruleType);

            TaskDao.getInstance().save(_task);

            if (_task.draftId.equals(currentTask.draftId)) {
                this.setCurrentTask(_task);
            }
        }
    }

    /**
     * Same rebuild as updateDraftRecords without clearing any values.
     */
    public void refreshDrafts() {

        List<Task> taskList = TaskDao.getInstance().queryByCreatedTime(FormatUtils.currentDateTime(), null, "<");

        for (Task task : taskList) {
            Task _task = DraftPrefs.loadDraft();

            copyTaskFields(_task, task);

            TaskDao.getInstance().save(_task);

            if (_task.draftId.equals(currentTask.draftId)) {
                this.setCurrentTask(_task);
            }
        }
    }


    /**
     * Header fields are copied straight across, except comboType, which comes from MyApplication
     * rather than the old task. Values are then matched by nameMapping between second-level rules:
     * template rules with no match keep their template values, and each _rule.nameMapping must be
     * non-null or equals throws.
     */
    private void copyTaskFields(Task _task, Task task) {
        _task.comboType = MyApplication.getComboType2();
        _task.draftId = task.draftId;
        _task.taskId = task.taskId;
        _task.taskStatus = task.taskStatus;
        _task.statusDesc = task.statusDesc;
        _task.wantedPrice = task.wantedPrice;
        _task.roadHaul = task.roadHaul;

        _task.carImage = task.carImage;
        _task.carName = task.carName;
        _task.carVin = task.carVin;
        _task.carLicense = task.carLicense;
        _task.createTime = task.createTime;

        // Only the subRules one level below task.rule are matched; values on deeper nodes are not
        // carried over.
        List<CollectionRules> _allRules = getAllSubRules(_task);
        List<CollectionRules> oldRules = getAllSubRules(task);

        for (CollectionRules _rule : _allRules) {
            for (CollectionRules oldRule : oldRules) {
                if (_rule.nameMapping.equals(oldRule.nameMapping)) {
                    _rule.collectionValue = oldRule.collectionValue;
                    _rule.localValue = oldRule.localValue;
                    _rule.collectMethod = oldRule.collectMethod;
                    // Stops at the first old rule with the same nameMapping, so if names repeat
                    // the earliest one in oldRules wins.
                    break;
                }
            }
        }
    }

    /**
     * Flattens exactly one level: the subRules of every top-level rule, in order. task.rule and
     * every subRules list must be non-null, since neither is checked.
     */
    public List<CollectionRules> getAllSubRules(Task task) {
        List<CollectionRules> list = new ArrayList<>();
        List<CollectionRules> rules = task.rule;
        for (CollectionRules rule : rules) {
            list.addAll(rule.subRules);
        }
        return list;
    }


    /**
     * Unlike updateDraftRecords, clears values on the stored tasks themselves without rebuilding
     * them from a template; each is saved inside clearCollectionValues.
     */
    public void clearAllDrafts(int method, int type) {

        List<Task> taskList = TaskDao.getInstance().queryByCreatedTime(FormatUtils.currentDateTime(), null, "<");

        for (Task _task : taskList) {
            clearCollectionValues(_task, method, type);

            if (_task.draftId.equals(currentTask.draftId)) {
                this.setCurrentTask(_task);
            }
        }
    }

    /**
     * A null task falls back to currentTask. type 1 selects type-1 leaves under top-level rules
     * mapped "car_img", type 2 those under "card_img", any other type all type-1 leaves of the
     * task. Only rules whose collectMethod equals method are reset: with leaves of methods [1, 2,
     * 2] and method 2, the last two are cleared and the first is kept. The task is saved even when
     * nothing matched.
     */
    public void clearCollectionValues(Task task, int method, int type) {
        if (task == null) {
            task = currentTask;
        }

        List<CollectionRules> rules = null;

        if (type == 1) {
            rules = getRulesByMapping(task, "car_img");
        } else if (type == 2) {
            rules = getRulesByMapping(task, "card_img");
        } else {
            rules = getLeafRulesOfTask(task);
        }

        for (CollectionRules rule : rules) {

            if (rule.collectMethod == method) {
                rule.isSync = false;
                rule.isChanged = false;
                rule.collectionValue = "";
                rule.localValue = "";
            }
        }
        TaskDao.getInstance().save(task);
    }


    /**
     * Works on currentTask in memory only and does not save. value wins over localValue, and
     * localValue is written into collectionValue, not localValue. If both are empty the loop goes
     * on to the next rule with the same nameMapping.
     */
    public void setCollectionValue(String nameMapping, String localValue, String value) {
        List<CollectionRules> rules = getAllSubRules(currentTask);
        for (CollectionRules rule : rules) {
            if (rule.nameMapping.equals(nameMapping)) {
                if (!TextUtils.isEmpty(value)) {
                    rule.collectionValue = value;
                    break;
                } else if (!TextUtils.isEmpty(localValue)) {
                    rule.collectionValue = localValue;
                    break;
                }
            }
        }
    }

    /**
     * Result is a map with one key, "submit_collection", holding an array of {keyword:
     * nameMapping, value: collectionValue} for each rule PowerUtils returns with a non-empty
     * value; with no values the array is empty but still present.
     */
    public HashMap<String, Object> buildSubmitParams(Task task) {
        HashMap<String, Object> params = new HashMap<>();

        JSONArray jsonArray = new JSONArray();

        List<CollectionRules> rules = PowerUtils.getInstance().collectLeafRules(task.rule, 1);
        for (CollectionRules rule : rules) {
            if (!TextUtils.isEmpty(rule.collectionValue)) {

                JSONObject object = new JSONObject();
                object.put("keyword", rule.nameMapping);
                object.put("value", rule.collectionValue);
                jsonArray.add(object);
            }
        }

        params.put("submit_collection", jsonArray);

        return params;
    }

    /**
     * Copies an upload result onto the rule of currentTask whose name is imageModel.id, then
     * saves. carImage is filled only while empty: it takes the remote URL when present, otherwise
     * the local path, so the first image recorded sets it.
     */
    public void onImageUploaded(ImageModel imageModel) {
        CollectionRules rules = PowerUtils.getInstance().findRuleByName(imageModel.id, currentTask.rule);

        // Nothing is changed or saved when no rule is found or the rule's nameMapping differs from
        // the image id.
        if (rules != null && imageModel.id.equals(rules.nameMapping)) {
            rules.isSync = imageModel.isSynced;
            rules.collectionStatus = imageModel.status;
            rules.localValue = imageModel.path;
            rules.collectionValue = imageModel.httpUrl;
            rules.isChanged = imageModel.isChanged;
            rules.collectMethod = imageModel.method;
            if (TextUtils.isEmpty(currentTask.carImage)) {
                if (!TextUtils.isEmpty(rules.collectionValue)) {
                    currentTask.carImage = rules.collectionValue;
                } else {
                    currentTask.carImage = rules.localValue;
                }
            }
            TaskDao.getInstance().save(currentTask);
        }
    }

    /**
     * Marks the stored rule synced, then copies values into the task header. The keyword checks
     * read the stored rule's collectionValue, while the nameMapping checks read the incoming
     * rule's collectionValue, so the two sources may differ.
     */
    public void onRuleSynced(CollectionRules rule) {
        CollectionRules rules = PowerUtils.getInstance().findRuleByName(rule.nameMapping, currentTask.rule);
        if (rules != null && rule.nameMapping.equals(rules.nameMapping)) {
            rules.isSync = true;

            if ("car_license".equals(rules.keyword)) {
                currentTask.carLicense = rules.collectionValue;
            } else if ("car_model".equals(rules.keyword)) {
                currentTask.carName = rules.collectionValue;
            }

            if (rule.nameMapping.equals("vin_word")) {
                currentTask.carVin = rule.collectionValue;
            } else if (rule.nameMapping.equals("haul")) {
                currentTask.roadHaul = rule.collectionValue;
            } else if (rule.nameMapping.equals("loan_price")) {
                currentTask.wantedPrice = rule.collectionValue;
            }

            TaskDao.getInstance().save(currentTask);
        }
    }

    /**
     * Returns every leaf under the given rule whatever its type, depth-first in list order; a rule
     * without children is returned as its own single leaf.
     */
    public List<CollectionRules> getLeafRules(CollectionRules rules) {
        List<CollectionRules> list = new ArrayList<>();
        collectLeafRules(rules, list);
        return list;
    }

    /**
     * No null check on rule, unlike collectLeaves, so a null child in subRules throws.
     */
    private void collectLeafRules(CollectionRules rule, List<CollectionRules> list) {
        if (rule.subRules != null && !rule.subRules.isEmpty()) {
            int len = rule.subRules.size();
            for (int i = 0; i < len; i++) {
                CollectionRules _rule = rule.subRules.get(i);
                collectLeafRules(_rule, list);
            }
        } else {
            list.add(rule);
        }
    }


    /**
     * Rewrites the list only when its first rule has type 1; otherwise the same list is returned
     * unchanged. The rewrite opens with a type-100 entry showing done/required counts, hides
     * supply_veh and supply_card rules that have no value, and may append a supply entry for
     * drafts. Example with required flags [1, 1, 0, 0]: header, rule 0, rule 1, optional header,
     * rule 2, rule 3.
     */
    public List<CollectionRules> buildDisplayRules(Context context, List<CollectionRules> rules) {
        List<CollectionRules> displayRules = new ArrayList<>();

        if (rules.size() > 0 && rules.get(0).type == 1) {

            CollectionRules requiredTitleRule = new CollectionRules();
            int requireCount = PowerUtils.getInstance().countRequiredImages(rules);
            int requireDoneCount = PowerUtils.getInstance().countRequiredUploaded(rules);
            requiredTitleRule.name = String.format(context.getString(R.string.required_images_title), requireDoneCount, requireCount);
            requiredTitleRule.type = 100;
            displayRules.add(requiredTitleRule);

            for (int i = 0; i < rules.size(); i++) {
                CollectionRules rule = rules.get(i);

                if (!TextUtils.isEmpty(rule.nameMapping)
                        && (rule.nameMapping.startsWith("supply_veh")
                        || rule.nameMapping.startsWith("supply_card"))) {

                    if (!TextUtils.isEmpty(rule.collectionValue) || !TextUtils.isEmpty(rule.localValue)) {
                        displayRules.add(rule);
                    }
                } else {
                    displayRules.add(rule);
                }

                // Looks at the input list, not displayRules, so a hidden supply rule still marks
                // where the required block ends; a header is inserted at every point where a
                // required rule is followed by a non-required one.
                if (i < rules.size() - 1
                        && rules.get(i).required == 1
                        && rules.get(i + 1).required != 1) {
                    requiredTitleRule = new CollectionRules();

                    // Optional counts are taken over the whole input list, not just the rules that
                    // follow this point.
                    requireCount = PowerUtils.getInstance().countOptionalImages(rules);
                    requireDoneCount = PowerUtils.getInstance().countOptionalUploaded(rules);
                    requiredTitleRule.name = String.format(context.getString(R.string.optional_images_title), requireDoneCount, requireCount);
                    requiredTitleRule.type = 100;
                    displayRules.add(requiredTitleRule);
                }
            }

            CollectionRules supplyRule = new CollectionRules();
            // Reads currentTask's status even when rules come from another task, so currentTask
            // must be set before this call.
            if (Const.TaskStatusEnum.isDraft(getInstance().getCurrentTask().taskStatus)) {//草稿的,需要显示补充照片

                // Any empty supply slot gives a type-1 "local_add" entry; when every supply slot
                // is filled, or none exist, a type-99 notice shows how many supply rules there
                // are.
                CollectionRules _rule = getInstance().findEmptySupplyRule(rules);

                if (_rule != null) {
                    supplyRule.type = 1;
                    supplyRule.nameMapping = "local_add";
                    supplyRule.name = "\u8865\u5145\u7167\u7247";
                } else {
                    supplyRule.type = 99;
                    supplyRule.nameMapping = "supplement_notice";
                    int supplymentsCount = countSupplyImages(rules);
                    supplyRule.name = context.getString(R.string.supplement_limit, String.valueOf(supplymentsCount));
                }

                displayRules.add(supplyRule);
            }
            rules = displayRules;
        }

        return rules;
    }

    /**
     * Counts supply_veh and supply_card rules whether or not they hold a value.
     */
    private int countSupplyImages(List<CollectionRules> rules) {
        int count = 0;

        for (CollectionRules rule : rules) {

            if (!TextUtils.isEmpty(rule.nameMapping)) {
                if ((rule.nameMapping.startsWith("supply_veh")
                        || rule.nameMapping.startsWith("supply_card"))) {
                    count++;
                }
            }
        }

        return count;
    }


    /**
     * Returns, in the order PowerUtils gives them, the rules whose collectionStatus is exactly
     * "refuse"; the comparison is case-sensitive.
     */
    public List<CollectionRules> getRefusedRules(Task task) {
        List<CollectionRules> rules = PowerUtils.getInstance().collectAllRules(task);

        List<CollectionRules> refuseRules = new ArrayList<>();
        List<CollectionRules> addRules = new ArrayList<>();

        int len = rules.size();
        for (int i = 0; i < len; i++) {
            CollectionRules rule = rules.get(i);
            if (!TextUtils.isEmpty(rule.collectionStatus) && rule.collectionStatus.equals("refuse")) {
                refuseRules.add(rule);
            }
        }

        if (addRules.size() > 0) {
            refuseRules.addAll(addRules);
        }

        return refuseRules;
    }

    /**
     * Collects type-1 leaves under every top-level rule; non-leaf nodes and leaves of other types
     * are left out.
     */
    public List<CollectionRules> getLeafRulesOfTask(Task task) {

        List<CollectionRules> list = new ArrayList<>();

        int len = task.rule.size();
        for (int i = 0; i < len; i++) {
            CollectionRules subRule = task.rule.get(i);

            collectLeaves(subRule, list);
        }

        return list;
    }

    /**
     * 车辆:car_img, 证件:card_img
     */
    public List<CollectionRules> getRulesByMapping(Task task, String mappingName) {

        // Only top-level rules are tested against mappingName, and every match contributes its
        // type-1 leaves, so two top-level "car_img" rules give leaves from both.
        List<CollectionRules> list = new ArrayList<>();

        int len = task.rule.size();
        for (int i = 0; i < len; i++) {
            CollectionRules rule = task.rule.get(i);
            if (rule.nameMapping != null && rule.nameMapping.equals(mappingName)) {
                collectLeaves(rule, list);
            }
        }
        return list;
    }

    /**
     * Null rules are skipped, branches are walked depth-first in list order, and branch nodes
     * themselves are never added.
     */
    public void collectLeaves(CollectionRules rule, List<CollectionRules> list) {
        if (rule == null) {
            return;
        }
        if (rule.subRules != null && !rule.subRules.isEmpty()) {
            int len = rule.subRules.size();
            for (int i = 0; i < len; i++) {
                CollectionRules _rule = rule.subRules.get(i);
                collectLeaves(_rule, list);
            }
        } else {
            if (rule.type == 1) {
                list.add(rule);
            }
        }
    }

    /**
     * Returns the first supply rule whose collectionValue and localValue are both empty, or null
     * when all supply rules hold a value or the list has none.
     */
    public CollectionRules findEmptySupplyRule(List<CollectionRules> rules) {

        for (CollectionRules rule : rules) {

            if (!TextUtils.isEmpty(rule.nameMapping)
                    && (rule.nameMapping.startsWith("supply_card")
                    || rule.nameMapping.startsWith("supply_veh"))
                    && TextUtils.isEmpty(rule.collectionValue) && TextUtils.isEmpty(rule.localValue)) {
                return rule;
            }
        }

        return null;
    }

}
