package com.caldevel.models;

import java.util.List;

/**
 * Reply of getservicelist. MainActivity fills its DataBeans by hand from each row's ID and Name.
 */
public class ServiceTypeList {

    private String statuscode;
    private String status;
    private List<DataBean> data;

    /**
     * One service the server offers the user.
     */
    public static class DataBean {
        /**
         * Setters only: MainActivity fills each bean by hand from the row's ID and Name.
         */
        private int ID;
        private String Name;

        public void setID(int ID) {
            this.ID = ID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
