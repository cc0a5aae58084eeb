package com.megvii.liveness.action.result;

/**
 * One result of the detector: a frame's mirror or action state, the final result code, or the
 * server's verify response.
 */
public class DetectResult {

    /**
     * Each result fills only some fields; the rest keep Java defaults, so response stays null and
     * statusCode 0 until setResponse.
     */
    private int resultCode;
    private int mirrorResult;
    private int actionIndex;
    private int actionType;
    private int actionCount;
    private String response;
    private int statusCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getMirrorResult() {
        return mirrorResult;
    }

    public void setMirrorResult(int mirrorResult) {
        this.mirrorResult = mirrorResult;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    public int getActionType() {
        return actionType;
    }

    public int getActionCount() {
        return actionCount;
    }

    /**
     * Sets the action state of a frame: which action of how many.
     */
    public void setAction(int actionIndex, int actionType, int actionCount) {
        this.actionIndex = actionIndex;
        this.actionType = actionType;
        this.actionCount = actionCount;
    }

    public String getResponse() {
        return response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * statusCode is not always an HTTP status: the tests pass -1 with a plain-text body for a
     * timeout.
     */
    public void setResponse(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }
}
