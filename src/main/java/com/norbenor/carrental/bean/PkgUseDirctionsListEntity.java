/*
 * Holds a list of tip strings and returns a new empty list, not stored, whenever the stored list
 * is null.
 */
package com.norbenor.carrental.bean;

import java.util.ArrayList;
import java.util.List;

public class PkgUseDirctionsListEntity {

    private List<String> pkgTipsList;

    public List<String> getPkgTipsList() {
        if (pkgTipsList == null) {
            return new ArrayList<>();
        }
        return pkgTipsList;
    }
}
