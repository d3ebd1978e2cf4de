package com.ralsanex.proference.ui;

import java.util.List;

/**
 * Callback that takes a list of items.
 */
public interface ItemsCallback {

    /**
     * Receives a list of items.
     */
    void accept(List items);
}
