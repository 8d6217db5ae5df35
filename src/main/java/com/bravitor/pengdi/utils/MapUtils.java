/*
 * Sends the user to an external map app for driving directions to a destination. naviSelectDialog
 * shows an ItemSelectorDialog with two entries; the chosen index picks Amap or Baidu Maps, and
 * each branch either launches that app's route intent if the package is installed or opens its
 * market page through AndroidUtils.market. The destination is expected in the GCJ-02 system used
 * by Amap, and gdTobdEncrypt converts it to BD-09 before it is handed to Baidu Maps.
 */
package com.bravitor.pengdi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.utils.Ln;
import com.bravitor.pengdi.bean.localbean.LatLng;
import com.bravitor.pengdi.view.dialog.ItemSelectorDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    public static void naviSelectDialog(final Context context, final LatLng end) {
        List<String> list = new ArrayList<>();
        list.add("高德导航");
        list.add("百度导航");
        final ItemSelectorDialog dialog = new ItemSelectorDialog(context, list);
        dialog.setOnItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selector does not close itself on item click, so it is dismissed here before
                // any app is launched.
                dialog.dismiss();
                // Positions follow the order in which the list was filled: 0 is Amap, 1 is Baidu
                // Maps.
                if (position == 0) {
                    boolean isInstall = AndroidUtils.isPackageInstall(context, "com.autonavi.minimap");
                    if (isInstall) {
                        // Only the destination is put into the Amap route URI, so the coordinates
                        // go in unchanged.
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("androidamap://route?sourceApplication=" + "鹏程电动" + "&dlat=" + end.latitude
                                        + "&dlon=" + end.longitude + "&dev=0" + "&t=0"));
                        intent.addCategory("android.intent.category.DEFAULT");
                        context.startActivity(intent);
                    } else {
                        // Casts the context to Activity, so callers must pass an Activity whenever
                        // the app may be missing.
                        AndroidUtils.market((Activity) context, "com.autonavi.minimap");
                    }
                } else if (position == 1) {
                    String packageName = "com.baidu.BaiduMap";
                    boolean isInstall = AndroidUtils.isPackageInstall(context, packageName);
                    if (isInstall) {
                        // 百度地图使用BD-09坐标系
                        LatLng destination = gdTobdEncrypt(end);
                        Intent intent = null;
                        try {
                            // %f prints six decimals, e.g. latitude 39.915 becomes "39.915000",
                            // and Baidu expects latitude first.
                            intent = Intent.parseUri("intent://map/direction?destination=" +
                                    String.format("%f,%f", destination.latitude, destination.longitude) +
                                    "&mode=driving&src=" + "pengdi" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                        } catch (URISyntaxException e) {
                            Ln.w(e);
                        }
                        context.startActivity(intent);
                    } else {
                        AndroidUtils.market((Activity) context, packageName);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Shifts a GCJ-02 point to BD-09 by treating longitude/latitude as plane x/y, nudging the
     * polar radius and angle by small trigonometric terms, then adding fixed offsets; e.g. (39.9,
     * 116.4) ends near (39.906, 116.406).
     */
    public static LatLng gdTobdEncrypt(LatLng gd) {
            // Scales degree values inside sin and cos so the perturbations vary quickly with
            // position.
            final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
            double x = gd.longitude, y = gd.latitude;
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
            double bd_lon = z * Math.cos(theta) + 0.0065;
            double bd_lat = z * Math.sin(theta) + 0.006;
            return new LatLng(bd_lat, bd_lon);

    }

}
