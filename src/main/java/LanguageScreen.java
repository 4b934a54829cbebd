/*
 * Builds the settings menu as grouped items in a BaseCanvas. Group 0 holds header rows whose
 * Integer value names the option group below them. Groups 1 to 4 hold the choices for locale, help
 * screens, font and memory card. In startup mode only the locale group is built, and picking a
 * locale applies it at once and moves on. Otherwise Save applies every group and Discard leaves
 * without saving. applySettings turns the selected indices into StripApp fields and preference
 * records, and addItem stacks each new item below the previous one using their heights.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/* ********************************************************************** */
/* Settings screen for selecting the language and other preferences.      */
/* ********************************************************************** */

public class LanguageScreen extends BaseScreen implements CommandListener
{
  private boolean startup;
  private int selectedLocale;

  public LanguageScreen (boolean startup)
  {
    super();
    ready = true;

    // At startup, device metrics, layout and commands are set up here, before anything below reads
    // StripApp sizes or commands.
    if (startup)
    {
      DeviceInfo.init (getWidth(), getHeight());
      StripApp.computeLayout();
      StripApp.initCommands (false);
    }

    // Every item uses titleBanner for its image and its height, so the icons must exist before any
    // addItem call.
    if (StripApp.titleBanner == null) { StripApp.buildIcons(); }

    this.startup = startup;
    setCommandListener (this);
    fullscreen = false;

    String localeStr, localeCode;
    localeStr = "";
    localeCode = "";
    String locale = (String)StripApp.getPref ("locale_str");

    if (startup)
    {
      // At startup the right command exits the application. Otherwise the screen offers save, or
      // discard, which leaves without saving.
      setCommands (null, StripApp.startupExitCommand);
    }
    else
    {
      setCommands (StripApp.saveCommand, StripApp.discardCommand);
    }
    labels.addElement (LocaleStrings.getString (42));

    // Append the available locales defined in the application descriptor

    String[] locales = StripApp.splitString (
                    ComeksMIDlet.instance.getAppProperty ("Locales"), ",");

    menuCanvas = new BaseCanvas (false);
    menuCanvas.wrapEnabled = true;
    menuCanvas.centerItems = true;
    // The negative side offset places labels to the left of the screen centre by a scaled 85
    // pixels.
    menuCanvas.sideOffset = -StripApp.scaleWidth (85);
    menuCanvas.originX = 0;
    menuCanvas.originY = StripApp.headerHeight;
    menuCanvas.setArea (StripApp.contentHeight, menuCanvas.originY);
    menuCanvas.setListener (this);
    menuCanvas.scrollX = 0;
    menuCanvas.scrollY = 0;
    menuCanvas.viewY = menuCanvas.originY;
    menuCanvas.viewHeight = StripApp.screenHeight
                          - StripApp.scaleHeight (20);
    menuCanvas.labelX = (StripApp.screenWidth / 2)
                          + menuCanvas.sideOffset;
    menuCanvas.centerX = (StripApp.screenWidth / 2)
                           + (StripApp.titleBanner.getWidth() / 2);
    // The Integer value 1 ties this header to group 1. toggleSelected passes it to
    // isSelectedValue.
    addItem
    (
      StripApp.titleBanner, StripApp.openCommand,
      LocaleStrings.getString (204)+":",
      new Integer (1), 0
    );
    // Only the nine codes below get an entry; any other code in the descriptor is skipped by the
    // continue. The item value is the bare code, which applySettings later turns into a
    // "/code.loc" resource path. The zh, zs and zt entries share the same display label.
    for (int i = 0; i < locales.length; i++)
    {
      if (locales[i].equals ("en"))
      {
        localeStr = "English";
        localeCode = "en";
      }
      else
      if (locales[i].equals ("fi"))
      {
        localeStr = "Suomi";
        localeCode = "fi";
      }
      else
      if (locales[i].equals ("fr"))
      {
        localeStr = "Fran\u00e7ais";
        localeCode = "fr";
      }
      else
      if (locales[i].equals ("de"))
      {
        localeStr = "Deutsch";
        localeCode = "de";
      }
      else
      if (locales[i].equals ("it"))
      {
        localeStr = "Italiano";
        localeCode = "it";
      }
      else
      if (locales[i].equals ("es"))
      {
        localeStr = "Espa\u00f1ol";
        localeCode = "es";
      }
      else
      if (locales[i].equals ("zh"))
      {
        localeStr = "\u4e2d\u6587";
        localeCode = "zh";
      }
      else
      if (locales[i].equals ("zs"))
      {
        localeStr = "\u4e2d\u6587";
        localeCode = "zs";
      }
      else
      if (locales[i].equals ("zt"))
      {
        localeStr = "\u4e2d\u6587";
        localeCode = "zt";
      }
      else
      {
        continue;
      }
      addItem (StripApp.titleBanner,
               StripApp.selectCommand, localeStr, localeCode, 1);
    }
    // The first locale is selected by default. The loop below moves the selection to the stored
    // preference if one matches.
    menuCanvas.setActiveGroup (0);
    menuCanvas.setSelected (1, 0);

    for (int i = 0; i < menuCanvas.itemCount (1); i++)
    {
      // Selects the entry that matches a stored locale preference of at least two characters. i is
      // a position in group 1.
      if (
           ((locale != null) && (locale.length() > 1)) &&
           (locale.equals (menuCanvas.itemAt (1, i).value))
         )
      {
        menuCanvas.setSelected (1, i);
      }
    }
    selectedLocale = menuCanvas.selectedIndex (1);

    if (!startup)
    {
      addItem
      (
        StripApp.titleBanner, StripApp.openCommand,
        LocaleStrings.getString (116)+":",
        new Integer (2), 0
      );
      addItem
      (
        StripApp.titleBanner, StripApp.selectCommand,
        LocaleStrings.getString (29),
        null, 2
      );
      addItem
      (
        StripApp.titleBanner, StripApp.selectCommand,
        LocaleStrings.getString (61),
        null, 2
      );

      // Index 1 is the second choice in group 2. applySettings reads index 1 as help on, so the
      // two places must stay in step.
      if (StripApp.showHelpScreens)
      {
        menuCanvas.setSelected (2, 1);
      }
      else
      {
        menuCanvas.setSelected (2, 0);
      }
    }
    
    if (!startup) {
        
        // The three labels are also used as the item values, but applySettings reads only the
        // selected index (0 small, 1 medium, 2 large).
        String fontArray[];
        fontArray = new String[3];
        fontArray[0] = LocaleStrings.getString (220);
        fontArray[1] = LocaleStrings.getString (206);
        fontArray[2] = LocaleStrings.getString (205);
        
    
    
    addItem
    (
      StripApp.titleBanner, StripApp.openCommand,
      LocaleStrings.getString (195)+":", new Integer (3), 0
    );

    for (int i = 0; i<fontArray.length; i++) {
        addItem (StripApp.titleBanner,
                   StripApp.selectCommand, fontArray[i], fontArray[i], 3);  
    }

      // Any font path other than the small or large one selects index 1, the medium entry.
      if (StripApp.fontPath.equals ("/small_10pt.bmf"))
      {
        menuCanvas.setSelected (3, 0);
      }
      else
      if (StripApp.fontPath.equals ("/large_18pt.bmf"))
      {
        menuCanvas.setSelected (3, 2);
      }
      else
      {
        menuCanvas.setSelected (3, 1);
      }
    }

    if (!startup)
    {
      addItem
      (
        StripApp.titleBanner, StripApp.openCommand,
        LocaleStrings.getString (217)+":",
        new Integer (4), 0
      );
      addItem
      (
        StripApp.titleBanner, StripApp.selectCommand,
        LocaleStrings.getString (211),
        null, 4
      );
      addItem
      (
        StripApp.titleBanner, StripApp.selectCommand,
        LocaleStrings.getString (207),
        null, 4
      );
      // The stored preference is used directly as the selection index in group 4, matching the
      // index that applySettings saves.
      menuCanvas.setSelected (4, StripApp.preferredMemCard);
    }

    if (startup)
    {
      // Startup opens the only header and hands key focus to the locale list, so the user can pick
      // a language at once.
      toggleSelected();
      menuCanvas.setActiveGroup (1);
    }
  }


