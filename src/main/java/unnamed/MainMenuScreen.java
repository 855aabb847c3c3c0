/*
 * Runs the in-game pause menu. It loads its background, item strip and two sprite frames once,
 * then draws a vertically centred list of eight labels and moves the selection with keys 1 and 2.
 * It acts as the PanelListener for itself and for every sub-screen it opens, and turns
 * confirmations into actions. Confirming on the menu itself does one of several things: it pushes
 * a sub-screen and keeps a reference to it so later callbacks can be matched by identity, opens
 * the map, runs the system-menu loop, rebuilds the menu, or changes the world state. Callbacks
 * from sub-screens come back through onChildAction and onChildClosed. onChildClosed clears the
 * stored reference and pops the display stack. Drawing happens only while GameMIDlet.repaintNeeded
 * is set, so the paths that change what is shown set that flag.
 */
package unnamed;

import efgame.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenuScreen extends GameScreen implements PanelListener {
  private GameCanvas display;
  private GameSettings world;
  BattleScreen battleScreen;
  private ItemMenu itemMenu;
  private SkillScreen skillScreen;
  private ItemScreen itemScreen;
  
  private Image background;
  private Image[] spriteFrames;
  private Image itemBackground;
  
  private int backgroundX;
  private int backgroundY;
  
  /**
   * selectedIndex indexes this array and handleResult dispatches on the same positions, so
   * reordering the labels changes which action each one triggers.
   */
  private String[] menuItems = new String[] {"物  品", "角  色", "技  能", "任  务", "地  图", "系  统", "帮  助", "返回主菜单"};
  private boolean running;
  private int selectedIndex;
  private int visibleCount;
  /**
   * This is the first label drawn. handleKey keeps selectedIndex within scrollOffset up to
   * scrollOffset + visibleCount - 1.
   */
  private int scrollOffset = 0;
  private int menuTop;
  
  public MainMenuScreen(GameSettings world, GameCanvas display) {
    this.display = display;
    this.world = world;
    
    this.setPanelSize(Layout.panelWidth, Layout.panelHeight);
    
    // Each atlas image is taken with find before Atlas.release is called. The second atlas is
    // released only at the end of the constructor, after the layout code has read the item image's
    // size.
    Atlas.load("mainmenubg", null, false, (byte) 0);
    this.background = Atlas.find("mainmenubg", false).getImage();
    Atlas.release();
    
    Atlas.load("menuitembg", null, false, (byte) 0);
    this.itemBackground = Atlas.find("menuitembg_0", false).getImage();
    
    this.spriteFrames = new Image[2];
    this.spriteFrames[0] = GameCanvas.loadImage("/sprite/zcd-z1.bin");
    this.spriteFrames[1] = GameCanvas.loadImage("/sprite/zcd-z2.bin");
    
    // Every label is visible at once, so with the current list scrollOffset stays 0 and the list
    // never scrolls.
    this.visibleCount = this.menuItems.length;
    // Row height is half the item image plus 3 pixels, and the whole block is centred vertically.
    // For example, a 320-pixel screen with a 40-pixel image gives rows of 23; eight rows take 184,
    // so menuTop is (320 - 184) >> 1 = 68.
    this.menuTop = (GameSettings.screenHeight - ((this.itemBackground.getHeight() >> 1) + 3) * this.visibleCount >> 1);
    this.backgroundX = GameSettings.screenWidth - this.background.getWidth() >> 1;
    this.backgroundY = GameSettings.screenHeight - this.background.getHeight() >> 1;
    
    // The menu registers itself as its own listener, so confirming a label arrives in handleResult
    // with child == this.
    this.setListener(this);
    this.setState((byte) 0, (byte) 1);
    
    Atlas.release();
    GameMIDlet.repaintNeeded = true;
  }
  
  /**
   * Dispatches on which screen reported. For the menu itself it switches on selectedIndex, where
   * entries 0 to 4 open screens or the map and entries 5 to 7 are handled in the if-chain below.
   * For a sub-screen it forwards the action, shows quest details, or runs the skill-upgrade
   * dialogue.
   */
  public final void handleResult(GameScreen child) {
    if (child == this) {
      switch (this.selectedIndex) {
        case 0:
          this.itemMenu = new ItemMenu(this.world, this.display, this.panelWidth, this.panelHeight);
          this.itemMenu.setListener(this);
          this.itemMenu.setState((byte) 0, (byte) 1);
          this.display.pushScreen(this.itemMenu);
          break;
        case 1:
          this.display.resetKeys();
          this.battleScreen = new BattleScreen(this.world, this.display, this.panelWidth, this.panelHeight);
          this.battleScreen.setListener(this);
          this.battleScreen.setState((byte) 0, (byte) 1);
          // The battle and quest screens get the current screen captured into the backdrop before
          // they are pushed. The item and skill screens are pushed without a capture.
          this.display.getBackdrop().capture(this.display.getCurrentScreen());
          this.display.pushScreen(this.battleScreen);
          break;
        case 2:
          this.skillScreen = new SkillScreen(this.world, this.display, this.panelWidth, this.panelHeight);
          this.skillScreen.setListener(this);
          this.skillScreen.setState((byte) 0, (byte) 1);
          this.display.pushScreen(this.skillScreen);
          break;
        case 3:
          this.itemScreen = new ItemScreen(this.world, this.display, this.panelWidth, this.panelHeight);
          this.itemScreen.setListener(this);
          this.itemScreen.setState((byte) 0, (byte) 1);
          this.display.getBackdrop().capture(this.display.getCurrentScreen());
          this.display.pushScreen(this.itemScreen);
          break;
        case 4:
          this.world.openMap();
      }
      
      if (this.selectedIndex == 5) {
        // Stay in the system menu until an option closes it; option 2 toggles the sound and reopens it on that entry.
        this.running = true;
        // Holds the entry to preselect. It starts at 0 and becomes 2 after a sound toggle, so the
        // reopened menu lands on that entry. A return value outside -1 to 2 leaves running true,
        // and the menu reopens with the same selection.
        int result = 0;
        while (this.running) {
          switch (this.world.showSystemMenu((byte) result)) {
            case -1: 
              this.running = false;
              break;
            case 0: 
              this.running = false;
              this.world.saveGame();
              break;
            case 1: 
              this.running = false;
              this.world.loadGame();
              break;
            case 2: 
              if (GameSettings.isSoundOn()) {
                GameSettings.setSound((byte) 0, false);
              } else {
                GameSettings.setSound((byte) 1, GameSettings.musicLooping);
              }
              result = 2;
          }
        }
        GameMIDlet.repaintNeeded = true;
      } else if (this.selectedIndex == 6) {
        // Frees the loaded images and restarts the text player on the title intro at 60. It then
        // builds a fresh menu, stores it in world.mainMenu and pushes it on top. System.gc runs
        // between freeing the old images and loading the new ones.
        this.running = false;
        GameCanvas.releaseImages();
        this.world.textPlayer.stop();
        this.world.textPlayer.clear();
        this.world.textPlayer.play(TitleScreen.introText, 60L);
        System.gc();
        this.world.mainMenu = new MainMenuScreen(this.world, this.display);
        this.display.pushScreen(this.world.mainMenu);
      } else if (this.selectedIndex == 7) {
        this.world.changeState((byte) 7);
      }
    } else if (child == this.itemMenu) {
      ((ItemMenu) child).openItemMenu();
    } else if (child == this.battleScreen) {
      ((BattleScreen) child).confirmSelection();
    } else if (child == this.itemScreen) {
      // A quest slot that holds id 0 shows no message.
      if (this.world.questIds[((ItemScreen) child).selectedRow] == 0) {
        return;
      }
      
      StringBuffer buf = new StringBuffer();
      
      // Builds the message in order: the description, then a reward line if getReward returns
      // non-null, then, for a quest with a target and a nonzero killGoal, the target's name and
      // progress.
      buf.append(((QuestInfo) QuestInfo.questsById.get(GameSettings.boxedBytes[this.world.questIds[((ItemScreen) child).selectedRow]])).description);
      buf.append("\n");
      if (QuestInfo.getReward(this.world.questIds[((ItemScreen) child).selectedRow]) != null) {
        buf.append(" #r任务奖励：#");
        buf.append(QuestInfo.getReward(this.world.questIds[((ItemScreen) child).selectedRow]) + "\n");
      }
      
      if (QuestInfo.getTargetId(this.world.questIds[((ItemScreen) child).selectedRow]) != 0) {
        QuestInfo questInfo = (QuestInfo) QuestInfo.questsById.get(GameSettings.boxedBytes[this.world.questIds[((ItemScreen) child).selectedRow]]);
        if (questInfo.killGoal != 0) {
          String[] parts = TextBlock.source.lookup(QuestInfo.getTargetId(this.world.questIds[((ItemScreen) child).selectedRow]) + "");
          TextBlock tb = new TextBlock((byte) 0, (byte) 0, parts, (byte) 0, (byte) 0, false);
          buf.append("击杀");
          buf.append(tb.text);
          // Kill records follow their count as (target, killed, required) triples.
          byte record = 0;
          // recordsEnd is count * 3 computed as (c << 1) + c. With count 2 it is 6, the loop
          // visits indices 1 to 5, and the target entries sit at 1 and 4. If two triples name the
          // same target, the later one wins.
          int recordsEnd = (this.world.killRecords[0] << 1) + this.world.killRecords[0];
          for (int i = 1; i < recordsEnd; i++) {
            if (i % 3 == 1 && this.world.killRecords[i] == QuestInfo.getTargetId(this.world.questIds[((ItemScreen) child).selectedRow])) {
              record = (byte) i;
            }
          }
          // Progress is capped at the requirement. For example, 7 killed of 5 required shows
          // "(已完成)" followed by "5/5", while 3 of 5 shows "3/5".
          if (this.world.killRecords[record + 1] >= this.world.killRecords[record + 2]) {
            buf.append("(已完成)");
          }
          buf.append("\n");
          if (this.world.killRecords[record + 1] >= this.world.killRecords[record + 2]) {
            buf.append(this.world.killRecords[record + 2] + "");
          } else {
            buf.append(this.world.killRecords[record + 1] + "");
          }
          buf.append("/" + this.world.killRecords[record + 2]);
        }
      }
      
      MessageBox.show(buf.toString(), 8, (byte) 0, (byte) 1, (byte) 0, this.display, true, Layout.panelWidth, Layout.panelHeight);
    } else if (child == this.skillScreen && this.skillScreen.result != 0) {
      // This branch runs only when the skill screen reported a nonzero result.
      byte skillLevel = GameSettings.heroes[this.skillScreen.heroIndex].skillLevels[this.skillScreen.skillIndex];
      // Level 1 costs 10 stones, higher levels cost 10 * 2^level.
      int cost = skillLevel == 1 ? 10 : (2 << skillLevel - 1) * 10;
      
      // The checks run in order. Skill index 0 is refused, level 5 or above is reported as maxed,
      // and otherwise the price is shown and the upgrade proceeds only if MessageBox.show returns
      // true. For example, level 3 gives 2 << 2 = 8, so the price is 80.
      if (this.skillScreen.skillIndex <= 0) {
        MessageBox.show("很抱歉!#r普通攻击#不能升级,请选择其他技能", 3, (byte) 0, (byte) 1, (byte) 0, this.display, true, Layout.panelWidth, Layout.panelHeight);
      } else if (skillLevel >= 5) {
        MessageBox.show("此技能已经#r满级#", 3, (byte) 0, (byte) 1, (byte) 0, this.display, true, Layout.panelWidth, Layout.panelHeight);
      } else if (MessageBox.show("升级技能需要#r" + cost + "#个玄冥石,是否升级?", 3, (byte) 0, (byte) 1, (byte) 0, this.display, true, Layout.panelWidth, Layout.panelHeight)) {
        // The stock in itemCounts[88] must cover the cost. When it does not, the message shows the
        // shortfall as the cost minus that stock.
        if (this.world.itemCounts[88] - cost >= 0) {
          GameSettings.heroes[this.skillScreen.heroIndex].upgradeSkill(this.skillScreen.skillIndex, (byte) cost);
          MessageBox.show("恭喜您!技能已升级,现在技能等级为#r" + GameSettings.heroes[this.skillScreen.heroIndex].skillLevels[this.skillScreen.skillIndex] + "#", 3, (byte) 0, (byte) 1, (byte) 0, this.display, true, Layout.panelWidth, Layout.panelHeight);
        } else {
          MessageBox.show("很抱歉!无法升级,玄冥石数量不足!仍需要#r" + (cost - this.world.itemCounts[88]) + "#个玄冥石", 3, (byte) 0, (byte) 1, (byte) 0, this.display, true, Layout.panelWidth, Layout.panelHeight);
        }
      }
    }
    
  }
  
  /**
   * Clearing the stored reference stops later handleResult identity checks from matching a closed
   * screen. Each branch pops exactly one screen. When the menu itself closes, world.closeScreen is
   * also told.
   */
  public final void onChildClosed(GameScreen child) {
    if (child == this) {
      this.display.popScreen();
      this.world.closeScreen(this);
    } else if (child == this.battleScreen) {
      this.battleScreen = null;
      this.display.popScreen();
    } else if (child == this.itemMenu) {
      this.itemMenu = null;
      this.display.popScreen();
    } else if (child == this.itemScreen) {
      this.itemScreen = null;
      this.display.popScreen();
    } else if (child == this.skillScreen) {
      this.skillScreen = null;
      this.display.popScreen();
    }
    GameMIDlet.repaintNeeded = true;
  }
  
  /**
   * Every action from a child goes through the same dispatch as a confirmation.
   */
  public final void onChildAction(GameScreen child) {
    this.handleResult(child);
  }
  
  /**
   * Drops the sub-screen and image references. paint reads these images, so it must not run after
   * this call.
   */
  public final void releaseResources() {
    this.battleScreen = null;
    this.itemMenu = null;
    this.itemScreen = null;
    this.skillScreen = null;
    this.itemBackground = null;
    this.spriteFrames = null;
    this.background = null;
  }
  
  /**
   * Soft keys are handled first and consume the key. Key 1 moves the selection up and key 2 moves
   * it down, both wrapping around the list, with scrollOffset adjusted to keep the selection on
   * screen.
   */
  public final void handleKey(int key) {
    if (this.handleSoftKey(key)) {
      return;
    }
    if (key == 1) {
      this.selectedIndex -= 1;
      if (this.selectedIndex < 0) {
        this.selectedIndex = (this.menuItems.length - 1);
        // Wrapping up to the last label scrolls to the final page when not all labels fit.
        if (this.visibleCount < this.menuItems.length) {
          this.scrollOffset = (this.menuItems.length - this.visibleCount);
        }
      } else if (this.scrollOffset > this.selectedIndex) {
        this.scrollOffset -= 1;
      }
    } else if (key == 2) {
      this.selectedIndex += 1;
      if (this.selectedIndex >= this.menuItems.length) {
        this.selectedIndex = 0;
        this.scrollOffset = 0;
      } else if (this.selectedIndex >= this.scrollOffset + this.visibleCount) {
        this.scrollOffset += 1;
      }
    }
  }
  
  /**
   * Repaints only when the global flag is set, and clears the flag first. It draws the world
   * scene, then the centred background, then the visible rows starting at scrollOffset.
   */
  public final void paint(Graphics g) {
    if (!GameMIDlet.repaintNeeded) {
      return;
    }
    GameMIDlet.repaintNeeded = false;
    this.world.drawScene(g);
    
    g.drawImage(this.background, this.backgroundX, this.backgroundY, Graphics.TOP | Graphics.LEFT);
    
    g.setClip(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
    
    int height = 0;
    int end = this.menuItems.length;
    for (int i = this.scrollOffset; i < this.scrollOffset + this.visibleCount && i < end; i++) {
      // The item background holds the selected look in its top half and the normal look in its bottom half.
      if (i == this.selectedIndex) {
        g.drawRegion(this.itemBackground, 0, 0, this.itemBackground.getWidth(), this.itemBackground.getHeight() >> 1, Sprite.TRANS_NONE, GameCanvas.canvasWidth >> 1, this.menuTop + height, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.drawFramedText(this.menuItems[i], GameCanvas.canvasWidth >> 1, this.menuTop + height + 2, 214536336, 16777215, Graphics.TOP | Graphics.HCENTER, g);
      } else {
        g.drawRegion(this.itemBackground, 0, this.itemBackground.getHeight() >> 1, this.itemBackground.getWidth(), this.itemBackground.getHeight() >> 1, Sprite.TRANS_NONE, GameCanvas.canvasWidth >> 1, this.menuTop + height, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.drawFramedText(this.menuItems[i], GameCanvas.canvasWidth >> 1, this.menuTop + height + 2, 16777215, 0, Graphics.TOP | Graphics.HCENTER, g);
      }
      // The row pitch matches the height used to compute menuTop, so the block stays centred.
      height += (this.itemBackground.getHeight() >> 1) + 3;
    }
  }
}
