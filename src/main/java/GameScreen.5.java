import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener
{
	static int					   screenWidth;
	static int					   screenHeight;
	static int					   displayWidth;
	static int					   displayHeight;
	static boolean				   enabled			= true;
	static boolean				   paused			= false;
	static String				   currentText		= "";
	static String				   texts[]			= new String[182];
	private static int			   charTable[]		= new int[128];
	static int					   counters[]		= new int[4];
	static String				   message			= null;
	private static String		   caption			= "";
	static char					   wordChars[]		= new char[9];
	static int					   tableData[]		= new int[881];
	static Font					   font				= Font.getDefaultFont();
	static Font					   fonts[];
	static String				   labels[];
	static String				   captions[];
	static int					   selection;
	static int					   status;
	static int					   offset			= 0;
	static int					   mode				= -1;
	static int					   subMode			= -1;
	static int					   boardOffset;
	static int					   menuState;
	static final int			   slots[]			= new int[6];
	static char					   buffer[]			= new char[40];
	static StringBuffer			   wordBuffer		= new StringBuffer(16);
	static boolean				   locked			= false;
	static int					   level;
	static char					   code[]			= new char[5];
	static long					   boardMask		= 0L;
	static int					   cellValues[]		= new int[56];
	static final int			   moveTable[]		= new int[540];
	static int					   moveCount;
	static long					   highlightMask	= 0L;
	static final long			   masks[]			= new long[17];
	static final int			   cellOrder[]		= new int[56];
	static int					   holeCounts[]		= new int[56];
	static int					   stage			= 0;
	static boolean				   dirty			= false;
	static int					   totalScore		= 0;
	static int					   score			= 0;
	static int					   selected[]		= new int[9];
	static int					   progress;
	static boolean				   bonusFlag;
	static int					   turn;
	static long					   lastMask;
	static long					   savedMask;
	static boolean				   limited;
	static char					   bestWord[]		= new char[9];
	static char					   longestWord[]	= new char[9];
	static char					   topWord[]		= new char[9];
	static char					   maxWord[]		= new char[9];
	static char					   lastWord[]		= new char[9];
	static int					   bestScore		= 0;
	static int					   bestLength		= 0;
	static int					   longestLength	= 0;
	static int					   longestScore		= 0;
	static int					   topScore			= 0;
	static int					   topLength		= 0;
	static int					   maxLength		= 0;
	static char					   targetWord[]		= new char[5];
	static int					   targetLength;
	static int					   targetBonus		= 0;
	static boolean				   targetHit		= false;
	static Image				   cellImage		= null;
	static Image				   cellOutline		= null;
	static Image				   cellShade		= null;
	static Image				   cellMark			= null;
	static Image				   greenCell		= null;
	static Image				   redCell			= null;
	static Image				   yellowCell		= null;
	static Image				   cellFrame		= null;
	static Image				   cellEdge			= null;
	static Image				   cellGlow			= null;
	static Image				   brightGreenCell	= null;
	static int					   cellWidth		= 0;
	static int					   cellHeight		= 0;
	static int					   columns			= 0;
	static int					   columnShift		= 0;
	static Graphics				   screenGraphics	= null;
	static Image				   leftSideImage	= null;
	static Graphics				   leftSideGraphics;
	static Image				   topBarImage		= null;
	static Graphics				   topBarGraphics;
	static Image				   rightSideImage	= null;
	static Graphics				   rightSideGraphics;
	static Image				   bottomPanelImage	= null;
	static Graphics				   bottomPanelGraphics;
	static Image				   swatchImage		= null;
	static Image				   bottomBarImage	= null;
	static Graphics				   bottomBarGraphics;
	static Image				   smallPanel		= null;
	static Image				   messagePanel		= null;
	static Image				   wordPanel		= null;
	static Image				   upperBackdrop	= null;
	static Image				   lowerBackdrop	= null;
	static Image				   dialogImage		= null;
	static long					   pendingPieces	= 0L;
	static Image				   columnImages[]	= new Image[7];
	static Graphics				   columnGraphics[]	= new Graphics[7];
	static int					   firstLayer		= 1;
	static int					   secondLayer		= 2;
	static int					   dialogWidth		= 0;
	static int					   dialogHeight		= 0;
	static int					   dialogRight		= 0;
	static int					   dialogBottom		= 0;
	static boolean				   imagesReady		= false;
	static int					   wordPanelWidth	= 0;
	static boolean				   boardChanged		= false;
	static boolean				   showScore;
	static int					   scoreTimer		= 0;
	static int					   linkStyle		= 0;
	static int					   frameCount;
	static int					   popupState		= 0;
	static int					   iconX			= 0;
	static int					   iconY			= 0;
	static long					   startTime		= 0L;
	static int					   sceneIndex		= -1;
	static Image				   icons[]			= new Image[3];
	static Image				   buttons[]		= new Image[4];

	static boolean endTurn(boolean applyLimit, boolean flag)
	{
		int limit = 0;
		long bonusMask = 0L;
		masks[10] = 0L;
		long mask;
		if (applyLimit)
		{
			limit = getRemainingLimit();
			turn++;
			limited = true;
			checkAges(0L);
			mask = boardMask & ~masks[6];
		}
		else
		{
			savedMask = masks[6];
			masks[6] = 0L;
			limited = false;
			mask = boardMask;
		}
		assignValues(mask, limit, false, 3);
		lastMask = mask;
		bonusMask = masks[2] | masks[3] | masks[4] | masks[5];
		masks[2] = 0L;
		masks[3] = 0L;
		masks[4] = 0L;
		masks[5] = 0L;
		masks[0] = boardMask;
		setTimer(16);
		if (subMode == 1)
			runActions();
		return true;
	}

	static int getRemainingLimit()
	{
		int remaining = 10 - countBits(masks[6]);
		if (remaining > 0 && remaining > turn + 1)
			remaining = turn + 1;
		return remaining;
	}

	static int scoreMove(int moveIndex, boolean apply)
	{
		int letterSum		= 0;
		int length			= copyMoveValues(selected, moveIndex);
		int base			= moveIndex * 9;
		long moveMask		= 0L;
		boolean matchesTarget = true;
		for (int i = 0; i < length; i++)
		{
			int cell = moveTable[base + i + 1];
			moveMask |= 1L << cell;
			letterSum += ""
					.charAt(cellValues[cell] - 10);
			if (stage < 3 || length != targetLength || i >= targetLength || targetWord[i] != symbolAt(cell))
				matchesTarget = false;
		}
		if (matchesTarget)
			targetHit = true;
		int count2 = countBits(masks[2] & moveMask);
		int count4 = countBits(masks[3] & moveMask);
		int count7 = countBits(masks[4] & moveMask);
		int count10 = countBits(masks[5] & moveMask);
		int points = (letterSum + stage) * (length + count2 * 2 + count4 * 4 + count7 * 7 + count10 * 10) * 10;
		if (matchesTarget)
			points += 1000 * targetBonus;
		if (apply)
		{
			if (matchesTarget)
				tickCounter();
			if (bestScore <= points)
			{
				bestScore	= points;
				bestLength	= length;
				mapDigits(selected, bestWord, length);
			}
			if (longestLength <= length && points > longestScore)
			{
				longestLength = length;
				mapDigits(selected, longestWord, length);
			}
			if (topScore <= points)
			{
				topScore	= points;
				topLength	= length;
				mapDigits(selected, topWord, length);
			}
			if (maxLength <= length)
			{
				maxLength = length;
				mapDigits(selected, maxWord, length);
			}
			if (mode != 7)
			{
				score		+= points;
				totalScore	+= points;
			}
			// place the score popup halfway between the first and the last cell of the move
			int first = findBit(moveMask, 0);
			int firstColumn = first % 7;
			int firstRow = first / 7;
			int firstX = 15 + firstColumn * cellWidth;
			int firstY = 15 + firstRow * cellHeight;
			if (firstColumn % 2 == 0)
				firstY += columnShift;
			int last = highestSetBitIndex(moveMask);
			int lastColumn = last % 7;
			int lastRow = last / 7;
			int lastX = 15 + lastColumn * cellWidth;
			int lastY = 15 + lastRow * cellHeight;
			if (lastColumn % 2 == 0)
				lastY += columnShift;
			int middleX;
			if (firstX < lastX)
				middleX = firstX + Math.abs(firstX - lastX) / 2;
			else
				middleX = firstX - Math.abs(firstX - lastX) / 2;
			int middleY;
			if (firstY < lastY)
				middleY = firstY + Math.abs(firstY - lastY) / 2;
			else
				middleY = firstY - Math.abs(firstY - lastY) / 2;
			spawnSlot(middleX + cellWidth, middleY, points, 45);
			if ((moveMask & masks[6]) == 0L)
				if (matchesTarget)
					progress += length;
				else
					progress += length - 5;
			mapDigits(selected, lastWord, length);
			recordScore(lastWord, length, points);
		}
		return points;
	}

	static void countHoles(long mask)
	{
		for (int i = 0; i < holeCounts.length; i++)
			holeCounts[i] = 0;
		for (int cell = 0; cell < 56; cell++)
		{
			long cellBit = 1L << cell;
			// even columns have no cell in the last row
			if ((cellBit & 0xaa000000000000L) == 0L && (mask & cellBit) != 0L && cell >= 7)
				for (int above = cell - 7; above >= 0; above -= 7)
				{
					long aboveBit = 1L << above;
					if ((mask & aboveBit) == 0L)
						holeCounts[above]++;
				}
		}
	}

	static void drawSymbol(int symbol)
	{
		if (symbol >= 5)
		{
			symbol -= 5;
			drawChar("\u00a0\u00a1\u00a2\u00a3".charAt(Math.min(symbol, "\u00a0\u00a1\u00a2\u00a3".length() - 1)), 1, 15, true, 0);
		}
	}

	static boolean hasMatch(int index)
	{
		int found = findBitsIn(index, wordBuffer);
		int move;
		int base;
		if (found != -1)
		{
			long letterMask = maskOf(wordBuffer, found);
			long cells = 0L;
			for (int cell = 0; cell < 56; cell++)
				if ((1L << cell & 0xaa000000000000L) == 0L && (letterMask & 1L << cellValues[cell]) != 0L)
					cells |= 1L << cell;
			if (moveCount == 0)
			{
				if (cells != 0L)
					return true;
				return false;
			}
			for (move = 0; move < moveCount; move++)
			{
				base		   = move * 9;
				int length	   = moveTable[base];
				long used	   = 0L;
				for (int i = 0; i < length; i++)
					used |= 1L << moveTable[base + i + 1];
				if ((maskAt(moveTable[base + length]) & ~used & cells) != 0L)
					return true;
			}
		}
		return false;
	}

	static void loadImages2()
	{
		columns		= 7;
		columnShift	= 5;
		cellWidth	= 14;
		cellHeight	= 11;
		cellImage		= createPanel(screenGraphics, cellImage, cellWidth, cellHeight, "", 12098659, 0);
		cellOutline		= createPanel(screenGraphics, cellOutline, cellWidth, cellHeight, "", -1, 0);
		cellShade		= createPanel(screenGraphics, cellShade, cellWidth, cellHeight, "", -1, 0);
		cellMark		= createPanel(screenGraphics, cellMark, cellWidth, cellHeight, "", -1, 0);
		greenCell		= createPanel(screenGraphics, greenCell, cellWidth, cellHeight, "", 771083, 0);
		redCell			= createPanel(screenGraphics, redCell, cellWidth, cellHeight, "", 15363914, 0);
		buildHud(screenGraphics, cellWidth, cellHeight);
		yellowCell		= createPanel(screenGraphics, yellowCell, cellWidth, cellHeight, "", 16439419, 0);
		cellFrame		= createPanel(screenGraphics, cellFrame, cellWidth, cellHeight, "", -1, 0);
		cellEdge		= createPanel(screenGraphics, cellEdge, cellWidth, cellHeight, "", -1, 0);
		cellGlow		= createPanel(screenGraphics, cellGlow, cellWidth, cellHeight, "", -1, 0);
		brightGreenCell	= createPanel(screenGraphics, brightGreenCell, cellWidth, cellHeight, "", 1371412, 0);
		drawBackdrops(screenGraphics);
		smallPanel = createPanel(screenGraphics, smallPanel, 19, 10, "", 7092234, 0);
		int messageWidth = displayWidth - 42;
		messagePanel = createPanel(screenGraphics, messagePanel, messageWidth, imageHeight(134), "", 7092234, 1);
		wordPanelWidth = imageWidth(208) + 2 * imageWidth(179);
		wordPanel = createBorderedPanel(screenGraphics, wordPanel, wordPanelWidth, 10, "", 1378816, 0, false);
		dialogWidth = imageWidth(295) * 2 + imageWidth(145);
		dialogHeight = imageHeight(295);
		dialogRight = dialogWidth;
		dialogBottom = dialogHeight + 0;
		dialogImage = createPanel(screenGraphics, dialogImage, dialogWidth, dialogHeight, "", -1, 2);
		resetLayout();
		// even columns hold 7 cells, odd columns 8
		for (int column = 0; column < 7; column++)
			if (column % 2 == 0)
			{
				columnImages[column]	= Image.createImage(14, 77);
				columnGraphics[column]	= columnImages[column].getGraphics();
			}
			else
			{
				columnImages[column]	= Image.createImage(14, 88);
				columnGraphics[column]	= columnImages[column].getGraphics();
			}
		iconX = 0 + icons[1].getWidth() + 1;
		iconY = displayHeight - 20 - (icons[2].getHeight() + buttons[0].getHeight()) / 2;
		imagesReady = true;
	}

	static void drawBackdrops(Graphics graphics)
	{
		int x = 0;
		int tileWidth = imageWidth(88);
		upperBackdrop = Image.createImage(displayWidth, imageHeight(88));
		Graphics upperGraphics = upperBackdrop.getGraphics();
		for (int tile = 0; tile < displayWidth / tileWidth; tile++)
		{
			drawSpriteAt(upperGraphics, 88, x, 0, 20);
			x += tileWidth;
		}
		x = 0;
		tileWidth = imageWidth(224);
		lowerBackdrop = Image.createImage(displayWidth, imageHeight(224));
		Graphics lowerGraphics = lowerBackdrop.getGraphics();
		for (int tile = 0; tile < displayWidth / tileWidth; tile++)
		{
			drawSpriteAt(lowerGraphics, 224, x, 0, 20);
			x += tileWidth;
		}
	}

	static void resetLayout()
	{
	}

	static void initLayout()
	{
	}

	static Image createPanel(Graphics graphics, Image image, int width, int height, String tileString, int color, int mode)
	{
		return createBorderedPanel(graphics, image, width, height, tileString, color, mode, true);
	}

	static Image createBorderedPanel(Graphics graphics, Image image, int width, int height,
                                     String tileString, int color, int mode, boolean draw1stBorder) {
		Image frameImage = Image.createImage(width, height);
		Graphics g = frameImage.getGraphics();

		if (color != -1) {
			g.setColor(color);
			g.fillRect(0, 0, width, height);
		}

		int tlW = 0, trW = 0, blW = 0, brW = 0;
		int tlH = 0, trH = 0, blH = 0, brH = 0;

		if (mode == 0) {
			tlW = imageWidth(tileString.charAt(6));
			trW = imageWidth(tileString.charAt(7));
			blW = imageWidth(tileString.charAt(4));
			brW = imageWidth(tileString.charAt(5));
			tlH = imageHeight(tileString.charAt(6));
			trH = imageHeight(tileString.charAt(7));
			blH = imageHeight(tileString.charAt(4));
			brH = imageHeight(tileString.charAt(5));
			imageWidth(tileString.charAt(2));
			imageWidth(tileString.charAt(3));
			imageHeight(tileString.charAt(0));
			imageHeight(tileString.charAt(1));
		}

		int middleWidth = width - (tlW + trW);

		int topStride = imageWidth(tileString.charAt(2));
		int bottomStride = imageWidth(tileString.charAt(3));
		int leftStride = imageHeight(tileString.charAt(0));
		int rightStride = imageHeight(tileString.charAt(1));

		int topCount = middleWidth / topStride;
		int bottomCount = (width - (blW + brW)) / bottomStride;
		int leftCount = (height - (tlH + blH)) / leftStride;
		int rightCount = (height - (trH + brH)) / rightStride;

		int ox = 0, oy = 0;

		if (mode == 0) {
			drawSpriteAt(g, tileString.charAt(6), ox, oy, 20);
			drawSpriteAt(g, tileString.charAt(7), ox + width, oy, 24);
			drawSpriteAt(g, tileString.charAt(4), ox, oy + height, 36);
			drawSpriteAt(g, tileString.charAt(5), ox + width, oy + height, 40);
		}

		if (draw1stBorder) {
			int x = tlW;
			for (int i = 0; i < topCount; i++) {
				drawSpriteAt(g, tileString.charAt(2), x, oy, 20);
				x += topStride;
			}
		}

		int x = blW;
		for (int i = 0; i < bottomCount; i++) {
			drawSpriteAt(g, tileString.charAt(3), x, oy + height, 36);
			x += bottomStride;
		}

		ox = 0; oy = tlH;
		for (int i = 0; i < leftCount; i++) {
			drawSpriteAt(g, tileString.charAt(0), ox, oy, 20);
			oy += leftStride;
		}

		ox = 0; oy = trH;
		for (int i = 0; i < rightCount; i++) {
			drawSpriteAt(g, tileString.charAt(1), width, oy, 24);
			oy += rightStride;
		}

		if (mode == 2) {
			ox = imageWidth(tileString.charAt(0));
			oy = imageHeight(tileString.charAt(2));
			int bottomInset = imageHeight(tileString.charAt(3));
			int fillStride = imageHeight(tileString.charAt(4));
			int fillCount = (height - (bottomInset + oy)) / fillStride;
			for (int i = 0; i < fillCount; i++) {
				drawSpriteAt(g, tileString.charAt(4), ox, oy, 20);
				oy += fillStride;
			}
		} else if (color == -1) {
			ox = imageWidth(tileString.charAt(0));
			oy = imageHeight(tileString.charAt(2));
			g.setClip(ox, oy, width - 2 * ox, height - 2 * oy);
			drawSpriteAt(g, tileString.charAt(8), width / 2, height / 2, 3);
		}

		return frameImage;
	}


	static void buildHud(Graphics graphics, int cellW, int cellH)
	{
		int x = 0;
		int topWidth = 7 * cellW + 2 * imageWidth(283) - 2 * imageWidth(102);
		topBarImage	   = Image.createImage(topWidth, imageHeight(67));
		topBarGraphics = topBarImage.getGraphics();
		int tileWidth = imageWidth(67);
		int tileCount = topWidth / tileWidth;
		for (int tile = 0; tile < tileCount; tile++)
		{
			drawSpriteAt(topBarGraphics, 67, x, 0, 20);
			x += tileWidth;
		}
		int panelWidth	= 7 * cellW + 2 * imageWidth(283);
		int panelHeight	= imageHeight(254);
		bottomPanelImage	= Image.createImage(panelWidth, panelHeight);
		bottomPanelGraphics	= bottomPanelImage.getGraphics();
		bottomPanelGraphics.setColor(0);
		bottomPanelGraphics.fillRect(0, 0, panelWidth, panelHeight);
		int edgeX = imageWidth(254);
		int edgeStride = imageWidth(68);
		int edgeCount = (panelWidth - 2 * imageWidth(254)) / edgeStride;
		for (int tile = 0; tile < edgeCount; tile++)
		{
			drawSpriteAt(bottomPanelGraphics, 68, edgeX, panelHeight, 36);
			edgeX += edgeStride;
		}
		int swatchY = panelHeight - imageHeight(68);
		swatchImage = createPanel(graphics, swatchImage, cellW, columnShift + 0, "", 7882525, 0);
		drawImage(bottomPanelGraphics, swatchImage, imageWidth(284), swatchY, 36);
		int swatchX = imageWidth(284) + swatchImage.getWidth() + cellW;
		swatchImage = createPanel(graphics, swatchImage, cellW, columnShift + 0, "", 4472603, 0);
		drawImage(bottomPanelGraphics, swatchImage, swatchX, swatchY, 36);
		swatchX += swatchImage.getWidth() + cellW;
		swatchImage = createPanel(graphics, swatchImage, cellW, columnShift + 0, "", 7356692, 0);
		drawImage(bottomPanelGraphics, swatchImage, swatchX, swatchY, 36);
		swatchX += swatchImage.getWidth() + cellW;
		swatchImage = createPanel(graphics, swatchImage, cellW, columnShift + 0, "", 6506793, 0);
		drawImage(bottomPanelGraphics, swatchImage, swatchX, swatchY, 36);
		int cornerX = imageWidth(254) + edgeCount * edgeStride;
		drawSpriteAt(bottomPanelGraphics, 255, cornerX, 0, 20);
		drawSpriteAt(bottomPanelGraphics, 254, 0, 0, 20);
		int barWidth = 7 * cellW + 2 * imageWidth(283) - 2 * imageWidth(254);
		bottomBarImage	  = Image.createImage(barWidth, imageHeight(68));
		bottomBarGraphics = bottomBarImage.getGraphics();
		int barX = 0;
		int barStride = imageWidth(68);
		int barCount = barWidth / barStride;
		for (int tile = 0; tile < barCount; tile++)
		{
			drawSpriteAt(bottomBarGraphics, 68, barX, 0, 20);
			barX += barStride;
		}
		int sideWidth = imageWidth(284);
		int sideHeight = 8 * cellH - bottomPanelImage.getHeight() - topBarImage.getHeight();
		leftSideImage	  = Image.createImage(sideWidth, sideHeight);
		leftSideGraphics  = leftSideImage.getGraphics();
		rightSideImage	  = Image.createImage(sideWidth, sideHeight);
		rightSideGraphics = rightSideImage.getGraphics();
		int sideStride = imageHeight(284);
		int sideCount = sideHeight / sideStride;
		int sideY = 0;
		for (int tile = 0; tile < sideCount; tile++)
		{
			drawSpriteAt(leftSideGraphics, 283, 0, sideY, 20);
			drawSpriteAt(rightSideGraphics, 284, 0, sideY, 20);
			sideY += sideStride;
		}
	}

	static final void paintFrame(Graphics graphics)
	{
		if (Game.canPaint)
			try
			{
				if (sceneIndex == -1)
				{
					if (imagesReady)
						paintGame(graphics);
				}
				else
					drawScene(graphics);
			}
			catch (Exception exception)
			{
			}
	}

	static void paintGame(Graphics graphics)
	{
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		if (pendingPieces != 0L)
		{
			paintPieces(pendingPieces);
			pendingPieces = 0L;
		}
		if (mode == 4)
		{
			drawSidePanel(graphics, 15, 15);
			paintBoard(graphics, boardOffset, 15, 15, holeCounts, firstLayer, true);
			paintBoard(graphics, boardOffset, 15, 15, holeCounts, secondLayer, false);
			drawTopBar(graphics, 15, 15, true, true);
			if (boardChanged)
				boardChanged = false;
			if (mode != 6)
				drawSelector(graphics);
		}
		else
		{
			drawSidePanel(graphics, 15, 15);
			paintGrid(graphics, 15, 15);
			if (mode != 6)
				drawSelector(graphics);
			if (moveCount > 0 && highlightMask != 0L)
				drawCellLinks(graphics, 15, 15, linkStyle);
			drawScore2(graphics);
			drawBonusSlots(graphics);
		}
		drawTypedWord(graphics);
		if (frameCount > 30)
			drawLabel(graphics);
		drawProgressBar(graphics);
		if (subMode == 1)
			drawProgress(graphics);
		paintStatusBar(graphics);
		paintScore(graphics);
		drawArrows3(graphics, 0, displayHeight - 20);
		paintCommands(graphics);
		drawPanels(graphics);
		if (mode == 2 || menuState == 3 && selection >= 0)
			drawLevelSelect(graphics, level);
		if (scoreTimer > 0 || (showScore && mode != 4 && popupState == 0))
			drawScore(graphics);
	}
}
