package com.caldevel.models;

import java.util.List;

/**
 * Reply of getbanklist: the banks an account can be added at.
 */
public class AddBankList {

    /**
     * statuscode and status are the reply's envelope; data holds the rows.
     */
    private String statuscode;
    private String status;
    private List<DataBean> data;

    /**
     * One bank; its ID goes into AddBankDetails.
     */
    public static class DataBean {
        /**
         * Named after the reply's keys, case included.
         */
        private int ID;
        private String Name;

        public int getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }
    }
}
