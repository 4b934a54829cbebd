/*
 * Holds the program's shared state in static fields and sets it up in a fixed order. initialize
 * reads device properties and stored preferences, computes layout from the screen size, builds
 * localized commands and starts a background queue thread. Screens are shown through a stack
 * capped at four entries, and most show methods drop mainCanvas and request garbage collection
 * before pushing. buildIcons and buildImages draw shared images with ImageEffects from the layout
 * values, so computeLayout has to run first. Each preference read or write uses a new
 * PreferenceStore and turns any failure into null or false.
 */
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends DeviceInfo, so screenWidth and screenHeight are reached here as StripApp statics; the
 * layout and scaling helpers below read them.
 */
public class StripApp extends DeviceInfo {

	/**
	 * Also serves as the marker initCommands checks to tell whether commands were already built.
	 */
	public static ItemListener startupExitCommand;
	public static ItemListener backCommand;
	public static ItemListener saveCommand;
	public static ItemListener dismissHelpCommand;
	public static ItemListener selectCommand;
	public static ItemListener openCommand;
	public static ItemListener discardCommand;
	public static ItemListener pasteCommand;
	public static ItemListener shareCommand;
	public static ItemListener rotateCommand;
	public static ItemListener cropCommand;
	public static ItemListener filterCommand;
	public static ItemListener resizeCommand;
	public static ItemListener exportCommand;
	public static ItemListener importCommand;
	public static ItemListener printCommand;
	public static ItemListener nextStepCommand;
	public static ItemListener settingsCommand;
	public static ItemListener undoCommand;
	public static ItemListener redoCommand;
	public static ItemListener previewCommand;
	public static ItemListener closeCommand;
	public static ItemListener confirmCommand;
	public static ItemListener nextCommand;
	public static ItemListener previousCommand;
	public static ItemListener keepBackgroundCommand;
	public static ItemListener colorCommand;
	public static ItemListener takePhotoCommand;
	public static ItemListener imageFileCommand;
	public static ItemListener searchCommand;
	public static ItemListener cancelCommand;
	public static ItemListener themeCommand;
	public static ItemListener moveCommand;
	public static ItemListener resetCommand;
	public static ItemListener exitCommand;
	public static ItemListener continueCommand;
	public static ItemListener captureCommand;
	/**
	 * A parent command whose addItem list holds nextCommand, confirmCommand and
	 * exitProgramCommand, in that order.
	 */
	public static ItemListener menuCommands;
	/**
	 * Filled with the values 1 to 37 by initialize, but only when still null, so a list set
	 * earlier is kept.
	 */
	public static Vector frameIndexes;
	public static String fontPath;
	/**
	 * Divisor used by scaleRounded; buildIcons switches it between 10 and 40, and buildImages sets
	 * it back to 10 before scaling.
	 */
	private static int unitScale;
	public static int headerHeight;
	public static int footerTop;
	public static int contentHeight;
	public static int topBarHeight;
	public static int bodyWidth;
	public static int bodyHeight;
	public static int scrollOffset;
	public static int gapSmall;
	public static int gapMedium;
	public static int borderWidth;
	public static int cellWidth;
	public static int cellHeight;
	public static int gridColumns;
	public static int gridRows;
	public static int listHeight;
	public static int margin;
	public static int thumbsPerRow;
	public static int thumbWidth;
	public static int thumbHeight;
	public static int statusY;
	public static int buttonY;
	/**
	 * Per-screen vertical offset: each show method sets it before pushing, and computeLayout
	 * resets it to 0.
	 */
	public static int animOffset;
	public static int bottomY;
	public static int centerX;
	public static int infoY;
	/**
	 * Starts at 6 and is replaced by the "framecount" device property; any value below 1 falls
	 * back to 6.
	 */
	public static int frameCount;
	public static int queueThreadsRunning;
	public static final SettingsStore settingsStore;
	public static final AppRegistry appRegistry;
	public static boolean showHelpScreens;
	public static ItemListener exitProgramCommand;
	public static MainCanvas mainCanvas;
	public static Image logoBig;
	public static Image[] menuIcons;
	public static HelpScreen editorScreen;
	public static ProjectList projectList;
	public static Image splashImage;
	public static Image titleBanner;
	public static Image frameHighlightImage;
	public static Image largeButtonImage;
	public static Image largeButtonBarImage;
	public static Image darkButtonImage;
	public static Image headerOverlayImage;
	public static Image sliderThumbImage;
	public static Image shadowLeftImage;
	public static Image shadowRightImage;
	public static Image topShadowImage;
	public static Image bottomShadowImage;
	public static Image frameShadowImage;
	public static Image progressHighImage;
	public static final Image folderIcon;
	public static Vector recentStrips;
	public static Vector selectedStrips;
	public static String currentStripName;
	public static String defaultStripName;
	public static Display display;
	/**
	 * Holds Screen objects with the current one on top; pushScreen drops the oldest entries beyond
	 * four.
	 */
	public static Stack screenStack;
	public static StateManager stateManager;
	public static String stripFilePrefix;
	public static String frameBackgroundPrefix;
	public static int[] stripWidths;
	public static int[] stripHeights;
	public static boolean loadingContacts;
	public static String[] galleryFolders;
	public static boolean isBusy;
	public static String saveFolder;
	public static int pendingCount;
	public static EventQueueThread queueThread;
	public static boolean scanning;
	public static Vector pendingRequests;
	public static Vector photoList;
	public static boolean autoSaveEnabled;
	/**
	 * Upper-case digit table, index 0 to 15.
	 */
	public static final char[] hexDigits;
	/**
	 * Default that initialize replaces with the stored "frame_bg" preference when one exists.
	 */
	public static int frameBackground;
	public static String localeCode;
	/**
	 * Index into galleryFolders; initialize clamps it to 0 or 1 and then to the last valid index.
	 */
	public static Integer preferredMemCard;
	public static boolean restartRequested;
	/**
	 * Query fragment built once in initialize from the cell size and locale, so later layout
	 * changes do not update it.
	 */
	public static String dimensionQuery;
	public static Image actionIconImage;
	public static Image actionIconActiveImage;
	public static Image checkmarkIconImage;
	/**
	 * The three offsets come from device properties and are added to y by drawTruncatedText
	 * according to the anchor.
	 */
	public static int textTopOffset;
	public static int textCenterOffset;
	public static int textBottomOffset;
	// Progress marker of initialize(), advanced step by step
	public static int initStage;
	static {
		frameBackground = 16777215;
		// loadImage returns null when the resource cannot be read, so this can be null.
		folderIcon = loadImage("/folder_icon.png");
		defaultStripName = "Untitled";
		screenStack = new Stack();
		frameCount = 6;
		settingsStore = new SettingsStore();
		appRegistry = new AppRegistry();
		showHelpScreens = false;
		projectList = null;
		isBusy = false;
		photoList = null;
		autoSaveEnabled = true;
		hexDigits = "0123456789ABCDEF".toCharArray();
		localeCode = "";
		// Temporary value only; initialize overwrites it from the preference or with 0.
		preferredMemCard = new Integer(1);
		restartRequested = false;
		initStage = 0;
		// Matches the default scale of 10 that scaleRounded expects before buildIcons changes it.
		unitScale = 10;
		stripFilePrefix = "comeks_strip_";
		frameBackgroundPrefix = "frame_background_";
	}
	/**
	 * Each numbered step depends on values set by earlier ones: the text offsets and layout come
	 * first, the locale loads before commands take their labels, and dimensionQuery uses the cell
	 * size and locale code.
	 */
	public static void initialize(){
		textTopOffset = DeviceInfo.getInt("drawstringtopoffset");
		textCenterOffset = DeviceInfo.getInt("drawstringvcenteroffset");
		textBottomOffset = DeviceInfo.getInt("drawstringbottomoffset");
		// After a failure initStage keeps the last step reached; 16 means the method ran to the
		// end, and the values 4, 5 and 15 are never used.
		initStage = 1;
		StripApp.computeLayout();
		initStage = 2;
		StripApp.resolveFolders();
		initStage = 3;
		// A missing or invalid property is read as below 1 here, so frameCount returns to 6.
		StripApp.frameCount = DeviceInfo.getInt("framecount");
		if (StripApp.frameCount < 1) {
			StripApp.frameCount = 6;
		}
		Integer frameBg = (Integer)StripApp.getPref("frame_bg");
		if (frameBg != null) {
			StripApp.frameBackground = frameBg;
		}
		initStage = 6;
		// A code of two or more characters loads "/" + code + ".loc", for example "/de.loc"; a
		// null or one-character code, or a failing load, sets "en" without loading anything.
		StripApp.localeCode = (String)StripApp.getPref("locale_str");
		if (StripApp.localeCode != null && StripApp.localeCode.length() > 1) {
			try {
				LocaleStrings.loadResource("/" + StripApp.localeCode + ".loc");
			} catch (Exception e) {
				StripApp.localeCode = "en";
			}
		}
		else {
			StripApp.localeCode = "en";
		}
		initStage = 7;
		// Loaded and committed before the commands and screens that may read the settings.
		StripApp.settingsStore.load();
		StripApp.settingsStore.commit();
		initStage = 8;
		// Runs after the locale resource so the labels come from the chosen language; without
		// force it does nothing once the commands exist.
		initCommands(false);
		initStage = 9;
		// Falls back to the bundled font resource when no "font" preference is stored.
		StripApp.fontPath = (String)StripApp.getPref("font");
		if (StripApp.fontPath == null) {
			StripApp.fontPath = "/medium_145pt.bmf";
		}
		initStage = 10;
		// A missing value becomes 0, negatives become 0 and values above 1 become 1. If
		// galleryFolders has one entry, a stored 1 is then lowered to 0, because 1 is not below
		// the length 1.
		StripApp.preferredMemCard = (Integer)StripApp.getPref("prefer_mem_card");
		if (StripApp.preferredMemCard == null) {
			StripApp.preferredMemCard = new Integer(0);
		}
		if (StripApp.preferredMemCard < 0) {
			StripApp.preferredMemCard = new Integer(0);
		}
		if (StripApp.preferredMemCard > 1) {
			StripApp.preferredMemCard = new Integer(1);
		}
		if (StripApp.galleryFolders != null && StripApp.galleryFolders.length <= StripApp.preferredMemCard) {
			StripApp.preferredMemCard = new Integer(StripApp.galleryFolders.length - 1);
		}
		initStage = 11;
		// Help screens are on only when the stored string parses to exactly 1; any other text, or
		// a parse failure, leaves them off.
		String showHelp = (String)StripApp.getPref("showhelpscreens");
		StripApp.showHelpScreens = false;
		if (showHelp != null) {
			try {
				if (Integer.parseInt(showHelp) == 1) {
					StripApp.showHelpScreens = true;
				}
			}
			catch (Exception ex2) {}
		}
		initStage = 12;
		if (StripApp.frameIndexes == null) {
			StripApp.frameIndexes = new Vector();
			final int[] indexes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37 };
			for (int i = 0; i < indexes.length; ++i) {
				StripApp.frameIndexes.addElement(new Integer(indexes[i]));
			}
		}
		initStage = 13;
		// The request list and the scanning flag are reset before the queue thread starts, so the
		// thread sees an empty list from its first run.
		StripApp.pendingRequests = new Vector();
		StripApp.scanning = false;
		StripApp.queueThread = new EventQueueThread();
		StripApp.queueThread.start();
		initStage = 14;
		// On a 240 by 320 screen with locale "en" this gives "&wi=77&he=57&loc=en", since
		// computeLayout sets cellWidth to 77 and cellHeight to 57.
		StripApp.dimensionQuery = "&wi=" + StripApp.cellWidth + "&he=" + StripApp.cellHeight + "&loc=" + StripApp.localeCode;
		// Contacts load in a background thread only when "nopim" is false and "loadcontactsinbg"
		// is true.
		if (!DeviceInfo.getBoolean("nopim") && DeviceInfo.getBoolean("loadcontactsinbg")) {
			new ContactLoader().start();
		}
		initStage = 16;
	}
	public static void setDisplay(final Display display) {
		StripApp.display = display;
	}
	/**
	 * Returns null before setDisplay has run or when the stack is empty; otherwise returns the top
	 * entry without removing it.
	 */
	public static Screen currentScreen() {
		if (StripApp.display == null) {
			return null;
		}
		try {
			return (Screen)StripApp.screenStack.peek();
		}
		catch (EmptyStackException e) {
			return null;
		}
	}
	/**
	 * Needs setDisplay to have run first. When a fifth screen is pushed, index 0 (the oldest, at
	 * the bottom) is removed, so popScreen can return at most three screens back. BaseScreen
	 * instances are prepared, refreshed and laid out before they are shown.
	 */
	public static void pushScreen(final Screen screen) {
		StripApp.screenStack.push(screen);
		while (StripApp.screenStack.size() > 4) {
			StripApp.screenStack.removeElementAt(0);
		}
		if (screen instanceof BaseScreen) {
			((BaseScreen)screen).prepare();
			((BaseScreen)screen).refresh();
			((BaseScreen)screen).relayout();
		}
		StripApp.display.setCurrent(screen.getDisplayable());
	}
	/**
	 * Removes the top screen and shows the one below after preparing it again. When only one
	 * screen was on the stack, peek throws, the exception is swallowed, the stack is left empty
	 * and the display keeps its current screen.
	 */
	public static void popScreen() {
		try {
			StripApp.screenStack.pop();
			final Screen screen = (Screen)StripApp.screenStack.peek();
			if (screen instanceof BaseScreen) {
				((BaseScreen)screen).prepare();
				((BaseScreen)screen).refresh();
				((BaseScreen)screen).relayout();
			}
			StripApp.display.setCurrent(screen.getDisplayable());
		}
		catch (Exception ex) {}
	}
	public static void startNewStrip() {
		// Forces new command objects, so labels pick up a language loaded since the last build.
		initCommands(true);
		// On a 320-pixel-high screen this is 25; it scales with the screen height.
		StripApp.animOffset = scaleHeight(25);
		// Calls setSaved(false) on each entry of the old list and stores an empty "autosave"
		// preference before the list is replaced.
		if (StripApp.projectList != null) {
			for (int i = 0; i < StripApp.projectList.size(); ++i) {
				StripApp.projectList.get(i).setSaved(false);
			}
			savePref("autosave", "");
		}
		StripApp.projectList = new ProjectList();
		StripApp.projectList.setFlags(0);
		// A new canvas and a new editor screen are created for every new strip, and the canvas
		// becomes the visible screen.
		StripApp.mainCanvas = new MainCanvas();
		StripApp.editorScreen = new HelpScreen();
		pushScreen(StripApp.mainCanvas);
	}
	public static void resetStripList() {
		StripApp.projectList = new ProjectList();
		StripApp.projectList.setFlags(0);
		showEditorAndReload();
	}
	public static void showEditorScreen() {
		StripApp.animOffset = 0;
		// autoSave must be computed while mainCanvas still points at the editor; it is set to null
		// on the next line. The same order applies in showEditorAndReload.
		StripApp.editorScreen.autoSave = (currentScreen() == StripApp.mainCanvas);
		StripApp.mainCanvas = null;
		// Requests collection right after mainCanvas is released, before the next screen allocates
		// its own resources.
		System.gc();
		pushScreen(StripApp.editorScreen);
	}
	public static void showEditorAndReload() {
		// Creates the editor lazily, since this can be reached before startNewStrip has built one.
		if (StripApp.editorScreen == null) {
			StripApp.editorScreen = new HelpScreen();
		}
		StripApp.editorScreen.autoSave = (currentScreen() == StripApp.mainCanvas);
		StripApp.mainCanvas = null;
		System.gc();
		StripApp.animOffset = 0;
		// Marking the list dirty before the push makes the editor rebuild its contents instead of
		// reusing cached ones.
		StripApp.projectList.dirty = true;
		pushScreen(StripApp.editorScreen);
		// Runs after pushScreen, so the reload works on an editor that has already been prepared,
		// refreshed and laid out.
		StripApp.editorScreen.reload();
	}
	public static void showAboutScreen() {
		StripApp.mainCanvas = null;
		System.gc();
		StripApp.animOffset = 0;
		final AboutScreen aboutScreen = new AboutScreen();
		aboutScreen.setTitle(LocaleStrings.getString(118));
		// Uses the continueCommand label as the body, so initCommands must have run before this.
		aboutScreen.setBody(StripApp.continueCommand.getLabel());
		aboutScreen.setIndex(0);
		pushScreen(aboutScreen);
	}
	public static void showResultsScreen() {
		StripApp.mainCanvas = null;
		System.gc();
		StripApp.animOffset = 0;
		int count = 0;
		for (int i = 0; i < StripApp.projectList.size(); ++i) {
			if (!StripApp.projectList.get(i).isSaved()) {
				++count;
			}
		}
		final ResultsScreen resultsScreen = new ResultsScreen();
		// Settings are reloaded and committed before the results screen reads them in reload.
		StripApp.settingsStore.load();
		StripApp.settingsStore.commit();
		resultsScreen.reload();
		pushScreen(resultsScreen);
	}
	public static void showNewStripScreen() {
		StripApp.mainCanvas = null;
		System.gc();
		StripApp.animOffset = 0;
		pushScreen(new NewStripScreen());
	}
	public static void showOptionsScreen() {
		StripApp.mainCanvas = null;
		System.gc();
		// On a 320-pixel-high screen this offset is 15.
		StripApp.animOffset = scaleHeight(15);
		final OptionsScreen optionsScreen = new OptionsScreen();
		optionsScreen.load();
		pushScreen(optionsScreen);
	}
	public static void showSettingsScreen() {
		showStartScreen(false);
	}
	public static void showStartScreen(final boolean restart) {
		StripApp.mainCanvas = null;
		System.gc();
		// The language screen is pushed before init and show are called on it; with restart set,
		// restartRequested becomes true afterwards and is not cleared here.
		final LanguageScreen languageScreen = new LanguageScreen(restart);
		pushScreen(languageScreen);
		languageScreen.init();
		languageScreen.show();
		if (restart) {
			StripApp.restartRequested = true;
		}
	}
	/**
	 * Without force this is a no-op once the commands exist; startupExitCommand is used as the
	 * marker. With force, every command object is replaced, so any screen holding an old command
	 * keeps the old label.
	 */
	public static void initCommands(final boolean force) {
		if (!force && StripApp.startupExitCommand != null) {
			return;
		}
		StripApp.startupExitCommand = new ItemListener(LocaleStrings.getString(21), Command.EXIT, 0);
		StripApp.backCommand = new ItemListener(LocaleStrings.getString(7), Command.BACK, 0);
		StripApp.saveCommand = new ItemListener(LocaleStrings.getString(16), Command.ITEM, 0);
		StripApp.dismissHelpCommand = new ItemListener(LocaleStrings.getString(4), Command.ITEM, 0);
		StripApp.selectCommand = new ItemListener(LocaleStrings.getString(39), Command.ITEM, 0);
		StripApp.openCommand = new ItemListener(LocaleStrings.getString(18), Command.ITEM, 0);
		StripApp.discardCommand = new ItemListener(LocaleStrings.getString(9), Command.ITEM, 0);
		StripApp.pasteCommand = new ItemListener(LocaleStrings.getString(41), Command.ITEM, 0);
		StripApp.shareCommand = new ItemListener(LocaleStrings.getString(38), Command.ITEM, 0);
		StripApp.rotateCommand = new ItemListener(LocaleStrings.getString(28), Command.ITEM, 0);
		StripApp.cropCommand = new ItemListener(LocaleStrings.getString(53), Command.ITEM, 0);
		StripApp.filterCommand = new ItemListener(LocaleStrings.getString(8), Command.ITEM, 0);
		StripApp.resizeCommand = new ItemListener(LocaleStrings.getString(42), Command.ITEM, 0);
		StripApp.exportCommand = new ItemListener(LocaleStrings.getString(10), Command.ITEM, 0);
		StripApp.importCommand = new ItemListener(LocaleStrings.getString(56), Command.ITEM, 0);
		StripApp.printCommand = new ItemListener(LocaleStrings.getString(31), Command.ITEM, 0);
		StripApp.nextStepCommand = new ItemListener(LocaleStrings.getString(167), Command.ITEM, 0);
		StripApp.settingsCommand = new ItemListener(LocaleStrings.getString(181), Command.ITEM, 0);
		StripApp.continueCommand = new ItemListener(LocaleStrings.getString(25), Command.ITEM, 0);
		StripApp.undoCommand = new ItemListener(LocaleStrings.getString(5), Command.ITEM, 0);
		StripApp.redoCommand = new ItemListener(LocaleStrings.getString(19), Command.ITEM, 0);
		StripApp.previewCommand = new ItemListener(LocaleStrings.getString(26), Command.ITEM, 0);
		StripApp.closeCommand = new ItemListener(LocaleStrings.getString(50), Command.ITEM, 0);
		// Unlike most commands, this one also receives a second localized string.
		StripApp.confirmCommand = new ItemListener(LocaleStrings.getString(14), Command.ITEM, 0, LocaleStrings.getString(69));
		StripApp.nextCommand = new ItemListener(LocaleStrings.getString(22), Command.ITEM, 0);
		StripApp.previousCommand = new ItemListener(LocaleStrings.getString(34), Command.ITEM, 0);
		StripApp.keepBackgroundCommand = new ItemListener(LocaleStrings.getString(57), Command.ITEM, 0);
		StripApp.colorCommand = new ItemListener(LocaleStrings.getString(330), Command.ITEM, 0);
		StripApp.takePhotoCommand = new ItemListener(LocaleStrings.getString(59), Command.ITEM, 0);
		StripApp.imageFileCommand = new ItemListener(LocaleStrings.getString(60), Command.ITEM, 0);
		StripApp.cancelCommand = new ItemListener(LocaleStrings.getString(20), Command.ITEM, 0);
		StripApp.themeCommand = new ItemListener(LocaleStrings.getString(331), Command.ITEM, 0);
		StripApp.moveCommand = new ItemListener(LocaleStrings.getString(61), Command.ITEM, 0);
		StripApp.resetCommand = new ItemListener(LocaleStrings.getString(29), Command.ITEM, 0);
		StripApp.captureCommand = new ItemListener(LocaleStrings.getString(52), Command.ITEM, 0);
		StripApp.exitProgramCommand = new ItemListener(LocaleStrings.getString(15), Command.ITEM, 0, LocaleStrings.getString(67));
		// Has an empty main label and only the extra localized string.
		StripApp.searchCommand = new ItemListener("", Command.ITEM, 0, LocaleStrings.getString(65));
		StripApp.menuCommands = new ItemListener(LocaleStrings.getString(32), Command.ITEM, 0);
		StripApp.exitCommand = new ItemListener(LocaleStrings.getString(27), Command.ITEM, 0, LocaleStrings.getString(67));
		// These three are added on every call, so a forced rebuild attaches them to the new
		// menuCommands object.
		StripApp.menuCommands.addItem(StripApp.nextCommand);
		StripApp.menuCommands.addItem(StripApp.confirmCommand);
		StripApp.menuCommands.addItem(StripApp.exitProgramCommand);
	}
	/**
	 * Synchronized and skipped once titleBanner exists, which marks that the whole set was built.
	 * Each image is made by setSize, then gradient and rounded-rectangle calls, then build.
	 */
	public static synchronized void buildIcons() {
		if (StripApp.titleBanner != null) {
			return;
		}
		setUnitScale(10);
		int radius = 60;
		// At the default scale of 10 on a 240-wide screen, scaleRounded(2210) is 221 and
		// scaleHeight(24) on a 320-high screen is 24.
		ImageEffects.setSize(scaleRounded(2210), scaleHeight(24));
		ImageEffects.setGradient(new ColorValue(-41216), new ColorValue(-41216), new ColorValue(16736000));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(24), radius, 0, 0);
		ImageEffects.setGradient(new ColorValue(-1140870567, -1996523727, 0, 12, 90), new ColorValue(16736000), new ColorValue(16736000));
		ImageEffects.drawRoundRect(scaleRounded(2110), scaleHeight(12), radius, 5, 0);
		StripApp.titleBanner = ImageEffects.build();
		ImageEffects.setSize(scaleRounded(2210), scaleHeight(24));
		ImageEffects.setGradient(new ColorValue(-8947849), new ColorValue(-8947849), new ColorValue(7829367));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(24), radius, 0, 0);
		ImageEffects.setGradient(new ColorValue(-1146443094, -2005436553, 0, 12, 90), new ColorValue(-2005436553), new ColorValue(7829367));
		ImageEffects.drawRoundRect(scaleRounded(2110), scaleHeight(12), radius, 5, 0);
		StripApp.headerOverlayImage = ImageEffects.build();
		setUnitScale(10);
		ImageEffects.setSize(scaleRounded(2210), scaleHeight(24));
		ImageEffects.setGradient(new ColorValue(-8947849), new ColorValue(-8947849), new ColorValue(0));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(24), radius, 0, 0);
		ImageEffects.setGradient(new ColorValue(-8947849), new ColorValue(-8947849), new ColorValue(-8947849));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(13), 0, 0, scaleHeight(12));
		ImageEffects.setGradient(new ColorValue(-1146443094, -2005436553, 0, 12, 90), new ColorValue(-2005436553), new ColorValue(7829367));
		ImageEffects.drawRoundRect(scaleRounded(2110), scaleHeight(12), radius, scaleRounded(50), 0);
		StripApp.actionIconImage = ImageEffects.build();
		ImageEffects.setSize(scaleRounded(2210), scaleHeight(24));
		ImageEffects.setGradient(new ColorValue(-8947849), new ColorValue(-8947849), new ColorValue(7829367));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(24), radius, 0, 0);
		ImageEffects.setGradient(new ColorValue(-8947849), new ColorValue(-8947849), new ColorValue(-8947849));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(12), 0, 0, 0);
		StripApp.actionIconActiveImage = ImageEffects.build();
		ImageEffects.setSize(scaleRounded(2210), scaleHeight(24));
		ImageEffects.setGradient(new ColorValue(-8947849), new ColorValue(-8947849), new ColorValue(-8947849));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(24), 0, 0, 0);
		StripApp.checkmarkIconImage = ImageEffects.build();
		// The scale is left at 40 here; nothing after this in the method uses scaleRounded, and
		// buildImages sets it back to 10.
		setUnitScale(40);
		// This image spans the full screen width and headerHeight, so it depends on computeLayout
		// having run.
		ImageEffects.setSize(StripApp.screenWidth, StripApp.headerHeight);
		ImageEffects.setShade(new ColorValue(-10658467, -16777216, 0, StripApp.headerHeight / 2, 90));
		ImageEffects.clear();
		ImageEffects.setGradient(new ColorValue(-5066062), new ColorValue(-5066062), new ColorValue(11711154));
		StripApp.sliderThumbImage = ImageEffects.build();
		System.gc();
	}
	public static void buildImages() {
		// Builds the icon set first if needed, because titleBanner is drawn into
		// frameHighlightImage below.
		if (StripApp.titleBanner == null) {
			buildIcons();
		}
		setUnitScale(10);
		ImageEffects.setSize(StripApp.screenWidth, scaleHeight(24));
		ImageEffects.setBackground(new ColorValue(-16777216));
		// Centres the banner horizontally: on a 240-wide screen with a 221-wide banner, x is (240
		// - 221) / 2 = 9.
		ImageEffects.placeImage(StripApp.titleBanner, (StripApp.screenWidth - StripApp.titleBanner.getWidth()) / 2, 0);
		StripApp.frameHighlightImage = ImageEffects.build();
		// The inner button is 6 pixels smaller than the cell and is placed at scaleRounded(30),
		// which is 3 on a 240-wide screen, leaving a 3-pixel border on each side there.
		StripApp.frameShadowImage = ImageEffects.composite(ImageEffects.createButton(StripApp.cellWidth, StripApp.cellHeight, 30, new ColorValue(-33024), new ColorValue(-33024), new ColorValue(-16777216)),
				ImageEffects.createButton(StripApp.cellWidth - 6, StripApp.cellHeight - 6, 20, new ColorValue(-16777216), new ColorValue(-855671040), new ColorValue(0)), scaleRounded(30), scaleRounded(30));
		StripApp.progressHighImage = ImageEffects.composite(ImageEffects.createButton(StripApp.cellWidth, StripApp.cellHeight, 30, new ColorValue(-10066330), new ColorValue(-10066330), new ColorValue(-16777216)),
				ImageEffects.createButton(StripApp.cellWidth - 6, StripApp.cellHeight - 6, 20, new ColorValue(-16777216), new ColorValue(-865704346), new ColorValue(0)), scaleRounded(30), scaleRounded(30));
		ImageEffects.setSize(StripApp.cellWidth, StripApp.cellHeight);
		ImageEffects.setGradient(new ColorValue(0), new ColorValue(0), new ColorValue(872415231));
		ImageEffects.drawRoundRect(scaleRounded(2000), scaleRounded(1200), 100, scaleRounded(-1200), scaleRounded(-600));
		ImageEffects.drawShadow(new ColorValue(872415231), scaleRounded(0), scaleRounded(600), scaleRounded(770), scaleRounded(200));
		Image base = ImageEffects.build();
		// The same base layer is drawn over two different images, producing two variants.
		StripApp.shadowRightImage = ImageEffects.overlay(base, StripApp.progressHighImage, scaleRounded(0), scaleRounded(0));
		StripApp.shadowLeftImage = ImageEffects.overlay(base, StripApp.frameShadowImage, scaleRounded(0), scaleRounded(0));
		// The bar is font height plus 2 high and is drawn at cellHeight - 2 - fontHeight, so its
		// lower edge meets the bottom of the cell.
		Image bottomBar = ImageEffects.createButton(StripApp.cellWidth, getSmallFont().getHeight() + 2, 90, new ColorValue(-10066330), new ColorValue(-10066330), new ColorValue(-16777216));
		ImageEffects.setSize(StripApp.cellWidth, StripApp.cellHeight);
		ImageEffects.drawImage(bottomBar, 0, StripApp.cellHeight - 2 - getSmallFont().getHeight());
		StripApp.bottomShadowImage = ImageEffects.build();
		Image topBar = ImageEffects.createButton(StripApp.cellWidth, getSmallFont().getHeight() + 2, 90, new ColorValue(-33024), new ColorValue(-33024), new ColorValue(-16777216));
		ImageEffects.setSize(StripApp.cellWidth, StripApp.cellHeight);
		ImageEffects.drawImage(topBar, 0, StripApp.cellHeight - 2 - getSmallFont().getHeight());
		StripApp.topShadowImage = ImageEffects.build();
		// On a 240-wide screen the frame is 40 pixels and the inner 32-pixel button sits at offset
		// 4, leaving 4 pixels on each side; the badge is then centred in the cell.
		Image frame = ImageEffects.createButton(scaleRounded(400), scaleRounded(400), 100, new ColorValue(-10066330), new ColorValue(-10066330), new ColorValue(6710886));
		Image arrow = ImageFilter.apply(ImageEffects.createButton(scaleRounded(320), scaleRounded(40), 80, new ColorValue(-65281), new ColorValue(-65281), new ColorValue(-16777216)), new ImageFilter(), scaleRounded(350), scaleRounded(50), 45, true, true);
		Image badge = ImageEffects.composite(frame, ImageEffects.composite(ImageEffects.createButton(scaleRounded(320), scaleRounded(320), 100, new ColorValue(-33024), new ColorValue(-33024), new ColorValue(16744192)), arrow, scaleRounded(10), scaleRounded(10)), scaleRounded(40), scaleRounded(40));
		ImageEffects.setSize(StripApp.cellWidth, StripApp.cellHeight);
		ImageEffects.drawImage(badge, (StripApp.cellWidth - badge.getWidth()) / 2, (StripApp.cellHeight - badge.getHeight()) / 2);
		StripApp.splashImage = ImageEffects.build();
		ImageEffects.setSize(scaleRounded(2210), scaleHeight(40));
		ImageEffects.setGradient(new ColorValue(-12632257), new ColorValue(-12632257), new ColorValue(0));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(40), 100, 0, 0);
		ImageEffects.setGradient(new ColorValue(-41216), new ColorValue(-41216), new ColorValue(16736000));
		ImageEffects.drawRoundRect(scaleRounded(2140), scaleHeight(34), 100, 3, 3);
		ImageEffects.setGradient(new ColorValue(-1140870567, -1996523727, 0, 12, 90), new ColorValue(16736000), new ColorValue(16736000));
		ImageEffects.drawRoundRect(scaleRounded(2060), scaleHeight(20), 100, 7, 2);
		StripApp.largeButtonImage = ImageEffects.build();
		ImageEffects.setSize(StripApp.screenWidth, scaleHeight(40));
		ImageEffects.setBackground(new ColorValue(-16777216));
		// Centres the button on a full-width bar, the same way frameHighlightImage centres the
		// banner.
		ImageEffects.placeImage(StripApp.largeButtonImage, (StripApp.screenWidth - StripApp.largeButtonImage.getWidth()) / 2, 0);
		StripApp.largeButtonBarImage = ImageEffects.build();
		ImageEffects.setSize(scaleRounded(2210), scaleHeight(36));
		ImageEffects.setGradient(new ColorValue(-12632257), new ColorValue(-12632257), new ColorValue(0));
		ImageEffects.drawRoundRect(scaleRounded(2210), scaleHeight(36), 100, 0, 0);
		ImageEffects.setGradient(new ColorValue(-16777216), new ColorValue(-16777216), new ColorValue(0));
		ImageEffects.drawRoundRect(scaleRounded(2160), scaleHeight(31), 100, 2, 2);
		ImageEffects.setGradient(new ColorValue(865704345, -16777216, 0, scaleRounded(80), 90), new ColorValue(0), new ColorValue(0));
		ImageEffects.drawRoundRect(scaleRounded(2060), scaleHeight(18), 100, 7, 1);
		StripApp.darkButtonImage = ImageEffects.build();
		// May be null if the resource cannot be read, like every image loaded through loadImage.
		StripApp.logoBig = loadImage("/strips_logo_big.png");
		// The four icons keep the order in which they are loaded, each scaled to
		// scaleRounded(190), which is 19 pixels on a 240-wide screen.
		StripApp.menuIcons = new Image[4];
		ImageFilter filter = new ImageFilter();
		Image newIcon = loadImage("/new.png");
		StripApp.menuIcons[0] = ImageFilter.apply(newIcon, filter, scaleRounded(190), scaleRounded(190), 0, true, true);
		Image openIcon = loadImage("/open.png");
		StripApp.menuIcons[1] = ImageFilter.apply(openIcon, filter, scaleRounded(190), scaleRounded(190), 0, true, true);
		Image aboutIcon = loadImage("/about.png");
		StripApp.menuIcons[2] = ImageFilter.apply(aboutIcon, filter, scaleRounded(190), scaleRounded(190), 0, true, true);
		Image settingsIcon = loadImage("/settings.png");
		StripApp.menuIcons[3] = ImageFilter.apply(settingsIcon, filter, scaleRounded(190), scaleRounded(190), 0, true, true);
		System.gc();
	}
	/**
	 * Divides the width-scaled value by unitScale and rounds up only when the remainder is more
	 * than half. On a 176-wide screen, n = 190 scales to 139, and 139 % 10 = 9 is above 5, giving
	 * 14; n = 30 scales to 22, with remainder 2, giving 2. A remainder of exactly half, or any
	 * remainder from a negative n, does not round up.
	 */
	public static int scaleRounded(final int n) {
		if (scaleWidth(n) % StripApp.unitScale > StripApp.unitScale / 2) {
			return scaleWidth(n) / StripApp.unitScale + 1;
		}
		return scaleWidth(n) / StripApp.unitScale;
	}
	public static void setUnitScale(final int n) {
		StripApp.unitScale = n;
	}
	/**
	 * Scales against a 240-pixel reference width, multiplying before dividing so integer
	 * truncation happens only once; on a 176-wide screen 30 becomes 22.
	 */
	public static int scaleWidth(final int n) {
		return StripApp.screenWidth * n / 240;
	}
	/**
	 * Same as scaleWidth but against a 320-pixel reference height.
	 */
	public static int scaleHeight(final int n) {
		return StripApp.screenHeight * n / 320;
	}
	public static Font getSmallFont() {
		return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	public static Font getBoldFont() {
		return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	/**
	 * Only IOException is turned into null; callers must handle a null image.
	 */
	public static Image loadImage(final String path) {
		try {
			return Image.createImage(path);
		}
		catch (IOException ex) {
			return null;
		}
	}
	public static void showError(final String message) {
		BaseScreen.showMessage(message);
	}
	/**
	 * Uses a new store for each call and passes the value before the key; any exception gives
	 * false instead of propagating.
	 */
	public static boolean savePref(final String key, final Object value) {
		try {
			new PreferenceStore().write(value, key);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	/**
	 * Returns "" both for a missing key and for a stored value that is not a String, so callers
	 * cannot tell them apart.
	 */
	public static String getStringPref(final String key) {
		Object obj = getPref(key);
		if (obj == null) {
			return "";
		}
		if (obj instanceof String) {
			return (String)obj;
		}
		return "";
	}
	/**
	 * Any exception from the store becomes null, which callers in this class treat as not set.
	 */
	public static Object getPref(final String key) {
		try {
			return new PreferenceStore().read(key);
		}
		catch (Exception e) {
			return null;
		}
	}
	/**
	 * Derives every layout value from the screen size. On 240 by 320: bodyHeight is 180,
	 * topBarHeight 45, statusY 245, buttonY 265, bottomY 240, footerTop 238, contentHeight 193,
	 * cellWidth (240 - 8) / 3 = 77, cellHeight (180 - 8) / 3 = 57, thumbWidth (240 - 20) / 3 = 73,
	 * thumbHeight 53 and infoY 255.
	 */
	public static void computeLayout() {
		StripApp.margin = scaleWidth(3);
		StripApp.bodyWidth = StripApp.screenWidth;
		StripApp.bodyHeight = 3 * StripApp.screenWidth / 4;
		StripApp.borderWidth = 2;
		StripApp.topBarHeight = scaleHeight(45);
		StripApp.scrollOffset = 0;
		StripApp.gapSmall = scaleWidth(5);
		StripApp.gapMedium = scaleHeight(40);
		StripApp.statusY = StripApp.topBarHeight + StripApp.bodyHeight + scaleHeight(20);
		StripApp.animOffset = 0;
		StripApp.buttonY = StripApp.topBarHeight + StripApp.bodyHeight + scaleHeight(40);
		StripApp.bottomY = StripApp.statusY - 5;
		StripApp.headerHeight = StripApp.topBarHeight;
		StripApp.footerTop = StripApp.bottomY - 2;
		StripApp.contentHeight = StripApp.footerTop - StripApp.headerHeight;
		StripApp.gridColumns = 3;
		StripApp.gridRows = 3;
		StripApp.cellWidth = (StripApp.bodyWidth - 4 * StripApp.borderWidth) / 3;
		StripApp.cellHeight = (StripApp.bodyHeight - 4 * StripApp.borderWidth) / 3;
		StripApp.listHeight = StripApp.bodyHeight;
		StripApp.thumbsPerRow = 6;
		StripApp.thumbWidth = (StripApp.bodyWidth - (4 * StripApp.thumbsPerRow - 4)) / 3;
		StripApp.thumbHeight = (StripApp.bodyHeight - (4 * StripApp.thumbsPerRow - 4)) / 3;
		StripApp.centerX = StripApp.screenWidth / 2;
		StripApp.infoY = StripApp.headerHeight + StripApp.bodyHeight + scaleHeight(30);
	}
	private static void resolveFolders() {
		// The property is split on spaces and empty pieces are dropped.
		StripApp.galleryFolders = splitString(DeviceInfo.getProperty("galleryfolders"), " ");
		// A blank list counts as none.
		if (StripApp.galleryFolders.length == 0) {
			StripApp.galleryFolders = new String[1];
			StripApp.galleryFolders[0] = "fileconn.dir.photos";
		}
		// Only the first entry is resolved through System.getProperty when it starts with
		// "fileconn", and it becomes null if that system property is not set.
		if (StripApp.galleryFolders.length > 0 && StripApp.galleryFolders[0].startsWith("fileconn")) {
			StripApp.galleryFolders[0] = System.getProperty(StripApp.galleryFolders[0]);
		}
		// An unset property reuses the first gallery folder. A "fileconn" name is resolved through
		// system properties, and if that gives null the "savefoldernoprivate" property is tried
		// and resolved the same way. Any other value is used as given.
		StripApp.saveFolder = DeviceInfo.getProperty("savefolder");
		if (StripApp.saveFolder == null) {
			StripApp.saveFolder = StripApp.galleryFolders[0];
		}
		else if (StripApp.saveFolder.startsWith("fileconn")) {
			StripApp.saveFolder = System.getProperty(StripApp.saveFolder);
			if (StripApp.saveFolder == null) {
				StripApp.saveFolder = DeviceInfo.getProperty("savefoldernoprivate");
				if (StripApp.saveFolder != null && StripApp.saveFolder.startsWith("fileconn")) {
					StripApp.saveFolder = System.getProperty(StripApp.saveFolder);
				}
			}
		}
	}
	public static int getButtonY() {
		return StripApp.buttonY;
	}
	/**
	 * Truncates against the full screen width.
	 */
	public static void drawText(final Graphics g, final String text, final int x, final int y, final int anchor) {
		drawTruncatedText(g, text, x, y, anchor, StripApp.screenWidth);
	}
	/**
	 * Drops one character at a time until the text plus "..." fits within maxWidth. The device
	 * offsets adjust the y position: the top one applies for TOP or anchor 0, and the bottom one
	 * for BOTTOM or BASELINE. All other anchors get the centre offset.
	 */
	public static void drawTruncatedText(final Graphics g, String text, final int x, final int y, final int anchor, final int maxWidth) {
		final Font font = g.getFont();
		if (font.stringWidth(text) > maxWidth) {
			// Example: when "Hello world" is too wide, characters are removed from the end until
			// the shortened text plus "..." fits, such as "Hello w...".
			do {
				text = text.substring(0, text.length() - 1);
			}
			while (font.stringWidth(text + "...") > maxWidth);
			text = text + "...";
		}
		if ((anchor & Graphics.TOP) != 0 || anchor == 0) {
			g.drawString(text, x, y + StripApp.textTopOffset, anchor);
		}
		else if ((anchor & Graphics.BOTTOM) != 0 || (anchor & Graphics.BASELINE) != 0) {
			g.drawString(text, x, y + StripApp.textBottomOffset, anchor);
		}
		else {
			g.drawString(text, x, y + StripApp.textCenterOffset, anchor);
		}
	}
	/**
	 * Returns the lines in order. Words are joined with spaces while they fit; a word that does
	 * not fit ends the current line. Text is then added one character at a time, so a word wider
	 * than maxWidth is split across lines.
	 */
	public static Vector wrapText(final String source, final Font font, final int maxWidth) {
		final String[] words = splitString(source, " ");
		final Vector result = new Vector();
		final StringBuffer lineBuffer = new StringBuffer();
		String word = null;
		for (int i = 0; i < words.length; ++i) {
			// The check includes a leading space, so a line that is close to full moves the word
			// to a new line. Example: if "one two" fits but "one two three" does not, the words
			// give "one two" and then "three".
			if (font.stringWidth(lineBuffer + " " + words[i]) > maxWidth) {
				// On an empty line the word is started without a leading space and its characters
				// are placed one by one.
				if (lineBuffer.length() == 0) {
					word = words[i];
				}
				else {
					result.addElement(lineBuffer.toString().trim());
					lineBuffer.delete(0, lineBuffer.length());
					word = words[i];
				}
			}
			else {
				word = " " + words[i];
			}
			if (word != null && word.length() > 0) {
				for (int j = 0; j < word.length(); ++j) {
					char ch = word.charAt(j);
					switch (ch) {
						// A newline or paragraph separator inside a word ends the line at once; if
						// the buffer is empty, an empty line is added, so blank lines are kept.
						case '\n':
						case '\u2029': {
							// Each line is trimmed, which removes the leading space added before
							// the first word.
							result.addElement(lineBuffer.toString().trim());
							lineBuffer.delete(0, lineBuffer.length());
							break;
						}
						default: {
							if (font.stringWidth(lineBuffer.toString() + ch) <= maxWidth) {
								lineBuffer.append(ch);
								break;
							}
							result.addElement(lineBuffer.toString().trim());
							lineBuffer.delete(0, lineBuffer.length());
							lineBuffer.append(ch);
							break;
						}
					}
				}
			}
		}
		// Adds the last partial line; a trailing line that only ended with a break adds nothing
		// more.
		if (lineBuffer.length() > 0) {
			result.addElement(lineBuffer.toString().trim());
		}
		return result;
	}
	/**
	 * Returns an empty array for null or empty input. Runs of the delimiter give no empty entries.
	 * The whole input is trimmed once, and each piece before a delimiter is trimmed.
	 */
	public static String[] splitString(String str, final String delimiter) {
		if (str == null || str.length() == 0) {
			return new String[0];
		}
		str = str.trim();
		final Vector tmpList = new Vector();
		while (str != null && str.length() > 0) {
			int index = str.indexOf(delimiter);
			// An index of 0 means the text starts with the delimiter, so there is no piece to add
			// and the delimiter is only skipped below.
			if (index > 0) {
				final String part = str.substring(0, index).trim();
				if (part.length() > 0) {
					tmpList.addElement(part);
				}
			}
			if (str.length() > 0) {
				index = str.indexOf(delimiter);
				if (index >= 0) {
					// A delimiter at the very end empties the remainder, ending the loop.
					if (index + delimiter.length() >= str.length()) {
						str = "";
					}
					else {
						str = str.substring(index + delimiter.length(), str.length());
					}
				}
				else {
					// The last piece is not trimmed on its own, so with a delimiter other than a
					// space it can keep leading whitespace: "a, b" split on "," gives "a" and "
					// b".
					if (str.trim().length() > 0) {
						tmpList.addElement(str);
					}
					str = "";
				}
			}
		}
		final String[] resultString = new String[tmpList.size()];
		for (int i = 0; i < resultString.length; ++i) {
			resultString[i] = (String)tmpList.elementAt(i);
		}
		return resultString;
	}
}
