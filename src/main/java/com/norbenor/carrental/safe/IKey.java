package com.norbenor.carrental.safe;

/**
 * @Description: 仅支持String类型，避免多平台之间的兼容问题，在签名之前务必请使用String.valueof()方法对非String类型进行类型转化 （客户端于服务端之间）
 */

public interface IKey {

    /**
     * get the sign key
     *
     * @return String
     */
    public String getKey();
}
