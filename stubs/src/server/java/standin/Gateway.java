// Stand-in server (stubs/): the gateway, see StandInServer.
package standin;

import static standin.StandInServer.data;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The stand-in gateway (/jry-power/ on gateway.example:8443 and api.example:8443), envelope {code, message, data}. */
final class Gateway {
    static final int TOKEN_EXPIRED = 150001002;
    private static final String BASE = "https://gateway.example:8443/jry-power/";
    private static final String[] STATUS = {"新创建", "采集中", "待提交评估", "已提交评估", "评估中", "评估驳回", "评估结束", "评估失败", "采集人员放弃", "不准入"};
    private static final Set<String> USER_PATHS = new HashSet<>(Arrays.asList("api/v1/user/password", "api/v1/task/count",
            "api/v1/structure/tree", "api/v1/task/detail", "api/v1/task-collection/tasks", "device/task/ready_upload",
            "device/task/submit", "device/task/resubmit"));

    private Gateway() {
    }

    static void handle(StandInServer.Req r) throws IOException {
        String s = r.path.substring("/jry-power/".length());
        if (s.startsWith("api/v1/device/")) {
            s = s.substring("api/v1/".length());
        }
        if (s.equals("report")) {
            report(r);
            return;
        }
        if (USER_PATHS.contains(s)) {
            JSONObject user = user(r);
            r.json(user == null ? fail(TOKEN_EXPIRED, "登录已失效，请重新登录") : withUser(s, r, user));
            return;
        }
        if (s.startsWith("device/car-category/") && String.valueOf(r.header("Authorization")).startsWith("hmac ") && !dated(r)) {
            r.json(fail(40103, "签名错误"));
            return;
        }
        JSONObject answer = open(s, r);
        if (answer == null) {
            r.send(404, "text/plain", "not found".getBytes(StandInServer.UTF8));
        } else {
            r.json(answer);
        }
    }

    private static JSONObject open(String s, StandInServer.Req r) {
        switch (s) {
            case "api/v1/user/login":
            case "api/v1/user/info":
                return login(r);
            case "api/v1/settings":
                return ok(data.get("settings"));
            case "api/v1/company/config":
                JSONObject config = data.getJSONObject("companies").getJSONObject(r.str("company_id"));
                return config == null ? fail(40401, "公司不存在") : ok(map("company_config", config));
            case "api/v1/splash/list":
                return ok(select("splash", "company_id", r.str("city_id")));
            case "api/v1/quick-evaluate/list":
                return ok(select("quick_evaluate", "business_type", r.str("keyword")));
            case "api/v1/quick-evaluate/report":
                return quickReport(r);
            case "api/v1/location":
                return location(r);
            case "device/car-category/getAllBrand":
                return ok(data.get("brands"));
            case "device/car-category/getTagByBrandId":
                return r.str("brand_id") == null ? fail(40001, "缺少参数brand_id") : ok(select("tags", "brand_id", r.str("brand_id")));
            case "device/car-category/getModelByTagId":
                return r.str("tag_id") == null ? fail(40001, "缺少参数tag_id") : ok(select("models", "tag_id", r.str("tag_id")));
            default:
                return null;
        }
    }

