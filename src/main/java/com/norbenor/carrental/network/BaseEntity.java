/*
 * Carries the return code and message shared by every response entity; only the code "0" counts as
 * success.
 */
package com.norbenor.carrental.network;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    protected String return_code;
    protected String return_msg;
    public BaseEntity(String return_code, String return_msg) {
        this.return_code = return_code;
        this.return_msg = return_msg;
    }

    public BaseEntity() {
        // An entity built here whose JSON lacks return_code keeps "-2", so it never reads as OK.
        this.return_code= "-2";
    }

    public String getErrorCode() {
        return return_code;
    }

    public String getErrorMessage() {
        return return_msg;
    }

    public boolean isResultOk(){
        return return_code.equals("0");
    }

    public void updateErrorCode(String code){
        this.return_code = code;
    }

    public String toJsonString(){
        return JsonUtils.jsonStringFromBean(this);
    }

}
