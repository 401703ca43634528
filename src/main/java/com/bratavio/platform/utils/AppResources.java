/*
 * Wraps lookups of Android resources and assets for the application context, which every method
 * fetches again from the BrataVioApp singleton on each call, so that singleton must be ready
 * first. Most methods pass straight through to Resources or Context. A few choose a result:
 * orientation falls back on a build setting, the licence message depends on the build pack, and
 * asset paths prefer a per-language folder. Methods that obtain a TypedArray recycle it before
 * returning.
 */
package com.bratavio.platform.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class AppResources {
    public static final int getInt(final int resourceId) {
        final Context context = BrataVioApp.getInstance().getContext();
        return context.getResources().getInteger(resourceId);
    }

    public static final String getStringRes(final int resId) {
        final Context context = BrataVioApp.getInstance().getContext();
        return context.getString(resId);
    }

    public static final String getFormattedString(final int resId, final Object... formatArgs) {
        final Context context = BrataVioApp.getInstance().getContext();
        return context.getString(resId, formatArgs);
    }

    /**
     * The plural resource is fixed here, and only the quantity picks the form. No format arguments
     * are passed, so placeholders in the chosen form are returned as written.
     */
    public static final String getPluralString(final int quantity) {
        final Context mContext = BrataVioApp.getInstance().getContext();
        return mContext.getResources().getQuantityString(R.plurals.phone_lbl_dnd_entries_blocked,
                quantity);
    }

    /**
     * The quantity only picks the plural form. Any numbers shown must also be passed in
     * formatArgs.
     */
    public static final String getQuantityFormattedString(final int pluralResourceId,
            final int quantity,
            final Object... formatArgs) {
        final Context mContext = BrataVioApp.getInstance().getContext();
        return mContext.getResources().getQuantityString(pluralResourceId, quantity, formatArgs);
    }

    public static final int getColorRes(final int resId) {
        final Context mContext = BrataVioApp.getInstance().getContext();
        return mContext.getResources().getColor(resId);
    }

    public static final float getDimensionRes(final int resId) {
        final Context mContext = BrataVioApp.getInstance().getContext();
        return mContext.getResources().getDimension(resId);
    }

    /**
     * @return {@link Configuration#ORIENTATION_PORTRAIT} or
     *         {@link Configuration#ORIENTATION_LANDSCAPE} based on app
     *         orientation
     */
    public static final int getOrientationCode() {
        final Context context = BrataVioApp.getInstance().getContext();
        final int orientation = context.getResources().getConfiguration().orientation;

        // Portrait is the starting value, so any orientation not matched below still gives a
        // defined code.
        int orientationCode = Configuration.ORIENTATION_PORTRAIT;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientationCode = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationCode = Configuration.ORIENTATION_LANDSCAPE;
                break;
            // Reached for orientations other than portrait and landscape, such as undefined. It
            // gives portrait unless the build device setting returns 2, in which case it gives
            // landscape.
            default:
                orientationCode = Configuration.ORIENTATION_PORTRAIT;
            if (BuildSettings.getBuildDevice() == 2) {
                orientationCode = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        return orientationCode;
    }

    public static final String getLicenseMessage() {
        final Context context = BrataVioApp.getInstance().getContext();
        // The message depends only on whether the build pack setting returns 1. Every other value
        // selects the second string.
        if (BuildSettings.getBuildPack() == 1) {
            return context.getString(R.string.lbl_msg_no_access_to_feature_lifetime);
        } else {
            return context.getString(R.string.lbl_msg_no_access_to_feature_freedom);
        }
    }

    public static final boolean[] getBooleanArray(final int arrayResId) {
        final Context mContext = BrataVioApp.getInstance().getContext();
        final TypedArray booleanTypedArray = mContext.getResources().obtainTypedArray(arrayResId);
        final boolean[] values = new boolean[booleanTypedArray.length()];
        // Entries that are missing or cannot be read as booleans become false through the default
        // argument.
        for (int i = 0, length = booleanTypedArray.length(); i < length; i++) {
            values[i] = booleanTypedArray.getBoolean(i, false);
        }
        // Recycling returns the TypedArray to the framework, which is why the values are copied
        // into a plain array first.
        booleanTypedArray.recycle();
        return values;
    }

    public static final String[] getStringArray2(final int arrayResId) {
        final Context mContext = BrataVioApp.getInstance().getContext();
        return mContext.getResources().getStringArray(arrayResId);
    }

    /**
     * "getDrawable" is deprecated
     */
    @SuppressWarnings("deprecation")
    public static final Drawable getDefaultUserIcon() {
        final Context mContext = BrataVioApp.getInstance().getContext();
        Drawable iconDrawable = null;
        // API 16 and later use Resources.getDrawable directly. Older levels go through a
        // styled-attribute lookup instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconDrawable =
                    mContext.getResources().getDrawable(R.drawable.phone_ic_default_user);
        } else {
            TypedArray a;
            a = mContext.obtainStyledAttributes(
                    new int[] { R.drawable.phone_ic_default_user });
            iconDrawable = a.getDrawable(0);
            // The TypedArray must be recycled after the drawable is read from index 0.
            a.recycle();
        }
        return iconDrawable;
    }

    /**
     * Returns the path of the asset in the folder of the current locale if it
     * exists there, else the given asset name.
     */
    public static String getLocalizedAssetPath(final String assetName) {
        final Context mContext = BrataVioApp.getInstance().getContext();
        String toRet = null;
        // For language "de" and asset "help.html", the path tried is "locale-de/help.html".
        final String localeFolderName = "locale-"
                + mContext.getResources().getConfiguration().locale.getLanguage();
        toRet = new File(localeFolderName, assetName).getPath();
        try {
            final AssetManager assets = mContext.getAssets();
            // The stream is opened only to test that the asset exists, then closed at once. A
            // missing asset throws IOException, which selects the plain asset name.
            final InputStream tempStream = assets.open(toRet);
            tempStream.close();
        } catch (final IOException e) {
            toRet = assetName;
        }
        return toRet;
    }

}
