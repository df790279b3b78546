/*
 * One user row in a following or fans list: display data, rank, medal and army info, signature,
 * follow state, and whether the user is already in the army group. Everything is read-only except
 * the follow state and the army flag.
 */
package com.app.micaihu.bean.infor;

/**
 * 关注与粉丝列表中的用户
 */
public class AttentionAndFansBean {
    private String uid;
    private String nickName;
    private String headPic;
    private String rankIcon;
    private String rankName;
    private String honourPic;
    private String armyGroupInfo;
    private String signature;
    private String status;       //0 未关注 1 已关注 2 相互关注
    private String isArmyStatus; //1 已在军团中（已邀请）

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public String getRankName() {
        return rankName;
    }

    public String getHonourPic() {
        return honourPic;
    }

    public String getArmyGroupInfo() {
        return armyGroupInfo;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only status and the army flag have setters, so a row can be updated in place after a follow
     * or invite.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Despite the is prefix, this returns the raw string, where "1" means already in the army
     * group.
     */
    public String isArmyStatus() {
        return isArmyStatus;
    }

    public void setArmyStatus(String armyStatus) {
        this.isArmyStatus = armyStatus;
    }
}
