package rcc.h2tlib.a;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import lombok.SneakyThrows;
import rcc.h2tlib.c.LittleEndianReader;
import rcc.h2tlib.parser.HWPMeta;

/**
 * HWP 3.x (한글 3.0, 96, 97) 파일로부터 텍스트/메타 정보를 추출 하는 클래스.
 * 
 */
public class c {
	/** 파일 서명 (30바이트) */
	private static final byte[] SIGNATURE = "HWP Document File V3.00 \u001A\u0001\u0002\u0003\u0004\u0005"
		.getBytes(StandardCharsets.ISO_8859_1);
	/** 한글 (조합형) */
	private static final Charset JOHAB = Charset.forName("x-Johab");
	/** 한자 (KS X 1001 순서) */
	private static final Charset EUCKR = Charset.forName("EUC-KR");
	/** 특수 문자의 전체 크기 (코드 포함, 바이트). 0 은 코드, dword n, 코드, n 바이트 또는 따로 처리하는 것 */
	private static final int[] SIZE = { 0, 0, 0, 0, 0, 0, 0, 84, 96, 8, 0, 0, 0, 2, 92, 16, 18, 22, 8, 8, 8, 8, 24, 10,
		6, 6, 246, 0, 64, 0, 4, 4 };

	/**
	 * HWP 3.x 파일을 판정하고 정보를 추출한다.
	 * 
	 * @param in HWP 원본 파일의 InputStream
	 * @param meta HWP 정보 전달을 위한 객체
	 * @param out 텍스트를 UTF-8 로 받을 OutputStream
	 * @return boolean : 판정 결과
	 */
	@SneakyThrows
	public boolean parse(InputStream in, HWPMeta meta, OutputStream out) {
		LittleEndianReader reader = new LittleEndianReader(in);
		byte[] signature = new byte[SIGNATURE.length];
		try {
			reader.readFully(signature);
		}
		catch (EOFException e) {
			return false;
		}
		if (Arrays.equals(signature, SIGNATURE) == false) {
			return false;
		}

		// 문서 정보 128바이트: 오프셋 124 압축 여부, 126 정보 블록 길이
		reader.skip(124);
		boolean compressed = reader.readUnsignedByte() != 0;
		reader.skip(1);
		int infoLength = reader.readWord();

		// 문서 요약 1008바이트: 제목, 주제, 지은이, 날짜, 키워드 2개, 기타 3개
		String[] summary = new String[9];
		for (int k = 0; k < summary.length; k++) {
			summary[k] = readString(reader, 56);
		}
		if (meta != null) {
			meta.setTitle(summary[0]);
			meta.setSubject(summary[1]);
			meta.setAuthor(summary[2]);
			meta.setCreatetime(summary[3]);
			meta.setKeyword(join(summary, 4, 6));
			meta.setComment(join(summary, 6, 9));
			meta.setVer(3);
		}

		if (out != null) {
			reader.skip(infoLength);
			LittleEndianReader body = compressed
				? new LittleEndianReader(new InflaterInputStream(in, new Inflater(true))) : reader;
			// 글꼴 이름 (글자 종류 7개), 스타일
			for (int k = 0; k < 7; k++) {
				body.skip(40L * body.readWord());
			}
			body.skip(238L * body.readWord());
			StringBuilder text = new StringBuilder();
			readList(body, text);
			out.write(text.toString().getBytes(StandardCharsets.UTF_8));
		}
		return true;
	}

	/**
	 * NUL 로 끝나는 hchar 배열을 읽어 문자열로 돌려준다.
	 * 
	 * @param reader 리더
	 * @param length hchar 개수
	 * @return 문자열
	 * @throws IOException IOException
	 */
	private static String readString(LittleEndianReader reader, int length) throws IOException {
		StringBuilder str = new StringBuilder();
		for (int k = 0; k < length; k++) {
			int ch = reader.readWord();
			if (ch == 0) {
				reader.skip(2L * (length - k - 1));
				break;
			}
			append(str, ch);
		}
		return str.toString();
	}

