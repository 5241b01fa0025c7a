package com.caldevel.models;

/**
 * Account verification result of the DMT home screen. Only the row type is named, as the
 * element type of a list that HomeActivity declares and never fills.
 */
public class VerifiyModel {

    /**
     * Empty: it only names the list's element type.
     */
    public static class DataBean {
    }
}
