/*
 * Holds one node of an XML tree: its name, text value, attribute map and ordered child list, with
 * a back link to the parent. The protected setters and add are how XmlParser in this package
 * builds the tree, while the public getters read it and toString writes the subtree back out as
 * markup.
 */
package com.branenia.sdk.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlElement {

	private String mName;
	private String mValue;
	private XmlElement mParent;
	private Map<String, String> mAttributes = new HashMap<String, String>();
	private List<XmlElement> mArray = new ArrayList<XmlElement>();
	
	public XmlElement() { 
	}
	
	public XmlElement(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getValue() {
		return mValue;
	}
	
	/**
	 * Linear scan that stops at the first child with this name; a null name throws
	 * NullPointerException.
	 */
	public boolean has(String name) {
		for (XmlElement e : mArray) {
			if (name.equals(e.getName())) {
				return true;
			}
		}
		
		return false;
	}
	
	public XmlElement get(String name) {
		for (XmlElement e : mArray) {
			if (name.equals(e.getName())) {
				return e;
			}
		}
		
		return null;
	}
	
	public XmlElement get(int pos) {
		return mArray.get(pos);
	}
	
	public String getAttribute(String name) {
		return mAttributes.get(name);
	}
	
	public int getChildCount() {
		return mArray.size();
	}
	
	/**
	 * Sets the child's parent link, which XmlParser climbs back up on each end tag.
	 */
	protected void add(XmlElement element) {
		mArray.add(element);
		element.mParent = this;
	}
	
	protected void addAttribute(String name, String value) {
		mAttributes.put(name, value);
	}
	
	protected void setName(String name) {
		mName = name;
	}
	
	protected void setValue(String value) {
		mValue = value;
	}
	
	public XmlElement getParent() {
		return mParent;
	}
	
	// Escapes XML special characters in text and attribute values
	private static String escape(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Attributes come out in HashMap order, so their order can differ from the source; the text
	 * value is written before all children.
	 */
	@Override
	public String toString() {
		
		String str = "<" + mName;
		
		for (Map.Entry<String, String> attr : mAttributes.entrySet()) {
			str += " " +  attr.getKey() + "=\"" + escape(attr.getValue()) + "\"";
		}
		
		str += ">";
		
		if (getValue() != null) {
			str += escape(getValue());
		}
		
		for (XmlElement e : mArray) {
			str += e.toString();
		}
		
		str += "</" + mName + ">";
		
		return str;
	}			
}
