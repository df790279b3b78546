package com.app.micaihu.bean.infor;

/**
 * 关注操作后的关注状态：0 未关注 1 已关注 2 相互关注
 */
public class AttentionStautsBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
