/*
 * Holds a list response made of a status code, a status text and a list of request rows, with each
 * row kept in a nested DataBean. The outer object and each row are plain mutable holders: every
 * setter stores its argument as given and every getter returns it, with no checks, parsing or
 * derived values. A caller fills the fields, reads the rows from getData, and then reads each
 * row's values through its getters.
 */
package com.caldevel.models;

import java.util.List;

public class AepsHistoryListModel {

    /**
     * Kept as a String, so a caller that compares it with a number must parse it first. It stays
     * null until setStatuscode is called.
     */
    private String statuscode;
    private String status;
    /**
     * Null until setData runs. The same list reference is stored and returned, so later changes a
     * caller makes to that list are seen through this object.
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
     * Static nested, so rows can be created without an outer instance. Primitive fields start at
     * 0, 0.0 or false, so an unset ID or IsPaid cannot be told apart from a real 0 or false.
     */
    public static class DataBean {
        private int ID;
        private int MsrNo;
        /**
         * A double holds binary fractions, so decimal amounts are not exact. Adding 0.1 and 0.2
         * gives 0.30000000000000004, which matters if rows are summed or compared for equality.
         */
        private double Amount;
        private int BankID;
        private String RequestID;
        private String RequestStatus;
        private String RequestRemark;
        /**
         * Typed Object, so it can hold any value or null, and a reader must check its type with
         * instanceof before casting. PaidDate is typed the same way.
         */
        private Object TransactionID;
        private String Narration;
        private boolean IsPaid;
        private Object PaidDate;
        /**
         * RequestDate and REQUESTDATE1 are separate fields with no link between them, and PaidDate
         * and PAIDDATE1 likewise. Setting one leaves the other unchanged, and none of them is
         * parsed as a date here.
         */
        private String RequestDate;
        private boolean IsDelete;
        private String RequestType;
        private boolean IsBank;
        private String REQUESTDATE1;
        private String PAIDDATE1;
        private String NAME;
        private String LOGINID;
        /**
         * Stored exactly as given, with no check of its format.
         */
        private String BTNCOLOR;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getMsrNo() {
            return MsrNo;
        }

        public void setMsrNo(int MsrNo) {
            this.MsrNo = MsrNo;
        }

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public int getBankID() {
            return BankID;
        }

        public void setBankID(int BankID) {
            this.BankID = BankID;
        }

        public String getRequestID() {
            return RequestID;
        }

        public void setRequestID(String RequestID) {
            this.RequestID = RequestID;
        }

        public String getRequestStatus() {
            return RequestStatus;
        }

        public void setRequestStatus(String RequestStatus) {
            this.RequestStatus = RequestStatus;
        }

        public String getRequestRemark() {
            return RequestRemark;
        }

        public void setRequestRemark(String RequestRemark) {
            this.RequestRemark = RequestRemark;
        }

        public Object getTransactionID() {
            return TransactionID;
        }

        public void setTransactionID(Object TransactionID) {
            this.TransactionID = TransactionID;
        }

        public String getNarration() {
            return Narration;
        }

        public void setNarration(String Narration) {
            this.Narration = Narration;
        }

        /**
         * Boolean accessors are named "is" plus the field name, which gives isIsPaid here and
         * isIsDelete and isIsBank below. Renaming a field or a method changes the property name
         * that reflection-based tools derive.
         */
        public boolean isIsPaid() {
            return IsPaid;
        }

        public void setIsPaid(boolean IsPaid) {
            this.IsPaid = IsPaid;
        }

        public Object getPaidDate() {
            return PaidDate;
        }

        public void setPaidDate(Object PaidDate) {
            this.PaidDate = PaidDate;
        }

        public String getRequestDate() {
            return RequestDate;
        }

        public void setRequestDate(String RequestDate) {
            this.RequestDate = RequestDate;
        }

        public boolean isIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(boolean IsDelete) {
            this.IsDelete = IsDelete;
        }

        public String getRequestType() {
            return RequestType;
        }

        public void setRequestType(String RequestType) {
            this.RequestType = RequestType;
        }

        public boolean isIsBank() {
            return IsBank;
        }

        public void setIsBank(boolean IsBank) {
            this.IsBank = IsBank;
        }

        public String getREQUESTDATE1() {
            return REQUESTDATE1;
        }

        public void setREQUESTDATE1(String REQUESTDATE1) {
            this.REQUESTDATE1 = REQUESTDATE1;
        }

        public String getPAIDDATE1() {
            return PAIDDATE1;
        }

        public void setPAIDDATE1(String PAIDDATE1) {
            this.PAIDDATE1 = PAIDDATE1;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getLOGINID() {
            return LOGINID;
        }

        public void setLOGINID(String LOGINID) {
            this.LOGINID = LOGINID;
        }

        public String getBTNCOLOR() {
            return BTNCOLOR;
        }

        public void setBTNCOLOR(String BTNCOLOR) {
            this.BTNCOLOR = BTNCOLOR;
        }
    }
}