	/**
	 * 비어 있지 않은 필드들을 공백으로 이어 준다.
	 * 
	 * @param fields 필드 배열
	 * @param from 시작 위치
	 * @param to 끝 위치 (포함하지 않음)
	 * @return 이어진 문자열
	 */
	private static String join(String[] fields, int from, int to) {
		StringBuilder str = new StringBuilder();
		for (int k = from; k < to; k++) {
			if (fields[k].isEmpty() == false) {
				str.append(str.length() > 0 ? " " : "").append(fields[k]);
			}
		}
		return str.toString();
	}

	/**
	 * hchar 하나를 유니코드로 바꾸어 덧붙인다. 대응이 없는 코드는 버린다.
	 * 
	 * @param str 덧붙일 곳
	 * @param ch hchar
	 */
	private static void append(StringBuilder str, int ch) {
		if (ch >= 0x20 && ch < 0x80) {
			str.append((char) ch);
		}
		else if (ch >= 0x8000) {
			str.append(new String(new byte[] { (byte) (ch >> 8), (byte) ch }, JOHAB));
		}
		else if (ch >= 0x4000 && ch <= 0x5317) {
			int i = ch - 0x4000;
			str.append(new String(new byte[] { (byte) (0xCA + i / 94), (byte) (0xA1 + i % 94) }, EUCKR));
		}
	}

	/**
	 * 문자 수가 0 인 문단까지 문단 목록을 읽는다. 문단마다 한 줄, 그 안에 든 문단 목록은 그 줄 뒤에 온다.
	 * 
	 * @param reader 리더
	 * @param text 텍스트를 모을 곳
	 * @throws IOException IOException
	 */
	private static void readList(LittleEndianReader reader, StringBuilder text) throws IOException {
		while (true) {
			int prevShape = reader.readUnsignedByte();
			int nchars = reader.readWord();
			int nlines = reader.readWord();
			int hasCharShapes = reader.readUnsignedByte();
			reader.skip(1 + 4 + 1 + 31);
			if (nchars == 0) {
				return;
			}
			if (prevShape == 0) {
				reader.skip(187);
			}
			reader.skip(14L * nlines);
			for (int k = 0; hasCharShapes != 0 && k < nchars; k++) {
				if (reader.readUnsignedByte() != 1) {
					reader.skip(31);
				}
			}
			StringBuilder line = new StringBuilder();
			StringBuilder inner = new StringBuilder();
			for (int ch = reader.readWord(); ch != 13; ch = reader.readWord()) {
				if (ch < 32) {
					readSpecial(reader, ch, line, inner);
				}
				else {
					append(line, ch);
				}
			}
			text.append(line).append('\n').append(inner);
		}
	}

	/**
	 * 코드를 읽은 뒤의 특수 문자를 건너뛰고, 그 안의 문단 목록은 inner 에 모은다.
	 * 
	 * @param reader 리더
	 * @param ch 특수 문자 코드
	 * @param line 문단의 텍스트
	 * @param inner 안에 든 문단 목록의 텍스트
	 * @throws IOException IOException
	 */
	private static void readSpecial(LittleEndianReader reader, int ch, StringBuilder line, StringBuilder inner)
		throws IOException {
		if (ch == 9) {
			line.append('\t');
		}
		if (SIZE[ch] > 0) {
			reader.skip(SIZE[ch] - 2);
			if (ch >= 15 && ch <= 17) {
				// 숨은 설명, 머리말/꼬리말, 각주/미주
				readList(reader, inner);
			}
			return;
		}
		long n = reader.readUnsignedIntLE();
		reader.skip(2);
		if (ch == 10) {
			// 표, 글상자 등: 상자 정보의 오프셋 80 이 셀 개수, 셀 정보 27바이트씩, 셀마다 문단 목록, 캡션
			reader.skip(80);
			int cells = reader.readWord();
			reader.skip(2 + 27L * cells);
			for (int k = 0; k <= cells; k++) {
				readList(reader, inner);
			}
		}
		else if (ch == 11) {
			// 그림: 348 + n 바이트 (n 은 그 처음 dword), 캡션
			long extra = reader.readUnsignedIntLE();
			reader.skip(344 + extra);
			readList(reader, inner);
		}
		else {
			reader.skip(n);
		}
	}
}