    private static JSONObject withUser(String s, StandInServer.Req r, JSONObject u) {
        switch (s) {
            case "api/v1/user/password":
                if (!u.getString("password").equals(r.str("old_password"))) {
                    return fail(40102, "原密码错误");
                }
                String password = r.str("new_password");
                if (password == null || password.length() < 6 || password.length() > 12) {
                    return fail(40001, "新密码长度需为6-12位");
                }
                u.put("password", password);
                return ok("密码修改成功");
            case "api/v1/task/count":
                int[] n = new int[STATUS.length];
                for (JSONObject t : tasksOf(u)) {
                    n[t.getIntValue("status")]++;
                }
                JSONObject c = new JSONObject(true);
                String[] names = {"new_count", "collecting_count", "waiting_submit_count", "waiting_valuate_count", "valuating_count", "valuate_return_count"};
                for (int i = 0; i < names.length; i++) {
                    c.put(names[i], n[i]);
                }
                c.put("valuate_completed_count", n[6] + n[7] + n[9]);
                c.put("collect_abandon_count", n[8]);
                return ok(c);
            case "api/v1/structure/tree":
                JSONObject company = company(u);
                JSONObject tree = new JSONObject(true);
                tree.put("status", 1);
                tree.put("combo_type", company.get("combo_type"));
                tree.put("combo_version", company.get("combo_version"));
                tree.put("collection_rules", copy(data.getJSONArray("structure")));
                return ok(tree);
            case "api/v1/task/detail":
                JSONObject task = find(u, r.p.getIntValue("task_id"));
                return task == null ? fail(40401, "任务不存在") : ok(task);
            case "api/v1/task-collection/tasks":
                return taskPage(r, u);
            case "device/task/ready_upload":
                JSONArray ready = new JSONArray();
                for (JSONObject t : tasksOf(u)) {
                    if (t.getIntValue("status") == 0) {
                        JSONObject copy = t.clone();
                        copy.put("ready_upload_task_id", t.get("new_task_id"));
                        ready.add(copy);
                    }
                }
                return ok(map("tasks", ready));
            case "device/task/submit":
                return signed(r) ? submit(r, u) : fail(40103, "签名错误");
            default:
                return signed(r) ? resubmit(r, u) : fail(40103, "签名错误");
        }
    }

