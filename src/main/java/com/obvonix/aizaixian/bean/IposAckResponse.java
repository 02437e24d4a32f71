/*
 * Two-byte acknowledgement body: a code byte, then an index byte, parsed in that order and written
 * back the same way by toBytes.
 */
package com.obvonix.aizaixian.bean;

public class IposAckResponse implements IMessageBody {
    public byte mCode;
    public byte mIdx;

    public IposAckResponse() {
        super();
    }

    /**
     * Needs at least two bytes, since a shorter payload throws ArrayIndexOutOfBoundsException; any
     * bytes past the second are ignored.
     */
    public IposAckResponse(byte[] payload) {
        int pos = 0;
        this.mCode = payload[pos];
        ++pos;
        this.mIdx = payload[pos];
    }

    public int getmResultCode() {
        return 0;
    }

    public String getmResultMessage() {
        return null;
    }

    public byte[] toBytes() {
        byte[] output = new byte[2];
        output[0] = mCode;
        output[1] = mIdx;
        return output;
    }

    public void setmCode(byte mCode) {
        this.mCode = mCode;
    }

    public byte getmCode() {
        return mCode;
    }

    public void setmIdx(byte mIdx) {
        this.mIdx = mIdx;
    }

    public byte getmIdx() {
        return mIdx;
    }
}
