package unnamed;

/** Simple cipher that xors a byte array based on a key. 
 */
public final class XorCipher {
	
	/**
	 * The output is one byte longer than the input. The last byte is the sum of the key bytes
	 * used, modulo 256, so it depends only on the key and the length.
	 */
	public static final byte[] encode(byte[] source, byte[] key) {
		byte[] buffer = new byte[source.length + 1];
		
		int checkByte = 0;
		int keyPos = 0;
		
		for (int i = 0; i < source.length; i++) {
			byte b = source[i];
			
			// The position advances before use, so the first byte uses key[1]. With a 3-byte key,
			// four bytes use indexes 1, 2, 0, 1.
			keyPos = (keyPos + 1);
			if (keyPos == key.length) keyPos = 0;
			b = (byte) (b ^ key[keyPos]);
			
			checkByte = (checkByte + (key[keyPos] & 0xFF));	
			
			buffer[i] = b;
		}
		
		// Add check byte
		buffer[source.length] = (byte) checkByte;
		
		return buffer;
	}
	
	public static final byte[] decode(byte[] source, byte[] key) {
		// Returns null for empty input, for an unusable key, or when the check byte does not
		// match.
		byte[] buffer = new byte[Math.max(source.length - 1, 0)];
		
		int checkByte = 0;
		int keyPos = 0;
		
		// Do not test for a 0 sized string
		if (source.length < 1) return null;
		int i = 0;
		
		try {
			for (; i < (source.length - 1); i++) {
				byte b = source[i];
				
				keyPos = (keyPos + 1);
				if (keyPos == key.length) keyPos = 0;
				b = (byte) (b ^ key[keyPos]);
				
				checkByte = (checkByte + (key[keyPos] & 0xFF));	
				
				buffer[i] = b;
			}
		} catch (Exception e) {
			// An unusable key (for example an empty one) ends up here
			return null;
		}
		
		// The sum is masked so it compares with the stored byte as an unsigned value.
		checkByte = checkByte & 0xFF;
		if (checkByte != (source[i] & 0xFF)) return null;
		
		return buffer;
	}
}
