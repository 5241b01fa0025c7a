package com.caldevel.retrofit;

/**
 * Reply of the uploadkyc multipart request: just the envelope's statuscode and status.
 */
public class UploadModel {

    /**
     * Kept as text even if the server sends a number, so compare statuscode with equals.
     */
    private String statuscode;
    private String status;

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }
}
