/*
 * STAND-IN for the Baidu face liveness SDK actions (com.baidu.idl.face.platform.LivenessTypeEnum). Only the values the app uses.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, HeadUp, HeadDown, HeadLeft, HeadRight
}
