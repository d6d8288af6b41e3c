package com.fenvavan.opponentelixircalc.settings;

import com.fenvavan.opponentelixircalc.widgets.SettingItemView;

/**
 * Holder for one settings row. Reference fields stay null and iconId stays 0 until set.
 */
public class SettingEntry {
    public int iconId; //icon id
    public String title; //title
    public String summary; //summary

    public SettingItemView.OnSettingClickListener clickListener;
    public Class targetClass;

    public boolean checked = false; //for togglable button
    public boolean showSwitch = false;//should show toggle button or not

}
