/*
 * Reads the first sheet of an Excel workbook, given as an uploaded multipart file or a local file,
 * into one string array per row, indexed by column. Only string cells are stored; numeric, formula
 * and boolean cells are printed to standard output instead. Rows whose first column holds no
 * string are skipped, and the first kept row is then removed as the header. getCicle takes the
 * last slot of each kept row.
 */
package org.spring.jxl.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.IteratorUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * 
 * 读取excel的表中的数据
 *
 */
public class ExcleReadHelper {
	
	private static ExcleReadHelper instance;
	private ExcleReadHelper(){}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ExcleReadHelper getInstance(){
		if(instance== null){
			instance=new ExcleReadHelper();
		}
		return instance;
	}
	

	@SuppressWarnings("unchecked")
	public List<String[]> generateSQL4POI(MultipartFile file) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// Try-with-resources closes both the workbook and the upload stream, even when parsing
		// throws.
		try (InputStream input = file.getInputStream(); Workbook wb = WorkbookFactory.create(input)) {
			Sheet sheet = wb.getSheetAt(0); // 获取到工作表，因为一个excel可有多个工作表
			Iterator<Row> rows = sheet.rowIterator(); // 行迭代器
			while (rows.hasNext()) {
				Row row = rows.next(); // 获取行数据
				Iterator<Cell> cellsIterator = row.cellIterator(); // 获得该行单元格的迭代器
				List<Cell> myList = IteratorUtils.toList(cellsIterator);// 转换为List
				// getLastCellNum is the last cell's column index plus one, or -1 for a row with no
				// cells, so sparse rows still fit: cells at columns 0 and 3 give size 2 and 4,
				// hence length 4. An empty row gets length 0.
				String[] array = new String[Math.max(myList.size(), row.getLastCellNum())];// 按列下标保存该行的字符串单元格
				Iterator<Cell> cells = myList.iterator();// 遍历单元格
				while (cells.hasNext()) {// 遍历一行中的所有单元格
					Cell cell = cells.next();
					int index = cell.getColumnIndex(); // 获取到下标从0开始的
					switch (cell.getCellType()) { // 根据cell中的类型来输出数据
					case Cell.CELL_TYPE_NUMERIC:
						System.out.println(cell.getNumericCellValue());
						break;
					case Cell.CELL_TYPE_STRING:
						array[index] = cell.getStringCellValue();
						break;
					case Cell.CELL_TYPE_FORMULA:
						System.out.println(cell.getCellFormula());
						break;
					case Cell.CELL_TYPE_BLANK:
						// nothing to do
						break;
					case Cell.CELL_TYPE_BOOLEAN:
						System.out.println(cell.getBooleanCellValue());
						break;
					case Cell.CELL_TYPE_ERROR:
						break;
					default:
						break;
					}
				}
				// The length check keeps an empty row from causing an index error; non-string
				// first cells also leave slot 0 null, so those rows are dropped.
				if (array.length > 0 && array[0] != null) {// 第一列有字符串值的行才保留
					list.add(array);
				}
			}

			// The first kept row is dropped as the header, when any row was kept.
			if (!list.isEmpty()) {
				// The header is taken from the kept rows, so a leading row with an empty first
				// column is not counted as the header.
				list.remove(0); // 去掉第一行（表头）
			}
			return list;
		}
	}

	@SuppressWarnings("unchecked")
	public List<String[]> generateSql(File file) throws Exception {

		List<String[]> list = new ArrayList<String[]>();
		try (InputStream input = new FileInputStream(file); Workbook wb = WorkbookFactory.create(input)) {
			Sheet sheet = wb.getSheetAt(0); // 获取到工作表，因为一个excel可有多个工作表
			Iterator<Row> rows = sheet.rowIterator(); // 行迭代器
			while (rows.hasNext()) {
				Row row = rows.next(); // 获取行数据
				Iterator<Cell> cellsIterator = row.cellIterator(); // 获得该行单元格的迭代器
				List<Cell> myList = IteratorUtils.toList(cellsIterator);// 转换为List
				// Same sizing rule as the multipart reader.
				String[] array = new String[Math.max(myList.size(), row.getLastCellNum())];// 按列下标保存该行的字符串单元格
				Iterator<Cell> cells = myList.iterator();// 遍历单元格
				while (cells.hasNext()) {// 遍历一行中的所有单元格
					Cell cell = cells.next();
					int index = cell.getColumnIndex(); // 获取到下标从0开始的
					switch (cell.getCellType()) { // 根据cell中的类型来输出数据
					case Cell.CELL_TYPE_NUMERIC:
						System.out.println(cell.getNumericCellValue());
						break;
					case Cell.CELL_TYPE_STRING:
						System.out.println(cell.getStringCellValue());
						array[index] = cell.getStringCellValue();
						break;
					case Cell.CELL_TYPE_FORMULA:
						System.out.println(cell.getCellFormula());
						break;
					case Cell.CELL_TYPE_BOOLEAN:
						System.out.println(cell.getBooleanCellValue());
						break;
					default:
						break;
					}
				}
				if (array.length > 0 && array[0] != null) {// 第一列有字符串值的行才保留
					list.add(array);
				}
			}

			// Same header rule as the multipart reader.
			if (!list.isEmpty()) {
				list.remove(0); // 去掉第一行（表头）
			}
			return list;
		}
	}
	
	public List<String> getCicle(List<String[]> aryList){
		List<String> list=new ArrayList<String>();
		for(String[] array:aryList){
			// Kept rows always have length at least one; the slot is null when the row's last cell
			// is not a string.
			list.add(array[array.length-1]);
		}
		return list;
	}

	public static void main(String[] args) throws Exception {
		ExcleReadHelper helper = new ExcleReadHelper();
		// Reads a fixed local path and prints the last column of each data row.
		File file = new File("C:/Users/Administrator/Desktop/user.xls");
		List<String[]> list = helper.generateSql(file);
		List<String> sList = helper.getCicle(list);
		for (String string : sList) {
			System.out.println("商圈的名字："+string);
		}
	}

}
