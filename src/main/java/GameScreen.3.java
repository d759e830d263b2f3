import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.control.VolumeControl;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {
   static int canvasWidth;
   static int canvasHeight;
   static String statusText = "";
   static String[] texts = new String[182];
   static int frameCounter;
   static int tickCount;
   private static int scrollOffset;
   static int menuIndex;
   static int[] menuItems = new int[4];
   static int[] menuOffsets = new int[4];
   private static String inputText = "";
   static char[] playerName = new char[9];
   static Font defaultFont = Font.getDefaultFont();
   static String[] menuTexts;
   static String[] helpTexts;
   static boolean[] optionFlags;
   static int levelScreenTimer;
   static int selectedOption;
   static long lastKeyTime = 0L;
   static int inputMode = 0;
   static int menuScroll = 0;
   static int keyState;
   static int keyCode;
   static int gameState = -1;
   static int gameMode = -1;
   static int animationFrame;
   static int pauseMenuState;
   static final int[] mainRecords = new int[6];
   static final int[] altRecords = new int[6];
   static final int[] mainRecordData = new int[6];
   static final int[] altRecordData = new int[6];
   static char[] levelTableNames = new char[40];
   static int[] levelTableLevels = {};
   static int[] levelTableScores = {200, 200, 200, 200, 200, 200};
   static char[] scoreTableNames = new char[40];
   static int[] scoreTableScores = {};
   static int[] scoreTableLevels = {};
   static StringBuffer typedLetters = new StringBuffer(16);
   static boolean savedGameAlt = false;
   static boolean savedGameMain = false;
   static boolean resumedGame = false;
   static boolean hintShown = false;
   static boolean tipShown = false;
   static int idleFlag = 0;
   static int keyLeftMask;
   static int keyRightMask;
   static int keyBackMask;
   static int keySubmitMask;
   static int levelScreenPresses;
   static boolean scoreRecordSet;
   static boolean levelRecordSet;
   static long fullBoardMask = 0L;
   static int[] cellLetters = new int[56];
   static final int[] wordPaths = new int[540];
   static StringBuffer foundWordList = new StringBuffer(60);
   static final long[] selectionStack = new long[9];
   static int foundWordCount;
   static int selectedWord = 0;
   static long selectedCells = 0L;
   static final long[] cellMasks = new long[17];
   static final long[] cellEffectMasks = new long[17];
   static final int[] cellOffsets = new int[56];
   static int[] cellStates = new int[56];
   static int level = 0;
   static boolean levelComplete = false;
   static int wordsFound = 0;
   static int score = 0;
   static int scoreBonus = 0;
   static int targetScore;
   static int totalTarget;
   static int cursorHold = 0;
   static int letterTotal;
   static int maxLetterWeight;
   static int letterIndex;
   static int[] letterValues = new int[""
           .length()];
   static int[] letterWeights = new int[""
           .length()];
   static int specialCountdown;
   static boolean paused;
   static int longestWord;
   static long pendingWord;
   static long pendingBonus;
   static boolean wordPending;
   static char[] bestWord = new char[9];
   static int statWords = 0;
   static int statLetters = 0;
   static int statBonus = 0;
   static int statSpecial = 0;
   static int levelWords = 0;
   static int levelLetters = 0;
   static int levelBonus = 0;
   static int statLongest = 0;
   static int[] pairFirst = new int["".length() / 2];
   static int[] pairSecond = new int["".length() / 2];
   static Image backgroundImage = null;
   static Image bufferImage = null;
   static Graphics bufferGraphics;
   static Image boardImage = null;
   static long dirtyCells = 0L;
   static int backgroundIndex = 0;
   static int fireTimer = 0;
   static boolean fireActive = false;
   static int idleTimer = 0;
   static int cursorCell = 0;
   static boolean wordListMode = false;
   static boolean cursorHidden = false;
   static int typedMatchIndex = -1;
   static int typedMatchCount = -1;
   private static Object[] players = new Object[3];
   private static VolumeControl volumeControl;
   static StringBuffer numberBuffer = new StringBuffer(5);
   static int bonusType = -1;
   static long levelStartTime = 0L;
   static int pendingSound = -1;
   static boolean musicEnabled = false;
   static int currentSound = -1;
   static final int[] soundTypes = new int[28];

   static void handleInput() {
      if (gameState == 3) {
         boolean handled = false;
         if ((keyState & 0x400000) != 0 && selectionStack[0] <= 0L) {
            if (queueMessage(0, 9)) {
            }

            if (!(level <= 1 && !resumedGame || pendingWord != 0L || wordPending || levelComplete) && idleFlag == 0 && !showMessage(8) && !findPlayableWord(true, true)) {
            }

            handled = true;
         }

         if ((keyState & 0x800000) != 0) {
            if (gameState != 6 && paused && gameMode == 0) {
               setState(6);
            }

            openMenu(14);
            handled = true;
         }

         if (!levelComplete) {
            if ((keyState & keyLeftMask) != 0) {
               cycleFoundWord(keyLeftMask);
               handled = true;
            }

            if ((keyState & keyRightMask) != 0) {
               cycleFoundWord(keyRightMask);
               handled = true;
            }

            if ((keyState & keyBackMask) != 0) {
               if (inputMode == 1 && typedMatchCount > 0) {
                  acceptTypedWord();
               } else if (foundWordCount > 0) {
                  if (!wordListMode) {
                     popSelection();
                  } else {
                     int pathStart = wordPaths[9 * selectedWord];
                     selectCell(wordPaths[pathStart]);
                  }
               }

               handled = true;
            }

            if (inputMode == 2) {
               if ((keyState & 0x3cf000) != 0) {
                  cursorCell = moveCursorFree(cursorCell, keyState);
                  handled = true;
               }

               if ((keyState & 0x10000) != 0 && !cursorHidden) {
                  toggleCell(cursorCell);
                  handled = true;
               }
            } else if (keyCode != 0 && (char) keyCode != '1') {
               if (resumedGame || level >= 2) {
                  handleKeyChar(keyCode);
               }
            } else if ((keyState & 0xf000) != 0) {
               cursorCell = moveCursor(cursorCell, keyState);
            } else if ((keyState & 0x10000) != 0 && !cursorHidden) {
               toggleCell(cursorCell);
               handled = true;
            }

            if (handled && idleTimer > 0) {
               idleTimer = 0;
            }

            if ((keyState & keySubmitMask) != 0) {
               if (selectionStack[0] <= 2L) {
                  showMessage(18);
               } else if (validateWord()) {
                  setState(5);
               }
            }
         }
      } else if (gameState == 7) {
         if (handleMenuKeys(keyState, keyCode) && (keyState & 0x800000) == 0) {
         }
      } else if (gameState == 2) {
         boolean confirm = (keyState & 0x10000) != 0 || (keyState & 0x400000) != 0;
         if ((keyState & 0x800000) != 0) {
            openMenu(14);
         } else if (levelScreenTimer > 10 && confirm && ++levelScreenPresses == 3) {
            nextLevel(false, true, false);
            if (level == 2 && !resumedGame) {
               fillCells(fullBoardMask, 0, false, 1);
               showStory(1);
            } else {
               scheduleHint(7);
               if (!showHint(8)) {
                  showHint(9);
               }

               setState(3);
            }
         }
      } else if (gameState == 6) {
         if (pauseMenuState == 3 && ((keyState & 0x10000) != 0 || (keyState & 0x400000) != 0)) {
            closePauseMenu(true);
         }

         if ((keyState & 0x800000) != 0) {
            openMenu(14);
         }
      }
   }

   static void handleKeyChar(int key) {
      if (inputMode != 0 && gameState != 7) {
         if (key != 48 && isLetterKey(key)) {
            appendLetter(key, typedLetters);
         }
      } else {
         int cell = keyToCell(key, typedLetters);
         if (cell != -1 && pushSelection(cellPathMask(typedLetters, cell))) {
         }
      }
   }

   static void cycleFoundWord(int key) {
      if ((inputMode != 1 || typedMatchCount <= 0) && foundWordCount >= 2 && selectionStack[0] >= 3L) {
         dirtyCells = selectedCells;
         selectedCells = 0L;
         int previousWord = selectedWord;
         int index = 0;
         while (index < foundWordList.length()) {
            if (selectedWord != foundWordList.charAt(index) || foundWordList.length() < 1) {
               index++;
               continue;
            }

            if (key == keyLeftMask) {
               if (--index < 0) {
                  index = foundWordList.length() - 1;
               }
            } else {
               index++;
               if (index >= foundWordList.length()) {
                  index = 0;
               }
            }

            selectedWord = foundWordList.charAt(index);
            break;
         }

         if (foundWordList.length() >= 2) {
            animateCycle(key, previousWord);
         }

         // each word path holds its length followed by up to eight cell indices
         int pathLength = wordPaths[selectedWord * 9];
         for (int step = 1; step <= pathLength; step++) {
            selectedCells |= 1L << wordPaths[selectedWord * 9 + step];
            if (step == pathLength) {
               cursorCell = wordPaths[selectedWord * 9 + step];
               cursorHidden = false;
            }
         }

         cursorHold = 0;
         if (!highlightWord(selectedWord, true)) {
            cellMasks[8] = 0L;
         }

         dirtyCells |= selectedCells;
      }
   }

   static boolean pushSelection(long cells) {
      if (selectionStack[0] == 8L) {
         showMessage(17);
      } else if (cells != 0L) {
         dirtyCells = selectedCells;
         if (selectCells(cells, false)) {
            if (selectionStack[0] < 8L && cells != -1L) {
               int top = (int) (selectionStack[0] += 1L);
               selectionStack[top] = cells;
            }

            if (selectionStack[0] > 0L) {
               idleFlag = 0;
               scheduleHint(0);
            }

            updateCandidates(false);
            return true;
         }
      }

      return false;
   }

   static void popSelection() {
      dirtyCells = selectedCells;
      if (selectionStack[0] > 0L) {
         foundWordCount = 0;
         cellMasks[1] = 0L;
         selectedCells = 0L;
      }

      int top = (int) selectionStack[0];
      selectionStack[top] = -1L;
      selectionStack[0] = Math.max(0, top - 1);
      if (selectionStack[0] > 0L) {
         for (int k = 1; k <= selectionStack[0]; k++) {
            selectCells(selectionStack[k], true);
         }

         updateCandidates(true);
      } else {
         clearSelection();
         showHint(9);
         idleFlag = 1;
      }
   }

   static boolean pushTypedSelection(StringBuffer buffer) {
      long cells = cellPathMask(buffer, 1);
      typedMatchCount = -1;
      typedMatchIndex = -1;
      if (selectionStack[0] == 8L) {
         showMessage(17);
      } else if (cells != 0L) {
         dirtyCells = selectedCells;
         if (selectCells(cells, false)) {
            if (selectionStack[0] < 8L && cells != -1L) {
               int top = (int) (selectionStack[0] += 1L);
               selectionStack[top] = cells;
            }

            updateCandidates(false);
            if (selectionStack[0] > 0L) {
               idleFlag = 0;
               scheduleHint(0);
            }

            return true;
         }
      }

      return false;
   }

   static void addHighScore(char[] name, int reachedLevel, int points) {
      scoreRecordSet = false;
      levelRecordSet = false;
      int scorePos;
      for (scorePos = 0; scorePos < 5; scorePos++) {
         if (points > scoreTableScores[scorePos]) {
            scoreRecordSet = true;
            break;
         }
      }

      if (scoreRecordSet) {
         for (int row = 4; row > scorePos; row--) {
            int offset = row * 8;
            for (int c = 0; c < 8; c++) {
               scoreTableNames[offset + c] = scoreTableNames[offset + c - 8];
            }

            scoreTableScores[row] = scoreTableScores[row - 1];
            scoreTableLevels[row] = scoreTableLevels[row - 1];
         }

         int offset = scorePos * 8;
         for (int c = 0; c < 8; c++) {
            scoreTableNames[offset + c] = name[c];
         }

         scoreTableScores[scorePos] = points;
         scoreTableLevels[scorePos] = reachedLevel;
      }

      int levelPos;
      for (levelPos = 0; levelPos < 5; levelPos++) {
         if (reachedLevel == levelTableLevels[levelPos] && points >= levelTableScores[levelPos]) {
            levelRecordSet = true;
            break;
         }

         if (reachedLevel > levelTableLevels[levelPos]) {
            levelRecordSet = true;
            break;
         }
      }

      if (levelRecordSet) {
         for (int row = 4; row > levelPos; row--) {
            int offset = row * 8;
            for (int c = 0; c < 8; c++) {
               levelTableNames[offset + c] = levelTableNames[offset + c - 8];
            }

            levelTableScores[row] = levelTableScores[row - 1];
            levelTableLevels[row] = levelTableLevels[row - 1];
         }

         int offset = levelPos * 8;
         for (int c = 0; c < 8; c++) {
            levelTableNames[offset + c] = name[c];
         }

         levelTableScores[levelPos] = points;
         levelTableLevels[levelPos] = reachedLevel;
      }

      if (levelRecordSet || scoreRecordSet) {
         saveRecords(gameMode, true);
      }
   }

   static boolean addRecord(int table, int value, int info) {
      boolean inserted = false;
      int[] values = mainRecords;
      int[] data = mainRecordData;
      if (table == 1) {
         values = altRecords;
         data = altRecordData;
      }

      int pos;
      for (pos = 0; pos < values.length; pos++) {
         if (value >= values[pos]) {
            inserted = true;
            break;
         }
      }

      if (inserted) {
         for (int k = values.length - 1; k > pos; k--) {
            values[k] = values[k - 1];
            data[k] = data[k - 1];
         }

         values[pos] = value;
         data[pos] = info;
      }

      return inserted;
   }

   static void clearSavedGame() {
      if (gameMode == 0) {
         savedGameMain = false;
      } else {
         savedGameAlt = false;
      }

      saveRecords(gameMode, false);
   }

   static void closePauseMenu(boolean withSound) {
      if (gameState == 6 || paused) {
         if (gameMode == 0) {
            savedGameMain = false;
         } else {
            savedGameAlt = false;
         }

         setState(-1);
         paused = false;
         pauseMenuState = -1;
         if (withSound) {
            playSound(38);
         }
      }
   }

   static void resumeMusic() {
      if (!isSoundMuted() && currentSound != 14 && currentSound != 15 && (currentSound == -1 || soundTypes[currentSound] != 14)) {
         if (currentSound != -1 && currentSound != 15) {
            System.out.println(new StringBuffer().append("").append(currentSound).toString());
            playMusic(0, 0, 1);
         } else if (musicEnabled) {
            playMusic(1, 0, 1);
         }
      }
   }

   static void updateLetterTotals() {
      letterTotal = 0;
      maxLetterWeight = letterWeights[0];
      for (int letter = 0; letter < 26; letter++) {
         if (letterWeights[letter] > maxLetterWeight) {
            maxLetterWeight = letterWeights[letter];
         }

         letterTotal += letterWeights[letter];
      }

      loadPairs();
   }

   static void startGame(boolean keepState) {
      level = 0;
      longestWord = 0;
      statWords = 0;
      statLetters = 0;
      statBonus = 0;
      statSpecial = 0;
      statLongest = 0;
      wordsFound = 0;
      score = 0;
      scoreBonus = 0;
      targetScore = 0;
      totalTarget = 0;
      cursorHold = 0;
      levelStartTime = 0L;
      if (!keepState) {
         wordPending = false;
         pendingWord = 0L;
         pendingBonus = 0L;
         cursorCell = 0;
         cursorHidden = false;
         resetMenu();
         resetEffects(true);
         resetTimers(true);
      }

      letterTotal = 0;
      for (int letter = 0; letter < 26; letter++) {
         letterWeights[letter] = ""
                 .charAt(letter);
         letterTotal += letterWeights[letter];
      }

      for (int k = 0; k < cellMasks.length; k++) {
         cellMasks[k] = 0L;
         cellEffectMasks[k] = 0L;
      }

      // cells outside the playing area keep their state
      for (int cell = 0; cell < 56; cell++) {
         if ((1L << cell & 0xaa000000000000L) == 0L) {
            cellStates[cell] = 0;
         }
      }

      dirtyCells = fullBoardMask;
      cellMasks[0] = fullBoardMask;
      clearSelection();
      fillCells(fullBoardMask, 0, false, 3);
      layoutBoard();
      scheduleHint(7);
      if (!showHint(8)) {
         showHint(9);
      }

      hintShown = false;
      tipShown = false;
   }

   static void loadPairs() {
      for (int k = 0; k < pairFirst.length; k++) {
         pairFirst[k] = "".charAt(k * 2);
         pairSecond[k] = "".charAt(k * 2 + 1);
      }
   }

   static void nextLevel(boolean reload, boolean animate, boolean skipSave) {
      int previousBackground = backgroundIndex;
      int background;
      if (!reload) {
         background = level % ""
                 .length();
      } else {
         background = (level - 1) % ""
                 .length();
      }

      backgroundIndex = background;
      if (animate) {
         changeBackground(background, previousBackground);
      }

      if (!reload) {
         level++;
         totalTarget += targetScore;
         resetSpecialCountdown();
         levelLetters = 0;
         levelWords = 0;
         levelBonus = 0;
         resetLevelStats();
      }

      loadLevel(level - 1);
      if (levelComplete) {
         if (score > targetScore) {
            score = Math.abs(score - targetScore);
            scoreBonus = 0;
         } else {
            score = 0;
            scoreBonus = 0;
         }
      }

      targetScore = 1000 + level * 1000;
      levelComplete = false;
      clearSelection();
      resetTimers(true);
      paused = false;
      idleFlag = 0;
      if (level == 3 && !reload) {
         unlockBonus();
         showMessage(12);
      }

      if (level == 4 && !reload) {
         showMessage(7);
      }

      levelScreenTimer = -1;
      dirtyCells = fullBoardMask;
      if (!skipSave) {
         saveRecords(gameMode, false);
      }
   }

   static void replaceUsedCells(boolean allowSpecial) {
      clearMask(cellMasks[13], cellMasks);
      if (bonusType != -1 && bonusType != 5 && bonusType != 6) {
         fillCells(cellMasks[13], 0, false, 2);
      } else if (allowSpecial && gameMode == 0) {
         int special = 0;
         if (level > 1 || resumedGame) {
            special = checkSpecialTiles();
         }

         fillCells(cellMasks[13], special, allowSpecial, 3);
      } else if (allowSpecial && gameMode == 1) {
         fillCells(cellMasks[13], 0, allowSpecial, 3);
      } else {
         fillCells(cellMasks[13], 0, allowSpecial, 3);
      }

      dirtyCells |= cellMasks[13];
      cellMasks[9] = cellMasks[13];
      cellMasks[13] = 0L;
   }

   static void clearMask(long mask, long[] masks) {
      for (int k = 0; k < 17; k++) {
         if (k != 13) {
            masks[k] &= ~mask;
         }
      }
   }

   static void clearFireCells() {
      for (int cell = nextSetBit(cellMasks[11], 0); cell != -1; cell = nextSetBit(cellMasks[11], cell + 1)) {
         cellLetters[cell] = 48;
      }

      clearMask(cellMasks[11], cellEffectMasks);
      cellMasks[11] = 0L;
      fireTimer = 0;
      fireActive = false;
   }

   static int checkSpecialTiles() {
      int special = 0;
      if (bitCount(cellMasks[6]) < 10 && (gameMode != 0 || level != 1)) {
         if (specialCountdown < 0) {
            special = 2;
            resetSpecialCountdown();
         } else if (specialCountdown == 0) {
            special = 1;
            resetSpecialCountdown();
         }
      }

      return special;
   }

   static void resetSpecialCountdown() {
      specialCountdown = Math.max(10 - level, 1);
   }

   static long neighbourMask(int cell) {
      long neighbours = 0L;
      // the board is 7 columns by 8 rows; odd columns are shifted by half a cell
      if ((0xaa000000000000L & 1L << cell) == 0L) {
         int row = cell / 7;
         int column = cell % 7;
         int minColumn = Math.max(column - 1, 0);
         int maxColumn = Math.min(column + 1, 6);
         int minRow = Math.max(row - 1, 0);
         int maxRow = Math.min(row + 1, 7);
         for (int other = minRow * 7 + minColumn; other <= maxRow * 7 + maxColumn; other++) {
            if (other % 7 <= maxColumn && other % 7 >= minColumn && other != cell && (0xaa000000000000L & 1L << other) == 0L) {
               if (column % 2 == 1 && other != cell + 7 - 1 && other != cell + 7 + 1) {
                  neighbours |= 1L << other;
               } else if (column % 2 == 0 && other != cell - 7 - 1 && other != cell - 7 + 1) {
                  neighbours |= 1L << other;
               }
            }
         }
      }

      return neighbours;
   }
}
