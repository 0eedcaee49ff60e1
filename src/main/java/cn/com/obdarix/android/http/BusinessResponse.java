package cn.com.obdarix.android.http;

/**
 * A server's reply. parse keeps the reply text; a subclass may read its own fields from it.
 */
public class BusinessResponse {

	String content = "";

	public void parse(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
