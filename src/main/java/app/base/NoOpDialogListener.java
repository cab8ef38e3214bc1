package app.base;

import android.content.DialogInterface;

import com.obbetro.ibnekathir.english.Obbetro_Surah_List;

/**
 * Button handler that does nothing. The AlertDialog still closes itself after the click.
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {

    // Constructor
    public NoOpDialogListener(Obbetro_Surah_List surahList) {
        // No need to store surahList since no action is performed.
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No action
    }
}
