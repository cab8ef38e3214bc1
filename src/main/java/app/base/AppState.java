package app.base;

import java.util.ArrayList;

/**
 * The app's shared state and the book's data: the surah list, the section that the reader shows
 * and the bookmarks.
 */
public class AppState {
    public static final String[] BOOKS = {"", "Quran Commentary"};
    public static String currentBook = BOOKS[1];

    /** Titles as "N. Name"; the surah list shows the part after "N.". */
    public static final String[] surahTitles = {
            "1. Al-Fatihah", "2. Al-Baqarah", "3. Al-Imran", "4. An-Nisa", "5. Al-Ma'idah",
            "6. Al-An'am", "7. Al-A'raf", "8. Al-Anfal", "9. At-Tawbah", "10. Yunus", "11. Hud",
            "12. Yusuf", "13. Ar-Ra'd", "14. Ibrahim", "15. Al-Hijr", "16. An-Nahl", "17. Al-Isra",
            "18. Al-Kahf", "19. Maryam", "20. Ta-Ha", "21. Al-Anbiya", "22. Al-Hajj",
            "23. Al-Mu'minun", "24. An-Nur", "25. Al-Furqan", "26. Ash-Shu'ara", "27. An-Naml",
            "28. Al-Qasas", "29. Al-Ankabut", "30. Ar-Rum", "31. Luqman", "32. As-Sajdah",
            "33. Al-Ahzab", "34. Saba", "35. Fatir", "36. Ya-Sin", "37. As-Saffat", "38. Sad",
            "39. Az-Zumar", "40. Ghafir", "41. Fussilat", "42. Ash-Shura", "43. Az-Zukhruf",
            "44. Ad-Dukhan", "45. Al-Jathiyah", "46. Al-Ahqaf", "47. Muhammad", "48. Al-Fath",
            "49. Al-Hujurat", "50. Qaf", "51. Adh-Dhariyat", "52. At-Tur", "53. An-Najm",
            "54. Al-Qamar", "55. Ar-Rahman", "56. Al-Waqi'ah", "57. Al-Hadid", "58. Al-Mujadilah",
            "59. Al-Hashr", "60. Al-Mumtahanah", "61. As-Saff", "62. Al-Jumu'ah",
            "63. Al-Munafiqun", "64. At-Taghabun", "65. At-Talaq", "66. At-Tahrim", "67. Al-Mulk",
            "68. Al-Qalam", "69. Al-Haqqah", "70. Al-Ma'arij", "71. Nuh", "72. Al-Jinn",
            "73. Al-Muzzammil", "74. Al-Muddaththir", "75. Al-Qiyamah", "76. Al-Insan",
            "77. Al-Mursalat", "78. An-Naba", "79. An-Nazi'at", "80. Abasa", "81. At-Takwir",
            "82. Al-Infitar", "83. Al-Mutaffifin", "84. Al-Inshiqaq", "85. Al-Buruj",
            "86. At-Tariq", "87. Al-A'la", "88. Al-Ghashiyah", "89. Al-Fajr", "90. Al-Balad",
            "91. Ash-Shams", "92. Al-Layl", "93. Ad-Duha", "94. Ash-Sharh", "95. At-Tin",
            "96. Al-Alaq", "97. Al-Qadr", "98. Al-Bayyinah", "99. Az-Zalzalah", "100. Al-Adiyat",
            "101. Al-Qari'ah", "102. At-Takathur", "103. Al-Asr", "104. Al-Humazah", "105. Al-Fil",
            "106. Quraysh", "107. Al-Ma'un", "108. Al-Kawthar", "109. Al-Kafirun", "110. An-Nasr",
            "111. Al-Masad", "112. Al-Ikhlas", "113. Al-Falaq", "114. An-Nas"
    };

    /** Section count of each surah, by its 1-based number; index 0 is unused. */
    public static final int[] ayatCounts = {
            0, 1, 15, 10, 9, 6, 9, 11, 4, 7, 6, 7, 6, 3, 3, 5, 7, 6, 6, 5, 7, 6, 4, 6, 4, 4, 12, 5,
            5, 4, 3, 2, 2, 4, 3, 3, 5, 10, 5, 4, 5, 3, 3, 5, 3, 2, 2, 2, 2, 1, 3, 3, 3, 4, 3, 4, 5,
            2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 3, 3, 3, 2, 2, 1, 3, 2, 2, 3, 2, 3, 3, 2, 1, 2, 2, 2,
            1, 1, 2, 2, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };

    /** File name (without ".bok") of each surah's chapter file. */
    public static final String[] fileNames = new String[surahTitles.length];

    static {
        for (int i = 0; i < fileNames.length; i++) {
            fileNames[i] = "" + (i + 1);
        }
    }

    /** Index 1 names the chapter folder on external storage and on the download server. */
    public static final String[] folderNames = {"", "Obbetro_IbneKathir_English"};
    /** Index 1 allows downloading every chapter. */
    public static boolean[] flags = {false, true};
    public static boolean chapterFlag;
    public static boolean useExternalStorage;

    /** The 0-based surah, section and page that the section list and the reader show. */
    public static int surahIndex;
    public static int ayatIndex;
    public static int pageIndex;
    public static String currentText = "";

    /** Entries are "book:surah:section:description", all numbers 1-based. */
    public static ArrayList<String> bookmarks = new ArrayList<String>();
    public static ArrayList<String> alternateBookmarks = new ArrayList<String>();
    public static boolean useAlternateBookmarks;
    public static int bookmarklistIndex;
    public static Boolean isBookmarkRead = Boolean.FALSE;

    /** False keeps the screen on ("EnableScrTimeOut" in MY_SHARED_PREF). */
    public static boolean screenTimeoutEnabled = true;
    public static boolean isArabic;
    public static boolean useIslamicFont;
    public static boolean numberedSections;
    public static boolean initialized;
    public static boolean skipReload;
}
