/*
 * Holds the parameters for opening a book. The code, sign and reader-use handler are fixed at
 * construction, and only the start page has a setter. Device serial and play mode have getters
 * alone and keep their defaults of null and 0.
 */
package com.quanozo.saassdk.data;

import com.quanozo.saassdk.IEllaReaderUse;
import com.quanozo.saassdk.IEllaSign;

/**
 * 开书参数
 */
public class BookInfo {

    private final String bookCode;
    private final String sign;
    private final IEllaReaderUse readerUse;
    private String deviceSn;
    private int bookPlayMode;
    private int startPage;

    public BookInfo(String bookCode, String sign, IEllaReaderUse readerUse) {
        this.bookCode = bookCode;
        this.sign = sign;
        this.readerUse = readerUse;
    }

    public String getBookCode() {
        return bookCode;
    }

    public String getSign() {
        return sign;
    }

    public IEllaReaderUse getEllaReaderUse() {
        return readerUse;
    }

    /**
     * 字幕分词等服务端请求使用的签名，即本书的签名
     */
    public IEllaSign getEllaSign() {
        // Each call builds a new IEllaSign that ignores the requested code and answers at once
        // with this book's sign.
        return (code, callBack) -> callBack.onGetSign(sign);
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getBookPlayMode() {
        return bookPlayMode;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }
}
