/*
 * Parses XML from a stream or a file path into a DOM Document. A fresh JAXP DocumentBuilder is
 * made for each call, so concurrent callers never share one.
 */
package com.welnotec.plat.util.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 用JAXP把XML解析为DOM。
 */
public class DOMXmlUtil {

	private static DOMXmlUtil instance = new DOMXmlUtil();

	private DOMXmlUtil() {
	}

	public static DOMXmlUtil getInstance() {
		return instance;
	}

	private DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder();
	}

	/**
	 * Parse and I/O errors reach the caller as exceptions.
	 */
	public Document getDocument(InputStream is) throws Exception {
		return newBuilder().parse(is);
	}

	/**
	 * @param path 文件路径
	 */
	public Document getDocument(String path) throws Exception {
		return newBuilder().parse(new File(path));
	}
}
