/*
 * Wraps a DOM Document that is either parsed from a file or created empty, and lets callers reach
 * its root and child elements and write it to disk as indented UTF-8 XML. Parser, IO and transform
 * errors are printed and turned into a null document or a false result instead of being thrown.
 * The root element is looked up lazily and then cached.
 */
package com.alderen.ubtechedu.base;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlParser {
	
	private Document doc;
	private Element root;
	
	/**
	 * If parsing fails doc stays null, and rootElement then returns null.
	 */
	public XmlParser(String path){
		doc = parse(path);
	}
	
	/**
	 * Creates an empty Document for callers to fill through document(); on configuration failure
	 * doc remains null.
	 */
	public XmlParser(){
		
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
		
			builder = builderFactory.newDocumentBuilder();
			doc = builder.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	public Document document(){
		return doc;
	}
	
	/**
	 * Returns a new Document without touching this instance's doc field; yields null on any
	 * parser, SAX or IO error.
	 */
	public Document parse(String filePath){
		Document doc = null;
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			builder = builderFactory.newDocumentBuilder();
			doc = builder.parse(new File(filePath));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * While the document has no root element the lookup is retried on each call; once found, the
	 * cached element is returned even if the document's root is later replaced.
	 */
	public Element rootElement(){
		if(null == root && null != doc){
			root = doc.getDocumentElement();
		}
		return root;
	}
	
	/**
	 * Returns null for a null parent instead of throwing.
	 */
	public NodeList nodes(Element parent){
		return null==parent ? null : parent.getChildNodes();
	}
	
	/**
	 * Unlike nodes(parent), this matches descendants at any depth, not just direct children.
	 */
	public NodeList nodes(Element parent, String tagName){
		return null==parent ? null : parent.getElementsByTagName(tagName);
	}
	
	/**
	 * Returns true only when transform finishes; the writer is closed in finally whether or not it
	 * succeeded.
	 */
	public boolean writeXmlFile(String xmlPath) {
		Boolean bFlag = false;
		PrintWriter printWriter = null;
		try {
			System.out.println(xmlPath);
			//将doc对象写入到XML当中，首先实例化XML转换器
			TransformerFactory tf = TransformerFactory.newInstance();
			//实例化XML转换器
			Transformer t = tf.newTransformer();
			//获取Dom树
			DOMSource domSource = new DOMSource(doc);
			
			t.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
			
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			printWriter = new PrintWriter(new File(xmlPath));
			//将XML输出到指定文件
			StreamResult result = new StreamResult(printWriter);
			t.transform(domSource, result);
			bFlag = true;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally{
			if (printWriter != null) {
				printWriter.close();
			}
		}
		return bFlag;
	}
	
	/**
	 * test
	 * @param args
	 */
	public static void main(String[] args) {
		// Prints the type attribute of every GO element found at any depth under the root.
		String path = "Q:\\QQ\\MobileFile\\Dragon.xml";
		XmlParser xmlParser = new XmlParser(path);
		Element root = xmlParser.rootElement();
		if(null != root){
			NodeList nodeList = xmlParser.nodes(root, "GO");
			if(null != nodeList){
				for(int i=0; i<nodeList.getLength(); i++){
					Element node = (Element)nodeList.item(i);
					System.out.println(node.getAttribute("type"));
				}
			}
		}
	}
	
}
