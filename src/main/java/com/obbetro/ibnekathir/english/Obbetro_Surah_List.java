/*
 * Shows the surah list for one tafsir book, with an About/Bookmarks popup menu, a native ad slot
 * and downloads of chapter text files. onCreate builds the views and menu and reads saved
 * bookmarks into AppState.bookmarks. onResume posts message 1 to messageHandler, which builds
 * SurahListAdapter from AppState.surahTitles and wires item clicks. downloadChapter starts a
 * DownloadTask whose result comes back through onDownloadFinished, which can chain to the next
 * chapter and then opens the ayat list. Whether the download dialog and the menu were open is
 * carried across recreation in the saved Bundle, and bookmarks are written back when the back key
 * is pressed.
 */
package com.obbetro.ibnekathir.english;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.AdCallback;
import app.ads.AdDismisser;
import app.ads.AdLayoutListener;
import app.ads.NativeAdLoader;
import app.base.AppState;
import app.base.BaseActivity;
import app.base.DialogDismissListener;
import app.base.DownloadDialogListener;
import app.base.ExitDialog;
import app.base.NoOpCallback;
import app.base.SurahItemClickListener;
import app.base.SurahSelectionListener;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.notify.TopicFetcher;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import quickaction.ActionMenu;
import quickaction.ActionMenuItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements DownloadListener so DownloadTask reports back through onDownloadFinished, and
 * ActionMenu.OnItemClickListener so popup menu taps arrive in onItemClick.
 */
public class Obbetro_Surah_List extends BaseActivity implements DownloadListener, MenuItem.OnMenuItemClickListener, ActionMenu.OnItemClickListener
{
    public int defaultMode = 1;
    /**
     * chapterIndex is a position in chapterIds, not in AppState.fileNames; downloadChapter maps it
     * through chapterIds to reach the file name.
     */
    public int chapterIndex, spareIndex;
    public int clickCount;
    /**
     * While true, onDownloadFinished moves chapterIndex forward and downloads again until
     * chapterIds runs out, then clears it.
     */
    public boolean downloadingAll = false;
    /**
     * Static, so every instance of this activity sees the same list; downloadChapter reads it at
     * chapterIndex.
     */
    public static List<Integer> chapterIds = new ArrayList<Integer>();
    public static int maxRetries = 4;
    public Display display;
    public Context context;
    public ListView surahListView;
    /**
     * Static title reused when onRestoreInstanceState rebuilds the chapter download dialog.
     */
    public static String dialogTitle = "";
    /**
     * Stays null until messageHandler handles message 1; onDownloadFinished puts this same adapter
     * back on the list.
     */
    public ArrayAdapter<String> surahAdapter = null;
    /**
     * Display size in pixels; onCreate and the adapter compare it with the same fixed thresholds
     * to pick text sizes.
     */
    public int screenWidth, screenHeight;
    public Typeface typeface;
    public boolean menuWasShowing=false;
    public Boolean dialogWasShowing = false;
    /**
     * A value of 2 marks the chapter download dialog as open; onSaveInstanceState turns that into
     * dialogWasShowing, and onPause and onResume reset it to 0.
     */
    public int dialogNo =0;
    public ActionMenu customMenu;

