/*
 * Builds an XmlElement tree from a string once, at construction, or takes a ready-made tree, and
 * then answers path lookups against that root. parse(mapping, clazz) walks dot-separated segments
 * down the tree and returns either the element reached or its text or attribute turned into clazz
 * by the Gson serializer from RemoteRailsConfig.
 */
package com.branenia.sdk.parse;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser implements Parser {

	private XmlElement mRootXmlElement;

	public XmlParser(String input) {
		mRootXmlElement = parse(input);
	}
	
	public XmlParser(XmlElement xmlElement) {
		mRootXmlElement = xmlElement;
	}
	
	public void setRootElement(XmlElement xmlElement) {
		mRootXmlElement = xmlElement;
	}
	
	public XmlElement getRootElement() {
		return mRootXmlElement;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T parse(String objectMapping, Class<T> clazz) {

		XmlElement xmlObject = mRootXmlElement;
		
		// Segment forms: name selects the first child with that name, name[n] then takes child n
		// of that match, and name:attr reads attr from the final element; once an attribute is
		// named it stays set for the remaining segments.
		String[] mapping = objectMapping.split("\\.");
		String attribute = null;
        for (int i = 0; i < mapping.length; i++) {
        	String map = mapping[i];
        	int pos = -1;        	        		   
        	
        	if (mapping[i].contains(":")) {
        		map = mapping[i].substring(0, mapping[i].indexOf(":"));
        		attribute = mapping[i].substring(mapping[i].indexOf(":") + 1);
        	}
        	
        	if (mapping[i].endsWith("]")) {
        		map = mapping[i].substring(0, mapping[i].indexOf("["));
        		pos = Integer.valueOf(mapping[i].substring(mapping[i].indexOf("[") + 1, mapping[i].length() - 1));           		           
        	}
        	
        	// The first segment may name the root itself: for <list><item/><item/></list>, the
        	// mapping list[1] finds no child called list, matches the root's name, and moves to
        	// the root's child at index 1, the second item; any other missing name returns null.
        	if (!xmlObject.has(map)) {
        		if (i == 0 && map.equals(xmlObject.getName())) {
        			if (pos != -1) {
        				xmlObject = xmlObject.get(pos);
        			} 
        		} else {
        			return null;
        		}        		
        	} else {
        		xmlObject = xmlObject.get(map);   
                
            	if (pos != -1) {
            		xmlObject = xmlObject.get(pos);        		
            	}
        	}        	
        }	
  
        // The unchecked cast holds only here, where T is known to be XmlElement.
        if (clazz == XmlElement.class) {
        	return (T)xmlObject;
        } else {
        	// The text is handed to Gson as a JSON string, quotes and backslashes included. A missing
        	// attribute or value becomes the text null.
        	if (attribute != null) {
        		return RemoteRailsConfig.getInstance().getGsonSerializer().fromJson(new JsonPrimitive(String.valueOf(xmlObject.getAttribute(attribute))), clazz);
        	} else {
	        	return RemoteRailsConfig.getInstance().getGsonSerializer().fromJson(new JsonPrimitive(String.valueOf(xmlObject.getValue())), clazz);
        	}
        }
		
	}
	
	/**
	 * Follows start and end tags to build the tree. The root never climbs past itself, so a
	 * complete document leaves element on the root. A malformed document throws
	 * IllegalArgumentException.
	 */
	private XmlElement parse(String input) { 
		XmlPullParserFactory factory;
		XmlElement element = null;
		
		try {
			factory = XmlPullParserFactory.newInstance();
			// With namespace processing on, getName returns the local name, so prefixed tags are
			// stored without their prefix.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			
			xpp.setInput(new StringReader(input));
			int eventType = xpp.getEventType();
	
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
				case XmlPullParser.START_TAG:     
					// The first start tag becomes the root; each later one is added as a child of
					// the current element and becomes current.
					if (element == null) {
						element = new XmlElement();
					} else {
						XmlElement child = new XmlElement();
						element.add(child);
						element = child;
					}
					
					element.setName(xpp.getName());
					for (int i=0; i < xpp.getAttributeCount(); i++) {
						element.addAttribute(xpp.getAttributeName(i), xpp.getAttributeValue(i));
					}
					break;
				case XmlPullParser.END_TAG:

					if (element.getParent() != null) {
						element = element.getParent();						
					}
					
			        break;
				case XmlPullParser.TEXT:
					// Each text event overwrites the current value, so when text is split around
					// child tags only the last run, possibly whitespace, remains.
					element.setValue(xpp.getText());							
		            break;
		        default:
		        	break;
				}
	
				eventType = xpp.next();
			}
			
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		
		return element;
	}
}
