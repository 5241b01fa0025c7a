/*
 * Holds a loan-list response made of a status code, a status text and a list of DataBean rows,
 * each with an identifier, amounts, a date string, a status text, a name, numeric ids and an
 * account number string. All accessors store or return a field unchanged, and no amount is
 * computed from another. Each row carries an expanded flag that only its own getter and setter
 * use.
 */
package com.caldevel.models;

import java.util.List;

public class LoanListModel {


    private String statuscode;
    private String status;
    /**
     * Null until setData is called. Because the reference is shared rather than copied, edits made
     * to it through getData affect this object.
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
     * Static nested, so rows are built without an outer instance. Numeric fields read 0 or 0.0
     * until set.
     */
    public static class DataBean {
        private int LOAN_DISBURSEMENT_ID;
        /**
         * LOANAMT, INTEREST_AMOUNT, RECEIVEDPRINCIPAL and RECEIVEDINTEREST are stored
         * independently, and no remaining balance is computed here. A caller that subtracts
         * doubles gets binary rounding, so 0.3 - 0.1 yields 0.19999999999999998, and results need
         * rounding before display or equality checks.
         */
        private double LOANAMT;
        /**
         * Kept as an unparsed string, so any date arithmetic needs parsing by the caller.
         */
        private String LOAN_GIVEN_DATE;
        private double INTEREST_AMOUNT;
        private double RECEIVEDPRINCIPAL;
        private double RECEIVEDINTEREST;
        private String ACCOUNT_STATUS;
        private String Name;
        /**
         * MSRNO and APPLICATIONID are ints that default to 0, so 0 cannot be told apart from an
         * unset value.
         */
        private int MSRNO;
        private int APPLICATIONID;
        /**
         * A String keeps any leading zeros in the account number.
         */
        private String LoanAccountNo;
        /**
         * False until setExpanded changes it, and it has no effect on the other fields.
         */
        private boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public String getLoanAccountNo() {
            return LoanAccountNo;
        }

        public void setLoanAccountNo(String LoanAccountNo) {
            this.LoanAccountNo = LoanAccountNo;
        }

        public int getAPPLICATIONID() {
            return APPLICATIONID;
        }

        public void setAPPLICATIONID(int APPLICATIONID) {
            this.APPLICATIONID = APPLICATIONID;
        }

        public String getLOAN_GIVEN_DATE() {
            return LOAN_GIVEN_DATE;
        }

        public void setLOAN_GIVEN_DATE(String LOAN_GIVEN_DATE) {
            this.LOAN_GIVEN_DATE = LOAN_GIVEN_DATE;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getLOAN_DISBURSEMENT_ID() {
            return LOAN_DISBURSEMENT_ID;
        }

        public void setLOAN_DISBURSEMENT_ID(int LOAN_DISBURSEMENT_ID) {
            this.LOAN_DISBURSEMENT_ID = LOAN_DISBURSEMENT_ID;
        }

        public int getMSRNO() {
            return MSRNO;
        }

        public void setMSRNO(int MSRNO) {
            this.MSRNO = MSRNO;
        }

        public double getLOANAMT() {
            return LOANAMT;
        }

        public void setLOANAMT(double LOANAMT) {
            this.LOANAMT = LOANAMT;
        }

        public String getACCOUNT_STATUS() {
            return ACCOUNT_STATUS;
        }

        public void setACCOUNT_STATUS(String ACCOUNT_STATUS) {
            this.ACCOUNT_STATUS = ACCOUNT_STATUS;
        }

        public double getINTEREST_AMOUNT() {
            return INTEREST_AMOUNT;
        }

        public void setINTEREST_AMOUNT(double INTEREST_AMOUNT) {
            this.INTEREST_AMOUNT = INTEREST_AMOUNT;
        }

        public double getRECEIVEDPRINCIPAL() {
            return RECEIVEDPRINCIPAL;
        }

        public void setRECEIVEDPRINCIPAL(double RECEIVEDPRINCIPAL) {
            this.RECEIVEDPRINCIPAL = RECEIVEDPRINCIPAL;
        }

        public double getRECEIVEDINTEREST() {
            return RECEIVEDINTEREST;
        }

        public void setRECEIVEDINTEREST(double RECEIVEDINTEREST) {
            this.RECEIVEDINTEREST = RECEIVEDINTEREST;
        }
    }
}
