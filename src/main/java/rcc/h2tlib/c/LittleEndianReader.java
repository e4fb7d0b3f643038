package rcc.h2tlib.c;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * 두 후속 바이트의 최상위와 최하위의 위치가 바뀐 바이트를 읽을 수 있는 클래스
 * 
 */
public class LittleEndianReader {

	private DataInputStream in;

	/**
	 * @param in
	 *            저장스 대상 파일 리더
	 */
	public LittleEndianReader(InputStream in) {
		this.in = new DataInputStream(in);
	}

	/**
	 * 입력스트림을 닫아주는 함수
	 */
	@SneakyThrows
	public final void close() {

		this.in.close();
	}

	/**
	 * 저장소 크기만큼 byte를 읽어서 그대로 저장해주는 함수
	 * 
	 * @param b
	 *            byte 저장소
	 * @throws IOException IOException
	 */
	public final void readFully(byte[] b) throws IOException {

		this.in.readFully(b);
	}

	/**
	 * length만큼 byte를 읽어서 역순으로 저장해주는 함수
	 * 
	 * @param b
	 *            byte 저장소
	 * @throws IOException IOException
	 */
	public final void readFullyReversed(byte[] b) throws IOException {

		byte[] inBuf = new byte[b.length];

		this.in.readFully(inBuf);

		for (int i = 0; i < inBuf.length; i++) {

			b[i] = inBuf[inBuf.length - i - 1];
		}
	}

	/**
	 * 1byte를 부호없이 int형 변수로 가져와주는 함수
	 * 
	 * @return 부호없는 1바이트
	 * @throws IOException IOException
	 */
	public final int readUnsignedByte() throws IOException {

		return this.in.readUnsignedByte();
	}

	/**
	 * 2byte를 읽어서 최상위와 최하위의 위치를 바꿔서 2byte의 값을 가진 int형으로 리턴하는 함수
	 * 
	 * @return 부호없는 2바이트
	 * @throws IOException IOException
	 */
	public final int readUnsignedShortLE() throws IOException {
		byte b[] = new byte[2];
		this.in.readFully(b);
		return ((0xff & b[1]) << 8) | (0xff & b[0]);
	}

	/**
	 * 4byte를 읽어서 최상위와 최하위의 위치를 바꿔서 4byte의 값을 가진 long형으로 리턴하는 함수
	 * 
	 * @return 부호없는 4바이트
	 * @throws IOException IOException
	 */
	public final long readUnsignedIntLE() throws IOException {

		byte b[] = new byte[4];
		this.in.readFully(b);

		int result = ((0xff & b[3]) << 24) | ((0xff & b[2]) << 16) | ((0xff & b[1]) << 8) | (0xff & b[0]);

		return result & 0xffffffffL;
	}

	/**
	 * 2byte를 읽어서 최상위와 최하위의 위치를 바꿔서 2byte의 값을 가진 char형으로 리턴하는 함수
	 * 
	 * @return 2바이트 문자
	 * @throws IOException IOException
	 */
	public final char readCharLE() throws IOException {

		byte b[] = new byte[2];
		this.in.readFully(b);
		return (char) (((0xff & b[1]) << 8) | (0xff & b[0]));
	}

	/**
	 * readCharLE를 length번 호출해서 얻어온 값들을 문자열로 리턴하는 함수
	 * 
	 * @param length
	 *            문자열 길이
	 * @return 문자열
	 * @throws IOException IOException
	 */
	public final String readString(int length) throws IOException {

		StringBuilder str = new StringBuilder();

		for (int i = 0; i < length; i++) {
			str.append(readCharLE());
		}

		return str.toString();
	}

	/**
	 * DWORD형식의 부호없는 long변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return DWORD형식의 부호 없는 long 변수
	 */
	public final long readDword1() throws IOException {

		return readUnsignedIntLE();
	}

	/**
	 * DWORD형식의 부호없는 long변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return DWORD형식의 부호 없는 long 변수
	 */
	public final long readDword2() throws IOException {

		return readUnsignedIntLE();
	}

	/**
	 * BYTE형식의 부호없는 int 변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return BYTE형식의 부호 없는 int 변수
	 */
	public final int readUnsignedByteAlt() throws IOException {

		return this.in.readUnsignedByte();
	}

	/**
	 * WORD형식의 부호없는 int 변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return WORD형식의 부호 없는 int 변수
	 */
	public final int readWord() throws IOException {

		return readUnsignedShortLE();
	}

	/**
	 * DWORD형식의 부호없는 long 변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return DWORD형식의 부호없는 long 변수
	 */
	public final long readDword3() throws IOException {

		return readUnsignedIntLE();
	}

	/**
	 * BYTE형식의 부호있는 int 변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return BYTE형식의 부호있는 int 변수
	 */
	public final int readSignedByte() throws IOException {

		return this.in.readByte();
	}

	/**
	 * 부호있는 WORD형식의 int변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return WORD형식의 int변수
	 */
	public final int readSignedShort() throws IOException {

		return (short) readUnsignedShortLE();
	}

	/**
	 * 부호있는 DWORD형식의 long변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return DWORD형식의 long변수
	 */
	public final long readSignedInt() throws IOException {

		return (int) readUnsignedIntLE();
	}

	/**
	 * 부호있는 SHORT형식의 int변수로 리턴하는 함수
	 * 
	 * @throws IOException IOException
	 * @return SHORT형식의 변수
	 */
	public final int readShortAlt() throws IOException {

		return readSignedShort();
	}

	/**
	 * in.skip 메소드를 요청한 byte 수만큼 건너뛸 때까지 되풀이해주는 함수
	 * 
	 * @param count
	 *            skip시킬 byte
	 * @return 실제로 skip된 byte 수
	 * @throws IOException IOException
	 */
	public final long skip(long count) throws IOException {

		long skipped = 0, n;
		while (skipped < count && (n = this.in.skip(count - skipped)) > 0) {
			skipped += n;
		}
		return skipped;
	}
}
