/*
 * Parses XML from a file or a string into a DOM Document, using a fresh default
 * DocumentBuilderFactory on each call.
 */
package com.alderen.ubtechedu.base;

import org.w3c.dom.Document;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class XmlHelper {

    public static Document xmlDomFromFile(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    public static Document xmlDomFromString(String xml) throws Exception {
        // Wrapping the string in an InputSource makes the parser read it as text rather than as a
        // URI; parse errors reach the caller as exceptions.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
