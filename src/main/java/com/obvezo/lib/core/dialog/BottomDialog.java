/*
 * The Builder collects layout ids and a dismiss listener, and build turns them into one DialogPlus
 * placed at the bottom. BottomDialog only wraps that dialog, showing it or handing it out for
 * direct use.
 */
package com.obvezo.lib.core.dialog;

import android.content.Context;
import android.view.Gravity;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * A DialogPlus shown at the bottom, built from a content layout with an optional header and
 * footer layout. DialogPlus.findViewById sees the views of all three. The context must be an
 * Activity.
 */
public class BottomDialog {

    private final DialogPlus mDialog;

    private BottomDialog(DialogPlus dialog) {
        mDialog = dialog;
    }

    /**
     * Exposes the DialogPlus for calls this wrapper does not offer, such as dismissing it or
     * looking up its views.
     */
    public DialogPlus getDialog() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Layout ids where 0 means unset, so a header or footer left at 0 is not added.
         */
        private int mHeader;
        private int mContent;
        private int mFooter;
        private OnDismissListener mDismissListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder header(int layoutRes) {
            mHeader = layoutRes;
            return this;
        }

        public Builder content(int layoutRes) {
            mContent = layoutRes;
            return this;
        }

        public Builder footer(int layoutRes) {
            mFooter = layoutRes;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        /**
         * Each call creates a new DialogPlus from the current settings, so one Builder can build
         * several dialogs. The content layout is always passed on; the header, footer and listener
         * are passed only when set.
         */
        public BottomDialog build() {
            DialogPlusBuilder builder = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(mContent))
                    .setGravity(Gravity.BOTTOM);
            if (mHeader != 0) {
                builder.setHeader(mHeader);
            }
            if (mFooter != 0) {
                builder.setFooter(mFooter);
            }
            if (mDismissListener != null) {
                builder.setOnDismissListener(mDismissListener);
            }
            return new BottomDialog(builder.create());
        }
    }
}
