/*
 * Builds and shows a modal progress box in code, with a spinner, a label and a details line,
 * through a chained builder. Label and details text are kept in fields so they can be set before
 * or after the box exists: before, build() copies them into the new views; after, the setters
 * write the views directly. The dialog is built lazily on the first show() and reused by later
 * calls. Style is read only at that build, so it must be set beforehand.
 */
package com.fenrania.xpzpiles.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal progress box: a spinning wheel with a label and an optional details line. It cannot be
 * cancelled by the user; the task that shows it dismisses it.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    /**
     * Null until the first show(); dismiss() keeps it, so a later show() reopens the same box with
     * its current texts.
     */
    private Dialog dialog;
    private TextView tvLabel;
    private TextView tvDetails;
    private String label;
    private String details;
    private Style style = Style.SPIN_INDETERMINATE;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        // tvLabel is null before the first show(), and showText then does nothing; build() later
        // applies the stored label.
        showText(tvLabel, label);
        return this;
    }

    public KProgressHUD setDetailsLabel(String details) {
        this.details = details;
        showText(tvDetails, details);
        return this;
    }

    /** Changes the label while the box is shown. */
    public void updateLabel(String label) {
        setLabel(label);
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog build() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        // Sizes are in dp scaled to pixels; at a density of 2 the padding is 32 px and the corner
        // radius 20 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xCC, 0, 0, 0));
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);

        ProgressBar wheel = new ProgressBar(context);
        wheel.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        box.addView(wheel);

        tvLabel = new TextView(context);
        tvLabel.setTextColor(Color.WHITE);
        box.addView(tvLabel);
        tvDetails = new TextView(context);
        tvDetails.setTextColor(Color.WHITE);
        box.addView(tvDetails);
        showText(tvLabel, label);
        showText(tvDetails, details);

        d.setContentView(box);
        // Replaces the window's own background with an empty drawable and turns off dimming, so
        // only the rounded, partly transparent black box shows over the screen.
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new GradientDrawable());
            d.getWindow().setDimAmount(0f);
        }
        return d;
    }

    private static void showText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text == null ? "" : text);
        // A null or empty text hides the line entirely instead of leaving a blank row.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
