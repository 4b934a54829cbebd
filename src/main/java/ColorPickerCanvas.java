/*
 * Shows a grid of 18 by 12 colour cells on a canvas, lets the user move a cursor over them with
 * the arrow keys, and reports the colour under the cursor. The constructor fills three 117-entry
 * component ramps, and colorAt reads them by column and shifts the result by a row-dependent gray
 * amount. createPalette renders every cell once into an off-screen image and creates the cursor
 * item, so it must run before paint or handleKey. After that, paint only copies the image, and
 * getSelectedColor uses colorAt again, so the value it returns matches the painted cell.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* ********************************************************************** */
/**
  Class for selecting a color from a grid of colors presented in a canvas.
*/
/* ********************************************************************** */

public class ColorPickerCanvas extends BaseCanvas
{
  private int columns = 18;
  private int rows    = 12;
  private int selRow  = 0;
  private int selCol  = 0;
  int step = 18;
  /**
   * With step 18 this gives 13 * 18 / 2 = 117 entries: six 18-entry hue segments (indices 0 to
   * 107) followed by a short tail.
   */
  int rampLength = 13 * step / 2;
  private Image palette = null;
  private MenuItem cursor;
  /**
   * Cell sizes come from one row and one column more than the grid has, which leaves a margin. For
   * example, a 240-pixel-wide screen gives 240 / 19 = 12-pixel cells and a 216-pixel palette.
   */
  int cellHeight;
  int cellWidth;
  int [] redRamp;
  int [] greenRamp;
  int [] blueRamp;


  /**************************************************************************
    Create the color value ramps from which the palette will be rendered.
  **************************************************************************/

  public ColorPickerCanvas()
  {
    super (false);

    setArea (StripApp.contentHeight, StripApp.headerHeight);
    viewY = StripApp.headerHeight;
    viewHeight = StripApp.contentHeight;
    originY = StripApp.headerHeight;
    cellHeight = StripApp.contentHeight / (rows + 1);
    cellWidth = (StripApp.screenWidth / (columns + 1));
    redRamp   = new int[rampLength];
    greenRamp = new int[rampLength];
    blueRamp  = new int[rampLength];

    // Each pass writes one position in every segment: zero, rising (i * 255 / 18, for example i =
    // 9 gives 127), falling (indexed from the segment end), or full 255. The three ramps are
    // offset so that together they cycle through the hues.
    for (int i = 0; i < step; i ++)
    {
      blueRamp [i + 1 * step] =   0;
      blueRamp [i + 0 * step] =   0;
      greenRamp[i + 5 * step] =   0;
      greenRamp[i + 4 * step] =   0;
      redRamp  [i + 3 * step] =   0;
      redRamp  [i + 2 * step] =   0;

      blueRamp [6 * step - i] = i * 255 / step;
      blueRamp [i + 2 * step] = i * 255 / step;
      greenRamp[4 * step - i] = i * 255 / step;
      greenRamp[i + 0 * step] = i * 255 / step;
      redRamp  [i + 4 * step] = i * 255 / step;
      redRamp  [2 * step - i] = i * 255 / step;

      blueRamp [i + 4 * step] = 255;
      blueRamp [i + 3 * step] = 255;
      greenRamp[i + 2 * step] = 255;
      greenRamp[i + 1 * step] = 255;
      redRamp  [6 * step - i] = 255;
      redRamp  [i + 0 * step] = 255;

      if (i < step)
      {
        // These writes come after the segment writes in the same pass, so indices 107 to 115 end
        // up as mid-gray 0x7f in all three ramps. Index 116 is never written and keeps the array
        // default of 0.
        redRamp  [i / 2 + 6 * step - 1] = 0x7f;
        greenRamp[i / 2 + 6 * step - 1] = 0x7f;
        blueRamp [i / 2 + 6 * step - 1] = 0x7f;
      }
    }
  }


  /**************************************************************************
    Retrieve the color at the selected position in the palette.
  **************************************************************************/

