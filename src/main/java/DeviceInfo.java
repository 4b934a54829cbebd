/*
 * Fills a static table of device properties by parsing the bundled devices.xml, then works out the
 * screen size that the rest of the program reads from the public static fields. A forced width or
 * height from the table wins over the defaults passed to init. A two-value SEMC-Screen-Size entry
 * in the application descriptor overrides both. init must run before getProperty, getInt or
 * getBoolean, because the table is null until then.
 */
import java.io.IOException;
import java.util.Hashtable;

/* ********************************************************************** */
/* Class for retrieving device-specific information from the device model */
/* file.                                                                  */
/* ********************************************************************** */

public class DeviceInfo
{
  /* Public device properties */

  public static int    screenWidth   = 0;
  public static int    screenHeight  = 0;
  public static String platform      = "Unknown";
  public static String platformInfo  = "Unknown";

  /* The internal string table where device-specific properties are stored */

  private static Hashtable properties;


  /**************************************************************************
    Initialize the properties table.
  **************************************************************************/

  public static void init (int defaultWidth, int defaultHeight)
  {
    properties       = new Hashtable();
    // System.getProperty returns null when the platform does not define this key, so platform can
    // be null after init.
    platform         = System.getProperty ("microedition.platform");

    DeviceHandler dh = new DeviceHandler (properties);
    XmlParser     xp = new XmlParser (dh);

    // A read failure is ignored. The table keeps whatever the handler had stored before the error.
    try
    {
      xp.parse
      (
        ComeksMIDlet.instance
                 .getClass()
                 .getResourceAsStream ("/devices.xml")
      );
    }
    catch (IOException e) { }

    // manufacturer and model are read from the handler after parsing, so they reflect whatever it
    // collected from the file.
    platformInfo = (dh.manufacturer + " " + dh.model);
    
    // getInt returns 0 for a missing or non-numeric entry, so any value below 1 falls back to the
    // caller's default.
    if ((screenHeight = DeviceInfo.getInt ("forceheight")) < 1)
    {
      screenHeight = defaultHeight;
    };

    if ((screenWidth = DeviceInfo.getInt ("forcewidth")) < 1)
    {
      screenWidth = defaultWidth;
    };

    /* If application descriptor contains sems-screen-size, override defaults */

    String screen_size = ComeksMIDlet.instance.getAppProperty ("SEMC-Screen-Size");

    if ((screen_size != null) && (screen_size.length() > 0))
    {
      String[] screen = StripApp.splitString (screen_size.trim(), ",");

      if (screen.length == 2)
      {
        // Width is assigned before height is parsed. If the second value fails to parse,
        // screenWidth keeps the new value and screenHeight keeps its earlier one.
        try
        {
          screenWidth = Integer.parseInt     (screen[0]);
          screenHeight = Integer.parseInt    (screen[1]);
        }
        catch (Exception e) { }
      }
    }
  }


  /**************************************************************************
    Retrieve and return a device-specific property.
  **************************************************************************/

  public static String getProperty (String property)
  {
    return (String)properties.get (property);
  }


  /**************************************************************************
    Retrieve and return a device-specific property as an integer.
  **************************************************************************/

  public static int getInt (String property)
  {
    try
    {
      // A missing key gives parseInt a null argument. That throws, and the catch turns it into 0.
      return Integer.parseInt (getProperty (property));
    }
    catch (Exception e) { return 0; }
  }


  /**************************************************************************
    Retrieve and return a device-specific property as a boolean.
  **************************************************************************/

  public static boolean getBoolean (String feature)
  {
    try
    {
      // The result is true only for the exact string "true". A missing key throws on the null
      // reference and yields false.
      return getProperty (feature).equals ("true");
    }
    catch (Exception e) { return false; }
  }
}
