/*
 * Looks up the app's string and drawable resources by name at run time through the application
 * context, and tints drawables with colour state lists. Lookups use getIdentifier in the app's own
 * package, so a missing name gives the name itself back for strings and null for drawables. The
 * tint helpers mutate and wrap the drawable before setting the tint, and pass null through
 * unchanged.
 */
package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galsaza.app.WAApplication;

import config.SkinConfig;

/** The skin's strings and drawables, looked up by resource name, and its tinting. */
public class SkinResources {

    /** The string resource of that name; the name itself when there is none. */
    public static String getString(String name) {
        Context ctx = WAApplication.instance;
        // getIdentifier returns 0 when no resource of that name and type exists.
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        // For example, a name with no string resource, such as "missing_label", comes back as
        // "missing_label".
        return id == 0 ? name : ctx.getString(id);
    }

    /** The drawable resource of that name, or null. */
    public static Drawable getDrawable(String name) {
        Context ctx = WAApplication.instance;
        int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(ctx, id);
    }

    public static Drawable wrapDrawable(Drawable drawable) {
        // mutate keeps the tint from reaching other drawables loaded from the same resource.
        return drawable == null ? null : DrawableCompat.wrap(drawable.mutate());
    }

    /** Tints an icon in the skin's icon colour. */
    public static Drawable tintDrawable(Drawable drawable) {
        // The colour comes from SkinConfig.iconTintColor and is used for every state.
        return tintDrawable(drawable, ColorStateList.valueOf(SkinConfig.iconTintColor));
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        Drawable wrapped = wrapDrawable(drawable);
        if (wrapped != null) {
            DrawableCompat.setTintList(wrapped, colors);
        }
        return wrapped;
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // Android uses the first state set that matches, and the empty set matches every state, so
        // the pressed entry must come first: a pressed view shows pressed, any other shows normal.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }
}
