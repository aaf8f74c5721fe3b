/*
 * Supplies the signing key for TokenUtil as a fixed string constant.
 */
package com.norbenor.carrental.safe;

public class DefaultKey implements IKey {

    @Override
    public String getKey() {
        return "YOUR_SIGN_KEY";
    }
}
