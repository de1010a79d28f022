/*
 * Login response: a code, a message, and data holding the token, a hasPassword flag and the user
 * record. It is read through getters, except for one setter on the user's authentication value.
 */
package net.evnezo.trip.modules.model;

public class RespLoginModel {

    private String msg;
    private int code;
    private DataBean data;

    public String getMsg() { return msg;}

    public int getCode() { return code;}

    public DataBean getData() { return data;}

    /**
     * DataBean does not override toString, so data prints as its class name and hash rather than
     * its fields.
     */
    @Override
    public String toString() {
        return "RespLoginModel{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private String token;
        private boolean hasPassword;
        private UsersBean users;

        public String getToken() { return token;}

        /**
         * The getter uses a get prefix instead of is; Gson reads the field directly, so the name
         * has no effect on parsing.
         */
        public boolean getHasPassword() { return hasPassword;}

        public UsersBean getUsers() { return users;}

        public static class UsersBean {

            private String id;
            private String username;
            private String realName;
            private String telephone;
            private int authentication;

            public String getId() { return id;}

            public String getUsername() { return username;}

            public String getRealName() { return realName;}

            public String getTelephone() { return telephone;}

            public int getAuthentication() { return authentication;}

            /**
             * authentication is the only field with a setter, so it can be changed on the parsed
             * object without logging in again.
             */
            public void setAuthentication(int authentication) { this.authentication = authentication;}
        }
    }
}
