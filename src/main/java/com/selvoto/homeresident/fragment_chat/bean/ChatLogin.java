/*
 * Holds a login response: a String return code and a nested user record with head picture,
 * qcloudImSig, secret and username. Every member is a plain getter or setter, and no parsing or
 * validation happens here.
 */
package com.selvoto.homeresident.fragment_chat.bean;

public class ChatLogin {

    /**
     * Null until setLoginUser runs, so check getLoginUser for null before reading the nested
     * fields.
     */
    private LoginUserBean loginUser;
    /**
     * rtncode is a String here, so compare it with equals rather than numerically.
     */
    private String rtncode;

    public LoginUserBean getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUserBean loginUser) {
        this.loginUser = loginUser;
    }

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public static class LoginUserBean {

        private String headpic;
        private String qcloudImSig;
        private String secret;
        private String username;

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public String getQcloudImSig() {
            return qcloudImSig;
        }

        public void setQcloudImSig(String qcloudImSig) {
            this.qcloudImSig = qcloudImSig;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
