package com.xl.sdk;

/**
 * The web-pay order in progress: the account layer stores its product, payment, order key and
 * payload, and the bridge reads them back when the web payment reports.
 */
public class XlWebPayData {
    private static XlWebPayData m_Inst = null;

    public String m_xlProductId = "";
    public String m_xlPayment = "";
    public String m_xlOrderKey = "";
    public String m_xlPayload = "";

    public static synchronized XlWebPayData getInst() {
        if (m_Inst == null) {
            m_Inst = new XlWebPayData();
        }
        return m_Inst;
    }
}
