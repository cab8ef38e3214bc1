/*
 * Shows a custom dialog that asks whether to leave. Yes finishes the owning activity, and No only
 * closes the dialog. onCreate inflates dialog_view without a title. It blocks cancelling and wires
 * just the two buttons to this listener.
 */
package app.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbetro.ibnekathir.english.R;

public class ExitDialog extends Dialog implements
        View.OnClickListener {

    public Activity activity;

    public ExitDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view);
        // With cancelable set to false, Back does not close the dialog, so the user has to press
        // one of the buttons.
        setCancelable(false);
        Button yesBtn = (Button) findViewById(R.id.btn_yes);
        Button noBtn = (Button) findViewById(R.id.btn_no);


        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);


        Button btnRefresh = (Button) findViewById(R.id.btn_refresh);

        CheckBox appInstallCheckBox = (CheckBox) findViewById(R.id.cb_appinstall);

        CheckBox videoContentCheckBox = (CheckBox) findViewById(R.id.cb_content);

        CheckBox startMutedCheckBox = (CheckBox) findViewById(R.id.cb_start_muted);

        TextView tvStatus = (TextView) findViewById(R.id.tv_video_status);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_yes) {
            activity.finish();
        } else if (id == R.id.btn_no) {

            dismiss();
        }
        // This runs after either branch. On Yes the dialog is closed as well, once finish() has
        // been requested on the activity.
        dismiss();
    }

}
