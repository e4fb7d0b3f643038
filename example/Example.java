import rcc.h2tlib.parser.H2TParser;
import rcc.h2tlib.parser.HWPMeta;

/**
 * H2TParser 사용 예제: 인자로 받은 파일을 판정하고 요약 정보와 텍스트를 출력한다.
 * 텍스트는 두 번째 인자의 파일에도 쓴다.
 */
public class Example {
	public static void main(String[] args) {
		H2TParser parser = new H2TParser();
		String path = args[0];
		System.out.println("IsHanFile: " + parser.IsHanFile(path));

		HWPMeta meta = new HWPMeta();
		System.out.println("GetMeta: " + parser.GetMeta(path, meta) + " " + meta);

		StringBuilder text = new StringBuilder();
		System.out.println("GetText: " + parser.GetText(path, null, text));
		System.out.print(text);

		System.out.println("GetText -> " + args[1] + ": " + parser.GetText(path, null, args[1]));
	}
}
