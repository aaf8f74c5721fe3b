/*
 * STAND-IN for the app's backend (the real server can't be had). Not part of the app.
 * The in-memory state of the stand-in server, seeded from stubs/server/data.json.
 * Field names are the wire names of the app's entity classes (com.norbenor.carrental.bean.*);
 * fields marked @In stay in the state and the data file but are never sent to the app.
 */
package com.norbenor.carrental.server;

import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Model {
    /** Internal field: kept in the state, left out of the answers. */
    @Retention(RetentionPolicy.RUNTIME) public @interface In {}

    /** Licence: none, reviewing, refused, verified. Order: cancelled, booked, in use, waiting payment, done. Coupon states. */
    public static final int LIC_NONE = 100, LIC_REVIEWING = 101, LIC_REFUSED = 102, LIC_OK = 199,
            CANCELLED = 600, BOOKED = 601, IN_USE = 602, UNPAID = 603, DONE = 699, CP_USABLE = 700, CP_USED = 701, CP_EXPIRED = 702;

    public static class User {                       // UserInfoEntity.Data.User
        public String userId, mobile, name, nickName, email, sex, portrait, jobName, businessName;
        public int age, messageCount, illegalCount, couponCount, freeCancelCount, canFreeCancelCount, progressOrderStatus;
        public Integer job, business;
        public double wallet, deposit;
        public Double invoiceAmount;
        public Long noPayOrderId, progressOrderId;
        public AuthLicense authLicense = new AuthLicense();
        public boolean wxAuth, qqAuth;                // WeChat / QQ bound (from thirdAuths)
        public boolean buyCard;                       // holds a trip card (from userCards)
        @In public boolean loggedIn, depositRefunding;
        @In public long depositPayId;
        @In public String deviceToken;
    }

    public static class AuthLicense {
        public Integer status = LIC_NONE;
        public String documentNumber, idNumber, message, mobileCallError, name, drivingType, issueDate, validEndDate;
        public JsonObject authImage = new JsonObject(), authImageMessage = new JsonObject();   // always sent: the app reads them unchecked
    }

    public static class Device {
        public double lng, lat;
        public long lifeMileage, totalMileage;
        public int remainBattery, online = 1;
        public String doorState = "locked";           // "open" / "locked"
    }

    public static class Price {
        public String dayStartTime = "07:00", dayEndTime = "22:00", nightStartTime = "22:00", nightEndTime = "07:00";
        public double dayPrice, nightPrice, mileagePrice, lowAmount, noDeductibles;   // prices per minute and per km
        public int enabled = 1, noDeductiblesMust, timeNoDeductiblesCycle;
    }

    public static class Car {                        // ReserveAllListEntity.Data.Cars; carModel is added per answer
        public int carId, isDiscount, redBagCar;
        public String lpn, vin, color, areaName, backAreaName, chargeMode;
        public double range;
        public Device device = new Device();
        public Price price = new Price();
        @In public int carModelId;
        @In public String areaCode, address, boxPass;
        @In public JsonObject redBag;                // RedPocketInfoEntity.Data.RedPocketInfo
        @In public String orderId;                   // the open order holding the car; null = free
    }

    public static class Bill {                       // OrderInfoEntity.Data.OrderInfo.Bill
        public double orderPrice, orderOriginalPrice, lowAmount, payAmount, dayAmount, dayOriginalAmount,
                nightAmount, nightOriginalAmount, mileageAmount;
        public int discountRadio = 100, couponPrice, dayTime, nightTime, totalTime;
        public Long couponId;
        public Double wpayAmount, apayAmount, ypayAmount, cpayAmount;
        public String dayStartTime, dayEndTime, nightStartTime, nightEndTime, payTime;
        public long mileage;
        public double backFee, allopatryFee;         // at the return: a charging return area's fee, the off-site fee
    }

    public static class Position {
        public String rentAddr, backAddr;
        public Double rentLat, rentLng, backLat, backLng;
    }

    public static class Order {                      // OrderInfoEntity.Data.OrderInfo; times, car and coupon added per answer
        public String orderId, cancelCause, boxPass;
        public int status;
        public Bill bill = new Bill();
        public Position postion = new Position();    // sic: the app's field name
        @In public String userId;
        @In public int carId, noDeductibles, pkgId, pkgNum, isRedBag;
        @In public long createMs, useMs, endMs, cancelMs, startMileage;
    }

    public static class Coupon {                     // CouponListEntity.Data.CouponEntity
        public int couponId, validStatus;
        public String name, city, carModel, validDate;
        public double amount;
        public Integer needMileage = 0;
        @In public String code, userId, usedOrderId; // userId null = not handed out yet
        @In public boolean used;
    }

    public static class Address {                    // CommonAdressListEntity.Data.CommonAddressEntity
        public long addressId;
        public String userId, addressName, addressRemark, areaCode;
        public int addressType;
        public double latitude, longitude;
    }

    public List<User> users = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    /** Catalogues and per-user records in the app's wire shape; a "userId" key marks the owner. */
    public List<JsonObject> carModels = new ArrayList<>(), cities = new ArrayList<>(), messages = new ArrayList<>(),
            activities = new ArrayList<>(), stations = new ArrayList<>(), rechargeConfigs = new ArrayList<>(),
            recharges = new ArrayList<>(), memPackages = new ArrayList<>(), boughtPackages = new ArrayList<>(),
            carPkgs = new ArrayList<>(), cardConfs = new ArrayList<>(), userCards = new ArrayList<>(),
            tripCardConfs = new ArrayList<>(), userTripCards = new ArrayList<>(), extFees = new ArrayList<>(),
            violations = new ArrayList<>(), regions = new ArrayList<>(), allopatry = new ArrayList<>(),
            parks = new ArrayList<>(), thirdAuths = new ArrayList<>(), parkFees = new ArrayList<>(),
            // written by the server, read back by tests:
            feedbacks = new ArrayList<>(), reports = new ArrayList<>(), charges = new ArrayList<>(), payments = new ArrayList<>(),
            depositRefunds = new ArrayList<>(), walletBacks = new ArrayList<>(), bleOperations = new ArrayList<>(), carFinds = new ArrayList<>();
    public List<JsonObject> depositPays = new ArrayList<>();      // deposits paid: depositPayId, userId, paymode
    public Map<String, List<JsonObject>> dicts = new HashMap<>();
    public Map<String, JsonObject> alarms = new HashMap<>();      // userId -> HasCarRemindAlarm
    public Map<String, String> pages = new HashMap<>();           // path -> "title\nbody"
    public JsonObject areaSettings = new JsonObject();            // backAreaSetting / noBackAreaSetting / chargeAreaSetting
    public JsonObject update = new JsonObject();                  // UpdateAppEntity.Data: app{...} of the latest version (isUpdate per request)
    public JsonObject changePhoneTips = new JsonObject();         // ChangePhoneNumTipsEntity.Data: index, documents
    public JsonObject appConfig = new JsonObject();               // the data of /app/config: useCarRemindConfig
    public List<JsonObject> balanceRefundTips = new ArrayList<>(); // BalanceRefundTipsListEntity: index, tips
    public String lockAccessToken;
    public long nextId = 30000;
    public Map<String, String> codes = new HashMap<>();           // mobile -> last SMS code

    public synchronized long newId() { return ++nextId; }

    public User user(String id) { return users.stream().filter(u -> u.userId.equals(id)).findFirst().orElse(null); }

    public User userByMobile(String mobile) { return users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null); }

    public Car car(int id) { return cars.stream().filter(c -> c.carId == id).findFirst().orElse(null); }

    public Order order(String id) { return orders.stream().filter(o -> o.orderId.equals(id)).findFirst().orElse(null); }

    /** The user's order that is booked, in use or waiting payment; null if none. */
    public Order openOrder(String userId) {
        return orders.stream().filter(o -> o.userId.equals(userId) && o.status >= BOOKED && o.status <= UNPAID).findFirst().orElse(null);
    }

    public JsonObject carModel(int id) { return find(carModels, "carModelId", "" + id); }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The items of a list that belong to the user (their "userId" equal). */
    public static List<JsonObject> owned(List<JsonObject> list, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (userId.equals(str(o, "userId"))) out.add(o);
        return out;
    }

    public static JsonObject find(List<JsonObject> list, String key, String value) {
        return list.stream().filter(o -> value != null && value.equals(str(o, key))).findFirst().orElse(null);
    }
}
