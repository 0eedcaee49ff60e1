/*
 * An ArrayList with nothing added but a fixed serial version id.
 */
package cn.com.obdarix.learningbarapp.utils;

import java.util.ArrayList;

public class ExtArrayList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
