package rcc.h2tlib.d;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * HWPML 2.x 문서를 SAX 방식으로 읽어 루트 정보, 문서 요약, 본문 텍스트를 모으는 핸들러.
 * 
 */
public class b extends DefaultHandler {
	/** HEAD/DOCSUMMARY 아래의 요약 요소 이름 (title..comments 순서) */
	private static final List<String> SUMMARY = Arrays.asList("TITLE", "SUBJECT", "AUTHOR", "DATE", "KEYWORDS", "COMMENTS");

	/** 루트 요소 이름 */
	public String root = "";
	/** 루트 요소의 Version 속성 */
	public String version = "";
	/** 제목 */
	public StringBuilder title = new StringBuilder();
	/** 주제 */
	public StringBuilder subject = new StringBuilder();
	/** 지은이 */
	public StringBuilder author = new StringBuilder();
	/** 날짜 */
	public StringBuilder date = new StringBuilder();
	/** 키워드 */
	public StringBuilder keywords = new StringBuilder();
	/** 기타 */
	public StringBuilder comments = new StringBuilder();
	/** 본문 텍스트 (문단마다 한 줄) */
	public StringBuilder text = new StringBuilder();

	/** 열려 있는 요소 이름 */
	private final Deque<String> path = new ArrayDeque<>();
	/** 열려 있는 문단의 텍스트 */
	private final Deque<StringBuilder> paras = new ArrayDeque<>();
	/** 열려 있는 문단의 줄이 text 에 들어갈 위치 (바깥 문단이 안쪽 문단보다 앞선다) */
	private final Deque<Integer> marks = new ArrayDeque<>();
	/** 문자 내용을 모을 대상 */
	private StringBuilder target;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (path.isEmpty()) {
			root = qName;
			version = attributes.getValue("Version") == null ? "" : attributes.getValue("Version");
		}
		else if ("DOCSUMMARY".equals(path.peek()) && SUMMARY.contains(qName)) {
			target = new StringBuilder[] { title, subject, author, date, keywords, comments }[SUMMARY.indexOf(qName)];
		}
		else if (path.contains("BODY") && "P".equals(qName)) {
			paras.push(new StringBuilder());
			marks.push(text.length());
		}
		else if (path.contains("BODY") && "CHAR".equals(qName) && paras.isEmpty() == false) {
			target = paras.peek();
		}
		path.push(qName);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		path.pop();
		if ("CHAR".equals(qName) || SUMMARY.contains(qName)) {
			target = null;
		}
		if (path.contains("BODY") && "P".equals(qName)) {
			text.insert(marks.pop(), paras.pop().append('\n'));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (target != null) {
			target.append(ch, start, length);
		}
	}
}
