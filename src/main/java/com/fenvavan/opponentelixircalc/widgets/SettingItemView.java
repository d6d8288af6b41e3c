/*
 * A settings row configured from XML. The icon, title, divider visibility and switch visibility
 * are read from the SettingView styleable in the constructor, then applied to an inflated layout.
 * A click on the switch or on the row reports the switch's checked state to an
 * OnSettingClickListener. A row click flips the switch first when the switch is shown. The setters
 * change the views after construction, and setShowSwitch also changes how the row click behaves.
 */
package com.fenvavan.opponentelixircalc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvavan.opponentelixircalc.R;

public class SettingItemView extends RelativeLayout {
    public ImageView iconView;
    public TextView titleView, dividerView, valueView;
    public Switch switchView;

    private int iconRes = 0;
    private String title = "";
    private boolean dividerVisible = true;
    private boolean showSwitch = false;
    private OnSettingClickListener clickListener;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are resolved through the theme. The TypedArray is recycled in finally, so it
        // is released even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SettingView, 0, 0);
        try {
            iconRes = typedArray.getResourceId(R.styleable.SettingView_settingIcon, 0);
            // getString returns null when settingTitle is absent, and the title view then shows
            // empty text.
            title = typedArray.getString(R.styleable.SettingView_settingTitle);
            // Defaults when unset: the divider is shown and the switch is hidden.
            dividerVisible = typedArray.getBoolean(R.styleable.SettingView_showDivider, true);
            showSwitch = typedArray.getBoolean(R.styleable.SettingView_showSwitch, false);
        } finally {
            typedArray.recycle();
        }
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.setting_list_item, this);
        iconView = (ImageView) findViewById(R.id.setting_icon);
        titleView = (TextView) findViewById(R.id.setting_text);
        switchView = (Switch) findViewById(R.id.setting_switch);
        dividerView = (TextView) findViewById(R.id.setting_divider);
        valueView = (TextView) findViewById(R.id.setting_value);

        iconView.setImageResource(iconRes);
        titleView.setText(title);
        if (dividerVisible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
            // divider is shown.
            dividerView.setVisibility(View.INVISIBLE);
        }
        if (showSwitch) {
            switchView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.INVISIBLE);
        }
        // A Switch toggles itself before its click listener runs, so isChecked here is already the
        // new state.
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSettingClick(switchView.isChecked());
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click flips a visible switch by hand, so both click paths report the new
                // state. With the switch hidden, the listener gets the unchanged state.
                if (showSwitch) {
                    switchView.setChecked(!switchView.isChecked());
                }
                if (clickListener != null) {
                    clickListener.onSettingClick(switchView.isChecked());
                }
            }
        });
    }
    /**
     * Changes the switch state without calling clickListener, which only the click handlers call.
     */
    public void setChecked(boolean checked){
        switchView.setChecked(checked);
    }
    public void setIcon(int id) {
        iconView.setImageResource(id);
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Also updates the flag the row click reads, so a later row tap toggles the switch.
     */
    public void setShowSwitch(boolean show) {
        if (show) {
            switchView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.INVISIBLE);
        }
        showSwitch = show;
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setValue(String value) {
        valueView.setText(value);
        // The value view becomes visible on its first use, and nothing in this class hides it
        // again.
        valueView.setVisibility(View.VISIBLE);
    }

    public interface OnSettingClickListener {
        public void onSettingClick(boolean checked);
    }

}
