/*
 * Holds a Context and a Gson instance but defines no operations using them.
 */
package com.zentalia.tuneIn.model;

import android.content.Context;

import com.google.gson.Gson;

public class ContextModel {

    private Context context;
    private Gson gson;

    public ContextModel(Context context) {
        this.context = context;
        gson = new Gson();
    }


}
