package com.caldevel.models;

import java.util.List;

/**
 * Reply of getdoclist: the KYC document types a user can upload.
 */
public class Uploadmodel {

    private String statuscode;
    private String status;
    private List<DataBean> data;

    /**
     * One document type; ID and Side go into the uploadkyc request.
     */
    public static class DataBean {
        private int ID;
        private String Name;
        /**
         * An int field, so it stays 0 when the row has no Side key.
         */
        private int Side;

        public int getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public int getSide() {
            return Side;
        }
    }
}
