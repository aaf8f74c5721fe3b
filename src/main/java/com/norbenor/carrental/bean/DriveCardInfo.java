/*
 * Holds the fields read from a driving licence and writes them as JSON members for a verification
 * request.
 */
package com.norbenor.carrental.bean;

import com.google.gson.JsonObject;

/**
 * 驾驶证识别结果
 */
public class DriveCardInfo {
    private String num;//证号
    private String name;//姓名
    private String vehicle_type;//准驾车型
    private String issueDate;//初次领证日期
    private String start_date;//有效起始日期
    private String end_date;//有效截止日期

    public void setNum(String num) {
        this.num = num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getNum() {
        return num;
    }

    /**
     * 提交认证用的JSON成员（不带外层大括号），如 "licenseNumber":"4101...","drivingType":"C1"
     */
    public String getDriveCardResultJson() {
        // Gson escapes each value, so quotes inside a field cannot break the output.
        JsonObject json = new JsonObject();
        json.addProperty("licenseNumber", num);
        json.addProperty("licenseName", name);
        json.addProperty("drivingType", vehicle_type);
        json.addProperty("issueDate", issueDate);
        json.addProperty("validStartDate", start_date);
        json.addProperty("validEndDate", end_date);
        String s = json.toString();
        // Dropping the first and last character removes the braces Gson writes, leaving members
        // the caller can splice into a larger object.
        return s.substring(1, s.length() - 1);
    }
}
