package com.bratero.farmissoilsamples.utils.requests;

/**
 * Outcome of a request: completed is false when no answer came (responseCode then holds an
 * ErrorDecoder exception code), else responseCode is the HTTP status.
 */
public class ModelRequestResponse {
    private final boolean completed;
    private final String response;
    private final int responseCode;

    public ModelRequestResponse(boolean completed, String response, int responseCode) {
        this.completed = completed;
        this.response = response;
        this.responseCode = responseCode;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Completed with a 2xx status.
     */
    public boolean isSuccess() {
        return completed && ErrorDecoder.isRequestCompleted(responseCode);
    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
