/*
 * Shows the numbered sections of the current surah as a list, opening a section's text on tap and
 * offering a popup menu with Settings and Book Marks. Each resume shows a loading dialog and
 * starts a thread that only posts message 1 to the handler, which calls setupViews on the main
 * thread and then dismisses the dialog. setupViews gives the list one "Section" row per count in
 * AppState.ayatCounts[surahIndex + 1], and AyatAdapter draws each row with a zero-padded number
 * and a bookmark icon. Most state passes through static AppState fields shared with the other
 * screens.
 */
package com.obbetro.ibnekathir.english;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.base.BaseActivity;
import app.base.AppState;

import quickaction.ActionMenu;
import quickaction.ActionMenuItem;

import reviewflow.ReviewFlowListener;

import text.StringDecoder;

public class Obbetro_Ayyat_list extends BaseActivity implements MenuItem.OnMenuItemClickListener, ActionMenu.OnItemClickListener {
    /**
     * Row clicks are handled here; position is 0-based and is stored so displaydata and setupViews
     * can find the same row later.
     */
    public AdapterView.OnItemClickListener handleItemSelected = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // A row reading "NO Results" in any letter case opens nothing, though clickCount still
            // goes up for it.
            if(!a.getItemAtPosition(position).toString().equalsIgnoreCase("NO Results")) {
                // ayatIndex changes only once setupViews has created the adapter; pageIndex is
                // reset to 0 either way, so the text opens on its first page.
                if(adapter !=null){
                    AppState.ayatIndex =position;
                }
                AppState.pageIndex = 0;
                Intent i = new Intent();
                i.setClass(Obbetro_Ayyat_list.this, displaydata.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
            clickCount++;
        }
    };

