/*
 * Closes a dialog when its button is clicked and resets the surah list's dialogNo to 0.
 */
package app.base;

import android.content.DialogInterface;

import com.obbetro.ibnekathir.english.Obbetro_Surah_List;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final Obbetro_Surah_List surahList;

    // Constructor
    public DialogDismissListener(Obbetro_Surah_List surahList) {
        this.surahList = surahList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog before the list's state changes.
        dialog.dismiss(); // Dismiss the dialog
        surahList.dialogNo = 0; // Reset dialog tracking
    }
}
