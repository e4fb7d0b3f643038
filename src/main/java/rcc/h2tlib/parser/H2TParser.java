/*
 * Exposes the inherited format check, metadata and text extraction methods in a final class,
 * passing each call unchanged to BaseParser. Overloads without ver try document types 2, 1 and 3
 * in that order and stop at the first success. Type 1 uses the HWPML detector, and any other
 * number returns false.
 */
package rcc.h2tlib.parser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 파일의 형식에 상관없이 메타 및 텍스트 내용을 추출할 수 있도록 한 클래스 객체.
 * 
 */
public final class H2TParser extends BaseParser {
	@Override
	public boolean IsHanFile(String filepath) {
		return super.IsHanFile(filepath);
	}

	@Override
	public boolean IsHanFile(String filepath, int ver) {
		return super.IsHanFile(filepath, ver);
	}

	@Override
	public boolean IsHanFile(InputStream in, int ver) {
		return super.IsHanFile(in, ver);
	}

	@Override
	public boolean GetMeta(String filepath, HWPMeta meta) {
		return super.GetMeta(filepath, meta);
	}

	@Override
	public boolean GetMeta(String filepath, HWPMeta meta, int ver) {
		return super.GetMeta(filepath, meta, ver);
	}

	@Override
	public boolean GetMeta(InputStream in, HWPMeta meta, int ver) {
		return super.GetMeta(in, meta, ver);
	}

	@Override
	public boolean GetText(String infile, HWPMeta meta, String outfile) {
		return super.GetText(infile, meta, outfile);
	}

	/**
	 * With an empty outfile the text is still extracted into memory, but no file is written, so
	 * only the result is returned.
	 */
	@Override
	public boolean GetText(String infile, HWPMeta meta, String outfile, int ver) {
		return super.GetText(infile, meta, outfile, ver);
	}

	@Override
	public boolean GetText(String infile, HWPMeta meta, StringBuilder out) {
		return super.GetText(infile, meta, out);
	}

	/**
	 * When out is null no buffer is made, so the extractor gets a null stream and only meta is
	 * filled.
	 */
	@Override
	public boolean GetText(String infile, HWPMeta meta, StringBuilder out, int ver) {
		return super.GetText(infile, meta, out, ver);
	}

	@Override
	public boolean GetText(InputStream in, HWPMeta meta, OutputStream out, int ver) {
		return super.GetText(in, meta, out, ver);
	}
}
