import javax.microedition.lcdui.Displayable;

/**
 * A screen that StripApp can push: a BaseScreen, or a plain lcdui screen that returns itself.
 */
public interface Screen {
	/**
	 * A plain lcdui screen returns itself.
	 */
	public Displayable getDisplayable();
}
