/*
 * Writes sample files of several types into a fresh temporary folder and indexes each one with
 * LuceneManager under a key unique to the run. The test then checks that a word from the file's
 * text finds that key. tearDown removes the temporary folder, and removes the index folder only if
 * this run created it.
 */
package com.welnotec.plat.bo.search.lucence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import junit.framework.TestCase;

import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Indexes files through LuceneManager (index folder INDEX_DIR, relative to the working folder) and
 * finds their keys by word.
 */
public class LuceneIndexTest extends TestCase {

	private File dir;
	/**
	 * The index folder is shared with anything else that uses LuceneManager.INDEX_DIR, which is
	 * why setUp records whether it already existed.
	 */
	private File indexDir = new File(LuceneManager.INDEX_DIR);
	private boolean indexExisted;
	/**
	 * Uses the current time so keys from earlier runs in a kept index cannot satisfy the asserts.
	 */
	private String key = "k" + System.currentTimeMillis();
	private LuceneManager manager = new LuceneManager();

	protected void setUp() throws Exception {
		indexExisted = indexDir.exists();
		// createTempFile reserves a unique name as a file; deleting it and then calling mkdirs
		// turns that name into an empty folder.
		dir = File.createTempFile("lucene", "");
		dir.delete();
		dir.mkdirs();
	}

	protected void tearDown() {
		delete(dir);
		if (!indexExisted) {
			delete(indexDir);
		}
	}

	/**
	 * Deletes the children first, because File.delete does not remove a folder that still has
	 * entries. A plain file has no children, so listFiles returns null and the loop is skipped.
	 */
	private void delete(File f) {
		File[] fs = f.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			delete(fs[i]);
		}
		f.delete();
	}

	private String write(String name, String text) throws Exception {
		File f = new File(dir, name);
		OutputStream out = new FileOutputStream(f);
		// The text is written in GBK, so the Chinese words are stored in that encoding rather than
		// UTF-8.
		out.write(text.getBytes("GBK"));
		out.close();
		return f.getPath();
	}

	private void assertFound(String word, String k) {
		List uids = manager.searchBOInstanceUids(word);
		// Each uid in the search result is wrapped in single quotes, so the key is looked up as
		// "'" + k + "'".
		assertTrue(word + " -> " + uids, uids.contains("'" + k + "'"));
	}

	public void testTxt() throws Exception {
		manager.createIndex(key, write("a.txt", "apricot banyan 全文检索"));
		assertFound("banyan", key);
		assertFound("apricot banyan", key);
		// The same two words separated by two spaces must still match.
		assertFound("apricot  banyan", key);
	}

	public void testXls() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFRow row = book.createSheet("s").createRow(2);
		row.createCell((short) 0).setCellValue(42);
		row.createCell((short) 1).setCellValue("cobalt ledger");
		// The extension is written in upper case, so a file named ".XLS" must be indexed like
		// ".xls".
		File f = new File(dir, "b.XLS");
		OutputStream out = new FileOutputStream(f);
		book.write(out);
		out.close();
		manager.createIndex(key, f.getPath());
		assertFound("ledger", key);
	}

	public void testPpt() throws Exception {
		SlideShow show = new SlideShow();
		Slide slide = show.createSlide();
		TextBox box = new TextBox();
		box.setText("walrus quorum");
		slide.addShape(box);
		File f = new File(dir, "c.ppt");
		OutputStream out = new FileOutputStream(f);
		show.write(out);
		out.close();
		manager.createIndex(key, f.getPath());
		assertFound("walrus", key);
	}

	public void testDoc() throws Exception {
		File f = new File(dir, "d.doc");
		// Copies sample.doc from the test resources to disk, because createIndex takes a file
		// path.
		InputStream in = getClass().getResourceAsStream("sample.doc");
		OutputStream out = new FileOutputStream(f);
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		out.close();
		manager.createIndex(key, f.getPath());
		assertFound("marmalade", key);
	}

	public void testFileWithoutTextDoesNotBlockNext() throws Exception {
		// A file with only spaces is indexed first, under its own key, and the next file must
		// still be found afterwards.
		manager.createIndex(key + "e", write("empty.txt", "  "));
		manager.createIndex(key, write("next.txt", "zeppelin"));
		assertFound("zeppelin", key);
	}
}
