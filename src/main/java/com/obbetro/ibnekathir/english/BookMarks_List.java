/*
 * Lists the bookmarks stored in AppState, taken from the alternate list or the main list depending
 * on a flag. Each entry has the form "book:chapter:hadith:name". On every resume, a background
 * thread posts message 1 to the handler, which rebuilds the labels and adapter on the main thread
 * through reloadBookmarks. Tapping a row turns its label back into chapter and hadith numbers,
 * stores them as zero-based indexes in AppState and opens displaydata. Tapping a row's delete icon
 * stores the row position and shows dialog 4, whose Yes button removes the matching entry from
 * both lists and reloads.
 */
package com.obbetro.ibnekathir.english;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.AppState;
import app.base.BaseActivity;

public class BookMarks_List extends BaseActivity {
    public TextView titleView;
    public ListView listView;

    /**
     * Holds the tapped row's label after it is rewritten into colon-separated form for parsing.
     */
    public String selectedKey = "";

    /**
     * Book number parsed from the entry most recently handled in reloadBookmarks; it is
     * overwritten for each entry.
     */
    public int bookIndex = 0;
    /**
     * Names, the fourth field, collected in sorted order; it is cleared at the start of each
     * reload so rows do not pile up.
     */
    public List<String> idList = new ArrayList<>();

    /**
     * Pixel size read once in onCreate and used to size both the title and every row.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * After a reload, position i here and in bookmarkIds describes the same bookmark, so the click
     * and delete handlers can index either array by row position.
     */
    public String[] bookmarkLabels;
    public String[] currentParts;
    public String[] bookmarkIds;
    /**
     * Built by onCreateDialog(1); the handler dismisses it only when it exists.
     */
    public ProgressDialog loadindDialog;

