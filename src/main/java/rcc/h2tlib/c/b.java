package rcc.h2tlib.c;

/**
 * 문자열 처리 도우미 클래스
 * 
 */
public class b {
	/**
	 * 문자열이 null 이거나 비어 있는지 판정하는 함수
	 * 
	 * @param s
	 *            판정할 문자열
	 * @return boolean : null 이거나 비어 있으면 true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
