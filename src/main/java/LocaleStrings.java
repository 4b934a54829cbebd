/*
 * Loads a binary string bundle from the suite's resources and keeps it in static fields that
 * getString reads by index. readBundle consumes the format in a fixed order: the string list, key
 * and value pairs, indexed string tables, language code and name, seven number-format characters,
 * the unknown-string marker, and an optional alternative locale. getString loads a bundle lazily
 * on first use, through loadLocale. loadLocale tries the full device locale, then its two-letter
 * language, then English. loadResource replaces the bundle with a named one.
 */
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/* ********************************************************************** */
/* Class for loading locale-specific string resources from the LOC file   */
/* stored in the MIDlet suite.                                            */
/* ********************************************************************** */

public final class LocaleStrings
{
  // Locale-specific information that needs to be in a single structure

  private static short[][]  stringIndices;
  private static String[][] stringTables;
  private static String[]   strings;
  private static String[]   keys;
  private static String[]   values;

  /**
   * loaded stays false after a failed attempt, so every later getString call tries to load again.
   */
  private static boolean loaded     = false;
  private static boolean loadFailed = false;

  public static String altLocaleTag     = null;
  public static String altLocaleDisplay = null;
  public static String altLocaleName    = null;
  public static String altLocale        = null;
  public static String unknownString    = "?";

  /**
   * These defaults stay in effect until a bundle is read successfully.
   */
  public static char permilleSign       = '\u2030';
  public static char percentSign        = '%';
  public static char groupSeparator     = ',';
  public static char decimalPoint       = '.';
  public static char decimalSeparator   = '.';
  public static char zeroDigit          = '0';
  public static char minusSign          = '-';
  public static String languageName     = "English";
  public static String languageCode     = "en";


  /**************************************************************************
    Load the locale resource file from JAR.
  **************************************************************************/

  private static void loadLocale()
  {
    try
    {
      InputStream i = null;
      // For a locale such as "fi-FI" the lookups are "/fi-FI.loc", then "/fi.loc", then "/en.loc".
      // The leading slash makes each path absolute, whatever class resolves it.
      String locStr = System.getProperty ("microedition.locale");

      if (locStr != null)
      {
        String locName = "/" + locStr + ".loc";
        i = locName.getClass().getResourceAsStream (locName);

        if ((i == null) && (locStr.length() > 2))
        {
          String lang = "/" + locStr.substring (0, 2) + ".loc";
          i = lang.getClass().getResourceAsStream (lang);
        }
      }
      if (i == null)
      {
        String english = "/en.loc";
        i = english.getClass().getResourceAsStream (english);
      }
      if (i != null)
      {
        // The finally block closes the stream even when readBundle throws. The exception then
        // reaches the outer catch and sets loadFailed.
        try { readBundle (new DataInputStream (i)); } finally { i.close(); }
        loaded = true;
        loadFailed = false;
      }
      else
      {
        loadFailed = true;
      }
    }
    catch (Exception e)
    {
      loadFailed = true;
    }
  }


  /**************************************************************************
    Retrieve and return a locale-specific string. If loading fails, an empty
    string is returned.
  **************************************************************************/

  public static final String getString (int index)
  {
    if (!loaded)
    {
      loadLocale();
      // On failure every lookup returns "". An index outside the loaded array throws
      // ArrayIndexOutOfBoundsException.
      if (loadFailed) { return ""; }
    }
    return strings[index];
  }


  /**************************************************************************
    Load a locale-specific string bundle and initialize locale properties.
  **************************************************************************/

  public static void loadResource (String name)
    throws IOException
  {
    InputStream i = name.getClass().getResourceAsStream (name);
    // A missing resource is reported as IOException, which lets callers such as
    // LanguageScreen.applySettings keep the current bundle.
    if (i == null) { throw new IOException(); }
    try { readBundle (new DataInputStream (i)); } finally { i.close(); }
  }


  /**************************************************************************
    Load a locale-specific string bundle and initialize locale properties.
  **************************************************************************/

  public static void readBundle (DataInput d)
    throws IOException
  {
    try
    {
      /* Read list of localized strings, which are referenced by index */

      int localeStrings         = d.readInt();
      String[] loadedStrings    = new String[localeStrings];

      for (int i = 0; i < localeStrings; i++)
      {
        loadedStrings[i] = d.readUTF();
      }
      // Each section is published only after it has been read completely. A failure part-way
      // leaves later sections from the previous bundle, while earlier sections have already been
      // replaced.
      strings = loadedStrings;

      /* Read key-value pairs into a simple mapping table */

      int localeKvPairs         = d.readInt();
      String[] loadedKeys       = new String[localeKvPairs];
      String[] loadedValues     = new String[localeKvPairs];

      for (int i = 0; i < localeKvPairs; i++)
      {
        loadedKeys[i]   = d.readUTF();
        loadedValues[i] = d.readUTF();
      }
      keys = loadedKeys;
      values = loadedValues;

      /* Read the string tables */

      int localeTables          = d.readInt();
      String[][] loadedTables   = new String[localeTables][];
      short[][] loadedIndices   = new short[localeTables][];

      for (int i = 0; i < localeTables; i++)
      {
        // The table length is one unsigned byte (0 to 255), and each table is followed by length -
        // 1 index bytes. A length of 0 gives a negative array size, and the resulting exception
        // reaches the caller as an IOException.
        int localeTableLength = d.readUnsignedByte();
        String[] newTable     = new String[localeTableLength];

        for (int j = 0; j < localeTableLength; j++)
        {
          newTable[j]         = d.readUTF();
        }

        /* Read the index table of the string table */

        short[] newHashTable  = new short[localeTableLength - 1];

        for (int j = 0; j < localeTableLength - 1; j++)
        {
          newHashTable[j]     = (short)d.readUnsignedByte();
        }
        loadedTables[i]       = newTable;
        loadedIndices[i]      = newHashTable;
      }
      stringIndices       = loadedIndices;
      stringTables        = loadedTables;

      /* Read the language code and name and the number formatting symbols */

      languageCode        = d.readUTF();
      languageName        = d.readUTF();

      // Each symbol is a two-byte Java char, read in exactly this order.
      minusSign           = d.readChar();
      zeroDigit           = d.readChar();
      decimalSeparator    = d.readChar();
      decimalPoint        = d.readChar();
      groupSeparator      = d.readChar();
      percentSign         = d.readChar();
      permilleSign        = d.readChar();
      unknownString       = d.readUTF();

      /* Read the names of the preferred alternative locale (may be null) */

      String altLoc       = d.readUTF();

      // An empty name means no alternative locale follows, and the three extra strings are absent
      // from the stream.
      if (altLoc.length() > 0)
      {
        altLocale         = altLoc;
        altLocaleName     = d.readUTF();
        altLocaleDisplay  = d.readUTF();
        altLocaleTag      = d.readUTF();
      }
      else
      {
        altLocale         = null;
        altLocaleName     = null;
        altLocaleDisplay  = null;
        altLocaleTag      = null;
      }
      // Setting loaded here stops getString from calling loadLocale later and overwriting an
      // explicitly loaded bundle.
      loaded              = true;
      loadFailed          = false;
    }
    catch (IOException e) { throw e; }
    catch (Exception e)   { throw new IOException (e.toString()); }
  }
}