    private static JSONObject login(StandInServer.Req r) {
        JSONObject u = StandInServer.users.get(r.str("phone"));
        if (u == null || !u.getString("password").equals(r.str("password"))) {
            return fail(40101, "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        u.put("token", token);
        JSONObject company = company(u);
        JSONObject account = new JSONObject(true);
        account.put("user_id", u.get("user_id"));
        account.put("phone", u.get("phone"));
        account.put("name", u.get("name"));
        account.put("token", token);
        account.put("company_id", String.valueOf(u.get("new_company_id")));
        account.put("new_user_id", u.get("new_user_id"));
        account.put("new_company_id", u.get("new_company_id"));
        account.put("company_name", company.get("company_name"));
        JSONObject info = new JSONObject(true);
        info.put("user_id", u.get("user_id"));
        info.put("token", token);
        info.put("account", account);
        info.put("service_companies", Arrays.asList(map("id", account.get("company_id"), "name", company.get("company_name"))));
        return ok(info);
    }

    /** The signed-in user: the token in the GZ-Authentication header or the token parameter. */
    private static JSONObject user(StandInServer.Req r) {
        String token = r.header("GZ-Authentication");
        if (token == null || token.isEmpty()) {
            token = r.str("token");
        }
        for (JSONObject u : StandInServer.users.values()) {
            if (token != null && token.equals(u.getString("token"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject taskPage(StandInServer.Req r, JSONObject u) {
        Set<Integer> wanted = new HashSet<>();
        for (String part : String.valueOf(r.str("status")).split(",")) {
            if (part.trim().matches("\\d+")) {
                wanted.add(Integer.valueOf(part.trim()));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : tasksOf(u)) {
            int status = t.getIntValue("status");
            if (wanted.isEmpty() ? status >= 3 : wanted.contains(status)) {
                list.add(t);
            }
        }
        list.sort((a, b) -> {
            int byTime = b.getString("created_time").compareTo(a.getString("created_time"));
            return byTime != 0 ? byTime : b.getIntValue("new_task_id") - a.getIntValue("new_task_id");
        });
        int size = r.p.getIntValue("page_size") > 0 ? r.p.getIntValue("page_size") : data.getJSONObject("settings").getIntValue("per_page_size");
        int page = Math.max(1, r.p.getIntValue("page"));
        JSONObject d = new JSONObject(true);
        d.put("total", list.size());
        d.put("total_page", (list.size() + size - 1) / size);
        d.put("page", page);
        d.put("tasks", list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
        return ok(d);
    }

    private static JSONObject submit(StandInServer.Req r, JSONObject u) {
        JSONArray items = r.p.getJSONArray("submit_collection");
        if (items == null || items.isEmpty()) {
            return fail(40001, "提交内容为空");
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (Object o : items) {
            values.put(((JSONObject) o).getString("keyword"), ((JSONObject) o).get("value"));
        }
        for (JSONObject rule : leaves(data.getJSONArray("structure"))) {
            if (rule.getIntValue("required") == 1 && isEmpty(values.get(rule.getString("name_mapping")))) {
                return fail(40002, "请补全" + rule.getString("name"));
            }
        }
        int id = r.p.getIntValue("task_id");
        JSONObject task = id > 0 ? find(u, id) : addTask(u, 3, values, null, null);
        if (task == null || id > 0 && task.getIntValue("status") != 0) {
            return fail(40401, "任务不存在或已提交");
        }
        if (id > 0) {
            fill(task, values, null);
            setStatus(task, 3);
        }
        task.put("city_id", r.p.get("city_id"));
        task.put("city_name", r.p.get("city_name"));
        return ok(map("new_task_id", task.get("new_task_id"), "status", 3));
    }

    private static JSONObject resubmit(StandInServer.Req r, JSONObject u) {
        JSONObject task = find(u, r.p.getIntValue("task_id"));
        if (task == null || task.getIntValue("status") != 5) {
            return fail(40401, "任务不存在或不可重新提交");
        }
        Map<Integer, Object> updates = new HashMap<>();
        JSONArray items = r.p.getJSONArray("update_collection_item");
        for (Object o : items == null ? new JSONArray() : items) {
            updates.put(((JSONObject) o).getInteger("new_id"), ((JSONObject) o).get("value"));
        }
        Map<String, Object> values = new LinkedHashMap<>(task.getJSONObject("values"));
        for (JSONObject rule : leaves(task.getJSONArray("collection_rules"))) {
            Object value = updates.remove(rule.getInteger("new_id"));
            if ("refuse".equals(rule.getString("collection_status")) && isEmpty(value)) {
                return fail(40002, "请修改" + rule.getString("name"));
            }
            if (value != null) {
                values.put(rule.getString("name_mapping"), value);
            }
        }
        if (!updates.isEmpty()) {
            return fail(40001, "采集项不存在: " + updates.keySet());
        }
        fill(task, values, null);
        setStatus(task, 3);
        return ok(map("new_task_id", task.get("new_task_id"), "status", 3));
    }

    /**
     * The ApiClient's signing (PowerUtils.buildSignedUrl, RequestSigner): the query's signature is the MD5 of its other
     * fields sorted as k=v&... plus the salt; Authorization carries the HMAC-SHA1 of the date, request line and body digest,
     * and the date is current (dated).
     */
    private static boolean signed(StandInServer.Req r) {
        String query = r.ex.getRequestURI().getRawQuery();
        TreeMap<String, String> fields = new TreeMap<>();
        try {
            for (String pair : String.valueOf(query).split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(pair.substring(0, Math.max(eq, 0)), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String signature = fields.remove("signature");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            String digest = hex(MessageDigest.getInstance("SHA-256").digest(r.body));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec("YOUR_HMAC_SECRET".getBytes(StandInServer.UTF8), "HmacSHA1"));
            String line = "date: " + r.header("date") + "\n" + r.ex.getRequestMethod() + " " + r.path + "?" + query + " HTTP/1.1\ndigest: " + digest;
            String hmac = Base64.getEncoder().encodeToString(mac.doFinal(line.getBytes(StandInServer.UTF8)));
            return dated(r) && hex(MessageDigest.getInstance("MD5").digest((text + "YOUR_SIGN_SALT").getBytes(StandInServer.UTF8))).equals(signature)
                    && digest.equals(r.header("digest")) && String.valueOf(r.header("Authorization")).contains("signature=\"" + hmac + "\"");
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The gateway's HMAC check, on a car-category call that carries hmac credentials (ResponseCallback's) and in
     * signed(): the date header is an HTTP date in GMT at most 300 s from the server's clock.
     */
    private static boolean dated(StandInServer.Req r) {
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return Math.abs(http.parse(String.valueOf(r.header("date"))).getTime() - new Date().getTime()) <= 300_000;
        } catch (ParseException e) {
            return false;
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** A price from the model's base price, the car's age and its mileage, per condition, with a trend over registration years. */
    private static JSONObject quickReport(StandInServer.Req r) {
        JSONObject model = null;
        for (Object o : select("models", "model_id", r.str("car_id"))) {
            model = (JSONObject) o;
        }
        if (model == null) {
            return fail(40401, "车型不存在");
        }
        int year = r.p.getIntValue("license_year");
        int month = r.p.getIntValue("license_month");
        double km = r.p.getDoubleValue("road_haul");
        LocalDate now = LocalDate.now();
        int months = (now.getYear() - year) * 12 + now.getMonthValue() - month;
        if (month < 1 || month > 12 || months < 0) {
            return fail(40001, "上牌时间不正确");
        }
        if (km <= 0) {
            return fail(40001, "请您输入行驶里程");
        }
        double base = model.getDoubleValue("base_price");
        double good = price(base, months / 12.0, km);
        JSONArray prices = new JSONArray();
        String[] conditions = {"excellent", "good", "normal"};
        double[] factors = {1.05, 1.0, 0.92};
        for (int i = 0; i < conditions.length; i++) {
            double p = good * factors[i];
            JSONObject e = new JSONObject(true);
            e.put("condition", conditions[i]);
            e.put("individual_price", Math.round(p));
            e.put("individual_low_sold_price", Math.round(p * 0.96));
            e.put("dealer_price", Math.round(p * 1.1));
            e.put("dealer_low_sold_price", Math.round(p * 1.06));
            e.put("dealer_high_sold_price", Math.round(p * 1.14));
            e.put("dealer_buy_price", Math.round(p * 0.9));
            e.put("dealer_low_buy_price", Math.round(p * 0.86));
            prices.add(e);
        }
        JSONArray trend = new JSONArray();
        for (int y = year - 2; y <= Math.min(year + 2, now.getYear()); y++) {
            int m = (now.getYear() - y) * 12 + now.getMonthValue() - month;
            if (m >= 0) {
                trend.add(map("register_year", y, "eval_price", Math.round(price(base, m / 12.0, km) / 100) / 100.0));
            }
        }
        return ok(map("detail", map("eval_prices", prices), "trend", trend));
    }

    private static double price(double base, double years, double km) {
        return Math.max(base * 0.05, base * Math.pow(0.85, years) * Math.max(0.4, 1 - km / 10000 * 0.02));
    }

    /** The province nearest to coord ("lat,lng"); the call is recorded. */
    private static JSONObject location(StandInServer.Req r) {
        String[] coord = String.valueOf(r.str("coord")).split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(coord[0].trim());
            lng = Double.parseDouble(coord[1].trim());
        } catch (RuntimeException e) {
            return fail(40001, "坐标格式错误");
        }
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : data.getJSONArray("provinces")) {
            JSONObject p = (JSONObject) o;
            double d = Math.pow(p.getDoubleValue("lat") - lat, 2) + Math.pow(p.getDoubleValue("lng") - lng, 2);
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        JSONObject u = user(r);
        StandInServer.record(r).put("user_id", u == null ? null : u.get("user_id"));
        return ok(map("provName", best.get("name"), "provinceCode", best.get("code"), "cityName", best.get("city"),
                "formatAddress", best.getString("name") + best.getString("city")));
    }

    /** The report page a task's reportUrl opens: its car and collected values. */
    private static void report(StandInServer.Req r) throws IOException {
        JSONObject task = null;
        for (JSONObject t : StandInServer.tasks) {
            if (t.getIntValue("new_task_id") == r.p.getIntValue("task_id")) {
                task = t;
            }
        }
        if (task == null) {
            r.send(404, "text/html; charset=utf-8", "<html><body>报告不存在</body></html>".getBytes(StandInServer.UTF8));
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>评估报告</title></head><body><h3>")
                .append(escape(task.get("car_name"))).append("</h3><p>").append(escape(task.get("status_desc"))).append("</p><table>");
        for (JSONObject rule : leaves(task.getJSONArray("collection_rules"))) {
            if (rule.getIntValue("type") != 1 && !isEmpty(rule.get("collection_value"))) {
                html.append("<tr><td>").append(escape(rule.get("name"))).append("</td><td>").append(escape(rule.get("collection_value"))).append("</td></tr>");
            }
        }
        r.send(200, "text/html; charset=utf-8", html.append("</table></body></html>").toString().getBytes(StandInServer.UTF8));
    }

    static JSONObject addTask(JSONObject u, int status, Map<String, Object> values, JSONObject refuse, String created) {
        JSONObject company = company(u);
        JSONObject t = new JSONObject(true);
        int id = ++StandInServer.lastTaskId;
        t.put("new_task_id", id);
        t.put("valuation_task_id", "V" + id);
        t.put("owner", u.get("user_id"));
        t.put("created_time", created != null ? created : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.put("combo_type", company.get("combo_type"));
        t.put("combo_version", company.get("combo_version"));
        t.put("reportUrl", BASE + "report?task_id=" + id);
        setStatus(t, status);
        fill(t, values, refuse);
        StandInServer.tasks.add(t);
        return t;
    }

    /** Rebuilds the task's rules from the structure with these values (and refused rules with the reviewer's fields), and the car fields from them. */
    private static void fill(JSONObject t, Map<String, Object> values, JSONObject refuse) {
        JSONArray rules = copy(data.getJSONArray("structure"));
        String image = null;
        for (JSONObject rule : leaves(rules)) {
            String key = rule.getString("name_mapping");
            rule.put("collection_value", values.get(key));
            if (refuse != null && refuse.containsKey(key)) {
                rule.put("collection_status", "refuse");
                rule.putAll(refuse.getJSONObject(key));
            }
            if (image == null && rule.getIntValue("type") == 1 && !isEmpty(values.get(key))) {
                image = String.valueOf(values.get(key));
            }
        }
        t.put("collection_rules", rules);
        t.put("values", new JSONObject(new LinkedHashMap<>(values)));
        t.put("car_name", values.get("car_name"));
        t.put("car_vin", values.get("vin_word"));
        t.put("car_license", values.get("car_license"));
        t.put("road_haul", values.get("haul"));
        t.put("wanted_price", values.get("loan_price"));
        t.put("car_image", image);
    }

    private static void setStatus(JSONObject t, int status) {
        t.put("status", status);
        t.put("status_desc", STATUS[status]);
        // a report exists once the evaluation has ended
        t.put("is_show_report", status == 6);
    }

    /** Gives each rule of the structure its new_id, new_parent_id and id (= name_mapping). */
    static int numberRules(JSONArray rules, int parent, int next) {
        for (Object o : rules) {
            JSONObject rule = (JSONObject) o;
            rule.put("new_id", ++next);
            rule.put("new_parent_id", parent);
            rule.put("id", rule.getString("name_mapping"));
            if (rule.getJSONArray("sub_rules") != null) {
                next = numberRules(rule.getJSONArray("sub_rules"), rule.getIntValue("new_id"), next);
            }
        }
        return next;
    }

    static List<JSONObject> leaves(JSONArray rules) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : rules) {
            JSONArray sub = ((JSONObject) o).getJSONArray("sub_rules");
            if (sub != null && !sub.isEmpty()) {
                out.addAll(leaves(sub));
            } else {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static List<JSONObject> tasksOf(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : StandInServer.tasks) {
            if (u.get("user_id").equals(t.get("owner"))) {
                out.add(t);
            }
        }
        return out;
    }

    private static JSONObject find(JSONObject u, int id) {
        for (JSONObject t : tasksOf(u)) {
            if (t.getIntValue("new_task_id") == id) {
                return t;
            }
        }
        return null;
    }

    private static JSONObject company(JSONObject u) {
        return data.getJSONObject("companies").getJSONObject(String.valueOf(u.get("new_company_id")));
    }

    /** The catalog list's entries whose field equals value (as text). */
    private static JSONArray select(String list, String field, String value) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray(list)) {
            if (String.valueOf(((JSONObject) o).get(field)).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONArray copy(JSONArray a) {
        return JSON.parseArray(JSON.toJSONString(a));
    }

    private static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static boolean isEmpty(Object v) {
        return v == null || String.valueOf(v).isEmpty();
    }

    private static String escape(Object v) {
        return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
