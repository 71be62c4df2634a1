/*
 * Shared singleton helpers for the collection screens: dialogs, keyboard, screen and GPS queries,
 * upgrade checks, and walking trees of CollectionRules, where top-level groups hold leaf items in
 * subRules. Rule helpers find, collect, validate and count those trees; validateRules recurses
 * down to the private validateRule and returns the first failing Response, which has code -3 and
 * the offending rule attached. signParams and buildSignedUrl sort request parameters by key in a
 * TreeMap, join them as key=value with "&", append a fixed salt and send the MD5 hex digest as
 * "signature". The image counters all go through buildImageModels, which reads the current task
 * from TaskCollectionHelper to find each rule's group.
 */
package com.cylavik.power.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.model.entity.Response;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.ui.activity.MainActivity;
import com.lzy.okgo.model.HttpParams;
import com.mobile.base.device.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.cylavik.component.upgradeui.UpgradeManager;
import tech.cylavik.component.upgrade.UpgradeInfo;
import tech.cylavik.component.upgrade.UpgradeListener;

/**
 * Keeps no per-call state apart from the upgradeListener field, so one shared instance serves
 * every caller.
 */
public class PowerUtils {

    /**
     * Lazy holder idiom: the JVM initialises SingletonHolder on the first call, so the single
     * instance is created once and thread-safely without locking.
     */
    public static PowerUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static PowerUtils instance = new PowerUtils();
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PowerUtils() {

    }

    /**
     * Result of locateRule: a top-level group of the rule tree plus its position in the list that
     * was searched.
     */
    public static class RuleLocation {
        /**
         * Stays null, with index 0 and subIndex -1, when locateRule finds no group.
         */
        public CollectionRules rule;
        /**
         * Group index
         */
        public int index;
        /**
         * In rule of group index
         */
        public int subIndex = -1;
    }

