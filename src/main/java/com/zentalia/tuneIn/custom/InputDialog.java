/*
 * Builds a one-field dialog from a layout and wires its two buttons. OK reads the field's current
 * text and passes it to whichever InputListener was set last, and Cancel only dismisses. setChild
 * and setInputListener both work on views bound in the constructor, so they can be called in
 * either order.
 */
package com.zentalia.tuneIn.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack.ItemsBean.ChildrenBean;

/**
 * A dialog with one text field, filled with a child's guide id; OK hands the field's text on.
 */
public class InputDialog extends Dialog {

    /**
     * Receives the field's text exactly as typed on OK, which may be empty because nothing checks
     * it.
     */
    public interface InputListener {
        void onInput(String text);
    }

    private EditText input;
    /**
     * Null until setInputListener is called, and while it is null OK does nothing.
     */
    private InputListener inputListener;

    public InputDialog(Context context) {
        super(context);
        setContentView(R.layout.tunein_dialog_input);
        input = findViewById(R.id.tunein_input_et);
        // OK leaves the dialog open, so closing it is up to the listener.
        findViewById(R.id.tunein_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onInput(input.getText().toString());
                }
            }
        });
        findViewById(R.id.tunein_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setChild(ChildrenBean child) {
        // Overwrites whatever the user has typed with the child's guide id.
        input.setText(child.getGuideId());
    }
}
