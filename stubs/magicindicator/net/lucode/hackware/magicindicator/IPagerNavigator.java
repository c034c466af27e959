/* Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): only the members the app calls. */
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
