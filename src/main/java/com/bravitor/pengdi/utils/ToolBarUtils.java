package com.bravitor.pengdi.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
public final class ToolBarUtils {
    public static void updateTitleText(TextView title) { }
    public static ImageView addBtn2ToolbarRight(Toolbar toolbar, int iconRes) { return null; }
    public static TextView addBtn2ToolbarRight(Toolbar toolbar, LayoutInflater inflater, String text) { return null; }
    public static TextView addBtn2CateringToolbarLeft(Toolbar toolbar, LayoutInflater inflater, String text) { return null; }
    public static View getEmptyView(LayoutInflater inflater, ViewGroup parent, String text) { return null; }
    public static void stopRefresh(SwipeRefreshLayout layout) { }
}
