package com.caldevel.models;

import java.util.List;

/**
 * Reply of getcompanydetails: the company shown on the splash screen, first row of data.
 */
public class SplashModel {

    private String statuscode;
    private String status;
    private List<DataBean> data;

    /**
     * The splash screen takes only the first row, so an empty or missing list leaves nothing to
     * show.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One company record; the keys are the field names.
     */
    public static class DataBean {
        private String Logo;
        private String Copyright;
        private String WebsiteURL;
        private String Address;

        public String getLogo() {
            return Logo;
        }

        public String getCopyright() {
            return Copyright;
        }

        public String getWebsiteURL() {
            return WebsiteURL;
        }

        public String getAddress() {
            return Address;
        }
    }
}
