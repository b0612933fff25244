/*
 * Holds a response's result flag, message and code as a plain bean. Fields never set read as
 * false, null and 0.
 */
package com.normemex.voice.common.network.response;

/**
 * Envelope of the older endpoints: a flag, a message and a code.
 */
public class BaseRsp {
    private boolean resultFlag;
    private String resultMsg;
    private int resultCode;

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