    /**
     * Created without a Looper argument, so the handler is bound to the thread that builds the
     * activity, the main thread, and handleMessage may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {

                reloadBookmarks();

                // removeDialog forgets the cached dialog 1, so a later showDialog(1) builds a
                // fresh one.
                BookMarks_List.this.removeDialog(1);

                if (loadindDialog != null) {
                    loadindDialog.dismiss();
                }
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarks_list);

        logAnalyticsEvent("book_marks_list_activity_onCreate");
        limitFontScale(getResources().getConfiguration());

        titleView = (TextView) findViewById(R.id.bookmarks_title);
        listView = (ListView) findViewById(R.id.bookmarks_list);

        titleView.setTextColor(Color.parseColor("#FFF6B1"));
        // Index 1 of BOOKS is also the only book number the delete handler matches (parts[0] ==
        // 1).
        titleView.setText(AppState.BOOKS[1]);

        // These sizes are pixels in the current orientation, so each tier tests both orientations.
        // For example, 1280x800 in landscape meets the first tier (height 800 >= 750, width 1280
        // >= 1200) and gets size 25.
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        // Setting Text Size; screens below 240x320 keep the default size
        float textSize = 25;
        if (screenWidth >= 750 && screenHeight >= 1200
                || screenHeight >= 750 && screenWidth >= 1200) {
            textSize = 25;
            titleView.setTextSize(textSize);
        } else if (screenWidth >= 600 && screenHeight >= 1024
                || screenHeight >= 600 && screenWidth >= 1024) {
            textSize = 20;
            titleView.setTextSize(textSize);
        } else if (screenWidth >= 480 && screenHeight >= 800
                || screenHeight >= 480 && screenWidth >= 800) {
            textSize = 15;
            titleView.setTextSize(textSize);
        } else if (screenWidth >= 240 && screenHeight >= 400
                || screenHeight >= 240 && screenWidth >= 400) {
            textSize = 13;
            titleView.setTextSize(textSize);
        } else if (screenWidth >= 240 && screenHeight >= 320
                || screenHeight >= 240 && screenWidth >= 320) {
            textSize = 12;
            titleView.setTextSize(textSize);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                logAnalyticsEvent("bookmarks_listClickListener_book_marks_list_activity");

                // Example with book name B: "B, Chapter 12, Hadith 5" becomes "B: Chapter 12:
                // Hadith 5", then "B:12: Hadith 5", then "B:12:5", and splitting gives [B, 12, 5].
                selectedKey = bookmarkLabels[position];
                selectedKey = selectedKey.replace(",", ":");
                selectedKey = selectedKey.replace(" Chapter ", "");
                selectedKey = selectedKey.replace(" Hadith ", "");

                String[] bookmarkKeys = selectedKey.split(":");

                AppState.isBookmarkRead = Boolean.FALSE;

                // Chapter and hadith numbers are one-based in the labels and stored zero-based, so
                // 12 and 5 become 11 and 4. pageIndex is set back to 0.
                AppState.surahIndex = Integer.parseInt(bookmarkKeys[1]) - 1;
                AppState.ayatIndex = Integer.parseInt(bookmarkKeys[2]) - 1;
                AppState.pageIndex = 0;

                Intent toBookChapHad = new Intent(BookMarks_List.this,
                        displaydata.class);
                toBookChapHad.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BookMarks_List.this.startActivity(toBookChapHad);

            }

        });

    }

    /**
     * showDialog calls this only for an id with no cached dialog. It returns the super result for
     * unknown ids, or when building the dialog throws.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        switch (id) {
            case 1:
                try {
                    loadindDialog = new ProgressDialog(this);

                    loadindDialog.setMessage("Please wait...");
                    loadindDialog.setIndeterminate(true);
                    // setCancelable(true) lets the back key close the wait dialog.
                    loadindDialog.setCancelable(true);

                    return loadindDialog;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;



            case 4:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("Delete Bookmark");
                    // The message reads bookmarkLabels at the stored index, so this dialog
                    // reflects whichever row was tapped when it was built.
                    builder.setMessage("Do you want to delete \""
                            + bookmarkLabels[AppState.bookmarklistIndex]
                            + "\" bookmark ?");

                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {


                                    // The label is parsed the same way as on a row click. An entry
                                    // matches when its book number is 1 and its chapter and hadith
                                    // equal the parsed numbers. Both lists are scanned, so the
                                    // bookmark is gone whichever list is displayed.
                                    String selectedBookmark = bookmarkLabels[AppState.bookmarklistIndex];
                                    selectedBookmark = selectedBookmark.replace(",", ":");
                                    selectedBookmark = selectedBookmark.replace(" Chapter ", "");
                                    selectedBookmark = selectedBookmark.replace(" Hadith ", "");
                                    String[] bookmarkKeys = selectedBookmark.split(":");
                                    for (int i = 0; i < AppState.alternateBookmarks.size(); i++) {
                                        String[] parts = AppState.alternateBookmarks.get(i).split(":");
                                        if ((Integer.parseInt(parts[0]) == 1) && (Integer.parseInt(parts[1]) == Integer
                                                .parseInt(bookmarkKeys[1]))
                                                && (Integer.parseInt(parts[2]) == Integer
                                                .parseInt(bookmarkKeys[2]))) {
                                            AppState.alternateBookmarks.remove(i);
                                        }
                                    }
                                    for (int i = 0; i < AppState.bookmarks.size(); i++) {
                                        String[] parts = AppState.bookmarks.get(i).split(":");
                                        if ((Integer.parseInt(parts[0]) == 1) && (Integer.parseInt(parts[1]) == Integer
                                                .parseInt(bookmarkKeys[1]))
                                                && (Integer.parseInt(parts[2]) == Integer
                                                .parseInt(bookmarkKeys[2]))) {
                                            AppState.bookmarks.remove(i);
                                        }
                                    }
                                    // Rebuilds the labels and adapter from the now shorter list.
                                    reloadBookmarks();
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            });

                    // show() both creates and displays the dialog; the returned dialog is what
                    // showDialog caches.
                    return builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }

        return super.onCreateDialog(id);

    }

    /**
     * Must run on the main thread because it replaces the list adapter; it is called from the
     * handler and from the delete dialog.
     */
    public void reloadBookmarks() {
        if (AppState.useAlternateBookmarks) {
            // toArray fills a separate array, so sorting it and rewriting its entries below leaves
            // the AppState lists untouched.
            bookmarkLabels = AppState.alternateBookmarks.toArray(new String[0]);
        } else {

            bookmarkLabels = AppState.bookmarks.toArray(new String[0]);
        }

        // The sort is plain string order, so "Chapter 10" comes before "Chapter 2". It runs on the
        // entries, so each description stays beside its own label.
        Arrays.sort(bookmarkLabels);

        idList.clear();

        // Each entry is "book:chapter:hadith:name"; keep the name and build a readable label
        for (int i = 0; i < bookmarkLabels.length; i++) {

            // A limit of -1 keeps trailing empty fields, so "1:3:7:" still yields four parts, with
            // an empty name, instead of failing on index 3.
            currentParts = bookmarkLabels[i].split(":", -1);

            idList.add(String.valueOf(currentParts[3]));

            bookIndex = Integer.parseInt(currentParts[0]);
            int chap = Integer.parseInt(currentParts[1]);
            // Example: "1:3:7:Note" becomes BOOKS[1] + ", Chapter 3, Hadith 7" with id "Note". The
            // chapter goes through parseInt, so "03" shows as 3, while the hadith is kept as
            // written.
            bookmarkLabels[i] = AppState.BOOKS[bookIndex] + ", Chapter " + chap
                    + ", Hadith " + currentParts[2];

        }

        bookmarkIds = new String[idList.size()];
        bookmarkIds = idList.toArray(bookmarkIds);


        // A new adapter is built on every reload, so the ListView always shows the arrays just
        // computed.
        BookmarkAdapter adapter = new BookmarkAdapter(bookmarkIds, bookmarkLabels);
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        logAnalyticsEvent("book_marks_list_activity_onResume");

        // The thread only posts message 1; the reload itself runs later on the main thread through
        // messageHandler, after onResume has returned.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                messageHandler.sendMessage(message);
            }
        });
        thread.start();

    }

    /**
     * The row count comes from ids. ids and labels are filled by the same loop, so they have equal
     * length. getItem returns the position rather than the bookmark.
     */
    public class BookmarkAdapter extends BaseAdapter {

        public String[] ids;
        public String[] labels;

        public BookmarkAdapter(String[] ids, String[] labels) {

            this.ids = ids;
            this.labels = labels;
        }

        @Override
        public int getCount() {
            return ids.length;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View mView = getLayoutInflater().inflate(R.layout.custom_list_bookmarks,
                    parent, false);

            TextView nameView = (TextView) mView
                    .findViewById(R.id.bookmarkname);
            TextView detailView = (TextView) mView
                    .findViewById(R.id.bookmarkdetail);
            ImageView delIcon = (ImageView) mView.findViewById(R.id.deleteicon);
            delIcon.setImageResource(R.drawable.delete_bookmark_selector);

            // The detail line shows the book, chapter and hadith label; the name line shows the
            // stored name.
            detailView.setText(labels[position]);
            nameView.setText(ids[position]);

            detailView.setTextColor(Color.parseColor("#FFF6B1"));
            nameView.setTextColor(Color.parseColor("#7B3E14"));

            delIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Storing the position and calling removeDialog before showDialog forces
                    // dialog 4 to be rebuilt. Otherwise the cached dialog would still name the row
                    // tapped earlier.
                    AppState.bookmarklistIndex = position;
                    BookMarks_List.this.removeDialog(4);
                    BookMarks_List.this.showDialog(4);
                }
            });

            // Screens below 240x320 keep the default sizes
            int customTextSize = 10;
            // Example: a 720x1280 screen fails the first tier (720 < 750, and 1280 is not paired
            // with a width of at least 1200). It meets the second tier, so the name is 20 and the
            // detail is 15.
            if (screenWidth >= 750 && screenHeight >= 1200
                    || screenHeight >= 750 && screenWidth >= 1200) {
                customTextSize = 25;
                nameView.setTextSize(customTextSize);
                detailView.setTextSize((float) (customTextSize * 0.8));
            } else if (screenWidth >= 600 && screenHeight >= 1024
                    || screenHeight >= 600 && screenWidth >= 1024) {
                customTextSize = 20;
                nameView.setTextSize(customTextSize);
                detailView.setTextSize((float) (customTextSize * 0.75));
            } else if (screenWidth >= 480 && screenHeight >= 800
                    || screenHeight >= 480 && screenWidth >= 800) {
                customTextSize = 15;
                nameView.setTextSize(customTextSize);
                detailView.setTextSize(10);
            } else if (screenWidth >= 240 && screenHeight >= 400
                    || screenHeight >= 240 && screenWidth >= 400) {
                customTextSize = 13;
                nameView.setTextSize(customTextSize);
                detailView.setTextSize(8);
            } else if (screenWidth >= 240 && screenHeight >= 320
                    || screenHeight >= 240 && screenWidth >= 320) {
                customTextSize = 12;
                nameView.setTextSize(customTextSize);
                detailView.setTextSize(7);
            }

            return mView;
        }

    }
}
