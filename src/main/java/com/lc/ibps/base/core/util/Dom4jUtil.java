/*
 * Parses XML from a stream into a dom4j Document. The SAXReader is set not to fetch external
 * general or parameter entities nor an external DTD. A parser that lacks one of these features
 * throws SAXException before anything is read.
 */
package com.lc.ibps.base.core.util;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * <pre>
 * 描述：XML 读取，不加载外部实体
 * </pre>
 */
public class Dom4jUtil {

	public static Document loadXml(InputStream in) throws DocumentException, SAXException {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(in);
	}
}
