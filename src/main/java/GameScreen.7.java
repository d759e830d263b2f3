import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {
   static int screenWidth;
   static int screenHeight2;
   static boolean running = true;
   static String statusText = "";
   static String[] labels = new String[182];
   static int[] counters2 = new int[4];
   static char[] charBufC = new char[9];
   static String[] labels2;
   static String[] hints;
   static int state = -1;
   static int currentColumn;
   static char[] charBuffer2 = new char[40];
   static boolean vibrateOn = false;
   static char[] charBuffer22 = new char[5];
   static long frameStartTime = 0L;
   static int[] bitToIndex = new int[56];
   static int[] cellIndexes = new int[56];
   static final int[] cells = new int[540];
   static int cellIndex;
   static long pendingMask2 = 0L;
   static final long[] bitmasks = new long[17];
   static final long[] flagsB = new long[17];
   static int bannerNumber = 0;
   static boolean dirty2 = false;
   static long markedMask;
   static char[] bestGroupSizes = new char[9];
   static Image logoImage = null;
   static Image iconImage = null;
   static Image bannerImage = null;
   static Image iconImage2 = null;
   static Image buttonImage = null;
   static Image cursorImage = null;
   static Image frameImage = null;
   static Image panelImage = null;
   static Image tileImage = null;
   static Image bannerImage2 = null;
   static Image image = null;
   static int cellWidth = 0;
   static int cellHeight = 0;
   static int offsetY = 0;
   static Image bufferImage = null;
   static StringBuffer infoBuf = new StringBuffer(32);
   static boolean bestScoreFlag = false;
   static Image[] layerImages = new Image[7];
   static Graphics[] clipStack = new Graphics[7];
   static int firstPanelType = 1;
   static int difficulty = 2;
   static int textIndex = 0;
   static final int[] cellValues = new int[56];
   static int layerCount = 0;
   static int layerIndex = 0;
   static int bonusScore = 0;
   static boolean cursorOn = false;
   static int pendingAction;
   static int colSpan;
   static boolean done = false;
   static int actionDelay = -1;
   static final int[] cellData = new int[301];
   static final int[] cellColors = new int[8];
   static int cellCount2 = 0;
   static long lastRepaintTime = 0L;

   static void paintStatusBar(Graphics g) {
      if (pendingMask2 == 0L && cellIndex == 0 && actionDelay <= 0) {
         int y = screenHeight2 - 21;
         g.setClip(0, 0, screenWidth, screenHeight2);
         g.setColor(1378816);
         g.fillRect(37, y, 75, getFontHeight(2));
         int x = 74 - (getStringWidth(labels[69], 2, false) + getCharWidth(' ', 2, false) + measureNumber(bannerNumber, 2)) / 2;
         drawStringById(g, 69, x, y, 2, 1, false);
         x += getStringWidth(labels[69], 2, false) + getCharWidth(' ', 2, false);
         drawNumber(g, bannerNumber, x, y, 2);
      }

   }

   static void paintSidePanels(Graphics g, int x, int y) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int spareX = 0;
      int spareY = 0;
      int panelWidth;
      if ("".charAt(textIndex) == "".charAt(textIndex)) {
         panelWidth = imageWidth("".charAt(textIndex)) / 2;
      } else {
         panelWidth = imageWidth("".charAt(textIndex));
      }

      int anchorY = y + 44 + bufferImage.getHeight();
      int panelHeight = 2 * bufferImage.getHeight() + 88;
      g.setClip(0, y, panelWidth, panelHeight);
      drawSpriteAt(g, "".charAt(textIndex), x, anchorY, 10);
      g.setClip(screenWidth - x + 0, y, panelWidth, panelHeight);
      drawSpriteAt(g, "".charAt(textIndex), screenWidth - x + 0, anchorY, 6);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   static void paintScore(Graphics g) {
      int totalWidth = 0;
      int spareDigit = 0;
      int spareWidth = 0;
      int spareOffset = 0;
      int digitHeight = imageHeight(105) / 4;
      infoBuf.setLength(0);
      infoBuf.append(bonusScore);

      for(int pos = infoBuf.length(); pos > 0; --pos) {
         totalWidth += "".charAt((infoBuf.charAt(pos - 1) - 48) * 2 + 1);
      }

      int x = 30 + totalWidth / 2;

      // digits are drawn right to left, each clipped out of the digit strip
      for(int pos = infoBuf.length(); pos > 0; --pos) {
         int digit = infoBuf.charAt(pos - 1) - 48;
         int digitWidth = "".charAt(digit * 2 + 1);
         int digitOffset = "".charAt(digit * 2);
         x -= digitWidth;
         g.setClip(x, 2, digitWidth, digitHeight);
         drawSpriteAt(g, 105, x - digitOffset, 2, 20);
      }

   }

   private static void paintCommands(Graphics g) {
      if (cellCount2 > 0) {
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipWidth = g.getClipWidth();
         int clipHeight = g.getClipHeight();
         int spareA = 0;
         int spareB = 0;
         int spareC = 0;
         int spareD = 0;
         int spareE = 0;
         int entry = 0;
         int colorIndex = 0;

         // each entry holds six ints; the last one selects the kind of effect
         for(int count = 0; count < cellCount2; ++count) {
            int base = entry * 6;
            ++entry;
            if (entry > cellCount2) {
               return;
            }

            if (cellData[base] != -1) {
               int kind = cellData[base + 6 - 1];
               int frame = cellData[base + 1 - 1];
               if (kind == 0) {
                  paintCellBox(g, scaleCoord(cellData[base + 2 - 1]), scaleCoord(cellData[base + 3 - 1]), Math.min(frame, 6), cellColors[colorIndex++]);
               } else if (kind != 1 && kind != 2) {
                  if (kind == 4) {
                     paintMediumDigit(g, cellData[base + 2 - 1], cellData[base + 3 - 1], frame / 2);
                  } else if (kind == 5) {
                     paintSmallDigit(g, cellData[base + 2 - 1], cellData[base + 3 - 1], frame);
                  } else if (kind == 6) {
                     int glyphFrame = cellData[base + 4 - 1];
                     paintCharGlyph(g, cellData[base + 2 - 1], cellData[base + 3 - 1], frame / 2, glyphFrame);
                  }
               } else {
                  paintLargeDigit(g, cellData[base + 2 - 1], cellData[base + 3 - 1], frame);
               }
            }
         }

         g.setClip(clipX, clipY, clipWidth, clipHeight);
      }

   }

   static void paintCellBox(Graphics g, int x, int y, int shrink, int color) {
      g.setClip(x, y, cellWidth - shrink, cellHeight - shrink);
      int brighten = shrink * 4;
      int red = Math.min(((color & 0xff0000) >> 16) + brighten, 255);
      int green = Math.min(((color & 0xff00) >> 8) + brighten, 255);
      int blue = Math.min((color & 0xff) + brighten, 255);
      g.setColor(red, green, blue);
      g.fillRect(x, y, cellWidth - shrink, cellHeight - shrink);
      g.setColor(Math.min(255, red * 3 / 4), Math.min(255, green * 3 / 4), Math.min(255, blue * 3 / 4));
      g.drawRect(x, y, cellWidth - shrink - 1, cellHeight - shrink - 1);
      g.setColor(Math.min(255, red), Math.min(255, green + green / 8), Math.min(255, blue));
      g.drawRect(x + 1, y + 1, cellWidth - shrink - 3, cellHeight - shrink - 3);
      g.setColor(Math.min(255, red * 7 / 8), Math.min(255, green * 7 / 8), Math.min(255, blue * 7 / 8));
      g.drawRect(x + 2, y + 2, cellWidth - shrink - 5, cellHeight - shrink - 5);
   }

   static void paintLargeDigit(Graphics g, int x, int y, int frame) {
      int frameWidth = imageWidth(207) / 7;
      int frameHeight = imageHeight(207);
      int left = x - frameWidth / 2;
      int top = y - frameHeight / 2;
      g.setClip(left, top, frameWidth, frameHeight);
      drawSpriteAt(g, 207, left - frame * frameWidth, top, 20);
   }

   static void paintMediumDigit(Graphics g, int x, int y, int frame) {
      int frameWidth = imageWidth(260) / 10;
      int frameHeight = imageHeight(260);
      int left = x - frameWidth / 2;
      int top = y - frameHeight / 2;
      g.setClip(left, top, frameWidth, frameHeight);
      // the animation plays forward and then backward
      if (frame >= 9) {
         frame = 18 - frame;
      }

      drawSpriteAt(g, 260, left - frame * frameHeight, top, 20);
   }

   static void paintSmallDigit(Graphics g, int x, int y, int frame) {
      int frameWidth = imageWidth(149);
      int frameHeight = imageHeight(149) / 7;
      int left = x - frameWidth / 2;
      int top = y - frameHeight / 2;
      g.setClip(left, top, frameWidth, frameHeight);
      drawSpriteAt(g, 149, left, top - frame * frameHeight, 20);
   }

   static void paintCharGlyph(Graphics g, int x, int y, int glyph, int frame) {
      int frameWidth = imageWidth("".charAt(glyph)) / 4;
      int frameHeight = imageHeight("".charAt(glyph));
      int left = x - frameWidth / 2;
      int top = y - frameHeight / 2;
      g.setClip(left, top, frameWidth, frameHeight);
      drawSpriteAt(g, "".charAt(glyph), left - frame * frameWidth, top, 20);
   }

   static void paintGrid(Graphics g, int x, int y) {
      g.setClip(0, 0, screenWidth, screenHeight2);

      int col;
      for(col = 0; col < 7; ++col) {
         drawRows(g, col, 0, 8, 0, firstPanelType, -1);
      }

      for(col = 0; col < 7; ++col) {
         drawRows(g, col, 0, 8, 0, difficulty, -1);
      }

      g.setClip(0, 0, screenWidth, screenHeight2);
   }

   static void paintCell(Graphics g, int index, int x, int y, boolean fullClip, long[] masks) {
      if (fullClip) {
         g.setClip(x, y, cellWidth, cellHeight);
      } else {
         g.setClip(x, Math.max(y, 15), cellWidth, cellHeight);
      }

      long bit = 1L << index;
      int col = index % 7;
      int row = index / 7;
      int special = cellValues[index];
      if ((masks[16] & bit) == 0L && (masks[15] & bit) == 0L) {
         if ((masks[1] & bit) != 0L && (pendingMask2 & bit) != 0L) {
            if ((masks[3] & bit) != 0L) {
               drawImage(g, bannerImage2, x, y, 20);
            } else if ((masks[2] & bit) != 0L) {
               drawImage(g, image, x, y, 20);
            } else if ((masks[4] & bit) != 0L) {
               drawImage(g, panelImage, x, y, 20);
            } else if ((masks[5] & bit) != 0L) {
               drawImage(g, tileImage, x, y, 20);
            } else if (!hasMask(1L << index, 7) && !hasMask(1L << index, 15) && (row <= 0 || col % 2 == 0 && row == 7 || col % 2 == 1 && row == 8 || !hasMask(1L << index - 7, 6))) {
               if ((masks[6] & bit) == 0L) {
                  drawImage(g, frameImage, x, y, 20);
                  if (hasMask(bit, 1)) {
                     paintFill(g, x, y, bit);
                  }
               }
            } else {
               drawImage(g, cursorImage, x, y, 20);
            }
         } else if ((masks[3] & bit) != 0L) {
            drawImage(g, iconImage2, x, y, 20);
         } else if ((masks[2] & bit) != 0L) {
            drawImage(g, buttonImage, x, y, 20);
         } else if ((masks[4] & bit) != 0L) {
            drawImage(g, iconImage, x, y, 20);
         } else if ((masks[5] & bit) != 0L) {
            drawImage(g, bannerImage, x, y, 20);
         } else if (!hasMask(1L << index, 7) && !hasMask(1L << index, 15) && (row <= 0 || col % 2 == 0 && row == 7 || col % 2 == 1 && row == 8 || !hasMask(1L << index - 7, 6))) {
            if ((masks[6] & bit) == 0L) {
               drawImage(g, logoImage, x, y, 20);
            }
         } else {
            drawImage(g, cursorImage, x, y, 20);
         }
      } else {
         int spriteWidth = imageWidth(113);
         int frameHeight = imageHeight(113) / 7;
         if (special >= 0) {
            int frameOffset = special * frameHeight;
            x -= (spriteWidth - cellWidth) / 2;
            y -= (frameHeight - cellHeight) / 2;
            g.setClip(x, y, spriteWidth, frameHeight);
            g.setColor(0);
            g.fillRect(x, y, spriteWidth, frameHeight);
            drawSpriteAt(g, 113, x, y - frameOffset, 20);
         }
      }

      if ((masks[16] & bit) == 0L) {
         char symbol = '0';
         if (masks == bitmasks) {
            symbol = symbolAt(index);
         } else if (masks == flagsB) {
            symbol = "0123456789abcdefghijklmnopqrstuvwxyz".charAt(cellIndexes[index]);
         }

         int textX = x + cellWidth / 2 - getCharWidth(symbol, 5, false) / 2;
         int textY = y + cellHeight / 2 - getFontHeight(5) / 2;
         if (symbol != '0') {
            drawChar(g, symbol, textX, textY, 5, false);
            paintBadge(g, x, y, index);
         }
      }

   }

   static void paintBadge(Graphics g, int x, int y, int index) {
      char rank = "".charAt(bitToIndex[index] - 10);
      int color = -1;
      if (rank >= '\b') {
         color = 16766720;
      } else if (rank >= '\u0005') {
         color = 12632256;
      } else if (rank >= '\u0002') {
         color = 9132587;
      }

      if (color != -1) {
         int badgeX = x + 11;
         int badgeY = y + 8;
         int frameOffset = 0;
         int frameWidth = imageWidth(69) / 3;
         if (color == 16766720) {
            frameOffset = frameWidth * 2;
         } else if (color == 12632256) {
            frameOffset = frameWidth;
         }

         g.setClip(badgeX, badgeY, frameWidth, imageHeight(69));
         drawSpriteAt(g, 69, badgeX - frameOffset, badgeY, 20);
      }

   }

   static void paintHighlightedCell(Graphics g, int index, int x, int y) {
      g.setClip(x, Math.max(y, 15), cellWidth, cellHeight);
      long bit = 1L << index;
      int col = index % 7;
      int row = index / 7;
      boolean marked = ((markedMask & 1L << index) != 0L && hasMask(bit, 16) && cellValues[index] < 0);
      if (hasMask(bit, 6) || marked) {
         int frame = layerIndex;
         if (frame >= 0) {
            frame = 0 - frame;
         }

         if ((0x55540000000000L & 1L << index) != 0L && state != 6) {
            g.setColor(0);
            g.setClip(x, Math.max(y, 15), cellWidth, cellHeight);
            g.fillRect(x, Math.max(y, 15), cellWidth, cellHeight);
            // random horizontal jitter
            if (randomInt(2) == 0) {
               x += randomInt(3) - 1;
            }
         }

         int hidden = 15 - y;
         int visibleHeight = cellHeight;
         if (hidden > 0) {
            visibleHeight -= hidden;
         }

         if (visibleHeight > 0) {
            g.setClip(x, Math.max(y, 15), cellWidth, visibleHeight);
            drawSpriteAt(g, 282, x, y - frame * cellHeight, 20);
         }

         char symbol = symbolAt(index);
         drawChar(g, symbol, x + cellWidth / 2 - getCharWidth(symbol, 5, false) / 2, y + cellHeight / 2 - getFontHeight(5) / 2, 5, false);
         paintBadge(g, x, y, index);
         if (bitmasks[11] != 0L && ((bitmasks[12] & 1L << index) != 0L || cursorOn)) {
            if (col % 2 == 1 && y < row * 14 + 15) {
               drawBorder(g, x, y, index);
            } else if (col % 2 == 0 && y < row * 14 + 15 + offsetY) {
               drawBorder(g, x, y, index);
            }
         }
      }

      if (hasMask(bit, 1)) {
         paintFrame(g, x, y, bit);
      }

   }

   static void paintFrame(Graphics g, int x, int y, long bit) {
      int red = 0;
      int green = 0;
      int blue = 0;
      int pulse = 0;
      boolean highlighted = false;
      if (cellIndex > 0 && (pendingMask2 & bit) != 0L) {
         highlighted = true;
         pulse = layerCount;
         pulse = pulse > 3 ? 6 - pulse : pulse;
      }

      int level = 3 - pulse;
      int outline = blendColor(16777215, 13484959, 20 + level * 20);
      blendColor(16777215, 13484959, 30 + level * 20 * 2);
      if (highlighted) {
         blendColor(16777215, 13484959, 30 + level * 20 * 3);
      }

      g.setClip(0, 0, screenWidth, screenHeight2);
      g.setColor(outline);
      g.drawRect(x, y, cellWidth - 2, cellHeight - 2);
   }

   static void paintFill(Graphics g, int x, int y, long bit) {
      int red = 0;
      int green = 0;
      int blue = 0;
      int pulse = 0;
      int highlighted = 0;
      g.setColor(13484959);
      g.fillRect(x + 2, y + 2, cellWidth - 3, cellHeight - 3);
   }

   static void paintPieces(long changed) {
      for(int col = 0; col < 7; ++col) {
         clipStack[col].setColor(255);
         clipStack[col].setClip(0, 0, layerImages[col].getWidth(), layerImages[col].getHeight());
         // every 7th bit starting at this column selects the cells of one column
         long columnMask = 567382630219905L << col & frameStartTime;
         if ((changed & columnMask) != 0L) {
            int index;
            for(index = findBit(columnMask, 0); index != -1; index = findBit(columnMask, index)) {
               int cellX = 0;
               int cellY = index / 7 * cellHeight;
               paintCell(clipStack[col], index, cellX, cellY, true, bitmasks);
               ++index;
            }
         }
      }

   }

   static void paintBoard(Graphics g, int x, int y, int width, int[] values, int layer, boolean advance) {
      bestScoreFlag = true;
      int step = fixedMul(2560, toFixed(currentColumn - 0));
      if (step > 2048) {
         step = 2048;
      }

      if (advance) {
         if (bitmasks[11] == 0L) {
            pendingAction += step;
            colSpan += step;
         } else {
            colSpan += step;
            pendingAction += 1024;
         }
      }

      for(int col = 0; col < 7; ++col) {
         int rowEnd = 8;
         if (col % 2 == 0) {
            --rowEnd;
         }

         int row = rowEnd - 1;
         int value = values[row * 7 + col];
         int dropOffset = 0;
         int drawY = 103;
         if (col % 2 == 0) {
            drawY -= offsetY;
         }

         // draw runs of equal values from the bottom up until a blocked cell is reached
         while(row >= 0) {
            int cell = row * 7 + col;
            long bit = 1L << cell;
            int above = cell - 7;
            if ((bit & bitmasks[9]) != 0L) {
               break;
            }

            if (row != 0 && values[above] == value && ((1L << above) & bitmasks[9]) == 0L && !hasMask(bit, 11)) {
               --row;
            } else {
               dropOffset = value * 11 - fromFixed(pendingAction);
               if (dropOffset <= 0) {
                  dropOffset = 0;
               } else {
                  bestScoreFlag = false;
               }

               if (hasMask(bit, 11) && layer == firstPanelType) {
                  paintCellShadow(g, cell, drawY - 11);
               }

               drawY = drawRows(g, col, row, rowEnd, dropOffset, layer, -1);
               rowEnd = row;
               if (row != 0) {
                  value = values[cell - 7];
               }

               --row;
            }
         }

         int fallOffset = (row + 1) * 11 + 3 - fromFixed(colSpan);
         if (col % 2 == 0) {
            fallOffset += 5;
         }

         while(row >= 0) {
            if (fallOffset <= 0) {
               drawY = drawRows(g, col, row, row + 1, 0, layer, drawY);
            } else {
               bestScoreFlag = false;
               drawY = drawRows(g, col, row, row + 1, fallOffset, layer, drawY);
            }

            fallOffset += 3;
            --row;
         }
      }

   }

   static void paintCellShadow(Graphics g, int index, int y) {
      int spareCol = 0;
      int spareX = 0;
      int spareY = 0;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      if ((1L << index & bitmasks[11]) != 0L) {
         int col = index % 7;
         int cellY = y;
         int cellX = col * cellWidth + 15;
         g.setClip(cellX, cellY, cellWidth, cellHeight);
         paintCell(g, index, cellX, cellY, false, flagsB);
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
