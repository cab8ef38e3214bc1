/*
 * Shows a settings screen with six rows: text size, font, text colour, background colour, line
 * margin and a screen-timeout checkbox. Each value is kept in the private preferences file
 * "MY_SHARED_PREF". Tapping one of the first five rows calls showDialog with the row position as
 * the dialog id, and onCreateDialog builds a dialog seeded from the stored value. Confirming the
 * dialog writes the preference and calls refreshSettingsList, which rebuilds the adapter so
 * getView redraws every row from preferences. onSaveInstanceState and onRestoreInstanceState work
 * together to close an open dialog across recreation and show it again.
 */
package com.obbetro.ibnekathir.english;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetro.ibnekathir.english.zx.obbetro_al_quran_view.ColorPickerDialog;

import java.util.Locale;

import app.base.AppState;
import app.base.BaseActivity;

public class Obbetro_Settings extends BaseActivity {

    /**
     * Loaded from "EnableScrTimeOut" with a default of true. The checkbox row and both reset
     * buttons write it, and onCreate reads it to decide on the keep-screen-on flag.
     */
    public boolean screenTimeOutEnabled = false;
    /**
     * Display height in pixels, set in onCreate. Until then it is 0, so no branch of the size
     * ladders matches and views keep their layout text sizes.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * Last list position tapped, which doubles as the dialog id. onSaveInstanceState stores it
     * under "DialogNo" so the same dialog can be shown again after restore.
     */
    public int selectedItem = 0;
    /**
     * Set by onSaveInstanceState when any of the five dialogs was open, and read back by
     * onRestoreInstanceState under the key "dilogWasShowing".
     */
    public Boolean dialogWasShowing = false;

    /**
     * Reassigned every time the adapter builds row 5, so it refers to the most recently drawn
     * checkbox.
     */
    public CheckBox timeOutCheckBox;
    /**
     * Each entry is passed to Integer.parseInt when the margin dialog's Ok is pressed, so every
     * entry must be a plain integer string.
     */
    public String[] lineMarginOptions = {"2", "5", "8", "10", "15", "20", "25", "30"};
    /**
     * Working size while the seek bar moves, in the range 10 to 80. The Ok handler stores this
     * field, not the seek bar's progress.
     */
    public int textSizeValue = 0;
    /**
     * One entry per list row. The adapter's item count comes from this array, and positions 0 to 4
     * match the dialog ids handled in onCreateDialog.
     */
    public String[] settingTitles = {"Text Size", "Fonts", "Text Color", "Back Ground Color", "Sides Margin", "Screen Time out"};
    /**
     * Indexes 0 to 4 are refilled from preferences in onCreate and onRestoreInstanceState and set
     * by the reset buttons. getView reads only index 3 and index 5 from this array; the other rows
     * read preferences directly.
     */
    public String[] settingValues = {"Text Size", "Text Style", "Text Color", "Background Color", "Lines Margin", "Enable Screen Time Out"};
    public ListView settingsList;

    /**
     * The stored name is uppercased and turned into the asset path "Fonts/<NAME>.TTF" in getView,
     * so each entry must match an asset file name.
     */
    public String[] fontNames = {"ARIAL", "AMAZE", "NINA", "TIMES", "VERDANA"}; // Normal
    /**
     * List offered instead of fontNames when AppState.useIslamicFont is true. The same asset-path
     * rule applies.
     */
    public String[] islamicFontNames = {"ARABICBOLD", "PDMS_ISLAMICFONT"}; // Arabic

    /**
     * Kept in fields so the Ok handlers can read the picked colour at click time and
     * onSaveInstanceState can check whether either is showing.
     */
    public ColorPickerDialog fontColorDialog, backgroundColorDialog;

    /**
     * Overwritten on every getView call with the face loaded for the stored font name.
     */
    public Typeface typeface;
    /**
     * Kept in fields so the button handlers and onSaveInstanceState can reach the dialog instance
     * that is currently open.
     */
    public AlertDialog textSizeDialog, fontStyleDialog, lineMarginDialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Current choice shared by the font and margin dialogs. The seeding loops change it only on a
     * match, so an unmatched stored value leaves whatever the previous dialog left here.
     */
    public int selectedIndex = 0;

