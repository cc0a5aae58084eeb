package com.megvii.liveness.action.result;

/**
 * One result of the detector: a frame's mirror or action state, the final result code, or the
 * server's verify response.
 */
public class DetectResult {

    private int resultCode;
    private int mirrorResult;
    private int actionIndex;
    private int actionType;
    private String actionName;
    private int passedCount;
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

    public String getActionName() {
        return actionName;
    }

    public int getPassedCount() {
        return passedCount;
    }

    public int getActionCount() {
        return actionCount;
    }

    /**
     * Sets the action state of a frame: which action of how many, and how many have passed.
     */
    public void setAction(int actionIndex, int actionType, String actionName, int passedCount, int actionCount) {
        this.actionIndex = actionIndex;
        this.actionType = actionType;
        this.actionName = actionName;
        this.passedCount = passedCount;
        this.actionCount = actionCount;
    }

    public String getResponse() {
        return response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setResponse(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }
}