  /**************************************************************************
    Update the look of the focused group header.
  **************************************************************************/

  private void toggleSelected()
  {
    // The focused header's Integer value names its group. The thumb and highlight are switched to
    // show whether that group is the selected one.
    int selectedIndex = menuCanvas.focusIndex (0);
    MenuItem selectedItem = menuCanvas.itemAt (0, selectedIndex);

    if (menuCanvas.isSelectedValue ((Integer)selectedItem.value))
    {
      menuCanvas.itemAt (0, selectedIndex).thumb = StripApp.progressHighImage;

      if (menuCanvas.itemAt (0, selectedIndex).header)
      {
        menuCanvas.itemAt (0, selectedIndex).highlighted = true;
      }
    }
    else
    {
      menuCanvas.itemAt (0, selectedIndex).thumb = StripApp.sliderThumbImage;

      if (menuCanvas.itemAt (0, selectedIndex).header)
      {
        menuCanvas.itemAt (0, selectedIndex).highlighted = false;
      }
    }
    refresh();
  }


  /**************************************************************************
    Handle the commands of the settings screen.
  **************************************************************************/

  public void commandAction (Command c, Displayable d)
  {
    if (c == StripApp.openCommand)
    {
      toggleSelected();
    }
    // The if for open stands apart from this chain, so open is handled before the chain and
    // matches none of its branches.
    if (c == StripApp.selectCommand)
    {
      // Flips the checked flag of whichever item has focus; refresh then shows the change.
      menuCanvas.focusedItem().setChecked
      (
        !menuCanvas.focusedItem().isChecked()
      );
      refresh();

      if (startup)
      {
        // In startup mode a single selection commits the locale. The program then continues to the
        // pending screen if one is set, or starts a new strip.
        applySettings ();
        StripApp.restartRequested = false;

        if (PendingScreen.screen != null)
        {
          StripApp.pushScreen (PendingScreen.screen);

        }
        else
        {
          StripApp.startNewStrip();
        }
      }
    }
    else
    if (c == StripApp.saveCommand)
    {
      // Settings are applied first, so the new strip is built with the new locale, font and other
      // values.
      applySettings();
      StripApp.startNewStrip();
    }
    else
    if (c == StripApp.discardCommand)
    {
      StripApp.popScreen();
    }
    else
    if (c == StripApp.startupExitCommand)
    {
      ComeksMIDlet.exitApp();
    }
  }


