/*
 * Holds a history response made of a status code, a status text and a list of DataBean rows, each
 * with member, sender, beneficiary, amount and reference fields. Both levels are plain mutable
 * holders: setters store values as given and getters return them unchanged, with no validation or
 * derived values. Each row also carries an expanded flag that only its own accessors read or
 * write.
 */
package com.caldevel.models;

import java.util.List;

public class DmtTransactionHistoryList {

    /**
     * Text, not a number, so compare it as a string or parse it first. It is null until set.
     */
    private String statuscode;
    private String status;
    /**
     * Stored and returned as the same reference, so edits made to the list through getData change
     * this object's data. It is null until setData is called.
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
     * Static nested, so rows exist without an outer instance. Msrno defaults to 0 and the amounts
     * to 0.0 until set.
     */
    public static class DataBean {
        private int Msrno;
        private String MemberID;
        private String Name;
        /**
         * This is the row's own status, separate from the envelope's status field: getStatus on a
         * row never reads the envelope.
         */
        private String status;
        private String clientreferno;
        private String TransID;
        /**
         * NetAmount and charged_amt are independent doubles, and neither is computed from the
         * other here. Decimal values are approximate, so 0.1 + 0.2 yields 0.30000000000000004.
         */
        private double NetAmount;
        private double charged_amt;
        private String SenderName;
        private String BeneficiaryName;
        /**
         * A String keeps leading zeros that a numeric account type would lose, so "00123" stays
         * intact.
         */
        private String BeneficiaryAccountNo;
        private String Narration;
        /**
         * Kept as a plain String and never parsed or checked as a UUID.
         */
        private String GUID;
        private String AddDate;
        /**
         * Defaults to false and changes only through setExpanded.
         */
        private boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public int getMsrno() {
            return Msrno;
        }

        public void setMsrno(int Msrno) {
            this.Msrno = Msrno;
        }

        public String getMemberID() {
            return MemberID;
        }

        public void setMemberID(String MemberID) {
            this.MemberID = MemberID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTransID() {
            return TransID;
        }

        public void setTransID(String TransID) {
            this.TransID = TransID;
        }

        public String getClientreferno() {
            return clientreferno;
        }

        public void setClientreferno(String clientreferno) {
            this.clientreferno = clientreferno;
        }

        public double getCharged_amt() {
            return charged_amt;
        }

        public void setCharged_amt(double charged_amt) {
            this.charged_amt = charged_amt;
        }

        public String getSenderName() {
            return SenderName;
        }

        public void setSenderName(String SenderName) {
            this.SenderName = SenderName;
        }

        public String getBeneficiaryName() {
            return BeneficiaryName;
        }

        public void setBeneficiaryName(String BeneficiaryName) {
            this.BeneficiaryName = BeneficiaryName;
        }

        public String getBeneficiaryAccountNo() {
            return BeneficiaryAccountNo;
        }

        public void setBeneficiaryAccountNo(String BeneficiaryAccountNo) {
            this.BeneficiaryAccountNo = BeneficiaryAccountNo;
        }

        public double getNetAmount() {
            return NetAmount;
        }

        public void setNetAmount(double NetAmount) {
            this.NetAmount = NetAmount;
        }

        public String getNarration() {
            return Narration;
        }

        public void setNarration(String Narration) {
            this.Narration = Narration;
        }

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getAddDate() {
            return AddDate;
        }

        public void setAddDate(String AddDate) {
            this.AddDate = AddDate;
        }
    }
}
