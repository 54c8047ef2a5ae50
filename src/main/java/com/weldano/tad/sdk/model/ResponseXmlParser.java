/*
 * Extracts the text of Cookie elements from an XML response with SAX and hands it to an AdInfoText
 * listener. parse stores the listener and runs the reader with this object as content handler. The
 * start and end callbacks look up the element's local name in the handler maps, and the Cookie
 * handlers switch state so that characters appends text only inside a Cookie element. One shared
 * instance keeps the listener and state between calls.
 */
package com.weldano.tad.sdk.model;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.weldano.tad.sdk.AdInfoText;
import com.weldano.tad.sdk.TadLog;

/** 
 * Singleton Parser class of XML response data.
 *
 */
public class ResponseXmlParser extends DefaultHandler {
	
	private final static ResponseXmlParser INSTANCE = new ResponseXmlParser();

	/*
	 * Element callback handlers, keyed by local name
	 */
	private Map startHandlers = new HashMap(); 
	private Map endHandlers = new HashMap(); 
	
	private AdInfoText textListener;
	
	private static final int NONE = -1;
	private static final int COOKIE = 1;
	
	/**
	 * COOKIE while inside a Cookie element, NONE otherwise.
	 */
	private int state = NONE;
	
	
	public static final ResponseXmlParser getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Only Cookie has start and end handlers registered.
	 */
	private ResponseXmlParser() {
		startHandlers.put("Cookie", new EnableTextHandler(this));
		endHandlers.put("Cookie", new DisableTextHandler(this));
	}
	
	/**
	 * Clears the listener's text at each Cookie start so the appends in characters begin from
	 * empty; with several Cookie elements only the last one's text remains.
	 */
	final void enableText(){
		state = COOKIE;
		textListener.setText(null);
	}

	final void disableText(){
		state = NONE;
	}
	
	
	/**
	 * Parsing errors are logged, not thrown; any text already set on the listener stays.
	 */
	public void parse(String xml , AdInfoText listener){
		textListener = listener;
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(this);
			// external entities resolve to empty content
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			reader.parse(new InputSource(new StringReader(xml)));
		}catch(Throwable e){
			TadLog.error("E0074: failed to parse data:", e);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		switch(state){
		case COOKIE:
			// A SAX parser may split one text node across several calls, so each piece is added
			// to the text so far.
			String text = textListener.getText();
			textListener.setText((text == null ? "" : text) + String.valueOf(ch, start, length));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name) {
		// Elements without a registered handler are ignored.
		ElementCallback handler = (ElementCallback) endHandlers.get(localName);
		if(handler != null){
			handler.handle();
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		ElementCallback handler = (ElementCallback) startHandlers.get(localName);
		if(handler != null){
			handler.handle();
		}
	}
	

}
