/*
 * STAND-IN for the Baidu OCR Android SDK ID-card result (com.baidu.ocr.sdk.model.IDCardResult). Only the members the app calls.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private Word idNumber, name, ethnic, birthday, address;
    private String riskType, idCardSide, imageStatus;

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getAddress() {
        return address;
    }

    public String getRiskType() {
        return riskType;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public String getImageStatus() {
        return imageStatus;
    }
}
