/*
 * Runs the main menu and the splash that comes before quitting. show() creates the single instance
 * and centers the menu; key presses either open a child screen for the chosen row or set
 * pendingAction and open a confirmation child, whose answer comes back through closeWith. Several
 * paths set splashEnd, after which keys are swallowed apart from the optional link and quit keys,
 * and paintSplash draws the splash until five seconds have passed, then quits the MIDlet. The
 * static resume and restart flags make the next instance start in that splash state. drawTopBorder
 * and drawFrame are static tiling helpers that SettingsScreen also uses.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import rpg.GameMIDlet;

public final class TitleScreen extends PagedMenu {
   /**
    * Top-left corner of the 155-pixel-wide menu, set in show() to centerX-77 and centerY-85.
    */
   public static int offsetY;
   public static int offsetX;
   private static TitleScreen instance;
   private byte[] saveData;
   /**
    * Cursor rows of the quit and link entries. Without the extra entry both are 5 and row 5
    * matches specialOptionA first, so it quits; with it, row 5 opens the link prompt and row 6
    * quits.
    */
   private static int specialOptionB = 5;
   private static int specialOptionA = 5;
   public static boolean resumeRequested;
   public static boolean restartRequested;
   private boolean hasSave;
   /**
    * Counts repaints after a cursor move, from 0 up to 2; paintContent uses it to pick the cursor
    * image and to hold back the highlighted label until it reaches 2.
    */
   private byte phase;
   /**
    * Zero while the menu is shown; once the splash starts it holds the quit deadline in
    * milliseconds.
    */
   private long splashEnd;
   /**
    * Remembers which prompt is open so closeWith can act on the answer: 0 leads to
    * LevelSelectView, 2 to the quit path, 3 and 4 to requestUrl, and a no to prompt 4 starts the
    * splash.
    */
   private byte pendingAction;

   public static final TitleScreen getInstance() {
      return instance;
   }

   private TitleScreen(boolean hasSave, byte[] saveData) {
      super(null, (byte)6);
      // The menu has 6 rows, or 7 when the extra entry is configured.
      if(Config.extraMenuEntry) {
         super.itemCount = (byte)(super.itemCount + 1);
      }

      this.hasSave = hasSave;
      this.saveData = saveData;
      this.phase = 0;
      // With either flag set the new instance starts on the splash, and the flag is cleared so
      // later instances do not.
      if(resumeRequested || restartRequested) {
         Resources.prepareSplash();
         this.splashEnd = System.currentTimeMillis() + 5000L;
         if(resumeRequested) {
            this.pendingAction = 2;
            resumeRequested = false;
         } else if(restartRequested) {
            this.pendingAction = 3;
            restartRequested = false;
         }
      }

   }

   public static final void show(boolean hasSave, byte[] saveData) {
      offsetX = GameCanvas.centerX - 77;
      offsetY = GameCanvas.centerY - 85;
      instance = new TitleScreen(hasSave, saveData);
      if(Config.extraMenuEntry) {
         specialOptionA = 6;
         specialOptionB = 5;
      }

   }

   public static final void clearInstance() {
      instance = null;
   }

   public final boolean keyPressed(int action, int keyCode) {
      // During the splash, only when confirmExit is off and splashLink is on, KEY_NUM5 opens the
      // link and -8 quits; every key is swallowed either way.
      if(this.splashEnd > 0L) {
         if(!Config.confirmExit) {
            if(Config.splashLink) {
               if(keyCode == Canvas.KEY_NUM5) {
                  Font.requestUrl(Config.linkUrl);
               } else if(keyCode == -8) {
                  GameMIDlet.instance.quit();
               }
            }
         }
         return true;
      } else if(super.dispatchKey(action, keyCode)) {
         return true;
      } else if(super.handleUpDown(action, keyCode, false)) {
         // without a save the continue entry is skipped
         if(!this.hasSave && super.cursor == 1) {
            // Moving down onto row 1 goes on to row 2, and moving up onto it goes back to row 0.
            if(action != Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
               super.cursor = (byte)(super.cursor - 1);
            } else {
               super.cursor = (byte)(super.cursor + 1);
            }
         }

         // Each cursor move restarts the highlight steps from phase 0.
         this.phase = 0;
         return true;
      } else {
         // -8 opens the quit prompt from any row.
         if(keyCode == -8) {
            super.openChild((byte)2, (byte)2, new Object[]{Font.exitPrompt});
            this.pendingAction = 2;
         }

         if(action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            switch(super.cursor) {
            case 0:
               // With a save present, starting anew is confirmed first; a yes then opens
               // LevelSelectView through pendingAction 0.
               if(this.hasSave) {
                  this.pendingAction = 0;
                  super.openChildLabeled((byte)12, (byte)2, new Object[]{Font.getText(3929).toCharArray()}, Font.selectLabel, Font.backLabel);
               } else {
                  super.child = new LevelSelectView(this);
               }
               break;
            case 1:
               super.child = new SaveSlotsScreen(this, this.saveData);
               break;
            case 2:
               super.child = new SettingsScreen(this, false);
               break;
            case 3:
               super.child = new ScreenHost(this, false);
               break;
            case 4:
               super.child = new HelpScreen(this, false);
               break;
            default:
               if(super.cursor == specialOptionA) {
                  Object[] args = new Object[]{Font.exitPrompt};
                  this.pendingAction = 2;
                  super.openChild((byte)2, (byte)2, args);
               } else if(super.cursor == specialOptionB) {
                  Object[] args = new Object[]{Font.getText(3918).toCharArray()};
                  this.pendingAction = 3;
                  super.openChild((byte)12, (byte)2, args);
               }
            }
         }

         return false;
      }
   }

   public final void closeWith(byte kind, byte choice) {
      super.closeWith(kind, choice);
      // Only prompts of kind 2 and 12 are handled; choice 0 runs the pending action, and any other
      // choice matters only for pendingAction 4.
      if(kind == 2 || kind == 12) {
         if(choice == 0) {
            switch(this.pendingAction) {
            case 0:
               super.child = new LevelSelectView(this);
               break;
            case 2:
               // With confirmExit on, quitting takes a second prompt: a yes there opens the link
               // and a no starts the splash, which then quits.
               if(Config.confirmExit) {
                  Object[] args = new Object[]{Font.getText(3919).toCharArray()};
                  this.pendingAction = 4;
                  super.openChildLabeled((byte)12, (byte)2, args, Font.confirmLabel, Font.exitLabel);
               } else {
                  Resources.prepareSplash();
                  this.splashEnd = System.currentTimeMillis() + 5000L;
               }
               break;
            case 3:
            case 4:
               Font.requestUrl(Config.linkUrl);
               break;
            default:
               break;
            }
         } else {
            switch(this.pendingAction) {
            case 4:
               Resources.prepareSplash();
               this.splashEnd = System.currentTimeMillis() + 5000L;
               break;
            default:
               break;
            }

         }
      }
   }

   public final void paintSplash(Graphics g) {
      if(this.splashEnd > 0L) {
         g.setColor(16777215);
         g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         g.drawImage(Resources.splashImages[4], GameCanvas.centerX, Config.logoY, Graphics.HCENTER | Graphics.VCENTER);
         g.setColor(0);
         Font.drawText(g, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 23, Font.footerText.toCharArray(), 1);
         Font.drawText(g, GameCanvas.screenWidth >> 1, 10, Messages.instance.get(3941).toCharArray(), 1);
         if(!Config.confirmExit && Config.splashLink) {
            Font.drawSoftKeys(g, Config.getLinkLabel().toCharArray(), Font.exitLabel);
         }

         // The deadline is checked only when painting, so the splash quits on the first paint
         // after five seconds.
         if(System.currentTimeMillis() > this.splashEnd) {
            GameMIDlet.instance.quit();
         }

      } else {
         this.paint(g, offsetX, offsetY);
         // While the menu has no child, each paint moves phase on one step and marks the screen
         // dirty, so two more repaints take it from 0 to 2.
         if(this.phase < 2 && super.child == null) {
            super.dirty = true;
            this.phase++;
         }

      }
   }

   public final void paintContent(Graphics g, int x, int y) {
      y += 13;
      g.setColor(4136767);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      drawFrame(g, x, y - 12, 4);
      int cursorImage = 18;
      if(this.phase == 0) {
         cursorImage = 14;
      } else if(this.phase == 1) {
         cursorImage = 16;
      }

      // The cursor image is chosen by phase (14, 16, then 18) and placed 16 pixels lower for each
      // row.
      g.drawImage(Resources.frameParts[cursorImage], x + 155 - Resources.frameParts[cursorImage].getWidth() >> 1, y + 12 + super.cursor * 16, Graphics.TOP | Graphics.LEFT);

      for(int row = 0; row < super.itemCount; ++row) {
         int rowY = y + 14 + row * 16;
         // Each row has two item graphics: 2*row+1 normally, and 2*row for the cursor row once
         // phase reaches 2; row 3 shows 7, or 6 when selected and settled.
         byte label = (byte)(row * 2);
         if(super.cursor != row || this.phase < 2) {
            ++label;
         }

         Font.drawMenuItem(g, label, x + 155 >> 1, rowY);
      }

      Font.drawSoftKeys(g, Font.selectLabel, Font.exitLabel);
   }

   public static final void drawTopBorder(Graphics g, int x, int y) {
      int px = x;
      // Draws two strips 12 pixels apart: a left cap at x, middle pieces at x+12, x+44, x+76 and
      // x+108, and a right cap at x+140.
      g.drawImage(Resources.frameParts[0], px, y, Graphics.TOP | Graphics.LEFT);
      g.drawImage(Resources.frameParts[1], px += 12, y, Graphics.TOP | Graphics.LEFT);

      for(int n = 0; n < 3; ++n) {
         g.drawImage(Resources.frameParts[1], px += 32, y, Graphics.TOP | Graphics.LEFT);
      }

      g.drawImage(Resources.frameParts[2], px += 32, y, Graphics.TOP | Graphics.LEFT);
      px = x;
      g.drawImage(Resources.frameParts[11], x, y + 12, Graphics.TOP | Graphics.LEFT);
      g.drawImage(Resources.frameParts[12], px += 12, y + 12, Graphics.TOP | Graphics.LEFT);

      for(int n = 0; n < 3; ++n) {
         g.drawImage(Resources.frameParts[12], px += 32, y + 12, Graphics.TOP | Graphics.LEFT);
      }

      g.drawImage(Resources.frameParts[13], px += 32, y + 12, Graphics.TOP | Graphics.LEFT);
   }

   public static final void drawFrame(Graphics g, int x, int y, int rows) {
      int px = x;
      // rows is raised by one, so the body has one band more than asked; with rows=4 there are 5
      // bands of 24 pixels and the bottom strip is at y+156.
      ++rows;
      g.drawImage(Resources.frameParts[3], px, y, Graphics.TOP | Graphics.LEFT);
      g.drawImage(Resources.frameParts[4], px += 12, y, Graphics.TOP | Graphics.LEFT);

      int n;
      for(n = 0; n < 3; ++n) {
         g.drawImage(Resources.frameParts[4], px += 32, y, Graphics.TOP | Graphics.LEFT);
      }

      g.drawImage(Resources.frameParts[5], px += 32, y, Graphics.TOP | Graphics.LEFT);
      px = x;
      g.drawImage(Resources.frameParts[6], x, y + 12, Graphics.TOP | Graphics.LEFT);
      g.drawImage(Resources.frameParts[7], px += 12, y + 12, Graphics.TOP | Graphics.LEFT);

      for(n = 0; n < 3; ++n) {
         g.drawImage(Resources.frameParts[7], px += 32, y + 12, Graphics.TOP | Graphics.LEFT);
      }

      g.drawImage(Resources.frameParts[8], px += 32, y + 12, Graphics.TOP | Graphics.LEFT);
      px = x;

      for(n = 0; n < rows; ++n) {
         // The side pieces sit at x and x+140, with the 128-pixel fill between them.
         g.drawImage(Resources.frameParts[9], px, y + 36 + n * 24, Graphics.TOP | Graphics.LEFT);
         g.drawImage(Resources.frameParts[10], px + 12 + 8 * 16, y + 36 + n * 24, Graphics.TOP | Graphics.LEFT);
      }

      g.setColor(16763769);
      g.fillRect(px + 12, y + 36, 128, rows * 24);
      px = x;
      g.drawImage(Resources.frameParts[11], x, y + 36 + rows * 24, Graphics.TOP | Graphics.LEFT);
      g.drawImage(Resources.frameParts[12], px += 12, y + 36 + rows * 24, Graphics.TOP | Graphics.LEFT);

      for(n = 0; n < 3; ++n) {
         g.drawImage(Resources.frameParts[12], px += 32, y + 36 + rows * 24, Graphics.TOP | Graphics.LEFT);
      }

      g.drawImage(Resources.frameParts[13], px += 32, y + 36 + rows * 24, Graphics.TOP | Graphics.LEFT);
   }
}