    /**
     * ID of the managed progress dialog; onCreateDialog builds it and the handler removes it.
     */
    private static final int DIALOG_LOADING = 1;
    public static int dialogNo = 5;
    public Typeface typeface;
    public ListView lv;
    public boolean menuWasShowing = false;
    public BufferedReader buffreader = null;
    public ActionMenu menu;
    public String[] sections;
    public ArrayAdapter<String> adapter = null;
    public int topicCount = 0;
    String book;
    public ProgressDialog dialog;
    public int ScreenHeight;
    public int ScreenWidth;
    public boolean dilogWasShowing = false;
    public String[] Bookmarks;
    public String[] bookmarkparts;
    public Context context;
    public int clickCount = 1;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obbetro_surah_index);

        ConstraintLayout constraintLayout = findViewById(R.id.native_container);
        constraintLayout.setVisibility(View.GONE);

        logAnalyticsEvent("tasfeer_ayyat_list_activity_onCreate");
        limitFontScale(getResources().getConfiguration());
        menu = new ActionMenu(this,this, getLayoutInflater());
        menu.autoDismiss =true;
        menu.outerMargin = 5;
        menu.itemSpacing = 8;

        // Runs only when content comes from external storage; it checks that the chapter file
        // exists and counts its separator lines.
        if(AppState.useExternalStorage == true){
            boolean sourceFound = true;
            try{
                String line = "";
                File sd = Environment.getExternalStorageDirectory();
                // The file path is <external
                // storage>/Obbetro/<folderNames[1]>/<fileNames[surahIndex]>.bok.
                File sourceFile = new File(sd + "/Obbetro" + "/" + AppState.folderNames[1]
                        + "/" + AppState.fileNames[AppState.surahIndex] +".bok");
                if(!sourceFile.exists()){
                    Toast.makeText(getApplicationContext(), "No Data Fond in SDcard",
                            Toast.LENGTH_SHORT).show();
                    sourceFound = false;
                } else {

                    setTitle(AppState.BOOKS[1] + " Chapter "+ (AppState.surahIndex+1));
                    buffreader = new BufferedReader(new FileReader(sourceFile));

                    // count the section separators in the book file
                    topicCount = 0;
                    while ((line = buffreader.readLine()) != null) {
                        // Spaces are removed before the compare, so "# # # # #" also counts as a
                        // separator.
                        if (line.replace(" ", "").replace("\n", "").equalsIgnoreCase("#####")) {
                            topicCount++;
                        }
                    }
                    // The reader is closed only when the loop ends normally; an exception thrown
                    // while reading skips this close and goes to the catch blocks below.
                    buffreader.close();
                    book = AppState.currentBook;
                }
            }catch(IOException e){
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }
            if (sourceFound) {
                // Math.max keeps the size at zero when no separator was found, since topicCount -
                // 1 would be -1 and a negative array size throws NegativeArraySizeException. With
                // 4 separators, 3 titles are built.
                String[] sectionTitles = new String[Math.max(topicCount - 1, 0)];
                for (int i = 0; i < topicCount - 1; i++) {
                    if(AppState.numberedSections)
                        sectionTitles[i] = ((i+1) + "") + "." + StringDecoder.decode("\u062d\u062f\u06cc\u062b");
                    else
                        sectionTitles[i] = "Section  " + ((i+1) + "");
                }
            }
        }
        ArrayList<ActionMenuItem> items = new ArrayList<>();
        ActionMenuItem m1 = new ActionMenuItem();
        m1.title = "Settings";
        m1.icon = R.drawable.settingiconmenu;
        m1.id = 1;
        items.add(m1);
        ActionMenuItem m2 = new ActionMenuItem();
        m2.title = "Book Marks";
        m2.icon = R.drawable.bookmarkforcustummenu;
        m2.id = 2;
        items.add(m2);
        // Items are set only while the menu is hidden; if setItems throws, its message is shown in
        // an alert instead of ending onCreate.
        if(!menu.isShowing)
            try{
                menu.setItems(items);
            } catch(Exception e){
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Egads!");
                dialog.setMessage(e.getMessage());
                dialog.show();
            }
        context = this;

        // Sizes are in pixels and feed the text size tiers in setupViews and getView; the Display
        // getters used are deprecated, which the annotation on onCreate hides.
        Display display = getWindowManager().getDefaultDisplay();
        ScreenHeight = display.getHeight();
        ScreenWidth = display.getWidth();

        // The flag is cleared after onCreate has read it, so numbered titles apply to a single
        // creation only.
        AppState.numberedSections = false;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setupViews();
                // The progress dialog is removed in two ways: removeDialog drops the managed copy
                // and dismiss closes the one kept in the field.
                removeDialog(DIALOG_LOADING);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        }
    };

    public final void setupViews() {

        // show the surah title and build the sections list
        TextView br = findViewById(R.id.textView1);
        typeface = Typeface.createFromAsset(getAssets(), "Fonts/ARIAL.TTF");

        // ayatCounts is read at surahIndex + 1, so this guard is what keeps that index in
        // range. When the guard fails, sections keeps whatever value it already had.
        if(AppState.ayatCounts.length> (AppState.surahIndex +1))
        {
            sections = new String[AppState.ayatCounts[AppState.surahIndex+1]];
            for (int i = 0; i < AppState.ayatCounts[AppState.surahIndex+1]; i++) {
                // The title is set inside the loop, so it is only written when the ayah count is
                // above zero.
                br.setText(AppState.surahTitles[AppState.surahIndex].trim().replace("\n",""));
                sections[i] = "Section";
            }
        }
        // Each tier accepts the screen in either orientation. For 720x1280, the first tier fails
        // (720 < 750), the second passes (720 >= 600 and 1280 >= 1024), so the size is 15. Below
        // 240x320 no size is set and the layout default stays.
        if (((ScreenWidth >= 750) && (ScreenHeight >= 1200))
                || ((ScreenHeight >= 750) && (ScreenWidth >= 1200))) {
            br.setTextSize(20);
        } else if (((ScreenWidth >= 600) && (ScreenHeight >= 1024))
                || ((ScreenHeight >= 600) && (ScreenWidth >= 1024))
                || ((ScreenWidth >= 480) && (ScreenHeight >= 800))
                || ((ScreenHeight >= 480) && (ScreenWidth >= 800))) {
            br.setTextSize(15);
        } else if (((ScreenWidth >= 240) && (ScreenHeight >= 400))
                || ((ScreenHeight >= 240) && (ScreenWidth >= 400))
                || ((ScreenWidth >= 240) && (ScreenHeight >= 320))
                || ((ScreenHeight >= 240) && (ScreenWidth >= 320))) {
            br.setTextSize(10);
        }
        br.setTypeface(typeface);
        br.setTextColor(Color.parseColor("#FFF6B1"));
        lv = findViewById(R.id.TopicsListsurahmain);
        lv.isTextFilterEnabled();
        // A new adapter is built on every call, so rows pick up bookmark changes made on other
        // screens.
        adapter = new AyatAdapter(this, R.layout.obbetro_listitem, sections);
        // Set The Adapter
        lv.setAdapter(adapter);
        // Scrolls back to the row last tapped, kept in AppState.ayatIndex.
        lv.setSelection(AppState.ayatIndex);
        lv.setScrollingCacheEnabled(false);
        lv.setOnItemClickListener(handleItemSelected);
        return;
    }

    /**
     * This is the inner class will adapt the
     * rows of the sections ListView.
     */
    public class AyatAdapter extends ArrayAdapter {

        public String[] items;

        public AyatAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public Object getItem(int position) {
            String item = (String) super.getItem(position);
            return item;
        }

        @Override
        @SuppressLint({"SetTextI18n", "RtlHardcoded"})
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            LayoutInflater inflater = getLayoutInflater();
            // convertView is not reused; a new row view is inflated on every call.
            v = inflater.inflate(R.layout.obbetro_listitem, parent, false);
            TextView txt = v.findViewById(R.id.ListItemText);
            TextView listNum = v.findViewById(R.id.ListItemNumber);
            ImageView listimg = v.findViewById(R.id.ListItemImg);
            String numstr;

            // Pads the 1-based row number to three digits: position 0 gives "001", position 9
            // gives "010", and position 99 gives "100" with no padding.
            if(position+1<10)
                numstr = "00";
            else if(position+1>=100)
                numstr = "";
            else
                numstr = "0";

            listNum.setText(numstr + (position+1));
            txt.setText(items[position].replace("\n", ""));
            txt.setTextColor(Color.parseColor("#7B3E14"));
            listNum.setTextColor(Color.parseColor("#7B3E14"));
            txt.setGravity(Gravity.LEFT);
            typeface = Typeface.createFromAsset(getAssets(), "Fonts/ARIAL.TTF");
            txt.setTypeface(typeface);
            // For 720x1280, the second tier matches, so both the text and the number are size 20.
            if (((ScreenWidth >= 750) && (ScreenHeight >= 1200))
                    || ((ScreenHeight >= 750) && (ScreenWidth >= 1200))) {
                txt.setTextSize(25);
                listNum.setTextSize(20);
            } else if (((ScreenWidth >= 600) && (ScreenHeight >= 1024))
                       || ((ScreenHeight >= 600) && (ScreenWidth >= 1024))) {
                txt.setTextSize(20);
                listNum.setTextSize(20);
            } else if (((ScreenWidth >= 480) && (ScreenHeight >= 800))
             || ((ScreenHeight >= 480) && (ScreenWidth >= 800))) {
                txt.setTextSize(15);
                listNum.setTextSize(15);
            } else if (((ScreenWidth >= 240) && (ScreenHeight >= 400))
                       || ((ScreenHeight >= 240) && (ScreenWidth >= 400))){
                txt.setTextSize(13);
                listNum.setTextSize(13);
            } else if (((ScreenWidth >= 240) && (ScreenHeight >= 320))
                       || ((ScreenHeight >= 240) && (ScreenWidth >= 320))){
                txt.setTextSize(12);
                listNum.setTextSize(12);
            }


            boolean bookmark = false;
            //Check if its bookmarked : it shows different icon
            Bookmarks = AppState.bookmarks.toArray(new String[]{});
            for (String s : Bookmarks) {
                bookmarkparts = s.split(":");
                    if (Integer.parseInt(bookmarkparts[2]) == (position + 1) &&
                            Integer.parseInt(bookmarkparts[1]) == AppState.surahIndex + 1 &&
                            Integer.parseInt(bookmarkparts[0]) == 1)
                    {
                        bookmark = true;
                        break;
                    }
            }
            if(bookmark)
                listimg.setImageResource(R.drawable.bookmarkedicon);
            else
                listimg.setImageResource(R.drawable.bookopenicon);
            return (v);
        }
    }

    @Override
    public void onItemClick(ActionMenuItem item) {
        // IDs match the two items built in onCreate: 1 opens Settings and 2 opens bookmarks.
        switch(item.id) {
            case 1:
                Intent i = new Intent(getApplicationContext(), Obbetro_Settings.class);
                startActivity(i);
                break;
            case 2:
                // An empty bookmark set shows the shared "no bookmarks" dialog and returns before
                // any new screen opens.
                if (AppState.bookmarks.isEmpty()) {
                    Obbetro_Surah_List.showNoBookmarksDialog(context);
                    return;
                }
                Intent j = new Intent(this, BookMarks_List.class);
                startActivity(j);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_LOADING:
                try {
                    // The dialog is kept in the field so the handler can dismiss it once the list
                    // is built; setCancelable lets the user close it with Back.
                    dialog = new ProgressDialog(this);
                    dialog.setMessage("Please wait...");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(true);
                    return dialog;
                } catch (Exception e){
                    e.printStackTrace();
                }
            default:
            return super.onCreateDialog(id);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the popup and is consumed; Back only closes the popup and
        // is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if(menu.isShowing){
                menu.dismiss();
            } else {
                menu.show(findViewById(R.id.html_linearsurah));
            }
            return true;
        }
        else if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (menu.isShowing)
                menu.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if(menu.isShowing){
            menu.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cycles the shared counter through 1 to 6 on each pause: 6 goes back to 1, and 3 becomes
        // 4.
        if(Obbetro_Surah_List.maxRetries >= 6)
            Obbetro_Surah_List.maxRetries = 1;
        else
            Obbetro_Surah_List.maxRetries++;
        if(menu.isShowing){
            menu.dismiss();
        }
        super.onPause();
        // Cleared after the popup is dismissed, so onResume only shows the popup again if
        // menuWasShowing is set to true later.
        menuWasShowing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        logAnalyticsEvent("tasfeer_ayyat_list_activity_onResume");
        AppState.skipReload = false;
        book =AppState.currentBook;
        // The dialog is shown first, so the thread's message, handled after this method returns,
        // always finds a dialog to remove.
        showDialog(DIALOG_LOADING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Send the notification on the main thread
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

// show the menu again if it was showing
        if (menuWasShowing ) {
            if(menu.isShowing)
                menu.dismiss();
            else
                menu.show(findViewById(R.id.html_linearsurah));
        }

        // The screen is kept on only while screenTimeoutEnabled is false. Otherwise the flag is cleared and
        // the system timeout applies.
        if(AppState.screenTimeoutEnabled == false){
            // set to be bright all the time.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // let phone go dark according to user settings.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        dilogWasShowing = false;
        // Removes managed dialogs with IDs 2 through 4 before the state is saved.
        for (int i = 2; i < 5; i++){
            removeDialog(i);
        }
        // The popup is closed before saving and its visible state is recorded so it can be
        // restored after recreation.
        if(menu.isShowing) {
            menu.dismiss();
            menuWasShowing = true;
        } else {
            menuWasShowing = false;
        }
        outState.putBoolean("menuWasShowing", menuWasShowing);
        outState.putInt("DialogNo", dialogNo);
        outState.putBoolean("dilogWasShowing", dilogWasShowing);
        super.onSaveInstanceState(outState);
    }

    // Restore the activity state, and popup the dialog box.
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The layout is inflated again and the list rebuilt from AppState before the saved flags
        // are read.
        setContentView(R.layout.obbetro_surah_index);
        setupViews();
        dialogNo = savedInstanceState.getInt("DialogNo");
        dilogWasShowing = savedInstanceState.getBoolean("dilogWasShowing");
        menuWasShowing = savedInstanceState.getBoolean("menuWasShowing");

        if (dilogWasShowing) {
            for (int i = 2; i < 5; i++){
                removeDialog(i);
            }
            // A saved dialog ID of 2 is not shown again; any other saved ID is shown.
            if (dialogNo != 2) {
                showDialog(dialogNo);
            }
        }
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves standard options-menu clicks unhandled here.
        return false;
    }
    @Override
    public void onBackPressed() {
        // The superclass handles Back first, then an in-app review flow is requested through the
        // Play review library.
        super.onBackPressed();
        // ask for an in-app review
        Context context = getApplicationContext();
        // Falls back to the activity itself if the application context is null.
        if (context == null) {
            context = this;
        }
        ReviewManager manager = ReviewManagerFactory.create(context);

        ReviewFlowListener reviewFlowListener = new ReviewFlowListener(manager, this);

        // The listener runs on the UI thread once the review flow request completes.
        manager.requestReviewFlow().addOnCompleteListener(reviewFlowListener);
    }

}
