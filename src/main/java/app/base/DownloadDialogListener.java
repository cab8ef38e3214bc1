package app.base;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obbetro.ibnekathir.english.Obbetro_Surah_List;

import app.download.DownloadTask;

import java.io.File;

/**
 * Acts on spareIndex. Any value other than 0 or 1 does nothing.
 */
public class DownloadDialogListener implements DialogInterface.OnClickListener {
    public final Obbetro_Surah_List surahList;

    // Constructor
    public DownloadDialogListener(Obbetro_Surah_List surahList) {
        this.surahList = surahList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (surahList.spareIndex == 0) {  // Handle the first item: Download selected file
            surahList.downloadingAll = false;

            // Both the local path and the URL always use folderNames[1].
            String dirPath = surahList.sdcardPath + AppState.folderNames[1] + "/";
            String url = "http://downloads.example/files/tafseerdata/" + AppState.folderNames[1] + "/";
            String localFiles;

            // Create file name and check if it exists
            StringBuffer fileNameBuffer = new StringBuffer(AppState.fileNames[AppState.surahIndex]);
            fileNameBuffer.append(".bok");
            final String fileName = fileNameBuffer.toString();

            // If the file doesn't exist, set the file path for downloading
            if (!new File(dirPath + fileName).exists()) {
                url = url + fileName;
                localFiles = dirPath + fileName;
            } else {
                url = "";
                localFiles = "";
            }

            // Gives one element unless the file name contains a comma.
            String[] urls = url.split(",");  // Split URLs if multiple
            Obbetro_Surah_List.pendingFiles = localFiles.split(",");  // Set pending files for download

            File dirs = new File(dirPath);

            // If directory does not exist, create it
            if (!dirs.exists()) {
                // If mkdirs fails, the alert is shown but the download below still starts.
                if (!dirs.mkdirs()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(surahList).create();
                    alertDialog.setTitle("Directory Making Error");
                    alertDialog.setMessage("Check your SD card properly inserted?");
                    alertDialog.setButton("Ok", new NoOpDialogListener(surahList));
                    alertDialog.show();
                }
            }

            // Download files
            new DownloadTask(surahList, dirPath, "Downloading Chapter Text: " + AppState.fileNames[AppState.surahIndex])
                    .execute(urls);

        } else if (surahList.spareIndex == 1) {  // Handle the second item: Download all files
            // Download-all runs only when flags[1] is set. Otherwise this choice does nothing.
            if (AppState.flags[1]) {
                Obbetro_Surah_List.chapterIds.clear();  // Clear existing chapterIds

                // Loop through the files and add missing ones to chapterIds
                for (int i = 0; i < surahList.surahAdapter.getCount(); i++) {
                    File file = new File(surahList.sdcardPath + AppState.folderNames[1] + "/" + AppState.fileNames[i] + ".bok");
                    if (!file.exists()) {
                        Obbetro_Surah_List.chapterIds.add(i);  // Add missing chapter id
                    }
                }

                // If missing chapters exist, start downloading them
                if (Obbetro_Surah_List.chapterIds.size() > 0) {
                    surahList.downloadingAll = true;
                    surahList.chapterIndex = 0;
                    surahList.downloadChapter();  // Download the first chapter
                }
            }
        }
    }
}
