/*
 * Holds a parsed EMI schedule: an envelope of statuscode, status and a data list. Each DataBean
 * exposes one instalment's ids, amounts and due date through getters only, and nothing here
 * computes values.
 */
package com.caldevel.models;

import java.util.List;

/**
 * An EMI schedule: one DataBean per instalment.
 */
public class CalculateModel {

    private String statuscode;
    private String status;
    private List<DataBean> data;

    /**
     * One instalment. DueDate is text, as the adapter shows it unchanged.
     */
    public static class DataBean {
        private int emi_id;
        private int loan_disbursement_id;
        /**
         * The amounts are doubles, so sums taken from them can carry binary rounding; for example,
         * 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double installmentAmount;
        private double interestAmount;
        private double PrincipalTotal;
        private double PrincipalAfterPay;
        private String DueDate;

        public int getEmi_id() {
            return emi_id;
        }

        public int getLoan_disbursement_id() {
            return loan_disbursement_id;
        }

        public double getInstallmentAmount() {
            return installmentAmount;
        }

        public double getInterestAmount() {
            return interestAmount;
        }

        public double getPrincipalTotal() {
            return PrincipalTotal;
        }

        public double getPrincipalAfterPay() {
            return PrincipalAfterPay;
        }

        public String getDueDate() {
            return DueDate;
        }
    }
}
