/*
 * STAND-IN for the app's backend (the real server can't be had). Not part of the app.
 * The router of the stand-in server: one method per endpoint group.
 * Reads answer from the Model, writes change it. Answers: {"return_code","return_msg","data"}.
 */
package com.norbenor.carrental.server;

import com.google.gson.*;
import com.norbenor.carrental.server.BackendServer.Req;
import com.norbenor.carrental.server.Model.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.norbenor.carrental.server.Model.*;

/**
 * Routes each request path to a handler that reads or changes the shared in-memory Model and wraps
 * the outcome in a JSON answer of return_code, return_msg and data. The constructor registers
 * every route through on(). handle() looks up the path, runs the handler and turns an Ok, a Flat
 * or any other value into the answer, while a thrown Fail becomes a non-zero return_code. Handlers
 * share the Model, the uploads map and one Random, and change Model objects in place, so a Fail
 * thrown after a write leaves that write in effect. A rental runs through rent (BOOKED), /iot/door
 * (IN_USE), /order/end (billed, UNPAID) and /order/amountPay or /order/freePay (DONE).
 */
class Api {
    /** Gson for answers: leaves out @In fields. */
    static final Gson WIRE = new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new ExclusionStrategy() {
        // Fields marked @In are skipped when serialising, so server-side fields never reach an
        // answer built with WIRE.
        public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(In.class) != null; }
        public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();
    /**
     * Used as the position whenever a request sends no lat/lng, and as the centre of /alarm/cars
     * when the user has no alarm.
     */
    static final double LAT = 34.811409, LNG = 113.565301;                // the app's default position
    /**
     * Both format() and bill()'s day/night count use this zone, so times and the day window follow
     * China time whatever the host's zone is.
     */
    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");   // the server keeps China time

    /**
     * A handler may return an Ok (custom message), a Flat (top-level fields) or any other object,
     * which handle() sends as data under the default message.
     */
    interface Handler { Object run(Req r); }

