// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry): own code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * 导航器中跟随页面移动的指示器
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 各标题在导航器中的位置 */
    void onPositionDataProvide(List<Rect> titleBounds);
}
