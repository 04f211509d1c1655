/*
 * Builds the text pieces of a multipart/form-data body around one random boundary per instance: a
 * header-plus-value part for each text field, a header-only part placed before raw file bytes, and
 * the closing marker. Each instance has its own boundary, so every piece of one body must come
 * from the same instance.
 */
package com.cysatec.zhuangpinzhi.packet;

import java.io.File;
import java.util.UUID;

public abstract class BaseUpParam {
	final String BOUNDARY =  UUID.randomUUID().toString();  //边界标识   随机生成 
	final String PREFIX = "--" ;
	final String LINEND = "\r\n";
	final String MULTIPART_FROM_DATA = "multipart/form-data";
	final String CHARSET = "UTF-8";
	
	/**
	 * Example: name "a" and value "1" give "--B\r\n", then the disposition, content-type and
	 * transfer-encoding headers, a blank line, and finally "1\r\n".
	 */
	public final String getFormParamValue(String name, String value){
		String	str = PREFIX;
		str += BOUNDARY ;
		str += LINEND;
		str += "Content-Disposition: form-data; name=\"" ;
		str += name ;
		str += "\"" ;
		str += LINEND;
		str += "Content-Type: text/plain; charset=";
		str += CHARSET;
		str += LINEND;
		str += "Content-Transfer-Encoding: 8bit";
		str += LINEND;
		str += LINEND;
		str += value;
		str += LINEND;
		return str;
	}
	
	/**
	 * Stops after the blank line, so the caller writes the file bytes and the trailing CRLF
	 * itself.
	 */
	public final String  getFormFileValue(String name, String filename, String type){
		
		String	str = PREFIX;
		str += BOUNDARY ;
		str += LINEND;
//		Content-Disposition: form-data; name="content"; filename="a.jpg"
		str += "Content-Disposition: form-data; name=\"" ;
		str += name ;
		str += "\"" ;
		str += "; filename=\"" ;
		str += filename;
		str += "\"" ;
		str += LINEND;

		str += "Content-Type: " ;
		str += type;
		str += "; charset=";
		str += CHARSET;
		str += LINEND;
		str += LINEND;
		return str;
	}

	public final  String getBoundAry()
	{
		return BOUNDARY;
	}
	/**
	 * Produces "--B--\r\n", which ends the body and must follow the last part.
	 */
	public final String getFormEnd()
	{
		return PREFIX+BOUNDARY+PREFIX+LINEND;
	}
	
	public abstract File toSerial();
}
