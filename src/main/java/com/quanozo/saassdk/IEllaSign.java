/*
 * Supplies a sign for a code asynchronously through SignCallBack, which returns either the sign or
 * an error.
 */
package com.quanozo.saassdk;

public interface IEllaSign {
    void getSign(String code, SignCallBack callBack);

    public interface SignCallBack {
        void onGetSign(String sign);

        void onErr(String err);
    }
}
