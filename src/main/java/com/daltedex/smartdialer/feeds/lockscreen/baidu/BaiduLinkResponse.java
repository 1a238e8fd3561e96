package com.daltedex.smartdialer.feeds.lockscreen.baidu;

/**
 * The backend's answer to a feed link request: a result code (2000 = found) and the link.
 */
public class BaiduLinkResponse {

    private int result_code;
    /**
     * Read result only when result_code is 2000; otherwise it may be absent and null.
     */
    private Link result;

    public int getResult_code() {
        return result_code;
    }

    public Link getResult() {
        return result;
    }

    public static class Link {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
