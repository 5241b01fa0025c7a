package com.caldevel.models;

import java.util.List;

/**
 * Reply of GetOperators: the operators of one service, each row parsed into a DataBean.
 */
public class OperatorList {

    private String statuscode;
    private String status;
    private List<DataBean> data;

    /**
     * One operator; its ID is what a recharge request sends as the operator.
     */
    public static class DataBean {
        /**
         * ID, not OperatorName, identifies the operator in a recharge request.
         */
        private int ID;
        private String OperatorName;

        public int getID() {
            return ID;
        }

        public String getOperatorName() {
            return OperatorName;
        }
    }
}
