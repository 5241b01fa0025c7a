package com.caldevel.models;

/**
 * Bank list of the DMT home screen. Only the row type is named, as the element type of a list
 * that HomeActivity declares and never fills.
 */
public class BankListModel {

    /**
     * Empty: no key of any reply maps onto it.
     */
    public static class DataBean {
    }
}
