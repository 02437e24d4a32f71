/*
 * Common shape of a message body: its bytes, plus a result code and message.
 */
package com.obvonix.aizaixian.bean;

public interface IMessageBody {
    public byte[] toBytes();
    public int getmResultCode();
    public String getmResultMessage();
}
