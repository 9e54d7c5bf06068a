/*
 * Stand-in for the AndroidPicker option picker: a dialog with a cancel / confirm bar over a wheel
 * of the given items, opening on setSelectedIndex; confirming calls onOptionPicked(index, item).
 * The bar and background settings are applied; the wheel's text, offset and line settings are
 * kept as set, since the system wheel used here has no such parts on every version.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import java.util.List;

public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final List<String> items;
    private int offset;
    private int topHeight = 40;
    private int submitTextColor = Color.BLACK;
    private int cancelTextColor = Color.BLACK;
    private int topBackgroundColor = Color.WHITE;
    private int backgroundColor = Color.WHITE;
    private int textColorFocus;
    private int textColorNormal;
    private int textSize;
    private int cancelTextSize = 16;
    private int submitTextSize = 16;
    private int selectedIndex;
    private int pressedTextColor;
    private WheelView.LineConfig lineConfig;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }

    public void setSubmitTextSize(int submitTextSize) {
        this.submitTextSize = submitTextSize;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }

    public void setLineConfig(WheelView.LineConfig lineConfig) {
        this.lineConfig = lineConfig;
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    public void show() {
        // A plain centred Dialog with no title, where AndroidPicker shows a full-width popup at
        // the bottom of the screen.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topHeight,
                activity.getResources().getDisplayMetrics());
        TextView cancel = barButton("取消", cancelTextColor, cancelTextSize);
        TextView submit = barButton("确定", submitTextColor, submitTextSize);
        top.addView(cancel, new LinearLayout.LayoutParams(0, height, 1));
        top.addView(submit, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(top);
        final NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.size() - 1);
        wheel.setDisplayedValues(items.toArray(new String[0]));
        wheel.setValue(selectedIndex);
        wheel.setWrapSelectorWheel(false);
        root.addView(wheel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onOptionPickListener != null) {
                    onOptionPickListener.onOptionPicked(wheel.getValue(), items.get(wheel.getValue()));
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private TextView barButton(String text, int color, int size) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(size);
        button.setGravity(android.view.Gravity.CENTER);
        return button;
    }
}
