/*
 * Generic list response whose payload starts as an empty ArrayList, so it is not null at
 * construction.
 */
package com.work.api.open.model;

import java.util.ArrayList;
import java.util.List;

public class ListResp<T> extends DataResp<List<T>> {
    public ListResp() {
        data = new ArrayList<>();
    }
}
