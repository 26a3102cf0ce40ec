/*
 * Wraps one value of type T, set at construction; the no-arg constructor leaves it null.
 */
package app.ui;

import java.io.Serializable;

public class ValueHolder<T> extends AbstractBaseScreen implements Serializable {
	private T value;
	
	public ValueHolder(T value){
		this.value = value;
	}
	
	public ValueHolder(){
	}
	
	public T getValue() {
		return value;
	}
}
