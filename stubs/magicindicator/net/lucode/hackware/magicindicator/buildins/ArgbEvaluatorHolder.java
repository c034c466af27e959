/* Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): only the members the app calls. */
package net.lucode.hackware.magicindicator.buildins;

public class ArgbEvaluatorHolder {

    /** The colour fraction of the way from startValue to endValue. */
    public static int eval(float fraction, int startValue, int endValue) {
        int a = startValue >>> 24, r = (startValue >> 16) & 0xff, g = (startValue >> 8) & 0xff, b = startValue & 0xff;
        return ((a + (int) (fraction * ((endValue >>> 24) - a))) << 24)
                | ((r + (int) (fraction * (((endValue >> 16) & 0xff) - r))) << 16)
                | ((g + (int) (fraction * (((endValue >> 8) & 0xff) - g))) << 8)
                | (b + (int) (fraction * ((endValue & 0xff) - b)));
    }
}
