// Stand-in server (stubs/): the component hosts on port 443, see StandInServer.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** The stand-in component servers on port 443: push and upgrade (mobile*.example), photo storage, upload reports. */
final class Components {
    static final String FILES = "https://storage.photoservice.example/files/";
    private static final String ACCESS_KEY = "standin-access-key";
    private static final byte[] SECRET = UUID.randomUUID().toString().getBytes(StandInServer.UTF8);

    private Components() {
    }

    static void mobile(StandInServer.Req r) throws IOException {
        switch (r.path) {
            case "/v2/cylavik/device/register":
                String deviceId = r.str("deviceId");
                if (deviceId == null || deviceId.isEmpty() || r.str("app_id") == null) {
                    r.json(fail(40001, "缺少deviceId或app_id"));
                    return;
                }
                // A register call updates the tokens and user it carries; the others stay.
                JSONObject device = StandInServer.devices.getOrDefault(deviceId, new JSONObject(true));
                device.putAll(r.p);
                device.remove("sign");
                StandInServer.devices.put(deviceId, device);
                r.json(ok(null));
                return;
            case "/v2/cylavik/device/unregister":
                StandInServer.devices.remove(r.str("deviceId"));
                r.json(ok(null));
                return;
            case "/cylavik/device/pusharrive":
            case "/cylavik/device/pushlaunch":
                StandInServer.record(r);
                r.json(ok(null));
                return;
            case "/cylavik/version/update":
                r.json(upgrade(r));
                return;
            default:
                JSONObject v = StandInServer.data.getJSONObject("version");
                if (r.path.equals("/cylavik/version/download/" + apkName(v))) {
                    byte[] apk = new byte[v.getIntValue("file_size")];
                    for (int i = 0; i < apk.length; i++) {
                        apk[i] = (byte) (i * 31 % 251);
                    }
                    r.send(200, "application/vnd.android.package-archive", apk);
                } else {
                    r.send(404, "text/plain", "not found".getBytes(StandInServer.UTF8));
                }
        }
    }

    /** Compares ori_version with the latest version of the data file. */
    private static JSONObject upgrade(StandInServer.Req r) {
        JSONObject v = StandInServer.data.getJSONObject("version");
        String current = r.str("ori_version");
        if (r.p.getIntValue("app_id") != v.getIntValue("app_id")) {
            return fail(40401, "未知应用");
        }
        if (current == null || current.isEmpty()) {
            return fail(40001, "缺少ori_version");
        }
        boolean newer = compare(v.getString("version"), current) > 0;
        JSONObject d = new JSONObject(true);
        d.put("is_needs_update", newer);
        d.put("update_version", v.getString("version"));
        d.put("update_text", v.getString("text"));
        d.put("force_update", newer && v.getBooleanValue("force"));
        d.put("download_url", "https://" + r.host + "/cylavik/version/download/" + apkName(v));
        d.put("file_size", v.getString("file_size"));
        return ok(d);
    }

    private static String apkName(JSONObject v) {
        return v.getString("app_id") + "-" + v.getString("version") + ".apk";
    }

    /** Dotted versions compared number by number ("1.7.0" > "1.6.0.3"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    static void storage(StandInServer.Req r) throws IOException {
        if (r.path.equals("/newsign.php")) {
            r.json(sign(r));
        } else if (r.path.equals("/upload")) {
            upload(r);
        } else {
            // A thumbnail suffix (e.g. "@base@tag=imgScale&w=300") is served the stored file.
            String name = r.path.replaceFirst("^/files/", "").replaceFirst("@.*", "");
            byte[] file = StandInServer.files.get(FILES + name);
            if (r.path.startsWith("/files/") && file != null) {
                r.send(200, contentType(name), file);
            } else {
                r.send(404, "text/plain", "not found".getBytes(StandInServer.UTF8));
            }
        }
    }

    /** Issues one upload sign per file of file_list[]: a key, a policy naming it and that policy's signature. */
    private static JSONObject sign(StandInServer.Req r) {
        Object list = r.p.get("file_list[]");
        List<Object> names = list instanceof JSONArray ? (JSONArray) list : list == null ? Collections.emptyList() : Collections.singletonList(list);
        if (names.isEmpty()) {
            return fail(40001, "file_list为空");
        }
        String type = r.str("type") == null ? "img" : r.str("type");
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JSONArray signs = new JSONArray();
        for (Object name : names) {
            String file = String.valueOf(name).replaceFirst(".*/", "");
            String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
            String key = type + "/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
            JSONObject policy = new JSONObject(true);
            policy.put("bucket", "photos");
            policy.put("key", key);
            policy.put("expiration", new Date().getTime() + 3600_000L);
            String encoded = Base64.getEncoder().encodeToString(JSON.toJSONBytes(policy));
            String signature = hmac(encoded);
            JSONObject s = new JSONObject(true);
            s.put("Policy", encoded);
            s.put("Signature", signature);
            s.put("KSSAccessKeyId", ACCESS_KEY);
            s.put("key", key);
            s.put("acl", "public-read");
            s.put("file_name", file);
            s.put("token", ACCESS_KEY + ":" + signature + ":" + encoded);
            StandInServer.signs.put(key, s);
            signs.add(s);
        }
        JSONObject d = new JSONObject(true);
        d.put("channel", 1);
        d.put("upload_url", "https://storage.photoservice.example/upload");
        d.put("download_domain", FILES);
        d.put("bucket", "photos");
        d.put("signs", signs);
        return ok(d);
    }

    /** Keeps the file of a multipart upload whose key carries a sign this server issued (channel 1 or 2 fields). */
    private static void upload(StandInServer.Req r) throws IOException {
        JSONObject s = StandInServer.signs.get(r.str("key"));
        byte[] file = r.parts.get("file");
        boolean signed = s != null && (s.getString("token").equals(r.str("token"))
                || s.getString("Signature").equals(r.str("Signature")) && ACCESS_KEY.equals(r.str("KSSAccessKeyId")));
        if (!signed || file == null || file.length == 0) {
            r.send(signed ? 400 : 403, "application/json", JSON.toJSONBytes(fail(signed ? 40001 : 40301, signed ? "缺少文件" : "签名无效")));
            return;
        }
        StandInServer.files.put(FILES + s.getString("key"), file);
        r.json(ok(FILES + s.getString("key")));
    }

    static void reporting(StandInServer.Req r) throws IOException {
        if (Arrays.asList("/cylavik/position/location", "/cylavik/network/upload_fail", "/cylavik/network/upload_suc").contains(r.path)) {
            StandInServer.record(r);
            r.json(ok(null));
        } else {
            r.send(404, "text/plain", "not found".getBytes(StandInServer.UTF8));
        }
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandInServer.UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".png") ? "image/png" : p.endsWith(".webp") ? "image/webp" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    /** A plain one-colour PNG (splash ads and the seed tasks' photos). */
    static byte[] png(int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
