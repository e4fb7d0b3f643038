package rcc.h2tlib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.poi.hpsf.ClassID;
import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.Section;
import org.apache.poi.hpsf.Variant;
import org.apache.poi.hpsf.wellknown.PropertyIDMap;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 세 문서타입에 대해 H2TParser 의 작업(판정, 요약, 텍스트 추출)을 호출자처럼 확인한다.
 */
public class H2TParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String SIGNATURE3 = "HWP Document File V3.00 \u001A\u0001\u0002\u0003\u0004\u0005";

	private final H2TParser parser = new H2TParser();

	/** 판정, 요약, 텍스트 추출(파일, StringBuilder, 스트림)을 ver 없이/있게 모두 확인한다. */
	private void checkDocument(String path, int ver, String title, String keyword, String text) throws Exception {
		assertTrue(parser.IsHanFile(path));
		assertTrue(parser.IsHanFile(new FileInputStream(path), ver));
		for (int other = 1; other <= 3; other++) {
			assertEquals(other == ver, parser.IsHanFile(path, other));
		}

		HWPMeta meta = new HWPMeta();
		assertTrue(parser.GetMeta(path, meta));
		assertEquals(ver, meta.getVer());
		assertEquals(title, meta.getTitle());
		assertEquals(keyword, meta.getKeyword());
		HWPMeta byStream = new HWPMeta();
		assertTrue(parser.GetMeta(new FileInputStream(path), byStream, ver));
		assertEquals(meta, byStream);

		File outfile = tmp.newFile();
		assertTrue(parser.GetText(path, new HWPMeta(), outfile.getPath()));
		assertEquals(text, new String(Files.readAllBytes(outfile.toPath()), StandardCharsets.UTF_8));

		StringBuilder sb = new StringBuilder();
		assertTrue(parser.GetText(path, null, sb, ver));
		assertEquals(text, sb.toString());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(parser.GetText(new FileInputStream(path), null, out, ver));
		assertEquals(text, out.toString("UTF-8"));
	}

	@Test
	public void hwpml() throws Exception {
		checkDocument("example/sample.hwpml", 1, "견본 문서", "한글", "첫째 문단\n표 앞 표 뒤\n셀 내용\n");
		HWPMeta meta = new HWPMeta();
		parser.GetMeta("example/sample.hwpml", meta, 1);
		assertEquals("2026-12-17", meta.getCreatetime());
		assertEquals("예제용", meta.getComment());
	}

	/** 압축된 본문: 탭, 확장 제어 문자(표), 더 깊은 레벨의 셀 문단, 크기가 0xFFF 이상인 레코드 */
	@Test
	public void hwp5() throws Exception {
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		record(records, 66, 0, new byte[22]);
		record(records, 67, 1, wchars("첫째\t\0\0\0\0\0\0\t문단\r"));
		record(records, 68, 1, new byte[5000]);
		record(records, 67, 1, wchars("표\u000blbt\0\0\0\u000b뒤\r"));
		record(records, 71, 2, "lbt ".getBytes(StandardCharsets.US_ASCII));
		record(records, 67, 3, wchars("셀\r"));
		ByteArrayOutputStream section = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(section, new Deflater(9, true))) {
			z.write(records.toByteArray());
		}
		byte[] header = new byte[256];
		System.arraycopy("HWP Document File".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 17);
		header[36] = 1;

		PropertySet summary = new PropertySet();
		Section sec = summary.getFirstSection();
		sec.setFormatID(new ClassID("{01234567-89AB-CDEF-0123-456789ABCDEF}"));
		sec.setProperty(PropertyIDMap.PID_TITLE, Variant.VT_LPWSTR, "제목");
		sec.setProperty(PropertyIDMap.PID_KEYWORDS, Variant.VT_LPWSTR, "키워드");
		sec.setProperty(PropertyIDMap.PID_CREATE_DTM, Variant.VT_FILETIME, new Date(1700000000000L));

		File file = tmp.newFile("a.hwp");
		try (POIFSFileSystem fs = new POIFSFileSystem(); FileOutputStream fout = new FileOutputStream(file)) {
			fs.createDocument(new ByteArrayInputStream(header), "FileHeader");
			fs.getRoot().createDirectory("BodyText").createDocument("Section0",
				new ByteArrayInputStream(section.toByteArray()));
			fs.createDocument(summary.toInputStream(), "\u0005HwpSummaryInformation");
			fs.writeFilesystem(fout);
		}
		checkDocument(file.getPath(), 2, "제목", "키워드", "첫째\t문단\n표뒤\n셀\n");
		HWPMeta meta = new HWPMeta();
		parser.GetMeta(file.getPath(), meta, 2);
		assertEquals("2023-11-14 22:13:20", meta.getCreatetime());
		assertEquals("", meta.getAuthor());
	}

	/** 압축된 본문: 글꼴/스타일, 문단 모양, 글자 모양, 조합형 한글, 한자, 탭, 셀 하나짜리 표 */
	@Test
	public void hwp3() throws Exception {
		ByteArrayOutputStream doc = new ByteArrayOutputStream();
		doc.write(SIGNATURE3.getBytes(StandardCharsets.ISO_8859_1));
		byte[] info = new byte[128];
		info[124] = 1;
		info[126] = 4;
		doc.write(info);
		ByteArrayOutputStream summary = new ByteArrayOutputStream();
		le(summary, 0xD065, 2);
		le(summary, 0x8B69, 2);
		summary.write(new byte[108 + 3 * 112]);
		le(summary, 'K', 2);
		summary.write(new byte[110]);
		le(summary, 'L', 2);
		summary.write(new byte[110 + 3 * 112 + 4]);
		doc.write(summary.toByteArray());

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		words(body, 1);
		body.write(new byte[40 + 6 * 2]);
		words(body, 1);
		body.write(new byte[238]);
		paragraph(body, 0, 6, 1, 1);
		body.write(new byte[187 + 14 + 32]);
		body.write(new byte[] { 1, 1, 1, 1, 1 });
		words(body, 0xD065, 0x8B69, 'A', 9, 0, 0, 0, 0x5174, 13);
		paragraph(body, 1, 3, 0, 0);
		words(body, 'B', 10, 0, 0, 10);
		body.write(new byte[80]);
		words(body, 1, 0);
		body.write(new byte[27]);
		paragraph(body, 1, 2, 0, 0);
		words(body, 'C', 13);
		paragraph(body, 1, 0, 0, 0);
		paragraph(body, 1, 0, 0, 0);
		words(body, 13);
		paragraph(body, 1, 0, 0, 0);
		try (DeflaterOutputStream z = new DeflaterOutputStream(doc, new Deflater(9, true))) {
			z.write(body.toByteArray());
		}
		File file = tmp.newFile("a.hwp");
		Files.write(file.toPath(), doc.toByteArray());
		checkDocument(file.getPath(), 3, "한글", "K L", "한글A\t漢\nB\nC\n");
		// 버퍼에 남은 만큼만 건너뛰는 스트림도 끝까지 건너뛴다
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(new H2TParser().GetText(new BufferedInputStream(new ByteArrayInputStream(doc.toByteArray()), 16), null, out, 3));
		assertEquals("한글A\t漢\nB\nC\n", out.toString("UTF-8"));
	}

	/** 빈 경로, 다른 형식의 파일(서명이 다른 파일, FileHeader 없는 OLE2, HWPML 이 아닌 XML)은 false, 아무것도 쓰지 않는다. */
	@Test
	public void mistakes() throws Exception {
		assertFalse(parser.IsHanFile(""));
		assertFalse(parser.IsHanFile((String) null));
		assertFalse(parser.GetMeta("", new HWPMeta()));
		File ole2 = tmp.newFile();
		try (POIFSFileSystem fs = new POIFSFileSystem(); FileOutputStream fout = new FileOutputStream(ole2)) {
			fs.createDocument(new ByteArrayInputStream(new byte[8]), "WordDocument");
			fs.writeFilesystem(fout);
		}
		File other = tmp.newFile();
		Files.write(other.toPath(), SIGNATURE3.replace('\u0005', '\u0006').getBytes(StandardCharsets.ISO_8859_1));
		File xml = tmp.newFile();
		Files.write(xml.toPath(), "<html><body><p>x</p></body></html>".getBytes(StandardCharsets.UTF_8));
		File outfile = new File(tmp.getRoot(), "out.txt");
		for (File file : new File[] { ole2, other, xml }) {
			assertFalse(parser.GetText(file.getPath(), new HWPMeta(), outfile.getPath()));
			assertFalse(outfile.exists());
		}
	}

	private static void paragraph(ByteArrayOutputStream out, int prevShape, int nchars, int nlines, int hasCharShapes) {
		out.write(prevShape);
		words(out, nchars, nlines);
		out.write(hasCharShapes);
		out.write(new byte[37], 0, 37);
	}

	private static void words(ByteArrayOutputStream out, int... words) {
		for (int word : words) {
			le(out, word, 2);
		}
	}

	private static byte[] wchars(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	private static void record(ByteArrayOutputStream out, int tag, int level, byte[] data) {
		int size = Math.min(data.length, 0xFFF);
		le(out, tag | level << 10 | size << 20, 4);
		if (size == 0xFFF) {
			le(out, data.length, 4);
		}
		out.write(data, 0, data.length);
	}

	private static void le(ByteArrayOutputStream out, long value, int bytes) {
		for (int k = 0; k < bytes; k++) {
			out.write((int) (value >> (8 * k)));
		}
	}
}
