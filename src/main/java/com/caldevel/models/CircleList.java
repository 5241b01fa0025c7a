package com.caldevel.models;

import java.util.List;

/**
 * Reply of getcircles. MainActivity parses each row of data into a DataBean and keeps them in
 * AppController.circlrList; the recharge screens send the row's ID as the circle.
 */
public class CircleList {

    private String statuscode;
    private String status;
    private List<DataBean> data;

    /**
     * One circle (state).
     */
    public static class DataBean {
        /**
         * ID is what the recharge screens send. StateName is the name that goes into circlelist.
         */
        private int ID;
        private String StateName;

        public int getID() {
            return ID;
        }

        public String getStateName() {
            return StateName;
        }
    }
}
