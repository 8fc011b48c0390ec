/*
 * Shows a dialog that dims the window behind it and places one image button, 270 by 50 dp, centred
 * horizontally with its centre at three quarters of the height. The button pulses in scale between
 * onStart and onStop, and the caller attaches the click action through setLoginClickListener.
 */
package com.dranodex.clsdk.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranodex.clsdk.utils.ResourceUtil;

public final class LoginButtonDialog extends BaseDialog {
    private final ObjectAnimator pulseAnimator;
    private final ImageView loginButton;

    public LoginButtonDialog(Context context) {
        super(context);

        // The window never takes input focus, so key input goes to the focusable window behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Black with alpha 0xBB over the decor view dims the content behind the button.
        getWindow().getDecorView().setBackgroundColor(0xBB000000);

        loginButton = new ImageView(context);
        loginButton.setImageResource(ResourceUtil.getDrawableId(context, "cl_single_taptap_login_button"));
        loginButton.setContentDescription("TapTap 登录");
        loginButton.setClickable(true);

        // Scales both axes from 1 to 1.06 over 500 ms and back again, repeating without end, so
        // one full pulse lasts one second.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(loginButton,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.06f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.06f));
        pulseAnimator.setDuration(500);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Converts dp to pixels with +0.5 rounding. At density 3, 270 dp gives 810 px and 50 dp
        // gives 150 px.
        int buttonWidth = (int) (270 * context.getResources().getDisplayMetrics().density + 0.5f);
        int buttonHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
        FrameLayout dialogContentView = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                // FrameLayout lays out the button first. Its measured size is kept and only its
                // position is replaced.
                super.onLayout(changed, left, top, right, bottom);
                // centered horizontally, at three quarters of the height
                int x = (getWidth() - loginButton.getWidth()) / 2;
                // With a 2000 px tall container and a 150 px button, y = 1500 - 75 = 1425, which
                // puts the button's centre at 75% of the height.
                int y = (int) (getHeight() * 0.75f - (loginButton.getHeight() / 2f));
                loginButton.layout(x, y, x + loginButton.getWidth(), y + loginButton.getHeight());
            }
        };
        dialogContentView.addView(loginButton, new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
        setContentView(dialogContentView);
    }

    public void setLoginClickListener(View.OnClickListener clickListener) {
        // Replaces any earlier listener. Until one is set, clicks on the button do nothing.
        loginButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pulseAnimator.start();
    }

    @Override
    protected void onStop() {
        // cancel leaves the view at whatever scale the pulse had reached, so both scales are reset
        // to 1 while the dialog is stopped.
        pulseAnimator.cancel();
        loginButton.setScaleX(1f);
        loginButton.setScaleY(1f);

        super.onStop();
    }
}
