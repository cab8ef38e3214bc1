/*
 * An activity that shows one numbered section of a chapter as a set of swipeable text pages, with
 * a popup action menu, a goto dialog, bookmarking and text sharing. onResume starts a worker
 * thread that reads the chapter file from assets or external storage and keeps only the lines of
 * section AppState.ayatIndex + 1. The worker splits that text into screen-sized strings in the
 * static pages list through paginateText, then sends message 1 to pageHandler. pageHandler builds
 * one TextView per page in the ViewFlipper through layoutPages and moves to the saved
 * AppState.pageIndex. Touch input flips pages on horizontal swipes, toggles the menu on taps,
 * resizes the font on two-finger pinches and highlights text for sharing while selection mode is
 * on. Dialogs use the managed showDialog ids 1 to 6, and moving to another section means finishing
 * this instance and starting a fresh one after AppState has been updated.
 */
package com.obbetro.ibnekathir.english;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.IconItem;

import quickaction.ActionMenu;
import quickaction.ActionMenuItem;

import shaping.TextShaper;

import app.base.BaseActivity;
import app.base.AppState;

/**
 * Displays chosen data
 */
public class displaydata extends BaseActivity implements MenuItem.OnMenuItemClickListener, ActionMenu.OnItemClickListener {
    /**
     * Page strings produced by paginateText; entry i is shown by flipper child i, so
     * highlightSelection can read the text of the displayed page by the same index. Being static,
     * it outlives each instance, and every reader and writer here locks on the list itself.
     */
    public static List<String> pages = new ArrayList<String>();
    /**
     * Shows the position as "current/total" with a one-based current page, for example "3/5" on
     * the third of five pages.
     */
    public TextView pageIndicator;
    /**
     * loadPreferences fills only the typeface that matches AppState.isArabic, so the other one can
     * stay null and then falls back to the default face wherever it is applied.
     */
    public Typeface arabicTypeface;
    public Typeface latinTypeface;
    /**
     * Zero-based index of the shown flipper child; onResume resets it to 0 and each swipe reads it
     * back from the flipper.
     */
    public static int currentPageIndex;
    /**
     * Set to the number of strings paginateText produced, then overwritten by layoutPages with the
     * flipper's actual child count.
     */
    public static int pageCount;
    public int screenHeight;
    public int screenWidth;
    /**
     * One-based book, chapter and section numbers taken in onCreate and used for the bookmark
     * title, the stored bookmark key and the duplicate check; in the code shown bookNumber is only
     * ever set to 1.
     */
    public static int bookNumber;
    public static int surahNumber;
    public static int ayatNumber;
    /**
     * Distance in whole pixels between the two pinch fingers at the last pointer-down or move
     * event, compared on the next move to decide whether to shrink or grow the text.
     */
    public int pinchDistance;
    public ActionMenu actionMenu;
    public RelativeLayout headerLayout;
    public ViewFlipper pageFlipper;
    /**
     * Created as dialog 1 in onCreateDialog while the worker thread paginates, and dismissed by
     * pageHandler once the pages are ready.
     */
    public ProgressDialog progressDialog;
    /**
     * Saved under "menuWasShowing"; when restored as true, pageHandler calls toggleMenu after the
     * pages are built so the menu comes back after rotation.
     */
    public boolean menuShowing = false;
    /**
     * Result of the last duplicate check in bookmarkClickListener; onResume clears it so a stale
     * match from another section does not block a new bookmark.
     */
    public static boolean bookmarkExists;
    public SeekBar ayatSeekBar;
    public EditText bookmarkDescription;
    /**
     * Each dialog is kept so onSaveInstanceState can tell which one is open; gotoDialog is used by
     * the goto dialog's own buttons, and gotoDialogRef points to the same object for the save
     * check.
     */
    public AlertDialog bookmarkDialog;
    public AlertDialog chapterDialog;
    public AlertDialog gotoDialog;
    public AlertDialog gotoDialogRef;
    public AlertDialog selectTextDialog;
    public AlertDialog shareDialog;

    /**
     * Turned on by the OK button of the "Select Text" prompt (dialog 6); while true, mostly
     * vertical downward drags highlight text, and the Share action sends shareText and turns it
     * off.
     */
    public Boolean textSelectionMode = false;
    /**
     * Set by highlightSelection when the selection is not empty; the next non-tap ACTION_UP then
     * opens the share dialog instead of flipping a page and clears this flag.
     */
    public Boolean textCopied = false;
    /**
     * Text last selected by highlightSelection and sent as the share body; it is saved and
     * restored with the instance state.
     */
    public String shareText = "~";

    public TextView ayatNumberView;
    public TextView surahNameView;

    /**
     * State of the chapter picker (dialog 5): originalChapter is the zero-based chapter at the
     * moment the picker opens, pendingChapter follows each tap, and selectedChapter takes
     * pendingChapter only when OK is pressed.
     */
    public int selectedChapter = 0;
    public int pendingChapter = 0;
    public int originalChapter = 0;

    /**
     * Finger positions indexed by pointer id; only ids 0 and 1 fit, and the bounds checks in
     * onTouchEvent skip any other id.
     */
    public float touchXs[] = new float[2];
    public float touchYs[] = new float[2];

    /**
     * Rows of the share dialog; the dialog's click listener relies on this order, with position 0
     * meaning share and any other position meaning cancel.
     */
    public final IconItem[] shareOptions = {
            new IconItem("Share", R.drawable.share), new IconItem("Cancel", android.R.drawable.ic_menu_close_clear_cancel)};
    /**
     * Reader over the current chapter file, opened and closed by the worker thread started in
     * onResume.
     */
    public BufferedReader pageReader = null;
    /**
     * One-based chapter and section picked in the goto dialog; the Goto button turns both back
     * into the zero-based AppState indexes.
     */
    public int gotoSurah = 0;
    /**
     * Saved under "dilogWasShowing" and "DialogNo" so onRestoreInstanceState can reopen the one
     * dialog that was up, using the same ids as onCreateDialog.
     */
    public Boolean dialogWasShowing = false;
    public int dialogNumber = 0;
    public int gotoAyat = 0;
    /**
     * Text size in scaled pixels used for both measuring and display. Pinching moves it in steps
     * of 2 but only from 10 or more down and from 80 or less up, so pinching alone keeps it
     * between 8 and 82.
     */
    public int fontSize = 20;
    /**
     * Padding in pixels on each side of a page; paginateText subtracts it twice from both the
     * width and the height.
     */
    public int margin = 10;
    /**
     * ARGB colour ints read from preferences and applied to every page view in layoutPages.
     */
    public int fontColor = 0;
    public int backgroundColor = 0;
    /**
     * Where the current gesture began; ACTION_UP compares against it to tell a tap from a swipe,
     * and ACTION_MOVE uses it as the start of a text selection.
     */
    public float touchDownX = 0;
    public float touchDownY = 0;
    public ImageView bookmarkImage;