  private int colorAt (int c, int r)
  {
    // The row sets a brightness shift of (r + 1) * (510 / 13) - 255 = (r + 1) * 39 - 255. Row 0
    // gives -216, so subtracting it brightens the colour. Row 11 gives 213, which darkens it.
    int gray = (r + 1) * (
                     510 / (rows + 1))
                     - 255;
    // Columns are read in reverse and scaled onto the ramp. Column 17 maps to index 0 (pure red
    // before the shift), and column 0 maps to 117 * 17 / 18 = 110, which is in the gray tail.
    int cc = columns - c - 1;
    int red   = (redRamp  [rampLength * cc / columns] - gray);
    int green = (greenRamp[rampLength * cc / columns] - gray);
    int blue  = (blueRamp [rampLength * cc / columns] - gray);

    // The shift can push a component outside 0 to 255; for example 255 + 216 = 471 in row 0.
    // Clamping keeps each component within 8 bits before packing.
    if (red   < 0) { red   = 0; }
    if (red   > 0xFF) { red   = 0xFF; }
    if (green < 0) { green = 0; }
    if (green > 0xFF) { green = 0xFF; }
    if (blue  < 0) { blue  = 0; }
    if (blue  > 0xFF) { blue  = 0xFF; }

    // Red goes into bits 8 to 15, green into bits 16 to 23 and blue into bits 0 to 7, exactly as
    // the shifts state.
    return (red << 8) | (green << 16) | (blue << 0);
  }


  /**************************************************************************
    Create the palette image and render it in the display.
  **************************************************************************/

  public void createPalette (int currentColor)
  {
    // The image is exactly columns * cellWidth by rows * cellHeight pixels. originX centres it
    // horizontally.
    this.layoutItems();
    palette = Image.createImage (columns * cellWidth, rows * cellHeight);
    originX = (StripApp.screenWidth - palette.getWidth()) / 2;
    Graphics g = palette.getGraphics();

    g.setColor (255, 0, 0);
    g.fillRect (0, 0, palette.getWidth(), palette.getHeight());

    for (int r = 0; r < rows; r++)
    {
      for (int c = 0; c < columns; c++)
      {
        g.setColor (colorAt (c, r));
        g.fillRect (c * cellWidth, r * cellHeight, cellWidth, cellHeight);
      }
    }
    // The cursor image is a bevelled frame with a smaller glow laid over it, inset by 2 pixels on
    // each side.
    Image bevel = ImageEffects.bevel (cellWidth, cellHeight, 0,
                 new ColorValue (-33024),
                 new ColorValue (-16777216),
                 new ColorValue (-16777216));
    Image glow = ImageEffects.bevel (cellWidth - 4, cellHeight - 4, 100,
                 new ColorValue (-16777216),
                 new ColorValue (-855671040),
                 new ColorValue (0));
    Image cursorImage = ImageEffects.overlay (bevel, glow, 2, 2);

    // The cursor is created here and nowhere else, so handleKey depends on createPalette having
    // run first.
    cursor = new MenuItem
                       (
                         this, cursorImage, null, null,
                         cellWidth / 2, cellHeight / 2,
                         StripApp.selectCommand, ""
                       );
    addItem (cursor);
  }


  /**************************************************************************
    Paint the palette into the canvas.
  **************************************************************************/

  public void paint (Graphics g)
  {
    // The palette is drawn first, so super.paint draws the cursor item on top of it.
    g.drawImage (palette, originX, originY, 0);
    super.paint (g);
  }


  /**************************************************************************
    Handle cursor-keys for moving the color selection around the grid.
  **************************************************************************/

  public void handleKey (int keyCode)
  {
    switch (keyCode)
    {
      case Canvas.UP   : { selRow--; break; }
      case Canvas.DOWN : { selRow++; break; }
      case Canvas.RIGHT: { selCol++; break; }
      case Canvas.LEFT : { selCol--; break; }
      // FIRE falls through into KEY_NUM5, so both keys only refresh the display and leave the
      // selection unchanged.
      case Canvas.FIRE : { } // fall-through
      case Canvas.KEY_NUM5:
      {
        refresh();
        break;
      }
    }
    // The wrap works in both directions. LEFT from column 0 gives -1 + 18 = 17, and DOWN from row
    // 11 gives 12 % 12 = 0.
    if (selCol < 0) { selCol += columns; }
    if (selRow < 0) { selRow += rows; }
    selCol = selCol % columns;
    selRow = selRow % rows;
    cursor.setX ((selCol * cellWidth));
    cursor.setY (selRow * cellHeight);
  }


  /**************************************************************************
    Get the RGB value of the selected color (8 bits per component).
  **************************************************************************/

  public int getSelectedColor()
  {
    return colorAt (selCol, selRow);
  }
}
