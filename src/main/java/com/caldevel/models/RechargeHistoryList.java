/*
 * Holds a recharge-history response made of a status code, a status text and a list of DataBean
 * rows, each with a mobile number, an amount, identifiers, a status, two Object-typed values, a
 * service name, an operator name and a login id. Each accessor stores or returns a single field
 * unchanged, and there is no validation or derived value. Rows also carry an expanded flag used
 * only by its own accessors.
 */
package com.caldevel.models;

import java.util.List;

public class RechargeHistoryList {


    private String statuscode;
    private String status;
    /**
     * The same list reference is stored and returned, and it is null until set.
     */
    private List<DataBean> data;

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so rows need no outer instance. Amount reads 0.0 until set.
     */
    public static class DataBean {
        /**
         * A String keeps leading zeros or a leading "+" that a numeric type would drop.
         */
        private String Mobileno;
        private double Amount;
        private String TransID;
        private String Status;
        /**
         * apitransid and apimessage are typed Object, so they can hold any value or null. Check
         * their type with instanceof before casting.
         */
        private Object apitransid;
        private Object apimessage;
        private String SERVICENAME;
        private String OPERATORNAME;
        private String LOGINID;
        /**
         * Starts false and changes only through setExpanded.
         */
        private boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public String getMobileno() {
            return Mobileno;
        }

        public void setMobileno(String Mobileno) {
            this.Mobileno = Mobileno;
        }

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public String getTransID() {
            return TransID;
        }

        public void setTransID(String TransID) {
            this.TransID = TransID;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public Object getApitransid() {
            return apitransid;
        }

        public void setApitransid(Object apitransid) {
            this.apitransid = apitransid;
        }

        public Object getApimessage() {
            return apimessage;
        }

        public void setApimessage(Object apimessage) {
            this.apimessage = apimessage;
        }

        public String getSERVICENAME() {
            return SERVICENAME;
        }

        public void setSERVICENAME(String SERVICENAME) {
            this.SERVICENAME = SERVICENAME;
        }

        public String getOPERATORNAME() {
            return OPERATORNAME;
        }

        public void setOPERATORNAME(String OPERATORNAME) {
            this.OPERATORNAME = OPERATORNAME;
        }

        public String getLOGINID() {
            return LOGINID;
        }

        public void setLOGINID(String LOGINID) {
            this.LOGINID = LOGINID;
        }
    }
}
