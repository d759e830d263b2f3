// Constants shared with GameScreen.
interface CanvasHandler {
	// mask of one 6-bit symbol of the packed word list
	int charMask = 63;
}
