/*
 * Indexes the text of one file per createIndex call into a fixed local Lucene index, and searches
 * that index by keyword. createIndex gets the text through ReadStringManager. It stores the given
 * key without indexing it, and indexes the body tokenized but does not store it, so searches match
 * on the body and return only keys. searchBOInstanceUids builds a boolean query that requires
 * every word and returns each hit's key in single quotes.
 */
package com.welnotec.plat.bo.search.lucence;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

public class LuceneManager {

	public static final String INDEX_DIR = "c:\\index";

	public synchronized void createIndex(String keyIndex, String filePath) {


		File file = new File(filePath);

		File indexDir = new File(INDEX_DIR);

		StandardAnalyzer analyzer = null;
		IndexWriter indexWriter = null;

		try {
			analyzer = new StandardAnalyzer();
			indexWriter = new IndexWriter(indexDir, analyzer);

			long startTime = new Date().getTime();
			String body;

			// Blank or missing text adds nothing; the writer is closed and nulled first so the
			// finally block does not close it again.
			if ((body = ReadStringManager.readStringFromFile(filePath)) == null
					|| "".equals(body.trim())) {
				indexWriter.close();
				indexWriter = null;
				return;
			}

			System.out.println(new StringBuilder("File: ").append(filePath)
					.append("正在被索引....").toString());

			Document document = new Document();

			Field keyindex = new Field("keyindex", keyIndex, Field.Store.YES,
					Field.Index.NO);

			Field fieldBody = new Field("body", body, Field.Store.NO,
					Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS);

			document.add(keyindex);
			document.add(fieldBody);

			indexWriter.addDocument(document);

			indexWriter.optimize();
			indexWriter.close();
			// Nulling marks the writer as closed, so finally closes it only when an exception cut
			// the normal path short.
			indexWriter = null;

			long endTime = new Date().getTime();

			System.out.println(new StringBuilder("这花费了").append(
					(endTime - startTime)).append(" 毫秒来把文档增加到索引里面去!")
					.append(file.getPath()).toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (indexWriter != null) {
				try {
					indexWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void deleteIndex(String id) {

	}

	public List searchBOInstanceUids(String querystr) {

		List list = new ArrayList();
		String trim;

		// A blank query returns the placeholder "''" instead of an empty list. The same
		// placeholder is added when a search finds no hits or fails.
		if ((trim = querystr.trim()) == null || trim.trim().equals("")) {
			list.add("''");
			return list;
		}

		IndexSearcher searcher = null;
		Hits hits = null;

		StandardAnalyzer analyzer = null;
		try {

			searcher = new IndexSearcher(INDEX_DIR);
			analyzer = new StandardAnalyzer();

			QueryParser queryParser = new QueryParser("body", analyzer);

			BooleanQuery query = new BooleanQuery();

			// Words separated by one or more spaces each become a MUST clause, so "annual report"
			// matches only documents that contain both words.
			if (trim.indexOf(" ") > 0) {
				String[] likes = trim.split(" +");

				for (int i = 0; i < likes.length; i++) {
					Query termQuery = queryParser.parse(likes[i].trim());
					query.add(new BooleanClause(termQuery, BooleanClause.Occur.MUST));
				}
			} else {
				Query termQuery = queryParser.parse(trim.trim());
				query.add(new BooleanClause(termQuery, BooleanClause.Occur.MUST));
			}

			hits = searcher.search(query);

			System.out.println(new StringBuilder("找到:").append(hits.length())
					.append(" 个结果!").toString());

			for (int i = 0; i < hits.length(); i++) {
				Document doc = hits.doc(i);

				// Keys come back quoted, e.g. key 111111 becomes '111111'.
				list.add(new StringBuilder("'").append(
						doc.getField("keyindex").stringValue()).append("'")
						.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (searcher != null) {
				try {
					searcher.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (list.size() == 0) {
			list.add("''");
		}
		return list;
	}
}
