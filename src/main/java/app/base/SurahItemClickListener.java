package app.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obbetro.ibnekathir.english.Obbetro_Ayyat_list;
import com.obbetro.ibnekathir.english.Obbetro_Surah_List;

public class SurahItemClickListener implements AdapterView.OnItemClickListener {
    public final Obbetro_Surah_List surahList;

    // Constructor
    public SurahItemClickListener(Obbetro_Surah_List surahList) {
        this.surahList = surahList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Log analytics event for the click
        surahList.logAnalyticsEvent("topiclistClickListener_tasfeer_surah_list_activity");

        try {
            // Set the selected chapter ID and title
            AppState.surahIndex = (int)id;  // Cast long to int

            // Set dialogTitle using the selected chapter index
            Obbetro_Surah_List.dialogTitle = AppState.surahTitles[AppState.surahIndex];  // Set the dialog title

            AppState.chapterFlag = false;
            // Indeterminate dialog. The thread below closes it after 1.5 s, whatever the next
            // activity does.
            final ProgressDialog progressDialog = ProgressDialog.show(surahList, "", "Loading...", true);

            // Simulate some background work
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1500);  // Simulate a 1.5-second loading time
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            }).start();

            // Start the next activity (Obbetro_Ayyat_list)
            Intent intent = new Intent(surahList, Obbetro_Ayyat_list.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            surahList.startActivity(intent);

            // Increment click count
            surahList.clickCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
