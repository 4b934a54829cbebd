/*
 * Runs a step-by-step strip editor as a numbered state machine: choose a background from the
 * camera, a file, a solid colour or the existing content, then pick an effect, pick and pan an art
 * panel, pick a bubble layout, and finally place each bubble and its tail. commandAction maps the
 * current state and the incoming command to the next state. setState builds that state's header,
 * soft keys and activeComponent, but for states 0, 4, 6 and 8 it first shows a one-time help
 * panel. moveCursor turns arrow keys into item moves, tail moves, pans or effect previews
 * depending on the state, and paintScreen draws the matching preview. helpIndex is persisted under
 * the "helpindex" preference, and the current project in StripApp.projectList is shared state that
 * almost every step reads or changes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class HelpScreen extends BaseScreen implements CommandListener {

  /**
   * Current step number, normally changed through setState. commandAction and moveCursor briefly
   * set it to 15 around applyEffect so that paints show the effect preview, and loadImage sets it
   * to 14 while a file decodes.
   */
  private int state;
  /**
   * Element being edited: a StripPanel in states 4, 5, 11 and 18, and a SpeechBubble or subclass
   * in states 7, 9 and 10.
   */
  private StripElement currentItem = null;
  /**
   * Index of the bubble being placed in states 7 to 10. applyLayout also uses it as a running
   * counter to number new bubble ids.
   */
  private int cursorIndex = 0;
  /**
   * Background menu, rebuilt by buildMenu on every visit to state 0 so its entries follow the
   * project's current content.
   */
  private BaseCanvas menu;
  /**
   * Lists are created by setState. artList is reused while it is non-null, but the effect, layout
   * and file lists are created anew each time their state is entered.
   */
  public OptionList effectList = null;
  public OptionList artList = null;
  public OptionList layoutList = null;
  public OptionList fileList = null;
  private HelpPanel helpPanel;
  /**
   * Highest help threshold already shown: -1 means none, then 0, 4, 6 and 8 for the state panels,
   * and 20000 once the final panel has been shown.
   */
  public int helpIndex = -1;
  /**
   * Non-null only while loadImage decodes a file; paintScreen draws its partial pixels while state
   * is 14.
   */
  private DecodeProgress imageLoader;
  /**
   * When set, Back on the background menu starts a new strip instead of leaving through enter.
   */
  public boolean autoSave;
  
  public HelpScreen() {
	  // The screen registers itself to receive commands, fills four tab labels, and restores the
	  // saved help progress.
	  registerListener(this);
		tabs.addElement(LocaleStrings.getString(179));
		tabs.addElement(LocaleStrings.getString(173));
		tabs.addElement(LocaleStrings.getString(174));
		tabs.addElement(LocaleStrings.getString(171));
		tabs.select(0);
		String s = StripApp.getStringPref("helpindex");
		// An empty preference leaves helpIndex at -1. Text that does not parse is ignored, keeping
		// the initial -1 from the field initialiser.
		if (!s.equals("")) {
		try {
            helpIndex = Integer.parseInt(s);
          } catch (NumberFormatException e) {
          }
		}
		else helpIndex = -1;
  }
  /**
   * The keep-background entry is offered only when the current project has images or uses a solid
   * colour.
   */
  private void buildMenu() {
	  if (StripApp.projectList.getCurrent()!=null && 
			  (!StripApp.projectList.getCurrent().getImages().isEmpty() ||StripApp.projectList.getCurrent().useColor))
		  {
		  // The device flag nofile removes the image-file entry, so the menu has four or three
		  // entries when there is content, and three or two when there is none.
		  if (!DeviceInfo.getBoolean("nofile"))
		    menu=new BaseCanvas(new ItemListener[] {StripApp.keepBackgroundCommand,StripApp.colorCommand,
	    			StripApp.takePhotoCommand,StripApp.imageFileCommand});
		  else	 menu=new BaseCanvas(new ItemListener[] {StripApp.keepBackgroundCommand,StripApp.colorCommand,
		    			StripApp.takePhotoCommand});
	  }
	  else  {
		  if (!DeviceInfo.getBoolean("nofile"))  
			  menu=new BaseCanvas(new ItemListener[] {StripApp.colorCommand,
		    			StripApp.takePhotoCommand,StripApp.imageFileCommand});  	
		  else menu=new BaseCanvas(new ItemListener[] {StripApp.colorCommand,
		    			StripApp.takePhotoCommand});
	  }
	  // Menu selections arrive back at this screen as commands handled by commandAction.
	  menu.setListener(this);
	  // Without content, index 1 is the take-photo entry. With content, index 0 (keep background)
	  // overrides it.
	  menu.setSelectedIndex(1);
	  if (StripApp.projectList.getCurrent()!=null &&
			  (!StripApp.projectList.getCurrent().getImages().isEmpty() ||StripApp.projectList.getCurrent().useColor))
		  {menu.setSelectedIndex(0);}
  }

  /**
   * With no current project this returns without changing anything. Otherwise the project is
   * prepared, helpIndex is reset to -1 when help screens are forced on or reloaded from the
   * preference, and the flow restarts at state 0.
   */
  public void refresh() {
	if (StripApp.projectList.getCurrent() == null) 
		return;
	StripApp.projectList.getCurrent().prepare();
    if (StripApp.showHelpScreens) {
	   helpIndex=-1;
	} else {
    String s = StripApp.getStringPref("helpindex");
    if (!s.equals("")) {
      try {
        helpIndex = Integer.parseInt(s);
      } catch (NumberFormatException e) {
      }
    }
	}
	setState(0);
  }
  
  /**
   * With helpIndex below 20000 this first shows the final help panel. Dismissing that panel
   * reaches this method again with helpIndex at 20000, and then editing is finished and the
   * options screen opens.
   */
  public void navigateBack() {
    enter(false,true);	
  }
  
  /**
   * resetHelpIndex true skips the final help panel but still records it as seen. removeTemp
   * decides whether the options screen is shown afterwards.
   */
  public void enter(boolean resetHelpIndex, boolean removeTemp) {
	disposeCurrent();
	// 20000 marks the last help page as already shown
    if (helpIndex < 20000 && !resetHelpIndex) {
      helpIndex = 20000;
      StripApp.savePref("helpindex",helpIndex+"");
      // The panel replaces the active component while state stays unchanged. Its dismiss command
      // is therefore routed by the current state, then comes back through navigateBack.
      activeComponent = new HelpPanel(LocaleStrings.getString(115),this);
  	  setHeader(3, null, null);
  	  setCommands(null, StripApp.dismissHelpCommand, null);
  	  redraw();
  	  return;
    }

    if (helpIndex < 20000 && resetHelpIndex) {
      helpIndex = 20000;
      StripApp.savePref("helpindex",helpIndex+"");
    }
    // The preference has already been saved with 20000, so forcing help only resets the in-memory
    // value and shows help again on the next entry.
    if (StripApp.showHelpScreens) {
      helpIndex = -1;
    }
    // Requires a current project. Editing is finalised before the lists are dropped.
    StripApp.projectList.getCurrent().finishEditing(true);   
    artList = null;
    effectList = null;
    if (removeTemp) StripApp.showOptionsScreen();
  }

  /**
   * Only the effect, art and layout lists are detached here. The file list is released in
   * the state-13 branches.
   */
  private void disposeCurrent() {
    if (activeComponent != null) {
      if (activeComponent == effectList) {
        effectList.detach();
      } else if (activeComponent == artList) {
        artList.detach();
      } else if (activeComponent == layoutList) {
        layoutList.detach();
      }
    }
  }

  public void commandAction(Command c, Displayable d) {
	// Any command arriving in state 18 ends the panel pan before the active list is detached and
	// the command is dispatched.
	if (state==18)
      ((StripPanel)currentItem).endPan();
    disposeCurrent();
    
    // The dismiss-help command dismisses a help panel. Re-entering the same state passes the help gate
    // in setState, because helpIndex has already reached that state's threshold, so the real
    // screen is built this time.
    if (c == StripApp.dismissHelpCommand) {
      switch (state) {
      case 0:
        setState(0);
        break;
        
      case 4:
        setState(4);
        break;
        
      case 6:
        setState(6);
        break;
        
      case 8:
        setState(8);
        break;
      }
      // 20000 is the value enter stores just before showing the final panel. Once that panel is
      // dismissed, navigateBack completes the exit.
      if (helpIndex == 20000) {
    	navigateBack();
      }
    } else if (state == 0) {
      // With images present, keeping the background goes to the effect step (state 4). With only a
      // colour it skips straight to art (state 6), because state 4 reads image 0.
      if (c == StripApp.colorCommand) {
        setState(3);
      } else if (c == StripApp.keepBackgroundCommand && !StripApp.projectList.getCurrent().getImages().isEmpty()) {
        setState(4);
      } else if (c == StripApp.keepBackgroundCommand && StripApp.projectList.getCurrent().getImages().isEmpty()) {
        setState(6);
      } else if (c == StripApp.takePhotoCommand) {
        setState(1);
      } else if (c == StripApp.imageFileCommand) {
    	  setState(13);
      } else if (c == StripApp.backCommand) {
        // Back from the menu is the only branch here that skips the trailing redraw. Without
        // autoSave it leaves through enter and skips the final help panel.
        if (autoSave)   StripApp.startNewStrip();
        else enter(true,true);
        return;
      }
    } else if (state == 1) {
      if (c == StripApp.saveCommand || c == StripApp.captureCommand) {
        // When the picker yields no image, the flow returns to the background menu rather than to
        // the preview state 2.
        if (takeSnapshot()) {
          setState(2);
        } else {
          setState(0);
        }
      } else if (c == StripApp.backCommand) {
        // Stopping here is followed by setState, which stops the picker again when leaving state
        // 1.
        StripApp.stateManager.stop();
        setState(0);
      }
    } else if (state == 2) {
      if (c == StripApp.nextStepCommand || c == StripApp.selectCommand) {
        setState(4);
      } else if (c == StripApp.backCommand) {
        setState(0);
      }
    } else if (state == 3) {
      if (c == StripApp.selectCommand) {
        // Choosing a colour stores it, marks the project as colour-backed and removes every image,
        // so the flow goes on to art instead of effects.
        StripApp.projectList.getCurrent().color =((ColorPickerCanvas)activeComponent).getSelectedColor();
        StripApp.projectList.getCurrent().useColor = true;
        StripApp.projectList.getCurrent().getImages().removeAllElements();
        setState(6);
        return;
    } else if (c == StripApp.backCommand) {
      activeComponent = null;
      setState(0);
    }} else if (state == 13) {
        if  (c == StripApp.selectCommand) {
            // The selected file becomes the project image before the list is released, and state 4
            // then edits that image as element 0.
            loadImage(fileList.getSelectedPath());
            fileList.release();
            fileList=null;
            setState(4);
            return;
          }
          else if (c == StripApp.backCommand) {
          	  fileList.release();
          	  fileList=null;
              setState(0);
          }
    } else if (state == 4) {
      if (c == StripApp.saveCommand) {
        // The effect is read before the list is closed. It is applied only when it differs from
        // the panel's current effect, with state held at 15 during applyEffect so that the forced
        // redraw and flush show the preview.
        String s = (String) effectList.getSelectedItem().value;
        effectList.close();
        activeComponent = null;        
        if (!s.equals(((StripPanel)currentItem).getEffect())) {
          ((StripPanel)currentItem).setEffect(s);
          state = 15;
          ((StripPanel)currentItem).applyEffect();
          state = 4;
          redraw();
          flush();
        }        
        // Picking the first entry goes straight to art. Any other entry opens state 5, where left
        // and right cycle through previews.
        if (effectList.getSelectedIndex() > 0) {
          setState(5);
        } else {
          setState(6);
        }
      } else if (c == StripApp.backCommand) {
        setState(0);
      } 
    } else if (state == 5) {
      if (c == StripApp.nextStepCommand) {
        // Moving forward from the preview releases the effect list and asks for garbage collection
        // before the art step allocates its own list.
        effectList.release();
        effectList = null;
        System.gc();
        setState(6);
      } else if (c == StripApp.backCommand) {
        setState(4);
      } 
    } else if (state == 7) {
      if (c == StripApp.saveCommand) {
        ((SpeechBubble)currentItem).setFixed(true);
        setState(9);
      } else if (c == StripApp.discardCommand) {
        // Discard steps back to the previous bubble's tail in state 10, or to the layout list when
        // there is no earlier bubble.
        cursorIndex--;
        if (cursorIndex >= 0) {
          currentItem = (SpeechBubble)StripApp.projectList.getCurrent().getBubbles().itemAt(cursorIndex);
          setState(10);
        } else {
          setState(8);
        }
      }
    } else if (state == 8) {
      if (c == StripApp.saveCommand|| c == StripApp.selectCommand) {
    	  // Confirming the project's current layout keeps its existing bubbles and restarts
    	  // placement at the first one. A different layout removes all bubbles and builds new ones
    	  // with applyLayout.
    	  if (StripApp.projectList.getCurrent().layout==activeComponent.getSelectedIndex()) {
    		  cursorIndex=0;
    	  }
    	  else
    	  {
    		  StripApp.projectList.getCurrent().getBubbles().removeAllElements();//clean items and make new from current selected layout
    	      applyLayout(activeComponent.getSelectedIndex());
    	      cursorIndex=0;
    	  }
          // A layout that produced no bubbles ends the flow immediately, after releasing the
          // layout list.
          if (StripApp.projectList.getCurrent().getBubbles().size() > 0) {
            setState(7);
          } else {
            if (layoutList != null) {
              layoutList.release();
              layoutList = null;
            }
            navigateBack();
          }
      } else if (c == StripApp.backCommand) {
        if (layoutList != null) {
          layoutList.release();
        }
        layoutList = null;
        setState(6);
      } 
    } else if (state == 9) {
      if (c == StripApp.saveCommand) {
        // Items whose kind is not 4 go on to tail placement in state 10. Kind 4 skips state 10 and
        // advances straight to the next bubble.
        if (currentItem.kind != 4) {
          setState(10);
        } else {
          cursorIndex++;
          // After the last bubble the layout list is released, cursorIndex is reset, and the flow
          // exits through navigateBack.
          if (cursorIndex < StripApp.projectList.getCurrent().getBubbles().size()) {
            setState(7);
          } else {
            if (layoutList != null) {
              cursorIndex = 0;
              layoutList.release();
              layoutList = null;
            }
            navigateBack();
          }
        }
      } else if (c == StripApp.backCommand) {
        setState(7);
      } else if (c == StripApp.discardCommand) {
          cursorIndex--;
          if (cursorIndex >= 0) {
            currentItem = (SpeechBubble)StripApp.projectList.getCurrent().getBubbles().itemAt(cursorIndex);
            setState(10);
          } else {
            setState(8);
          }
        }
    } else if (state == 10) {
      if (c == StripApp.saveCommand) {
        // Confirming a tail advances to the next bubble, which state 7 then loads and fixes.
        cursorIndex++;
        if (cursorIndex < StripApp.projectList.getCurrent().getBubbles().size()) {
          setState(7);
        } else {
          if (layoutList != null) {
            cursorIndex = 0;
            layoutList.release();
            layoutList = null;
          }
          navigateBack();
        }
      } else if (c == StripApp.backCommand) {
        setState(9);
      }
    } else if (state == 14 || state == 15 ||
        state == 17) {
      // preview states take no commands
    } else if (state == 6) {
      if (c == StripApp.saveCommand || c == StripApp.selectCommand) {
    	// Entry 0 clears the panel selection and goes to layouts with no art panel. Any other
    	// entry appends the chosen panel unless it is already the selected one, then opens
    	// positioning in state 11.
    	if (artList.getSelectedIndex()==0) {
    		    StripApp.projectList.getCurrent().getPanels().clearSelection();
    	        setState(8);
    	        }
    	else {
            StripPanel selectedImage = (StripPanel) artList.getSelectedItem().value;
            StripPanel items = (StripPanel) StripApp.projectList.getCurrent().getPanels().getSelected();
            if (items != null && items.id == selectedImage.id) {
              setState(11);
              return;
            }
           
            appendItem(selectedImage);
          setState(11);}
      } else if (c == StripApp.backCommand) {
        // Back from art returns to the effect step when the project has an image, otherwise to the
        // background menu.
        if (StripApp.projectList.getCurrent().getImages().size() != 0) {
          currentItem = (StripElement) StripApp.projectList.getCurrent().getImages().firstElement();
          setState(4);
        } else {
          setState(0);
        }
      } 
    } else if (state == 11) {
      if (c == StripApp.saveCommand) {
        // Positioning (state 11) leads to panning (state 18), and confirming the pan leads on to
        // the layout list.
        setState(18);
      } else if (c == StripApp.backCommand) {
        setState(6);
      } 
    } else if (state == 18) {
      if (c == StripApp.saveCommand) {
        ((StripPanel)currentItem).endPan();
        setState(8);
      } else if (c == StripApp.backCommand) {
        ((StripPanel)currentItem).endPan();
        setState(11);
      }
    }
    redraw();
  }

  /**
   * Every transition passes through here. Leaving state 1 stops the camera picker, and
   * activeComponent is cleared so each case installs its own component.
   */
  private void setState(int state) {
    if (this.state == 1 && StripApp.stateManager != null) {
      StripApp.stateManager.stop();
    }
    this.state = state;
    activeComponent = null;
    // Each help panel raises helpIndex to its state number, so it appears only once. Because the
    // thresholds rise 0, 4, 6, 8, reaching a later state first also suppresses the earlier panels;
    // for example, with helpIndex 6, entering state 4 shows no panel.
    if (this.state == 0 && helpIndex < 0) {
      helpIndex = 0;
      helpPanel = new HelpPanel(LocaleStrings.getString(114),this); 
      activeComponent = helpPanel; 	  
      setHeader(0, null, null);
      setCommands(null, StripApp.dismissHelpCommand, StripApp.backCommand);
      redraw();
      return;
    } else if (state == 4 && helpIndex < 4) {
      helpIndex = 4;
      helpPanel = new HelpPanel(LocaleStrings.getString(113),this);
	  activeComponent = helpPanel; 	  
	  setHeader(1, null, null);
	  setCommands(null, StripApp.dismissHelpCommand, StripApp.backCommand);
	  redraw();
      return;
    } else if (state == 6 && helpIndex < 6) {
      helpIndex = 6;
      helpPanel = new HelpPanel(LocaleStrings.getString(117),this); 
	  activeComponent = helpPanel; 	  
	  setHeader(2, null, null);
	  setCommands(null, StripApp.dismissHelpCommand, StripApp.backCommand);
	  redraw();
      return;
    } else if (state == 8 && helpIndex < 8) {
      helpIndex = 8;
      helpPanel = new HelpPanel(LocaleStrings.getString(112),this);
	  activeComponent = helpPanel; 	  
	  setHeader(3, null, null);
	  setCommands(null, StripApp.dismissHelpCommand, StripApp.backCommand);
	  redraw();
      return;
    }
    // When help is forced on and not yet finished, helpIndex drops back to -1 once a real screen
    // is built, so the help panel appears again on the next entry to that state.
    if (StripApp.showHelpScreens&&helpIndex!=20000) {
  	  helpIndex=-1;
    } 
    switch (this.state) {
    case 0:
      setHeader(0, LocaleStrings.getString(185), null);
      buildMenu();
      activeComponent = menu;
      
      setSoftKeys(StripApp.menuCommands, StripApp.backCommand);
      break;
    case 1:
      activeComponent = null;
      if (startCamera()) {
        setHeader(0, null, null);
        setCommands(null, StripApp.captureCommand, StripApp.backCommand);
      } else {
        // If the camera cannot start, this recursive call builds the menu instead, and the outer
        // break and redraw then run after it.
        setState(0);
      }
      break;
    case 2:
      setHeader(0, LocaleStrings.getString(175), null);
      setCommands(StripApp.menuCommands, 
          StripApp.nextStepCommand, StripApp.backCommand);
      break;
    case 3:
        activeComponent= new ColorPickerCanvas();
        activeComponent.setListener(this);
        ((ColorPickerCanvas) activeComponent).createPalette(StripApp.projectList.getCurrent().color) ;
        setHeader(0, LocaleStrings.getString(3), null);  	  
        setSoftKeys(StripApp.menuCommands, StripApp.backCommand);
        break;
    case 13:
       	setHeader(0, LocaleStrings.getString(184), null);  	  
    	fileList = new OptionList(3);
        fileList.setListener(this);
        activeComponent = fileList;  	  
       	fileList.load();
    	break;
    case 4:
       setHeader(1, LocaleStrings.getString(183), null);  	  
    	effectList = new OptionList(0);
        effectList.setListener(this);
        activeComponent = effectList;        
    	// The effect step always edits the project's first image, so it requires at least one
    	// image to exist.
    	currentItem = (StripPanel)StripApp.projectList.getCurrent().getImages().elementAt(0);
        effectList.setItems(((StripPanel)currentItem).getEffects());
        // The list opens on the panel's current effect, looked up by EffectProcessor.indexOf.
        effectList.setSelectedIndex(EffectProcessor.indexOf(((StripPanel)currentItem).getEffect()));
          
        setSoftKeys(StripApp.menuCommands, StripApp.backCommand);
        break;
    case 5:
      setHeader(1, LocaleStrings.getString(183), 
          "<   " + EffectProcessor.getLabel(effectList.
          getSelectedIndex()) + "   >");
      setCommands(StripApp.menuCommands, 
          StripApp.nextStepCommand, StripApp.backCommand);
      break;
    case 6:
      setHeader(2, LocaleStrings.getString(186), null);
      setSoftKeys(StripApp.menuCommands, StripApp.backCommand);
      if (artList == null) {
        artList = new OptionList(1);
        artList.setListener(this);
        artList.load();
      }
      activeComponent = artList;
      // The art list opens on the currently selected panel, matched by id, or on entry 0 when no
      // panel is selected.
      StripPanel items = (StripPanel) StripApp.projectList.getCurrent().getPanels().getSelected();
      if (items != null) {
        artList.selectById(items.id);
      } else {
        artList.setSelectedIndex(0);
      }
      break;
    case 11:
        setHeader(2, LocaleStrings.getString(178), null);
        currentItem = (StripElement)StripApp.projectList.getCurrent().getPanels().getSelected();
        setCommands(StripApp.menuCommands, 
            StripApp.saveCommand, StripApp.backCommand);
        break;
     case 8:         
        setHeader(3, LocaleStrings.getString(182), null);  
        layoutList = new OptionList(2);
        // The layout list opens on the project's stored layout number, so confirming it unchanged
        // keeps the existing bubbles.
        layoutList.selectLayout(StripApp.projectList.getCurrent().layout);
        layoutList.setListener(this);
        activeComponent = layoutList;  	  
        setSoftKeys(StripApp.menuCommands, 
      	          StripApp.backCommand);
        break;
        
    case 9: 
        setHeader(3, LocaleStrings.getString(176), null);
        setCommands(StripApp.menuCommands, 
            StripApp.saveCommand, StripApp.backCommand);
        break;
      case 10: 
        setHeader(3, LocaleStrings.getString(177), null);
        setCommands(StripApp.menuCommands, 
            StripApp.saveCommand, StripApp.backCommand);
        break;
    case 7: 
        setHeader(3, "", null);
        // State 7 loads the bubble at cursorIndex and immediately feeds saveCommand through
        // commandAction. That fixes the bubble and moves on to state 9, so state 7 never waits for
        // input.
        currentItem = (StripElement)StripApp.projectList.getCurrent().getBubbles().elementAt(cursorIndex);
        commandAction(StripApp.saveCommand, null);
        break;   
    case 18: 
      setHeader(2, LocaleStrings.getString(189), null);
      currentItem = (StripElement)StripApp.projectList.getCurrent().getPanels().getSelected();
      ((StripPanel)currentItem).beginPan();
      setCommands(StripApp.menuCommands, 
          StripApp.saveCommand, StripApp.backCommand);
      break;
    
	default:
      // Covers states without their own case, such as 14, 15 and 17.
      setSoftKeys(StripApp.menuCommands, StripApp.confirmCommand);
      break;
    }
    redraw();
  }


  public void insertItem(int index, StripPanel item) {
    // All existing panels are removed first. The item is reset, then inserted at index, and the
    // title is cleared.
    StripApp.projectList.getCurrent().getPanels().removeAllElements();
    item.reset();
    StripApp.projectList.getCurrent().insertPanel(item, index);
    setTitle(-1, "");
    redraw();
  }

  public void appendItem(StripPanel item) {
    // The index is the panel count taken before insertItem removes the panels.
    insertItem(StripApp.projectList.getCurrent().getPanels().size(), item);
  }


  protected void moveCursor(int keyCode, int repeat) {
	// FIRE always goes to the base handler. Other keys are interpreted according to the state, and
	// repeat scales each step.
	if (keyCode == Canvas.FIRE){
		super.moveCursor(keyCode, repeat);
		return;
	}
    // In the move states, arrows shift the current item by repeat units, with negative y meaning
    // up.
    if (state == 9 || 
        state == 11) {
      switch (keyCode) {
      case Canvas.UP:
        currentItem.move(0, -1 * repeat);
        break;
      case Canvas.DOWN:
        currentItem.move(0, 1 * repeat);
        break;
      case Canvas.LEFT:
        currentItem.move(-1 * repeat, 0);
        break;
      case Canvas.RIGHT:
        currentItem.move(1 * repeat, 0);
        break;
      }
    } else if (state == 10) {
      switch (keyCode) {
      case Canvas.UP:
        ((SpeechBubble)currentItem).moveTail(0, -1 * repeat);
        break;
      case Canvas.DOWN:
        ((SpeechBubble)currentItem).moveTail(0, 1 * repeat);
        break;        
      case Canvas.LEFT:
        ((SpeechBubble)currentItem).moveTail(-1 * repeat, 0);
        break;
      case Canvas.RIGHT:       
        ((SpeechBubble)currentItem).moveTail(1 * repeat, 0);
        break;
      }
    } else if (state == 18) {
      // Pan signs are reversed relative to the arrows: UP pans y by +repeat and LEFT pans x by
      // +repeat.
      switch (keyCode) {
      case Canvas.UP:
        ((StripPanel)currentItem).panY(1 * repeat);
        break;
      case Canvas.LEFT:
        ((StripPanel)currentItem).panX(1 * repeat);
        break;
      case Canvas.RIGHT:
        ((StripPanel)currentItem).panX(-1 * repeat);
        break;
      case Canvas.DOWN:
        ((StripPanel)currentItem).panY(-1 * repeat);
        break;
      }
    } else if (state == 5) {
        switch (keyCode) {
        case Canvas.LEFT:
        	int index=effectList.getSelectedIndex();
            effectList.scroll(2);
            // If LEFT leaves the selection at 0 when it was already 0, it wraps to itemCount-2.
            // RIGHT reaching the last entry wraps to 0, so cycling never lands on the last entry.
            if (index==0&&effectList.getSelectedIndex()==0) effectList.setSelectedIndex(effectList.getItemCount()-2);
            // State 15 is held during applyEffect, and the redraw, flush, redraw sequence pushes
            // the new preview and header to the screen at once.
            state = 15;
            ((StripPanel) currentItem).setEffect(((String)(effectList.getSelectedItem().value)));
            ((StripPanel) currentItem).applyEffect();
            state = 5;
            setHeader(1, LocaleStrings.getString(183),
                    "<   " + EffectProcessor.getLabel(effectList.getSelectedIndex()) + "   >");
            redraw();
            flush();
            redraw();
            break;
          case Canvas.RIGHT:       
        	effectList.scroll(5);
            if (effectList.getSelectedIndex()==effectList.getItemCount()-1)  effectList.setSelectedIndex(0);
            state = 15;
            ((StripPanel) currentItem).setEffect(((String)(effectList.getSelectedItem().value)));
            ((StripPanel) currentItem).applyEffect();
            state = 5;
            setHeader(1, LocaleStrings.getString(183),
                    "<   " + EffectProcessor.getLabel(effectList.getSelectedIndex()) + "   >");
            redraw();
            flush();
            redraw();
            break;
          default:
          }
    } else if (state == 6) {
    	// States 4 and 6, and any state with an active component, pass arrows to the base handler,
    	// which drives the list.
    	super.moveCursor(keyCode, repeat);
    }
    else if (state == 4) {
    	super.moveCursor(keyCode, repeat);
    }
    else if (activeComponent!=null) super.moveCursor(keyCode, repeat);
    redraw();
  }

  protected void handleKeyCode(int keyCode) {
    // Key codes are queued on EventQueueThread and handled from that queue rather than on the
    // calling thread.
    EventQueueThread.enqueue(this,keyCode);  
  }


  /**
   * Keys 1 to 4 map to editor actions 0 to 3, which re-enter states 0, 4, 6 and 8 through
   * handleAction. -8 is swallowed.
   */
  public void handleNumberKey(int number) {
    switch (number) {
    case -8:
    	break;
    case Canvas.KEY_NUM1:
    	StripApp.editorScreen.handleAction(0);
      return;
    case Canvas.KEY_NUM2:
   	  StripApp.editorScreen.handleAction(1);
   	  return;
    case Canvas.KEY_NUM3:
       StripApp.editorScreen.handleAction(2);
   	  return;
    case Canvas.KEY_NUM4:
    	StripApp.editorScreen.handleAction(3);
    	return;
    	
    default:
		// Keys other than 1 to 4 and -8 go to the base handler.
		super.handleNumberKey(number);  
    }
  }

  /**
   * Layers are drawn in order: the background, then a body chosen by state, then the overlay.
   * State 1 draws no project body, and other states draw the project only when no component covers
   * the body.
   */
  public void paintScreen(Graphics g) {
    paintBackground(g);
    if (state  == 14) {
      // Partial decoder pixels are drawn as a bodyWidth-wide RGB block, without alpha, below the
      // top bar.
      if (imageLoader != null && imageLoader.getPixels() != null) {
        g.drawRGB(imageLoader.getPixels(), 0, StripApp.bodyWidth, StripApp.scrollOffset, 
            StripApp.topBarHeight, StripApp.bodyWidth, StripApp.bodyHeight, false);
      }
    }  else if (state == 15) {
      if (EffectProcessor.getPreview() != null) {
          g.drawRGB(EffectProcessor.getPreview(), 0, StripApp.bodyWidth, StripApp.scrollOffset, 
                  StripApp.topBarHeight, StripApp.bodyWidth, StripApp.bodyHeight, false);
          // The effect preview comes from EffectProcessor, and the bubbles are painted over it so
          // their placement can be judged.
          StripApp.projectList.getCurrent().paintBubbles(g, StripApp.scrollOffset, StripApp.topBarHeight, false, true,
              true);  
        }    
    } else if (state  == 5) {
        g.drawImage(((StripPanel)currentItem).getImage(), StripApp.scrollOffset, StripApp.topBarHeight, Graphics.LEFT|Graphics.TOP);
        StripApp.projectList.getCurrent().paintBubbles(g, StripApp.scrollOffset, StripApp.topBarHeight, false, true,
            true);
    } else if (state != 1 && StripApp.projectList.getCurrent() != null&& activeComponent==null) {
      StripApp.projectList.getCurrent().paint(g, StripApp.scrollOffset, StripApp.topBarHeight, true,
          state != 5, 
          state != 5);
    }
    // The colour is set to white before paintOverlay draws.
    g.setColor(0xffffff);
    paintOverlay(g);
  }

  private boolean startCamera() {
      // The new picker is kept in StripApp.stateManager, where setState, commandAction and
      // handleAction later stop it. A false return makes setState fall back to the menu.
      StripApp.stateManager = new ImagePicker(getOwner());
      return StripApp.stateManager.start();
  }

  private boolean takeSnapshot() {
    // A null image from the picker means no capture and returns false. On success the image
    // becomes the project's only image and the editor screen is shown, after which commandAction
    // moves to state 2.
    Image data = StripApp.stateManager.getImage();
    if (data == null) {
      return false;
    }
    setImage(data);
    setSoftKeys(StripApp.saveCommand, StripApp.settingsCommand);
    StripApp.showEditorScreen();
    return true;
  }

  public void setImage(Image img) {
    // Both branches add the image, and any existing images are removed first. currentItem becomes
    // the element returned by addImage.
    if (!StripApp.projectList.getCurrent().getImages().isEmpty()) {
      StripApp.projectList.getCurrent().getImages().removeAllElements();
      currentItem = StripApp.projectList.getCurrent().addImage(img);
    } else {
      currentItem = StripApp.projectList.getCurrent().addImage(img);
    }
  }



  /**
   * The (centerX, centerY) pair is the bubble centre, and the tail sits at centre plus the anchor
   * offsets. A caption box ignores the centre and is placed at 0,0. position selects the bubble
   * text. The ids come from cursorIndex, so they number from 1 in order of addition. Unknown types
   * add nothing.
   */
  private void addHotspot(int hotspotType, int centerX, int centerY, int itemWidth, int itemHeight,
		    int tailOffsetX, int tailOffsetY, int position) {
	    
	    // The text for this position is fetched before the type is checked, so unknown types still
	    // read it.
	    String text=StripApp.projectList.getCurrent().getBubbleText(position);
	    
	    SpeechBubble hotspot = null;
	    switch (hotspotType) {
	    case 0:
	      hotspot = new SpeechBubble();
	      break;
	    case 1:
	      hotspot=new ThoughtBubble();
	      break;	      
	    case 2:
	      hotspot = new CaptionBox();
	      hotspot.setSize(itemWidth, itemHeight);
	      hotspot.setPosition(0,0);
	      break;
	    default:
	      return;
	    }
	    // Only speech and thought bubbles use the centre and tail offsets, and setPosition takes
	    // the top-left corner, so half the size is subtracted.
	    if (hotspotType<2) {
	      hotspot.setSize(itemWidth, itemHeight);
	      hotspot.setPosition(centerX - itemWidth / 2, centerY - 
	          itemHeight / 2);
	      hotspot.tailX = centerX + tailOffsetX;
	      hotspot.tailY = centerY + tailOffsetY;
	    }
	    hotspot.setText(text);
	    StripApp.projectList.getCurrent().getBubbles().addElement(hotspot);
	    cursorIndex++;
	    hotspot.id = cursorIndex;
	  }

  /**
   * Example with bodyWidth = 240: sw2_2 is 120. In layout 1 the bubble is 120x33 at (60, 44),
   * since 60 - 16 = 44, and its tail is at (135, 105). Callers reset cursorIndex to 0 afterwards.
   */
  public void applyLayout(int layout) {
	  cursorIndex = 0;
	  int sw2 = StripApp.bodyWidth;
	  int sw2_2 = sw2 / 2;
    // Bubble types by layout: 1 is speech, 2 thought, 3 caption, 4 caption plus speech, 5 caption
    // plus thought, 6 speech plus thought, 7 two speech and 8 two thought. Layouts 6 to 8 centre
    // their bubbles at quarter and three-quarter width with tail x offsets of -15 and 15. Example
    // with width 240 in layout 6: the first bubble sits at (0, 4) with its tail at (45, 65), and
    // the second at (120, 64) with its tail at (195, 125).
    switch (layout) {
    case 1:      
      addHotspot(0, sw2_2, 60, sw2_2, 
    	        33, 15, 45, 0);
      
      break;
    case 2:
        
        addHotspot(1, sw2_2, 60, sw2_2, 
              33, 15, 45, 0);
        
        break;
    case 3: 
  
        addHotspot(2, 0, 0, sw2_2, 
            33, 0, 0, 0);
       break;
    case 4: 
      addHotspot(2, 0, 
          0, sw2_2, 33, 0, 0, 0);

      addHotspot(0, sw2_2, 60, sw2_2, 
    	        33, 15, 45, 1);
      
      break;
    case 5:
        addHotspot(2, 0, 
            0, sw2_2, 33, 0, 0, 0);

        addHotspot(1, sw2_2, 60, sw2_2, 
    	              33, 15, 45, 1);
        
        break;
    case 6:             
      addHotspot(0, sw2_2 / 2, 20, sw2_2, 
    	        33, -15, 45, 0);

      addHotspot(1, sw2 - sw2_2 / 2, 80, sw2_2, 
   	              33, 15, 45, 1);
   
      break;
    case 7:             
        addHotspot(0, sw2_2 / 2, 20, sw2_2, 
      	        33, -15, 45, 0);

        addHotspot(0, sw2 - sw2_2 / 2, 80, sw2_2, 
      	        33, 15, 45, 1);
        
        break;
    case 8:
      addHotspot(1, sw2_2 / 2, 20, sw2_2, 
    	        33, -15, 45, 0);

      addHotspot(1, sw2 - sw2_2 / 2, 80, sw2_2, 
  	              33, 15, 45, 1);

      break;
    }
    // The layout number is stored even for values that add no bubbles.
    StripApp.projectList.getCurrent().layout = layout;
  }

  public void onShow() {
  }
    
  /**
   * The picker is stopped and all list references are dropped before the requested state is
   * rebuilt, so each list is recreated fresh. Option 1 is ignored when there is no image.
   */
  public void handleAction(int option) {
    // This runs before any list is dropped, so a running camera capture is stopped whatever option
    // is chosen.
    if (StripApp.stateManager != null) StripApp.stateManager.stop();         
    effectList = null;
    artList = null;
    layoutList = null;
    fileList=null;
    switch(option) {      
      case 0:
    	  setState(0);
   	      StripApp.showEditorScreen();
   	      break;      
      case 1:
    	  if (StripApp.projectList.getCurrent().getImages().size()>0) {
    	      setState(4);
    	      StripApp.showEditorScreen();
    	  }
    	  break;      
      case 2:
    	   setState(6);
   	       StripApp.showEditorScreen();
    	   break;      
      case 3:
	  	    setState(8);
  	        StripApp.showEditorScreen();
  	        break;
      }
	  
  }

  public void loadImage(String image) {
    // A null result, or the splash image returned by ImageStore, counts as not found, and the file
    // is then decoded directly at body size.
    Image img = ImageStore.load(image);
    if (img != StripApp.splashImage && img != null) {
      setPreviewImage(img);
    } else {
    	    System.gc();
    	    try {
    	      
    	      // State 14 is set before decoding so that paints during the decode draw the loader's
    	      // partial pixels.
    	      state = 14;
    	      // The active component, which is the file list when called from state 13, is
    	      // released to free memory before decoding.
    	      activeComponent.release();
    	      imageLoader = new DecodeProgress();
    	      setPreviewImage(ImageDecoder.decode(image, StripApp.bodyWidth, StripApp.bodyHeight, imageLoader));
    	      imageLoader = null;
    	      System.gc();
    	    }
    	    catch (OutOfMemoryError e) { 
    	      System.out.println("OutOfMemoryError "+e.getMessage());
    	      return; 
    	    }
    	    catch (Exception e2) { 
    	      
    	      System.out.println("e2 "+e2.getClass().getName());
    	      System.out.println("e2 "+e2.getMessage());
    	      return; 
    	    }
    }
  }

  /**
   * A null image is ignored. Any other image is scaled so that one side matches the screen, then
   * centre-cropped to bodyWidth x bodyHeight. Example: a 320x240 image on a 240x260 body is
   * scaled to 320x260, then cropped from x offset 40.
   */
  public void setPreviewImage(Image img) {
    try {
      if (img == null) {
        return;
      }
      int width = img.getWidth();      
      int height = img.getHeight();
      
      if (width != StripApp.bodyWidth || height != StripApp.bodyHeight) {
        
        
        int newWidth = StripApp.bodyWidth;
        int newHeight = StripApp.bodyHeight;
        // A portrait image keeps bodyWidth and scales its height by the height-to-width ratio. For
        // example, 240x320 on a 240x260 body becomes 240x346 and is cropped from y offset 43.
        if (width >= height) {
          newWidth = width * StripApp.bodyWidth / height;
        } else {
          newHeight = height * StripApp.bodyHeight / width;
        }        
        img = ImageScaler.scale(img, newWidth, newHeight, 0, true);
        // Cropping takes the centre region, and it happens only when the scaled size still differs
        // from the body size.
        if (img.getWidth() != StripApp.bodyWidth || img.getHeight() != StripApp.bodyHeight) {
          img = Image.createImage(img,
              (img.getWidth() - StripApp.bodyWidth) / 2,
              (img.getHeight() - StripApp.bodyHeight) / 2,
              StripApp.bodyWidth, StripApp.bodyHeight, Sprite.TRANS_NONE);
        }
      }
      // The result replaces all project images and becomes the current item.
      StripApp.projectList.getCurrent().getImages().removeAllElements();
      currentItem = StripApp.projectList.getCurrent().addImage(img);
    } catch (Exception e) {
      System.out.println("e3 "+e.getClass().getName());
      System.out.println("e3 "+e.getMessage());
    }
  }
  
}
