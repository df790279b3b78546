/*
 * Wraps one response of guide entries. strategyList may be null when absent.
 */
package com.app.micaihu.bean.game;

import java.util.List;

/**
 * @Title GameRadidersList
 * @Description 游戏攻略列表
 */
public class GameRadidersList {
    private List<GameRaidersEntity> strategyList;// 攻略列表

    public List<GameRaidersEntity> getStrategyList() {
        return strategyList;
    }
}
