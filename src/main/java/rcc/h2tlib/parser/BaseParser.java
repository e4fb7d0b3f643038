package rcc.h2tlib.parser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;
import rcc.h2tlib.a.c;
import rcc.h2tlib.c.b;
import rcc.h2tlib.d.HwpmlDetector;

/**
 * 파일의 형식에 상관없이 메타 및 텍스트 내용을 추출할 수 있도록 한 클래스 객체.
 * 
 */
public class BaseParser {
	/**
	 * HWP 파일의 형식을 판정하는 함수
	 * 
	 * @param filepath
	 *            파일의 경로명 정보를 가진 문자열
	 * @return boolean : 판정 결과
	 */
	public boolean IsHanFile(String filepath) {
		if (IsHanFile(filepath, 2)) {
			return true;
		}
		else if (IsHanFile(filepath, 1)) {
			return true;
		}
		else if (IsHanFile(filepath, 3)) {
			return true;
		}
		return false;
	}

	/**
	 * HWP 파일의 형식을 판정하는 함수
	 * 
	 * @param filepath
	 *            파일의 경로명 정보를 가진 문자열
	 * @param ver
	 *            hwp 문서타입 정보
	 * @return boolean : 판정 결과
	 */
	public boolean IsHanFile(String filepath, int ver) {
		return GetText(filepath, null, (String) null, ver);
	}

	/**
	 * HWP 파일의 형식을 판정하는 함수
	 * 
	 * @param in
	 *            파일의 stream 정보
	 * @param ver
	 *            hwp 문서타입 정보
	 * @return boolean : 판정 결과
	 */
	public boolean IsHanFile(InputStream in, int ver) {
		return GetText(in, null, null, ver);
	}

	/**
	 * HWP 파일의 형식을 판정하고 타이틀, 서브제목, 글쓴이 등을 추출하는 함수.
	 * 
	 * @param filepath
	 *            파일의 경로명 정보를 가진 문자열
	 * @param meta
	 *            한글 문서 정보에 대한 정보를 받아 오기 위한 구조체
	 * @return boolean : 추출 결과
	 */
	public boolean GetMeta(String filepath, HWPMeta meta) {
		if (GetMeta(filepath, meta, 2)) {
			return true;
		}
		else if (GetMeta(filepath, meta, 1)) {
			return true;
		}
		else if (GetMeta(filepath, meta, 3)) {
			return true;
		}
		return false;
	}

	/**
	 * HWP 파일의 형식을 판정하고 타이틀, 서브제목, 글쓴이 등을 추출하는 함수
	 * 
	 * @param filepath
	 *            파일의 경로명 정보를 가진 문자열
	 * @param meta
	 *            meta 한글 문서 정보에 대한 정보를 받아 오기 위한 구조체
	 * @param ver
	 *            hwp 문서타입 정보
	 * @return boolean : 추출 결과
	 */
	public boolean GetMeta(String filepath, HWPMeta meta, int ver) {
		return GetText(filepath, meta, (String) null, ver);
	}

	/**
	 * HWP 파일의 형식을 판정하고 타이틀, 서브제목, 글쓴이 등을 추출하는 함수
	 * 
	 * @param in
	 *            파일의 stream 정보
	 * @param meta
	 *            meta 한글 문서 정보에 대한 정보를 받아 오기 위한 구조체
	 * @param ver
	 *            hwp 문서타입 정보
	 * @return boolean : 추출 결과
	 */
	public boolean GetMeta(InputStream in, HWPMeta meta, int ver) {
		return GetText(in, meta, null, ver);
	}

	/**
	 * HWP 파일에 대하여 순수 텍스트 내용만을 추출해서 파일로 생성하는 함수
	 * 
	 * @param infile 읽어들일 파일의 경로명 정보를 가진 문자열
	 * @param meta 한글 문서 정보에 대한 정보를 받아 오기 위한 구조체
	 * @param outfile 변환된 파일의 결과를 담기 위한 String
	 * @return boolean : 텍스트 추출 결과
	 */
	public boolean GetText(String infile, HWPMeta meta, String outfile) {
		if (GetText(infile, meta, outfile, 2)) {
			return true;
		}
		else if (GetText(infile, meta, outfile, 1)) {
			return true;
		}
		else if (GetText(infile, meta, outfile, 3)) {
			return true;
		}
		return false;
	}