    public displaydata() {
    }

    /**
     * Toggles the action menu
     */
    public final void toggleMenu() {
        // The menu counts as open if either the popup or the header is visible, so a half-open
        // state is fully closed on the next toggle instead of a second popup being shown.
        if (actionMenu.isShowing || headerLayout.getVisibility() == View.VISIBLE) {

            headerLayout.setVisibility(View.INVISIBLE);
            actionMenu.dismiss();
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            // The popup is anchored to the page container view in the flipper layout.
            actionMenu.show(findViewById(R.id.html_linearWEB));
        }
    }

    /**
     * Events fired from menu clicks
     */
    @Override
    public void onItemClick(ActionMenuItem item) {
        // Ids are the ones given to the menu items in onCreate: 1 previous section, 2 settings, 3
        // goto, 4 share, 5 next section.
        switch (item.id) {
            case 1:
                headerLayout.setVisibility(View.INVISIBLE);

                // Section 0 is the first, so at index 0 the method returns and the activity stays
                // as it is, with only the header hidden.
                if (AppState.ayatIndex > 0)
                    AppState.ayatIndex = AppState.ayatIndex - 1;
                else return;

                // Moving to another section restarts the activity. Clearing currentText, pages and
                // pageIndex first makes the new instance reload its preferences in onResume (pages
                // is empty) and open at the first page of the new section.
                finish();
                AppState.currentText = "";
                pages.clear();
                AppState.pageIndex = 0;
                Intent pintent = new Intent(getApplicationContext(),
                        displaydata.class);
                startActivity(pintent);
                break;
            case 2:
                if (headerLayout.getVisibility() == View.VISIBLE) {
                    headerLayout.setVisibility(View.INVISIBLE);
                }
                // Resetting pageIndex makes the pages rebuilt in onResume, after returning from
                // settings, start at the first page.
                AppState.pageIndex = 0;
                Intent sintent = new Intent(this, Obbetro_Settings.class);
                startActivity(sintent);
                break;
            case 3:
                if (headerLayout.getVisibility() == View.VISIBLE) {
                    headerLayout.setVisibility(View.INVISIBLE);
                }
                // Managed dialogs are cached by id, so removing dialog 2 first makes
                // onCreateDialog build it again with the current chapter and section.
                removeDialog(2);
                showDialog(2);
                break;
            case 4:
                headerLayout.setVisibility(View.INVISIBLE);

                // In selection mode, Share sends the selected text at once, with the one-based
                // chapter and section numbers in the subject; otherwise it opens the prompt that
                // turns selection mode on.
                if (textSelectionMode) {
                    textSelectionMode = false;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    intent.putExtra(
                            android.content.Intent.EXTRA_SUBJECT,
                            "A great Book " + getString(R.string.app_name)
                                    + " Chapter " + (AppState.surahIndex + 1) + " Hadith " + (AppState.ayatIndex + 1)
                                    + "\n\n https://play.google.com/store/apps/details?id="
                                    + getApplicationContext().getPackageName());
                    startActivity(Intent.createChooser(intent, "Select an Action"));
                } else {
                    removeDialog(6);
                    showDialog(6);
                }
                break;
            case 5:
                headerLayout.setVisibility(View.INVISIBLE);

                // ayatCounts is read at surahIndex + 1, so it is indexed by the one-based chapter
                // number. For a chapter whose count is 7, the last valid section index is 6; at 6
                // the method returns without moving.
                int subHeading = AppState.ayatCounts[AppState.surahIndex + 1] - 1;
                if (AppState.ayatIndex < subHeading)
                    AppState.ayatIndex = AppState.ayatIndex + 1;
                else
                    return;

                finish();
                AppState.currentText = "";
                pages.clear();

                AppState.pageIndex = 0;
                Intent nIntent = new Intent(getApplicationContext(),
                        displaydata.class);
                startActivity(nIntent);
                break;
            default:
                headerLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Initializes activity
     */
    @SuppressLint({"SetTextI18n", "RtlHardcoded"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.flipperview);
        logAnalyticsEvent("display_data_activity_onCreate");
        limitFontScale(getResources().getConfiguration());

        bookmarkImage = (ImageView) findViewById(R.id.imageBookMark);
        headerLayout = (RelativeLayout) findViewById(R.id.lLayoutHeader);

        TextView bookTitle = (TextView) findViewById(R.id.textbookTitle);

        SharedPreferences iapppref = getSharedPreferences(
                 "PAYPAL_PREF", 0);
        iapppref.getBoolean("purcahse", false);

        String Title = AppState.currentText;

        // Width and height of the display in pixels, in the current orientation; onCreate uses
        // them only to pick the title size.
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        // Because isArabic is set to false here, the non-Arabic branches are taken for the menu
        // items and for the typeface chosen by loadPreferences in this method.
        AppState.isArabic = false;
        gotoAyat = AppState.ayatIndex + 1;

        String BookText = AppState.surahTitles[AppState.surahIndex] + ", Section "
                + gotoAyat;

        bookTitle.setText(BookText);
        bookTitle.setGravity(Gravity.LEFT);
        // Each tier accepts either orientation. For example, 720 by 1280 fails the first tier (720
        // is less than 750) and passes the second (720 is at least 600 and 1280 is at least 1024),
        // so the title gets size 15. Screens below 240 by 320 keep the size from the layout.
        if ((screenWidth >= 750 && screenHeight >= 1200)
                || (screenHeight >= 750 && screenWidth >= 1200))
            bookTitle.setTextSize(20);
        else if ((screenWidth >= 600 && screenHeight >= 1024)
                || (screenHeight >= 600 && screenWidth >= 1024))
            bookTitle.setTextSize(15);
        else if ((screenWidth >= 480 && screenHeight >= 800)
                || (screenHeight >= 480 && screenWidth >= 800))
            bookTitle.setTextSize(12);
        else if ((screenWidth >= 240 && screenHeight >= 400)
                || (screenHeight >= 240 && screenWidth >= 400)
                || (screenWidth >= 240 && screenHeight >= 320)
                || (screenHeight >= 240 && screenWidth >= 320))
            bookTitle.setTextSize(10);
        // One-based numbers used to build and check bookmarks; the bookmark key format is
        // book:chapter:section.
        bookNumber = 1;
        surahNumber = AppState.surahIndex + 1;
        ayatNumber = AppState.ayatIndex + 1;

        // The menu reports clicks back to onItemClick, and autoDismiss is set so it closes after a
        // tap.
        actionMenu = new ActionMenu(this, this, getLayoutInflater());
        actionMenu.autoDismiss = true;
        actionMenu.outerMargin = 5;
        actionMenu.itemSpacing = 8;
        ArrayList<ActionMenuItem> items = new ArrayList<ActionMenuItem>();

        // Items are added in the order Previous, Settings, Goto, Share, Next. The Arabic branches
        // swap the titles and ids of the first and last items but keep their icons.
        ActionMenuItem item1 = new ActionMenuItem();
        if (!AppState.isArabic) {
            item1.title = "Previous";
            item1.icon = R.drawable.btn_prev_normal;
            item1.id = 1;
        } else {
            item1.title = "Next";
            item1.icon = R.drawable.btn_prev_normal;
            item1.id = 5;
        }
        items.add(item1);

        ActionMenuItem item2 = new ActionMenuItem();
        item2.title = "Settings";
        item2.icon = R.drawable.settingiconmenu;
        item2.id = 2;
        items.add(item2);

        ActionMenuItem item3 = new ActionMenuItem();
        item3.title = "Goto";
        item3.icon = R.drawable.gotoicon;
        item3.id = 3;
        items.add(item3);

        ActionMenuItem item4 = new ActionMenuItem();
        item4.title = "Share";
        item4.icon = R.drawable.share;
        item4.id = 4;
        items.add(item4);

        ActionMenuItem item5 = new ActionMenuItem();

        if (!AppState.isArabic) {
            item5.title = "Next";
            item5.icon = R.drawable.btn_next_normal;
            item5.id = 5;
        } else {
            item5.title = "Previous";
            item5.icon = R.drawable.btn_next_normal;
            item5.id = 1;
        }
        items.add(item5);
        // If setItems throws, the menu keeps its old items and the exception's message is shown in
        // an alert instead of stopping the activity.
        if (!actionMenu.isShowing) {
            try {
                actionMenu.setItems(items);
            } catch (Exception e) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Egads!");
                alert.setMessage(e.getMessage());
                alert.show();
            }
        }
        // Tapping the bookmark button runs the duplicate check in bookmarkClickListener, which
        // then opens bookmark dialog 3 or shows a toast.
        ImageView bookmark = (ImageView) findViewById(R.id.bookmarkbutton);
        bookmark.setOnClickListener(bookmarkClickListener);
        pageFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper1);
        pageIndicator = (TextView) this.findViewById(R.id.textCurrPage);

        // Loads the font size, margin, colours and Latin typeface from preferences before any
        // pages are built in onResume.
        loadPreferences();

        bookTitle.setTypeface(null);

        // The bookmark image opens the bookmark list activity on top of this one.
        bookmarkImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(displaydata.this, BookMarks_List.class));
            }
        });
    }

    @Override
    public void onDestroy() {

        // Closes the popup and hides the header if either is showing, so no menu is left open for
        // an activity that is being destroyed.
        if (actionMenu.isShowing || headerLayout.getVisibility() == View.VISIBLE) {
            headerLayout.setVisibility(View.INVISIBLE);
            actionMenu.dismiss();
        }

        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu toggles the action menu and consumes the key. Back closes an open menu but still
        // falls through to the default handling, so the same press also leaves the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Toggle menu
                toggleMenu();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Close menu
                if (actionMenu.isShowing) {
                    headerLayout.setVisibility(View.INVISIBLE);
                    actionMenu.dismiss();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the page being shown so pageHandler can return to it when the pages are rebuilt
        // after rotation.
        AppState.pageIndex = pageFlipper.indexOfChild(pageFlipper.getCurrentView());

        // Only the first open dialog found is recorded, checked in the order bookmark, chapter,
        // goto, share, select. The chapter picker is checked before goto because it opens on top
        // of the goto dialog, and restoring it needs the goto dialog built first.
        dialogWasShowing = false;
        if (bookmarkDialog != null && bookmarkDialog.isShowing()) {
            bookmarkDialog.dismiss();
            dialogWasShowing = true;
            dialogNumber = 3;
        } else if (chapterDialog != null && chapterDialog.isShowing()) {
            chapterDialog.dismiss();
            dialogWasShowing = true;
            dialogNumber = 5;
        } else if (gotoDialogRef != null && gotoDialogRef.isShowing()) {
            gotoDialogRef.dismiss();
            dialogWasShowing = true;
            dialogNumber = 2;
        } else if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            dialogWasShowing = true;
            dialogNumber = 4;
        } else if (selectTextDialog != null && selectTextDialog.isShowing()) {
            selectTextDialog.dismiss();
            dialogWasShowing = true;
            dialogNumber = 6;
        } else if (actionMenu.isShowing || headerLayout.getVisibility() == View.VISIBLE) {
            actionMenu.dismiss();
            menuShowing = true;
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            menuShowing = false;
        }

        // The key strings must match the ones read in onRestoreInstanceState, spelling included.
        outState.putBoolean("menuWasShowing", menuShowing);
        outState.putInt("DialogNo", dialogNumber);
        outState.putBoolean("dilogWasShowing", dialogWasShowing);
        outState.putString("DataToBeShare", shareText);
        outState.putBoolean("selectWithMove", textSelectionMode);

        // Dialogs 2 to 6 are removed so the system does not recreate them from its own saved
        // state; onRestoreInstanceState rebuilds the recorded one fresh.
        for (int i = 2; i <= 6; i++)
            removeDialog(i);

        super.onSaveInstanceState(outState);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int pointCount;
        // Gets the index of the pointer that went down or up out of the action bits, then masks
        // the action down to its plain type.
        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        action &= MotionEvent.ACTION_MASK;
        int point_maxID = (pointCount = event.getPointerCount()) - 1;
        // Pinch handling runs only with exactly two fingers down and only for pointer index 0 or
        // 1.
        if ((pointCount == 2) && (pointerIndex <= 1)) {
            int pointID;
            for (int i = 0; i <= point_maxID; i++) {
                pointID = event.getPointerId(i);
                // Pointer ids above 1 are skipped, so only the first two fingers' positions are
                // kept.
                if (touchXs.length > pointID)
                    touchXs[pointID] = (int) event.getX(i);
                if (touchYs.length > pointID)
                    touchYs[pointID] = (int) event.getY(i);
            }
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    try {
                        // Euclidean distance between the two fingers, truncated to an int: fingers
                        // at (100, 200) and (400, 600) give a dx of 300 and a dy of 400, so the
                        // distance is 500.
                        int distance = (int) Math.sqrt((touchXs[0] - touchXs[1])
                                * (touchXs[0] - touchXs[1])
                                + (touchYs[0] - touchYs[1])
                                * (touchYs[0] - touchYs[1]));
                        pinchDistance = distance;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        int distance = (int) Math.sqrt((touchXs[0] - touchXs[1])
                                * (touchXs[0] - touchXs[1])
                                + (touchYs[0] - touchYs[1])
                                * (touchYs[0] - touchYs[1]));
                        // Any shrink or growth of the distance, even by one pixel, changes
                        // fontSize by 2, so a slow pinch can resize the text on many consecutive
                        // move events.
                        if (pinchDistance > distance) {
                            if (fontSize >= 10)
                                fontSize = fontSize - 2;
                        } else if (pinchDistance < distance) {
                            if (fontSize <= 80)
                                fontSize = fontSize + 2;
                        }
                        // Each resize splits the text again and rebuilds every page view on the UI
                        // thread, then stores the new distance as the base for the next move.
                        paginateText(AppState.currentText);
                        layoutPages();
                        pinchDistance = distance;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }

        }
        float curX, curY;
        try {
            // Uses the unmasked action, so a second finger's pointer-down and pointer-up carry
            // index bits and match none of these cases; only the first finger's down, every move
            // and the final up reach this switch.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    curX = event.getX();
                    curY = event.getY();
                    // Exactly the same x position at up and down counts as a tap and toggles the
                    // menu; any horizontal movement at all goes on to the share or swipe handling.
                    if (touchDownX == curX) {
                        toggleMenu();
                        return false;
                    }
                    // After a selection, lifting the finger opens the share dialog instead of
                    // flipping a page.
                    if (textCopied) {
                        removeDialog(4);
                        showDialog(4);
                        Toast.makeText(getApplicationContext(), "Selected text copied for shearing.", Toast.LENGTH_SHORT).show();
                        textCopied = false;
                    } else {
                        // Only clearly horizontal gestures flip pages: the horizontal distance
                        // must be at least twice the vertical one. With dx 100 and dy 60, 100 is
                        // less than 120 and the gesture is ignored; with dx 150 and dy 60 it
                        // flips.
                        if (Math.abs(curX - touchDownX) < Math.abs(curY - touchDownY) * 2) {
                            break;
                        }
                        // A single page has nothing to flip to. In left-to-right mode a rightward
                        // swipe shows the previous page and a leftward swipe the next; in Arabic
                        // mode the same animations are kept but the direction of the page change
                        // is swapped.
                        if (pageFlipper.getChildCount() > 1) {
                            // Finger moved right: the incoming page slides in from the left edge
                            // and the old page leaves to the right, each over 350 ms.
                            if (touchDownX < curX) {
                                if (!AppState.isArabic) {
                                    Animation prevIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f);
                                    prevIn.setDuration(350);
                                    prevIn.setInterpolator(new AccelerateInterpolator());
                                    pageFlipper.setInAnimation(prevIn);
                                    Animation prevOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 1.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f);
                                    prevOut.setDuration(350);
                                    prevOut.setInterpolator(new AccelerateInterpolator());
                                    pageFlipper.setOutAnimation(prevOut);
                                    pageFlipper.showPrevious();
                                    AppState.pageIndex--;
                                } else {
                                    Animation prevIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f);
                                    prevIn.setDuration(350);
                                    prevIn.setInterpolator(new AccelerateInterpolator());
                                    pageFlipper.setInAnimation(prevIn);
                                    Animation prevOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 1.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f);
                                    prevOut.setDuration(350);
                                    prevOut.setInterpolator(new AccelerateInterpolator());
                                    pageFlipper.setOutAnimation(prevOut);
                                    pageFlipper.showNext();
                                    AppState.pageIndex++;
                                }
                            }
                            // Finger moved left: the incoming page slides in from the right edge
                            // and the old page leaves to the left.
                            if (touchDownX > curX) {
                                if (!AppState.isArabic) {
                                    Animation nIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f);
                                    nIn.setDuration(350);
                                    nIn.setInterpolator(new AccelerateInterpolator());
                                    pageFlipper.setInAnimation(nIn);
                                    Animation nOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, -1.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f);
                                    nOut.setDuration(350);
                                    nOut.setInterpolator(new AccelerateInterpolator());
                                    pageFlipper.setOutAnimation(nOut);
                                    pageFlipper.showNext();
                                    AppState.pageIndex++;
                                } else {
                                    Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f);
                                    inAnim.setDuration(350);
                                    inAnim.setInterpolator(new AccelerateInterpolator());
                                    pageFlipper.setInAnimation(inAnim);
                                    Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, -1.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                            Animation.RELATIVE_TO_PARENT, 0.0f);
                                    outAnim.setDuration(350);
                                    outAnim.setInterpolator(new AccelerateInterpolator());
                                    pageFlipper.setOutAnimation(outAnim);
                                    pageFlipper.showPrevious();
                                    AppState.pageIndex--;
                                }
                            }
                            // The label comes from the child the flipper actually shows rather
                            // than from AppState.pageIndex, because the flipper wraps from the
                            // last page to the first and back while pageIndex is only counted up
                            // or down.
                            currentPageIndex = pageFlipper.indexOfChild(pageFlipper.getCurrentView());
                            pageIndicator.setVisibility(View.VISIBLE);
                            pageIndicator.setText((currentPageIndex + 1) + "/" + pageCount);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    curX = event.getX();
                    curY = event.getY();
                    // Upward movement is ignored here, so a selection drag has to run downward
                    // from where the finger went down.
                    if (curY < touchDownY) {
                        break;
                    }
                    // Mostly vertical downward drags in selection mode highlight from the
                    // touch-down point to the current point on the displayed page.
                    if (Math.abs(curX - touchDownX) < Math.abs(curY - touchDownY) * 2) {
                        if (textSelectionMode)
                            highlightSelection(touchDownX, touchDownY, curX, curY, pageFlipper.getDisplayedChild(), pageFlipper.getChildAt(pageFlipper.getDisplayedChild()));
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Exceptions from swiping or highlighting are printed and dropped, and the event is still
        // reported as handled.
        return true;
    }

    @SuppressLint("RtlHardcoded")
    public final void paginateText(String text) {
        // Called from both the worker thread and the UI thread (pinch), so it locks the shared
        // list while clearing and refilling it.
        synchronized (pages) {
            pages.clear();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int pageWidth = metrics.widthPixels;
            // The usable page height leaves 55 pixels of the screen height out of the measurement.
            int pageHeight = metrics.heightPixels - 55;
            int pageMargin = margin;
            pageCount = 0;
            // Carriage returns are removed so a CRLF line end counts as a single newline when
            // lines are broken below.
            text = text.replace("\r", "");
            // This view is used only to get the line height for the current font size and
            // typeface; it is never shown.
            TextView testTextView = new TextView(this);
            testTextView.setFocusable(true);
            testTextView.setMaxHeight(pageHeight);
            testTextView.setMaxWidth(pageWidth);
            testTextView.setPadding(pageMargin, pageMargin, pageMargin, pageMargin);
            testTextView.setTextSize(fontSize);
            if (!AppState.isArabic) {
                testTextView.setGravity(Gravity.LEFT);
                testTextView.setTypeface(latinTypeface);
            } else {
                testTextView.setGravity(Gravity.RIGHT);
                testTextView.setTypeface(arabicTypeface);
            }

            int textViewMaxWidth = pageWidth - (2 * pageMargin);
            int textViewHeight = pageHeight - (2 * pageMargin) - 0;
            int lineHeight = testTextView.getLineHeight();
            // Lines per page keep one line spare. For example, a screen height of 1280 gives 1225
            // after the 55 pixels, 1205 after a margin of 10 on each side, and with a line height
            // of 40 that is 30 lines minus 1, so 29 per page.
            int linesPerPage = textViewHeight / lineHeight - 1;
            Paint textPaint;
            // Each pass cuts one page off the front of the remaining text; empty text gives no
            // pages and a pageCount of 0.
            while (!text.equals("")) {
                pageCount++;
                TextView textView = new TextView(this);
                textView.setMaxHeight(textViewHeight);
                textView.setMaxWidth(textViewMaxWidth);
                textView.setPadding(pageMargin, pageMargin, pageMargin, pageMargin);
                textView.setTextSize(fontSize);
                if (!AppState.isArabic) {
                    textView.setGravity(Gravity.LEFT);
                    textView.setTypeface(latinTypeface);
                } else {
                    textView.setGravity(Gravity.RIGHT);
                    textView.setTypeface(arabicTypeface);
                }

                textPaint = textView.getPaint();
                textView.setLines(linesPerPage);
                Rect bounds = new Rect();
                int currentLine, currentIndex, indexOfSpace;
                currentLine = currentIndex = 0;
                while (currentLine < linesPerPage && currentIndex < text.length()) {
                    // breakText returns how many characters from currentIndex fit across the text
                    // width with this view's paint, so the measurement matches the size and
                    // typeface applied just above.
                    int count = textPaint.breakText(text.substring(currentIndex), true, textViewMaxWidth, null);
                    String lineText = "";
                    lineText = text.substring(currentIndex, currentIndex + count);
                    textPaint.getTextBounds(lineText, 0, lineText.length(), bounds);
                    // A newline inside the fitting piece ends the line right after it; otherwise
                    // the line is cut after the last space so words are not split. Example: if 30
                    // characters of "the quick brown fox jumps over the lazy" fit, the piece is
                    // "the quick brown fox jumps over", its last space is at index 25, so this
                    // line takes 26 characters and the next line starts at "over". A piece with no
                    // space is taken whole.
                    if ((indexOfSpace = lineText.indexOf("\n")) != -1)
                        count = indexOfSpace + 1;
                    else {
                        indexOfSpace = lineText.lastIndexOf(" ");
                        if (indexOfSpace != -1) {
                            if (indexOfSpace < count) {
                                count = indexOfSpace + 1;
                            }
                        }
                    }
                    currentIndex += count;
                    currentLine++;
                }
                // The characters used by this page go through TextShaper before being stored, and
                // the rest of the text goes on to the next page.
                String pageText = TextShaper.shape(text.substring(0, currentIndex));
                text = text.substring(currentIndex);
                pages.add(pageText);
            }
        }
    }

    @SuppressLint({"RtlHardcoded", "SetTextI18n"})
    public final void layoutPages() {
        // Locks the same list that paginateText fills, so a worker thread cannot change the list
        // while the views are being built from it.
        synchronized (pages) {
            int currentIndex;
            TextView textView;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int pageWidth = metrics.widthPixels;
            int pageHeight = metrics.heightPixels;
            // Every page view is thrown away and rebuilt, which is how a font size or colour
            // change reaches pages that are already shown.
            pageFlipper.removeAllViews();

            for (currentIndex = 0; currentIndex < pages.size(); currentIndex++) {
                textView = new TextView(this);
                textView.setMaxHeight(pageHeight);
                textView.setMaxWidth(pageWidth);
                textView.setPadding(margin, margin, margin, margin);
                textView.setTextSize(fontSize);
                if (!AppState.isArabic) {
                    textView.setGravity(Gravity.LEFT);
                    textView.setTypeface(latinTypeface);
                } else {
                    textView.setGravity(Gravity.RIGHT);
                    textView.setTypeface(arabicTypeface);
                }

                // The typeface is cleared here and set again after the text is assigned inside the
                // try block below.
                textView.setTypeface(null);
                try {
                    // If applying a colour throws, a fixed colour value is used instead.
                    textView.setTextColor(fontColor);
                } catch (Exception ex) {
                    textView.setTextColor(-16371129);
                }
                try {
                    textView.setBackgroundColor(backgroundColor);
                } catch (Exception ex) {
                    textView.setBackgroundColor(-792369);
                    Log.i("setBGcolorEXP", "true");
                }

                try {
                    // The SPANNABLE buffer type makes getText() return a Spannable, so a highlight
                    // span can later be added to the page text.
                    textView.setText(pages.get(currentIndex), TextView.BufferType.SPANNABLE);
                    if (!AppState.isArabic) {
                        textView.setGravity(Gravity.LEFT);
                        textView.setTypeface(latinTypeface);
                    } else {
                        textView.setGravity(Gravity.RIGHT);
                        textView.setTypeface(arabicTypeface);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                pageFlipper.addView(textView);
                // The label is rewritten once per page, so after the loop it shows the final child
                // count.
                pageCount = this.pageFlipper.getChildCount();
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setText((currentPageIndex + 1) + "/" + pageCount);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 means pagination has finished: the progress dialog is removed and closed,
            // then the page views are built.
            if (msg.what == 1) {
                removeDialog(1);
                if (progressDialog != null)
                    progressDialog.dismiss();
                layoutPages();
                // A saved page past the end goes to the last page: with 5 pages and a pageIndex of
                // 7, showNext runs 4 times and the label reads "5/5". Otherwise it steps forward
                // pageIndex times, so a pageIndex of 2 shows "3/5". A pageIndex of -1 makes no
                // steps and is corrected to 0, giving "1/5".
                if (AppState.pageIndex > pageCount - 1) {
                    for (int i = 0; i < pageCount - 1; i++) {
                        pageFlipper.showNext();
                    }
                    pageIndicator.setVisibility(View.VISIBLE);
                    pageIndicator.setText(pageCount + "/" + pageCount);
                } else {
                    for (int i = 0; i < AppState.pageIndex; i++) {
                        pageFlipper.showNext();
                    }
                    pageIndicator.setVisibility(View.VISIBLE);
                    if (AppState.pageIndex == -1)
                        AppState.pageIndex = 0;
                    pageIndicator.setText((AppState.pageIndex + 1) + "/"
                            + pageCount);
                }
                // Brings back a menu that was open before rotation, once the pages it sits over
                // exist.
                if (menuShowing) {
                    toggleMenu();
                }

            }
        }
    };

    /**
     * Reads the reading settings from the "MY_SHARED_PREF" preferences; the defaults are used when
     * a key is missing.
     */
    public void loadPreferences() {
        String fontName;
        SharedPreferences preferences = getSharedPreferences(
                "MY_SHARED_PREF", 0);

        fontSize = preferences.getInt("fontSize", 20);
        margin = preferences.getInt("Margin", 10);

        if (!AppState.isArabic) {
            // The font asset name is the saved face name in upper case plus an extension, so the
            // default "Arial" loads "Fonts/ARIAL.TTF". The Latin branch uses ".TTF" and the Arabic
            // branch ".ttf".
            fontName = preferences.getString("fontFace", "Arial");
            latinTypeface = Typeface.createFromAsset(getAssets(),
                    "Fonts/" + fontName.toUpperCase(Locale.ENGLISH)
                            + ".TTF");
        } else {
            fontName = preferences.getString("fontFace",
                    "PDMS_IslamicFont");
            arabicTypeface = Typeface.createFromAsset(getAssets(),
                    "Fonts/" + fontName.toUpperCase(Locale.ENGLISH)
                            + ".ttf");
        }
        // Colours are stored as packed ARGB ints under their own keys and are used as they are by
        // layoutPages.
        fontColor = preferences.getInt("fontColorNew", -9294571);
        backgroundColor = preferences.getInt("BackGroundColorNew", -792369);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder alert = null;
        ArrayAdapter<IconItem> adapter;
        Dialog gotodialog;
        Button b1;
        Button b2;
        TextView textView;
        switch (id) {
            case 1:
                // Indeterminate and cancelable; it stays up until pageHandler receives message 1.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                gotodialog = progressDialog;
                break;
            case 2:
                logAnalyticsEvent("DIALOG_GOTO_ID_display_data_activity");

                LayoutInflater factory = LayoutInflater.from(this);
                View gotoWindow = factory.inflate(R.layout.obbetro_custom_goto_dialog, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("Goto Ayat/Section");
                dialogBuilder.setView(gotoWindow);
                gotoDialog = dialogBuilder.create();
                // Opens on the current chapter and section, both one-based; tapping the chapter
                // name or its arrow opens the chapter picker (dialog 5) on top.
                gotoSurah = AppState.surahIndex + 1;

                surahNameView = (TextView) gotoWindow
                        .findViewById(R.id.txtSurahName);
                ayatSeekBar = (SeekBar) gotoWindow
                        .findViewById(R.id.AyahSeekBar);

                ImageView surahDropdown = (ImageView) gotoWindow
                        .findViewById(R.id.imgSurahDropDown);
                surahNameView.setOnClickListener(gotoClickListener);
                surahDropdown.setOnClickListener(gotoClickListener);

                gotoAyat = AppState.ayatIndex + 1;
                // This maximum is ayatCounts[gotoSurah], and stays so after a chapter is picked in
                // dialog 5.
                ayatSeekBar.setMax(AppState.ayatCounts[gotoSurah]);
                int progressAyat = gotoAyat;

                surahNameView.setText(
                        AppState.surahTitles[gotoSurah - 1] + " ");
                ayatNumberView = (TextView) gotoWindow.findViewById(R.id.txtAyah);
                // The label never shows section 0; progressAyat, captured above, keeps the raw
                // value for the seek bar.
                if (gotoAyat == 0)
                    gotoAyat = 1;
                if (AppState.isArabic) {
                    ayatNumberView.setText(TextShaper.shape(" آيت").trim() + "  "
                            + gotoAyat);
                } else
                    ayatNumberView.setText(" ayat  " + gotoAyat);
                ayatSeekBar.setProgress(progressAyat);
                ayatSeekBar
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {
                                // Seek bar progress is the one-based target section, and a
                                // progress of 0 is read as section 1.
                                gotoAyat = progress;
                                if (gotoAyat == 0)
                                    gotoAyat = 1;
                                if (AppState.isArabic) {
                                    ayatNumberView.setText(TextShaper.shape(" آيت").trim()
                                            + "  " + gotoAyat);
                                } else
                                    ayatNumberView.setText(" ayat  " + gotoAyat);
                            }
                        });

                b2 = (Button) gotoWindow.findViewById(R.id.ButtonGoto);
                b2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Converts the picked one-based chapter and section to zero-based indexes,
                        // then restarts the activity at the first page of that section.
                        AppState.surahIndex = gotoSurah - 1;
                        AppState.ayatIndex = gotoAyat - 1;
                        finish();
                        AppState.pageIndex = 0;
                        Intent nIntent = new Intent(getApplicationContext(),
                                displaydata.class);
                        gotoDialog.dismiss();
                        // CLEAR_TOP removes any instances of this activity above an existing one
                        // in the task instead of stacking another copy.
                        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nIntent);

                    }
                });

                b1 = (Button) gotoWindow.findViewById(R.id.ButtonCancel);
                b1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoDialog.cancel();
                    }
                });
                gotoDialogRef = gotoDialog;
                gotodialog = gotoDialog;
                break;
            case 3:
                logAnalyticsEvent("DIALOG_BOOKMARK_ID_display_data_activity");
                LayoutInflater factory2 = LayoutInflater.from(this);
                View bookmarkWindow = factory2.inflate(
                        R.layout.bookmark, null);

                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(this);
                // The title shows the one-based numbers taken in onCreate; section 0 is shown as 1
                // in the stored key.
                dialogBuilder2.setTitle("Bookmark: Book " + bookNumber + " Surah "
                        + surahNumber + ", Ayat " + ayatNumber);
                dialogBuilder2.setView(bookmarkWindow);
                final AlertDialog bookdialog = dialogBuilder2.create();
                textView = (TextView) bookmarkWindow
                        .findViewById(R.id.textBookmark);
                if (ayatNumber == 0)
                    ayatNumber = 1;
                textView.setText("Enter the description of Bookmark");
                bookmarkDescription = (EditText) bookmarkWindow
                        .findViewById(R.id.EditText01);

                b2 = (Button) bookmarkWindow.findViewById(R.id.ButtonOk);
                b2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ayatNumber == 0)
                            ayatNumber = 1;
                        // Stored as "book:chapter:section:description". The duplicate check reads
                        // only the first three fields, so a colon typed into the description does
                        // not affect matching.
                        String bookmark = bookNumber + ":" + surahNumber + ":"
                                + ayatNumber + ":" + bookmarkDescription.getText();
                        AppState.bookmarks.add(bookmark);
                        bookdialog.cancel();
                    }
                });

                b1 = (Button) bookmarkWindow.findViewById(R.id.ButtonCancel);
                b1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bookdialog.cancel();
                    }
                });
                bookmarkDialog = bookdialog;
                gotodialog = bookdialog;
                break;
            case 4:
                logAnalyticsEvent("DILOG_SHRE_ID_display_data_activity");
                // Each row shows its icon to the left of its text, taken from shareOptions by
                // position.
                adapter = new ArrayAdapter<IconItem>(this,
                        android.R.layout.select_dialog_item, android.R.id.text1,
                        shareOptions) {

                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        // Use super class to create the View
                        View view = super.getView(position, convertView, parent);
                        TextView textView = (TextView) view.findViewById(android.R.id.text1);
                        textView.setCompoundDrawablesWithIntrinsicBounds(
                                shareOptions[position].icon, 0, 0, 0);

                        // Add margin between image and text (support various screen
                        // densities)
                        int dp5 = (int) (5 * getResources()
                                .getDisplayMetrics().density + 0.5f);
                        // The gap is 5 dp converted to pixels and rounded: at a density of 2.0
                        // that is 10.5, truncated to 10 pixels; at 1.5 it is exactly 8.
                        textView.setCompoundDrawablePadding(dp5);

                        return view;
                    }
                };
                alert = new AlertDialog.Builder(this);
                alert.setTitle("Share Options");
                alert.setAdapter(adapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Share sends the selection only while selection mode is on;
                                // Cancel restarts the activity with cleared page state, which
                                // drops the highlight and returns to the first page.
                                if (item == 0) {
                                    if (textSelectionMode) {
                                        textSelectionMode = false;
                                        Intent intent = new Intent(
                                                Intent.ACTION_SEND);
                                        intent.setType("plain/text");
                                        intent.putExtra(
                                                android.content.Intent.EXTRA_SUBJECT,
                                                "A great Book "
                                                        + getString(
                                                        R.string.app_name)
                                                        + " Chapter "
                                                        + (AppState.surahIndex + 1) + " Hadith " + (AppState.ayatIndex + 1)
                                                        + "\n\n https://play.google.com/store/apps/details?id="
                                                        + getApplicationContext()
                                                        .getPackageName());

                                        intent.putExtra(
                                                android.content.Intent.EXTRA_TEXT,
                                                shareText);
                                        startActivity(Intent.createChooser(intent,
                                                "Select an Action"));
                                    }
                                } else {
                                    finish();
                                    AppState.currentText = "";
                                    pages.clear();
                                    AppState.pageIndex = 0;
                                    Intent nIntent = new Intent(
                                            getApplicationContext(),
                                            displaydata.class);
                                    startActivity(nIntent);
                                }
                            }
                        });

                // The builder's show() both creates and displays the dialog, and the same object
                // is returned to the dialog manager.
                shareDialog = alert.show();
                gotodialog = shareDialog;
                break;

            case 5:
                logAnalyticsEvent("DILOG_SURAH_SELECTION_ID_display_data_activity");
                // The chapter list opens with the current chapter preselected; the three chapter
                // fields all start from that zero-based index.
                selectedChapter = 0;
                pendingChapter = 0;
                originalChapter = 0;

                AlertDialog.Builder chapters = new AlertDialog.Builder(this);
                chapters.setTitle("Chapter Names");
                originalChapter = AppState.surahIndex;
                selectedChapter = originalChapter;
                pendingChapter = originalChapter;
                chapters.setSingleChoiceItems(AppState.surahTitles, originalChapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // A tap only records the choice; nothing changes until OK.
                        pendingChapter = item;
                    }

                });
                chapters.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogNumber = 0;
                        // OK writes into the goto dialog's views (surahNameView and ayatSeekBar),
                        // so dialog 2 has to exist before this one is used. The seek bar maximum
                        // becomes the new chapter's count, and the progress is reset to 0.
                        selectedChapter = pendingChapter;
                        gotoSurah = selectedChapter + 1;
                        surahNameView.setText(AppState.surahTitles[selectedChapter]);
                        ayatSeekBar.setMax(AppState.ayatCounts[gotoSurah]);
                        gotoAyat = 0;
                        ayatSeekBar.setProgress(0);
                    }

                });
                chapters.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        dialogNumber = 0;
                        // Cancel restores the chapter number from when the picker opened;
                        // selectedChapter still holds that chapter unless OK was pressed.
                        gotoSurah = originalChapter + 1;
                        surahNameView.setText(AppState.surahTitles[selectedChapter]);
                    }
                });

                chapterDialog = chapters.show();
                gotodialog = chapterDialog;
                break;
            case 6:
                logAnalyticsEvent("DIALOG_TEXT_SELECTION_PROMT_display_data_activity");

                alert = new AlertDialog.Builder(this);
                alert.setTitle("Select Text");
                alert.setMessage("Drag finger on text to select.");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // OK starts selection mode; the next mostly vertical downward drag on a
                        // page highlights text.
                        textSelectionMode = true;
                    }
                });

                selectTextDialog = alert.show();
                // The message view exists only after show(), which is why it is looked up and
                // centred afterwards.
                textView = (TextView) selectTextDialog.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
                gotodialog = selectTextDialog;
                break;
            default:
                gotodialog = null;
                break;
        }
        return gotodialog;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs before onResume. currentText is cleared so the worker reloads the section, and the
        // dialog and menu flags saved in onSaveInstanceState are read back.
        super.onRestoreInstanceState(savedInstanceState);
        AppState.currentText = "";
        dialogNumber = savedInstanceState.getInt("DialogNo");
        dialogWasShowing = savedInstanceState.getBoolean("dilogWasShowing");

        menuShowing = savedInstanceState.getBoolean("menuWasShowing");
        shareText = savedInstanceState.getString("DataToBeShare");
        textSelectionMode = savedInstanceState.getBoolean("selectWithMove");
        if (dialogWasShowing) {
            for (int i = 2; i <= 6; i++)
                removeDialog(i);

            // The goto dialog is shown before the chapter picker because the picker's buttons
            // update the goto dialog's views.
            if (dialogNumber == 5)
                showDialog(2);

            showDialog(dialogNumber);
        }
    }

    @Override
    public void onResume() {
        logAnalyticsEvent("display_data_activity_onResume");
        super.onResume();
        // Each resume reloads the section from its file; preferences are reloaded only when no
        // pages exist yet.
        AppState.currentText = "";
        bookmarkExists = false;
        if (pages.size() <= 0)
            loadPreferences();
        currentPageIndex = 0;

        // The progress dialog covers the screen while the worker reads the file and paginates;
        // pageHandler removes it when the pages are ready.
        showDialog(1);
        // Run intensive work on background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pages is static: one worker at a time reads and paginates, so a quick second
                // resume or another instance's worker waits instead of filling it at once.
                synchronized (pages) {
                    int startPageIndex = currentPageIndex;
                    try {
                        // Assets hold one file per chapter named by its one-based number; external
                        // storage uses the chapter's file name from AppState.fileNames.
                        if (!AppState.useExternalStorage) {
                            final String assetPath = "data/Obbetro_IbneKathir_English/" + (AppState.surahIndex + 1)
                                    + ".bok";
                            InputStreamReader pageStream = new InputStreamReader(
                                    getAssets().open(assetPath));
                            pageReader = new BufferedReader(pageStream);
                        } else {
                            File path = Environment.getExternalStorageDirectory();
                            File file = new File(path + "/Obbetro/"
                                    + AppState.folderNames[1] + "/" + AppState.fileNames[AppState.surahIndex]
                                    + ".bok");
                            FileReader filereader = new FileReader(file);
                            pageReader = new BufferedReader(filereader);
                            Log.d("Read data", "" + file.getAbsolutePath());
                        }

                        if (pageReader != null) {
                            String ayatText = " ";
                            String currentLine;
                            int ayatCounter = 0;
                            // Each line containing "#####" starts a new section, and lines are
                            // kept while the count equals the target. For ayatIndex 1 the target
                            // is 2: the first marker gives 1 and is skipped, the second gives 2
                            // and it and the following lines are kept, the third gives 3 and ends
                            // the loop. Both conditions are evaluated on every pass.
                            while ((currentLine = pageReader.readLine()) != null
                                    & ayatCounter <= AppState.ayatIndex + 1) {
                                if (currentLine.contains("#####"))
                                    ayatCounter++;
                                if (ayatCounter == AppState.ayatIndex + 1) {
                                    currentLine = currentLine.replace("#####", "");
                                    // Markers are removed, and "$$$$$" becomes a paragraph break.
                                    // Lines are joined with no separator because readLine drops
                                    // the line ends.
                                    currentLine = currentLine.replace("$$$$$", "\n\n");
                                    // Blank lines are skipped
                                    if (!currentLine.trim().equalsIgnoreCase(""))
                                        ayatText = ayatText + currentLine;
                                    AppState.currentText = ayatText;
                                }
                            }
                            // Removes the leading space that ayatText starts with. If the section
                            // is not found, currentText stays the empty string set in onResume.
                            AppState.currentText = AppState.currentText.trim();
                            pageReader.close();
                        }
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Pagination runs even after a read failure, on whatever text was collected,
                    // so pageHandler still closes the progress dialog.
                    paginateText(AppState.currentText);
                    Message msg = new Message();
                    msg.what = 1;
                    pageHandler.sendMessage(msg);
                }
            }
        }).start();
        // The screen is kept on while reading unless the screen timeout setting is enabled.
        if (!AppState.screenTimeoutEnabled)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Highlight text selection
     */
    public final void highlightSelection(float x1, float y1, float x2, float y2, int pageNumber, View screenView) {
        int startIndex;
        int endIndex;
        // Maps the drag to character offsets on the shown page and highlights that range;
        // pageNumber is the displayed child, which matches the pages index.
        String pageText = pages.get(pageNumber);
        TextView textView = (TextView) pageFlipper.getChildAt(pageFlipper.getDisplayedChild());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Layout layout = ((TextView) screenView).getLayout();
        if (layout != null) {
            // The end offset uses the current point moved 2 pixels up and left, and the start
            // offset uses the touch-down point, each found through the line at that height.
            int line = layout.getLineForVertical((int) y2 - 2);
            endIndex = layout.getOffsetForHorizontal(line,
                    (int) x2 - 2);
            startIndex = layout.getOffsetForHorizontal(layout.getLineForVertical((int) y1),
                    (int) x1);
        } else {
            // Without a layout the selection is empty, so textCopied ends up false.
            startIndex = 0;
            endIndex = 0;
        }
        // Setting the page text again drops the previous highlight, so only one span exists at a
        // time.
        textView.setText(pageText, TextView.BufferType.SPANNABLE);
        Spannable highlightText = (Spannable) textView.getText();
        BackgroundColorSpan bgColor = new BackgroundColorSpan(Color.YELLOW);
        // setSpan needs the start not after the end. A backward drag on a single line gives an end
        // before the start, and the exception goes to the catch in onTouchEvent before shareText
        // is changed.
        highlightText.setSpan(bgColor, startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(highlightText);
        // The shared text is exactly the highlighted range, and an empty range leaves nothing to
        // share.
        shareText = textView.getText().toString()
                .substring(startIndex, endIndex);
        textCopied = (shareText.length() != 0);

    }

    public View.OnClickListener gotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Opens the chapter picker newly built each time, over the goto dialog.
            removeDialog(5);
            showDialog(5);
        }
    };

    public View.OnClickListener bookmarkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The menu is closed first, then the current book, chapter and section are searched
            // for among the saved bookmarks.
            actionMenu.dismiss();
            headerLayout.setVisibility(View.INVISIBLE);
            int bookNumber = displaydata.bookNumber;
            int surahNumber = displaydata.surahNumber;
            int ayatNumber = displaydata.ayatNumber;

            // The search uses alternateBookmarks or bookmarks depending on
            // AppState.useAlternateBookmarks, and stops at the first match. An empty list leaves
            // bookmarkExists as it was, which onResume sets to false.
            if (AppState.useAlternateBookmarks) {
                if (AppState.alternateBookmarks.size() != 0) {
                    for (int i = 0; i < AppState.alternateBookmarks.size(); i++) {
                        String bookmark = AppState.alternateBookmarks.get(i);
                        String[] bookmarkData = bookmark.split(":");
                        // Each entry must begin with three integer fields separated by colons;
                        // parseInt throws on anything else, and nothing here catches it.
                        if (Integer.parseInt(bookmarkData[0]) == bookNumber
                                && Integer.parseInt(bookmarkData[1]) == surahNumber
                                && Integer.parseInt(bookmarkData[2]) == ayatNumber) {
                            bookmarkExists = true;
                            break;

                        } else
                            bookmarkExists = false;
                    }
                }
            } else {
                if (AppState.bookmarks.size() != 0) {
                    for (int i = 0; i < AppState.bookmarks.size(); i++) {
                        String bookmark = AppState.bookmarks.get(i);
                        String[] bookmarkData = bookmark.split(":");
                        if (Integer.parseInt(bookmarkData[0]) == bookNumber
                                && Integer.parseInt(bookmarkData[1]) == surahNumber
                                && Integer.parseInt(bookmarkData[2]) == ayatNumber) {
                            bookmarkExists = true;
                            break;

                        } else
                            bookmarkExists = false;
                    }
                }
            }
            // A match shows a toast instead of the dialog, so the same section cannot be
            // bookmarked twice from here.
            if (bookmarkExists) {
                Toast.makeText(displaydata.this, "Book Mark Already Exists.",
                        Toast.LENGTH_LONG).show();
            } else {
                removeDialog(3);
                showDialog(3);
            }
        }
    };


    // Override the method for menu Item Click
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns false, so a menu item click is not consumed here and is left to the default
        // handling.
        return false;
    }
}
