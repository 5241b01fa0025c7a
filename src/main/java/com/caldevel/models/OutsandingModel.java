/*
 * Holds a report response made of error text, a status code, a message and a list of REPORTBean
 * rows. Each row has integer ids, a reference string, four double amounts, a transaction type, a
 * date string and a remark. Setters store values as given and getters return them, with nothing
 * derived or validated.
 */
package com.caldevel.models;

import java.io.Serializable;
import java.util.List;

public class OutsandingModel implements Serializable {


    /**
     * The envelope uses ERROR, STATUSCODE, MESSAGE and REPORT in place of the statuscode, status
     * and data pattern of the other list models here, so code that reads them must use these
     * getters.
     */
    private String ERROR;
    private String STATUSCODE;
    private String MESSAGE;
    /**
     * Stored and returned as the same reference with no copy, and null until setREPORT is called.
     */
    private List<REPORTBean> REPORT;

    public String getERROR() {
        return ERROR;
    }

    public void setERROR(String ERROR) {
        this.ERROR = ERROR;
    }

    public String getSTATUSCODE() {
        return STATUSCODE;
    }

    public void setSTATUSCODE(String STATUSCODE) {
        this.STATUSCODE = STATUSCODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public List<REPORTBean> getREPORT() {
        return REPORT;
    }

    public void setREPORT(List<REPORTBean> REPORT) {
        this.REPORT = REPORT;
    }

    /**
     * Static nested row type. Its ints default to 0 and its doubles to 0.0 until set.
     */
    public static class REPORTBean {
        private int ID;
        private int Userid;
        private String Refid;
        /**
         * OP_Bal, Cr_amt, Db_amt and Cl_Amt are set independently, and Cl_Amt is never computed
         * from the other three here. As doubles they round in binary, so 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double OP_Bal;
        private double Cr_amt;
        private double Db_amt;
        private double Cl_Amt;
        private String TxnType;
        /**
         * Kept as an unparsed string.
         */
        private String Addeddate;
        /**
         * Defaults to 0 when not set.
         */
        private int AddedbyId;
        private String Remark;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getUserid() {
            return Userid;
        }

        public void setUserid(int Userid) {
            this.Userid = Userid;
        }

        public String getRefid() {
            return Refid;
        }

        public void setRefid(String Refid) {
            this.Refid = Refid;
        }

        public double getOP_Bal() {
            return OP_Bal;
        }

        public void setOP_Bal(double OP_Bal) {
            this.OP_Bal = OP_Bal;
        }

        public double getCr_amt() {
            return Cr_amt;
        }

        public void setCr_amt(double Cr_amt) {
            this.Cr_amt = Cr_amt;
        }

        public double getDb_amt() {
            return Db_amt;
        }

        public void setDb_amt(double Db_amt) {
            this.Db_amt = Db_amt;
        }

        public double getCl_Amt() {
            return Cl_Amt;
        }

        public void setCl_Amt(double Cl_Amt) {
            this.Cl_Amt = Cl_Amt;
        }

        public String getTxnType() {
            return TxnType;
        }

        public void setTxnType(String TxnType) {
            this.TxnType = TxnType;
        }

        public String getAddeddate() {
            return Addeddate;
        }

        public void setAddeddate(String Addeddate) {
            this.Addeddate = Addeddate;
        }

        public int getAddedbyId() {
            return AddedbyId;
        }

        public void setAddedbyId(int AddedbyId) {
            this.AddedbyId = AddedbyId;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }
    }
}
