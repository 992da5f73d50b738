/*
 * Puts a drawable resource into an image view, and does nothing when the view or the context is
 * null.
 */
package com.galsaza.view.pagesmsccontent.cover;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class CoverImageHelper {
    public static void setDefaultImage(ImageView imageView, Context context, int drawableId) {
        if (imageView != null && context != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
        }
    }
}
