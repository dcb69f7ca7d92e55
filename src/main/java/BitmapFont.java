/**
 * This class is used to access the pixel data of the characters in the
 * various fonts. It provides an image name and the offset of each character
 * inside that image as well as providing the size required for the current
 * character.
 */
public final class BitmapFont {

	/** Names of images that contain the character data. */
	private String[] imagePaths = {"/resimler/font0.png", "/resimler/font1.png", "/resimler/font2.png", "/resimler/font3.png"};

	/** Flags indicating whether the looked up character is converted to uppercase (fonts 0 & 1) or not (fonts 2 & 3). */
	private boolean[] upperCaseFlags = {true, true, false, false};

	/** Contents of the character sets. */
	private String charsets[] = {
			"! .,:;'()*-/_=?&#0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ",
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ ",
			"! .,:;'()+-*/=?$&0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz",
			"! .,:;'()+-*/=?$&0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
	};

	/** y coordinates of the characters in the various character sets. */
	private int[][] charOffsets = {
			{0, 4, 11, 14, 18, 21, 24, 27, 33, 38, 47, 55, 61, 70, 78, 86, 96, 105, 113, 117, 126, 134, 143,152, 161, 169, 178, 187, 196, 205, 213, 222, 229, 237, 246, 255, 259, 267, 276,283, 296, 305, 314, 323, 332, 341, 350, 359, 368, 377, 389, 398, 408, 417},
			{0, 12, 24, 36, 48, 60, 71, 83, 95, 100, 111, 123, 135, 153, 166, 177, 189, 201, 213, 225, 237, 248, 260, 279, 292, 304, 315, 327},
			{0, 5, 10, 13, 17, 21, 25, 29, 33, 37, 45, 51, 57, 62, 70, 77, 84, 94, 101, 108, 115, 122, 129, 136, 143, 150, 157, 164, 172, 180, 188, 197, 204, 211, 220, 229, 233, 238, 245, 251, 262, 271, 281, 289, 298, 306, 313, 319, 328, 336, 348, 355, 361, 368, 375, 383, 390, 397, 404, 409, 417, 425, 428, 433, 440, 444, 454, 462, 470, 478, 486, 492, 497, 502, 510, 516, 526, 532, 538, 544},
			{0, 4,  11,  14,  17,  20,  23,  26,  30,  34,  41,  46,  53,  60,  65,  71,  78,  85,  91,  95,  101, 107, 113, 119, 125, 131, 137, 144, 150, 156, 163, 169, 175, 181, 187, 193, 196, 201, 207, 212, 220, 227, 233, 239, 245, 251, 257, 262, 268, 274, 283, 289, 295, 300, 306, 312, 318, 325, 331, 336, 342, 348, 351, 355, 361, 364, 373, 379, 385, 391, 397, 402, 408, 413, 419, 425, 434, 440, 446, 451}
	};

	/**
	 * Constructor.
	 */
	public BitmapFont() {
	}

	/**
	 * Get the image filename (path) based on the index.
	 * @param index used to determine which filename should be used
	 * @return path to the image
	 */
	public final String getImagePath(int index) {
		// Valid indexes are 0 to 3. The same index selects the charset and the offsets row, so a
		// caller's font id must mean the same font in all three tables.
		return imagePaths[index];
	}

	/**
	 * Get the length of a charset.
	 * @param charsetIndex index of the charset
	 * @return length of the charset
	 */
	public final int getCharsetLength(int charsetIndex) {
		// Charsets 0 to 3 hold 53, 27, 79 and 79 characters.
		return charsets[charsetIndex].length();
	}

	/**
	 * Get the index of a character inside a given charset.
	 * @param charsetIndex index of the charset
	 * @param string character
	 * @return index of the character in the corresponding charset
	 */
	public final int indexOfChar(int charsetIndex,String string) {
		// Fonts 0 and 1 hold only uppercase glyphs, so the lookup is uppercased first. Fonts 2 and
		// 3 hold both cases and match the character exactly as given.
		if(upperCaseFlags[charsetIndex]) {
			string = string.toUpperCase();
		}
		// Returns -1 when the character is not in the charset. A -1 passed on to getCharOffset
		// throws ArrayIndexOutOfBoundsException.
		return charsets[charsetIndex].indexOf(string);
	}

	/**
	 * Get the y coordinate for a given character.
	 * @param font index of the character's corresponding font
	 * @param character index of the character
	 * @return y coordinate of the character on the character image
	 */
	public final int getCharOffset(int font,int character) {
		// Each offsets row has one more entry than its charset, and the last entry marks where the
		// final glyph ends. For example, font 1 has 27 characters and 28 offsets.
		return charOffsets[font][character];
	}

	/**
	 * Get the height of a character on the character image based on its index and font type.
	 * @param font index of the character's corresponding font
	 * @param character index of the character
	 * @return height of the character on the character image
	 */
	public final int getCharWidth(int font, int character) {
		// The span is measured along y in the image, so callers use it as the region height.
		// Example: font 1, 'I' at index 8 gives 100 - 95 = 5.
		return getCharOffset(font, character + 1) - getCharOffset(font, character);
	}

}
