// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry): own code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * 导航器中的一个标题
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** 离开选中：leavePercent 从 0 到 1 */
    void onLeave(int index, int totalCount, float leavePercent);

    /** 进入选中：enterPercent 从 0 到 1 */
    void onEnter(int index, int totalCount, float enterPercent);
}
