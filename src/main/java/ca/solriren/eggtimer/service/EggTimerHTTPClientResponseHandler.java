package ca.solriren.eggtimer.service;

public interface EggTimerHTTPClientResponseHandler
{
    /**
     * @param responseObject the response data, or null if there was an error or no data
     * @param isCodeOK boolean indicating whether the response code is "OK"
     * @param message error message
     * @param version new version number, or null if there was none or an error
     */
    void onResponse(Object responseObject, boolean isCodeOK, String message, String version);
}