    /**
     * Needs an attached view, since the window token is what the input method closes against; a
     * detached view does nothing, and any exception is swallowed so callers need no guard.
     */
    public void hideKeyboard(View view) {
        try {
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Receives the result of checkUpgrade: no update shows a centred toast saying the app is
     * already up to date, otherwise showUpgradeDialog runs. The cast needs the context passed to
     * checkVersion to be an Activity, which checkUpgrade supplies.
     */
    private UpgradeListener upgradeListener = new UpgradeListener() {
        @Override
        public void onUpgradeResult(Context context, boolean hasNewVersion, UpgradeInfo upgradeInfo) {
            if (context != null) {
                if (!hasNewVersion) {
                    ToastUtil.showCenterToast(context, "已是最新版本");
                } else {
                    showUpgradeDialog((Activity) context);
                }
            }
        }
    };

    public void showUpgradeDialog(Activity activity) {
        // Builds a fresh UpgradeManager styled with the launcher icon and the main colour on each
        // call; none is kept after the silent check starts.
        UpgradeManager updateManager = new UpgradeManager();
        updateManager.setIcon(activity, 40, R.mipmap.ic_launcher);
        updateManager.setButtonColors(R.drawable.item_top_bottom_shape, activity.getResources().getColor(R.color.base_main));
        updateManager.setDialogColors(0, activity.getResources().getColor(R.color.base_main));
        updateManager.checkVersionSilently(activity, true);
    }

    /**
     * 检测升级
     */
    public void checkUpgrade(Activity activity) {
        // Unlike showUpgradeDialog, this check reports its result to upgradeListener. A found
        // update therefore starts a second, silent check in showUpgradeDialog that shows the
        // styled dialog.
        UpgradeManager updateManager = new UpgradeManager();
        updateManager.setIcon(activity, 40, R.mipmap.ic_launcher);
        updateManager.checkVersion(activity, true, upgradeListener);
    }

    public void showMessageDialog(Context context, String msg) {
        // Passing null labels and listeners keeps the layout's button texts, so both buttons only
        // dismiss.
        showConfirmDialog(context, msg, null, null, null, null);
    }

    public void showConfirmDialog(Context context, String msg, String confirm, String cancel, final View.OnClickListener listener,
                                  final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.AppTheme_dailog);
        // Not cancelable, so back presses and outside taps leave it open; only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        TextView messageV = dialog.getWindow().getDecorView().findViewById(R.id.dialog_content);
        Button confirmButton = dialog.getWindow().getDecorView().findViewById(R.id.sure);
        // A null or empty label keeps the text set in the layout; the same rule applies to the
        // cancel button.
        if (!TextUtils.isEmpty(confirm)) {
            confirmButton.setText(confirm);
        }
        Button cancelButton = dialog.getWindow().getDecorView().findViewById(R.id.cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        }
        messageV.setText(msg);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener may safely open
                // another dialog.
                dialog.dismiss();
                if (cancelListener != null) cancelListener.onClick(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Depth-first search on nameMapping in list order. A matching rule is returned before its own
     * subRules are searched, and the first hit wins. Any non-matching rule with subRules has its
     * subtree searched, including one whose nameMapping is null. A null list or no match gives
     * null.
     */
    public CollectionRules findRuleByName(String name,
                                          List<CollectionRules> rules) {
        if (rules != null) {
            for (CollectionRules rule : rules) {
                if (rule.nameMapping != null && rule.nameMapping.equals(name)) {
                    return rule;
                } else if (rule.subRules != null) {
                    CollectionRules targetRule = findRuleByName(name,
                            rule.subRules);
                    if (targetRule != null) {
                        return targetRule;
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Same search as findRuleByName without the null check on nameMapping, so any visited rule
     * with a null nameMapping throws NullPointerException.
     */
    @Deprecated
    public CollectionRules findRuleByNameUnchecked(String name,
                                                   List<CollectionRules> rules) {
        if (rules != null) {
            for (CollectionRules rule : rules) {
                if (rule.nameMapping.equals(name)) {
                    return rule;
                } else if (rule.subRules != null) {
                    CollectionRules targetRule = findRuleByNameUnchecked(name,
                            rule.subRules);
                    if (targetRule != null) {
                        return targetRule;
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Returns the position in task.rule of the group whose direct subRules hold a rule with the
     * same nameMapping; TextUtils.equals makes two nulls match. The break leaves only the inner
     * loop, so when several groups match, the last one wins. No match returns 0, the same as the
     * first group. Every group needs non-null subRules.
     */
    public int indexOfRuleGroup(CollectionRules rule, Task task) {
        int index = 0;
        for (int i = 0; i < task.rule.size(); i++) {
            List<CollectionRules> children = task.rule.get(i).subRules;
            for (CollectionRules collectionRules : children) {
                if (TextUtils.equals(collectionRules.nameMapping, rule.nameMapping)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Searches each group's subtree with findRuleByName, not the group itself, and keeps the first
     * group that holds a rule whose nameMapping equals name. buildImageModels passes a rule's id
     * as name here.
     */
    public RuleLocation locateRule(String name, List<CollectionRules> rules) {
        RuleLocation location = new RuleLocation();
        for (int i = 0; i < rules.size(); i++) {
            if (findRuleByName(name, rules.get(i).subRules) != null) {
                location.rule = rules.get(i);
                // The position of the match inside the group is not tracked; 0 only marks that a
                // group was found.
                location.subIndex = 0;
                location.index = i;
                break;
            }
        }
        return location;
    }

    /**
     * 采集所有collectionValue不为空的叶子节点
     */
    public List<CollectionRules> collectLeafRules(
            List<CollectionRules> rootRule, int ruleType) {
        List<CollectionRules> out = new ArrayList<CollectionRules>();
        // The list is filled by appendLeafRules, so any ruleType other than 1 yields an empty
        // list.
        appendLeafRules(rootRule, ruleType, out);
        return out;
    }

    /**
     * ruleType为1时添加所有collectionValue不为空的叶子节点
     */
    public void appendLeafRules(List<CollectionRules> rootRule, int ruleType,
                                List<CollectionRules> out) {
        // Any other ruleType leaves out unchanged.
        if (ruleType == 1) {
            for (CollectionRules rule : rootRule) {
                // 图片的父节点进行下一层递归
                if (rule.subRules != null) {
                    // A rule with a non-null but empty subRules list is treated as a parent here
                    // and adds nothing, unlike collectLeaves, which counts it as a leaf.
                    appendLeafRules(rule.subRules, 1, out);
                } else {
                    if (rule.collectionValue != null) {
                        out.add(rule);
                    }
                }
            }
        }
    }

    /**
     * 采集所有type为1的叶子节点
     */
    public List<CollectionRules> collectAllRules(Task task) {
        List<CollectionRules> out = new ArrayList<CollectionRules>();
        // Visits every top-level group in task order, so the output lists leaves depth-first,
        // group by group.
        for (int i = 0; i < task.rule.size(); i++) {
            CollectionRules rootRule = task.rule.get(i);
            collectLeaves(rootRule, out);
        }
        return out;
    }

    /**
     * 添加所有type为1的叶子节点
     */
    public void collectLeaves(CollectionRules rootRule,
                              List<CollectionRules> out) {
        // Null children inside subRules are skipped rather than failing.
        if (rootRule == null) {
            return;
        }
        // A null or empty subRules list makes the rule a leaf; only leaves with type 1 are kept.
        if (rootRule.subRules != null && !rootRule.subRules.isEmpty()) {
            for (int i = 0; i < rootRule.subRules.size(); i++) {
                collectLeaves(rootRule.subRules.get(i), out);
            }
        } else {
            if (rootRule.type == 1) {
                out.add(rootRule);
            }
        }
    }

    public List<CollectionRules> getUnsyncedRules(Task task) {
        List<CollectionRules> outs = new ArrayList<>();
        List<CollectionRules> allRules = new ArrayList<>();
        // Rejected tasks only consider the refused rules from TaskCollectionHelper; other tasks
        // consider every type-1 leaf.
        if (Const.TaskStatusEnum.isRejectTask(task.taskStatus)) {
            allRules = TaskCollectionHelper.getInstance().getRefusedRules(task);
        } else {
            allRules = collectAllRules(task);
        }
        for (int i = 0; i < allRules.size(); i++) {
            CollectionRules rule = allRules.get(i);
            // Unsynced means a non-empty local value whose isSync flag is still false.
            if (!TextUtils.isEmpty(rule.localValue) && !rule.isSync)
                outs.add(rule);
        }
        return outs;
    }

    /**
     * Type 1 rules fail only when both the remote collectionValue and the localValue are empty.
     * Other rules must have a value. A car_name rule gets a "please select" message, checked
     * first, and any other rule gets "please enter". Non-empty vin_word, haul and loan_price
     * values also get range checks. A failure returns code -3 with the rule attached.
     */
    private Response validateRule(CollectionRules rule) {
        Response data = new Response();
        if (rule.type == 1) {
            if (TextUtils.isEmpty(rule.collectionValue) && TextUtils.isEmpty(rule.localValue)) {
                data.code = -3;
                data.msg = "请您拍摄" + rule.name + "图片";
                data.rule = rule;
                return data;
            }
        } else {
            // Rules of any type other than 1 need a non-null nameMapping, because equals is called
            // on it here and below.
            if (TextUtils.isEmpty(rule.collectionValue) && rule.nameMapping.equals("car_name")) {
                data.code = -3;
                data.msg = "请您选择" + rule.name;
                data.rule = rule;
                return data;
            }
            if (TextUtils.isEmpty(rule.collectionValue) && rule.type != 1) {
                data.code = -3;
                data.msg = "请您输入" + rule.name;
                data.rule = rule;
                return data;
            }
            if (!TextUtils.isEmpty(rule.collectionValue)) {
                if (rule.nameMapping.equals("vin_word")) {
                    // Only the length is checked: 16 characters fail, while 17 or more pass
                    // whatever the characters are.
                    if (rule.collectionValue.length() < 17) {
                        data.code = -3;
                        data.msg = "请您输入正确的VIN码";
                        data.rule = rule;
                        return data;
                    }
                } else if (rule.nameMapping.equals("haul")) {
                    // The mileage is checked against 100 to 999900, which matches the message's
                    // 0.01 to 99.99 万公里. For example 100 is 0.01万 and 999900 is 99.99万. A
                    // non-numeric value, such as a lone ".", gets the same message.
                    if (!isNumber(rule.collectionValue) || Double.valueOf(rule.collectionValue) < 100 || Double.valueOf(rule.collectionValue) > 999900) {
                        data.code = -3;
                        data.msg = "输入行驶里程需在0.01——99.99万公里之间";
                        data.rule = rule;
                        return data;
                    }
                } else if (rule.nameMapping.equals("loan_price")) {
                    // Bounds are in units of ten thousand yuan, as the message says: "0.5" passes,
                    // "1000" and "0.001" fail, and text such as "abc" fails through isNumber.
                    if (!isNumber(rule.collectionValue) || Double.valueOf(rule.collectionValue) < 0.01 || Double.valueOf(rule.collectionValue) > 999.99
                            ) {
                        data.code = -3;
                        data.msg = "输入贷款金额需在0.01——999.99万元之间";
                        data.rule = rule;
                        return data;
                    }
                }
            }
        }
        // Code 0 with an empty message marks a passing rule.
        data.code = 0;
        data.msg = "";
        return data;
    }

    /**
     * Uses Double.valueOf as the test, so forms it accepts, such as "1e3" or a value with
     * surrounding spaces, also count as numbers.
     */
    private boolean isNumber(String value) {
        try {
            Double.valueOf(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public Response checkAllChanged(Task task) {
        Response data = new Response();
        List<CollectionRules> refusedRules = TaskCollectionHelper.getInstance().getRefusedRules(task);
        // Every refused rule must have been changed; the first unchanged one returns -3 with only
        // its name in msg, leaving the wording to the caller. No refused rules gives code 0.
        for (CollectionRules rule : refusedRules) {
            if (!rule.isChanged) {
                data.code = -3;
                data.msg = rule.name;
                data.rule = rule;
                return data;
            }
        }
        data.code = 0;
        data.msg = "";
        return data;
    }

    /**
     * A null list returns null, not a Response, so callers must check before reading code. Groups
     * with non-empty subRules are recursed, and leaves are validated only when required is 1. The
     * first failure in depth-first order is returned. A full pass returns a fresh Response with no
     * fields set, while validateRule sets code 0 explicitly.
     */
    public Response validateRules(List<CollectionRules> rules) {
        if (rules == null) {
            return null;
        }
        Response out = new Response();
        for (int i = 0; i < rules.size(); i++) {
            CollectionRules rule = rules.get(i);
            if (rule.subRules != null && !rule.subRules.isEmpty()) {
                Response result = validateRules(rule.subRules);
                if (result.code != 0) {
                    return result;
                }
            } else {
                if (rule.required == 1) {
                    Response result = validateRule(rule);
                    if (result.code != 0) {
                        return result;
                    }
                }
            }
        }
        return out;
    }

    /**
     * 生成uuid
     */
    public String generateUuid() {
        // Random UUID in its 36-character hyphenated text form.
        return UUID.randomUUID().toString();
    }

    /**
     * Changes params in place. It adds user, device and app fields, a nonce, and an optional
     * token, user name and location, then strips type markers, signs the first value of every key,
     * and adds "signature". Every field must be put before the loop so that it is signed.
     */
    public void signParams(HttpParams params) {
        if (params == null) return;
        // The TreeMap orders keys by String.compareTo, so the signed string lists them in that
        // order, for example app_version before mac before nonce.
        TreeMap<String, Object> tree = new TreeMap<String, Object>(
                new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
        // Needs getUserInfo() and its getAccount() to be non-null; a null user_id or user name is
        // left out rather than sent empty.
        if (MyApplication.getUserInfo().getUser_id() != null)
            params.put("user_id", MyApplication.getUserInfo().getUser_id());
        params.put("app_version", "1.6.0");
        params.put("phone_brand", android.os.Build.MODEL);
        params.put("mac", DeviceInfo.mac);
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("platform", "android");
        // Current time in milliseconds, so the signature differs from call to call.
        params.put("nonce", new Date().getTime());
        if (!TextUtils.isEmpty(MyApplication.getUserInfo().getToken())) {
            params.put("token", MyApplication.getUserInfo().getToken());
        }
        if (MyApplication.getUserInfo().getAccount().getName() != null)
            params.put("user_name", MyApplication.getUserInfo().getAccount().getName());

        // Longitude is sent only when latitude is non-empty.
        if (!TextUtils.isEmpty(MyApplication.getLatitude())) {
            params.put("latitude", MyApplication.getLatitude());
            params.put("longitude", MyApplication.getLongitude());
        }
        String signature = "";
        // values ending in "str" or "int" carry a type marker that is stripped here
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                // For example "abcstr" is signed and sent as "abc", and "5int" as the integer 5;
                // params is overwritten so the request carries the stripped value.
                if (entry.getValue().get(0).endsWith("str")) {
                    LogUtils.debug(" goto str :" + entry.getValue().get(0));
                    tree.put(entry.getKey(), entry.getValue().get(0).substring(0, entry.getValue().get(0).length() - 3));
                    params.put(entry.getKey(), entry.getValue().get(0).substring(0, entry.getValue().get(0).length() - 3));
                } else if (entry.getValue().get(0).endsWith("int")) {
                    LogUtils.debug(" goto int" + entry.getValue().get(0));
                    // A non-integer prefix, such as "xint", throws NumberFormatException, which is
                    // not caught here.
                    tree.put(entry.getKey(), Integer.valueOf(entry.getValue().get(0).substring(0, entry.getValue().get(0).length() - 3)));
                    params.put(entry.getKey(), Integer.valueOf(entry.getValue().get(0).substring(0, entry.getValue().get(0).length() - 3)).intValue());
                } else {
                    LogUtils.debug(" goto else" + entry.getValue().get(0));
                    // Unmarked values are signed as they are and are not rewritten in params.
                    tree.put(entry.getKey(), entry.getValue().get(0));
                }

            }
        }
        // Builds the canonical "key1=v1&key2=v2" string from each value's toString, in tree order.
        StringBuilder sb = new StringBuilder();
        for (String key : tree.keySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(tree.get(key));
        }
        try {
            // The salt follows the last value directly with no separator, and the salted string is
            // written to the debug log.
            sb.append("YOUR_SIGN_SALT");
            LogUtils.debug("get: " + sb.toString());

            org.bouncycastle.crypto.digests.MD5Digest digest = new org.bouncycastle.crypto.digests.MD5Digest();
            // Only UnsupportedEncodingException is caught; if it occurs, no signature parameter is
            // added.
            byte[] data = sb.toString().getBytes("utf8");
            digest.update(data, 0, data.length);
            byte[] out = new byte[digest.getDigestSize()];
            digest.doFinal(out, 0);

            // The 16-byte MD5 digest becomes 32 lowercase hex characters.
            signature = new String(org.bouncycastle.util.encoders.Hex.encode(out));
            params.put("signature", signature);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike signParams, it collects the fields in a local tree, leaves params untouched, and
     * returns url + "?" + the signed query. It does add latitude and longitude to bodyParams. When
     * needBody is false, only the common fields are signed. When it is true, body params and then
     * the first value of each URL param are added, so a URL param overwrites a body param with the
     * same key.
     */
    public String buildSignedUrl(boolean needBody, String url, HashMap<String, Object> bodyParams, HttpParams params, String body) {
        TreeMap<String, Object> tree = new TreeMap<String, Object>(
                new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
        if (MyApplication.getUserInfo().getUser_id() != null)
            tree.put("user_id", MyApplication.getUserInfo().getUser_id());
        tree.put("app_version", "1.6.0");
        tree.put("phone_brand", android.os.Build.MODEL);
        // mac is left out when null here, while signParams puts it as it is.
        if (DeviceInfo.mac != null)
            tree.put("mac", DeviceInfo.mac);
        tree.put("os_version", android.os.Build.VERSION.RELEASE);
        tree.put("platform", "android");
        // config_version is signed and sent here but not in signParams.
        tree.put("config_version", MyApplication.getConfigVersion2());
        if (MyApplication.getUserInfo().getAccount().getName() != null)
            tree.put("user_name", MyApplication.getUserInfo().getAccount().getName());

        // Location goes into bodyParams, not the tree, so it is signed only when needBody is true.
        if (bodyParams != null && !TextUtils.isEmpty(MyApplication.getLatitude())) {
            bodyParams.put("latitude", MyApplication.getLatitude());
            bodyParams.put("longitude", MyApplication.getLongitude());
        }
        if (MyApplication.getUserInfo().getUser_id() != null)
            tree.put("user_id", MyApplication.getUserInfo().getUser_id());
        // The token is read from getAccount() here, not from getUserInfo() as in signParams.
        if (!TextUtils.isEmpty(MyApplication.getUserInfo().getAccount().getToken()))
            tree.put("token", MyApplication.getUserInfo().getAccount().getToken());
        tree.put("nonce", new Date().getTime());
        String signature = "";
        if (needBody) {
            // get body params only
            if (bodyParams != null && !bodyParams.isEmpty()) {
                for (HashMap.Entry<String, Object> entry : bodyParams.entrySet()) {
                    tree.put(entry.getKey(), entry.getValue());
                }
            }
            // get other params
            if (params != null) {
                for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                    // Values are used as they are, with no "str"/"int" stripping; each key needs a
                    // non-empty list or get(0) throws.
                    tree.put(entry.getKey(), entry.getValue().get(0));
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String key : tree.keySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(tree.get(key));
        }
        try {
            org.bouncycastle.crypto.digests.MD5Digest digest = new org.bouncycastle.crypto.digests.MD5Digest();
            sb.append("YOUR_SIGN_SALT");
            byte[] data = sb.toString().getBytes("utf8");
            digest.update(data, 0, data.length);
            byte[] out = new byte[digest.getDigestSize()];
            digest.doFinal(out, 0);

            signature = new String(org.bouncycastle.util.encoders.Hex.encode(out));
            // The signature joins the tree only after the digest, so it goes into the URL without
            // being part of its own input.
            tree.put("signature", signature);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder urlBuilder = new StringBuilder();
        // A "data" entry is covered by the signature but left out of the query string.
        tree.remove("data");

        for (String key : tree.keySet()) {
            if (urlBuilder.length() > 0) {
                urlBuilder.append("&");
            }
            // Values are URL-encoded with the one-argument URLEncoder form (spaces become "+"),
            // while the signature was computed on the raw values.
            urlBuilder.append(key).append("=")
                    .append(URLEncoder.encode(tree.get(key).toString()));
        }
        return url + "?" + urlBuilder.toString();
    }

    public String formatNow() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; the output
        // uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * Empty input becomes the configured default image URL with no suffix. An http URL gets
     * qnImageSuffix when it contains a path like "/qnabc1.jpg", otherwise imageSuffix. Other
     * non-empty input, such as a local path, is returned unchanged.
     */
    public String appendImageSuffix(String input) {
        if (TextUtils.isEmpty(input)) {
            input = ConfigManager.getInstance().getConfig().defaultImageUrl;
        } else if (input.contains("http")) {
            Pattern pat = Pattern.compile("/qn[\\w]+.jpg");
            Matcher match = pat.matcher(input);
            if (match.find()) {
                input += ConfigManager.getInstance().getConfig().qnImageSuffix;
            } else {
                input += ConfigManager.getInstance().getConfig().imageSuffix;
            }
        }
        return input;
    }

    public int getScreenWidth(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getRealSize includes system bars, so the width is the full display width in pixels for
        // the current rotation.
        display.getRealSize(point);
        return point.x;
    }

    /**
     * Same marker stripping as signParams, for example "5int" becomes 5, but the result goes into
     * a HashMap serialised with fastjson, so key order is not sorted and params is not changed. A
     * null params or no non-empty entries gives null instead of "{}".
     */
    public String paramsToJson(HttpParams params) {
        HashMap<String, Object> tree = new HashMap<>();
        String json;
        if (params != null) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    if (entry.getValue().get(0).endsWith("str")) {
                        LogUtils.debug(" goto str :" + entry.getValue().get(0));
                        tree.put(entry.getKey(), entry.getValue().get(0).substring(0, entry.getValue().get(0).length() - 3));
                    } else if (entry.getValue().get(0).endsWith("int")) {
                        LogUtils.debug(" goto int" + entry.getValue().get(0));
                        tree.put(entry.getKey(), Integer.valueOf(entry.getValue().get(0).substring(0, entry.getValue().get(0).length() - 3)));
                    } else {
                        LogUtils.debug(" goto else" + entry.getValue().get(0));
                        tree.put(entry.getKey(), entry.getValue().get(0));
                    }

                }
            }
        }
        if (tree.isEmpty()) return null;
        json = JSON.toJSONString(tree);
        return json;
    }

    /**
     * Converts to units of ten thousand with two decimals, rounded down: "123456" gives "12.34"
     * and "9999" gives "0.99". Non-numeric text throws NumberFormatException from BigDecimal.
     */
    public String formatWanAmount(String amount) {
        if (TextUtils.isEmpty(amount)) return "0";
        BigDecimal bigDecimal = new BigDecimal(amount);
        BigDecimal target = bigDecimal.divide(new BigDecimal(10000), 2, BigDecimal.ROUND_DOWN);
        return target.toString();
    }

    /**
     * Reads the pattern written by formatNow in the default time zone; a null or unparsable
     * timestamp prints the stack trace and returns 0.
     */
    public long parseTimeMillis(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            millis = sdf.parse(timestamp).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    public void goToMain(Activity activity) {
        // to MainActivity
        Intent intent = new Intent(activity, MainActivity.class);
        // Opens MainActivity on the submitted-status view; REORDER_TO_FRONT brings an existing
        // instance forward instead of stacking a new one, and the caller is then finished.
        intent.putExtra("task_status", Const.TaskStatusEnum.SUBMITED.getValue());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Tests only that a GPS provider exists, not that it is enabled; a missing manager or provider
     * list gives false.
     */
    public boolean hasGpsProvider(Context context) {
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        List<String> providers = manager.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    public boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // No null check on the manager here, unlike hasGpsProvider.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isPhoneNumber(String input) {
        // Anchors make find() match the whole input: a "1" followed by exactly ten digits, such as
        // "10000000000", passes and 10 or 12 digits fail; null input throws.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    public void showCommitErrorDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.AppTheme_dailog);
        dialog.setCancelable(false);
        // Not cancelable and has a single button that only dismisses.
        dialog.setContentView(R.layout.dialog_commit_error);
        Button confirmButton = dialog.getWindow().getDecorView().findViewById(R.id.sure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Makes one model per rule even when the rule has no image; path, URL, status and reject
     * fields are copied only when a local or remote value exists. Requires a current task in
     * TaskCollectionHelper.
     */
    public ArrayList<ImageModel> buildImageModels(List<CollectionRules> rules) {
        ArrayList<ImageModel> imageModels = new ArrayList<ImageModel>();
        for (CollectionRules rule : rules) {
            ImageModel model = new ImageModel();
            if (rule.collectionValue != null || rule.localValue != null) {
                model.path = rule.localValue;
                model.httpUrl = rule.collectionValue;
                model.status = rule.collectionStatus;
                model.rejectReasonImageTip= rule.rejectReasonImageTip;
                model.rejectReason = rule.rejectReason;
            }
            List<CollectionRules> allRules = TaskCollectionHelper.getInstance().getCurrentTask().rule;
            // imageType is the group index from locateRule; when no group matches, it stays 0, the
            // same as the first group.
            model.imageType = PowerUtils.getInstance().locateRule(rule.id, allRules).index;
            model.required = rule.required;
            model.placeholder = rule.placeholder;
            model.placeholderTip = rule.tip;
            model.imgDesc = rule.name;
            model.id = rule.nameMapping;
            imageModels.add(model);
        }
        return imageModels;
    }

    public int countRequiredImages(List<CollectionRules> rules) {
        ArrayList<ImageModel> allModels = buildImageModels(rules);
        int num = 0;
        for (int i = 0; i < allModels.size(); i++) {
            ImageModel m = allModels.get(i);
            // Counts every required image, uploaded or not.
            if (m.required == 1) num++;
        }
        return num;
    }

    /**
     * Optional rules are counted when present, except supply_card* and supply_veh* ones, which
     * count only once they have a local path or URL. For example an empty optional "supply_card_1"
     * is not counted, while an empty optional "other" is.
     */
    public int countOptionalImages(List<CollectionRules> rules) {
        ArrayList<ImageModel> allModels = buildImageModels(rules);
        int num = 0;
        for (int i = 0; i < allModels.size(); i++) {
            ImageModel m = allModels.get(i);
            if (m.required != 1) {
                // m.id is the rule's nameMapping, so optional rules need a non-null one.
                if (m.id.startsWith("supply_card") || m.id.startsWith("supply_veh")) {
                    if (!TextUtils.isEmpty(m.path) || !TextUtils.isEmpty(m.httpUrl))
                        num++;
                } else
                    num++;
            }
        }
        return num;
    }

    public int countRequiredUploaded(List<CollectionRules> rules) {
        ArrayList<ImageModel> allModels = buildImageModels(rules);
        int num = 0;
        for (int i = 0; i < allModels.size(); i++) {
            ImageModel m = allModels.get(i);
            // Counts required images that have either a local path or a remote URL.
            if (m.required == 1) {
                if (!TextUtils.isEmpty(m.path) || !TextUtils.isEmpty(m.httpUrl))
                    num++;
            }
        }
        return num;
    }

    public int countOptionalUploaded(List<CollectionRules> rules) {
        ArrayList<ImageModel> allModels = buildImageModels(rules);
        int num = 0;
        for (int i = 0; i < allModels.size(); i++) {
            ImageModel m = allModels.get(i);
            // Counts optional images with a local path or remote URL, supply_* ones included.
            if (m.required != 1) {
                if (!TextUtils.isEmpty(m.path) || !TextUtils.isEmpty(m.httpUrl))
                    num++;
            }
        }
        return num;
    }

    /**
     * With a stored value it uses extractProvince; with none, the app's current province. Either
     * way an empty result falls back to the placeholder "省", so the return is never null or empty.
     */
    public String getProvince(CollectionRules rule) {
        String province = null;
        if (rule.collectionValue != null) {
            province = extractProvince(rule);
            if (TextUtils.isEmpty(province)) {
                province = "省";
            }
        } else {
            province = MyApplication.getCurrentProvince();

        }
        if (TextUtils.isEmpty(province)) {
            province = "省";
        }
        return province;
    }

    /**
     * A non-empty value that is just the placeholder "省" is answered with the app's current
     * province; otherwise its first character is returned, for example "京ABC" gives "京". An empty
     * or null value gives null.
     */
    public String extractProvince(CollectionRules rule) {
        if (!TextUtils.isEmpty(rule.collectionValue)) {
            if (rule.collectionValue.equals("省")) {
                return MyApplication.getCurrentProvince();
            } else
                return rule.collectionValue.substring(0, 1);
        } else if (!TextUtils.isEmpty(rule.collectionValue)) {
            return rule.collectionValue.substring(0, 1);
        } else {
            return null;
        }
    }

}