    /**
     * Refreshed from "fontSize" whenever row 0 is drawn.
     */
    public int fontSize = 50;
    /**
     * Refreshed from "Margin" whenever row 4 is drawn.
     */
    public int lineMargin = 20; // Default Value


    /**
     * Builds the managed dialog for id 0 to 4, where the id is the tapped row. The preferences
     * handle is final so the anonymous button handlers can capture it.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public Dialog onCreateDialog(final int id) {

        final SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);

        switch (id) {

            case 0:
                // 25 is the size used when nothing has been stored yet. The reset buttons write
                // the same value.
                int currentFontSize = prefs.getInt("fontSize", 25);
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated with no parent because AlertDialog.Builder.setView attaches the view
                // itself.
                View dialogView = inflater.inflate(R.layout.custom_arb_size_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Text Size");
                builder.setView(dialogView);

                SeekBar arbSizeSeekBar = dialogView.findViewById(R.id.ArbSizeSeekBar);

                final TextView a = dialogView.findViewById(R.id.txtArbSize);
                final TextView b = dialogView.findViewById(R.id.txtArbView);
                a.setText("Size " + currentFontSize);
                // The seek bar runs from 0 to 70 and the shown size is progress plus 10, so sizes
                // run from 10 to 80.
                arbSizeSeekBar.setMax(70);

                b.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Fonts/ARIAL.TTF"));

                b.setText("Text");
                b.setTextSize(currentFontSize);
                b.setTextColor(Color.BLACK);
                b.setGravity(Gravity.CENTER);

                // Seeds the working value so that pressing Ok without moving the bar stores the
                // current size unchanged.
                textSizeValue = currentFontSize;
                // Maps a size onto the bar. For example, a stored 25 gives progress 15.
                arbSizeSeekBar.setProgress(currentFontSize - 10);
                arbSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arbSizeSeekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arbSizeSeekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar arbSizeSeekBar,
                                                  int progress, boolean fromUser) {
                        // Inverse of the mapping above. For example, progress 40 gives size 50,
                        // and the label and sample text are updated live.
                        textSizeValue = progress + 10;
                        a.setText("Size " + textSizeValue);
                        b.setTextSize(textSizeValue);
                    }
                });

                Button okButton = dialogView.findViewById(R.id.ButtonOk);
                okButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View arg0) {

                        // Stores the size, closes the dialog, then rebuilds the list so row 0
                        // shows "[<size>]" read back from preferences.
                        prefs.edit().putInt("fontSize", textSizeValue).apply();
                        textSizeDialog.dismiss();
                        refreshSettingsList();
                    }
                });

                Button cancelButton = dialogView.findViewById(R.id.ButtonCancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Cancel writes nothing, so the stored size stays as it was.
                        textSizeDialog.cancel();

                    }
                });

                // Assigned after both handlers are created. The handlers read textSizeDialog only
                // when clicked, by which point this field already holds the dialog.
                textSizeDialog = builder.create();
                return textSizeDialog;


            case 1:
                // Chooses between the Latin and Arabic font lists. onCreate sets this flag to
                // false before any row can be tapped.
                if (!AppState.useIslamicFont) {
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                            this, android.R.layout.simple_spinner_item, fontNames);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle("Select Style");

                    // ARIAL is the fallback when no font has been stored. The loop below finds its
                    // position to pre-check it.
                    String currentFont = prefs.getString("fontFace", "ARIAL");

                    // Picks the index of the stored name. If no entry matches, selectedIndex keeps
                    // its earlier value.
                    for (int i = 0; i < fontNames.length; i++) {
                        if (fontNames[i].equals(currentFont))
                            selectedIndex = i;
                    }

                    // Tapping a choice only records the position. Nothing is stored until Ok.
                    dialogBuilder.setSingleChoiceItems(fontNames,
                            selectedIndex,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int position) {
                                    selectedIndex = position;
                                }
                            })
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Stores the chosen name as it appears in the list. getView
                                    // uppercases it and loads the asset "Fonts/<NAME>.TTF".
                                    prefs.edit().putString("fontFace", fontNames[selectedIndex]).apply();
                                    refreshSettingsList();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    // show() creates and displays the dialog immediately, and the same instance is
                    // returned below to the activity's managed-dialog handling.
                    fontStyleDialog = dialogBuilder.show();

                } else {
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                            this, android.R.layout.simple_spinner_item, islamicFontNames);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle("Select Style");

                    // ARABICBOLD is the fallback for the Arabic list, the same value the reset
                    // button writes when the flag is set.
                    String defaultFont = prefs.getString("fontFace", "ARABICBOLD");

                    for (int i = 0; i < islamicFontNames.length; i++) {
                        if (islamicFontNames[i].equals(defaultFont))
                            selectedIndex = i;
                    }

                    dialogBuilder.setSingleChoiceItems(islamicFontNames,
                            selectedIndex,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int position) {
                                    selectedIndex = position;
                                }
                            })
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Stores a name from the Arabic list under the same "fontFace"
                                    // key the Latin list uses.
                                    prefs.edit().putString("fontFace", islamicFontNames[selectedIndex]).apply();
                                    refreshSettingsList();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    fontStyleDialog = dialogBuilder.show();

                }
                // Either branch has assigned fontStyleDialog before this return.
                return fontStyleDialog;

            case 2:

                // The colour is a packed Android colour int. The same fallback appears in
                // onCreate, getView and both reset buttons, so all of them must change together.
                int fontColor = prefs.getInt("fontColorNew", -9294571);
                // Seeds the picker with the stored colour, so reopening the dialog starts from the
                // last saved choice.
                fontColorDialog = new ColorPickerDialog(this, fontColor);
                fontColorDialog.colorPicker.setAlphaSliderVisible(true);
                fontColorDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The colour is read from the picker only when Ok is pressed. Intermediate
                        // picks are never saved.
                        int color = fontColorDialog.colorPicker
                                .getColor();
                        // Stored under "fontColorNew". getView paints row 2 with this value after
                        // the refresh below.
                        prefs.edit().putInt("fontColorNew", color).apply();
                        refreshSettingsList();

                    }
                });
                // Cancel stores nothing.
                fontColorDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

                return fontColorDialog;

            case 3:
                // Background colour fallback, repeated in onCreate, getView and both reset
                // buttons.
                int backgroundColor = prefs.getInt("BackGroundColorNew", -792369);
                backgroundColorDialog = new ColorPickerDialog(this, backgroundColor);
                backgroundColorDialog.colorPicker.setAlphaSliderVisible(true);
                backgroundColorDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        int color = backgroundColorDialog.colorPicker
                                .getColor();
                        // Stored under "BackGroundColorNew" and shown by row 3 after the refresh.
                        prefs.edit().putInt("BackGroundColorNew", color).apply();
                        refreshSettingsList();

                    }
                });
                backgroundColorDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

                return backgroundColorDialog;


            case 4:
                ArrayAdapter<String> marginSpinnerAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, lineMarginOptions);
                marginSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("Select Line margin");

                // The margin is stored as an int and defaults to 5 when unset.
                int currentMargin = prefs.getInt("Margin", 5);

                for (int i = 0; i < lineMarginOptions.length; i++) {
                    // Compares as text against the string options. For example, a stored 8 matches
                    // "8" at index 2, and the default 5 matches index 1.
                    if (lineMarginOptions[i].equals("" + currentMargin))
                        selectedIndex = i;
                }

                dialogBuilder.setSingleChoiceItems(lineMarginOptions,
                        selectedIndex,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                selectedIndex = position;
                            }
                        })
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Converts the chosen option back to an int. For example, choosing
                                // "15" stores 15.
                                prefs.edit().putInt("Margin", Integer.parseInt(lineMarginOptions[selectedIndex])).apply();
                                refreshSettingsList();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });


                // As with the font dialog, show() displays the dialog here and the same instance
                // is returned.
                lineMarginDialog = dialogBuilder.show();
                return lineMarginDialog;
            default:
                // Ids outside 0 to 4 go to the base class. These include 5, which tapping the
                // checkbox row produces.
                return super.onCreateDialog(id);
        }
    }

    /**
     * Sets up the layout, reads the screen size, fills settingValues from preferences, builds the
     * list and wires the Reset and Done buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager();

        typeface = Typeface.createFromAsset(getAssets(),
                "Fonts/ARIAL.TTF");

        setContentView(R.layout.obbetro_setting);
        logAnalyticsEvent("tasfeer_setting_activity_onCreate");
        limitFontScale(getResources().getConfiguration());

        // Forces the Latin font list and Latin defaults for everything this screen does
        // afterwards.
        AppState.useIslamicFont = false;


        // Height and width are raw pixels for the current orientation. The ladders below therefore
        // test both orientations.
        Display d = getWindowManager().getDefaultDisplay();
        screenHeight = d.getHeight();
        screenWidth = d.getWidth();

        TextView titleText = findViewById(R.id.SettingsText);
        titleText.setText(getResources().getString(R.string.settings));


        // Title size ladder, with the first matching branch winning. For example, 1080x1920
        // matches the first branch and gets 25, 720x1280 falls to the 600x1024 test and gets 20,
        // and a display below 240x320 keeps the layout size.
        if (screenWidth >= 750 && screenHeight >= 1200) {
            titleText.setTextSize(25);
        } else if (screenHeight >= 750 && screenWidth >= 1200) {
            titleText.setTextSize(25);
        } else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024)) {
            titleText.setTextSize(20);
        } else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800)) {
            titleText.setTextSize(15);
        } else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400)) {
            titleText.setTextSize(13);
        } else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320)) {
            titleText.setTextSize(12);
        }

        SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);

        // Fills indexes 0 to 4 with the same fallbacks the dialogs use, so the display matches
        // what a dialog would pre-select.
        settingValues[0] = "" + prefs.getInt("fontSize", 25);

        if (AppState.useIslamicFont)
            settingValues[1] = prefs.getString("fontFace", "ARABICBOLD");
        else
            settingValues[1] = prefs.getString("fontFace", "ARIAL");

        settingValues[2] = "" + prefs.getInt("fontColorNew", -9294571);
        settingValues[3] = "" + prefs.getInt("BackGroundColorNew", -792369);
        settingValues[4] = "" + prefs.getInt("Margin", 5);
        // The timeout option is on by default.
        screenTimeOutEnabled = prefs.getBoolean("EnableScrTimeOut", true);

        // Must run after screenWidth and screenHeight are set, because getView uses them to size
        // the row text.
        refreshSettingsList();

        // When the timeout option is off, the window is kept awake while this screen is shown. The
        // flag is applied only here, so a checkbox change takes effect the next time the screen is
        // created.
        Window window = this.getWindow();
        // Handling Screen Time out
        if (!screenTimeOutEnabled)
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Writes every default back to preferences, then rebuilds the list so the rows show them.
        Button resetButton = findViewById(R.id.ButtonReset);
        resetButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
                // Each value is committed with its own apply() call. These writes are
                // asynchronous, but later reads through this same preferences object see the new
                // values.
                prefs.edit().putInt("fontSize", 25).apply();
                if (AppState.useIslamicFont)
                    prefs.edit().putString("fontFace", "ARABICBOLD").apply();
                else
                    prefs.edit().putString("fontFace", "ARIAL").apply();
                prefs.edit().putInt("fontColorNew", -9294571).apply();
                // The margin written here is 8, while onCreate and the dialog fall back to 5 only
                // when no value is stored.
                prefs.edit().putInt("Margin", 8).apply();
                prefs.edit().putInt("BackGroundColorNew", -792369).apply();
                prefs.edit().putBoolean("EnableScrTimeOut", true).apply();

                settingValues[0] = "25";

                if (AppState.useIslamicFont)
                    settingValues[1] = "ARABICBOLD";
                else
                    settingValues[1] = "ARIAL";

                settingValues[2] = "-9294571";
                settingValues[3] = "-792369";

                settingValues[4] = "5";
                screenTimeOutEnabled = true;
                // Keeps the shared AppState value in step with the stored timeout setting.
                AppState.screenTimeoutEnabled = true;

                // Only the adapter is replaced. The item-click listener that refreshSettingsList
                // set stays on the same ListView, so taps keep opening dialogs.
                SettingsAdapter Adapter = new SettingsAdapter(
                        Obbetro_Settings.this, R.layout.obbetro_itemsettings, settingTitles);
                ListView settingsList = findViewById(R.id.SettingsList);
                settingsList.setAdapter(Adapter);
            }
        });
        // Done closes the screen. Each choice was saved when its dialog was confirmed, so nothing
        // is written here.
        Button done = findViewById(R.id.buttonDone);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }


    /**
     * Runs after onCreate when the activity is recreated. It inflates the layout again, reloads
     * values from preferences and reopens the dialog that onSaveInstanceState closed.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A second setContentView replaces every view created in onCreate. That is why the list
        // and both buttons are wired again below.
        setContentView(R.layout.obbetro_setting);
        setTitle("Settings");
        SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);

        settingValues[0] = "" + prefs.getInt("fontSize", 25);

        if (AppState.useIslamicFont)
            settingValues[1] = prefs.getString("fontFace", "ARABICBOLD");
        else
            settingValues[1] = prefs.getString("fontFace", "ARIAL");

        settingValues[2] = "" + prefs.getInt("fontColorNew", -9294571);
        settingValues[3] = "" + prefs.getInt("BackGroundColorNew", -792369);
        settingValues[4] = "" + prefs.getInt("Margin", 5);
        refreshSettingsList();

        // These keys must match the ones written in onSaveInstanceState exactly, including the
        // spelling "dilogWasShowing".
        selectedItem = savedInstanceState.getInt("DialogNo");
        dialogWasShowing = savedInstanceState.getBoolean("dilogWasShowing");

        if (dialogWasShowing) {
            // Drops any cached dialogs 0 to 4 so showDialog rebuilds the one it needs from the
            // current stored values.
            for (int i = 0; i < 5; i++) {
                removeDialog(i);
            }
            showDialog(selectedItem);
        }


        // This reset always writes ARIAL as the font, whatever the value of
        // AppState.useIslamicFont.
        Button resetButton = findViewById(R.id.ButtonReset);
        resetButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
                prefs.edit().putInt("fontSize", 25).apply();

                prefs.edit().putString("fontFace", "ARIAL").apply();
                prefs.edit().putInt("fontColorNew", -9294571).apply();
                prefs.edit().putInt("Margin", 8).apply();
                prefs.edit().putInt("BackGroundColorNew", -792369).apply();
                prefs.edit().putBoolean("EnableScrTimeOut", true).apply();
                screenTimeOutEnabled = true;
                AppState.screenTimeoutEnabled = true;

                settingValues[0] = "25";

                if (AppState.useIslamicFont)
                    settingValues[1] = "ARABICBOLD";
                else
                    settingValues[1] = "ARIAL";

                settingValues[2] = "-9294571";
                settingValues[3] = "-792369";
                settingValues[4] = "5";

                SettingsAdapter Adapter = new SettingsAdapter(
                        Obbetro_Settings.this, R.layout.obbetro_itemsettings, settingTitles);
                // Assigns the field here, unlike the reset in onCreate, which used a local
                // variable for the same ListView.
                settingsList = findViewById(R.id.SettingsList);
                settingsList.setAdapter(Adapter);
            }
        });

        Button done = findViewById(R.id.buttonDone);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        logAnalyticsEvent("tasfeer_setting_activity_onResume");
    }


    /**
     * Closes any open dialog itself and records that one was open. onRestoreInstanceState then
     * shows dialog selectedItem again instead of relying on the framework's dialog state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("DialogNo", selectedItem);
        // Cleared first so that a dialog closed earlier does not leave the flag set from a
        // previous save.
        dialogWasShowing = false;
        if (fontColorDialog != null && fontColorDialog.isShowing()) {
            fontColorDialog.dismiss();
            dialogWasShowing = true;
        }
        if (backgroundColorDialog != null && backgroundColorDialog.isShowing()) {
            backgroundColorDialog.dismiss();
            dialogWasShowing = true;
        }

        if (textSizeDialog != null && textSizeDialog.isShowing()) {
            textSizeDialog.dismiss();
            dialogWasShowing = true;
        }

        if (fontStyleDialog != null && fontStyleDialog.isShowing()) {
            fontStyleDialog.dismiss();
            dialogWasShowing = true;
        }

        if (lineMarginDialog != null && lineMarginDialog.isShowing()) {
            lineMarginDialog.dismiss();
            dialogWasShowing = true;
        }
        outState.putBoolean("dilogWasShowing", dialogWasShowing);
        // Removes the cached managed dialog for the last tapped row, so that after restore
        // showDialog calls onCreateDialog again.
        removeDialog(selectedItem);

    }

    /**
     * Rebuilds the list adapter, so every row is redrawn from preferences, and sets the tap
     * handler that opens the matching dialog.
     */
    public void refreshSettingsList() {

        settingsList = findViewById(R.id.SettingsList);
        SettingsAdapter Adapter = new SettingsAdapter(
                Obbetro_Settings.this, R.layout.obbetro_itemsettings, settingTitles);
        settingsList.setAdapter(Adapter);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long arg3) {

                // Records the tapped row so onSaveInstanceState can store which dialog to reopen.
                selectedItem = position;


                // Dialogs 0 to 4 are removed, forcing each to be rebuilt with the stored value
                // as its current selection.
                for (int i = 0; i < 5; i++) {
                    removeDialog(i);
                }
                // The row position is used directly as the dialog id, so rows 0 to 4 reach the
                // cases in onCreateDialog and row 5 goes to the default.
                showDialog(position);
            }
        });

    }

    /**
     * Inner, non-static adapter, so getView reads the activity's screen size, titles, preferences
     * and timeout state. One row is drawn per entry of the array passed in.
     */
    public class SettingsAdapter extends ArrayAdapter<String> {

        public SettingsAdapter(Context context, int textViewResourceId,
                               String[] objects) {
            super(context, textViewResourceId, objects);
        }


        @SuppressLint({"RtlHardcoded", "SetTextI18n"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each call
            // builds its row from scratch.
            View row = getLayoutInflater().inflate(R.layout.obbetro_itemsettings, parent, false);
            TextView titleP = row.findViewById(R.id.textView1);
            TextView valueP = row.findViewById(R.id.textViewChanging);

            final SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
            // "Arial" is the fallback here. Uppercasing with Locale.ENGLISH turns it into ARIAL,
            // independent of the device locale, for the asset path below.
            String storedFontFace = prefs.getString("fontFace", "Arial");

            // For example, a stored "PDMS_ISLAMICFONT" loads "Fonts/PDMS_ISLAMICFONT.TTF". The
            // face is created again on every call.
            typeface = Typeface.createFromAsset(getAssets(),
                    "Fonts/" + storedFontFace.toUpperCase(Locale.ENGLISH) + ".TTF");


            // Rows 0 to 4 share the title styling: the stored font with right gravity. They differ
            // in how the value column is filled.
            switch (position) {

                case 0:
                    titleP.setTypeface(typeface);
                    titleP.setGravity(Gravity.RIGHT);
                    titleP.setText(settingTitles[position]);

                    fontSize = prefs.getInt("fontSize", 25);
                    valueP.setText("[" + fontSize + "]");


                    // Same ladder as the title in onCreate, with the value text one step smaller
                    // than the row title. For example, 1080x1920 gives 25 and 20.
                    if (screenWidth >= 750 && screenHeight >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if (screenHeight >= 750 && screenWidth >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024)) {
                        titleP.setTextSize(20);
                        valueP.setTextSize(18);
                    } else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800)) {
                        titleP.setTextSize(15);
                        valueP.setTextSize(13);
                    } else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400)) {
                        titleP.setTextSize(13);
                        valueP.setTextSize(12);
                    } else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320)) {
                        titleP.setTextSize(12);
                        valueP.setTextSize(10);
                    }
                    break;

                case 1:
                    titleP.setTypeface(typeface);
                    titleP.setGravity(Gravity.RIGHT);
                    titleP.setText(settingTitles[position]);

                    // Shows the stored name exactly as stored, without the uppercasing used for
                    // the asset path.
                    valueP.setText("[" + storedFontFace + "]");

                    if (screenWidth >= 750 && screenHeight >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if (screenHeight >= 750 && screenWidth >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024)) {
                        titleP.setTextSize(20);
                        valueP.setTextSize(18);
                    } else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800)) {
                        titleP.setTextSize(15);
                        valueP.setTextSize(13);
                    } else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400)) {
                        titleP.setTextSize(13);
                        valueP.setTextSize(12);
                    } else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320)) {
                        titleP.setTextSize(12);
                        valueP.setTextSize(10);
                    }
                    break;


                case 2:

                    titleP.setTypeface(typeface);
                    titleP.setGravity(Gravity.RIGHT);
                    titleP.setText(settingTitles[position]);

                    int currentFontColor = prefs.getInt("fontColorNew", -9294571);

                    // Text and background get the same colour, so the value column shows a solid
                    // swatch of the stored text colour.
                    valueP.setText("Text     Color");
                    valueP.setBackgroundColor(currentFontColor);
                    valueP.setTextColor(currentFontColor);


                    if (screenWidth >= 750 && screenHeight >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if (screenHeight >= 750 && screenWidth >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024)) {
                        titleP.setTextSize(20);
                        valueP.setTextSize(18);
                    } else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800)) {
                        titleP.setTextSize(15);
                        valueP.setTextSize(13);
                    } else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400)) {
                        titleP.setTextSize(13);
                        valueP.setTextSize(12);
                    } else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320)) {
                        titleP.setTextSize(12);
                        valueP.setTextSize(10);
                    }

                    break;
                case 3:
                    titleP.setTypeface(typeface);
                    titleP.setGravity(Gravity.RIGHT);
                    titleP.setText(settingTitles[position]);

                    int currentBackgroundColor = prefs.getInt("BackGroundColorNew", -792369);

                    valueP.setText("[" + settingValues[position] + "]");
                    // This text replaces the bracketed value set on the previous line. With
                    // matching text and background colours, the row shows a swatch of the stored
                    // background colour.
                    valueP.setText("TextBGColor");
                    valueP.setBackgroundColor(currentBackgroundColor);
                    valueP.setTextColor(currentBackgroundColor);


                    if (screenWidth >= 750 && screenHeight >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if (screenHeight >= 750 && screenWidth >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024)) {
                        titleP.setTextSize(20);
                        valueP.setTextSize(18);
                    } else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800)) {
                        titleP.setTextSize(15);
                        valueP.setTextSize(13);
                    } else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400)) {
                        titleP.setTextSize(13);
                        valueP.setTextSize(12);
                    } else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320)) {
                        titleP.setTextSize(12);
                        valueP.setTextSize(10);
                    }
                    break;


                case 4:

                    titleP.setTypeface(typeface);
                    titleP.setGravity(Gravity.RIGHT);
                    titleP.setText(settingTitles[position]);

                    // Read from preferences on each draw, with the same fallback of 5 that
                    // onCreate and the margin dialog use.
                    lineMargin = prefs.getInt("Margin", 5);
                    valueP.setText("[" + lineMargin + "]");


                    if (screenWidth >= 750 && screenHeight >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if (screenHeight >= 750 && screenWidth >= 1200) {
                        titleP.setTextSize(25);
                        valueP.setTextSize(20);
                    } else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024)) {
                        titleP.setTextSize(20);
                        valueP.setTextSize(18);
                    } else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800)) {
                        titleP.setTextSize(15);
                        valueP.setTextSize(13);
                    } else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400)) {
                        titleP.setTextSize(13);
                        valueP.setTextSize(12);
                    } else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320)) {
                        titleP.setTextSize(12);
                        valueP.setTextSize(10);
                    }

                    break;


            }

            // Handled after the switch, which has no case for 5. The generic row is replaced with
            // the checkbox layout.
            if (position == 5) {
                row = getLayoutInflater()
                        .inflate(R.layout.timeoutcheck, parent, false);

                TextView timeOuttitleP = row.findViewById(R.id.arabicsupport);
                timeOuttitleP.setText(settingTitles[position]);
                timeOuttitleP.setTypeface(typeface);
                // Left gravity here, while rows 0 to 4 use right gravity for their titles.
                timeOuttitleP.setGravity(Gravity.LEFT);

                TextView timeOutvalueP = row.findViewById(R.id.textViewChanging);
                // Index 5 of settingValues is not assigned anywhere in this class, so the row
                // shows its initial label.
                timeOutvalueP.setText("[" + settingValues[position] + "]");
                timeOutvalueP.setGravity(Gravity.LEFT);

                if (screenWidth >= 750 && screenHeight >= 1200) {
                    timeOuttitleP.setTextSize(25);
                    timeOutvalueP.setTextSize(20);
                } else if (screenHeight >= 750 && screenWidth >= 1200) {
                    timeOuttitleP.setTextSize(25);
                    timeOutvalueP.setTextSize(20);
                } else if ((screenWidth >= 600 && screenHeight >= 1024) || (screenHeight >= 600 && screenWidth >= 1024)) {
                    timeOuttitleP.setTextSize(20);
                    timeOutvalueP.setTextSize(18);
                } else if ((screenWidth >= 480 && screenHeight >= 800) || (screenHeight >= 480 && screenWidth >= 800)) {
                    timeOuttitleP.setTextSize(15);
                    timeOutvalueP.setTextSize(13);
                } else if ((screenWidth >= 240 && screenHeight >= 400) || (screenHeight >= 240 && screenWidth >= 400)) {
                    timeOuttitleP.setTextSize(13);
                    timeOutvalueP.setTextSize(12);
                } else if ((screenWidth >= 240 && screenHeight >= 320) || (screenHeight >= 240 && screenWidth >= 320)) {
                    timeOuttitleP.setTextSize(12);
                    timeOutvalueP.setTextSize(10);
                }


                // Found in the freshly inflated row each time row 5 is drawn.
                timeOutCheckBox = (CheckBox) row
                        .findViewById(R.id.checkBox1);
                // Set before the listener is attached, so restoring the checked state does not
                // trigger a preference write.
                timeOutCheckBox.setChecked(screenTimeOutEnabled);
                timeOutCheckBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean isChecked) {
                                // The change is saved immediately without an Ok step, and is
                                // mirrored into AppState.screenTimeoutEnabled.
                                screenTimeOutEnabled = isChecked;
                                AppState.screenTimeoutEnabled = isChecked;
                                SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
                                // Saved straight away under "EnableScrTimeOut", the key onCreate
                                // reads the next time it decides whether to keep the screen on.
                                prefs.edit().putBoolean("EnableScrTimeOut", screenTimeOutEnabled).apply();
                            }
                        });


            }
            // Either the generic row for positions 0 to 4 or the checkbox row for position 5.
            return (row);
        }


    }


}
