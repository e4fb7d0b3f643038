/*
 * Feeds eight fixed bytes to LittleEndianReader and checks that each read takes the low byte
 * first, including signed values.
 */
package rcc.h2tlib.c;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * 부호있는 값도 리틀 엔디안으로 읽는지 확인한다.
 */
public class LittleEndianReaderTest {

	@Test
	public void signed() throws Exception {
		LittleEndianReader reader = new LittleEndianReader(new ByteArrayInputStream(new byte[] { (byte) 0xFE, (byte) 0xFF,
			0x02, 0x01, (byte) 0xFC, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }));
		// FE FF is read low byte first as 0xFFFE, which is -2 as a signed short.
		assertEquals(-2, reader.readSignedShort());
		assertEquals(0x0102, reader.readShortAlt());
		assertEquals(-4L, reader.readSignedInt());
	}
}