    /**
     * Throwing a Fail aborts the handler at once; handle() catches it and sends its code and
     * message instead of data.
     */
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static class Ok {
        final String msg; final Object data;
        Ok(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    final Model m;
    /**
     * Keyed by the exact request path; registering the same path again replaces the earlier
     * handler.
     */
    final Map<String, Handler> routes = new HashMap<>();
    /**
     * Uploaded bytes kept in memory under the path that save() returns; nothing is ever removed.
     */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random rnd = new Random();

    Api(Model m) {
        this.m = m;
        // The order of these calls matters only where a route copies another with routes.get,
        // which needs the source route registered first.
        account(); app(); cars(); orders(); coupons(); cards(); money(); alarm(); iot(); others();
        firstVersionLists();
    }

    JsonObject handle(Req r) {
        JsonObject out = new JsonObject();
        try {
            // A path with no handler becomes a 404 Fail, answered like any other failure.
            Handler h = routes.get(r.path);
            if (h == null) throw fail("404", "接口不存在：" + r.path);
            Object res = h.run(r);
            // A plain value is wrapped with the default success message; an Ok keeps its own
            // message and data.
            Ok ok = res instanceof Ok ? (Ok) res : new Ok("操作成功", res);
            out.addProperty("return_code", "0");
            out.addProperty("return_msg", ok.msg);
            // A Flat is copied field by field beside return_code and return_msg, and no data key
            // is added.
            if (res instanceof Flat) { ((Flat) res).fields.entrySet().forEach(e -> out.add(e.getKey(), e.getValue())); return out; }
            // A null data becomes an empty JSON object rather than JSON null.
            out.add("data", ok.data == null ? new JsonObject() : WIRE.toJsonTree(ok.data));
        } catch (Fail e) {
            out.addProperty("return_code", e.code);
            out.addProperty("return_msg", e.getMessage());
        }
        return out;
    }

    // --- helpers

    void on(String path, Handler h) { routes.put(path, h); }
    static Fail fail(String code, String msg) { return new Fail(code, msg); }
    static Ok ok(String msg) { return new Ok(msg, null); }

    /**
     * Only a missing parameter fails; an empty string passes and is returned as is.
     */
    static String need(Req r, String k) {
        if (r.param(k) == null) throw fail("1000", "缺少参数：" + k);
        return r.param(k);
    }

    /**
     * A missing parameter gives def; a present one that does not parse as a double becomes Fail
     * 1000, so "abc" fails while "1e3" reads as 1000.
     */
    static double dbl(Req r, String k, double def) {
        try { return r.param(k) == null ? def : Double.parseDouble(r.param(k)); }
        catch (NumberFormatException e) { throw fail("1000", "参数错误：" + k); }
    }

    /**
     * The cast truncates toward zero: "2.9" gives 2 and "-1.5" gives -1.
     */
    static int num(Req r, String k, int def) { return (int) dbl(r, k, def); }

    static <T> List<T> where(Collection<T> l, Predicate<T> p) { return l.stream().filter(p).collect(Collectors.toList()); }

    User user(Req r) {
        // The request's userId wins over a userId parameter; an empty userId falls back to the
        // parameter.
        String id = r.userId != null && !r.userId.isEmpty() ? r.userId : r.param("userId");
        if (id == null) throw fail("1001", "请先登录");
        User u = m.user(id);
        if (u == null) throw fail("1001", "用户不存在，请重新登录");
        return u;
    }

    Order order(Req r, User u) {
        Order o = m.order(need(r, "orderId"));
        // An order of another user fails with the same message as a missing one, so the answer
        // does not tell the two apart.
        if (o == null || !o.userId.equals(u.userId)) throw fail("3001", "订单不存在");
        return o;
    }

    Car car(Req r) {
        // A missing carId becomes -1 and is looked up like any other id.
        Car c = m.car(num(r, "carId", -1));
        if (c == null) throw fail("3003", "未找到该车辆");
        return c;
    }

    /** A JSON object of key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Arguments are read as key/value pairs; obj("a", 1, "b", null) gives {"a":1}, and an odd
        // argument count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], WIRE.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject strip(JsonObject o, String... keys) {
        // The deep copy leaves the stored record untouched, so removing fields here never removes
        // them from the Model.
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static List<JsonObject> strip(List<JsonObject> l, String... keys) {
        return l.stream().map(o -> strip(o, keys)).collect(Collectors.toList());
    }

    static JsonObject page(Req r, List<?> items, String key) {   // 10 a page, pageNo from 1
        // Pages hold 10 items: with 23 items and pageNo 3, from is 20, pageCount (23+9)/10 = 3 and
        // the page holds items 20 to 22; pageNo 5 gives from 23 and an empty page; pageNo 0 or
        // less reads as 1; an empty list still has pageCount 1.
        int no = Math.max(1, num(r, "pageNo", 1)), from = Math.min(items.size(), (no - 1) * 10);
        return obj("pageNo", no, "pageCount", Math.max(1, (items.size() + 9) / 10), key, items.subList(from, Math.min(items.size(), from + 10)));
    }

    static long now() { return System.currentTimeMillis(); }

    /**
     * Zero or negative times give null, and obj() then leaves the key out, so an order's unset
     * times simply do not appear.
     */
    static String fmt(long ms) { return ms <= 0 ? null : format("yyyy-MM-dd HH:mm:ss", ms); }

    static String today() { return format("yyyy-MM-dd", now()); }

    static String format(String pattern, long ms) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe to share.
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        sf.setTimeZone(ZONE);
        return sf.format(new Date(ms));
    }

    /**
     * Rounds half up to cents: 12.345 becomes Math.round(1234.5) = 1235, so 12.35.
     */
    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static double dist(double lat1, double lng1, double lat2, double lng2) {   // metres
        // Haversine formula; a is the squared half-chord of the two points on the unit sphere.
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        // 12742000 is twice a 6371000 m Earth radius; 0.01 degree of latitude comes out at about
        // 1112 m.
        return 12742000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * A missing key or a JSON null reads as 0, so "absent" and "0" are the same in every doubleOf
     * comparison.
     */
    static double doubleOf(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0; }

    /**
     * Compares v with the field's string form; a null v is never a match.
     */
    static boolean is(JsonObject o, String k, String v) { return v != null && v.equals(str(o, k)); }

    /** Keeps an uploaded file in memory, served by GET at the path returned. */
    String save(String kind, byte[] data) {
        // newId() makes each path unique; every upload gets a .jpg name whatever its content is.
        String path = "/upload/" + kind + "_" + m.newId() + ".jpg";
        uploads.put(path, data);
        return path;
    }

    List<String> saveAll(Req r, String prefix) {
        // The TreeMap sorts the file parts by name, so pic1, pic10, pic2 are saved in that text
        // order; only parts whose name starts with prefix are kept.
        return new TreeMap<>(r.files).entrySet().stream().filter(e -> e.getKey().startsWith(prefix))
                .map(e -> save(e.getKey(), e.getValue())).collect(Collectors.toList());
    }

    String dictName(String type, Object code) {
        // The code is matched as text ("" + code), so an Integer 3 looks up "3"; a null code or an
        // unknown type gives null.
        JsonObject d = code == null ? null : find(m.dicts.getOrDefault(type, new ArrayList<>()), "code", "" + code);
        return d == null ? null : str(d, "name");
    }

    /**
     * Matching in either direction lets a city-level code match a district code: area "410102"
     * with item "4101" passes, with item "4102" fails; a null on either side always passes.
     */
    static boolean areaOk(String area, JsonObject o) {   // a catalogue item's areaCode is a prefix of the app's area code
        String ac = str(o, "areaCode");
        return area == null || ac == null || area.startsWith(ac) || ac.startsWith(area);
    }

    // --- views

    User userView(User u) {
        u.messageCount = messages(u).size();
        u.illegalCount = where(owned(m.violations, u.userId), v -> doubleOf(v, "disposeStatus") == 0).size();
        u.couponCount = coupons(u, true).size();
        Order o = m.openOrder(u.userId);
        u.progressOrderId = o == null ? null : Long.valueOf(o.orderId);
        u.progressOrderStatus = o == null ? 0 : o.status;
        // Only an open order that is UNPAID is reported as the order waiting for payment.
        u.noPayOrderId = o != null && o.status == UNPAID ? u.progressOrderId : null;
        u.jobName = dictName("profession", u.job);
        u.businessName = dictName("industry", u.business);
        u.wxAuth = find(owned(m.thirdAuths, u.userId), "identityType", "1") != null;
        u.qqAuth = find(owned(m.thirdAuths, u.userId), "identityType", "2") != null;
        u.buyCard = !owned(m.userCards, u.userId).isEmpty();
        return u;
    }

    /**
     * A message with no userId is shown to every user; one with a userId only to that user.
     */
    List<JsonObject> messages(User u) { return where(m.messages, x -> !x.has("userId") || is(x, "userId", u.userId)); }

    JsonObject carView(Car c, Double lat, Double lng) {
        JsonObject j = WIRE.toJsonTree(c).getAsJsonObject();
        // range is added only when a position is given, in km rounded to cents; callers pass lat
        // and lng together.
        if (lat != null) j.addProperty("range", round2(dist(lat, lng, c.device.lat, c.device.lng) / 1000));   // km from the app
        // The car model is a deep copy, so the answer can be changed without touching the
        // catalogue.
        if (m.carModel(c.carModelId) != null) j.add("carModel", m.carModel(c.carModelId).deepCopy());
        return j;
    }

    static int status(Coupon c) {
        // Also stores the result in validStatus. Used wins over expired; dates compare as
        // yyyy-MM-dd text, so a coupon whose validDate is today is still usable and only an
        // earlier date expires it.
        return c.validStatus = c.used ? CP_USED : c.validDate != null && c.validDate.compareTo(today()) < 0 ? CP_EXPIRED : CP_USABLE;
    }

    /**
     * A null id means no coupon is chosen and gives null.
     */
    Coupon coupon(Long id) { return id == null ? null : m.coupons.stream().filter(c -> c.couponId == id).findFirst().orElse(null); }

    List<Coupon> coupons(User u, boolean usable) {
        List<Coupon> l = where(m.coupons, c -> u.userId.equals(c.userId) && (status(c) == CP_USABLE) == usable);
        // Sorted by validDate as text; a null date becomes "null", which sorts after every digit,
        // so coupons with no end date come last.
        l.sort(Comparator.comparing(c -> "" + c.validDate));
        return l;
    }

    boolean usableFor(Coupon c, Order o) {
        Car car = m.car(o.carId);
        JsonObject model = car == null ? null : m.carModel(car.carModelId);
        // All must hold: the user's own usable coupon, enough mileage when needMileage is set, the
        // car model when carModel is non-empty, and the city when city is non-empty; an unknown
        // car or area name passes the city test.
        return o.userId.equals(c.userId) && status(c) == CP_USABLE && (c.needMileage == null || o.bill.mileage >= c.needMileage)
                && (c.carModel == null || c.carModel.isEmpty() || model != null && is(model, "carModelName", c.carModel))
                && (c.city == null || c.city.isEmpty() || car == null || car.areaName == null || c.city.equals(car.areaName));
    }

    JsonObject orderView(Order o) {
        Car car = m.car(o.carId);
        // Only an IN_USE order is re-billed, and the new bill is written into the stored order; an
        // ended order keeps the bill made at return, including its return fees.
        if (o.status == IN_USE && car != null) bill(o, car);   // the running cost so far
        JsonObject j = WIRE.toJsonTree(o).getAsJsonObject();
        Coupon c = coupon(o.bill.couponId);
        // Called for its side effect of refreshing validStatus before the coupon is serialised.
        if (c != null) status(c);
        j = merge(j, obj("createTime", fmt(o.createMs), "useTime", fmt(o.useMs), "endTime", fmt(o.endMs), "cancelTime", fmt(o.cancelMs),
                "isCancelable", o.status == BOOKED ? 1 : 0, "maxAmount", m.user(o.userId).wallet, "carInfo", car == null ? null : carView(car, null, null),
                "coupon", c == null ? obj("amount", 0, "validStatus", 0) : c));
        return j;
    }

    static JsonObject merge(JsonObject a, JsonObject b) {
        // b's fields overwrite a's of the same name, and a itself is changed and returned.
        b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    // --- account

    void account() {
        on("/valid/login", r -> {
            String mobile = need(r, "mobile");
            // Accepts 11 digits starting with 1, such as 12345678901.
            if (!mobile.matches("1\\d{10}")) throw fail("1000", "手机号码格式不正确");
            // nextInt(10000) zero-padded to four digits: 42 becomes "0042"; a new request replaces
            // the earlier code for that mobile.
            m.codes.put(mobile, String.format("%04d", rnd.nextInt(10000)));
            // The code is only printed to the server's standard output; no message is sent.
            System.out.println("[backend] SMS code for " + mobile + ": " + m.codes.get(mobile));
            return ok("验证码已发送");
        });
        on("/account/verify/login", r -> {
            String mobile = need(r, "mobile");
            // The code stays in m.codes after a login, so it keeps working until a new one is sent
            // for that mobile.
            if (!need(r, "code").equals(m.codes.get(mobile))) throw fail("1002", "验证码错误");
            User u = m.userByMobile(mobile);
            int register = u == null ? 1 : 0;
            if (u == null) {   // a new mobile registers a new user
                m.users.add(u = new User());
                // The nickname takes the last four digits: mobile 12345678901 gives 用户8901; a new
                // user starts with 3 free cancellations.
                u.userId = "" + m.newId(); u.mobile = mobile; u.nickName = "用户" + mobile.substring(7); u.canFreeCancelCount = 3;
            }
            u.loggedIn = true;
            u.deviceToken = r.param("deviceToken");
            return new Ok("登录成功", obj("userInfo", userView(u), "register", register));
        });
        on("/account/user", r -> obj("userInfo", userView(user(r)), "register", 0));
        on("/account/verify/logout", r -> { user(r).loggedIn = false; return ok("已退出登录"); });
        on("/account/info", r -> {   // business: an industry code, job: a profession code
            User u = user(r);
            // Both options are checked before any field is written, so an unknown code changes
            // nothing. && binds tighter than ||, so each half tests one parameter.
            if (r.param("business") != null && dictName("industry", r.param("business")) == null || r.param("job") != null && dictName("profession", r.param("job")) == null)
                throw fail("1000", "选项不存在");
            u.nickName = r.param("nickName") != null ? r.param("nickName") : u.nickName;
            u.email = r.param("email") != null ? r.param("email") : u.email;
            u.sex = r.param("sex") != null ? r.param("sex") : u.sex;
            // A missing field keeps its current value.
            u.age = num(r, "age", u.age);
            // The cast keeps the conditional boxed; without it an int result would unbox
            // u.business and throw when it is null.
            u.business = r.param("business") != null ? (Integer) num(r, "business", 0) : u.business;
            u.job = r.param("job") != null ? (Integer) num(r, "job", 0) : u.job;
            return ok("修改成功");
        });
        on("/account/portrait", r -> {
            User u = user(r);
            if (r.files.get("file") == null || r.files.get("file").length == 0) throw fail("1000", "请选择头像图片");
            u.portrait = save("portrait", r.files.get("file"));
            return ok("头像已更新");
        });
        on("/account/authLicense", r -> {
            AuthLicense a = user(r).authLicense;
            // The null test comes first because comparing a null Integer with LIC_OK would unbox
            // and throw.
            if (a.status != null && a.status == LIC_OK) throw fail("1004", "您已通过实名认证");
            JsonObject img = a.authImage == null ? new JsonObject() : a.authImage.deepCopy();
            String[] kinds = {"licenseImage", "idImage", "idHandImage"};
            // Every picture is checked before any is saved, so a rejected request stores no files;
            // a picture accepted before need not be sent again.
            for (String k : kinds)   // all three pictures: the ones sent now, or kept from before
                if (!img.has(k) && (r.files.get(k) == null || r.files.get(k).length == 0)) throw fail("1000", "请上传驾驶证、身份证和手持身份证三张照片");
            for (String k : kinds)
                if (r.files.get(k) != null && r.files.get(k).length > 0) img.addProperty(k, save(k, r.files.get(k)));
            a.authImage = img;
            reviewing(a);
            return ok("认证资料已提交，请等待审核");
        });
        on("/account/thirdPartyAuthCheck", r -> {   // requestBody: OCR results and images as JSON
            AuthLicense a = user(r).authLicense;
            if (a.status != null && a.status == LIC_OK) throw fail("1004", "您已通过实名认证");
            JsonObject o;   // the automatic check answers at once: the OCR'd ID card and licence must agree, the three pictures be there
            String body = need(r, "requestBody");   // the app sends it as a text part of the request body
            // Malformed JSON and an empty body both end as null and fail below.
            try { o = WIRE.fromJson(body, JsonObject.class); } catch (RuntimeException e) { o = null; }
            if (o == null) throw fail("1000", "认证资料格式错误");
            for (String k : new String[]{"name", "idNumber", "idCardImage", "drivliceImage", "liveImage"})
                if (str(o, k) == null || str(o, k).isEmpty()) throw fail("1000", "认证资料不完整");
            String id = str(o, "idNumber");
            // licenseNumber is optional; when present it must equal the ID number.
            if (str(o, "licenseNumber") != null && !id.equals(str(o, "licenseNumber"))) throw fail("1008", "身份证信息与驾驶证信息不符");
            // Approved at once, with no review step.
            a.status = LIC_OK; a.message = "认证成功"; a.authImageMessage = new JsonObject();
            a.name = str(o, "name"); a.idNumber = id; a.documentNumber = id;
            a.drivingType = str(o, "drivingType"); a.issueDate = str(o, "issueDate"); a.validEndDate = str(o, "validEndDate");
            return ok("认证成功");
        });
        on("/account/alterMobile/tips", r -> { user(r); return m.changePhoneTips.deepCopy(); });   // path not in the app's tree: AccountManager.loadChangePhoneTips
        on("/account/alterMobile", r -> {
            User u = user(r);
            String nm = need(r, "newMobile");
            // Checked in this order: the old mobile, then the code sent to the new mobile, then
            // whether the new mobile is already taken.
            if (!need(r, "oldMobile").equals(u.mobile)) throw fail("1006", "原手机号不正确");
            if (!need(r, "verifyCode").equals(m.codes.get(nm))) throw fail("1002", "验证码错误");
            if (m.userByMobile(nm) != null) throw fail("1007", "该手机号已被注册");
            u.mobile = nm;
            return ok("手机号已更换");
        });
        // user(r) runs inside the filter, once per stored address, so the login is checked only
        // when at least one address exists.
        on("/account/address/find", r -> obj("accountAddressList", where(m.addresses, a -> a.userId.equals(user(r).userId))));
        on("/account/address/save", r -> {   // a known addressId of the user's updates it, else a new address
            User u = user(r);
            // addressId 0, an unknown id or another user's id all create a new address.
            long id = (long) dbl(r, "addressId", 0);
            String name = need(r, "addressName");
            Address a = m.addresses.stream().filter(x -> x.addressId == id && u.userId.equals(x.userId)).findFirst().orElse(null);
            if (a == null) {
                m.addresses.add(a = new Address());
                a.addressId = m.newId(); a.userId = u.userId;
            }
            a.addressName = name;
            // addressRemark and areaCode are overwritten with null when absent, while the numeric
            // fields keep their old values.
            a.addressRemark = r.param("addressRemark");
            a.areaCode = r.param("areaCode");
            a.addressType = num(r, "addressType", a.addressType);
            a.latitude = dbl(r, "latitude", a.latitude);
            a.longitude = dbl(r, "longitude", a.longitude);
            return ok("地址已保存");
        });
        on("/account/thirdAuth/bind", r -> {   // identityType 1 WeChat, 2 QQ
            User u = user(r);
            // A user can hold one binding per identityType; binding the same type again fails.
            if (find(owned(m.thirdAuths, u.userId), "identityType", need(r, "identityType")) != null) throw fail("1008", "该账号已绑定");
            m.thirdAuths.add(obj("userId", u.userId, "identityType", r.param("identityType"), "openId", r.param("openId"),
                    "identifier", r.param("identifier"), "headPicPath", r.param("headPicPath"), "nickName", r.param("nickName")));
            return ok("绑定成功");
        });
        // userId and openId are left out of the answer.
        on("/account/thirdAuth/get", r -> strip(thirdAuth(r), "userId", "openId"));
        on("/account/thirdAuth/unbind", r -> { m.thirdAuths.remove(thirdAuth(r)); return ok("解绑成功"); });
        on("/feedback/send", r -> {
            m.feedbacks.add(obj("userId", user(r).userId, "content", need(r, "content"), "time", fmt(now())));
            return ok("感谢您的反馈");
        });
        on("/message/list", r -> {
            List<JsonObject> l = messages(user(r));
            // Times are yyyy-MM-dd HH:mm:ss text, which sorts in time order, so reversing gives
            // newest first.
            l.sort(Comparator.comparing((JsonObject o) -> "" + str(o, "time")).reversed());
            return page(r, strip(l, "userId"), "messageList");
        });
    }

    static void reviewing(AuthLicense a) {
        a.status = LIC_REVIEWING; a.message = "认证资料审核中"; a.authImageMessage = new JsonObject();
    }

    JsonObject thirdAuth(Req r) {
        JsonObject a = find(owned(m.thirdAuths, user(r).userId), "identityType", need(r, "identityType"));
        if (a == null) throw fail("1009", "尚未绑定");
        return a;
    }

    // --- app / dict / cars

    void app() {
        on("/app/check", r -> {   // an update when the latest version's build number (scn) is above the app's buildVersion
            JsonObject u = m.update.deepCopy();
            // scn 25 with buildVersion 24 gives true; a missing buildVersion reads as 0, so any
            // positive scn offers the update.
            u.addProperty("isUpdate", doubleOf(u.getAsJsonObject("app"), "scn") > num(r, "buildVersion", 0));
            return u;
        });
        on("/dict/list", r -> obj("dicts", m.dicts.getOrDefault(need(r, "type"), new ArrayList<>())));
        // gdCode is the app's area code; a missing one matches every activity.
        on("/activeCenter/list", r -> obj("activeCenterList", strip(where(m.activities, a -> areaOk(r.param("gdCode"), a)), "areaCode")));
        on("/city/list", r -> obj("cityList", m.cities));   // path not in the app's tree (README): the opened cities
        on("/app/config", r -> m.appConfig.deepCopy());   // path not in the app's tree: AccountManager.loadAppConfig (有车提醒的选项)
    }

    /** Free online cars within the distance (metres), nearest first. */
    List<JsonObject> freeCars(double lat, double lng, double within) {
        // Free means no orderId and online 1; Double.MAX_VALUE as within means no distance limit.
        return m.cars.stream().filter(c -> c.orderId == null && c.device.online == 1 && dist(lat, lng, c.device.lat, c.device.lng) <= within)
                .sorted(Comparator.comparingDouble(c -> dist(lat, lng, c.device.lat, c.device.lng)))
                .map(c -> carView(c, lat, lng)).collect(Collectors.toList());
    }

    void cars() {
        // The large fields are stripped from the list answer.
        on("/car/carModel/list", r -> obj("carModelList", strip(m.carModels, "carModelImage", "bodyType", "keyPosImgage", "useCarGuide")));
        on("/car/list", r -> obj("cars", freeCars(dbl(r, "lat", LAT), dbl(r, "lng", LNG), Double.MAX_VALUE)));
        on("/car/get", r -> {   // type 1 = scanned code (plate, VIN or car id), 2 = plate number
            user(r);
            boolean scan = num(r, "type", 2) == 1;
            // Separators and spaces are removed and letters upper-cased, so "ab·12 345" becomes
            // "AB12345".
            String n = need(r, "number").replace("·", "").replace(" ", "").toUpperCase();
            // The first car in list order wins: an exact plate, or a plate ending with at least 5
            // given characters ("12345" matches "AB12345"); a scan also matches the VIN or the car
            // id as text.
            Car c = m.cars.stream().filter(x -> x.lpn.equals(n) || n.length() >= 5 && x.lpn.endsWith(n) || scan && (n.equals(x.vin) || n.equals("" + x.carId)))
                    .findFirst().orElseThrow(() -> fail("3003", "未找到该车辆"));
            // A car that is found but booked or offline fails with 3002, not 3003.
            if (c.orderId != null || c.device.online != 1) throw fail("3002", "该车辆已被预订或暂不可用");
            return obj("carInfo", carView(c, null, null));
        });
        on("/car/mapList", r -> {   // the free cars and the return lots of the app's city (same first 4 digits of areaCode)
            // The city is the first four characters of areaCode; a missing or shorter code gives
            // "", which every code starts with, so no filtering happens.
            String city = r.param("areaCode") == null || r.param("areaCode").length() < 4 ? "" : r.param("areaCode").substring(0, 4);
            JsonObject o = obj("cars", where(freeCars(dbl(r, "lat", LAT), dbl(r, "lng", LNG), Double.MAX_VALUE),
                    c -> m.car((int) doubleOf(c, "carId")).areaCode == null || m.car((int) doubleOf(c, "carId")).areaCode.startsWith(city)));
            o.add("regionParkList", WIRE.toJsonTree(strip(where(m.parks, p -> str(p, "areaCode") == null || str(p, "areaCode").startsWith(city)),
                    "accessToken", "picUrls", "parkingSpaceList")));
            return o;
        });
        on("/car/getAllopatryPrice", r -> {
            Car c = car(r);
            // Entries without fromAreaCode apply to cars of every city.
            return obj("confList", strip(where(m.allopatry, a -> !a.has("fromAreaCode") || is(a, "fromAreaCode", c.areaCode)), "fromAreaCode"));
        });
        on("/car/getBackArea", r -> {
            Car c = car(r);
            JsonObject o = obj("runCityRegionList", where(m.regions, a -> c.areaCode == null || is(a, "areaCode", c.areaCode)));
            // Each setting is sent as its toString() text, not as a JSON number or object.
            m.areaSettings.entrySet().forEach(e -> o.addProperty(e.getKey(), e.getValue().toString()));   // sent as JSON strings
            return o;
        });
        on("/car/getRedBagInfo", r -> {
            Car c = car(r);
            // Both the red-bag flag and the red-bag data are needed.
            if (c.redBagCar != 1 || c.redBag == null) throw fail("3004", "该车辆不是红包车");
            return obj("redBagInfo", c.redBag);
        });
        on("/car/pkg/show/v2", r -> {
            Car c = car(r);
            // A package without carModelId applies to every car model.
            return obj("confList", strip(where(m.carPkgs, p -> !p.has("carModelId") || doubleOf(p, "carModelId") == c.carModelId), "carModelId"));
        });
    }

    // --- orders

    Object rent(Req r) {
        User u = user(r);
        Car c = car(r);
        Integer lic = u.authLicense.status;
        // Checked in order: real-name licence, deposit, no open order, free car, wallet at least
        // lowAmount, known package; the first failing check decides the answer.
        if (lic == null || lic == LIC_NONE || lic == LIC_REFUSED) throw fail("1003", "请先完成实名认证");
        if (lic == LIC_REVIEWING) throw fail("1005", "您的认证资料正在审核中，暂不能用车");
        // A deposit being refunded counts as none, so /deposit/refund/v3 stops further rentals.
        if (u.deposit <= 0 || u.depositRefunding) throw fail("5011", "您没有可用保证金，请先缴纳保证金");
        Order o = m.openOrder(u.userId);
        if (o != null) throw fail("3010", o.status == UNPAID ? "当前您有一个未支付的订单" : "当前您有一个正在进行的行程");
        if (c.orderId != null || c.device.online != 1) throw fail("3002", "该车辆已被预订");
        if (u.wallet < c.price.lowAmount) throw fail("3040", "您的余额不足" + c.price.lowAmount + "元，请先充值");
        if (r.param("pkgId") != null && find(m.carPkgs, "pkgId", r.param("pkgId")) == null) throw fail("3006", "套餐不存在");
        o = new Order();
        o.pkgId = num(r, "pkgId", 0);
        // pkgNum is at least 1 even without a package; bill() ignores it then because n is 0.
        o.pkgNum = Math.max(1, num(r, "pkgNum", 1));
        // The car carries the order id, which marks it taken for freeCars, /car/get and rent until
        // the order is cancelled or ended.
        o.orderId = c.orderId = "" + m.newId();
        o.userId = u.userId; o.carId = c.carId; o.status = BOOKED; o.createMs = now(); o.boxPass = c.boxPass;
        // The no-deductibles fee is forced on when the car's price requires it.
        o.noDeductibles = "1".equals(r.param("needNoDeductibles")) || c.price.noDeductiblesMust == 1 ? 1 : 0;
        o.isRedBag = c.redBagCar == 1 && "1".equals(r.param("isRedBag")) ? 1 : 0;
        o.postion.rentLat = c.device.lat; o.postion.rentLng = c.device.lng; o.postion.rentAddr = c.address;
        m.orders.add(o);
        return new Ok("预订成功", obj("orderId", o.orderId));
    }

    /**
     * "08:30" gives 8 × 60 + 30 = 510.
     */
    static int minutesOfDay(String t) { return Integer.parseInt(t.split(":")[0]) * 60 + Integer.parseInt(t.split(":")[1]); }

    /** The bill from the car's price: minutes used by day and night, km driven, a package, the no-deductibles fee. */
    void bill(Order o, Car c) {
        Bill b = o.bill;
        Price p = c.price;
        // Minutes used, rounded up and at least 1: 61 s gives (61000 + 59999) / 60000 = 2; an open
        // order counts up to now.
        b.totalTime = (int) Math.max(1, ((o.endMs > 0 ? o.endMs : now()) - o.useMs + 59999) / 60000);
        // Kilometres from the odometer since pickup, never negative.
        b.mileage = Math.max(0, c.device.totalMileage - o.startMileage);
        JsonObject pkg = find(m.carPkgs, "pkgId", "" + o.pkgId);   // covers timeLong hours and mileage km, per piece
        // n is 0 without a package, which turns off every package term below.
        int n = pkg == null ? 0 : o.pkgNum, s = minutesOfDay(p.dayStartTime), e = minutesOfDay(p.dayEndTime), day = 0, night = 0;
        Calendar cal = Calendar.getInstance(ZONE);
        // Minutes covered by the package are skipped: timeLong 2 h with pkgNum 1 starts at minute
        // 120. Counting stops at 86400 minutes (60 days), so later minutes are priced neither day
        // nor night.
        for (int i = (int) (n * doubleOf(pkg == null ? new JsonObject() : pkg, "timeLong") * 60); i < b.totalTime && i < 86400; i++) {
            cal.setTimeInMillis(o.useMs + i * 60000L);
            int t = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            // With dayStartTime 08:00 (480) and dayEndTime 22:00 (1320), minute 600 is day and
            // 1380 night; when start is after end the day window wraps past midnight.
            if (s <= e ? t >= s && t < e : t >= s || t < e) day++; else night++;
        }
        b.dayTime = day; b.nightTime = night;
        b.dayStartTime = p.dayStartTime; b.dayEndTime = p.dayEndTime; b.nightStartTime = p.nightStartTime; b.nightEndTime = p.nightEndTime;
        b.dayOriginalAmount = b.dayAmount = round2(day * p.dayPrice);
        b.nightOriginalAmount = b.nightAmount = round2(night * p.nightPrice);
        // Package kilometres are free: 50 km driven with one 30 km package at 1.5 a km costs 20 ×
        // 1.5 = 30.
        b.mileageAmount = round2(Math.max(0, b.mileage - (n == 0 ? 0 : n * doubleOf(pkg, "mileage"))) * p.mileagePrice);
        double sum = (n == 0 ? 0 : n * doubleOf(pkg, "amount")) + b.dayAmount + b.nightAmount + b.mileageAmount + o.noDeductibles * p.noDeductibles;
        b.orderOriginalPrice = round2(sum);
        b.lowAmount = p.lowAmount;
        // The price is at least lowAmount: a sum of 8 with lowAmount 10 gives orderPrice 10, while
        // orderOriginalPrice keeps 8.
        b.orderPrice = round2(Math.max(sum, p.lowAmount));
        payable(o);
    }

    /** couponPrice and payAmount from the order price and the chosen coupon. */
    void payable(Order o) {
        Coupon c = coupon(o.bill.couponId);
        // The discount never exceeds the price: orderPrice 30 with a 50 coupon gives payAmount 0.
        double off = c == null ? 0 : Math.min(c.amount, o.bill.orderPrice);
        // couponPrice is a rounded whole number (5.5 shows as 6) while payAmount uses the exact
        // discount.
        o.bill.couponPrice = (int) Math.round(off);
        o.bill.payAmount = round2(o.bill.orderPrice - off);
    }

    /** The user's order waiting payment, with the coupon of param "couponId" (if any) applied. */
    Order unpaid(Req r, User u) {
        Order o = order(r, u);
        if (o.status != UNPAID) throw fail("3009", "订单不是待支付状态");
        // The chosen coupon is stored on the order, so later calls without couponId keep it.
        if (r.param("couponId") != null) {
            Coupon c = coupon((long) dbl(r, "couponId", -1));
            if (c == null || !usableFor(c, o)) throw fail("5004", "该优惠券不可用于本订单");
            o.bill.couponId = (long) c.couponId;
        }
        payable(o);
        return o;
    }

    Ok paid(Order o) {
        // The order becomes DONE and its coupon is marked used; paid() does not move money itself.
        o.status = DONE; o.bill.payTime = fmt(now());
        Coupon c = coupon(o.bill.couponId);
        if (c != null) { c.used = true; c.usedOrderId = o.orderId; status(c); }
        return ok("支付成功");
    }

    void orders() {
        on("/order/rent", this::rent);
        on("/order/v4/rent", this::rent);
        on("/order/get", r -> obj("order", orderView(order(r, user(r)))));
        // Copies the handler registered above; it must come after /order/get or it would store
        // null.
        on("/order/v2/get", routes.get("/order/get"));
        on("/order/list", r -> {
            User u = user(r);
            // UNPAID orders count as finished for the order and mileage totals.
            List<Order> mine = where(m.orders, o -> o.userId.equals(u.userId)), done = where(mine, o -> o.status == DONE || o.status == UNPAID);
            mine.sort(Comparator.comparingLong((Order o) -> o.createMs).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : mine) {
                Car c = m.car(o.carId);
                JsonObject md = c == null || m.carModel(c.carModelId) == null ? new JsonObject() : m.carModel(c.carModelId);
                rows.add(obj("orderId", Long.valueOf(o.orderId), "lpn", c == null ? null : c.lpn, "createTime", fmt(o.createMs), "status", o.status,
                        "modelName", md.get("carModelName"), "seat", md.get("seat"), "bodyType", md.get("bodyType")));
            }
            return merge(page(r, rows, "orders"), obj("orderNum", done.size(), "mileageCount", done.stream().mapToLong(o -> o.bill.mileage).sum()));
        });
        on("/order/cancel", r -> {
            User u = user(r);
            Order o = order(r, u);
            if (o.status != BOOKED) throw fail("3008", "当前订单不能取消");
            o.status = CANCELLED; o.cancelMs = now();
            // A cancelType that names a dict entry is stored as its name, otherwise as the raw
            // code; otherReason overrides both.
            o.cancelCause = dictName("CancelOrderOptions", r.param("cancelType")) != null ? dictName("CancelOrderOptions", r.param("cancelType")) : r.param("cancelType");
            if (r.param("otherReason") != null) o.cancelCause = r.param("otherReason");
            // Frees the car for other users.
            m.car(o.carId).orderId = null;
            u.freeCancelCount++;
            // The remaining free cancellations never go below 0.
            u.canFreeCancelCount = Math.max(0, u.canFreeCancelCount - 1);
            return ok("订单已取消");
        });
        on("/order/end", r -> {
            Order o = order(r, user(r));
            if (o.status != IN_USE) throw fail("3007", "订单不在用车中，无法还车");
            Car c = m.car(o.carId);
            o.endMs = now();
            // bill() must run before returnFee(), which adds return fees onto the orderPrice that
            // bill() sets; the other order would lose those fees.
            bill(o, c);
            o.postion.backLat = c.device.lat; o.postion.backLng = c.device.lng;
            returnFee(o, c);
            // UNPAID keeps the order open for payment, and orderView no longer re-bills it.
            o.status = UNPAID;
            c.orderId = null;
            c.device.doorState = "locked";
            return ok("还车成功");
        });
        on("/order/prePay", r -> obj("order", orderView(unpaid(r, user(r)))));
        on("/order/amountPay", r -> {   // pays with the wallet
            User u = user(r);
            Order o = unpaid(r, u);
            // The wallet must cover the whole payAmount; there is no partial payment.
            if (u.wallet < o.bill.payAmount) throw fail("3041", "余额不足，请选择其他支付方式");
            u.wallet = round2(u.wallet - o.bill.payAmount);
            o.bill.ypayAmount = o.bill.payAmount;
            return paid(o);
        });
        on("/order/freePay", r -> {   // nothing left to pay (a coupon covers it)
            Order o = unpaid(r, user(r));
            // Only an order with nothing left to pay, such as one a coupon covers, can be closed
            // this way.
            if (o.bill.payAmount > 0) throw fail("3042", "订单还需支付" + o.bill.payAmount + "元");
            return paid(o);
        });
        on("/order/alipay", r -> payOrder(r, true));
        on("/order/wxpay", r -> payOrder(r, false));
        on("/order/parkFee/get", r -> parkFee(order(r, user(r))));
        on("/order/parkFee/reimbursement", r -> {   // checkStatus 0 none, 1 reviewing, 2 refunded, 3 refused
            User u = user(r);
            Order o = order(r, u);
            JsonObject pf = parkFee(o);
            // Claims are allowed only within seven days of the order's end.
            if (!pf.get("canReimbursement").getAsBoolean()) throw fail("3051", "超出上传报销期限，无法报销");
            // Status 1 or 2 blocks a new claim; a refused claim (3) may be sent again.
            if (doubleOf(pf, "checkStatus") == 1 || doubleOf(pf, "checkStatus") == 2) throw fail("3050", "报销申请已提交");
            List<String> pics = saveAll(r, "invoicePic");
            if (pics.isEmpty()) throw fail("1000", "请上传停车费发票");
            // The earlier record of this order is replaced, so each order keeps one claim.
            m.parkFees.remove(find(m.parkFees, "orderId", o.orderId));
            m.parkFees.add(obj("orderId", o.orderId, "userId", u.userId, "parkingFee", 0, "sn", m.newId(), "checkStatus", 1, "picUrls", pics, "picRemark", r.param("remark")));
            return ok("提交成功，请等待审核");
        });
    }

    /** Where the car stands: inside a return area (regionType 1) its backFee when it charges (isFree 1); outside every
     *  return area the off-site fee from the car's city to the nearest city. The return address is that area's or city's. */
    void returnFee(Order o, Car c) {
        double lat = c.device.lat, lng = c.device.lng;
        // The first return area of regionType 1 that contains the car wins.
        JsonObject area = m.regions.stream().filter(a -> doubleOf(a, "regionType") == 1 && inside(a.getAsJsonArray("regionBorder"), lat, lng)).findFirst().orElse(null);
        JsonObject city = m.cities.stream().min(Comparator.comparingDouble(x -> dist(lat, lng, doubleOf(x, "latitude"), doubleOf(x, "longitude")))).orElse(null);
        // The off-site fee applies only outside every return area, from the car's city to the
        // nearest opened city; no cities means no fee.
        JsonObject off = area != null || city == null ? null : m.allopatry.stream().filter(a -> (!a.has("fromAreaCode") || is(a, "fromAreaCode", c.areaCode))
                && is(a, "allopatryAreaCode", str(city, "areaCode"))).findFirst().orElse(null);
        // backFee is charged only when the area's isFree is 1.
        o.bill.backFee = area != null && doubleOf(area, "isFree") == 1 ? doubleOf(area, "backFee") : 0;
        o.bill.allopatryFee = off == null ? 0 : doubleOf(off, "allopatryFee");
        // Return fees are added after the lowAmount minimum, so they always raise the price.
        o.bill.orderPrice = round2(o.bill.orderPrice + o.bill.backFee + o.bill.allopatryFee);
        // The car's address also becomes the return address, so it shows where the car now stands.
        o.postion.backAddr = c.address = area != null ? str(area, "address") : city == null ? null : str(city, "cityname");
        payable(o);
    }

    /** Whether the point lies inside the border (points {lat, lng}), by ray casting. */
    static boolean inside(JsonArray border, double lat, double lng) {
        boolean in = false;
        // j trails i, so the first pass tests the closing edge from the last point back to the
        // first.
        for (int i = 0, j = border.size() - 1; i < border.size(); j = i++) {
            JsonObject a = border.get(i).getAsJsonObject(), b = border.get(j).getAsJsonObject();
            // An edge counts when it crosses the point's latitude and its crossing longitude lies
            // east of the point; the crossing test makes the two latitudes differ, so the division
            // never divides by zero. An odd count of crossings means inside.
            if (doubleOf(a, "lat") > lat != doubleOf(b, "lat") > lat
                    && lng < (doubleOf(b, "lng") - doubleOf(a, "lng")) * (lat - doubleOf(a, "lat")) / (doubleOf(b, "lat") - doubleOf(a, "lat")) + doubleOf(a, "lng")) in = !in;
        }
        return in;
    }

    Object payOrder(Req r, boolean ali) {
        User u = user(r);
        Order o = unpaid(r, u);
        // A zero amount must use /order/freePay instead.
        if (o.bill.payAmount <= 0) throw fail("3043", "该订单无需支付");
        return pay(u, ali, "order", o.orderId, o.bill.payAmount);
    }

    JsonObject parkFee(Order o) {   // reimbursable for 7 days after the order ended
        if (o.status != DONE && o.status != UNPAID) throw fail("3052", "订单未结束");
        JsonObject rec = find(m.parkFees, "orderId", o.orderId);
        JsonObject j = rec == null ? obj("checkStatus", 0, "parkingFee", 0, "picUrls", new JsonArray()) : strip(rec, "orderId", "userId");
        // 7 × 86400000 ms is seven days; an order with no end time can never be claimed.
        j.addProperty("canReimbursement", o.endMs > 0 && now() - o.endMs < 7 * 86400000L);
        return j;
    }

    // --- coupons

    void coupons() {
        on("/coupon/usable/list", r -> page(r, coupons(user(r), true), "coupons"));
        on("/coupon/unusable/list", r -> page(r, coupons(user(r), false), "coupons"));
        on("/coupon/unusable/list/v2", routes.get("/coupon/unusable/list"));
        on("/coupon/usableForOrder/list", r -> {
            Order o = order(r, user(r));
            // Filters all coupons with usableFor, which keeps only the user's own, and sends them
            // as one page.
            return obj("pageNo", 1, "pageCount", 1, "coupons", where(m.coupons, c -> usableFor(c, o)));
        });
        on("/coupon/exchange", r -> {
            User u = user(r);
            String code = need(r, "couponCode");
            // Codes match ignoring case.
            Coupon c = m.coupons.stream().filter(x -> code.equalsIgnoreCase(x.code)).findFirst().orElseThrow(() -> fail("5001", "兑换码无效"));
            // A claimed code fails even when the claiming user tries again.
            if (c.userId != null || c.used) throw fail("5002", "该兑换码已被使用");
            // status() also refreshes validStatus before the coupon is handed out.
            if (status(c) == CP_EXPIRED) throw fail("5003", "该兑换码已过期");
            c.userId = u.userId;
            return ok("兑换成功，获得" + c.name);
        });
    }

    // --- cards, packages, trip cards

    /** The user's holdings (userCards / userTripCards) joined with their catalogue entry. */
    List<JsonObject> held(User u, List<JsonObject> holdings, List<JsonObject> confs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : owned(holdings, u.userId)) {
            JsonObject c = find(confs, "cardId", str(h, "cardId"));
            // The holding's fields overwrite the catalogue's of the same name; holdings with no
            // catalogue entry are dropped.
            if (c != null) out.add(merge(c.deepCopy(), strip(h, "userId")));
        }
        return out;
    }

    void cards() {
        on("/card/conf/list", r -> {   // isHas 1: the user's cards, else the cards the user does not hold
            User u = user(r);
            List<JsonObject> mine = held(u, m.userCards, m.cardConfs);
            // isHas 1 lists held cards joined with their entry; anything else lists catalogue
            // cards the user does not hold.
            List<JsonObject> l = "1".equals(r.param("isHas")) ? mine : where(m.cardConfs, c -> mine.stream().noneMatch(h -> is(h, "cardId", str(c, "cardId"))));
            return obj("configs", strip(where(l, c -> areaOk(r.param("areaCode"), c)), "areaCode", "sn"));
        });
        on("/card/usableForOrder/list", r -> {
            User u = user(r);
            order(r, u);
            // End dates compare as text; a missing cardEndDate becomes "null", which sorts after
            // any date, so such a card counts as unexpired.
            return obj("cards", strip(where(held(u, m.userCards, m.cardConfs), h -> doubleOf(h, "surplusTimes") > 0
                    && ("" + str(h, "cardEndDate")).compareTo(today()) >= 0), "remark", "validUnit", "validNum"));
        });
        on("/card/alipay", r -> payConf(r, true, m.cardConfs, "cardId", "price"));
        on("/card/wxpay", r -> payConf(r, false, m.cardConfs, "cardId", "price"));
        on("/package/conf/listAll", r -> {
            User u = user(r);
            List<JsonObject> l = strip(where(m.memPackages, p -> areaOk(r.param("areaCode"), p)), "areaCode");
            // isBuy is 1 when the user bought this package.
            l.forEach(p -> p.addProperty("isBuy", find(owned(m.boughtPackages, u.userId), "pkgId", str(p, "pkgId")) == null ? 0 : 1));
            return obj("configs", l);
        });
        on("/package/alipay", r -> payConf(r, true, m.memPackages, "pkgId", "pkgAmount"));
        on("/package/wxpay", r -> payConf(r, false, m.memPackages, "pkgId", "pkgAmount"));
        on("/tripCard/my/choose", r -> {
            User u = user(r);
            order(r, u);
            return obj("tripCardList", strip(where(held(u, m.userTripCards, m.tripCardConfs), h -> doubleOf(h, "surplusTimes") > 0), "sn", "price", "times"));
        });
        on("/tripCard/alipay", r -> payConf(r, true, m.tripCardConfs, "cardId", "price"));
        on("/tripCard/wxpay", r -> payConf(r, false, m.tripCardConfs, "cardId", "price"));
        on("/pay/result", r -> {   // the user's latest payment: unpaid unless this stand-in recorded it paid
            User u = user(r);
            JsonObject last = null;
            // The loop keeps the last matching entry, the most recently recorded payment.
            for (JsonObject p : m.payments) if (u.userId.equals(str(p, "userId"))) last = p;
            // pay() records no paid flag, so a payment made through it answers 3050 here unless
            // the flag is set on that entry.
            if (last == null || !last.has("paid") || !last.get("paid").getAsBoolean()) throw fail("3050", "支付未完成，请稍后查看");
            return obj("tradeNo", str(last, "tradeNo"));
        });
    }

    Object payConf(Req r, boolean ali, List<JsonObject> list, String idKey, String priceKey) {
        JsonObject c = find(list, idKey, need(r, idKey));
        if (c == null) throw fail("5020", "商品不存在");
        // The kind is the path's first segment: "/card/alipay" splits into "", "card", "alipay",
        // giving "card"; the amount is price times buyNum, at least 1.
        return pay(user(r), ali, r.path.split("/")[1], str(c, idKey), round2(doubleOf(c, priceKey) * Math.max(1, num(r, "buyNum", 1))));
    }

    /** Hands out pay parameters (an Alipay order string or WeChat pay params) and records them; no balance changes. */
    Object pay(User u, boolean ali, String kind, String ref, double amount) {
        // The trade number is the kind upper-cased plus a new id, such as CARD123; the fee is sent
        // with two decimals.
        String no = kind.toUpperCase() + m.newId(), fee = String.format("%.2f", amount);
        m.payments.add(obj("tradeNo", no, "userId", u.userId, "kind", kind, "ref", ref, "amount", amount, "channel", ali ? "alipay" : "wxpay", "time", fmt(now())));
        // sign is the hex String.hashCode of trade number and fee, so the same inputs always give
        // the same sign.
        String sign = Integer.toHexString((no + fee).hashCode()).toUpperCase();
        if (ali) return obj("alipayString", "partner=\"2088000000000000\"&out_trade_no=\"" + no + "\"&subject=\"" + kind + "\"&total_fee=\"" + fee
                + "\"&service=\"mobile.securitypay.pay\"", "sign", sign, "signType", "RSA");
        return obj("payParas", obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + no, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(rnd.nextLong()), "timestamp", "" + now() / 1000, "sign", sign));
    }

    // --- recharge, wallet, deposit, fees, violations

    void money() {
        on("/recharge/conf/list", r -> {
            user(r);
            List<JsonObject> l = new ArrayList<>(m.rechargeConfigs);
            // Options are sent in their index order.
            l.sort(Comparator.comparingDouble(o -> doubleOf(o, "index")));
            return obj("configs", l);
        });
        on("/recharge/list", r -> {
            List<JsonObject> l = owned(m.recharges, user(r).userId);
            l.sort(Comparator.comparing((JsonObject o) -> "" + str(o, "payTime")).reversed());
            return page(r, strip(l, "userId"), "rechargeList");
        });
        Handler recharge = r -> {
            JsonObject c = find(m.rechargeConfigs, "confId", need(r, "configId"));
            if (c == null) throw fail("5020", "充值金额不存在");
            // The price charged is payAmount less discountAmount, and the route's ending picks the
            // channel.
            return pay(user(r), r.path.endsWith("alipay"), "recharge", str(c, "confId"), round2(doubleOf(c, "payAmount") - doubleOf(c, "discountAmount")));
        };
        on("/recharge/alipay", recharge);
        on("/recharge/wxpay", recharge);
        on("/wallet/back/tips", r -> { user(r); return obj("balanceRefundTipsList", m.balanceRefundTips); });   // path not in the app's tree: AccountManager.loadBalanceRefundConfig
        on("/wallet/back/apply", r -> {   // a balance refund application: status 0 pending, 2 cancelled
            User u = user(r);   // refundable, as the tips say: the balance less what recharges gave on top (amount - payAmount)
            // The bonus from recharges is not refunded: wallet 150 after one recharge of amount
            // 120 for payAmount 100 gives 150 − 20 = 130.
            double refundable = round2(Math.max(0, u.wallet - owned(m.recharges, u.userId).stream().mapToDouble(x -> doubleOf(x, "amount") - doubleOf(x, "payAmount")).sum()));
            if (refundable <= 0) throw fail("6001", "没有可退的余额");
            // Only one pending application per user.
            if (find(owned(m.walletBacks, u.userId), "status", "0") != null) throw fail("6002", "您已提交过余额退款申请");
            m.walletBacks.add(obj("applyId", m.newId(), "userId", u.userId, "amount", refundable, "status", 0, "time", fmt(now())));
            return ok("退款申请已提交");
        });
        on("/wallet/back/cancel", r -> {
            JsonObject a = find(owned(m.walletBacks, user(r).userId), "applyId", need(r, "applyId"));
            // Only a pending application can be cancelled.
            if (a == null || doubleOf(a, "status") != 0) throw fail("6003", "退款申请不存在");
            a.addProperty("status", 2);
            return ok("已取消退款申请");
        });
        on("/deposit/refund/v3", r -> {
            User u = user(r);
            if (u.depositRefunding) throw fail("5029", "保证金退款处理中");
            if (u.deposit <= 0) throw fail("5030", "没有可退的保证金");
            if (m.openOrder(u.userId) != null) throw fail("5031", "您有未完成的订单，暂不能退保证金");
            // The deposit is kept but marked refunding, which blocks rent until the flag is
            // cleared.
            u.depositRefunding = true;
            m.depositRefunds.add(obj("userId", u.userId, "depositPayId", r.param("depositPayId"), "amount", u.deposit,
                    "backReason", r.param("backReason"), "otherReason", r.param("otherReason"), "time", fmt(now())));
            return ok("退款申请已提交");
        });
        on("/extFee/get", r -> obj("extFeeList", strip(fees(user(r), 0), "userId")));
        on("/extFee/history", r -> obj("extFeeList", strip(fees(user(r), 1), "userId")));
        on("/extFee/onlinePay", r -> {
            User u = user(r);
            // The total is fee plus breakFee of every unpaid (status 0) fee.
            double total = fees(u, 0).stream().mapToDouble(x -> doubleOf(x, "fee") + doubleOf(x, "breakFee")).sum();
            if (total <= 0) throw fail("7001", "没有待支付的费用");
            return pay(u, payType(r), "extFee", u.userId, round2(total));
        });
        on("/trafficViolation/detail", r -> strip(violation(r), "userId", "vehiclePic", "vehicleSecondPic"));
        on("/trafficViolation/licensePic", r -> obj("vehiclePic", violation(r).get("vehiclePic"), "vehicleSecondPic", violation(r).get("vehicleSecondPic")));
        on("/trafficViolation/onlinePay", r -> {
            JsonObject v = violation(r);
            if (doubleOf(v, "isPay") == 1) throw fail("7002", "该违章已缴费");
            // A break fee of 20 on an unhandled violation with dealFee 50 costs 70; once handled
            // only the 20.
            double sum = (doubleOf(v, "disposeStatus") == 0 ? doubleOf(v, "dealFee") : 0) + doubleOf(v, "breakFee");   // the app's rule: handling fee while not handled, and break fee
            return pay(user(r), payType(r), "violation", str(v, "violId"), round2(sum));
        });
    }

    static boolean payType(Req r) {   // 1 Alipay, 2 WeChat
        // Only "1" or "2" pass; true means the ali channel.
        if (!need(r, "payType").matches("[12]")) throw fail("1000", "支付方式不正确");
        return r.param("payType").equals("1");
    }

    List<JsonObject> fees(User u, int status) { return where(owned(m.extFees, u.userId), x -> doubleOf(x, "status") == status); }

    JsonObject violation(Req r) {
        JsonObject v = find(owned(m.violations, user(r).userId), "violId", need(r, "violId"));
        if (v == null) throw fail("7003", "违章记录不存在");
        return v;
    }

    // --- deposit records, refund history, violation list of the first version (paths made up: README)

    /** An answer whose fields sit beside return_code, not under data: the first version's list entities read them there. */
    static class Flat {
        final JsonObject fields;
        Flat(JsonObject fields) { this.fields = fields; }
    }

    /**
     * Indexed by disposeStatus in /trafficViolation/list.
     */
    static final String[] DISPOSE = {"待处理", "处理中", "已处理"};   // violation disposeStatus 0, 1, 2

    String depositPayMode(Object depositPayId) { return str(find(m.depositPays, "depositPayId", "" + depositPayId), "paymode"); }

    void firstVersionLists() {
        // A deposit being refunded is not listed.
        on("/deposit/list", r -> {   // the deposit held: refundable (1) unless an order is open or a violation is not handled (0)
            User u = user(r);
            List<JsonObject> l = new ArrayList<>();
            if (u.deposit > 0 && !u.depositRefunding) {
                // An open order is reported before unhandled violations; only a status of 2 counts
                // as handled.
                String frozen = m.openOrder(u.userId) != null ? "用车中，暂不可退还"
                        : !where(owned(m.violations, u.userId), v -> doubleOf(v, "disposeStatus") != 2).isEmpty() ? "有未处理完的违章，暂不可退还" : null;
                // The latest end time of a DONE order, or 0 when there is none.
                long back = m.orders.stream().filter(o -> o.userId.equals(u.userId) && o.status == DONE).mapToLong(o -> o.endMs).max().orElse(0);
                l.add(obj("depositPayId", u.depositPayId, "payDeposit", "" + u.deposit, "paymode", depositPayMode(u.depositPayId),
                        "returncartime", back > 0 ? "还车时间：" + fmt(back) : "暂无还车记录", "returnstate", frozen == null ? 1 : 0,
                        "returnshow", "保证金" + u.deposit + "元，" + (frozen == null ? "可申请退还" : frozen)));
            }
            return new Flat(obj("carguaranteemoneys", l));
        });
        // expecttime is seven days after the date part (first 10 characters) of the application
        // time.
        on("/deposit/refund/list", r -> new Flat(obj("carguaranteemoneyhistorys", owned(m.depositRefunds, user(r).userId).stream()
                .map(x -> obj("applytime", str(x, "time"), "expecttime", "预计" + java.time.LocalDate.parse(str(x, "time").substring(0, 10)).plusDays(7) + "前到账",
                        "returnmode", "原路退回：" + depositPayMode(str(x, "depositPayId")))).collect(Collectors.toList()))));
        on("/trafficViolation/list", r -> {
            List<JsonObject> l = owned(m.violations, user(r).userId);
            // Newest violations first, by violDate as text.
            l.sort(Comparator.comparing((JsonObject v) -> "" + str(v, "violDate")).reversed());
            return new Flat(obj("peccancys", l.stream().map(v -> obj("createtime", str(v, "violDate"), "carcard", str(v, "lpn"),
                    "cartype", str(v, "carModelName"), "state", DISPOSE[(int) doubleOf(v, "disposeStatus")], "leasetime", str(v, "pickTime"),
                    "ruturntime", str(v, "backTime"), "subscore", str(v, "decDriverPoint"), "finedmoney", str(v, "fineFee"),
                    "place", str(v, "violAddr"), "content", str(v, "violDesc"))).collect(Collectors.toList())));
        });
    }

    // --- alarm (car reminder)

    void alarm() {
        on("/alarm/set", r -> {
            User u = user(r);
            // One alarm per user; setting it again replaces the earlier one, and absent values
            // take the defaults given here.
            m.alarms.put(u.userId, obj("useCarTime", r.param("useCarTime"), "areaCode", r.param("areaCode"), "useCarAddressName", r.param("useCarAddressName"),
                    "useCarAddress", r.param("useCarAddress"), "useCarLat", dbl(r, "useCarLat", LAT), "useCarLng", dbl(r, "useCarLng", LNG),
                    "alarmDistance", num(r, "alarmDistance", 1000), "mileage", num(r, "mileage", 0), "alarmMin", num(r, "alarmMin", 30),
                    "autoOrder", num(r, "autoOrder", 0), "noDeductibles", num(r, "noDeductibles", 0), "status", 1,
                    "creatTime", fmt(now()), "alarmStartTime", fmt(now())));
            return ok("有车提醒设置成功");
        });
        on("/alarm/get", r -> {
            JsonObject a = alarmOf(user(r));
            // carNum is added to the stored alarm object itself, so it stays in m.alarms.
            a.addProperty("carNum", alarmCars(a).size());
            return obj("alarm", a);
        });
        on("/alarm/cancel", r -> {
            // Removes the entry only if it is still the same object; alarmOf fails first when
            // there is none.
            m.alarms.remove(user(r).userId, alarmOf(user(r)));
            return ok("有车提醒已取消");
        });
        on("/alarm/cars", r -> {
            JsonObject a = m.alarms.get(user(r).userId);
            // With no alarm set, every free car is listed around the default position.
            return obj("cars", a == null ? freeCars(LAT, LNG, Double.MAX_VALUE) : alarmCars(a));
        });
    }

    JsonObject alarmOf(User u) {
        if (!m.alarms.containsKey(u.userId)) throw fail("1026", "您还没有设置有车提醒");
        return m.alarms.get(u.userId);
    }

    /** Free cars within alarmDistance metres of the place, with at least the wanted range. */
    List<JsonObject> alarmCars(JsonObject a) {
        // A car also needs lifeMileage of at least the alarm's mileage.
        return where(freeCars(doubleOf(a, "useCarLat"), doubleOf(a, "useCarLng"), doubleOf(a, "alarmDistance")), c -> doubleOf(c.getAsJsonObject("device"), "lifeMileage") >= doubleOf(a, "mileage"));
    }

    // --- IoT (car control)

    Order liveOrder(Req r) {
        Order o = order(r, user(r));
        // A carId, when sent, must be the order's car.
        if (o.status != BOOKED && o.status != IN_USE) throw fail("3011", "订单已结束，不能操作车辆");
        if (r.param("carId") != null && num(r, "carId", -1) != o.carId) throw fail("3012", "车辆与订单不符");
        return o;
    }

    void iot() {
        on("/iot/door", r -> {   // type 0 open, 1 lock; the first opening picks the car up and starts the rental
            Order o = liveOrder(r);
            Car c = m.car(o.carId);
            int type = num(r, "type", -1);
            if (type != 0 && type != 1) throw fail("1000", "参数错误：type");
            c.device.doorState = type == 0 ? "open" : "locked";
            // Only the first opening of a BOOKED order starts the rental and records the pickup
            // odometer; later openings change only the door state.
            if (type == 0 && o.status == BOOKED) {
                o.status = IN_USE; o.useMs = now(); o.startMileage = c.device.totalMileage;
            }
            return ok(type == 0 ? "开门成功" : "锁门成功");
        });
        on("/iot/find", r -> {
            Order o = liveOrder(r);
            m.carFinds.add(obj("orderId", o.orderId, "carId", o.carId, "time", fmt(now())));
            return ok("鸣笛成功，请注意寻找车辆");
        });
        on("/car/bleInfo", r -> {   // the Bluetooth key of the order's car (the code names no path: made up)
            Car c = m.car(order(r, user(r)).carId);
            // carId 26 gives "00000000001A"; the regex puts a colon after each pair but the last,
            // giving "00:00:00:00:00:1A", and the pinCode is "000026".
            String hex = String.format("%012X", c.carId);
            return obj("type", "wzc", "name", c.lpn, "sn", c.vin, "pinCode", String.format("%06d", c.carId),
                    "macAddress", hex.replaceAll("(..)(?!$)", "$1:"), "securityCode", Integer.toHexString(c.lpn.hashCode()));
        });
        on("/iot/bluetoothOperation", r -> {   // the car's odometer follows the reported obdMileage
            Order o = order(r, user(r));
            Device dv = m.car(o.carId).device;
            long km = (long) dbl(r, "obdMileage", -1);
            // The odometer only moves forward: a report of 1012 over 1000 adds 12 km and takes 12
            // from lifeMileage, floored at 0; a missing obdMileage reads as -1 and changes
            // nothing.
            if (km > dv.totalMileage) {
                dv.lifeMileage = Math.max(0, dv.lifeMileage - (km - dv.totalMileage));
                dv.totalMileage = km;
            }
            m.bleOperations.add(obj("orderId", o.orderId, "operationType", r.param("operationType"), "obdMileage", r.param("obdMileage"), "time", fmt(now())));
            return ok("已记录");
        });
    }

    // --- charge, reports, parking

    void others() {
        on("/charge/chargeStation/list", r -> {
            double lat = dbl(r, "lat", LAT), lng = dbl(r, "lng", LNG);
            // strip with no keys gives deep copies, so the distance is not written into the stored
            // stations.
            List<JsonObject> l = strip(m.stations);
            // Distance in whole metres, truncated.
            l.forEach(s -> s.addProperty("distance", (int) dist(lat, lng, doubleOf(s, "lat"), doubleOf(s, "lng"))));
            l.sort(Comparator.comparingDouble(s -> doubleOf(s, "distance")));
            return obj("stations", l);
        });
        on("/charge/scan", r -> {
            User u = user(r);
            Order o = m.openOrder(u.userId);
            // Charging needs an open order that is in use; a sent orderId must be that order.
            if (o == null || o.status != IN_USE || r.param("orderId") != null && !r.param("orderId").equals(o.orderId)) throw fail("8001", "请在用车中扫码充电");
            m.charges.add(obj("userId", u.userId, "orderId", o.orderId, "carId", o.carId, "scanCode", need(r, "scanCode"), "time", fmt(now())));
            return ok("扫码成功，开始充电");
        });
        on("/accident/report", r -> {
            User u = user(r);
            // The order is checked only when an orderId is sent.
            if (r.param("orderId") != null) order(r, u);
            m.reports.add(obj("kind", "accident", "userId", u.userId, "orderId", r.param("orderId"), "damageType", need(r, "damageType"),
                    "remark", r.param("remark"), "pics", saveAll(r, "pic"), "time", fmt(now())));
            return ok("上报成功");
        });
        on("/carPic/report", r -> {   // reportType 1 pickup, 2 return
            User u = user(r);
            Order o = order(r, u);
            List<String> pics = saveAll(r, "pic");
            if (pics.isEmpty()) throw fail("8002", "请上传车辆照片");
            m.reports.add(obj("kind", "carPic", "userId", u.userId, "orderId", o.orderId, "reportType", r.param("reportType"), "pics", pics, "time", fmt(now())));
            return ok("车况照片已上传");
        });
        on("/lock/getAccessToken", r -> obj("accessToken", m.lockAccessToken));
        on("/parkingSpace/use", r -> {
            JsonObject s = null;
            // Every park is searched and the last matching space wins.
            for (JsonObject p : m.parks) for (JsonElement e : p.getAsJsonArray("parkingSpaceList")) if (is(e.getAsJsonObject(), "spaceId", need(r, "spaceId"))) s = e.getAsJsonObject();
            if (s == null) throw fail("8003", "车位不存在");
            // A missing status keeps the current one.
            s.addProperty("status", num(r, "status", (int) doubleOf(s, "status")));
            // Absent values are left out by obj(), so they keep their old values.
            merge(s, obj("carId", r.param("carId"), "remainBattery", r.param("remainBattery")));
            return ok("车位状态已更新");
        });
        on("/regionPark/parkingSpace", r -> {
            JsonObject p = find(m.parks, "parkId", need(r, "parkId"));
            if (p == null) throw fail("8004", "停车场不存在");
            List<JsonObject> spaces = new ArrayList<>();
            p.getAsJsonArray("parkingSpaceList").forEach(e -> spaces.add(e.getAsJsonObject()));
            // A park's own accessToken and picUrls win over the shared token and an empty list.
            return merge(page(r, strip(spaces, "carId", "remainBattery"), "parkingSpaceList"),
                    obj("accessToken", p.has("accessToken") ? p.get("accessToken") : m.lockAccessToken, "picUrls", p.has("picUrls") ? p.get("picUrls") : new JsonArray()));
        });
    }
}
