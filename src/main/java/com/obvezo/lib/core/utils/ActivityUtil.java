package com.obvezo.lib.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;

import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;

/**
 * Opens a fragment in its own CommonActivity, with the Bundle as the fragment's arguments. The
 * activity is started within the call, and the Bundle is copied then (as marshalling the intent
 * does), so callers may change what they put in it right afterwards. The request-code forms start
 * from the fragment, so the result comes back to its onActivityResult.
 */
public final class ActivityUtil {

    public static void startActivity(Activity from, Class<? extends Fragment> fragment) {
        from.startActivity(intent(from, fragment, null));
    }

    public static void startActivity(Fragment from, Class<? extends Fragment> fragment) {
        startActivity(from, fragment, (Bundle) null);
    }

    public static void startActivity(Fragment from, Class<? extends Fragment> fragment, Bundle args) {
        from.startActivity(intent(from.getActivity(), fragment, args));
    }

    public static void startActivity(Fragment from, Class<? extends Fragment> fragment, int requestCode) {
        startActivity(from, fragment, null, requestCode);
    }

    public static void startActivity(Fragment from, Class<? extends Fragment> fragment, Bundle args, int requestCode) {
        from.startActivityForResult(intent(from.getActivity(), fragment, args), requestCode);
    }

    private static Intent intent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(BaseExtraKeys.KEY_FRAGMENT, fragment.getName());
        if (args != null) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeBundle(args);
                parcel.setDataPosition(0);
                intent.putExtra(BaseExtraKeys.KEY_ARGS, parcel.readBundle(fragment.getClassLoader()));
            } finally {
                parcel.recycle();
            }
        }
        return intent;
    }
}
