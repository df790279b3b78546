// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry): own code.
package net.lucode.hackware.magicindicator.abs;

/**
 * 放在 MagicIndicator 中、跟随 ViewPager 的导航器
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
