/*
 * Sends an HTTP request through RestClient, reads the whole reply as one string and parses it as
 * XML into a fresh result object of type T. Each public parse method first builds an android.sax
 * tree rooted at <data> and registers listeners for <success> and <error_message>. It then lets
 * the subclass add its own listeners through parsingObject, all before the request is sent, so the
 * listeners fill the result while Xml.parse walks the reply. Subclasses supply the empty result
 * via createObjectInstance and the element wiring via parsingObject; the three variants differ
 * only in how the request is made. Any network, read or parse failure surfaces as a
 * RuntimeException wrapping the cause.
 */
package com.evtania.autodealer.android.service;

import android.graphics.Bitmap;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.evtania.autodealer.android.object.AbstractXmlObject;
import com.evtania.autodealer.android.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public abstract class AbstractService<T extends AbstractXmlObject>{

	protected static final String DATA = "data";
	protected static final String ERROR_MESSAGE = "error_message";
	protected static final String ITEM = "item";
	protected static final String SUCCESS = "success";
	
	private static final String TAG = AbstractService.class.getSimpleName();
	
	/**
	 * Called once per parse call, so each request gets its own result; every listener closes over
	 * that one instance.
	 */
	protected abstract T createObjectInstance();
	
  	public T parseSingleObjectPost(String url, ArrayList<NameValuePair> headers, ArrayList<NameValuePair> bodyParams){
	
		final T result = this.createObjectInstance();
		
		RootElement data = new RootElement(DATA);
		handleIsSuccess(result, data);
		
		try{
			
			String xmlContent = AbstractService.executePostRequest(url, headers, bodyParams);
			
			// The listeners registered above fire as this walks the reply, so by the time it
			// returns the result holds every matched value.
			Xml.parse(xmlContent, data.getContentHandler());
			
			return result;
			
		}catch(Exception ex){
			
			// Checked IOException, ClientProtocolException and SAX errors, and runtime errors
			// thrown inside listeners, all leave here wrapped; no partial result is returned.
			throw new RuntimeException(ex);
		}
	}
  	
  	public T parseSingleObjectPostWithPhoto(String url, ArrayList<NameValuePair> headers, 
  			ArrayList<NameValuePair> bodyParams, Bitmap photo, String photoFor){
  		
  		final T result = this.createObjectInstance();
  		
  		RootElement data = new RootElement(DATA);
  		handleIsSuccess(result, data);
  		
  		try {
  			
  			String xmlContent = AbstractService.executePostRequestWithPhoto(url, headers, bodyParams, photo, photoFor);
  			
  			Xml.parse(xmlContent, data.getContentHandler());
  			
  			return result;
  			
  		} catch (Exception ex) {
  			
  			throw new RuntimeException(ex);
  		}
  	}
  	
  	public T parseSingleObjectGet(String url, ArrayList<NameValuePair> headers, ArrayList<NameValuePair> bodyParams){
  		
		final T result = this.createObjectInstance();
  		
		RootElement data = new RootElement(DATA);
		handleIsSuccess(result, data);
		
		
		try{
			
			String xmlContent = AbstractService.executeGetRequest(url, headers, bodyParams);
			
			Xml.parse(xmlContent, data.getContentHandler());
			
			return result;
			
		}catch(Exception ex){
			
			throw new RuntimeException(ex);
		}  		
  	}
  	
  	/**
  	 * Registers the two status fields shared by every reply as direct children of <data>, then
  	 * hands the same tree to the subclass; the parse methods rely on this one call to do all
  	 * wiring before parsing starts.
  	 */
  	private void handleIsSuccess(final T result, RootElement data){
  		
		Element successMessageElement = data.getChild(SUCCESS);
		
		successMessageElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setSuccess(Utils.parseBooleanValue(body));
			}
		});
		
		Element errorMessageElement = data.getChild(ERROR_MESSAGE);
		
		errorMessageElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setErrorMessage(body);
			}
		});
		
		parsingObject(result, data);
  	}
	
	/**
	 * Subclasses attach listeners under data for the reply's payload, writing into result; it runs
	 * once per request, before the reply is read.
	 */
	protected abstract void parsingObject(final T result, RootElement data);
	
	public static String executePostRequest(String url, ArrayList<NameValuePair> headers, ArrayList<NameValuePair> bodyParams) throws ClientProtocolException, IOException{
		
		InputStream requestResult = RestClient.executeHttpPost(url, headers, bodyParams);
		
		String content = readContent(requestResult);
		
		// Only the POST variants log the raw reply at debug level; executeGetRequest returns it
		// unlogged.
		Log.d(TAG, "content:" + content);
		
		return content;
	}
	
	public static String executePostRequestWithPhoto(String url, ArrayList<NameValuePair> headers, 
			ArrayList<NameValuePair> bodyParams, Bitmap photo, String photoFor) throws ClientProtocolException, IOException{
		
		InputStream requestResult = RestClient.executeHttpPostWithPhoto(url, headers, bodyParams, photo, photoFor);
		
		String content = readContent(requestResult);
		
		Log.d(TAG, "content:" + content);
		
		return content;
	}
	
	public static String executeGetRequest(String url, ArrayList<NameValuePair> headers, ArrayList<NameValuePair> bodyParams)
			throws ClientProtocolException, IOException, URISyntaxException{

		InputStream requestResult = RestClient.executeHttpGet(url, headers, bodyParams);
		
		return readContent(requestResult);
	}
	
	/** Reads the whole reply, its lines joined without line breaks, and closes it. */
	private static String readContent(InputStream requestResult) throws IOException {
		BufferedReader in = new BufferedReader(
				new InputStreamReader(requestResult));
		
		String line = "";
		StringBuffer sb = new StringBuffer("");
		
		try {
			while ((line = in.readLine()) != null) {
				
				sb.append(line);
			}
		} finally {
			in.close();
		}
		
		return sb.toString();
	}
}
