/*
 * Writes a text file under UPLOAD_TEMP and stores a search_doc row naming that file through the
 * BO's insert service. The search_doc_find select, given that file's unique word as its "keyword",
 * must then return exactly that row and nothing for an unknown word. tearDown deletes the row and
 * the file. It also removes the upload and index folders if this test created them, and resets the
 * service parameters and the session form.
 */
package com.welnotec.plat.bo.search.lucence;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.util.DOGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The search_demo services (db/search.sql): storing a document indexes its uploaded file under
 * UPLOAD_TEMP, and the select's keyword parameter finds the row through the index.
 */
public class SearchServiceTest extends TestCase {

	private File upload = new File(DOGlobals.UPLOAD_TEMP);
	private File indexDir = new File(LuceneManager.INDEX_DIR);
	/**
	 * Field initialisers run when the test object is built, so these record the folders as they
	 * were before the test touched them.
	 */
	private boolean uploadExisted = upload.exists();
	private boolean indexExisted = indexDir.exists();
	/**
	 * Uses the current time so only the file from this run contains the word.
	 */
	private String word = "okapi" + System.currentTimeMillis();
	private File file = new File(upload, word + ".txt");
	private String uid;

	protected void tearDown() throws Exception {
		// Clears the service parameter values and the session's form instance, so the later tests
		// do not start with this test's values.
		DOService.initParaValues();
		SessionContext.getInstance().setFormInstance(null);
		// uid stays null if the store failed, and then there is no row to delete.
		if (uid != null) {
			DAOUtil.INSTANCE().delete("delete from search_doc where objuid = ?", uid);
		}
		file.delete();
		if (!uploadExisted) {
			upload.delete();
		}
		// The index folder holds only files, so a one-level delete empties it before the folder
		// itself is removed.
		if (!indexExisted) {
			File[] fs = indexDir.listFiles();
			for (int i = 0; fs != null && i < fs.length; i++) {
				fs[i].delete();
			}
			indexDir.delete();
		}
	}

	private List find(String keyword) {
		BOInstance form = new BOInstance();
		form.putValue("keyword", keyword);
		return DOService.getService("search_doc_find", DOBO.getDOBOByName("search_doc")).invokeSelect(form);
	}

	public void testStoreIndexesUploadedFileAndSelectFindsIt() throws Exception {
		upload.mkdirs();
		OutputStream out = new FileOutputStream(file);
		out.write(("quarterly report " + word).getBytes());
		out.close();

		Map values = new HashMap();
		values.put("title", "Report");
		// Only the bare file name is stored; the file itself is written under UPLOAD_TEMP above.
		values.put("file_name", file.getName());
		uid = DOBO.getDOBOByName("search_doc").getDInsertService().store(values).getUid();

		List rows = find(word);
		assertEquals(1, rows.size());
		assertEquals(uid, ((BOInstance) rows.get(0)).getUid());
		// A word that appears in no file must find no rows.
		assertEquals(0, find("nowhere" + word).size());
	}
}
