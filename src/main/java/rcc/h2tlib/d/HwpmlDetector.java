package rcc.h2tlib.d;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;
import rcc.h2tlib.parser.HWPMeta;

/**
 * HWPML 파일에 대한 정보 제공.<br/>
 * HWPML 파일로부터 텍스트/메타 정보를 추출 하는 클래스.
 */

public class HwpmlDetector {

	/**
	 * HWPML 2.x 파일을 SAX 방식으로 판정하고 정보를 추출한다.
	 * @param in HWPML 원본 파일의 InputStream
	 * @param meta HWP 정보 전달을 위한 객체
	 * @param out OutputStream
	 * @return boolean
	 */
	@SneakyThrows
	public boolean parse(InputStream in, HWPMeta meta, OutputStream out) {
		if (in == null)
			throw new Exception("입력 스트림이 null 입니다.");

		// HWPML 버전을 비롯해서 Meta 정보를 찾아 내기 위해서 SAX 형식으로 구현
		boolean isHWPML = false;
		b hwpmlHandler = new b();

		// HWPML 버전 확인 --------------------------------------
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
			factory.newSAXParser().parse(new BufferedInputStream(in), hwpmlHandler);
		}
		catch (Exception e) {
			// 파싱 중 발생한 예외는 무시하고 핸들러가 수집한 정보로 판정한다.
		}

		if (hwpmlHandler.root.equals("HWPML") == true
			&& hwpmlHandler.version.startsWith("2.") == true) {
			isHWPML = true;
		}

		if (isHWPML == false) {
			return isHWPML;
		}

		if (meta != null || out != null) {
			// HWP 파일의 정보를 얻기 위한 Meta 객체가 전달된 경우
			if (meta != null) {
				meta.setTitle(hwpmlHandler.title.toString());
				meta.setSubject(hwpmlHandler.subject.toString());
				meta.setAuthor(hwpmlHandler.author.toString());
				meta.setCreatetime(hwpmlHandler.date.toString());
				meta.setKeyword(hwpmlHandler.keywords.toString());
				meta.setComment(hwpmlHandler.comments.toString());
				meta.setVer(1);
			}

			if (out != null) {
				out.write(hwpmlHandler.text.toString().getBytes(Charset.forName("UTF-8")));
			}
		}

		return isHWPML;
	}
}
