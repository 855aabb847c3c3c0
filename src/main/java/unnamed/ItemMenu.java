/*
 * Shows an item grid screen of six columns, with a tab row above it, a count and gold line, and a
 * scrolling description bar. The constructors load the images and build the first item list
 * through setCategory. After that, handleKey moves a cursor over rowIndex and colIndex, and
 * re-resolves `selected` from itemTypes each time it moves. updateDetail rebuilds the bottom-bar
 * text from the cursor state, and paint reads the same cursor and scroll fields to draw the
 * screen. The flat item index under the cursor is (rowIndex - 1) * 6 + colIndex, and row 0 stands
 * for the tab row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ItemMenu extends GameScreen {
  private GameSettings game;
  private GameCanvas host;
  private Image menuIcons;
  /**
   * Index of the highlighted tab. It stays 0 whenever tabCount is 1, because the left and right
   * keys can then never change it.
   */
  private byte tabIndex;
  /**
   * Vertical distance from Layout.originY to the top of the grid panel. Both constructors set it
   * to 50 before any painting.
   */
  private byte topOffset;
  /**
   * Category last passed to setCategory. openItemMenu checks it to decide whether items may be
   * used.
   */
  private byte category;
  /**
   * Filter passed to the second constructor, and 0 for the full menu. When it is 0, each tab shows
   * its own icon; otherwise every tab shows the iconRow icon.
   */
  private byte kind;
  /**
   * Number of tabs drawn and reachable with the left and right keys. The second constructor lowers
   * it to 1, and openItemMenu and setCategory treat a value of 1 as the filtered mode.
   */
  private byte tabCount = 3;
  /**
   * Column of the 24px-wide menuIcons region used for every tab when kind is not 0.
   */
  private byte iconRow;
  private int panelX;
  private int panelY;
  private Image iconsLow;
  private Image iconsMid;
  private Image iconsHigh;
  private Vector items = null;
  private byte[] itemTypes = null;
  private SkillTemplate selected = null;
  /**
   * Cursor row from 0 to 6. Row 0 is the tab row, and rows 1 to 6 address items in steps of six.
   */
  private byte rowIndex = 0;
  /**
   * Cursor column from 0 to 5. It is forced back to 0 whenever the cursor enters the tab row.
   */
  private byte colIndex = 0;
  /**
   * How many item rows are scrolled out of view, from 0 to 2. Only 4 of the 6 rows are drawn, so
   * the drawn row is rowIndex - 1 - scrollOffset.
   */
  private byte scrollOffset = 0;
  private StringBuffer textBuf = new StringBuffer();
  /**
   * Horizontal pixel offset of the description text. It starts at 20 and decreases while the text
   * scrolls.
   */
  private int textScroll = 0;
  /**
   * Number of paint ticks to wait before the description starts moving. resetScroll sets it back
   * to 20.
   */
  private byte scrollDelay = 20;
  private long lastScrollTime;
  /**
   * Scratch field that paint overwrites for every grid cell. After painting it holds the template
   * of the last cell drawn.
   */
  private SkillTemplate hovered = null;
  private String title = "物   品";
  private String detailText;
  private int detailWidth;
  private String noSelectionText = "x0";
  private String selectedName;
  /**
   * Static, so it is shared by every ItemMenu. Each constructor rebuilds it from the current gold
   * count.
   */
  private static String goldText;

  /**
   * Builds the full three-tab menu with category 0. If any image load throws, the exception is
   * printed, and every field assigned after the failing step keeps its default value.
   */
  public ItemMenu(GameSettings game, GameCanvas host, int x, int y) {
    this.game = game;
    this.host = host;
    this.setPosition(x, y);

    try {
      this.menuIcons = GameCanvas.loadImage("/sprite/menuIcon.bin");
      this.topOffset = 50;
      // Runs with rowIndex 0, so it only fills items and itemTypes and sets `selected` to null.
      this.setCategory(this.category, false);
      Atlas.load("menubg", null, false, (byte) 0);
      this.background = Atlas.find("menubg", false).getImage();
      // Subtraction binds tighter than the shift, so this centres the panel. For example, a 240px
      // screen and a 176px background give (240 - 176) >> 1 = 32.
      this.panelX = GameSettings.screenWidth - this.background.getWidth() >> 1;
      this.panelY = GameSettings.screenHeight - this.background.getHeight() >> 1;
      // The background Image is already kept in a field, so clearing the atlas here does not lose
      // it.
      Atlas.clear();
      this.iconsLow = GameCanvas.loadImage("/i0.png");
      this.iconsMid = GameCanvas.loadImage("/i1.png");
      this.iconsHigh = GameCanvas.loadImage("/i2.png");
      // rowIndex is still 0 at this point, so this builds the tab label for the bottom bar, not an
      // item description.
      this.updateDetail();
      // index 0 of the item counts holds the gold amount
      goldText = new StringBuffer().append(game.itemCounts[0]).append("G").toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds a one-tab menu filtered to kindTab, and its list comes from the fromBattle path of
   * setCategory. A kindTab outside 0 to 2 leaves iconRow at 0.
   */
  public ItemMenu(GameSettings game, GameCanvas host, int x, int y, byte kindTab) {
    this.game = game;
    this.host = host;
    this.kind = kindTab;
    this.tabCount = 1;
    switch (kindTab) {
      case 0:
        this.iconRow = 0;
        break;
      case 1:
      case 2:
        this.iconRow = 1;
        break;
    }

    this.setPosition(x, y);

    try {
      this.topOffset = 50;
      this.menuIcons = GameCanvas.loadImage("/sprite/menuIcon.bin");
      // Passes true, which fetches exactly one collectItems group matching kind, with no merging.
      this.setCategory(this.kind, true);
      Atlas.load("menubg", null, false, (byte) 0);
      this.background = Atlas.find("menubg", false).getImage();
      this.panelX = GameSettings.screenWidth - this.background.getWidth() >> 1;
      this.panelY = GameSettings.screenHeight - this.background.getHeight() >> 1;
      Atlas.clear();
      this.iconsLow = GameCanvas.loadImage("/i0.png");
      this.iconsMid = GameCanvas.loadImage("/i1.png");
      this.iconsHigh = GameCanvas.loadImage("/i2.png");
      this.updateDetail();
      goldText = (new StringBuffer()).append(game.itemCounts[0]).append("G").toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Rebuilds items and itemTypes for a category and then re-resolves the cursor cell. When
   * fromBattle is false, category 1 merges groups 1 and 2, and category 2 merges groups 3 and 4;
   * the second call is given the first call's Vector. If items comes back null, `selected` is left
   * as it was.
   */
  private void setCategory(byte type, boolean fromBattle) {
    this.category = type;
    if (fromBattle) {
      if (this.category == 0) {
        this.items = this.game.collectItems(null, (byte) 0);
      } else if (this.category == 1) {
        this.items = this.game.collectItems(null, (byte) 1);
      } else if (this.category == 2) {
        this.items = this.game.collectItems(null, (byte) 2);
      }
    } else {
      switch (this.category) {
        case 0:
          this.items = this.game.collectItems(null, (byte) 0);
          break;
        case 1:
          this.items = this.game.collectItems(null, (byte) 1);
          this.items = this.game.collectItems(this.items, (byte) 2);
          break;
        case 2:
          this.items = this.game.collectItems(null, (byte) 3);
          this.items = this.game.collectItems(this.items, (byte) 4);
      }
    }

    if (this.items != null) {
      this.itemTypes = GameSettings.toTypeArray(this.items);
      // When rowIndex is 0 the index is negative, for example -6 + 0, so the size test passes but
      // rowIndex > 0 fails and the selection is cleared.
      if (this.itemTypes != null && this.items.size() > (this.rowIndex - 1) * 6 + this.colIndex && this.rowIndex > 0) {
        this.selectItem(this.itemTypes[(this.rowIndex - 1) * 6 + this.colIndex]);
      } else {
        this.selected = null;
      }
    }

  }

  /**
   * Drops every held image, buffer and list reference. After this call textBuf is null, so
   * updateDetail, paint and handleKey must not run on this instance again.
   */
  public final void releaseResources() {
    this.menuIcons = null;
    this.textBuf = null;
    this.items = null;
    this.itemTypes = null;
    this.selected = null;
    this.hovered = null;
    this.iconsLow = null;
    this.iconsMid = null;
    this.iconsHigh = null;
    this.title = null;
    this.detailText = null;
    this.noSelectionText = null;
    this.selectedName = null;
    this.background = null;
  }

  /**
   * Checks the same cursor bounds again before looking up the template, and refreshes the detail
   * text only when a template was found. On a miss, the previous detailText and selectedName
   * remain.
   */
  private void selectItem(byte id) {
    if (this.items != null) {
      if (this.items.size() > (this.rowIndex - 1) * 6 + this.colIndex && this.rowIndex > 0) {
        this.selected = SkillTemplate.getById(id);
      } else {
        this.selected = null;
      }
    } else {
      this.selected = null;
    }

    if (this.selected != null) {
      this.updateDetail();
    }

  }

  /**
   * Returns 0 when nothing is selected. That is the same id whose itemCounts entry holds the gold
   * amount.
   */
  public final byte getSelectedId() {
    return this.selected != null ? this.selected.templateId : 0;
  }

  /**
   * Opens a party-member chooser for the selected item and applies it to the chosen member. The
   * third tab (category 2) is excluded in the three-tab menu but not in the filtered menu.
   */
  final void openItemMenu() {
    int i;
    if (this.category != 2 || this.tabCount == 1) {
      if (this.items != null && this.items.size() != 0 && this.selected != null) {
        String[] labels = GameSettings.createLabelArray();
        byte[] values = GameSettings.createValueArray();
        Layout layout;
        // The selected template's own kind picks the label: kind 0 labels each member for use,
        // kinds 1 and 2 label each member for equipping, and any other kind returns without
        // showing a chooser.
        if (this.selected.kind == 0) {
          for (i = 0; i < this.game.partySize; ++i) {
            labels[i] = new StringBuffer().append(GameSettings.party[i].name).append("使用").toString();
          }

          (layout = new Layout(this.width >> 1, 3, null, labels, null, values, this.host, null, this)).setState((byte) 0, (byte) 1);
          // show returns the chosen row, or -1 when the chooser is left without a choice. The row
          // is turned into a member id before useItem is called.
          if ((i = layout.show(true, layout, this.host)) != -1) {
            this.game.useItem(GameSettings.memberIdAt((byte) i), this.selected.templateId);
          }

          // Runs even after a cancel. It rebuilds the list so that counts and used-up items are
          // current, and it picks the same fromBattle mode the constructor used.
          this.setCategory(this.category, this.tabCount == 1);
        } else {
          if (this.selected.kind != 1 && this.selected.kind != 2) {
            return;
          }

          for (i = 0; i < this.game.partySize; ++i) {
            labels[i] = new StringBuffer().append(GameSettings.party[i].name).append("装备").toString();
          }

          (layout = new Layout(this.width >> 1, 3, null, labels, null, values, this.host, null, this)).setState((byte) 0, (byte) 1);
          if ((i = layout.show(true, layout, this.host)) != -1) {
            this.game.useItem(GameSettings.memberIdAt((byte) i), this.selected.templateId);
          }

          this.setCategory(this.category, this.tabCount == 1);
        }

      }
    }
  }

  /**
   * A key is processed here only if handleSoftKey did not consume it. Key 1 moves up, key 2 down,
   * key 4 left and key 8 right; on the tab row, left and right switch tabs instead of columns.
   */
  public final void handleKey(int key) {
    if (!this.handleSoftKey(key)) {
      if (key == 51 || key == 57) {
        // these keys do nothing on this screen
      } else if (key == 1) {
        if (this.rowIndex > 0 && this.rowIndex <= 6) {
          --this.rowIndex;
          // Moving up into the tab row resets the column and turns the bottom bar back into the
          // tab label.
          if (this.rowIndex == 0) {
            this.colIndex = 0;
            this.updateDetail();
          }

          if (this.items != null) {
            if (this.itemTypes != null) {
              if (this.items.size() > (this.rowIndex - 1) * 6 + this.colIndex && this.rowIndex > 0) {
                this.selectItem(this.itemTypes[(this.rowIndex - 1) * 6 + this.colIndex]);
              } else {
                this.selected = null;
              }
            } else {
              this.selected = null;
            }
          } else {
            this.selected = null;
          }
        }

        // Keeps the four-row window over the cursor when moving up. Reaching row 2 while scrolled
        // sets the offset to 1, and reaching row 1 sets it to 0; for example, from row 3 with
        // offset 2 to row 2 gives drawn row 2 - 1 - 1 = 0.
        if (this.rowIndex == 2 && this.scrollOffset != 0) {
          this.scrollOffset = 1;
        }

        if (this.rowIndex != 1) {
          return;
        }

        this.scrollOffset = 0;
      } else if (key == 2) {
        // Row 6 is the last item row, so moving down stops there.
        if (this.rowIndex >= 0 && this.rowIndex < 6) {
          ++this.rowIndex;
          if (this.items != null) {
            if (this.itemTypes != null) {
              if (this.items.size() > (this.rowIndex - 1) * 6 + this.colIndex && this.rowIndex > 0) {
                this.selectItem(this.itemTypes[(this.rowIndex - 1) * 6 + this.colIndex]);
              } else {
                this.selected = null;
              }
            } else {
              this.selected = null;
            }
          } else {
            this.selected = null;
          }
        }

        // Moving down scrolls one row when the cursor reaches row 5 and two rows at row 6. That
        // keeps the cursor on drawn row 3, since 5 - 1 - 1 = 3 and 6 - 1 - 2 = 3.
        if (this.rowIndex == 5 && this.scrollOffset != 2) {
          this.scrollOffset = 1;
        }

        if (this.rowIndex == 6) {
          this.scrollOffset = 2;
        }
      } else if (key == 4) {
        // On the tab row, left changes tab and list. The return skips nothing else, because this
        // branch is the last step.
        if (this.rowIndex == 0) {
          this.colIndex = 0;
          if (this.tabIndex > 0) {
            --this.tabIndex;
            this.setCategory(this.tabIndex, false);
            this.updateDetail();
            return;
          }
        } else if (this.colIndex > 0 && this.colIndex <= 5) {
          --this.colIndex;
          if (this.items != null) {
            if (this.itemTypes != null) {
              if (this.items.size() > (this.rowIndex - 1) * 6 + this.colIndex && this.rowIndex > 0) {
                this.selectItem(this.itemTypes[(this.rowIndex - 1) * 6 + this.colIndex]);
              } else {
                this.selected = null;
              }
            } else {
              this.selected = null;
            }
          } else {
            this.selected = null;
          }
        }
      } else if (key == 8) {
        // updateDetail runs before setCategory here, and rowIndex is 0, so the label comes from
        // the new tabIndex and not from the list.
        if (this.rowIndex == 0) {
          this.colIndex = 0;
          if (this.tabIndex < this.tabCount - 1) {
            ++this.tabIndex;
            this.updateDetail();
            if (this.tabIndex == 2) {
              this.setCategory((byte) 2, false);
            } else {
              this.setCategory(this.tabIndex, false);
            }

            return;
          }
        } else if (this.colIndex >= 0 && this.colIndex < 5) {
          ++this.colIndex;
          if (this.items != null) {
            if (this.itemTypes != null) {
              if (this.items.size() > (this.rowIndex - 1) * 6 + this.colIndex && this.rowIndex > 0) {
                this.selectItem(this.itemTypes[(this.rowIndex - 1) * 6 + this.colIndex]);
              } else {
                this.selected = null;
              }
            } else {
              this.selected = null;
            }
          } else {
            this.selected = null;
          }
        }
      }

    }
  }

  // Maps an item template id to its 16px column in the matching icon strip.
  private static byte iconIndexFor(byte templateId) {
    // Template ids up to 18 index the iconsLow strip, 19 to 72 the iconsMid strip, and higher ids
    // the iconsHigh strip, matching the ranges that paint uses. Ids 0 and any unlisted id return
    // -1.
    switch (templateId) {
      case 0:
        return -1;
      case 1:
        return 0;
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
      case 5:
        return 3;
      case 6:
        return 4;
      case 7:
      case 8:
      case 9:
        return 5;
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
        return 6;
      case 15:
        return 7;
      case 16:
        return 8;
      case 17:
        return 9;
      case 18:
        return 7;
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
        return 0;
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
        return 1;
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
        return 2;
      case 42:
      case 43:
      case 44:
      case 45:
        return 3;
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
        return 4;
      case 51:
      case 52:
      case 53:
      case 54:
        return 5;
      case 55:
      case 56:
      case 57:
      case 58:
      case 59:
        return 6;
      case 60:
      case 61:
      case 62:
      case 63:
        return 7;
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
        return 8;
      case 69:
      case 70:
      case 71:
      case 72:
        return 9;
      case 73:
      case 74:
      case 75:
      case 76:
      case 77:
      case 78:
      case 79:
      case 80:
      case 81:
      case 82:
      case 83:
      case 84:
      case 85:
      case 86:
        // Ids 73 to 86 map one to one onto columns 0 to 13. For example, id 80 gives column 7,
        // which is x = 112 after paint shifts it left by 4.
        return (byte) (templateId - 73);
      case 87:
        return 10;
      case 88:
        return 14;
      case 89:
        return 9;
      default:
        return -1;
    }
  }

  /**
   * Paints the background, the tab frames, the 4x6 grid window, the scroll bar, the count and gold
   * line, and the description bar, then draws the active tab and the title on top. It also
   * advances the description scroll, so the text only moves while paint keeps being called.
   */
  public final void paint(Graphics g) {
    int id;
    int ty;
    int tx;
    int ix;
    int slotX;
    int slotY;
    g.drawImage(this.background, this.panelX, this.panelY, Graphics.TOP | Graphics.LEFT);
    // Every tab is 34px apart. In the full menu tab n shows icon column n, and otherwise every tab
    // repeats the iconRow icon.
    if (this.kind == 0) {
      for (id = 0; id < this.tabCount; ++id) {
        ix = offsetX + Layout.originX + 2 + id * 34;
        tx = offsetY + Layout.originY + topMargin + 15;
        g.setColor(11247616);
        g.fillRect(ix - 1, 5 + (tx - 1), 30, 30);
        g.setColor(16777215);
        g.drawRect(ix - 1, 5 + (tx - 1), 30, 30);
        g.setColor(3546372);
        g.drawRect(ix - 2, 5 + (tx - 2), 32, 32);
        slotX = ix + 3;
        slotY = tx + 3;
        g.drawRegion(this.menuIcons, id * 24, 0, 24, 26, Sprite.TRANS_NONE, slotX, slotY + 3 + (id < 3 ? 1 : 0), Graphics.TOP | Graphics.LEFT);
      }
    } else {
      for (id = 0; id < this.tabCount; ++id) {
        ix = offsetX + Layout.originX + 2 + id * 34;
        tx = offsetY + Layout.originY + topMargin + 15;
        g.setColor(11247616);
        g.fillRect(ix - 1, 5 + (tx - 1), 30, 30);
        g.setColor(16777215);
        g.drawRect(ix - 1, 5 + (tx - 1), 30, 30);
        g.setColor(3546372);
        g.drawRect(ix - 2, 5 + (tx - 2), 32, 32);
        slotX = ix + 3;
        slotY = tx + 3;
        g.drawRegion(this.menuIcons, this.iconRow * 24, 0, 24, 26, Sprite.TRANS_NONE, slotX, slotY + 3 + (id < 3 ? 1 : 0), Graphics.TOP | Graphics.LEFT);
      }
    }

    g.setColor(16774248);
    g.fillRect(offsetX + Layout.originX, Layout.originY + this.topOffset + 4, this.width - 1, height - this.topOffset - GameCanvas.fontHeight - 6 - 2);
    g.setColor(16777215);
    g.drawRect(offsetX + Layout.originX + 1, Layout.originY + this.topOffset + 1 + 4, this.width - 1 - 2, height - this.topOffset - GameCanvas.fontHeight - 6 - 2 - 2);
    g.setColor(3546372);
    g.drawRect(offsetX + Layout.originX, Layout.originY + this.topOffset + 4, this.width - 1, height - this.topOffset - GameCanvas.fontHeight - 6 - 2);
    ix = offsetX + Layout.originX + 5 + 1 - 1 - 1;
    tx = Layout.originY + this.topOffset + 5 + 3;
    g.setColor(7687203);
    g.fillRect(ix, tx, this.width - 10 + 1, height - this.topOffset - GameCanvas.fontHeight - 15);
    g.setColor(3546372);
    g.drawRect(ix, tx, this.width - 10 + 1, height - this.topOffset - GameCanvas.fontHeight - 15);
    g.setColor(13016173);
    g.drawRect(ix + 1, tx + 1, this.width - 10 - 2 + 1, height - this.topOffset - GameCanvas.fontHeight - 15 - 2);
    ix = offsetX + Layout.originX + 5 + 6 - 2;
    tx = Layout.originY + this.topOffset + 5 + 6 - 2;
    g.setColor(16777172);
    g.fillRect(ix, tx + 3, 146, 99);
    g.setColor(0);
    g.drawLine(ix + 1, tx + 96 + 2 + 4, ix + 144 + 2, tx + 96 + 2 + 4);
    g.drawLine(ix + 144 + 2, tx + 1 + 3, ix + 144 + 2, tx + 96 + 2 + 4);
    int slot;
    // id walks the 4 drawn rows and ty the 6 columns. Each cell reads the list at (id +
    // scrollOffset) * 6 + ty, so drawn row 0 with offset 2 shows items 12 to 17.
    for (id = 0; id < 4; ++id) {
      for (ty = 0; ty < 6; ++ty) {
        int sx = offsetX + Layout.originX + 5 + 3 + 3 + ty * 24;
        // tx keeps the last row's y, which positions the line below the grid
        tx = Layout.originY + this.topOffset + 5 + 3 + 3 + id * 24;
        g.setColor(0);
        g.fillRect(sx + 1, tx + 1 + 4, 21, 21);
        // Highlights the cell whose drawn row equals the cursor row minus one minus the scroll
        // offset. On the tab row no cell is highlighted.
        if (this.rowIndex != 0 && id == this.rowIndex - 1 - this.scrollOffset && ty == this.colIndex) {
          g.setColor(12037985);
        } else {
          g.setColor(7957260);
        }

        g.fillRect(sx, tx + 4, 21, 21);
        if (this.items != null) {
          if (this.itemTypes != null) {
            if (this.items.size() > (id + this.scrollOffset) * 6 + ty) {
              this.hovered = SkillTemplate.getById(this.itemTypes[(id + this.scrollOffset) * 6 + ty]);
            } else {
              this.hovered = null;
            }
          } else {
            this.hovered = null;
          }
        } else {
          this.hovered = null;
        }

        if (this.hovered != null) {
          g.setClip(sx + 2, tx + 2 + 4, 16, 16);
          // Each branch checks its own strip for null, so a strip that failed to load leaves its
          // icons blank instead of throwing.
          if (this.hovered.templateId <= 18) {
            if (this.iconsLow != null) {
              slot = iconIndexFor(this.hovered.templateId);
              // The slot is shifted left by 4 to get the pixel x of a 16px-wide icon. The clip set
              // above limits drawing to that one icon.
              g.drawRegion(this.iconsLow, slot << 4, 0, 16, 16, Sprite.TRANS_NONE, sx + 2, tx + 2 + 4, Graphics.TOP | Graphics.LEFT);
            }
          } else if (this.hovered.templateId <= 72) {
            if (this.iconsMid != null) {
              slot = iconIndexFor(this.hovered.templateId);
              g.drawRegion(this.iconsMid, slot << 4, 0, 16, 16, Sprite.TRANS_NONE, sx + 2, tx + 2 + 4, Graphics.TOP | Graphics.LEFT);
            }
          } else if (this.iconsHigh != null) {
            slot = iconIndexFor(this.hovered.templateId);
            g.drawRegion(this.iconsHigh, slot << 4, 0, 16, 16, Sprite.TRANS_NONE, sx + 2, tx + 2 + 4, Graphics.TOP | Graphics.LEFT);
          }

          // Restores the full-screen clip before the next cell, so later drawing is not limited to
          // the icon square.
          g.setClip(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        }
      }
    }

    g.setColor(16777172);
    g.fillRect(offsetX + Layout.originX + this.width - 10 - 3 - 3, Layout.originY + this.topOffset + 10 + 3, 6, 96);
    g.setColor(2236962);
    // The 63px thumb moves 95 * scrollOffset / 6 pixels down with integer division. An offset of 1
    // gives 15 and an offset of 2 gives 31.
    g.drawRect(offsetX + Layout.originX + this.width - 10 - 3 - 2, Layout.originY + this.topOffset + 11 + 95 * this.scrollOffset / 6 + 3, 4, 63);
    g.setColor(7687203);
    g.fillRect(offsetX + Layout.originX + this.width - 10 - 3 - 2, Layout.originY + this.topOffset + 11 + 95 * this.scrollOffset / 6 + 3, 4, 63);
    // tx still holds the y of the last grid row from the loop, so this line sits one cell height
    // below the grid.
    g.drawRegion(this.menuIcons, 96, 13, 13, 13, Sprite.TRANS_NONE, offsetX + Layout.originX + 5 + 6, tx + 24 + 4 + 2, Graphics.TOP | Graphics.LEFT);
    if (this.selected != null) {
      GameCanvas.drawFramedText(this.selectedName, offsetX + Layout.originX + 5 + 6 + 13 + 2, tx + 24 + 4 - (GameCanvas.fontHeight - 13 >> 1) + 3, 16312064, 10438694, Graphics.TOP | Graphics.LEFT, g);
    } else {
      GameCanvas.drawFramedText(this.noSelectionText, offsetX + Layout.originX + 5 + 6 + 13 + 2, tx + 24 + 4 - (GameCanvas.fontHeight - 13 >> 1) + 3, 16312064, 10438694, Graphics.TOP | Graphics.LEFT, g);
    }

    // Places the gold icon 13px to the left of the gold text, which is right-aligned 25px inside
    // the panel's right edge.
    g.drawRegion(this.menuIcons, 96, 0, 13, 13, Sprite.TRANS_NONE, offsetX + Layout.originX + this.width - 13 - GameCanvas.textWidth(goldText) - 25, tx + 24 + 4 + 3, Graphics.TOP | Graphics.LEFT);
    GameCanvas.drawFramedText(goldText, offsetX + Layout.originX + this.width - GameCanvas.textWidth(goldText) - 25, tx + 24 + 4 - (GameCanvas.fontHeight - 13 >> 1) + 3, 16312064, 10438694, Graphics.TOP | Graphics.LEFT, g);
    g.setColor(16774248);
    g.fillRect(offsetX + Layout.originX, Layout.originY + height - GameCanvas.fontHeight - 4 + 2, this.width - 1, GameCanvas.fontHeight + 3 - 2);
    g.setColor(16777215);
    g.drawRect(offsetX + Layout.originX + 1, Layout.originY + height - GameCanvas.fontHeight - 4 + 1 + 2, this.width - 1 - 2, GameCanvas.fontHeight + 3 - 2 - 2);
    g.setColor(3546372);
    g.drawRect(offsetX + Layout.originX, Layout.originY + height - GameCanvas.fontHeight - 4 + 2, this.width - 1, GameCanvas.fontHeight + 3 - 2);
    g.setColor(16777172);
    g.fillRect(offsetX + Layout.originX + 3, Layout.originY + height - GameCanvas.fontHeight - 4 + 4 + 2, this.width - 1 - 3 - 3, GameCanvas.lineHeight);
    // Clips the bottom bar so that the scrolling description cannot draw outside it.
    g.setClip(offsetX + Layout.originX + 3, Layout.originY + height - GameCanvas.fontHeight - 4, this.width - 4, GameCanvas.fontHeight + 4);
    // The tab row shows the centred tab label; an item row shows the description only while an
    // item is selected.
    if (this.rowIndex == 0) {
      GameCanvas.drawFramedText(this.detailText, GameSettings.screenWidth >> 1, Layout.originY + height - GameCanvas.fontHeight - 2 + 2, 0, 16777215, Graphics.TOP | Graphics.HCENTER, g);
    } else if (this.selected != null) {
      // scroll the description text leftwards, restarting once it has fully passed
      if (this.textScroll < -this.detailWidth) {
        this.resetScroll();
      }

      GameCanvas.drawFramedText(this.detailText, offsetX + Layout.originX + 3 + this.textScroll, Layout.originY + height - GameCanvas.fontHeight - 1, 0, 16777215, Graphics.TOP | Graphics.LEFT, g);
      // Advances at most once every 10 ms. It first counts scrollDelay down from 20 and then moves
      // the text 2px left per tick.
      if (System.currentTimeMillis() - this.lastScrollTime > 10L) {
        this.lastScrollTime = System.currentTimeMillis();
        if (this.scrollDelay > 0) {
          --this.scrollDelay;
        } else {
          this.textScroll -= 2;
        }
      }
    }

    g.setClip(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
    ix = Layout.originX + offsetX + 2 + this.tabIndex * 34;
    tx = Layout.originY + offsetY + topMargin + 15;
    // The active tab's fill is one pixel taller while the cursor is on the tab row.
    if (this.rowIndex == 0) {
      g.setColor(16774248);
      g.fillRect(ix, tx + 4 + 1, 29, 32);
    } else {
      g.setColor(16774248);
      g.fillRect(ix, tx + 4 + 1, 29, 31);
    }

    g.drawLine(ix + 1, tx + 29 + 3 + 1, ix - 2 + 28 + 3, tx + 29 + 3 + 1);
    g.setColor(16777215);
    g.drawLine(ix - 1, tx + 29 + 3 + 1, ix - 1, tx + 29 + 3 + 1);
    if (this.kind == 0) {
      g.drawRegion(this.menuIcons, this.tabIndex * 24, 0, 24, 26, Sprite.TRANS_NONE, ix + 3 - 1, tx + 2 + 3 + 1, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawRegion(this.menuIcons, this.iconRow * 24, 0, 24, 26, Sprite.TRANS_NONE, ix + 3 - 1, tx + 4 + 2 + 1, Graphics.TOP | Graphics.LEFT);
    }

    GameCanvas.drawFramedText(this.title, GameSettings.screenWidth >> 1, Layout.originY + 2 + (22 - GameCanvas.fontHeight >> 1), 5977875, 16777215, Graphics.TOP | Graphics.HCENTER, g);
  }

  /**
   * Sets the start offset to 20 and the delay to 20 ticks. Setting lastScrollTime to 20 puts it
   * far in the past, so the next paint ticks at once.
   */
  private void resetScroll() {
    this.textScroll = 20;
    this.lastScrollTime = 20L;
    this.scrollDelay = 20;
  }

  /**
   * Rebuilds the bottom-bar text from the cursor. On the tab row it is the label for tabIndex, or
   * for kind when tabIndex is 0; on an item row with a selection it also sets selectedName to "x"
   * plus the owned count.
   */
  private void updateDetail() {
    this.textBuf.delete(0, this.textBuf.length());
    this.detailText = null;
    // When neither branch appends anything, detailText is left null and detailWidth keeps its old
    // value.
    if (this.rowIndex == 0) {
      if (this.tabIndex == 0) {
        if (this.kind == 0) {
          this.textBuf.append("【补药】");
        } else if (this.kind == 1 || this.kind == 2) {
          this.textBuf.append("【装备】");
        }
      } else if (this.tabIndex == 1) {
        this.textBuf.append("【装备】");
      } else if (this.tabIndex == 2) {
        this.textBuf.append("【特殊品】");
      }
    } else if (this.selected != null) {
      // textBuf is used twice here: first for the count string, then, after it is emptied, for the
      // bracketed name and description.
      this.textBuf.append("x");
      this.textBuf.append(this.game.itemCounts[this.selected.templateId]);
      this.selectedName = this.textBuf.toString();
      this.textBuf.delete(0, this.textBuf.length());
      this.textBuf.append("【");
      this.textBuf.append(this.selected.name);
      this.textBuf.append("】");
      this.textBuf.append(this.selected.description);
      this.textBuf.append("。");
      // Every new selection restarts the scroll at offset 20 with the full 20-tick delay.
      this.resetScroll();
      this.textScroll = 20;
    }

    // detailWidth is the restart limit for the scroll. For example, a 200px text restarts once
    // textScroll drops below -200, after 111 moves of 2px from 20.
    if (this.textBuf.length() > 0) {
      this.detailText = this.textBuf.toString();
      this.detailWidth = GameCanvas.textWidth(this.detailText);
    }

  }
}
