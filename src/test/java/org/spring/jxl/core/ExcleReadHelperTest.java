/*
 * Tests ExcleReadHelper against workbooks built with Apache POI. write fills two sheets, with the
 * fixture rows first, and each test hands the result to a different entry point: main, after a
 * workbook is written to a fixed path, with its printed lines captured; generateSQL4POI on an
 * uploaded .xlsx; and both readers given CSV bytes, to check that their streams and file handles
 * are closed when parsing fails.
 */
package org.spring.jxl.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class ExcleReadHelperTest {

	// 表头、正常行、首列为数字或空的行、只有格式没有单元格的行、空隙、数字和布尔值的列
	private static final Object[][] ROWS = {
			{ "城市", "编号", "商圈" },
			{ "上海", 1, "南京路" },
			{},
			{ "北京", "B2", "王府井" },
			{ 7, "x", "y" },
			{ null, "y", "z" },
			{ "广州", null, "天河城" },
			{ "深圳", "D4", 42 },
			{ "杭州", true, "西湖" } };

	/**
	 * Rows start at index 0 and each gets a height. Only String, Integer and Boolean values create
	 * cells, so null entries and the empty row leave rows that exist but have gaps without cells.
	 */
	private static void fill(Sheet sheet, Object[][] rows) {
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			row.setHeightInPoints(20);
			for (int c = 0; c < rows[r].length; c++) {
				Object v = rows[r][c];
				if (v instanceof String) {
					row.createCell(c).setCellValue((String) v);
				} else if (v instanceof Integer) {
					row.createCell(c).setCellValue((Integer) v);
				} else if (v instanceof Boolean) {
					row.createCell(c).setCellValue((Boolean) v);
				}
			}
		}
	}

	/**
	 * Closes out after writing, so each call needs a fresh stream.
	 */
	private static void write(Workbook wb, OutputStream out) throws Exception {
		fill(wb.createSheet("商圈"), ROWS);
		fill(wb.createSheet("其他"), new Object[][] { { "城市" }, { "其他" } });
		wb.write(out);
		out.close();
	}

	@Test
	public void mainPrintsLastColumnOfUserXls() throws Exception {
		File file = new File("C:/Users/Administrator/Desktop/user.xls");
		file.getParentFile().mkdirs();
		write(new HSSFWorkbook(), new FileOutputStream(file));
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output goes to a UTF-8 buffer so the Chinese text decodes intact, and finally restores
		// the console even if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			ExcleReadHelper.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		List<String> names = new ArrayList<String>();
		// \R splits on any line break, so Windows and Unix endings give the same lines.
		for (String line : buf.toString("UTF-8").split("\\R")) {
			if (line.startsWith("商圈的名字：")) {
				names.add(line);
			}
		}
		// Only rows whose first cell is a string print. The header, the empty row and the rows
		// starting with 7 or null are absent. The 42 row prints null for its numeric third cell.
		assertEquals(Arrays.asList("商圈的名字：南京路", "商圈的名字：王府井", "商圈的名字：天河城",
				"商圈的名字：null", "商圈的名字：西湖"), names);
	}

	@Test
	public void uploadKeepsStringsByColumnAndSkipsHeaderAndBadRows() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(new XSSFWorkbook(), out);
		MockMultipartFile file = new MockMultipartFile("file", "user.xlsx", null, out.toByteArray());
		List<String[]> rows = ExcleReadHelper.getInstance().generateSQL4POI(file);
		// Non-string cells such as 1, true and 42 come back as null, while empty cells stay null.
		// Rows dropped are those dropped in the main test.
		assertArrayEquals(new String[][] {
				{ "上海", null, "南京路" },
				{ "北京", "B2", "王府井" },
				{ "广州", null, "天河城" },
				{ "深圳", "D4", null },
				{ "杭州", null, "西湖" } }, rows.toArray());
	}

	@Test
	public void streamsAreClosedWhenTheFileIsNoWorkbook() throws Exception {
		final byte[] text = "城市,商圈".getBytes("UTF-8");
		// A one-element array lets the anonymous stream set the flag from inside close().
		final boolean[] closed = { false };
		MockMultipartFile upload = new MockMultipartFile("file", "user.csv", null, text) {
			@Override
			public InputStream getInputStream() {
				return new ByteArrayInputStream(text) {
					@Override
					public void close() {
						closed[0] = true;
					}
				};
			}
		};
		try {
			ExcleReadHelper.getInstance().generateSQL4POI(upload);
			fail();
		} catch (Exception expected) {
		}
		assertTrue(closed[0]);

		// toRealPath resolves links so the path can equal the targets read from /proc.
		Path file = Files.write(new File("user.csv").toPath(), text).toRealPath();
		try {
			ExcleReadHelper.getInstance().generateSql(file.toFile());
			fail();
		} catch (Exception expected) {
		}
		// Each /proc/self/fd entry is a link to an open file, and none may still point at
		// user.csv. An IOException means the descriptor vanished or is not a link, so it is
		// skipped.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				assertFalse(file.equals(Files.readSymbolicLink(fd.toPath())));
			} catch (IOException gone) {
			}
		}
	}
}
