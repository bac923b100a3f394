/*
 * Holds one protocol frame in memory and moves it between three forms: write and read turn it into
 * and out of the big-endian byte layout on a data stream, the Parcelable members carry it inside
 * an Intent extra, and getChannel names it by its three routing fields. write, read, writeToParcel
 * and createFromParcel tag none of their values, so all four must keep the same field order.
 * Setters fill a frame before write; getters expose only the channel, body, status and session
 * fields of a frame that was read.
 */
package com.taldevan.smaetrader.mobile_core.packages;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One frame of the trading protocol. Big-endian layout: start flag 0xFF, packageType u16,
 * sequence u32, optionFlag u8, timestamp u32, module u8, funcCode u16, tradeMode u8, status u8,
 * sessionId u32, sessionKey u32, reserved u8, body length u32, body, checksum u16, end flag 0xEE.
 * A frame's channel is "packageType|module|funcCode" in unsigned decimals.
 */
public class PackageObj implements Parcelable {
    private byte startFlag = (byte) 0xFF;
    private short packageType;
    private int sequence;
    private byte optionFlag;
    private int timestamp;
    private byte module;
    private short funcCode;
    /**
     * Kept as an int but framed as one byte: write keeps only the low 8 bits and read returns 0 to
     * 255, so a value of 300 comes back as 44.
     */
    private int tradeMode;
    /**
     * Framed like tradeMode as one unsigned byte. It has no setter, so a frame built here writes
     * 0, and only read or a parcel fill it.
     */
    private int status;
    private int sessionId;
    private int sessionKey;
    private byte reserved;
    /**
     * Starts empty so that a frame with no body writes a length of 0 and nothing after it.
     */
    private byte[] body = new byte[0];
    private short checksum;
    private byte endFlag = (byte) 0xEE;

    public PackageObj() {
    }

    /** Writes the whole frame. */
    public void write(DataOutputStream out) throws IOException {
        out.writeByte(startFlag);
        out.writeShort(packageType);
        out.writeInt(sequence);
        out.writeByte(optionFlag);
        out.writeInt(timestamp);
        out.writeByte(module);
        out.writeShort(funcCode);
        out.writeByte(tradeMode);
        out.writeByte(status);
        out.writeInt(sessionId);
        out.writeInt(sessionKey);
        out.writeByte(reserved);
        // The count is taken from the array itself, so setBody alone decides it and no separate
        // length has to be kept in step.
        out.writeInt(body.length);
        out.write(body);
        out.writeShort(checksum);
        out.writeByte(endFlag);
    }

    /** Reads one whole frame; a stream that ends first throws EOFException. */
    public static PackageObj read(DataInputStream in) throws IOException {
        PackageObj obj = new PackageObj();
        obj.startFlag = in.readByte();
        obj.packageType = in.readShort();
        obj.sequence = in.readInt();
        obj.optionFlag = in.readByte();
        obj.timestamp = in.readInt();
        obj.module = in.readByte();
        obj.funcCode = in.readShort();
        obj.tradeMode = in.readUnsignedByte();
        obj.status = in.readUnsignedByte();
        obj.sessionId = in.readInt();
        obj.sessionKey = in.readInt();
        obj.reserved = in.readByte();
        // The count is read as a signed int, so one with its top bit set is negative and the
        // allocation throws NegativeArraySizeException.
        obj.body = new byte[in.readInt()];
        // readFully waits until the whole body has arrived, so the checksum and end flag are taken
        // from the right bytes even when the body comes in pieces.
        in.readFully(obj.body);
        obj.checksum = in.readShort();
        obj.endFlag = in.readByte();
        return obj;
    }

    public String getChannel() {
        // The masks undo sign extension so each part prints unsigned; packageType (short) 0x8001,
        // module (byte) 0xF0 and funcCode 5 give "32769|240|5".
        return (packageType & 0xFFFF) + "|" + (module & 0xFF) + "|" + (funcCode & 0xFFFF);
    }

    public byte[] getContent() {
        return body;
    }

    public int getStatus() {
        return status;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getSessionKey() {
        return sessionKey;
    }

    public void setStartFlag(byte startFlag) {
        this.startFlag = startFlag;
    }

    public void setPackageType(short packageType) {
        this.packageType = packageType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setOptionFlag(byte optionFlag) {
        this.optionFlag = optionFlag;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setModule(byte module) {
        this.module = module;
    }

    public void setFuncCode(short funcCode) {
        this.funcCode = funcCode;
    }

    public void setTradeMode(int tradeMode) {
        this.tradeMode = tradeMode;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionKey(int sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setReserved(byte reserved) {
        this.reserved = reserved;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setChecksum(short checksum) {
        this.checksum = checksum;
    }

    public void setEndFlag(byte endFlag) {
        this.endFlag = endFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each byte and short widens to int with its sign, and the casts in createFromParcel
        // narrow it back unchanged: (byte) 0xFF travels as -1 and returns as 0xFF.
        dest.writeIntArray(new int[]{startFlag, packageType, sequence, optionFlag, timestamp, module, funcCode,
                tradeMode, status, sessionId, sessionKey, reserved, checksum, endFlag});
        dest.writeByteArray(body);
    }

    public static final Creator<PackageObj> CREATOR = new Creator<PackageObj>() {
        @Override
        public PackageObj createFromParcel(Parcel source) {
            // Indices 0 to 13 follow the array order of writeToParcel, and the body is read after
            // the array because it was written last.
            int[] f = source.createIntArray();
            PackageObj obj = new PackageObj();
            obj.startFlag = (byte) f[0];
            obj.packageType = (short) f[1];
            obj.sequence = f[2];
            obj.optionFlag = (byte) f[3];
            obj.timestamp = f[4];
            obj.module = (byte) f[5];
            obj.funcCode = (short) f[6];
            obj.tradeMode = f[7];
            obj.status = f[8];
            obj.sessionId = f[9];
            obj.sessionKey = f[10];
            obj.reserved = (byte) f[11];
            obj.checksum = (short) f[12];
            obj.endFlag = (byte) f[13];
            obj.body = source.createByteArray();
            return obj;
        }

        @Override
        public PackageObj[] newArray(int size) {
            return new PackageObj[size];
        }
    };
}
