/*
 * Holds one push request: a routing header (sender and receiver app, app key, token and user, plus
 * a send type), a type and code, and a data payload. buildData writes these fields as one text
 * line, and parse reads such a line back. parse fills the header fields, splits the payload into
 * datas and sets success, while content keeps the raw input. The fields are package-private, so
 * code in the same package can set them without the setters.
 */
package cn.com.obdarix.android.mqtt;

import java.util.LinkedList;
import java.util.List;

public class RequestData {
	int fromApp=1;
	String fromAppKey="";
	String fromToken="";
	String fromUser="";
	int toApp=1;
	String toAppKey="";
	String toToken="";
	String toUser="";
	String apnsToken="";
	int sendtype=0;
	
	List<String> datas;
	
	int type = 0;
	int code = 0;
	String data="";
	
	boolean success = false;
	String content = "";
	
	
	
	public RequestData(){
		
	}
	
	/**
	 * The header goes inside brackets with ':' between values, followed by data, a ':' and
	 * apnsToken. Example: type 2, code 10, fromApp 1, fromAppKey a, fromToken t, fromUser u, toApp
	 * 1, toAppKey b, toToken empty, toUser v, sendtype 0, data hi and apnsToken empty give
	 * [2:10:1:a:t:u:1:b::v:0]hi: .
	 */
	public String buildData(){
		return String.format("[%d:%d:%d:%s:%s:%s:%d:%s:%s:%s:%d]%s:%s", 
					type,code, 
					fromApp, fromAppKey, fromToken, fromUser, 
					toApp,toAppKey,toToken, toUser,
					sendtype,
					data,apnsToken);
	}
	
	@Override
	public RequestData clone(){
		// Builds a new instance through the setters from the header fields, type, code, data and
		// sendtype. content, success and datas keep their defaults.
		RequestData info = new RequestData();
		info.setFromApp(fromApp);
		info.setFromAppKey(fromAppKey);
		info.setFromToken(fromToken);
		info.setFromUser(fromUser);
		info.setToApp(toApp);
		info.setToAppKey(toAppKey);
		info.setToToken(toToken);
		info.setToUser(toUser);
		info.setType(type);
		info.setCode(code);
		info.setData(data);
		info.setSendtype(sendtype);
		return info;
	}
	
	public void parse(String str){
		this.content = str;
		// The first ']' ends the header, and substring(1,pos) skips index 0, which is expected to
		// be '['. A value containing ':' or ']' shifts or cuts the fields after it.
		int pos = str.indexOf("]");
		if(pos<0){
			success = false;
			System.out.println("请求消息[" + str + "]格式不正确，不能解析。");
			return;
		}
		try{
			String head = str.substring(1,pos);
			String[] heads = head.split(":");
			type = getInt(heads,0);
			code = getInt(heads,1);
			fromApp = getInt(heads,2);
			fromAppKey = getString(heads,3);
			fromToken = getString(heads,4);
			fromUser = getString(heads,5);
			toApp = getInt(heads,6);
			toAppKey = getString(heads,7);
			toToken = getString(heads,8);
			toUser = getString(heads,9);
			sendtype = getInt(heads,10);
		}catch(Exception e){
			e.printStackTrace();
		}
		data = str.substring(pos+1);
		parseData(data);
		success = true;
	}
	
	String getString(String[] heads, int loc){
		if(heads.length>loc){
			return heads[loc];
		}else{
			return "";
		}
	}
	
	int getInt(String[] heads, int loc){
		if(heads.length>loc){
			return Integer.valueOf(heads[loc]);
		}else{
			return 0;
		}
	}
	
	protected void parseData(String data){
		datas = new LinkedList<String>();
		try{
			// For the example line, data is "hi:" and datas is [hi], because split drops trailing
			// empty strings. Empty data yields one empty entry.
			String[] str = data.split(":");
			if(str.length>0){
				for(String s : str){
					datas.add(s);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int getFromApp() {
		return fromApp;
	}
	public void setFromApp(int fromApp) {
		this.fromApp = fromApp;
	}
	public String getFromToken() {
		return fromToken;
	}
	public void setFromToken(String fromToken) {
		this.fromToken = fromToken;
	}
	public String getFromUser() {
		return fromUser;
	}
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
	public int getToApp() {
		return toApp;
	}
	public void setToApp(int toApp) {
		this.toApp = toApp;
	}
	public String getToToken() {
		return toToken;
	}
	public void setToToken(String toToken) {
		this.toToken = toToken;
	}
	public String getToUser() {
		return toUser;
	}
	public void setToUser(String toUser) {
		this.toUser = toUser;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getFromAppKey() {
		return fromAppKey;
	}
	public void setFromAppKey(String fromAppKey) {
		this.fromAppKey = fromAppKey;
	}
	public String getToAppKey() {
		return toAppKey;
	}
	public void setToAppKey(String toAppKey) {
		this.toAppKey = toAppKey;
	}
	public String getApnsToken() {
		return apnsToken;
	}
	public void setApnsToken(String apnsToken) {
		this.apnsToken = apnsToken;
	}
	public String getContent() {
		return content;
	}
	
	public List<String> getDatas() {
		return datas;
	}
	public void setDatas(List<String> datas) {
		this.datas = datas;
	}
	public int getSendtype() {
		return sendtype;
	}
	public void setSendtype(int sendtype) {
		this.sendtype = sendtype;
	}
	
}
