/*
 * Shows a list of ActionMenuItem as a row of equal-width text buttons, each with its icon above
 * its title, inside a PopupWindow placed at the bottom of the anchor's window. Each call to show
 * builds new views and a new popup and converts outerMargin and itemSpacing from dp to pixels.
 * isShowing blocks a second show while one popup is up. A tap reports the item to the listener and
 * closes the popup when autoDismiss is set. The popup's dismiss listener and dismiss() both clear
 * isShowing.
 */
package quickaction;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of icon buttons shown in a popup at the bottom of the anchor's window.
 */
public class ActionMenu {

    /**
     * Told which item was tapped
     */
    public interface OnItemClickListener {
        void onItemClick(ActionMenuItem item);
    }

    public Activity activity;
    public OnItemClickListener listener;
    // Dismiss the popup after an item is tapped
    public boolean autoDismiss = false;
    // Padding around the row, in dp
    public int outerMargin = 0;
    // Padding of each item, in dp
    public int itemSpacing = 0;
    public boolean isShowing = false;
    public ArrayList<ActionMenuItem> items = new ArrayList<ActionMenuItem>();
    public PopupWindow popupWindow;

    public ActionMenu(Activity activity, OnItemClickListener listener, LayoutInflater inflater) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(ArrayList<ActionMenuItem> items) {
        // The list is copied, so later changes to the caller's list do not reach the menu.
        this.items = new ArrayList<ActionMenuItem>(items);
    }

    /**
     * Builds the row and shows it at the bottom of the anchor's window
     */
    public void show(View anchor) {
        // This stops a second popup from stacking on the first; isShowing is cleared again by the
        // dismiss listener or by dismiss().
        if (isShowing) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // dp are converted to pixels with rounding; 8 dp at density 3 gives 24.5, which is
        // truncated to 24 px.
        int outer = (int) (outerMargin * density + 0.5f);
        int spacing = (int) (itemSpacing * density + 0.5f);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setPadding(outer, outer, outer, outer);
        row.setBackgroundColor(Color.argb(204, 32, 32, 32));

        for (final ActionMenuItem item : items) {
            TextView view = new TextView(activity);
            view.setText(item.title);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setPadding(spacing, spacing, spacing, spacing);
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among the items; four items each take a
            // quarter.
            row.addView(view, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowing = false;
            }
        });
        // isShowing is set only after showAtLocation returns, so a show that throws leaves it
        // false.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        isShowing = true;
    }

    public void dismiss() {
        // Only a popup that is still showing is dismissed; the fields are cleared in every case,
        // so the next show starts fresh.
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                // The window may already be gone with its activity
            }
        }
        popupWindow = null;
        isShowing = false;
    }
}
