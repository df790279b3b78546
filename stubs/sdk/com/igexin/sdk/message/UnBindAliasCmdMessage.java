// Stand-in for the Getui push SDK (com.igexin.sdk.message.UnBindAliasCmdMessage): the result of unbinding an alias.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
