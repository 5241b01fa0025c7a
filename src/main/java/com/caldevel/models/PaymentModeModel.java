package com.caldevel.models;

import java.util.List;

/**
 * Reply of GetPaymentMode: the modes a payment request can name.
 */
public class PaymentModeModel {

    private String statuscode;
    private String status;
    private List<DataBean> data;

    /**
     * One payment mode; only its NAME is shown and sent.
     */
    public static class DataBean {
        /**
         * Upper-case like the reply's key. A mode has no id; its name is the value sent.
         */
        private String NAME;

        public String getNAME() {
            return NAME;
        }
    }
}
