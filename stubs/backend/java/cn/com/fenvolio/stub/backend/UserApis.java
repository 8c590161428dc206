// Part of the backend stand-in used for running and testing the app here (not shipped with the app).
package cn.com.fenvolio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import static cn.com.fenvolio.stub.backend.Backend.str;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Account and home codes: 001 login, 002 SMS code, 019 new password, 021 feedback, 022 version check, 028 banners,
 * 036 menu order, 037 function rights, 038/039 attendance phone binding; GET banner pages, banner images,
 * the share QR image and the update APK.
 */
final class UserApis {
    /** The employee record's fields that make up the app's User. */
    private static final String[] USER_FIELDS = {"UserGuid", "UserName", "Employee_No", "Employee_Name", "Employee_Sex",
            "Depart_Name", "Class_Type", "Menu_List", "PwdOutOfDate", "IsAdmin", "IsAllowChanged"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApis() {
    }

    static void register(Backend b) {
        b.api("001", UserApis::login);
        b.api("002", UserApis::sendSms);
        b.api("019", UserApis::editPassword);
        b.api("021", UserApis::feedback);
        b.api("022", UserApis::checkVersion);
        b.api("028", UserApis::banners);
        b.api("036", UserApis::saveMenu);
        b.api("037", r -> funcRights(r.user));
        b.api("038", r -> bindPhone(r.user));
        b.api("039", UserApis::setBindPhone);
        b.get("/pages/banner/", ex -> bannerPage(b, ex));
        b.get("/files/banner/", ex -> bannerImage(b, ex));
        b.get("/files/qrcode.png", ex -> Backend.send(ex, 200, "image/png", qrImage(b.baseUrl())));
        // The body is one line of text sent under the Android package content type. It is not a
        // valid APK, so an Android installer would reject a download of it.
        b.get("/files/app.apk", ex -> Backend.send(ex, 200, "application/vnd.android.package-archive",
                ("stand-in update package from " + b.baseUrl() + "\n").getBytes(UTF_8)));
    }

    /** 001: LoginParam with User_Name and User_Pwd AES-encrypted. */
    private static Object login(Request r) throws ApiError {
        JsonObject p = r.params();
        String name = Backend.decrypt(str(p, "User_Name"));
        String pwd = Backend.decrypt(str(p, "User_Pwd"));
        JsonObject e = name == null ? null : r.backend.find("employees", "User_Name", name);
        if (e == null || !str(e, "password").equals(pwd)) {
            throw new ApiError("0001", "用户名或密码错误！");
        }
        JsonObject user = new JsonObject();
        user.addProperty("UserKey", r.backend.newSession(e));
        for (String f : USER_FIELDS) {
            user.addProperty(f, str(e, f));
        }
        if (str(e, "Menu_List").isEmpty()) {// 未保存过排序时用默认菜单
            user.addProperty("Menu_List", r.backend.list("menus").toString());
        }
        return user;
    }

    /** 002: SendSmsParam {User_Name, phoneNumber}; the code goes to the SMS gateway stand-in (the log). */
    private static Object sendSms(Request r) throws ApiError {
        JsonObject p = r.params();
        JsonObject e = r.backend.find("employees", "User_Name", str(p, "User_Name"));
        if (e == null) {
            throw new ApiError("0002", "用户不存在！");
        }
        String phone = str(p, "phoneNumber");
        if (!str(e, "phone").equals(phone)) {
            throw new ApiError("0002", "手机号码与该用户绑定的号码不一致！");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject sms = new JsonObject();
        sms.addProperty("User_Name", str(e, "User_Name"));
        sms.addProperty("phone", phone);
        sms.addProperty("code", code);
        sms.addProperty("time", LocalDateTime.now(r.backend.clock).toString());
        r.backend.list("smsCodes").add(sms);
        r.backend.log("[SMS gateway] to " + phone + ": 您的验证码是" + code + "，10分钟内有效。");
        return null;
    }

    /** 019: EditPwdParam {UserName, NewPassword, Captcha}; the code must be the last one sent to the user. */
    private static Object editPassword(Request r) throws ApiError {
        JsonObject p = r.params();
        JsonObject e = r.backend.find("employees", "User_Name", str(p, "UserName"));
        if (e == null) {
            throw new ApiError("0003", "用户不存在！");
        }
        JsonObject sms = null;
        for (JsonElement s : r.backend.list("smsCodes")) {
            if (str(s.getAsJsonObject(), "User_Name").equals(str(e, "User_Name"))) {
                sms = s.getAsJsonObject();
            }
        }
        if (sms == null || !str(sms, "code").equals(str(p, "Captcha").trim())) {
            throw new ApiError("0003", "验证码错误！");
        }
        if (LocalDateTime.parse(str(sms, "time")).plusMinutes(10).isBefore(LocalDateTime.now(r.backend.clock))) {
            throw new ApiError("0003", "验证码已过期，请重新获取！");
        }
        if (str(p, "NewPassword").isEmpty()) {
            throw new ApiError("0004", "新密码不能为空！");
        }
        e.addProperty("password", str(p, "NewPassword"));
        r.backend.list("smsCodes").remove(sms);
        return null;
    }

    /** 021: FeedbackParam {Employee_ID, Suggest_Title, Suggest_Content}. */
    private static Object feedback(Request r) throws ApiError {
        JsonObject p = r.params();
        if (str(p, "Suggest_Content").trim().isEmpty()) {
            throw new ApiError("0004", "反馈内容不能为空！");
        }
        p.addProperty("UserName", str(r.user, "UserName"));
        p.addProperty("time", LocalDateTime.now(r.backend.clock).withNano(0).toString());
        r.backend.list("feedback").add(p);
        return null;
    }

    /** 022: jsonData = the client's version code; the newest version when it is newer, else null. */
    private static Object checkVersion(Request r) {
        long client;
        try {
            client = Long.parseLong(r.jsonData.trim());
        } catch (RuntimeException e) {
            client = 0;
        }
        JsonObject newest = null;
        for (JsonElement v : r.backend.list("versions")) {
            if (newest == null || no(v.getAsJsonObject()) > no(newest)) {
                newest = v.getAsJsonObject();
            }
        }
        if (newest == null || no(newest) <= client) {
            return null;
        }
        JsonObject v = newest.deepCopy();
        v.addProperty("Ver_Url", r.backend.url(str(v, "Ver_Url")));
        return v;
    }

    private static long no(JsonObject version) {
        return Long.parseLong(str(version, "Ver_No"));
    }

    /** 028: jsonData = how many; the first ones by Pic_Order, with this server's URLs. */
    private static Object banners(Request r) {
        int n;
        try {
            n = Integer.parseInt(r.jsonData.trim());
        } catch (RuntimeException e) {
            n = 5;
        }
        JsonArray out = new JsonArray();
        for (JsonObject banner : sortedBanners(r.backend)) {
            if (out.size() < n) {
                JsonObject copy = banner.deepCopy();
                copy.addProperty("Pic_Url", r.backend.url(str(copy, "Pic_Url")));
                copy.addProperty("Class_Name", r.backend.url(str(copy, "Class_Name")));
                out.add(copy);
            }
        }
        return out;
    }

    private static List<JsonObject> sortedBanners(Backend b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.list("banners")) {
            list.add(e.getAsJsonObject());
        }
        list.sort((x, y) -> x.get("Pic_Order").getAsInt() - y.get("Pic_Order").getAsInt());
        return list;
    }

    private static JsonObject banner(Backend b, HttpExchange ex, String prefix, String suffix) {
        String n = ex.getRequestURI().getPath().substring(prefix.length());
        if (!n.endsWith(suffix)) {
            return null;
        }
        return b.find("banners", "Pic_Order", n.substring(0, n.length() - suffix.length()));
    }

    /** GET /pages/banner/<Pic_Order>: the page a Class_Type "0" banner opens. */
    private static void bannerPage(Backend b, HttpExchange ex) throws IOException {
        JsonObject banner = banner(b, ex, "/pages/banner/", "");
        if (banner == null) {
            Backend.send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + str(banner, "Pic_Title")
                + "</title></head><body><h2>" + str(banner, "Pic_Title") + "</h2><img style=\"width:100%\" src=\""
                + b.url(str(banner, "Pic_Url")) + "\"><p>" + str(banner, "Pic_Content") + "</p><p id=\"data\"></p>"
                + "<script>function showData(s){document.getElementById('data').innerText='今日数据：'+s;}</script>"
                + "</body></html>";
        Backend.send(ex, 200, "text/html;charset=utf-8", html.getBytes(UTF_8));
    }

    /** GET /files/banner/<Pic_Order>.png: a coloured picture for the banner. */
    private static void bannerImage(Backend b, HttpExchange ex) throws IOException {
        JsonObject banner = banner(b, ex, "/files/banner/", ".png");
        if (banner == null) {
            Backend.send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(UTF_8));
            return;
        }
        float hue = banner.get("Pic_Order").getAsInt() * 0.17f;
        Backend.send(ex, 200, "image/png", png(640, 280, (x, y) -> Color.HSBtoRGB(hue, 0.55f, 0.95f - 0.4f * x / 640)));
    }

    /** A QR-code-like picture (three finder squares and a pattern from the text), 33 modules of 8 px. */
    private static byte[] qrImage(String text) {
        // The picture only looks like a QR code: it has the three finder squares but no timing
        // patterns, format information or error correction. A scanner cannot read the URL from it.
        // The text only seeds the hash that picks which modules are dark.
        int seed = text.hashCode();
        return png(264, 264, (px, py) -> {
            int x = px / 8 - 4, y = py / 8 - 4;
            boolean dark;
            if (x < 0 || y < 0 || x > 24 || y > 24) {
                dark = false;
            } else if ((x < 8 || x > 16) && y < 8 || x < 8 && y > 16) {
                int dx = Math.abs((x < 8 ? x : x - 18) - 3), dy = Math.abs((y < 8 ? y : y - 18) - 3);
                int d = Math.max(dx, dy);
                dark = d <= 3 && d != 2;
            } else {
                int h = (x * 73856093 ^ y * 19349663 ^ seed) * 0x5bd1e995;
                dark = ((h ^ h >>> 15) & 1) == 1;
            }
            return dark ? 0x000000 : 0xFFFFFF;
        });
    }

    private static byte[] png(int w, int h, IntBinaryOperator rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** 036: HomeItemSortParam {EmployeeID, Menu_List}; kept for the user's next login. */
    private static Object saveMenu(Request r) throws ApiError {
        JsonObject p = r.params();
        if (!str(p, "EmployeeID").equals(str(r.user, "UserGuid"))) {
            throw new ApiError("0004", "员工信息不符！");
        }
        try {
            JsonArray menu = JsonParser.parseString(str(p, "Menu_List")).getAsJsonArray();
            for (JsonElement item : menu) {
                if (str(item.getAsJsonObject(), "title").isEmpty() || str(item.getAsJsonObject(), "claxx").isEmpty()) {
                    throw new IllegalStateException();
                }
            }
            r.user.addProperty("Menu_List", menu.toString());
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError("0004", "菜单数据有误！");
        }
        return null;
    }

    /** 037: {UserGuid, FuncRights}. */
    private static Object funcRights(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("UserGuid", str(user, "UserGuid"));
        o.addProperty("FuncRights", str(user, "FuncRights"));
        return o;
    }

    /** 038: the phone bound for attendance; every account signs from a bound phone, "" = none bound yet. */
    private static Object bindPhone(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("Telephone_IMSI", str(user, "bindImsi"));
        o.addProperty("UserGuid", str(user, "UserGuid"));
        o.addProperty("IsBindPhone", true);
        return o;
    }

    /** 039: UserBindPhone {Telephone_IMSI, UserGuid, IsBindPhone}; binds the phone unless another one is. */
    private static Object setBindPhone(Request r) throws ApiError {
        String imsi = str(r.params(), "Telephone_IMSI");
        String bound = str(r.user, "bindImsi");
        if (imsi.isEmpty()) {
            throw new ApiError("0004", "手机识别码不能为空！");
        }
        if (!bound.isEmpty() && !bound.equals(imsi)) {
            throw new ApiError("0005", "该账号已绑定其他手机！");
        }
        r.user.addProperty("bindImsi", imsi);
        return null;
    }
}
