/*
 * Holds a document-list response made of a status code, a status text and a list of DataBean rows,
 * each with document identifiers, a name and number, two image strings, approval and status
 * values, flags and two date strings. Every accessor simply stores or returns one field, so
 * nothing is validated, linked or derived between fields. Each row has an expanded flag with no
 * effect on any other field.
 */
package com.caldevel.models;

import java.util.List;

public class KycModel {


    /**
     * A String, so numeric comparisons need parsing; it is null until set.
     */
    private String statuscode;
    private String status;
    /**
     * The same list reference is kept and handed out with no copy, and it is null until setData
     * runs.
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
     * Static nested class with primitive ints and booleans, so unset values read as 0 or false and
     * look the same as real zeros or falses.
     */
    public static class DataBean {
        /**
         * Starts false, and only setExpanded changes it.
         */
        private boolean expanded;
        private int ID;
        private int Msrno;
        /**
         * DocID is separate from ID, and setting one never updates the other.
         */
        private int DocID;
        private String DocName;
        private String DocNumber;
        /**
         * DocImage and DocImageBack are independent strings stored as given. Either can be null
         * while the other is set, and nothing here loads or checks them.
         */
        private String DocImage;
        private String DocImageBack;
        /**
         * IsApproved and Status are set separately and never reconciled, so a row can hold a
         * Status text that disagrees with IsApproved.
         */
        private boolean IsApproved;
        private String Status;
        private boolean IsActive;
        /**
         * IsActive and IsDelete are independent, so both can be true at once.
         */
        private boolean IsDelete;
        /**
         * AddDate and LastUpdate are raw strings. Sorting them as strings orders them by
         * character, not by parsed time.
         */
        private String AddDate;
        private String LastUpdate;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getMsrno() {
            return Msrno;
        }

        public void setMsrno(int Msrno) {
            this.Msrno = Msrno;
        }

        public int getDocID() {
            return DocID;
        }

        public void setDocID(int DocID) {
            this.DocID = DocID;
        }

        public String getDocName() {
            return DocName;
        }

        public void setDocName(String DocName) {
            this.DocName = DocName;
        }

        public String getDocNumber() {
            return DocNumber;
        }

        public void setDocNumber(String DocNumber) {
            this.DocNumber = DocNumber;
        }

        public String getDocImage() {
            return DocImage;
        }

        public void setDocImage(String DocImage) {
            this.DocImage = DocImage;
        }

        public String getDocImageBack() {
            return DocImageBack;
        }

        public void setDocImageBack(String DocImageBack) {
            this.DocImageBack = DocImageBack;
        }

        /**
         * Getter named "is" plus the field name, the same pattern as isIsActive and isIsDelete.
         */
        public boolean isIsApproved() {
            return IsApproved;
        }

        public void setIsApproved(boolean IsApproved) {
            this.IsApproved = IsApproved;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public boolean isIsActive() {
            return IsActive;
        }

        public void setIsActive(boolean IsActive) {
            this.IsActive = IsActive;
        }

        public boolean isIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(boolean IsDelete) {
            this.IsDelete = IsDelete;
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
