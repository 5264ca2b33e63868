/*
 * Holds endpoint URLs as constants built from one base host, grouped by service into Common and
 * User. Each constant is a full address that Net.url takes as is.
 */
package net.duohuo.magappx;

/**
 * Server addresses, all on one host; the system property api.host changes it.
 */
public class API {
    /**
     * Read once, when the class loads, so the property must be set before the first use of any
     * endpoint.
     */
    public static final String host = System.getProperty("api.host", "http://app.sample.example");

    public static class Common {
        public static final String getLccload = host + "/mag/common/v1/common/getLccload";
    }

    public static class User {
        public static final String privacy = host + "/mag/user/v1/user/privacy";
        public static final String loginByPhone = host + "/mag/user/v1/user/loginByPhone";
        public static final String registerPhoneCodeValidate = host + "/mag/user/v1/user/registerPhoneCodeValidate";
        public static final String wxLogin = host + "/mag/user/v1/user/wxLogin";
        public static final String qqLogin = host + "/mag/user/v1/user/qqLogin";
        public static final String bindWx = host + "/mag/user/v1/user/bindWx";
        public static final String bindQQ = host + "/mag/user/v1/user/bindQQ";
        public static final String changePhone = host + "/mag/user/v1/user/changePhone";
        public static final String getUserInfor = host + "/mag/user/v1/user/getUserInfor";
    }
}
