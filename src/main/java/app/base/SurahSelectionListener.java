/*
 * Stores the item the user picked in a single-choice dialog as the surah list's spareIndex.
 * DownloadDialogListener reads it later: 0 downloads the chosen chapter, and 1 downloads all
 * missing chapters.
 */
package app.base;

import android.content.DialogInterface;

import com.obbetro.ibnekathir.english.Obbetro_Surah_List;

public class SurahSelectionListener implements DialogInterface.OnClickListener {
    public final Obbetro_Surah_List surahList;

    // Constructor
    public SurahSelectionListener(Obbetro_Surah_List surahList) {
        this.surahList = surahList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        surahList.spareIndex = which; // Store selected item index
    }
}
