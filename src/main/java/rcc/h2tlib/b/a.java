package rcc.h2tlib.b;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.Section;
import org.apache.poi.hpsf.wellknown.PropertyIDMap;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.IOUtils;

import lombok.SneakyThrows;
import rcc.h2tlib.c.LittleEndianReader;
import rcc.h2tlib.parser.HWPMeta;

/**
 * HWP 5.x (OLE2 복합 파일) 파일로부터 텍스트/메타 정보를 추출 하는 클래스.
 * 
 */
public class a {
	/** FileHeader 스트림의 서명 */
	private static final String SIGNATURE = "HWP Document File";
	/** 문서 요약 정보 스트림 이름 */
	private static final String SUMMARY = "\u0005HwpSummaryInformation";
	/** 문단 텍스트 레코드의 태그 (HWPTAG_PARA_TEXT) */
	private static final int PARA_TEXT = 67;

	/**
	 * HWP 5.x 파일을 판정하고 정보를 추출한다.
	 * 
	 * @param in HWP 원본 파일의 InputStream
	 * @param meta HWP 정보 전달을 위한 객체
	 * @param out 텍스트를 UTF-8 로 받을 OutputStream
	 * @return boolean : 판정 결과
	 */
	@SneakyThrows
	public boolean parse(InputStream in, HWPMeta meta, OutputStream out) {
		POIFSFileSystem fs;
		byte[] header;
		try {
			fs = new POIFSFileSystem(in);
			header = IOUtils.toByteArray(fs.createDocumentInputStream("FileHeader"));
		}
		catch (Exception e) {
			// OLE2 파일이 아니거나 FileHeader 스트림이 없으면 HWP 5.x 문서가 아니다.
			return false;
		}
		if (new String(header, StandardCharsets.ISO_8859_1).startsWith(SIGNATURE) == false) {
			return false;
		}

		if (meta != null) {
			Section sec = fs.getRoot().hasEntry(SUMMARY)
				? new PropertySet(fs.createDocumentInputStream(SUMMARY)).getFirstSection() : null;
			meta.setTitle(property(sec, PropertyIDMap.PID_TITLE));
			meta.setSubject(property(sec, PropertyIDMap.PID_SUBJECT));
			meta.setAuthor(property(sec, PropertyIDMap.PID_AUTHOR));
			meta.setKeyword(property(sec, PropertyIDMap.PID_KEYWORDS));
			meta.setComment(property(sec, PropertyIDMap.PID_COMMENTS));
			meta.setCreatetime(property(sec, PropertyIDMap.PID_CREATE_DTM));
			meta.setVer(2);
		}

		if (out != null) {
			// 속성 DWORD(오프셋 36)의 bit 0: 본문 스트림 압축 여부
			boolean compressed = (header[36] & 1) != 0;
			DirectoryNode body = (DirectoryNode) fs.getRoot().getEntry("BodyText");
			StringBuilder text = new StringBuilder();
			for (int n = 0; body.hasEntry("Section" + n); n++) {
				InputStream section = body.createDocumentInputStream("Section" + n);
				readSection(compressed ? new InflaterInputStream(section, new Inflater(true)) : section, text);
			}
			out.write(text.toString().getBytes(StandardCharsets.UTF_8));
		}
		fs.close();
		return true;
	}

	/**
	 * 요약 정보의 속성 값을 문자열로 돌려준다. 날짜는 UTC 의 yyyy-MM-dd HH:mm:ss 형식.
	 * 
	 * @param sec 요약 정보 섹션 (없으면 null)
	 * @param id 속성 번호
	 * @return 속성 값, 없으면 빈 문자열
	 */
	private static String property(Section sec, int id) {
		Object value = sec == null ? null : sec.getProperty(id);
		if (value instanceof Date) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format((Date) value);
		}
		return value == null ? "" : value.toString();
	}

	/**
	 * 섹션 스트림의 레코드를 차례로 읽어 문단 텍스트 레코드의 문자를 모은다.
	 * 
	 * @param in 섹션 스트림 (압축이 풀린 것)
	 * @param text 텍스트를 모을 곳
	 * @throws IOException IOException
	 */
	private static void readSection(InputStream in, StringBuilder text) throws IOException {
		LittleEndianReader reader = new LittleEndianReader(in);
		try {
			while (true) {
				long header = reader.readUnsignedIntLE();
				long size = header >>> 20;
				if (size == 0xFFF) {
					size = reader.readUnsignedIntLE();
				}
				if ((header & 0x3FF) != PARA_TEXT) {
					reader.skip(size);
					continue;
				}
				for (long n = size / 2; n > 0; n--) {
					char ch = reader.readCharLE();
					if (ch == 13 || ch == 10) {
						text.append('\n');
					}
					else if (ch == 9) {
						text.append('\t');
					}
					else if (ch >= 32) {
						text.append(ch);
					}
					// 0, 10, 13, 24..31 을 뺀 제어 문자는 WCHAR 8개 (코드, 데이터 6개, 코드)
					if (ch > 0 && ch < 24 && ch != 10 && ch != 13) {
						reader.skip(14);
						n -= 7;
					}
				}
			}
		}
		catch (EOFException e) {
			// 스트림의 끝
		}
		finally {
			reader.close();
		}
	}
}
