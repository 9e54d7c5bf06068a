/*
 * Stand-in for the AndroidPicker wheel's divider settings (see OptionPicker); they are kept as set.
 */
package cn.qqtheme.framework.widget;

public class WheelView {

    public static class LineConfig {
        private int color;
        private int alpha;

        public void setColor(int color) {
            this.color = color;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }
    }
}
