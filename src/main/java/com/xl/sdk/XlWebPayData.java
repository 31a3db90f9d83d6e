package com.xl.sdk;

/** The web-pay order in progress, kept by the account layer and read back by the bridge. */
public class XlWebPayData {
    private static final XlWebPayData m_Inst = new XlWebPayData();

    public String m_xlProductId = "";
    public String m_xlPayment = "";
    public String m_xlOrderKey = "";
    public String m_xlPayload = "";

    public static XlWebPayData getInst() {
        return m_Inst;
    }
}