    /**
     * Local target paths of the current download; downloadChapter fills it and onDownloadFinished
     * walks it for every result code it handles.
     */
    public  static String pendingFiles [];
    @SuppressLint("SdCardPath")
    public String sdcardPath = "/sdcard/Obbetro/";



    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages sent from background threads run their UI work there.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            // What 0 is ignored; what 1 builds a fresh adapter, installs it with its click
            // listener and drops managed dialog 12 so it is created anew if shown again.
            switch (message.what)
            {
                case 0:
                    break;
                case 1:
                    // The adapter keeps a reference to AppState.surahTitles as it is now, so the
                    // titles must be loaded before this message is handled.
                    surahAdapter = new SurahListAdapter(Obbetro_Surah_List.this, R.layout.obbetro_listitem, AppState.surahTitles);
                    surahListView.setAdapter(surahAdapter);
                    surahListView.setOnItemClickListener(new SurahItemClickListener(Obbetro_Surah_List.this));
                    removeDialog(12);
                    break;
            }
        }
    };

    // Native ad views
    public FrameLayout adMobContainer;
    public ConstraintLayout nativeContainer;
    public TextView loadingAdText;

    /**
     * maxHeight selects the loading path: -1 waits for layout through a global layout listener,
     * values below 49 hide the slot and report the ad as closed, and anything else loads at once
     * with that height; onCreate passes 60, which takes the direct load.
     */
    public final void showNativeAd(final int maxHeight) {
        if (isNetworkAvailable(this)) {
            nativeContainer.setVisibility(View.VISIBLE);

            NativeAdLoader loader = new NativeAdLoader(this);
            String testDescription = this.getResources().getString(R.string.home_native);
            NoOpCallback adClosePressed = NoOpCallback.INSTANCE;

            // Ad display mode
            double adMode = 1;
            // adMode is a local fixed at 1, so the branch that loads or defers the ad is the one
            // that runs.
            if (adMode == 0.0) {
                nativeContainer.setVisibility(View.GONE);
            } else if (adMode == 1.0 || adMode == 3.0) {
                AdDismisser dismisser = new AdDismisser(adClosePressed);
                if (maxHeight == -1) {
                    nativeContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                            new AdLayoutListener(nativeContainer, loader, dismisser, adMobContainer, testDescription, "", 1, ""));
                } else if (maxHeight < 49) {
                    nativeContainer.setVisibility(View.GONE);
                    dismisser.onAdClosed();
                } else {
                    loader.loadAd(nativeContainer, adMobContainer, maxHeight, testDescription, "",
                            new AdCallback(dismisser));
                }
            }
        } else {
            // With no network the slot is hidden and no loader is used.
            nativeContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(ActionMenuItem entry) {
        // Menu id 1 opens About, id 2 opens the bookmark list only when there are bookmarks, and
        // any other id does nothing.
        Intent intent;
        switch (entry.id) {
            case 1:
                intent = new Intent(getApplicationContext(), AboutActivity.class);
                break;
            case 2:
                if (AppState.bookmarks.isEmpty()) {
                    // Uses the context field that onCreate sets, and returns so no activity is
                    // started.
                    showNoBookmarksDialog(context);
                    return;
                }
                intent = new Intent(this, BookMarks_List.class);
                break;
            default:
                return;
        }
        this.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Sets up ads, the notification permission, font scaling, preferences, the popup menu,
        // saved bookmarks and the heading; the list itself is filled later from onResume.
        super.onCreate(savedInstanceState);
        getWindowManager();

        setContentView(R.layout.obbetro_surah_index);
        logAnalyticsEvent("tasfeer_surah_list_activity_onCreate");


        loadingAdText=(TextView) findViewById(R.id.loading_ad);
        nativeContainer = findViewById(R.id.native_container);
        adMobContainer = findViewById(R.id.admob_native_container);

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                permissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS}, null);
        }

        // The placeholder is resized before the ad loads so the slot has its height while it
        // waits.
        if (isNetworkAvailable(this)) {
            nativeContainer.setVisibility(View.VISIBLE);

            resizeLoadingAd();

            int maxHeight = 60;
            showNativeAd( maxHeight); }


        // Limit font scaling
        Configuration configuration = getResources().getConfiguration();
        limitFontScale(configuration);

        AppState.initialized = true;
        final SharedPreferences sharedPrefs =getSharedPreferences("MY_SHARED_PREF", 0);
        // A missing key yields true, so on first run the normal screen timeout stays on; onResume
        // applies this flag.
        AppState.screenTimeoutEnabled = sharedPrefs.getBoolean("EnableScrTimeOut", true);

        // Custom Menu
        customMenu = new ActionMenu(this, this, getLayoutInflater());
        // The menu closes itself after an item is chosen; the two numbers set its spacing.
        customMenu.autoDismiss = true;
        customMenu.outerMargin = 5;
        customMenu.itemSpacing = 8;

        // building custom menu items
        ArrayList<ActionMenuItem> customMenuItems = new ArrayList<ActionMenuItem>();

        ActionMenuItem about = new ActionMenuItem();
        about.title = "About";
        about.icon = R.drawable.abouticon;
        about.id = 1;
        customMenuItems.add(about);

        ActionMenuItem entry = new ActionMenuItem();
        entry.title = "Book Marks";
        entry.icon = R.drawable.bookmarkforcustummenu;
        entry.id = 2;
        customMenuItems.add(entry);


        try
        {
            // Items are set only while the menu is closed, and any failure is shown in an alert
            // with the exception message.
            if (!customMenu.isShowing)
            {
                customMenu.setItems(customMenuItems);
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Egads!");
            builder.setMessage(e.getMessage());
            builder.show();
        }


        // Clearing first keeps a re-created activity from doubling entries; each line of the file
        // becomes one bookmark.
        AppState.bookmarks.clear();
        try
        {
            AppState.bookmarks.clear();
            // On first run the file is absent, openFileInput throws, the catch logs it and the
            // list stays empty.
            FileInputStream fis = openFileInput("1_bookmarks.vm");
            InputStreamReader isr = new InputStreamReader(fis, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String text;
            while ((text = br.readLine()) != null)
            {
                AppState.bookmarks.add(text);
            }
            System.gc();
            fis.close();
            br.close();
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        context = this;
        surahListView = (ListView) findViewById(R.id.TopicsListsurahmain);
        TextView tvHeading = (TextView) findViewById(R.id.textView1);
        // Width and height are the display size in pixels, read once here and reused by the
        // adapter.
        display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        AppState.initialized = true;

        typeface = Typeface.createFromAsset(getAssets(), "Fonts/ARIAL.TTF");
        tvHeading.setText(AppState.BOOKS[1]);
        tvHeading.setTextColor(Color.parseColor("#FFF6B1"));

        // Each test accepts either orientation. A 720x1280 screen fails the first test (720 is
        // below 750) and passes the second (720 ≥ 600 and 1280 ≥ 1024), so the heading gets size
        // 15.
        if ((screenWidth >= 750 && screenHeight >= 1200) || (screenHeight >= 750 && screenWidth >= 1200))
        {
            tvHeading.setTextSize(20);
        }
        else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024))
        {
            tvHeading.setTextSize(15);
        }
        else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800))
        {
            tvHeading.setTextSize(12);
        }
        else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400))
        {
            tvHeading.setTextSize(10);
        }
        else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320))
        {
            tvHeading.setTextSize(10);
        }
        tvHeading.setTypeface(typeface);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the popup window from outliving the activity.
        if (customMenu.isShowing) customMenu.dismiss();
        super.onDestroy();
    }

    /**
     * Builds each row from AppState.surahTitles: a three-digit number, a screen-sized label and a
     * fixed icon.
     */
    public class SurahListAdapter extends ArrayAdapter<String>
    {
        @Override
        @SuppressLint({"SetTextI18n", "RtlHardcoded"})
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new view is inflated on every call and convertView is not reused, so no state from
            // another row carries over.
            View view = getLayoutInflater().inflate(R.layout.obbetro_listitem, parent, false);
            int surahNo = position + 1;
            // The row number is one-based, and the view id is the position offset by 1000.
            view.setId(position + 1000);

            TextView label = (TextView) view.findViewById(R.id.ListItemText);
            TextView labelNumber = (TextView) view.findViewById(R.id.ListItemNumber);

            // Pads to three digits: 7 becomes "007", 42 becomes "042" and 114 stays "114".
            labelNumber.setText((surahNo < 10) ? "00" + surahNo : (surahNo < 100) ? "0" + surahNo : "" + surahNo);

            // Same thresholds as the heading in onCreate, with larger sizes for rows.
            if ((screenWidth >= 750 && screenHeight >= 1200) || (screenHeight >= 750 && screenWidth >= 1200))
            {
                label.setTextSize(25);
                labelNumber.setTextSize(20);
            }
            else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024))
            {
                label.setTextSize(20);
                labelNumber.setTextSize(20);
            }
            else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800))
            {
                label.setTextSize(15);
                labelNumber.setTextSize(15);
            }
            else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400))
            {
                label.setTextSize(13);
                labelNumber.setTextSize(13);
            }
            else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320))
            {
                label.setTextSize(12);
                labelNumber.setTextSize(12);
            }


            // Setting Icon
            ImageView icon = (ImageView) view.findViewById(R.id.ListItemImg);

            label.setTextColor(Color.parseColor("#7B3E14"));
            labelNumber.setTextColor(Color.parseColor("#7B3E14"));


            String topicName = AppState.surahTitles[position];
            // Each title must contain a dot; the text between the first and second dots is shown,
            // so "12.Yusuf" displays "Yusuf", while a title without a dot has no element 1 and
            // throws.
            label.setText(topicName.trim().split("\\.")[1]);
            label.setGravity(Gravity.LEFT);
            label.setTypeface(typeface);

            icon.setImageResource(R.drawable.bookclosemarkedicon);

            return view;
        }

        public SurahListAdapter(Context context, int resource, String[] objects)
        {
            super(context, resource, objects);
        }

    }

    @Override
    public void onPause() {
        if (customMenu.isShowing)
            customMenu.dismiss();
        super.onPause();

        // Cleared after pausing, so a dialog left open is not recorded as the download dialog.
        dialogNo=0;
    }

    /**
     * runBlocking runs TopicFetcher to completion, so the UI thread waits for it before going on;
     * any Throwable is passed through rethrow unchanged.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        try {
            super.onPostCreate(savedInstanceState);
            String topic = getApplicationContext().getPackageName();
            TopicFetcher topicFetcher = new TopicFetcher(this, topic);

            // Runs the topic fetcher to completion on the current thread
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, topicFetcher);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is unchecked under erasure,
     * so checked exceptions pass without being declared; the return type lets callers write throw
     * rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys must match those written in onSaveInstanceState, spelling included.
        dialogWasShowing = savedInstanceState.getBoolean("dilogWasShowing");
        menuWasShowing = savedInstanceState.getBoolean("menuWasShowing");
        dialogNo = savedInstanceState.getInt("DilogeNo");

        // removeDialog before showDialog forces the managed dialog to be built again instead of
        // reusing the old instance.
        if (dialogWasShowing)
        {
            removeDialog(dialogNo);
            showDialog(dialogNo);
        }

        if (dialogWasShowing)
        {
            try
            {
                AlertDialog chapterDialog;
                CharSequence[] chapterChoiceList = {"Download this chapter", "Download All Chapters"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(Obbetro_Surah_List.dialogTitle);

                // Setting dialogNo to 2 again makes the next onSaveInstanceState record this
                // dialog as open.
                dialogNo = 2;
                builder.setIcon(R.drawable.bookcloseicon);
                // Index 0 preselects "Download this chapter".
                builder.setSingleChoiceItems(chapterChoiceList, 0, new SurahSelectionListener(this));

                builder.setPositiveButton("Server 1", new DownloadDialogListener(this));
                builder.setNegativeButton("Not Now",new DialogDismissListener(this));
                chapterDialog = builder.create();
                chapterDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        logAnalyticsEvent("tasfeer_surah_list_activity_onResume");

        AppState.skipReload = false;

        dialogNo = 0;
        if (AppState.screenTimeoutEnabled == false)
        {
            // FLAG_KEEP_SCREEN_ON is set only when the stored timeout preference is off, and
            // cleared otherwise.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The thread only posts message 1, so the adapter is built by messageHandler on the main
        // thread; this runs on every resume and rebuilds the list each time.
        Thread readDataThread = new Thread(new Runnable()
        {
            public void run()
            {
                Message msg = new Message();
                msg.what = 1;
                messageHandler.sendMessage(msg);
            }
        });
        readDataThread.start();

        // Re-opens the menu that onSaveInstanceState closed before recreation.
        if (menuWasShowing)
        {
            if (customMenu.isShowing)
            {
                customMenu.dismiss();

            } else {
                customMenu.show(findViewById(R.id.html_linearsurah));

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Only dialogNo 2, the chapter download dialog, counts as open.
        if (dialogNo == 2)
        {
            dialogWasShowing = true;
        } else {
            dialogWasShowing = false;
        }

        // The menu is closed before the state is saved and flagged so onResume can show it again.
        if (customMenu.isShowing)
        {
            customMenu.dismiss();
            menuWasShowing = true;
        } else
        {
            menuWasShowing = false;
        }
        savedInstanceState.putBoolean("menuWasShowing", menuWasShowing);
        savedInstanceState.putBoolean("dilogWasShowing", dialogWasShowing);
        savedInstanceState.putInt("DilogeNo", dialogNo);
    }

    /**
     * Static so other screens can show the same dialog with their own context.
     */
    public static void showNoBookmarksDialog(Context con) {
        AlertDialog.Builder noBookmarksDialog = new AlertDialog.Builder(con);
        noBookmarksDialog.setTitle("Bookmarks");
        noBookmarksDialog.setMessage("No Bookmarks made yet.Press Bookmark Icon to bookmark it.");
        noBookmarksDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = noBookmarksDialog.show();
        alert.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves the item unhandled.
        return false;
    }

    /**
     * Builds the remote and local paths of the .bok file for chapterIds at chapterIndex and
     * downloads it unless it already exists locally. With chapterIndex 0 and chapterIds [5], the
     * file is AppState.fileNames[5] followed by ".bok".
     */
    public final void downloadChapter()
    {
        String temporaryPath ;
        String remoteFiles = "";
        String localFiles = "";
        String arr [];

        String foldersPath = sdcardPath + "";

        String dowanloadingfoldername = foldersPath + AppState.folderNames[1] + "/";
        String connectingfoldername = "http://downloads.example/tafseerdata/" +AppState.folderNames[1] + "/";


        int chapterId = (Integer) chapterIds.get(chapterIndex);
        StringBuffer bokFile = new StringBuffer("" + AppState.fileNames[chapterId]);
        bokFile.append(".bok");


        File chapterFile1 = new File(dowanloadingfoldername + bokFile.toString());
        // When the file already exists both strings stay empty, and split then gives a one-element
        // array holding an empty string.
        if (!chapterFile1.exists())
        {
            temporaryPath = connectingfoldername + bokFile.toString();
            remoteFiles=remoteFiles+temporaryPath;
            temporaryPath = dowanloadingfoldername  + bokFile.toString();
            localFiles=localFiles+temporaryPath;

        }

        // The paths are kept as comma-separated lists; here each holds at most one path.
        arr=remoteFiles.split(",");
        pendingFiles = localFiles.split(",");

        File chapterFolder = new File(dowanloadingfoldername);
        // mkdirs also creates missing parents; if the folder is absent and cannot be made, an
        // alert is shown and no download starts.
        if (!chapterFolder.exists() && !chapterFolder.mkdirs())
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Directory Making Error");
            alertDialog.setMessage("Check your SD card properly inserted?");
            alertDialog.setButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            alertDialog.show();
            return;
        }
        // The folder and a progress title go to DownloadTask, the remote paths go to execute, and
        // the result returns through onDownloadFinished.
        DownloadTask  downloadTask = new DownloadTask(this, dowanloadingfoldername + "", "Downloading Chapter Text: " + AppState.fileNames[chapterId]);
        downloadTask.execute(arr);

    }

    public final void resizeLoadingAd()
    {
        ViewGroup.LayoutParams params = loadingAdText.getLayoutParams();
        // The dimension resource is converted to pixels before it is set as the placeholder
        // height.
        params.height = getResources().getDimensionPixelSize(R.dimen._102sdp);
        loadingAdText.setLayoutParams(params);
    }

    @Override
    public void onDownloadFinished(int resultCode)
    {
        File tempFile;
        File baklogFile;


        if (resultCode == 2)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog downloadMessage = builder.create();
            int streamType = downloadMessage.getVolumeControlStream() ;

            for (String destination: pendingFiles) {
                tempFile = new File(destination);
                baklogFile = new File(destination);
                if (!tempFile.renameTo(baklogFile))
                    Toast.makeText(getApplicationContext(), "Error in renaming file", Toast.LENGTH_LONG).show();
            }

            surahListView.setAdapter(surahAdapter);

            // With chapterIds of size 3 and chapterIndex 1, 2 < 3 so chapter 2 is fetched; on its
            // completion 3 < 3 fails, downloadingAll is cleared and the ayat list opens.
            if (downloadingAll && chapterIndex + 1 < chapterIds.size())
            {
                chapterIndex++;
                downloadChapter();
                return;
            }
            downloadingAll = false;
            // A background thread closes the loading dialog after 1500 ms, while the ayat list
            // activity starts at once.
            final ProgressDialog progressDialog = ProgressDialog.show(Obbetro_Surah_List.this, "", "Loading...", true);
            Thread readFavesThread = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            });
            readFavesThread.start();

            startActivity(new Intent(Obbetro_Surah_List.this, Obbetro_Ayyat_list.class));
        }
        else if (resultCode == 4)
        {
            for (String destination: pendingFiles)
            {
                tempFile = new File(destination);
                if (tempFile.exists()) {
                    baklogFile = new File(destination);
                    if (!tempFile.renameTo(baklogFile))
                        Toast.makeText(getApplicationContext(), "Error in renaming file",Toast.LENGTH_LONG).show();
                }
            }
            Toast.makeText(this, "Error in Network Connection", Toast.LENGTH_LONG).show();
        }
        else if (resultCode == 3)
        {
            for (String destination: pendingFiles)
            {
                tempFile = new File(destination);
                // On code 3 only paths that exist are touched, and no message is shown.
                if (tempFile.exists()) {
                    baklogFile = new File(destination);
                    if (!tempFile.renameTo(baklogFile))
                        Toast.makeText(getApplicationContext(), "Error in renaming file",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back shows ExitDialog instead of finishing at once.
        ExitDialog quitDialog = new ExitDialog(this);
        quitDialog.show();
        // Called after show so the full-width layout applies to the window that is already
        // displayed.
        quitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // The menu key toggles the popup and returns true so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {

            if (customMenu.isShowing)
            {
                customMenu.dismiss();
            } else
            {
                customMenu.show(findViewById(R.id.html_linearsurah));
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Bookmarks are written one per line; readLine in onCreate accepts \n, \r or \r\n, so
            // the platform separator reads back correctly.
            String line_sep_str = System.getProperty("line.separator");
            OutputStream fos = null;
            try
            {
                // MODE_PRIVATE replaces the file's old content, so the file always matches the
                // current list.
                fos = openFileOutput("1_bookmarks.vm", Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                for (int i = 0; i < AppState.bookmarks.size(); i++)
                {
                    osw.write(AppState.bookmarks.get(i) + line_sep_str);
                }
                osw.flush();
                osw.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (customMenu.isShowing) {
                customMenu.dismiss();
            }
        }
        // The back key is not consumed here, so the default handling still follows after the
        // bookmarks are saved.
        return super.onKeyDown(keyCode, event);
    }


}