  /**************************************************************************
    Add an item to the list.
  **************************************************************************/

  public void addItem (Image  image, ItemListener listener,
                       String title,  Object value,   int group)
  {
    int offset;
    int groupMembers;
    int rootMembers;

    groupMembers    = menuCanvas.itemCount (group);
    rootMembers     = menuCanvas.itemCount (0);

    // The vertical offset stacks items. The first header sits one banner height down. The first
    // item of an option group goes below the last header. Any later item goes below the previous
    // item of its own group. Each step adds the banner height to the item height.
    if ((group == 0) && (groupMembers == 0))
    {
      offset        = StripApp.titleBanner.getHeight();
    }
    else if (group > 0 && groupMembers == 0)
    {
      offset        = menuCanvas.itemAt (0, rootMembers - 1).itemHeight()
                      + StripApp.titleBanner.getHeight();
    }
    else
    {
      offset        = menuCanvas.itemAt (group, groupMembers - 1).itemHeight()
                      + StripApp.titleBanner.getHeight();
    }

    // Headers get an extra scaled 3 pixels of spacing.
    if (group == 0)
    {
      offset       += StripApp.scaleHeight (3);
    }
    MenuItem i      = new MenuItem
                      (
                        menuCanvas, image, null, null,
                        StripApp.screenWidth / 2,
                        offset,
                        listener, title
                      );
    if (group == 0)
    {
      // rootItems counts headers, so only group 0 items increase it.
      i.header       = true;
      i.thumb        = StripApp.sliderThumbImage;
      i.value        = value;
      menuCanvas.rootItems++;
    }
    else
    {
      i.checkable    = false;
      i.selectable   = true;
      i.setChecked   (false);
      i.group        = group;
      i.value        = value;
      i.thumb        = StripApp.actionIconActiveImage;
    }
    menuCanvas.addItem (i); // Append item

    // The new option keeps the active-action thumb, and the item just before it, if it is also an
    // option, is switched to the checkmark icon. As a result, in each group every option except
    // the last one added shows a checkmark, because a header always follows the last option.
    if ((menuCanvas.size() > 1) && (group != 0))
    {
      i = menuCanvas.itemAt (menuCanvas.size() - 2);

      if ((i != null) && (i.group != 0))
      {
        i.thumb      = StripApp.checkmarkIconImage;
      }
    }
  }


