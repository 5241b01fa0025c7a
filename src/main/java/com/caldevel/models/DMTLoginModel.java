package com.caldevel.models;

/**
 * Gson model of the DMT sender lookup (getcustomerdetails). Only the nested classes are used:
 * DataBean is read from the reply's "data" object, and SenderBeneficiaryBean from each item of
 * its "senderBeneficiary" array. Field names are the JSON keys. Every field is a String, since
 * the screens hand the values straight to setText (a number there would be taken as a resource
 * id); Gson reads a JSON number into a String field as its text.
 */
public class DMTLoginModel {

    /**
     * The sender: mobile, id, name and monthly limits. The "senderBeneficiary" array and the
     * activation keys of the same object are read by the callers from the raw JSON.
     */
    public static class DataBean {
        /**
         * A key missing from the reply leaves its field null. setText(null) then shows an empty
         * field.
         */
        private String senderMobileNo;
        private String senderId;
        private String senderName;
        /**
         * Limits are held as text, for example "25000". Parse them before comparing, because as
         * text "9000" sorts after "25000".
         */
        private String senderMonthlyLimit;
        private String senderConsumedLimit;
        private String senderTotalLimit;

        public String getSenderMobileNo() {
            return senderMobileNo;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderMonthlyLimit() {
            return senderMonthlyLimit;
        }

        public String getSenderConsumedLimit() {
            return senderConsumedLimit;
        }

        public String getSenderTotalLimit() {
            return senderTotalLimit;
        }

        /**
         * One beneficiary of the sender. active is "Y" once its OTP is verified, else "N".
         */
        public static class SenderBeneficiaryBean {
            /**
             * Names follow the JSON keys of one senderBeneficiary item, case included.
             */
            private String name;
            private String beneficiaryId;
            private String accountType;
            private String accountNumber;
            private String ifsc;
            private String active;

            public String getName() {
                return name;
            }

            public String getBeneficiaryId() {
                return beneficiaryId;
            }

            public String getAccountType() {
                return accountType;
            }

            public String getAccountNumber() {
                return accountNumber;
            }

            public String getIfsc() {
                return ifsc;
            }

            public String getActive() {
                return active;
            }
        }
    }
}
