/*
 * Holds the fields read from the portrait side of an ID card and writes them as JSON members,
 * under the keys name, idNumber, nationality, birth and address.
 */
package com.norbenor.carrental.bean;

import com.google.gson.JsonObject;

/**
 * 身份证人像面识别结果
 */
public class IDCardInfo {
    private String name;//姓名
    private String num;//身份证号码
    private String nationality;//民族
    private String birth;//出生日期
    private String address;//住址

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNum() {
        return num;
    }

    /**
     * 提交认证用的JSON成员（不带外层大括号），如 "name":"张三","idNumber":"4101..."
     */
    public String getIdCardResultJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("idNumber", num);
        json.addProperty("nationality", nationality);
        json.addProperty("birth", birth);
        json.addProperty("address", address);
        String s = json.toString();
        // The substring drops Gson's opening and closing braces, so the result is meant to go
        // inside another object, not to be parsed alone.
        return s.substring(1, s.length() - 1);
    }
}
