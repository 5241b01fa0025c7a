/*
 * Models a transaction-history response as a status code, a status text and a list of DataBean
 * rows. When Gson maps this class with its default naming, each Java field name, case included,
 * serves as the JSON key. The one exception is memberName, which @SerializedName binds to "Member
 * Name". Gson reads and writes the fields directly by reflection, so the setters serve code that
 * builds or edits rows afterwards. No method derives one value from another.
 */
package com.caldevel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AepsTransactionHistoryList {


    /**
     * Held as text, so a numeric check needs parsing. It stays null if the key is absent when
     * parsing or until it is set.
     */
    private String statuscode;
    private String status;
    /**
     * The same list reference is stored and returned, with no copy. It is null when the parsed
     * input had no such key, so check for null before iterating.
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
     * Static, so Gson or any caller can create a row without an instance of the enclosing class.
     */
    public static class DataBean {
        private int HistoryID;
        private String APITransID;
        private String RRNBankreferno;
        private int Msrno;
        private String MemberID;
        private String CYTransId;
        /**
         * A Java field name cannot contain a space, so this annotation binds the key "Member Name"
         * to memberName for both parsing and writing. Without it, Gson would look for the key
         * "memberName" instead and leave this field null.
         */
        @SerializedName("Member Name")
        private String memberName;
        private String Txntype;
        private String MerchantName;
        /**
         * A String keeps leading zeros and grouping exactly as received, which a numeric type
         * would drop: "0123" would become 123.
         */
        private String Aadharnumber;
        /**
         * Amount, SurchargeAmount and NetAmount are stored independently, and nothing here
         * computes NetAmount from the other two, so it stays at whatever was last set. As doubles,
         * sums such as 0.1 + 0.2 come out as 0.30000000000000004.
         */
        private double Amount;
        private double SurchargeAmount;
        private double NetAmount;
        private String Status;
        private String Narration;
        private String TransID;
        private String ApiTransID1;
        private String ApiMessage;
        private String ErrorMessage;
        /**
         * TotalComm is capitalised but totalSur is not, and Gson keys are case-sensitive. So
         * "totalSur" fills this field while a key "TotalSur" would be ignored.
         */
        private double TotalComm;
        private double totalSur;
        private double upComm;
        private double apiComm;
        private boolean IsReturn;
        /**
         * IsReturn and Isactive are capitalised while isdelete is lower-case, and each fills only
         * from its exact-case key.
         */
        private boolean isdelete;
        private boolean Isactive;
        private String AddDate;
        private String LastUpdate;
        /**
         * Not marked transient, so Gson also writes this flag when serializing a row and reads it
         * if an "expanded" key is present. Otherwise a parsed row starts with false, and only its
         * own getter and setter touch it.
         */
        private boolean expanded;


        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public String getAPITransID() {
            return APITransID;
        }

        public void setAPITransID(String APITransID) {
            this.APITransID = APITransID;
        }

        public String getRRNBankreferno() {
            return RRNBankreferno;
        }

        public void setRRNBankreferno(String RRNBankreferno) {
            this.RRNBankreferno = RRNBankreferno;
        }

        public int getHistoryID() {
            return HistoryID;
        }

        public void setHistoryID(int HistoryID) {
            this.HistoryID = HistoryID;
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

        public String getCYTransId() {
            return CYTransId;
        }

        public void setCYTransId(String CYTransId) {
            this.CYTransId = CYTransId;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getTxntype() {
            return Txntype;
        }

        public void setTxntype(String Txntype) {
            this.Txntype = Txntype;
        }

        public String getMerchantName() {
            return MerchantName;
        }

        public void setMerchantName(String MerchantName) {
            this.MerchantName = MerchantName;
        }

        public String getAadharnumber() {
            return Aadharnumber;
        }

        public void setAadharnumber(String Aadharnumber) {
            this.Aadharnumber = Aadharnumber;
        }

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public double getSurchargeAmount() {
            return SurchargeAmount;
        }

        public void setSurchargeAmount(double SurchargeAmount) {
            this.SurchargeAmount = SurchargeAmount;
        }

        public double getNetAmount() {
            return NetAmount;
        }

        public void setNetAmount(double NetAmount) {
            this.NetAmount = NetAmount;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getNarration() {
            return Narration;
        }

        public void setNarration(String Narration) {
            this.Narration = Narration;
        }

        public String getTransID() {
            return TransID;
        }

        public void setTransID(String TransID) {
            this.TransID = TransID;
        }

        public String getApiTransID1() {
            return ApiTransID1;
        }

        public void setApiTransID1(String ApiTransID1) {
            this.ApiTransID1 = ApiTransID1;
        }

        public String getApiMessage() {
            return ApiMessage;
        }

        public void setApiMessage(String ApiMessage) {
            this.ApiMessage = ApiMessage;
        }

        public String getErrorMessage() {
            return ErrorMessage;
        }

        public void setErrorMessage(String ErrorMessage) {
            this.ErrorMessage = ErrorMessage;
        }

        public double getTotalComm() {
            return TotalComm;
        }

        public void setTotalComm(double TotalComm) {
            this.TotalComm = TotalComm;
        }

        public double getTotalSur() {
            return totalSur;
        }

        public void setTotalSur(double totalSur) {
            this.totalSur = totalSur;
        }

        public double getUpComm() {
            return upComm;
        }

        public void setUpComm(double upComm) {
            this.upComm = upComm;
        }

        public double getApiComm() {
            return apiComm;
        }

        public void setApiComm(double apiComm) {
            this.apiComm = apiComm;
        }

        /**
         * Named "is" plus the field name, giving isIsReturn, isIsdelete and isIsactive. Gson does
         * not use these names, because it binds to the fields themselves.
         */
        public boolean isIsReturn() {
            return IsReturn;
        }

        public void setIsReturn(boolean IsReturn) {
            this.IsReturn = IsReturn;
        }

        public boolean isIsdelete() {
            return isdelete;
        }

        public void setIsdelete(boolean isdelete) {
            this.isdelete = isdelete;
        }

        public boolean isIsactive() {
            return Isactive;
        }

        public void setIsactive(boolean Isactive) {
            this.Isactive = Isactive;
        }

        public String getAddDate() {
            return AddDate;
        }

        public void setAddDate(String AddDate) {
            this.AddDate = AddDate;
        }

        public String getLastUpdate() {
            return LastUpdate;
        }

        public void setLastUpdate(String LastUpdate) {
            this.LastUpdate = LastUpdate;
        }

    }
}
