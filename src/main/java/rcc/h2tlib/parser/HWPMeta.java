package rcc.h2tlib.parser;

import lombok.Data;

/**
 * 한글 문서의 요약 정보를 담는 구조체.
 * 
 */
@Data
public class HWPMeta {
	/** 제목 */
	private String title;
	/** 주제 */
	private String subject;
	/** 지은이 */
	private String author;
	/** 작성 일시 */
	private String createtime;
	/** 키워드 */
	private String keyword;
	/** 기타 설명 */
	private String comment;
	/** 문서타입 (1: HWPML 2.x, 2: HWP 5.x, 3: HWP 3.x) */
	private int ver;
}
