/* Stand-in for the InMobi SDK (an ad service, not served by any registry): why an ad request failed. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode { NO_FILL }

    private final StatusCode m_status_code;
    private final String m_message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        m_status_code = statusCode;
        m_message = message;
    }

    public StatusCode getStatusCode() {
        return m_status_code;
    }

    public String getMessage() {
        return m_message;
    }
}
