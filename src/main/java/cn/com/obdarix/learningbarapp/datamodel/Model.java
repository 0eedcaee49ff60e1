package cn.com.obdarix.learningbarapp.datamodel;

import java.io.Serializable;

/**
 * Base of the beans: an id of type T. Serializable, since beans travel as intent extras.
 */
public class Model<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	protected T id;

	public T getId() {
		return id;
	}

	public void setId(T id) {
		this.id = id;
	}
}