  /**************************************************************************
    Apply the selected settings and store them as preferences.
  **************************************************************************/

  public void applySettings()
  {
    // The selected locale item's value is its code. A missing bundle raises IOException and a null
    // value leads to a NullPointerException. Both are caught, so localeCode changes only after a
    // successful load. initCommands(true) runs after the new strings are loaded, so command labels
    // use the new language.
    String loc = (String)menuCanvas.selectedItem (1).value;

    try
    {
      LocaleStrings.loadResource ("/" + loc + ".loc");
      StripApp.initCommands (true);
      StripApp.localeCode = loc;
    }
    catch (IOException ioe)   { } // try to continue if there's an error
    catch (NullPointerException npe) { } // continue even if there's an error

    if (!startup)
    {
        // Group 2 index 1 means help screens on, matching the order used in the constructor.
        if (menuCanvas.selectedIndex (2) == 1)
        {
            StripApp.showHelpScreens = true;
        }
        else
        {
            StripApp.showHelpScreens = false;
        }
      // Font indices map to resources in the order of the constructor's labels: 0 small, 1 medium,
      // 2 large. Any other index leaves fontPath unchanged.
      if (menuCanvas.selectedIndex (3) == 0)
      {
        StripApp.fontPath = "/small_10pt.bmf";
      }
      else
      if (menuCanvas.selectedIndex (3) == 1)
      {
        StripApp.fontPath = "/medium_145pt.bmf";
      }
      else
      if (menuCanvas.selectedIndex (3) == 2)
      {
        StripApp.fontPath = "/large_18pt.bmf";
      }
      StripApp.preferredMemCard = new Integer (menuCanvas.selectedIndex (4));
    }

    // Write preference records

    try
    {
      // put takes the value first and the key second. The locale is always written; the other
      // preferences are written only outside startup mode. Any failure while writing is ignored,
      // and the StripApp fields set above stay in effect.
      PreferenceStore pf = new PreferenceStore();
      pf.put (StripApp.localeCode, "locale_str");

      if (!startup)
      {
          if (menuCanvas.selectedIndex (2) == 1)
          {
              pf.put ("1", "showhelpscreens");
          }
          else
          {
              pf.put ("0", "showhelpscreens");
          }
        pf.put (StripApp.fontPath, "font");
        pf.put (StripApp.preferredMemCard, "prefer_mem_card");
      }
    }
    catch (Exception e) {  } // Ignore without trapping
  }


  /**************************************************************************
    Re-paint the screen.
  **************************************************************************/

  protected void scheduleRepaint (int x)
  {
    // While the queue thread exists, repaints are queued for the event thread. Otherwise they are
    // painted directly.
    if (StripApp.queueThread != null)
    {
      // enqueue drops the request when the queue already holds more than three entries. A dropped
      // repaint is not retried here.
      EventQueueThread.enqueue (this, x);
    }
    else
    {
      repaintNow (x);
    }
  }


  /**************************************************************************
    Destructor.
  **************************************************************************/

  public void onDismiss() { }
}
