/*
 * Builds an AlertDialog whose only content is a vertical view: a colour swatch above four labelled
 * 0–255 SeekBars for alpha, red, green and blue. The view seeds each bar from the matching channel
 * of the initial colour and listens to all four. It repaints the swatch from getColor() on every
 * change, so the swatch follows the bars. The alpha row starts hidden and setAlphaSliderVisible
 * toggles it.
 */
package com.obbetro.ibnekathir.english.zx.obbetro_al_quran_view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog holding a ColorPickerView. The caller adds the buttons and reads colorPicker.getColor().
 */
public class ColorPickerDialog extends AlertDialog {
    public final ColorPickerView colorPicker;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        // The view is built before setView, and callers reach the bars and getColor() through this
        // field.
        colorPicker = new ColorPickerView(context, initialColor);
        setTitle("Pick a Color");
        setView(colorPicker);
    }

    /**
     * A colour swatch above one SeekBar per channel. The alpha bar is hidden until asked for.
     */
    public static class ColorPickerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
        public View swatch;
        public SeekBar alphaBar, redBar, greenBar, blueBar;
        public LinearLayout alphaRow;

        public ColorPickerView(Context context, int initialColor) {
            super(context);
            setOrientation(VERTICAL);
            int pad = dp(16);
            setPadding(pad, pad, pad, pad);

            swatch = new View(context);
            addView(swatch, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

            alphaBar = new SeekBar(context);
            alphaRow = addRow(context, "Alpha", alphaBar);
            // Only the row is hidden; alphaBar still exists, and the progress it is seeded with
            // below still feeds getColor().
            alphaRow.setVisibility(GONE);
            redBar = new SeekBar(context);
            addRow(context, "Red", redBar);
            greenBar = new SeekBar(context);
            addRow(context, "Green", greenBar);
            blueBar = new SeekBar(context);
            addRow(context, "Blue", blueBar);

            // addRow has already set each bar's max to 255, so channel values above the SeekBar
            // default maximum of 100 are not clamped.
            alphaBar.setProgress(Color.alpha(initialColor));
            redBar.setProgress(Color.red(initialColor));
            greenBar.setProgress(Color.green(initialColor));
            blueBar.setProgress(Color.blue(initialColor));
            // The listeners are attached only after seeding, so the setProgress calls above do not
            // repaint; the swatch is painted once at the end instead.
            alphaBar.setOnSeekBarChangeListener(this);
            redBar.setOnSeekBarChangeListener(this);
            greenBar.setOnSeekBarChangeListener(this);
            blueBar.setOnSeekBarChangeListener(this);
            swatch.setBackgroundColor(getColor());
        }

        // A label and its bar, added below the previous rows
        public LinearLayout addRow(Context context, String label, SeekBar bar) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(VERTICAL);
            row.setPadding(0, dp(8), 0, 0);
            TextView text = new TextView(context);
            text.setText(label);
            row.addView(text);
            bar.setMax(255);
            row.addView(bar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }

        public int dp(int value) {
            // Adding 0.5 before truncating rounds to the nearest pixel; 48 dp at density 1.33 is
            // 63.84, plus 0.5 gives 64.34, which becomes 64.
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }

        // While hidden, the colour keeps the alpha it started with
        public void setAlphaSliderVisible(boolean visible) {
            alphaRow.setVisibility(visible ? VISIBLE : GONE);
        }

        public int getColor() {
            // The four 0–255 progress values are packed into one ARGB int, so a hidden alpha bar
            // still contributes the value it was seeded with.
            return Color.argb(alphaBar.getProgress(), redBar.getProgress(),
                    greenBar.getProgress(), blueBar.getProgress());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Repaints for any bar and any source of change, whether a user drag or a setProgress
            // call.
            swatch.setBackgroundColor(getColor());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