	/**
	 * HWP파일에 대하여 순수 텍스트 내용만을 추출하는 함수
	 * 
	 * @param infile 읽어들일 파일의 경로명 정보를 가진 문자열
	 * @param meta 한글 문서 정보에 대한 정보를 받아 오기 위한 구조체
	 * @param outfile 변환된 파일의 결과를 담기 위한 String
	 * @param ver hwp 문서타입 정보
	 * @return boolean : 텍스트 추출 결과
	 */
	@SneakyThrows
	public boolean GetText(String infile, HWPMeta meta, String outfile, int ver) {
		if (b.isEmpty(infile)) {
			return false;
		}

		FileInputStream fin = null;
		FileOutputStream fout = null;
		ByteArrayOutputStream bos = null;
		boolean retval = false;
		try {
			fin = new FileInputStream(infile);
			bos = new ByteArrayOutputStream();

			retval = GetText(fin, meta, bos, ver);
			if (retval && b.isEmpty(outfile) == false) {
				fout = new FileOutputStream(outfile);
				fout.write(bos.toByteArray());
			}
		}
		catch (Exception e) {
			throw new Exception(e.toString());
		}
		finally {
			if (fin != null) {
				fin.close();
			}
			if (fout != null) {
				fout.close();
			}
			if (bos != null) {
				bos.close();
			}
		}

		return retval;
	}

	/**
	 * HWP파일에 대하여 순수 텍스트 내용만을 추출하는 함수
	 * 
	 * @param infile 읽어들일 파일의 경로명 정보를 가진 문자열
	 * @param meta 한글 문서 정보에 대한 정보를 받아 오기 위한 구조체
	 * @param out 변환된 파일의 컨테츠
	 * @return boolean : 텍스트 추출 결과
	 */
	public boolean GetText(String infile, HWPMeta meta, StringBuilder out) {
		if (GetText(infile, meta, out, 2)) {
			return true;
		}
		else if (GetText(infile, meta, out, 1)) {
			return true;
		}
		else if (GetText(infile, meta, out, 3)) {
			return true;
		}
		return false;
	}

	/**
	 * HWP파일에 대하여 순수 텍스트 내용만을 추출하는 함수
	 * 
	 * @param infile 읽어들일 파일의 경로명 정보를 가진 문자열
	 * @param meta 한글 문서 정보에 대한 정보를 받아 오기 위한 구조체
	 * @param out 변환된 파일의 컨테츠
	 * @param ver hwp 문서타입 정보
	 * @return boolean : 텍스트 추출 결과
	 */
	@SneakyThrows
	public boolean GetText(String infile, HWPMeta meta, StringBuilder out, int ver) {
		if (b.isEmpty(infile)) {
			return false;
		}

		FileInputStream fin = null;
		ByteArrayOutputStream bos = null;
		boolean retval = false;
		try {
			fin = new FileInputStream(infile);
			if (out != null) {
				bos = new ByteArrayOutputStream();
			}

			retval = GetText(fin, meta, bos, ver);
			if (out != null) {
				out.append(bos.toString("UTF-8"));
			}
		}
		catch (Exception e) {
			throw new Exception(e.toString());
		}
		finally {
			if (fin != null) {
				fin.close();
			}
			if (bos != null) {
				bos.close();
			}
		}

		return retval;
	}

	/**
	 * HWP파일에 대하여 순수 텍스트 내용만을 추출하는 함수
	 * 
	 * @param in 읽어들일 파일의 stream 정보
	 * @param meta 한글 문서 정보에 대한 정보를 받아 오기 위한 구조체
	 * @param out 변환된 파일의 컨테츠
	 * @param ver hwp 문서타입 정보
	 * @return boolean : 텍스트 추출 결과
	 */
	public boolean GetText(InputStream in, HWPMeta meta, OutputStream out, int ver) {
		// 문서타입 번호에 따라 해당 형식의 추출기를 선택한다 (1: HWPML)
		if (1 == ver) {
			return (new HwpmlDetector()).parse(in, meta, out);
		}
		else if (3 == ver) {
			return (new c()).parse(in, meta, out);
		}
		else if (2 == ver) {
			return (new rcc.h2tlib.b.a()).parse(in, meta, out);
		}
		return false;
	}
}
