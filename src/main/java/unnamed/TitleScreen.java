/*
 * Runs the game's title screen. start loads the title art, sprites and menu tables, and waits once
 * per class load for the resource loader. After that, each paint call advances an intro sequence
 * on the offscreen graphics. The eyes sprite plays through (phase 0), black bars close over it
 * (phase 1), and then the background appears while the two title halves slide into the centre
 * (phase 3). When the slide ends, state becomes STATE_READY, which enables the menu loop in
 * keyPressed. That method cycles the selected entry and dispatches through menuActions, in some
 * cases opening a settings dialog whose result returns through the MenuListener callbacks. The
 * fields phase, state, selectedIndex and loaded are static, so they outlive a single TitleScreen
 * instance.
 */
package unnamed;

import efgame.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScreen implements Screen, MenuListener  {


	 private GameCanvas canvas;
     /**
      * Shown labels, indexed by selectedIndex; paint's arrow placement assumes each label is four
      * characters wide.
      */
     private String[] menuItems;
     /**
      * Parallel to menuItems: the entry at a position is the action code that keyPressed switches
      * on, not the position itself.
      */
     private byte[] menuActions;
     private int screenWidth,  screenHeight;
	 private Layout subMenu;
	 /**
	  * Static, so the highlighted entry survives a new TitleScreen instance; keyPressed keeps it
	  * within 0..menuCount-1 by wrapping.
	  */
	 private static int selectedIndex;
	 private Graphics graphics;
     private Image titleImage;
     private Image titleLeftImage;
     private Image titleRightImage;
     private Image arrowImage;
     private Atlas eyesSprite;
     private Atlas fmtjSprite;
     private GameMIDlet midlet;

	 /**
	  * Serves two counters: in phase 1 it is the height of the closing black bars, and in phase 3
	  * it is the distance the title halves have travelled.
	  */
	 private short slideOffset;
	 private int titleLeftY;
	 private int titleRightY;
	 private int leftStartX;
	 private int rightStartX;
	    
	 /**
	  * Static intro step (0, 1 or 3 as set by paint); start never resets it, so a later instance
	  * continues from the stored step.
	  */
	 private static byte phase = 0;

	 /**
	  * Animation tick that paint cycles through 0..16, giving 17 values; sprite stepping and arrow
	  * blinking are keyed to it.
	  */
	 private int frame;

	 private boolean fadeDone;
	 private int alpha;

	    private int targetAlpha;
	    private RainEffect rain;

	    /**
	     * Class-wide flag that limits the blocking ResourceLoader wait to the first start call;
	     * pause and resume do nothing until it is set.
	     */
	    private static boolean loaded = false;

	    private static final byte STATE_READY = 2;

	    private int menuCount;

	    private Image lastImage;

	    /**
	     * Static screen state: 0 after loading, STATE_READY once the title slide ends, 3 once exit
	     * is chosen, which stops paint from drawing.
	     */
	    private static byte state;
	    
	    /**
	     * Game introduction and control help, shown by menu action 4.
	     */
	    public static String introText="游戏简介："
	    	+"汉末首者洛阳城出现了一件大事,皇帝被刺杀。"
	    	+"主人公王越触巧在童渊抓捕刺客时出现,事后刺客逃掉,"
	    	+"王越被带回将军府童渊才知道王越也是一名侍卫官。"
	    	+"在再次追捕刺客时,结识了女主角杜文雁。开始了一段感情的故事。\n"
	    	+"操作说明：\n"
	    	+"方向键上/数字键2：菜单指令向上移动/人物向上移动\n"
	    	+"方向键下/数字键8：菜单指令向下移动/人物向下移动 \n"
	    	+"方向键左/数字键4：菜单指令向左移动/人物向左移动\n"
	    	+"方向键右/数字键6：菜单指令向右移动/人物向右移动\n"
	    	+"导航中心键/数字键5：对话/确认\n"
	    	+"左软键：确定/游戏中调出菜单\n"
	    	+"右软键：取消/返回";
		/**
		 * Drawn centred at the bottom on every paint while non-null.
		 */
		private String hint = "";

	    /**
	     * Guards pause and resume so each runs only once per transition.
	     */
	    private boolean paused;

		@Override
		public void start(GameCanvas canvas) {
			
			 this.canvas = canvas;
		     graphics = canvas.getOffscreenGraphics();
		     screenWidth = GameCanvas.getScreenWidth();
		     screenHeight = GameCanvas.getScreenHeight();
		     midlet =(GameMIDlet) canvas.getMidlet();
		     // Centres the menu box: for a 240-wide canvas and a menuWidth of 176, offsetX becomes
		     // 32. A smaller canvas leaves the previous static offset unchanged.
		     if (canvas.getWidth() > Layout.menuWidth)
		    	 Layout.offsetX = (canvas.getWidth() - Layout.menuWidth) >> 1;
		     if (canvas.getHeight() > Layout.menuHeight)
		    	 Layout.offsetY = (canvas.getHeight() - Layout.menuHeight) >> 1;
		     // Clears to black and pushes it out before the slow loading below, so no stale frame
		     // shows meanwhile.
		     graphics.setColor(0);
		     graphics.fillRect(0, 0, screenWidth, screenHeight);
		     canvas.flushScreen();
		     try {
		         
		         // Each title half starts 90 px beyond its own screen edge; the left half sits 50
		         // px above the middle and the right half 5 px below. The initial slideOffset of
		         // 50 is the starting bar height for phase 1.
		         leftStartX = -90;
		         titleLeftY = (screenHeight >> 1) - 50;
		         rightStartX = screenWidth + 90;
		         titleRightY = (screenHeight >> 1) + 5;
		         slideOffset = 50;
		         
		         
		         // Each atlas is loaded before its named frame is looked up with Atlas.find.
		         Atlas.load("titleword", null, false, (byte) 0);
		         titleLeftImage = Atlas.find("title_0", false).getImage();
		         titleRightImage = Atlas.find("title_1", false).getImage();
		         
		         Atlas.load("arrow", null, false, (byte) 0);
		         arrowImage = Atlas.find("arrowleft", false).getImage();          
		         
		        
		         Atlas.load("fmtj", null, false, (byte) 0);
		         fmtjSprite = Atlas.find("fmtj_0", false);
		         
		         Atlas.load("eyes", null, false, (byte) 0);
		         eyesSprite = Atlas.find("eyes_0", false);
		         // Positions 4 and 5 are cross-mapped: the label at index 4 runs action 5 (studio
		         // info), and index 5 runs action 4 (introText).
		         menuActions = new byte[] {0, 1, 2, 3, 5, 4,  6 };
		         menuItems = new String[]{"初出茅庐","故事进度", "更多游戏", "游戏设置", "关于我们","游戏说明", "退出江湖"};
		         menuCount = menuActions.length;
		         // If any of the three chapter save slots is nonzero, the cursor starts on the
		         // progress entry at index 1; otherwise the static index keeps its last value.
		         if (GameSettings.saveData[1] != 0 || GameSettings.saveData[2] != 0 || GameSettings.saveData[3] != 0)selectedIndex=1;
		         titleImage = GameCanvas.loadImage("/title.png");
		         lastImage = Image.createImage("/sprite/last.png");
		         if (!loaded) {
		             new ResourceLoader(canvas.getMidlet(), canvas);
		             // wait until the loader thread has finished
		             while (true) {
		                 // Polls every 100 ms, so this call blocks the thread that called start
		                 // until ResourceLoader.loading turns false.
		                 Thread.sleep(100);
		                 if (!ResourceLoader.loading) {
		                     break;
		                 }
		             }
		             state = 0;
		             Thread.sleep(100);
		             loaded = true;
		         }
		         // Only on the first configuration is the loader's sound choice copied into the
		         // settings. The flag is then set so that later starts keep the player's own
		         // choice, and paint also waits for it before drawing the intro.
		         if (GameSettings.configured == false) {
					if (ResourceLoader.soundOn) GameSettings.setSound((byte) 1, false);
					else GameSettings.setSound((byte) 0, false);
				}
				GameSettings.configured = true;
		        rain=new RainEffect(canvas);
		     }
		     catch (Exception e) {
		         // Any exception skips the remaining loading steps; it is only printed, and start
		         // still continues to the music step below.
		         e.printStackTrace();
		     }
		     // Starts track 0 with -1 passed as the loop argument, and only when sound is enabled.
		     if (GameSettings.isSoundOn()) GameSettings.playMusic((byte) 0, (byte) -1);	
			
		}

		@Override
		public void goBack() {
			// Restores the soft-key pair that the ready menu uses.
			canvas.setSoftKeys((byte) 0, (byte) -1);
			
		}

		@Override
		public void release() {
			// Drops the image and sprite references before System.gc so they can be reclaimed.
			// Music is stopped, and then the thread sleeps 20 ms.
			titleLeftImage = null;
	        titleRightImage = null;      
	        eyesSprite = null;
	        fmtjSprite =null;
	        lastImage=null;
	        titleImage = null;
	        arrowImage = null;
            GameSettings.stopMusic((byte) 100);
        	System.gc();
            try {
                Thread.sleep(20);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
			
		}

		@Override
		public void keyPressed(int key) {
	        // Input has no effect until the intro has finished, but every call still ends with a
	        // repaint.
	        if (state == STATE_READY) {
	            // Key 4 moves back and key 8 moves forward, both wrapping: with 7 entries, index 0
	            // moves back to 6 and index 6 moves forward to 0.
	            if (key == 4) {
	                selectedIndex--;
	                if (selectedIndex < 0) {
	                    selectedIndex = menuCount - 1;
	                }
	            }
	            else if (key == 8) {
	                selectedIndex++;
	                if (selectedIndex >= menuCount) {
	                    selectedIndex = 0;
	                }
	            }
	            else if (key == 16 || key == 25) {
	                switch (menuActions[selectedIndex]) {
	                    case 0: {
	                        // Chapter -1 marks a fresh game for the state entered by
	                        // changeState(4).
	                        GameSettings.chapter = -1;
	                        canvas.changeState((byte) 4);
	                        break;
	                    }
	                    case 1: {
	                    	byte[] chapterSaves = { GameSettings.saveData[1], GameSettings.saveData[2], GameSettings.saveData[3] };
	                        String[] chapterNames = null;
	                        byte j = 0;
	                        // The loop only tests whether any slot is nonzero; once one is, all
	                        // three chapter names are listed regardless of which slots are filled.
	                        while (j < chapterSaves.length) {
	                        	
	                            if (chapterSaves[j] != 0) {
	                                chapterNames = new String[] {
	                                		GameSettings.chapterNames[0],
	                                		GameSettings.chapterNames[1], 
	                                		GameSettings.chapterNames[2] };
	                                break;
	                            }
	                            ++j;
	                        }
	                        if (chapterNames != null) {
								// The menu is given one more row than there are chapter names.
								Layout progressMenu = new Layout(screenWidth, chapterNames.length + 1, "故事进度",
										chapterNames, null, null, canvas,
									this, null);
								// Centres the box vertically: y = screenHeight/2 - boxHeight/2.
								progressMenu.setPosition(Layout.offsetX, (this.screenHeight >> 1) - (progressMenu.getBoxHeight()>> 1));
								progressMenu.setSize(Layout.menuWidth, progressMenu.getBoxHeight());
								progressMenu.setState((byte) 0, (byte) 1);
								byte i = progressMenu.show(false, progressMenu, canvas);
								// show returns -1 when nothing is chosen. A chapter starts only if
								// its save slot (i + 1) is exactly 1; any other value leaves the
								// menu without acting.
								if (i != -1 && GameSettings.saveData[i + 1] == 1) {
									GameSettings.chapter = i;
									canvas.changeState((byte) 4);
								}
								break;
							}
	                        // With no saved progress, this entry behaves like starting a new game.
	                        GameSettings.chapter = -1;
	                        canvas.changeState((byte) 4);
	                        break;
	                    }
	                    case 2: {
	                        try {
	                            // A failed platform request is printed and the title screen stays.
	                            midlet.platformRequest("http://games.example");
	                        }
	                        catch (Exception e) {
	                            e.printStackTrace();
	                        }
	                        break;
	                    }
	                    case 3: {
	                        // Item ids 0 (sound) and 1 (move speed) are what onSubMenuSelect
	                        // switches on; the labels show the current setting values.
	                        byte[] menuIds = { 0, 1 };
	                        String[] menuNames = { "声音-" + (GameSettings.isSoundOn() ? "已开" : "已关"), "移动速度-" + (GameSettings.isFastMove() ? "快" : "慢") };
	                        subMenu = new Layout(screenWidth, menuIds.length + 1, "系统选项", menuNames, null, menuIds, canvas, this, null);
	                        subMenu.setPosition(Layout.offsetX, (this.screenHeight >> 1) - (subMenu.getBoxHeight()>> 1));
	                        subMenu.setSize(Layout.menuWidth, subMenu.getBoxHeight());
	                        subMenu.setListener(this);
	                        subMenu.setState((byte) 0, (byte) 1);
	                        // Opens the dialog without blocking, so the outcome arrives later
	                        // through onSubMenuSelect or onSubMenuCancel.
	                        canvas.showDialog(subMenu);
	                        break;
	                    }
	                    case 4: {
							// Clears any pending key so the confirm press is not read by the text
							// view.
							GameCanvas.clearKey();
							canvas.flushScreen();
							canvas.showText(introText , 60);
							canvas.setSoftKeys((byte) 0,(byte)1);
							break;
						}
	                    case 5: {
		                        GameCanvas.clearKey();
		                        canvas.flushScreen();
		                        canvas.showText("\n\n生死PK-反恐争霸\n"
		                        		+	"版本号：V1.0.0  "+ "\n"
		                        		+	"示例工作室版权所有\n"
		                        		+	"客服电话：010－00000000 "+ "\n"
		                        		+	"邮箱:service@studio.example"
		                        		  , 60);
		                        canvas.setSoftKeys((byte) 0,(byte)1);
		                        break;
		                    }
	                    case 6: {
	                        // The first prompt returns true on the left key, which sits under the
	                        // 否 label, and that keeps the title screen. Otherwise the promotion
	                        // screen is shown; confirming it opens the page. Either way, the code
	                        // sets state 3 and requests exit.
	                        if (!confirmExit((byte) 1, (byte) 0, (byte) 1)) {
	                            if (confirmExit((byte) 0, (byte) 1, (byte) 2)) {
	                                state = 3;
	                                try {
	                                    midlet.platformRequest("http://games.example");
	                                }
	                                catch (Exception e2) {
	                                    e2.printStackTrace();
	                                }
	                            }
	                            state = 3;
	                            GameMIDlet.exitRequested = true;
	                            break;
	                        }
	                        break;
	                    }
	                }
	            }
	            // Clears the handled key so it is not processed again.
	            GameCanvas.clearKey();
	        }
	        paint(graphics);
		}

		@Override
		public void paint(Graphics graphics) {
			if (state == 3) {
	            return;
	        }
	        final Graphics g = canvas.getOffscreenGraphics();
	        // Re-reads the canvas size on every frame, overwriting the width and height that start
	        // set.
	        GameCanvas.viewWidth = canvas.getWidth();
	        GameCanvas.viewHeight = canvas.getHeight();
	        screenWidth = GameCanvas.viewWidth;
	        screenHeight = GameCanvas.viewHeight;
	        g.setColor(0);
	        g.fillRect(0, 0, screenWidth, screenHeight);
	        if (hint != null) {
	        	GameCanvas.drawFramedText(hint, screenWidth >> 1, screenHeight - GameCanvas.fontHeight - 2, 0xffffff,
	        			0, Graphics.TOP | Graphics.HCENTER, g);
	        }
	        // Wraps after 16, so frame cycles through the values 0 to 16.
	        if (++frame > 16) {
	            frame = 0;
	        }
	        if (GameSettings.configured) {
	            // The eyes advance on every third tick (frames 0, 3, ..., 15), and phase 1 begins
	            // when the last sprite frame is reached.
	            if (phase == 0) {
	                eyesSprite.draw(screenWidth >> 1, screenHeight >> 1, g);
	                g.setClip(0, 0, screenWidth, screenHeight);
	                if (frame % 3 == 0) {
	                    eyesSprite.nextFrame();
	                }
	                if (eyesSprite.frame >= eyesSprite.getFrameCount() - 1) {
	                    phase = 1;
	                }
	            }
	            else if (phase == 1) {
	                eyesSprite.draw(screenWidth >> 1, screenHeight >> 1, g);
	                g.setClip(0, 0, screenWidth, screenHeight);
	                // Holds the eyes on their last frame while the bars close.
	                eyesSprite.frame = (byte)(eyesSprite.getFrameCount() - 1);
	                g.setColor(0);
	                // Two black bars grow by 5 px per frame, one downward from y=50 and one upward
	                // from 50 px above the bottom. With a height of 320, slideOffset goes from 50
	                // past 160 after 23 frames. It then resets to 0, ready to serve as the slide
	                // distance.
	                g.fillRect(0, 50, screenWidth, slideOffset);
	                g.fillRect(0, screenHeight - 50 - slideOffset, screenWidth, slideOffset);
	                slideOffset += 5;
	                if (slideOffset > screenHeight >> 1) {
	                    phase =3;
	                    slideOffset = 0;
	                }
	            }
	            else if (phase == 2) {
	                // alpha fade over a pixel buffer that is never assigned
	                fadeDone = true;
	                for (int m = 0, n = ((Object[])null).length; m < n; ++m) {
	                    this.alpha = (((int[])null)[m] & 0xFF000000) >>> 24;
	                    targetAlpha = (((int[])null)[m] & 0xFF000000) >>> 24;
	                    if (this.alpha < targetAlpha) {
	                        if (this.alpha + 4 < targetAlpha) {
	                            ((int[])null)[m] = ((this.alpha + 4) << 24 | ((int[])null)[m] & 0xFFFFFF);
	                        }
	                        else {
	                            ((int[])null)[m] = ((this.alpha + 1) << 24 | ((int[])null)[m] & 0xFFFFFF);
	                        }
	                        fadeDone = false;
	                    }
	                }
	                g.drawRGB(null, 0, 0, 0, 0, 0, 0, true);
	                if (fadeDone) {
	                    phase = 3;
	                }
	            }
	            else if (phase == 3) {
	            	
	                g.drawImage(titleImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
	                // Subtraction binds tighter than >>, so this is the top edge of the centred
	                // background plus 65. For example, a height of 320 and an image 200 px tall
	                // give 60 + 65 = 125.
	                fmtjSprite.draw(screenWidth >> 1, (screenHeight - titleImage.getHeight() >> 1) + 65, g);
	                // Steps the sprite on ticks 0, 4, 8 and 12, four times per 17-tick cycle; once
	                // the menu is ready, the block below steps it again on the same ticks.
	                switch (frame) {
	                    case 0:
	                    case 4:
	                    case 8:
	                    case 12: {
	                    	fmtjSprite.nextFrame();
	                        break;
	                    }
	                }
	                g.setClip(0, 0, screenWidth, screenHeight);
	                // After the slide completes, the halves are drawn exactly centred;
	                // slideTitleIn draws them only while they are moving.
	                if (slideOffset > (screenWidth >> 1) + 90) {
	                    g.drawImage(titleLeftImage, screenWidth >> 1, titleLeftY, Graphics.HCENTER | Graphics.VCENTER);
	                    g.drawImage(titleRightImage, screenWidth >> 1, titleRightY, Graphics.HCENTER | Graphics.VCENTER);
	                }
	                if (slideTitleIn(g)) {
	                	   state = STATE_READY;
	                       GameCanvas.clearKey();
	                       // Soft keys are set only if no confirm key is held down at the moment
	                       // the slide ends.
	                       if (GameCanvas.pressedKey != 16 && GameCanvas.pressedKey != 25) {
	                           canvas.setSoftKeys((byte) 0, (byte)-1);
	                       }
	                }
	            }
	            
	        }
	        if (state == STATE_READY) {
	            // The entry at index 2 gets a red outline, and every other entry gets a different
	            // outline colour.
	            if (selectedIndex == 2) {
	                TitleScreen.drawOutlinedText(menuItems[selectedIndex], screenWidth >> 1, screenHeight - GameCanvas.fontHeight - 40, 0x00ffffff, 16711680,
	                		Graphics.TOP | Graphics.HCENTER, g);
	            }
	            else {
	                TitleScreen.drawOutlinedText(menuItems[selectedIndex], screenWidth >> 1, screenHeight - GameCanvas.fontHeight - 40, 0x00ffffff, 2036747,
	                		Graphics.TOP | Graphics.HCENTER, g);
	            }
	            rain.draw(g);
	            switch (frame) {
	                case 0:
	                case 4:
	                case 8:
	                case 12: {
	                	 fmtjSprite.nextFrame();
	                    break;
	                }
	            }
	            // The arrows are visible on ticks 0 to 7 of each 17-tick cycle, which makes them
	            // blink.
	            if (frame < 8) {
	                // Uses the left half of the arrow image, one character-width left of the
	                // centred four-character label. The right arrow is the same region rotated 180
	                // degrees, one character-width past the label. The y value centres the arrow
	                // on the text line.
	                g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), Sprite.TRANS_NONE,
	                        (screenWidth - (GameCanvas.charWidth << 2) >> 1) - GameCanvas.charWidth,
	                        screenHeight - GameCanvas.fontHeight - 40 + (GameCanvas.fontHeight - arrowImage.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
	                g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), Sprite.TRANS_ROT180,
	                        (screenWidth >> 1) + (GameCanvas.charWidth << 1) + GameCanvas.charWidth,
	                        screenHeight - GameCanvas.fontHeight - 40 + (GameCanvas.fontHeight - arrowImage.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
	            }
	            
	        }
	    
	}
	       // normalColor and anchor are ignored: the text is always white and top-centred
	       private static void drawOutlinedText(String text, int x, int y , int normalColor , int outlineColor ,
	               int anchor,Graphics graphics) {
	           // Fakes an outline by stamping the text offset left, up, right and down-right in
	           // the outline colour before drawing the centre copy.
	           graphics.setColor(outlineColor);
	           graphics.drawString(text, x - 1, y,  Graphics.TOP | Graphics.HCENTER);
	           graphics.drawString(text, x, y - 1,  Graphics.TOP | Graphics.HCENTER);
	           graphics.drawString(text, x + 1, y,  Graphics.TOP | Graphics.HCENTER);
	           graphics.drawString(text, x + 1, y + 1,  Graphics.TOP | Graphics.HCENTER);
	           graphics.setColor(0xffffff);
	           graphics.drawString(text, x, y,  Graphics.TOP | Graphics.HCENTER);
	       }

		// slides both title halves towards the centre; returns true once they have arrived
		private boolean slideTitleIn(Graphics g) {
			// The left half starts at -90, so leftStartX + slideOffset reaches the centre when
			// slideOffset equals screenWidth/2 + 90.
			if (slideOffset > (screenWidth >> 1) + 90) {
	            return true;
	        }
			else
			{
	            // Eases in with steps of 20, then 8 within 60 px of the end, then 5 within 30 px.
	            // For a width of 240 (end at 210): 0 to 160 in steps of 20, then 168, 176 and 184,
	            // then 189 to 214. The last moving draw overshoots by 4 px before paint snaps the
	            // halves to the centre.
	            if (slideOffset > (screenWidth >> 1) + 90 - 30) {
	                slideOffset += 5;
	            }
	            else if (slideOffset > (screenWidth >> 1) + 90 - 60) {
	                slideOffset += 8;
	            }
	            else {
	                slideOffset += 20;
	            }
	            g.drawImage(titleLeftImage, leftStartX + slideOffset, titleLeftY, Graphics.HCENTER | Graphics.VCENTER);
	            g.drawImage(titleRightImage, rightStartX - slideOffset, titleRightY, Graphics.HCENTER | Graphics.VCENTER);
	            return false;
	        }
		}

		@Override
		public void resume() {
			 // Does nothing before the first load or unless pause ran first.
			 if(!loaded)return;
		        if (!paused) {
		            return;
		        }
		        graphics = canvas.getOffscreenGraphics();
		        // Marks a refresh as pending; startMusic clears the flag again.
		        GameCanvas.refreshPending = true;
		        paused = false;		
		}

		@Override
		public void pause() {
			
			if(!loaded)return;
	        if (paused) {
	            return;
	        }
	        MusicPlayer.pause();
	        paused = true;
		}

		@Override
		public void startMusic() {
			GameCanvas.refreshPending = false;
	        // Music resumes only when bit 0 of saveData[0] is set.
	        if ((GameSettings.saveData[0] & 0x1) != 0x0) {
	            MusicPlayer.resume();
	        }
		}

		@Override
		public void onSubMenuSelect(GameScreen menu) {
			 // Each choice applies one toggle and closes the dialog at once, so the updated label
			 // is set just before the dialog closes.
			 if (menu == subMenu) {
		            if (subMenu.getSelectedId() == 0) {
		                if (GameSettings.isSoundOn()) {
		                	GameSettings.setSound((byte) 0, false);
		                    subMenu.setItemText("声音-已关", subMenu.getSelectedRow());
		                }
		                else {
		                	GameSettings.setSound((byte) 1, false);
		                    subMenu.setItemText("声音-已开", subMenu.getSelectedRow());
		                }
		            }
		            else if (subMenu.getSelectedId() == 1) {
		                if (GameSettings.isFastMove()) {
		                	// Speed 4 is stored as slow and 8 as fast; the label shows the newly
		                	// chosen value.
		                	GameSettings.setMoveSpeed((byte) 4);
		                	subMenu.setItemText("移动速度-慢", subMenu.getSelectedRow());
		                }
		                else {
		                	GameSettings.setMoveSpeed((byte) 8);
		                	subMenu.setItemText("移动速度-快", subMenu.getSelectedRow());
		                }
		            }		            
		            this.subMenu=null;
		            canvas.closeDialog();
		            GameCanvas.clearKey();
		            canvas.setSoftKeys((byte) 0, (byte)-1);
		        }

		}

		
	    // type 1 asks to confirm quitting, any other type shows the closing promotion screen;
	    // returns true for the left soft key, false for the right one
	    private boolean confirmExit(final byte softKeyLeft, final byte softKeyRight, final byte type) {
			// Paints the current screen once, so the first frame is not blank before the key loop
			// starts.
			canvas.getCurrentScreen().paint(this.canvas.getOffscreenGraphics());
			while (true) {
				final int key = GameCanvas.getKey();
				// Key 25 always accepts; key 16 accepts unless softKeyLeft is 3. Key 64 declines
				// when a right key is set. The loop blocks until one of these arrives, redrawing
				// every frame.
				if (softKeyLeft != -1 && (key == 25 || (key == 16 && softKeyLeft != 3))) {
					return true;
				}
				if (softKeyRight != -1 && key == 64) {
					break;
				}
				this.graphics.setColor(0);
				this.graphics.fillRect(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);
				if (type == 1) {
					GameCanvas.drawFramedText("确认退出", GameCanvas.viewWidth >> 1, GameCanvas.viewHeight >> 1, 0x00FFFFFF, 0, Graphics.TOP | Graphics.HCENTER,
							this.graphics);
					// Draws a divider line above the soft-key row. Each label box is twice the
					// width of one CJK character plus 4 px, with green on the left and red on the
					// right.
					this.graphics.fillRect(0, GameCanvas.viewHeight - 10 - GameCanvas.fontHeight, GameCanvas.viewWidth, 1);
					this.graphics.setColor(65280);
					this.graphics.fillRect(2, GameCanvas.viewHeight - 4 - GameCanvas.fontHeight, (GameCanvas.textWidth("一") << 1) + 4, GameCanvas.fontHeight + 2);
					this.graphics.setColor(16711680);
					this.graphics.fillRect(GameCanvas.viewWidth - 6 - (GameCanvas.textWidth("一") << 1), GameCanvas.viewHeight - 4 - GameCanvas.fontHeight,
							(GameCanvas.textWidth("一") << 1) + 4, GameCanvas.fontHeight + 2);
					GameCanvas.drawFramedText("否", 8, GameCanvas.viewHeight - 2, 0x00FFFFFF, 0, Graphics.BOTTOM | Graphics.LEFT, this.graphics);
					GameCanvas.drawFramedText("是", GameCanvas.viewWidth - 8, GameCanvas.viewHeight - 2, 0x00FFFFFF, 0, Graphics.BOTTOM | Graphics.RIGHT,
							this.graphics);
				} else {
					this.graphics.drawImage(lastImage, GameCanvas.viewWidth >> 1, GameCanvas.viewHeight >> 1,
							Graphics.HCENTER | Graphics.VCENTER);
					GameCanvas.drawFramedText("更多精彩游戏", GameCanvas.viewWidth >> 1, (GameCanvas.viewHeight >> 1) - GameCanvas.fontHeight - 3, 0x00FFFFFF, 0,
							Graphics.TOP | Graphics.HCENTER, this.graphics);
					GameCanvas.drawFramedText("尽在游戏频道", GameCanvas.viewWidth >> 1, GameCanvas.viewHeight >> 1, 0x00FFFFFF, 0, Graphics.TOP | Graphics.HCENTER,
							this.graphics);
					GameCanvas.drawFramedText("wap.games.example", GameCanvas.viewWidth >> 1, (GameCanvas.viewHeight >> 1) + GameCanvas.fontHeight + 3, 0x00FFFFFF, 0,
							Graphics.TOP | Graphics.HCENTER, this.graphics);
					// The promotion screen swaps the box colours, putting red on the left and
					// green on the right.
					this.graphics.fillRect(0, GameCanvas.viewHeight - 10 - GameCanvas.fontHeight, GameCanvas.viewWidth, 1);
					this.graphics.setColor(16711680);
					this.graphics.fillRect(2, GameCanvas.viewHeight - 4 - GameCanvas.fontHeight, (GameCanvas.textWidth("一") << 1) + 4, GameCanvas.fontHeight + 2);
					this.graphics.setColor(65280);
					this.graphics.fillRect(GameCanvas.viewWidth - 6 - (GameCanvas.textWidth("一") << 1), GameCanvas.viewHeight - 4 - GameCanvas.fontHeight,
							(GameCanvas.textWidth("一") << 1) + 4, GameCanvas.fontHeight + 2);
					GameCanvas.drawFramedText("确认", 4, GameCanvas.viewHeight - 2, 0x00FFFFFF, 0, Graphics.BOTTOM | Graphics.LEFT, this.graphics);
					GameCanvas.drawFramedText("退出", GameCanvas.viewWidth - 4, GameCanvas.viewHeight - 2, 0x00FFFFFF, 0, Graphics.BOTTOM | Graphics.RIGHT,
							this.graphics);
				}
				this.canvas.flushScreen();
				this.canvas.waitFrame();
				try {
					Thread.sleep(20L);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		public void onSubMenuCancel(GameScreen menu) {
			if (menu == subMenu) {
	            canvas.closeDialog();
	            subMenu=null;
	            GameCanvas.clearKey();
	            canvas.setSoftKeys((byte) 0, (byte)-1);
	        }
		}

		@Override
		public void onSubMenuAction(GameScreen menu) {
			 // An action event is handled exactly like a selection.
			 this.onSubMenuSelect(menu);

		}

	      }
