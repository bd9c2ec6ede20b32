/*
 * Shows a modal yes/no dialog with a message and reports the user's choice through a Boolean
 * callback. The constructor rejects null arguments, stores the message and callback, and then
 * inflates the view. Each button dismisses the dialog and then calls confirm, with false for
 * cancel and true for submit. onStart dims the screen behind the dialog, sets the window size and
 * animation, and makes the window background transparent.
 */
package com.evlara.tiku.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlara.tiku.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CircularDialog extends Dialog {

    public final String msgStr;

    public final Function1<Boolean, Unit> confirm;


    public CircularDialog(Context ctx, String msgStr,
                          Function1<? super Boolean, Unit> confirm) {
        super(ctx);
        // checkNotNullParameter throws when its argument is null, so the throw null after it is
        // reached only if that call returns.
        if (ctx == null) {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            throw null;
        }

        if (msgStr == null) {
            Intrinsics.checkNotNullParameter(msgStr, "msgStr");
            throw null;
        }

        if (confirm == null) {
            Intrinsics.checkNotNullParameter(confirm, "confirm");
            throw null;
        }

        this.msgStr = msgStr;
        this.confirm = (Function1<Boolean, Unit>) confirm;
        // This must run after the fields are set, because initView puts msgStr into the message
        // view right away.
        this.initView(this.getContext());
    }

    private void initView(Context ctx) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.include_dialog_layout, null);
        View msgView = view.findViewById(R.id.msg);
        Intrinsics.checkNotNullExpressionValue(msgView, "view.findViewById<TextView>(R.id.msg)");
        ((TextView) msgView).setText(this.msgStr);
        View cancel = view.findViewById(R.id.cancel);
        View submit = view.findViewById(com.kukuc.oolse.R.id.submit);
        // Dismissal happens before the callback, so the callback runs with the dialog already
        // closing; cancel reports false and submit reports true.
        cancel.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CircularDialog.this.dismiss();
                CircularDialog.this.getConfirm().invoke(false);
            }
        }));
        submit.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CircularDialog.this.dismiss();
                CircularDialog.this.getConfirm().invoke(true);
            }
        }));
        this.setContentView(view);
    }

    public final Function1<Boolean, Unit> getConfirm() {
        return this.confirm;
    }

    public final String getMsgStr() {
        return this.msgStr;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            if (p != null) {
                p.dimAmount = 0.5F;
                // The width is 90% of the screen but no wider than 500 dp. A 1080 px screen gives
                // 972 px, and min keeps that unless 500 dp converts to fewer pixels.
                int screenWidth = (int) (Utils.getScreenWidth(this.getContext()) * 0.9D);
                int width = Math.min(screenWidth, Utils.dp2px(this.getContext(), 500.0F));
                p.width = width;
                p.height = Utils.dp2px(this.getContext(), 200.0F);
                // Back presses and outside touches cannot close the dialog, so the user closes it
                // through the two buttons, and each of them calls confirm.
                this.setCancelable(false);
                this.setCanceledOnTouchOutside(false);
                p.windowAnimations = R.style.BottomDialogAnimationCenter;
                Window currentWindow = this.getWindow();
                if (currentWindow != null) {
                    currentWindow.setAttributes(p);
                }
            }
        }

        // A transparent window background lets only the inflated layout's own drawing show,
        // instead of the default dialog frame.
        Window backgroundWindow = this.getWindow();
        if (backgroundWindow != null) {
            backgroundWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }
}
