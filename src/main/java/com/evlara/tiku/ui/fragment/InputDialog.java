/*
 * A centered dialog with one text field and a confirm button. The field shows the hint passed to
 * the constructor. On confirm, non-empty text goes to the callback and the dialog then closes.
 * onViewCreated wires the button, and onStart sizes the window and clears its background.
 */
package com.evlara.tiku.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evlara.tiku.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InputDialog extends DialogFragment {
    public final String txtHint;
    public final Function1<String, Unit> block;

    @SuppressWarnings("unchecked")
    public InputDialog(String txtHint, Function1<? super String, Unit> block) {
        super();
        this.txtHint = txtHint;
        // The cast narrows the callback's parameter type to String, which is the only type it is
        // ever invoked with here.
        this.block = (Function1<String, Unit>) block;
    }

    /** For the system's restore; the restored copy has lost its hint and callback, and closes. */
    public InputDialog() {
        this(null, null);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_input_layout, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null state means the system recreated this dialog through the no-argument
        // constructor, so txtHint and block are null; dismissing here keeps the confirm path from
        // calling a null callback.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        EditText dialogInput = (EditText) getView().findViewById(R.id.dialogInput);
        dialogInput.setHint(txtHint);
        ((TextView) getView().findViewById(R.id.dialogInputConfirm)).setOnClickListener(v -> {
            // The field is looked up again on each click instead of reusing dialogInput from the
            // enclosing method.
            EditText input = (EditText) getView().findViewById(R.id.dialogInput);
            String s = input.getText().toString();
            // Empty input skips the callback, but the dialog still closes below.
            if (!TextUtils.isEmpty(s)) {
                block.invoke(s);
            }
            dismiss();
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(STYLE_NORMAL, R.style.TiKu_Night);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // The window is 90% of the screen width; a 1080 px wide display gives (int) 972.0 = 972
        // px.
        wlp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        wlp.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(wlp);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }
}
